/*
 * Chooses workflow queues for a message using either its original collection message or the rules
 * engine. A caller sets the message, rule type and router, then calls route. route first derives
 * the fallback unrouted queue from direction and rule type. If an original message exists and the
 * rule type is not outward routing to CSM, the original's MPM or MMM workflow decides the queue.
 * Otherwise the matched rule's outcome sets the workflow and destination nodes. Every path ends
 * with router.discard().
 */
package com.oblatro.mpm.routing.rules;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.dataaccess.QBEOutcomeById;
import com.oblatro.meridian.userapi.domainobjects.Outcome;
import com.oblatro.meridian.userapi.domainobjects.OutcomeHeader;
import com.oblatro.meridian.userapi.domainobjects.Rules;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.OnUsService;
import com.oblatro.mpm.rules.MessageRulesEngineService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope makes Spring create a new instance for each lookup, so the per-call fields below
 * are not shared between callers.
 */
@Component
@Scope(value = "prototype")
public class FinancialHubRoutingRulesStrategy implements RoutingRulesStrategy {

    @Autowired
    private MessageRulesEngineService engine;
    @Autowired
    private CommonCSMService commonCSMService;
    @Autowired
    private OnUsService onUsServiceImpl;

    /**
     * State set through the setters; route reads all of it, so each setter must be called before
     * route runs.
     */
    private Message message;
    private String ruleType;
    private Router router;
    /**
     * Overwritten at the start of every route call, so a value set beforehand through
     * setUnroutedQueue is not used.
     */
    private String unroutedQueue;

    private static final Logger logger = LoggerFactory
            .getLogger(FinancialHubRoutingRulesStrategy.class);

    private final String MMM_WORKFLOW = "MMM";
    private final String MPM_WORKFLOW = "MPM";

    public Message getMessage() {
        return message;
    }

    @Override
    public void setMessage(Message message) {
        this.message = message;
    }

    public String getRuleType() {
        return ruleType;
    }

    @Override
    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    public Router getRouter() {
        return router;
    }

    @Override
    public void setRouter(Router router) {
        this.router = router;
    }

    @Override
    public String getUnroutedQueue() {
        return unroutedQueue;
    }

    public void setUnroutedQueue(String unroutedQueue) {
        this.unroutedQueue = unroutedQueue;
    }
    
    @Override
    public void route() throws TransactionalException {
        // This must run first, because each fallback branch below routes to unroutedQueue.
        setDirectionOfUnroutedQueue();
        Message originalMessage = commonCSMService.getOriginalCollectionMessage(message);
        
        // For outward routing to CSM the original message is ignored, and routing always goes
        // through the rules engine.
        if(originalMessage !=null && !ruleType.equals(Rules.RuleType.OUTWARD_ROUTING_TO_CSM.getType()) ) {
            routeByOriginalMessageWorkflow(originalMessage);
        } else {
            routeByCriteria();
        }
        // Called after whichever branch ran, including branches that added no route.
        router.discard();
    }

    private void routeByOriginalMessageWorkflow(Message originalMessage) throws TransactionalException {
        String messageWorkflow = originalMessage.getString(Fields.WORKFLOW.getName());
        message.setField(Fields.WORKFLOW.getName(), messageWorkflow);
        // The original's workflow is copied onto this message first. A value other than MPM or MMM
        // falls to the default case and adds no route.
        switch (messageWorkflow) {
        case MPM_WORKFLOW:
            routeToMPM();
            break;
        case MMM_WORKFLOW:
            routeToMMM();
            break;
        default:
            break;
        }
    }

    private void routeByCriteria() throws TransactionalException {
        logger.debug("Inside the Rule Engine, checking if the message matches a criteria");
        // The host ID is read before matching, but a rule is only used when the host ID is
        // non-blank and a rule matched; otherwise the message goes to unroutedQueue.
        final boolean hasHostId = !Text.isBlank(message.getString(Fields.HOSTID
                .getName()));
        final Rules rules = engine.match(message, ruleType);
        if (rules != null && hasHostId) {
            int outcomeIdString = rules.getOutcomeId();
            // An outcome id of zero or less means the rule has no outcome, so the message is
            // treated as unrouted.
            if (outcomeIdString <= 0) {
                logger.debug("No outcome found. Message is routed to: {}",
                        unroutedQueue);
                router.routeTo(unroutedQueue);
            } else {
                final Outcome outcome = getOutcome(rules.getOutcomeId());
                setWorkflow(outcome);
                setRouting(outcome);
            }
        } else {
            logger.debug("No rules found. Message is routed to: {}",
                    unroutedQueue);
            router.routeTo(unroutedQueue);
        }        
    }

    private void setWorkflow(Outcome outcome) throws MessageException {
        final OutcomeHeader outcomeHeader = outcome.getOutcomeHeader();
        message.setField(Fields.WORKFLOW.getName(),
                outcomeHeader.getWorkFlow());
    }

