/*
 * Handles ExchangeSnFResponse messages for store-and-forward queue sessions. It finds the session
 * by SnF message id, maps the correlation id to a profile id and loads that profile, which keys
 * all SnF state changes that follow. An accepted AcquireSnF response stores the SnF session id,
 * resets counters and sends a PullSnF request. A rejected one either releases an open session and
 * queues a new acquire, or queues a forced acquire when no session is open. A ReleaseSnF response
 * clears the session id. A response without a SnFResponseHandle logs its status and may resend the
 * exchange request, up to five retries.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.listener;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActConstants;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.SessionData;
import com.oblatro.meridian.runtime.userPromptable.fileAct.sender.SagExchangeSnFRequest;
import com.oblatro.meridian.runtime.userPromptable.fileAct.sender.SagPullSnFRequest;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;

import org.apache.log4j.Logger;

public class SagExchangeSnFResponse extends SagMessage {
    /**
     * Revision identifier.
     */
    public static String _revision =
        "$Id: SagExchangeSnFResponse.java,v 1.1 2012-04-24 13:07:38 devuser Exp $";
    
    /** Logger for this class. */
    public static Logger logger = Logger.getLogger(SagExchangeSnFResponse.class);

    public SagExchangeSnFResponse(FileActWorkerService service, String messageId, String correlationId, String messageText,
                               Message envelope, Message message, String connectorName, String queueName) {
        super(service, correlationId, messageText, envelope, message, connectorName, queueName);
    }



    @Override
    public void process() throws FileActException, MessageException {
        logger.debug("Received ExchangeSnFResponse message...");

        // This uses the SnF-specific lookup, not the message-id lookup used by the context
        // responses.
        SessionData sessionData = service.getSessionDataForSnFMessageId(correlationId);

        if (sessionData == null) {
            throw new FileActException("Received ExchangeSnFResponse with correlationId='" +
                                       correlationId + "'; no message sent with that messageId");
        }
       
        // get the profile id relating to this correlationId
        long profileId = sessionData.snf.getProfileId(correlationId);


        // The profile id found from the correlation id is the key for every sessionData.snf call
        // below.
        ServiceProfileMap.ServiceProfile profile = service.getProfileData(profileId);
        RepeatBlock rbSnFResponseHandle = message.getRepeatBlock("SnFResponseHandle");
        if (rbSnFResponseHandle.next()) {
                RepeatBlock rbSnFOpResponseHandle =  rbSnFResponseHandle.getRepeatBlock("SnFOpResponseHandle");
                if (rbSnFOpResponseHandle.next()) {
                        RepeatBlock rbAcquireSnFResponseHandle = rbSnFOpResponseHandle.getRepeatBlock("AcquireSnFResponseHandle");
                        if (rbAcquireSnFResponseHandle.next()) {
                                String acquiredStatus = rbAcquireSnFResponseHandle.getString("AcquiredStatus");
                                logger.debug("Acquired Status is " + acquiredStatus);

                                // Any AcquiredStatus other than "Accepted", compared
                                // case-insensitively, is handled as a rejection.
                                if (acquiredStatus.equalsIgnoreCase("Accepted")) {
                                    // the SnF queue has been acquired
                                        sessionData.snf.setStatus(profileId, FileActConstants.SNF_STATE_ACQUIRE_SNF_ACCEPTED);
                                        // Unlike the neighbouring setters, this reset takes no
                                        // profile id.
                                        sessionData.snf.setNumberOfMessagesReceived(0L);
                                        sessionData.snf.setSessionId(profileId, rbAcquireSnFResponseHandle.getString("SnFSessionId"));
                                        // reset the retry count
                                        sessionData.snf.setRetryCount(profileId,0L);
                                        
                                        // Retrieve the message by sending a pullSnF request
                                        logger.debug("Sending pullSnFRequest...");

                                        // The pull request is sent only after the session id and
                                        // retry count have been recorded for the profile.
                                        SagPullSnFRequest pullSnFRequest = new SagPullSnFRequest(service);

                                        pullSnFRequest.send(profile);

                                } else {
                                    // REJECTED is recorded first and is overwritten straight away
                                    // when an open session has to be released.
                                    sessionData.snf.setStatus(profileId, FileActConstants.SNF_STATE_ACQUIRE_SNF_REJECTED);
                                    // A non-empty session id means a session acquired earlier is
                                    // still open. The release branch below resets it to "".
                                    if (sessionData.snf.getSessionId(profileId).length() > 0){
                                        // release the SnF queue to which the client has an open session
                                        sessionData.snf.setStatus(profileId, FileActConstants.SNF_STATE_RELEASE_SNF_REQUEST_NOT_SENT);
                                        logger.debug("Sending exchangeSnFRequest to release snf queue...");
                                        SagExchangeSnFRequest exchangeSnFRequest = new SagExchangeSnFRequest(service);
                                        // The false argument fills the force-acquire slot, which
                                        // the retry path fills from getForceAcquireOverride.
                                        exchangeSnFRequest.send(profile,false); // TODO need to override this for forceAcquire

                                        // queue a new attempt to acquire the SnF queue
                                        try {
                                            logger.debug("Putting FAWAcquireSnFQueue command on the FAW queue");
                                            // After a release, the re-acquire is queued with a
                                            // 10000 delay, compared with 1000 for the forced
                                            // acquire below.
                                            service.writeJmsQueue("<FAWAcquireSnFQueue><profileId>" + profileId +
                                                     "</profileId>" + "</FAWAcquireSnFQueue>", 10000);
                                        } catch (Exception e) {
                                            throw new FileActException("Unable to FAWPullSnFMessage message onto work queue" , e);
                                        }
                                        
                                    } else { // Force Acquire the Queue
                                            logger.debug("Sending exchangeSnFRequest to force acquire snf queue...");
                                            try {
                                                // With no open session, no exchange request is sent
                                                // here. A forced acquire is only queued for the
                                                // worker to carry out.
                                                service.writeJmsQueue("<FAWAcquireSnFQueue><profileId>" + profileId +
                                                         "</profileId>" + "<forceAcquire>" + "true" + "</forceAcquire>" + "</FAWAcquireSnFQueue>", 1000);
                                            } catch (Exception e) {
                                                throw new FileActException("Unable to put FAWAcquireSnFQueue message onto work queue" , e);

                                            }
                                    }
                                }
                        } else {
                                RepeatBlock rbReleaseSnFResponseHandle = rbSnFOpResponseHandle.getRepeatBlock("ReleaseSnFResponseHandle");
                                // A SnFOpResponseHandle with neither an acquire nor a release
                                // handle changes nothing apart from the retry count reset below.
                                if (rbReleaseSnFResponseHandle.next()) {
                                        sessionData.snf.setStatus(profileId, FileActConstants.SNF_STATE_SNF_QUEUE_RELEASED);
                                        sessionData.snf.setSessionId(profileId, "");
                                }
                        }
                } else {
                        logger.error("ExchangeSnFResponse received with no SnFOpResponseHandle block");
                }
                // reset the snf queue retry count
                sessionData.snf.setRetryCount(profileId,0L);
        } else {
                logger.error("ExchangeSnFResponse received with no SnFResponseHandle block");
                // errorCode stays as initialised when there is no Status block; otherwise
                // writeErrorDetails logs the details and returns the code used for the retry
                // decision.
                String errorCode = "";
                RepeatBlock rbStatus = message.getRepeatBlock("Status");
                if (rbStatus.next()) {
                    errorCode = writeErrorDetails("ExchangeSnFResponse", rbStatus);
                }
                
                // If appropriate retry
                logger.debug("Check for retry...");                
                // The count is checked before it is incremented. A count of 4 becomes 5 and is
                // retried, and the next failure at 5 falls to the reset branch, so at most five
                // retries follow one another.
                if (FileActConstants.retryAfterError(errorCode) && (sessionData.snf.getRetryCount(profileId) < 5L) ) {
                    sessionData.snf.incrementRetryCount(profileId);
                    // retry the send exchangeSnf request
                    logger.debug("Retrying (attempt " + sessionData.snf.getRetryCount(profileId) + ")");
                    // A pending acquire is rewound to acquire-not-sent, and any other status is
                    // treated as a release to resend.
                    if (sessionData.snf.getStatus(profileId) == FileActConstants.SNF_STATE_ACQUIRE_SNF_REQUEST_SENT) {
                        sessionData.snf.setStatus(profileId, FileActConstants.SNF_STATE_ACQUIRE_SNF_REQUEST_NOT_SENT);
                    } else {
                        sessionData.snf.setStatus(profileId, FileActConstants.SNF_STATE_RELEASE_SNF_REQUEST_NOT_SENT);
                    }
                    SagExchangeSnFRequest exchangeSnFRequest = new SagExchangeSnFRequest(service);
                    // The force flag is taken from the per-profile override and then cleared, so
                    // only this one resend can be forced.
                    exchangeSnFRequest.send(profile, sessionData.snf.getForceAcquireOverride(profileId));
                    // reset so that the next attempt is not forced
                    sessionData.snf.setForceAcquireOverride(profileId,false);

                } else {
                    // reset the retry count
                    sessionData.snf.setRetryCount(profileId,0L);
                }
                
         }

    }
    
    
    
}
