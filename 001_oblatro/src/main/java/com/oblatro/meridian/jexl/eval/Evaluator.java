/*
 * Evaluates an expression tree depth first, with the EvalContext passed as the visit argument, and
 * returns the plain value. Each precedence level evaluates its first child and then folds in its
 * optional (operator, operand) list, so precedence comes from how the grammar nests the levels.
 * Every operator goes through the protected binary and unary hooks, which a subclass such as
 * SqlGenerator overrides to build SQL instead of values. The static operate, valuesEqual, compare
 * and toBoolean hold the value rules and are also called directly by the SQL functions.
 */
package com.oblatro.meridian.jexl.eval;

import com.oblatro.meridian.jexl.MoneyValue;
import com.oblatro.meridian.jexl.NodeFinder;
import com.oblatro.meridian.jexl.ast.AdditiveExpression;
import com.oblatro.meridian.jexl.ast.ArgumentList;
import com.oblatro.meridian.jexl.ast.BooleanLiteral;
import com.oblatro.meridian.jexl.ast.ConditionalAndExpression;
import com.oblatro.meridian.jexl.ast.EqualityExpression;
import com.oblatro.meridian.jexl.ast.Expression;
import com.oblatro.meridian.jexl.ast.FunctionCall;
import com.oblatro.meridian.jexl.ast.Literal;
import com.oblatro.meridian.jexl.ast.MultiplicativeExpression;
import com.oblatro.meridian.jexl.ast.Name;
import com.oblatro.meridian.jexl.ast.Node;
import com.oblatro.meridian.jexl.ast.NodeChoice;
import com.oblatro.meridian.jexl.ast.NodeSequence;
import com.oblatro.meridian.jexl.ast.NodeToken;
import com.oblatro.meridian.jexl.ast.NullLiteral;
import com.oblatro.meridian.jexl.ast.PrimaryExpression;
import com.oblatro.meridian.jexl.ast.RelationalExpression;
import com.oblatro.meridian.jexl.ast.TopLevelExpression;
import com.oblatro.meridian.jexl.ast.UnaryExpression;
import com.oblatro.meridian.jexl.visitor.ObjectDepthFirst;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Interprets an expression tree against an {@link EvalContext} passed as the visit argument and
 * returns its value: Boolean for conditions, Long or Double for numbers, String, null, or whatever
 * a variable or function gives (Date, {@link DateSpan}, {@link MoneyValue} ...). "||" and "&&"
 * stop at the first operand that decides the result.
 */
public class Evaluator extends ObjectDepthFirst {
    public static final String _revision = "$Id: Evaluator.java,v 1.1.6.1 2010-03-10 06:09:28 devuser Exp $";

    public Object visit(TopLevelExpression n, Object argu) {
        return n.expression.accept(this, argu);
    }

    public Object visit(Expression n, Object argu) {
        Object result = n.conditionalAndExpression.accept(this, argu);
        for (Enumeration e = n.nodeListOptional.elements(); e.hasMoreElements();) {
            // The result so far is tested before the next operand is visited, so true || x returns
            // TRUE without looking up x; a non-Boolean operand throws here.
            if (toBoolean(result, "||")) {
                return Boolean.TRUE;
            }
            result = ((NodeSequence) e.nextElement()).elementAt(1).accept(this, argu);
        }
        // Only when at least one "||" was written is the last operand forced to a Boolean; a lone
        // operand such as 5 passes up unchanged as Long 5.
        return n.nodeListOptional.present() ? Boolean.valueOf(toBoolean(result, "||")) : result;
    }

    public Object visit(ConditionalAndExpression n, Object argu) {
        Object result = n.equalityExpression.accept(this, argu);
        for (Enumeration e = n.nodeListOptional.elements(); e.hasMoreElements();) {
            // The same early stop as "||" applies: false && (1/0) returns FALSE, and the division
            // is never evaluated.
            if (!toBoolean(result, "&&")) {
                return Boolean.FALSE;
            }
            result = ((NodeSequence) e.nextElement()).elementAt(1).accept(this, argu);
        }
        return n.nodeListOptional.present() ? Boolean.valueOf(toBoolean(result, "&&")) : result;
    }

