/*
 * Handles a watch-list response message. It finds the original message on the MPM_ComplianceHold
 * queue, keyed by the response's MessageId, and gives it a hit or no-hit action based on the
 * response Status. It then saves the response reasons as notes and transmits the original to
 * MPM_ComplianceDecision. Once the original has been sent, the response itself is returned with
 * result 0. If no original is found, the filter returns a null message with result 2 and does
 * nothing else.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageNotFoundException;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.TXNode;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.rmi.RemoteException;

import org.apache.log4j.Logger;

public class TradeWatchFilter extends Filter
{
   public static final String _revision = "$Id: TradeWatchFilter.java,v 1.2 2013-01-14 15:00:56 devuser Exp $";
   private static Logger logger = Logger.getLogger (TradeWatchFilter.class.getName());

   @Override
   public FilterResult execute(Message message,
            FilterContext filterContext, SessionContext sessionContext) 
            throws TransactionalException {
      logger.info("TWFilter start");
      if (logger.isDebugEnabled())
         logger.debug("TWFilter start");

      FilterResult filterResult = new FilterResult();
      // The result starts with no message; it carries the response only after the original has
      // been forwarded at the end.
      filterResult.setMessage(null);
      filterResult.setResult(0);
      Message swiftMessage_DB;

      String messageId = message.getString("MessageId");

      logger.debug("Response from WL for message Id: " + messageId);
      
      try {
         // A null from the browse is treated as a discard, not an error. A MeridianException from
         // the lookup is instead rethrown as MessageNotFoundException.
         swiftMessage_DB = browseMsg("MPM_ComplianceHold", messageId);
         if (swiftMessage_DB == null) {
            logger.warn("The message with messageId = "+ messageId +" and queue = "
                  + "ComplianceHold was not found. WL_RESPONSE message will be discarded.");
            filterResult.setResult(2);
            return filterResult;
         }
      }
      catch (MeridianException me) {
         throw new MessageNotFoundException("Could not find message with id '" + messageId + "' on queue 'MPM_ComplianceHold'", me);
      }

      String watchListStatus = message.getString("Status");
      String reason1 = message.getString("Reason1");
      String reason2 = message.getString("Reason2");
      
      logger.debug("Response from WL for message Id: " + messageId + ", Status = " + watchListStatus);

      // Only the exact, case-sensitive statuses "Passed" and "Authorized" count as no-hit; any
      // other value, such as "passed", is a hit. Status must be present, because it is
      // dereferenced directly.
      if (!watchListStatus.equals("Passed") && !watchListStatus.equals("Authorized")) {
         logger.debug("Watch List Check returned a HIT on this message");
         ((MessageImpl)swiftMessage_DB).setAction("WatchListHit");
      } else {
         logger.debug("Watch List Check returned a NoHIT on this message");
         ((MessageImpl)swiftMessage_DB).setAction("WatchListNoHit");
      }

      // CustomerID is read as a double and truncated to a long, so 42.0 becomes 42. A value of 0
      // is replaced by 1, and the notes are then saved under customer 1.
      long customerId = (long)swiftMessage_DB.getDouble("CustomerID");
      if(customerId==0)
         customerId=1;
      
      MessageDA da = AppContextManager.getBean(MessageDA.class);
      // MessageId must be numeric text, because Long.valueOf throws NumberFormatException
      // otherwise. Reason1 is always saved. Reason2 is saved only when it is not empty, and it
      // must not be null.
      da.saveMessageNote(Long.valueOf(customerId), Long.valueOf(messageId), reason1);
      if (!reason2.equals(""))
      {
         da.saveMessageNote(Long.valueOf(customerId), Long.valueOf(messageId), reason2);
      }
      logger.debug("Sending Message to EntryDecision ");
      try {
         TXNode txNode = LookupUtil.getInstance().getTXNode();
         // The message sent on is the browsed original, now carrying its new action; the response
         // message itself is never transmitted.
         txNode.transmitMessage("MPM_ComplianceDecision", (MessageImpl)swiftMessage_DB);
      }
      catch (RemoteException re) {
         throw new PromptableFatalException("RemoteException whilst sending message", re);
      }

      filterResult.setMessage(message);
      filterResult.setResult(0);
      
      return filterResult;
   }
   
   
   /**
    * Looks a message up by key on the given queue through the shared TXNode. A RemoteException
    * becomes a PromptableFatalException; other exceptions the browse declares pass through to the
    * caller.
    */
   private Message browseMsg(String msgQueue, String messageKey) throws MeridianException {
      try {
         TXNode txNode = LookupUtil.getInstance().getTXNode();
         Message message = txNode.browseMessage(msgQueue,
               messageKey);
         return message;
      } catch (RemoteException re) {
         throw new PromptableFatalException(
               "Remote exception retrieving message", re);
      }
   }
}
