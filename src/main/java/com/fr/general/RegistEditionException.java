package com.fr.general;

/**
 * Thrown when a function is used that the registered licence does not open.
 */
public class RegistEditionException extends RuntimeException {

    public RegistEditionException(FUNC func) {
        // The func's toString is its name, e.g. "Not supported by the registered licence: FORM".
        super("Not supported by the registered licence: " + func);
    }
}
