/*
 * Contract mapping a key to one row number, or to all its row numbers.
 */
package com.fr.general.data.index;

public interface Index {

    int getRow(Object key) throws IndexException;

    int[] getAllRow(Object key) throws IndexException;
}
