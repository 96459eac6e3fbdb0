/*
 * Builds plugin folders under a temporary env, then makes a LocalEnv over that env current, which
 * reloads the plugins, and checks what PluginLoader, PluginLicenseManager and ExtraClassManager
 * make of them. setUp points fr.env.home and fr.install.home at fresh temporary folders and first
 * copies all system properties; tearDown restores them and clears the marked manager and the
 * current env. The helpers write plugin.xml files and wrap hook classes in extra-core, and load
 * captures the com.fr log during a reload so that tests can assert on its messages. Further tests
 * cover listeners on active-state changes, plugin proxies and version comparison.
 */
package com.fr.plugin;

import com.fr.base.AutoChangeLineAndDrawManager;
import com.fr.base.FRContext;
import com.fr.base.LocalEnv;
import com.fr.general.RegistEditionException;
import com.fr.license.function.VT4FR;
import com.fr.plugin.dependence.PluginServiceCreator;
import com.fr.plugin.dependence.PluginServiceManager;
import com.fr.plugin.proxy.PluginInstanceProxyFactory;
import com.fr.plugin.proxy.PluginProxy;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.Authorize;
import com.fr.stable.fun.impl.AbstractAutoChangeLineAndDrawProcessor;
import com.fr.stable.fun.impl.AbstractLogProvider;
import com.fr.stable.plugin.PluginSimplify;
import com.fr.stable.plugin.closeable.CloseableUtils;
import com.fr.stable.plugin.event.AutoRegisterPluginActiveListener;
import com.fr.stable.plugin.event.PluginChangeEvent;
import com.fr.stable.plugin.event.PluginChangeTransponder;
import com.fr.stable.xml.LogRecordTimeProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.Assert.*;

public class PluginLoaderTest {
    /**
     * Milliseconds in a day, 86,400,000; it is a long so that multiples such as 91 * DAY
     * (7,862,400,000) stay exact.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Properties saved = new Properties();
    private File env;
    private File envHome;

    @Before
    public void setUp() throws Exception {
        // Copied before any change, so tearDown can restore the original set with
        // System.setProperties.
        saved.putAll(System.getProperties());
        env = tmp.newFolder("env");
        envHome = tmp.newFolder("envhome");
        // envHome is where the licence test writes product.lic and expects the trial schedule
        // file.
        System.setProperty("fr.env.home", envHome.getPath());
        System.setProperty("fr.install.home", tmp.newFolder("home").getPath());
    }

    @After
    public void tearDown() {
        System.setProperties(saved);
        StableFactory.registerMarkedObject("ExtraClassManager", null);
        FRContext.setCurrentEnv(null);
    }

    /**
     * Writes plugins/<dir>/plugin.xml, with more inserted before </plugin>; the version is 1.
     * followed by the folder name's length, so folder a gives 1.1 and ccc gives 1.3.
     */
    private void plugin(String dir, String id, String more) throws Exception {
        write(new File(env, "plugins/" + dir + "/plugin.xml"), "<plugin><id>" + id + "</id><name>N" + id
                + "</name><version>1." + dir.length() + "</version>" + more + "</plugin>");
    }

    /**
     * Wraps one hook class in an extra-core block, for example <extra-core><IndexProcessor
     * class="..."/></extra-core>.
     */
    private static String extra(String tag, Class<?> clazz) {
        return "<extra-core><" + tag + " class=\"" + clazz.getName() + "\"/></extra-core>";
    }

