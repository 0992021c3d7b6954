/*
 * Checks a message's attached LAU signature against a freshly calculated one. The attached value
 * comes from the DataPDU header's Signature field, or from SBlock for other types. An action
 * already recording an LAU failure skips recalculation and only sets ErrorDetails. Otherwise the
 * signature is recomputed when the feature is on, the network is SWIFT and the type is not
 * SWIFT_AckNak. An invalid non-DataPDU message gets ValidationStatus "I" and is sent back to the
 * current node through the TX node, with result 2 and no message. Data and remote errors are
 * rethrown as IllegalStateException.
 */
package com.oblatro.meridian.runtime.filter.lau;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.TXNode;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.lau.LAUSignature;
import com.oblatro.meridian.userapi.lau.LAUSignatureImpl;

import java.rmi.RemoteException;

import org.apache.log4j.Logger;

/**
 * Checks the LAU and new LAU to ensure that messages have not been tampered with
 */
public class ValidateLAUFilter extends AbstractLAUFilter {
	public static final String _revision = "$Id: ValidateLAUFilter.java,v 1.1 2013-06-25 12:09:34 builder Exp $";

    private final static Logger logger = Logger.getLogger(ValidateLAUFilter.class);
	
	public FilterResult execute(final Message msg,
                    final FilterContext context, 
                    final SessionContext sessionContext) {

		debug("*****Entered ValidateLAUFilter*******");

		FilterResult fr = new FilterResult();
		
		fr.setMessage(msg);
    	fr.setResult(0);

  		try {
  	        // Looked up before any checks; it is only used to retransmit an invalid message.
  	        TXNode txNode = LookupUtil.getInstance().getTXNode();
  	        
			boolean validateLAUSignature = false;
	   		String msgType = msg.getMessageName();
			// DataPDU messages keep this default; other types take their Network field.
			String network = "SWIFT";
	   		String attachedSignature = "";
	   		String calculatedSignature = "";  
	   		boolean isValid = true;
	    	
	    	if (msgType.equals("DataPDU")) {
	    		Message header = msg.getMessageHeader();
	    		
	    		attachedSignature = header.getString("Signature");
	    	}
	    	else {
	    		network = msg.getString("Network");
	        	attachedSignature = msg.getString("SBlock");
	    	}
	    	
	   		// Null becomes empty so the comparison below still runs; an empty value never equals
	   		// "{MDG:" plus a signature.
	   		if (attachedSignature == null) {
	   			attachedSignature = "";
	   		}
	   		
	   		validateLAUSignature = featureIsOn(msg, "CORE000079");
	   		
	    	// Failures recorded earlier in the action take precedence over recalculation and apply
	    	// even when the feature is off.
	    	if (!Text.isBlank(msg.getAction()) && msg.getAction().equals("LAUVerificationFailed")) {
	    		msg.setField("ErrorDetails", "INVALID_LAU_SIGNATURE");
	    		isValid = false;
	    	}
	    	else if (!Text.isBlank(msg.getAction()) && msg.getAction().equals("DataPDUFailedLAUVerification")) {
	    		msg.setField("ErrorDetails", "DATAPDU_INVALID_LAU_SIGNATURE");
	    		isValid = false;
	    	}
	    	else if (validateLAUSignature && network.equals("SWIFT") // only if the feature is on for this host id / customer id group
	    			&& !msgType.equals("SWIFT_AckNak")) {
	        		LAUSignature lauSignature = new LAUSignatureImpl();
	        			        		
	        		calculatedSignature = lauSignature.calculateLAU(msg);
	
	 				debug("*****ValidateLAUFilter.execute() : attachedSignature = " + attachedSignature);
	 				debug("*****ValidateLAUFilter.execute() : calculatedSignature = " + calculatedSignature);
	 				debug("*****ValidateLAUFilter.execute() : msgType = " + msgType);		
	 				
	        		// A blank result or one starting "ERROR:" means the signature could not be
	        		// calculated. For DataPDU messages, only the action is set.
	        		if (Text.isBlank(calculatedSignature) || calculatedSignature.startsWith("ERROR:")) {
	        			isValid = false;
	        			((MessageImpl)msg).setAction("LAUVerificationFailed");
		        		if (!msgType.equals("DataPDU")) {
		        			msg.setField("ErrorDetails", "FAILED_LAU_SIGNATURE");
		        		}
	        		} 
	        		else if (!("{MDG:" + calculatedSignature).equals(attachedSignature)) {
	        			isValid = false;
	        			((MessageImpl)msg).setAction("LAUVerificationFailed");
	        			if (!msgType.equals("DataPDU")) {
	        				msg.setField("ErrorDetails", "INVALID_LAU_SIGNATURE");
	        			}
	        		}
	    	}

    		// An invalid DataPDU is not retransmitted; it returns with result 0 and its action
    		// marks the failure.
    		if (!isValid && !msgType.equals("DataPDU")){ //Just transmit it if not a DataPDU
    			msg.setField("ValidationStatus", "I");
    			// The current node's name becomes the return queue, so the retransmitted message
    			// can route back here.
    			msg.setField("ReturnQueue", context.getNodeName()); //Set the return queue to the current node
    	    	fr.setMessage(null);
    	    	fr.setResult(2); // the message itself is transmitted below
    	    	
    	        debug("*****ValidateLAUFilter.execute() : currentNode = " + context.getNodeName());
    	    	txNode.transmitMessage(context.getNodeName(), (MessageImpl) msg);
    		}
        } catch (MeridianException e) {
            logger.warn("Failed to validate LAU Signature");
            // execute declares no checked exceptions, so the error is wrapped with its cause kept;
            // initCause returns Throwable, hence the cast.
            throw (IllegalStateException) new IllegalStateException(
					"Error occured validating LAU signature").initCause(e);
        } catch (RemoteException re) {
			throw (IllegalStateException) new IllegalStateException(
					"Remote error occured transmitting message").initCause(re);
		}

		return fr;
	}
	/**
	 * The message is prefixed with the runtime class name and is written only when debug logging
	 * is enabled.
	 */
	protected void debug(String s) {
		if (logger.isDebugEnabled()) {
			logger.debug(getClass().getName() + ": " + s);
		}
	}
}
