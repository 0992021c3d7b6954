package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import org.springframework.stereotype.Component;

/**
 * Convert an Input External MT769 message (Advise of Reduction/Release) into SWIFT Score categories MT769
 * 
 */

@Component
public class SwiftMT769ToSwiftScoreMT769 extends AbstractMapping implements Mapping {

	public static final String _revision = "$Id: SwiftMT769ToSwiftScoreMT769.java,v 1.2.2.1 2013-11-26 15:37:40 devuser1 Exp $";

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
		//Category MT769
		targetMsg.setField("ExternalMessageType", "MT769");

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
		// The index and total is fixed at "2/2" rather than derived from a source sequence field.
		targetMsg.setField("MessageIndexAndTotal","2/2");
		// CustomerReferenceNumber always takes TRN. No lookup of earlier messages is made, and
		// BankReferenceNumber is never set by this mapping.
		targetMsg.setField("CustomerReferenceNumber", sourceMsg.getString("TRN"));
		//SWIFT Block
		targetMsg.setField("TRN", sourceMsg.getString("TRN"));
		targetMsg.setField("RelatedReference", sourceMsg.getString("RelatedReference"));
		targetMsg.setField("AccId", sourceMsg.getString("AccId"));
		targetMsg.setField("DateReductionRelease", sourceMsg.getString("DateReductionRelease"));
		// Both option variants of the charges amount are copied unconditionally, so the target
		// carries whichever one the source filled and leaves the other as the source had it.
		targetMsg.setField("AmountChargesB", sourceMsg.getString("AmountChargesB"));
		targetMsg.setField("AmountChargesD", sourceMsg.getString("AmountChargesD"));
		targetMsg.setField("AmountReducedReleased", sourceMsg.getString("AmountReducedReleased"));
		targetMsg.setField("AmountOutstanding", sourceMsg.getString("AmountOutstanding"));
		targetMsg.setField("AmountSpecification", sourceMsg.getString("AmountSpecification"));
		// All three option variants of the account-with bank are copied, whichever one the source
		// used.
		targetMsg.setField("AccWithBankA", sourceMsg.getString("AccWithBankA"));
		targetMsg.setField("AccWithBankB", sourceMsg.getString("AccWithBankB"));
		targetMsg.setField("AccWithBankD", sourceMsg.getString("AccWithBankD"));
		targetMsg.setField("DetailsCharges", sourceMsg.getString("DetailsCharges"));
		targetMsg.setField("SenderReceiverInfo", sourceMsg.getString("SenderReceiverInfo"));
	}
}
