package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

/**
 * This routing class assumes that the action against the messages will
 * contain the low level action and not the user friendly action
 * 
 * Routing Configurable Parameters
 * 
 * 1. Back Office Node
 * 
 * Specifies the node to which a copy of the message is routed
 * 
 * 2. Next Node
 * 
 * Specifies the next node in the work flow to route the message to
 * 
 * 3. Check Complete Node
 * 
 * Specifies the node to route the message to once the account check is complete
 * 
 * 4. Return Node
 * 
 * Specifies the node to which messages with a return queue are routed. If not set
 * the message is routed to the return queue itself.
 * 
 * 5. Deleted Node
 * 
 * Optional node for messages whose original message was returned/rejected
 * 
 * 6. Posting Node
 * 
 * Optional node for dual leg posting
 * 
 */
public class AccountCheckRouting extends AbstractRouting implements Routing 
{
	
	
	/** The String containing the class revision number from source control. */
	public static final String _revision = "$Id: AccountCheckRouting.java,v 1.11 2014-08-05 11:48:00 mccallim Exp $"; 

	private Logger log = Logger.getLogger(this.getClass());
		
	private String backOfficeNode = "";
	private String nextNode = "";
	private String checkCompleteNode = "";
	private String returnNode = "";
	private String deletedNode = "";
	private String postingNode = "";
	
		
	public AccountCheckRouting(String backOfficeNode,String nextNode,String checkCompleteNode, String returnNode)
	{
		initialiseNodes(backOfficeNode,nextNode,checkCompleteNode,returnNode,"","");
	}

	public AccountCheckRouting(String backOfficeNode,String nextNode,String checkCompleteNode, String returnNode, String deletedNode)
	{
		initialiseNodes(backOfficeNode,nextNode,checkCompleteNode,returnNode,deletedNode,"");
	}
	
