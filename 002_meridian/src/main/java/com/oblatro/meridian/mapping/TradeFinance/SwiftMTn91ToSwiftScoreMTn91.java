package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

/**
 * Convert an Input External MT 791 message into SWIFT Score categories MT791
 * 
 */

public class SwiftMTn91ToSwiftScoreMTn91 extends AbstractMapping implements Mapping {

	public static final String _revision = "$Id: SwiftMTn91ToSwiftScoreMTn91.java,v 1.2.2.1 2013-11-26 15:37:40 devuser1 Exp $";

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
		//Category MT791
		targetMsg.setField("ExternalMessageType", "MT791");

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
		// BankReferenceNumber always takes TRN. No lookup of earlier messages is made, as in the
		// MT790 mapping.
		targetMsg.setField("BankReferenceNumber", sourceMsg.getString("TRN"));

		//SWIFT Block
		targetMsg.setField("TRN", sourceMsg.getString("TRN"));
		targetMsg.setField("RelatedReference", sourceMsg.getString("RelatedReference"));
		targetMsg.setField("CcyCodeAmount", sourceMsg.getString("CcyCodeAmount"));
		// Both option variants of the ordering institution are copied, whichever one the source
		// used.
		targetMsg.setField("OrderingInstitutionA", sourceMsg.getString("OrderingInstitutionA"));
		targetMsg.setField("OrderingInstitutionD", sourceMsg.getString("OrderingInstitutionD"));
		// All three option variants of the account-with institution are copied unconditionally.
		targetMsg.setField("AccountWithInstA", sourceMsg.getString("AccountWithInstA"));
		targetMsg.setField("AccountWithInstB", sourceMsg.getString("AccountWithInstB"));
		targetMsg.setField("AccountWithInstD", sourceMsg.getString("AccountWithInstD"));
		targetMsg.setField("DetailsOfCharges", sourceMsg.getString("DetailsOfCharges"));
		targetMsg.setField("SenderToReceiverInfo", sourceMsg.getString("SenderToReceiverInfo"));

	}
}
