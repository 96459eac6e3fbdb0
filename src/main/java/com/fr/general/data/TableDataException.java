/*
 * Checked exception that carries a message and no cause.
 */
package com.fr.general.data;

public class TableDataException extends Exception {

    public TableDataException(String message) {
        super(message);
    }
}
