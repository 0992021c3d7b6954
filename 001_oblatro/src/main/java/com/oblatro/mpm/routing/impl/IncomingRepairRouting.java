/*
 * Routes a message that an operator acted on during repair, choosing the target from the action
 * string and, for several actions, editing fields before routing. route compares the action
 * against fixed names in order. For Resubmit, Force Post and Retry it first clears a "Posting
 * Failed" booking indicator, and it uses beans from AppContextManager for the posting, event and
 * retry steps. The not-duplicate branch stores the action as an attribute on the return-queue
 * field, which MPMPostingRouting later reads and resets. A null action matches no branch and takes
 * the default route to generatedReturnNode, or is discarded when that node is blank.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.account.AccountCheckInformation;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.userapi.csm.event.EventService;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.mpm.event.EventGenerator;
import com.oblatro.mpm.event.EventGeneratorServiceLocator;
import com.oblatro.mpm.routing.Routing;
import com.oblatro.mpm.util.RetryConfigHelper;

import org.apache.log4j.Logger;

public class IncomingRepairRouting extends AbstractRouting implements Routing
{
	// Version information
	public static final String _revision = "$Id: IncomingRepairRouting.java,v 1.5 2014-11-06 12:33:56 devuser Exp $";

	private Logger log = Logger.getLogger(getClass());
	
	private String cancelNode = "";
	private String incomingMandateCheckNode = "";
	private String generatedReturnNode = "";
	/**
	 * These node fields stay null unless a constructor that takes them is used. Each longer
	 * constructor below adds one more, in the order generatedRejectNode, postingNode,
	 * receivedFeedbackNode, receivedIncomingCSMNode.
	 */
	private String receivedIncomingCSMNode;
	private String generatedRejectNode;
	private String postingNode;
	private String receivedFeedbackNode;
	
	/**
	 * Set anew on every Retry from RetryConfigHelper and read later in the same branch; it is
	 * instance state that all calls on this object share.
	 */
	private String retryNode;
	
	public IncomingRepairRouting(String cancelNode, String incomingMandateCheckNode, String generatedReturnNode)
	{
		this.cancelNode = cancelNode;
		this.incomingMandateCheckNode = incomingMandateCheckNode;
		this.generatedReturnNode = generatedReturnNode;
	}

	public IncomingRepairRouting(String cancelNode, String incomingMandateCheckNode, String generatedReturnNode, String generatedRejectNode ) {
		this.cancelNode = cancelNode;
		this.incomingMandateCheckNode = incomingMandateCheckNode;
		this.generatedReturnNode = generatedReturnNode;
		this.generatedRejectNode = generatedRejectNode;
	}

	public IncomingRepairRouting(String cancelNode, String incomingMandateCheckNode, String generatedReturnNode, String generatedRejectNode,
			String postingNode) {
		this.cancelNode = cancelNode;
		this.incomingMandateCheckNode = incomingMandateCheckNode;
		this.generatedReturnNode = generatedReturnNode;
		this.generatedRejectNode = generatedRejectNode;
		this.postingNode = postingNode;
		
	}
	public IncomingRepairRouting(String cancelNode, String incomingMandateCheckNode, String generatedReturnNode, String generatedRejectNode,
			String postingNode, String receivedFeedbackNode) {
		this.cancelNode = cancelNode;
		this.incomingMandateCheckNode = incomingMandateCheckNode;
		this.generatedReturnNode = generatedReturnNode;
		this.generatedRejectNode = generatedRejectNode;
		this.postingNode = postingNode;
		this.receivedFeedbackNode = receivedFeedbackNode;
	}

	public IncomingRepairRouting(String cancelNode, String incomingMandateCheckNode, String generatedReturnNode, String generatedRejectNode,
			String postingNode, String receivedFeedbackNode, String receivedIncomingCSMNode) {
		this.cancelNode = cancelNode;
		this.incomingMandateCheckNode = incomingMandateCheckNode;
		this.generatedReturnNode = generatedReturnNode;
		this.generatedRejectNode = generatedRejectNode;
		this.postingNode = postingNode;
		this.receivedFeedbackNode = receivedFeedbackNode;
		this.receivedIncomingCSMNode = receivedIncomingCSMNode;
	}
	
	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context) 
			throws MeridianException 
	{
		String action = sourceMsg.getAction();
		// Read once up front because the Resubmit, Force Post and Retry branches all test it for
		// the "Posting Failed" value.
		String bookingIndicator = sourceMsg.getString(Fields.BOOKINGINDICATOR.getName());
		log.debug("Action is " + action);
		
		// Every branch tests action for null itself, so a null action falls through to the
		// generatedReturnNode default at the end.
		if( action != null && action.equals("Cancel"))
		{
			// With delayed posting on, this branch routes only payments to cancelNode; it routes
			// no other message type.
			boolean delayedPostingEnabled = isDelayedPostingEnabled(sourceMsg);
			if( delayedPostingEnabled){
				log.debug("Delayed Posting is enabled");
				if( CommonCSMUtil.isPayment(sourceMsg))
				{
					router.routeTo(cancelNode);	
				}
			}
			else
			{
				log.debug("Routing onward to " + cancelNode + " Node ");
				router.routeTo(cancelNode);
			}
		}
		else if( action != null && action.equals("RSFCancel"))
		{
			router.routeTo(cancelNode);
		}
		
		else if( action != null && action.equals("Resend"))
		{

			log.debug("Routing onward to " + cancelNode + " Node ");
			
			router.routeTo(cancelNode);
		}
		
		else if( action != null && action.equals("Resubmit"))
		{
			if( bookingIndicator != null &&
					bookingIndicator.equals("Posting Failed"))
			{
				// Only the exact "Posting Failed" value is cleared; any other booking indicator is
				// kept as it is.
				sourceMsg.setField(Fields.BOOKINGINDICATOR.getName(), "");
			}
			
			if( AccountCheckInformation.messageFailedCheck(sourceMsg) &&
				AccountCheckInformation.messageRequiresReversePosting(sourceMsg))
			{
			}
			
			// Payments and direct debits re-enter at the mandate check, and any other message type
			// restarts at the received incoming CSM node.
			if (CommonCSMUtil.isPaymentOrDirectDebit(sourceMsg))
			{
				log.debug("Routing onward to " + incomingMandateCheckNode + " Node ");
				
				router.routeTo(incomingMandateCheckNode);
			}
			else
			{
				log.debug("Routing onward to " + receivedIncomingCSMNode + " Node ");
				
				router.routeTo(receivedIncomingCSMNode);				
			}
		}
		else if( action != null && action.equals("Reject created"))
		{
			log.debug("Routing onward to " + generatedRejectNode + " Node ");
			
			router.routeTo(generatedRejectNode);
		}
		else if( action != null && action.equals("Force Post"))
		{
			if( bookingIndicator != null &&
					bookingIndicator.equals("Posting Failed"))
			{
				sourceMsg.setField(Fields.BOOKINGINDICATOR.getName(), "");
			}
			
			// The message leaves with the force-post marker set and its error details emptied, so
			// postingNode receives no earlier error text.
			sourceMsg.setField(Fields.FORCEPOST.getName(), "Force Post");
			sourceMsg.setField(Fields.ERRORDETAILS.getName(), "");
			CommonPostingHelper commonPostingHelper = AppContextManager.getBean(CommonPostingHelper.class);
			
			// A fresh event id is made only when the posting helper reports a retry. An empty id
			// skips populating the MPM event, and the message is routed to postingNode either way.
			if( commonPostingHelper.isRetry( sourceMsg ))
			{
				EventGenerator eventGenerator = AppContextManager.getBean(EventGeneratorServiceLocator.class).getEventGenerator(sourceMsg);
				String eventId = eventGenerator.generateEventId();
				if (!"".equals(eventId)){
					EventService eventService = AppContextManager.getBean(EventService.class);
					eventService.populateMPMEvent(sourceMsg, eventId);
				}
			}
			router.routeTo(postingNode);
		}
		else if( action != null && action.equals("Retry"))
		{
			if(bookingIndicator != null && bookingIndicator.equals("Posting Failed")){
				sourceMsg.setField(Fields.BOOKINGINDICATOR.getName(),"");
			}
			
			RetryConfigHelper retryUtil = AppContextManager.getBean(RetryConfigHelper.class);
			// The helper chooses both the target node and the replacement error details from the
			// message. setMPMEvent is passed the node chosen here, so it must run after
			// getRetryNode.
			retryNode = retryUtil.getRetryNode(sourceMsg);
			sourceMsg.setField(Fields.ERRORDETAILS.getName(),retryUtil.removeErrorDetails(sourceMsg));
			
			retryUtil.setMPMEvent(sourceMsg,retryNode);
			
			//Incrementing userActions field with "Y" on Retry
			String userAction = sourceMsg.getString(Fields.USERACTIONS.getName());
			// Appending one Y per retry makes the field's length a retry count: an empty field
			// becomes Y, and YY becomes YYY. Null and empty values are treated the same.
			if (userAction != null && ! userAction.isEmpty())
			{
				userAction = userAction + "Y";
			}
			else
			{
				userAction = "Y";
			}
			sourceMsg.setField(Fields.USERACTIONS.getName(), userAction);			
			
			log.debug("Routing onward to " + retryNode + " Node ");
			router.routeTo(retryNode);
		}
		else if( action != null &&
				 action.equals("MPMEvent Updated"))
		{
			log.debug("Message is updated, sent back to same node");
			// Uses a fixed node name rather than one of the nodes given to the constructor.
			router.routeTo("CancelledIncomingCSM");
		}
		else if( action != null && action.equals("Dual Leg Posting"))
		{
			log.debug("Move the message to " + cancelNode + " Node ");
			
			router.routeTo(cancelNode);
		}
		else if( action != null &&
				action.equals("Original Message Returned/Rejected") )
		{	
				log.debug("Move the message to " + receivedFeedbackNode + " Node ");				
				router.routeTo(receivedFeedbackNode);			
		}
		else if( action != null &&
				(action.equals("Return rejected by CSM") || action.equals("Reject rejected by CSM"))) {
					// Rejected returns and rejected rejects are discarded without being routed
					// anywhere.
					router.discard();
		
		}
		else if( action != null &&
				action.equals("Resolution rejected by CSM")) {
						// Routes to the stored return queue and leaves that field set, whereas the
						// Response branch below clears it.
						String returnNode = sourceMsg.getString(Fields.RETURNQUEUE.getName());
						router.routeTo(returnNode);
		
		}
		else if( action != null && action.equals("Response rejected by CSM"))
		{
			// The queue name is read before the field is set to null; swapping these two lines
			// would route to the cleared value.
			String returnNode = sourceMsg.getString(Fields.RETURNQUEUE.getName());
			sourceMsg.getField(Fields.RETURNQUEUE.getName()).setToNull();
			router.routeTo(returnNode);
		}
		else if( action != null && action.equals(Action.NOT_DUPLICATE.getAction()))
		{
			// Clears the possible-duplicate flag and the error details, then stores the action as
			// LASTACTION on the return-queue field; MPMPostingRouting reads and resets that
			// attribute to choose its route.
			sourceMsg.getField(Fields.POSSIBLEDUPLICATE.getName()).setToNull();
			sourceMsg.getField(Fields.ERRORDETAILS.getName()).setToNull();
			Field field = sourceMsg.getField(Fields.RETURNQUEUE.getName());
			field.setAttribute(Fields.LASTACTION.getName(), action);
			// The same field object carries both the stored action and the queue name used as the
			// routing target.
			String returnQueue = field.getString();
			
			log.debug(new StringBuilder("Routing onward to ").append(returnQueue).append(" node for action ").append(action).toString());
			router.routeTo(returnQueue);
		}
		else if( action != null && action.equals(Action.DELETE.getAction()))
		{
			log.debug(new StringBuilder("Routing onward to ").append(Queue.CSM_DELETE.getNodeName()).append(" node for action ").append(action).toString());
			router.routeTo(Queue.CSM_DELETE.getNodeName());			
		}
		else if( ! Text.isBlank( generatedReturnNode)){
			
			log.debug("Routing onward to " + generatedReturnNode + " Node ");
			
			router.routeTo(generatedReturnNode);
		}
		else
		{
			log.warn("Unable to perform default routing, discarding ");
			router.discard();
			
		}		
	}
	
	/**
	 * Determines whether delayed posting applies to the given message.
	 * Direct debits on the STEP2 network never use delayed posting.
	 * 
	 * @param msg
	 *            the {@link Message} to check
	 * @return true if delayed posting is enabled for the message
	 * @throws MeridianException
	 */
	private boolean isDelayedPostingEnabled(Message msg) throws MeridianException
	{
		String network = msg.getString(Fields.NETWORK.getName());
		if (CommonCSMUtil.isDirectDebit(msg) && CSMNetwork.STEP2.getName().equals(network))
		{
			return false;
		}
		// Every other message follows the shared delayed-posting setting for that message.
		return CommonCSMUtil.isDelayedPostingEnabled(msg);
	}

}
