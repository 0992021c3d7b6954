/*
 * Stand-in for IBM's DB2 JCC data source, which no DB2 server here could serve: Derby's network
 * server stands in for DB2 LUW. "jcc.DB2" in the class name makes
 * DatabaseDriverEnum.valueOfByDriver take DB2LUW. It takes DB2LUW's pooling properties, makes
 * currentSchema the schema of each connection and hands everything else on to Derby's
 * network-client data source, with the SQL the code writes for DB2 in the forms Derby takes and
 * the product name DB2 LUW reports in the connection's metadata.
 */
package db2standin.jcc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.derby.jdbc.ClientDataSource;

public class DB2DataSource extends ClientDataSource {

    private static final long serialVersionUID = 1L;

    /** DB2's NEXTVAL FOR sequence expression; Derby spells it NEXT VALUE FOR. */
    private static final Pattern NEXTVAL_FOR = Pattern.compile("(?i)\\bNEXTVAL\\s+FOR\\b");

    /** The other form DB2 LUW takes, sequence.NEXTVAL. */
    private static final Pattern SEQUENCE_NEXTVAL = Pattern.compile("(?i)\\b([\\w.]+)\\.NEXTVAL\\b");

    /**
     * DB2's PREVVAL FOR sequence (also PREVIOUS VALUE FOR), the value last taken: Derby has no such expression, so the
     * sequence's next value less one is peeked at, in the connection's schema.
     */
    private static final Pattern PREVVAL_FOR = Pattern.compile("(?i)\\b(?:PREVVAL|PREVIOUS VALUE)\\s+FOR\\s+(\\w+)");

    /** A sequence's next value, as translated for Derby. */
    private static final Pattern NEXT_VALUE_FOR = Pattern.compile("(?i)\\bNEXT VALUE FOR\\s+[\\w.]+");

    /**
     * A column compared with the string '-1' (the code's probe for a row that cannot exist): DB2
     * casts the string to the column's type, Derby compares only like types, so the column is
     * cast to a string instead.
     */
    private static final Pattern COMPARED_WITH_MINUS_ONE = Pattern.compile("(?i)\\b([A-Z_][A-Z_0-9.]*)\\s*=\\s*'-1'");

    /**
     * A page of rows numbered in an order, as a derived table without a name: {@code (SELECT ROW_NUMBER()
     * OVER(ORDER BY o) AS rn, T.* FROM T [WHERE ..]) WHERE rn ..}. Derby numbers rows only in the order they come
     * (no ORDER BY in OVER) and wants a name for each derived table, so the rows are ordered in a subquery first.
     */
    private static final Pattern ROW_NUMBER_ORDER_BY = Pattern.compile(
            "(?i)ROW_NUMBER\\(\\)\\s*OVER\\s*\\(\\s*ORDER\\s+BY\\s+([^)]*?)\\s*\\)\\s*AS\\s+(\\w+)\\s*,\\s*(\\w+)\\.\\*\\s+FROM\\s+(\\w+)([^)]*?)\\s*\\)\\s*WHERE\\b");

    /**
     * HOUR and MINUTE (SCHEDULE's) and YEAR (LICENSEDMESSAGEVOLUME's) as column names, in a column list, a SET or a
     * comparison: DB2 takes them as they are, Derby reserves them, so they are quoted as the schema names them.
     */
    private static final Pattern HOUR_MINUTE_COLUMN = Pattern.compile("(?i)(?<=[\\s,.(])(HOUR|MINUTE|YEAR)(?=\\s*[=,)]|\\s+FROM\\b)");

    /** The product name DB2 LUW's driver reports (on Windows, 64-bit). */
    private static final String DB2_LUW_PRODUCT_NAME = "DB2/NT64";

    private String currentSchema;

    public void setCurrentSchema(String currentSchema) {
        this.currentSchema = currentSchema;
    }

    /** JCC's type-4 (network) driver: Derby's client is always one. */
    public void setDriverType(int driverType) {
    }

