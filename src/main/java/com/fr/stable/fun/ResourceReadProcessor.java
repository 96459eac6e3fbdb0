package com.fr.stable.fun;

import com.fr.stable.fun.mark.Immutable;

/**
 * Names the static resources whose content is read once and served from a cache.
 */
public interface ResourceReadProcessor extends Immutable {

    /**
     * Files named here are read once; later edits to them are not served.
     */
    String[] cachedResources();
}
