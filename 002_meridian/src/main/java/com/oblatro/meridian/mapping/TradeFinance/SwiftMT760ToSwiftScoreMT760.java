package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import org.springframework.stereotype.Component;

/**
 * Convert an Input External MT760 message (Request to Issue a BG) into SWIFT Score categories MT760
 * 
 */

@Component
public class SwiftMT760ToSwiftScoreMT760 extends AbstractMapping implements Mapping {

	public static final String _revision = "$Id: SwiftMT760ToSwiftScoreMT760.java,v 1.2.2.1 2013-11-26 15:37:40 devuser1 Exp $";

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
		//Category MT760
		targetMsg.setField("ExternalMessageType", "MT760");

		//General Block
		targetMsg.setField("HostID", sourceMsg.getString("HostID"));
		targetMsg.setField("TRNO", sourceMsg.getString("TRNO"));
		targetMsg.setField("Direction", sourceMsg.getString("Direction"));
		targetMsg.setField("Priority", sourceMsg.getString("Priority"));
		targetMsg.setField("Network", sourceMsg.getString("Network"));
		targetMsg.setField("SenderAddress", sourceMsg.getString("SenderAddress"));
		targetMsg.setField("DestinationAddress", sourceMsg.getString("DestinationAddress"));
		// InternalReference is filled from TRN, not from a source field named InternalReference as
		// in the MT756 mapping.
		targetMsg.setField("InternalReference", sourceMsg.getString("TRN"));
		targetMsg.setField("B2IDeliveryMonitoring", sourceMsg.getString("B2IDeliveryMonitoring"));
		//Convert the MessageIndexAndTotal Value
		targetMsg.setField("MessageIndexAndTotal",convertDetailMessageIndexTotal(sourceMsg.getString("SequenceOfTotal")));
		// Only the exact value "ISPR" selects the MT784/MT785 lookup. Any other rules value goes
		// to the MT761/MT762 lookup. On every path, TRN lands in exactly one of the two reference
		// fields.
		if(sourceMsg.getString("ApplicableRules").equals("ISPR")){
			String isp84=getReferenceType(sourceMsg.getString("TRN"),"MT784");
			String isp85=getReferenceType(sourceMsg.getString("TRN"),"MT785");
			// Putting the literal first means a null lookup result is treated as no match, so the
			// TRN falls through to BankReferenceNumber.
			if("21A".equals(isp84)||"21A".equals(isp85)){
				targetMsg.setField("CustomerReferenceNumber", sourceMsg.getString("TRN"));
			}else{
				targetMsg.setField("BankReferenceNumber", sourceMsg.getString("TRN"));
			}
		}else{
			// This is the same check as the ISPR branch, run against the other pair of message
			// types for this TRN.
			String isp61=getReferenceType(sourceMsg.getString("TRN"),"MT761");
			String isp62=getReferenceType(sourceMsg.getString("TRN"),"MT762");
			if("21A".equals(isp61)||"21A".equals(isp62)){
				targetMsg.setField("CustomerReferenceNumber", sourceMsg.getString("TRN"));
			}else{
				targetMsg.setField("BankReferenceNumber", sourceMsg.getString("TRN"));
			}
		}

		//SWIFT Block
		targetMsg.setField("SequenceOfTotal", sourceMsg.getString("SequenceOfTotal"));
		targetMsg.setField("TRN", sourceMsg.getString("TRN"));
		targetMsg.setField("FurtherIdentification", sourceMsg.getString("FurtherIdentification"));
		targetMsg.setField("Date", sourceMsg.getString("Date"));
		targetMsg.setField("ApplicableRules", sourceMsg.getString("ApplicableRules"));
		targetMsg.setField("DetailsOfGuarantee", sourceMsg.getString("DetailsOfGuarantee"));
		targetMsg.setField("SenderToReceiverInformation", sourceMsg.getString("SenderToReceiverInformation"));
		
	}
}
