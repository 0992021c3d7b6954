package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.format.BlockInfo;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.userapi.format.Parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Parses SWIFT FIN text, the reverse of {@link SwiftFormatter}. The message name comes from
 * block 2 (or "SWIFT_AckNak" for an F21 acknowledgement, which has no block 2). Fields without a
 * tag are header fields, taken by name from blocks 1, 2, 3, 5 and S; tagged fields are taken in
 * order from block 4, where a user message holds ":tag:value" lines and a system message holds
 * "{tag:value}" items. A field with fixed text matches only when its tag carries that text.
 */
public class SwiftParser extends Parser {

    public static final String _revision = "$Id: SwiftParser.java,v 1.1 2012-04-24 13:07:32 devuser Exp $";

    private Logger logger = Logger.getLogger(SwiftParser.class.getName());

    /**
     * A block 4 tag of a user message at the start of a line, e.g. ":20:" or ":32A:".
     */
    private static final Pattern USER_TAG = Pattern.compile("(?m)^:[0-9]{2}[A-Z]?:");

    /**
     * Block 3 tags and the header fields SwiftFormatter writes them from.
     */
    private static final Map<String, String> BLOCK3_FIELDS = new HashMap<String, String>();
    static {
        BLOCK3_FIELDS.put("103", "B3ServiceId");
        BLOCK3_FIELDS.put("113", "B3BankingPriority");
        BLOCK3_FIELDS.put("108", "B3MUR");
        BLOCK3_FIELDS.put("119", "B3Validation");
        BLOCK3_FIELDS.put("423", "B3BalanceCheckpoint");
        BLOCK3_FIELDS.put("106", "B3MessageInputReference");
        BLOCK3_FIELDS.put("424", "B3RelatedReference");
        BLOCK3_FIELDS.put("111", "B3ServiceTypeId");
        BLOCK3_FIELDS.put("121", "B3End2EndTxnRef");
        BLOCK3_FIELDS.put("115", "B3AddresseeInfo");
        BLOCK3_FIELDS.put("165", "B3PaymentReleaseInfoRcvr");
        BLOCK3_FIELDS.put("433", "B3SanctionsScreeningInfo");
    }

    /**
     * Header field values by field name, read when the top level message begins.
     */
    private Map<String, String> headerFields;

    /**
     * The block 4 items in order, each as {tag, value}, and the index of the next one to read.
     */
    private List<String[]> block4Items;
    private int itemPos;

    /**
     * Nesting of sub-messages and repeat blocks below the top level message.
     */
    private int depth;

    /**
     * The item position at which each repeat block's last repetition began.
     */
    private Map<BlockInfo, Integer> blockStarts = new IdentityHashMap<BlockInfo, Integer>();

    public SwiftParser() {
    }

    /**
     * Names the message from block 2: "SWIFT_MTnnn", with category-common types (second digit 9)
     * as "SWIFT_MTn9x", e.g. 199 and 299 both give "SWIFT_MTn99". A message without block 2
     * whose block 1 is F21 is "SWIFT_AckNak".
     *
     * @return null if the text carries neither.
     */
    public String getMessageName() throws MessageFormatException {
        Map<String, String[]> blocks = splitMessage(serialisedMessage);
        String[] block1 = blocks.get("1");
        String[] block2 = blocks.get("2");
        String name = null;
        if (block2 != null && block2[1].length() >= 4) {
            String type = block2[1].substring(1, 4);
            if (type.charAt(0) != '0' && type.charAt(1) == '9') {
                name = "SWIFT_MTn" + type.substring(1);
            } else {
                name = "SWIFT_MT" + type;
            }
        } else if (block2 == null && block1 != null && block1[1].startsWith("F21")) {
            name = "SWIFT_AckNak";
        }
        logger.debug("getMessageName() returning " + name);
        return name;
    }

    public String beginMessage(Message message, boolean isTopLevel) throws MessageFormatException {
        if (isTopLevel) {
            String messageName = getMessageName();
            parseMessage(messageName != null ? messageName : message.getMessageName());
        } else {
            depth++;
        }
        return null;
    }

    public void endMessage(Message message, boolean isTopLevel) throws MessageFormatException {
        if (!isTopLevel) {
            depth--;
        }
    }

    public String beginBlock(Message block, BlockInfo blockInfo) throws MessageFormatException {
        depth++;
        return null;
    }

    public void endBlock(Message block, BlockInfo blockInfo) throws MessageFormatException {
        depth--;
    }

    /**
     * A header field (no tag) is looked up by name; a tagged field takes the next block 4 item if
     * the tag, and any fixed text, match it. A field with fixed text that is absent inside a
     * sub-message or repeat block ends that sub-message.
     */
    public String parseString(Field field) throws MessageFormatException {
        FieldAttributes attributes = field.getFieldAttributes();
        String tag = attributes.tag == null ? "" : attributes.tag.trim();
        if (tag.length() == 0) {
            return headerFields.get(attributes.name);
        }

        boolean hasFixedText = attributes.fixedText != null && attributes.fixedText.length() > 0;
        String[] item = itemPos < block4Items.size() ? block4Items.get(itemPos) : null;
        if (item == null || !item[0].equals(tag)
                || (hasFixedText && !item[1].equals(attributes.fixedText))) {
            if (hasFixedText && depth > 0) {
                throw new SubMessageNotFoundException("Field " + attributes.name + " (" + tag
                        + attributes.fixedText + ") is not present");
            }
            return null;
        }
        itemPos++;
        if (hasFixedText) {
            return attributes.fixedText;
        }
        return attributes.trim ? item[1].trim() : item[1];
    }

