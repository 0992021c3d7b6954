package com.oblatro.meridian.jexl.sql;

import com.oblatro.meridian.jexl.eval.EvalContext;
import com.oblatro.meridian.jexl.eval.EvalException;
import com.oblatro.meridian.jexl.eval.EvalFunction;
import com.oblatro.meridian.jexl.eval.Evaluator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Functions of the criteria language that work both ways: given a column (or SQL text) among
 * their arguments they give the SQL condition, given plain values they give the value itself, so
 * one function table serves the {@link SqlGenerator} and the {@link Evaluator}.
 */
public abstract class SqlFunction implements EvalFunction {
  public static final String _revision =
    "$Id: SqlFunction.java,v 1.1.6.1 2010-03-10 06:09:27 devuser1 Exp $";

  static void checkArguments(String functionName, List arguments, int count) {
    if (arguments.size() != count) {
      throw new EvalException(functionName + "() must contain " + count + " parameter(s)");
    }
  }

  /**
   * all, anyTrue, anyFalse and none: the arguments, each negated if negateArguments, joined with
   * the operator (AND or OR), and the whole negated if negateResult.
   */
  public static class AggregateFunction extends SqlFunction {
    private String name;
    private String operator;
    private boolean negateResult;
    private boolean negateArguments;

    public AggregateFunction(String name, String operator, boolean negateResult, boolean negateArguments) {
      this.name = name;
      this.operator = operator;
      this.negateResult = negateResult;
      this.negateArguments = negateArguments;
    }

    public Object evaluate(String functionName, EvalContext context, List arguments) throws EvalException {
      List operands = new ArrayList();
      for (Iterator i = arguments.iterator(); i.hasNext();) {
        Object argument = i.next();
        if (negateArguments) {
          if (SqlGenerator.isSql(argument)) {
            argument = new SqlText("NOT (" + SqlGenerator.condition(argument) + ")");
          } else if (argument instanceof Boolean) {
            argument = Boolean.valueOf(!((Boolean) argument).booleanValue());
          } else {
            throw new EvalException(name + "() parameters must be conditions");
          }
        }
        operands.add(argument);
      }
      Object result = SqlGenerator.combine(operands, operator);
      if (!negateResult) {
        return result;
      }
      return (result instanceof Boolean) ? (Object) Boolean.valueOf(!((Boolean) result).booleanValue())
          : new SqlText("NOT " + result);
    }
  }

  public static class LikeFunction extends SqlFunction {
    public Object evaluate(String functionName, EvalContext context, List arguments) throws EvalException {
      checkArguments(functionName, arguments, 2);
      if (!SqlGenerator.anySql(arguments)) {
        return new EvalFunction.LikeFunction().evaluate(functionName, context, arguments);
      }
      return new SqlText(SqlGenerator.operand(arguments.get(0), context) + " LIKE "
          + SqlGenerator.operand(arguments.get(1), context));
    }
  }

  public static class StartsWithFunction extends SqlFunction {
    public Object evaluate(String functionName, EvalContext context, List arguments) throws EvalException {
      checkArguments(functionName, arguments, 2);
      if (!SqlGenerator.anySql(arguments)) {
        return new EvalFunction.StartsWithFunction().evaluate(functionName, context, arguments);
      }
      return new SqlText(SqlGenerator.operand(arguments.get(0), context) + " LIKE "
          + SqlGenerator.operand(arguments.get(1) + "%", context));
    }
  }

  public static class EndsWithFunction extends SqlFunction {
    public Object evaluate(String functionName, EvalContext context, List arguments) throws EvalException {
      checkArguments(functionName, arguments, 2);
      if (!SqlGenerator.anySql(arguments)) {
        return new EvalFunction.EndsWithFunction().evaluate(functionName, context, arguments);
      }
      return new SqlText(SqlGenerator.operand(arguments.get(0), context) + " LIKE "
          + SqlGenerator.operand("%" + arguments.get(1), context));
    }
  }

  /**
   * Marks a condition (or value) the user is asked for when the query runs: with
   * promptableValues in the context the next of them is taken, otherwise the argument stands.
   */
  public static class PromptFunction extends SqlFunction {
    public Object evaluate(String functionName, EvalContext context, List arguments) throws EvalException {
      return new EvalFunction.PromptFunction().evaluate(functionName, context, arguments);
    }
  }

  /**
   * between(field, low, high): low &lt;= field &lt;= high, both bounds included.
   */
  public static class BetweenFunction extends SqlFunction {
    public Object evaluate(String functionName, EvalContext context, List arguments) throws EvalException {
      checkArguments(functionName, arguments, 3);
      Object value = arguments.get(0);
      if (!SqlGenerator.anySql(arguments)) {
        return Boolean.valueOf(Evaluator.compare(value, arguments.get(1)) >= 0
            && Evaluator.compare(value, arguments.get(2)) <= 0);
      }
      return new SqlText("(" + SqlGenerator.comparison(value, ">=", arguments.get(1), context) + " AND "
          + SqlGenerator.comparison(value, "<=", arguments.get(2), context) + ")");
    }
  }

  public static class IsNullFunction extends SqlFunction {
    public Object evaluate(String functionName, EvalContext context, List arguments) throws EvalException {
      checkArguments(functionName, arguments, 1);
      if (!SqlGenerator.anySql(arguments)) {
        return Boolean.valueOf(arguments.get(0) == null);
      }
      return new SqlText(SqlGenerator.operand(arguments.get(0), context) + " IS NULL");
    }
  }

  /**
   * isIn(field, "a,b,c"): the field is one of the comma separated values. Values of a numeric
   * column are written as numbers, others as strings.
   */
  public static class IsInFunction extends SqlFunction {
    public Object evaluate(String functionName, EvalContext context, List arguments) throws EvalException {
      checkArguments(functionName, arguments, 2);
      if (arguments.get(1) == null) {
        throw new EvalException(functionName + "() second parameter cannot be null");
      }
      String[] values = arguments.get(1).toString().split(",");
      for (int i = 0; i < values.length; i++) {
        values[i] = values[i].trim();
      }
      Object field = arguments.get(0);
      if (!SqlGenerator.anySql(arguments)) {
        return Boolean.valueOf(field != null && Arrays.asList(values).contains(field.toString()));
      }
      boolean numeric = field instanceof SqlColumn && ((SqlColumn) field).isNumeric();
      StringBuffer sql = new StringBuffer(SqlGenerator.operand(field, context)).append(" IN (");
      for (int i = 0; i < values.length; i++) {
        sql.append(i > 0 ? ", " : "");
        sql.append(numeric ? SqlGenerator.operand(new java.math.BigDecimal(values[i]), context)
            : SqlGenerator.operand(values[i], context));
      }
      return new SqlText(sql.append(")").toString());
    }
  }

  /**
   * ever(field, value): the field has had the value at some time. The SQL is the plain equality;
   * the query runs it against the view that holds a row for each value a record has had.
   */
  public static class EverFunction extends SqlFunction {
    public Object evaluate(String functionName, EvalContext context, List arguments) throws EvalException {
      checkArguments(functionName, arguments, 2);
      if (!SqlGenerator.anySql(arguments)) {
        return Boolean.valueOf(Evaluator.valuesEqual(arguments.get(0), arguments.get(1)));
      }
      return SqlGenerator.comparison(arguments.get(0), "==", arguments.get(1), context);
    }
  }
}
