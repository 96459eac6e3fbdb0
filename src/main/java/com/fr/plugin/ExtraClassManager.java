/*
 * Lazily created singleton that loads plugin extension classes declared in the "extra.xml" file
 * and keeps them by kind: web services, XML file managers, request interceptors indexed by
 * op/cmd/pid and then by layer index, and function definitions. getInstance builds the object and
 * calls the inherited readXMLFile, which leads to readXML; readXML sends each child tag by name to
 * an add method, passes unrecognised tags to the inherited readStandard, and readSpecific handles
 * LocaleFinder. Most entries are wrapped by PluginInstanceProxyFactory with the "isClosed" proxy,
 * tied to the PluginSimplify of the declaring plugin. An environment change drops the instance so
 * the next getInstance rebuilds it, and classes that fail to load are logged by name and skipped.
 */
package com.fr.plugin;

import com.fr.base.FRContext;
import com.fr.file.DefaultClusterServerProcessor;
import com.fr.general.GeneralContext;
import com.fr.general.GeneralUtils;
import com.fr.general.Inter;
import com.fr.plugin.proxy.PluginInstanceProxyFactory;
import com.fr.record.FunctionRecorderManager;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.collections.map.CloseableContainedMap;
import com.fr.stable.collections.set.CloseableContainedSet;
import com.fr.stable.collections.set.PluginCompatibleInjectionContainer;
import com.fr.stable.file.XMLFileManagerProvider;
import com.fr.stable.fun.Authorize;
import com.fr.stable.fun.ClusterServerProcessor;
import com.fr.stable.fun.FunctionProcessor;
import com.fr.stable.fun.Level;
import com.fr.stable.fun.LocaleFinder;
import com.fr.stable.fun.RequestInterceptor;
import com.fr.stable.fun.Service;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.stable.plugin.PluginSimplify;
import com.fr.stable.script.FunctionDef;
import com.fr.stable.web.RequestCMDReceiver;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extra class manager.
 */
public class ExtraClassManager extends ExtraXMLFileManager implements ExtraClassManagerProvider {

    /**
     * Read and written only inside the synchronized static getInstance and envChanged, which share
     * the class lock.
     */
    private static ExtraClassManager classManager;

    private Set<Service> services = new CloseableContainedSet<Service>(HashSet.class);
    /**
     * Stays null until the first addXMLFileManager call; getXmlFileManagers returns an empty array
     * while it is null.
     */
    private Set<XMLFileManagerProvider> xmlFileManagers = null;
    /**
     * Outer key is the ActionKey built from op, cmd and pid; the inner map is keyed by each
     * interceptor's layerIndex, so a second interceptor with the same layer for the same key
     * replaces the first.
     */
    private Map<RequestInterceptor.ActionKey, Map<Integer, RequestInterceptor>> hackActionMap = null;
    /**
     * Stores the proxy as key and the plain FunctionDef as value; getFunctionDef reads the
     * container's set.
     */
    private PluginCompatibleInjectionContainer<FunctionDef> functions = new PluginCompatibleInjectionContainer<FunctionDef>();

