package com.fr.stable.xml;

public interface XMLable extends XMLReadable, XMLWriter {

    Object clone() throws CloneNotSupportedException;
}