    private static void write(File file, String text) throws Exception {
        // Creates the parent folders first, since each plugin folder is new.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    /** Makes the env current, which reloads the plugins; gives what was logged meanwhile. */
    private String load() {
        final StringBuilder log = new StringBuilder();
        Handler handler = new Handler() {
            public void publish(LogRecord r) { log.append(r.getMessage()).append('\n'); }
            public void flush() { }
            public void close() { }
        };
        Logger.getLogger("com.fr").addHandler(handler);
        try {
            // Setting the env is what reloads the plugins; getLoader is also called while the
            // handler is attached.
            FRContext.setCurrentEnv(new LocalEnv(env.getPath()));
            PluginLoader.getLoader();
        } finally {
            Logger.getLogger("com.fr").removeHandler(handler);
        }
        return log.toString();
    }

    @Test
    public void pluginsAreReadListedFoundAndDeleted() throws Exception {
        // A plugin under the install home that has only an id; it is expected among the installed
        // plugins next to the env ones.
        write(new File(System.getProperty("fr.install.home"), "plugins/h/plugin.xml"), "<plugin><id>home.a</id></plugin>");
        // env.a has one hook, a dependence on a plugin that does not exist, and a service
        // dependence whose class is Svc.
        plugin("a", "env.a", extra("IndexProcessor", ExtraClassManagerTest.Index.class)
                + "<dependence><Item key=\"missing.b\" type=\"plugin\"/>"
                + "<Item key=\"svc.a\" type=\"service\" class=\"" + Svc.class.getName() + "\"/></dependence>");
        plugin("bb", "env.b", "<hidden>yes</hidden>");
        // The encrypted plugin.xml of env.b is still read: findPlugin finds it as hidden, while
        // getPluginById returns null.
        PluginManagerHelper.fileEncrypt(new File(env, "plugins/bb/plugin.xml"));
        // env.c carries a jartime long past, together with a JavaScriptFileHandler hook.
        plugin("ccc", "env.c", "<jartime>2001-01-01</jartime>" + extra("JavaScriptFileHandler", ExtraClassManagerTest.Js.class));
        String log = load();

        PluginLoader loader = PluginLoader.getLoader();
        HashSet<String> ids = new HashSet<String>();
        for (Plugin p : loader.getInstalled()) {
            ids.add(p.getId());
        }
        assertEquals(new HashSet<String>(Arrays.asList("home.a", "env.a", "env.c")), ids);
        // pluginsToString gives each plugin as a JSON object of id and version; env.a's folder
        // name has length 1, hence 1.1.
        assertTrue(loader.pluginsToString().contains("{\"id\":\"env.a\",\"version\":\"1.1\"}"));
        assertNull(loader.getPluginById("env.b"));
        assertTrue(loader.findPlugin("env.b").isHidden());
        // the expired plugin is listed, not started
        assertTrue(log, log.contains("Nenv.c"));
        assertTrue(ExtraClassManager.getInstance().getArray("JavaScriptFileHandler").isEmpty());
        assertNotNull(ExtraClassManager.getInstance().getSingle("IndexProcessor"));
        // dependences: the missing plugin is logged, the service started
        assertTrue(log, log.contains("missing.b"));
        assertTrue(PluginServiceManager.serviceStarted("svc.a"));
        // A count of 1 here means the service was started exactly once during this load.
        assertEquals(1, Svc.starts);

        // pluginconfig.xml names the plugin folders; the regex looks for an element whose text is
        // exactly a, allowing surrounding whitespace.
        File config = new File(env, "plugins/pluginconfig.xml");
        assertTrue(new String(Files.readAllBytes(config.toPath()), "UTF-8").matches("(?s).*>\\s*a\\s*<.*"));
        // Deleting env.a removes it from the loader and rewrites pluginconfig.xml, so a is gone
        // while bb stays.
        loader.deletePlugin(loader.getPluginById("env.a"));
        assertNull(loader.findPlugin("env.a"));
        String synced = new String(Files.readAllBytes(config.toPath()), "UTF-8");
        assertFalse(synced, synced.matches("(?s).*>\\s*a\\s*<.*"));
        assertTrue(synced.matches("(?s).*>\\s*bb\\s*<.*"));
    }

    @Test
    public void licencesFallToTrialAndTheTrialRunsOut() throws Exception {
        // lic.a comes with a .lic file that the test expects not to validate, so lic.a falls back
        // to trial.
        plugin("l", "lic.a", extra("IndexProcessor", ExtraClassManagerTest.Index.class));
        write(new File(env, "plugins/l/lic.a.lic"), "pluginID=lic.a\nlicType=MACHINE\npluginLife=12\nstartTime=0\nsign=AAAA\n");
        plugin("pay", "pay.a", extra("ResourceReadProcessor", Paid.class));
        plugin("off", "off.a", "<active>no</active>" + extra("CssFileHandler", ExtraClassManagerTest.Js.class));
        PluginLicenseManager licences = PluginLicenseManager.getInstance();
        // The trial schedule file in the env home; it must not be created while the environment is
        // unregistered.
        File schedule = new File(envHome, "some.info");

        // unregistered environment: the plugin runs on trial, no time is counted
        load();
        // Trial and available but not valid, and the plugin still counts as active.
        PluginLicense licence = licences.getPluginLicenseByID("lic.a");
        assertTrue(licence.isTrial() && licence.isAvailable() && !licence.isValid());
        assertTrue(PluginLoader.getLoader().getPluginById("lic.a").isActive());
        assertFalse(schedule.exists());
        // a paid class without a .lic puts its plugin on trial too
        assertTrue(licences.getPluginLicenseByID("pay.a").isTrial());
        assertTrue(PluginLoader.getLoader().getPluginById("pay.a").isActive());
        // lic.a's IndexProcessor is registered because the trial keeps the plugin available.
        assertNotNull(ExtraClassManager.getInstance().getSingle("IndexProcessor"));
        // a disabled plugin's hooks are closed
        assertFalse(PluginLoader.getLoader().getPluginById("off.a").isActive());
        assertTrue(ExtraClassManager.getInstance().getArray("CssFileHandler").isEmpty());
        // Without a product licence, the workbook support check throws RegistEditionException.
        try {
            VT4FR.WorkBook.checkSupport();
            fail();
        } catch (RegistEditionException expected) {
        }

        // with a product licence the trial starts on first use and counts down
        write(new File(envHome, "product.lic"), "edition=full\nsign=AAAA\n");
        load();
        // The first load with product.lic starts lic.a's trial at 90 days left; the start time is
        // in licTrialSchedule in memory but not yet in the schedule file.
        assertEquals(90, licences.getPluginLicenseByID("lic.a").getLeftTime());
        assertFalse(new String(Files.readAllBytes(schedule.toPath()), "UTF-8").contains("lic.a"));
        assertTrue(licences.licTrialSchedule.containsKey("lic.a"));
        // Moving the recorded start back by ten days and one second leaves 80 days, so the extra
        // second does not count as an eleventh day; writeConfig saves the change so the reload
        // reads it.
        licences.licTrialSchedule.put("lic.a", String.valueOf(System.currentTimeMillis() - 10 * DAY - 1000));
        licences.writeConfig();
        load();
        licence = licences.getPluginLicenseByID("lic.a");
        assertEquals(80, licence.getLeftTime());
        assertTrue(licence.isTrial() && licence.isAvailable() && !licence.isValid());

        // Going 91 days back passes the 90-day trial: the licence becomes unavailable, the plugin
        // inactive, its IndexProcessor is removed, and the workbook check still throws.
        licences.licTrialSchedule.put("lic.a", String.valueOf(System.currentTimeMillis() - 91 * DAY - 1000));
        licences.writeConfig();
        load();
        assertFalse(licences.getPluginLicenseByID("lic.a").isAvailable());
        assertFalse(PluginLoader.getLoader().getPluginById("lic.a").isActive());
        assertNull(ExtraClassManager.getInstance().getSingle("IndexProcessor"));
        try {
            VT4FR.WorkBook.checkSupport();
            fail();
        } catch (RegistEditionException expected) {
        }
    }

    @Test
    public void activeStateChangesReachListenersAndTheDrawProcess() throws Exception {
        // One plugin declares both an AutoChangeLineAndDrawProcess and an IndexProcessor.
        plugin("d", "draw.a", "<extra-core><AutoChangeLineAndDrawProcess class=\"" + Draw.class.getName()
                + "\"/><IndexProcessor class=\"" + ExtraClassManagerTest.Index.class.getName() + "\"/></extra-core>");
        // The draw process is fetched once before the plugins load; after foreInit the manager is
        // expected to return the plugin's process instead, wrapped in a PluginProxy.
        AutoChangeLineAndDrawManager.getProcess();
        load();
        // as BaseModule.start registers it
        StableFactory.registerMarkedObject("ExtraClassManager", ExtraClassManager.getInstance());
        PluginLoader.foreInit();
        assertTrue(AutoChangeLineAndDrawManager.getProcess() instanceof PluginProxy);

        final List<Integer> told = new ArrayList<Integer>();
        // Listeners on IndexProcessor with priorities 1 and 5 hear the start, the higher priority
        // first (5, then 1); the one on Other is not told.
        listener(told, 1, "IndexProcessor");
        listener(told, 5, "IndexProcessor");
        listener(told, 9, "Other");
        Plugin plugin = PluginLoader.getLoader().getPluginById("draw.a");
        plugin.start(FRContext.getCurrentEnv());
        assertEquals(Arrays.asList(5, 1), told);
        // Once the specific listeners are cleared, starting again notifies no one, so told keeps
        // its two entries.
        PluginChangeTransponder.getInstance().clearSpecificPluginListener();
        plugin.start(FRContext.getCurrentEnv());
        assertEquals(2, told.size());
    }

    @Test
    public void reReadingPluginsLeavesEachMutableHookOnce() throws Exception {
        // Two LogProvider hooks in one active plugin and a third in a disabled plugin; after load
        // and foreInit, the set holds Log and Log2 once each, in that order, and not Log3.
        plugin("log", "log.a", "<extra-core><LogProvider class=\"" + Log.class.getName() + "\"/><LogProvider class=\""
                + Log2.class.getName() + "\"/></extra-core>");
        plugin("off", "off.a", "<active>no</active>" + extra("LogProvider", Log3.class));
        load();
        PluginLoader.foreInit();
        Set<Object> logs = ExtraClassManager.getInstance().getArray("LogProvider");
        assertEquals("[" + Log.class.getName() + ", " + Log2.class.getName() + "]", logs.toString());
    }

    /**
     * The listener object is not stored anywhere; the test relies on it registering itself when
     * constructed, as the entries in told show.
     */
    private static void listener(final List<Integer> told, final int priority, final String name) {
        new AutoRegisterPluginActiveListener() {
            protected RegisterInfo registerInfo() {
                return new RegisterInterface(new String[]{name});
            }

            public void pluginActiveStateChanged(PluginChangeEvent event) {
                // Every event must be an activation of draw.a; a failing assert here throws inside
                // the notification.
                assertTrue(event.isActive() && "draw.a".equals(event.getPluginID()));
                told.add(priority);
            }

            public int priority() {
                return priority;
            }
        };
    }

    @Test
    public void proxiesForwardAndCloseWithTheirPlugin() {
        PluginLoader.getLoader();
        // A proxy for the NULL plugin passes run through to Thrower, so the IllegalStateException
        // reaches the caller, and the proxy is not closed.
        Runnable open = (Runnable) new PluginInstanceProxyFactory(new Thrower(), PluginSimplify.NULL).addProxy("isClosed").getProxyObj();
        try {
            open.run();
            fail();
        } catch (IllegalStateException expected) {
        }
        assertFalse(CloseableUtils.isClosed(open));
        // A proxy for a plugin ID that is not installed reports itself as closed.
        Object missing = new PluginInstanceProxyFactory(new Thrower(), new PluginSimplify("no.such", "x")).addProxy("isClosed").getProxyObj();
        assertTrue(CloseableUtils.isClosed(missing));
    }

    @Test
    public void versionsCompareByNumbersBlankLowest() {
        // Parts compare as numbers, so 10 beats 9; 8.0 equals 8.0.0 but is below 8.0.1; an empty
        // string is below 0.1 and null is below 1.0.
        assertTrue(PluginUtils.compareVersion("8.0.10", "8.0.9") > 0);
        assertTrue(PluginUtils.compareVersion("8.0", "8.0.1") < 0);
        assertEquals(0, PluginUtils.compareVersion("8.0", "8.0.0"));
        assertTrue(PluginUtils.compareVersion("", "0.1") < 0);
        assertTrue(PluginUtils.compareVersion("1.0", null) > 0);
    }

    @Authorize
    public static class Paid extends ExtraClassManagerTest.Res {
    }

    public static class Log extends AbstractLogProvider {
        public void record(LogRecordTimeProvider logRecordTimeProvider) {
        }

        public int layerIndex() {
            return 0;
        }
    }

    public static class Log2 extends Log {
    }

    public static class Log3 extends Log {
    }

    public static class Draw extends AbstractAutoChangeLineAndDrawProcessor {
    }

    public static class Thrower implements Runnable {
        public void run() {
            throw new IllegalStateException();
        }
    }

    /**
     * starts is static so the test can read it after the loader creates the service from its class
     * name.
     */
    public static class Svc implements PluginServiceCreator {
        static int starts;

        public void startService() {
            starts++;
        }
    }
}
