package com.fr.general;

import com.fr.stable.file.XMLFileManagerProvider;

public interface EnvProvider {

    boolean writeResource(XMLFileManagerProvider mgr) throws Exception;

    boolean isPackDeploy();

    void copyFilesWhenPackDeploy(String path);

    boolean fileExists(String path);
}
