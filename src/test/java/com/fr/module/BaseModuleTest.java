/*
 * Starts BaseModule in a local environment built in a temporary folder, where extra.xml names
 * plugin classes. The first test checks what start registers: the name space for global
 * parameters, services added to ReportDispatcher, marked objects in StableFactory, and the script
 * and style files from plugin handlers. The second test shows that handlers read after start add
 * files only once PluginLoader.foreInit runs, and that stop leaves no files registered. setUp and
 * tearDown clear the resource cache, and tearDown stops the module and unsets the environment.
 */
package com.fr.module;

import com.fr.base.ConfigManager;
import com.fr.base.DefaultNameSpace;
import com.fr.base.FRContext;
import com.fr.base.LocalEnv;
import com.fr.base.Parameter;
import com.fr.data.cache.AttachmentIDCreator;
import com.fr.general.ModuleContext;
import com.fr.plugin.ExtraClassManager;
import com.fr.plugin.PluginCollector;
import com.fr.plugin.PluginLoader;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.CssFileHandler;
import com.fr.stable.fun.JavaScriptFileHandler;
import com.fr.stable.fun.Service;
import com.fr.stable.script.NameSpace;
import com.fr.web.ResourceHelper;
import com.fr.web.core.A.BD;
import com.fr.web.core.A.MD;
import com.fr.web.core.A.w;
import com.fr.web.core.ReportDispatcher;
import com.fr.web.factory.WebUnitManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.*;

