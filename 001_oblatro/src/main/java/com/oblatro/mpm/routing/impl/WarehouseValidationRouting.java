package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.runtime.filter.csm.CSMFilterConstants;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

/**
 * Routes an outgoing message based on whether the validation status was 'fail', preventing processing on
 * the FutureDateCheck queue.
 * <p>
 * The validation status is not an attribute, it is set on the message action
 * </p>
 */
public class WarehouseValidationRouting extends AbstractRouting implements Routing {

    private Logger logger = Logger.getLogger(this.getClass());

    private String nextNode = "FutureDate_SCO_TimCheck";

    private String exceptionNode = "InterventionRequired";

    /**
     * Set by the only constructor, so the defaults above apply only if a subclass skips it.
     */
    private boolean routingNodesSet = false;
    
    /**
     * Constructor allowing destination queue names to be set
     * 
     * @param nextNode
     * @param repairNode
     */
    public WarehouseValidationRouting(String nextNode, String repairNode) {
        super();
        this.nextNode = nextNode;
        this.exceptionNode = repairNode;
        this.routingNodesSet = true;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.mpm.routing.Routing#route(com.oblatro.meridian.userapi.Message,
     *      com.oblatro.meridian.userapi.Router, com.oblatro.meridian.userapi.ScriptContext)
     */
    public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException {
       	
    	// If none are set by the caller, then the default values will be used 
        if (!routingNodesSet) {
        	logger.warn("Routing nodes have not been set - default values will be used");
        }
        
        logger.debug("nextNode = " + nextNode);
        logger.debug("exceptionNode = " + exceptionNode);
        
        String action = sourceMsg.getAction();
        logger.debug("Action is " + action);
        
        // Any action in the validation error set goes to the exception node; every other action
        // counts as a pass.
        if(action != null && CSMFilterConstants.VALIDATION_ERROR_ACTIONS.contains(action)){
            logger.debug("Routing onward to the exception Node " + exceptionNode);
            router.routeTo(exceptionNode);
        }
        else {
        	// action could be null
        	if(action == null) {
        		// A null action is replaced so nodes downstream always see an action on messages
        		// that passed.
        		sourceMsg.setAction("ValidationSuccessful");
        	}
            logger.debug("Routing onward to the next Node " + nextNode);
            router.routeTo(nextNode);
        }
    }
}
