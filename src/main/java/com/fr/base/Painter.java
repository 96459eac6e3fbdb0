package com.fr.base;

import com.fr.stable.xml.XMLable;

import java.io.Serializable;

/**
 * Draws a value of a cell; kept in XML and sent with the report, so it is XMLable and Serializable.
 */
public interface Painter extends XMLable, Serializable {
}
