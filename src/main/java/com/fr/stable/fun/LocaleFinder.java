package com.fr.stable.fun;

import com.fr.stable.fun.mark.Mutable;

/**
 * Names the locale file (base name) of a plugin's texts.
 */
public interface LocaleFinder extends Mutable {

    /**
     * Every registered finder serves, so each plugin's own texts are found.
     */
    String find();
}
