/*
 * Writes parameter arrays as XML and reads single parameters back with their value type kept. Each
 * Parameter element carries a name, a value and, for values that are not Strings, the Java class
 * name as its type. toValue rebuilds a value from that type name, and dates are stored as
 * milliseconds since the epoch.
 */
package com.fr.stable.xml;

import com.fr.base.Parameter;
import com.fr.stable.ParameterProvider;

import java.math.BigDecimal;
import java.util.Date;

public class StableXMLUtils {

    /**
     * Reads a Parameter element written by writeParameters.
     */
    public static ParameterProvider readParameter(XMLableReader reader) {
        final Parameter parameter = new Parameter();
        // Read as an object of its own, so the element is not read again as a child.
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isAttr()) {
                    parameter.setName(reader.getAttrAsString("name", null));
                    String text = reader.getAttrAsString("value", null);
                    // With no value attribute the value stays null, which matches writeParameters
                    // writing none for a null value.
                    parameter.setValue(text == null ? null : toValue(reader.getAttrAsString("type", null), text));
                }
            }
        });
        return parameter;
    }

    /**
     * Writes the parameters as a Parameters element; nothing when there are none.
     */
    public static void writeParameters(XMLPrintWriter writer, ParameterProvider[] parameters) {
        if (parameters == null || parameters.length == 0) {
            return;
        }
        writer.startTAG("Parameters");
        for (int i = 0; i < parameters.length; i++) {
            writer.startTAG("Parameter").attr("name", parameters[i].getName());
            Object value = parameters[i].getValue();
            if (value != null) {
                if (!(value instanceof String)) {
                    // Strings get no type attribute, and toValue returns typeless text as a
                    // String. A Date subclass is written under java.util.Date, so it reads back as
                    // a plain Date.
                    writer.attr("type", value instanceof Date ? Date.class.getName() : value.getClass().getName());
                }
                // For example, a Date 1500 ms after the epoch is written as value="1500", which
                // toValue parses back with Long.parseLong.
                writer.attr("value", value instanceof Date ? String.valueOf(((Date) value).getTime()) : value.toString());
            }
            writer.end();
        }
        writer.end();
    }

    private static Object toValue(String type, String text) {
        if (type == null) {
            return text;
        }
        if (type.equals(Integer.class.getName())) {
            // Text that does not parse for a numeric type throws NumberFormatException out of
            // readParameter.
            return Integer.valueOf(text);
        }
        if (type.equals(Long.class.getName())) {
            return Long.valueOf(text);
        }
        if (type.equals(Double.class.getName())) {
            return Double.valueOf(text);
        }
        if (type.equals(BigDecimal.class.getName())) {
            return new BigDecimal(text);
        }
        if (type.equals(Boolean.class.getName())) {
            // Any text other than "true", in any letter case, reads as false.
            return Boolean.valueOf(text);
        }
        if (type.equals(Date.class.getName())) {
            return new Date(Long.parseLong(text));
        }
        // Any other type comes back as its text.
        return text;
    }
}
