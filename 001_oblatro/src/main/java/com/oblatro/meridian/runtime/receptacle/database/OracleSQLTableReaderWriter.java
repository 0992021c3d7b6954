/*
 * Writes a Message into a table through Spring's JdbcTemplate, with a separate path when the
 * message's columns include CLOBs. With no CLOB columns, the inherited putMessage does the work.
 * With them, the row is first made to exist, either by an unconditional insert (alwaysInsert) or
 * by an insert only when a select-for-update finds nothing. The row is then read back so its key
 * column values can drive a final update that carries the message data. The inherited tableInfo,
 * statementFactory, statementFiller and alwaysInsert decide the columns, SQL text and path taken,
 * and the select-for-update text needs an OracleSQLStatementFactory.
 */
package com.oblatro.meridian.runtime.receptacle.database;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.sql.ColumnInfo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * reads and writes to/from Oracle SQL tables using the standard table-driven model
 */
public class OracleSQLTableReaderWriter extends TableReaderWriter {
    public static final String _revision = "$Id: OracleSQLTableReaderWriter.java,v 1.10 2011-11-28 12:56:34 devuser1 Exp $";

    private static Logger logger = Logger.getLogger(OracleSQLTableReaderWriter.class.getName());

    /**
     * Over-ridden putMessage implementation to run the Oracle specific queries to insert messages.
     * @param message
     * @param dts
     * @throws DatabaseReceptacleException
     * @throws MessageException
     */
    public void putMessage(final Message message, DataSource dts)
            throws DatabaseReceptacleException,
            MessageException {

        // The count picks the path: zero means no column in the message has SQL type CLOB, so none
        // of the CLOB-specific steps below run.
        int numberClobs = countCLOBSInMessageAndTable();
        if (numberClobs < 1) {// No clobs, use the standard putMessage.
            super.putMessage(message, dts);
        } else {

            List<Map> resultMaps = null;
            // One template over the given DataSource serves every insert, select and update made
            // in this call.
            JdbcTemplate jdbcTemplate = new JdbcTemplate(dts);
            int rows = 0;
            try {
                // With alwaysInsert the insert runs first, without checking for an existing row,
                // and the row is then selected and updated; the else branch checks for a row
                // before inserting.
                if (alwaysInsert) {

                    final String insertEmptyClobs = statementFactory.getInsert();

                    PScreator insertPsc = new PScreator(insertEmptyClobs, message,
                                                        statementFiller, null, 0, 4);
                    jdbcTemplate.update(insertPsc);

                    // Only OracleSQLStatementFactory offers getSelectForUpdate, so any other
                    // factory type ends the call with this exception.
                    if (!(statementFactory instanceof OracleSQLStatementFactory)) {
                        throw new DatabaseReceptacleException(
                            "Unable to insert message into Oracle. This is because the " +
                            "prepared statement factory specified does not support " +
                                "Oracle syntax. Please specify an OracleSQLStatement factory " +
                                    "as the prepared statement factory.");
                    }
                    final String selectForUpdate = ((OracleSQLStatementFactory) statementFactory).getSelectForUpdate();
                    PScreator selectPsc = new PScreator(selectForUpdate, message, statementFiller, null, 0,
                                                        3);
                    // Each selected row becomes a map from key column name to that row's value;
                    // for example, key fields ID and SEQ give {ID=7, SEQ=1}. The selects below
                    // repeat this same mapper.
                    resultMaps = jdbcTemplate.query(selectPsc, new RowMapper() {
                        public Object mapRow(ResultSet resultSet, int rowNum) throws SQLException {
                            Map<String, Object> resultMap = new HashMap<String, Object>();
                            List tableKeyFields = tableInfo.getKeyFields();
                            for (Iterator tableKeyFielditr = tableKeyFields.iterator(); tableKeyFielditr.hasNext();) {
                                String columnName = (String) tableKeyFielditr.next();
                                resultMap.put(columnName, resultSet.getObject(columnName));
                            }
                            return resultMap;
                        }
                    });


                    Iterator resultMapIterator = resultMaps.iterator();
                    if (resultMapIterator.hasNext()) {
                    }

                    // Only the first selected row's key map is handed to the update's statement
                    // creator; any further rows are not used.
                    final String updateSql = statementFactory.getUpdate();
                    PScreator updatePsc = new PScreator(updateSql, message, statementFiller,
                                                        (Map) resultMapIterator.next(), 0,
                                                        5);
                    rows = jdbcTemplate.update(updatePsc);

                } else {

                    // This is the same factory check as in the alwaysInsert path, but here it runs
                    // before anything is written.
                    if (!(statementFactory instanceof OracleSQLStatementFactory)) {
                        throw new DatabaseReceptacleException(
                            "Unable to insert message into Oracle. This is because the " +
                            "prepared statement factory specified does not support " +
                                "Oracle syntax. Please specify an OracleSQLStatement factory " +
                                    "as the prepared statement factory.");
                    }
                    final String selectForUpdate = ((OracleSQLStatementFactory) statementFactory).getSelectForUpdate();
                    PScreator selectPsc = new PScreator(selectForUpdate, message, statementFiller, null, 0,
                                                        3);
                    resultMaps = jdbcTemplate.query(selectPsc, new RowMapper() {
                        public Object mapRow(ResultSet resultSet, int rowNum) throws SQLException {
                            Map<String, Object> resultMap = new HashMap<String, Object>();
                            List tableKeyFields = tableInfo.getKeyFields();
                            for (Iterator tableKeyFielditr = tableKeyFields.iterator(); tableKeyFielditr.hasNext();) {
                                String columnName = (String) tableKeyFielditr.next();
                                resultMap.put(columnName, resultSet.getObject(columnName));
                            }
                            return resultMap;
                        }
                    });
                    Iterator resultMapIterator = resultMaps.iterator();

                    // An empty result means the select found no row for this message, so one is
                    // inserted; otherwise the existing row is first updated with the factory's
                    // update-with-empty-CLOBs statement.
                    if (!resultMapIterator.hasNext()) {
                        final String insertEmptyClobs = statementFactory.getInsert();
                        PScreator insertPsc = new PScreator(insertEmptyClobs, message,
                                                            statementFiller, null, 0,
                                                            4);
                        jdbcTemplate.update(insertPsc);

                        logger.info("Successfully inserted a new row for message" + message.getMessageName());

                        // The same select runs again to confirm that the insert produced a row it
                        // can find; if it finds none, the call throws just below.
                        resultMaps = jdbcTemplate.query(selectPsc, new RowMapper() {
                            public Object mapRow(ResultSet resultSet, int rowNum) throws SQLException {
                                Map<String, Object> resultMap = new HashMap<String, Object>();
                                List tableKeyFields = tableInfo.getKeyFields();
                                for (Iterator tableKeyFielditr = tableKeyFields.iterator(); tableKeyFielditr.hasNext();) {
                                    String columnName = (String) tableKeyFielditr.next();
                                    resultMap.put(columnName, resultSet.getObject(columnName));
                                }
                                return resultMap;
                            }
                        });
                        Iterator insertedMapIterator = resultMaps.iterator();
                        if (!insertedMapIterator.hasNext()) {
                            throw new DatabaseReceptacleException("Unable to insert message into table ");
                        }
                    } else {
                        // update the row with all empty clobs.
                        String updateWithEmptyClobs = ((OracleSQLStatementFactory) statementFactory).getUpdateWithEmptyClobs();
                        // Only this statement creator receives numberClobs; every other creator in
                        // this method passes 0 in that position.
                        PScreator clobsUpdatePsc = new PScreator(updateWithEmptyClobs, message,
                                                                 statementFiller, null, numberClobs,
                                                                 6);
                        logger.info("putMessage() *, about to execute update with empty clobs");
                        jdbcTemplate.update(clobsUpdatePsc);
                        logger.info("putMessage() *, executed update with empty clobs");
                    }

                    // Whichever branch ran, the row is selected once more, so the final update
                    // uses key values read from the table after the insert or the empty-CLOB
                    // update.
                    resultMaps = jdbcTemplate.query(selectPsc, new RowMapper() {
                        public Object mapRow(ResultSet resultSet, int rowNum) throws SQLException {
                            Map<String, Object> resultMap = new HashMap<String, Object>();
                            List tableKeyFields = tableInfo.getKeyFields();
                            for (Iterator tableKeyFielditr = tableKeyFields.iterator(); tableKeyFielditr.hasNext();) {
                                String columnName = (String) tableKeyFielditr.next();
                                resultMap.put(columnName, resultSet.getObject(columnName));
                            }
                            return resultMap;
                        }
                    });
                    resultMapIterator = resultMaps.iterator();
                    // Throwing here on an empty result means the update below always has a key map
                    // to work with.
                    if (!resultMapIterator.hasNext()) {
                        throw new DatabaseReceptacleException("Unable to insert record");
                    }
                    logger.info("Successfully executed SelectForUpdate query");
                    // The final update fills the message through statementFiller together with the
                    // first row's key map, and the number of affected rows is stored in rows.
                    final String updateSql = statementFactory.getUpdate();
                    PScreator updatePsc = new PScreator(updateSql, message, statementFiller,
                                                        (Map) resultMapIterator.next(), 0,
                                                        6);
                    logger.info("putMessage()** About to execute update");
                    rows = jdbcTemplate.update(updatePsc);
                }
            } catch (Exception e) {

                // Every failure inside the try, including the DatabaseReceptacleExceptions thrown
                // above, is wrapped in a new DatabaseReceptacleException with this text, so
                // callers see the original only as its cause.
                throw new DatabaseReceptacleException("Exception encountered putting message", e);
            }
        }
    }

    /**
     * Counts the CLOB columns among the table's columns that are in the message.
     * @return the number of CLOB columns
     */
    private int countCLOBSInMessageAndTable() {

        int count = 0;
        // Walks the ordered list of column names and resolves each one through the
        // columns-in-message map, so only columns the message maps are counted.
        Map columnsInMessage = tableInfo.getColumnsInMessage();
        for (Iterator colNames = tableInfo.getColumnNamesInMessageList().iterator();
             colNames.hasNext();) {
            ColumnInfo columnInfo = (ColumnInfo) columnsInMessage.get(colNames.next());
            // For example, columns typed CLOB, VARCHAR and CLOB give a count of 2.
            if (columnInfo.getSqlType() == java.sql.Types.CLOB) {
                count++;
            }
            // Columns of type OTHER are only logged at debug level and never change the count.
            if (columnInfo.getSqlType() == java.sql.Types.OTHER) {

                logger.debug("Database column is of datatype 'unknown'. Column name = " +
                             columnInfo.getOriginalColumnName());
            }

        }
        return count;
    }
}
