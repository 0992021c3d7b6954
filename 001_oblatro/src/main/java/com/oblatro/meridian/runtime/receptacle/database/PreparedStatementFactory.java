package com.oblatro.meridian.runtime.receptacle.database;

import com.oblatro.meridian.runtime.common.DatabaseInfo;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;
import com.oblatro.meridian.util.sql.DatabaseException;
import com.oblatro.meridian.util.sql.StatementTransformer;
import com.oblatro.meridian.util.sql.TableInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Factory for prepared statements used by the TableReaderWriter
 */
public class PreparedStatementFactory {

    public static final String _revision = "$Id: PreparedStatementFactory.java,v 1.11 2008-11-18 12:56:34 devuser2 Exp $";

    /// Count sql string
    protected String count;

    /// Insert sql string
    protected String insert;

    /// Read complete sql string
    protected String readComplete;

    /// SelectNoWhere sql string
    protected String selectNoWhere;

    /// SelectAllNoWhere sql string
    protected String selectAllNoWhere;

    /// SelectWithWhere sql string
    protected String selectWithWhere;

    /// Update sql string
    protected String update;

    /// Connector Info used for SQL generation
    protected ConnectorInfo connectorInfo;

    private Logger logger = Logger.getLogger(PreparedStatementFactory.class.getName());

    /**
     * Sets the ConnectorInfo object
     * @param info
     */
    public void setConnectorInfo(ConnectorInfo info) {
        this.connectorInfo = info;
    }

    /**
     * Set up the prepared statements
     * @param messageTable The message table definition
     * @param tableInfo The table information
     * @throws DatabaseException
     */
    protected void init(DatabaseInfo.MessageTable messageTable, TableInfo tableInfo)
        throws DatabaseException {

        // The connector type is read from connectorInfo, so setConnectorInfo must be called before
        // init or these calls throw a NullPointerException.
        makeSelectNoWhere(messageTable, tableInfo, connectorInfo.getConnectorType());
        makeSelectAllNoWhere(messageTable, tableInfo, connectorInfo.getConnectorType());
        makeSelectWithWhere(messageTable, tableInfo, connectorInfo.getConnectorType());
        makeInsert(messageTable, tableInfo, connectorInfo.getConnectorType());
        makeUpdate(messageTable, tableInfo, connectorInfo.getConnectorType());
        // The count and read-complete statements are built without the connector type, unlike the
        // select, insert and update statements.
        makeCount(messageTable, tableInfo);
        makeReadComplete(messageTable, tableInfo);
    }

    /**
     *  Prepares the count statement
     * @param cnn
     * @return
     * @throws java.sql.SQLException
     */
    public PreparedStatement getCount(Connection cnn)
        throws SQLException {
        // Each getter prepares a new statement on the connection it is given; closing that
        // statement is left to the caller.
        return (cnn.prepareStatement(this.count));
    }


    /**
     * The result set type and concurrency are passed through unchanged, so callers choose whether
     * the result can scroll or be updated.
     */
    public PreparedStatement getSelectNoWhere(Connection cnn,
                                              int resultSetType,
                                              int resultSetConcurrency)
        throws SQLException {
        return (cnn.prepareStatement(this.selectNoWhere, resultSetType, resultSetConcurrency));
    }

    public PreparedStatement getSelectAllNoWhere(Connection cnn,
                                                 int resultSetType,
                                                 int resultSetConcurrency)
        throws SQLException {

        return (cnn.prepareStatement(this.selectAllNoWhere, resultSetType, resultSetConcurrency));
    }

    public PreparedStatement getSelectWithWhere(Connection cnn,
                                                int resultSetType,
                                                int resultSetConcurrency)
        throws SQLException {
        return (cnn.prepareStatement(this.selectWithWhere, resultSetType, resultSetConcurrency));
    }

    public PreparedStatement getInsert(Connection cnn)
        throws SQLException {
        return (cnn.prepareStatement(this.insert));
    }

    public PreparedStatement getUpdate(Connection cnn)
        throws SQLException {
        return (cnn.prepareStatement(this.update));
    }

    public PreparedStatement getReadComplete(Connection cnn)
        throws SQLException {
        return (cnn.prepareStatement(this.readComplete));
    }


    /**
     * Create a select string with a where clause on the key fields.
     * Places the constructed string into this.selectWithWhere
     * @param messageTable The message table definition
     * @param tableInfo The table information
     * @throws DatabaseException
     */
    protected void makeSelectWithWhere(DatabaseInfo.MessageTable messageTable,
                                       TableInfo tableInfo,
                                       String connectorType)
        throws DatabaseException {
        this.selectWithWhere =
            StatementTransformer.getSelectWithWhere(messageTable.tableName, tableInfo.getKeyFields(), connectorType);
        logger.debug("makeSelectWithWhere: " + this.selectWithWhere);
    }

