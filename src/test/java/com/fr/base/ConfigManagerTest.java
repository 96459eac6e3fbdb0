/*
 * Tests ConfigManager persistence through a LocalEnv in temporary folders. The first test sets
 * many values, writes config.xml and sets the same env again. It then checks that each value comes
 * back, and that another env without the file gives the defaults. The second test checks that
 * unparsable attributes keep their defaults, and that with no env nothing is read or written.
 */
package com.fr.base;

import com.fr.general.FRLogCleanAttr;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.logging.Level;

import static org.junit.Assert.*;

public class ConfigManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        FRContext.setCurrentEnv(null);
    }

    @Test
    public void valuesWrittenThroughEnvSurviveReloadAndEnvChange() throws Exception {
        File first = tmp.newFolder("first");
        FRContext.setCurrentEnv(new LocalEnv(first.getPath()));
        ConfigManagerProvider config = ConfigManager.getProviderInstance();
        // The provider is one shared instance as long as the env is not set again.
        assertSame(config, ConfigManager.getProviderInstance());
        config.setSessionDeadTime(90000L);
        FRLogCleanAttr clean = new FRLogCleanAttr();
        clean.setFrLogCleanRate(7);
        config.setLogCleanAttr(clean);
        config.setLicUseLock(true);
        config.setServerLogLevel(Level.WARNING);
        // A comma-separated list; the reload expects two entries, with the space after the comma
        // gone from the second.
        config.setMailAddress4log("a@x.org, b@x.org");
        config.getEmailManager().setUser("robot");
        config.setGlobal_Parameters(new Parameter[]{new Parameter("region", "north")});
        config.setFlexibleValue("hosts", "h1,h2");
        // writeResource reports true and leaves config.xml in the env folder.
        assertTrue(config.writeResource());
        assertTrue(new File(first, "config.xml").isFile());

        // setting an env drops the instance: the next one is read from that env's config.xml
        FRContext.setCurrentEnv(new LocalEnv(first.getPath()));
        ConfigManagerProvider reloaded = ConfigManager.getProviderInstance();
        assertNotSame(config, reloaded);
        // Each value set above must come back from the file, not from the dropped instance.
        assertEquals(90000L, reloaded.getSessionDeadTime());
        assertEquals(7, reloaded.getLogCleanAttr().getFrLogCleanRate());
        assertTrue(reloaded.isLicUseLock());
        assertEquals(Level.WARNING, reloaded.getServerLogLevel());
        assertEquals(2, reloaded.getMailAddress4log().length());
        assertEquals("b@x.org", reloaded.getMailAddress4log().elementAt(1));
        assertEquals("robot", reloaded.getEmailManager().getUser());
        assertEquals(1, reloaded.getGlobal_Parameters().length);
        assertEquals("north", reloaded.getGlobal_Parameters()[0].getValue());
        assertArrayEquals(new String[]{"h1", "h2"}, reloaded.getFlexibleValues("hosts"));

        // another env without config.xml gives a fresh instance with the defaults
        FRContext.setCurrentEnv(new LocalEnv(tmp.newFolder("second").getPath()));
        ConfigManagerProvider other = ConfigManager.getProviderInstance();
        // The defaults: 20 minutes as milliseconds (1,200,000), a log clean rate of 30, no lic
        // lock, no global parameters and no flexible values.
        assertEquals(20 * 60 * 1000L, other.getSessionDeadTime());
        assertEquals(30, other.getLogCleanAttr().getFrLogCleanRate());
        assertFalse(other.isLicUseLock());
        assertEquals(0, other.getGlobal_Parameters().length);
        assertEquals(0, other.getFlexibleValues("hosts").length);
    }

    @Test
    public void unreadableValuesKeepDefaultsAndNoEnvReadsNothing() throws Exception {
        File root = tmp.getRoot();
        FileOutputStream out = new FileOutputStream(new File(root, "config.xml"));
        // Only licUseLock is readable; sessionDeadTime and logCleanRate are not numbers and LOUD
        // is not a level name.
        out.write(("<ConfigManager><Attr sessionDeadTime=\"soon\" serverLogLevel=\"LOUD\" logCleanRate=\"x\""
                + " licUseLock=\"true\"/></ConfigManager>").getBytes("UTF-8"));
        out.close();
        FRContext.setCurrentEnv(new LocalEnv(root.getPath()));
        ConfigManagerProvider config = ConfigManager.getProviderInstance();
        // The unreadable values leave the defaults of 20 minutes, INFO and 30, while the readable
        // licUseLock still takes effect.
        assertEquals(20 * 60 * 1000L, config.getSessionDeadTime());
        assertEquals(Level.INFO, config.getServerLogLevel());
        assertEquals(30, config.getLogCleanAttr().getFrLogCleanRate());
        assertTrue(config.isLicUseLock());

        FRContext.setCurrentEnv(null);
        assertNull(FRContext.getCurrentEnv());
        // With no env, a fresh ConfigManager can neither read nor write, and reports false for
        // both.
        assertFalse(new ConfigManager().readXMLFile());
        assertFalse(new ConfigManager().writeResource());
    }
}
