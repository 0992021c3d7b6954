/*
 * Stand-in for the DB2 stored procedure MIGRATESECURITYDATA that SecurityDA.migrateSecurityData calls when the security
 * changes are authorised or rejected on the audit screen: Derby, standing in for DB2 LUW, runs it as this Java procedure,
 * declared in db/schema.sql, on the calling statement's connection (jdbc:default:connection). It does what
 * MigrateSecurityDA.doMigrate does inline on SQL Server. The build puts it in target/lib, Derby's classpath.
 */
package db2standin.procedures;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class SecurityProcedures {

    private static final String PENDING = " WHERE AUTHORISED IS NULL AND AUTHORISERID IS NULL AND AUTHORISETIME IS NULL";

    private SecurityProcedures() {
    }

    /**
     * MIGRATESECURITYDATA: while audit rows are pending, p_Migrate 1 replaces the customer's live security rows by its
     * work rows, any other value puts the work rows back as the live rows hold them; the pending audit rows are then
     * marked with p_Migrate and the authoriser. p_Result is left blank on success.
     */
    public static void migrateSecurityData(String authoriserId, BigDecimal migrate, BigDecimal customerId, String[] result)
            throws SQLException {
        result[0] = "";
        try (Connection connection = DriverManager.getConnection("jdbc:default:connection")) {
            try (PreparedStatement count = connection.prepareStatement("SELECT COUNT(*) FROM SECURITYAUDITS" + PENDING);
                    ResultSet pending = count.executeQuery()) {
                if (!pending.next() || pending.getInt(1) == 0) {
                    return;
                }
            }
            String from = migrate.intValue() == 1 ? "_WORK" : "_LIVE";
            String to = migrate.intValue() == 1 ? "_LIVE" : "_WORK";
            String permissions = " WHERE PERMISSIONID IN (SELECT PERMISSIONID FROM PERMISSION WHERE CUSTOMERID = ?)";
            Object customer = customerId.longValue();
            run(connection, "DELETE FROM SECURITYTABLE" + to + permissions, customer);
            run(connection, "DELETE FROM USERROLE" + to + " WHERE ROLEID IN (SELECT ROLEID FROM ROLETABLE" + to
                    + " WHERE CUSTOMERID = ?)", customer);
            run(connection, "DELETE FROM ROLETABLE" + to + " WHERE CUSTOMERID = ?", customer);
            run(connection, "DELETE FROM USERS" + to + " WHERE CUSTOMERID = ?", customer);
            run(connection, "DELETE FROM ALERTTYPES" + to);
            run(connection, "DELETE FROM LIMITS" + to);
            run(connection, "INSERT INTO ROLETABLE" + to + " SELECT * FROM ROLETABLE" + from + " WHERE CUSTOMERID = ?", customer);
            run(connection, "INSERT INTO USERS" + to + " SELECT * FROM USERS" + from + " WHERE CUSTOMERID = ?", customer);
            run(connection, "INSERT INTO USERROLE" + to + " SELECT * FROM USERROLE" + from + " WHERE ROLEID IN (SELECT ROLEID FROM ROLETABLE"
                    + from + " WHERE CUSTOMERID = ?)", customer);
            run(connection, "INSERT INTO ALERTTYPES" + to + " SELECT * FROM ALERTTYPES" + from);
            run(connection, "INSERT INTO SECURITYTABLE" + to + " SELECT * FROM SECURITYTABLE" + from + permissions, customer);
            run(connection, "INSERT INTO LIMITS" + to + " SELECT * FROM LIMITS" + from);
            run(connection, "UPDATE SECURITYAUDITS SET AUTHORISED = ?, AUTHORISERID = ?, AUTHORISETIME = CURRENT_TIMESTAMP" + PENDING,
                    migrate.intValue(), authoriserId);
        }
    }

    private static void run(Connection connection, String sql, Object... values) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
        }
    }
}
