package com.oblatro.meridian.jexl.sql;

import java.sql.Types;

/**
 * A database column that an expression name stands for when the expression is turned into SQL.
 * The type is a java.sql.Types code, or one of the application's own codes: 5000 money (compared
 * together with its currency column), 5001 date, 5002 date/time and 5003 fixed date (a calendar
 * date with no timezone).
 */
public class SqlColumn {
  public static final String _revision =
    "$Id: SqlColumn.java,v 1.1.6.1 2010-03-10 06:09:27 devuser1 Exp $";

  public static final int TYPE_MONEY = 5000;
  public static final int TYPE_DATE = 5001;
  public static final int TYPE_DATETIME = 5002;
  public static final int TYPE_FIXEDDATE = 5003;

  private String name;
  private String tableName;
  private int type;
  private String currencyCodeName;

  /**
   * An unqualified text column.
   */
  public SqlColumn(String name)
  {
    this(name, null, Types.VARCHAR);
  }

  public SqlColumn(String name, String tableName, int type)
  {
    this.name = name;
    this.tableName = tableName;
    this.type = type;
  }

  public String getName()
  {
    return name;
  }

  public String getTableName()
  {
    return tableName;
  }

  public int getType()
  {
    return type;
  }

  public String getCurrencyCodeName()
  {
    return currencyCodeName;
  }

  /**
   * Names the column of the same table that holds the currency code of a money column.
   */
  public void setCurrencyCodeName(String currencyCodeName)
  {
    this.currencyCodeName = currencyCodeName;
  }

  /** The column as written in SQL: table.name, or the bare name without a table. */
  public String getQualifiedName()
  {
    return qualify(name);
  }

  public String getQualifiedCurrencyCodeName()
  {
    return qualify(currencyCodeName);
  }

  private String qualify(String column)
  {
    return (tableName == null) ? column : tableName + "." + column;
  }

  public boolean isNumeric()
  {
    return type == Types.NUMERIC || type == Types.DOUBLE || type == Types.INTEGER
        || type == Types.BIGINT || type == Types.DECIMAL;
  }

  public String toString()
  {
    return getQualifiedName();
  }
}
