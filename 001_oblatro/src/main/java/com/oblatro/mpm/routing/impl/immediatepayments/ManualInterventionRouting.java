/*
 * Routes a message out of manual intervention. A resubmit action records itself on the
 * return-queue field and sends the message back to validation with its error details cleared. A
 * cancel action sends it to the reverse-postings check, and a blank or any other action sets no
 * route.
 */
package com.oblatro.mpm.routing.impl.immediatepayments;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.ImmediatePaymentsQueue;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;

/**
 * The Class ManualInterventionRouting.
 */
public class ManualInterventionRouting implements Routing {

	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException {
		String action = sourceMsg.getAction();
		if (Text.isBlank(action)) {
			return;
		}
		switch (Action.valueOfIgnoreCaseUseUnknown(action)) {

		case RESUBMIT:
			// The action is saved as the return-queue field's last-action attribute and then read
			// back as the message action, so the message keeps the same action text; the message
			// must carry a return-queue field.
			Field field = sourceMsg.getField(Fields.RETURNQUEUE.getName());
			field.setAttribute(Fields.LASTACTION.getName(), action);
			sourceMsg.setAction(field.getAttribute(Fields.LASTACTION.getName()));
			sourceMsg.setField(Fields.ERRORDETAILS.getName(), "");
			router.routeTo(ImmediatePaymentsQueue.VALIDATION.getNodeName());
			break;
		case CANCEL:
			router.routeTo(ImmediatePaymentsQueue.REVERSE_POSTINGS_CHECK.getNodeName());
			break;
		default:
			break;
		}

	}

}