    /**
     * Create a select string without a where clause
     * Places the constructed string into this.selectNoWhere
     * @param messageTable The message table definition
     * @param tableInfo The table information
     * @throws DatabaseException
     */
    protected void makeSelectNoWhere(DatabaseInfo.MessageTable messageTable,
                                     TableInfo tableInfo,
                                     String connectorType)
        throws DatabaseException {
        this.selectNoWhere =
            StatementTransformer.getSelectNoWhere(messageTable.tableName, tableInfo.getKeyFields(), connectorType);
        logger.debug("makeSelectNoWhere: " + this.selectNoWhere);
    }

    /**
     * Create a select all string
     * Places the constructed string into this.selectAllNoWhere
     * @param messageTable The message table definition
     * @param tableInfo The table information
     * @throws DatabaseException
     */
    protected void makeSelectAllNoWhere(DatabaseInfo.MessageTable messageTable,
                                        TableInfo tableInfo,
                                        String connectorType)
        throws DatabaseException {
        this.selectAllNoWhere =
            StatementTransformer.getSelectAllNoWhere(messageTable.tableName, tableInfo.getKeyFields(), connectorType);
        logger.debug("makeSelectAllNoWhere: " + this.selectAllNoWhere);
    }

    /**
     *  Constructs an insert statement for this table
     * @param messageTable The message table definition
     * @param tableInfo The table information
     * @throws DatabaseException
     */
    protected void makeInsert(DatabaseInfo.MessageTable messageTable,
                              TableInfo tableInfo,
                              String connectorType)
        throws DatabaseException {
        // Insert and update list the message columns in getColumnNamesInMessageList order, which
        // must match the parameter order used by PreparedStatementFiller.fill.
        this.insert =
            StatementTransformer.getInsert(StatementTransformer.getTableName(messageTable.tableName), tableInfo.getColumnsInMessage(),
                                           tableInfo.getColumnNamesInMessageList(), connectorType);
        logger.debug("makeInsert: " + this.insert);
    }

    /**
     * Create an update string
     * @param messageTable The message table definition
     * @param tableInfo The table information
     * @throws DatabaseException
     */
    protected void makeUpdate(DatabaseInfo.MessageTable messageTable,
                              TableInfo tableInfo,
                              String connectorType)
        throws DatabaseException {
        // The update takes the key fields as well, and fillWhere numbers its key parameters to
        // follow the message-column parameters.
        this.update =
            StatementTransformer.getUpdate(StatementTransformer.getTableName(messageTable.tableName), tableInfo.getColumnsInMessage(),
                                           tableInfo.getColumnNamesInMessageList(), tableInfo.getKeyFields(), connectorType);
        logger.debug("makeUpdate: " + this.update);
    }

    /**
     * Handle the 'read-complete' SQL string.
     * If there is no read-complete SQL string from the config, then
     * a delete statement is used, with a where clause made from the key
     * fields. The constructed string is placed in this.readComplete
     * @param messageTable The message table definition
     * @param tableInfo The table information
     */
    protected void makeReadComplete(DatabaseInfo.MessageTable messageTable,
                                    TableInfo tableInfo) {
        // A configured read-complete statement has the key WHERE clause appended to it, so the
        // configured text must be a statement that can take a trailing WHERE clause.
        if (messageTable.readComplete != null && !messageTable.readComplete.equals("")) {
            this.readComplete = messageTable.readComplete + StatementTransformer.getWhere(tableInfo.getKeyFields());
        } else {
            // When no read-complete statement is configured, a delete by key is used, so each row
            // is removed once it has been read.
            this.readComplete =
                    "DELETE FROM " + StatementTransformer.getTableName(messageTable.tableName) +
                    StatementTransformer.getWhere(tableInfo.getKeyFields());
        }
        logger.debug("makeReadComplete: " + this.readComplete);
    }

    /**
     * Create a count string for the message table.
     * This string is placed in this.count
     * @param messageTable The message table definition
     * @param tableInfo The table information
     */
    protected void makeCount(DatabaseInfo.MessageTable messageTable, TableInfo tableInfo) {
        // The count statement covers the whole table and takes no key parameters.
        this.count = StatementTransformer.getCount(messageTable.tableName);
        logger.debug("makeCount: " + this.count);
    }
}
