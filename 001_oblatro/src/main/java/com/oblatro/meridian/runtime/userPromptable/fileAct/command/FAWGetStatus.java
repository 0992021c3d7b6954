/*
 * Looks up one transfer record by the numeric transferId parameter and, while its state has not
 * passed TFR_STATE_WAIT_BEFORE_GFSR, sends a SAG get-file-status request for it; otherwise it only
 * logs that no request is needed. The constructor validates and parses the parameter straight
 * away, so a bad map fails at construction and perform only reads the transfer data shared through
 * the FileActWorkerService.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActConstants;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.sender.SagGetFileStatusRequest;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Get the current status of a transfer from a server.
 */
public class FAWGetStatus implements Command
{
    public static String _revision = "$Id: FAWGetStatus.java,v 1.1 2012-04-24 13:07:32 builder Exp $";

    public static final Logger logger = Logger.getLogger(FAWGetStatus.class);
    
    private final FileActWorkerService service;
    
    // Parameters
    public long transferInstanceId;
    
    /**
     * Construct the object and parse the parameters map.
     * 
     * @param service The parent service
     * @param parameters A Map of parameters
     */
    public FAWGetStatus(GenericDelegate service, Map parameters)
    {
        // The null check runs before parsing so that a missing key gets its own message; a value
        // that is present but not a String fails the cast with ClassCastException, which the catch
        // below does not handle.
        if (parameters.get("transferId") == null) 
        {
            throw new IllegalArgumentException("Missing transferId argument");
        }
        try
        {
        	// Long.parseLong accepts an optional sign, so "-7" parses, while "", " 7" or "7.0"
        	// throw and are reported as non-numeric.
        	transferInstanceId = Long.parseLong((String) parameters.get("transferId"));
        }
        catch (NumberFormatException nfe)
        {
            throw new IllegalArgumentException("transferId argument must be numeric");
        }
        this.service = (FileActWorkerService) service;
    }
    
	@Override
    public void perform()
		throws RepositoryCacheException, ConnectorException
    {
        logger.debug("Getting file status for reference number " + transferInstanceId);
        TransferMap transferMap = service.getTransferData();
        logger.info("TransferMap is " + transferMap.toString());
        // The record is read from the map at perform time, so an id that parsed but has no record
        // ends in IllegalStateException and no request is sent.
        TransferMap.Transfer transferRecord = transferMap.getTransfer(transferInstanceId);
        if (transferRecord == null)
        {
            throw new IllegalStateException("Could not find transfer record for transferId=" + transferInstanceId);
        }
        
        long tfrState = transferRecord.getState();
        
        // States are compared as numbers, so a state equal to TFR_STATE_WAIT_BEFORE_GFSR still
        // sends the request and only larger values skip it.
        if ( tfrState <= FileActConstants.TFR_STATE_WAIT_BEFORE_GFSR )
        {
            SagGetFileStatusRequest sagGetFileStatusRequest = new SagGetFileStatusRequest(service);
            sagGetFileStatusRequest.send(transferRecord);
        }
        else
        {
            logger.info("GetFileStatus not required for transfer '" + transferRecord.getTransferId() 
                        + "' with status of " + FileActConstants.tfrToString(tfrState));
        }
    }
}
