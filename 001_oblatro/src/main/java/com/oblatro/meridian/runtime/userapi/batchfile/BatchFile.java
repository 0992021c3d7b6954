package com.oblatro.meridian.runtime.userapi.batchfile;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * Java representation of one record in the BATCHFILES table, and wrapper class
 * for data access logic for BATCHFILES.
 * 
 * Domain Object which encapsulates getter methods to access all the properties
 * associated with the Batch File.
 * 
 */
public class BatchFile extends AbstractDomainObject implements Cloneable{

	private long batchFileId;
	private String filePathName;
	private long hostGroupId;
	private long profileId;
	private BatchFileStatus status;
	private Date dateTimeReceived;
	private Date dateTimeRejected;
	private Date dateTimeTransmitted;
	private String bankReference;
	private String clientReference;
	private long previousBatchFileId;
	private String comment;
	private String fileLocation;
	private String profileName;
	private String backOfficeFilePathName;
	private String rejectionMessageId;
	private DirectFileActStatus fileActStatus;
	private String fileActReference;
	private String retryParams;
	private String retryJmsParams;

	/**
	 * Both constants are the same BatchFileDA bean, looked up once when this class loads, so the
	 * Spring context must already be running before BatchFile is first touched.
	 */
	public static final RowMapper BATCH_FILE_ROW_MAPPER = (BatchFileDA) AppContextManager.getBean(BatchFileDA.class);

	/**
	 * Same bean as the row mapper above, exposed under its ResultSetExtractor role for single-row
	 * reads.
	 */
	public static final ResultSetExtractor BATCH_FILE_RESULT_SET_EXTRACTOR = (BatchFileDA) AppContextManager
			.getBean(BatchFileDA.class);

	private static final Logger logger = Logger.getLogger(BatchFile.class);

	/**
	 * returns the backOfficeFilePathName
	 * 
	 * @return
	 */
	public String getBackOfficeFilePathName() {
		return backOfficeFilePathName;
	}

	/**
	 * sets the BackOfficeFilePathName
	 * 
	 * @param backOfficeFilePathName
	 */
	public void setBackOfficeFilePathName(String backOfficeFilePathName) {
		this.backOfficeFilePathName = backOfficeFilePathName;
	}

	/**
	 * @return Bank reference
	 */
	public String getBankReference() {
		return bankReference;
	}

	/**
	 * @return Batch file id
	 */
	public long getBatchFileId() {
		return batchFileId;
	}

	/**
	 * @return the client reference
	 */
	public String getClientReference() {
		return clientReference;
	}

	/**
	 * @return the dateTimeReceived
	 */
	public Date getDateTimeReceived() {
		return dateTimeReceived;
	}

	/**
	 * @return the dateTimeRejected
	 */
	public Date getDateTimeRejected() {
		return dateTimeRejected;
	}

	/**
	 * @return the dateTimeTransmitted
	 */
	public Date getDateTimeTransmitted() {
		return dateTimeTransmitted;
	}

	/**
	 * @return the file path name
	 */
	public String getFilePathName() {
		return filePathName;
	}

	/**
	 * @return the host group
	 */
	public long getHostGroupId() {
		return hostGroupId;
	}

	/**
	 * @return the previous batch file id
	 */
	public long getPreviousBatchFileId() {
		return previousBatchFileId;
	}

	/**
	 * @return the profile Id
	 */
	public long getProfileId() {
		return profileId;
	}

	/**
	 * @return the status
	 */
	public BatchFileStatus getStatus() {
		return status;
	}

	/**
	 * Updates this batch file in the BATCHFILES table through the BatchFileDA.
	 * 
	 */
	@Override
	public int update() {
		return AppContextManager.getBean(BatchFileDA.class).update(this);
	}

	/**
	 * @param bankReference
	 *            to be set on the DO
	 */
	public void setBankReference(String bankReference) {
		this.bankReference = bankReference;
	}

	/**
	 * @param batchFileId
	 *            to set on the DO
	 */
	public void setBatchFileId(long batchFileId) {
		this.batchFileId = batchFileId;
	}

	/**
	 * @param clientReference
	 *            to be set on the DO
	 */
	public void setClientReference(String clientReference) {
		this.clientReference = clientReference;
	}

	/**
	 * @param dateTimeReceived
	 *            the dateTimeReceived to set
	 */
	public void setDateTimeReceived(Date dateTimeReceived) {
		this.dateTimeReceived = dateTimeReceived;
	}

	/**
	 * @param dateTimeRejected
	 *            the dateTimeRejected to set
	 */
	public void setDateTimeRejected(Date dateTimeRejected) {
		this.dateTimeRejected = dateTimeRejected;
	}

	/**
	 * @param dateTimeTransmitted
	 *            the dateTimeTransmitted to set
	 */
	public void setDateTimeTransmitted(Date dateTimeTransmitted) {
		this.dateTimeTransmitted = dateTimeTransmitted;
	}

	/**
	 * @param filePathName
	 *            to be set on the BatchFile
	 */
	public void setFilePathName(String filePathName) {
		this.filePathName = filePathName;
	}

	/**
	 * @param hostGroupId
	 *            to be set on the BatchFile
	 */
	public void setHostGroupId(long hostGroupId) {
		this.hostGroupId = hostGroupId;
	}

