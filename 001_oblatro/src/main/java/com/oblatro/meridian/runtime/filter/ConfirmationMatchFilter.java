/*
 * Handles an incoming trade confirmation by finding stored messages with the same
 * TransactionReference, narrowed by HostID when present. The confirmation's broker and
 * counterparty statuses are copied onto each match through updateMessageFeedbackStatus. Matches on
 * the AwaitingMatch queue that pass the feature-dependent checks and checkMatchStatus are then
 * released. Two switchable features, CORE000052 and MIDCORE001, read per host and customer, decide
 * which AwaitingMatch messages are eligible. The confirmation itself is always discarded, whether
 * or not anything matched or was released.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public class ConfirmationMatchFilter extends TreasurySTPFilter {

   /**
    * Standard version String
    */
   public static final String _revision = 
      "$Id: ConfirmationMatchFilter.java,v 1.1 2012-04-24 13:07:31 devuser Exp $";

   private static Logger logger = Logger.getLogger(ConfirmationMatchFilter.class.getName());
   
   public FilterResult execute(Message message, FilterContext context, SessionContext sessionContext)
         throws TransactionalException {

      // The message is attached here but cleared again before returning.
      FilterResult fr = new FilterResult();
      fr.setMessage(message);
      if (message != null){
    	  
    	  String transactionReference = message.getString("TransactionReference");
    	  
    	  if (logger.isDebugEnabled()) logger.debug("ConfirmationMatchFilter : execute : transactionReference :" + transactionReference);
    	  
    	  // A missing reference skips the lookup entirely, and the confirmation is still
    	  // discarded.
    	  if (transactionReference != null) {
              
              DataSource internalDataSource = getDataSource();
              // A new JdbcTemplate is built over getDataSource on every call.
              JdbcTemplate jt = new JdbcTemplate(internalDataSource);
              StringBuffer querybuf = new StringBuffer();
              // Base query; the HostID clause is appended only when the confirmation carries a
              // host ID.
              querybuf.append("SELECT MessageID, MeridianMessageType, InternalMessageType, Queue ").append("FROM Messages ");
              querybuf.append("WHERE  TransactionReference = ? ");
              
              String hostid = message.getString("HostID");
              // The double customer ID is truncated to a long, for example 42.0 becomes 42.
              Long customerId = new Double(message.getDouble("CustomerID")).longValue();
              String dealType = message.getString("TransactionType");
              String subType = message.getString("TransactionSubType");
              // These defaults stand if the feature lookup throws: both features count as off, so
              // nothing is released, though statuses are still updated.
              Map optionParamMap0052 = null;
              Map optionParamMapLBBW = null;
              String param2Str = "";
              String param1LOB = "";
              String param2DLST = "";
              boolean enableLbbw = false;
              boolean enableTreasurySTP = false;
              
              // Both lookups share one try block, so if the CORE000052 lookup throws, MIDCORE001
              // is never read and stays off.
              try {
                   optionParamMap0052 = SwitchableFeatures.getOptionalParam("CORE000052", hostid, customerId);
                   // Only the exact value "Y" switches a feature on; null or "y" leave it off.
                   enableTreasurySTP = "Y".equals((String) optionParamMap0052.get("CURRENTLYON"));
                   param2Str = (String) optionParamMap0052.get("OPTIONALPARAMETER2");
                   
                   optionParamMapLBBW = SwitchableFeatures.getOptionalParam("MIDCORE001", hostid, customerId);
                   enableLbbw = "Y".equals((String) optionParamMapLBBW.get("CURRENTLYON"));
                   param1LOB = (String) optionParamMapLBBW.get("OPTIONALPARAMETER1");
                   param2DLST =  (String) optionParamMapLBBW.get("OPTIONALPARAMETER2");
                   
                   if(logger.isDebugEnabled()) {
	                   logger.debug("Got fields hostid: "+ hostid +" customerId: "+ customerId +" dealType : "+ dealType +" subType: "+ subType);
	                   logger.debug("SwitchableFeature CORE000052 is ON : "+ enableTreasurySTP +" OPTIONALPARAMETER2: "+
	                		   param2Str);
	                   logger.debug("SwitchableFeature MIDCORE001 is ON : "+ enableLbbw +" OPTIONALPARAMETER1: "+ param1LOB +
	                		   " OPTIONALPARAMETER2: "+ param2DLST);
                   }
                 
              }
              catch (MeridianException me) {
                   // Only logged; processing continues with whatever values were set before the
                   // failure.
                   logger.error("Got an error in ConfirmationMatchFilter: ", me);
              }
              
              List queryList = null;
              
              if (logger.isDebugEnabled()) logger.debug("ConfirmationMatchFilter : execute : hostid :" + hostid);
              
              // The bind array order matches the placeholder order, with the reference first and
              // the host ID second.
              if (hostid != null) {
                 querybuf.append("AND HostID = ? ");  
                 queryList = jt.queryForList(querybuf.toString(), new Object[] { transactionReference, hostid });
              } else  {
            	  queryList = jt.queryForList(querybuf.toString(), new Object[] { transactionReference });
              }
              
              String broker = message.getString("BrokerStatus");
              String counterparty = "";
              // CptyStatus is read first, and CounterpartyStatus is used only when reading
              // CptyStatus throws MessageFormatException.
              try {
                  counterparty = message.getString("CptyStatus");
              } catch (MessageFormatException e) {
                  counterparty = message.getString("CounterpartyStatus");
              }
             
              if (logger.isDebugEnabled()) logger.debug("ConfirmationMatchFilter : execute : broker :" + broker);
              if (logger.isDebugEnabled()) logger.debug("ConfirmationMatchFilter : execute : counterparty :" + counterparty);
              Iterator i = queryList.iterator();

              while (i.hasNext()) {
                    Map mapQueryResult = (Map) i.next();
                    // The ID is parsed from the column value's string form, for example "123"
                    // gives 123.
                    Integer messageID = new Integer(mapQueryResult.get("MESSAGEID").toString()); 
                    String meridianMessageType = (String) mapQueryResult.get("MERIDIANMESSAGETYPE");
                 
                 // Update the relevant fields in the 'Awaiting Match' message with the value from the confirmation
                 updateMessageFeedbackStatus(message, context, messageID, broker, counterparty, meridianMessageType);
                 
                 String internalMessageType = (String) mapQueryResult.get("INTERNALMESSAGETYPE");
                 String queue = (String) mapQueryResult.get("QUEUE"); 
                 String externalMessageType = (String) mapQueryResult.get("EXTERNALMESSAGETYPE");
                 String lineOfBusiness = (String) mapQueryResult.get("LINEOFBUSINESS");
                 
                 if(logger.isDebugEnabled()) {
                	 logger.debug("Got fields from queryResult -> internalMessageType: "+ internalMessageType +" queue: "+ queue +" externalMessageType: "+ externalMessageType +" lineOfBusiness : "+ lineOfBusiness);                	 
                 } 
                 
                 // includePayments is true unless MIDCORE001 is on, and it is passed to
                 // checkMessageType in the CORE000052 branch. A row is released only when its
                 // queue is exactly AwaitingMatch and one condition holds. Either CORE000052 is on
                 // and checkMessageType accepts its types with OPTIONALPARAMETER2, or MIDCORE001
                 // is on and checkLineOfBusiness accepts its line of business with the deal type,
                 // subtype and both parameters. In either case checkMatchStatus must also return
                 // true.
                 boolean includePayments = true;
                 
                 if(enableLbbw) {
                	 includePayments = false;
                 }
                 
                 // Look for the transaction on the 'Awaiting Match' queue
                 if(queue.equals("AwaitingMatch") && 
                		 ((enableTreasurySTP && AwaitingMatchFilter.checkMessageType(internalMessageType, externalMessageType, param2Str, includePayments)) ||
                				 (enableLbbw && AwaitingMatchFilter.checkLineOfBusiness(lineOfBusiness, dealType, subType, param1LOB, param2DLST))
                		)) {
                	 
	                	// See if it can be released
	                	boolean release = checkMatchStatus(context, messageID.longValue(), fr);
	                	if (logger.isDebugEnabled()) logger.debug("ConfirmationMatchFilter : execute : release :" + release);  
	                	if (release) {
	                		// Release the 'Awaiting Match' transaction
		                	releaseMessage(messageID.toString(), context, true);
	                	}
                 }
              }
           }
      }
      // The confirmation should never go any further so always discard it.
      fr.setMessage(null);
      // Set after the loop in every case, so the confirmation never reaches a later filter.
      fr.setResult(FilterResult.FILTER_DISCARD);
      return fr;
   }
}
