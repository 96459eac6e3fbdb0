package com.fr.stable.xml;

import com.fr.stable.ParameterProvider;

public class StableXMLUtils {

    public static ParameterProvider readParameter(XMLableReader reader) {
        return null;
    }

    public static void writeParameters(XMLPrintWriter writer, ParameterProvider[] parameters) {
    }
}
