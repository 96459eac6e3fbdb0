package com.fr.general.jsqlparser.expression;

/**
 * A string value
 */
public class StringValue implements Expression {

    private String value = "";

    public StringValue(String value) {
        // value must not be null. One pair of surrounding quotes is stripped: "'ab'" becomes "ab",
        // while "ab" is kept as is.
        if (value.startsWith("'") && value.endsWith("'")) {
            this.value = value.substring(1, value.length() - 1);
        } else {
            this.value = value;
        }
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the value of this StringValue with each doubled single quote
     * ('') reduced to one.
     *
     * @return the value with escaped quotes unescaped
     */
    public String getNotExcapedValue() {
        StringBuilder sb = new StringBuilder(value);
        int index = 0;
        int offset = 0;

        while ((index = value.indexOf("''", index)) != -1) {
            sb.deleteCharAt(index - offset);
            //an escaped quote is two characters long in value,
            //but only one remains in the StringBuilder after deleting
            index += 2;
            // offset counts the deletions so far and maps positions in value to the shorter
            // builder. Example: "a''b''c" becomes "a'b'c".
            offset++;
        }

        return sb.toString();
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void accept(ExpressionVisitor expressionVisitor) {
        expressionVisitor.visit(this);
    }

    public String toString() {
        // Inner quotes are written as stored, so doubled quotes stay doubled.
        return "'" + value + "'";
    }

}
