/*
 * Chooses where a message goes on its way to the CSM. On-us messages skip the action switch and go
 * either to the red-button hold queue or to the on-us node. For all other messages, DELETE and
 * CANCEL split three ways on booked status and on whether the message is a payment or direct
 * debit. REDBUTTONHOLD goes to its hold queue, and any other action goes to nextNode.
 * isMessageBooked supplies the booked status.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.OnUsUtil;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

/**
 * <p>
 * Implementation of Routing which processes messages to be sent to the CSM.
 *
 */
public class ReadyForReleaseCSMRouting extends AbstractRouting implements Routing {

  private String nextNode = Queue.OUTGOING_TO_CSM.getNodeName();
  private String cancelledNode = Queue.REVERSE_POSTING_CHECK.getNodeName();
  private String onUsNextNode = Queue.ON_US_PASSTHROUGH.getNodeName();
  private Logger log = Logger.getLogger(getClass());

  public ReadyForReleaseCSMRouting(final String nextNode, final String cancelledNode, final String onUsNextNode) {
    this.nextNode = nextNode;
    this.cancelledNode = cancelledNode;
    this.onUsNextNode = onUsNextNode;
  }

  @Override
  public void route(final Message sourceMsg, final Router router, final ScriptContext context) throws MeridianException {
    final Action action = Action.valueOfIgnoreCaseUseUnknown(sourceMsg.getAction());
    // The on-us test comes before the switch, so an on-us DELETE or CANCEL never reaches the
    // reversal or posting paths below.
    if(OnUsUtil.isOnUs(sourceMsg)){
      final String destination = action.equals(Action.REDBUTTONHOLD) ? Queue.REDBUTTONHOLD_OUTCSM.getNodeName() : onUsNextNode;
      router.routeTo(destination);
    }else {

    switch(action){
      case DELETE:
      case CANCEL:
        // The first two branches route to fixed Queue node names rather than the constructor's
        // cancelledNode, and only those two call discard. A message that is not a payment or
        // direct debit falls through to cancelledNode whatever its booked status. isMessageBooked
        // may run twice here, once per condition.
        if(!isMessageBooked(sourceMsg) && CommonCSMUtil.isPaymentOrDirectDebit(sourceMsg)){
          router.routeTo(Queue.REVERSE_POSTING_CHECK.getNodeName());
          router.discard();
        }else if(isMessageBooked(sourceMsg) && CommonCSMUtil.isPaymentOrDirectDebit(sourceMsg)) {
          // The reversal indicator is set before routing, so the posting node receives a message
          // already marked as a reverse.
          sourceMsg.setField(Fields.REVERSALINDICATOR.getName(),"Reverse");
          router.routeTo(Queue.POSTING.getNodeName());
          router.discard();
        }else {
          router.routeTo(cancelledNode);
        }
        break;
      case REDBUTTONHOLD:
        router.routeTo(Queue.REDBUTTONHOLD_OUTCSM.getNodeName());
        break;
      default:
        router.routeTo(nextNode);
        break;
    }
    }
  }

  /**
   * Returns true only when BOOKINGINDICATOR equals "Booked" exactly, with case counted. A blank
   * value, or a read that throws and is logged, gives false. For example, "booked" and "" both
   * give false.
   */
  private boolean isMessageBooked(final Message sourceMessage)  {
    String bookingIndicator = null;
    try {
      bookingIndicator = sourceMessage.getString(Fields.BOOKINGINDICATOR.getName());
    }
    catch (final DataTypeException de) {
      log.error("DataTypeException has occurred. String value of message not available.", de);
    }
    catch (final MessageException me) {
      log.error("MessageException has occurred. String value of message not available.", me);
    }

    if(!Text.isBlank(bookingIndicator)){
      return bookingIndicator.equals("Booked");
    }else {
      return false;
    }

  }
}
