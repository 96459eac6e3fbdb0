package com.fr.general;

import java.util.ArrayList;
import java.util.List;

/**
 * A growing array of values.
 */
public class FArray {

    private final List<Object> items = new ArrayList<Object>();

    public FArray() {
    }

    public void add(Object o) {
        items.add(o);
    }

    /**
     * Adds the items of the other array, not the array itself.
     */
    public void add(FArray other) {
        // An FArray passed as Object goes to add(Object) and is nested as a single item instead.
        items.addAll(other.items);
    }

    public int length() {
        return items.size();
    }

    public Object elementAt(int i) {
        // Throws IndexOutOfBoundsException outside 0 to length() - 1.
        return items.get(i);
    }

    /**
     * The items separated by commas in square brackets, e.g. "[a,b]".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            // null items print as "null"; an empty array gives "[]".
            sb.append(items.get(i));
        }
        return sb.append(']').toString();
    }
}
