package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import org.springframework.stereotype.Component;

/**
 * This mapping class is responsible for creating SwiftScoreMT720 from SwiftMT720 message.
 */
@Component
public class SwiftMT720ToSwiftScoreMT720 extends AbstractMapping implements Mapping{
	/**
	 * The $Id$ text is a version-control keyword and is rewritten by the repository on checkout.
	 * Edit it only through version control.
	 */
	public static final String _revision = "$Id: SwiftMT720ToSwiftScoreMT720.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";

    /**
     * Builds the score message from an MT720. Every value comes from sourceMsg and context is
     * never read, so the output depends only on the source fields. Each setField call copies one
     * value; only the header values noted below are fixed or derived.
     */
    @Override
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException {

    	// This is a fixed literal, not a copied value, so the target always reports MT720 whatever
    	// the source holds.
    	targetMsg.setField("ExternalMessageType", "MT720");

    	targetMsg.setField("HostID", sourceMsg.getString("HostID"));
    	targetMsg.setField("TRNO",sourceMsg.getString("TRNO"));
        targetMsg.setField("Direction", sourceMsg.getString("Direction"));
    	targetMsg.setField("Priority", sourceMsg.getString("Priority"));
        targetMsg.setField("Network", sourceMsg.getString("Network"));
        targetMsg.setField("SenderAddress", sourceMsg.getString("SenderAddress"));
        targetMsg.setField("DestinationAddress", sourceMsg.getString("DestinationAddress"));
        // InternalReference is filled from TransferringBanksReference, not from a source field of
        // the same name. The same source value also feeds AdvisingBankReferenceNumber and
        // TransferringBanksReference below. If the source key changes, all three lines must change
        // together.
        targetMsg.setField("InternalReference", sourceMsg.getString("TransferringBanksReference"));
        targetMsg.setField("B2IDeliveryMonitoring", sourceMsg.getString("B2IDeliveryMonitoring"));
        // The index/total pair is derived from SequenceOfTotal by the inherited helper. The MT732
        // to MT754 mappings set a fixed value instead. SequenceOfTotal itself is also copied
        // unchanged further down, so the target carries both forms.
        String messageIndexTotal = convertDetailMessageIndexTotal(sourceMsg.getString("SequenceOfTotal"));
        targetMsg.setField("MessageIndexAndTotal", messageIndexTotal);
        targetMsg.setField("AdvisingBankReferenceNumber", sourceMsg.getString("TransferringBanksReference"));

        // From here on, source and target use the same key, so renaming a field on either side
        // means changing both strings on the line.
        targetMsg.setField("SequenceOfTotal", sourceMsg.getString("SequenceOfTotal"));
        targetMsg.setField("FormOfDocumentaryCredit", sourceMsg.getString("FormOfDocumentaryCredit"));
        targetMsg.setField("TransferringBanksReference", sourceMsg.getString("TransferringBanksReference"));
        targetMsg.setField("DocumentaryCreditNumber", sourceMsg.getString("DocumentaryCreditNumber"));
        targetMsg.setField("DateOfIssue", sourceMsg.getString("DateOfIssue"));
        targetMsg.setField("ApplicableRules", sourceMsg.getString("ApplicableRules"));
        targetMsg.setField("DateAndPlaceOfExpiry", sourceMsg.getString("DateAndPlaceOfExpiry"));
        // The letter-suffixed pairs (A/D, A/B/D) are separate fields. All of them are copied, and
        // none is preferred or cleared here.
        targetMsg.setField("IssuingBankOriginalA", sourceMsg.getString("IssuingBankOriginalA"));
        targetMsg.setField("IssuingBankOriginalD", sourceMsg.getString("IssuingBankOriginalD"));
        targetMsg.setField("NonBankIssuer", sourceMsg.getString("NonBankIssuer"));
        targetMsg.setField("FirstBeneficiary", sourceMsg.getString("FirstBeneficiary"));
        targetMsg.setField("SecondBeneficiary", sourceMsg.getString("SecondBeneficiary"));
        targetMsg.setField("CcyCodeAmount", sourceMsg.getString("CcyCodeAmount"));
        targetMsg.setField("PercentageCreditAmountTolerance", sourceMsg.getString("PercentageCreditAmountTolerance"));
        targetMsg.setField("MaximumCreditAmount", sourceMsg.getString("MaximumCreditAmount"));
        targetMsg.setField("AdditionalAmountsCovered", sourceMsg.getString("AdditionalAmountsCovered"));
        targetMsg.setField("AvailableWithByA", sourceMsg.getString("AvailableWithByA"));
        targetMsg.setField("AvailableWithByD", sourceMsg.getString("AvailableWithByD"));
        targetMsg.setField("DraftsAt", sourceMsg.getString("DraftsAt"));
        targetMsg.setField("DraweeA", sourceMsg.getString("DraweeA"));
        targetMsg.setField("DraweeD", sourceMsg.getString("DraweeD"));
        targetMsg.setField("MixedPaymentDetails", sourceMsg.getString("MixedPaymentDetails"));
        targetMsg.setField("DeferredPaymentDetails", sourceMsg.getString("DeferredPaymentDetails"));
        targetMsg.setField("PartialShipments", sourceMsg.getString("PartialShipments"));
        targetMsg.setField("Transhipment", sourceMsg.getString("Transhipment"));
        targetMsg.setField("PlaceTakingCharge", sourceMsg.getString("PlaceTakingCharge"));
        targetMsg.setField("PortOfDeparture", sourceMsg.getString("PortOfDeparture"));
        targetMsg.setField("PortOfDischarge", sourceMsg.getString("PortOfDischarge"));
        targetMsg.setField("FinalDestination", sourceMsg.getString("FinalDestination"));
        targetMsg.setField("LatestDateOfShipment", sourceMsg.getString("LatestDateOfShipment"));
        targetMsg.setField("ShipmentPeriod", sourceMsg.getString("ShipmentPeriod"));
        targetMsg.setField("DescriptionOfGoodsAndServices", sourceMsg.getString("DescriptionOfGoodsAndServices"));
        targetMsg.setField("DocumentsRequired", sourceMsg.getString("DocumentsRequired"));
        targetMsg.setField("AdditionalConditions", sourceMsg.getString("AdditionalConditions"));
        targetMsg.setField("Charges", sourceMsg.getString("Charges"));
        targetMsg.setField("PeriodForPresentation", sourceMsg.getString("PeriodForPresentation"));
        targetMsg.setField("ConfirmationInstructions", sourceMsg.getString("ConfirmationInstructions"));
        targetMsg.setField("InstrToPayingAccptNegBank", sourceMsg.getString("InstrToPayingAccptNegBank"));
        targetMsg.setField("AdviseThroughBankA", sourceMsg.getString("AdviseThroughBankA"));
        targetMsg.setField("AdviseThroughBankB", sourceMsg.getString("AdviseThroughBankB"));
        targetMsg.setField("AdviseThroughBankD", sourceMsg.getString("AdviseThroughBankD"));
        targetMsg.setField("SenderToReceiverInfo", sourceMsg.getString("SenderToReceiverInfo"));
    }
}