    public Object visit(EqualityExpression n, Object argu) {
        // The equality, relational, additive and multiplicative levels all share applyOperators
        // and differ only in which child they start from.
        return applyOperators(n.relationalExpression.accept(this, argu), n.nodeListOptional.elements(), argu);
    }

    public Object visit(RelationalExpression n, Object argu) {
        return applyOperators(n.additiveExpression.accept(this, argu), n.nodeListOptional.elements(), argu);
    }

    public Object visit(AdditiveExpression n, Object argu) {
        return applyOperators(n.multiplicativeExpression.accept(this, argu), n.nodeListOptional.elements(), argu);
    }

    public Object visit(MultiplicativeExpression n, Object argu) {
        return applyOperators(n.unaryExpression.accept(this, argu), n.nodeListOptional.elements(), argu);
    }

    /**
     * Left-associative: each (operator, operand) sequence of the list is applied to the result so
     * far, e.g. 10 - 4 - 3 is (10 - 4) - 3.
     */
    private Object applyOperators(Object left, Enumeration operations, Object argu) {
        while (operations.hasMoreElements()) {
            NodeSequence seq = (NodeSequence) operations.nextElement();
            // The first element of each sequence is a choice among operator tokens; its token
            // image, such as "-" or "<=", selects the operation in operate.
            String op = ((NodeToken) ((NodeChoice) seq.elementAt(0)).choice).tokenImage;
            Object right = seq.elementAt(1).accept(this, argu);
            // The operator goes through the overridable binary hook rather than straight to
            // operate, so SqlGenerator can return SQL when either side is a column.
            left = binary(left, op, right, argu);
        }
        return left;
    }

    /**
     * Applies one binary operator to two values.
     */
    protected Object binary(Object left, String op, Object right, Object argu) {
        // The argument is not used here; it is passed so that an override can reach the context.
        return operate(left, op, right);
    }

    public Object visit(UnaryExpression n, Object argu) {
        // Alternative 0 is the (operator, operand) sequence; any other alternative is a plain
        // operand and is evaluated as it is.
        if (n.nodeChoice.which != 0) {
            return n.nodeChoice.choice.accept(this, argu);
        }
        NodeSequence seq = (NodeSequence) n.nodeChoice.choice;
        String op = ((NodeToken) ((NodeChoice) seq.elementAt(0)).choice).tokenImage;
        return unary(op, seq.elementAt(1).accept(this, argu), argu);
    }

    protected Object unary(String op, Object value, Object argu) {
        if (op.equals("!")) {
            return Boolean.valueOf(!toBoolean(value, op));
        }
        // A Long stays a Long, so -5 gives Long -5, while any other Number, such as a Double or
        // BigDecimal, becomes a Double; "-" on a non-number throws below.
        if (value instanceof Long) {
            return new Long(-((Long) value).longValue());
        }
        if (value instanceof Number) {
            return new Double(-((Number) value).doubleValue());
        }
        throw new EvalException("Operator '" + op + "' needs a number; found " + typeName(value));
    }

    public Object visit(PrimaryExpression n, Object argu) {
        // Alternative 3 is the parenthesised form; element 1 is the inner Expression between the
        // two parenthesis tokens.
        if (n.nodeChoice.which == 3) {
            // "(" Expression ")"
            return ((NodeSequence) n.nodeChoice.choice).elementAt(1).accept(this, argu);
        }
        return n.nodeChoice.choice.accept(this, argu);
    }

