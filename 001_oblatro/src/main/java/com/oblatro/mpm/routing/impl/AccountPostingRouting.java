/*
 * Picks the next queue for a message after an account check, a posting hold or a cancel, based on
 * its action, its booking action and whether a return queue is set. Handling runs in two stages.
 * First, some actions trigger side work: a copy to the back office, posting generation, or
 * clearing a stale booking action. Second, one or more onward routes are chosen. With no return
 * queue, a decision tree uses the action, direction, booking state and internal-processing flag.
 * With a return queue, the LastAction attribute on that field controls a round trip through the
 * remote response node.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.filter.account.AccountCheckInformation;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

/**
 * Routing for account posting messages.
 * 
 */
public class AccountPostingRouting extends AbstractRouting implements Routing {

  public static final String _revision = "$Id: AccountPostingRouting.java,v 1.20 2014-10-09 09:45:00 devone Exp $";
  private Logger log = Logger.getLogger(getClass());
  
  /**
   * Target node names given at construction and never changed afterwards. Each defaults to an
   * empty string, and the five-argument constructor leaves the last two empty.
   */
  private String backOfficeNode = "";
  private String nextNode = "";
  private String repairNode = "";
  private String cancelledNode = "";
  private String remoteResponseNode = "";
  private String manualInterventionNode = "";
  private String internalPaymentNode = "";
  /**
   * Prefix searched for in the comma-separated error details by hasAccountError; any code that
   * starts with it sends a failed check to manual intervention instead of repair.
   */
  protected final String  MPM_ACCOUNT_CHECK_ERROR_FOR_REPAIR = "MPM_AC_RPR_";
  /**
   * For setups without manual intervention or internal payment nodes: both are set to empty
   * strings, so branches that route there pass an empty name.
   */
  public AccountPostingRouting(String backOfficeNode,
      String nextNode,
      String repairNode,
      String cancelledNode,
      String remoteResponseNode) {
    initialise(backOfficeNode, nextNode, repairNode, cancelledNode, remoteResponseNode, "", "");
  }
  public AccountPostingRouting(String backOfficeNode,
     String nextNode,
     String repairNode,
     String cancelledNode,
     String remoteResponseNode,
     String manualInterventionNode,
     String internalPaymentNode) {
    initialise(backOfficeNode, nextNode, repairNode, cancelledNode, remoteResponseNode, manualInterventionNode, internalPaymentNode);
  }
  
  /**
   * Shared by both constructors so that every node field is assigned in one place.
   */
  private void initialise(String backOfficeNode,
      String nextNode,
      String repairNode,
      String cancelledNode,
      String remoteResponseNode,
      String manualInterventionNode,
      String internalPaymentNode) {
    this.backOfficeNode = backOfficeNode;
    this.nextNode = nextNode;
    this.repairNode = repairNode;
    this.cancelledNode = cancelledNode;
    this.remoteResponseNode = remoteResponseNode;
    this.manualInterventionNode = manualInterventionNode;
    this.internalPaymentNode = internalPaymentNode;
  }
  
