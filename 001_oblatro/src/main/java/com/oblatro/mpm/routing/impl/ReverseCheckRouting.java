/*
 * Routes a message after a reverse or account check step according to its action, and for dual leg
 * posting sets booking and reversal fields on it. Check Account sends a copy to the back office
 * and continues to the next node, while Await A/C Check just continues. Dual Leg Posting chooses
 * among the posting, back office and cancelled nodes from the message's booking state, account
 * check result and cancellation flags. Every other action, and a missing one, ends at the
 * cancelled node, with Generate Posting also copying to the back office and updating the booking
 * indicator.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.filter.account.AccountCheckInformation;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.MPMEventUtil;
import com.oblatro.meridian.util.csm.CommonCSMServiceImpl;
import com.oblatro.mpm.routing.Routing;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReverseCheckRouting extends AbstractRouting implements Routing
{

	public static final String _revision = "$Id: ReverseCheckRouting.java,v 1.5 2014-12-16 16:09:18 woollsn Exp $";
	private  final static Logger LOGGER = LoggerFactory.getLogger(ReverseCheckRouting.class);

	private String backOfficeNode  = "";
	private String cancelledNode = "";
	private String nextNode = "";
	private String postingNode = "";
	
	/**
	 * Reference type looked up on the message through CommonCSMServiceImpl to decide whether an
	 * unposted dual leg message goes to posting.
	 */
	private final String ACTION_DELETE_NODE_REFERENCE_TYPE = "ActionDeleteNode";
	private final String CANCEL_Y = "Y"; 

	public ReverseCheckRouting(final String backOfficeNode, final String cancelledNode, final String nextNode)
	{
		// No posting node here, so Dual Leg Posting never takes its own branch and falls through
		// to the cancelled node.
		initialiseNodes(backOfficeNode, cancelledNode, nextNode, null );
	}

	public ReverseCheckRouting(final String backOfficeNode, final String cancelledNode, final String nextNode, final String postingNode)
	{
		initialiseNodes(backOfficeNode, cancelledNode, nextNode, postingNode );
	}

	/**
	 * Initialise the nodes for routing
	 * 
	 * @param backOfficeNode node to send a copy to for back office
	 * @param cancelledNode node to send cancelled/rejected messages to 
	 * @param nextNode node to forward the valid messages onto
	 * @param postingNode node to send the message for posting, can be null
	 */
	private void initialiseNodes(final String backOfficeNode, final String cancelledNode, final String nextNode, final String postingNode) {
		this.backOfficeNode = backOfficeNode;
		this.cancelledNode = cancelledNode;
		this.nextNode = nextNode;
		this.postingNode = postingNode;
	}


	@Override
	public void route(final Message sourceMsg, final Router router, final ScriptContext context) throws MeridianException
	{
		String action = sourceMsg.getAction();
		LOGGER.debug("Action is " + action);
		
		if (action != null)
		{
			// route accordingly dependent on the action set 
			if (action.equals("Check Account"))
			{
				// Two routeTo calls send the message to both the back office node and the next
				// node.
				LOGGER.debug("copy to the back office " + backOfficeNode + " Node");
				router.routeTo(backOfficeNode);
				LOGGER.debug("Routing onward to " + nextNode + " Node");
				router.routeTo(nextNode);
			}

			else if (action.equals("Await A/C Check"))
			{
				LOGGER.debug("Routing onward to " + nextNode + " Node ");
				router.routeTo( nextNode );
			}				

			else if (action.equals( "Dual Leg Posting" ) && postingNode != null && postingNode.trim().length() > 0)
			{
				// Checked first: an unbooked message that needs reverse posting and has a cancel
				// field of "Y" goes straight to posting with no fields changed.
				if(Text.isBlank(sourceMsg.getString(Fields.BOOKINGINDICATOR.getName())) && AccountCheckInformation.messageRequiresReversePosting(sourceMsg) && CANCEL_Y.equals(sourceMsg.getString(Fields.CANCEL.getName()))){
					LOGGER.debug( "Routing onward to " + postingNode + " Node ");
					router.routeTo(postingNode);
				}
				// posting made - booking indicator set
				else if (AccountCheckInformation.messageIsBooked( sourceMsg ))
				{
					// An already booked message is marked for reversal before posting.
					sourceMsg.setField( Fields.REVERSALINDICATOR.getName(), "Reverse" );
					LOGGER.debug("Message booked, needs reversing, routing onward to " + postingNode + " Node ");
					router.routeTo(postingNode);				
				}
				// posting failed 				
				else if (AccountCheckInformation.messageFailedCheck( sourceMsg ))
				{
					if (AccountCheckInformation.messageRequiresReversePosting( sourceMsg ))
					{
						// A message that failed its check but still needs reversing is marked
						// Booked and sent to posting.
						sourceMsg.setField( Fields.BOOKINGINDICATOR.getName(), "Booked" );
						LOGGER.debug("Message failed posting, still needs reversing, routing onward to " + postingNode + " Node ");
						router.routeTo(postingNode);
					}
					else if (isCustomerCancellation( sourceMsg )  )
					{
						// A customer cancellation that failed the check and needs no reverse
						// posting has a posting event requested, then goes to both the back office
						// and the cancelled node.
						sourceMsg.setField(Fields.BOOKINGACTION.getName(), "Generate Posting Event");
						router.routeTo(backOfficeNode);
						router.routeTo(cancelledNode);
					}
					else
					{
						router.routeTo( cancelledNode );
					}	
				}
				else if(isDirectDebit(sourceMsg) || isCustomerCancellation(sourceMsg))
				{
					// Reached only when none of the checks above matched; direct debits and
					// customer cancellations request a posting event and go to both nodes.
					sourceMsg.setField(Fields.BOOKINGACTION.getName(), "Generate Posting Event");
					router.routeTo(backOfficeNode);
					router.routeTo(cancelledNode);
				}
				else
				{
					// not yet posted - route to node for cancellation
					if(AppContextManager.getBean( CommonCSMServiceImpl.class ).hasExternalReferenceKey( sourceMsg, ACTION_DELETE_NODE_REFERENCE_TYPE ) ){
						// route to posting node to post original back, this will eventually clear up the original message at this node
						// and allow the booking action to be performed for the update (replacement) message.
						sourceMsg.setField( Fields.BOOKINGINDICATOR.getName(), "Original Booking Reversed" );
						// Only messages carrying an ActionDeleteNode reference go to posting with
						// the original booking marked reversed; others go to cancellation.
						router.routeTo(postingNode);
					}else {
						LOGGER.debug("Message not booked, routing onward to " + cancelledNode + " Node ");
						router.routeTo(cancelledNode);				
					}
				}	
			}
			else
			{
				// Reached for any other action, and also for Dual Leg Posting when no posting node
				// is configured.
				if (action.equals("Generate Posting"))
				{
					LOGGER.debug("copy to the back office " + backOfficeNode + " Node");
					router.routeTo(backOfficeNode);
					// failed account check - set the posting field to generate posting events
					if (!AccountCheckInformation.messageIsBooked( sourceMsg ))
					{
						sourceMsg.setField( Fields.BOOKINGINDICATOR.getName(), "Booked" );
					}
					else if(AccountCheckInformation.messageIsBooked( sourceMsg ) && AccountCheckInformation.messageRequiresReversePosting( sourceMsg )){
						sourceMsg.setField( Fields.BOOKINGINDICATOR.getName(), "Booking Reversed" );
						sourceMsg.setField( Fields.REVERSALINDICATOR.getName(), "" );
					}
					LOGGER.debug("Generate posting - routing onward to " + cancelledNode + " Node");
				}
				else if (action.equals("Bypass Account Check"))
				{
					LOGGER.debug("Bypassing check - routing onward to " + cancelledNode + " Node");
				}
				else{
					LOGGER.debug("Unexpected action - routing onward to " + cancelledNode + " Node");
				}
				// Shared exit for Generate Posting, Bypass Account Check and any unexpected
				// action.
				router.routeTo(cancelledNode);
			}
		}
		else
		{
			LOGGER.debug("No action set  - Default routing onward to " + cancelledNode + " Node");
			router.routeTo(cancelledNode);
		}	
	}

	/**
	 * True when the external message type equals the MPM debit type name.
	 */
	private boolean isDirectDebit(final Message sourceMsg) throws MeridianException {
	
		String externalMessageType = sourceMsg.getString(Fields.EXTERNALMESSAGETYPE.getName());
		return externalMessageType.equals(PacsUtil.MeridianExternalMessageName.MPMDEBIT.getType());
	}
	
	/**
	 * Requires the message to be an XmlMessage, because it is cast to build a PACS adapter. A
	 * message with no MPM event counts as not a customer cancellation.
	 */
	private boolean isCustomerCancellation(Message sourceMsg) throws MessageException{
		boolean customerCancellation = false;
		//Get the message mpm events from adapter
		PacsMessageAdapter  adapterCt = AppContextManager.getBean( PacsMessageAdapterFactoryImpl.class )
				.getPacsMessageAdapter( (XmlMessage) sourceMsg );
		PacsEvent mpmEvent = adapterCt.getMpmEvent();
		MPMEventUtil mpmEventUtil = AppContextManager.getBean(MPMEventUtil.class);
		if(mpmEvent != null && mpmEventUtil.isCustomerCancellation(mpmEvent)){
			customerCancellation = true;
		}
		return customerCancellation;
	}

}
