package com.oblatro.mpm.routing.mandateFlow;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;
import com.oblatro.mpm.routing.impl.AbstractRouting;

import org.apache.log4j.Logger;

/**
 * KYC decision routing.
 *
 */
public class KYCDecisionRouting
    extends AbstractRouting
    implements Routing {
    
    /**
     * Logger.
     */
    private Logger log = Logger.getLogger(getClass());

    
    /**
     * Compared case-sensitively with the message action.
     */
    private static String KYC_REQUIRED = "KYCRequired";
    
    private String currentNode = "KYCDecision";
    private String nextNode = "MandateAuthorise";
    private String kycHoldNode = "KYCHold";
    /**
     * The three-argument constructor leaves this default in place, so a KYC-required mandate still
     * reaches "KYCRequest".
     */
    private String kycSendNode = "KYCRequest";
    
    
    
    
    /**
     * Constructor.
     * @param currentNode - The current node we are on
     * @param kycHoldNode - The KYC Hold node
     * @param nextNode - Next node to move to
     * @param kycSendNode - The node to send the KYC request to
     */
    public KYCDecisionRouting(
        final String currentNode,
        final String kycHoldNode,
        final String nextNode,
        final String kycSendNode) {
        super();
        this.currentNode = currentNode;
        this.kycHoldNode = kycHoldNode;
        this.nextNode = nextNode;
        this.kycSendNode = kycSendNode;
    }

    /**
     * Constructor.
     * @param currentNode - The current node we are on
     * @param kycHoldNode - The KYC Hold node
     * @param nextNode - Next node to move to
     */
    public KYCDecisionRouting(
        final String currentNode,
        final String kycHoldNode,
        final String nextNode) {
        super();
        this.currentNode = currentNode;
        this.kycHoldNode = kycHoldNode;
        this.nextNode = nextNode;
    }

    @Override
    @SuppressWarnings("checkstyle:DesignForExtension")
    public void route(Message sourceMsg, Router router, ScriptContext context)
        throws MeridianException {

        log.debug("currentNode = " + currentNode);
        log.debug("nextNode = " + nextNode);
        log.debug("kycHoldNode = " + kycHoldNode);

        final String action = sourceMsg.getAction();

        // A KYC-required mandate is routed to the hold node first and then to the send node; every
        // other action, including null, goes to the next node.
        if ((null != action && action.equals(KYC_REQUIRED))) {
            
            //Move to the KYC Hold request
            router.routeTo(kycHoldNode);
            
            // Move to the send KYC message
            router.routeTo(kycSendNode);

        } else {

            router.routeTo(nextNode);
        }
    }
}
