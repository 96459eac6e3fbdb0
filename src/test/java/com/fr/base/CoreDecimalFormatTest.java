/*
 * Tests that CoreDecimalFormat rounds half up for plain patterns. For percent, exponent and
 * currency patterns it must give exactly what DecimalFormat gives.
 */
package com.fr.base;

import org.junit.Test;

import java.text.DecimalFormat;

import static org.junit.Assert.assertEquals;

public class CoreDecimalFormatTest {

    @Test
    public void plainPatternsRoundHalfUp() {
        assertEquals("2.35", new CoreDecimalFormat("#,##0.00").formatRoundingModeUp(2.345));
        // A String input is also taken; 1234.565 rounds its last kept digit up, giving 1,234.57.
        assertEquals("1,234.57", new CoreDecimalFormat("#,##0.00").formatRoundingModeUp("1234.565"));
        // DecimalFormat alone rounds half even: 2.5 would give "2"
        assertEquals("3", new CoreDecimalFormat("#,##0").formatRoundingModeUp(2.5));
    }

    @Test
    public void percentExponentAndCurrencyLeftToDecimalFormat() {
        for (String pattern : new String[]{"0%", "0E0", "\u00a40"}) {
            // 0.125 is used for the percent pattern so its half case, 12.5%, shows; 2.5 is used
            // for the others.
            double value = pattern.equals("0%") ? 0.125 : 2.5;
            assertEquals(pattern, new DecimalFormat(pattern).format(value),
                    new CoreDecimalFormat(pattern).formatRoundingModeUp(value));
        }
        // Percent keeps DecimalFormat's half-even rounding, so 12.5 becomes 12, not 13.
        assertEquals("12%", new CoreDecimalFormat("0%").formatRoundingModeUp(0.125));
        // per mille: the value is multiplied before its decimals are cut
        assertEquals("123.5\u2030", new CoreDecimalFormat("0.0\u2030").formatRoundingModeUp(0.12346));
    }
}
