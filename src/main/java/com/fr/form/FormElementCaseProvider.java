/*
 * Contract for getting the value of a cell by column and row.
 */
package com.fr.form;

public interface FormElementCaseProvider {

    Object getCellElementValue(int column, int row);
}
