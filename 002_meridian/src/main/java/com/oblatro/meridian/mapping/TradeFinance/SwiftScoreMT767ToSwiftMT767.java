/*
 * Copies a fixed set of named fields from the source message to the target message under the same
 * names, with no transformation. The routing values (message type, host, direction, priority,
 * network, addresses) come first and the body values follow. Each value goes to setField exactly
 * as getString returns it, with no null or empty check, so how an absent field is handled rests
 * with the Message implementation.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

public class SwiftScoreMT767ToSwiftMT767 extends AbstractMapping implements
		Mapping {

	public static final String _revision = "$Id: SwiftScoreMT767ToSwiftMT767.java,v 1.2 2013-04-12 13:02:45 devuser1 Exp $";

	// -------------------------------------------------------------------------
	// Method
	// -------------------------------------------------------------------------

	public void doMapping(Message sourceMsg, Message targetMsg,
			ScriptContext context) throws MessageException {

		// The target gets the same field names as the source, so adding a field here means adding
		// one more pair of matching getString and setField calls.
		targetMsg.setField("ExternalMessageType", sourceMsg
				.getString("ExternalMessageType"));
		targetMsg.setField("HostID", sourceMsg.getString("HostID"));

		targetMsg.setField("TRNO", sourceMsg.getString("TRNO"));
		targetMsg.setField("Direction", sourceMsg.getString("Direction"));
		targetMsg.setField("Priority", sourceMsg.getString("Priority"));
		targetMsg.setField("Network", sourceMsg.getString("Network"));
		targetMsg.setField("SenderAddress", sourceMsg
				.getString("SenderAddress"));
		targetMsg.setField("DestinationAddress", sourceMsg
				.getString("DestinationAddress"));

		targetMsg.setField("InternalReference", sourceMsg
				.getString("InternalReference"));
		targetMsg.setField("B2IDeliveryMonitoring", sourceMsg
				.getString("B2IDeliveryMonitoring"));
		targetMsg.setField("SequenceOfTotal", sourceMsg
				.getString("SequenceOfTotal"));
		// TRN and TRNO are separate fields, and each is copied under its own name.
		targetMsg.setField("TRN", sourceMsg.getString("TRN"));
		targetMsg.setField("RelatedReference", sourceMsg
				.getString("RelatedReference"));
		targetMsg.setField("FurtherIdentification", sourceMsg
				.getString("FurtherIdentification"));
		targetMsg.setField("Date", sourceMsg.getString("Date"));
		// NumberOfAmmendment is read and written under this exact spelling, so the source and
		// target definitions must use it too.
		targetMsg.setField("NumberOfAmmendment", sourceMsg
				.getString("NumberOfAmmendment"));
		targetMsg.setField("DateOfIssueOrRequestToIssue", sourceMsg
				.getString("DateOfIssueOrRequestToIssue"));
		targetMsg.setField("AmendmentDetails", sourceMsg
				.getString("AmendmentDetails"));
		targetMsg.setField("SenderToReceiverInformation", sourceMsg
				.getString("SenderToReceiverInformation"));

	}
}
