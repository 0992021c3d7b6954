/*
 * Handles a DestroyContextResponse by finding the session whose request had the response's
 * correlation id, dropping the user whose destroy request was answered, and then moving the
 * session on one step. If another user still has status 6, a DestroyContextRequest goes to that
 * user. Otherwise a TERM is sent through SagHandleTermResponse. Session and user statuses are set
 * from each send() result, with -1 on failure. Errors inside the try block, including the
 * missing-session case, are logged and set status -1 rather than leaving the method.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.listener;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.SessionData;
import com.oblatro.meridian.runtime.userPromptable.fileAct.sender.SagDestroyContextRequest;
import com.oblatro.meridian.runtime.userPromptable.fileAct.sender.SagHandleTermResponse;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

public class SagDestroyContextResponse extends SagMessage {
    /**
     * Revision identifier.
     */
    public static String _revision =
        "$Id: SagDestroyContextResponse.java,v 1.1 2012-04-24 13:07:38 devuser Exp $";
    public SagDestroyContextResponse(FileActWorkerService service, String messageId, String correlationId, String messageText,
                               Message envelope, Message message, String connectorName, String queueName) {
        // The response's correlation id is kept by the superclass because process() uses it to
        // look up the session.
        super(service, correlationId, messageText, envelope, message, connectorName, queueName);
    }

    @Override
    public void process() throws FileActException, MessageException {
        logger.debug("Received SagDestroyContextResponse message...");
        // The correlation id of this response is the message id of the request that was sent, so a
        // null result means no matching outgoing request.
        SessionData sessionData = service.getSessionDataForMessageId(correlationId);
        String user;
        try {
            if (sessionData == null) {
                // This throw is caught by the handler below, so it is only logged, and no status
                // is changed because sessionData is null.
                throw new FileActException("Received SagDestroyContextResponse with correlationId='" + correlationId +
                                           "'; no message sent with that messageId");
            }
        
            // 8: destroy context request sent
            user = sessionData.getUserWithStatus(8);
            // A blank user is logged but does not stop processing, so the next-user or TERM step
            // still runs.
            if (Text.isBlank(user)) {
                logger.error("SagDestroyContextResponse received when no users are in " +    
                             "IT_DESTROY_CONTEXT_REQ_SENT state");
            } else {
                // Remove the user's security context from the session data (this user no longer needed)
                logger.debug("Removing user security context for user '" + user + "'");
                sessionData.removeUser(user);
            }

            // Check other users for those waiting to be sent
            // a DestroyContextRequest prior to sending a TERM
            user = sessionData.getUserWithStatus(6);
            // With no user left at status 6, every pending destroy has been handled and the
            // session is ended with a TERM; status 10 records a TERM that was sent successfully.
            if (Text.isBlank(user)) {
                SagHandleTermResponse termResponse = new SagHandleTermResponse(service, sessionData);
                if (termResponse.send()) {
                    sessionData.status = 10;
                } else {
                    sessionData.status = -1;
                }
            } else {
                // Only one user is handled per response. The next DestroyContextResponse re-enters
                // this method, removes that user (now status 8) and picks the following one.
                SagDestroyContextRequest destroyContextRequest = new SagDestroyContextRequest(service, sessionData, user);

                if (destroyContextRequest.send()) {
                    sessionData.status = 8;
                    sessionData.setUserStatus(user, 8);
                    
                } else {
                    sessionData.status = -1;
                    sessionData.setUserStatus(user, -1);
                }
            }
        } catch (Exception e) {
            logger.error("Error processing SagHandleTermRequest message", e);
            // The null check is needed because the caught exception may be the missing-session one
            // thrown above.
            if (sessionData != null) {
                sessionData.status = -1;
            }
        }

    }
    
    
}
