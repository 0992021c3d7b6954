/*
 * Copies an inbound MT 710 message into the target field by field under literal keys, with the
 * external type fixed to MT710. The SenderReference value is reused in the header both as the
 * internal reference and as the advising bank reference number. The part index is computed from
 * SequenceOfTotal by the inherited conversion helper. No reference-type lookup is made, so unlike
 * the MT 700 and MT 707 mappings the customer reference number is never set here. The remaining
 * body fields use this message's longer descriptive key names and are copied across unchanged.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import org.springframework.stereotype.Component;

/**
 * Maps a Swift MT 710 message to the SwiftScore MT 710 message.
 */
@Component
public class SwiftMT710ToSwiftScoreMT710 extends AbstractMapping implements Mapping
{
	/**
	 * The version identifier.
	 */
	public static final String _revision = "$Id: SwiftMT710ToSwiftScoreMT710.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void doMapping(final Message sourceMsg, final Message targetMsg,
			final ScriptContext context) throws MessageException
	{
		// Mapping header fields
		targetMsg.setField("ExternalMessageType", "MT710");
		targetMsg.setField("HostID", sourceMsg.getString("HostID"));
		targetMsg.setField("TRNO", sourceMsg.getString("TRNO"));
		targetMsg.setField("Direction", sourceMsg.getString("Direction"));
		targetMsg.setField("Priority", sourceMsg.getString("Priority"));
		targetMsg.setField("Network", sourceMsg.getString("Network"));
		targetMsg.setField("SenderAddress", sourceMsg.getString("SenderAddress"));
		targetMsg.setField("DestinationAddress", sourceMsg.getString("DestinationAddress"));
		// The internal reference comes from SenderReference; no InternalReference key is read from
		// the source in this method.
		targetMsg.setField("InternalReference", sourceMsg.getString("SenderReference"));
		targetMsg.setField("B2IDeliveryMonitoring", sourceMsg.getString("B2IDeliveryMonitoring"));

		// The raw SequenceOfTotal value is also copied a few lines down, so the target carries
		// both the converted and the original form.
		targetMsg.setField("MessageIndexAndTotal", convertDetailMessageIndexTotal(sourceMsg
				.getString("SequenceOfTotal")));
		// With no lookup, SenderReference always lands in AdvisingBankReferenceNumber. It is also
		// copied under its own key in the body.
		targetMsg.setField("AdvisingBankReferenceNumber", sourceMsg.getString("SenderReference"));

		// Mapping body fields
		targetMsg.setField("SequenceOfTotal", sourceMsg.getString("SequenceOfTotal"));
		targetMsg.setField("FormOfDocumentaryCredit", sourceMsg
				.getString("FormOfDocumentaryCredit"));
		targetMsg.setField("SenderReference", sourceMsg.getString("SenderReference"));
		targetMsg.setField("DocumentaryCreditNumber", sourceMsg
				.getString("DocumentaryCreditNumber"));
		targetMsg.setField("ReferenceToPreAdvice", sourceMsg.getString("ReferenceToPreAdvice"));
		targetMsg.setField("DateOfIssue", sourceMsg.getString("DateOfIssue"));
		targetMsg.setField("ApplicableRules", sourceMsg.getString("ApplicableRules"));
		targetMsg.setField("DateAndPlaceOfExpiry", sourceMsg.getString("DateAndPlaceOfExpiry"));
		// All three issuer keys are copied independently, and nothing checks that only one of them
		// holds a value.
		targetMsg.setField("IssuingBankA", sourceMsg.getString("IssuingBankA"));
		targetMsg.setField("IssuingBankD", sourceMsg.getString("IssuingBankD"));
		targetMsg.setField("NonBankIssuer", sourceMsg.getString("NonBankIssuer"));
		targetMsg.setField("ApplicantBankA", sourceMsg.getString("ApplicantBankA"));
		targetMsg.setField("ApplicantBankD", sourceMsg.getString("ApplicantBankD"));
		targetMsg.setField("Applicant", sourceMsg.getString("Applicant"));
		targetMsg.setField("Benificiary", sourceMsg.getString("Benificiary"));
		targetMsg.setField("CcyCodeAmount", sourceMsg.getString("CcyCodeAmount"));
		targetMsg.setField("PercentageCreditAmountTolerance", sourceMsg
				.getString("PercentageCreditAmountTolerance"));
		targetMsg.setField("MaximumCreditAmount", sourceMsg.getString("MaximumCreditAmount"));
		targetMsg.setField("AdditionalAmountsCovered", sourceMsg
				.getString("AdditionalAmountsCovered"));
		targetMsg.setField("AvailableWithByA", sourceMsg.getString("AvailableWithByA"));
		targetMsg.setField("AvailableWithByD", sourceMsg.getString("AvailableWithByD"));
		targetMsg.setField("DraftsAt", sourceMsg.getString("DraftsAt"));
		targetMsg.setField("DraweeA", sourceMsg.getString("DraweeA"));
		targetMsg.setField("DraweeD", sourceMsg.getString("DraweeD"));
		targetMsg.setField("MixedPaymentDetails", sourceMsg.getString("MixedPaymentDetails"));
		targetMsg.setField("DeferredPaymentDetails", sourceMsg.getString("DeferredPaymentDetails"));
		targetMsg.setField("PartialShipments", sourceMsg.getString("PartialShipments"));
		targetMsg.setField("Transshipment", sourceMsg.getString("Transshipment"));
		// Each line reads and writes the same literal key. Renaming a field means changing both
		// occurrences in that line, or the value is read from or written to a different key.
		targetMsg.setField("PlcTakChrgDispatchPlcRec", sourceMsg
				.getString("PlcTakChrgDispatchPlcRec"));
		targetMsg.setField("PortLoadingAirportDeparture", sourceMsg
				.getString("PortLoadingAirportDeparture"));
		targetMsg.setField("PortDischargeAirportDestination", sourceMsg
				.getString("PortDischargeAirportDestination"));
		targetMsg.setField("PlcFinalDestinationTranspPlcDelivery", sourceMsg
				.getString("PlcFinalDestinationTranspPlcDelivery"));
		targetMsg.setField("LatestDateOfShipment", sourceMsg.getString("LatestDateOfShipment"));
		targetMsg.setField("ShipmentPeriod", sourceMsg.getString("ShipmentPeriod"));
		targetMsg.setField("DescriptionOfGoodsAndServices", sourceMsg
				.getString("DescriptionOfGoodsAndServices"));
		targetMsg.setField("DocumentsRequired", sourceMsg.getString("DocumentsRequired"));
		targetMsg.setField("AdditionalConditions", sourceMsg.getString("AdditionalConditions"));
		targetMsg.setField("Charges", sourceMsg.getString("Charges"));
		targetMsg.setField("PeriodForPresentation", sourceMsg.getString("PeriodForPresentation"));
		targetMsg.setField("ConfirmationInstructions", sourceMsg
				.getString("ConfirmationInstructions"));
		targetMsg.setField("ReimbursingBankA", sourceMsg.getString("ReimbursingBankA"));
		targetMsg.setField("ReimbursingBankD", sourceMsg.getString("ReimbursingBankD"));
		targetMsg.setField("InstrToPayingAccptNegBank", sourceMsg
				.getString("InstrToPayingAccptNegBank"));
		targetMsg.setField("AdviseThroughBankA", sourceMsg.getString("AdviseThroughBankA"));
		targetMsg.setField("AdviseThroughBankB", sourceMsg.getString("AdviseThroughBankB"));
		targetMsg.setField("AdviseThroughBankD", sourceMsg.getString("AdviseThroughBankD"));
		// If any call throws, the exception leaves doMapping and the fields already set stay on
		// the target.
		targetMsg.setField("SenderToReceiverInfo", sourceMsg.getString("SenderToReceiverInfo"));
	}
}
