/*
 * Decides how a new MT362 message treats an earlier outgoing message it replaces, by comparing
 * their event types (FB, FU, FT), the earlier message's send status and their
 * EventDate|EventEndDate periods. An unsent earlier message is deleted. A sent one either gets a
 * cancellation copy transmitted to the cancellation node, or is replaced by turning the new
 * message into an amendment of it. Whenever one of these actions is taken, the earlier message is
 * linked to the new chain through MT362Superseding. Once the count of stored parts of the new
 * chain matches the count the message declares, CancelUndeletedParts handles the leftover parts of
 * the chains it supersedes.
 */
package com.oblatro.meridian.runtime.filter.cancellation;

import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.TXNode;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class MT362CancellationStrategy extends CancellationCommons implements CancellationStrategy {
    /**
     * version history
     */
    public static final String _revision = "$Id: MT362CancellationStrategy.java,v 1.1 2012-04-24 13:07:42 devuser Exp $";

    /**
     * No initialization required
     * @throws FilterException
     */
    public void init() throws FilterException {
    }

    /**
     * @see CancellationStrategy#cancel(FilterContext,JdbcTemplate,int,Message,Message,String)
     */
    public int cancel(FilterContext context,
        JdbcTemplate jt,
        int database,
        Message msg,
        Message msgToCancel,
        String cancellationNode) throws FilterException
    {
        // READ_ABORT is reported only for an FB replacing an earlier FB with the same period, or
        // when a cancellation is sent for an earlier FU/FT although the new message is already
        // AMND; CancellationFilterStrategy.execute does not use the returned value.
        int readAbort = READ_CONTINUE;
        try {
            String newEventType = msg.getString("EventType");

            // Periods are compared as joined strings, so the same EventDate with a different
            // EventEndDate already counts as a new period.
            String newRateChangePeriod = msg.getString("EventDate")
                + "|" + msg.getString("EventEndDate");
            String oldRateChangePeriod = msgToCancel.getString("EventDate")
                + "|" + msgToCancel.getString("EventEndDate");

            String oldEventType = msgToCancel.getString("EventType");
            String oldMessageStatus = msgToCancel.getString("MessageStatus");

            Message result = null;

            // For a new FB, the unsent and sent checks are separate, but a status holds one value,
            // so at most one acts; any other status leaves result null.
            if ((newEventType.equals("FB"))) {
                if (oldMessageStatus.equals(MESSAGESTATUS_UNSENT)) {
                    this.deleteMsg(msgToCancel);
                    result = msg;
                } if (oldMessageStatus.equals(MESSAGESTATUS_SENT)) {
                    // A sent earlier message with a different period is cancelled with a CANC
                    // copy, and the new message goes out unchanged.
                    if (!(newRateChangePeriod.equals(oldRateChangePeriod))) {
                        this.createCancMT362(context, jt, database, msg, msgToCancel, cancellationNode);
                        result = msg;
                    } else {
                        // With the same period after an earlier FB, the new message becomes an
                        // amendment pointing at the earlier SenderReference.
                        if (oldEventType.equals("FB")) {
                            msg.setField("Codeword", "AMND");
                            msg.setField("TypeOfOperation", "AMND");
                            msg.setField("RelatedReference", msgToCancel.getString("SenderReference"));
                            result = msg;
                            readAbort = READ_ABORT;
                        }
                        // After an earlier FU or FT with the same period, a new message not yet
                        // marked AMND is made an amendment; one already AMND instead triggers a
                        // cancellation of the earlier message.
                        if ((oldEventType.equals("FU")) || (oldEventType.equals("FT"))) {
                            if (!"AMND".equals(msg.getString("TypeOfOperation"))) {
                                msg.setField("Codeword", "AMND");
                                msg.setField("TypeOfOperation", "AMND");
                                msg.setField("RelatedReference", msgToCancel.getString("SenderReference"));
                                result = msg;
                            } else {
                                this.createCancMT362(context, jt, database, msg, msgToCancel, cancellationNode);
                                result = msg;
                                readAbort = READ_ABORT;
                            }
                        }
                    }
                }
            }
            else if ((newEventType.equals("FU") || newEventType.equals("FB"))
                && (newEventType.equals(oldEventType) || oldEventType.equals("FB")))
            {
                // This branch runs only when the new type is not FB, so in practice for a new FU
                // replacing an earlier FU or FB; a same-period replacement becomes an amendment
                // without READ_ABORT.
                if (oldMessageStatus.equals(MESSAGESTATUS_UNSENT)) {
                    this.deleteMsg(msgToCancel);
                    result = msg;
                }
                if (oldMessageStatus.equals(MESSAGESTATUS_SENT)) {
                    if (!(newRateChangePeriod.equals(oldRateChangePeriod))) {
                        this.createCancMT362(context, jt, database, msg, msgToCancel, cancellationNode);
                        result = msg;
                    } else {
                        msg.setField("Codeword", "AMND");
                        msg.setField("TypeOfOperation", "AMND");
                        msg.setField("RelatedReference", msgToCancel.getString("SenderReference"));
                        result = msg;
                    }
                }
            }

            // result is set only when a branch acted, so an earlier message with another status or
            // event type is not linked to the new chain.
            if (result != null) {
                msgToCancel.setField("MT362Superseding", msg.getString("MT362FirstInChain"));
            }

            // MT362NumberInChain is read as a double and truncated; for example, a chain declaring
            // 3 parts is cleaned up only when the query counts 3 stored rows with its
            // MT362FirstInChain.
            long countInChainMsg = (long)msg.getDouble("MT362NumberInChain");

            long countInChainDB = (Long)jt.queryForObject("SELECT COUNT(*) FROM messages WHERE MT362FIRSTINCHAIN = ?", new Object[] {msg.getString("MT362FirstInChain")}, Long.class);

            if (countInChainMsg == countInChainDB) {
                this.CancelUndeletedParts(msg, context, jt, database, cancellationNode);
            }
            return readAbort;
        } catch (Exception ex) {
            // Any failure, including a null field reaching equals, is wrapped in a
            // FilterException.
            throw new FilterException("Exception encountered cancelling message", ex);
        }

    }


    /*create an MT362 cancellation copy of the message and send it to the cancellation node*/
    public void createCancMT362(FilterContext context,
            JdbcTemplate jt,
            int database,
            Message msg,
            Message messageToCancel,
            String cancellationNode) throws FilterException
  {
        try {

            // The copy is built from the message being cancelled, not the new one; only
            // MT362FirstInChain comes from the new message, so the cancellation joins the new
            // chain.
            MessageImpl copy = (MessageImpl)messageToCancel.cloneMessage();
            // The copy's MessageID is cleared so it does not carry the identity of the message it
            // cancels.
            copy.getField("MessageID").setToNull();

            // The cancellation gets its own reference, used as both TRNO and TransactionReference,
            // while RelatedReference points back at the cancelled message's TRNO.
            String Trn362 = this.makeCancellationTrn(jt, database, messageToCancel);
            copy.setField("TRNO", Trn362);
            copy.setField("TransactionReference", Trn362);
            copy.setField("RelatedReference", messageToCancel.getString("TRNO"));
            copy.setField("Codeword", "CANC");
            copy.setField("TypeOfOperation", "CANC");
            copy.setField("Cancel", "Y");
            copy.setField("MT362FirstInChain", msg.getString("MT362FirstInChain"));
            copy.setField("MessageStatus", MESSAGESTATUS_UNSENT);

            copy.setField("Cancel", "Y");

            // Error details and multiple-message grouping copied from the original are reset on
            // the cancellation.
            copy.setField("SWIFTErrorCode", "");
            copy.setField("SWIFTErrorLine", "");
            copy.setField("MultipleMessageKey", "");
            copy.setField("MultipleMessageStatus", "I");
            copy.setField("MultipleMatchKey", "");


            // The copy is sent to the node named by cancellationNode, which the filter passes in
            // from its own setting.
            TXNode txNode = LookupUtil.getInstance().getTXNode();
            txNode.transmitMessage(cancellationNode, copy);


        } catch (Exception ex) {
            throw new FilterException("Exception encountered cancelling message", ex);
        }
    }

  /*delete or cancel the remaining parts of chains superseded by this message's chain*/
  public void CancelUndeletedParts(Message msg,
            FilterContext context,
            JdbcTemplate jt,
            int database,
            String cancellationNode) throws MeridianException {

      // This key is used below both to find the chains it supersedes and to skip parts already
      // marked as superseded by it.
      String mt362FirstInChain = msg.getString("MT362FFIRSTINCHAIN");

      // Rows whose MT362Superseding equals the key are earlier messages marked at the end of
      // cancel; each supplies the first-in-chain key of the chain it belonged to.
      List<Map<String, Object>> list = jt.queryForList("SELECT * FROM messages WHERE mt362Superseding = ? ", new Object[] {mt362FirstInChain});

      Iterator<Map<String, Object>> i = list.iterator();

      while (i.hasNext()) {
          Map<String, Object> row = i.next();

          String mt362NewFirstInChain = (String) row.get("MT362FIRSTINCHAIN");

          // Every part of that older chain that is not yet deleted ('D') is examined.
          List<Map<String, Object>> list2 = jt.queryForList("SELECT * FROM messages WHERE mt362FirstInChain = ? AND messageStatus <> 'D' ", new Object[] {mt362NewFirstInChain});

          Iterator<Map<String, Object>> j = list2.iterator();

          while (j.hasNext()) {
              Map<String, Object> row2 = j.next();
              String messageStatus = (String) row2.get("MESSAGESTATUS");
              String supersedingMT362 = (String) row2.get("MT362SUPERSEDING");
              String codeword = (String) row2.get("CODEWORD");

              Message message = null;

              // Parts are loaded by queue and a MessageID|MessageSequenceID key.
              message = this.getMsg((String) row2.get("QUEUE"), row2.get("MESSAGEID") + "|" + row2.get("MESSAGESEQUENCEID"));
              // Parts already linked to this chain are skipped; of the rest, unsent parts are
              // deleted and sent parts get a cancellation unless they are CANC messages
              // themselves, and parts with other statuses are left alone.
              if (!Objects.equals(supersedingMT362, mt362FirstInChain)) {
                  if (messageStatus.equals(MESSAGESTATUS_UNSENT)) {
                      this.deleteMsg(message);
                      message.setField("MT362Superseding", msg.getString("MT362FirstInChain"));
                  } else if ((messageStatus.equals(MESSAGESTATUS_SENT)) && (!codeword.equals("CANC"))) {
                      this.createCancMT362(context, jt, database, msg, message, cancellationNode);
                      message.setField("MT362Superseding", msg.getString("MT362FirstInChain"));
                  }
              }
          }
      }
  }
}