public class BaseModuleTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh module.
     */
    private BaseModule module = new BaseModule();
    private File env;

    @Before
    public void setUp() throws Exception {
        // no script or style files left from earlier tests
        ResourceHelper.clearAllJsCache();
        // The environment folder; startWith writes extra.xml into it.
        env = tmp.newFolder("env");
    }

    @After
    public void tearDown() {
        module.stop();
        FRContext.setCurrentEnv(null);
        ResourceHelper.clearAllJsCache();
    }

    @Test
    public void startRegistersServicesFilesAndMarkedObjects() throws Exception {
        // One service, two script handlers whose paths overlap, and one style handler.
        startWith("<WebService class=\"" + PluginService.class.getName() + "\"/>"
                + handler("JavaScriptFileHandler", JsA.class) + handler("JavaScriptFileHandler", JsB.class)
                + handler("CssFileHandler", Css.class));

        Parameter region = new Parameter("region", "east");
        // The parameter is set after start and is still seen, so the name space reads global
        // parameters when asked.
        ConfigManager.getProviderInstance().setGlobal_Parameters(new Parameter[]{region});
        NameSpace nameSpace = StableFactory.getMarkedObject("com.fr.stable.script.NameSpace", NameSpace.class);
        assertSame(DefaultNameSpace.getInstance(), nameSpace);
        assertEquals("east", nameSpace.getVariable("region", null));
        // A variable that is not defined gives null.
        assertNull(nameSpace.getVariable("other", null));

        Service[] services = ReportDispatcher.getServices();
        int n = services.length;
        // The last two services must be a w and then an MD, and the one before them must be of
        // neither class.
        assertFalse(services[n - 3] instanceof w || services[n - 3] instanceof MD);
        assertTrue(services[n - 2] instanceof w);
        assertTrue(services[n - 1] instanceof MD);
        assertTrue(StableFactory.getMarkedObject("AttachmentIDCreator", AttachmentIDCreator.class) instanceof BD);

        // module files first, then the plugins' files; repeats dropped
        List<String> js = Arrays.asList(StableFactory.getJavaScriptFiles("finereport.js"));
        String[] own = module.getFiles4WebClient();
        assertEquals(Arrays.asList(own), js.subList(0, own.length));
        // JsA gives a.js and b.js, and JsB gives b.js, c.js and load.js; the list after the
        // module's own files must hold exactly a, b and c, so load.js is not in that part.
        assertEquals(new HashSet<String>(Arrays.asList("/p/a.js", "/p/b.js", "/p/c.js")), new HashSet<String>(js.subList(own.length, js.size())));
        List<String> css = new ArrayList<String>(Arrays.asList(module.getCssFiles4WebClient()));
        css.add("/p/a.css");
        // The exact order is checked: the module's style files, then a.css.
        assertEquals(css, Arrays.asList(StableFactory.getStyleFiles("finereport.css")));

        assertTrue(Arrays.asList(WebUnitManager.getInstance().getFiles4WebUnitTest()).containsAll(Arrays.asList(module.getFiles4WebUnitTest())));
        assertTrue(Arrays.asList(StableFactory.getLocaleFiles()).contains("com/fr/general/locale/fr"));
        assertSame(ExtraClassManager.getInstance(), StableFactory.getMarkedObject("ExtraClassManager", Object.class));
        assertSame(PluginCollector.getCollector(), StableFactory.getMarkedObject("PluginErrorCollector", Object.class));
        // The module is registered under ServerModule's class name.
        assertSame(module, ModuleContext.getModule(ServerModule.class.getName()));
    }

    @Test
    public void pluginFilesAreRegisteredOnReInjectionUntilStop() throws Exception {
        startWith("");
        String[] own = module.getCssFiles4WebClient();
        assertEquals(Arrays.asList(own), Arrays.asList(StableFactory.getStyleFiles("finereport.css")));

        // Reading a style handler after start leaves the registered style files unchanged.
        ExtraClassManager.getInstance().readFromInputStream(extraXml(handler("CssFileHandler", Css.class)));
        assertEquals(own.length, StableFactory.getStyleFiles("finereport.css").length);
        // foreInit picks up the handler and appends a.css after the module's own files.
        PluginLoader.foreInit();
        List<String> css = Arrays.asList(StableFactory.getStyleFiles("finereport.css"));
        assertEquals(own.length + 1, css.size());
        assertEquals("/p/a.css", css.get(own.length));
        // This extra.xml has no script handler, so the script list is still only the module's own
        // files.
        assertEquals(Arrays.asList(module.getFiles4WebClient()), Arrays.asList(StableFactory.getJavaScriptFiles("finereport.js")));

        module.stop();
        // With the cache cleared, both lists come back empty after stop, the module's own files
        // included.
        ResourceHelper.clearAllJsCache();
        assertEquals(0, StableFactory.getStyleFiles("finereport.css").length);
        assertEquals(0, StableFactory.getJavaScriptFiles("finereport.js").length);
    }

    private void startWith(String extra) throws Exception {
        // The file and the environment are in place before start, which is when the first test
        // expects the plugin classes to be registered.
        try (FileOutputStream out = new FileOutputStream(new File(env, "extra.xml"))) {
            out.write(("<ExtraClassManager>" + extra + "</ExtraClassManager>").getBytes("UTF-8"));
        }
        FRContext.setCurrentEnv(new LocalEnv(env.getPath()));
        module.start();
    }

    private static ByteArrayInputStream extraXml(String extra) throws Exception {
        return new ByteArrayInputStream(("<ExtraClassManager>" + extra + "</ExtraClassManager>").getBytes("UTF-8"));
    }

    /**
     * Builds for example <CssFileHandler class="com.fr.module.BaseModuleTest$Css"/>; a nested
     * class's name carries the "$".
     */
    private static String handler(String tag, Class<?> clazz) {
        return "<" + tag + " class=\"" + clazz.getName() + "\"/>";
    }

    /**
     * An empty class is enough to stand as a Service here.
     */
    public static class PluginService implements Service {
    }

    public static class JsA extends Handler implements JavaScriptFileHandler {
        public String[] pathsForFiles() {
            return new String[]{"/p/a.js", "/p/b.js"};
        }
    }

    public static class JsB extends Handler implements JavaScriptFileHandler {
        public String[] pathsForFiles() {
            return new String[]{"/p/b.js", "/p/c.js", "/com/fr/web/load.js"};
        }
    }

    public static class Css extends Handler implements CssFileHandler {
        public String[] pathsForFiles() {
            return new String[]{"/p/a.css"};
        }
    }

    /**
     * Gives the three handlers API level 1 and layer index 0, with each one's own class name as
     * mark4Provider, so their marks differ.
     */
    public abstract static class Handler {
        public int currentAPILevel() {
            return 1;
        }

        public int layerIndex() {
            return 0;
        }

        public String mark4Provider() {
            return getClass().getName();
        }
    }
}
