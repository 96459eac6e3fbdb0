package com.fr.plugin.bridge;

import com.fr.plugin.manage.PluginBridge;
import com.fr.plugin.manage.PluginManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Stand-in for the report engine's packing bridge: it registers itself with PluginManager when it
 * loads, and instead of packing the plugins into the core jar it writes what it would pack to
 * packing.txt under the root path. A missing core jar fails the packing.
 */
public class FinePluginBridge implements PluginBridge {

    static {
        PluginManager.register(new FinePluginBridge());
    }

    public void packingTimeProcessing(String rootPath, String coreJarName, String classPathJar) throws Exception {
        File coreJar = new File(rootPath, coreJarName);
        if (!coreJar.isFile()) {
            throw new FileNotFoundException(coreJar.getPath());
        }
        Writer out = new OutputStreamWriter(new FileOutputStream(new File(rootPath, "packing.txt")), "UTF-8");
        try {
            out.write("core=" + coreJar.getPath() + "\nclasspath=" + classPathJar + "\n");
        } finally {
            out.close();
        }
    }
}
