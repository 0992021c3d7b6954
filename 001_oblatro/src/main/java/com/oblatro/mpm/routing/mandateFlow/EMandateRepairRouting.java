/*
 * Routes a mandate leaving repair. A delete or reject-mandate action sends it to the deleted node,
 * and anything else sends it on to the next node. A Resubmit action also blanks the error-details
 * field before routing, so the mandate moves forward without its earlier error text. Other actions
 * leave that field as it is.
 */
package com.oblatro.mpm.routing.mandateFlow;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;
import com.oblatro.mpm.routing.impl.AbstractRouting;

import org.apache.log4j.Logger;

public class EMandateRepairRouting
    extends AbstractRouting
    implements Routing {

    // CHECKSTYLE:OFF
    private Logger log = Logger.getLogger(getClass());
    private String currentNode = "MandateRepair";
    private String nextNode = "MandateValidate";
    private String deletedNode = "MandateDeleted";

    /**
     * @param currentNode
     * @param nextNode
     * @param deletedNode
     */
    public EMandateRepairRouting(
        final String currentNode,
        final String nextNode,
        final String deletedNode) {
        super();
        this.currentNode = currentNode;
        this.nextNode = nextNode;
        this.deletedNode = deletedNode;
    }

    @Override
    @SuppressWarnings("checkstyle:DesignForExtension")
    public void route(Message sourceMsg, Router router, ScriptContext context)
        throws MeridianException {

        log.debug("currentNode = " + currentNode);
        log.debug("nextNode = " + nextNode);
        log.debug("deletedNode = " + deletedNode);

        final String action = sourceMsg.getAction();

        // Route based on the action, which triggered this routing
        log.debug("Routing mandate based on action '" + action + "'");

        // The delete/reject test runs first, and only if it fails is the action compared with
        // Resubmit.
        if (deleteOrRejectMandate(action)) {
            router.routeTo(deletedNode);
        } else if ((null != action && action.equals("Resubmit"))) {

            // RESET THE ERROR MESSAGE
            sourceMsg.setField(Fields.ERRORDETAILS.getName(), "");

            // The field is cleared before routeTo, so the message reaches the next node already
            // carrying empty error details.
            router.routeTo(nextNode);
        } else {

            router.routeTo(nextNode);
        }
    }

    /**
     * @param action
     */
    private boolean deleteOrRejectMandate(final String action) {
        // Putting the constant first makes a null action return false here. "Delete" is matched
        // case-sensitively, and so is the reject-mandate action string.
        return "Delete".equals(action)
            || Action.REJECTMANDATE.getAction().equals(action);
    }
}
