/*
 * Builds a SWIFTNet ExchangeSnFRequest for one service profile and writes it to the profile's
 * client request queue over MQ, acquiring or releasing the SnF queue according to the SnF status
 * kept in the session data under the profile's transfer profile id. The session data supplies the
 * user's security context, the non-repudiation setting, the envelope wrapper and the per-profile
 * SnF state. Building and sending run in separate try blocks: a build failure sets the profile to
 * SNF_STATE_ERROR and skips the send, a successful send records the new status and the returned
 * message id, and a failed send sets SNF_STATE_ERROR.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.sender;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActConstants;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.SessionData;
import com.oblatro.meridian.userapi.Message;

import org.apache.log4j.Logger;

/**
 * FileAct Server-Server : sender for FileAct ExchangeSnFRequest message
 */
public class SagExchangeSnFRequest extends SagSender {
    
    public static String _revision = "$Id: SagExchangeSnFRequest.java,v 1.1 2012-04-24 13:07:38 devuser Exp $";

    Logger logger = Logger.getLogger(SagExchangeSnFRequest.class);

    /**
     * Constructor
     * 
     * @param service
     *            The FileActWorkerService instance to use for this message
     */
    public SagExchangeSnFRequest(FileActWorkerService service) {
        super();
        // The service set here is what send uses to look up the session data.
        this.service = service;
    }

