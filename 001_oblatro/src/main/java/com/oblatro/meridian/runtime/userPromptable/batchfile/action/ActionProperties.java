/*
 * Carries the state of one batch file through the lifecycle actions: the action interfaces in this
 * package take an instance as an argument and read or fill its fields. Two constructors seed it
 * from incoming queue messages. A few setters do more than assign: setting the profile id also
 * resolves the service profile bean, setting the batch file id also reads the batch file record,
 * and the distinct field name is upper-cased. The remaining members are plain get/set state that
 * later actions fill in, such as error details, paths, JMS names and the transaction count.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.action;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.service.message.BatchFileInitiatorMessage;
import com.oblatro.meridian.runtime.userPromptable.service.message.SchedulerMessage;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.runtime.userapi.batchfile.QBEBatchFile;

import org.springframework.stereotype.Component;

/**
 * The properties passed around to each action in the batch file lifecycle
 *
 */
@Component
public class ActionProperties {
    private String batchFilePathName;
    private String tempBatchFilePathName;
    private BatchFileStatus batchFileProcessingStage;
    private String backOfficeFilePathName;
    private Long batchFileId;
    /**
     * Has no setter of its own; it is filled only by setBatchFileId, which reads the record for
     * that id.
     */
    private BatchFile batchFile;
    private Long profileId;
    private String user;
    private String customAuditLogNarrative;
    /**
     * Filled by setProfileId from the ServiceProfileMap bean, but setObjServiceProfile can
     * overwrite it directly, so whichever of the two runs last decides the value.
     */
    private ServiceProfileMap.ServiceProfile objServiceProfile;
    private String errorCode;
    private String errorReason;
    private String serviceId;
    private String distinctField;
    private String distinctFieldValue;
    private String trnoWildcard;
    private String batchableMessageIds;
    private String serviceType;
    private String batchFileName;
    /**
     * Defaults to true, so an instance built with the no-argument or scheduler constructor
     * validates bulk unless told otherwise.
     */
    private boolean shouldValidateBulk = true;
  
    private String retry;

    private String rejectionFolder;
    private String connectionFactory;
    private String queueJndiName;
    
    private String backOfficeFileTempPathName;
    /**
     * Primitive, so it reads 0 until it is set.
     */
    private long transactionCount;

    public ActionProperties() {
    }

    /**
     * A scheduler trigger carries no user, so the user is fixed to SYSTEM. The message's profile
     * id must be non-null because setProfileId calls toString on it.
     */
    public ActionProperties(final SchedulerMessage message){
        setServiceType(message.getServiceType());
        setProfileId(message.getProfileId());
        setUser("SYSTEM");
    }

    /**
     * Copies the initiator message back into properties through the setters. Their side effects
     * therefore run during construction: the profile bean lookup, upper-casing of the distinct
     * field and, when an id is present, the batch file read.
     */
    public ActionProperties(final BatchFileInitiatorMessage message){
        setProfileId(message.getProfileId());
        setServiceType(message.getServiceType());
        setUser(message.getUser());
        setBatchFilePathName(message.getBatchFilePathName());
        setTempBatchFilePathName(message.getTempBatchFilePathName());
        setTrnoWildcard(message.getTrnoWildCard());
        setDistinctField(message.getDistinctField());
        setDistinctFieldValue(message.getDistinctFieldValue());
        setShouldValidateBulk(message.shouldValidateBulk());
        setServiceId(message.getServiceId());
        setBatchableMessageIds(message.getBatchableMessagesId());

        // The id is copied only when present, because setBatchFileId also reads the BatchFile
        // record. A message without an id leaves both batchFileId and batchFile null.
        Long batchFileId = message.getBatchFileId();
        if(batchFileId != null) {
            setBatchFileId(message.getBatchFileId());
        }
    }

    public String getBatchFileName() {
        return batchFileName;
    }

    public void setBatchFileName(String batchFileName) {
        this.batchFileName = batchFileName;
    }

    public boolean shouldValidateBulk() {
        return shouldValidateBulk;
    }

    public void setShouldValidateBulk(final boolean shouldValidateBulk) {
        this.shouldValidateBulk = shouldValidateBulk;
    }

    public String getBatchableMessageIds() {
        return batchableMessageIds;
    }

    public void setBatchableMessageIds(String batchableMessageIds) {
        this.batchableMessageIds = batchableMessageIds;
    }

    public String getTrnoWildcard() {
        return trnoWildcard;
    }

    public void setTrnoWildcard(final String trnoWildcard) {
        this.trnoWildcard = trnoWildcard;
    }

    public String getDistinctField() {

        return distinctField;
    }

