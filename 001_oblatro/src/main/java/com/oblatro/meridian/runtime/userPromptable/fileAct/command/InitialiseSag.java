package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.SessionData;
import com.oblatro.meridian.runtime.userPromptable.fileAct.sender.SagCreateContextRequest;
import com.oblatro.meridian.runtime.userPromptable.fileAct.sender.SagHandleInitResponse;
import com.oblatro.meridian.runtime.userPromptable.fileAct.sender.SagPrimitiveRequest;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;

import java.util.Map;

import org.apache.log4j.Logger;

public class InitialiseSag extends InitTermSAG implements Command {

	public static String _revision = "$Id: InitialiseSag.java,v 1.1 2012-04-24 13:07:32 builder Exp $";

	private Logger logger = Logger.getLogger(InitialiseSag.class.getName());

	public InitialiseSag(GenericDelegate service, Map parameters) {
		super(service, parameters);
	}

	public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException {
		logger.debug("InitialiseSag.perform() called");

		SagPrimitiveRequest primitiveRequest;
		SagCreateContextRequest contextRequest;
		SagHandleInitResponse handleInitResponse;
		SessionData sessionData;
		String key;
	
		if (mpName != null ) {

			// Same key format as TerminateSag, so both commands share one SessionData per user,
			// partner and SAG.
			key = snlUser + "__" + mpName + "__" + sagId;

			// check whether this SAG has already been initialised, or is in the process of being initialised
			if (service.sessionDataStored(key) == false) {

				logger.debug("Storing sessionData for key "+key+"...");
				
				// build the specified user data
				sessionData = setSessionDataForSag();
				
				logger.debug("Setting the applicationId to " + mpName + "...");
				sessionData.envelope.applicationId = mpName;

				logger.debug("Adding sessionData...");
				service.addSessionData(key, sessionData);

				logger.debug("sessionData stored");

			} else {
				logger.debug("Reading sessionData from store for key "+key+"...");
				sessionData = service.getSessionData(key);
			}
			
			
			// if the previous msg expired, clean out the info left over from that one
			if ( sessionData.previousMsgExpired ) {
			 sessionData.reset();			
			}
			
			// advance the initialisation of this SAG by one step according to its current status
			int sessionStatus = sessionData.status;
			logger.debug("perform() - status for '"+key+"' is "+sessionStatus);

			// Status flow: 0 sends StartServer and moves to 1; 1 answers HandleInitRequest with a
			// CreateContextRequest and moves to 3; 3 sends further CreateContextRequests while
			// users at status 2 remain, otherwise a HandleInitResponse and moves to 5; 5 moves to
			// 6 on a PrimitiveResponse. Any send failure or FAILURE application status sets -1,
			// which the next call resets to 0.
			switch (sessionStatus) {

				case -1:
					
					logger.debug("Resetting the session status to IT_SERVER_STOPPED");
					sessionData.status = 0;
					break;
					
				case 0:
					// server isn't started: send a PrimitiveRequest
					// (StartServer) and update the status
					logger.debug("Sending PrimitiveRequest (StartServer)...");

					primitiveRequest = new SagPrimitiveRequest(service,
							sessionData, "StartServer");
					if (primitiveRequest.send()) {

						logger.debug("PrimitiveRequest (StartServer) send successful");
						sessionData.status = 1;

					} else {

						// failed to send the PrimitiveRequest
						logger.debug("PrimitiveRequest (StartServer) send failed");
						sessionData.status = -1;

					}
					break;

				case 1:
					// received HandleInitRequest message: send a CreateContextRequest
					// and update the user status
					
					if (!badMessage(sessionData, "HandleInitRequest")) {

						logger.debug("Received HandleInitRequest");
						
						// read the envelope data for this message
						sessionData.envelope.read(envelopeMsg, true);

						if (!sessionData.envelope.getApplicationStatus().equals("FAILURE")) {

							logger.debug("Getting user...");
							String user = sessionData.getUserWithStatus(2);

							logger.debug("Sending CreateContextRequest for user " + user
									+ "...");
							contextRequest = new SagCreateContextRequest(service, sessionData,
									user);
							if (contextRequest.send()) {

								logger.debug("CreateContextRequest send successful");
								sessionData.status = 3;
								// The session and the chosen user both move to 3, which lets the
								// next step find this user with getUserWithStatus(3).
								sessionData.setUserStatus(user, 3);

							} else {

								logger.debug("CreateContextRequest send failed");
								sessionData.status = -1;

							}

						} else {

							logger.debug("Received application status indicates failure");
							sessionData.status = -1;

						}

					}
					break;
					
				case 3:
					// received CreateContextResponse message: send another CreateContextRequest,
					// or if there are no more available, send a HandleInitResponse

					if (!badMessage(sessionData, "CreateContextResponse")) {

						logger.debug("Received CreateContextResponse");

						// read the envelope data for this message
						sessionData.envelope.read(envelopeMsg, true);

						if (!sessionData.envelope.getApplicationStatus().equals("FAILURE")) {
							// update the status of the user to
							// CREATE_CONTEXT_RESP_RECD
							logger.debug("Identifying user...");
							String user = sessionData.getUserWithStatus(3);
							logger.debug("Update user s status to CREATE_CONTEXT_RESP_RECD for user " + user);
							sessionData.setUserStatus(user,4);

							// store any security context information
							// received in the message
							String securityContext = readSecurityContext();
							if (securityContext != null) {
								logger.debug("Setting security context for user "+ user + " to " + securityContext);
								sessionData.setUserSecurityContext(
										user, securityContext);
							}

							// if there are more users available for
							// CreateCtxRequest, then send the request and exit
							logger.debug("Getting next user...");
							user = sessionData.getUserWithStatus(2 );

							if (user != null) {

								// there are more messages, so send the CreateContextRequest
								logger.debug("Sending CreateContextRequest for user " + user
												+ "...");
								contextRequest = new SagCreateContextRequest(
										service, sessionData, user);

								if (contextRequest.send()) {
									logger.debug("CreateContextRequest send successful");
									// The session status stays at 3 here so the next
									// CreateContextResponse comes back to this case.
									sessionData.setUserStatus(user,3);
								} 
								else {
									logger.debug("CreateContextRequest send failed");
									sessionData.status = -1;
								}
							} else {

								// there are no more CreateContextRequests to send, so send a
								// HandleInitResponse message

								// find a user whose CreateContextResponse has been received
								logger.debug("Identifying user for HandleInitResponse...");
								user = sessionData.getUserWithStatus(4 );

								logger.debug("Sending HandleInitResponse...");
								handleInitResponse = new SagHandleInitResponse(
										service, sessionData, user);
								if (handleInitResponse.send()) {
									logger.debug("HandleInitResponse send successful");
									sessionData.status = 5;
									sessionData.setUserStatus(user,
											5);
								} else {
									logger.debug("HandleInitResponse send failed");
									sessionData.status = -1;
								}
							}
						} else {
							logger.debug("Received application status indicates failure");
							sessionData.status = -1;
						}

					}
					break;
					
				case 5:
					// received PrimitiveResponse (ServerStarted) message
					if (!badMessage(sessionData, "PrimitiveResponse")) {

						logger.debug("Received PrimitiveResponse (ServerStarted)");
						logger.debug("Identifying user...");
						String user = sessionData.getUserWithStatus(5);
						
						// Unlike the earlier steps, the envelope is not re-read here, so the
						// application status tested is the one read at the previous step.
						if ( ! sessionData.envelope.getApplicationStatus().equals("FAILURE") ) {

							logger.debug("Updating sessionStatus to SERVER_STARTED");
							sessionData.status = 6;
							// update the user to SERVER_STARTED
							logger.debug("Update user s status to IT_SERVER_STARTED for user "+ user);
							sessionData.setUserStatus(user,6);
							
						}
						else {
							logger.debug("Received application status indicates failure");
							sessionData.status = -1;
							logger.debug("Update user s status to IT_INVALID_STATUS for user "+ user);
							sessionData.setUserStatus(user, -1);
						}

					}
					break;
			
				case 10:
				logger.debug("********* you'd think this would be in TerminateSag, or better yet, in SagPrimitiveResponse");
				// whether the expected message arrived or not, the session leaves this status
				if (!badMessage(sessionData, "PrimitiveResponse")) {
					sessionData.status = 0;
				} 
				else {
					sessionData.status = -1;
				}
				break;
			
				default:
					Exception e = new RuntimeException("Unknown session status");
					logger.error("Unknown session status '" + sessionData.status + "'", e);
					break;

			}

			logger.debug("perform() - status for '" + key + "' is now "	+ sessionData.status);

		}
		else {
			logger.debug("Message Partner name is null");
		}

		logger.debug("InitialiseSag.perform() completed");
	}
	
	/**
	 * Reads the UserDN from the first SecurityContext repeat block; returns null when there is
	 * none or when reading the message fails.
	 */
	private String readSecurityContext() {
		String securityContext = null; // Return null if no UserDN is found.
		try {
			logger.debug("Getting security context...");
			RepeatBlock rbContext = receivedMsg.getRepeatBlock("SecurityContext");
	
			if (rbContext.next()) {
				securityContext = rbContext.getString("UserDN");
				logger.debug("Security context found with UserDN = "
					+ securityContext);
			} else {
				logger.debug("Security context not found");
			}
	
		} catch (MessageException e) {
			logger.error("Failed to extract the security context from the received message", e);
		}
	
		return securityContext;
	}

}
