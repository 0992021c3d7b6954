/*
 * Copies one MT 700 message field by field from the source message into the target message,
 * keeping each field's name. Every step reads a value with getString and writes it unchanged with
 * setField. Nothing is converted, checked or defaulted, and no state is shared. If a source field
 * is absent, the outcome depends only on what getString returns for it and what setField does with
 * that value. The ScriptContext argument is not used.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

/**
 * This sample demonstrates how to write a mapping from SWIFTScore MT 700
 * message to the SWIFT MT 700 (Issue of a Documentary Credit) bulk
 * Meridian internal format using IA.
 */
public class SwiftScoreMT700ToSwiftMT700 extends AbstractMapping implements Mapping
{
    /**
    *   Code version
    */
    public static final String _revision = "$Id: SwiftScoreMT700ToSwiftMT700.java,v 1.2 2013-04-12 13:02:45 devuser1 Exp $";

    /**
     * Mapping for MT 700
     */
    public void doMapping(Message source, Message target, ScriptContext ctx) throws MessageException
    {
        // Header and routing values come first, mirroring the source's envelope fields before the
        // documentary-credit body.
        target.setField("ExternalMessageType", source.getString(
                "ExternalMessageType"));
        target.setField("HostID", source.getString("HostID"));
        target.setField("TRNO", source.getString("TRNO"));
        target.setField("Direction", source.getString("Direction"));
        target.setField("Priority", source.getString("Priority"));
        target.setField("Network", source.getString("Network"));
        target.setField("SenderAddress", source.getString("SenderAddress"));
        target.setField("DestinationAddress", source.getString(
                "DestinationAddress"));
        target
                .setField("InternalReference", source
                        .getString("InternalReference"));
        target.setField("B2IDeliveryMonitoring", source
                .getString("B2IDeliveryMonitoring"));
        // Documentary-credit body fields start here; each is still a straight same-name copy, so
        // adding a field means adding one more line of this shape.
        target.setField("SequenceOfTotal", source.getString("SequenceOfTotal"));
        target.setField("FormOfDocCredit", source.getString("FormOfDocCredit"));
        target.setField("DocCreditNo", source.getString("DocCreditNo"));
        target.setField("RefToPreAdvice", source.getString("RefToPreAdvice"));
        target.setField("DateOfIssue", source.getString("DateOfIssue"));
        target.setField("ApplicableRules", source.getString("ApplicableRules"));
        target.setField("DatePlaceExpiry", source.getString("DatePlaceExpiry"));
        // ApplicantBankA and ApplicantBankD are copied as two separate fields; nothing here picks
        // one over the other, so both reach the target exactly as the source holds them.
        target.setField("ApplicantBankA", source.getString("ApplicantBankA"));
        target.setField("ApplicantBankD", source.getString("ApplicantBankD"));
        target.setField("Applicant", source.getString("Applicant"));
        target.setField("Beneficiary", source.getString("Beneficiary"));
        target
                .setField("CurrencyAmount", source.getString("CurrencyAmount"));
        target.setField("PercentageCreditAmountTolerance", source
                .getString("PercentageCreditAmountTolerance"));
        target.setField("AddAmtsCovered", source.getString("AddAmtsCovered"));
        // The A/D pairs below (AvailWithBy, Drawee) follow the same rule: both variants are copied
        // independently.
        target.setField("AvailWithByA", source.getString("AvailWithByA"));
        target.setField("AvailWithByD", source.getString("AvailWithByD"));
        target.setField("DraftsAt", source.getString("DraftsAt"));
        target.setField("DraweeA", source.getString("DraweeA"));
        target.setField("DraweeD", source.getString("DraweeD"));
        // Payment detail fields are passed through as whole strings with no parsing of their
        // contents.
        target.setField("MixedPaymentDetails", source
                .getString("MixedPaymentDetails"));
        target.setField("DeferredPaymentDetails", source
                .getString("DeferredPaymentDetails"));
        target.setField("PartialShipments", source
                .getString("PartialShipments"));
        target.setField("Transhipment", source.getString("Transhipment"));
        target.setField("LoadDispatchTakeCharge", source
                .getString("LoadDispatchTakeCharge"));
        target.setField("PortofLoading", source.getString("PortofLoading"));
        target.setField("PortofDischarge", source.getString("PortofDischarge"));
        target.setField("ForTransportTo", source.getString("ForTransportTo"));
        target
                .setField("LatestShipDate", source.getString("LatestShipDate"));
        target.setField("ShipPeriod", source.getString("ShipPeriod"));
        target.setField("DescGoodsServices", source
                .getString("DescGoodsServices"));
        target
                .setField("DocumentsRequired", source
                        .getString("DocumentsRequired"));
        target.setField("AdditionalConditions", source
                .getString("AdditionalConditions"));
        target.setField("Charges", source.getString("Charges"));
        target.setField("PeriodForPresentation", source
                .getString("PeriodForPresentation"));
        target.setField("ConfirmationInstructions", source
                .getString("ConfirmationInstructions"));
        // The reimbursing-bank names are used literally on both sides, so source and target must
        // use the same spelling for each.
        target.setField("ReimbusringBankA", source
                .getString("ReimbusringBankA"));
        target.setField("ReimbursingBankD", source
                .getString("ReimbursingBankD"));
        target.setField("InsToPayAcceptNeg", source
                .getString("InsToPayAcceptNeg"));
        // All three AdviseThruBank variants are copied, again with no choice made between them.
        target.setField("AdviseThruBankA", source.getString("AdviseThruBankA"));
        target.setField("AdviseThruBankB", source.getString("AdviseThruBankB"));
        target.setField("AdviseThruBankD", source.getString("AdviseThruBankD"));
        // The last field copied; the method returns nothing, and all output is left in target.
        target.setField("SenderToReceiverInfo", source.getString(
                "SenderToReceiverInfo"));
    }
    
    
}