	/**
	 * @param previousBatchFileId
	 *            to be set on the BatchFile
	 */
	public void setPreviousBatchFileId(long previousBatchFileId) {
		this.previousBatchFileId = previousBatchFileId;
	}

	/**
	 * @param profileId
	 *            to be set on the BatchFile
	 */
	public void setProfileId(long profileId) {
		this.profileId = profileId;
	}

	/**
	 * @param status
	 *            to be set on the BatchFile
	 */
	public void setStatus(BatchFileStatus status) {
		this.status = status;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getFileLocation() {
		return fileLocation;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setFileLocation(String fileLocation) {
		this.fileLocation = fileLocation;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	/**
	 * @return the rejectionMessageId
	 */
	public String getRejectionMessageId() {
		return rejectionMessageId;
	}

	/**
	 * @param rejectionMessageId
	 *            the rejectionMessageId to set
	 */
	public void setRejectionMessageId(String rejectionMessageId) {
		this.rejectionMessageId = rejectionMessageId;
	}

	/**
	 * @param strDate
	 * @return a date object from the String dateTime specified : Java Date
	 */
	public static Date strToDate(String strDate) {
		// A new SimpleDateFormat per call, because the class is not thread-safe and this method is
		// static. The pattern is day first with a 24-hour clock, for example "05/03/2024
		// 14:07:09".
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Date date = null;
		try {
			// Null, empty or all-blank input returns null without parsing or logging.
			if ((strDate != null) && (strDate.trim().length() > 0)) {
				date = dateFormat.parse(strDate);
			}
		} catch (ParseException e) {
			logger.error("Exception occured while parsing a String date into a Java Date Format ", e);
			// An unparsable string does not fail. It logs and returns the current time, so a
			// caller cannot tell a bad input from "now".
			date = new Date();
		}
		return date;

	}

	/**
	 * @return the retry Params
	 */
	public String getRetryParams() {
		return retryParams;
	}

	/**
	 * @param retryParams
	 *            the retryParams to set
	 */
	public void setRetryParams(String retryParams) {
		this.retryParams = retryParams;
	}

	/**
	 * @return the retryJmsParams
	 */
	public String getRetryJmsParams() {
		return retryJmsParams;
	}

	/**
	 * @param retryJmsParams
	 *            the retryJmsParams to set
	 */
	public void setRetryJmsParams(String retryJmsParams) {
		this.retryJmsParams = retryJmsParams;
	}

	/**
	 * Inserts a new Batch File into the database.
	 * 
	 * @return the batch file id of the inserted Batch File
	 */
	@Override
	public long add() {
		return AppContextManager.getBean(BatchFileDA.class).add(this);
	}

	/**
	 * Returns a batch file given a query by example based on the
	 * BatchFile DAO
	 * 
	 * @param qbe
	 * @return Returns the Batch File
	 */
	public static BatchFile read(QueryByExample qbe) {
		return (BatchFile) AppContextManager.getBean(BatchFileDA.class).read(qbe);
	}

	/**
	 * Finds Batch Files that have same criteria as that present in the query by
	 * example
	 * 
	 * @param qbe
	 *            Query by Example
	 * @return List List of Batch Files
	 */
	@SuppressWarnings("unchecked")
	public static List<BatchFile> find(QueryByExample qbe) {
		// The raw List from the bean is cast unchecked, and each element is assumed to be a
		// BatchFile.
		return (List) AppContextManager.getBean(BatchFileDA.class).find(qbe);
	}

	public static List<BatchFile> find(MapSqlParameterSource mapSqlParameterSource, String databaseVendor) {
		return AppContextManager.getBean(BatchFileDA.class).find(mapSqlParameterSource, databaseVendor);
	}

	/**
	 * Deletes the Batch File with the given id from the database
	 * 
	 * @param batchFileId
	 *            batch file id
	 */
	public void delete(long batchFileId) {
		AppContextManager.getBean(BatchFileDA.class).delete(batchFileId);
	}

	/**
	 * Returns Batch file clone
	 */
	@Override
	public Object clone() {

		// This is a shallow copy. Date fields and status objects are shared with the original, so
		// mutating a Date through one instance changes the other.
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			// Failure is only logged, and the method then returns null.
			logger.error("Exception occured while cloning the batch file " + this.getBatchFileId());
		}
		return o;
	}

	/**
	 * Get the domain object identifier
	 */
	@Override
	public long getDomainObjectIdentifier() {
		// The identifier comes from the class name's hash, so every BatchFile instance returns the
		// same value. Renaming or moving the class changes it.
		return ((long) BatchFile.class.getName().hashCode());
	}

	/**
	 * @return the DirectFileAct Status
	 */
	public DirectFileActStatus getFileActStatus() {
		return this.fileActStatus;
	}

	/**
	 * @param fileActStatus
	 *            the fileActStatus to set
	 */
	public void setFileActStatus(DirectFileActStatus fileActStatus) {
		this.fileActStatus = fileActStatus;
	}

	/**
	 * @return the fileAct Reference
	 */
	public String getFileActReference() {
		return this.fileActReference;
	}

	/**
	 * @param fileActReference
	 *            the fileAct Reference to set
	 */
	public void setFileActReference(String fileActReference) {
		this.fileActReference = fileActReference;
	}
}
