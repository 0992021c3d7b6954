package com.oblatro.mpm.routing.mandateFlow;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;
import com.oblatro.mpm.routing.impl.AbstractRouting;

import org.apache.log4j.Logger;

/**
 * KYC fail routing.
 *
 */
public class KYCFailRouting
    extends AbstractRouting
    implements Routing {

    /**
     * Logger.
     */
    private Logger log = Logger.getLogger(getClass());

    /**
     * These action names are compared ignoring case, so "delete" and "DELETE" both match.
     */
    private static String ACTION_DELETE = "Delete";
    private static String ACTION_RELEASE = "Release";
    private static String ACTION_RETRY = "Retry";

    private String currentNode = "KYCFailed";
    private String nextNode = "KYCPassed";
    private String deleteNode = "MandateDeleted";
    private String kycHoldNode = "KYCHold";

    /**
     * Constructor.
     * @param currentNode - Our current node
     * @param deleteNode - The delete node to send deletes to
     * @param nextNode - Next node to move to
     * @param kycHoldNode - The KYC Hold node to send retries to
     */
    public KYCFailRouting(
        final String currentNode,
        final String deleteNode,
        final String nextNode,
        final String kycHoldNode) {
        super();
        this.currentNode = currentNode;
        this.deleteNode = deleteNode;
        this.nextNode = nextNode;
        this.kycHoldNode = kycHoldNode;
    }

    @Override
    @SuppressWarnings("checkstyle:DesignForExtension")
    public void route(
        final Message sourceMsg,
        final Router router,
        final ScriptContext context)
        throws MeridianException {

        log.debug("currentNode = " + currentNode);
        log.debug("nextNode = " + nextNode);
        log.debug("deleteNode = " + deleteNode);
        log.debug("kycHoldNode = " + kycHoldNode);

        final String action = sourceMsg.getAction();

        // Delete is checked before release and retry; an action can match only one of them, so the
        // order is about clarity, not precedence.
        if ((null != action && action.equalsIgnoreCase(ACTION_DELETE))) {

            // Send delete message on to the delete node
            router.routeTo(deleteNode);

        } else if (null != action
            && action.equalsIgnoreCase(ACTION_RELEASE)) {

            // Route the message on to the next MM
            router.routeTo(nextNode);

        } else if (null != action
            && action.equalsIgnoreCase(ACTION_RETRY)) {

            //Send back to the KYC hold node to be retried
            router.routeTo(kycHoldNode);

        } else {
            //Wait in the KYC failed state for an action
            router.routeTo(currentNode);
        }
    }
}