  public void route(Message sourceMsg,
            Router router,
            ScriptContext context)
                throws MeridianException {
    String returnNode = sourceMsg.getString(Fields.RETURNQUEUE.getName());
    String action = sourceMsg.getAction();
    sourceMsg.getString("HostID");
    getCustomerId(sourceMsg);
    // Read once before any branch. The pre-processing stage may clear this field on the message,
    // but the local copy keeps the original value for the routing decisions below.
    String bookingAction = sourceMsg.getString(Fields.BOOKINGACTION.getName());
    
    log.debug("Action is " + action);
    
    // A null action skips both stages and goes straight to nextNode at the end.
    if (action != null) {
      if (action.equals("Account Check Successful")) {
        String meridianMessageType = sourceMsg.getString(Fields.MERIDIANMESSAGETYPE.getName());
        
        String internalProcessing = sourceMsg.getString(Fields.INTERNALPROCESSING.getName());
        // Internal-processing messages only log here. Their onward routing is decided in the
        // outbound internal branch further down.
        if (!Text.isBlank(internalProcessing) && internalProcessing.equals("Y")) {
          log.debug("internalProcessing " + internalProcessing);
        }
        else if (meridianMessageType != null  && !meridianMessageType.startsWith("ISO20022_Cancellation") 
           &&  (!meridianMessageType.startsWith("ISO20022_MPMCancellation"))) {
          log.debug("copy to the back office " + backOfficeNode + " Node ");
          // Requested in addition to the onward route chosen later in the same call, so a
          // successful non-cancellation message also reaches the back office. The inherited
          // generatePostingInformation is then run on the message.
          router.routeTo(backOfficeNode);
          generatePostingInformation(sourceMsg);
        }
        else{
        // Covers cancellation message types and a null message type; only the booking indicator is
        // logged.
        String bookingIndicator = sourceMsg.getString(Fields.BOOKINGINDICATOR.getName());
        log.debug("bookingIndicator = " + bookingIndicator);
    
       }
        log.debug("Account Check Successful routing onward");
      }
      else if (action.equals("Hold Posting")) {
        String meridianMessageType = sourceMsg.getString(Fields.MERIDIANMESSAGETYPE.getName());
        // Hold Posting generates posting information for non-cancellation types only. No route is
        // requested in this stage; the onward route comes from the second stage.
        if (meridianMessageType != null
              && !meridianMessageType.startsWith("ISO20022_Cancellation")
              && !meridianMessageType.startsWith("ISO20022_MPMCancellation")) {
          generatePostingInformation(sourceMsg);
        }
      }
	   	else if (!action.equals("Account Check Failed")) {
           // Applies to every action except the three handled above. A leftover Check Account
           // booking action is blanked so it does not carry over; the local bookingAction variable
           // still holds the old value.
           if(bookingAction != null && bookingAction.equals("Check Account")){
        	  sourceMsg.setField(Fields.BOOKINGACTION.getName(), "");
           }
	      
	      log.debug("Unexpected action - routing onward");
	    }
      
      // The return queue must be blank or whitespace-only for the normal decision tree; otherwise
      // the return-queue round trip further down is used.
      if(Text.isBlank(returnNode) || returnNode.trim().length() <=0){
        String direction = sourceMsg.getString(Fields.DIRECTION.getName());
        if (action.equals("Account Check Failed")|| action.equals("Invalid Purpose Code")) {
        	// For a failed check or invalid purpose code, a message that hasAccountError accepts
        	// goes to manual intervention; all others go to repair.
        	if (hasAccountError(sourceMsg)) {
        		router.routeTo(manualInterventionNode);
	      } else {
	        log.debug("Routing onward to " + repairNode + " Node ");
	        // Repair is always requested here. The extra step then applies only when network, host
	        // type, internal message type and message type all match: it sets the action to HD and
	        // also routes a copy to the fixed status node.
	        router.routeTo(repairNode);
	        // Status update back to Cash Portal for local clearing payments
            if (sourceMsg.getString("Network").equals("LOCCLR") && sourceMsg.getString("HostType").equals("MCPUS")
                    && sourceMsg.getString("InternalMessageType").equals("P") && sourceMsg.getString("MeridianMessageType").equals("ISO20022_Payment_01")){
		       ((MessageImpl) sourceMsg).setAction("HD");
		       log.debug("Sending status update back to Cash Portal");
		       log.debug("Action is " + sourceMsg.getAction());
		       router.routeTo("CashPortalUSOUT");
		    }
	      }
        }
          else if ((action.equals("Cancel")) || (action.equals("Delete"))) {
            
             log.debug("Routing onward to " + cancelledNode + " Node ");
             // Cancel and Delete end in the cancelled node regardless of direction or booking
             // state.
             router.routeTo(cancelledNode);
           }
           else if (action.equals("Account Check Successful") && direction.equals("I")
                   && !(AccountCheckInformation.messageIsBooked(sourceMsg))) {
             // For an inbound message whose check succeeded but that AccountCheckInformation
             // reports as not booked, the booking is treated as reversed and the message goes to
             // cancelled.
             log.debug("Booking reversed, routing to " + cancelledNode + " Node ");
             router.routeTo(cancelledNode);
           }
           else {
             
             if ((bookingAction != null) && (bookingAction.equals("Generate Posting and Hold"))){
               
               // Routing to the message's own Queue field keeps it on its current queue, holding
               // it after posting generation.
               router.routeTo(sourceMsg.getString("Queue"));
             }
             else {
               // Status update back to Cash Portal for local clearing payments
               String internalProcessing = sourceMsg.getString(Fields.INTERNALPROCESSING.getName()); 
               // Outbound internal-processing messages are split by booking action; all other
               // messages go to nextNode.
               if(direction.equals("O") && !Text.isBlank(internalProcessing) 
            		   && internalProcessing.equals("Y")) {
            	   // A successful check without the contra booking action goes back to the current
            	   // queue to wait for a later action.
            	   if(action.equals("Account Check Successful") && !(bookingAction.equals("Check Account Contra")) ) {
            		   log.debug("Routing onward to " + internalPaymentNode + " Node ");
            		   log.debug("Routed back to the same node. Waiting for the next action ");
            		   router.routeTo(sourceMsg.getString("Queue"));
            	   } else if (bookingAction.equals("Check Account Contra")) {
            		   log.debug("Routing onward to " + backOfficeNode + " Node ");
            		   // The booking action is switched to Generate Posting before the copies go
            		   // to the back office and to the internal payment node. For local clearing
            		   // payment messages that match, a third copy with action RL goes to the
            		   // status node.
            		   sourceMsg.setField(Fields.BOOKINGACTION.getName(), "Generate Posting");
            		   router.routeTo(backOfficeNode);
            		   log.debug("Routing onward to " + internalPaymentNode + " Node ");
            		   router.routeTo(internalPaymentNode);
                       if (sourceMsg.getString("Network").equals("LOCCLR") && sourceMsg.getString("HostType").equals("MCPUS")
                                && sourceMsg.getString("InternalMessageType").equals("P") && sourceMsg.getString("MeridianMessageType").equals("ISO20022_Payment_01")){
                               ((MessageImpl) sourceMsg).setAction("RL");
                               log.debug("Sending status update back to Cash Portal");
                               log.debug("Action is " + sourceMsg.getAction());
                               router.routeTo("CashPortalUSOUT");
                            }   
            	   } else {
            		   // In this remaining case only a log line is written, and this branch makes
            		   // no routeTo call.
            		   log.debug("Routing onward to " + nextNode + " Node ");
            	   }
            				
               } else {
                   log.debug("Routing onward to " + nextNode + " Node ");
                   router.routeTo(nextNode); 
               }
             }
             
           }
        } 
        else {
          log.debug("Return queue is " + returnNode);
          // When the return queue is set, the LastAction attribute on that field records the
          // action seen on the previous pass.
          Field field = sourceMsg.getField(Fields.RETURNQUEUE.getName());
          String lastAction = field.getAttribute(Fields.LASTACTION.getName());
          // The second pass, after the action Return to return queue was stored, clears the
          // attribute and the return queue field and then discards the routing.
          if (lastAction != null && lastAction.equals("Return to return queue")) {
            sourceMsg.getString(Fields.RETURNQUEUE.getName());
            field.setAttribute(Fields.LASTACTION.getName(), "");
            sourceMsg.setField(Fields.RETURNQUEUE.getName(), "");
            router.discard();
          } else {
            // Any other pass stores the current action for the next pass and sends the message to
            // the remote response node. For example, the action Return to return queue is stored
            // here first, and the following call discards.
            field.setAttribute(Fields.LASTACTION.getName(), action);
            log.debug("Routing  to " + remoteResponseNode + " Node ");
            router.routeTo(remoteResponseNode);
          }
        }
    }
    else {
       log.debug("No action set  - Default routing onward to " + nextNode + " Node ");
      // With no action at all, the message defaults to nextNode without any pre-processing.
      router.routeTo(nextNode);
    }
  }

