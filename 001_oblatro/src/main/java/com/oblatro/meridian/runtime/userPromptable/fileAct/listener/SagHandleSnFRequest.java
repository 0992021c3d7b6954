package com.oblatro.meridian.runtime.userPromptable.fileAct.listener;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActConstants;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap.ServiceProfile;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap.Transfer;
import com.oblatro.meridian.runtime.userPromptable.fileAct.sender.SagHandleFileResponse;
import com.oblatro.meridian.runtime.userPromptable.fileAct.sender.SagHandleSnFResponse;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;

import org.apache.log4j.Logger;

/**
 * Handles the processing of a HandleSnFRequest SAG message.
 * This is received when a store-and-forward delivery notification arrives.
 * 
 */
public class SagHandleSnFRequest extends SagMessage{
	
	 public static String _revision = "$Id: SagHandleSnFRequest.java,v 1.1 2012-04-24 13:07:38 devuser Exp $";
	 
	Logger logger = Logger.getLogger(SagHandleSnFRequest.class);
	
	/**
	 * @param component
	 * @param messageId
	 * @param correlationId
	 * @param messageText
	 * @param envelope
	 * @param message
	 * @param connectorName
	 * @param queueName
	 */
	public SagHandleSnFRequest(FileActWorkerService component,
			String messageId, String correlationId, String messageText,
			Message envelope, Message message, String connectorName, String queueName) {
		super(component, messageId, messageText, envelope, message, connectorName, queueName);
	}


	/*
	 * (non-Javadoc)
	 * @see com.oblatro.meridian.runtime.userPromptable.fileAct.listener.SagMessage#process()
	 */
	@Override
	public void process() throws FileActException, MessageException {
		
		logger.debug("Received HandleSnFRequest message...");
		
		// initialise content variables
		String transferRef = "";
		
		// get SnFRequestHandle repeat block
		RepeatBlock rbReqHndl = message.getRepeatBlock("SnFRequestHandle");
		// Only the first SnFRequestHandle entry is read; without one the request is rejected.
		if (rbReqHndl.next()) {
			
			String snlEP = null;
			// get SnFRequestDescriptor repeat block
			RepeatBlock rbReqDescriptor = rbReqHndl.getRepeatBlock("SnFRequestDescriptor");
			if (rbReqDescriptor.next()) {
				// get MRRResult repeat block
				RepeatBlock rbMRRResult = rbReqDescriptor.getRepeatBlock("MRRResult");
				if (rbMRRResult.next()) {
					// snlEP stays null unless SnFRequestDescriptor and MRRResult are both present.
					snlEP = rbMRRResult.getString("SNLEP");
				}
			}
			
			// get SnFOpRequestHandle repeat block
			RepeatBlock rbOpReqHndl = rbReqHndl.getRepeatBlock("SnFOpRequestHandle");
			// A request without SnFOpRequestHandle or NotifySnFRequestHandle is silently ignored,
			// with no response sent.
			if (rbOpReqHndl.next()) {
				
				// get NotifySnFRequestHandle repeat block
				RepeatBlock rbNotifyReqHndl = rbOpReqHndl.getRepeatBlock("NotifySnFRequestHandle");
				if (rbNotifyReqHndl.next()) {
					
					logger.debug("Received HandleSnFRequest is a delivery notification message...");
					
					// get values
					transferRef = rbNotifyReqHndl.getString("SnFRef");
					// AcceptStatus is only logged; the transfer state is not changed here.
					String acceptStatus = rbNotifyReqHndl.getString("AcceptStatus");
					
					logger.debug("Transfer of file with TransferRef = '" + transferRef + "' has " + acceptStatus);
					
					TransferMap transferInstanceData = service.getTransferData();
					// The SnFRef value is used as the transfer reference; an unknown reference
					// throws before anything is updated.
					Transfer transferRecord = transferInstanceData.findByTransferRef(transferRef);
					if (transferRecord == null) {
						throw new FileActException("Received HandleSnFRequest (delivery notification) with transferRef='" + transferRef + "'; no transfer record found");
					}
					
					transferRecord.setEventEP(snlEP);
					// Only the event endpoint is updated, and it is saved before the response is
					// sent.
					transferRecord.update();
					
					// build and send Handle Snf Response message
					SagHandleSnFResponse handleSnFResponse = new SagHandleSnFResponse(service);
					handleSnFResponse.send(transferRecord, correlationId);

					logger.debug("Sent HandleSnFResponse message");
				}
				
			}
			
		} else {
			throw new FileActException("Received HandleSnFRequest without FileRequestHandle block");
		}
	}	
	
	/**
	 * Not called anywhere in this class.
	 */
	private Transfer buildTransferRecord(ServiceProfile profile, long state, String requestor, String snlEP) {
		logger.debug("Setting up transfer record...");
		
		// create new transfer record
		TransferMap transferMap = service.getTransferData(); 
		Transfer transferRecord = transferMap.newTransfer();

		// generate transfer instance ID for the transfer
		long transferInstanceId = transferRecord.getTransferId();
		
		// link profile to transferInstanceId
		transferRecord.setServiceProfile(profile);
		
		// set transferId and Transfer state
		transferRecord.setTransferId(transferInstanceId);
		transferRecord.setState(state);
		
		logger.debug("Transfer - Instance Id = '" + transferInstanceId + "' - state = '" + state + "'");

		// set requestor
		transferRecord.setResponderDN(requestor);
		
		// set event endpoint
		transferRecord.setEventEP(snlEP);
		
		return transferRecord;
	}
	
	/**
	 * Build and send the SagHandleFileResponse message
	 * @param transferRecord
	 * @throws FileActException
	 */
	private void sendHandleFileResponse(Transfer transferRecord) throws FileActException {
		// build handle file response message
		SagHandleFileResponse handleFileResponse = new SagHandleFileResponse(service);

		// send message
		handleFileResponse.send(transferRecord, correlationId);
		
		if (transferRecord.getState() == FileActConstants.TFR_STATE_SENT_HFR) {
			logger.debug("Sent HandleFileResponse message");
			
			// write <FAWGetStatus> message with <transferId> onto the work queue
			try {
				service.writeJmsQueue(
						"<FAWGetStatus>" +
							"<transferId>" +
								transferRecord.getTransferId() +
							"</transferId>" +
						"</FAWGetStatus>"
						, 10000);
			} catch (Exception e) {
				throw new FileActException("Unable to FAWGetStatus message onto work queue", e);
			}
		} else {
			throw new FileActException("Failed to create and send HandleFileResponse message");
		}
	}
	
}
