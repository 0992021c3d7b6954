/*
 * Routes a mandate out of the KYC hold by the result carried in its action. PASS in any letter
 * case moves it to the next node. Anything else, including no action at all, sends it to the fail
 * node. The constructor sets all three node names.
 */
package com.oblatro.mpm.routing.mandateFlow;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;
import com.oblatro.mpm.routing.impl.AbstractRouting;

import org.apache.log4j.Logger;

/**
 * KYC hold routing.
 *
 */
public class KYCHoldRouting
    extends AbstractRouting
    implements Routing {
    /**
     * Logger.
     */
    private Logger log = Logger.getLogger(getClass());

    /**
     * The comparison uses equalsIgnoreCase, so "pass" and "Pass" also count as a valid status.
     */
    private static String KYC_STATUS_VALID = "PASS";

    private String currentNode = "KYCHold";
    private String nextNode = "KYCPassed";
    private String failNode = "KYCFailed";

    /**
     * Constructor.
     * @param currentNode - Our current node
     * @param repairNode - The repair node to send failures to
     * @param nextNode - Next node to move to
     */
    public KYCHoldRouting(
        final String currentNode,
        final String repairNode,
        final String nextNode) {
        super();
        this.currentNode = currentNode;
        // The second constructor argument, named repairNode, is stored as failNode, the target for
        // every non-PASS action.
        this.failNode = repairNode;
        this.nextNode = nextNode;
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
        log.debug("failNode = " + failNode);

        final String action = sourceMsg.getAction();

        if ((null != action && action.equalsIgnoreCase(KYC_STATUS_VALID))) {
            router.routeTo(nextNode);
        } else {
            // A null or blank action also lands here, because only a matching PASS takes the other
            // branch.
            router.routeTo(failNode);
        }
    }
}
