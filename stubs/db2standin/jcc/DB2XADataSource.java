/*
 * Stand-in for IBM's DB2 JCC XA data source, which no DB2 server here could serve: Derby's
 * network server stands in for DB2 LUW. "jcc.DB2" in the class name makes
 * DatabaseDriverEnum.valueOfByDriver take DB2LUW. It takes DB2LUW's pooling properties, makes
 * currentSchema the schema of each connection and hands everything else on to Derby's
 * network-client XA data source, with the SQL the code writes for DB2 in the forms Derby takes.
 */
package db2standin.jcc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.XAConnection;

import org.apache.derby.jdbc.ClientXADataSource;

public class DB2XADataSource extends ClientXADataSource {

    private static final long serialVersionUID = 1L;

    private String currentSchema;

    public void setCurrentSchema(String currentSchema) {
        this.currentSchema = currentSchema;
    }

    /** JCC's type-4 (network) driver: Derby's client is always one. */
    public void setDriverType(int driverType) {
    }

    @Override
    public XAConnection getXAConnection() throws SQLException {
        return getXAConnection(getUser(), getPassword());
    }

    @Override
    public XAConnection getXAConnection(String user, String password) throws SQLException {
        XAConnection xaConnection = super.getXAConnection(user, password);
        // every handle the pool takes from the physical connection gets the schema
        return (XAConnection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { XAConnection.class },
                (proxy, method, args) -> {
                    try {
                        Object result = method.invoke(xaConnection, args);
                        if ("getConnection".equals(method.getName())) {
                            return DB2DataSource.forDerby((Connection) result, currentSchema);
                        }
                        return result;
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }
}
