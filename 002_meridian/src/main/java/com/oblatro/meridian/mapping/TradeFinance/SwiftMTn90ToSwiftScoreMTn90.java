package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

/**
 * Convert an Input External MT 790 message into SWIFT Score categories MT790
 * 
 */

public class SwiftMTn90ToSwiftScoreMTn90 extends AbstractMapping implements Mapping {

	public static final String _revision = "$Id: SwiftMTn90ToSwiftScoreMTn90.java,v 1.2.2.1 2013-11-26 15:37:40 devuser1 Exp $";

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
		//Category MT790
		targetMsg.setField("ExternalMessageType", "MT790");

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
		// The index and total is fixed at "2/2"; no sequence field is read.
		targetMsg.setField("MessageIndexAndTotal", "2/2");
		// BankReferenceNumber always takes TRN. No lookup of earlier messages decides the
		// reference type here.
		targetMsg.setField("BankReferenceNumber", sourceMsg.getString("TRN"));

		//SWIFT Block
		targetMsg.setField("TRN", sourceMsg.getString("TRN"));
		targetMsg.setField("RelatedRef", sourceMsg.getString("RelatedRef"));
		targetMsg.setField("AccountId", sourceMsg.getString("AccountId"));
		// Both value date and amount variants are copied as they are, whichever one the source
		// filled.
		targetMsg.setField("ValueDateCcyAmountC", sourceMsg.getString("ValueDateCcyAmountC"));
		targetMsg.setField("ValueDateCcyAmountD", sourceMsg.getString("ValueDateCcyAmountD"));
		// Both option variants of the ordering institution are copied unconditionally.
		targetMsg.setField("OrderingInstitutionA", sourceMsg.getString("OrderingInstitutionA"));
		targetMsg.setField("OrderingInstitutionD", sourceMsg.getString("OrderingInstitutionD"));
		//SWIFT Block
		targetMsg.setField("DetailsOfCharges", sourceMsg.getString("DetailsOfCharges"));
		targetMsg.setField("SenderToReceiverInfo", sourceMsg.getString("SenderToReceiverInfo"));
	}
}
