package com.fr.base;

import com.fr.file.filetree.FileNode;
import com.fr.general.EnvProvider;
import com.fr.plugin.Plugin;
import com.fr.stable.file.XMLFileManagerProvider;
import java.io.InputStream;

public interface Env extends EnvProvider {

    boolean writeResource(XMLFileManagerProvider mgr, String pkg) throws Exception;

    InputStream readBean(String beanPath, String prefix) throws Exception;

    FileNode[] listFile(String dir) throws Exception;

    void checkAndRegisterLic(FileNode pluginDir, Plugin plugin) throws Exception;

    void readPluginLicenses() throws Exception;

    String getPluginFilePath(Plugin plugin);

    void pluginServiceStart(String serviceID) throws Exception;

    String getPath();
}
