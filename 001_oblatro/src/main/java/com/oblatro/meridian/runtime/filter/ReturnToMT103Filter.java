package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.util.Date;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * This class converts a SEPA Return message into a new MT103, built from the original MT103 that
 * was sent as SEPA, with the SenderToReceiverInfo field containing the RETN code and the return
 * reason code.
 */
public class ReturnToMT103Filter extends SEPAToMT103Filter {
  
  /**
   * The logger.
   */
  public static Logger logger = Logger.getLogger(ReturnToMT103Filter.class);
  
  /**
   * The default name of the holding queue where the Credit Transfer is looked up.
   */
  public static final String CREDITTRANSFERHOLDING_DEFAULT = "SEPAReturned";
  
  /**
   * The default name of the holding queue where the MT103 is looked up.
   */
  public static final String MT103HOLDING_DEFAULT = "SentAsSEPA";
  
  /**
   * The Credit Transfer status queue found within the properties.
   */
  private String ctHoldingNode = null;
  
  /**
   * The MT103 status queue found within the properties.
   */
  private String mt103HoldingNode = null;
  
  /**
   * Filter method which creates a new MT103 for a SEPA Return message from the original MT103.
   * 
   * @param msg the Message object passed into the Filter
   * @param context the FilterContext object passed into the Filter
   * @param sessionContext The sessionContext currently applied
   * @return FilterResult object indicating the success (or otherwise) of the Filter
   * @throws TransactionalException
   */
  public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
    throws TransactionalException {
    
    logger.debug(getClass().getName() + ".execute() called...");
    
    FilterResult filterResult = new FilterResult();
    filterResult.setMessage(msg);
    
    // Get the configuration node if given.
    ctHoldingNode = (String) props.get("CreditTransferHoldingNode");
    if (Text.isBlank(ctHoldingNode)) {
      ctHoldingNode = CREDITTRANSFERHOLDING_DEFAULT;
    }
    mt103HoldingNode = (String) props.get("MT103HoldingNode");
    if (Text.isBlank(mt103HoldingNode)) {
      mt103HoldingNode = MT103HOLDING_DEFAULT;
    }
    // Check if we have a Return message
    if (isReturnMessage(msg)) {
      
      // One node handle serves both lookups: first the Credit Transfer by the Return's
      // SepaPaymentMessageID, then the MT103 by the Credit Transfer's SepaPaymentMessageID.
      Node node = context.getNode(context.getNodeName());
      
      Message creditTransfer = getMessage(msg, ctHoldingNode, node);
      
      // When either lookup finds nothing, the result code is left unset and the message passed
      // through is the original Return, unchanged.
      if (creditTransfer != null) {
        Message swiftMT103 = getMessage(creditTransfer, mt103HoldingNode, node);
        if (swiftMT103 != null) {
          logger.debug("*** Creating new MT103 message from MT103 with MessageId ("
            + swiftMT103.getDouble("MessageID") + ") ***");
          
          // The new message starts as a copy of the original MT103, so every field not overwritten
          // below keeps the original payment's value.
          Message newMT103 = swiftMT103.cloneMessage();
          logger.debug("*** Adding Generic header for MT103 with MessageId ("
            + swiftMT103.getDouble("MessageID") + ") ***");
          
          DataSource dataSource = getDataSource();
          JdbcTemplate jt = new JdbcTemplate(dataSource);
          
          // Example: an original TRNO of "ABC123" gives "RTN-ABC123"; a missing TRNO, or one over
          // 12 characters, gives "RTN-" plus the current yyMMddHHmm and a sequence number not yet
          // in the messages table.
          String trno = makeUniqueTRN(swiftMT103, "RTN-", jt);
          
          // The same reference goes into both TRNO and SendersRef of the new message.
          newMT103.setField("TRNO", trno);
          newMT103.setField("SendersRef", trno);
          
          // MessageID is reset to 0.0 so the copy carries no identifier of the message it was
          // cloned from.
          newMT103.setField("MessageID", 0.0);
          newMT103.setField("CustomerID", 1.0);
          newMT103.setField("Direction", "I");
          newMT103.setField("Priority", "N");
          // Addresses and Queue come from the Return message, not from the original MT103.
          newMT103.setField("SenderAddress", msg.getString("SenderAddress"));
          newMT103.setField("DestinationAddress", msg.getString("DestinationAddress"));
          newMT103.setField("BusinessEntity", "Payments");
          // SepaPaymentMessageID is nulled and SepaReturnMessageID is set instead, which links the
          // new MT103 to the Return rather than to the outgoing payment.
          newMT103.getField("SepaPaymentMessageID").setToNull();
          newMT103.setField("SepaReturnMessageID", msg.getDouble("MessageID"));
          newMT103.setField("Queue", msg.getString("Queue"));
          
          Date now = new Date();
          newMT103.setField("SystemArrivalTime", now);
          // The double MessageID is truncated to a whole number; for example 4711.0 becomes "4711"
          // for the header block.
          Double dbl = new Double(swiftMT103.getDouble("MessageID"));
          String msgID = Long.toString(dbl.longValue());
        
          // Create header block 2 for the new MT103
          makeHeaderBlock2(newMT103, msgID);
          
          logger.debug("*** Generic header created ***");
          
          String returnReasonCode = getReturnReasonCode(msg);
          
          // The reference is read from the original MT103, before the clone's SendersRef was
          // replaced, so it points back to the original payment.
          String sendersRef = swiftMT103.getString("SendersRef");
          
          // The "/RETN/" marker written here makes SEPASettlementDateValidationFilter skip
          // validation of this MT103.
          newMT103.setField("SenderToReceiverInfo",
            getSenderToReceiverInfo(sendersRef, "RETN", returnReasonCode));
          logger.debug("*** New MT103 created ***");
          filterResult.setMessage(newMT103);
          filterResult.setResult(0);
          
        }
        else {
          logger.debug("*** No corresponding MT103 message found for Credit Transfer MessageId("
            + creditTransfer.getDouble("MessageID") + ") ***");
        }
      }
      else {
        logger.debug("*** No corresponding Credit Transfer message found for Return MessageId("
          + msg.getDouble("MessageID") + ") ***");
      }
    }
    else {
      // Messages that are not Returns pass through unchanged with result 0.
      filterResult.setResult(0);
    }
    return filterResult;
  }
  
