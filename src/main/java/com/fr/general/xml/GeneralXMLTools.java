package com.fr.general.xml;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

public class GeneralXMLTools {

    public static XMLable readXMLable(XMLableReader reader) {
        return null;
    }

    public static void writeXMLable(XMLPrintWriter writer, XMLable xmlable, String tag) {
    }
}
