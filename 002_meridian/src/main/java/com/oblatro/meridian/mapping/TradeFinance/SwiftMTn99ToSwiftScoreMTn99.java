package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;

import org.springframework.stereotype.Component;

/**
 * Convert an Input External MT799 message into SWIFT Score categories MT799
 * 
 */

@Component
public class SwiftMTn99ToSwiftScoreMTn99 extends AbstractMapping implements Mapping {

	public static final String _revision = "$Id: SwiftMTn99ToSwiftScoreMTn99.java,v 1.2.2.1 2013-11-26 15:37:40 devuser1 Exp $";

	/**
	 * Maps a field or whole repeating block
	 * 
	 * @param sourceMsg the source message
	 * @param targetMsg the target message
	 * @param context the script context in which the script is being executed
	 * 
	 * @throws MessageException
	 *             if errors are detected in message processing
	 */
	@Override
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException {
		//Category MT799
		targetMsg.setField("ExternalMessageType", "MT799");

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
		targetMsg.setField("MessageIndexAndTotal","2/2");
		// Unlike the other mappings, CustomerReferenceNumber here comes from RelatedReference
		// rather than TRN.
		targetMsg.setField("CustomerReferenceNumber", sourceMsg.getString("RelatedReference"));

		//SWIFT Block
		targetMsg.setField("TRN", sourceMsg.getString("TRN"));
		targetMsg.setField("RelatedReference", sourceMsg.getString("RelatedReference"));

		//Repeating block
		RepeatBlock source_Narrative= sourceMsg.getRepeatBlock("Narrative");
		RepeatBlock target_Narrative= targetMsg.getRepeatBlock("Narrative");
		// Each source element gets its own new target element, in the same order. An empty source
		// block leaves the target block with no elements.
		while(source_Narrative.next()){
			// The element must be added before setField, so that the value goes into this new
			// element rather than the previous one.
			target_Narrative.addElement();
			target_Narrative.setField("Narrative", source_Narrative.getString("Narrative"));
		}
	}
}
