package com.fr.stable.fun;

import com.fr.stable.fun.mark.Immutable;

public interface FunctionProcessor extends Immutable {

    public static final FunctionProcessor EMAIL = null;

    int getId();

    void recordFunction(FunctionProcessor processor);

    void recordFunction(int functionID);
}
