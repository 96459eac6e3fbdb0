/*
 * Lets an object fill its own state from an XMLableReader walk.
 */
package com.fr.stable.xml;

public interface XMLReadable {

    void readXML(XMLableReader reader);
}
