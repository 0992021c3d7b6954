/*
 * Builds and runs one attempt to send a file over a SAG session for a service profile, taking its
 * inputs as string parameters. The constructor parses those parameters into fields. perform() then
 * resolves the profile and the session, and finds or creates the transfer record. It fills that
 * record in, stores it, and then either sends the exchange file request or writes InitialiseSag
 * and a delayed copy of itself to the JMS queue. The copy carries the assigned transferId and an
 * incremented retryCount, so each run continues from the state of the one before. Subclasses
 * change behaviour through setRequestType() and writeSendFileCommand().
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
 *
 * This command allows unit work to be done by scheduler. 
 */
public class FAWSendFile implements Command {
	
   public static Logger logger = Logger.getLogger(FAWSendFile.class);
    protected final FileActWorkerService service;
    protected long profileId;
    /**
     * -1 means no transfer exists yet; perform() then creates one and stores its id here, so any
     * re-queued command refers to the same record.
     */
    protected long transferId = -1;
	/**
	 * Counts attempts across re-queued commands: perform() increments it once per run and
	 * writeSendFileCommand() writes the new value into the next command.
	 */
	protected long retryCount = 0;
	protected int transactionCount = 0;
	/**
	 * Comes only from the "transferRetry" parameter, which writeSendFileCommand() does not write,
	 * so re-queued commands never carry it.
	 */
	private boolean isTransferRetryAttempt = false;
	protected String fileLocation;
	protected String destinationDN;
	/**
	 * The default of 1 also applies to re-queued commands, because "origin" is not written into
	 * them; those runs take the getTransfer() path.
	 */
	private int origin = 1;

   public FAWSendFile(GenericDelegate service, Map parameters) {
	   	String profileIdString = (String)parameters.get("profileId");
	   	String transferIdString = (String)parameters.get("transferId");
	   	String retryCountString = (String)parameters.get("retryCount");
	   	String transferRetryAttempt = (String)parameters.get("transferRetry");
	   	String txCountString = (String)parameters.get("transactionCount");
	   	
        this.service = (FileActWorkerService)service;
	    fileLocation = (String) parameters.get("fileLocation");
	    destinationDN = (String) parameters.get("destinationDN");
	    String originString = (String) parameters.get("origin");
		// Only a case-insensitive "TRUE" sets the flag; any other value leaves it false.
		if (transferRetryAttempt!=null && !"".equals(transferRetryAttempt)
				&& (transferRetryAttempt.equalsIgnoreCase("TRUE"))) {
			isTransferRetryAttempt = true;
		}
		
        // profileId is the only mandatory parameter; the optional numeric ones keep their field
        // defaults when absent, but an empty string still fails to parse and is rejected.
        if (profileIdString==null) throw new IllegalArgumentException("Missing profileId argument");
        try { profileId = Long.parseLong(profileIdString); } catch (NumberFormatException nfe) { throw new IllegalArgumentException("profileId must be numeric"); }
        
    	try
        {
        	if (transferIdString!=null) transferId = Long.parseLong(transferIdString);
        }
    	catch (NumberFormatException nfe)
        {
			throw new IllegalArgumentException("transferId must be numeric");
		}
    	try
        {
    		if (retryCountString!=null) retryCount = Long.parseLong(retryCountString);
    	}
    	catch (NumberFormatException nfe)
        {
			throw new IllegalArgumentException("retryCount must be numeric");
		}
        try
        {
        	if (txCountString!=null) transactionCount = Integer.parseInt(txCountString);
        }
    	catch (NumberFormatException nfe)
        {
			throw new IllegalArgumentException("transactionCount must be numeric");
		}		    	
        try
        {
        	if (originString!=null) origin = Integer.parseInt(originString);
        }
    	catch (NumberFormatException nfe)
        {
			throw new IllegalArgumentException("origin must be numeric");
		}		    	
    }
    
