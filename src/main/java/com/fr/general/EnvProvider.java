package com.fr.general;

import com.fr.stable.file.XMLFileManagerProvider;

/**
 * The part of the environment the general code needs.
 */
public interface EnvProvider {

    /**
     * Writes the manager's XML to its fileName().
     */
    boolean writeResource(XMLFileManagerProvider mgr) throws Exception;

    /**
     * Whether the server runs from a packed archive, so that files have to be copied out first.
     */
    boolean isPackDeploy();

    void copyFilesWhenPackDeploy(String path);

    boolean fileExists(String path);
}
