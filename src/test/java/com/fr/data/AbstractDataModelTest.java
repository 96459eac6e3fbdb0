/*
 * Checks column lookup by name and row access in AbstractIteratorDataModel. It uses a two-row,
 * two-column model that can read values either by iterating rows or by column data.
 */
package com.fr.data;

import com.fr.general.data.RowData;
import com.fr.general.data.TableDataException;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.*;

public class AbstractDataModelTest {

    /**
     * Holds two rows, pen/2 and ink/7, under the columns Item Name and Unit Price; the flag
     * chooses which read path isUseIterator reports.
     */
    static class Model extends AbstractIteratorDataModel {
        private final boolean iterator;

        Model(boolean iterator) {
            this.iterator = iterator;
            List<RowData> rows = new ArrayList<RowData>();
            rows.add(new ArrayListRowData(Arrays.<Object>asList("pen", 2)));
            rows.add(new ArrayListRowData(Arrays.<Object>asList("ink", 7)));
            setData(rows);
        }

        public boolean isUseIterator() {
            return iterator;
        }

        /**
         * In iterator mode the row object passed in is the row's list, so a column is just its
         * list index.
         */
        public Object getIteratorDataByColumn(Object rowData, int columnIndex) {
            return ((List) rowData).get(columnIndex);
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int col) throws TableDataException {
            return col == 0 ? "Item Name" : "Unit Price";
        }

        public int getRowCount() {
            return 2;
        }
    }

    @Test
    public void columnFoundByNameIgnoringCaseAndSpaces() throws Exception {
        Model model = new Model(true);
        // Matching ignores case and spaces: all five spellings find column 1, while part of a name
        // such as Price, or a null name, gives NOT_CONTAINS.
        for (String name : new String[]{"Unit Price", "unit price", "UNIT PRICE", "UnitPrice", "unitprice"}) {
            assertEquals(name, 1, model.getColumnIndex(name));
        }
        assertEquals(0, model.getColumnIndex("ITEMNAME"));
        assertEquals(AbstractDataModel.NOT_CONTAINS, model.getColumnIndex("Price"));
        assertEquals(AbstractDataModel.NOT_CONTAINS, model.getColumnIndex(null));
    }

    @Test
    public void columnFoundAfterAFailedFirstRead() throws Exception {
        final boolean[] failed = {false};
        Model model = new Model(true) {
            public String getColumnName(int col) throws TableDataException {
                // Throws once, on the first read of column 1, so only the first getColumnIndex
                // fails.
                if (col == 1 && !failed[0]) {
                    failed[0] = true;
                    throw new TableDataException("connection lost");
                }
                return super.getColumnName(col);
            }
        };
        try {
            model.getColumnIndex("Unit Price");
            fail();
        } catch (TableDataException expected) {
        }
        // no half-built column map is kept from the failed read
        assertEquals(1, model.getColumnIndex("Unit Price"));
    }

    @Test
    public void valuesByRowThroughIteratorOrColumnData() throws Exception {
        for (boolean iterator : new boolean[]{true, false}) {
            Model model = new Model(iterator);
            assertEquals(7, model.getValueAt(1, model.getColumnIndex("unit price")));
            assertEquals("pen", model.getValueAt(0, 0));
            // Row 2 is past the last row, so both read paths give null and hasRow is false.
            assertNull(model.getValueAt(2, 0));
            assertTrue(model.hasRow(1));
            assertFalse(model.hasRow(2));
        }
        Model model = new Model(true);
        Iterator it = model.getDataIterator();
        assertEquals(Arrays.asList("pen", 2), ((RowData) it.next()).getRowData());
        // A row built without values gives null for column 0.
        assertNull(new ArrayListRowData().getColumnData(0));
        // After release the model iterates over no rows.
        model.release();
        assertFalse(model.getDataIterator().hasNext());
    }
}
