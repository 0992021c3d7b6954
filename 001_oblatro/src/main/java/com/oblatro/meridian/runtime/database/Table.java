package com.oblatro.meridian.runtime.database;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.IncompleteInitialisationException;
import com.oblatro.meridian.util.sql.DatabaseRuntimeException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The class stores the details of a database table and allows the caller to
 * build up its CRUD SQL from a map of column names and values.
 *
 * The table stores an Object (rather than using some data type that will be defined elsewhere)
 * and builds the prepared statement appropriately.
 *
 * <br>
 * <br>
 *
 * We lazy load the columns into the map. This means that if we need to do an INSERT or UPDATE
 * then we can use "*" to build the map of columns. In this case we will get a Connection
 * from the JdbcTemplate if provided, then go and get all the columns for the table. The caller
 * has to ensure that they pass the value into the table according to the rules of inserts,
 * updates etc on the particular RDBMS.

 * Currently we do not support batch operations for CRUD. If they are added then, because of the
 * dynamic nature of the class, we will need to implement some form of iterator that builds the
 * batch.

 * @see com.oblatro.meridian.devtools.Text Use this class to check for blank parameters passed to
 * methods. Warnings or exceptions will be raised as required.
 *
 * @version $Revision: 1.2 $
 *
 */
public class Table {

    private Logger logger = Logger.getLogger(this.getClass().getName());

    public static final String _revision = "$Id: Table.java,v 1.2 2008-11-18 12:53:02 devuser2 Exp $";

    /*
     * The table's name
     */
    private String name;
    /*
     * The columns for the table.
     *
     * TODO: The ORDER IS ESSENTIAL.
     * No multiple identical columns as the keys are column names !
     * No null keys or values as we can't tell if either has happened, and have
     * to rely on the execution of the SQL to determine the validity.
     */
    private Map colsAndVals;

    private StringBuffer buildingSql;

    /*
     * The caller may know which connection to use
     */
    private Connection conn;


    /*
     * The caller may know which DataSource to use
     */
    private JdbcTemplate jt;

    /*
     * This needs to be set if the column is autoincrementing and the the database does not support
     * IDENTITY columns. The application will then need to handle this as appropriate.
     *
     * TODO: Provide an implementation that generates a combination column that can be used for
     * all column types if required.
     */
    private String autoColumn;

    /**
     * Get an instance of the Table class.
     *
     * Use this instance to perform Insert,
     * Update, Delete and Select operations with
     * the DBMS.
     *
     * @param n The name of the table in the dbms.
     */
    public static Table getInstance(String n) {
        Table t = new Table(n);
        return t;
    }


    /**
     * A LinkedHashMap keeps columns in insertion order, which the generated SQL and value binding
     * rely on.
     */
    private Table(String n) {
        this.name = n;
        this.colsAndVals = new LinkedHashMap();
        this.generator = new SqlGenerator(this);
    }


    // The generator is held by the class.
    private SqlGenerator generator;


    /*
     * Set the JDBC connection to use.
     *
     * The connection is not checked; the caller is trusted
     * to pass a suitable JDBC connection.
     */
    public void setConnection(Connection conn) {
        this.conn = conn;
    }

    /*
     * Use this to set the spring JDBCTemplate (recommended).
     *
     * TODO: Should I implement a map of spring JdbcTemplate really?
     * Don't think it's any
     * use - what happens if you have one in the request session for one DB, but
     * want to use another in the same session? I guess you would simply set the
     * other Template. Nor is it really common to do this? Also, the user might
     * set the JdbcTemplate AFTER the constructor is called.
     */
    public void setJdbcTemplate(JdbcTemplate jt) {
        this.jt = jt;
    }

    /**
     * Add a column to the table's list.
     *
     * @param col The column's name as it appears in the SQL, or "*" to add all columns.
     * @param type The SQL type of the column.
     */
    public void addColumn(String col, int type) {
        // If it's a *, then we are going to try to get all the columns.
        if (col.equals("*")) {
            this.addAllColumns();
        } else {
            // Duplicate names are ignored, so a column keeps its first position and any value
            // already set.
            if (!colsAndVals.containsKey(col)) {
                colsAndVals.put(col, null);
            }
        }
    }

