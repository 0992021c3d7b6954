/*
 * Marks a message as suppressed when the suppression feature is on for it and when its branch,
 * external message type and joined transaction type and subtype each occur inside the feature's
 * three optional parameters, which are looked up by host id and customer id. If any check fails,
 * the message's action is left unchanged.
 */
package com.oblatro.meridian.util.switchablefeatures.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.Feature;
import com.oblatro.meridian.util.switchablefeatures.MessageSuppression;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This class checks whether a SWIFT message is to be suppressed or not. Feature CORE000036
 */

@Component
@Scope("prototype")
public class MessageSuppressionImpl implements MessageSuppression {
	
	private Logger LOGGER = LoggerFactory.getLogger(MessageSuppressionImpl.class);
	
  
   public void execute(Message message) throws MeridianException {
   
	  String hostId = message.getString(Fields.HOSTID.getName());
	  // The cast truncates toward zero, so a customer id of 1234.9 becomes 1234.
	  long customerId = (long)message.getDouble(Fields.CUSTOMERID.getName());
	    
	  
	  boolean active = Feature.SUPPRESSION_OF_MESSAGES.isOn(message);
	  String dealType = Feature.SUPPRESSION_OF_MESSAGES.optionalParameter1(hostId,customerId);
	  String branch = Feature.SUPPRESSION_OF_MESSAGES.optionalParameter2(hostId,customerId);
	  String msgInc = Feature.SUPPRESSION_OF_MESSAGES.optionalParameter3(hostId,customerId);
	  LOGGER.debug("Checking feature CORE000036 with hostid: {}", hostId);
      LOGGER.debug("active = {} : dealtype/subtypes = {} : branches = {} : message types = {}", active, dealType, branch, msgInc);
      
      if (active) {
         String dealBranch = message.getString(Fields.BUSINESSENTITY.getName());
         // The value stays -2 when either string is null, so the > -1 test below fails. Matching
         // is a plain substring search, so an empty branch matches at index 0, and "LON" is found
         // inside "XLONY".
         int inBranch = -2;
         if(dealBranch != null && branch != null){
        	 inBranch = branch.indexOf(dealBranch);
         }
         
         String msgType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
         int inMsgType = -2;
         if(msgType != null && msgInc != null){
             inMsgType = msgInc.indexOf(msgType);
         }
         
         LOGGER.debug("ExternalMessageType of message: {}", msgType);
         LOGGER.debug("Result of indexOf on messagetype: {}", inMsgType);
         LOGGER.debug("Branch of message: {}", dealBranch);
         LOGGER.debug("Result of indexOf on branch: {}", inBranch);
         
         // Both the branch and the message type must be found before the transaction type is read.
         if (inBranch > -1 && inMsgType > -1){
        	 // Type and subtype are joined with no separator, so "FX" and "SP" give "FXSP", which
        	 // is then searched for in the deal type parameter.
        	 String dltpSbtp = message.getString(Fields.TRANSACTIONTYPE.getName()) + message.getString(Fields.TRANSACTION_SUBTYPE.getName());
        	 LOGGER.debug("Deal type / SubType of message: {}",dltpSbtp);
        	
        	 if (dealType != null && dltpSbtp  != null && dealType.indexOf(dltpSbtp) > -1) {
        		 LOGGER.debug("Message is to be suppressed.");
        		 message.setAction(Action.SUPPRESSED.getAction());
        	 }
         }
         
      }
   }

}
