package com.fr.stable.fun;

import com.fr.stable.fun.mark.Mutable;

/**
 * JavaScript files a plugin adds to the web client (the finereport.js bundle).
 */
public interface JavaScriptFileHandler extends Mutable {

    /**
     * Paths of the script files this plugin adds to the bundle.
     */
    String[] pathsForFiles();
}
