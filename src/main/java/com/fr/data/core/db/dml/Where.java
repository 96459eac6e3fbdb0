package com.fr.data.core.db.dml;

public class Where {

    public Where() {
    }

    public void addColumn(String name, int type, int operator, Object value) {
    }
}
