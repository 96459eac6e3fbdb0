/*
 * Holds one object reference that callers can replace with set and read back only as a requested
 * type.
 */
package com.fr.stable.bridge;

import com.fr.stable.StableUtils;

/***
 *这个类只是一个很简单的struct来用。
 * **/
public final class ObjectHolder{
    private Object obj;

    public ObjectHolder() {

    }

    public ObjectHolder(Object obj) {
        this.obj = obj;
    }

    public final void set(Object obj) {
        this.obj = obj;
    }

    /**
     * Returns null when nothing is held or when the held object fails StableUtils.objectInstanceOf
     * for clazz.
     */
    public final<T> T get(Class<? extends T>clazz) {
        if(obj != null && StableUtils.objectInstanceOf(obj, clazz)) {
            return (T)obj;
        } else {
            return null;
        }
    }
}
