package com.fr.general.jsqlparser.expression;

import com.fr.general.jsqlparser.schema.Column;

import java.util.ArrayList;
import java.util.List;

/**
 * expression for json, like c->'a' -> 'b' ->>'c'
 * column of data is c
 * ident is a, b, c...
 **/
public class JsonExpression implements Expression {

    private Column column;
    /**
     * This list runs parallel to operators. addIdent keeps both lists the same size, and
     * operators.get(i) is written before idents.get(i).
     */
    private List<String> idents = new ArrayList<String>();
    private List<String> operators = new ArrayList<String>();

    @Override
    public void accept(ExpressionVisitor expressionVisitor) {
        expressionVisitor.visit(this);
    }

    public Column getColumn() {
        return column;
    }

    public void setColumn(Column column) {
        this.column = column;
    }

    public void addIdent(String ident, String operator) {
        idents.add(ident);
        operators.add(operator);
    }

    /**
     * 功  能：返回 Json 表达式字符串
     *
     * @return Json表达式字符串
     */
    @Override
    public String toString() {
        // setColumn must be called first. Example: column c with addIdent("'a'", "->") gives
        // "c->'a'".
        StringBuilder sb = new StringBuilder();
        sb.append(column.toString());
        for (int i = 0; i < idents.size(); i++) {
            sb.append(operators.get(i)).append(idents.get(i));
        }
        return sb.toString();
    }
}
