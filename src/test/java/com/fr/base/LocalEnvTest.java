/*
 * Checks that a LocalEnv rooted at a temporary folder lists, finds and reads files under a
 * subfolder, using the plugin config manager to write a real file through the env before reading
 * it back.
 */
package com.fr.base;

import com.fr.file.filetree.FileNode;
import com.fr.general.IOUtils;
import com.fr.plugin.Plugin;
import com.fr.plugin.PluginConfigManager;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.InputStream;

import static org.junit.Assert.*;

public class LocalEnvTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // Clears the shared current env so later tests do not resolve paths against this test's
        // deleted temp folder.
        FRContext.setCurrentEnv(null);
    }

    @Test
    public void writesInSubfolderListsAndReadsBack() throws Exception {
        LocalEnv env = new LocalEnv(tmp.getRoot().getPath());
        // Made current before the plugin manager is used, since that manager writes through the
        // current env.
        FRContext.setCurrentEnv(env);
        assertEquals(0, env.listFile("absent").length);
        assertNull(env.readBean("absent.xml", "plugins"));

        // the plugin config manager writes itself into the plugins folder through the env
        PluginConfigManager manager = (PluginConfigManager) PluginConfigManager.getProviderInstance();
        manager.pushNewPlugin(new Plugin("chart-extra"));
        manager.syncPluginConfig();
        // The folder is added after the config file, so the listing holds one directory and one
        // file: chart-extra first, then pluginconfig.xml.
        tmp.newFolder("plugins", "chart-extra");

        FileNode[] nodes = env.listFile("plugins");
        assertEquals(2, nodes.length);
        assertEquals("chart-extra", nodes[0].getName());
        assertTrue(nodes[0].isDirectory());
        assertEquals("pluginconfig.xml", nodes[1].getName());
        assertFalse(nodes[1].isDirectory());
        assertTrue(env.fileExists("plugins/pluginconfig.xml"));
        assertFalse(env.isPackDeploy());

        InputStream in = env.readBean("pluginconfig.xml", "plugins");
        assertTrue(IOUtils.inputStream2String(in, "UTF-8").contains("<p>chart-extra</p>"));
        in.close();
    }
}
