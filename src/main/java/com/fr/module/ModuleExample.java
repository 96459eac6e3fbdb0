package com.fr.module;

import com.fr.base.FRContext;
import com.fr.base.LocalEnv;
import com.fr.plugin.PluginLoader;
import com.fr.stable.StableUtils;
import com.fr.stable.bridge.StableFactory;

import java.io.File;

/**
 * Example: sets a file-system environment on the folder given as the first argument (created when
 * missing), starts BaseModule, prints what it registered, then stops the module.
 */
public class ModuleExample {

    public static void main(String[] args) {
        if (args.length == 0) {
            System.err.println("usage: ModuleExample <environment folder>");
            return;
        }
        // Absolute, so the printed folder and the environment path do not depend on the working
        // directory.
        File folder = new File(args[0]).getAbsoluteFile();
        StableUtils.mkdirs(folder);
        // Set first: the plugin loading and the module start below both work against the current
        // environment.
        FRContext.setCurrentEnv(new LocalEnv(folder.getPath()));
        // The host reads the plugins before it starts the modules, so their services and files are registered too.
        PluginLoader.init();

        BaseModule module = new BaseModule();
        module.start();
        System.out.println("environment: " + folder);
        print("script files (finereport.js)", StableFactory.getJavaScriptFiles("finereport.js"));
        print("style files (finereport.css)", StableFactory.getStyleFiles("finereport.css"));
        print("locale files", StableFactory.getLocaleFiles());
        System.out.println("marked objects:");
        String[] keys = {"com.fr.stable.script.NameSpace", "AttachmentIDCreator", "ExtraClassManager", "PluginErrorCollector"};
        for (String key : keys) {
            // A key with nothing registered prints null instead of failing.
            Object object = StableFactory.getMarkedObject(key, Object.class);
            System.out.println("  " + key + " = " + (object == null ? null : object.getClass().getName()));
        }
        module.stop();
        System.out.println("module stopped");
    }

    private static void print(String title, String[] files) {
        System.out.println(title + ":");
        // A null list prints as an empty one.
        for (String file : files == null ? new String[0] : files) {
            System.out.println("  " + file);
        }
    }
}
