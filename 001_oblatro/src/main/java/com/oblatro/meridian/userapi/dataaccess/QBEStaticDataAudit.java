/*
 * Collects criteria for searching static data audit rows: an audit row id, the operation, static
 * data id and composite id, table name, user id and operation time. All are held in fields with
 * plain accessors and no checks.
 */
package com.oblatro.meridian.userapi.dataaccess;

import java.util.Date;

/**
 * Query by example used by {@link StaticDataAuditDA} to select static data audit rows; each criterion that is set narrows the search.
 */
public class QBEStaticDataAudit extends AbstractQueryByExample {

    /**
     * A primitive like the inherited id, so an unset audit id reads as 0 and cannot be told apart
     * from an explicit 0.
     */
    private long staticDataAuditId;
    private String operation;
    private String staticDataId;
    private String staticDataCompositeId;
    private String tableName;
    private String userId;
    /**
     * The Date reference is stored and returned as given, not copied, so changing that Date object
     * after setting it changes this criterion; it is null until set.
     */
    private Date operationDateTime;

    public long getStaticDataAuditId() {
        return staticDataAuditId;
    }

    public void setStaticDataAuditId(long staticDataAuditId) {
        this.staticDataAuditId = staticDataAuditId;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getStaticDataId() {
        return staticDataId;
    }

    public void setStaticDataId(String staticDataId) {
        this.staticDataId = staticDataId;
    }

    public String getStaticDataCompositeId() {
        return staticDataCompositeId;
    }

    public void setStaticDataCompositeId(String staticDataCompositeId) {
        this.staticDataCompositeId = staticDataCompositeId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Date getOperationDateTime() {
        return operationDateTime;
    }

    public void setOperationDateTime(Date operationDateTime) {
        this.operationDateTime = operationDateTime;
    }
}
