/*
 * Mutable holder for one split of a batch file, carrying its ids, message type, input and bulk
 * file names, a failure count, and its current stage and status. It has no logic beyond getters
 * and setters.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.split;

import com.oblatro.meridian.userapi.csm.CanonicalMessageType;

public class BatchFileSplit {

    /**
     * Numeric fields start at 0 and reference fields start at null until set. Stage and status in
     * particular are not defaulted to SPLIT or PENDING.
     */
    private long splitId;
    private long batchId;
    private CanonicalMessageType messageType;
    private String inputFile;
    private String bulkFile;
    /**
     * Plain int with no bounds checks, so the setter accepts any value, including negative ones.
     */
    private int failCount;
    private SplitStage splitStage;
    private SplitStatus splitStatus;

    public long getSplitId() {
        return splitId;
    }

    public void setSplitId(long splitId) {
        this.splitId = splitId;
    }

    public long getBatchId() {
        return batchId;
    }

    public void setBatchId(long batchId) {
        this.batchId = batchId;
    }

    public CanonicalMessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(CanonicalMessageType messageType) {
        this.messageType = messageType;
    }

    public String getInputFile() {
        return inputFile;
    }

    public void setInputFile(String inputFile) {
        this.inputFile = inputFile;
    }

    public String getBulkFile() {
        return bulkFile;
    }

    public void setBulkFile(String bulkFile) {
        this.bulkFile = bulkFile;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public SplitStage getSplitStage() {
        return splitStage;
    }

    public void setSplitStage(SplitStage splitStage) {
        this.splitStage = splitStage;
    }

    public SplitStatus getSplitStatus() {
        return splitStatus;
    }

    public void setSplitStatus(SplitStatus splitStatus) {
        this.splitStatus = splitStatus;
    }

}