    /**
     * A name is a context variable; each further ".component" reads that entry of the map the name
     * so far stands for.
     */
    public Object visit(Name n, Object argu) {
        EvalContext context = (EvalContext) argu;
        String name = n.nodeToken.tokenImage;
        // A variable that is present with a null value is accepted and yields null; only an absent
        // name, or a null context, throws.
        if (context == null || !context.hasVariable(name)) {
            throw new EvalException("Unknown variable '" + name + "'");
        }
        Object value = context.getVariable(name);
        for (Enumeration e = n.nodeListOptional.elements(); e.hasMoreElements();) {
            String component = ((NodeToken) ((NodeSequence) e.nextElement()).elementAt(1)).tokenImage;
            // For a.b.c where a maps b to "x", reading c finds a String and throws "Variable 'a.b'
            // has no component 'c'", naming the path read so far.
            if (!(value instanceof Map)) {
                throw new EvalException("Variable '" + name + "' has no component '" + component + "'");
            }
            name = name + "." + component;
            // A key missing from the map gives null rather than an error.
            value = ((Map) value).get(component);
        }
        return value;
    }

    /**
     * Arguments are evaluated first, in order, and passed to the context's function of that name.
     */
    public Object visit(FunctionCall n, Object argu) {
        EvalContext context = (EvalContext) argu;
        String functionName = n.nodeToken.tokenImage;
        // A null context is reported in the same way as a function that is not defined.
        EvalFunction function = (context == null) ? null : context.getFunction(functionName);
        if (function == null) {
            throw new EvalException("Unknown function '" + functionName + "'");
        }
        List arguments = new ArrayList();
        for (Iterator i = NodeFinder.listArguments((ArgumentList) n.arguments.nodeOptional.node).iterator(); i.hasNext();) {
            // Each argument is visited with this visitor, so under SqlGenerator a function
            // receives columns or SQL text instead of values.
            arguments.add(((Node) i.next()).accept(this, argu));
        }
        return function.evaluate(functionName, context, arguments);
    }

    /**
     * Integers give Long, decimals Double, and strings their text between the quotes with any
     * escape sequences left as written.
     */
    public Object visit(Literal n, Object argu) {
        switch (n.nodeChoice.which) {
        case 0:
            // An integer literal outside the long range makes Long.valueOf throw
            // NumberFormatException.
            return Long.valueOf(((NodeToken) n.nodeChoice.choice).tokenImage);
        case 1:
            return Double.valueOf(((NodeToken) n.nodeChoice.choice).tokenImage);
        case 2:
            String image = ((NodeToken) n.nodeChoice.choice).tokenImage;
            // Only the first and last characters are dropped, so the token "abc" in double quotes
            // gives abc.
            return image.substring(1, image.length() - 1);
        default:
            // The remaining alternatives, boolean and null literals, are visited as nodes of their
            // own.
            return n.nodeChoice.choice.accept(this, argu);
        }
    }

    public Object visit(BooleanLiteral n, Object argu) {
        // Alternative 0 is the true token; every other alternative gives FALSE.
        return Boolean.valueOf(n.nodeChoice.which == 0);
    }

    public Object visit(NullLiteral n, Object argu) {
        return null;
    }

    // -- operations on values -------------------------------------------

