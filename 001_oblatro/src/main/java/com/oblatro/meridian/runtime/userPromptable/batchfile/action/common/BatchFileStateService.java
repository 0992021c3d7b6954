package com.oblatro.meridian.runtime.userPromptable.batchfile.action.common;

import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;

/**
 * An interface that updates audit, status and insert batch files.
 */
public interface BatchFileStateService {
	
	/**
	 * This method updates the batch file status. It performs insert for received status otherwise update. 
	 * Finally inserts the audit into DB
	 * @param properties
	 * @throws BatchFileActionException
	 */
	void updateStatus(ActionProperties properties) throws BatchFileActionException;
	
	/**
	 * This method used to configure the batch file message and user to audit.
	 * This method moves the batch file status to audit table in the DB.
	 * @param properties
	 * @param canonicalAuditing
	 */
	void insertAudit(ActionProperties properties, boolean canonicalAuditing) throws BatchFileActionException;

	/**
	 * This method inserts the details into the batch file table for the Back Office
	 * batch file.
	 * @param properties
	 * @param objBatchFileStatus
	 */
	Long prepareStatus(ActionProperties properties, BatchFileStatus objBatchFileStatus);
	
	/**
	 * This method updates the details into the batch file table for the Back Office
	 * batch file from preparing status.
	 * @param properties
	 * @param objBatchFileStatus
	 */
	void updatePreparingStatus(ActionProperties properties, BatchFileStatus objBatchFileStatus);
}
