/*
 * Base class for the message sorters: groupMessageByKey turns a list of messages into a map from a
 * group key to the list of elements that share it. Elements are either Message objects or row maps
 * with a MESSAGEID column; rows are loaded through MessageDA only to compute the key, and the
 * original element is what gets stored. The key is the value date, a message-type group name, the
 * original message ID or the local instrument. Type names are mapped by getMappedKey. The instance
 * field isStatusForReject carries the reject check for the current message from groupMessageByKey
 * into getMappedKey, so it is reset for each message.
 */
package com.oblatro.meridian.util.message;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactoryImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public abstract class AbstractMessageSorter implements MessageSorter {
  /**
   * External message type names, compared case-insensitively in getMappedKey; the MPM return and
   * positive-answer names carry no prefix.
   */
  private static final String MSGTYPE_SEPAPAYMENT = "SEPAPayment";
  private static final String MSGTYPE_MPMPAYMENT = "MPMPayment";
  private static final String MSGTYPE_SEPACANCELLATION = "SEPACancellation";
  private static final String MSGTYPE_SEPADDCANCELLATION = "SEPADDCancellation";
  private static final String MSGTYPE_MPMCANCELLATION = "MPMCancellation";
  private static final String MSGTYPE_SEPADDREJECT = "SEPADDReject";
  private static final String MSGTYPE_SEPARETURN = "SEPAReturn";
  private static final String MSGTYPE_SEPADDRETURN = "SEPADDReturn";
  private static final String MSGTYPE_SEPAPOSITIVEANS = "SEPAPositiveAnswer";
  private static final String MSGTYPE_MPMSTATUS = "MPMStatus";
  private static final String MSGTYPE_MPMRETURN = "Return";
  private static final String MSGTYPE_MPMPOSITIVEANSWER = "PositiveAnswer";
  private static final String MSGTYPE_SEPARESOLUTION = "SEPAResolution";
  private static final String MSGTYPE_MPMRESOLUTION = "MPMResolution";
  private static final String MSGTYPE_SEPADEBIT = "SEPADebit";
  private static final String MSGTYPE_MPMDEBIT = "MPMDebit";
  private static final String MSGTYPE_SEPAREVERSAL = "SEPAReversal";
  private static final String MSGTYPE_MPMREVERSAL = "MPMReversal";
  /**
   * Group key for messages whose key comes out blank, including when no type mapping matches or
   * when key extraction throws.
   */
  private static final String DEFAULT_KEYVALUE = "NONE";
  /**
   * Holds whether the current MPMStatus message is a reject or refusal; only meaningful between
   * setting it in groupMessageByKey and reading it in getMappedKey.
   */
  private boolean isStatusForReject;
  
  
  @SuppressWarnings("unchecked")
  protected Map<String, List> groupMessageByKey(final List messageList, final SORT_BY key) {
    final Map<String, List> map = new HashMap<String, List>();
    if (null == messageList) {
      return map;
    }
    final MessageDA msgDA = AppContextManager.getBean(MessageDA.class);
    final Iterator iter = messageList.iterator();
    while (iter.hasNext()) {
      // Cleared for every message so the previous message's status check cannot change this
      // message's type mapping.
      this.isStatusForReject = false;
      Message message = null;
      final Object obj = iter.next();
      // For a row map, MESSAGEID must be a BigDecimal or an Integer, since any other type fails
      // the cast. For example, BigDecimal 42 becomes "42" and is looked up as 42.0.
      if (obj instanceof Map) {
      final Map objMap = (Map) obj;
      String msgId = null;
      if (objMap.get("MESSAGEID") instanceof BigDecimal) {
      msgId = String
      .valueOf(((BigDecimal) objMap.get("MESSAGEID")).longValue());
      } else {
      msgId = ((Integer) objMap.get("MESSAGEID")).toString();
      }
      message = msgDA.getByMessageID(new Double(msgId));
      } else {
      message = (Message) obj;
      }
      PacsMessageAdapter pacsMessageAdapter = null;
      PacsDocumentAdapter documentAdapter = null;
      // Both adapters are built for every message, whatever the key. On a MessageException they
      // stay null, and the batch or local-instrument lookup then throws inside the next try, so
      // the message falls into the NONE group.
      try {
    	  pacsMessageAdapter = AppContextManager.
    	  					getBean (PacsMessageAdapterFactoryImpl.class).getPacsMessageAdapter (
    	  							(XmlMessage) message);
    	  documentAdapter = AppContextManager.getBean(PacsDocumentAdapterFactoryImpl.class).getPacsDocumentAdapter(pacsMessageAdapter.getPacsDocument());
      } catch (MessageException e1) {
    	  e1.printStackTrace();
      }
      String keyValue = null;
      try {
        // Any exception thrown in this switch is swallowed, leaving keyValue as it was at that
        // point. If the reject check throws, keyValue is still the raw "MPMStatus" and becomes its
        // own group.
        switch (key) {
          case KEY_VALUEDATE:
            keyValue = message.getString(Fields.VALUEDATE.getName());
            break;
          case KEY_MSGTYPE:
            keyValue = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
            // The status check must run before getMappedKey, which reads the flag to choose
            // between Pacs004 and Reject.
            if (keyValue.equals(MSGTYPE_MPMSTATUS)) {
              isStatusForReject = checkStatusIfReject(message);
            }
            keyValue = getMappedKey(keyValue);
            break;
          case KEY_BATCHMESSAGEID:
            keyValue = documentAdapter.getOriginalMessageId();
            break;
          case KEY_LOCAL_INSTRUMENT:
              keyValue = documentAdapter.getLocalInstrument();
              break;  
          default:
            break;
        }
      }
      catch (Exception e) {
      }
      // An unmapped type (getMappedKey returns null) or a missing field lands in the shared NONE
      // group.
      if (Text.isBlank(keyValue)) {
        keyValue = DEFAULT_KEYVALUE;
      }
      // The element as given, map row or Message, is stored, not the loaded message, so callers
      // get back the same objects they passed in.
      if (map.containsKey(keyValue.toString())) {
        final List msgList = map.get(keyValue.toString());
        msgList.add(obj);
      }
      else {
        final List msgList = new ArrayList();
        msgList.add(obj);
        map.put(keyValue, msgList);
      }
    }
    return map;
  }

  /**
   * Maps a type name to a group key, or returns null when nothing matches. For example,
   * "sepapayment" gives Payment and "SEPADDReturn" gives Pacs004. "MPMStatus" gives Pacs004 when
   * isStatusForReject is false and Reject when it is true, so the flag must be set beforehand.
   */
  private String getMappedKey(String messageType) {
    String key = null;
    if (messageType == null) {
      key = null;
    }
    else if (messageType.equalsIgnoreCase(MSGTYPE_MPMPAYMENT)
        || messageType.equalsIgnoreCase(MSGTYPE_SEPAPAYMENT)) {
      key = KEY_PAYMENT;
    }
    else if (messageType.equalsIgnoreCase(MSGTYPE_MPMCANCELLATION)
        || messageType.equalsIgnoreCase(MSGTYPE_SEPACANCELLATION)
        || messageType.equalsIgnoreCase(MSGTYPE_SEPADDCANCELLATION)) {
      key = KEY_CANCELLATION;
    }
    else if ((messageType.equalsIgnoreCase(MSGTYPE_MPMSTATUS) && !isStatusForReject)
        || messageType.equalsIgnoreCase(MSGTYPE_SEPARETURN)
        || messageType.equalsIgnoreCase(MSGTYPE_MPMRETURN)
        || messageType.equalsIgnoreCase(MSGTYPE_MPMPOSITIVEANSWER)
        || messageType.equalsIgnoreCase(MSGTYPE_SEPAPOSITIVEANS)
        || messageType.equalsIgnoreCase(MSGTYPE_SEPADDRETURN)) {
      key = KEY_PACS004;
    }
    else if (messageType.equalsIgnoreCase(MSGTYPE_MPMRESOLUTION)
        || messageType.equalsIgnoreCase(MSGTYPE_SEPARESOLUTION)) {
      key = KEY_RESOLUTION;
    }
    else if (messageType.equalsIgnoreCase(MSGTYPE_SEPADEBIT)
        || messageType.equalsIgnoreCase(MSGTYPE_MPMDEBIT)) {
      key = KEY_DEBIT;
    }
    else if (messageType.equalsIgnoreCase(MSGTYPE_SEPAREVERSAL)
        || messageType.equalsIgnoreCase(MSGTYPE_MPMREVERSAL)) {
      key = KEY_REVERSAL;
    }
    else if ((messageType.equalsIgnoreCase(MSGTYPE_MPMSTATUS) && isStatusForReject)
        || messageType.equalsIgnoreCase(MSGTYPE_SEPADDREJECT)) {
      key = KEY_REJECT;
    }
    return key;
  }

  
  /**
   * True when the status type string equals that of REJECT or REFUSAL; a failure to identify the
   * type propagates to the caller's catch.
   */
  private boolean checkStatusIfReject(Message message) throws CommonTransactionalException {
    StatusType type = StatusTypeIdentifier.getStatusType(message);
    String typeString = type.getType();
    return typeString.equals(StatusType.REJECT.getType()) || typeString.equals(StatusType.REFUSAL.getType());
  }
}
