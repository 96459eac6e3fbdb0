/*
 * Checks how AbstractParameterTableData writes and reads its parameters as XML, clones and
 * compares them, and builds a data cache key from the values a Calculator resolves for those
 * parameters. Data is the smallest concrete subclass. The helpers build a table data, an XML round
 * trip and a calculator whose name spaces are pushed in argument order.
 */
package com.fr.data;

import com.fr.base.Parameter;
import com.fr.base.ParameterMapNameSpace;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLTools;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

public class ParameterTableDataTest {

    static class Data extends AbstractParameterTableData implements XMLReadable {
        public DataModel createDataModel(Calculator calculator) {
            return DataModel.EMPTY_DATAMODEL;
        }
    }

    private static Data data(ParameterProvider... parameters) {
        Data td = new Data();
        td.setParameters(parameters);
        return td;
    }

    /**
     * Writes the parameters inside a TableData tag, then parses the same text as UTF-8 into a new,
     * empty Data.
     */
    private static Data roundTrip(Data td) throws Exception {
        StringWriter sw = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(new PrintWriter(sw));
        writer.startTAG("TableData");
        td.writeXML(writer);
        writer.end();
        Data read = new Data();
        XMLTools.readInputStreamXML(read, new ByteArrayInputStream(sw.toString().getBytes("UTF-8")));
        return read;
    }

    private static Calculator calculator(Map<String, Object>... maps) {
        Calculator c = Calculator.createCalculator();
        for (Map<String, Object> map : maps) {
            c.pushNameSpace(ParameterMapNameSpace.create(map));
        }
        return c;
    }

    private static Map<String, Object> map(String name, Object value) {
        return Collections.singletonMap(name, value);
    }

    @Test
    public void xmlCloneAndEquality() throws Exception {
        // The values cover an integer, a string with XML-special and control characters, a decimal
        // with a trailing zero, a date and null, so the round trip must keep each type and text
        // exactly.
        Data td = data(new Parameter("a", 1), new Parameter("s", "x <\"&\n\ty"), new Parameter("d", new BigDecimal("2.50")),
                new Parameter("t", new Date(86400000L)), new Parameter("n", null));
        Data read = roundTrip(td);
        assertEquals(td, read);
        assertEquals(5, read.getParameters(null).length);

        Data copy = (Data) td.clone();
        assertEquals(td, copy);
        // Changing the copy's first value leaves the original at 1, so clone copies the
        // parameters, and equality compares their values.
        copy.getParameters(null)[0].setValue(2);
        assertEquals(1, td.getParameters(null)[0].getValue());
        assertNotEquals(td, copy);

        // without parameters nothing is written, and the calculator gives an empty set
        Data empty = roundTrip(new Data());
        assertNull(empty.parameters);
        assertEquals(0, empty.getParameters(calculator(map("a", 1))).length);
    }

    @Test
    public void dataCacheKeyFollowsResolvedValues() {
        Data td = data(new Parameter("a", 1), new Parameter("b", "x"));
        // Keys from two separate calculators with the same resolved values are equal and hash
        // alike; a different value for a gives a different key.
        assertEquals(td.getDataCacheKey(calculator(map("a", 5))), td.getDataCacheKey(calculator(map("a", 5))));
        assertEquals(td.getDataCacheKey(calculator(map("a", 5))).hashCode(), td.getDataCacheKey(calculator(map("a", 5))).hashCode());
        assertNotEquals(td.getDataCacheKey(calculator(map("a", 5))), td.getDataCacheKey(calculator(map("a", 6))));
        // the name space pushed first wins; unresolved names keep their own value
        Map<String, Object> second = new HashMap<String, Object>();
        second.put("a", 6);
        second.put("c", "y");
        assertEquals(td.getDataCacheKey(calculator(map("a", 5))), td.getDataCacheKey(calculator(map("a", 5), second)));
        // A null map resolves nothing, so b keeps its own value x and the key equals the one where
        // b is given x; with b set to z the keys differ.
        assertEquals(td.getDataCacheKey(calculator((Map<String, Object>) null)), td.getDataCacheKey(calculator(map("b", "x"))));
        assertNotEquals(td.getDataCacheKey(calculator()), td.getDataCacheKey(calculator(map("b", "z"))));
        // resolving works on copies
        assertEquals(1, td.getParameters(calculator(map("a", 5)))[0].getValue());
        // processParameters gives new objects carrying the resolved value 5, and a null array
        // gives an empty one.
        ParameterProvider[] processed = Calculator.processParameters(calculator(map("a", 5)), td.getParameters(null));
        assertEquals(5, processed[0].getValue());
        assertEquals(0, Calculator.processParameters(calculator(), null).length);
        assertFalse(processed[0] == td.getParameters(null)[0]);
    }
}
