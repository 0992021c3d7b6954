/*
 * Mutable serializable bean with a report group's id, name and description; each getter returns
 * what its setter stored, without checks.
 */
package com.oblatro.meridian.messagemanager.data;

import java.io.Serializable;

/**
 * A group that user reports are filed under (table REPORTGROUP).
 */
public class ReportGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so the id stays null until it is set rather than reading as 0.
     */
    private Long reportGroupId;
    private String reportGroupName;
    private String description;

    public Long getReportGroupId() {
        return reportGroupId;
    }

    public void setReportGroupId(Long reportGroupId) {
        this.reportGroupId = reportGroupId;
    }

    public String getReportGroupName() {
        return reportGroupName;
    }

    public void setReportGroupName(String reportGroupName) {
        this.reportGroupName = reportGroupName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
