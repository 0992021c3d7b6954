package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Convert an Input External MT767 message (Amemdment to Guarantee) into SWIFT Score categories MT767
 * 
 */

@Component
public class SwiftMT767ToSwiftScoreMT767 extends AbstractMapping implements Mapping {

	public static final String _revision = "$Id: SwiftMT767ToSwiftScoreMT767.java,v 1.2.2.1 2013-11-26 15:37:40 devuser1 Exp $";

	/**
	 * Maps a field or whole repeating block
	 * 
	 * @param sourceMsg
	 *            the source message
	 * @param targetMsg
	 *            the target message
	 * @param context
	 *            the script context in which the script is being executed
	 * 
	 * @throws MessageException
	 *             if errors are detected in message processing
	 */
	@Override
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException {
		//Category MT767
		targetMsg.setField("ExternalMessageType", "MT767");

		//General Block
		targetMsg.setField("HostID", sourceMsg.getString("HostID"));
		targetMsg.setField("TRNO", sourceMsg.getString("TRNO"));
		targetMsg.setField("Direction", sourceMsg.getString("Direction"));
		targetMsg.setField("Priority", sourceMsg.getString("Priority"));
		targetMsg.setField("Network", sourceMsg.getString("Network"));
		targetMsg.setField("SenderAddress", sourceMsg.getString("SenderAddress"));
		targetMsg.setField("DestinationAddress", sourceMsg.getString("DestinationAddress"));
		// InternalReference is filled from TRN, not from a source field of that name.
		targetMsg.setField("InternalReference", sourceMsg.getString("TRN"));
		targetMsg.setField("B2IDeliveryMonitoring", sourceMsg.getString("B2IDeliveryMonitoring"));
		//Convert the MessageIndexAndTotal Value
		targetMsg.setField("MessageIndexAndTotal", convertDetailMessageIndexTotal(sourceMsg.getString("SequenceOfTotal")));

		//SWIFT Block
		targetMsg.setField("SequenceOfTotal", sourceMsg.getString("SequenceOfTotal"));
		targetMsg.setField("TRN", sourceMsg.getString("TRN"));
		//Check if the amendment was already requested or issued
		List<String> lists= getPreviousExternalMessagesTypes(sourceMsg.getString("TRN")) ;
		// Any one of these four earlier types for the same TRN is enough to make TRN the customer
		// reference. Only one of the two reference fields is set.
		if(lists.contains("MT764") || lists.contains("MT787") || lists.contains("MT763") || lists.contains("MT786")) {
			targetMsg.setField("CustomerReferenceNumber", sourceMsg.getString("TRN"));
		}else{
			targetMsg.setField("BankReferenceNumber", sourceMsg.getString("TRN"));
		}
		targetMsg.setField("RelatedReference", sourceMsg.getString("RelatedReference"));
		targetMsg.setField("FurtherIdentification", sourceMsg.getString("FurtherIdentification"));
		targetMsg.setField("Date", sourceMsg.getString("Date"));
		// The field name is used exactly as spelled on both sides. Renaming it on one side only
		// would stop the value from being copied.
		targetMsg.setField("NumberOfAmmendment", sourceMsg.getString("NumberOfAmmendment"));
		targetMsg.setField("DateOfIssueOrRequestToIssue", sourceMsg.getString("DateOfIssueOrRequestToIssue"));
		targetMsg.setField("AmendmentDetails", sourceMsg.getString("AmendmentDetails"));
		targetMsg.setField("SenderToReceiverInformation", sourceMsg.getString("SenderToReceiverInformation"));
	}
}
