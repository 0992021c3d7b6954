/*
 * Decides where a message leaving repair goes after a posting problem. route() first checks
 * whether a reversal is needed: either a failed check, or a booked cancel flagged Y, that requires
 * a reverse posting. If so, it clears cancellation markers, prunes error details, applies Force
 * Post or Retry settings and always goes to reversePostingsNode. Otherwise the action decides:
 * Force Post goes to postingNode, Retry to the node from RetryConfigHelper, and Cancel or Delete
 * to reversePostingsNode. Any other action goes to nextNode with error details cleared. retryNode
 * is instance state that configureMessageForRetry must set before it is used as a destination.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.filter.account.AccountCheckInformation;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;
import com.oblatro.mpm.util.RetryConfigHelper;

import org.apache.log4j.Logger;

/**
 * {@link Routing} for when transaction status of the postings is
 * 'Posting Failed' 
 *
 */
public class RepairCSMRouting extends AbstractRouting implements Routing {

    public static final String _revision = "$Id: RepairCSMRouting.java,v 1.7 2014-12-18 11:14:35 devuser1 Exp $";

    private Logger log = Logger.getLogger(getClass());

    /**
     * Default node names, replaced by the constructors. postingNode keeps "Posting" when the
     * two-argument constructor is used.
     */
    private String reversePostingsNode = "ReversePostingsCheck";
    private String nextNode = "ValidateCSM";
    
    private String postingNode = "Posting";
    /**
     * Both constructors set this to true, and route() only logs a warning when it is false.
     */
    private boolean routingNodesSet = false;

	/**
	 * Set by configureMessageForRetry and read right after it in the retry branch. It is null
	 * until a retry has been configured on this instance.
	 */
	private String retryNode;

    public RepairCSMRouting(String reversePostingsNode, String nextNode) {
        this.reversePostingsNode = reversePostingsNode;
        this.nextNode = nextNode;
        this.routingNodesSet = true;
    }
    
    public RepairCSMRouting(String reversePostingsNode, String nextNode, String postingNode) {
        this.reversePostingsNode = reversePostingsNode;
        this.nextNode = nextNode;
        this.postingNode = postingNode;
        this.routingNodesSet = true;
    }

    @Override
    public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException {
        String action = sourceMsg.getAction();
        String bookingIndicator = sourceMsg.getString( Fields.BOOKINGINDICATOR.getName() );
        
        if( !routingNodesSet ) {
            log.warn( "Routing nodes have not been set - default values will be used" );
        }

        log.debug( "reversePostingsNode = " + reversePostingsNode );
        log.debug( "nextNode = " + nextNode );
        
        log.debug("Action is " + action);
        
        // A failed or cancelled booked message that requires a reverse posting check
        // is routed to the reverse postings node; otherwise the action decides the route
        // and error details are cleared.
        boolean dualLegPosting = isDualLegPosting( sourceMsg );
        log.debug("dualLegPosting is " + dualLegPosting);
        // Either condition alone forces the reversal path, whatever the action is.
        boolean requiresReversal = failedPostingRequiresReversal( sourceMsg ) 
                                || cancelledRequiresReversal( sourceMsg );
        
        if (requiresReversal) {
            
            String meridianMessageType = sourceMsg.getString( Fields.MERIDIANMESSAGETYPE.getName() );
            if( meridianMessageType != null ) {
	            // For cancellation message types the reversal indicator is cleared and the booking
	            // is marked "Original Booking Reversed".
	            if( meridianMessageType.startsWith( "ISO20022_Cancellation" )
	                || meridianMessageType.startsWith( "ISO20022_MPMCancellation" ) ) {
	                sourceMsg.setField( Fields.REVERSALINDICATOR.getName(), "" );
	                sourceMsg.setField( Fields.BOOKINGINDICATOR.getName(), "Original Booking Reversed");
	            }
            }

            // Keep the account check/payment check errors but remove all other errors
            String errorDetails = sourceMsg.getString( Fields.ERRORDETAILS.getName() );
            if (!Text.isBlank( errorDetails )) {
                // The pruned details are written back only if they differ after trimming both
                // sides, so whitespace-only differences leave the field as it is.
                String updatedErrorDetails = AccountCheckInformation.removeAccountCheckErrors( errorDetails );
                if( errorDetails != null && !errorDetails.trim().equals( updatedErrorDetails.trim() ) ) {
                    log.debug( "Updating error details - removing account check/post errors" );
                    sourceMsg.setField( Fields.ERRORDETAILS.getName(), updatedErrorDetails );
                }
            }
            
            // On the reversal path Force Post only sets the flag, and Retry updates the fields and
            // retryNode. Both still go to reversePostingsNode.
            if( action != null && action.equals( "Force Post" ) ) {
                sourceMsg.setField( Fields.FORCEPOST.getName(), "Force Post" );
            } else if( action != null && action.equals( "Retry" ) ) {
                configureMessageForRetry( sourceMsg, bookingIndicator, requiresReversal );
            }
            
            log.debug("Routing onward to the reversePostings Node " + reversePostingsNode);
            router.routeTo( reversePostingsNode );

        } else {
            if (action != null && action.equals( "Force Post" )) {

                // A "Posting Failed" booking indicator is cleared before a forced post, so posting
                // does not see the earlier failure.
                if( bookingIndicator != null && bookingIndicator.equals("Posting Failed")) {
                    sourceMsg.setField(Fields.BOOKINGINDICATOR.getName(), "");
                }
                
                sourceMsg.setField( Fields.FORCEPOST.getName(), "Force Post" );
                sourceMsg.setField( Fields.ERRORDETAILS.getName(), "" );
                router.routeTo(postingNode);

            } else if( action != null && action.equals( "Retry" ) ) {
                // Must come before the routeTo below, because it is what assigns retryNode.
                configureMessageForRetry( sourceMsg, bookingIndicator, requiresReversal );

                log.debug("Routing onward to " + retryNode + " Node ");                
                router.routeTo( retryNode );
                
            } else if( action != null && ( action.equals( "Cancel" ) || action.equals( "Delete" ) ) ) {
                
                log.debug( "Routing onward to the reversePostings Node " + reversePostingsNode );
                router.routeTo(reversePostingsNode);
                
            } else {
            
                // Any other action, including null, clears a failed booking indicator and all
                // error details before going to nextNode.
                if( bookingIndicator != null && bookingIndicator.equals("Posting Failed")) {
                    sourceMsg.setField(Fields.BOOKINGINDICATOR.getName(), "");
                }
                
                // Clear error details
                sourceMsg.setField( Fields.ERRORDETAILS.getName(), "" );
                
                log.debug("Routing onward to the next Node " + nextNode);
                router.routeTo(nextNode);
            }
        }
    }

