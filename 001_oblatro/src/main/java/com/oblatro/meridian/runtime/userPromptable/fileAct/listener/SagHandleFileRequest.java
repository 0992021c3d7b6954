package com.oblatro.meridian.runtime.userPromptable.fileAct.listener;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActConstants;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap.ServiceProfile;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap.Transfer;
import com.oblatro.meridian.runtime.userPromptable.fileAct.sender.SagDeliveryNotificationAck;
import com.oblatro.meridian.runtime.userPromptable.fileAct.sender.SagHandleFileResponse;
import com.oblatro.meridian.runtime.userPromptable.fileAct.sender.SagNotificationAck;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;

import org.apache.log4j.Logger;

/**
 * Handles the processing of a HandleFileRequest SAG message.
 * This is received in a number of different scenarios when a put, get or notification arrives.
 * 
 */
public class SagHandleFileRequest extends SagMessage{
	
	Logger logger = Logger.getLogger(SagHandleFileRequest.class);
	/**
	 * 
	 * @param component
	 * @param messageId
	 * @param correlationId
	 * @param messageText
	 * @param envelope
	 * @param message
	 * @param connectorName
	 * @param queueName 
	 */
	public SagHandleFileRequest(FileActWorkerService component,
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
		
		// initialise state variable
		long state = FileActConstants.TFR_STATE_INITIAL;
		
		logger.debug("Received HandleFileRequest message...");
		
		// initialise content variables
		String fileName = "";
		String transferRef = "";
		String serviceName = "";
		String messagePartnerName = "";
		String responder = "";
		String requestType = "";
		String requestRef = "";
		
		// get FileRequestHandle repeat block
		RepeatBlock rbReqHndl = message.getRepeatBlock("FileRequestHandle");
		// Only the first FileRequestHandle entry is read; without one the method throws at the
		// bottom rather than doing nothing.
		if (rbReqHndl.next()) {
			boolean getFileReceived = false;
			String profileDirection = "R";
			
			// get FileOpRequestHandle repeat block
			RepeatBlock rbOpReqHndlCheck = rbReqHndl.getRepeatBlock("FileOpRequestHandle");
			// This first pass over FileOpRequestHandle only decides the profile direction; the
			// same block is opened again further down to pick the operation.
			if (rbOpReqHndlCheck.next()) {
				// check for existence of GetFileRequestHandle repeat block
				RepeatBlock rbGetFileReqHndl = rbOpReqHndlCheck.getRepeatBlock("GetFileRequestHandle");
				if (rbGetFileReqHndl.next()) {
					// get file received
					getFileReceived = true;
					// A get file request is looked up with direction "S"; every other request,
					// including put, ack and notify, is looked up with "R".
					profileDirection = "S";
				}
			}
			
			// get values from FileRequestHeader repeat block
			RepeatBlock rbFileRequestHeader = rbReqHndl.getRepeatBlock("FileRequestHeader");
			if (rbFileRequestHeader.next()) {
				// get required values
				responder = rbFileRequestHeader.getString("Responder");
				serviceName = rbFileRequestHeader.getString("Service");			// service name corresponding to service accessor ID
				requestType = rbFileRequestHeader.getString("RequestType"); 	// part of unique transfer key
				requestRef = rbFileRequestHeader.getString("RequestRef");
				
				// The message partner name comes from the envelope, not the message body, and is
				// used only by the fallback profile lookup.
				messagePartnerName = envelope.getString("ApplicationId");
				
				// identify service profile, given service name and possibly request type and message partner name
				ServiceProfileMap profileMap = service.getProfileData();
				
				logger.debug("Identifying profile by service name '" + serviceName + "'"
							+ ", requestType='" + requestType + "'"
							+ ", messagePartnername='" + messagePartnerName + "'"
							+ ", connectorName='" + connectorName + "'"
							+ ", queueName='" + queueName + "'"
							+ (getFileReceived ? " - this is a get file request" : ""));
				
				ServiceProfile profile;
				// The profile is looked up by service name first, then by message partner name; if
				// both throw IllegalArgumentException, profile stays null and processing carries
				// on.
				try {
					profile = profileMap.findByServiceName(serviceName, requestType, connectorName, queueName, profileDirection);
					logger.debug("Profile identified by service name is '" + profile.getTransferProfileId() + "'");
				} catch (IllegalArgumentException iae) {
					logger.error("Exception occurred retrieving the profile by service name");
					try {
						profile = profileMap.findByMessagePartnerName(messagePartnerName, connectorName, queueName, profileDirection);
						logger.debug("Profile identified by messagePartner name is '" + profile.getTransferProfileId() + "'");
					} catch (IllegalArgumentException iae2) {
						// A null profile is passed on to buildTransferRecord for put and get; only
						// the notify branch refuses to create a record without one.
						profile = null;
						logger.error("Exception occurred retrieving the profile by message partner name");
					}
				}
				
				// snlEP stays null when FileRequestDescriptor or MRRResult is absent, and that
				// null is written to the record's event endpoint.
				String snlEP = null;
				// get FileRequestDescriptor repeat block
				RepeatBlock rbFileRequestDescriptor = rbReqHndl.getRepeatBlock("FileRequestDescriptor");
				if (rbFileRequestDescriptor.next()) {
					// get MRRResult repeat block
					RepeatBlock rbMRRResult = rbFileRequestDescriptor.getRepeatBlock("MRRResult");
					if (rbMRRResult.next()) {
						snlEP = rbMRRResult.getString("SNLEP");
					}
				}
				
				// get FileOpRequestHandle repeat block
				RepeatBlock rbOpReqHndl = rbReqHndl.getRepeatBlock("FileOpRequestHandle");
				if (rbOpReqHndl.next()) {
					
					// get PutFileRequestHandle repeat block
					RepeatBlock rbPutFileReqHndl = rbOpReqHndl.getRepeatBlock("PutFileRequestHandle");
					if (rbPutFileReqHndl.next()) {
						logger.debug("Received HandleFileRequest contains a PutFileRequestHandle...");
						
						// build transfer record
						Transfer transferRecord = buildTransferRecord(profile, state, responder, snlEP);
						
						// get other required values
						transferRef = rbPutFileReqHndl.getString("TransferRef");
						// The file name is rewritten below from FileInfo, so the logical name
						// stored on the record can differ from the one received.
						fileName = rbPutFileReqHndl.getString("LogicalName");	// LogicalName contains a file extension eg. .TXT or .TXT.gz
						
						String compressionInfo = extractCompressionInfo (rbPutFileReqHndl.getString("FileInfo"));
						// The extension is adjusted before the name is stored, so the record keeps
						// the adjusted name.
						fileName = updateFileExtension(fileName, compressionInfo);
						
						transferRecord.setFileCompression(compressionInfo);
						
						String fileSize = rbPutFileReqHndl.getString("Size");
						// A size that does not parse is only logged; the record keeps whatever
						// file size it had before.
						try {
							transferRecord.setFilesize(Long.parseLong(fileSize));
						}
						catch (NumberFormatException e) {
							logger.error("Unable to set file size using the received value: '" + fileSize + "'");
						}
						
						// get repeat block "Digest"
						RepeatBlock rbDigest = rbPutFileReqHndl.getRepeatBlock("Digest");
						if (rbDigest.next()) {
							// get digest algorithm and digest value
							transferRecord.setDigestAlgorithm(rbDigest.getString("DigestAlgorithm"));
							transferRecord.setDigestValue(rbDigest.getString("DigestValue"));
						}
						
						// get delivery note required indicator
						boolean deliveryNoteRequired = rbPutFileReqHndl.getString("AckIndicator").equalsIgnoreCase("True");
						transferRecord.setDeliveryNotification(deliveryNoteRequired);
						if (deliveryNoteRequired) {
							// get repeat block "AckServerInfo" containing the Responder and requestType elements to be used if any Delivery Notification Message is to be sent
							RepeatBlock rbAckServerInfo = rbPutFileReqHndl.getRepeatBlock("AckServerInfo");
							// If delivery notification is asked for but AckServerInfo is absent,
							// the ack responder and request type are left unset.
							if (rbAckServerInfo.next()) {
								logger.debug("Getting values " + 
										"from the AckServerInfo " +
										"<Responder>: " + rbAckServerInfo.getString("Responder") +
										" " +
										"<RequestType>: " + rbAckServerInfo.getString("RequestType")
									);
								transferRecord.setAckResponderDN(rbAckServerInfo.getString("Responder"));
								transferRecord.setDeliveryNotificationRequestType(rbAckServerInfo.getString("RequestType"));
							}
						}
						
						// set transferRef and logicalName
						transferRecord.setTransferRef(transferRef);
						if (logger.isDebugEnabled()) {
							logger.debug("TransferRef = '" + transferRef + "'");
							logger.debug("LogicalName = '" + fileName + "'");
							logger.debug("Compression is set to " + transferRecord.getFileCompression());
						}
						transferRecord.setLogicalFilename(fileName);
						transferRecord.setFileTransferType("Put");
						
						// check transaction count, found at
						// FileRequestE2EControl.HeaderInfo.ApplSpcfc.TxsCntr.TtlNbOfTxs
						
						RepeatBlock rbE2EControl = rbReqHndl.getRepeatBlock("FileRequestE2EControl");
						if (rbE2EControl.next()) {
							
							if (logger.isDebugEnabled()) {
								logger.debug("Checking the transactionCount...");
							}
							
							RepeatBlock rbHeaderInfo = rbE2EControl.getRepeatBlock("HeaderInfo");
							if (rbHeaderInfo.next()) {
								
								RepeatBlock rbApplSpcfc = rbHeaderInfo.getRepeatBlock("ApplSpcfc");
								if (rbApplSpcfc.next()) {
								
									RepeatBlock rbTxsCntr = rbApplSpcfc.getRepeatBlock("TxsCntr");
									if (rbTxsCntr.next()) {
										String txCount = rbTxsCntr.getString("TtlNbOfTxs");
										
										// A blank or whitespace-only count is skipped, and an
										// unparsable one is only logged; neither stops the
										// transfer.
										if (txCount.trim().length() > 0) {
											try {
												transferRecord.setTransactionCount(Integer.parseInt(txCount));
												if (logger.isDebugEnabled()) {
													logger.debug("transactionCount = " + transferRecord.getTransactionCount());
												}
											}
											catch (NumberFormatException e) {
												logger.error("Failed to set transaction count from message - invalid value '" + txCount + "'");
											}
										}
									}
									
								}
								
							}
							
						}
						
						// update transfer record
						transferRecord.update();
						writeAudit(transferRecord, "HandleFileRequest", messageText);
						
						// build and send Handle File Response message
						sendHandleFileResponse(transferRecord);
					} else {
						// check for new delivery notification message
						RepeatBlock rbAckFileReqHndl = rbOpReqHndl.getRepeatBlock("AckFileRequestHandle");
						if (rbAckFileReqHndl.next()) {
							logger.debug("Received HandleFileRequest is a delivery notification message...");
							
							// get values (NB there is no file name or transfer type in this message)
							transferRef = rbAckFileReqHndl.getString("TransferRef");
							// Any Accepted value other than "True", ignoring case, counts as a
							// rejection.
							boolean fileAccepted = rbAckFileReqHndl.getString("Accepted").equalsIgnoreCase("True");
							
							logger.debug("Transfer of file with TransferRef = '" + transferRef + "' has " + ((fileAccepted) ? "succeeded" : "failed"));
							
							TransferMap transferInstanceData = service.getTransferData();
							Transfer transferRecord = transferInstanceData.findByTransferRef(transferRef);
							// A delivery notification must match an existing transfer; unlike
							// notify, no new record is created.
							if (transferRecord == null) {
								throw new FileActException("Received HandleFileRequest (delivery notification) with transferRef='" + transferRef + "'; no transfer record found");
							}
							writeAudit(transferRecord, "HandleFileRequest", messageText);
							
							// set details
							transferRecord.setResponderDN(responder);
							transferRecord.setEventEP(snlEP);
							
							// set transfer state to complete or rejected
							if (fileAccepted) {
								transferRecord.setState(FileActConstants.TFR_STATE_TRANSFER_COMPLETE);
								transferRecord.setPercentComplete(100L);
							}
							else {
								transferRecord.setState(FileActConstants.TFR_STATE_TRANSFER_REJECTED);
							}
							
							transferRecord.update();
							
							// build and send delivery notification Ack message
							SagDeliveryNotificationAck deliveryNotificationAck = new SagDeliveryNotificationAck(service);
							deliveryNotificationAck.send(transferRecord, correlationId);
							logger.debug("Sent HandleFileResponse (delivery notification) message");
						} else {
							// get GetFileRequestHandle repeat block
							RepeatBlock rbGetFileReqHndl = rbOpReqHndl.getRepeatBlock("GetFileRequestHandle");
							if (rbGetFileReqHndl.next()) {
								logger.debug("Received HandleFileRequest contains a GetFileRequestHandle...");
								
								// build transfer record
								Transfer transferRecord = buildTransferRecord(profile, state, responder, snlEP);
								
								// get other required values
								transferRef = rbGetFileReqHndl.getString("TransferRef");
								fileName = rbGetFileReqHndl.getString("LogicalName");

								// set transferRef and logicalName
								transferRecord.setTransferRef(transferRef);
								logger.debug("TransferRef = '" + transferRef + "'");
								logger.debug("LogicalName = '" + fileName + "'");
								transferRecord.setLogicalFilename(fileName);
								transferRecord.setFileTransferType("Get");
								
								// update transfer record
								transferRecord.update();
								writeAudit(transferRecord, "HandleFileRequest", messageText);
								
								// build and send Handle File Response message
								sendHandleFileResponse(transferRecord);
							} else {
								// check for new notification message
								RepeatBlock rbNotifyFileReqHndl = rbOpReqHndl.getRepeatBlock("NotifyFileRequestHandle");
								if (rbNotifyFileReqHndl.next()) {
									logger.debug("Received HandleFileRequest is a notification message...");
									
									state = FileActConstants.TFR_STATE_SNF_NOTIFICATION_RCD;

									// get values
									transferRef = rbNotifyFileReqHndl.getString("TransferRef");
									logger.debug("Notification received for Transfer of file with TransferRef = '" + transferRef + "'");
									
									// The reference with its last character replaced by "C" is
									// only logged; the lookup below uses the received reference. A
									// reference of length 0 would throw
									// StringIndexOutOfBoundsException here.
									String origTransferRef = transferRef.substring(0,transferRef.length()-1) + "C";
																		
									TransferMap transferInstanceData = service.getTransferData();
									Transfer transferRecord = transferInstanceData.findByTransferRef(transferRef);
									// When the transfer is known, only its state changes to
									// notification received; the other fields are kept.
									if (transferRecord != null) {
										logger.debug("Notification relates to Transfer of file with TransferRef = '" + origTransferRef + "'");
										transferRecord.setState(state);
									} else {
										logger.debug("Original transfer not found for notification");

										// A record can be created only when some profile was
										// found; otherwise the notification fails.
										if (profile == null) {
											logger.error("Notification received for unknown TransferRef = '" + transferRef + "', "
													+ "responder set to '" + responder + "', "
													+ "service = '" + serviceName + "', "
													+ "request reference = '" + requestRef + "', "
													+ "request type = '" + requestType + "'");
											
											throw new FileActException("Received HandleFileRequest (notification) with transferRef='" + transferRef + "'; no transfer record found");
										}
										
										// build transfer record
										transferRecord = buildTransferRecord(profile, state, responder, snlEP);
										
										// set transferRef and logicalName
										transferRecord.setTransferRef(transferRef);
										
										// set details
										transferRecord.setEventEP(snlEP);
										transferRecord.setFileTransferType("Notify");
										transferRecord.setLogicalFilename(rbNotifyFileReqHndl.getString("LogicalName"));
									}
									
									transferRecord.update();
									writeAudit(transferRecord, "HandleFileRequest", messageText);
											
									// build and send notification Ack message
									 SagNotificationAck notificationAck = new SagNotificationAck(service);
									 notificationAck.send(transferRecord, correlationId);
									logger.debug("Sent HandleFileResponse (notification) message");
								} else {
									// The error is only logged; no response is sent and no
									// exception is thrown for an unknown operation.
									logger.error("HandleFileRequest received with no 'Put', 'Get', 'Ack', " +
											"or 'Notify' FileResponseHandle block");
								}
							}
						}
					}
				}
			} else {
				throw new FileActException("Received HandleFileRequest without FileRequestHeader block");
			}
		} else {
			throw new FileActException("Received HandleFileRequest without FileRequestHandle block");
		}
	}	
	
