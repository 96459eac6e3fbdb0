package com.fr.stable.fun;

import com.fr.stable.fun.mark.Immutable;

/**
 * A plugin's way of wrapping and drawing cell text (AutoChangeLineAndDrawManager).
 */
public interface AutoChangeLineAndDrawProcess extends Immutable {
}