    public void addColumns(Map cols) {
        Iterator i = cols.entrySet().iterator();
        while(i.hasNext()) {
            Map.Entry e = (Map.Entry)i.next();
            String colName = (String)e.getKey();
            int colType = ((Integer)e.getValue()).intValue();
            this.addColumn(colName, colType);
        }
    }

    /**
     * Add a list of columns to the Table.
     *
     * @param names The comma (,) separated list of columns to add. Throws an exception if null.
     * @param types The comma (,) separated list of the types of each column, that
     *     maps to the type from java.sql.Types. Throws an exception if null or empty.
     *
     */
    public void addColumns(String names, String types) {
        // The two lists pair up by position; extra types are ignored, while fewer types than names
        // raises NoSuchElementException from nextToken.
        StringTokenizer nameTokens = new StringTokenizer(names, ",");
        StringTokenizer typeTokens = new StringTokenizer(types, ",");
        while (nameTokens.hasMoreElements()) {
            String col = (String)nameTokens.nextToken();
            col = col.trim();

            String nextType = typeTokens.nextToken();
            // Adjacent commas are skipped by StringTokenizer, so this catches only all-blank
            // tokens such as " ".
            if (Text.isBlank(nextType)) {
                throw new DatabaseRuntimeException(this.getClass().getName() +
                        ".addColumns(): found an empty value while parsing " +
                        "the list of column types.  " +
                        "\n\tColumns list is\t" + names + 
                        "\n\tTypes list is\t" + types);
            } 
            // A non-numeric type raises NumberFormatException.
            int type = Integer.parseInt(nextType.trim());
            this.addColumn(col, type);
        }
    }

    /**
     * A set Connection is preferred to the JdbcTemplate; either way the connection is closed when
     * this returns, and the field still holds it afterwards.
     */
    public void addAllColumns() {
        DatabaseMetaData meta = null;

        // The client application knows best which DB is used to connect to
        // (the Table class doesn't want to have to worry about it).
        if (this.conn == null) {
            if (this.jt == null) {
                throw new IncompleteInitialisationException(
                    this.getClass().getName() +
                    ".addAllColumns(): no mechanism to connect to the " +
                    "database.  " +
                    "One or other of a JDBC Connection or a Spring " +
                    "JdbcTemplate " +
                    "must be provided.");
            } else {
                // We use their template to get a connection.
                try {
                    this.conn = this.jt.getDataSource().getConnection();
                }catch(SQLException e) {
                    throw new IncompleteInitialisationException(
                            this.getClass().getName() +
                            ".addAllColumns(): problem getting Connection from " +
                            "JdbcTemplate", e);
                }
            }
        }
        try {
            meta = this.conn.getMetaData();
            // This section gets the schema and catalog.
            String catalogue;
            ResultSet rs = meta.getCatalogs();
            // We'll get one
            catalogue = rs.next() ? rs.getString("TABLE_CAT") : null;
            rs = meta.getSchemas();
            // or get the first one - in case any more. On the other hand any pooled connection might
            // have spooled the wrong ones. Ought not to, as connections are also established
            // per Thread and they're not necessarily shared.

            // One occasional problem is that when the pool has just been initialised but not used,
            // says Oracle, this schema doesn't exist. Very annoying. Maybe only if the
            // appropriate user hasn't been set up in the db.......
            String schema = rs.next() ? rs.getString("TABLE_SCHEM") : null;

            // Some databases, e.g. MySQL, just return "" to every inquiry.
            if (!Text.isBlank(catalogue) && !Text.isBlank(schema)) {
                // The table name is passed as a metadata pattern, so its case must match how the
                // database stores names.
                rs = meta.getColumns(catalogue, schema, this.name, null);
                // TODO: Don't know what happens if the user runs this and the catalog
                // contains multiple schemas each with the same table definitions.
            } else {
                throw new DatabaseRuntimeException(this.getClass().getName() +
                    ".addAllColumns():" +
                    "couldn't get hold of a catalog(ue) or schema.");
            }
            String columnName;
            int columnType;
            while (rs.next()) {
                columnName = rs.getString("COLUMN_NAME");
                columnType = rs.getInt("DATA_TYPE");
                // Skip entries without a column name.
                if (!Text.isBlank(columnName)) {
                    // The metadata type is passed on but addColumn does not keep it.
                    this.addColumn(columnName, columnType);
                }
            }
        } catch (SQLException e) {
            throw new DatabaseRuntimeException(this.getClass().getName() +
                    ".addAllColumns(): unable to connect to database, " +
                    "or getting metadata from it.", e);
        }finally {
            // Closing happens even after a failure, so a second call finds a closed connection in
            // the field.
            if (conn != null) {
                try {
                  conn.close();
                } catch (SQLException e) {
                  logger.error("SQLException occurred closing connection", e);
                }
            } 
        }
    }


