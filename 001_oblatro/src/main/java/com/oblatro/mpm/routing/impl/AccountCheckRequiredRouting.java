package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.account.AccountCheckInformation;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.MPMEventUtil;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

/**
 * This routing class assumes that the action against the messages will
 * contain the low level action and not the user friendly action
 * 
 * Routing Configurable Parameters Examples
 * 
 * 1. Checked Required Node
 * 
 * Specifies the node on the work flow to which the message will be 
 * routed if checking is required
 * 
 * 2. Next Node
 * 
 * Specifies the next node in the work flow to route the message to
 * if no checking is required. 
 * 
 * 3. Is Reverse
 * 
 * If this flag is set to true the message routed for account checking
 * is marked for reverse posting
 * 
 * 4. PostingNode
 * 
 * If used, this specifies where to route messages for reversal
 * posting
 * 
 */

public class AccountCheckRequiredRouting extends AbstractRouting implements Routing 
{
	
	
	/** The String containing the class revision number from source control. */
	public static final String _revision = "$Id: AccountCheckRequiredRouting.java,v 1.4 2014-12-18 10:23:40 tim Exp $"; 

	private Logger log = Logger.getLogger(this.getClass());
		
	private String nextNode = "";
	private String acocuntCheckNode = "";
	private String postingNode = "";
	private boolean isReverse = false;
	
	public AccountCheckRequiredRouting(String nextNode, String acocuntCheckNode, boolean isReverse)
	{
		this.nextNode = nextNode;
		this.acocuntCheckNode = acocuntCheckNode;
		this.isReverse = isReverse;
	}
	
	public AccountCheckRequiredRouting(String nextNode, String acocuntCheckNode, String postingNode, boolean isReverse)
	{
		this.nextNode = nextNode;
		this.acocuntCheckNode = acocuntCheckNode;
		this.postingNode = postingNode;
		this.isReverse = isReverse;
	}
	
	
	/**
	 * This routing definition is responsible for routing the message
	 */
	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException
	{
		String action = sourceMsg.getAction();

		log.debug("Action is " + action);

		boolean generatePostingEnabled = false;
		boolean dualLegPosting = false;
		final String FED = "FED";
		final String OUTGOING = "O";

		// Determine whether posting generation is enabled through the switchable feature
		try
		{
			String hostId = sourceMsg.getString("HostID");
			long customerId = getCustomerId(sourceMsg);

			// If reading the host or customer fails, the catch leaves generatePostingEnabled
			// false, so the message falls into the first branch below.
			generatePostingEnabled = SwitchableFeatures.isOn("CORE000062", hostId, Long.valueOf(customerId));
			
			// Also need to check the posting method. This can over-ride the default generate posting switchable feature
			if (sourceMsg.fieldExists(Fields.POSTINGMETHOD.getName()))
			{
				String postingMethod = sourceMsg.getString(Fields.POSTINGMETHOD.getName());
				// The match is exact and case sensitive, so only "Dual Leg" switches on dual leg
				// handling. A blank or missing value keeps it off.
				dualLegPosting = (!Text.isBlank(postingMethod)) && (postingMethod.equals("Dual Leg"));
				log.debug("Posting method is " + (Text.isBlank(postingMethod)?"not set":postingMethod));
			}

		}
		catch (MeridianException e)
		{
			log.warn("Failed to retrieve switchable feature information for account checking");
		}

		String meridianMessageType = sourceMsg.getString("MeridianMessageType");
		// Account checking is skipped in favour of the single leg route below only for ISO20022
		// messages that are not status messages, where posting generation is on and the posting
		// method is not "Dual Leg". A null message type also takes this branch.
		if ( (dualLegPosting) ||  !generatePostingEnabled || (meridianMessageType == null) || (!meridianMessageType.startsWith("ISO20022_")) || (meridianMessageType.startsWith("ISO20022_Status")) || meridianMessageType.startsWith("ISO20022_MPMStatus")) 
		{
		
			boolean messageIsBooked = false;
			boolean customerCancellation = false;
			boolean reversePostingRequired = false;
			String externalMessageType = sourceMsg.getString(Fields.EXTERNALMESSAGETYPE.getName());
			String network  = sourceMsg.getString(Fields.NETWORK.getName());
			// externalMessageType is dereferenced with no null check, so a message without an
			// external message type throws here.
			boolean isDirectDebit  = externalMessageType.equals(PacsUtil.MeridianExternalMessageName.MPMDEBIT.getType());
		
			// Reversal is only considered when dual leg posting is on and a posting node is
			// configured. Otherwise the message always goes to nextNode.
			if ((dualLegPosting) && (!Text.isBlank(postingNode)))
		 	{
			 	if ((action.equals("Delete")) || (action.equals("Cancel")))
			 	{
				 	// Determine whether the original message needs to be reversed.
				 	// This is either:
			 		//		- because it has already been booked
			 		//		- it is a Direct Debit
			 		//      - it is a customer cancellation
			 		
			 		messageIsBooked = AccountCheckInformation.messageIsBooked(sourceMsg);
			 		log.debug("messageIsBooked set to " + messageIsBooked);

			 		// Also check if this is a customer cancellation
			 		PacsMessageAdapter adapterCt = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) sourceMsg);
			 		PacsEvent mpmEvent = (PacsEvent) adapterCt.getMpmEvent();
			 		MPMEventUtil mpmEventUtil = new MPMEventUtil();
			 		if ((mpmEvent != null) && (mpmEventUtil.isCustomerCancellation(mpmEvent)))
			 		{
			 			customerCancellation = true;
						log.debug("MPM event set to " + mpmEvent.getName());
			 		}
			 	
			 		// For BACS a direct debit alone does not require a reversal
			 		if (CSMNetwork.BACS.getName().equals(network))
			 		{
			 			// On BACS a direct debit is left out of this test. A delete or cancel
			 			// there is reversed only when it is booked or is a customer cancellation.
			 			reversePostingRequired = (messageIsBooked | customerCancellation);
			 		}
			 		else
			 		{
				 		reversePostingRequired = (messageIsBooked || isDirectDebit || customerCancellation);
			 		}
			 	}
		
				// Check whether the message failed processing previously and needs to be reversed
				// as a result.
		
			 	if ((AccountCheckInformation.messageRequiresReversePosting(sourceMsg) && (AccountCheckInformation.messageFailedCheck(sourceMsg))))
			 	{
			 		log.debug("Reverse Posting required after failed posting");	 		
			 		reversePostingRequired = true;
			 	}
			}
			 		
			
		 	if (reversePostingRequired)
		 	{
			 	log.debug("Routing onward to " + postingNode + " Node to reverse posting");
			 	String succeedingNode = postingNode;
				 
			 	// A booked message is marked for reversal directly. The direct debit and
			 	// cancellation branch is skipped even if those also apply.
			 	if (messageIsBooked)
			 	{
			 		sourceMsg.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");
			 	}

			 	else if (isDirectDebit || customerCancellation)
			 	{
		            String direction = sourceMsg.getString(Fields.DIRECTION.getName());
		            
		            sourceMsg.setField(Fields.BOOKINGACTION.getName(), "Generate Posting Event");

		            boolean shouldChangeSucceedingNode = false;

		            boolean isFedMessage = FED.equals(network);
		            boolean isOutgoing = OUTGOING.equals(direction);
		            boolean shouldDelete = action.equals("Delete") || action.equals("Cancel");

		            // Only an outgoing FED direct debit being deleted or cancelled also gets the
		            // reversal indicator. Other cases only get the posting event booking action.
		            shouldChangeSucceedingNode = isDirectDebit && isFedMessage && isOutgoing && shouldDelete; 
		            
		            if (shouldChangeSucceedingNode) 
		            {
				 		sourceMsg.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");
		            }
			 	}
	
				router.routeTo(succeedingNode);
		 	}
	
