/*
 * Copies the MT 701 header and continuation fields from the source message into same-named fields
 * of the target. Each line pairs getString with setField, with no conversion, null handling or
 * shared state. The class is a Spring @Component, so a component scan can pick it up as a bean.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import org.springframework.stereotype.Component;

/**
 * This sample demonstrates how to write a mapping from SWIFTScore MT 701
 * message to the SWIFT MT 701 (Issue of a Documentary Credit - Further
 * Identification) bulk Meridian internal format using IA.
 */
@Component
public class SwiftScoreMT701ToSwiftMT701 extends AbstractMapping implements
        Mapping
{
    /**
     * Code version
     */
    public static final String _revision = "$Id: SwiftScoreMT701ToSwiftMT701.java,v 1.2 2013-04-12 13:02:45 devuser1 Exp $";

    /**
     * Mapping for MT 701
     */
    public void doMapping(Message source, Message target, ScriptContext ctx)
            throws MessageException
    {
        // Header and routing fields, copied the same way as in the other trade-finance mappings.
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
        // SequenceOfTotal and DocCreditNo come through unchanged, so the target keeps the source's
        // own sequence numbering and credit number.
        target.setField("SequenceOfTotal", source.getString("SequenceOfTotal"));
        target.setField("DocCreditNo", source.getString("DocCreditNo"));
        // The three narrative body fields are copied as single strings, with any line structure
        // inside them left as it is.
        target.setField("DescGoodsServices", source
                .getString("DescGoodsServices"));
        target
                .setField("DocumentsRequired", source
                        .getString("DocumentsRequired"));
        target.setField("AdditionalConditions", source
                .getString("AdditionalConditions"));
    }
}
