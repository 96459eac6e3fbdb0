package com.fr.base;

import com.fr.file.filetree.FileNode;
import com.fr.general.EnvProvider;
import com.fr.plugin.Plugin;
import com.fr.stable.file.XMLFileManagerProvider;

import java.io.InputStream;

/**
 * Where the server keeps its files: configuration files, plugins and their licences. Paths are
 * relative to the environment.
 */
public interface Env extends EnvProvider {

    /**
     * Writes the manager's XML to its fileName() in the folder pkg.
     */
    boolean writeResource(XMLFileManagerProvider mgr, String pkg) throws Exception;

    /**
     * Opens the file beanPath in the folder prefix, or gives null when there is no such file.
     */
    InputStream readBean(String beanPath, String prefix) throws Exception;

    /**
     * The entries of dir, with paths relative to the environment root.
     */
    FileNode[] listFile(String dir) throws Exception;

    /**
     * Checks the plugin's licence found in pluginDir and registers it.
     */
    void checkAndRegisterLic(FileNode pluginDir, Plugin plugin) throws Exception;

    void readPluginLicenses() throws Exception;

    /**
     * The folder the plugin's files are kept in.
     */
    String getPluginFilePath(Plugin plugin);

    /**
     * Starts the plugin service with that ID.
     */
    void pluginServiceStart(String serviceID) throws Exception;

    /**
     * The root of the environment.
     */
    String getPath();
}
