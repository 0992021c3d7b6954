/*
 * Starts or resumes receiving a file for a service profile: it finds or creates a transfer record,
 * then either sends an exchangeFileRequest over the profile's SAG session or queues a deferred
 * FAWReceiveFile message until a session with a user security context exists. Parameters are
 * parsed once in the constructor. perform fills blank file fields from the profile and increments
 * retryCount so each queued copy carries the attempt count forward. Once that count reaches
 * FAW_MAX_RETRY_COUNT while the user context is still missing, the record is put into the error
 * state instead.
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
 * Initiate an exchangeFileRequest for receiving a file.
 */
public class FAWReceiveFile implements Command
{
    public static Logger logger = Logger.getLogger(FAWReceiveFile.class);
    
    private final FileActWorkerService service;

    // Parameters.
    private long profileId;
    /**
     * -1 means no transferId was supplied; perform then creates a new transfer record and stores
     * its id here.
     */
    private long transferId = -1;
    private long retryCount = 0;
    private String fileLocation;
    private String destinationDN;
    /**
     * The value 2 forces a new transfer record even when a transferId was supplied; any other
     * value, including the default 1, reuses the record named by transferId when one was given.
     */
    private int origin = 1;

    // Parameters to SAG exchangeFileRequest
    public String logicalFileName;
    
    // Construct the object and parse the parameters map
    public FAWReceiveFile(GenericDelegate service, Map parameters)
    {
        // Every parameter is read with a String cast, so a non-String value raises
        // ClassCastException; only profileId is required, and the rest keep their field defaults
        // when absent.
        String profileIdString =  (String) parameters.get("profileId");
        String transferIdString = (String) parameters.get("transferId");
        String retryCountString = (String) parameters.get("retryCount");
        this.service = (FileActWorkerService) service;
        
        fileLocation = (String) parameters.get("fileLocation");
        destinationDN = (String) parameters.get("destinationDN");
        logicalFileName = (String) parameters.get("logicalFileName");

        String originString = (String) parameters.get("origin");
        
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
            // An absent optional value keeps its default, but one that is present must parse:
            // "abc" for retryCount throws IllegalArgumentException rather than falling back to 0.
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
        
        try
        {
            if (originString != null)
            {
                origin = Integer.parseInt((String) originString);
            }
        }
        catch (NumberFormatException nfe)
        {
            throw new IllegalArgumentException("origin must be numeric");
        }
    }

