package com.oblatro.mpm.routing.mandateFlow;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.mpm.routing.Routing;
import com.oblatro.mpm.routing.impl.AbstractRouting;

import org.apache.log4j.Logger;

/**
 * Decides where a pending mandate goes from its queue action: live, delete or repair node, with
 * live as the fallback.
 */
public class MandatePendingRouting extends AbstractRouting implements Routing {

	private Logger log = Logger.getLogger(getClass());

    public static final String ACTIVATE_MANDATE = "ActivateMandate";

    public static final String DELETE = "Delete";

    public static final String REPAIR = "Repair";

    /**
     * The current node that the message is residing in
     */
    private String currentNode;
    

    /**
     * The live node to route to.
     */
    private String liveNode;

    /**
     * The delete node to route to.
     */
    private String deleteNode;

    /**
     * The repair node to route to.
     */
    private String repairNode;

    /**
     * @param currentNode
     *            The current node that the message is residing in
     * @param liveNode
     *            The node to route to for a live mandate
     * @param deleteNode
     *            The node to route to for a cancelled, deleted or amended mandate
     * @param repairNode
     *            The node to route to on a repair action
     */
    public MandatePendingRouting(String currentNode, String liveNode,
            String deleteNode, String repairNode) {
        this.currentNode = currentNode;
        this.deleteNode = deleteNode;
        this.liveNode = liveNode;
        this.repairNode = repairNode;

    }

    /**
     * Routing logic
     * 
     * @param MESSAGE
     *            The message to get the routing decision from
     * @param ROUTER
     *            Routes to nodes in the workflow
     * @param CONTEXT
     *            Filter context
     * 
     * @throws MeridianException
     */
    @Override
    public void route(final Message MESSAGE, final Router ROUTER,
            ScriptContext CONTEXT) throws MeridianException {
    	log.debug("currentNode = " + currentNode);
        String action = MESSAGE.getAction();
	    log.debug("action = " + action);
	    // Checked first, so a release or manual release is always split by request type before any
	    // other action is considered.
	    if(Action.RELEASE.getAction().equals(action) || Action.MANUAL_RELEASE.getAction().equals(action)) {
	        String requestType = MESSAGE.getString(MandateFields.REQUEST_TYPE.getName());
	        log.debug("routing release with request type = " + requestType);
	        // Only a mandate initiation goes live on release; every other request type goes to the
	        // delete node. A null request type throws here.
	        if (requestType.equals(RequestType.MANDATE_INITIATION.getType())) {
	            ROUTER.routeTo(liveNode);
	        } else {
	            ROUTER.routeTo(deleteNode);
	        }
	    } else if(Action.CANCEL.getAction().equals(action) || Action.DELETE.getAction().equals(action) 
	            || Action.MANUAL_CANCEL.getAction().equals(action) || Action.AMENDED.getAction().equals(action)
	            || Action.MANUAL_AMENDED.getAction().equals(action)) {
	        log.debug("routing to deleteNode node = " + deleteNode);
            ROUTER.routeTo(deleteNode);
	    } else if (action != null && action.equals(REPAIR)) {
            log.debug("routing to repairNode node = " + repairNode);
            ROUTER.routeTo(repairNode);
        } else {
	        log.debug("routing to liveNode node in else = " + liveNode);
	        ROUTER.routeTo(liveNode);
	    }
    }
}
