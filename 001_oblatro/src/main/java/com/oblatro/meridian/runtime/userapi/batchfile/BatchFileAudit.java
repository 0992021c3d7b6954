package com.oblatro.meridian.runtime.userapi.batchfile;

import com.oblatro.meridian.messagemanager.config.AppContextManager;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Java representation of one record in the BATCHFILEAUDITS table.
 * 
 * 
 */
public class BatchFileAudit implements Serializable {

	/**
	 * auditKey is never set on insert. The INSERT draws it from the SEQ_AUDITKEY sequence, so it
	 * is meaningful only on rows read back.
	 */
	private long auditKey;
	private long batchFileId;
	private Timestamp auditDateTime;
	private String narrative;
	private String userName;
	private String status;
	private static final Logger logger = Logger.getLogger(BatchFileAudit.class);

	/**
	 * Class constructor.
	 */
	public BatchFileAudit() {

	}

	/**
	 * Initialise a newly created Batch File Audit object with its attributes.
	 * 
	 * @param batchFileId
	 *            - the batch file id
	 * @param auditDateTime
	 *            - the audit date time
	 * @param narrative
	 *            - the narrative
	 * @param userName
	 *            - the user name
	 * @param status
	 *            - the status
	 */
	public BatchFileAudit(long batchFileId, Date auditDateTime,
			String narrative, String userName, String status) {
		// auditDateTime must not be null. The setter dereferences it and would throw
		// NullPointerException.
		this.setAuditDateTime(auditDateTime);
		this.setBatchFileId(batchFileId);
		this.setNarrative(narrative);
		this.setStatus(status);
		this.setUserName(userName);
	}

	/**
	 * @return use audit date time
	 */
	public Date getAuditDateTime() {
		return this.auditDateTime;
	}

	/**
	 * @return the auditKey
	 */
	public long getAuditKey() {
		return this.auditKey;
	}

	/**
	 * @return the batch file id
	 */
	public long getBatchFileId() {
		return this.batchFileId;
	}

	/**
	 * @return the narrative
	 */
	public String getNarrative() {
		return this.narrative;
	}

	/**
	 * @return the user name
	 */
	public String getUserName() {
		return this.userName;
	}

	/**
	 * @param auditDateTime
	 *            the auditDateTime to set
	 */
	public void setAuditDateTime(Date auditDateTime) {
		// The Date is wrapped in a new Timestamp, so later changes to the caller's Date do not
		// affect this audit. A null argument throws NullPointerException.
		this.auditDateTime = new Timestamp(auditDateTime.getTime());
	}

	/**
	 * @param auditKey
	 *            the auditKey to set
	 */
	public void setAuditKey(long auditKey) {
		this.auditKey = auditKey;
	}

	/**
	 * @param batchFileId
	 *            the batchFileId to set
	 */
	public void setBatchFileId(long batchFileId) {
		this.batchFileId = batchFileId;
	}

	/**
	 * @param narrative
	 *            the narrative to set
	 */
	public void setNarrative(String narrative) {
		this.narrative = narrative;
	}

	/**
	 * @param userName
	 *            the user name to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/*
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/*
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Insert a new audit record using the current class.
	 * 
	 */
	public void insert() {
		// Each insert looks the DA up afresh, so audits can be created with new and inserted
		// without wiring.
		BatchFileAuditDA batchFileAuditDA = (BatchFileAuditDA) AppContextManager
				.getBean(BatchFileAuditDA.class);
		batchFileAuditDA.add(this);
	}

}
