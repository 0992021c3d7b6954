/*
 * Routes a mandate leaving authorisation, using its action, its action parameter and the service
 * bean's batchable checks. A reject action deletes the mandate. An authorise action parses
 * required and acquired authorisation counts and an authoriser id from the parameter, stores the
 * id, and either keeps the mandate on the current node or moves it on. Once the mandate is fully
 * authorised, or when no authorisation is required, a batchable mandate goes to a batching node
 * chosen by getBatchingNode.
 */
package com.oblatro.mpm.routing.mandateFlow;

import com.oblatro.fbpm.bacs.BacsService;
import com.oblatro.fbpm.bacs.BacsServiceImpl;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.runtime.filter.csm.mandate.MandateFlowNodes;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.switchablefeatures.Feature;
import com.oblatro.mpm.routing.Routing;
import com.oblatro.mpm.routing.impl.AbstractRouting;

import org.apache.log4j.Logger;

public class MandateAuthoriseRouting extends AbstractRouting implements Routing {
    private Logger logger = Logger.getLogger(getClass());

    private String currentNode = MandateFlowNodes.MANDATEAUTHORISE.getNodeName();
    private String nextNode = MandateFlowNodes.MANDATEACCEPTDECISION.getNodeName();
    private String deletedNode = MandateFlowNodes.MANDATEDELETED.getNodeName();
    private String toDirectorFlow = MandateFlowNodes.TODIRECTORFLOW.getNodeName();
    private String selectionHold = MandateFlowNodes.MANDATESELECTIONHOLD.getNodeName();

    /**
     * These are fixed character offsets into the action parameter. The required count is at index
     * 0, the acquired count at index 2, and the authoriser id runs from index 4 to the end;
     * indexes 1 and 3 are skipped. For "3-2-U77" the required count is 3, the acquired count is 2
     * and the id is "U77".
     */
    private final int AUTH_REQUIRED_INDEX_START = 0;
    private final int AUTH_REQUIRED_INDEX_END = 1;
    private final int AUTH_ACQUIRED_INDEX_START = 2;
    private final int AUTH_ACQUIRED_INDEX_END = 3;
    private final int AUTH_ID_INDEX_START = 4;


    public MandateAuthoriseRouting(final String currentNode, final String nextNode, final String deletedNode, final String batchingNode, final String selectionHold) {
        this.currentNode = currentNode;
        this.nextNode = nextNode;
        this.deletedNode = deletedNode;
        this.toDirectorFlow = batchingNode;
        this.selectionHold = selectionHold;
    }

    @Override
    @SuppressWarnings("checkstyle:DesignForExtension")
    public void route(final Message sourceMsg, final Router router, final ScriptContext context)
            throws MeridianException {
        logger.debug("currentNode = " + currentNode);
        logger.debug("nextNode = " + nextNode);
        logger.debug("deletedNode = " + deletedNode);
        logger.debug("batchingNode = " + toDirectorFlow);
        logger.debug("selectionHold = " + selectionHold);

        final String action = sourceMsg.getAction();
        final String actionParameter = sourceMsg.getActionParameter();
        String destination = nextNode;

        String directDebitScheme = sourceMsg.getString(MandateFields.DIRECT_DEBIT_SCHEME.getName());
        final String requestType = sourceMsg.getString(MandateFields.REQUEST_TYPE.getName());
        final String mandateType = sourceMsg.getString(MandateFields.MANDATE_TYPE.getName());

        // Both batchable checks run on every call, before the action is looked at, so the bean is
        // fetched even for a reject action.
        final BacsService bacsServiceImpl = AppContextManager.getBean(BacsServiceImpl.class);
        boolean isCreditBatchable = bacsServiceImpl.isCreditMandateBatchable(directDebitScheme, requestType, mandateType);
        boolean isDebitBatchable = bacsServiceImpl.isDebitMandateBatchable(directDebitScheme, requestType, mandateType, sourceMsg);

        // The destination starts as nextNode. A blank action, an unknown action, or
        // auth-not-required on a non-batchable mandate therefore all go to nextNode.
        if (!Text.isBlank(action) && action.equals(Action.REJECTMANDATE.getAction())) {
            destination = deletedNode;
        } else if (!Text.isBlank(action) && action.equals(Action.AUTHORISEMANDATE.getAction())) {
            //Get the AuthRequired value to determine where to go hence
            Long authRequired = Long.parseLong(actionParameter.substring(AUTH_REQUIRED_INDEX_START, AUTH_REQUIRED_INDEX_END));
            //Get the AuthAcquired value to determine where to go hence
            Long authAcquired = Long.parseLong(actionParameter.substring(AUTH_ACQUIRED_INDEX_START, AUTH_ACQUIRED_INDEX_END));
            //Get the AuthId to set it in the message
            String authoriserId = actionParameter.substring(AUTH_ID_INDEX_START);

            // To get this far, the parameter had at least four characters with digits at indexes 0
            // and 2; otherwise substring or Long.parseLong would already have thrown. A blank id
            // leaves the stored authoriser id unchanged.
            if (!Text.isBlank(authoriserId)) {
                sourceMsg.setField(MandateFields.AUTHORISER_ID.getName(), authoriserId);
            }
            // With a required count of 2 and an acquired count of 1, the mandate is routed back to
            // currentNode. With 2 and 2, it moves on.
            if (authRequired <= authAcquired) {
                destination = nextNode;
                // A fully authorised mandate that is batchable, either credit or debit, goes to
                // the batching node instead of nextNode.
                if(isCreditBatchable || isDebitBatchable){
                    destination = getBatchingNode(sourceMsg);
                }
            } else {
                destination = currentNode;
            }
        } else if (!Text.isBlank(action) && action.equals(Action.AUTH_NOT_REQUIRED.getAction()) && (isCreditBatchable || isDebitBatchable)) {
            destination = getBatchingNode(sourceMsg);
        }

        router.routeTo(destination);
    }

    private String getBatchingNode(final Message sourceMsg) throws MeridianException {
        // The feature is checked for each message, so two mandates can reach different batching
        // nodes.
        boolean isSelectionHoldOn = Feature.MANDATE_SELECTION_HOLD.isOn(sourceMsg);
        if (isSelectionHoldOn) {
            return selectionHold;
        }
        return toDirectorFlow;
    }
}
