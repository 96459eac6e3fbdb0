package com.fr.stable.xml;

public class XMLableReader {

    public boolean isChildNode() {
        return false;
    }

    public boolean isAttr() {
        return false;
    }

    public String getTagName() {
        return null;
    }

    public String getAttrAsString(String name, String defaultValue) {
        return null;
    }

    public int getAttrAsInt(String name, int defaultValue) {
        return 0;
    }

    public String getElementValue() {
        return null;
    }

    public void readXMLObject(XMLReadable readable) {
    }
}
