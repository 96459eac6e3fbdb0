/*
 * Maps each non-null context object to one injected value and reports the values whose context
 * CloseableUtils does not treat as closed. A later put with the same context replaces its value.
 */
package com.fr.stable.collections.set;

import com.fr.stable.plugin.closeable.CloseableUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 保存插件注入一系列功能类的容器
 */
@Deprecated
public class PluginCompatibleInjectionContainer<T> {
    private Map<Object, T> injections = new HashMap<Object, T>();

    public void put(Object context, T object) {
        if (context == null || object == null) {
            return;
        }
        injections.put(context, object);
    }

    /**
     * Builds a new HashSet on every call, so equal values from different contexts appear once and
     * changes to the returned set leave the map untouched.
     */
    public Set<T> getSet() {
        Set<T> set = new HashSet<T>();
        for (Map.Entry<Object, T> entry : injections.entrySet()) {
            if(!CloseableUtils.isClosed(entry.getKey())){
                set.add(entry.getValue());
            }
        }
        return set;
    }

    public void remove(Object context){
        injections.remove(context);
    }
}
