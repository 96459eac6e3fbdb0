package com.fr.stable.fun;

import com.fr.stable.fun.mark.Immutable;

/**
 * A plugin's way of writing images out.
 */
public interface ImageOutputProcessor extends Immutable {
}
