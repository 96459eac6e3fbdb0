package com.fr.data.index;

import java.util.Comparator;

public class EntryComparator implements Comparator<Object> {

    public EntryComparator() {
    }

    public boolean hasComparator() {
        return false;
    }

    public void setComparator(Comparator comparator) {
    }

    public int compare(Object o1, Object o2) {
        return 0;
    }
}
