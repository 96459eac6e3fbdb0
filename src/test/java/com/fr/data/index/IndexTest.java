/*
 * Tests how row numbers are found by key in DefaultIndexDataModel and IntelligentIndex over a
 * one-column model. The private proxyIndex field is read by reflection to see which search
 * strategy the index chose. With the default ordering that is a BinarySearchIndex. A comparator
 * that answers at random leaves it an OriginalIndex that still finds every match. The comparator
 * test fixes how SQLTypeComparator orders nulls, numbers of mixed classes, dates and other values,
 * and how EntryComparator applies a user comparator to Entry objects or bare keys.
 */
package com.fr.data.index;

import com.fr.data.AbstractDataModel;
import com.fr.stable.bridge.StableFactory;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Comparator;
import java.util.Date;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class IndexTest {

    /**
     * One-column model over a fixed key array: row i holds keys[i], so the row count is the array
     * length.
     */
    static class Model extends AbstractDataModel {
        private final Object[] keys;

        Model(Object... keys) {
            this.keys = keys;
        }

        public int getColumnCount() {
            return 1;
        }

        public String getColumnName(int col) {
            return "key";
        }

        public int getRowCount() {
            return keys.length;
        }

        public Object getValueAt(int row, int col) {
            return keys[row];
        }
    }

    @Before
    public void noIndexPlugin() {
        // IntelligentIndex asks ExtraClassManager for an IndexProcessor; other tests may leave one registered
        StableFactory.registerMarkedObject("ExtraClassManager", null);
    }

    /**
     * Reads the strategy object the index delegates to; the name must match the field in
     * IntelligentIndex or getDeclaredField throws NoSuchFieldException.
     */
    private static Object proxyOf(Object index) throws Exception {
        Field f = IntelligentIndex.class.getDeclaredField("proxyIndex");
        f.setAccessible(true);
        return f.get(index);
    }

    @Test
    public void rowsByKey() throws Exception {
        // Rows 0 to 7 hold 3, 1L, 2.0, 1, 2.00, null, 2, 1, so key 1 is in rows 1, 3 and 7 and key
        // 2 in rows 2, 4 and 6.
        DefaultIndexDataModel dm = new DefaultIndexDataModel(new Model(3, 1L, 2.0, 1, new BigDecimal("2.00"), null, 2, 1));
        assertEquals(0, dm.getRowByKey(3, 0));
        // the first row holding the key, not whichever one the search hits
        assertEquals(1, dm.getRowByKey(1, 0));
        assertEquals(2, dm.getRowByKey(2, 0));
        assertTrue(proxyOf(dm.getIndex(0)) instanceof BinarySearchIndex);
        // numbers match by value whatever their class; equal keys come out in row order, whichever one the search hits
        assertArrayEquals(new int[]{1, 3, 7}, dm.getAllRowByKey(1, 0));
        assertArrayEquals(new int[]{2, 4, 6}, dm.getAllRowByKey(new BigDecimal("2"), 0));
        assertArrayEquals(new int[]{5}, dm.getAllRowByKey(null, 0));
        // A key held by no row gives -1 from getRowByKey and an empty array from getAllRowByKey.
        assertEquals(-1, dm.getRowByKey(9, 0));
        assertEquals(0, dm.getAllRowByKey(9, 0).length);
    }

    @Test
    public void brokenComparatorFallsBackToOriginalIndex() throws Exception {
        // Keys 0 to 49 repeat ten times, so key 7 sits in rows 7, 57 and so on up to 457.
        Integer[] keys = new Integer[500];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = i % 50;
        }
        IntelligentIndex index = new IntelligentIndex(new Model((Object[]) keys), 0);
        // The fixed seed makes the random answers the same on every run.
        final Random random = new Random(1);
        index.setComparator(new Comparator() {
            public int compare(Object o1, Object o2) {
                return random.nextInt(3) - 1;
            }
        });
        // After this lookup the proxy is expected to be OriginalIndex. The answers still match a
        // plain scan: row 7 first, ten rows for key 7 ending at 457, and -1 for 50, which no row
        // holds.
        assertEquals(7, index.getRow(7));
        assertTrue(proxyOf(index) instanceof OriginalIndex);
        int[] rows = index.getAllRow(7);
        assertEquals(10, rows.length);
        assertEquals(457, rows[9]);
        assertEquals(-1, index.getRow(50));
    }

    @Test
    public void comparators() {
        SQLTypeComparator c = new SQLTypeComparator();
        // Null sorts before any value, and two nulls are equal.
        assertTrue(c.compare(null, 1) < 0 && c.compare(1, null) > 0 && c.compare(null, null) == 0);
        assertTrue(c.compare(2, 10L) < 0 && c.compare(1.5, new BigDecimal("1.25")) > 0);
        // 10L and 10.0 compare equal because numbers are compared by value.
        assertEquals(0, c.compare(10L, 10.0));
        assertTrue(c.compare(new Date(5), new Timestamp(9)) < 0);
        // anything else by its text
        assertTrue(c.compare("10", "9") < 0 && c.compare("b", 1) > 0);

        EntryComparator ec = new EntryComparator();
        assertTrue(!ec.hasComparator());
        // Reverses the natural integer order.
        ec.setComparator(new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((Integer) o2).compareTo((Integer) o1);
            }
        });
        assertTrue(ec.hasComparator());
        // Under the reversed order key 1 ranks after key 2, so the result is positive. A bare key
        // on either side is compared the same way as an Entry.
        assertTrue(ec.compare(new Entry(1, 0), new Entry(2, 1)) > 0);
        assertTrue(ec.compare(1, new Entry(2, 1)) > 0);
        assertTrue(ec.compare(new Entry(2, 1), 1) < 0);
    }
}
