package com.fr.stable.fun;

import com.fr.stable.fun.mark.Mutable;

public interface JavaScriptFileHandler extends Mutable {

    String[] pathsForFiles();
}
