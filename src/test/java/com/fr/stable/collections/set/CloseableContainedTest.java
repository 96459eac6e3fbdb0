/*
 * Checks that the closeable-aware set and map hide any entry whose element, key or value is
 * Closeable and reports itself closed. Such an entry reappears once it opens again, and ordinary
 * objects always stay visible. The backing collection class is passed in, and the Linked variants
 * make toString order predictable. It also checks that the injection container leaves out values
 * registered under a closed context.
 */
package com.fr.stable.collections.set;

import com.fr.stable.collections.map.CloseableContainedMap;
import com.fr.stable.plugin.closeable.Closeable;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.*;

public class CloseableContainedTest {

    /**
     * The test flips closed directly, and the containers see it only through isClosed.
     */
    static class Part implements Closeable {
        boolean closed;
        final String name;

        Part(String name) {
            this.name = name;
        }

        public boolean isClosed() {
            return closed;
        }

        public String toString() {
            return name;
        }
    }

    @Test
    public void closedElementsAreLeftOutUntilOpenAgain() {
        Part a = new Part("a"), b = new Part("b");
        Set<Object> set = new CloseableContainedSet<Object>(LinkedHashSet.class);
        set.addAll(Arrays.asList(a, "s", b));
        b.closed = true;
        // Closedness is checked on every read, not at insertion, so b vanishes from toString,
        // size, contains and toArray alike.
        assertEquals("[a, s]", set.toString());
        assertEquals(2, set.size());
        assertFalse(set.contains(b));
        assertEquals(2, set.toArray().length);
        b.closed = false;
        assertTrue(set.contains(b));
        assertEquals(3, set.size());

        Map<Object, Object> map = new CloseableContainedMap<Object, Object>(LinkedHashMap.class);
        map.put(1, a);
        map.put(b, "v");
        map.put(2, "w");
        a.closed = true;
        b.closed = true;
        // A closed value (key 1 holds a) and a closed key (b) both hide their entry.
        assertEquals("{2=w}", map.toString());
        assertEquals(1, map.size());
        assertNull(map.get(1));
        assertFalse(map.containsKey(b));
        a.closed = false;
        assertSame(a, map.get(1));
        // keySet is filtered as well: b's entry stays hidden while keys 1 and 2 show.
        assertEquals(new HashSet<Object>(Arrays.asList(1, 2)), map.keySet());
    }

    @Test
    public void injectionContainerSkipsClosedContexts() {
        Part open = new Part("o"), closed = new Part("c");
        closed.closed = true;
        PluginCompatibleInjectionContainer<String> container = new PluginCompatibleInjectionContainer<String>();
        container.put(open, "x");
        container.put(closed, "y");
        // A context that is not Closeable, here a String, always keeps its value.
        container.put("plain", "z");
        assertEquals(new HashSet<String>(Arrays.asList("x", "z")), container.getSet());
    }
}
