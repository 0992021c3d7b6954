/*
 * Copies an inbound MT 701 message into the target field by field, using literal key strings where
 * the MT 700 mapping uses the Fields constants. The external type is fixed to MT701, and the part
 * index is computed from SequenceOfTotal by the inherited helper. Unlike MT 700, no reference-type
 * lookup is made and no reference number field is set.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import org.springframework.stereotype.Component;

/**
 * Maps a Swift MT 701 message to the SwiftScore MT 701 message.
 */
@Component
public class SwiftMT701ToSwiftScoreMT701 extends AbstractMapping implements Mapping
{
	/**
	 * The version identifier.
	 */
	public static final String _revision = "$Id: SwiftMT701ToSwiftScoreMT701.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void doMapping(final Message sourceMsg, final Message targetMsg,
			final ScriptContext context) throws MessageException
	{
		// Mapping header fields
		targetMsg.setField("ExternalMessageType", "MT701");
		// Header keys are read and written under identical literals, so both names in a line must
		// change together.
		targetMsg.setField("HostID", sourceMsg.getString("HostID"));
		targetMsg.setField("TRNO", sourceMsg.getString("TRNO"));
		targetMsg.setField("Direction", sourceMsg.getString("Direction"));
		targetMsg.setField("Priority", sourceMsg.getString("Priority"));
		targetMsg.setField("Network", sourceMsg.getString("Network"));
		targetMsg.setField("SenderAddress", sourceMsg.getString("SenderAddress"));
		targetMsg.setField("DestinationAddress", sourceMsg.getString("DestinationAddress"));
		targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
		targetMsg.setField("B2IDeliveryMonitoring", sourceMsg.getString("B2IDeliveryMonitoring"));

		// Mapping body fields
		targetMsg.setField("MessageIndexAndTotal", convertDetailMessageIndexTotal(sourceMsg
				.getString("SequenceOfTotal")));
		// SequenceOfTotal is read twice: once above as input to the index conversion, and once
		// here as a raw copy. The target therefore holds both the converted and the original
		// value.
		targetMsg.setField("SequenceOfTotal", sourceMsg.getString("SequenceOfTotal"));
		targetMsg.setField("DocCreditNo", sourceMsg.getString("DocCreditNo"));
		targetMsg.setField("DescGoodsServices", sourceMsg.getString("DescGoodsServices"));
		targetMsg.setField("DocumentsRequired", sourceMsg.getString("DocumentsRequired"));
		targetMsg.setField("AdditionalConditions", sourceMsg.getString("AdditionalConditions"));
	}
}
