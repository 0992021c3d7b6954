/*
 * Issues an exchangeFileRequest for a profile that has a destination DN: it finds or creates a
 * transfer record, then sends over the profile's SAG session or queues a deferred message until
 * the session and user security context are ready. When the profile has no destination DN, perform
 * logs and returns without creating any record. Parameters are parsed in the constructor, and
 * retryCount is incremented on each run so queued copies carry the attempt count forward.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActConstants;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.SessionData;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.sender.SagExchangeFileRequest;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Initiate a requestFile (i.e. ask the receiving party 
 * to send the file).  
 * 
 * NB. Requires the destinationDN to be set 
 */
public class FAWRequestFile implements Command {

    public static Logger logger = Logger.getLogger(FAWSendFile.class);
    
    private final FileActWorkerService service;
    // Parameters.
    public long profileId;
    /**
     * -1 marks that no transferId was given; a new record is then created and its id stored here.
     */
    public long transferId = -1;
    /**
     * Carried in queued messages and incremented once per run before being compared with
     * FAW_MAX_RETRY_COUNT.
     */
    public long retryCount = 0;
    
    // Parameters to SAG exchangeFileRequest
    public String fileName;
    public String logicalFileName;
    public String destinationDN;
    
    // Construct the object and parse the parameters map
    public FAWRequestFile(GenericDelegate service, Map parameters)
    {
        // Values are cast to String, so a non-String entry throws ClassCastException; profileId is
        // required, while transferId and retryCount are optional.
        String profileIdString =  (String) parameters.get("profileId");
        String transferIdString = (String) parameters.get("transferId");
        String retryCountString = (String) parameters.get("retryCount");
        this.service = (FileActWorkerService) service;
        
        fileName = (String) parameters.get("fileName");
        destinationDN = (String) parameters.get("destinationDN");
        logicalFileName = (String) parameters.get("logicalFileName");
        
        // Do basic validation.
        if (profileIdString == null)
        {
            throw new IllegalArgumentException("Missing profileId argument");
        }
        try
        {
            profileId = Long.parseLong((String) profileIdString);
        }
        catch (NumberFormatException nfe)
        {
            throw new IllegalArgumentException("profileId must be numeric");
        }
        
        // Parse the other optional arguments.
        try
        {
            // When present, an optional value must parse: "" or "x" becomes
            // IllegalArgumentException instead of falling back to the default.
            if (transferIdString != null)
            {
                transferId = Long.parseLong((String) transferIdString);
            }
        }
        catch (NumberFormatException nfe)
        {
            throw new IllegalArgumentException("transferId must be numeric");
        }
        
        try
        {
            if (retryCountString != null)
            {
                retryCount = Long.parseLong((String) retryCountString);
            }
        }
        catch (NumberFormatException nfe)
        {
            throw new IllegalArgumentException("retryCount must be numeric");
        }
    }

