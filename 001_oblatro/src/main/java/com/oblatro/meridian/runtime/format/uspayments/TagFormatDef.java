/*
 * Compiles text tag layouts into TagInfo objects held in a map keyed by tag name. defineTagPattern
 * splits a definition with TAG_FORMAT into an optional name, a one-to-four digit id and the
 * element text. It then walks that text with ELEMENT_FORMAT and turns each repeating group, single
 * element or block element into an ElementInfo keyed as "TagTypes:" plus the element name. Single
 * elements copy pad character, trimming and justification from types registered through
 * defineElementType, so those types must be registered before any pattern that uses them.
 */
package com.oblatro.meridian.runtime.format.uspayments;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class TagFormatDef {
    /**
     * Example: "Hdr.12[3N]" gives name "Hdr", id "12" and element text "[3N]", while "12[3N]"
     * leaves group 1 null. The id takes at most four digits, so for "12345[3N]" the data group
     * starts at "5".
     */
    private static final String TAG_FORMAT = "(?:([A-Za-z0-9]*)\\.)?(\\d{1,4})([A-Za-z0-9\\[\\]\\*(),\\-.<>]*)";
    // Capture groups
    private static final int TAG_NAME_GROUP = 1;
    private static final int TAG_ID_GROUP = 2;
    private static final int TAG_DATA_GROUP = 3;

    // Matches repeating element strings, single elements and block elements.
    // It does this by having three alternatives in parallel: one
    // for a repeat string, one for a single element and one for a block element.
    private static final String ELEMENT_FORMAT = "(?:" +
            // Repeating element
            "\\(" +
            "(?:([A-Za-z0-9]*)\\.)?" + // Element name
            "([A-Za-z0-9\\[\\]\\*(),\\-.]*)," + // Element tags
            "(\\d*)" + // Element max repeat
            "\\)" +
            ")|(" + // End of repeating element
            // Single Element
            "\\[" +
            "(?:([A-Za-z0-9]*)\\.)?" + // Element name
            "((?:\\d*(?:-\\d*)?,?)*)" + // Element size (empty, static or range in any mix with comma delimiters)
            "([A-Za-z ]+)?" + // Element type
            "(\\*)?" + // Delimiter
            "(\\d*)" + // Multiplier
            "\\]" +
            ")|" + // End of single element
            // Block Element
            "<(" +
            "(?:([A-Za-z0-9]*)\\.)?" + // Element Name
            "(\\d*)>" + // Loop counter index
    ")";

    // Capture groups
    private static final int REPEATING_ELEMENT_NAME = 1;
    /**
     * For "(Rep.[2N][3A],5)" these groups hold "Rep", "[2N][3A]" and "5". The tags group is greedy
     * and backs off to the last comma before ")", so the digits after that comma become the
     * maximum repeat.
     */
    private static final int REPEATING_ELEMENT_TAGS = 2;
    private static final int REPEATING_ELEMENT_MAX_REPEAT = 3;

    // Capture groups
    private static final int SINGLE_ELEMENT_GROUP = 4;
    /**
     * For "[Amt.2-5,8N*3]" groups 5 to 9 hold "Amt", "2-5,8", "N", "*" and "3". Group 4 spans the
     * whole bracketed text and is null when another alternative matched.
     */
    private static final int ELEMENT_NAME_GROUP = 5;
    private static final int ELEMENT_SIZE_GROUP = 6;
    private static final int ELEMENT_TYPE_GROUP = 7;
    private static final int ELEMENT_TYPE_DELIMITER = 8;
    private static final int ELEMENT_MULTIPLIER = 9;

    // Capture groups
    private static final int BLOCK_ELEMENT = 10;
    /**
     * For "<Body.2>" group 11 is "Body" and group 12 is "2". Group 10 also takes the closing ">",
     * so it is non-empty whenever this alternative matches, even for "<>".
     */
    private static final int BLOCK_ELEMENT_NAME = 11;
    private static final int BLOCK_ELEMENT_COUNTER_INDEX = 12;

    // Matches one size entry: a fixed size or a min-max range,
    // optionally followed by a comma.
    private static final String ELEMENT_SIZE_FORMAT = "(\\d+)(?:-(\\d+))?,?";
    // Capture groups
    private static final int ELEMENT_SIZE_MIN = 1;
    private static final int ELEMENT_SIZE_MAX = 2;

    private final String elementIdFormat;
    /**
     * Keyed by the type text of a single element, e.g. "N" in "[3N]".
     */
    private final Map<String, ElementInfo> elementTypeInfo = new HashMap<String, ElementInfo>();
    /**
     * A later definition with the same key replaces the earlier tag.
     */
    private final Map<String, TagInfo> tags = new HashMap<String, TagInfo>();
    private static Logger logger = Logger.getLogger(TagFormatDef.class.getName());

    public TagFormatDef(String elementIdFormat) {
        this.elementIdFormat = elementIdFormat;
    }

    public void defineTagPattern(String format) {

        Matcher tagMatcher = Pattern.compile(TAG_FORMAT).matcher(format);

        // The format must contain a TAG_FORMAT match, because the group calls below read this
        // first match.
        tagMatcher.find();

        Map<String, ElementInfo> elements = new HashMap<String, ElementInfo>();

        int elementId = 1;
        Matcher elementMatcher = Pattern.compile(ELEMENT_FORMAT).matcher(tagMatcher.group(TAG_DATA_GROUP));

        while (elementMatcher.find()) {
            // A non-empty tags group marks a repeating element: its inner text is scanned again
            // with the same pattern, and the single elements found there go into one repeat block.
            if (null != elementMatcher.group(REPEATING_ELEMENT_TAGS) && 0 != elementMatcher.group(REPEATING_ELEMENT_TAGS).length()) {
                Matcher repeatedElementMatcher = Pattern.compile(ELEMENT_FORMAT).matcher(elementMatcher.group(REPEATING_ELEMENT_TAGS));
                Map<String, ElementInfo> repeatRangeElements = new HashMap<String, ElementInfo>();
                while (repeatedElementMatcher.find()) {
                    ElementInfo element = defineElement(repeatedElementMatcher, elementId);
                    int maximumElementId = tagMultiplier(repeatedElementMatcher);
                    for (int index = 0; index < maximumElementId; index++) {
                        repeatRangeElements.put("TagTypes:" + element.name, element);
                    }
                }
                ElementInfo repeatBlock = ElementInfo.newRepeatBlock(elementMatcher.group(REPEATING_ELEMENT_NAME), repeatRangeElements);
                elements.put("TagTypes:" + repeatBlock.name, repeatBlock);
            } else if (null != elementMatcher.group(BLOCK_ELEMENT) && 0 != elementMatcher.group(BLOCK_ELEMENT).length()) {
                ElementInfo element = defineBlockElement(elementMatcher, elementId);
                elements.put("TagTypes:" + element.name, element);
            } else {
                ElementInfo element = defineElement(elementMatcher, elementId);
                int maximumElementId = tagMultiplier(elementMatcher);
                for (int index = 0; index < maximumElementId; index++) {
                    elements.put("TagTypes:" + element.name, element);
                }
            }
        }

        // Unnamed tags are stored under their id digits, e.g. "12", and named ones under "Tags:"
        // plus the name, e.g. "Tags:Hdr". getTag expects the same key.
        String tagName = tagMatcher.group(TAG_ID_GROUP);
        if (null != tagMatcher.group(TAG_NAME_GROUP) && 0 != tagMatcher.group(TAG_NAME_GROUP).length()) {
            tagName = "Tags:" + tagMatcher.group(TAG_NAME_GROUP);
        }

        // The id has at most four digits, so parseInt cannot overflow, and leading zeros drop out:
        // "0012" gives 12.
        int tagId = Integer.parseInt(tagMatcher.group(TAG_ID_GROUP));
        TagInfo tag = TagInfo.newTag(tagName, tagId, elements);
        tags.put(tagName, tag);

        logger.debug(tagName);
    }

    /**
     * The length is the largest number in the size text. A "*" delimiter marks the element
     * delimited and forces trimming, whatever the registered type says.
     */
    private ElementInfo defineElement(Matcher matcher, int elementId) {

        ElementInfo typeInfo = elementTypeInfo.get(matcher.group(ELEMENT_TYPE_GROUP));
        int length = longestElementLength(matcher.group(ELEMENT_SIZE_GROUP));

        boolean delimited = false;
        boolean trimmed = typeInfo.trimmed;
        if (null != matcher.group(ELEMENT_TYPE_DELIMITER) && 0 != matcher.group(ELEMENT_TYPE_DELIMITER).length()) {
            delimited = true;
            trimmed = true;
        }

        return ElementInfo.newSingleElement(elementName(matcher, elementId), typeInfo.padCharacter, length, delimited, trimmed,
                typeInfo.rightJustified);
    }

    /**
     * The explicit name wins; otherwise elementIdFormat is applied to elementId, e.g. "%02d" with
     * 1 gives "01".
     */
    private String elementName(Matcher matcher, int elementId) {
        String elementName = String.format(elementIdFormat, elementId);

        if (null != matcher.group(ELEMENT_NAME_GROUP) && 0 != matcher.group(ELEMENT_NAME_GROUP).length()) {
            elementName = matcher.group(ELEMENT_NAME_GROUP);
        }
        return elementName;
    }

    /**
     * Block elements carry no size, pad character, delimiter or right justification.
     */
    private ElementInfo defineBlockElement(Matcher matcher, int elementId) {

        int length = 0;
        boolean delimited = false;
        boolean trimmed = false;

        return ElementInfo.newSingleElement(blockElementName(matcher, elementId), null, length, delimited, trimmed, false);

    }

    private String blockElementName(Matcher matcher, int elementId) {
        String elementName = String.format(elementIdFormat, elementId);

        if (null != matcher.group(BLOCK_ELEMENT_NAME) && 0 != matcher.group(BLOCK_ELEMENT_NAME).length()) {
            elementName = matcher.group(BLOCK_ELEMENT_NAME);
        }
        return elementName;
    }

    /**
     * Takes the largest minimum or maximum across all entries. For "2-5,8" the first entry "2-5,"
     * gives 5 and the entry "8" gives 8, so the result is 8. Empty size text returns 0.
     */
    private int longestElementLength(String sizeDef) {
        int longestLength = 0;

        Matcher matcher = Pattern.compile(ELEMENT_SIZE_FORMAT).matcher(sizeDef);

        while (matcher.find()) {
            int maximum = null == matcher.group(ELEMENT_SIZE_MAX) ? 0 : Integer.parseInt(matcher.group(ELEMENT_SIZE_MAX));
            if (longestLength < maximum) {
                longestLength = maximum;
            }

            int minimum = null == matcher.group(ELEMENT_SIZE_MIN) ? 0 : Integer.parseInt(matcher.group(ELEMENT_SIZE_MIN));
            if (longestLength < minimum) {
                longestLength = minimum;
            }
        }

        return longestLength;
    }

    /**
     * Reads the digits after the optional "*", e.g. "[3N*2]" gives 2; with no digits the result is
     * 1.
     */
    private int tagMultiplier(Matcher matcher) {
        int multiplier = 1;

        if (null != matcher.group(ELEMENT_MULTIPLIER) && 0 != matcher.group(ELEMENT_MULTIPLIER).length()) {
            multiplier = Integer.parseInt(matcher.group(ELEMENT_MULTIPLIER));
        }
        return multiplier;
    }

    public void defineElementType(String name, ElementInfo elementInfo) {
        elementTypeInfo.put(name, elementInfo);
    }

    public TagInfo getTag(String tagName) {
        return tags.get(tagName);
    }
}
