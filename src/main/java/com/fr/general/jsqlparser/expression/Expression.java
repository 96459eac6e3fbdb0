/*
 * Parsed expression that hands itself to a visitor through accept.
 */
package com.fr.general.jsqlparser.expression;

public interface Expression {

    void accept(ExpressionVisitor expressionVisitor);
}