    /**
     * Sends an exchange SnF request for the specified service profile to the
     * service provider. Depending on the current SnF state of the profile the
     * request acquires or releases the SnF queue.
     * 
     * @param profile
     *            The service profile
     * @param forceAcquireOverride
     *            Forces the acquire regardless of the profile setting
     */
    public void send(ServiceProfileMap.ServiceProfile profile, boolean forceAcquireOverride) {

        logger.debug("Sending exchange SnF request...");

        // The session key joins username, message partner name and SAG id with "__", so user "u1",
        // partner "mp" and SAG "s2" give "u1__mp__s2"; the other senders build the same key.
        SessionData sessionData = service.getSessionData(profile.getUsername() + "__" + profile.getMessagePartnerName()
                + "__" + profile.getSagId());

        // Use the profileId as the transfer profile identifier
        long profileId = profile.getTransferProfileId();

        logger.debug("Retrieved profileId data " + profile.toString());

        // Create the new message and send it
        String textMessage = null;
        // Starts as acquire-sent and only the release branch changes it, so any status matching
        // neither branch is also recorded as acquire-sent after a successful send.
        long sentStatus = FileActConstants.SNF_STATE_ACQUIRE_SNF_REQUEST_SENT;
        try {

            // Create the exchange SnF request,
            logger.debug("Creating exchange SnF request...");
            Message message = getEmptyMessage("SWIFTNet", "ExchangeSnFRequest");

            String userName = profile.getUsername();
            String securityContext = sessionData.getUserSecurityContext(userName);
            Message authorisationContextMsg = message.getRepeatBlock("AuthorisationContext").addElement();
            // UserDN is filled from the session's security context for the profile's user, not
            // from the profile itself.
            authorisationContextMsg.setField("UserDN", securityContext);

            Message snfRequestMsg = message.getRepeatBlock("SnFRequest").addElement();

            Message snfRequestControlMsg = snfRequestMsg.getRepeatBlock("SnFRequestControl").addElement();
            // The value is upper-cased, so one printing as "true" is sent as "TRUE", in the same
            // form as the ForceAcquire and RecoveryMode flags.
            snfRequestControlMsg.setField("NRIndicator", String.valueOf(sessionData.getUserNonRepudiation(userName))
                    .toUpperCase());

            Message snfOpRequestMsg = snfRequestMsg.getRepeatBlock("SnFOpRequest").addElement();

            // dont acquire or release if already active with latest snf queue
            if (sessionData.snf.getStatus(profileId) == FileActConstants.SNF_STATE_ACQUIRE_SNF_REQUEST_NOT_SENT) {

                // Reached only when the status is ACQUIRE_SNF_REQUEST_NOT_SENT; the acquire block
                // asks for the profile's queue in Pull mode.
                logger.debug("Acquiring SnF queue...");

                // acquire queue
                Message acquireSnFRequestMsg = snfOpRequestMsg.getRepeatBlock("AcquireSnFRequest").addElement();
                acquireSnFRequestMsg.setField("Queue", profile.getSnFQueue());
                acquireSnFRequestMsg.setField("SessionMode", "Pull");

                // Forced acquire is set by the override or by the profile
                String forceAcquire = "FALSE";
                // Either source gives TRUE: override false with profile value "y" gives TRUE and
                // stores false as the override, while override true stores true; when neither
                // applies nothing is stored.
                if (forceAcquireOverride
                        || (profile.getForceAcquire() != null && profile.getForceAcquire().equalsIgnoreCase("Y"))) {
                    forceAcquire = "TRUE";
                    sessionData.snf.setForceAcquireOverride(profileId, forceAcquireOverride);
                }

                // Falls back to "FileAct" when the profile's order is null or empty.
                String orderBy = "FileAct";
                if (profile.getOrderBy() != null && profile.getOrderBy().length() > 0) {
                    orderBy = profile.getOrderBy();
                }

                // Recovery mode is taken from the profile
                String recoveryMode = "FALSE";
                // Only "Y", in any case, turns recovery on; null or any other value leaves FALSE.
                if (profile.getRecoveryMode() != null && profile.getRecoveryMode().equalsIgnoreCase("Y")) {
                    recoveryMode = "TRUE";
                }

                acquireSnFRequestMsg.setField("ForceAcquire", forceAcquire);
                acquireSnFRequestMsg.setField("OrderBy", orderBy);
                acquireSnFRequestMsg.setField("RecoveryMode", recoveryMode);

            } else if (sessionData.snf.getStatus(profileId) == FileActConstants.SNF_STATE_RELEASE_SNF_REQUEST_NOT_SENT
                    || sessionData.snf.getStatus(profileId) == FileActConstants.SNF_STATE_ERROR) {

                // ERROR is handled like RELEASE_SNF_REQUEST_NOT_SENT, so a failed build or send
                // for this profile makes the next call try a release.
                logger.debug("Releasing SnF queue...");

                // release queue
                Message releaseSnFRequestMsg = snfOpRequestMsg.getRepeatBlock("ReleaseSnFRequest").addElement();
                // The release names the SnF session id stored for this profile.
                releaseSnFRequestMsg.setField("SnFSessionId", sessionData.snf
                        .getSessionId(profileId));

                sentStatus = FileActConstants.SNF_STATE_RELEASE_SNF_REQUEST_SENT;
            }

            textMessage = getXmlMessage(message);
            textMessage = sessionData.envelope.add(textMessage, "ExchangeSnFRequest", false);

            logger.debug("Message with envelope is " + textMessage);

        } catch (Exception e) {
            logger.error("Repository error creating FileAct ExchangeSnFRequest message", e);
            // Setting ERROR here means the next call takes the release branch.
            sessionData.snf.setStatus(profileId, FileActConstants.SNF_STATE_ERROR);
        }

        // Send the message
        if (textMessage != null) {
            logger.debug("Sending exchange SnF request '" + textMessage + "' to '"
                    + profile.getClientRequestConnection() + "#" + profile.getClientRequestQueue() + "' ...");
            try {
                // null stands where the other senders pass a transfer record, because this request
                // concerns the profile as a whole; the call returns the message id.
                String messageId = this.sendToMQ(null, "ExchangeSnFRequest", profile.getClientRequestConnection(),
                        profile.getClientRequestQueue(), profile.getReplyToQueueManager(), profile
                                .getServerReplyToQueueName(), textMessage);
                // The status changes only after sendToMQ returns, so a failed write never marks
                // the request as sent.
                sessionData.snf.setStatus(profileId, sentStatus);
                sessionData.snf.setLastSentMessageId(profileId, messageId);
                logger.debug("Message written, messageId=" + messageId);
            } catch (Exception e) {
                logger.error("Error writing ExchangeSnFRequest to FileAct MQ", e);
                // ERROR again routes the next call to the release branch.
                sessionData.snf.setStatus(profileId, FileActConstants.SNF_STATE_ERROR);
            }
        }
    }
}
