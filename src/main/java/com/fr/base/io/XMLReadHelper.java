package com.fr.base.io;

import com.fr.stable.xml.XMLableReader;
import java.io.InputStream;

public class XMLReadHelper {

    /**
     * A reader standing on the root element of the stream.
     */
    public static XMLableReader createXMLableReader(InputStream in, String charset) throws Exception {
        // This method does not close the stream; the caller keeps it.
        return XMLableReader.create(in, charset);
    }
}
