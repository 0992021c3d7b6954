/*
 * Tests SwiftParser in two ways. Directly, it checks the message name derived from the header
 * blocks. Through ParsingEngine, a MessageImpl built from untagged header fields, tagged fields, a
 * fixed-text field and a repeat block deserialises a sample MT101, and each value is checked.
 */
package com.oblatro.meridian.runtime.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.RepeatBlockImpl;

import java.util.HashMap;

import org.junit.Test;

public class SwiftParserTest {

    /**
     * Output MT101 carrying blocks 1 to 5: block 4 has CRLF-separated fields ending in "-", two
     * :21:/:32B: transaction pairs and a two-line :70: field, and block 5 includes a PDE trailer.
     */
    private static final String MT101 = "{1:F01BANKBEBBAXXX2222123456}"
            + "{2:O1011200100103BANKDEFFAXXX22221234561001031201N}{3:{108:MUR12345}}"
            + "{4:\r\n:20:REF123\r\n:23E:URGP\r\n:21:TX1\r\n:32B:EUR100,\r\n:21:TX2\r\n:32B:EUR200,\r\n"
            + ":70:LINE ONE\r\nLINE TWO\r\n-}{5:{CHK:ABCDEF}{PDE:}}";

    /** The message type as the web services read it before deserialising. */
    private static String messageName(String text) throws Exception {
        SwiftParser parser = new SwiftParser();
        // The text must be set before getMessageName, which reads only the headers and does not
        // deserialise.
        parser.setSerialisedMessage(text);
        return parser.getMessageName();
    }

    @Test
    public void namesMessagesFromBlock2OrAsAckNak() throws Exception {
        assertEquals("SWIFT_MT101", messageName(MT101));
        // Input type 299 is named SWIFT_MTn99 rather than SWIFT_MT299.
        assertEquals("SWIFT_MTn99", messageName("{1:F01BANKBEBBAXXX0000000000}{2:I299BANKDEFFXXXXN}{4:\r\n:20:X\r\n-}"));
        // A leading F21 block 1 with a 177/451 block 4 makes the text an acknowledgement, even
        // though an MT103 follows it.
        assertEquals("SWIFT_AckNak", messageName("{1:F21BANKBEBBAXXX2222123456}{4:{177:1001031200}{451:0}}"
                + "{1:F01BANKBEBBAXXX2222123456}{2:I103BANKDEFFXXXXN}{4:\r\n:20:X\r\n-}"));
        // Text without SWIFT blocks has no name, so null.
        assertNull(messageName("not a swift message"));
    }

    private static FieldImpl field(String name, String tag, String fixedText) {
        FieldImpl field = new FieldImpl();
        field.getFieldAttributes().name = name;
        field.getFieldAttributes().tag = tag;
        field.getFieldAttributes().fixedText = fixedText;
        return field;
    }

    @Test
    public void parsesHeaderBlock4AndRepeatingSequenceThroughTheParsingEngine() throws Exception {
        MessageImpl message = new MessageImpl();
        message.setMessageName("SWIFT_MT101");
        for (String header : new String[] { "Direction", "SenderAddress", "DestinationAddress",
                "ExternalMessageType", "B2OMIR", "B3MUR", "PossibleDuplicate", "MeridianMessageType" }) {
            // These fields have no tag; the parser fills them from blocks 1, 2, 3 and 5 by name.
            message.addField(field(header, null, null));
        }
        message.addField(field("Reference", ":20:", null));
        // Takes a :23E: value only when it equals SDVA.
        message.addField(field("InstructionSdva", ":23E:", "SDVA"));
        message.addField(field("InstructionCode", ":23E:", null));
        MessageImpl transaction = new MessageImpl();
        transaction.addField(field("TxReference", ":21:", null));
        transaction.addField(field("Amount", ":32B:", null));
        RepeatBlockImpl transactions = new RepeatBlockImpl();
        transactions.setRepeatBlockName("Transaction");
        transactions.setPrototype(transaction);
        transactions.setType(4);
        message.addRepeatBlock(transactions);
        message.addField(field("Details", ":70:", null));

        ParsingEngine engine = new ParsingEngine();
        // Binds the formatter and parser classes by name, with an empty option map.
        engine.setFormat(new Format("StandardSWIFT", SwiftFormatter.class.getName(), SwiftParser.class.getName(), new HashMap()));
        engine.setSerialisedMessage(MT101);
        message.deserialise(engine);

        assertEquals("I", message.getString("Direction"));
        // The sender comes from block 2's address and the destination from block 1.
        assertEquals("BANKDEFFAXXX", message.getString("SenderAddress"));
        assertEquals("BANKBEBBAXXX", message.getString("DestinationAddress"));
        assertEquals("MT101", message.getString("ExternalMessageType"));
        // The slice of block 2 after "O", the type "101" and the time "1200": date, address and
        // session/sequence, 28 characters.
        assertEquals("100103BANKDEFFAXXX2222123456", message.getString("B2OMIR"));
        assertEquals("MUR12345", message.getString("B3MUR"));
        // Set from the PDE trailer in block 5.
        assertEquals("Y", message.getString("PossibleDuplicate"));
        assertEquals("SWIFT_MT101", message.getString("MeridianMessageType"));
        assertEquals("REF123", message.getString("Reference"));
        // URGP is not the fixed text SDVA, so the next :23E: field takes it
        assertNull(message.getField("InstructionSdva").getString());
        assertEquals("URGP", message.getString("InstructionCode"));
        // Each :21:/:32B: pair fills one element, so two.
        assertEquals(2, transactions.size());
        assertEquals("TX2", transactions.getElement(1).getString("TxReference"));
        assertEquals("EUR200,", transactions.getElement(1).getString("Amount"));
        // The CRLF inside the multi-line field becomes a literal backslash-n.
        assertEquals("LINE ONE\\nLINE TWO", message.getString("Details"));
    }
}