  /**
   * Method to get the Return Reason code from the pacs_004_001_02 message.
   * 
   * @param returnMsg The Return message containing the reason information.
   * @return The return reason code, "MS03" if none is found.
   * @throws MessageException
   * @throws DataTypeException
   */
  private String getReturnReasonCode(Message returnMsg) throws MessageException,
    DataTypeException {
    String reasonCode = null;
    // Only the first PmtRtr, first TxInf, first RtrRsnInf and first Rsn entry are read; later
    // repetitions are ignored.
    Message pacs_004_001_02 = returnMsg.getMessage("pacs_004_001_02");
    RepeatBlock pacs_004_001_02MsgRoot = pacs_004_001_02.getRepeatBlock("PmtRtr");
    if (pacs_004_001_02MsgRoot.next()) {
      RepeatBlock txInfRb = pacs_004_001_02MsgRoot.getRepeatBlock("TxInf");
      if (txInfRb.next()) {
        RepeatBlock rtrRsnInfRb = txInfRb.getRepeatBlock("RtrRsnInf");
        if (rtrRsnInfRb.next()) {
          RepeatBlock rtrRsnRb = rtrRsnInfRb.getRepeatBlock("Rsn");
          if (rtrRsnRb.next()) {
            // A Cd value takes precedence over a Prtry value.
            if (rtrRsnRb.getField("Cd") != null) {
              reasonCode = rtrRsnRb.getString("Cd");
            } else {
              if (rtrRsnRb.getField("Prtry") != null) {
                reasonCode = rtrRsnRb.getString("Prtry");
              }
            }
          }
        }
      }
    }
    // "MS03" is the fallback whenever any level of the path is missing or neither code field is
    // present.
    if (reasonCode == null) {
      reasonCode = "MS03";
    }
    return reasonCode;
  }
  
  /**
   * Method to look for the message in the holding queue.
   * 
   * @param sourceMessage The Message object used to lookup the link.
   * @param queue The queue to look at.
   * @param node The Node object from the context
   * @return The corresponding message found in the queue.
   * @throws MessageException If the message field could not be read.
   * @throws DataTypeException If the SepaPaymentMessageID is not a numeric.
   */
  private Message getMessage(Message sourceMessage, String queue, Node node)
    throws DataTypeException, MessageException {
    // The double ID is cast to int and used as the lookup key in text form; for example 1234.0
    // becomes "1234".
    int messageId = (int)sourceMessage.getDouble("SepaPaymentMessageID");
    Message message;
    try {
      // Get the corresponding message using the SepaPaymentMessageID of the source message
      message = node.browseMessage(queue, String.valueOf(messageId));
    }
    catch (MeridianException me) {
      // The checked MeridianException is rethrown unchecked, with the original kept as the cause.
      throw (IllegalStateException)new IllegalStateException(
        "Could not retrieve message from queue").initCause(me);
    }
    return message;
  }
  
  /**
   * Method to check if the intercepted message is a Return message.
   * 
   * @param message the Message object passed into the Filter
   * @return <code>true</code> if a Return message, otherwise <code>false</code>
   */
  private boolean isReturnMessage(Message message) {
    
    boolean isReturn = false;
    
    try {
      String externalMessageType = message.getMessageName();
      // Two conditions apply: the message name must equal "Return" ignoring case, and the message
      // must have a SepaPaymentMessageID field, because getMessage reads that field.
      if (externalMessageType != null && externalMessageType.equalsIgnoreCase("Return")) {
        if (message.getField("SepaPaymentMessageID") != null) {
          isReturn = true;
        }
      }
    }
    catch (MessageException e) {
      // A read failure is only printed, so the message is treated as not a Return and passes
      // through unchanged.
      e.printStackTrace();
    }
    
    return isReturn;
  }
}
