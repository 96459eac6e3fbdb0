package com.fr.stable.fun;

import com.fr.stable.fun.mark.Immutable;

public interface ResourceReadProcessor extends Immutable {

    String[] cachedResources();
}
