package com.fr.stable.xml;

import java.io.InputStream;

public class XMLTools {

    public static void readInputStreamXML(XMLReadable readable, InputStream in) throws Exception {
    }
}
