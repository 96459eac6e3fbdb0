package com.fr.stable.xml;

import java.io.PrintWriter;

public class XMLPrintWriter {

    public static XMLPrintWriter create(PrintWriter writer) {
        return null;
    }

    public XMLPrintWriter startTAG(String tag) {
        return null;
    }

    public XMLPrintWriter attr(String name, String value) {
        return null;
    }

    public XMLPrintWriter attr(String name, int value) {
        return null;
    }

    public XMLPrintWriter textNode(String text) {
        return null;
    }

    public XMLPrintWriter end() {
        return null;
    }

    public void flush() {
    }

    public void close() {
    }
}