    /**
     * Blank input is ignored and leaves the earlier value in place, so a blank field in a message
     * never clears it. Otherwise the name is stored upper-cased, e.g. trno becomes TRNO.
     */
    public void setDistinctField(final String distinctField) {
        if(!Text.isBlank(distinctField)){
            this.distinctField = distinctField.toUpperCase();
        }
    }

    public String getDistinctFieldValue() {

        return distinctFieldValue;
    }

    public void setDistinctFieldValue(final String distinctFieldValue) {
        this.distinctFieldValue = distinctFieldValue;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(final String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(final String serviceId) {
        this.serviceId = serviceId;
    }

    public String getBatchFilePathName() {
        return batchFilePathName;
    }

    public void setBatchFilePathName(final String batchFilePathName) {
        this.batchFilePathName = batchFilePathName;
    }

    public String getTempBatchFilePathName() {
        return tempBatchFilePathName;
    }

    public void setTempBatchFilePathName(String tempBatchFilePathName) {
        this.tempBatchFilePathName = tempBatchFilePathName;
    }

    public BatchFileStatus getBatchFileProcessingStage() {
        return batchFileProcessingStage;
    }

    public void setBatchFileProcessingStage(final BatchFileStatus batchFileProcessingStage) {
        this.batchFileProcessingStage = batchFileProcessingStage;
    }

    public String getBackOfficeFilePathName() {
        return backOfficeFilePathName;
    }

    public void setBackOfficeFilePathName(final String backOfficeFilePathName) {
        this.backOfficeFilePathName = backOfficeFilePathName;
    }

    public Long getBatchFileId() {
        return batchFileId;
    }

    /**
     * Besides storing the id, it builds a query-by-example object holding only that id and caches
     * the record read with it in batchFile. Every call therefore triggers a fresh read.
     */
    public void setBatchFileId(final Long batchFileId) {
        this.batchFileId = batchFileId;
        final QBEBatchFile qbe = new QBEBatchFile();
        qbe.setBatchFileId(batchFileId);
        this.batchFile = BatchFile.read(qbe);
    }

    public Long getProfileId() {
        return profileId;
    }

    /**
     * Resolves the service profile from the ServiceProfileMap bean keyed by the id's string form,
     * e.g. 42L looks up "42". profileId must not be null since toString is called on it, and the
     * cast requires the map to hold ServiceProfile values.
     */
    public void setProfileId(final Long profileId) {
        this.profileId = profileId;
        this.objServiceProfile = (ServiceProfileMap.ServiceProfile) AppContextManager.getBean(ServiceProfileMap.class).get(profileId.toString());
    }

    public ServiceProfileMap.ServiceProfile getObjServiceProfile() {
        return objServiceProfile;
    }

    public void setObjServiceProfile(final ServiceProfileMap.ServiceProfile objServiceProfile) {
        this.objServiceProfile = objServiceProfile;
    }

    public String getUser() {
        return user;
    }

    public void setUser(final String user) {
        this.user = user;
    }

    public String getCustomAuditLogNarrative() {
        return customAuditLogNarrative;
    }

    public void setCustomAuditLogNarrative(final String customAuditLogNarrative) {
        this.customAuditLogNarrative = customAuditLogNarrative;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(final String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public void setErrorReason(final String errorReason) {
        this.errorReason = errorReason;
    }

    public BatchFile getBatchFile() {
        return batchFile;
    }

    public String getRetry() {
        return retry;
    }

    public void setRetry(final String retry) {
        this.retry = retry;
    }

    public String getRejectionFolder() {
		return rejectionFolder;
	}

	/**
	 * Sets the value that getRejectionFolder returns.
	 */
	public void setRejectionMessageFolder(final String rejectionFolder) {
		this.rejectionFolder = rejectionFolder;
	}

	public String getConnectionFactory() {
		return connectionFactory;
	}

	public void setConnectionFactory(final String connectionFactory) {
		this.connectionFactory = connectionFactory;
	}

	public String getQueueJndiName() {
		return queueJndiName;
	}

	public void setQueueJndiName(final String queueJndiName) {
		this.queueJndiName = queueJndiName;
	}
	
    public String getBackOfficeFileTempPathName() {
        return backOfficeFileTempPathName;
    }

    public void setBackOfficeFileTempPathName(String backOfficeFileTempPathName) {
        this.backOfficeFileTempPathName = backOfficeFileTempPathName;
    }

    public long getTransactionCount() {
        return transactionCount;
    }

    public void setTransactionCount(long transactionCount) {
        this.transactionCount = transactionCount;
    }
}
