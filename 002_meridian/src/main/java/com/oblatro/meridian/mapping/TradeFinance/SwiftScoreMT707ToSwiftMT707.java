/*
 * Copies an MT 707 amendment from the source message to the target. Scalar fields are copied under
 * the same names with getString and setField. The repeating Narrative block is then rebuilt
 * element by element, and SenderToReceiverInfo is copied last. No value is converted or checked,
 * and the ScriptContext is not used.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;

/**
 * This sample demonstrates how to write a mapping from SWIFTScore MT 707
 * message to the SWIFT MT 707 (Amendment to Documentary Credit) bulk Meridian
 * internal format using IA.
 */
public class SwiftScoreMT707ToSwiftMT707 extends AbstractMapping implements
        Mapping
{
    /**
     * Code version
     */
    public static final String _revision = "$Id: SwiftScoreMT707ToSwiftMT707.java,v 1.2 2013-04-12 13:02:45 devuser1 Exp $";

    /**
     * Mapping for MT 707
     */
    public void doMapping(Message source, Message target, ScriptContext ctx)
            throws MessageException
    {
        // Envelope and routing fields are copied the same way as in the MT 700 and MT 701
        // mappings.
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
        // These are the reference and issuing-bank fields of the amendment; the A and D variants
        // of IssuingBank are both copied.
        target.setField("SenderRef", source.getString("SenderRef"));
        target.setField("ReceiverRef", source.getString("ReceiverRef"));
        target.setField("IssuingBankRef", source.getString("IssuingBankRef"));
        target.setField("IssuingBankA", source.getString("IssuingBankA"));
        target.setField("IssuingBankD", source.getString("IssuingBankD"));
        target.setField("DateOfIssue", source.getString("DateOfIssue"));

        // More field mappings.
        target.setField("DateOfAmend", source.getString("DateOfAmend"));
        // These amendment amount and date fields are copied as plain strings. Increase, decrease
        // and new-amount values are not reconciled here, so whatever the source holds reaches the
        // target unchanged.
        target.setField("NoOfAmend", source.getString("NoOfAmend"));
        target.setField("BeneficiaryBeforeAmend", source.getString(
                "BeneficiaryBeforeAmend"));
        target.setField("NewDateExpiry", source.getString("NewDateExpiry"));
        target.setField("IncreaseDocCrAmount", source.getString(
                "IncreaseDocCrAmount"));
        target.setField("DecreaseDocCrAmount", source.getString(
                "DecreaseDocCrAmount"));
        target.setField("NewDocCrAmtAfter", source.getString(
                "NewDocCrAmtAfter"));
        target.setField("PercentageCrAmountTolerance", source.getString(
                "PercentageCrAmountTolerance"));
        target.setField("MaxCrAmount", source.getString("MaxCrAmount"));
        target.setField("AddAmountsCovered", source.getString(
                "AddAmountsCovered"));
        // The shipment fields are the same set the MT 700 mapping copies.
        target.setField("LoadDispatchTakeCharge", source.getString(
                "LoadDispatchTakeCharge"));
        target.setField("PortofLoading", source.getString("PortofLoading"));
        target.setField("PortofDischarge", source.getString("PortofDischarge"));
        target.setField("ForTransportTo", source.getString("ForTransportTo"));
        target
                .setField("LatestShipDate", source.getString("LatestShipDate"));
        target.setField("ShipPeriod", source.getString("ShipPeriod"));

        // Handle Narrative RepeatBlock
        RepeatBlock sourceRB = source.getRepeatBlock("Narrative");
        // The target block is fetched by the same name, Narrative, so entries are written to the
        // target's matching repeat block.
        RepeatBlock targetRB = target.getRepeatBlock("Narrative");

        // The loop runs once for each time next() returns true. For example, if next() returns
        // true three times, three target elements are created; if it returns false at once, the
        // target block gets no elements.
        while (sourceRB.next())
        {
            // The element is added before setField so that each source entry gets its own target
            // entry rather than all entries writing to one.
            targetRB.addElement();
            targetRB.setField("Narrative", sourceRB.getString("Narrative"));
        }

        // SenderToReceiverInfo is a plain field of the message, not of the repeat block, so it is
        // set on target after the loop.
        target.setField("SenderToReceiverInfo", source.getString(
                "SenderToReceiverInfo"));
    }
}
