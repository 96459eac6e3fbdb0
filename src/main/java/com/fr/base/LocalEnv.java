package com.fr.base;

import com.fr.file.filetree.FileNode;
import com.fr.plugin.Plugin;
import com.fr.plugin.PluginLoader;
import com.fr.plugin.PluginManagerHelper;
import com.fr.plugin.dependence.PluginServiceManager;
import com.fr.stable.StableUtils;
import com.fr.stable.file.XMLFileManagerProvider;
import com.fr.stable.xml.XMLPrintWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Arrays;

/**
 * An environment kept in a folder of the local file system. Every path it takes is relative to
 * that folder.
 */
public class LocalEnv extends AbstractEnv {

    private static final String PLUGINS = "plugins";

    private String path;

    public LocalEnv(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * Opens prefix/beanPath, or gives null when there is no such file.
     */
    public InputStream readBean(String beanPath, String prefix) throws Exception {
        // A null prefix reads from the root. A folder with that name also gives null. The caller
        // closes the stream.
        File file = new File(prefix == null ? StableUtils.pathJoin(path, beanPath)
                : StableUtils.pathJoin(path, prefix, beanPath));
        return file.isFile() ? new FileInputStream(file) : null;
    }

    /**
     * The files and folders in dir, sorted by name; none when dir is not a folder.
     */
    public FileNode[] listFile(String dir) throws Exception {
        // listFiles gives null when dir is missing, is not a folder, or cannot be read.
        File[] files = new File(StableUtils.pathJoin(path, dir)).listFiles();
        if (files == null) {
            return new FileNode[0];
        }
        // File order: by path, with letter case counted as the platform's file system counts it.
        Arrays.sort(files);
        FileNode[] nodes = new FileNode[files.length];
        for (int i = 0; i < files.length; i++) {
            // Node paths stay relative to the environment: dir plus the entry's name.
            nodes[i] = new FileNode(StableUtils.pathJoin(dir, files[i].getName()), files[i].isDirectory());
        }
        return nodes;
    }

    public boolean writeResource(XMLFileManagerProvider mgr) throws Exception {
        // Writes into the root folder.
        return writeResource(mgr, null);
    }

    /**
     * Writes the manager's XML to its fileName() in the folder pkg (the root when pkg is null).
     */
    public boolean writeResource(XMLFileManagerProvider mgr, String pkg) throws Exception {
        if (mgr == null) {
            return false;
        }
        // Any file already at this path is overwritten.
        File file = new File(pkg == null ? StableUtils.pathJoin(path, mgr.fileName())
                : StableUtils.pathJoin(path, pkg, mgr.fileName()));
        // Missing folders are created first; otherwise opening the output stream would fail.
        StableUtils.mkdirs(file.getParentFile());
        // Always UTF-8, whatever the platform's default encoding.
        XMLPrintWriter writer = XMLPrintWriter.create(new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8")));
        try {
            mgr.writeXML(writer);
            writer.flush();
        } finally {
            writer.close();
        }
        return true;
    }

    public boolean isPackDeploy() {
        return false;
    }

    public boolean fileExists(String filePath) {
        return new File(StableUtils.pathJoin(path, filePath)).exists();
    }

    public String getPluginFilePath(Plugin plugin) {
        // The root folder, then plugins, then the plugin's node name.
        return StableUtils.pathJoin(path, PLUGINS, plugin.getNodeName());
    }

    public void checkAndRegisterLic(FileNode pluginDir, Plugin plugin) throws Exception {
        PluginLoader.getLoader().checkAndRegisterLic(pluginDir, plugin);
    }

    /**
     * A local plugin's licence is read with the plugin, in checkAndRegisterLic; this checks again
     * the licences of paid classes the plugins registered when they started.
     */
    public void readPluginLicenses() throws Exception {
        PluginManagerHelper.readPluginLicenses(this);
    }

    public void pluginServiceStart(String serviceID) throws Exception {
        PluginServiceManager.startService(serviceID);
    }
}
