package com.oblatro.meridian.runtime.userPromptable.batchfile.action.common;

import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileAudit;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;

import java.util.Date;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * It performs update operation and inserts each status for batch file in DB.
 * It stores audit for entries in batch file audit in DB. 
 */
@Component
public class BatchFileStateServiceImpl implements BatchFileStateService {

	private static final Logger LOGGER = LoggerFactory.getLogger(BatchFileStateServiceImpl.class);
	private static HashMap<String, String> narrativesMap;
	private static HashMap<String, String> canonicalNarrativesMap;
	
	static {
		narrativesMap = new HashMap<String, String>();
		// Keys are status names from toString, matching how insertAudit looks them up from the
		// batch file's status.
		narrativesMap.put(BatchFileStatus.RECEIVED.toString(), "The batch file has been received from external system.");
		narrativesMap.put(BatchFileStatus.UNBATCHED.toString(), "The batch file has been unbatched ready for processing.");
		narrativesMap.put(BatchFileStatus.BATCHED.toString(), "The batch file has been created.");
		narrativesMap.put(BatchFileStatus.TRANSMITTED.toString(), "The batch file has been transmitted to destination location.");
		narrativesMap.put(BatchFileStatus.NO_RESPONSE.toString(), "The batch file has been transmitted but no response was received.");
		narrativesMap.put(BatchFileStatus.WAITING_RESPONSE.toString(), "The batch file has been transmitted, waiting for response.");
		narrativesMap.put(BatchFileStatus.ARCHIVED.toString(), "The batch file has been archived.");
		narrativesMap.put(BatchFileStatus.RESUBMITTED.toString(), "The batch file has been re-submitted.");
		narrativesMap.put(BatchFileStatus.ACCEPTED.toString(), "The Batch file has been accepted by the destination system.");
		narrativesMap.put(BatchFileStatus.REJECTED.toString(), "The batch file has been rejected, please see rejection message for details.");
		narrativesMap.put(BatchFileStatus.DELETED.toString(), "The batch file has been deleted.");
		narrativesMap.put(BatchFileStatus.DUPLICATE.toString(), "The batch file is identified as a duplicate.");

		// Only RECEIVED, BATCHED, DELETED and ARCHIVED have canonical narratives; any other status
		// gives a null default narrative.
		canonicalNarrativesMap = new HashMap<String, String>();
		canonicalNarrativesMap.put(BatchFileStatus.RECEIVED.toString(),   "The canonical back office batch file has been received from external system.");
		canonicalNarrativesMap.put(BatchFileStatus.BATCHED.toString(),    "The canonical back office batch file has been created.");
		canonicalNarrativesMap.put(BatchFileStatus.DELETED.toString(),   "The canonical back office batch file has been deleted.");
		canonicalNarrativesMap.put(BatchFileStatus.ARCHIVED.toString(),    "The batch file has been archived.");
	}

	/**
	 * This method updates the batch file status. It performs insert for received status otherwise update. 
	 * Finally inserts the audit into DB
	 * @param properties
	 * @throws BatchFileActionException
	 */
	@Override
	public void updateStatus(ActionProperties properties) throws BatchFileActionException {
		//To insert and update batch file status of received and the rest respectively
		BatchFileStatus objBatchFileStatus = properties.getBatchFileProcessingStage();
		// Only RECEIVED creates a new row; its generated id is stored on properties so the audit
		// written below refers to it.
		if(objBatchFileStatus == BatchFileStatus.RECEIVED) {
			Long newBatchFileId = insertStatus(properties);
			properties.setBatchFileId(newBatchFileId);
		} else if(objBatchFileStatus == BatchFileStatus.REJECTED) {
			updateRejectionStatus(properties);
		} else if(objBatchFileStatus == BatchFileStatus.BATCHED) {
			updateBatchedStatus(properties);
		} else if(objBatchFileStatus != BatchFileStatus.UNDEFINED) {
			updateDefinedStatus(properties);
		}
		//To insert batch file into audit trail
		insertAudit(properties,false);
	}

	/**
	 * This method used to configure the batch file message and user to audit.
	 * This method moves the batch file status to audit table in the DB.
	 * @param properties
	 * @param isCanonical
	 */
	@Override
	public void insertAudit(ActionProperties properties, boolean isCanonical) throws BatchFileActionException {
		// The canonical flag only selects which narrative table supplies the default text.
		HashMap<String, String> narratives = isCanonical? canonicalNarrativesMap : narrativesMap; 
		
		LOGGER.info("Executing command Batch file audit command");
		try{
			// Unboxing here throws if no batch file id has been set; the catch below wraps it as
			// BatchFileActionException.
			long batchFileId = properties.getBatchFileId();
			BatchFile batchFile = properties.getBatchFile();
			LOGGER.info("Batch File Id: {}", batchFileId);
			String narrative = properties.getCustomAuditLogNarrative();
			//If custom audit log narrative exists involve this otherwise will have default narrative
			if (narrative==null || narrative.trim().length() <= 0) {
				// The narrative comes from the status stored on the batch file, not the processing
				// stage on properties, so both must already agree.
				narrative = narratives.get(batchFile.getStatus().toString());
				LOGGER.info("Batch file has narratives:{}",narrative);
			}
			BatchFileAudit batchFileAudit = new BatchFileAudit(batchFileId,new Date(),narrative,properties.getUser(),batchFile.getStatus().toString());
			batchFileAudit.insert();  //To insert audit into DB.
		} catch(Exception e){
			String msg = "Exception occured while creating batch file audit message";
			LOGGER.error(msg,e);
			throw new BatchFileActionException(msg,e);
		}
	}
	
