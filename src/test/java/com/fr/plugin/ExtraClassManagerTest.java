/*
 * Drives ExtraClassManager from an extra.xml file. load writes the file into a temporary folder,
 * makes a LocalEnv over that folder current, and returns the manager instance, which is then asked
 * for the hooks that each tag declared. The first test registers one or more classes of many
 * kinds, including unloadable names and a class with too high an API level, and checks which ones
 * survive and which one wins among several. The second test registers the manager with
 * StableFactory so that index building and connection pooling call the test's processors. tearDown
 * clears the pool, the marked object and the current env.
 */
package com.fr.plugin;

import com.fr.base.FRContext;
import com.fr.base.LocalEnv;
import com.fr.data.index.IntelligentIndex;
import com.fr.data.index.OriginalIndex;
import com.fr.data.pool.MemoryConnection;
import com.fr.file.XMLFileManager;
import com.fr.general.data.DataModel;
import com.fr.stable.bridge.ObjectHolder;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.JavaScriptFileHandler;
import com.fr.stable.fun.LocaleFinder;
import com.fr.stable.fun.RequestInterceptor;
import com.fr.stable.fun.ResourceReadProcessor;
import com.fr.stable.fun.Service;
import com.fr.stable.fun.impl.AbstractIndexProcessor;
import com.fr.stable.fun.impl.AbstractResourceReadProcessor;
import com.fr.stable.fun.DataSourceProcessor;
import com.fr.stable.pool.DataSourceAdapter;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.Assert.*;

