package com.oblatro.meridian.runtime.alerts;

/**
 * To enable sending notification for chunks in batch files.
 */
public class BatchFileChunkAlertInfo extends AlertInfo {

    /**
     * All identifiers are held as strings; the alert converts the numeric batch and chunk IDs with
     * String.valueOf.
     */
    private String batchFileId;

    private String chunkIdKey;

    private String errorReason;

    /**
     * @return the batchFileId
     */
    public String getBatchFileId() {
        return batchFileId;
    }

    /**
     * @param batchFileId the batchFileId to set
     */
    public void setBatchFileId(String batchFileId) {
        this.batchFileId = batchFileId;
    }

    /**
     * @return the chunkId
     */
    public String getChunkIdKey() {
        return chunkIdKey;
    }

    /**
     * @param chunkIdKey the chunkId to set
     */
    public void setChunkIdKey(String chunkIdKey) {
        this.chunkIdKey = chunkIdKey;
    }

    /**
     * @return the errorReason
     */
    public String getErrorReason() {
        return errorReason;
    }

    /**
     * @param errorReason the errorReason to set
     */
    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }

}
