/*
 * Routes a mandate awaiting acceptance by the filter action that arrives. Accept actions send it
 * to the pending node. Failed-accept, reject or delete actions first set its mandate status from
 * the request type, then set its migration status to live, and finally route it to the deleted
 * node. A blank action discards the message, and any other action returns without calling the
 * router.
 */
package com.oblatro.mpm.routing.mandateFlow;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.runtime.filter.csm.mandate.MandateFilterAction;
import com.oblatro.meridian.runtime.userapi.mandate.MandateServiceImpl;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateStatus;
import com.oblatro.meridian.userapi.domainobjects.mandate.MigrationStatus;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.mpm.routing.impl.AbstractRouting;

import org.apache.log4j.Logger;

@SuppressWarnings("checkstyle:DesignForExtension")
public class MandateAwaitingAcceptRouting extends AbstractRouting {

    private static Logger logger = Logger.getLogger(MandateAwaitingAcceptRouting.class);

    private String pendingNode;
    private String deletedNode;

    public MandateAwaitingAcceptRouting(final String pendingNode, final String deletedNode) {
        this.pendingNode = pendingNode;
        this.deletedNode = deletedNode;
    }

    @Override
    public void route(final Message sourceMsg, final Router router, final ScriptContext context)
            throws MeridianException {
        logger.debug("pendingNode = " + pendingNode);
        logger.debug("deletedNode = " + deletedNode);

        String action = sourceMsg.getAction();

        // Discarding and returning here means the case-insensitive comparisons below never see a
        // null action.
        if (Text.isBlank(action)) {
            router.discard();
            return;
        }

        if (action.equalsIgnoreCase(MandateFilterAction.MANDATE_ACCEPT.getName())
                || action.equalsIgnoreCase(MandateFilterAction.ACCEPT.getName())) {
            router.routeTo(pendingNode);
        } else if (action.equalsIgnoreCase(MandateFilterAction.FAILED_ACCEPT.getName())
                || action.equalsIgnoreCase(MandateFilterAction.REJECT.getName())
                || action.equalsIgnoreCase(MandateFilterAction.DELETE.getName())) {

            RequestType requestType = AppContextManager.getBean(MandateServiceImpl.class).getRequestType(sourceMsg);
            if (requestType != null) {
                // Initiation and amendment both set the mandate to active, and cancellation sets
                // it to cancelled. A null request type, or any other type, leaves the status field
                // unchanged and only logs a warning.
                switch (requestType) {
                    case MANDATE_INITIATION:
                    case MANDATE_AMENDMENT:
                        sourceMsg.setField(MandateFields.MANDATE_STATUS.getName(), MandateStatus.ACTIVE.getValue());
                        break;
                    case MANDATE_CANCELLATION:
                        sourceMsg.setField(MandateFields.MANDATE_STATUS.getName(), MandateStatus.CANCELLED.getValue());
                        break;
                    default:
                        logger.warn("Mandate request type not currently supported: " + requestType);
                }
            }

            // This is set for every failed, rejected or deleted mandate whatever its request type,
            // just before the message goes to the deleted node.
            sourceMsg.setField(MandateFields.MIGRATION_STATUS.getName(), MigrationStatus.LIVE.getValue());
            router.routeTo(deletedNode);
        }
    }

}
