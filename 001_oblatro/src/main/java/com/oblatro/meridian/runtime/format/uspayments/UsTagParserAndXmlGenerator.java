/*
 * Turns a block of tag text into a map of field values and, in the same pass, appends an XML
 * rendering to a StringBuilder owned by the caller. parseTagBlock finds tags with tagPattern,
 * reading group 1 as the id and group 2 as the data, and hands each tag to parseTag. Tags with a
 * dynamic block first read a size from their own data through lookAheadAtInt and build the block
 * pattern from it. parseTag matches the tag's own pattern, sends repeat ranges to parseRepeatRange
 * and records problems in parsingErrorList, which each parseTagBlock call clears first.
 */
package com.oblatro.meridian.runtime.format.uspayments;

import com.oblatro.meridian.runtime.message.exception.ParseException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class UsTagParserAndXmlGenerator {
    /**
     * parseTagBlock needs an entry for every id that tagPattern can find, because it calls
     * hasBlock on the result.
     */
    protected final Map<Integer, UsTag> tags;
    protected final Pattern tagPattern;
    protected final String tagFormat;
    protected final String repeatRangeFormat;
    protected final List<String> parsingErrorList;

    private static Logger logger = Logger.getLogger(UsTagParserAndXmlGenerator.class.getName());

    public UsTagParserAndXmlGenerator(Map<Integer, UsTag> tags, Pattern tagPattern, int tagIdSize, int elementIdSize) {
        this.tags = tags;
        this.tagPattern = tagPattern;
        // With tagIdSize 3 and elementIdSize 2 this is "%03d%02d", so tagId(5, 0) gives "00500".
        // In the same way repeatRangeId(5, 1, 4) gives "00501-04".
        this.tagFormat = "%0" + tagIdSize + "d%0" + elementIdSize + "d";
        this.repeatRangeFormat = "%0" + tagIdSize + "d%0" + elementIdSize + "d-%0" + elementIdSize + "d";
        this.parsingErrorList = new LinkedList<String>();
    }

    public Map<String, Object> parseTagBlock(String tagBlock, StringBuilder xmlMessage) {
        parsingErrorList.clear();
        Map<String, Object> fields = new HashMap<String, Object>();

        int index = 0;
        Matcher matcher = tagPattern.matcher(tagBlock);
        // find(index) resets the matcher and searches from index, which lets a block tag move the
        // scan past its whole block.
        while (matcher.find(index)) {
            int tagId = Integer.parseInt(matcher.group(1));
            UsTag tag = tags.get(tagId);
            if (tag.hasBlock()) {
                int tagBlockOffset = matcher.start();
                ElementBlock block = tag.getBlock();
                // The block length is a numeric element of the same tag. It is formatted into the
                // block pattern, and DOTALL lets the block span line breaks.
                int size = lookAheadAtInt(tagId, block.getSizeElementIndex(), tagBlock, tagBlockOffset);
                String blockRegexExpression = String.format(block.getBlockPatternFormat(), size);
                Pattern blockPattern = Pattern.compile(blockRegexExpression, Pattern.DOTALL);
                String blockData = tagBlock.substring(tagBlockOffset);
                Matcher blockMatcher = blockPattern.matcher(blockData);
                if (blockMatcher.find()) {
                    // Passing true makes parseTag write the tag's last element as CDATA.
                    fields.putAll(parseTag(tagId, blockMatcher.group(1), true, xmlMessage));
                    // Block match positions are relative to the tag start
                    index = tagBlockOffset + blockMatcher.end();
                } else {
                    parsingError("UsTagParserAndXml.parseTagBlock: Failed to match dynamic block for tag %d", tagId);
                    // On failure the scan resumes after the plain tag match, so the rest of the
                    // text is still parsed.
                    index = matcher.end();
                }
            } else {
                fields.putAll(parseTag(tagId, matcher.group(2), xmlMessage));
                index = matcher.end();
            }
        }

        return fields;
    }

    public Map<String, Object> parseTag(int tagId, String data, StringBuilder xmlMessage) {
        return parseTag(tagId, data, false, xmlMessage);
    }

    public Map<String, Object> parseTag(int tagId, String data, boolean hasBlock, StringBuilder xmlMessage) {
        logger.debug(String.format("Parsing tag %d: %s", tagId, data));

        Map<String, Object> fields = new HashMap<String, Object>();

        UsTag tag = tags.get(tagId);

        if (null == tag) {
            // Unknown ids become one field keyed by tagId(tagId, 0) that holds the raw data, and
            // no XML is written.
            fields.put(tagId(tagId, 0), data);
        } else {
            Matcher matcher = tag.getPattern().matcher(data);
            if (matcher.find()) {
                String tagName = tag.getName();
                Object[] elementName = tag.getElementNames().toArray();
                xmlMessage.append(xmlTagOpen(tagName));
                int elementId = 0;
                // Group 1 is skipped and group 2 pairs with element 0. elementId advances for
                // every group, matched or null, which keeps later groups aligned with their names.
                for (int index = 2; index <= matcher.groupCount(); index++) {
                    if (null != matcher.group(index)) {
                        String tagData = matcher.group(index);
                        StringBuilder key = new StringBuilder();

                        // At the range's first element position the group holds all the repeated
                        // text. The parsed list is stored under the range name, or under the tag
                        // name plus the range's first element name; empty text stores nothing.
                        if (tag.hasRepeatRange() && elementId == tag.getRepeatRange().getFirstElement()) {
                            List<Map<String, String>> repeatRange = parseRepeatRange(tag.getRepeatRange(), tagName, tagData, xmlMessage);
                            if (null != repeatRange) {
                                if (null != tag.getRepeatRange().getName()) {
                                    key.append(tag.getRepeatRange().getName());
                                } else {
                                    key.append(tagName);
                                    key.append(tag.getRepeatRange().getElementNames().get(0));
                                }
                                fields.put(key.toString(), repeatRange);
                            }

                        } else {
                            // Keys join tag name and element name, e.g. "Hdr" and "01" give
                            // "Hdr01". The stored value is the raw, unescaped text.
                            key.append(tagName).append(elementName[elementId].toString());
                            fields.put(key.toString(), tagData);
                            String xmlTag;
                            // The last group of a block tag is always CDATA. Other values go into
                            // CDATA only when they hold <, >, &, ' or ", and otherwise through
                            // xmlElement.
                            if (hasBlock && index == matcher.groupCount()) {
                                xmlTag = xmlElementCData(elementName[elementId].toString(), tagData);
                                xmlMessage.append(xmlTag);
                            } else if (tagData.contains("<") || tagData.contains(">") || tagData.contains("&") || tagData.contains("'")
                                    || tagData.contains("\"")) {

                                xmlTag = xmlElementCData(elementName[elementId].toString(), tagData);
                                xmlMessage.append(xmlTag);
                            } else {
                                xmlTag = xmlElement(elementName[elementId].toString(), tagData);
                                xmlMessage.append(xmlTag);
                            }

                        }
                    }
                    elementId++;
                }

                xmlMessage.append(xmlTagClose(tagName));

                // Only non-whitespace left after the match counts as an error, and the fields and
                // XML already produced are kept.
                String remainder = data.substring(matcher.end()).trim();
                if (remainder.length() != 0) {
                    parsingError("UsTagParserAndXml.parseTag: Tag %d has unparsed characters: '%s'", tagId, remainder);
                }
            } else {
                parsingError("UsTagParserAndXml.parseTag: Tag %d failed to match pattern %s", tagId, tag.getPattern().toString());
            }
        }
        return fields;
    }

    /**
     * Returns null for empty data. Otherwise it returns one map per non-empty match, with
     * XML-escaped values; when nothing matches, the list stays empty and an error is recorded.
     */
    private List<Map<String, String>> parseRepeatRange(RepeatRange repeatRange, String tagName, String data, StringBuilder xmlMessage) {
        List<Map<String, String>> repeatedFields = null;
        if (data.length() > 0) {
            repeatedFields = new LinkedList<Map<String, String>>();
            Matcher matcher = repeatRange.getPattern().matcher(data);
            if (matcher.find()) {
                do {
                    if (null != matcher.group(0) && 0 < matcher.group(0).length()) {
                        xmlMessage.append(xmlElementOpen(repeatRange.getName()));
                        Map<String, String> fields = new HashMap<String, String>();
                        Object[] elementName = repeatRange.getElementNames().toArray();
                        int elementId = 0;
                        for (int index = 1; index <= matcher.groupCount(); index++) {
                            String elementData = matcher.group(index);
                            if (null != elementData) {
                                elementData = xmlEscape(elementData);
                                fields.put(elementName[elementId].toString(), elementData);
                                char firstCharacter = elementName[elementId].toString().charAt(0);
                                // Element names starting with a digit are written as bare escaped
                                // text, without a wrapper element.
                                if ('0' <= firstCharacter && '9' >= firstCharacter) {
                                    xmlMessage.append(elementData);
                                } else {
                                    // xmlElement escapes the raw data itself
                                    xmlMessage.append(xmlElement(elementName[elementId].toString(), matcher.group(index)));
                                }
                            }
                            elementId++;
                        }
                        repeatedFields.add(fields);
                        xmlMessage.append(xmlElementClose(repeatRange.getName()));
                    }
                } while (matcher.find());
            } else {
                parsingError("UsTagParserAndXml.parseRepeatRange: Failed to match repeat range %s", tagName);
            }
        }

        return repeatedFields;
    }

    /**
     * Returns 0 when the tag is unknown or its pattern does not match from start. A group that is
     * not a decimal int makes parseInt throw NumberFormatException.
     */
    protected int lookAheadAtInt(int tagId, int index, String data, int start) {
        int value = 0;
        UsTag tag = tags.get(tagId);
        if (null != tag) {
            Matcher matcher = tag.getPattern().matcher(data.substring(start));
            if (matcher.find()) {
                value = Integer.parseInt(matcher.group(index));
            }
        }
        return value;
    }

    public String tagId(int tagId, int elementId) {
        return String.format(tagFormat, tagId, elementId);
    }

    public String repeatRangeId(int tagId, int firstElement, int lastElement) {
        return String.format(repeatRangeFormat, tagId, firstElement, lastElement);
    }

    /**
     * Messages build up until the next parseTagBlock call, because direct parseTag calls do not
     * clear the list.
     */
    protected void parsingError(String format, Object... args) {
        parsingErrorList.add(String.format(format, args));
    }

    public List<String> getParsingErrorList() {
        return parsingErrorList;
    }

    /**
     * Tags use the "Tags:" prefix and elements the "TagTypes:" prefix, the same prefixes
     * TagFormatDef puts on its map keys.
     */
    private String xmlTagOpen(String name) {
        StringBuilder tag = new StringBuilder();
        tag.append("<Tags:").append(name).append(">");
        return tag.toString();
    }

    private String xmlTagClose(String name) {
        StringBuilder tag = new StringBuilder();
        tag.append("</Tags:").append(name).append(">");
        return tag.toString();
    }

    private String xmlElementOpen(String name) {
        StringBuilder tag = new StringBuilder();
        tag.append("<TagTypes:").append(name).append(">");
        return tag.toString();
    }

    private String xmlElementClose(String name) {
        StringBuilder tag = new StringBuilder();
        tag.append("</TagTypes:").append(name).append(">");
        return tag.toString();
    }

    /**
     * Names containing "Date" are tested before "Time", so a name holding both is converted as a
     * date. A value that fails conversion leaves the element empty and logs a warning.
     */
    private String xmlElement(String name, String data) {
        data = data.replaceAll("[\\r\\n]+", "");
        data = xmlEscape(data);

        StringBuilder element = new StringBuilder();
        element.append("<TagTypes:").append(name).append(">");

        if (name.matches(".*Date.*")) {
            try {
                element.append(ParserFormatterUtils.usToIsoDate(data));
            } catch (ParseException exception) {
                logger.warn("Invlaid date format. Element <TagTypes:" + name + ">");
            }
        } else if (name.matches(".*Time.*")) {
            try {
                element.append(ParserFormatterUtils.usToIsoTime(data));
            } catch (ParseException exception) {
                logger.warn("Invlaid time format. Element <TagTypes:" + name + ">");
            }
        } else {
            element.append(data);
        }

        element.append("</TagTypes:").append(name).append(">");
        return element.toString();
    }

    /**
     * The ampersand goes first so entities added later are not escaped twice, e.g. "a<b&c" becomes
     * "a&lt;b&amp;c".
     */
    private String xmlEscape(String data) {
        data = data.replaceAll("&", "&amp;");
        data = data.replaceAll("'", "&apos;");
        data = data.replaceAll("<", "&lt;");
        data = data.replaceAll(">", "&gt;");

        return data;
    }

    private String xmlElementCData(String name, String data) {
        StringBuilder element = new StringBuilder();
        element.append("<TagTypes:").append(name).append(">");
        element.append("<![CDATA[");
        // Split any CDATA terminator so the data cannot end the section early
        element.append(data.replace("]]>", "]]]]><![CDATA[>"));
        element.append("]]>");
        element.append("</TagTypes:").append(name).append(">");
        return element.toString();
    }
}
