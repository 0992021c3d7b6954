/*
 * Routes a mandate leaving validation. Only the failed-validation action sends it to the exception
 * node. Every other action goes to the next node, whether it is the successful one, a null one or
 * an unknown one. The constructor replaces all three default node names.
 */
package com.oblatro.mpm.routing.mandateFlow;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;
import com.oblatro.mpm.routing.impl.AbstractRouting;

import org.apache.log4j.Logger;

public class EMandateValidationRouting
    extends AbstractRouting
    implements Routing {

    // CHECKSTYLE:OFF
    private Logger log = Logger.getLogger(getClass());
    private String currentNode = "MandateValidate";
    private String nextNode = "KYCDecision";
    private String exceptionNode = "MandateRepair";
    
    public static final String MANDATE_VALIDATION_SUCCESSFUL="MandateValidationSuccessful";
    /**
     * route compares the action with this value exactly and case-sensitively. A value that differs
     * only in letter case is therefore routed as a success.
     */
    public static final String MANDATE_VALIDATION_FAILED="MandateValidationFailed";

    /**
     * @param currentNode
     * @param nextNode
     * @param exceptionNode
     */
    public EMandateValidationRouting(
        final String currentNode,
        final String nextNode,
        final String exceptionNode) {
        super();
        this.currentNode = currentNode;
        this.nextNode = nextNode;
        this.exceptionNode = exceptionNode;
    }

    @Override
    @SuppressWarnings("checkstyle:DesignForExtension")
    public void route(Message sourceMsg, Router router, ScriptContext context)
        throws MeridianException {

        log.debug("currentNode = " + currentNode);
        log.debug("nextNode = " + nextNode);
        log.debug("exceptionNode = " + exceptionNode);

        final String action = sourceMsg.getAction();

        // Route based on the action, which triggered this routing
        if ((null != action && action.equals(MANDATE_VALIDATION_FAILED))) {

            // The exception node receives the message unchanged, because no error field is set on
            // this path.
            router.routeTo(exceptionNode);

        } else {

            router.routeTo(nextNode);
        }
    }
}
