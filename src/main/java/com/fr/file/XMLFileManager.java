package com.fr.file;

import com.fr.base.Env;
import com.fr.base.FRContext;
import com.fr.cluster.sync.Sync;
import com.fr.general.FRLogger;
import com.fr.stable.file.XMLFileManagerProvider;
import com.fr.stable.xml.XMLTools;

import java.io.InputStream;

/**
 * A manager of one XML file, fileName(), kept in the current environment.
 */
public abstract class XMLFileManager implements XMLFileManagerProvider {

    /**
     * Reads fileName() from the root of the current environment; false when there is no
     * environment or no such file.
     */
    public boolean readXMLFile() {
        Env env = FRContext.getCurrentEnv();
        if (env == null) {
            return false;
        }
        // Declared outside the try so that finally can close whatever readBean gave, even when
        // reading fails halfway.
        InputStream in = null;
        try {
            in = env.readBean(fileName(), null);
            // A missing file is reported as false, not as an error.
            if (in == null) {
                return false;
            }
            readFromInputStream(in);
            return true;
        } catch (Exception e) {
            // Any failure to read or parse is logged and reported as false rather than thrown.
            FRLogger.getLogger().error(e.getMessage(), e);
            return false;
        } finally {
            close(in);
        }
    }

    public void readFromInputStream(InputStream in) throws Exception {
        XMLTools.readInputStreamXML(this, in);
    }

    /**
     * Hands this manager to the cluster sync under its file name.
     */
    public void broadcastNodeChange() {
        Sync.update(fileName(), this);
    }

    /**
     * False without an environment; otherwise whatever the environment's writeResource returns.
     */
    public boolean writeResource() throws Exception {
        Env env = FRContext.getCurrentEnv();
        return env != null && env.writeResource(this);
    }

    /**
     * Close failures are swallowed so they cannot replace the result of the read or the exception
     * it logged.
     */
    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {
                // nothing to do
            }
        }
    }
}
