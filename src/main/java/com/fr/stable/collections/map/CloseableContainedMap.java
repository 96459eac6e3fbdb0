/*
 * Writes (put, remove, clear) go straight to the backing map, while every read path (get,
 * containsKey, and the entry set's size and iterator) passes each key and value through isOpen, so
 * closed entries are hidden but stay stored until removed. AbstractMap builds isEmpty, keySet,
 * values and equality on entrySet, so those see only open entries too. put and remove return the
 * stored previous value even when it was hidden.
 */
package com.fr.stable.collections.map;

import com.fr.stable.plugin.closeable.CloseableUtils;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * A map kept in an instance of the given map class. Entries whose key or value is Closeable and
 * reports closed stay stored but are left out of iteration, size and lookups.
 */
public class CloseableContainedMap<K, V> extends AbstractMap<K, V> {

    private Map<K, V> map;

    @SuppressWarnings("unchecked")
    public CloseableContainedMap(Class<? extends Map> mapClass) {
        try {
            // Needs an accessible no-argument constructor; any failure to instantiate is rethrown
            // as IllegalArgumentException.
            this.map = mapClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public CloseableContainedMap() {
        this(HashMap.class);
    }

    @Override
    public V get(Object key) {
        V value = map.get(key);
        // A closed entry reads as absent, the same as a missing key or a stored null.
        return isOpen(key, value) ? value : null;
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key) && isOpen(key, map.get(key));
    }

    @Override
    public V put(K key, V value) {
        return map.put(key, value);
    }

    @Override
    public V remove(Object key) {
        return map.remove(key);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return new AbstractSet<Entry<K, V>>() {
            public Iterator<Entry<K, V>> iterator() {
                return new OpenEntryIterator();
            }

            // Recomputed on every call by scanning the whole backing map, not cached.
            public int size() {
                int size = 0;
                for (Entry<K, V> entry : map.entrySet()) {
                    if (isOpen(entry.getKey(), entry.getValue())) {
                        size++;
                    }
                }
                return size;
            }
        };
    }

    private static boolean isOpen(Object key, Object value) {
        return !CloseableUtils.isClosed(key) && !CloseableUtils.isClosed(value);
    }

    private class OpenEntryIterator implements Iterator<Entry<K, V>> {

        private Iterator<Entry<K, V>> it = map.entrySet().iterator();
        /**
         * Looked up eagerly so that hasNext is exact; an entry that closes after being found is
         * still returned by next.
         */
        private Entry<K, V> next = findNext();

        private Entry<K, V> findNext() {
            while (it.hasNext()) {
                Entry<K, V> entry = it.next();
                if (isOpen(entry.getKey(), entry.getValue())) {
                    return entry;
                }
            }
            return null;
        }

        public boolean hasNext() {
            return next != null;
        }

        public Entry<K, V> next() {
            if (next == null) {
                throw new NoSuchElementException();
            }
            Entry<K, V> entry = next;
            next = findNext();
            return entry;
        }

        /**
         * Removal through the entrySet, keySet or values iterators is refused; use remove(key)
         * instead.
         */
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
