/*
 * Persists and loads the split messages of a batch file in the SPLITMESSAGEHOLDER table through a
 * JdbcTemplate built in the constructor from the RepositoryCache data source. The vendor code read
 * from AppConfig picks the path. Vendor 1 uses the CLOB handling in add and this class's mapRow.
 * Other vendors read through GenericRowMapper, and vendors 0 and 2 write with a single batch
 * insert whose sequence placeholders are translated by SqlSequence. Each row holds one message
 * keyed by BATCHFILEID, so read, delete and add each act on all rows of one batch file.
 */
package com.oblatro.meridian.runtime.userapi.batchfile;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.sql.CLOB;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
@Scope("prototype")
public class SplitMessageHolderDA
  implements RowMapper
{
  private static final int SEQUENCEIDENTIFIER = SplitMessageHolderDA.class.getName().hashCode();
  private SplitMessageHolder splitMessageHolder;
  private JdbcTemplate jdbcTemplate;
  private int databaseVendor;
  private static final Logger logger = Logger.getLogger(SplitMessageHolderDA.class);

  /**
   * If the data source or vendor lookup throws, construction fails with a RuntimeException that
   * wraps the cause.
   */
  public SplitMessageHolderDA()
  {
    try {
      RepositoryCache repositoryCache = RepositoryCache.getInstance();
      this.jdbcTemplate = new JdbcTemplate(repositoryCache.getDataSource());
      this.databaseVendor = AppConfig.getDatabaseVendor();
    } catch (RepositoryCacheException rce) {
      logger.error("Exception occurred while looking up the Spring JDBCTemplate ", rce);
      throw new RuntimeException(rce);
    }
    catch (CommonTransactionalException cte) {
      logger.error("Exception occurred while looking up the Spring JDBCTemplate ", cte);
      throw new RuntimeException(cte);
    }

    this.splitMessageHolder = new SplitMessageHolder();
  }

  // Reads the MESSAGE column as a CLOB (used for Oracle)
  public Object mapRow(ResultSet resultSet, int index)
    throws SQLException
  {
    // Copies the CLOB one char at a time until read returns -1. On an IOException the stack trace
    // is printed and the text read so far is returned, so a failed read yields a truncated message
    // rather than an error.
    Clob clob = resultSet.getClob("MESSAGE");

    Reader reader = clob.getCharacterStream();

    int data = -1;

    StringBuffer buffer = new StringBuffer();
    try {
      while ((data = reader.read()) > -1)
        buffer.append((char)data);
    }
    catch (IOException ioe)
    {
      ioe.printStackTrace();
    } finally { try {
        if (reader != null)
          reader.close();
      }
      catch (IOException ioe)
      {
        ioe.printStackTrace();
      } }

    return buffer.toString();
  }

  /**
   * Used for vendors other than 1, where MESSAGE is read directly as a String.
   */
  private class GenericRowMapper
    implements RowMapper
  {
    GenericRowMapper()
    {
    }

    public Object mapRow(ResultSet resultSet, int index)
      throws SQLException
    {
      String messageTxt = resultSet.getString("MESSAGE");
      return messageTxt;
    }
  }

  /**
   * Returns a new holder with one String per matching row, and an empty list when no rows match.
   * Only vendor 1 needs the streaming CLOB mapper.
   */
  public SplitMessageHolder read(long batchFileId)
  {
    String sql = "SELECT MESSAGE FROM SPLITMESSAGEHOLDER WHERE BATCHFILEID=?";

    List messageList = null;

    if (this.databaseVendor == 1)
      messageList = this.jdbcTemplate.query(sql, new Object[] { new Long(batchFileId) }, this);
    else {
      messageList = this.jdbcTemplate.query(sql, new Object[] { new Long(batchFileId) }, new GenericRowMapper());
    }
    SplitMessageHolder splitMessageHolder = new SplitMessageHolder();

    splitMessageHolder.setBatchFileId(batchFileId);
    splitMessageHolder.getSplitMessageList().addAll(messageList);

    return splitMessageHolder;
  }

  public void delete(long batchFileId)
  {
    String sql = "DELETE FROM SPLITMESSAGEHOLDER WHERE BATCHFILEID=?";

    // -5 is java.sql.Types.BIGINT, matching the long batch file id bound to the single
    // placeholder.
    this.jdbcTemplate.update(sql, new Object[] { new Long(batchFileId) }, new int[] { -5 });
  }

  /**
   * Writes one row per list entry, all with the holder's batchFileId. A vendor code other than 0,
   * 1 or 2 matches no case and writes nothing.
   */
  public void add(SplitMessageHolder splitMessageHolder)
  {
    switch (this.databaseVendor) {
    case 1:
      // Oracle: insert empty CLOBs first, then write each message into its locked row
      long[] splitHolderIdArray = new long[splitMessageHolder.getSplitMessageList().size()];

      // The first pass inserts one row per message with an empty CLOB and a sequence id, because
      // the text is streamed into the locator afterwards rather than bound here.
      String splitMessageSql = "INSERT INTO SPLITMESSAGEHOLDER (SPLITMESSAGEHOLDERID, BATCHFILEID,MESSAGE) VALUES (SEQ_SPLITMSGHOLDER.NEXTVAL,?,EMPTY_CLOB())";

      BatchPreparedStatementSetter batchSetter = new BatchPreparedStatementSetter()
      {
        public int getBatchSize()
        {
          return splitMessageHolder.getSplitMessageList().size();
        }

        public void setValues(PreparedStatement preparedStatement, int index)
          throws SQLException
        {
          preparedStatement.setLong(1, splitMessageHolder.getBatchFileId());
        }
      };
      this.jdbcTemplate.batchUpdate(splitMessageSql, batchSetter);

      // Reads back the generated ids by batch file id, which is concatenated into the SQL as a
      // long.
      String selectSpliHolderIdSql = "SELECT SPLITMESSAGEHOLDERID FROM SPLITMESSAGEHOLDER WHERE BATCHFILEID= " + splitMessageHolder.getBatchFileId();

      List idsList = this.jdbcTemplate.queryForList(selectSpliHolderIdSql, Long.class);

      for (int i = 0; i < idsList.size(); i++) {
        splitHolderIdArray[i] = ((Long)idsList.get(i)).longValue();
      }

      // FOR UPDATE locks the row so that its CLOB locator can be written in place.
      String selectClobSql = "SELECT MESSAGE FROM SPLITMESSAGEHOLDER WHERE SPLITMESSAGEHOLDERID=? FOR UPDATE";

      Connection jdbcConnection = null;
      PreparedStatement jdbcPreparedStatement = null;
      try {
        jdbcConnection = this.jdbcTemplate.getDataSource().getConnection();

        jdbcPreparedStatement = jdbcConnection.prepareStatement(selectClobSql);

        // Autocommit is switched off before the locking selects, because FOR UPDATE locks are held
        // only within a transaction.
        jdbcConnection.setAutoCommit(false);

        for (int i = 0; i < splitHolderIdArray.length; i++)
        {
          jdbcPreparedStatement.setLong(1, splitHolderIdArray[i]);
          ResultSet resultSet = jdbcPreparedStatement.executeQuery();

          while (resultSet.next())
          {
            CLOB messageClob = (CLOB)resultSet.getClob("MESSAGE");

            // Empties the existing CLOB content before the new text is streamed in through the
            // character writer.
            messageClob.putString(1L, null);
            messageClob.trim(0L);

            Writer writer = messageClob.getCharacterOutputStream();
            writer.flush();
            // The message is taken by loop index i, so it goes to the row whose id sits at
            // position i of the array.
            writer.write((String)splitMessageHolder.getSplitMessageList().get(i));
            writer.flush();
            writer.close();
          }
          if (resultSet != null) {
            resultSet.close();
          }

          jdbcPreparedStatement.clearParameters();
        }
      }
      catch (SQLException sqle) {
        // Both SQL and IO failures are logged and rethrown unchecked, with the batch file id in
        // the message.
        String msg = "Exception occured while inserting Split Message CLOB data into Oracle database for batch file id " + splitMessageHolder.getBatchFileId();

        logger.error(msg, sqle);
        throw new RuntimeException(msg, sqle);
      } catch (IOException ioe) {
        String msg = "IO Exception occured while inserting Split Message CLOB data into Oracle database for batch file id " + splitMessageHolder.getBatchFileId();

        logger.error(msg, ioe);
        throw new RuntimeException(msg, ioe);
      } finally {
        // The statement and connection are closed on every path; a failure while closing is only
        // logged, so it does not replace an exception thrown from the try block.
        try { if (jdbcPreparedStatement != null) {
            jdbcPreparedStatement.close();
          }

          if (jdbcConnection != null)
            jdbcConnection.close();
        } catch (SQLException ex) {
          logger.error("Exception occured while closing the JDBC PreparedStatement or JDBC Connection object ", ex);
        }
      }

      break;
    case 0:
      // Binds the text directly as a String in one batch insert, after SqlSequence.translateSql
      // rewrites the {COL:...} and {SEQ:...} placeholders for the named dialect.
      String sqlServerSplitMessageSql = "INSERT INTO SPLITMESSAGEHOLDER ({COL:SPLITMESSAGEHOLDERID}, BATCHFILEID, MESSAGE) VALUES ({SEQ:SEQ_SPLITMSGHOLDER},?,?)";

      sqlServerSplitMessageSql = SqlSequence.translateSql(sqlServerSplitMessageSql, "DB2");

      BatchPreparedStatementSetter sqlServerBatchSetter = new BatchPreparedStatementSetter()
      {
        public int getBatchSize()
        {
          return splitMessageHolder.getSplitMessageList().size();
        }

        public void setValues(PreparedStatement preparedStatement, int index)
          throws SQLException
        {
          preparedStatement.setLong(1, splitMessageHolder.getBatchFileId());
          // index runs from 0 to getBatchSize() - 1, so list entry index becomes batch row index.
          preparedStatement.setString(2, (String)splitMessageHolder.getSplitMessageList().get(index));
        }
      };
      this.jdbcTemplate.batchUpdate(sqlServerSplitMessageSql, sqlServerBatchSetter);
      break;
    case 2:
      // Same insert as the previous case, translated for the SqlServer dialect instead of DB2.
      String sqlServerSplitMessageSql1 = "INSERT INTO SPLITMESSAGEHOLDER ({COL:SPLITMESSAGEHOLDERID}, BATCHFILEID, MESSAGE) VALUES ({SEQ:SEQ_SPLITMSGHOLDER},?,?)";

      sqlServerSplitMessageSql1 = SqlSequence.translateSql(sqlServerSplitMessageSql1, "SqlServer");

      BatchPreparedStatementSetter sqlServerBatchSetter1 = new BatchPreparedStatementSetter()
      {
        public int getBatchSize()
        {
          return splitMessageHolder.getSplitMessageList().size();
        }

        public void setValues(PreparedStatement preparedStatement, int index)
          throws SQLException
        {
          preparedStatement.setLong(1, splitMessageHolder.getBatchFileId());
          preparedStatement.setString(2, (String)splitMessageHolder.getSplitMessageList().get(index));
        }
      };
      this.jdbcTemplate.batchUpdate(sqlServerSplitMessageSql1, sqlServerBatchSetter1);
    }
  }
}