    /**
     * Set a column's value.
     *
     * @param colName The column to set the value for. This method will not add the column name
     * to the map if it's not present.
     *
     * @param o The value as an Object. The caller must make sure they are of the correct type, and that any Objects
     *     they pass support the toString() method to provide a valid RHS for an SQL assignment.
     */
    public void setColumnValue(String colName, Object o) {
        // Let's assume that they didn't want to insert a value that wasn't in the map......
        // ...unless the map was empty? We will need valid exception handling.
        if (this.colsAndVals.containsKey(colName)) {
            this.colsAndVals.put(colName, o);
        }

    }

    private void addColumnsAndValues(Map csAndVs) {
        if (csAndVs != null) {
            this.colsAndVals.putAll(csAndVs);
        }
    }

    /**
     * If the DBMS supports an automatic incrementing sequence,
     * use this to mark the column as the one to retrieve post-insertion...
     * @param autoName
     * TODO: this is untested so far.
     */
    public void setAutoColumn (String autoName, String sequenceName) {
        // Only replaces an already set autoColumn with a different, non-blank name.
        if (!Text.isBlank(autoName) && !Text.isBlank(this.autoColumn) && !this.autoColumn.equals(autoName)) {
            this.autoColumn = autoName;
            Column column = (Column)this.colsAndVals.get(autoName);
        }
    }

    /**
     * Allow the caller to get the insert SQL itself.
     * <p>
     * For standard Functional table operations there's no real reason to get
     * the SQL statements. For most unit tests, and when doing BCP loads, you might need to.
     *
     * @return The SQL String.
     */
    public String getInsertSql() {
        return this.generator.getInsert();
    }

    /**
     * Objects within the class use this to get the map.
     * <p>
     *
     * @return The Map of name/value pairs present in the Table.
     */
    protected Map getColsAndVals() {
        return this.colsAndVals;
    }

    /**
     * Get the table name.
     *
     * @return The table name.
     */
    public String getName() {
        return this.name;
    }


    /**
     * Use this to test for equality.
     * @param other The other Table object to compare against.
     *
     * @return True if the table names and column names match,
     *     otherwise false.
     */
    @Override
    public boolean equals(final Object other) {
        // Equality uses the table name and the set of column names only, ignoring column order and
        // values.
        if (other != null) {
            if (other instanceof Table) {
                // Get the table names. They must be the same
                if (this.name.equals(((Table)other).getName())) {
                    Table t2 = (Table)other;
                    Set s1 = this.colsAndVals.keySet();
                    Set s2 = t2.colsAndVals.keySet();
                    if (s1.equals(s2)) {
                        // The assignments of values have no effect on equals/hashCode
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Summing key hashes gives the same result for any column order, consistent with equals
        // comparing key sets.
        int code = this.name.hashCode();
        Set s = this.colsAndVals.keySet();
        Iterator it = s.iterator();
        while (it.hasNext()) {
            code = code + ((String)it.next()).hashCode();
        }
        return code;
    }


}
