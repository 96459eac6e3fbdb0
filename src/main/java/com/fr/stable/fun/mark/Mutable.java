package com.fr.stable.fun.mark;

import com.fr.stable.fun.Level;

public interface Mutable extends Level {

    int layerIndex();

    String mark4Provider();
}
