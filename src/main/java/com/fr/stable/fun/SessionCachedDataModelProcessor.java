package com.fr.stable.fun;

import com.fr.stable.fun.mark.Immutable;

/**
 * A plugin's way of caching data models in a session.
 */
public interface SessionCachedDataModelProcessor extends Immutable {
}
