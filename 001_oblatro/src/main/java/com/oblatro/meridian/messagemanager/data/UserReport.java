/*
 * Mutable bean for one saved report: plain getters and setters over its ids, owner, output
 * settings and flags, plus a parameter list that starts empty. Parameters are appended one at a
 * time through addParam, which drops nulls, or replaced all at once by setReportParams.
 * getReportParams returns the list held by the report, so changes a caller makes to it change the
 * report. Sorting uses compareTo, which looks at the report name only and ignores case.
 */
package com.oblatro.meridian.messagemanager.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A report definition saved by a user (or by SYSTEM for the system reports) for a host group,
 * with the parameters it runs with. Reports are listed in the order of their names.
 */
public class UserReport implements Serializable, Comparable<UserReport> {

    private static final long serialVersionUID = 1L;

    /**
     * The boxed ids stay null until set, while the boolean flags below start as false.
     */
    private Long reportId;
    private Long hostGroupId;
    private Long customerId;
    private Long reportGroupId;
    private String reportGroupName;
    private String reportName;
    private String username;
    /**
     * Set by the caller; nothing here derives it from the username.
     */
    private boolean systemReport;
    private String path;
    private String resource;
    private String format;
    private boolean useDefaults;
    private String description;
    private boolean archiveReport;
    private boolean saveReport;
    /**
     * Starts as an empty list, so addParam works on a newly created report without any setup.
     */
    private List<ReportParam> reportParams = new ArrayList<ReportParam>();

    public Long getReportId() {
        return reportId;
    }

    public void setReportId(Long reportId) {
        this.reportId = reportId;
    }

    public Long getHostGroupId() {
        return hostGroupId;
    }

    public void setHostGroupId(Long hostGroupId) {
        this.hostGroupId = hostGroupId;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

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

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isSystemReport() {
        return systemReport;
    }

    public void setSystemReport(boolean systemReport) {
        this.systemReport = systemReport;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public boolean isUseDefaults() {
        return useDefaults;
    }

    public void setUseDefaults(boolean useDefaults) {
        this.useDefaults = useDefaults;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isArchiveReport() {
        return archiveReport;
    }

    public void setArchiveReport(boolean archiveReport) {
        this.archiveReport = archiveReport;
    }

    public boolean isSaveReport() {
        return saveReport;
    }

    public void setSaveReport(boolean saveReport) {
        this.saveReport = saveReport;
    }

    public List<ReportParam> getReportParams() {
        return reportParams;
    }

    /**
     * Keeps the list that is passed in, not a copy, so addParam then appends to that same list.
     */
    public void setReportParams(List<ReportParam> reportParams) {
        this.reportParams = reportParams;
    }

    /**
     * Appends a parameter; a null one (an entry that could not be read) is skipped.
     */
    public void addParam(ReportParam param) {
        if (param != null) {
            reportParams.add(param);
        }
    }

    @Override
    public int compareTo(UserReport other) {
        // String.valueOf turns a null name into "null", so a report without a name sorts as if it
        // were named "null" instead of throwing. Example: "Daily" against "audit" compares 'd'
        // with 'a' and gives a positive result, so "audit" comes first.
        return String.valueOf(reportName).compareToIgnoreCase(String.valueOf(other.reportName));
    }
}
