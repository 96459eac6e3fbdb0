/*
 * Wraps a set that is built by reflection from a given Set class, and hides the elements that
 * CloseableUtils reports closed. Closed elements stay in the backing set. size walks the whole
 * set, contains checks membership and then openness, and the iterator skips closed elements by
 * looking one element ahead. add, remove and clear act on the backing set directly, so a closed
 * element can still be removed even though it is hidden.
 */
package com.fr.stable.collections.set;

import com.fr.stable.plugin.closeable.CloseableUtils;

import java.util.AbstractSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * A set kept in an instance of the given set class. Elements that are Closeable and report closed
 * stay stored but are left out of iteration, size and lookups.
 */
public class CloseableContainedSet<E> extends AbstractSet<E> {

    private Set<E> set;

    @SuppressWarnings("unchecked")
    public CloseableContainedSet(Class<? extends Set> setClass) {
        try {
            // newInstance needs an accessible no-argument constructor. Any failure, such as
            // passing an interface or abstract class, is rethrown as an IllegalArgumentException
            // that keeps the cause.
            this.set = setClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public CloseableContainedSet() {
        this(HashSet.class);
    }

    @Override
    public Iterator<E> iterator() {
        return new OpenIterator<E>(set.iterator());
    }

    @Override
    public int size() {
        // Recounted on every call, so the cost grows with the backing set. An element that closes
        // between two calls lowers the result without any change to the set.
        int size = 0;
        for (E e : set) {
            if (!CloseableUtils.isClosed(e)) {
                size++;
            }
        }
        return size;
    }

    @Override
    public boolean contains(Object o) {
        return set.contains(o) && !CloseableUtils.isClosed(o);
    }

    @Override
    public boolean add(E e) {
        return set.add(e);
    }

    @Override
    public boolean remove(Object o) {
        return set.remove(o);
    }

    @Override
    public void clear() {
        set.clear();
    }

    /**
     * Walks the given iterator, skipping closed elements.
     */
    static class OpenIterator<T> implements Iterator<T> {

        private Iterator<T> it;
        private T next;
        private boolean hasNext;

        OpenIterator(Iterator<T> it) {
            this.it = it;
            advance();
        }

        private void advance() {
            hasNext = false;
            while (it.hasNext()) {
                T t = it.next();
                if (!CloseableUtils.isClosed(t)) {
                    next = t;
                    hasNext = true;
                    return;
                }
            }
        }

        public boolean hasNext() {
            return hasNext;
        }

        public T next() {
            if (!hasNext) {
                throw new NoSuchElementException();
            }
            T t = next;
            // The look-ahead checks openness here, so an element that closes after this point is
            // still returned by the next call.
            advance();
            return t;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
