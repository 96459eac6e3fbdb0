package com.fr.stable.xml;

import java.io.InputStream;

public class XMLTools {

    /**
     * Parses the stream as UTF-8 and reads its root element with the readable.
     */
    public static void readInputStreamXML(XMLReadable readable, InputStream in) throws Exception {
        // The readable is called for the root element and then for each child element it does not
        // read itself.
        XMLableReader.create(in, "UTF-8").readXMLObject(readable);
    }
}
