package com.fr.stable.fun;

import com.fr.stable.fun.mark.Immutable;

public interface DataModelFillProcessor extends Immutable {
}
