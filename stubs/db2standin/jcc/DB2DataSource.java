/*
 * Stand-in for IBM's DB2 JCC data source, which no DB2 server here could serve: Derby's network
 * server stands in for DB2 LUW. "jcc.DB2" in the class name makes
 * DatabaseDriverEnum.valueOfByDriver take DB2LUW. It takes DB2LUW's pooling properties, makes
 * currentSchema the schema of each connection and hands everything else on to Derby's
 * network-client data source.
 */
package db2standin.jcc;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.derby.jdbc.ClientDataSource;

public class DB2DataSource extends ClientDataSource {

    private static final long serialVersionUID = 1L;

    private String currentSchema;

    public void setCurrentSchema(String currentSchema) {
        this.currentSchema = currentSchema;
    }

    /** JCC's type-4 (network) driver: Derby's client is always one. */
    public void setDriverType(int driverType) {
    }

    @Override
    public Connection getConnection(String user, String password) throws SQLException {
        return applySchema(super.getConnection(user, password), currentSchema);
    }

    static Connection applySchema(Connection connection, String schema) throws SQLException {
        if (schema != null && !schema.isEmpty()) {
            connection.setSchema(schema);
        }
        return connection;
    }
}
