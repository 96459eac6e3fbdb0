package com.fr.stable.fun;

import com.fr.stable.fun.impl.AbstractFunctionProcessor;
import com.fr.stable.fun.mark.Immutable;

/**
 * A function whose use is counted: each function has an id. The recorder (the processor the
 * plugin manager hands out) counts the uses of each id.
 */
public interface FunctionProcessor extends Immutable {

    /**
     * Sending a mail.
     */
    public static final FunctionProcessor EMAIL = new AbstractFunctionProcessor() {
        @Override
        public int getId() {
            // Mail sends are counted under id 1; 0 is the base class's default.
            return 1;
        }
    };

    int getId();

    /**
     * Records one use under the given processor's id.
     */
    void recordFunction(FunctionProcessor processor);

    void recordFunction(int functionID);
}
