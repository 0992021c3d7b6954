package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.runtime.filter.account.AccountCheckInformation;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

/**
 * This class sends the received messages to specific node based on the outcome
 * of the inbound payment filter account check result.
 */
public class AccountCheckFailureRouting extends AbstractRouting implements
        Routing {

    public static final String _revision = "$Id: AccountCheckFailureRouting.java,v 1.2 2011-04-13 14:23:12 jdoe Exp $";

    private Logger log = Logger.getLogger(this.getClass());

    /**
     * Node to which the message is sent for repair.
     */
    private String repairNode = "";

    /**
     * Node to which the message is sent to generate a return message.
     */
    private String autoGenerateReturnMessageNode = "";

    /**
     * The second argument is the name of the node used to generate the return message.
     */
    public AccountCheckFailureRouting(String repairNode,
            String generateReturnMessage) {
        this.repairNode = repairNode;
        this.autoGenerateReturnMessageNode = generateReturnMessage;
    }

    @Override
    public void route(Message sourceMsg, Router router, ScriptContext context)
            throws MeridianException {

        // Get action
        final String action = sourceMsg.getAction();

        log.debug("Action is " + action);

        // Get direction
        final String direction = sourceMsg.getString(Fields.DIRECTION.getName());

        // Get host
        final String hostId = sourceMsg.getString(Fields.HOSTID.getName());

        // Get customer id
        final long customerId = getCustomerId(sourceMsg);

        // The switch is evaluated per host and customer, with customer 0 treated as 1.
        final boolean autogenerateReturnSwitchOn = SwitchableFeatures.isOn(
                AUTO_GENERATE_RETURN_SWITCH, hostId, customerId);

        // Incoming messages without a reverse posting go to the return node
        // when auto generation of returns is switched on and the node is set
        if (!AccountCheckInformation.messageRequiresReversePosting(sourceMsg)
                && direction.equals("I") && autogenerateReturnSwitchOn
                && (autoGenerateReturnMessageNode != null)
                && (autoGenerateReturnMessageNode.trim().length() > 0)) {

            log.debug("Routing onward to " + this.autoGenerateReturnMessageNode + " Node ");
            router.routeTo(autoGenerateReturnMessageNode);
        } else {

            // route to repair node
            log.debug("Routing onward to " + this.repairNode + " Node ");
            router.routeTo(repairNode);
        }

    }
}