public class ExtraClassManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Counts createIndex calls made by Index; it is static because the manager builds that
     * processor from its class name, so the test never holds the instance.
     */
    static int indexes;

    @After
    public void tearDown() {
        MemoryConnection.resetDataSourcePool();
        // Undoes the registration made in hooksServeIndexesAndConnectionPools, so the next test
        // starts without this manager.
        StableFactory.registerMarkedObject("ExtraClassManager", null);
        FRContext.setCurrentEnv(null);
    }

    /** Writes extra.xml into a new env and makes it current; the manager reads it from there. */
    static ExtraClassManager load(File dir, String entries) throws Exception {
        // The entries are written as UTF-8 inside one root element; the folder must already exist,
        // which holds for the TemporaryFolder root.
        FileOutputStream out = new FileOutputStream(new File(dir, "extra.xml"));
        out.write(("<ExtraClassManager>" + entries + "</ExtraClassManager>").getBytes("UTF-8"));
        out.close();
        // The env changes only after the file is complete, because getInstance is expected to
        // return a manager holding these entries.
        FRContext.setCurrentEnv(new LocalEnv(dir.getPath()));
        return ExtraClassManager.getInstance();
    }

    /**
     * Builds a self-closing element; for example tag("WebService", Web.class, "") gives
     * <WebService class="com.fr.plugin.ExtraClassManagerTest$Web" />, with attrs placed after the
     * class attribute.
     */
    static String tag(String tag, Class<?> clazz, String attrs) {
        return "<" + tag + " class=\"" + clazz.getName() + "\" " + attrs + "/>";
    }

    @Test
    public void extraXmlRegistersEveryKindOfClass() throws Exception {
        final StringBuilder log = new StringBuilder();
        // Captures every message logged under com.fr during the load, since load errors and the
        // API-level refusal show up only in the log.
        Handler handler = new Handler() {
            public void publish(LogRecord r) { log.append(r.getMessage()).append('\n'); }
            public void flush() { }
            public void close() { }
        };
        Logger.getLogger("com.fr").addHandler(handler);
        ExtraClassManager manager;
        try {
            manager = load(tmp.getRoot(), tag("WebService", Web.class, "")
                    + tag("XMLFileManagerProvider", Files.class, "")
                    + tag("RequestInterceptor", Low.class, "op=\"o\" cmd=\"c\"")
                    + tag("RequestInterceptor", High.class, "op=\"o\" cmd=\"c\"")
                    + tag("ActionCMD", Low.class, "op=\"o\" cmd=\"c\" pid=\"p\"")
                    + "<FunctionDefineProvider name=\"TWICE\" description=\"d\" class=\"x.Twice\"/>"
                    + tag("LocaleFinder", Locale.class, "")
                    + tag("JavaScriptFileHandler", Js.class, "") + tag("JavaScriptFileHandler", Js2.class, "")
                    + tag("IndexProcessor", Index.class, "") + tag("DataSourceProcessor", Source.class, "")
                    + tag("ResourceReadProcessor", Res.class, "") + tag("ResourceReadProcessor", Res3.class, "")
                    + tag("ResourceReadProcessor", Res2.class, "") + tag("ResourceReadProcessor", TooNew.class, "")
                    + "<WebService class=\"no.such.Service\"/><IndexProcessor class=\"no.such.Index\"/>");
        } finally {
            // Removed in finally, so a failed load does not leave the handler attached to the
            // shared logger.
            Logger.getLogger("com.fr").removeHandler(handler);
        }
        // Unloadable class names are logged and skipped rather than failing the whole load; TooNew
        // is refused with a message that names API level 2.
        assertTrue(log.toString(), log.toString().contains("Error to load:no.such.Service"));
        assertTrue(log.toString().contains("Error to load:no.such.Index"));
        assertTrue(log.toString().contains("API level 2"));

        // Only the Web entry counts as a service, and it comes back wrapped in a PluginProxy, not
        // as the Web object itself.
        assertEquals(1, manager.getServices().length);
        assertTrue(manager.getServices()[0] instanceof com.fr.plugin.proxy.PluginProxy);
        assertEquals("t.xml", manager.getXmlFileManagers()[0].fileName());
        // Two interceptors share op o and cmd c, and the lookup without pid returns the layer-3
        // High over the layer-1 Low; the ActionCMD entry is found only with its pid p, and an
        // unknown cmd gives null.
        assertEquals(3, ((RequestInterceptor) manager.getActionCMD("o", "c")).layerIndex());
        assertEquals(1, ((RequestInterceptor) manager.getActionCMD("o", "c", "p")).layerIndex());
        assertNull(manager.getActionCMD("o", "x"));
        // The function definition is read from the element's attributes, and the path returned by
        // Locale.find appears among StableFactory's locale files.
        assertEquals("TWICE", manager.getFunctionDef()[0].getName());
        assertTrue(Arrays.asList(StableFactory.getLocaleFiles()).contains("com/fr/general/locale/fr"));
        // Js and Js2 are separate classes, so the set holds both; a kind with no entries gives an
        // empty set, not null.
        Set<JavaScriptFileHandler> js = manager.getArray("JavaScriptFileHandler");
        assertEquals(2, js.size());
        assertTrue(manager.getArray("CssFileHandler").isEmpty());
        // the highest layer wins whatever the order; the refused level-2 one is not there
        assertEquals(3, ((ResourceReadProcessor) manager.getSingle("ResourceReadProcessor")).layerIndex());
    }

    @Test
    public void hooksServeIndexesAndConnectionPools() throws Exception {
        ExtraClassManager manager = load(tmp.getRoot(), tag("IndexProcessor", Index.class, "")
                + tag("DataSourceProcessor", Source.class, ""));
        // Registered as a marked object so that IntelligentIndex and MemoryConnection reach this
        // manager's hooks, as the counts below show.
        StableFactory.registerMarkedObject("ExtraClassManager", manager);
        indexes = 0;
        // Building the index over the empty model calls Index.createIndex once; the lookup of x
        // then finds no row and returns -1.
        assertEquals(-1, new IntelligentIndex(DataModel.EMPTY_DATAMODEL, 0).getRow("x"));
        assertEquals(1, indexes);
        // The requested URL is not used: the pool takes its DataSource from Source, whose
        // adapter's get returns an H2 source on jdbc:h2:mem:plugin.
        Connection con = MemoryConnection.create("org.h2.Driver", "jdbc:h2:mem:asked", "sa", "", null);
        assertEquals("jdbc:h2:mem:plugin", con.getMetaData().getURL());
        con.close();
        // none registered: the default is made
        assertTrue(manager.getSingle("ClusterServerProcessor", com.fr.file.DefaultClusterServerProcessor.class) != null);
    }

    public static class Web implements Service {
    }

    /**
     * Reads and writes nothing; only fileName is checked.
     */
    public static class Files extends XMLFileManager {
        public String fileName() { return "t.xml"; }
        public void readXML(XMLableReader reader) { }
        public void writeXML(XMLPrintWriter writer) { }
    }

    /**
     * Low and High differ only in layerIndex, which decides which interceptor a lookup returns.
     */
    public static class Low implements RequestInterceptor {
        public int layerIndex() { return 1; }
    }

    public static class High extends Low {
        public int layerIndex() { return 3; }
    }

    /**
     * Inherits Js's API level, layer and mark, but it is registered under LocaleFinder, not
     * JavaScriptFileHandler.
     */
    public static class Locale extends Js implements LocaleFinder {
        public String find() { return "com/fr/general/locale/fr"; }
    }

    public static class Js implements JavaScriptFileHandler {
        public String[] pathsForFiles() { return new String[]{"/p/a.js"}; }
        public int currentAPILevel() { return 1; }
        public int layerIndex() { return 0; }
        /**
         * The mark differs per class: Js gives its own name and Js2 gives the Js2 class name.
         */
        public String mark4Provider() { return getClass().getName(); }
    }

    public static class Js2 extends Js {
    }

    /**
     * Counts each call, then builds an OriginalIndex over the holder's DataModel for the same
     * column.
     */
    public static class Index extends AbstractIndexProcessor {
        public ObjectHolder createIndex(ObjectHolder holder, int column) {
            indexes++;
            return new ObjectHolder(new OriginalIndex(holder.get(DataModel.class), column));
        }
    }

    public static class Source implements DataSourceProcessor {
        public int currentAPILevel() { return 1; }
        public int layerIndex() { return 0; }
        public DataSourceAdapter createDataSource() {
            final JdbcDataSource source = new JdbcDataSource();
            source.setURL("jdbc:h2:mem:plugin");
            // The adapter answers only get, with the H2 source; every other adapter method returns
            // null.
            return (DataSourceAdapter) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{DataSourceAdapter.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    return method.getName().equals("get") ? source : null;
                }
            });
        }
    }

    /**
     * Base for the resource processors; Res2, Res3 and TooNew differ from it only in layer and API
     * level.
     */
    public static class Res extends AbstractResourceReadProcessor {
        public String[] cachedResources() { return new String[0]; }
    }

    public static class Res3 extends Res {
        public int layerIndex() { return 3; }
    }

    public static class Res2 extends Res {
        public int layerIndex() { return 2; }
    }

    /**
     * The highest layer in the group, but at API level 2 the manager refuses it, so getSingle
     * still returns Res3.
     */
    public static class TooNew extends Res {
        public int currentAPILevel() { return 2; }
        public int layerIndex() { return 9; }
    }
}
