/*
 * Lets an object write its own state through an XMLPrintWriter.
 */
package com.fr.stable.xml;

public interface XMLWriter {

    void writeXML(XMLPrintWriter writer);
}