    @Override
    public void perform()
        throws PromptableFatalException, RepositoryCacheException,
               ConnectorException 
    {
        // Used only when a new record is created below; an existing record keeps its current
        // state.
        long state = FileActConstants.TFR_STATE_INITIAL;
        
        logger.debug("Receiving file using profile '" + profileId + "'");
        // Using the ProfileId find the matching data in the cache.
        ServiceProfileMap.ServiceProfile profile = service.getProfileData(profileId);
        // The profile is checked before any transfer record is touched, so an unknown profile
        // creates nothing.
        if (profile ==  null)
        {
            // If we get here we have an internal error.
            throw new PromptableFatalException("Unknown profileId '" 
                                               + profileId + "'");
        }
        // The SAG session is looked up next, keyed by username, message partner name and SAG id
        // joined with "__", so profile values "u", "p" and "s" give "u__p__s"; null means no
        // session is open yet.
        logger.debug("Retrieved profileId data " + profile.toString());
        // Find the SAG session for this profile.
        SessionData sessionData = service.getSessionData(profile.getUsername() + "__" + profile.getMessagePartnerName()
                                                         + "__" + profile.getSagId());

        // Set the parameters to be passed to the SAG API if not provided.
        if ((fileLocation == null) || (fileLocation.trim().length() == 0))
        {
            // A value made only of spaces counts as blank and is replaced. Defaults are applied
            // before the record branch, so they also reach queued messages for existing records.
            fileLocation = profile.getFileLocation();
        }
        
        if ((logicalFileName == null) || (logicalFileName.trim().length() == 0))
        {
            logicalFileName = profile.getLogicalFilename();
        }
        
        TransferMap.Transfer transferRecord;
            
       	// Call received from some other process
       	if ( (transferId == -1) || (origin == 2) )
       	{
            // Add the new FileAct event if there is no transfer id or the command has origin 2
            if ( (origin == 2) || (transferId == -1) )
            {
                // Whenever origin is 2 or no transferId was given, a fresh record with a newly
                // assigned id is created.
                transferRecord = service.getTransferData().newTransfer();
            }
            else
            {
                transferRecord = service.getTransferData().newTransfer(transferId);
            }
            // Keeping the new id lets the queued messages below name this record, so the next run
            // looks it up instead of creating another one.
            transferId = transferRecord.getTransferId();
            transferRecord.setServiceProfile(profile);
            transferRecord.setPhysicalName(fileLocation);
            transferRecord.setResponderDN(destinationDN);
            transferRecord.setLogicalFilename(logicalFileName);
            transferRecord.setState(state);
            transferRecord.update();
       	}
       	else
       	{
       	    // Call received from this BPM process - find the transfer using the transferId 
       	    transferRecord = service.getTransferData().getTransfer(transferId);
       	    // A supplied transferId, with any origin other than 2, must already be in the transfer
       	    // map; otherwise IllegalArgumentException is raised before anything is queued.
       	    if (transferRecord == null)
       	    {
                // If we get here we have an internal error.
                throw new IllegalArgumentException("Unknown transfer id '" + transferId + "' in FAWReceiveFile command"
                                                   + ", command origin is " + origin );
            }
       	}
        
        // Increment the retry count.
        retryCount += 1;
        
        // retryCount has just been incremented, so a first run without the parameter queues 1, the
        // next run 2, and so on.
        logger.debug("FAWReceiveFile: transferId='" + transferId + "'");
        
        // Do we have a SAG session?
        if (sessionData == null)
        {
            // InitialiseSag is queued first, then a deferred copy of this command with the same
            // fields. This branch has no retry limit, and the copy has no origin element, so its
            // run uses origin 1 and finds the record by transferId.
            logger.debug("FAWReceiveFile: No SAG session - calling InitialiseSag and deferring receive...");
            
            // Create a transaction to notify the InitialiseSag service request.
            service.writeJmsQueue("<InitialiseSag>"
                                  + "<profileId>" + profileId + "</profileId>"
                                  + "</InitialiseSag>");
            
            // Create a transaction to notify a FAWReceiveFile service request when the session is opened.
            service.writeJmsQueue("<FAWReceiveFile>"
                                  + "<profileId>" + profileId + "</profileId>"
                                  + "<transferId>" + transferId + "</transferId>"
                                  + "<retryCount>" + retryCount + "</retryCount>"
                                  + "<fileLocation>" + fileLocation + "</fileLocation>"
                                  + "<destinationDN>" + destinationDN + "</destinationDN>"
                                  + "<logicalFileName>" + logicalFileName + "</logicalFileName>"
                                  + "</FAWReceiveFile>", 5000);
        }
        else
        {
            // The session exists but holds no security context for the profile's username, so the
            // exchange cannot be sent yet.
            if (sessionData.getUserSecurityContext(profile.getUsername()) == null)
            {
                // If the session reports its message timeout as expired, InitialiseSag is
                // requested again, whatever the retry count.
                if (sessionData.messageTimeoutExpired())
                {
                    logger.debug("FAWReceiveFile: Initialisation message response timed out - calling InitialiseSag..."); 
                    
                    // Create a transaction to notify the InitialiseSag service request.
                    service.writeJmsQueue("<InitialiseSag>"
                                          + "<profileId>" + profileId + "</profileId>"
                                          + "</InitialiseSag>");
                }
                
                // We have no user session, so simply resend the original receive request
                // using a transaction created on the SAG session.
                if (retryCount < FileActConstants.FAW_MAX_RETRY_COUNT)
                {
                    // For example, a message carrying retryCount 2 runs as 3 and is queued again
                    // only if 3 is below FAW_MAX_RETRY_COUNT.
                    logger.debug("FAWReceiveFile: No SAG session - deferring send (retryCount=" + retryCount + "...");
                    service.writeJmsQueue("<FAWReceiveFile>"
                                          + "<profileId>" + profileId + "</profileId>"
                                          + "<transferId>" + transferId + "</transferId>"
                                          + "<retryCount>" + retryCount + "</retryCount>"
                                          + "<fileLocation>" + fileLocation + "</fileLocation>"
                                          + "<destinationDN>" + destinationDN + "</destinationDN>"
                                          + "<logicalFileName>" + logicalFileName + "</logicalFileName>"
                                          + "</FAWReceiveFile>", 2000);
                }
                else
                {
                    logger.debug("FAWReceiveFile: too many retries ... setting status to error...");
                    // At the limit nothing more is queued, which ends the retries: the record gets
                    // an error text and TFR_STATE_ERROR, and update is called.
                    transferRecord.setError("FAWReceiveFile: Could not open session to SAG" +
                                            " - too many retries");
                    transferRecord.setState(FileActConstants.TFR_STATE_ERROR);
                    transferRecord.update();
                }
            }
            else
            {
                logger.debug("FAWReceiveFile: SAG session found ... sending exchangeFileRequest...");
                // We have a SAG session so send the exchangeFileRequest.
                SagExchangeFileRequest exchangeFileRequest  = new SagExchangeFileRequest(service);
                // The record, already holding file location, logical name and responder DN, is
                // passed to the exchangeFileRequest sender.
                exchangeFileRequest.send(transferRecord);
            }
        }
    }
}
