/*
 * Rejects a batch file whose name another batch file of the same profile used within the profile's
 * purge period, and otherwise passes it on to pre-split validation. The path comes from the
 * batchFilePathName entry in params when the command is built. isFilePreviouslyProcessed is public
 * and the resubmit command also calls it directly, passing and closing its own connection.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileErrorCode;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public class BatchFileNameDuplicateCheckCommand extends AbstractBatchFileCommand {
	private String filePathName;
	private static final Logger logger = Logger.getLogger(BatchFileNameDuplicateCheckCommand.class);

	public BatchFileNameDuplicateCheckCommand(GenericDelegate fileProcessorService,Map params) {
		super(fileProcessorService,params);
		filePathName = (String)params.get("batchFilePathName");
	}

	@Override
	public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException {
		objServiceProfile.getRejectionQueue();
		// Reject the batch file if a file with the same name was processed within the purge period,
		// otherwise continue with the pre-split validation.
    	FileActConnection fileActConnection = batchFileProcessorService.getFileActConnection();
    	
    	try {
	   	String fileName = getFileName(filePathName,fileActConnection);
	   	boolean previouslyProcess = isFilePreviouslyProcessed(fileActConnection, fileName,objServiceProfile.getPurgeFiles());
	   	// The rejection message is formatted with the file name, this batch file id and the purge
	   	// period in days; exactly one of rejection or pre-split validation is fired.
	   	if (previouslyProcess) {
	   		//Reject the batch file with the DuplicateBatchFile error code
	   		Object[] args = {  fileName,
	   						   new Long(getBatchFileId()),
	   						   new Long(objServiceProfile.getPurgeFiles())
			};

		    BatchFileErrorCode batchFileErrorCode = getBatchFileErrorCode( "DuplicateBatchFile", args); 
		    
		    params.put("ErrorCode",batchFileErrorCode.getErrorCode());
	        params.put("ErrorReason",batchFileErrorCode.getFormattedErrorDescription());
			commandMediator.fireBatchFileRejection(params);
	   	} else {
		commandMediator.fireBatchFilePreSplitValidator(params);
	   	}	
    	} finally {
    	  if (fileActConnection != null)
   	    	fileActConnection.close();
    	}
	}

	/**
	 * The SQL keeps rows of this profile whose path ends with the name, leaving out REJECTED and
	 * RESUBMITTED rows and this batch file's own row. LIKE is only a coarse match, so each row's
	 * file name is then compared exactly, ignoring case. The connection is used only by
	 * getFileName and is not closed here.
	 */
	public boolean isFilePreviouslyProcessed(FileActConnection fileActConnection, String fileName, int inPastDays) {
		String sql = "SELECT * FROM BATCHFILE WHERE PROFILEID=? AND FILEPATHNAME LIKE ? AND STATUS <> ? AND STATUS <> ? AND BATCHFILEID <> ? ";
		JdbcTemplate jdbcTemplate = batchFileProcessorService.getMessageManagerDBJdbcTemplate();
		Object[] sqlArgs = {new Long(getProfileId()),
							"%"+fileName,
							BatchFileStatus.REJECTED.toString(),
							BatchFileStatus.RESUBMITTED.toString(),
							new Long(getBatchFileId())
		};
		List batchFileList = jdbcTemplate.query(sql,sqlArgs,BatchFile.BATCH_FILE_ROW_MAPPER);
		
		// Compare against the dateTimeReceived field.
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(new java.util.Date());
		// Example: inPastDays 30 puts the cut-off 30 days before now, and only rows received
		// strictly after it count; with 0 the cut-off is the current moment.
		calendar.add(Calendar.DAY_OF_MONTH,(inPastDays * -1)); // get duplicate occuring in the past purge days
		java.util.Date cutOffDate = calendar.getTime();
		
		if (batchFileList != null && !batchFileList.isEmpty()) {
		  Iterator batchFileItr = batchFileList.iterator(); 
		  while(batchFileItr.hasNext()) {
		  	BatchFile batchFile = (BatchFile)batchFileItr.next();
		  	if (batchFile.getDateTimeReceived().after(cutOffDate)) {
		  	  String previousFileName = getFileName(((BatchFile)batchFile).getFilePathName(),fileActConnection);
			  // Returns at the first match without looking at the remaining rows.
			  if (previousFileName.equalsIgnoreCase(fileName))
				return true;
		  	}
		  } 
		}
		return false;	
	}
}