    /**
     * Check to see if the message has been cancelled and, as such, requires a reverse posting check
     */
    private boolean cancelledRequiresReversal(Message sourceMsg) throws MessageException {
        String cancel = sourceMsg.getString( Fields.CANCEL.getName() );
        boolean messageRequiresReversal = AccountCheckInformation.messageRequiresReversePosting( sourceMsg );
        // All three must hold: the message is booked, it requires a reverse posting, and CANCEL is
        // "Y" in either case, so "y" also counts.
        return AccountCheckInformation.messageIsBooked( sourceMsg ) && messageRequiresReversal && !Text.isBlank( cancel ) && cancel.equalsIgnoreCase( "Y" );
    }
    
    /**
     * Check to see if a failed posting requires reversing.
     * A failed posting requires reversal if it has passed account and/or payment file checks but then
     * failed at the posting node
     */
    private boolean failedPostingRequiresReversal( Message sourceMsg )
    throws MessageException {
    	boolean  messageRequiresReversal = AccountCheckInformation.messageRequiresReversePosting(sourceMsg);	                    	
    	// True when a check failed and the message still requires a reverse posting.
    	return AccountCheckInformation.messageFailedCheck(sourceMsg) 
    			&& messageRequiresReversal;
    }

    /**
     * Configures the message for a retry and determines which node to retry from.
     * @param sourceMsg
     * @param bookingIndicator
     * @param requiresReversal
     * @throws DataTypeException
     * @throws MessageException
     */
    private void configureMessageForRetry( Message sourceMsg, String bookingIndicator, boolean requiresReversal )
            throws DataTypeException, MessageException {

        if( bookingIndicator != null && bookingIndicator.equals( "Posting Failed" ) ) {
        	sourceMsg.setField(Fields.BOOKINGINDICATOR.getName(), "");
        }

        // The helper is fetched from the application context on each call, not injected.
        RetryConfigHelper retryUtil = AppContextManager.getBean(RetryConfigHelper.class);
        retryNode = retryUtil.getRetryNode( sourceMsg );

        // Error details are replaced with whatever the helper's removeErrorDetails returns for
        // this message.
        sourceMsg.setField( Fields.ERRORDETAILS.getName(), retryUtil.removeErrorDetails( sourceMsg ) );

        retryUtil.setMPMEvent(sourceMsg, retryNode, requiresReversal);
        
        String userAction = sourceMsg.getString( Fields.USERACTIONS.getName() );
        // Appends one "Y" per retry. A null or empty value becomes "Y", and "Y" becomes "YY", so
        // the field counts user retries.
        if( userAction != null && !userAction.isEmpty() ) {
            userAction += "Y";
        } else {
            userAction = "Y";
        }
        sourceMsg.setField( Fields.USERACTIONS.getName(), userAction );
    }

    /**
     * Check to see if message is a dual leg posting
     */
    private boolean isDualLegPosting( Message sourceMsg )
    throws DataTypeException, MessageException {
        boolean dualLegPosting = false;
        // A message without a POSTINGMETHOD field, or with a blank one, counts as single leg. Only
        // the exact value "Dual Leg" gives true.
        if (sourceMsg.fieldExists( Fields.POSTINGMETHOD.getName() )) {
            String postingMethod = sourceMsg.getString( Fields.POSTINGMETHOD.getName() );
            dualLegPosting = !Text.isBlank(postingMethod) 
                        && postingMethod.equals( "Dual Leg" );
        }
        return dualLegPosting;
    }

}
