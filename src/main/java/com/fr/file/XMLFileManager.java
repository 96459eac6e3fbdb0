package com.fr.file;

import com.fr.stable.file.XMLFileManagerProvider;
import java.io.InputStream;

public abstract class XMLFileManager implements XMLFileManagerProvider {

    public boolean readXMLFile() {
        return false;
    }

    public void readFromInputStream(InputStream in) throws Exception {
    }

    public void broadcastNodeChange() {
    }

    public boolean writeResource() throws Exception {
        return false;
    }
}
