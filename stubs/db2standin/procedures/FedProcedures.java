/*
 * Stand-in for the DB2 stored procedures of the FED terminals that FedDatabaseUtil calls on the FED's
 * start-up broadcast (StartUpBroadcastFilter): Derby, standing in for DB2 LUW, runs them as these Java
 * procedures, declared in db/schema.sql, on the calling statement's connection (jdbc:default:connection).
 * Each changes the terminal's ISNOSNTRACKER row. The build puts them in target/lib, Derby's classpath.
 */
package db2standin.procedures;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

public final class FedProcedures {

    private FedProcedures() {
    }

    /** ResetFedSequenceNumbers: the terminal's input and output sequence numbers. */
    public static void resetFedSequenceNumbers(String logicalTerminal, int isn, int osn) throws SQLException {
        update("UPDATE ISNOSNTRACKER SET ISN = ?, OSN = ? WHERE LOGICALTERMINAL = ?", isn, osn, logicalTerminal);
    }

    /** UpdateFedVDate: the terminal's value date, the cycle date FedFtmMessageEnrichment reads as its DISPATCHDATE. */
    public static void updateFedVDate(String logicalTerminal, Timestamp valueDate) throws SQLException {
        update("UPDATE ISNOSNTRACKER SET DISPATCHDATE = ? WHERE LOGICALTERMINAL = ?", valueDate, logicalTerminal);
    }

    private static void update(String sql, Object... values) throws SQLException {
        try (Connection connection = DriverManager.getConnection("jdbc:default:connection");
                PreparedStatement update = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                update.setObject(i + 1, values[i]);
            }
            update.executeUpdate();
        }
    }
}
