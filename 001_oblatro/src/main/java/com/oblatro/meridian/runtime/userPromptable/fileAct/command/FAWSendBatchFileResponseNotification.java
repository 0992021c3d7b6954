package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.runtime.userapi.batchfile.QBEBatchFileByPathAndStatuses;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Initiate a batch file receive response for given batch file and publish it to the configured target queue.
 * For a file batch to be identified as valid for response message publication, 
 * the batch file must be in WAITING_RESPONSE state.
 */
public class FAWSendBatchFileResponseNotification implements Command
{
    public static String _revision = "$Id: FAWSendBatchFileResponseNotification.java,v 1.1 2012-04-24 13:07:32 builder Exp $";

    public static final Logger logger = Logger.getLogger(FAWSendBatchFileResponseNotification.class);

    private final FileActWorkerService service;

    // Parameters
    public String filePathName;
    public String transmissionStatus;
    
    /**
     * The batch file response message object
     */
    private static Message batchFileResponseMessageDefinition;
    
    /**
     * Static block to load the batch file response message definition
     */
    static
    {
        // A failed lookup is only logged, leaving the definition null; every later perform then
        // fails and is wrapped in a CommandException.
        try
        {
            RepositoryCache objRepositoryCache = RepositoryCache.getInstance();
            batchFileResponseMessageDefinition = objRepositoryCache.getMessageDefinition("Meridian",
                                                                             "BatchFileResponseMessage");
        }
        catch (Exception e)
        {
            logger.error(
            "Exception occured while looking up Batch file response Message Definition "
            + "BatchFileResponseMessage", e);
        }
    }

    
    /**
     * Construct the object and parse the parameters map
     * 
     * @param service The parent service
     * @param parameters A Map of parameters
     */
    public FAWSendBatchFileResponseNotification(GenericDelegate service, Map parameters)
    {
        // The keys are case-sensitive: "FilepathName" and "TransmissionStatus" exactly.
        if (parameters.get("FilepathName") == null)
        {
            throw new IllegalArgumentException("Missing FilepathName argument");
        }
        
        if (parameters.get("TransmissionStatus") == null)
        {
            throw new IllegalArgumentException("Missing TransmissionStatus argument");
        }
        
        filePathName = (String) parameters.get("FilepathName");
        transmissionStatus = (String) parameters.get("TransmissionStatus");
        this.service = (FileActWorkerService) service;
    }
    
	@Override
	/**
	 * Publishes the batch file response message to the response queue of the batch file's service profile. 
	 */
	public void perform() throws RepositoryCacheException,
			ConnectorException, CommandException
	{
		logger.info("Executing filter FAWSendBatchFileResponseNotification");
		try
		{
			//Populate the Batch file response message
			populateBatchFileResponseMessage("FilepathName", filePathName);
			populateBatchFileResponseMessage("TransmissionStatus", transmissionStatus);
			
			//Read the file batch
			QBEBatchFileByPathAndStatuses qbe = new QBEBatchFileByPathAndStatuses();
			qbe.setFilePathName(filePathName);
			// Only a batch file in WAITING_RESPONSE state matches this query.
			qbe.setBatchFileStatus(new BatchFileStatus[] {BatchFileStatus.WAITING_RESPONSE});
			final BatchFile batchFile = BatchFile.read(qbe);
			
			//Identify the batch file response transmission queue from the service profile
			final ServiceProfileMap.ServiceProfile serviceProfile = service.getProfileData(batchFile.getProfileId());
			String batchFileTransferResponseQueue = serviceProfile.getResponseQueue();
			service.putMessage(batchFileTransferResponseQueue, batchFileResponseMessageDefinition);
			
		}
		catch (final Exception e)
		{
			final String msg = "Exception occured while transmitting Batch file response message to response handler node for batch file name " + filePathName;
			logger.error(msg,e);
			// Every failure, including a missing batch file or profile, comes out as a
			// CommandException carrying the file path.
			throw new CommandException(msg, e);
		}
	}
	
    /**
     * Set a field in the batch file response message
     * 
     * @param fieldName  The message field name
     * @param value  The value of the field
     */
    private void populateBatchFileResponseMessage(final String fieldName, Object value)
    throws MessageException, DataTypeException
    {
        // The field name must exist in the BatchFileResponseMessage definition.
        final Field msgField = batchFileResponseMessageDefinition.getField(fieldName);
        populateBatchFileResponseMessage(msgField, value);
    }
    
    /**
     * Set a field in the batch file response message
     * 
     * @param msgField The message field
     * @param value  The value of the field
     */
    private void populateBatchFileResponseMessage(final Field msgField, final Object value) 
    throws DataTypeException
    {
        // Null clears the field; Dates are set as dates; other non-numbers are set as their string
        // form.
        if (value == null) 
        {
            msgField.setToNull();
        }
        else if (value instanceof Date)
        {
            msgField.set((Date)value);
        }
        else if (value instanceof Number) 
        {
            // The cast accepts only Double; any other Number subclass, such as Integer or Long,
            // throws ClassCastException.
            msgField.set(((Double)value).doubleValue());
        }
        else
        {
            msgField.set(value.toString());
        }
    }
}
