package com.fr.stable.fun;

import com.fr.stable.fun.mark.Mutable;

/**
 * Style sheets a plugin adds to the web client (the finereport.css bundle).
 */
public interface CssFileHandler extends Mutable {

    /**
     * Paths of the style sheets this plugin adds to the bundle.
     */
    String[] pathsForFiles();
}
