/*
 * Package-private holder for one SQL string set by the constructor; getSqlText and toString both
 * return it unchanged.
 */
package com.oblatro.meridian.jexl.sql;

class SqlText {
  public static final String _revision =
    "$Id: SqlText.java,v 1.1.6.1 2010-03-10 06:09:27 devuser1 Exp $";

  private String sql;
  
  public SqlText(String sql)
  {
    this.sql = sql;
  }
  
  public String getSqlText()
  {
    return sql;
  }

  public String toString()
  {
    return sql;
  }
}
