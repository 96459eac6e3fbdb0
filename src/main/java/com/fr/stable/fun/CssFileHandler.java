package com.fr.stable.fun;

import com.fr.stable.fun.mark.Mutable;

public interface CssFileHandler extends Mutable {

    String[] pathsForFiles();
}
