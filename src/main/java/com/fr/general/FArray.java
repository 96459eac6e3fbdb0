package com.fr.general;

public class FArray {

    public FArray() {
    }

    public void add(Object o) {
    }

    public int length() {
        return 0;
    }

    public Object elementAt(int i) {
        return null;
    }
}
