package com.fr.data;

import com.fr.stable.script.CalculatorKey;

public interface TableDataSource {

    public static final CalculatorKey KEY = null;
}
