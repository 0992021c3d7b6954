/*
 * Checks a transmitted batch file for a response, stepping through the profile's retry intervals
 * and refiring itself until those intervals run out. The retry count arrives as a string in
 * params, is parsed in the constructor, and indexes the interval array. While the file is
 * TRANSMITTED or WAITING_RESPONSE and intervals remain, each run marks it WAITING_RESPONSE, pauses
 * the scheduler for that interval and refires with an incremented count. When the intervals are
 * used up, the file is marked NO_RESPONSE, an alert is fired and a manual rejection carrying the
 * "NoResponse" error code follows. Files in any other status are left untouched.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileErrorCode;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class BatchFileCheckTxTimeoutCommand extends AbstractBatchFileCommand {
	
	private final static Logger logger = Logger.getLogger(BatchFileCheckTxTimeoutCommand.class);

	/**
	 * Stays 0 when params has no retryCount, so the first run uses retryIntervals[0].
	 */
	private int retryCount = 0;
	
	private final static String RETRY_COUNT_KEY = "retryCount";
	
	public BatchFileCheckTxTimeoutCommand(GenericDelegate fileProcessorService, Map params)
	{
		super(fileProcessorService, params);
		
		String retryCountString = (String) params.get(RETRY_COUNT_KEY);
		
		try
		{
			if (retryCountString != null)
			{
				retryCount = Integer.parseInt(retryCountString);
			}
		}
		catch (NumberFormatException nfe)
		{
			// A value such as "two" makes construction fail, so perform never runs.
			throw new IllegalArgumentException(
					"retryCount must be numeric"
			);
		}
	}
		
	public void perform() throws PromptableFatalException,
	RepositoryCacheException, ConnectorException,
	CommandException
	{
		BatchFile objBatchFile = getBatchFile();
		
		long[] retryIntervals = objServiceProfile.getBatchFileRetryIntervals();
		if(isTrasmittedAndWaitingForResponse(objBatchFile)) {
			// With intervals {60, 120}: count 0 waits 60 and stores "1", count 1 waits 120 and
			// stores "2", and count 2 equals the length, so the else branch runs.
			if(retryCount < retryIntervals.length) {
				updateBatchFileStatus(BatchFileStatus.WAITING_RESPONSE);
				pauseScheduler(retryIntervals[retryCount]);
				
				params.put("commandFiringDelayTime", String.valueOf(retryIntervals[retryCount]));
				// The pre-increment stores the next index, which the refired command parses in its
				// constructor.
				params.put("retryCount", String.valueOf(++retryCount));
				
				commandMediator.fireBatchFileCheckTxTimeoutCommand(params);
				
			} else {
				updateBatchFileStatus(BatchFileStatus.NO_RESPONSE);
				// Reloaded after the status update so the error description uses the current
				// stored file path.
				objBatchFile = getBatchFile();
								
				// Dropping the count keeps it out of the alert params and out of the rejection
				// params copied below.
				if (params.containsKey("retryCount")) {
					params.remove("retryCount");
				}
				commandMediator.fireBatchFileAlertCommand(params);
				
				// A copy, so ErrorCode and ErrorReason reach only the rejection command and not
				// the shared params.
				Map errorCmdParams = new HashMap();
				errorCmdParams.putAll(params);
				
				BatchFileErrorCode batchFileErrorCode = getBatchFileErrorCode(
					"NoResponse", 
					new Object[] {
						objBatchFile.getFilePathName()
					}
				);
				
				errorCmdParams.put("ErrorCode", batchFileErrorCode.getErrorCode());
				errorCmdParams.put("ErrorReason", batchFileErrorCode.getFormattedErrorDescription());
				
				commandMediator.fireBatchFileManualRejection(errorCmdParams);
			}
		}
	}	
	
	/**
	 * Pauses the scheduler and has it unpaused after the given duration.
	 * 
	 * @param duration time after which the scheduler is unpaused
	 */
	private void pauseScheduler(long duration) {
		// Works on a copy so the pause keys stay out of params, which is refired for the next
		// check.
		Map schedularParams = new HashMap();
		schedularParams.putAll(params);
		schedularParams.put("pause", "Paused");
		schedularParams.put("switchstatusafter", String.valueOf(duration));
		schedularParams.put("switchstatus ", "unPaused");
		commandMediator.fireBatchFileSchedularPause(schedularParams);
	}	
	
	/**
	 * 
	 * @param objBatchFile
	 * @return true if the batch file is TRANSMITTED or WAITING_RESPONSE
	 */
	private boolean isTrasmittedAndWaitingForResponse(BatchFile objBatchFile) {
		// Any status other than these two returns false, so perform does nothing for that file.
		if(BatchFileStatus.TRANSMITTED != objBatchFile.getStatus() && BatchFileStatus.WAITING_RESPONSE != objBatchFile.getStatus()) {
			return false;
		}
		return true;
	}
}
