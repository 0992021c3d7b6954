/*
 * Decides where a message leaving a repair step goes, based on the action chosen for it. Delete or
 * Cancel go to the deletion node. Retry goes to a node looked up by RetryConfigHelper, after its
 * error details are trimmed. Resubmit of an on-us message restarts at the entry node. Any other
 * action goes onward, to the non-SWIFT node when a switchable feature lists the message's network,
 * except that a cancelled message that failed its reverse booking check goes to deletion; on that
 * path the message's authoriser is cleared after routing.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.filter.account.AccountCheckInformation;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.OnUsUtil;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;
import com.oblatro.mpm.routing.Routing;
import com.oblatro.mpm.util.RetryConfigHelper;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RepairRouting extends AbstractRouting implements Routing
{
	
	public static final String _revision = "$Id: RepairRouting.java,v 1.6 2014-11-19 08:20:35 tim Exp $";
	private static Logger LOGGER = LoggerFactory.getLogger( RepairRouting.class );
	private String currentNode = "ManualIntervention_Out";
	private String nextNode = "MPM_CycleCheck";
	private String deletedNode = "MPM_Delete";
	/**
	 * An empty or blank value switches off the non-SWIFT network check in route, since that check
	 * runs only when the trimmed value has some length.
	 */
	private String nextNodeForNonSWIFT = "";
	private String retryNode;
	/**
	 * Has no setter, so an on-us Resubmit always goes to this entry node.
	 */
	private String resubmitNode = "MPM_Entry";
	
	private boolean routingNodesSet = false;
	
	/**
	 * @param currentNode is the current node  
	 * @param nextNode is the node to forward the message to
	 * @param deletedNode is the deletion node
	 */
	public RepairRouting(String currentNode, String nextNode, String deletedNode) {
		setRoutingNodes( currentNode,  nextNode,  deletedNode, "");
	}
	/**
	 * @param currentNode is the current node  
	 * @param nextNode is the node to forward the message to
	 * @param deletedNode is the deletion node
	 * @param nextNodeForNonSWIFT is the node to forward the message to for non SWIFT messages 
	 */
	public RepairRouting(String currentNode, String nextNode, String deletedNode, String nextNodeForNonSWIFT) {
		setRoutingNodes( currentNode,  nextNode,  deletedNode, nextNodeForNonSWIFT);
	}	
	
	public void setRoutingNodes(String currentNode, String nextNode, String deletedNode, String nextNodeForNonSWIFT) {
		this.currentNode = currentNode;
		this.nextNode= nextNode;
		this.deletedNode = deletedNode;
		this.nextNodeForNonSWIFT = nextNodeForNonSWIFT;
		
		routingNodesSet = true;
	}
	
	/* (non-Javadoc)
	 * @see com.oblatro.mpm.routing.Routing#route(com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.Router, com.oblatro.meridian.userapi.ScriptContext)
	 */
	@Override
	public void route( Message sourceMsg, Router router, ScriptContext context ) throws MeridianException
	{
		if ( !routingNodesSet ){
			LOGGER.warn("Routing nodes have not been set - default values will be used");
		}
		LOGGER.debug("currentNode = {} : nextNode =  {} : deletedNode = {} : nextNodeForNonSWIFT = {}", new Object[] {currentNode, nextNode, deletedNode,nextNodeForNonSWIFT}  );
		// Action comparisons below are exact and case-sensitive; a null action skips the first
		// three branches and takes the onward route.
		String action = sourceMsg.getAction();
		LOGGER.debug( "Action is {}", action );
		String authoriserID = sourceMsg.getString( "AuthoriserID" );
		LOGGER.debug( "AuthoriserID is {}", authoriserID );
		// Route to delete node if this action has been cancelled
		if ( action != null && (action.equals( "Delete" ) || action.equals( "Cancel" ) ) )
		{
			LOGGER.debug( "Routing onward to the deleted Node {}", deletedNode );
			router.routeTo( deletedNode );
		}
		else if ( action != null && action.equals( "Retry" ) )
		{
			// The retry target is read from the message first, then the error details are replaced
			// with what removeErrorDetails returns and the MPM event is set for that node, all
			// before routing.
			RetryConfigHelper retryUtil = AppContextManager.getBean(RetryConfigHelper.class);
			retryNode = retryUtil.getRetryNode(sourceMsg);
			sourceMsg.setField(Fields.ERRORDETAILS.getName(), retryUtil.removeErrorDetails(sourceMsg));
			retryUtil.setMPMEvent(sourceMsg, retryNode);
			LOGGER.debug( "Routing onward to {} Node", retryNode );
			router.routeTo( retryNode );
		} else if ( action != null && action.equals( "Resubmit" ) 
				&& OnUsUtil.isOnUs(sourceMsg)) {
			// Resubmit action used for On-Us messages
			LOGGER.debug( "Routing onward to {} Node ", resubmitNode );
			// Error details are blanked before re-entry. A Resubmit that is not on-us does not
			// match here and takes the onward branch below.
			sourceMsg.setField(Fields.ERRORDETAILS.getName(), "");
			router.routeTo( resubmitNode );
		} else {
			// convert message id into long value and obtain the current authoriser id
			long messageId = convertToLong( sourceMsg.getDouble( "MessageID" ) );
			// Taken before routing; after routing it decides whether clearAuthoriserID is called
			// for this message id.
			String authorisers = obtainAuthoriserID( messageId );
			String destination = nextNode;
			// for non swift - Set destination node to account check node if message is not SWIFT and check is enabled for message network
			String source_Network = sourceMsg.getString( "Network" );
			// Example: with nextNodeForNonSWIFT set, Network "ACH" and OPTIONALPARAMETER1
			// "ACH,BACS", the loop matches "ACH" and destination becomes nextNodeForNonSWIFT.
			// Network "SWIFT", a null network or an unlisted one keeps nextNode.
			if(nextNodeForNonSWIFT.trim().length()>0)
			{
				if(source_Network != null && !source_Network.equals("SWIFT"))
				{
					boolean mpmEnabled = false;
					try {
						String hostId = sourceMsg.getString("HostID");
						long customerId = getCustomerId(sourceMsg);
	                    mpmEnabled = SwitchableFeatures.isOn("CORE000067", hostId, customerId);
	                    if(mpmEnabled){
	                          	@SuppressWarnings("unchecked")  
	                          	Map <String,String> optionParamMap = 
	                          		SwitchableFeatures.getOptionalParam("CORE000067", hostId, customerId);	
	                    		String networkListStr = (String)optionParamMap.get("OPTIONALPARAMETER1");
	                    		// Entries are compared exactly, so spaces around the commas become
	                    		// part of an entry and stop it matching.
	                    		String[] networkList = networkListStr.split(",");
	                    		LOGGER.debug( "{} networkListStr = {}", "CORE000067", networkListStr  );
	    						for ( int i=0;i<networkList.length;i++)
	    						{
	    							if ( source_Network.equals(networkList[i])){
	    								destination = nextNodeForNonSWIFT;
	    								break;
	    							}
	    						}             		
	                    }
					} catch (MeridianException e) {
						LOGGER.warn("Failed to retrieve switchable feature information for account checking");
					}
				}	
			}	
			
			// This check overrides the destination chosen above: a cancelled message that failed
			// its account check and needs reverse posting goes to deletion, not onward.
			if (cancellationFailedToReverseBooking(sourceMsg) ) {
				// remove account checking error info from errordetails before proceeding
				String errorDetails = sourceMsg.getString( Fields.ERRORDETAILS.getName() );
				if(!Text.isBlank(errorDetails))
				{
					// Written back only when removing account check errors changed the trimmed
					// text, so unchanged details are left as they were.
					String updatedErrorDetails = AccountCheckInformation.removeAccountCheckErrors( errorDetails );
					if ( errorDetails != null && !errorDetails.trim().equals(updatedErrorDetails.trim() ) ){
						LOGGER.debug( "Updating error details - removing account check/post errors" );
						sourceMsg.setField( Fields.ERRORDETAILS.getName(), updatedErrorDetails );
					}				
				}	
				// Force Post is recorded in its own field before the message goes to deletion.
				if (action != null && action.equals( "Force Post" ) )
				{
					sourceMsg.setField( Fields.FORCEPOST.getName(), "Force Post" );
				}
				LOGGER.debug( "Previously failed reverse booking account check on cancellation - routing onward to the deleted Node {}", deletedNode );
				router.routeTo( deletedNode );
			} else {
				LOGGER.debug( "Routing onward to the next Node {}", destination );
				router.routeTo( destination );
			}
		  // if an authoriser id has been specified - set the field back to blank
			if ( authorisers != null && authorisers.length() > 0 )
			{
				LOGGER.debug( "Clearing AuthoriserID on message {} and routing to next node {}", messageId, nextNode );
				clearAuthoriserID( messageId );
			}
		}
	}
	
	/**
	 * True only when all three hold: the account check failed, reverse posting is required, and
	 * the cancel field is exactly "Y". A value of "y" or null counts as not cancelled.
	 */
	private boolean cancellationFailedToReverseBooking(final Message sourceMsg) throws MessageException {
		boolean messageFailedCheck = AccountCheckInformation.messageFailedCheck( sourceMsg );
		LOGGER.debug( "messageFailedCheck = {}", messageFailedCheck  );
		boolean messageRequiresReversePosting = AccountCheckInformation.messageRequiresReversePosting( sourceMsg );
		LOGGER.debug( "messageRequiresReversePosting = {}", messageRequiresReversePosting  );
		boolean messageMarkedForCancellation = "Y".equals(sourceMsg.getString(Fields.CANCEL.getName()));
		LOGGER.debug( "messageMarkedForCancellation = {}", messageMarkedForCancellation  );
		return messageFailedCheck && messageRequiresReversePosting && messageMarkedForCancellation;
	}
}
