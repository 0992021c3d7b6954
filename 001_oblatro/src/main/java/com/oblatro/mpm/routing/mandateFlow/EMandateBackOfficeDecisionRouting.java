/*
 * Decides whether a message at the back-office decision point must go through back-office
 * validation or can go straight on. When the triggering action asks for back-office validation,
 * route makes two routeTo calls in a fixed order: first the back-office validation node, then the
 * validation node. Any other action, including a null one, makes a single call to the next node.
 * The constructor sets all four node names, so the field defaults hold only until then.
 */
package com.oblatro.mpm.routing.mandateFlow;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;
import com.oblatro.mpm.routing.impl.AbstractRouting;

import org.apache.log4j.Logger;

public class EMandateBackOfficeDecisionRouting
    extends AbstractRouting
    implements Routing {

    // CHECKSTYLE:OFF
    private Logger log = Logger.getLogger(getClass());
    /**
     * The constructor overwrites all four defaults. currentNode is only logged and takes no part
     * in the decision.
     */
    private String currentNode = "BackOfficeValidationDecision";
    private String validationNode = "BackOfficeValidation";
    private String backOfficeValidationNode = "BackOfficeValidation";
    private String nextNode = "MandateAuthorise";

    /**
     * @param currentNode
     * @param validationNode
     * @param backOfficeValidationNode
     * @param nextNode
     */
    public EMandateBackOfficeDecisionRouting(
        final String currentNode,
        final String validationNode,
        final String backOfficeValidationNode,
        final String nextNode) {
        super();
        this.currentNode = currentNode;
        this.validationNode = validationNode;
        this.backOfficeValidationNode = backOfficeValidationNode;
        this.nextNode = nextNode;
    }

    @Override
    @SuppressWarnings("checkstyle:DesignForExtension")
    public void route(Message sourceMsg, Router router, ScriptContext context)
        throws MeridianException {

        log.debug("currentNode = " + currentNode);
        log.debug("validationNode = " + validationNode);
        log.debug("backOfficeValidationNode = " + backOfficeValidationNode);
        log.debug("nextNode = " + nextNode);
       

        final String action = sourceMsg.getAction();

        // Route based on the action, which triggered this routing
        log.debug("Routing based on action '" + action + "'");
        
        // Only the exact, case-sensitive action BackOfficeValidationRequired takes the two-call
        // path. The null check comes first, so equals is never called on a null action.
        if ((null != action && action.equals("BackOfficeValidationRequired"))) {

            //ROUTE TO THE BACK OFFICE VALIDATION NODE
            router.routeTo(backOfficeValidationNode);
            
            //NOW ROUTE TO THE VALIDATION NODE
            router.routeTo(validationNode);

        } else {

          //ROUTE TO THE NEXT MM NORMALLY
            router.routeTo(nextNode);

        }
    }
}
