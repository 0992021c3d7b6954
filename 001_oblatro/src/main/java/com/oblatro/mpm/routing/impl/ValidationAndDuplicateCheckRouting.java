package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Routes an incoming CSM messages on to the next queue after NLP/ISO validation, and optional duplicate checking
 */
public class ValidationAndDuplicateCheckRouting extends AbstractRouting
        implements Routing {
    /**
     * Routes after validation: blocked, duplicate, manual intervention, red button hold, otherwise
     * next node, checked in this order.
     */
    public static final String _revision = "$Id: ValidationAndDuplicateCheckRouting.java,v 1.4 2014-08-05 11:47:59 mccallim Exp $";
    private Logger log = Logger.getLogger(this.getClass());
    private String nextNode = "FutureDatedCheck";
    private String exceptionNode = "InterventionRequired";
    /**
     * Duplicate checking is off unless the three-argument constructor enables it.
     */
    private boolean checkForDuplicates = false;
    /**
     * Both constructors set this, so the warning in route only fires for a subclass that bypasses
     * them.
     */
    private boolean routingNodesSet = false;

    /**
     * Constructor allowing destination queue names to be set
     *
     * @param nextNode the name of the queue to route to if there are no validation errors
     * @param exceptionNode the name of the queue to route to if there are validation errors/duplicates
     * @param checkForDuplicates flag indicating if a duplicate check should be applied
     */
    public ValidationAndDuplicateCheckRouting(String nextNode, String exceptionNode, boolean checkForDuplicates) {
        initialise(nextNode, exceptionNode, checkForDuplicates);
    }

    /**
     * Constructor allowing destination queue names to be set
     *
     * @param nextNode the name of the queue to route to if there are no validation errors
     * @param exceptionNode the name of the queue to route to if there are validation errors/duplicates
     */
    public ValidationAndDuplicateCheckRouting(String nextNode, String exceptionNode) {
        initialise(nextNode, exceptionNode, false);
    }

    private void initialise(String nextNode, String exceptionNode, boolean checkForDuplicates) {
        this.nextNode = nextNode;
        this.exceptionNode = exceptionNode;
        this.checkForDuplicates = checkForDuplicates;
        routingNodesSet = true;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.oblatro.mpm.routing.Routing#route(com.oblatro.meridian.userapi.Message,
     *      com.oblatro.meridian.userapi.Router, com.oblatro.meridian.userapi.ScriptContext)
     */
    public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException {

        // The defaults apply only if no constructor ran; a constructor given null names keeps the
        // null.
        if (!routingNodesSet) {
            log.warn("Routing nodes have not been set - default values will be used");
        }

        log.debug("nextNode = " + nextNode);
        log.debug("exceptionNode = " + exceptionNode);

        String action = sourceMsg.getAction();
        log.debug("Action is " + action);

        // A validator block wins over the duplicate check, so a blocked duplicate keeps its
        // original action.
        if(action != null && action.equalsIgnoreCase("BlockedByValidator")){
            log.debug("Routing onward to the exception Node " + exceptionNode);
            router.routeTo(exceptionNode);
        }
        else if (checkForDuplicates && isPossibleDuplicate(sourceMsg)) {
            // message flagged as a duplicate
            ((MessageImpl)sourceMsg).setAction("Possible Duplicate");
            log.debug("Routing onward to the exception Node " + exceptionNode);
            router.routeTo(exceptionNode);
        }
        else if(action != null && action.equalsIgnoreCase("SendToManualInterventionQueue")){
            log.debug("Routing onward to the exception Node " + exceptionNode);
            router.routeTo(exceptionNode);
        }
        else if (StringUtils.equals(action, Action.REDBUTTONHOLD.getAction())) {
        	log.debug("Routing onward to the Red Button Hold node " + Queue.REDBUTTONHOLD_OUTCSM.getNodeName());
        	router.routeTo(Queue.REDBUTTONHOLD_OUTCSM.getNodeName());
        }
        else {
            log.debug("Routing onward to the next Node " + nextNode);
            router.routeTo(nextNode);
        }
    }

    private boolean isPossibleDuplicate(Message sourceMsg) throws MessageException {
        String possibleDuplicate = sourceMsg.getString(Fields.POSSIBLEDUPLICATE.getName());
        // Only an exact "Y" counts; "y", blank or a missing field are treated as not a duplicate.
        return possibleDuplicate != null && possibleDuplicate.equals("Y");
    }
}