    /**
     * Another repetition follows if the next block 4 item's tag (with its text, for fixed text
     * fields) belongs to the repeat block.
     */
    protected boolean hasAutoBlock(BlockInfo blockInfo) throws MessageFormatException {
        if (itemPos >= block4Items.size() || !progressed(blockInfo)) {
            return false;
        }
        RepeatBlock repeatBlock = blockInfo.getRepeatBlock();
        if (!(repeatBlock instanceof TagParsingInterface)) {
            throw new MessageFormatException("Repeat block " + repeatBlock.getRepeatBlockName()
                    + " does not support TagParsingInterface");
        }
        String[] item = block4Items.get(itemPos);
        return ((TagParsingInterface) repeatBlock).containsTag(item[0], item[1]);
    }

    /**
     * Another repetition follows unless the next block 4 item starts with the end text, which is
     * then consumed, or block 4 is exhausted.
     */
    protected boolean hasEndTextBlock(BlockInfo blockInfo, String endText) throws MessageFormatException {
        if (itemPos >= block4Items.size() || !progressed(blockInfo)) {
            return false;
        }
        String[] item = block4Items.get(itemPos);
        if ((item[0] + item[1]).startsWith(endText)) {
            itemPos++;
            return false;
        }
        return true;
    }

    /**
     * False when the previous repetition of the block read no item, so that a repetition that
     * matches nothing cannot repeat for ever.
     */
    private boolean progressed(BlockInfo blockInfo) {
        Integer lastStart = blockStarts.put(blockInfo, itemPos);
        return lastStart == null || lastStart.intValue() != itemPos;
    }

    public void cleanUp() throws MessageFormatException {
        headerFields = null;
        block4Items = null;
        itemPos = 0;
        depth = 0;
        blockStarts.clear();
    }

