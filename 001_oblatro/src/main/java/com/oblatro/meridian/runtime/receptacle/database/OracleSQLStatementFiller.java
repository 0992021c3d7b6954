package com.oblatro.meridian.runtime.receptacle.database;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.sql.ColumnInfo;

import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Map;

import oracle.sql.CLOB;

import org.apache.log4j.Logger;

/**
 * Fill the SQL sqlStatement with type specific message information. This class is used to fill data into SQL
 * statements that handle columns containing large objects (columns of type CLOB). This
 * implementation of the {@link StatementFiller} class uses the Oracle {@link oracle.sql.CLOB} class.
 */
public class OracleSQLStatementFiller extends StatementFiller
{

  private static Logger logger = Logger.getLogger(OracleSQLStatementFiller.class.getName());
  /**
   * This constant defines the revision label for the file.
   */
  public static final String _revision = "$Id: OracleSQLStatementFiller.java,v 1.4 2011-11-28 15:40:50 devuser3 Exp $"; //$NON-NLS-1$

  /**
   * Fill a column of abstract type 'field' determining its actual type and setting it in the prepares statement
   * appropriatly.
   * 
   * @param ps
   *            The PreparedStatement we are filling in.
   * @param preparedStatementIndex
   *            Index of the byType item in the prepared statement.
   * @param field
   *            The field we are putting into the prepared statement.
   * @return Prepared statement filled with appropriate type.
   * @throws SQLException
   *             If anything goes wrong.
   * @throws DataTypeException
   */
  protected PreparedStatement fillWithAppropriateType(PreparedStatement ps, int preparedStatementIndex, Field field)
      throws SQLException, DataTypeException
  {
    // Type 0 is filled as a string, 1 as a double, 2 as a date; other types leave the placeholder
    // unbound.
    switch (field.getFieldAttributes().type)
    {
      case 0:
        String fieldName = field.getFieldName();
        fieldName.toUpperCase();
        ps = fillString(ps, preparedStatementIndex, field);
        break;
      case 1:
        ps = fillDouble(ps, preparedStatementIndex, field);
        break;
      case 2:
        new Timestamp(field.getDate().getTime());
        ps = fillDate(ps, preparedStatementIndex, field);
        break;
      default:
        break;
    }
    return ps;
  }

