/*
 * Tests how jsqlparser value expressions print and unquote, and that accept sends each expression
 * to the visit overload for its own class.
 */
package com.fr.general.jsqlparser.expression;

import com.fr.general.jsqlparser.schema.Column;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class ExpressionTest {

    @Test
    public void valuesPrintAndStripQuotes() {
        assertEquals("0x1F", new HexValue("0x1F").toString());

        // getValue drops only the outer quotes and keeps doubled quotes, getNotExcapedValue turns
        // each '' into ', and toString gives the literal as written.
        StringValue quoted = new StringValue("'it''s ''ok'''");
        assertEquals("it''s ''ok''", quoted.getValue());
        assertEquals("it's 'ok'", quoted.getNotExcapedValue());
        assertEquals("'it''s ''ok'''", quoted.toString());
        // Text without surrounding quotes is kept as it is.
        assertEquals("ab", new StringValue("ab").getValue());

        JsonExpression json = new JsonExpression();
        json.setColumn(new Column("t", "c"));
        // Each ident is printed after its operator, in the order added, following the column with
        // its table prefix.
        json.addIdent("'a'", "->");
        json.addIdent("'b'", "->>");
        assertEquals("t.c->'a'->>'b'", json.toString());
    }

    @Test
    public void eachExpressionVisitsItsOwnOverload() {
        final List<String> seen = new ArrayList<String>();
        ExpressionVisitor visitor = new ExpressionVisitor() {
            public void visit(HexValue v) {
                seen.add("hex " + v);
            }

            public void visit(JsonExpression v) {
                seen.add("json " + v);
            }

            public void visit(StringValue v) {
                seen.add("string " + v);
            }
        };
        JsonExpression json = new JsonExpression();
        json.setColumn(new Column("c"));
        // seen fills in this order, each entry printed through toString; a column without a table
        // prints as just c.
        Expression[] expressions = {new StringValue("'s'"), json, new HexValue("x'0A'")};
        for (Expression e : expressions) {
            e.accept(visitor);
        }
        assertEquals("[string 's', json c, hex x'0A']", seen.toString());
    }
}