	/**
	 * This method inserts the batch file into DB
	 * @param properties
	 * @return id of the new batch file
	 */
	private Long insertStatus(ActionProperties properties){
		String filePathName = properties.getBatchFilePathName();
		String backOfficeFilePathName = properties.getBackOfficeFilePathName();
		BatchFileStatus objBatchFileStatus = properties.getBatchFileProcessingStage();
		ServiceProfileMap.ServiceProfile objServiceProfile = properties.getObjServiceProfile();
		// The received file location is the default for any stage not matched below.
		String fileLocation = objServiceProfile.getFileLocation();
		
		// Called only for RECEIVED from updateStatus, so the other branches only matter for other
		// callers.
		if(objBatchFileStatus == BatchFileStatus.BATCHED) {
			fileLocation = objServiceProfile.getProcessedFilesLocation();
		} else if(objBatchFileStatus == BatchFileStatus.ARCHIVED) {
			fileLocation = objServiceProfile.getArchiveLocation();
		} else if(objBatchFileStatus == BatchFileStatus.RECEIVED) {
			fileLocation = objServiceProfile.getFileLocation();
		} else if(objBatchFileStatus == BatchFileStatus.TRANSMITTED) {
			fileLocation = objServiceProfile.getDestinationLocation();
		}
		
		String profileName = objServiceProfile.getTransferProfileName();
		
		BatchFile newBatchFile = new BatchFile();
		newBatchFile.setFilePathName(filePathName);
		// The back office path is optional; null leaves the new row's field unset rather than
		// overwriting it.
		if (backOfficeFilePathName != null) {
			newBatchFile.setBackOfficeFilePathName(backOfficeFilePathName);
		}
		newBatchFile.setHostGroupId(objServiceProfile.getHostGroupId());
		newBatchFile.setProfileId(properties.getProfileId());
		newBatchFile.setStatus(objBatchFileStatus);
		newBatchFile.setProfileName(profileName);
		newBatchFile.setFileLocation(fileLocation);
		
		// add returns the generated id of the new row, which the caller keeps for later updates.
		return newBatchFile.add();
	}

	/**
	 * This method updates the batch file status in DB to the current processing stage
	 * @param properties
	 */
	private void updateDefinedStatus(ActionProperties properties){
		BatchFile batchFileToUpdate = properties.getBatchFile();
		// Only the status changes here; file path and location stay as already stored.
		batchFileToUpdate.setStatus(properties.getBatchFileProcessingStage());
		batchFileToUpdate.update();
	}
	
	/**
	 * This method updates the batch file status in DB to batched status.
	 * @param properties
	 */
	private void updateBatchedStatus(ActionProperties properties){
		BatchFile objBatchFile = properties.getBatchFile();
		objBatchFile.setStatus(BatchFileStatus.BATCHED);
		// Batching records the new path and the processed files location along with the status.
		objBatchFile.setFilePathName(properties.getBatchFilePathName());
		objBatchFile.setFileLocation(properties.getObjServiceProfile().getProcessedFilesLocation());
		objBatchFile.update();
	}
	

	/**
	 * This method updates the batch file status in DB to rejected status.
	 * @param properties
	 */
	private void updateRejectionStatus(ActionProperties properties){
		BatchFile batchFileToReject = properties.getBatchFile();
		batchFileToReject.setFilePathName(properties.getBatchFilePathName());
		batchFileToReject.setStatus(BatchFileStatus.REJECTED);
		// The rejection time is taken at update time, and the location switches to the rejection
		// message folder.
		batchFileToReject.setDateTimeRejected(new Date());
		batchFileToReject.setFileLocation(properties.getObjServiceProfile().getRejectionMessageFolder());
		batchFileToReject.update();
	}
	
	/**
	 * This method inserts the details into the batch file table for the Back Office
	 * batch file.
	 * @param properties
	 * @param objBatchFileStatus
	 */
	@Override
	public Long prepareStatus(ActionProperties properties, BatchFileStatus objBatchFileStatus) {
		
		ServiceProfileMap.ServiceProfile objServiceProfile = properties.getObjServiceProfile();
		String fileLocation = objServiceProfile.getFileLocation();
		
		// A batch being prepared is placed in the processed files location.
		if(objBatchFileStatus == BatchFileStatus.PREPARINGBATCH) {
			fileLocation = objServiceProfile.getProcessedFilesLocation();
		}
		
		String profileName = objServiceProfile.getTransferProfileName();
		
		BatchFile newBatchFile = new BatchFile();
		// A placeholder path is stored until updatePreparingStatus sets the real path.
		newBatchFile.setFilePathName("Preparing...");
		newBatchFile.setHostGroupId(objServiceProfile.getHostGroupId());
		newBatchFile.setProfileId(properties.getProfileId());
		newBatchFile.setStatus(objBatchFileStatus);
		newBatchFile.setProfileName(profileName);
		newBatchFile.setFileLocation(fileLocation);
		
		return newBatchFile.add();
	}

	/**
	 * This method updates the details into the batch file table for the Back Office
	 * batch file from preparing status.
	 * @param properties
	 * @param objBatchFileStatus
	 */
	@Override
	public void updatePreparingStatus(ActionProperties properties, BatchFileStatus objBatchFileStatus){
		BatchFile batchFileToUpdate = properties.getBatchFile();
		String filePathName = properties.getBatchFilePathName();
		String backOfficeFilePathName = properties.getBackOfficeFilePathName();
		batchFileToUpdate.setFilePathName(filePathName);
		// A null back office path keeps whatever value the row already has.
		if (backOfficeFilePathName != null) {
			batchFileToUpdate.setBackOfficeFilePathName(backOfficeFilePathName);
		}
		batchFileToUpdate.setStatus(objBatchFileStatus);
		batchFileToUpdate.update();
	}

}
