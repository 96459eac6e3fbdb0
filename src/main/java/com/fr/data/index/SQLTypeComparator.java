package com.fr.data.index;

import java.util.Comparator;

public class SQLTypeComparator implements Comparator<Object> {

    public SQLTypeComparator() {
    }

    public int compare(Object o1, Object o2) {
        return 0;
    }
}