    static {
        // Registered in the static initializer so that any environment change after class load
        // clears the cached instance.
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            @Override
            public void envChanged() {
                ExtraClassManager.envChanged();
            }
        });
    }

    /**
     * Synchronized so concurrent first callers create only one instance and read the file only
     * once.
     */
    public synchronized static ExtraClassManager getInstance() {
        if (classManager == null) {
            classManager = new ExtraClassManager();
            classManager.readXMLFile();
        }
        return classManager;
    }

    private synchronized static void envChanged() {
        // Clears the instance rather than reloading it; the file is read again on the next
        // getInstance call.
        classManager = null;
    }

    @Override
    public Service[] getServices() {
        return services.toArray(new Service[services.size()]);
    }

    private void addService(String classname, PluginSimplify simplify) {

        // A blank class name is skipped without any log entry, unlike a class that fails to load.
        if (StringUtils.isNotBlank(classname)) {
            try {
                Class myClass = GeneralUtils.classForName(classname);
                Service service = (Service) new PluginInstanceProxyFactory(myClass, simplify)
                        .addProxy("isClosed")
                        .getProxyObj();
                services.add(service);
            } catch (Exception e) {
                // Any exception from loading, proxying or the cast to Service ends here, so
                // nothing is added for that class.
                recordClassLoadError(classname);
            }
        }
    }

    @Override
    public XMLFileManagerProvider[] getXmlFileManagers() {
        return xmlFileManagers == null ? new XMLFileManagerProvider[0] :
                xmlFileManagers.toArray(new XMLFileManagerProvider[xmlFileManagers.size()]);
    }

    @Override
    public void addXMLFileManager(String classname, PluginSimplify simplify) {
        // The set is created before the class load is tried, so after a failed first call the
        // getter returns an empty array built from the set instead of from the null branch.
        if (xmlFileManagers == null) {
            xmlFileManagers = new CloseableContainedSet<XMLFileManagerProvider>(HashSet.class);
        }
        try {
            // Uses the inherited loader field, while the other add methods resolve classes through
            // GeneralUtils.classForName.
            Class clazz = loader.loadClass(classname);

            Authorize authorize = (Authorize)clazz.getAnnotation(Authorize.class);
            if(authorize != null) {
                // The paid licence is registered before instantiation, so it stays registered even
                // if creating or casting the instance then fails.
                PluginLicenseManager.getInstance().registerPaid(authorize, simplify);
            }

            Object theAdd = StableUtils.getInstance(clazz);
            XMLFileManagerProvider manager = (XMLFileManagerProvider) new PluginInstanceProxyFactory((XMLFileManagerProvider)theAdd, simplify)
                    .addProxy("isClosed")
                    .getProxyObj();
            xmlFileManagers.add(manager);
        } catch (Exception e) {
            recordClassLoadError(classname);
        }
    }

    @Override
    public FunctionProcessor getFunctionProcessor() {
        return FunctionRecorderManager.getInstance();
    }

    public void addLocaleFinder(Level level, PluginSimplify simplify) throws Exception{
        // The level check with 1 and the plugin name runs before the cast; an exception from this
        // or any later step goes to the caller, since this method catches nothing.
        validAPILevel(level, 1, simplify.getPluginName());
        LocaleFinder finder = (LocaleFinder) level;
        Inter.loadLanguageFromPlugin(finder);
        // Registers the path returned by the finder as a locale file, after its language entries
        // have been loaded through Inter.
        StableFactory.registerLocaleFile(new String[]{finder.find()});
    }

    public RequestCMDReceiver getActionCMD(String op, String cmd) {
        // These overloads fill in an empty pid and RequestCMDReceiver as the required type.
        return getActionCMD(op, cmd, "");
    }

    public RequestCMDReceiver getActionCMD(String op, String cmd, String pid) {
        return getActionCMD(op, cmd, pid, RequestCMDReceiver.class);
    }

    public <T extends RequestCMDReceiver> T getActionCMD(String op, String cmd, Class<T> clazz) {
        return getActionCMD(op, cmd, "", clazz);
    }

    public <T extends RequestCMDReceiver> T getActionCMD(String op, String cmd, String pid, Class<T> clazz) {
        // Returns null on blank op or cmd, when nothing has been registered yet, or when the key
        // has no interceptors.
        if (StringUtils.isBlank(op) || StringUtils.isBlank(cmd)) {
            return null;
        }
        if (hackActionMap == null) {
            return null;
        }
        RequestInterceptor.ActionKey key = RequestInterceptor.ActionKey.create(op, cmd, pid);
        Map<Integer, RequestInterceptor> interceptors = hackActionMap.get(key);
        if (interceptors == null) {
            return null;
        }
        // pick the interceptor with the highest layer index
        RequestInterceptor ri = null;
        // Keeps the entry with the largest layerIndex: with interceptors at layers 1 and 3 the
        // layer 3 one is chosen, and if it is not an instance of clazz the result is null even
        // when layer 1 would match.
        for (Map.Entry<Integer, RequestInterceptor> entry : interceptors.entrySet()) {
            if (ri == null) {
                ri = entry.getValue();
            } else if (ri.layerIndex() < entry.getValue().layerIndex()) {
                ri = entry.getValue();
            }
        }

        if (ri != null && StableUtils.objectInstanceOf(ri, clazz)) {
            return (T) ri;
        }
        return null;
    }

    @Override
    public void addHackActionCMD(String op, String cmd, String pid, String classname) {
        if (StringUtils.isBlank(op) || StringUtils.isBlank(cmd)) {
            return;
        }
        try {
            Class myClass = GeneralUtils.classForName(classname);
            // This public path creates the instance with its no-argument constructor and stores it
            // without the plugin proxy.
            RequestInterceptor instance = (RequestInterceptor) myClass.newInstance();
            addHackActionCMD(op, cmd, pid, instance);
        } catch (Exception e) {
            recordClassLoadError(classname);
        }
    }

    private void addHackActionCMD(String op, String cmd, String pid, String classname, PluginSimplify simplify) {
        if (StringUtils.isBlank(op) || StringUtils.isBlank(cmd)) {
            return;
        }
        try {
            Class myClass = GeneralUtils.classForName(classname);
            RequestInterceptor instance = (RequestInterceptor) myClass.newInstance();
            // The XML path, unlike the public one, wraps the instance in the proxy tied to the
            // declaring plugin.
            RequestInterceptor proxyObj = (RequestInterceptor) new PluginInstanceProxyFactory(instance, simplify).addProxy("isClosed").getProxyObj();
            addHackActionCMD(op, cmd, pid, proxyObj);
        } catch (Exception e) {
            recordClassLoadError(classname);
        }
    }

    private void addHackActionCMD(String op, String cmd, String pid, RequestInterceptor instance) {
        // Repeated here because both loading overloads and direct callers reach this method.
        if (StringUtils.isBlank(op) || StringUtils.isBlank(cmd)) {
            return;
        }
        if (hackActionMap == null) {
            hackActionMap = new HashMap<RequestInterceptor.ActionKey, Map<Integer, RequestInterceptor>>();
        }
        RequestInterceptor.ActionKey key = RequestInterceptor.ActionKey.create(op, cmd, pid);
        Map<Integer, RequestInterceptor> interceptors = hackActionMap.get(key);
        // An empty inner map is replaced just like a missing one.
        if (interceptors == null || interceptors.isEmpty()) {
            interceptors = new CloseableContainedMap<Integer, RequestInterceptor>(HashMap.class);
            hackActionMap.put(key, interceptors);
        }
        // The layer index read here becomes the key; getActionCMD later compares layerIndex
        // values, not these keys.
        interceptors.put(instance.layerIndex(), instance);
    }

    @Override
    public FunctionDef[] getFunctionDef() {
        Set<FunctionDef> functionSet = functions.getSet();
        return functionSet.toArray(new FunctionDef[functionSet.size()]);
    }

    private void addFunctionDef(String name, String desc, String classname, PluginSimplify simplify) {
        // A blank name or class name is skipped; the description may be empty.
        if (StringUtils.isBlank(name) || StringUtils.isBlank(classname)) {
            return;
        }
        FunctionDef fd = new FunctionDef(name, desc, classname);
        Object t = new PluginInstanceProxyFactory(fd, simplify)
                .addProxy("isClosed")
                .getProxyObj();

        functions.put(t, fd);
    }

    private void recordClassLoadError(String classname) {
        FRContext.getLogger().error("Error to load:" + classname);
    }

    @Override
    public String fileName() {
        // The file name used by the inherited readXMLFile when getInstance loads this manager.
        return "extra.xml";
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Reading without a plugin context: no tag list is collected and PluginSimplify.NULL is
        // used for every wrapped object.
        readXML(reader, null, PluginSimplify.NULL);
    }

    @Override
    public void readXML(XMLableReader reader, List<String> tagList, PluginSimplify simplify) {
        // Only child nodes are handled; the tag name goes into tagList before the class attribute
        // is checked, so tags without a class are still recorded.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (StringUtils.isEmpty(tagName)) {
                return;
            }
            if (tagList != null) {
                tagList.add(tagName);
            }
            String classname = reader.getAttrAsString("class", "");
            if (StringUtils.isEmpty(classname)) {
                return;
            }
            if (tagName.equals("XMLFileManagerProvider")) {
                addXMLFileManager(classname, simplify);
            } else if (tagName.equals("WebService")) {
                addService(classname, simplify);
            } else if (tagName.equals("RequestInterceptor") || tagName.equals("ActionCMD")) {
                addHackActionCMD(reader.getAttrAsString("op", ""),
                        reader.getAttrAsString("cmd", ""),
                        reader.getAttrAsString("pid", ""), classname, simplify);
            } else if (tagName.equals("FunctionDefineProvider")) {
                addFunctionDef(reader.getAttrAsString("name", ""),
                        reader.getAttrAsString("description", ""),
                        classname,
                        simplify);
            } else {
                // Any other tag name goes to the inherited readStandard, which can call
                // readSpecific below.
                readStandard(tagName, classname, simplify, reader);
            }
        }
    }

    @Override
    protected void readSpecific(String tagName, Level instance, PluginSimplify simplify, XMLableReader reader) throws Exception {
        // Only LocaleFinder is handled; other tags reaching this method are ignored.
        if (tagName.equals("LocaleFinder")) {
            this.addLocaleFinder(instance, simplify);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Writes only an empty ExtraClassManager element; none of the loaded entries are written
        // back.
        writer.startTAG("ExtraClassManager");

        writer.end();
    }

	@Deprecated
    public ClusterServerProcessor getClusterServerProcessor() {
        // Looks up the single "ClusterServerProcessor" entry, with DefaultClusterServerProcessor
        // as the default class.
        return getSingle("ClusterServerProcessor", DefaultClusterServerProcessor.class);
    }
}
