package com.oblatro.meridian.jexl.sql;

import com.oblatro.meridian.jexl.MoneyValue;
import com.oblatro.meridian.jexl.ast.ConditionalAndExpression;
import com.oblatro.meridian.jexl.ast.Expression;
import com.oblatro.meridian.jexl.ast.NodeSequence;
import com.oblatro.meridian.jexl.ast.TopLevelExpression;
import com.oblatro.meridian.jexl.eval.DateSpan;
import com.oblatro.meridian.jexl.eval.EvalContext;
import com.oblatro.meridian.jexl.eval.EvalException;
import com.oblatro.meridian.jexl.eval.Evaluator;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Translates an expression into a SQL condition. Names that the context maps to a
 * {@link SqlColumn} become columns; parts without a column are worked out as the
 * {@link Evaluator} would, and their values are written into the SQL as literals (strings quoted,
 * dates in the form of the context's ".databaseType": DB2, Oracle or SqlServer). Values that
 * cannot be written as literals are left as "?" placeholders and collected, in order, in the
 * context variable ".parameters".
 */
public class SqlGenerator extends Evaluator {
  public static final String _revision =
    "$Id: SqlGenerator.java,v 1.1.6.1 2010-03-10 06:09:27 devuser1 Exp $";

  /**
   * Returns the SQL text of the whole expression.
   */
  public Object visit(TopLevelExpression n, Object argu) {
    EvalContext context = (EvalContext) argu;
    if (context.getVariable(".parameters") == null) {
      context.setVariable(".parameters", new ArrayList());
    }
    return condition(n.expression.accept(this, argu));
  }

  public Object visit(Expression n, Object argu) {
    if (!n.nodeListOptional.present()) {
      return n.conditionalAndExpression.accept(this, argu);
    }
    List operands = new ArrayList();
    operands.add(n.conditionalAndExpression.accept(this, argu));
    for (Enumeration e = n.nodeListOptional.elements(); e.hasMoreElements();) {
      operands.add(((NodeSequence) e.nextElement()).elementAt(1).accept(this, argu));
    }
    return combine(operands, "OR");
  }

  public Object visit(ConditionalAndExpression n, Object argu) {
    if (!n.nodeListOptional.present()) {
      return n.equalityExpression.accept(this, argu);
    }
    List operands = new ArrayList();
    operands.add(n.equalityExpression.accept(this, argu));
    for (Enumeration e = n.nodeListOptional.elements(); e.hasMoreElements();) {
      operands.add(((NodeSequence) e.nextElement()).elementAt(1).accept(this, argu));
    }
    return combine(operands, "AND");
  }

  /**
   * Joins conditions with AND or OR. Without any column among them the result is the plain
   * boolean value.
   */
  static Object combine(List operands, String sqlOperator) {
    boolean and = sqlOperator.equals("AND");
    if (!anySql(operands)) {
      for (Iterator i = operands.iterator(); i.hasNext();) {
        if (toBoolean(i.next(), and ? "&&" : "||") != and) {
          return Boolean.valueOf(!and);
        }
      }
      return Boolean.valueOf(and);
    }
    StringBuffer sql = new StringBuffer("(");
    for (Iterator i = operands.iterator(); i.hasNext();) {
      sql.append(condition(i.next()));
      if (i.hasNext()) {
        sql.append(" ").append(sqlOperator).append(" ");
      }
    }
    return new SqlText(sql.append(")").toString());
  }

  protected Object binary(Object left, String op, Object right, Object argu) {
    if (!isSql(left) && !isSql(right)) {
      return operate(left, op, right);
    }
    if (op.equals("==") || op.equals("!=") || op.equals("<") || op.equals(">") || op.equals("<=")
        || op.equals(">=")) {
      return comparison(left, op, right, (EvalContext) argu);
    }
    return new SqlText("(" + operand(left, (EvalContext) argu) + " " + op + " "
        + operand(right, (EvalContext) argu) + ")");
  }

  protected Object unary(String op, Object value, Object argu) {
    if (!isSql(value)) {
      return super.unary(op, value, argu);
    }
    if (op.equals("!")) {
      return new SqlText("NOT (" + condition(value) + ")");
    }
    return new SqlText("-" + operand(value, (EvalContext) argu));
  }

  // -- SQL building, shared with SqlFunction ----------------------------

  static boolean isSql(Object value) {
    return value instanceof SqlColumn || value instanceof SqlText;
  }

  static boolean anySql(List values) {
    for (Iterator i = values.iterator(); i.hasNext();) {
      if (isSql(i.next())) {
        return true;
      }
    }
    return false;
  }

  /**
   * A value in the place of a condition: SQL text as it is, a constant boolean as an always true
   * or always false condition.
   */
  static String condition(Object value) {
    if (value instanceof SqlText) {
      return value.toString();
    }
    if (value instanceof Boolean) {
      return ((Boolean) value).booleanValue() ? "1=1" : "1=0";
    }
    throw new EvalException("Expected a condition; found " + typeName(value));
  }

  /**
   * A value in the place of an operand: a column's qualified name, SQL text, or a literal.
   */
  static String operand(Object value, EvalContext context) {
    if (value instanceof SqlColumn) {
      return ((SqlColumn) value).getQualifiedName();
    }
    if (value instanceof SqlText) {
      return value.toString();
    }
    if (value == null) {
      return "NULL";
    }
    if (value instanceof String) {
      return "'" + ((String) value).replaceAll("'", "''") + "'";
    }
    if (value instanceof Number) {
      return value.toString();
    }
    if (value instanceof Boolean) {
      return ((Boolean) value).booleanValue() ? "1" : "0";
    }
    if (value instanceof MoneyValue) {
      return Long.toString(((MoneyValue) value).getAmount());
    }
    if (value instanceof DateSpan) {
      return timestamp(((DateSpan) value).getStartAsDate(), context);
    }
    if (value instanceof Date) {
      return timestamp((Date) value, context);
    }
    return parameter(value, context);
  }

  /**
   * One comparison; a column on the right is moved to the left with the operator turned round.
   * A money value is compared together with the column's currency, and a {@link DateSpan} by its
   * bounds: equal means inside the span, before means before its start, after means at or after
   * its end.
   */
  static SqlText comparison(Object left, String op, Object right, EvalContext context) {
    if (!(left instanceof SqlColumn) && right instanceof SqlColumn) {
      Object swap = left;
      left = right;
      right = swap;
      op = op.equals("<") ? ">" : op.equals(">") ? "<" : op.equals("<=") ? ">=" : op.equals(">=") ? "<=" : op;
    }
    String lhs = operand(left, context);
    String sqlOp = op.equals("==") ? "=" : op.equals("!=") ? "<>" : op;

    if (right == null) {
      if (op.equals("==")) return new SqlText(lhs + " IS NULL");
      if (op.equals("!=")) return new SqlText(lhs + " IS NOT NULL");
      throw new EvalException("Operator '" + op + "' cannot compare with null");
    }

    if (left instanceof SqlColumn) {
      SqlColumn column = (SqlColumn) left;
      if (right instanceof MoneyValue && column.getCurrencyCodeName() != null) {
        MoneyValue money = (MoneyValue) right;
        String currency = column.getQualifiedCurrencyCodeName() + " = '" + money.getCurrency().getCurrencyCode() + "'";
        if (op.equals("!=")) {
          return new SqlText("NOT (" + lhs + " = " + money.getAmount() + " AND " + currency + ")");
        }
        return new SqlText("(" + lhs + " " + sqlOp + " " + money.getAmount() + " AND " + currency + ")");
      }
      if (right instanceof DateSpan) {
        DateSpan span = (DateSpan) right;
        if (column.getType() == SqlColumn.TYPE_FIXEDDATE) {
          return new SqlText(lhs + " " + sqlOp + " " + date(span.getFixed().substring(0, 10), context));
        }
        String start = timestamp(span.getStartAsDate(), context);
        if (op.equals("<")) return new SqlText(lhs + " < " + start);
        if (op.equals(">=")) return new SqlText(lhs + " >= " + start);
        String end = timestamp(span.getEndAsDate(), context);
        if (op.equals(">")) return new SqlText(lhs + " >= " + end);
        if (op.equals("<=")) return new SqlText(lhs + " < " + end);
        if (op.equals("==")) return new SqlText("(" + lhs + " >= " + start + " AND " + lhs + " < " + end + ")");
        return new SqlText("(" + lhs + " < " + start + " OR " + lhs + " >= " + end + ")");
      }
    }
    return new SqlText(lhs + " " + sqlOp + " " + operand(right, context));
  }

  /**
   * A moment as a timestamp literal of the database (in this server's timezone), or a placeholder
   * when the database type is not known.
   */
  static String timestamp(Date date, EvalContext context) {
    String vendor = (String) context.getVariable(".databaseType");
    String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    if ("DB2".equalsIgnoreCase(vendor)) {
      return "TIMESTAMP('" + text + "')";
    } else if ("Oracle".equalsIgnoreCase(vendor)) {
      return "TO_TIMESTAMP('" + text + "', 'YYYY-MM-DD HH24:MI:SS')";
    } else if ("SqlServer".equalsIgnoreCase(vendor)) {
      return "CONVERT(DATETIME, '" + text + "', 120)";
    }
    return parameter(new Timestamp(date.getTime()), context);
  }

  /**
   * A calendar date (yyyy-MM-dd) as a date literal of the database, or a placeholder.
   */
  static String date(String isoDate, EvalContext context) {
    String vendor = (String) context.getVariable(".databaseType");
    if ("DB2".equalsIgnoreCase(vendor)) {
      return "DATE(TIMESTAMP('" + isoDate + " 00:00:00'))";
    } else if ("Oracle".equalsIgnoreCase(vendor)) {
      return "TO_DATE('" + isoDate + "', 'YYYY-MM-DD')";
    } else if ("SqlServer".equalsIgnoreCase(vendor)) {
      return "CONVERT(DATE, '" + isoDate + "', 120)";
    }
    return parameter(java.sql.Date.valueOf(isoDate), context);
  }

  static String parameter(Object value, EvalContext context) {
    List parameters = (List) context.getVariable(".parameters");
    if (parameters == null) {
      parameters = new ArrayList();
      context.setVariable(".parameters", parameters);
    }
    parameters.add(value);
    return "?";
  }
}
