package com.fr.general.xml;

import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

public class GeneralXMLTools {

    private static final String CLASS_ATTR = "class";

    /**
     * Makes a new instance of the class named by the current element and reads the element into
     * it. Gives null when the class is missing or cannot be made.
     */
    public static XMLable readXMLable(XMLableReader reader) {
        // Without a class attribute, or with an empty one, the result is null and the element is
        // left unread.
        String className = reader.getAttrAsString(CLASS_ATTR, null);
        if (StringUtils.isEmpty(className)) {
            return null;
        }
        XMLable xmlable;
        try {
            // The class needs a public no-arg constructor. It is loaded through classForName, so
            // the context loader is tried first.
            xmlable = (XMLable) GeneralUtils.classForName(className).newInstance();
        } catch (Exception e) {
            // This also catches a class that is not XMLable; it is logged and null is returned.
            FRLogger.getLogger().error(e.getMessage(), e);
            return null;
        }
        reader.readXMLObject(xmlable);
        return xmlable;
    }

    /**
     * Writes the object inside an element named tag that carries its class name.
     */
    public static void writeXMLable(XMLPrintWriter writer, XMLable xmlable, String tag) {
        // A null object writes no element, so readXMLable has nothing to read back.
        if (xmlable == null) {
            return;
        }
        // The class name is written so that readXMLable can make the same type again. Renaming or
        // moving the class stops older files from reading.
        writer.startTAG(tag).attr(CLASS_ATTR, xmlable.getClass().getName());
        xmlable.writeXML(writer);
        writer.end();
    }
}