	/**
	 * Creates a new record through the transfer map and fills in profile, state, responder and
	 * endpoint; the caller must call update to save it.
	 */
	private Transfer buildTransferRecord(ServiceProfile profile, long state, String responder, String snlEP) {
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

		// set responder
		transferRecord.setResponderDN(responder);
		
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
		
		// A send counts as successful only when it moved the record to TFR_STATE_SENT_HFR; any
		// other state is treated as a failure.
		if (transferRecord.getState() == FileActConstants.TFR_STATE_SENT_HFR) {
			logger.debug("Sent HandleFileResponse message");
			
			// write <FAWGetStatus> message with <transferId> onto the work queue
			try {
				// Queues a status request for this transfer id, so follow-up work runs on the work
				// queue; any failure while writing is rethrown as FileActException.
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
	
	/**
	 * Update filename by adding a file extension, if required
	 * @param fileName
	 * @param compressionInfo
	 * @return
	 */
	private String updateFileExtension (String fileName, String compressionInfo) {
		// Only "G" and "Z" change the name; null, empty or any other code returns the name
		// unchanged.
		if (compressionInfo != null) {
			if (compressionInfo.length() > 0) {
			
				if (compressionInfo.equals("G")) {
					// "G" appends .gz unless the name already ends in .gz or .GZ; for example
					// "A.TXT" becomes "A.TXT.gz".
					if (!fileName.endsWith(".gz") && !fileName.endsWith(".GZ")) {
						return fileName + ".gz";
					}
				}
				else
					if (compressionInfo.equals("Z")) {
						if (!fileName.endsWith(".zip") && !fileName.endsWith(".ZIP")) {
							// "Z" replaces the last extension with .zip; for example "A.TXT"
							// becomes "A.zip". extPos > 0 keeps a leading-dot name such as ".TXT"
							// whole, giving ".TXT.zip".
							int extPos = fileName.lastIndexOf(".");
							if (extPos > 0) {
								fileName = fileName.substring(0, extPos);
							}
							return fileName + ".zip";
						}
					}
				}
			}
		
		return fileName;
	}
	
}
