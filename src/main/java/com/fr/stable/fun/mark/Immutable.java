package com.fr.stable.fun.mark;

import com.fr.stable.fun.Level;

public interface Immutable extends Level {

    int layerIndex();
}