	public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException {

		// Each run, re-queued ones included, writes this initial state back onto the record before
		// the session is checked.
		long state = FileActConstants.TFR_STATE_INITIAL;
		
		logger.debug("Sending file using profile '" + profileId + "'");
		ServiceProfileMap.ServiceProfile profile = service.getProfileData(profileId);
		if (profile==null) throw new PromptableFatalException("Unknown profileId '" + profileId + "'");
		logger.debug("Retrieved profileId data " + profile.toString());
		// When a DN is resolved from the profile here, it is also written into any re-queued
		// command, so later runs use that value directly.
		if (destinationDN==null || destinationDN.length()==0) destinationDN = profile.getDestinationDn();
		// The session key joins three profile values with double underscores, e.g. username "u1",
		// partner "p", SAG id 7 gives "u1__p__7".
		SessionData sessionData = service.getSessionData(profile.getUsername() + "__" + profile.getMessagePartnerName() + "__" + profile.getSagId());
		TransferMap.Transfer transferRecord = null;
		if (transferId!=-1) {
			// origin 2: the command was issued by the FileProcessorService
			if (origin==2) {
				// A null result means the id is unknown, and the command fails; otherwise a new
				// transfer instance is started on the record.
				transferRecord = service.getTransferData().newTransfer(transferId);
				if (transferRecord==null)
					throw new IllegalArgumentException("Unknown transfer id '" + transferId + "' in FAWSendFile command; command origin is FileProcessorService");
				transferRecord.createNewTransferInstance();
			} else {
				transferRecord = service.getTransferData().getTransfer(transferId);
				if (transferRecord==null)
					throw new IllegalArgumentException("Unknown transfer id '" + transferId + "' in FAWSendFile command, command origin is " + origin);
				if (isTransferRetryAttempt){
					// A new instance is started only while the transfer retry count is below 3: a
					// count of 2 becomes 3 and gets a new instance, while a count of 3 reuses the
					// current one.
					if(transferRecord.getTransferRetryCount()<3){
						transferRecord.incrementTransferRetryCount();
						transferRecord.createNewTransferInstance();
					}
					isTransferRetryAttempt = false;
				}
			}
		} else {
			// The id of the new record is kept in transferId so that re-queued commands reuse this
			// record instead of creating another one.
			transferRecord = service.getTransferData().newTransfer();
			transferId = transferRecord.getTransferId();
		}

		// Runs before setServiceProfile(), so a subclass can change the profile before the record
		// takes it.
		setRequestType(profile);
		transferRecord.setServiceProfile(profile);
		transferRecord.setPhysicalName(fileLocation);
		transferRecord.setResponderDN(destinationDN);
		transferRecord.setLogicalFilename(profile.getLogicalFilename());
		transferRecord.setState(state);
		transferRecord.setTransactionCount(transactionCount);
		// The record is stored before any branch below, so the error path and the send both work
		// on the updated fields.
		transferRecord.update();
		// Incremented before the comparison below, so the first run compares with 1, not 0.
		retryCount++;
		
		logger.debug("FAWSendFile: transferId='" + transferId + "'");
		if (sessionData == null )
		{
			logger.debug("FAWSendFile: No SAG session - calling InitialiseSag and deferring send...");
			writeInitialiseSagCommand();
			// With no session at all, there is no retry limit here: initialisation is queued and
			// the command is re-queued with delay 5000.
			writeSendFileCommand(5000);
		}
		else if (sessionData.getUserSecurityContext(profile.getUsername())==null)
		{
			// InitialiseSag is written again only when the earlier initialisation response timed
			// out; the deferred resend below happens either way while retries remain.
			if (sessionData.messageTimeoutExpired())
			{
				logger.debug("FAWSendFile: Initialisation message response timed out - calling InitialiseSag...");
				writeInitialiseSagCommand();
			}			
			// The run on which retryCount reaches FAW_MAX_RETRY_COUNT gives up. Runs from the
			// no-session branch also count, because the increment happens on every run.
			if (retryCount < FileActConstants.FAW_MAX_RETRY_COUNT)
			{			
				logger.debug("FAWSendFile: No SAG session - deferring send (retryCount=" + retryCount + "...");
				writeSendFileCommand(2000);
			}
			else
			{
				logger.debug("FAWSendFile: too many retries ... setting status to error...");
				transferRecord.setError("FAWSendFile: Could not open session to SAG - too many retries");
				transferRecord.setState(FileActConstants.TFR_STATE_ERROR);
				transferRecord.update();
			}
		}
		else 
		{
			logger.debug("FAWSendFile: SAG session found ... sending exchangeFileRequest...");
			SagExchangeFileRequest exchangeFileRequest = new SagExchangeFileRequest(service);
			// Reached only when the session holds a security context for the profile's username.
			exchangeFileRequest.send(transferRecord);
		}
	}
	
	/**
	 * A no-op hook here; FAWSendTSUFile overrides it to set the request type on the profile.
	 */
	protected void setRequestType(ServiceProfileMap.ServiceProfile profileMap)
	{
		
	}

	/**
	 * The element names match the parameter keys the constructor reads, so a re-queued command
	 * rebuilds this command's state, apart from origin and transferRetry.
	 */
	protected void writeSendFileCommand(int delay) throws RepositoryCacheException, ConnectorException
	{
		service.writeJmsQueue("<FAWSendFile><profileId>" + profileId + "</profileId>" +
								"<transferId>" + transferId + "</transferId>" +
								"<retryCount>" + retryCount + "</retryCount>" +
								"<transactionCount>" + transactionCount + "</transactionCount>" +								
								"<fileLocation>" + fileLocation + "</fileLocation>" +
								"<destinationDN>" + destinationDN + "</destinationDN>" +								
								"</FAWSendFile>", delay);		
	}
	
	private void writeInitialiseSagCommand() throws RepositoryCacheException, ConnectorException
	{
		// Written with no delay, unlike the deferred FAWSendFile command.
		service.writeJmsQueue("<InitialiseSag><profileId>" + profileId + "</profileId></InitialiseSag>");
	}
}
