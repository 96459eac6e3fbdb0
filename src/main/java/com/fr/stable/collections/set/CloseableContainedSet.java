package com.fr.stable.collections.set;

import java.util.HashSet;
import java.util.Set;

public class CloseableContainedSet<E> extends HashSet<E> {

    public CloseableContainedSet(Class<? extends Set> setClass) {
    }

    public CloseableContainedSet() {
    }
}
