package com.fr.stable;

/**
 * A cell position: column and row counted from 0.
 */
public class ColumnRow {

    private final int column;
    private final int row;

    private ColumnRow(int column, int row) {
        this.column = column;
        this.row = row;
    }

    /**
     * Reads a cell name made of column letters and a row number from 1: "B3" is column 1, row 2,
     * "AA1" is column 26, row 0. Letters may be lower case. Anything else gives null.
     */
    public static ColumnRow valueOf(String columnRow) {
        if (columnRow == null) {
            return null;
        }
        String text = columnRow.trim().toUpperCase();
        int i = 0;
        int column = 0;
        while (i < text.length() && text.charAt(i) >= 'A' && text.charAt(i) <= 'Z') {
            // Letters count like digits from 1 to 26: "AA" is 1 * 26 + 1 = 27, stored as column
            // 26.
            column = column * 26 + (text.charAt(i) - 'A' + 1);
            i++;
        }
        // No letters ("12") or no digits ("AB") is not a cell name.
        if (i == 0 || i == text.length()) {
            return null;
        }
        int row;
        try {
            // Inner spaces fail here: "B 3" gives null.
            row = Integer.parseInt(text.substring(i));
        } catch (NumberFormatException e) {
            return null;
        }
        // parseInt accepts a sign, so "B+3" parses as 3 and is refused by the digit check.
        if (row < 1 || !Character.isDigit(text.charAt(i))) {
            return null;
        }
        return new ColumnRow(column - 1, row - 1);
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }
}
