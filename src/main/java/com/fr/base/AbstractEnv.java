/*
 * Supplies Env implementations with default hooks: resource writing does nothing and reports
 * success, and pack-deploy file copying does nothing.
 */
package com.fr.base;

import com.fr.stable.file.XMLFileManagerProvider;

public abstract class AbstractEnv implements Env {

    public boolean writeResource(XMLFileManagerProvider xmlFileManagerProvider,String pkg) throws Exception {
        return true;
    }

    public void copyFilesWhenPackDeploy(String pkg) {
    }

}
