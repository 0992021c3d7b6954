/*
 * Routes a message that failed compliance checks to one of four configured nodes, chosen by the
 * action set on the message.
 */
package com.oblatro.fbpm.ukfps.routing;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

import org.apache.commons.lang.Validate;

public class ImmediatePaymentsComplianceFailRouting implements Routing {

	private String rejectNode;
	private String releaseNode;
	private String deleteNode;
	private String cancelNode;


	public ImmediatePaymentsComplianceFailRouting(String rejectNode, String releaseNode, String deleteNode, String cancelNode) {
		this.rejectNode = rejectNode;
		this.releaseNode = releaseNode;
		this.deleteNode = deleteNode;
		this.cancelNode = cancelNode;
	}

	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException {
		// The node names are checked on every call and not in the constructor, so a blank name
		// surfaces as an IllegalArgumentException only when a message is routed.
		Validate.isTrue(!Text.isBlank(rejectNode), "rejectNode should not be empty.");
		Validate.isTrue(!Text.isBlank(releaseNode), "releaseNode should not be empty.");
		Validate.isTrue(!Text.isBlank(deleteNode), "deleteNode should not be empty.");
		Validate.isTrue(!Text.isBlank(cancelNode), "cancelNode should not be empty.");
		
		// Converts the message's action text to an Action constant for the switch.
		Action action = Action.valueOfIgnoreCaseUseUnknown(sourceMsg.getAction());

		switch (action) {
		case RELEASE:
			router.routeTo(this.releaseNode);
			break;
		case REJECT:
			router.routeTo(this.rejectNode);
			break;
		case CANCEL:
			router.routeTo(this.cancelNode);
			break;
		// Any action other than RELEASE, REJECT or CANCEL, including UNKNOWN, sends the message to
		// the delete node.
		case UNKNOWN:
		default:
			router.routeTo(this.deleteNode);
		}

	}

}