		 	else
		 	{
		 		log.debug("Routing onward to " + nextNode + " Node ");
		 		router.routeTo(nextNode);	
		 	}
		}
		
		
		
		else
		{
			boolean messageIsBooked = false;
			boolean messageIsCancelled = false;
			boolean deletingMessage = false;
			boolean accountCheckRequired = false;
			boolean reversingCancellation = false;
			boolean attemptingCancellation = false;

			// A cancellation is only routed for account check when it is reversing a reversed
			// original booking or when it is not a reversal
			if ((meridianMessageType != null) && (meridianMessageType.startsWith("ISO20022_Cancellation") || (meridianMessageType.startsWith("ISO20022_MPMCancellation"))))
			{
				messageIsCancelled = true;

				// With isReverse set, a cancellation is checked only if the original booking was
				// reversed. Without that it is neither flag, so it routes to nextNode.
				if ((isReverse) && (AccountCheckInformation.originalBookingReversed(sourceMsg)))
				{
					reversingCancellation = true;
				}
				else if (!isReverse)
				{
					attemptingCancellation = true;
				}
			}
		
		
			if (!messageIsCancelled)
			{
	 		
				// An account check is needed unless this is a request to delete
				// a message which has not been booked
	
				if ((action.equals("Delete")) || (action.equals("Cancel")))
				{
					deletingMessage = true;
					messageIsBooked = AccountCheckInformation.messageIsBooked(sourceMsg);
				}
	
				// A non-cancellation needs a check unless it is a Delete or Cancel of an unbooked
				// message. For example, Delete of an unbooked message gives false, while any other
				// action gives true.
				accountCheckRequired = ((deletingMessage && messageIsBooked) || (!deletingMessage));
			}
	
	
			
			if (((messageIsCancelled) && (reversingCancellation)) || 
				(accountCheckRequired) ||
				((messageIsCancelled) && (attemptingCancellation)))
			{
				// Return to the next node once the account check has completed
	
				sourceMsg.setField("ReturnQueue", nextNode);
				log.debug("Routing onward for account checking to " + acocuntCheckNode + " Node ");

				if (isReverse)
				{
					sourceMsg.setField("ReversalIndicator", "Reverse");
				}
				router.routeTo(acocuntCheckNode);
			}
		
			else
			{
				log.debug("Routing onward to " + nextNode + " Node (single leg)");
				router.routeTo(nextNode);
			}
		}
	}

	
}
