/*
 * Visitor with one visit overload for each of three expression types.
 */
package com.fr.general.jsqlparser.expression;

public interface ExpressionVisitor {

    void visit(HexValue hexValue);

    void visit(JsonExpression jsonExpression);

    void visit(StringValue stringValue);
}
