package com.fr.data.core.db.dialect;

public class HSQLDialect extends AbstractDialect {

    public HSQLDialect() {
    }
}
