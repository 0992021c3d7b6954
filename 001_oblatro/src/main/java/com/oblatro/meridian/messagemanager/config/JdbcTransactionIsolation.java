package com.oblatro.meridian.messagemanager.config;

/**
 * Configured isolation level for JDBC pools, bound from the "jdbc.transactionIsolation" property.
 * Renaming a constant changes both derived strings and the accepted property values.
 */
public enum JdbcTransactionIsolation {

    /**
     * Enum entry to set the transaction isolation property value as default.
     */
    DEFAULT,

    /**
     * A constant indicating that dirty reads are prevented; non-repeatable reads and phantom reads can occur. This level only
     * prohibits a transaction from reading a row with uncommitted changes in it.
     *
     */
    READ_COMMITTED,

    /**
     * A constant indicating that dirty reads, non-repeatable reads and phantom reads can occur. This level allows a row changed
     * by one transaction to be read by another transaction before any changes in that row have been committed (a "dirty read").
     * If any of the changes are rolled back, the second transaction will have retrieved an invalid row.
     */
    READ_UNCOMMITTED,

    /**
     * A constant indicating that dirty reads and non-repeatable reads are prevented; phantom reads can occur. This level prohibits
     * a transaction from reading a row with uncommitted changes in it, and it also prohibits the situation where one transaction
     * reads a row, a second transaction alters the row, and the first transaction rereads the row, getting different values the
     * second time (a "non-repeatable read").
     *
     */
    REPEATABLE_READ,

    /**
     * A constant indicating that dirty reads, non-repeatable reads and phantom reads are prevented. This level includes the
     * prohibitions in <code>TRANSACTION_REPEATABLE_READ</code> and further prohibits the situation where one transaction reads
     * all rows that satisfy a <code>WHERE</code> condition, a second transaction inserts a row that satisfies that
     * <code>WHERE</code> condition, and the first transaction rereads for the same condition, retrieving the additional "phantom"
     * row in the second read.
     *
     */
    SERIALIZABLE;

    /**
     * Builds the Hikari isolation name from the constant name; for example READ_COMMITTED gives
     * "TRANSACTION_READ_COMMITTED". DEFAULT would give "TRANSACTION_DEFAULT", so callers skip this
     * value for DEFAULT and leave the pool's own isolation unchanged.
     */
    public String getHikariDataSourceValue() {
        return "TRANSACTION_" + name();
    }

    /**
     * Returns the bare constant name, for example "SERIALIZABLE", for pooling data sources that
     * expect the name without a prefix.
     */
    public String getPoolingDataSourceTransactionIsolation() {
        return name();
    }
}