  /**
   * Binds message fields to placeholders in the order of columnNamesInMessage. Columns that get no
   * placeholder value (no Meridian field, or a skipped CLOB) do not advance the index, so later
   * fields keep their own positions.
   */
  protected PreparedStatement fillPreparedStatement(PreparedStatement ps, Message message, Map resultMap)
      throws SQLException, DatabaseReceptacleException, MessageException
  {

    boolean skipFillingBecauseOfEmptyClob = false;

    Map columns = tableInfo.getColumnsInMessage();

    Iterator colNames = tableInfo.getColumnNamesInMessageList().iterator();

    int preparedStatementIndex = 0;
    // JDBC parameter indexes start at 1.
    preparedStatementIndex++;

    for (; colNames.hasNext();)
    {
      String fieldName = null;

      final String tmp = (String) colNames.next();
      ColumnInfo column = (ColumnInfo) columns.get(tmp);
      fieldName = column.getMeridianFieldName();
      logger.info("fillPreparedStatement: Field is : " + fieldName + "\n Column: " + column.getOriginalColumnName()
          + "\n preparedStatementIndex:" + preparedStatementIndex);
      if (fieldName == null)
      {
        // A column with no Meridian field is not bound, so the increment at the end of the loop is
        // cancelled.
        preparedStatementIndex--;
      }
      else
      {
        Field field = message.getField(column.getMeridianFieldName());
        if (field.isNull())
        {
          // A null field for a NOT NULL column is rejected before touching the database.
          if (column.getIsNullable() == DatabaseMetaData.columnNoNulls)
          {
            throw new DatabaseReceptacleException("Null value in message: " + message.getMessageName() + " , field: "
                + field.getFieldName() + " cannot be used to update table.");
          }
          else
          {
            // If the column is a clob or of type OTHER, then deal with it here, otherwise fill it with null
            if (column.getSqlType() == java.sql.Types.CLOB || column.getSqlType() == java.sql.Types.OTHER)
            {
              // With no result map the CLOB is left out of this statement, so its index is given
              // back.
              if (resultMap == null)
              {
                logger.info("field: " + field.getFieldName() + " is null " + "and column is a Clob/Blob. "
                    + "Skipping column.");
                preparedStatementIndex--;
              }
              else
              {
                logger.debug("fillPreparedStatement(): About to set Clob column to null");
                // The CLOB comes from the row already selected, so it must be present in resultMap
                // under the original column name.
                CLOB newClob = (CLOB) resultMap.get(column.getOriginalColumnName());
                newClob.putString(1, null);
                ps.setClob(preparedStatementIndex, newClob);
              }
            }
            else
            {
              logger.debug("fillPreparedStatement(): field: " + field.getFieldName() + " contains a null value.");
              fillNull(ps, preparedStatementIndex, column.getSqlType());
            }
          }
        }
        else
        {
          // The overload taking resultMap and column is used here, so CLOB string columns get
          // special handling.
          skipFillingBecauseOfEmptyClob = fillWithAppropriateType(ps, preparedStatementIndex, field, resultMap, column);
          if (skipFillingBecauseOfEmptyClob == true)
          {
            preparedStatementIndex--;
          }
        }
      }

      // Runs for every column; the decrements above cancel it for columns that take no
      // placeholder.
      preparedStatementIndex++;

    }
    return ps;
  }

  /**
   * Fill the column at the given index according to the type of the field. For a CLOB column a new CLOB is
   * created and set, or the column is skipped when no result map is given.
   * 
   * @param ps
   * @param preparedStatementIndex
   *          is the column index position N of a [name = ? ... ] clause in an SQL SELECT/UPDATE/INSERT statement, first
   *          N=1
   * @param field
   * @param resultMap
   * @param column
   *          is the database column
   * @return boolean - true if column should be skipped, false otherwise
   * @throws SQLException
   *           , DataTypeException
   */

  private boolean fillWithAppropriateType(PreparedStatement ps, int preparedStatementIndex, Field field,
      Map resultMap, ColumnInfo column) throws SQLException, DataTypeException
  {
    // True only when a string goes to a CLOB column and there is no result map.
    boolean bSkipColumn = false;
    switch (field.getFieldAttributes().type)
    {
      case 0:
        //
        // Get the string from the field
        //
        logger.debug("fillWithAppropriateType(): colum.getSqlType() = " + column.getSqlType());
        if (column.getSqlType() == java.sql.Types.CLOB)
        {
          logger.debug("fillWithAppropriateType(): Column is of type java.sql.CLOB");
          if (resultMap != null)
          {
            logger.debug("fillWithAppropriateType(): recordset passed in is not null.");
            // A new CLOB is made on the statement's own connection and filled from position 1, the
            // first character.
            CLOB newClob = (CLOB) ps.getConnection().createClob();
            newClob.putString(1, field.getString());
            ps.setClob(preparedStatementIndex, newClob);
            logger.debug("fillWithAppropriateType(): Have set CLOB in preparedStatement at index "
                + preparedStatementIndex);
          }
          else
          {
            logger.debug("fillWithAppropriateType(): recordset passed in is null so skipping column at index "
                + preparedStatementIndex);
            // The caller drops this placeholder index when it sees true.
            bSkipColumn = true;
          }
        }
        else
        {
          logger.debug("fillWithAppropriateType(): Column is not a CLOB. Calling 'fillString'. Field contains: "
              + field.getString());
          fillString(ps, preparedStatementIndex, field);
        }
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
    return bSkipColumn;

  }

}
