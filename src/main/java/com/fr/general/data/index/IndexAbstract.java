/*
 * Extends Index with search methods, a build step and a settable key comparator.
 */
package com.fr.general.data.index;

import java.util.Comparator;

public interface IndexAbstract extends Index {

    int search(Object key);

    int[] searchAll(Object key);

    void build() throws IndexException;

    void setComparator(Comparator comparator);
}
