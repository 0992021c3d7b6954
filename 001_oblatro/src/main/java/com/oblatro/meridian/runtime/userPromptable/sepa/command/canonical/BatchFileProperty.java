package com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;

/**
 * Holds various properties relates to the pacs batch file being processed. Some of these properties are used by the
 * canonical writer to create a new canonical batch file.
 * 
 */
public class BatchFileProperty {

    /** Reference to the {@link FileProcessorService} being used in the context. */
    private FileProcessorService batchFileProcessorService;

    /**
     * Reference to the {@link ServiceProfileMap.ServiceProfile} used for the current file processing.
     */
    private ServiceProfileMap.ServiceProfile objServiceProfile;

    /**
     * Reference to the {@link FileActConnection}.
     */
    private FileActConnection fileActConnection;

    /** Database ID of the batch record used for the current batch processing */
    private long batchFileId;

    /** Original batch currency */
    private String batchCurrency;

    /** Original batch Number of trasactions */
    private long noOfTransactions;

    /**
     * @return the batchFileProcessorService
     */
    public FileProcessorService getBatchFileProcessorService() {
        // The getters return whatever was last set, or null/zero when nothing was set; no field is
        // checked or defaulted here.
        return batchFileProcessorService;
    }

    /**
     * @param batchFileProcessorService
     *            the batchFileProcessorService to set
     */
    public void setBatchFileProcessorService(FileProcessorService batchFileProcessorService) {
        // This instance is not what CanonicalBulkCreatorImpl uses to move files; it fetches its
        // FileActConnection through this service rather than from the fileActConnection field.
        this.batchFileProcessorService = batchFileProcessorService;
    }

    /**
     * @return the objServiceProfile
     */
    public ServiceProfileMap.ServiceProfile getObjServiceProfile() {
        return objServiceProfile;
    }

    /**
     * @param objServiceProfile
     *            the objServiceProfile to set
     */
    public void setObjServiceProfile(ServiceProfileMap.ServiceProfile objServiceProfile) {
        // CanonicalBulkCreatorImpl reads the back-office bulk processed folder from this profile,
        // so it must be set before bulking or the move step fails with a NullPointerException.
        this.objServiceProfile = objServiceProfile;
    }

    /**
     * @return the fileActConnection
     */
    public FileActConnection getFileActConnection() {
        return fileActConnection;
    }

    /**
     * @param fileActConnection
     *            the fileActConnection to set
     */
    public void setFileActConnection(FileActConnection fileActConnection) {
        this.fileActConnection = fileActConnection;
    }

    /**
     * @return the batchFileId
     */
    public long getBatchFileId() {
        return batchFileId;
    }

    /**
     * @param batchFileId
     *            the batchFileId to set
     */
    public void setBatchFileId(long batchFileId) {
        // Zero is the default when never set; nothing here tells an unset id from a real zero.
        this.batchFileId = batchFileId;
    }

    /**
     * @return the batchCurrency
     */
    public String getBatchCurrency() {
        return batchCurrency;
    }

    /**
     * @param batchCurrency
     *            the batchCurrency to set
     */
    public void setBatchCurrency(String batchCurrency) {
        // Stored as given, with no check on length or case and no default value.
        this.batchCurrency = batchCurrency;
    }

    /**
     * @return the noOfTransactions
     */
    public long getNoOfTransactions() {
        return noOfTransactions;
    }

    /**
     * @param noOfTransactions
     *            the noOfTransactions to set
     */
    public void setNoOfTransactions(long noOfTransactions) {
        // Zero is the default when never set.
        this.noOfTransactions = noOfTransactions;
    }

}