    private void setRouting(Outcome outcome) throws TransactionalException {
        String messageWorkflow = message.getString(Fields.WORKFLOW.getName());
        // For outward routing to CSM, the workflow just set is ignored. If the on-us switch is on,
        // the message goes straight to READY_TO_TRANSMIT; otherwise it goes to the outcome's node
        // list. The return skips the workflow switch.
        if(ruleType.equals(Rules.RuleType.OUTWARD_ROUTING_TO_CSM.getType())) {
            if (onUsServiceImpl.isOnUsIdentificationSwitchableOn(message)) {
                router.routeTo(Queue.READY_TO_TRANSMIT
                        .getNodeName());
                
            } else {
                routeToListOfNodes(outcome);
            }
            return;
        }
        
        // The workflow comes from the outcome header set just before. MPM and MMM map to fixed
        // queues, and a missing or other workflow uses the outcome's own node list.
        if (messageWorkflow == null) {
            routeToListOfNodes(outcome);
        } else {
            switch (messageWorkflow) {
            case MPM_WORKFLOW:
                routeToMPM();
                break;
            case MMM_WORKFLOW:
                routeToMMM();
                break;
            default:
                routeToListOfNodes(outcome);
                break;
            }
        }
    }

    private void routeToMPM() throws TransactionalException {
        String direction = message.getString(Fields.DIRECTION.getName());
        // Any direction other than incoming, including outgoing, goes to SENT_TO_MPM.
        if (direction.equals(Direction.INCOMING.getDirection())) {
            router.routeTo(Queue.INCOMING_TO_CSM.getNodeName());
        } else {
            router.routeTo(Queue.SENT_TO_MPM.getNodeName());
        }
    }

    private void routeToMMM() throws TransactionalException {
        String direction = message.getString(Fields.DIRECTION.getName());
        // Same split as routeToMPM but for MMM queues: incoming goes to INCOMING_TO_MMM, and
        // anything else goes to SENT_TO_MMM.
        if (direction.equals(Direction.INCOMING.getDirection())) {
            router.routeTo(Queue.INCOMING_TO_MMM.getNodeName());
        } else {
            router.routeTo(Queue.SENT_TO_MMM.getNodeName());
        }
    }

    private Outcome getOutcome(final int outcomeId) {
        final QBEOutcomeById qbe = new QBEOutcomeById();
        qbe.setOutcomeId(outcomeId);
        // This is a query-by-example read keyed only on the outcome id.
        return Outcome.read(qbe);
    }

    private void routeToListOfNodes(Outcome outcome)
            throws TransactionalException {
        List<String> destinationList = getOutcomeRouting(outcome);
        // A blank routing string yields an empty list, so the outcome routes to unroutedQueue
        // instead.
        if (destinationList.isEmpty()) {
            router.routeTo(unroutedQueue);
        } else {
            logger.debug("Message is routed to the following: {}",
                    destinationList);
            // Each destination gets its own routeTo call in list order, so one message can be
            // routed to several nodes.
            for (String destination : destinationList) {
                router.routeTo(destination);
            }
        }
    }

    private List<String> getOutcomeRouting(Outcome outcome) {
        String outcomeRouting = outcome.getOutcomeRouting();
        List<String> outcomeList = new ArrayList<String>();
        // The routing string is split on commas without trimming. For example, "A,B" gives [A, B],
        // "A, B" gives [A, " B"], and "A" gives [A].
        if (Text.isBlank(outcomeRouting)) {
            return outcomeList;
        } else if (outcomeRouting.contains(",")) {
            final String[] outcomeArray = outcome.getOutcomeRouting().split(
                    ",");
            for (String outcomeString : outcomeArray) {
                outcomeList.add(outcomeString);
            }
        } else {
            outcomeList.add(outcomeRouting);
        }
        return outcomeList;
    }
    
    /**
     * Sets the unrouted queue from the direction of the message and the rule type
     * 
     * @throws MessageException
     */
    private void setDirectionOfUnroutedQueue() throws MessageException {
        String direction = message.getString(Fields.DIRECTION.getName());
        // An outgoing direction takes priority over rule type. A blank or non-outgoing direction
        // uses NOT_SENT_TO_BACK_OFFICE for inward routing to back office and
        // UNROUTED_INCOMING_MESSAGE otherwise.
        if (!Text.isBlank(direction)
                && direction.equals(Direction.OUTGOING.getDirection())) {
            setUnroutedQueue(Queue.UNROUTED_OUTGOING_MESSAGE.getNodeName());
        } else if (ruleType.equals(Rules.RuleType.INWARD_ROUTING_TO_BO
                .getType())) {
            setUnroutedQueue(Queue.NOT_SENT_TO_BACK_OFFICE.getNodeName());
        } else {
            setUnroutedQueue(Queue.UNROUTED_INCOMING_MESSAGE.getNodeName());
        }
    }

}
