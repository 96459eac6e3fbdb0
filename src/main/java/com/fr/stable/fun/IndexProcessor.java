/*
 * Builds an index, held in an ObjectHolder, for one column of a held data model.
 */
package com.fr.stable.fun;

import com.fr.stable.bridge.ObjectHolder;
import com.fr.stable.fun.mark.Immutable;

public interface IndexProcessor extends Immutable {

    ObjectHolder createIndex(ObjectHolder dataModelHolder, int column);
}
