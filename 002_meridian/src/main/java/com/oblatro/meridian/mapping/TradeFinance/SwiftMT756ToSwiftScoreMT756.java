package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import org.springframework.stereotype.Component;

/**
 * Convert an Input External MT756 message (Advice of Reimbursement or Payment) into SWIFT Score categories MT756
 * 
 */

@Component
public class SwiftMT756ToSwiftScoreMT756 extends AbstractMapping implements Mapping {

	public static final String _revision = "$Id: SwiftMT756ToSwiftScoreMT756.java,v 1.2.2.1 2013-11-26 15:37:40 devuser1 Exp $";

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
		//Category MT756
		targetMsg.setField("ExternalMessageType", "MT756");
		
		//General Block
		targetMsg.setField("HostID", sourceMsg.getString("HostID"));
		// General fields are copied under the same name, so the target gets whatever the source
		// holds for each field, including an absent value.
		targetMsg.setField("TRNO", sourceMsg.getString("TRNO"));
		targetMsg.setField("Direction", sourceMsg.getString("Direction"));
		targetMsg.setField("Priority", sourceMsg.getString("Priority"));
		targetMsg.setField("Network", sourceMsg.getString("Network"));
		targetMsg.setField("SenderAddress", sourceMsg.getString("SenderAddress"));
		targetMsg.setField("DestinationAddress", sourceMsg.getString("DestinationAddress"));
		targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
		targetMsg.setField("B2IDeliveryMonitoring", sourceMsg.getString("B2IDeliveryMonitoring"));
		// The index and total is fixed at "2/2" rather than taken from the source, so every MT756
		// is presented as a single complete part.
		targetMsg.setField("MessageIndexAndTotal","2/2");
		// BankReferenceNumber always takes the SenderTRN. No lookup of earlier messages chooses
		// between bank and customer reference here, unlike the MT760 and MT767 mappings.
		targetMsg.setField("BankReferenceNumber", sourceMsg.getString("SenderTRN"));
		//SWIFT Block
		targetMsg.setField("SenderTRN", sourceMsg.getString("SenderTRN"));
		targetMsg.setField("PresentingBankRef", sourceMsg.getString("PresentingBankRef"));
		targetMsg.setField("TotalAmountClaimed", sourceMsg.getString("TotalAmountClaimed"));
		// The field name is used exactly as spelled on both sides. Changing the spelling on one
		// side only would stop the value from being copied.
		targetMsg.setField("AmoutReimbursedOrPaid", sourceMsg.getString("AmoutReimbursedOrPaid"));
		targetMsg.setField("SenderCorrespondentA", sourceMsg.getString("SenderCorrespondentA"));
		targetMsg.setField("SenderCorrespondentB", sourceMsg.getString("SenderCorrespondentB"));
		targetMsg.setField("SenderCorrespondentD", sourceMsg.getString("SenderCorrespondentD"));
		targetMsg.setField("ReceiverCorrespondentA", sourceMsg.getString("ReceiverCorrespondentA"));
		targetMsg.setField("ReceiverCorrespondentB", sourceMsg.getString("ReceiverCorrespondentB"));
		targetMsg.setField("ReceiverCorrespondentD", sourceMsg.getString("ReceiverCorrespondentD"));
		// Field names differ between categories: this one uses SenderToReceiverInfo, while MT760
		// and MT767 use SenderToReceiverInformation.
		targetMsg.setField("SenderToReceiverInfo", sourceMsg.getString("SenderToReceiverInfo"));
	}
}
