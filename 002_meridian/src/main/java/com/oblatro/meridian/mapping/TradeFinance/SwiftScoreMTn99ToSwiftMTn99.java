/*
 * Copies an MT n99 message field by field into a target of the same shape. Twelve scalar header
 * fields are copied with no null checks, and the Narrative repeat block is rebuilt element by
 * element.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;

public class SwiftScoreMTn99ToSwiftMTn99 extends AbstractMapping implements Mapping {
	
    public static final String _revision = "$Id: SwiftScoreMTn99ToSwiftMTn99.java,v 1.2 2013-04-12 13:02:45 devuser3 Exp $";

	public SwiftScoreMTn99ToSwiftMTn99() {
		
	}

	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context)
			throws MessageException {

		targetMsg.setField("ExternalMessageType", sourceMsg.getString("ExternalMessageType"));
		targetMsg.setField("HostID", sourceMsg.getString("HostID"));
		targetMsg.setField("TRNO", sourceMsg.getString("TRNO"));
		targetMsg.setField("Direction", sourceMsg.getString("Direction"));
		targetMsg.setField("Priority", sourceMsg.getString("Priority"));
		targetMsg.setField("Network", sourceMsg.getString("Network"));
		targetMsg.setField("SenderAddress", sourceMsg.getString("SenderAddress"));
		targetMsg.setField("DestinationAddress", sourceMsg.getString("DestinationAddress"));
		targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
		targetMsg.setField("B2IDeliveryMonitoring", sourceMsg.getString("B2IDeliveryMonitoring"));
		targetMsg.setField("TRN", sourceMsg.getString("TRN"));
		targetMsg.setField("RelatedReference", sourceMsg.getString("RelatedReference"));
		
		RepeatBlock source_Narrative = sourceMsg.getRepeatBlock("Narrative");
		RepeatBlock target_Narrative = targetMsg.getRepeatBlock("Narrative");
		
		// next steps through the source elements. Each step adds a target element before setting
		// its field, so the value lands in the new element and the source order is kept. An empty
		// source block adds nothing.
		while (source_Narrative.next()) { 
			target_Narrative.addElement(); 
			target_Narrative.setField("Narrative", source_Narrative.getString("Narrative"));			
		}

	}

}