    /**
     * Applies a binary operator to two plain values.
     */
    public static Object operate(Object left, String op, Object right) {
        // Comparisons are tested first, so they apply to every type that valuesEqual or compare
        // accepts, not only to numbers.
        if (op.equals("==")) {
            return Boolean.valueOf(valuesEqual(left, right));
        }
        if (op.equals("!=")) {
            return Boolean.valueOf(!valuesEqual(left, right));
        }
        if (op.equals("<")) {
            return Boolean.valueOf(compare(left, right) < 0);
        }
        if (op.equals(">")) {
            return Boolean.valueOf(compare(left, right) > 0);
        }
        if (op.equals("<=")) {
            return Boolean.valueOf(compare(left, right) <= 0);
        }
        if (op.equals(">=")) {
            return Boolean.valueOf(compare(left, right) >= 0);
        }
        // Either side being a String turns "+" into concatenation: "a" + 1 gives "a1", and null +
        // "x" gives "nullx".
        if (op.equals("+") && (left instanceof String || right instanceof String)) {
            return String.valueOf(left) + String.valueOf(right);
        }
        if (!(left instanceof Number) || !(right instanceof Number)) {
            throw new EvalException("Operator '" + op + "' needs numbers; found " + typeName(left) + " and " + typeName(right));
        }
        Number l = (Number) left;
        Number r = (Number) right;
        // Integer arithmetic is used only when both sides are Long; any other mix uses double, so
        // 7 / 2 gives Long 3 while 7 / 2.0 gives Double 3.5.
        if (l instanceof Long && r instanceof Long) {
            long a = l.longValue();
            long b = r.longValue();
            if (op.equals("+")) return new Long(a + b);
            if (op.equals("-")) return new Long(a - b);
            if (op.equals("*")) return new Long(a * b);
            // This check comes after "+", "-" and "*", so only "/" and "%" with a Long zero
            // divisor throw; in the double branch they follow IEEE rules and give Infinity or NaN.
            if (b == 0) throw new EvalException("Division by zero");
            if (op.equals("/")) return new Long(a / b);
            if (op.equals("%")) return new Long(a % b);
        } else {
            double a = l.doubleValue();
            double b = r.doubleValue();
            if (op.equals("+")) return new Double(a + b);
            if (op.equals("-")) return new Double(a - b);
            if (op.equals("*")) return new Double(a * b);
            if (op.equals("/")) return new Double(a / b);
            if (op.equals("%")) return new Double(a % b);
        }
        // This is reached when op matches none of the arithmetic operators in the branch that was
        // taken.
        throw new EvalException("Unknown operator '" + op + "'");
    }

    /**
     * Numbers are equal by value (1 == 1.0), a date equals a {@link DateSpan} it lies in; anything
     * else by equals, with null equal only to null.
     */
    public static boolean valuesEqual(Object left, Object right) {
        if (left == null || right == null) {
            return left == right;
        }
        // Mixed number types go through compare so that Long 1 equals Double 1.0, where
        // Long.equals(Double) would return false.
        if (left instanceof Number && right instanceof Number
            || left instanceof DateSpan || right instanceof DateSpan) {
            return compare(left, right) == 0;
        }
        return left.equals(right);
    }

    /**
     * Orders two values: numbers by value, a date against a {@link DateSpan} by where it lies, two
     * spans by their starts, and other values of one comparable kind (String, Date, MoneyValue) by
     * compareTo.
     */
    public static int compare(Object left, Object right) {
        if (left == null || right == null) {
            throw new EvalException("Cannot compare null values");
        }
        if (left instanceof Number && right instanceof Number) {
            // Two Longs are compared exactly; any other pair of numbers is compared by double
            // value.
            if (left instanceof Long && right instanceof Long) {
                return ((Long) left).compareTo((Long) right);
            }
            return Double.compare(((Number) left).doubleValue(), ((Number) right).doubleValue());
        }
        if (left instanceof DateSpan && right instanceof DateSpan) {
            return ((DateSpan) left).getStartAsDate().compareTo(((DateSpan) right).getStartAsDate());
        }
        if (left instanceof Date && right instanceof DateSpan) {
            // A date against a span uses the span's compareDate as it is, so with the span on the
            // left the sign is negated to keep the result in left-versus-right order.
            return ((DateSpan) right).compareDate((Date) left);
        }
        if (left instanceof DateSpan && right instanceof Date) {
            return -((DateSpan) left).compareDate((Date) right);
        }
        // The right value must be an instance of the left value's class: a Date against a
        // Timestamp is compared, the reverse order throws, and so does a String against a Long.
        if (left instanceof Comparable && left.getClass().isInstance(right)) {
            return ((Comparable) left).compareTo(right);
        }
        throw new EvalException("Cannot compare " + typeName(left) + " with " + typeName(right));
    }

    protected static boolean toBoolean(Object value, String op) {
        // A null or non-Boolean value throws, and the message names the operator that needed the
        // boolean.
        if (!(value instanceof Boolean)) {
            throw new EvalException("Operator '" + op + "' needs a boolean; found " + typeName(value));
        }
        return ((Boolean) value).booleanValue();
    }

    protected static String typeName(Object value) {
        // Used only to build the error messages of this class and of its subclasses.
        return (value == null) ? "null" : value.getClass().getName();
    }
}
