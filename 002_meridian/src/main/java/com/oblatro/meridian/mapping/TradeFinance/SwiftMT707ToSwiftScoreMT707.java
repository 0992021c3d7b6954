/*
 * Copies an inbound MT 707 message into the target and, unlike the other mappings here, also
 * rebuilds the repeating Narrative block. The SenderRef value drives the internal reference header
 * and the reference-type lookup with MT771. It also fills whichever of the two reference number
 * fields that lookup selects. The part index is fixed rather than derived from the source. Scalar
 * body fields are copied under unchanged keys, and the narrative entries are appended before the
 * final sender-to-receiver field.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;

import org.springframework.stereotype.Component;

/**
 * Maps a Swift MT 707 message to the SwiftScore MT 707 message.
 */
@Component
public class SwiftMT707ToSwiftScoreMT707 extends AbstractMapping implements Mapping
{
	/**
	 * The version identifier.
	 */
	public static final String _revision = "$Id: SwiftMT707ToSwiftScoreMT707.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void doMapping(final Message sourceMsg, final Message targetMsg,
			final ScriptContext context) throws MessageException
	{
		// Mapping header fields
		targetMsg.setField("ExternalMessageType", "MT707");
		targetMsg.setField("HostID", sourceMsg.getString("HostID"));
		targetMsg.setField("TRNO", sourceMsg.getString("TRNO"));
		targetMsg.setField("Direction", sourceMsg.getString("Direction"));
		targetMsg.setField("Priority", sourceMsg.getString("Priority"));
		targetMsg.setField("Network", sourceMsg.getString("Network"));
		targetMsg.setField("SenderAddress", sourceMsg.getString("SenderAddress"));
		targetMsg.setField("DestinationAddress", sourceMsg.getString("DestinationAddress"));
		// The internal reference is taken from SenderRef, not from an InternalReference key on the
		// source, so the target's internal reference equals the sender reference.
		targetMsg.setField("InternalReference", sourceMsg.getString("SenderRef"));
		targetMsg.setField("B2IDeliveryMonitoring", sourceMsg.getString("B2IDeliveryMonitoring"));

		// The index-and-total is the constant "2/2" for every MT 707 and no sequence field is
		// consulted. The 700, 701, 710 and 711 mappings instead call
		// convertDetailMessageIndexTotal.
		targetMsg.setField("MessageIndexAndTotal", "2/2");

		// MT 771 Specific mapping
		final String refTypeFromPrevious = getReferenceType(sourceMsg.getString("SenderRef"),
				"MT771");
		// An exact "21A" sends SenderRef to the customer reference number. Any other result, null
		// included, sends it to the advising bank reference number, so only one of the two is set.
		if ("21A".equals(refTypeFromPrevious))
		{
			targetMsg.setField("CustomerReferenceNumber", sourceMsg.getString("SenderRef"));
		}
		else
		{
			targetMsg.setField("AdvisingBankReferenceNumber", sourceMsg.getString("SenderRef"));
		}

		// Mapping body fields
		targetMsg.setField("SenderRef", sourceMsg.getString("SenderRef"));
		targetMsg.setField("ReceiverRef", sourceMsg.getString("ReceiverRef"));
		targetMsg.setField("IssuingBankRef", sourceMsg.getString("IssuingBankRef"));
		targetMsg.setField("IssuingBankA", sourceMsg.getString("IssuingBankA"));
		targetMsg.setField("IssuingBankD", sourceMsg.getString("IssuingBankD"));
		targetMsg.setField("DateOfIssue", sourceMsg.getString("DateOfIssue"));
		targetMsg.setField("DateOfAmend", sourceMsg.getString("DateOfAmend"));
		targetMsg.setField("NoOfAmend", sourceMsg.getString("NoOfAmend"));
		targetMsg.setField("BeneficiaryBeforeAmend", sourceMsg.getString("BeneficiaryBeforeAmend"));
		targetMsg.setField("NewDateExpiry", sourceMsg.getString("NewDateExpiry"));
		targetMsg
				.setField("IncreaseDocCrAmount", sourceMsg.getString("IncreaseDocCrAmount"));
		targetMsg
				.setField("DecreaseDocCrAmount", sourceMsg.getString("DecreaseDocCrAmount"));
		targetMsg.setField("NewDocCrAmtAfter", sourceMsg.getString("NewDocCrAmtAfter"));
		targetMsg.setField("PercentageCrAmountTolerance", sourceMsg
				.getString("PercentageCrAmountTolerance"));
		targetMsg.setField("MaxCrAmount", sourceMsg.getString("MaxCrAmount"));
		targetMsg.setField("AddAmountsCovered", sourceMsg.getString("AddAmountsCovered"));
		targetMsg.setField("LoadDispatchTakeCharge", sourceMsg
				.getString("LoadDispatchTakeCharge"));
		targetMsg.setField("PortofLoading", sourceMsg.getString("PortofLoading"));
		targetMsg.setField("PortofDischarge", sourceMsg.getString("PortofDischarge"));
		targetMsg.setField("ForTransportTo", sourceMsg.getString("ForTransportTo"));
		targetMsg.setField("LatestShipDate", sourceMsg.getString("LatestShipDate"));
		targetMsg.setField("ShipPeriod", sourceMsg.getString("ShipPeriod"));

		// Both blocks are fetched under the same name. The source block is walked as a cursor with
		// next(), while the target block receives new elements.
		final RepeatBlock source_Narrative = sourceMsg.getRepeatBlock("Narrative");
		final RepeatBlock target_Narrative = targetMsg.getRepeatBlock("Narrative");

		while (source_Narrative.next())
		{
			// Each source element produces one addElement followed by one setField on the target.
			// The target therefore gains one Narrative entry per element next() visits, in the
			// same order; three source entries give three new target entries.
			target_Narrative.addElement();
			target_Narrative.setField("Narrative", source_Narrative.getString("Narrative"));
		}

		targetMsg.setField("SenderToReceiverInfo", sourceMsg.getString("SenderToReceiverInfo"));
	}
}
