/*
 * Decides whether a mandate waits for acceptance or goes to pending. The wait-for-acceptance
 * filter action sends it to the awaiting-accept node, and every other action sends it to the
 * pending node. Both node names come from the constructor, and the fields have no defaults.
 */
package com.oblatro.mpm.routing.mandateFlow;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.filter.csm.mandate.MandateFilterAction;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.impl.AbstractRouting;

import org.apache.log4j.Logger;

@SuppressWarnings("checkstyle:DesignForExtension")
public class MandateAcceptDecisionRouting extends AbstractRouting {

    private static Logger logger = Logger.getLogger(MandateAcceptDecisionRouting.class);

    private String awaitingAcceptNode;
    private String pendingNode;
    
    public MandateAcceptDecisionRouting(String awaitingAcceptNode, String pendingNode) {
        this.awaitingAcceptNode = awaitingAcceptNode;
        this.pendingNode = pendingNode;
    }

    @Override
    public void route(Message sourceMsg, Router router, ScriptContext context)
            throws MeridianException {
        logger.debug("pendingNode = " + pendingNode);
        logger.debug("awaitingAcceptNode = " + awaitingAcceptNode);

        String action = sourceMsg.getAction();
        logger.debug("action = " + action);

        // The blank check runs first, so a null or blank action skips the comparison and goes to
        // pending. The match against the enum name is exact and case-sensitive.
        if (!Text.isBlank(action) && action.equals(MandateFilterAction.WAIT_FOR_ACCEPTANCE.getName())) {
            router.routeTo(awaitingAcceptNode);
        }else {
                router.routeTo(pendingNode);
        }

    }

}
