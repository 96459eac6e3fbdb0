package com.fr.stable;

public interface ParameterProvider {

    Object clone() throws CloneNotSupportedException;
}
