package com.fr.base.io;

import com.fr.stable.xml.XMLableReader;
import java.io.InputStream;

public class XMLReadHelper {

    public static XMLableReader createXMLableReader(InputStream in, String charset) throws Exception {
        return null;
    }
}
