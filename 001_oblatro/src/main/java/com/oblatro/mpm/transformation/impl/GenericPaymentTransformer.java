/*
 * Converts an XML payment into an outgoing GenericPayment message. The target gets fixed header
 * values (internal type P, host MPM, status U, SWIFT network), its transaction number from the
 * source's PaymentRef, and the whole source XML attached under "Payment".
 */
package com.oblatro.mpm.transformation.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.transformation.Transformer;

public class GenericPaymentTransformer implements Transformer
{
    
  @Override
  public void transform(Message sourceMsg, Message targetMsg, ScriptContext scriptContext) throws MeridianException
  {
    // The source must be an XmlMessage, or this cast throws ClassCastException before any target
    // field is set.
    XmlMessage xmlSourceMsg = (XmlMessage)sourceMsg;
    
    targetMsg.setField(Fields.EXTERNALMESSAGETYPE.getName(), "GenericPayment");
    targetMsg.setField(Fields.MERIDIANMESSAGETYPE.getName(), "GenericPayment");
    targetMsg.setField(Fields.INTERNALMESSAGE.getName(), "P");
    targetMsg.setField(Fields.HOSTID.getName(), "MPM");
    targetMsg.setField(Fields.TRNO.getName(), xmlSourceMsg.getString("PaymentRef"));
    targetMsg.setField(Fields.DIRECTION.getName(), Direction.OUTGOING.getDirection());
    targetMsg.setField(Fields.STATUS.getName(), "U");
    targetMsg.setField(Fields.NETWORK.getName(), CSMNetwork.SWIFT.getName());
    targetMsg.setXmlMessage("Payment", xmlSourceMsg);
  }

}
