package com.fr.base;

import com.fr.stable.script.NameSpace;

public class TableDataNameSpace {

    public static NameSpace getInstance() {
        return null;
    }
}
