/*
 * Builds and holds the SQL text a database receptacle uses for one message table: a count, three
 * select variants, an insert, an update and a read-complete statement. init rejects a table with
 * no key fields. It then derives a vendor template prefix from the connector info and passes the
 * table name, key fields and in-message columns to StatementTransformer, storing each result in a
 * field exposed by a getter. setConnectorInfo is called before init because the prefix comes from
 * that connector info, and every getter returns null until init has run.
 */
package com.oblatro.meridian.runtime.receptacle.database;

import com.oblatro.meridian.runtime.common.DatabaseInfo;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;
import com.oblatro.meridian.util.sql.DatabaseException;
import com.oblatro.meridian.util.sql.DatabaseProductUtil;
import com.oblatro.meridian.util.sql.StatementTransformer;
import com.oblatro.meridian.util.sql.TableInfo;

import org.apache.log4j.Logger;

public class StatementFactory
{

    /**
     * Access the cvs revision number.
     */
    public static final String _revision = "$Id: StatementFactory.java,v 1.11 2011-11-28 12:56:34 devuser Exp $";

    /**
     * Generated SQL strings, each set once per init call by its make method and returned unchanged
     * by its getter.
     */
    protected String count;
    protected String insert;
    protected String readComplete;
    protected String selectNoWhere;
    protected String selectAllNoWhere;
    protected String selectWithWhere;
    protected String update;

    /**
     * Connector details used only by init to pick the vendor-specific SQL template prefix; null if
     * setConnectorInfo was never called.
     */
    protected ConnectorInfo connectorInfo;

    /**
     * Defines the logger.
     */
    private Logger logger = Logger.getLogger ( StatementFactory.class.getName () );

    public void setConnectorInfo(ConnectorInfo info) {
        this.connectorInfo = info;
    }

    protected void init (DatabaseInfo.MessageTable messageTable,
                        TableInfo tableInfo)
    throws DatabaseException {
        // The key check runs first, so a table without keys throws before any statement is built;
        // the where clauses of the select, update and read-complete statements all come from the
        // key fields.
        validateKeyFields(tableInfo);
        // The prefix reaches the select, insert and update builders under the parameter name
        // connectorType, while count and readComplete are built without it.
        String sqlTemplatePrefix = DatabaseProductUtil.getDBVendorSqlTemplatePrefix(connectorInfo);
        makeSelectNoWhere(messageTable, tableInfo, sqlTemplatePrefix);
        makeSelectAllNoWhere(messageTable, tableInfo, sqlTemplatePrefix);
        makeSelectWithWhere(messageTable, tableInfo, sqlTemplatePrefix);
        makeInsert(messageTable, tableInfo, sqlTemplatePrefix);
        makeUpdate(messageTable, tableInfo, sqlTemplatePrefix);
        makeCount(messageTable, tableInfo);

        makeReadComplete ( messageTable, tableInfo );
    }

    /**
     * Fails with DatabaseException when the key-field list is empty, since none of the keyed
     * statements could then pick out a single row.
     */
    private void validateKeyFields(TableInfo tableInfo) throws DatabaseException {
        if (tableInfo.getKeyFields().size() < 1) {
            throw new DatabaseException("The table does not have any keys or selection criteria. " +
                    "Meridian will be unable to select an individual record from it. Please specify a key.");
        }
    }

    public String getCount() { return count; }
    public String getSelectNoWhere() {return selectNoWhere;}
    public String getSelectAllNoWhere() {return selectAllNoWhere;}
    public String getSelectWithWhere() {return selectWithWhere;}
    public String getInsert() {return insert;}

    public String getUpdate() {return update;}
    public String getReadComplete() {return readComplete;}

    protected void makeSelectWithWhere ( DatabaseInfo.MessageTable messageTable,
                                             TableInfo tableInfo, String connectorType )
    throws DatabaseException {
        // Key fields are passed in the order StatementFiller.fillWhere iterates them when it binds
        // key values.
        selectWithWhere = StatementTransformer.getSelectWithWhere(messageTable.tableName,
                tableInfo.getKeyFields(), connectorType);
        logger.debug ( "makeSelectWithWhere: " + selectWithWhere );
    }



    protected void makeSelectNoWhere(DatabaseInfo.MessageTable messageTable,
                                          TableInfo tableInfo, String connectorType)
    throws DatabaseException {
        selectNoWhere = StatementTransformer.getSelectNoWhere(messageTable.tableName,
                tableInfo.getKeyFields(), connectorType);
        logger.debug ( "makeSelectNoWhere: " + selectNoWhere );
    }

    protected void makeSelectAllNoWhere( DatabaseInfo.MessageTable messageTable,
                                          TableInfo tableInfo, String connectorType )
    throws DatabaseException {
        selectAllNoWhere = StatementTransformer.getSelectAllNoWhere(messageTable.tableName,
                tableInfo.getKeyFields(), connectorType);
        logger.debug ( "makeSelectAllNoWhere: " + selectAllNoWhere );
    }

    protected void makeInsert(DatabaseInfo.MessageTable messageTable,
                                   TableInfo tableInfo, String connectorType)
    throws DatabaseException {
        // Insert and update pass the table name through getTableName, while the select and count
        // builders receive messageTable.tableName as is. The column list used here is the same
        // in-message list that StatementFiller.fill walks to bind parameters 1, 2, 3 and so on.
        insert = StatementTransformer.getInsert(StatementTransformer.getTableName(messageTable.tableName),
                tableInfo.getColumnsInMessage(), tableInfo.getColumnNamesInMessageList(),
                connectorType);
        logger.debug ( "makeInsert: " + insert );
    }

    protected void makeUpdate(DatabaseInfo.MessageTable messageTable,
                                   TableInfo tableInfo, String connectorType)
    throws DatabaseException {
        // Update also receives the key fields. StatementFiller.fillWhere with whereOnly false
        // starts binding keys at position columns-in-message plus one, which fits a statement
        // whose message-column parameters come before its key parameters.
        update = StatementTransformer.getUpdate(StatementTransformer.getTableName(messageTable.tableName),
                tableInfo.getColumnsInMessage(), tableInfo.getColumnNamesInMessageList(),
                tableInfo.getKeyFields(), connectorType);
        logger.debug ( "makeUpdate: " + update );
    }

    /**
     * A configured read-complete statement that is non-null and non-empty gets the key where
     * clause appended. Otherwise a DELETE is built, for example DELETE FROM T plus the key where
     * clause, where T is the name returned by getTableName.
     */
    protected void makeReadComplete ( DatabaseInfo.MessageTable messageTable,
                                     TableInfo tableInfo )
    {

        if ( messageTable.readComplete != null && !messageTable.readComplete.equals ( "" ) )
        {
            readComplete = messageTable.readComplete +
            StatementTransformer.getWhere ( tableInfo.getKeyFields () );
        }
        else
        {
             String tableName = StatementTransformer.getTableName(messageTable.tableName);
             readComplete = "DELETE FROM " + tableName + StatementTransformer.getWhere ( tableInfo.getKeyFields() );
        }
        logger.debug ( "makeReadComplete: " + readComplete );
    }

    /*
     * Builds the count statement
     */
    protected void makeCount( DatabaseInfo.MessageTable messageTable,
                             TableInfo tableInfo )
    {
        // The count statement uses only the raw table name, with no key filter and no vendor
        // prefix.
        count = StatementTransformer.getCount(messageTable.tableName);
        logger.debug ( "makeCount: " + count );
    }
    
    


}