    /**
     * Reads the header fields and the block 4 items of the serialised message.
     */
    private void parseMessage(String messageName) throws MessageFormatException {
        if (serialisedMessage == null) {
            throw new MessageFormatException("No SWIFT message to parse");
        }
        String text = checkForCRLF(serialisedMessage);
        Map<String, String[]> blocks = splitMessage(text);
        if (!blocks.containsKey("1")) {
            throw new MessageFormatException("The SWIFT message has no block 1");
        }
        headerFields = new HashMap<String, String>();
        itemPos = 0;
        depth = 0;
        headerFields.put("MeridianMessageType", messageName);
        // FIN text is a message of the SWIFT network (read by the transformation mappings and LAU)
        headerFields.put("Network", "SWIFT");

        String block1 = blocks.get("1")[1];
        String logicalTerminal = part(block1, 3, 15);
        headerFields.put("B1AppID", part(block1, 0, 1));
        headerFields.put("B1ServiceID", part(block1, 1, 3));
        headerFields.put("B1Session", part(block1, 15, 19));
        headerFields.put("B1Sequence", part(block1, 19, 25));

        String[] block2 = blocks.get("2");
        if (block2 == null) {
            // An acknowledgement: block 1 names the service, e.g. F21
            headerFields.put("Direction", "I");
            headerFields.put("ExternalMessageType", part(block1, 0, 3));
            headerFields.put("DestinationAddress", logicalTerminal);
        } else if (block2[1].startsWith("I")) {
            // Input to SWIFT, i.e. sent by this bank
            String b2 = block2[1];
            headerFields.put("Direction", "O");
            headerFields.put("ExternalMessageType", "MT" + part(b2, 1, 4));
            headerFields.put("SenderAddress", logicalTerminal);
            headerFields.put("DestinationAddress", part(b2, 4, 16));
            headerFields.put("Priority", part(b2, 16, 17));
            headerFields.put("B2IDeliveryMonitoring", part(b2, 17, 18));
            headerFields.put("B2IObsolescencePeriod", part(b2, 18, 21));
        } else {
            // Output from SWIFT, i.e. received by this bank; the sender is the MIR's terminal
            String b2 = block2[1];
            String mir = part(b2, 8, 36);
            headerFields.put("Direction", "I");
            headerFields.put("ExternalMessageType", "MT" + part(b2, 1, 4));
            headerFields.put("DestinationAddress", logicalTerminal);
            headerFields.put("B2OInputTime", part(b2, 4, 8));
            headerFields.put("B2OMIR", mir);
            headerFields.put("SenderAddress", part(mir, 6, 18));
            headerFields.put("B2OOutputDate", part(b2, 36, 42));
            headerFields.put("B2OOutputTime", part(b2, 42, 46));
            headerFields.put("Priority", part(b2, 46, 47));
        }

        if (blocks.containsKey("3")) {
            for (String[] item : braceItems(blocks.get("3")[1], 0)) {
                String fieldName = BLOCK3_FIELDS.get(item[0]);
                if (fieldName != null) {
                    headerFields.put(fieldName, item[1]);
                }
            }
        }

        if (blocks.containsKey("5")) {
            String block5 = blocks.get("5")[1];
            headerFields.put("B5content", block5);
            if (block5.indexOf("{PDE:") >= 0) {
                headerFields.put("PossibleDuplicate", "Y");
            }
        }

        // Block S and an embedded message are kept without their last closing brace, the form
        // SwiftFormatter writes them back from.
        if (blocks.containsKey("S")) {
            headerFields.put("SBlock", withoutLastBrace(blocks.get("S")[1]));
        }
        if (blocks.containsKey("embedded")) {
            headerFields.put("EmbeddedMessage", withoutLastBrace(blocks.get("embedded")[1]));
        }

        block4Items = new ArrayList<String[]>();
        if (blocks.containsKey("4")) {
            String block4 = blocks.get("4")[1];
            if (block4.startsWith("{")) {
                block4Items.addAll(braceItems(block4, 0));
            } else {
                block4Items.addAll(userItems(block4));
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("parseMessage(), " + messageName + ": header " + headerFields + ", "
                    + block4Items.size() + " block 4 fields");
        }
    }

    /**
     * The ":tag:value" lines of a user block 4, e.g. "\r\n:20:REF\r\n:79:A\r\nB\r\n-". Line breaks
     * inside a value are returned as the two characters \n, the form SwiftFormatter expands.
     * Text before the first tag is an item with the tag "@".
     */
    private List<String[]> userItems(String block4) {
        String body = block4;
        if (body.endsWith("-")) {
            body = body.substring(0, body.length() - 1);
        }
        List<String[]> items = new ArrayList<String[]>();
        Matcher matcher = USER_TAG.matcher(body);
        String tag = "@";
        int valueStart = 0;
        while (matcher.find()) {
            addUserItem(items, tag, body.substring(valueStart, matcher.start()));
            tag = matcher.group();
            valueStart = matcher.end();
            if (tag.equals(":77E:")) {
                // an MTn98's proprietary message, the last field, runs to the end with tags of its own
                break;
            }
        }
        addUserItem(items, tag, body.substring(valueStart));
        return items;
    }

    private void addUserItem(List<String[]> items, String tag, String value) {
        String text = value;
        while (text.endsWith("\r\n")) {
            text = text.substring(0, text.length() - 2);
        }
        if (tag.equals("@")) {
            while (text.startsWith("\r\n")) {
                text = text.substring(2);
            }
            if (text.length() == 0) {
                return;
            }
        }
        items.add(new String[] { tag, text.replace("\r\n", "\\n") });
    }

    /**
     * The top level blocks of a message by block id ("1", "2", "3", "4", "5", "S"). A second
     * block 1 starts the message embedded in an acknowledgement or system message: it is kept
     * whole, from after its "{1:" to the end of the text, under "embedded".
     */
    private static Map<String, String[]> splitMessage(String text) {
        Map<String, String[]> blocks = new LinkedHashMap<String, String[]>();
        if (text == null) {
            return blocks;
        }
        for (String[] block : braceItems(text, 0)) {
            if (block[0].equals("1") && blocks.containsKey("1")) {
                int start = Integer.parseInt(block[2]);
                blocks.put("embedded", new String[] { "embedded", text.substring(start + 3).trim() });
                break;
            }
            if (!blocks.containsKey(block[0])) {
                blocks.put(block[0], block);
            }
        }
        return blocks;
    }

    /**
     * Splits "{id:content}{id:content}..." into {id, content, start offset} at brace level 0,
     * skipping any text between the items; content may hold nested braces. An item left open runs
     * to the end of the text.
     */
    private static List<String[]> braceItems(String text, int from) {
        List<String[]> items = new ArrayList<String[]>();
        int start = text.indexOf('{', from);
        while (start >= 0) {
            int end = start + 1;
            for (int level = 1; end < text.length(); end++) {
                char c = text.charAt(end);
                if (c == '{') {
                    level++;
                } else if (c == '}' && --level == 0) {
                    break;
                }
            }
            int colon = text.indexOf(':', start);
            if (colon < 0 || colon > end) {
                items.add(new String[] { text.substring(start + 1, end), "", String.valueOf(start) });
            } else {
                items.add(new String[] { text.substring(start + 1, colon), text.substring(colon + 1, end),
                        String.valueOf(start) });
            }
            start = end < text.length() ? text.indexOf('{', end + 1) : -1;
        }
        return items;
    }

    private static String withoutLastBrace(String text) {
        return text.endsWith("}") ? text.substring(0, text.length() - 1) : text;
    }

    /**
     * The characters from begin to end, cut short by the end of the text; null if none are there.
     */
    private static String part(String text, int begin, int end) {
        if (text.length() <= begin) {
            return null;
        }
        return text.substring(begin, Math.min(end, text.length()));
    }
}