	public AccountCheckRouting(String backOfficeNode,String nextNode,String checkCompleteNode, String returnNode, String deletedNode, String postingNode)
	{
		initialiseNodes(backOfficeNode,nextNode,checkCompleteNode,returnNode,deletedNode, postingNode);
	}
	
	
	private void initialiseNodes (String backOfficeNode,String nextNode,String checkCompleteNode, String returnNode, String deletedNode, String postingNode)
	{
		this.backOfficeNode = backOfficeNode;
		this.nextNode = nextNode;
		this.checkCompleteNode = checkCompleteNode;
		this.returnNode = returnNode;
		this.deletedNode = deletedNode;
		this.postingNode = postingNode;
	}
	
	
	/**
	 * This routing definition is responsible for routing the message
	 * based on the action completed
	 * 
	 */
	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException 
	{
		String action = sourceMsg.getAction();  	
		String returnQueue = sourceMsg.getString(Fields.RETURNQUEUE.getName());   	

		log.debug("Action is " + action);

		if (action != null)
		{
			if (action.equals("Check Account"))
			{
				String hostId = sourceMsg.getString("HostID");
			 	long customerId = getCustomerId(sourceMsg);
	
				// When routing internally, ReturnQueue is cleared here. The return queue value
				// read earlier is not used in this branch.
				boolean routeInternal = routeInternally(sourceMsg,hostId,customerId);
					
				if (routeInternal)
				{
		   			// set internal processing only when routing internally
					sourceMsg.setField(Fields.INTERNALPROCESSING.getName(), "Y");
					sourceMsg.setField(Fields.RETURNQUEUE.getName(), "");
				}
		   	
	
				log.debug("copy to the back office " + backOfficeNode + " Node ");
				// The same message is routed to two nodes: a copy goes to the back office and it
				// also continues to nextNode.
				router.routeTo(backOfficeNode);
		    		
				log.debug("Routing onward to " + nextNode + " Node ");
		 		router.routeTo(nextNode);
		 				
		 		// Internal payments are updated after the first two routes and then sent to the
		 		// back office a second time.
		 		if (routeInternal)
		 		{
		 			updateInternalPayment(sourceMsg);
		 			router.routeTo(backOfficeNode);
		 		}
			}
			else if (action.equals("Await A/C Check"))
			{
				log.debug("Routing onward to " + nextNode + " Node ");
		 		router.routeTo(nextNode);
		 	}
		
			else if(action.equals("Generate Posting and Hold"))
			{			
	           	 log.debug("copy to the back office " + backOfficeNode + " Node ");
	    		 router.routeTo(backOfficeNode);
	    		 
		   		 log.debug("Routing onward to " + nextNode + " Node ");
		    	 router.routeTo(nextNode);
			}
			
			else if (action.equals("Release Hold"))
			{
	           	 log.debug("copy to the back office " + backOfficeNode + " Node ");
	    		 router.routeTo(backOfficeNode);
	    		 
		   		 log.debug("Routing onward to " + nextNode + " Node ");
		    	 router.routeTo(nextNode);
			}
			
			else 
			{
				if (action.equals("Generate Posting"))
				{
	           	 	log.debug("copy to the back office " + backOfficeNode + " Node ");
	    		 	router.routeTo(backOfficeNode);
	    		 	// This fills in posting details after the back office copy has been routed.
	    		 	// The message then still goes through the return queue and completion routing
	    		 	// below.
	    		 	generatePostingInformation (sourceMsg);
				}
	
				else if (action.equals("Bypass Account Check"))
				{
					log.debug("Bypass account check - routing onward");

				}
				
				else if ((action.equals("Original Message Returned/Rejected")) && ((deletedNode != null) && (deletedNode.trim().length() > 0)))
				{
					log.debug("Original message has been rejected/returned");
				}

	
				// If this message was sent to a return queue then re-queue it for the original user to process.
				 
				if ((action.equals("Original Message Returned/Rejected")) && ((deletedNode != null) && (deletedNode.trim().length() > 0)) &&
					((returnQueue == null) ||  (returnQueue.trim().length() == 0)))
				{
					router.routeTo(deletedNode);
				}
	
				else if ((returnQueue != null) && (returnQueue.trim().length() != 0))
				{
	 					
					// LASTACTION is kept as an attribute on the ReturnQueue field, so it lasts as
					// long as that field is set.
					Field field = sourceMsg.getField(Fields.RETURNQUEUE.getName());
	 				
					/*
					 * We need to determine whether we are dealing with a message that has just arrived here or a message
					 * that has been processed once, returned to a return agent and finally released here for subsequent
					 * processing 
					 */
					String lastAction = field.getAttribute(Fields.LASTACTION.getName());
	 				
					// The second arrival after "Return to return queue" releases the message. It
					// sets the queue, clears both markers so it is not looped back again, and
					// discards it from this route.
					if ((lastAction != null) && (lastAction.equals("Return to return queue")))
					{
						// Release queue
						String queue = sourceMsg.getString(Fields.RETURNQUEUE.getName());
						sourceMsg.setField(Fields.QUEUE.getName(),queue);
						
						// Reset value
						field.setAttribute(Fields.LASTACTION.getName(), "");
						sourceMsg.setField(Fields.RETURNQUEUE.getName(),"");
						
						router.discard();
					}
					else 
					{
						// Otherwise record what happened to this message when is was being sent to the return agent
						field.setAttribute(Fields.LASTACTION.getName(), action);
	
						// Send back to the return agent
						log.debug("Routing to return node: " + returnNode);
						// If returnNode is blank, the return queue value itself is used as the
						// destination node.
						if (!Text.isBlank(returnNode))
						{
							router.routeTo(returnNode);
						}
						else
						{
							router.routeTo(returnQueue);
						}
					}				
				}
				//dual leg posting processing
				else if (action.equals("Dual Leg Posting") && (postingNode != null) && (postingNode.trim().length() > 0))
				{
					log.debug("Routing onward to " + postingNode + " Node ");
					router.routeTo(postingNode);
				}
				else 
				{
		    		 log.debug("Routing onward to " + checkCompleteNode + " Node ");
		    		 router.routeTo(checkCompleteNode);
				}
			}
		}
		else
		{
			log.debug("No action set  - Default routing onward to " + checkCompleteNode + " Node ");
			// A null action skips the back office copy and goes straight to checkCompleteNode.
			router.routeTo(checkCompleteNode);
		}
	}

}