    @Override
    public Connection getConnection() throws SQLException {
        return getConnection(getUser(), getPassword());
    }

    @Override
    public Connection getConnection(String user, String password) throws SQLException {
        return forDerby(super.getConnection(user, password), currentSchema);
    }

    static Connection forDerby(Connection connection, String schema) throws SQLException {
        if (schema != null && !schema.isEmpty()) {
            connection.setSchema(schema);
        }
        return (Connection) proxy(connection, Connection.class);
    }

    static String translate(String sql) {
        sql = NEXTVAL_FOR.matcher(sql).replaceAll("NEXT VALUE FOR");
        sql = SEQUENCE_NEXTVAL.matcher(sql).replaceAll("NEXT VALUE FOR $1");
        sql = PREVVAL_FOR.matcher(sql).replaceAll(sequence -> "(SYSCS_UTIL.SYSCS_PEEK_AT_SEQUENCE(CURRENT SCHEMA, '"
                + sequence.group(1).toUpperCase() + "') - 1)");
        sql = HOUR_MINUTE_COLUMN.matcher(sql).replaceAll(column -> "\"" + column.group(1).toUpperCase() + "\"");
        sql = ROW_NUMBER_ORDER_BY.matcher(sql).replaceAll("ROW_NUMBER() OVER () AS $2, $3.* FROM (SELECT * FROM $4$5 ORDER BY $1) $3) NUMBERED WHERE");
        return COMPARED_WITH_MINUS_ONE.matcher(sql).replaceAll("CAST($1 AS CHAR(254)) = '-1'");
    }

    /**
     * Passes every call on, with the SQL of the first argument translated, statements and the connection's metadata
     * wrapped alike, and the metadata naming the product as DB2 LUW does (the code reads the vendor from it).
     */
    private static Object proxy(Object target, Class<?> type) {
        return Proxy.newProxyInstance(DB2DataSource.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            if (method.getName().equals("getDatabaseProductName")) {
                return DB2_LUW_PRODUCT_NAME;
            }
            if (args != null && args.length > 0 && args[0] instanceof String
                    && (method.getName().startsWith("prepare") || method.getName().startsWith("execute")
                            || method.getName().equals("addBatch") || method.getName().equals("nativeSQL"))) {
                args[0] = translate((String) args[0]);
            }
            if (method.getName().equals("prepareStatement") && args.length == 2 && args[1] instanceof String[]) {
                Matcher next = NEXT_VALUE_FOR.matcher((String) args[0]);
                if (next.find()) {
                    return withGeneratedKey((Connection) target, next);
                }
            }
            try {
                Object result = method.invoke(target, args);
                if (result instanceof Statement && method.getReturnType().isInterface()
                        && Statement.class.isAssignableFrom(method.getReturnType())) {
                    return proxy(result, method.getReturnType());
                }
                if (result instanceof DatabaseMetaData) {
                    return proxy(result, DatabaseMetaData.class);
                }
                return result;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    /**
     * An insert whose key is a sequence's next value, prepared to return that key as generated (DB2 returns the
     * columns named, Derby only an identity column's): the value is taken first and inserted as it is.
     */
    private static PreparedStatement withGeneratedKey(Connection connection, Matcher next) throws SQLException {
        long key;
        try (Statement statement = connection.createStatement(); ResultSet value = statement.executeQuery("VALUES " + next.group())) {
            value.next();
            key = value.getLong(1);
        }
        PreparedStatement insert = connection.prepareStatement(next.replaceFirst(Long.toString(key)));
        return (PreparedStatement) Proxy.newProxyInstance(DB2DataSource.class.getClassLoader(),
                new Class<?>[] { PreparedStatement.class }, (proxy, method, args) -> {
                    if (method.getName().equals("getGeneratedKeys")) {
                        return connection.createStatement().executeQuery("VALUES CAST(" + key + " AS BIGINT)");
                    }
                    try {
                        return method.invoke(insert, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }
}
