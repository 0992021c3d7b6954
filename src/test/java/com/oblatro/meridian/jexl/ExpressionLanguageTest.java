/*
 * Parses expression text with ExpressionParser into a TopLevelExpression and evaluates it with
 * Evaluator against an EvalContext that holds variables and functions. The tests cover operator
 * precedence and short circuit, aggregate and LIKE functions registered in the context, DateSpan
 * comparison with plain dates, and TreeDumper output that parses back to the same text.
 */
package com.oblatro.meridian.jexl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.oblatro.meridian.jexl.ast.TopLevelExpression;
import com.oblatro.meridian.jexl.eval.DateSpan;
import com.oblatro.meridian.jexl.eval.EvalContext;
import com.oblatro.meridian.jexl.eval.EvalException;
import com.oblatro.meridian.jexl.eval.Evaluator;
import com.oblatro.meridian.jexl.parser.ExpressionParser;
import com.oblatro.meridian.jexl.parser.ParseException;
import com.oblatro.meridian.jexl.sql.SqlFunction;
import com.oblatro.meridian.jexl.visitor.TreeDumper;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class ExpressionLanguageTest {

    /**
     * Each call builds a new parser over the text; malformed input surfaces as ParseException.
     */
    private static TopLevelExpression parse(String text) throws ParseException {
        return new ExpressionParser(new StringReader(text)).TopLevelExpression();
    }

    private static Object eval(String text, EvalContext context) throws ParseException {
        return new Evaluator().visit(parse(text), context);
    }

    @Test
    public void evaluatesWithPrecedenceAndShortCircuit() throws Exception {
        EvalContext context = new EvalContext();
        context.setVariable("amount", Long.valueOf(150));
        context.setVariable("currency", "EUR");
        // Multiplication binds tighter than addition (1 + 2 * 3 = 7), and subtraction groups from
        // the left ((10 - 4) - 3 = 3).
        assertEquals(Long.valueOf(7), eval("1 + 2 * 3", context));
        assertEquals(Long.valueOf(3), eval("10 - 4 - 3", context));
        // The left side of || is already true, so "unknown == 1" is never evaluated; on its own it
        // throws EvalException below.
        assertEquals(Boolean.TRUE, eval("amount > 100 && currency == \"EUR\" || unknown == 1", context));
        // amount >= 150 is true, so its negation is false, and currency is "EUR", so both sides of
        // || are false.
        assertEquals(Boolean.FALSE, eval("!(amount >= 150) || currency != \"EUR\"", context));
        try {
            eval("unknown == 1", context);
            fail("unknown variable");
        } catch (EvalException expected) {
        }
        try {
            parse("amount >");
            fail("incomplete expression");
        } catch (ParseException expected) {
        }
    }

    @Test
    public void aggregateFunctionsWorkOnValues() throws Exception {
        EvalContext context = new EvalContext();
        context.setFunction("all", new SqlFunction.AggregateFunction("all", "AND", false, false));
        // Expected results: like matches "AB123" against "A_1%", the OR of true and false is true,
        // and with the third argument true "none" yields false.
        context.setFunction("none", new SqlFunction.AggregateFunction("none", "OR", true, false));
        context.setFunction("like", new SqlFunction.LikeFunction());
        context.setVariable("reference", "AB123");
        // As in SQL LIKE, "%" matches any run of characters and "_" exactly one.
        assertEquals(Boolean.TRUE, eval("all(like(reference, \"AB%\"), 2 > 1)", context));
        assertEquals(Boolean.FALSE, eval("none(like(reference, \"A_1%\"), false)", context));
    }

    @Test
    public void dateSpanCoversTheWholeDayInItsTimezone() {
        // The span is the calendar day in Berlin, which is UTC+1 in winter, so it starts at
        // 2020-02-29T23:00Z.
        DateSpan span = new DateSpan("2020-03-01", TimeZone.getTimeZone("Europe/Berlin"));
        // 2020-02-29T23:30:00Z is already 1 March in Berlin
        Date inside = new Date(span.getStartAsDate().getTime() + 30 * 60 * 1000L);
        // compareDate gives 0 inside the span and 1 at the end instant, so the end is exclusive.
        assertEquals(0, span.compareDate(inside));
        assertEquals(1, span.compareDate(span.getEndAsDate()));
        assertEquals(24 * 3600 * 1000L, span.getEndAsDate().getTime() - span.getStartAsDate().getTime());
        // == between a Date and a DateSpan tests containment, and < holds for an instant just
        // before the start.
        assertEquals(Boolean.TRUE, Evaluator.operate(inside, "==", span));
        assertEquals(Boolean.TRUE, Evaluator.operate(new Date(span.getStartAsDate().getTime() - 1), "<", span));
    }

    @Test
    public void dumpedTreeParsesBackToTheSameText() throws Exception {
        String text = "all(prompt(amount >= moneyValue(\"EUR\", 1234)),\n  !isNull(reference), x.y == -1.5)";
        StringWriter out = new StringWriter();
        TreeDumper dumper = new TreeDumper(out);
        dumper.visit(parse(text));
        // The dumper's output is flushed to the writer before the writer is read.
        dumper.flushWriter();
        // The dump reproduces the input exactly, including the line break and indent.
        assertEquals(text, out.toString());
        StringWriter again = new StringWriter();
        new TreeDumper(again).visit(parse(out.toString()));
        assertTrue(again.toString().equals(text));
    }
}
