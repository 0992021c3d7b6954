package com.oblatro.meridian.runtime.receptacle.database;

import com.oblatro.meridian.util.sql.ColumnInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.Map;

import oracle.sql.CLOB;

import org.apache.log4j.Logger;

/**
 * Extends ResultSetReader to implement its own readString method.
 */

public class OracleSQLResultSetReader extends ResultSetReader
{
  /**
   * This constant defines the revision label for the file.
   */
  public static final String _revision =
      "$Id: OracleSQLResultSetReader.java,v 1.9 2011-11-28 11:05:10 devuser3 Exp $"; //$NON-NLS-1$
  /**
   * Clob contents are logged at debug level in full in readClob.
   */
  private static Logger logger = Logger.getLogger(OracleSQLResultSetReader.class.getName());

  /**
   * Handles reading a string from a Clob column or a plain string column.
   * 
   * @param resultMap
   *            Map which has the column names as key and the values as the valeus for those keys.
   * @param column
   *            info for the column to read.
   * @return Column value.
   * @throws DatabaseReceptacleException
   *             Failed to read column.
   */
  protected String readString(Map resultMap, ColumnInfo column) throws DatabaseReceptacleException
  {

    try
    {
      String fieldName;
      // CLOB columns are read as character streams; every other column is read straight from the
      // map as a String.
      if (column.getSqlType() == java.sql.Types.CLOB)
      {
        fieldName = null;
        // Without a result map a CLOB column reads as null.
        if (resultMap != null)
        {
          String columnName = column.getOriginalColumnName();
          logger.debug("readString(): recordset passed in is not null and column is " + columnName);
          // The value must be an oracle.sql.CLOB; any other value fails the cast and is rethrown
          // below as DatabaseReceptacleException.
          CLOB newClob = (CLOB) resultMap.get(columnName);
          return readClob(newClob, columnName);
        }
        else
        {
          fieldName = null;
        }
      }
      else
      {
        // A null resultMap here throws NullPointerException, which the catch below wraps.
        fieldName = (String) resultMap.get(column.getOriginalColumnName());
      }
      return fieldName;
    }
    catch (Exception e)
    {
      throw new DatabaseReceptacleException("Exception reading column : " + column.getOriginalColumnName(), e);
    }
  }

  /**
   * Obtain the character stream from the given Clob, read from it and build into
   * and return a string.
   * 
   * @param clob
   *            CLOB object to read.
   * @param columnName
   *            name of the column.
   * @return string read from the Clob.
   * @throws DatabaseReceptacleException
   */
  private String readClob(Clob clob, String columnName) throws DatabaseReceptacleException
  {
    // Reads in blocks of 4096 chars; a 10,000-char clob takes three reads (4096, 4096, 1808).
    final int BLOCK_SIZE = 4096;
    int charsRead = 0;
    char[] buffer = new char[BLOCK_SIZE];
    StringBuffer fieldValue = new StringBuffer();

    // Get a buffered reader for the characters so that we can read them block by block.
    try
    {
      BufferedReader clobReader = new BufferedReader(clob.getCharacterStream());
      try
      {
        // Read from the Clob.
        while ((charsRead = clobReader.read(buffer)) != -1)
        {
          // Only charsRead chars are appended, since the last block rarely fills the buffer.
          fieldValue.append(buffer, 0, charsRead);
        }
      }
      catch (IOException ioe)
      {
        throw new DatabaseReceptacleException("IOException reading column : " + columnName, ioe);
      }
    }
    catch (SQLException sqle)
    {
      throw new DatabaseReceptacleException("SQLException reading column : " + columnName, sqle);
    }
    logger.debug("readClob(): about to return data from Clob: " + fieldValue.toString());
    return fieldValue.toString();
  }

}
