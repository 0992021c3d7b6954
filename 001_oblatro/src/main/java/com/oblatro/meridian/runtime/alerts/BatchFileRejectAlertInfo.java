package com.oblatro.meridian.runtime.alerts;

/**
 * To enable sending notification when a batch file is rejected (or reaches another processing stage): batch file, profile, stage and the error reason and code.
 */
public class BatchFileRejectAlertInfo extends AlertInfo
{
    private String batchFileId;
    private String profileId;
    private String batchFileStatus;
    private String errorReason;
    private String errorCode;

    public String getBatchFileId()
    {
        return batchFileId;
    }

    public void setBatchFileId(String batchFileId)
    {
        this.batchFileId = batchFileId;
    }

    public String getProfileId()
    {
        return profileId;
    }

    public void setProfileId(String profileId)
    {
        this.profileId = profileId;
    }

    public String getBatchFileStatus()
    {
        return batchFileStatus;
    }

    public void setBatchFileStatus(String batchFileStatus)
    {
        this.batchFileStatus = batchFileStatus;
    }

    public String getErrorReason()
    {
        return errorReason;
    }

    public void setErrorReason(String errorReason)
    {
        this.errorReason = errorReason;
    }

    public String getErrorCode()
    {
        return errorCode;
    }

    public void setErrorCode(String errorCode)
    {
        this.errorCode = errorCode;
    }
}
