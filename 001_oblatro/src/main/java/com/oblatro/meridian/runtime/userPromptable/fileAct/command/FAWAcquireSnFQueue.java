/*
 * Command that acquires the SnF queue for one service profile once a SAG session and user security
 * context exist. CommandFactory builds it from XML such as
 * <FAWAcquireSnFQueue><profileId>7</profileId></FAWAcquireSnFQueue>, and the constructor parses
 * profileId, retryCount and forceAcquire from the resulting string map. With no session, perform
 * queues InitialiseSag plus a deferred copy of itself. With a session but no security context, it
 * re-queues itself until the retry limit. Otherwise it marks the profile's SnF status and sends
 * the exchange request.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActConstants;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.SessionData;
import com.oblatro.meridian.runtime.userPromptable.fileAct.sender.SagExchangeSnFRequest;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Command which acquires the SnF queue for a profile, initialising the
 * SAG session first and deferring itself while no session is available.
 */
public class FAWAcquireSnFQueue implements Command {
    public static String _revision = "$Id: FAWAcquireSnFQueue.java,v 1.1 2012-04-24 13:07:32 rroe Exp $";

    /** log4j logging */
    public static Logger logger = Logger.getLogger(FAWAcquireSnFQueue.class);
    private final FileActWorkerService service;
    public long profileId;
    public long retryCount = 0;
    private boolean forceAcquire = false;

    public FAWAcquireSnFQueue(GenericDelegate service, Map parameters) {
        String profileIdString = (String)parameters.get("profileId");
        String retryCountString = (String)parameters.get("retryCount");
        String forceAcquireString = (String)parameters.get("forceAcquire");
        // The cast runs before the argument checks, so a service that is not a
        // FileActWorkerService fails with ClassCastException, which CommandFactory wraps.
        this.service = (FileActWorkerService)service;
        if (profileIdString == null) {
            throw new IllegalArgumentException("Missing profileId argument");
        }
        try {
            this.profileId = Long.parseLong(profileIdString);
        } catch(NumberFormatException nfe) {
            throw new IllegalArgumentException("profileId must be numeric");
        }
        try {
            // An absent retryCount keeps 0, and an empty <retryCount/> arrives as null and also
            // keeps 0.
            if (retryCountString != null) this.retryCount = Long.parseLong(retryCountString);
        } catch(NumberFormatException nfe) {
            throw new IllegalArgumentException("retryCount must be numeric");
        }
        // new Boolean(String) gives true only for "true" in any letter case; any other text, such
        // as "yes" or "1", gives false.
        if (forceAcquireString != null) this.forceAcquire = new Boolean(forceAcquireString);
    }

    /* (non-Javadoc)
     * @see com.oblatro.meridian.runtime.userPromptable.fileAct.command.Command#perform()
     */
    public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException {
        logger.debug("Acquiring SnF Queue using profile '" + this.profileId + "'");
        ServiceProfileMap.ServiceProfile profile = this.service.getProfileData(this.profileId);
        if (profile == null) {
            throw new PromptableFatalException("Unknown profileId '" + this.profileId + "'");
        }
        else {
            logger.debug("Retrieved profileId data " + profile.toString());
            // Sessions are keyed by username, message partner name and SAG id joined with "__";
            // for example, user "u1", partner "mp" and SAG "s2" give "u1__mp__s2".
            SessionData sessionData = this.service.getSessionData(profile.getUsername() + "__" + profile.getMessagePartnerName() + "__" + profile.getSagId());
            // Incremented before any branch, so each re-queued copy carries one more than the
            // count it arrived with; a first run without retryCount sends 1.
            this.retryCount ++;
            if (sessionData == null) {
                logger.debug("FAWAcquireSnFQueue: No SAG session - calling InitialiseSag and deferring send...");
                // put InitialiseSag message on Queue
                this.service.writeJmsQueue("<InitialiseSag><profileId>"
                        + this.profileId
                        + "</profileId>"
                        + "</InitialiseSag>");
                // now defer sending request
                this.service.writeJmsQueue("<FAWAcquireSnFQueue><profileId>"
                        + this.profileId
                        + "</profileId>"
                        + "<forceAcquire>"
                        + this.forceAcquire
                        + "</forceAcquire>"
                        + "<retryCount>"
                        + this.retryCount
                        + "</retryCount>"
                        + "</FAWAcquireSnFQueue>", 5000);
            }
            else if (sessionData.getUserSecurityContext(profile.getUsername()) == null) {
                // For example, a copy arriving with retryCount 2 becomes 3; if FAW_MAX_RETRY_COUNT
                // were 3, the test fails, the status is set to error and nothing is re-queued.
                if (this.retryCount < FileActConstants.FAW_MAX_RETRY_COUNT) {
                    logger.debug("FAWAcquireSnFQueue: No SAG session - deferring send (retryCount=" + this.retryCount + "...");
                    this.service.writeJmsQueue("<FAWAcquireSnFQueue><profileId>"
                            + this.profileId
                            + "</profileId>"
                            + "<forceAcquire>"
                            + this.forceAcquire
                            + "</forceAcquire>"
                            + "<retryCount>"
                            + this.retryCount
                            + "</retryCount>"
                            + "</FAWAcquireSnFQueue>", 2000);
                }
                else {
                    logger.debug("FAWAcquireSnFQueue: too many retries ... setting status to error...");
                    sessionData.snf.setStatus(this.profileId, FileActConstants.SNF_STATE_ERROR);
                }
            }
            else {
                // send an exchangeSnFRequest
                logger.debug("FAWAcquireSnFQueue: SAG session found ... sending exchangeSnFRequest...");
                // The status is set before send, so it stays at request-not-sent if send throws.
                sessionData.snf.setStatus(this.profileId, FileActConstants.SNF_STATE_ACQUIRE_SNF_REQUEST_NOT_SENT);
                SagExchangeSnFRequest exchangeSnFRequest = new SagExchangeSnFRequest(this.service);
                exchangeSnFRequest.send(profile, this.forceAcquire);
            }
        }
    }

}
