package com.oblatro.meridian.runtime.receptacle.database;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

public class OracleSQLPreparedStatementFiller extends PreparedStatementFiller
{
  public static final String _revision =
      "$Id: OracleSQLPreparedStatementFiller.java,v 1.4 2005-06-03 15:40:50 devuser2 Exp $"; //$NON-NLS-1$

  /**
   * Fill a column according to the type of the field.
   * 
   * @param ps
   *            The PreparedStatement we are filling in.
   * @param preparedStatementIndex
   *            Index of the byType item in the prepared statement.
   * @param field
   *            The field we are putting into the prepared statement.
   */
  protected void fillWithAppropriateType(PreparedStatement ps, int preparedStatementIndex, Field field)
      throws SQLException, DataTypeException
  {
    switch (field.getFieldAttributes().type)
    {
      case 0:
        String fieldName = field.getFieldName();
        fieldName.toUpperCase();
        fillString(ps, preparedStatementIndex, field);
        break;
      case 1:
        fillDouble(ps, preparedStatementIndex, field);
        break;
      case 2:
        new Timestamp(field.getDate().getTime());
        fillDate(ps, preparedStatementIndex, field);
        break;
      default:
        break;
    }
  }
}
