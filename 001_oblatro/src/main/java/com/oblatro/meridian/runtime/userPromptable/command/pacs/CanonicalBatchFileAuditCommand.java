/*
 * Writes an audit record for a canonical back-office batch file, reusing the batch file lookup and
 * parameters of BatchFileAuditCommand with narratives written for the canonical file. perform
 * reads the batch file, picks the narrative, and inserts a BatchFileAudit stamped with the current
 * time, the user and the file's status.
 */
package com.oblatro.meridian.runtime.userPromptable.command.pacs;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.command.BatchFileAuditCommand;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileAudit;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class CanonicalBatchFileAuditCommand extends BatchFileAuditCommand {
	private static final Logger logger = Logger.getLogger(BatchFileAuditCommand.class);
	
	public CanonicalBatchFileAuditCommand(GenericDelegate fileProcessorService, Map params) {
	    super(fileProcessorService, params);
	}
	
	/**
	 * Status name to narrative; a status not listed here maps to null, so without a custom
	 * narrative the audit is written with a null narrative.
	 */
	private static HashMap narrativesMap = new HashMap();

    static {
    	narrativesMap.put(BatchFileStatus.RECEIVED.toString(), "The canonical back office batch file has been received from external system.");
    	narrativesMap.put(BatchFileStatus.BATCHED.toString(), "The canonical back office batch file has been created.");
    	narrativesMap.put(BatchFileStatus.DELETED.toString(), "The canonical back office batch file has been deleted.");
    	narrativesMap.put(BatchFileStatus.ARCHIVED.toString(), "The batch file has been archived.");
    }

    /**
     * Writes an audit entry for the batch file, using the custom narrative from the parameters
     * or else the narrative for the batch file's current status.
     */
    @Override
    public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException {

    	logger.info("Executing command Batch file audit command");

        try{
            BatchFile batchFile = getBatchFile(batchFileId);
            String narrative = (String)params.get("customAuditLogNarrative");
            // A blank custom narrative counts as absent.
            if (narrative == null || narrative.trim().length() <= 0) {
                narrative = (String)narrativesMap.get(batchFile.getStatus().toString());
            }

            BatchFileAudit batchFileAudit = new BatchFileAudit(getBatchFileId(), new Date(), narrative, this.getUser(),batchFile.getStatus().toString());
            batchFileAudit.insert();
        } catch (Exception e) {
            String msg = "Exception occured while creating batch file audit message";
            logger.error(msg, e);
            throw new CommandException(msg, e);
        }
    }
}