    @Override
    public void perform() throws PromptableFatalException, RepositoryCacheException,
                                 ConnectorException 
    {
        // Applied only to a newly created record; an existing one keeps its state.
        long state = FileActConstants.TFR_STATE_INITIAL;

        logger.debug("Receiving file using profile '" + profileId + "'");
        
        // Using the ProfileId find the matching data in the cache.
        ServiceProfileMap.ServiceProfile profile = service.getProfileData(profileId);
        // An unknown profile stops the command with PromptableFatalException before the
        // destination DN check.
        if (profile ==  null)
        {
            // If we get here we have an internal error.
            throw new PromptableFatalException("Unknown profileId '" 
                                               + profileId + "'");
        }
        logger.debug("Retrieved profileId data " + profile.toString());
        
        // Only a profile with a destinationDn can request a file
        if ( (profile.getDestinationDn() != null) )    
        {
            // The session key is username, message partner name and SAG id joined by "__"; for
            // "u", "p" and "s" it is "u__p__s", and null means no session yet.
            logger.debug("This profile is set up to request a file (FileAct Get)");
            // Find the SAG session for this profile.
            SessionData sessionData = service.getSessionData(profile.getUsername() + "__" + profile.getMessagePartnerName() + "__" + profile.getSagId());
    
            TransferMap.Transfer transferRecord;
                
            if (transferId == -1)
            {
                // Add the new FileAct event 
                if (destinationDN == null || destinationDN.length() == 0)
                {
                    // Defaults are filled only for a new record. The DN is replaced only when null
                    // or empty, without trimming, so "  " is kept, while a logicalFileName made of
                    // spaces is replaced by the profile's value.
                    destinationDN = profile.getDestinationDn();
                }
                
                if ((logicalFileName == null) || (logicalFileName.trim().length() == 0))
                {
                    logicalFileName = profile.getLogicalFilename();
                }
                
                // The new record's id becomes transferId, so any deferred message below refers
                // back to this record.
                transferRecord = service.getTransferData().newTransfer();
                transferId = transferRecord.getTransferId();
                transferRecord.setServiceProfile(profile);
                transferRecord.setPhysicalName(fileName);
                transferRecord.setResponderDN(destinationDN);
                transferRecord.setLogicalFilename(logicalFileName);
                transferRecord.setState(state);
                transferRecord.update();
            }
            else
            {
                // Find the existing transfer.
                transferRecord = service.getTransferData().getTransfer(transferId);
                // A supplied transferId must already be in the transfer map; an unknown one raises
                // IllegalArgumentException.
                if (transferRecord == null)
                {
                    // If we get here we have an internal error.
                    throw new IllegalArgumentException("Unknown transfer id '" + transferId + "' in FAWReceiveFile command");
                }
            }
            // Increment the retry count.
            retryCount += 1;
            
            // retryCount has just been incremented, so a first run without the parameter queues 1,
            // the next run 2, and so on.
            logger.debug("FAWReceiveFile: transferId='" + transferId + "'");
            
            // Do we have a SAG session?
            if (sessionData == null)
            {
                // With no session, an InitialiseSag message is queued before the deferred copy of
                // this request; this branch applies no retry limit.
                logger.debug("FAWReceiveFile: No SAG session - calling InitialiseSag and deferring send...");
                
                // Create a transaction to notify the InitialiseSag service request.
                service.writeJmsQueue("<InitialiseSag>"
                                      + "<profileId>" + profileId + "</profileId>"
                                      + "</InitialiseSag>");
                
                // Create a transaction to notify a FAWReceiveFile service request when the session is opened.
                service.writeJmsQueue("<FAWReceiveFile>"
                                      + "<profileId>" + profileId + "</profileId>"
                                      + "<transferId>" + transferId + "</transferId>"
                                      + "<retryCount>" + retryCount + "</retryCount>"
                                      + "<fileName>" + fileName + "</fileName>"
                                      + "<destinationDN>" + destinationDN + "</destinationDN>"
                                      + "<logicalFileName>" + logicalFileName + "</logicalFileName>"
                                      + "</FAWReceiveFile>", 5000);
            }
            else
            {
                // The session exists but has no security context for the profile's user; unlike
                // the missing-session case, no InitialiseSag is queued here, only the deferred
                // copy.
                if (sessionData.getUserSecurityContext(profile.getUsername()) == null)
                {
                    // We have no user session, so simply resend the original receive request
                    // using a transaction created on the SAG session.
                    if (retryCount < FileActConstants.FAW_MAX_RETRY_COUNT)
                    {
                        // Queued again only while the incremented count is below
                        // FAW_MAX_RETRY_COUNT; a message carrying 4 runs as 5 and is queued again
                        // only if 5 is below the limit.
                        logger.debug("FAWReceiveFile: No SAG session - deferring send (retryCount=" + retryCount + "...");
                        service.writeJmsQueue("<FAWReceiveFile>"
                                              + "<profileId>" + profileId + "</profileId>"
                                              + "<transferId>" + transferId + "</transferId>"
                                              + "<retryCount>" + retryCount + "</retryCount>"
                                              + "<fileName>" + fileName + "</fileName>"
                                              + "<destinationDN>" + destinationDN + "</destinationDN>"
                                              + "<logicalFileName>" + logicalFileName + "</logicalFileName>"
                                              + "</FAWReceiveFile>", 2000);
                    }
                    else
                    {
                        logger.debug("FAWReceiveFile: too many retries ... setting status to error...");
                        // Past the limit nothing more is queued: the record gets an error text and
                        // TFR_STATE_ERROR and update is called, which ends the retries.
                        transferRecord.setError("FAWReceiveFile: Could not open session to SAG" +
                                                " - too many retries");
                        transferRecord.setState(FileActConstants.TFR_STATE_ERROR);
                        transferRecord.update();
                    }
                }
                else
                {
                    logger.debug("FAWSendFile: SAG session found ... sending exchangeFileRequest...");
                    // We have a SAG session so send the exchangeFileRequest.
                    SagExchangeFileRequest exchangeFileRequest  = new SagExchangeFileRequest(service);
                    // The transfer record, with its physical name, logical name and responder DN,
                    // is passed to the exchangeFileRequest sender.
                    exchangeFileRequest.send(transferRecord);
                }
            }
        }
        else 
        {
            // No transfer record is created and no message is queued for a profile without a
            // destination DN.
            logger.debug("This profile is only set up to receive a file (FileAct Put)");
        }
    }
}