    /**
     * Returns true only when all of these hold: switchable feature CORE000074 is on for this host
     * and customer; error details and validation status are non-blank; validation status and
     * direction are both I; the message is one of the four listed pacs types; and one
     * comma-separated error code starts with the repair prefix. Any other case returns false.
     */
    public boolean hasAccountError(Message sourceMsg) {
        boolean hasAccountError = false;
        try {
            String hostId = sourceMsg.getString("HostID");
            long customerId = getCustomerId(sourceMsg);
            // A MeridianException from the feature lookup or the field reads is caught below,
            // logged as a warning, and gives false, so the caller then routes to repair.
            boolean modifyBeneAcctEnabled = SwitchableFeatures.isOn("CORE000074", hostId, Long.valueOf(customerId));

            String validationStatus = sourceMsg.getString(Fields.VALIDATIONSTATUS.getName());
            String errorDetails = sourceMsg.getString(Fields.ERRORDETAILS.getName());
            String direction = sourceMsg.getString(Fields.DIRECTION.getName());
            if (modifyBeneAcctEnabled) {
                if (!Text.isBlank(errorDetails)
                        && !Text.isBlank(validationStatus)
                        && validationStatus.equals("I")
                        && direction.equals("I")) {


                    PacsDocumentAdapter pacsDocumentAdapter = PacsMessageAdapterFactory.
                            getPacsMessageAdapter((XmlMessage)sourceMsg);
                    PacsUtil.PacsType pacsType = pacsDocumentAdapter.getPacsType();
                    if (pacsType == PacsUtil.PacsType.PACS_003_001_01 ||
                      pacsType == PacsUtil.PacsType.PACS_008_001_01 ||
                      pacsType == PacsUtil.PacsType.PACS_003_001_01MPM ||
                            pacsType == PacsUtil.PacsType.PACS_008_001_01MPM) {
                        // The split does not trim. For details X1,MPM_AC_RPR_01 the second code
                        // matches, but for X1, MPM_AC_RPR_01 the leading space stops the match.
                        String[] errorCodes = errorDetails.split(",");

                        for (int ctr = 0; ctr < errorCodes.length; ctr++) {
                            // The first match is enough, so the loop stops there.
                            if (errorCodes[ctr].startsWith(MPM_ACCOUNT_CHECK_ERROR_FOR_REPAIR)) {
                                hasAccountError = true;
                                break;

                            }

                        }
                    }
                }
            }
        } catch (MeridianException e) {
            log.warn("Failed to retrieve switchable feature information for account checking");
        }

        return hasAccountError;
    }
    
   
 
}
