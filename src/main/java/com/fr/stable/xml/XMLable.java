package com.fr.stable.xml;

/**
 * An object read from and written to XML that can be copied. It is Cloneable, so an implementation
 * may copy itself through Object.clone.
 */
public interface XMLable extends XMLReadable, XMLWriter, Cloneable {

    /**
     * Redeclared so clone can be called through the interface, since Object.clone is protected.
     */
    Object clone() throws CloneNotSupportedException;
}
