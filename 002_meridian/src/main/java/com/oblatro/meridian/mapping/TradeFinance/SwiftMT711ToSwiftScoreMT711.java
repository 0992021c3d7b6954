/*
 * Copies an inbound MT 711 message into the target field by field under literal keys, with the
 * external type fixed to MT711. Its sequence field is keyed SequenceTotal; that value feeds the
 * inherited index conversion and is also copied raw. SenderReference serves as both the internal
 * reference and the advising bank reference number, with no reference-type lookup.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import org.springframework.stereotype.Component;

/**
 * Maps a Swift MT 711 message to the SwiftScore MT 711 message.
 */
@Component
public class SwiftMT711ToSwiftScoreMT711 extends AbstractMapping implements Mapping
{
	/**
	 * The version identifier.
	 */
	public static final String _revision = "$Id: SwiftMT711ToSwiftScoreMT711.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void doMapping(final Message sourceMsg, final Message targetMsg,
			final ScriptContext context) throws MessageException
	{
		// Mapping header fields
		targetMsg.setField("ExternalMessageType", "MT711");
		targetMsg.setField("HostID", sourceMsg.getString("HostID"));
		targetMsg.setField("TRNO", sourceMsg.getString("TRNO"));
		targetMsg.setField("Direction", sourceMsg.getString("Direction"));
		targetMsg.setField("Priority", sourceMsg.getString("Priority"));
		targetMsg.setField("Network", sourceMsg.getString("Network"));
		targetMsg.setField("SenderAddress", sourceMsg.getString("SenderAddress"));
		targetMsg.setField("DestinationAddress", sourceMsg.getString("DestinationAddress"));
		targetMsg.setField("InternalReference", sourceMsg.getString("SenderReference"));
		targetMsg.setField("B2IDeliveryMonitoring", sourceMsg.getString("B2IDeliveryMonitoring"));

		// Here the index is converted from SequenceTotal, not from the SequenceOfTotal key that
		// the 700, 701 and 710 mappings read.
		targetMsg.setField("MessageIndexAndTotal", convertDetailMessageIndexTotal(sourceMsg
				.getString("SequenceTotal")));
		// The advising bank reference is always SenderReference, the same value written to the
		// internal reference above.
		targetMsg.setField("AdvisingBankReferenceNumber", sourceMsg.getString("SenderReference"));

		// Mapping body fields
		targetMsg.setField("SequenceTotal", sourceMsg.getString("SequenceTotal"));
		// Body keys are read and written under identical literals, so both names in a line must
		// change together.
		targetMsg.setField("SenderReference", sourceMsg.getString("SenderReference"));
		targetMsg.setField("Documentary", sourceMsg.getString("Documentary"));
		targetMsg.setField("Description", sourceMsg.getString("Description"));
		targetMsg.setField("DocumentsRequired", sourceMsg.getString("DocumentsRequired"));
		targetMsg.setField("AdditionalConditions", sourceMsg.getString("AdditionalConditions"));
	}
}
