/*
 * Holds the literal text of a hexadecimal value in a parsed SQL expression tree, returns it
 * unchanged from getValue and toString, and passes itself to the visitor's matching visit
 * overload.
 */
package com.fr.general.jsqlparser.expression;

/**
 * 十六进制值表达式
 */
public class HexValue implements Expression {

    private String stringValue;

    public HexValue(String stringValue) {
        this.stringValue = stringValue;
    }

    @Override
    public void accept(ExpressionVisitor expressionVisitor) {
        expressionVisitor.visit(this);
    }

    public String getValue() {
        return stringValue;
    }

    public void setValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public String toString() {
        return stringValue;
    }
}
