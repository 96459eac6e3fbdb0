/*
 * Compares two values in order of checks: nulls, then numbers through a shared BigDecimal form,
 * then dates by milliseconds; any other pair, including a number against a date, falls back to
 * comparing toString text.
 */
package com.fr.data.index;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Comparator;
import java.util.Date;

/**
 * Orders the values a JDBC column gives: nulls first, numbers by value whatever their class,
 * dates by time, anything else by its text.
 */
public class SQLTypeComparator implements Comparator<Object> {

    public SQLTypeComparator() {
    }

    public int compare(Object o1, Object o2) {
        if (o1 == null || o2 == null) {
            return o1 == null ? (o2 == null ? 0 : -1) : 1;
        }
        if (o1 instanceof Number && o2 instanceof Number) {
            return compareNumber((Number) o1, (Number) o2);
        }
        if (o1 instanceof Date && o2 instanceof Date) {
            long t1 = ((Date) o1).getTime();
            long t2 = ((Date) o2).getTime();
            return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
        }
        return o1.toString().compareTo(o2.toString());
    }

    private static int compareNumber(Number n1, Number n2) {
        // Example: Integer 2 and Double 2.0 become 2 and 2.0, which BigDecimal.compareTo treats as
        // equal although equals would not.
        BigDecimal b1 = toBigDecimal(n1);
        BigDecimal b2 = toBigDecimal(n2);
        // Double.compare puts NaN above positive infinity and treats two NaNs as equal.
        if (b1 == null || b2 == null) {
            // NaN and infinities have no BigDecimal form.
            return Double.compare(n1.doubleValue(), n2.doubleValue());
        }
        return b1.compareTo(b2);
    }

    private static BigDecimal toBigDecimal(Number n) {
        if (n instanceof BigDecimal) {
            return (BigDecimal) n;
        }
        if (n instanceof BigInteger) {
            return new BigDecimal((BigInteger) n);
        }
        if (n instanceof Double || n instanceof Float) {
            double d = n.doubleValue();
            // Going through toString rather than the double keeps 0.1 as 0.1 instead of its binary
            // expansion.
            return Double.isNaN(d) || Double.isInfinite(d) ? null : new BigDecimal(n.toString());
        }
        // Integer, Long, Short and Byte fit exactly; a Number class not listed above loses any
        // fraction here.
        return BigDecimal.valueOf(n.longValue());
    }
}
