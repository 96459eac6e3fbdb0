package com.fr.stable.fun;

import com.fr.stable.fun.mark.Immutable;

/**
 * A plugin's way of filling data models.
 */
public interface DataModelFillProcessor extends Immutable {
}
