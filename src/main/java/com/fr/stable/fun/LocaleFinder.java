package com.fr.stable.fun;

import com.fr.stable.fun.mark.Mutable;

public interface LocaleFinder extends Mutable {

    String find();
}
