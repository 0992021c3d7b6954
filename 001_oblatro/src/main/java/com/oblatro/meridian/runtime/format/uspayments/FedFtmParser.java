package com.oblatro.meridian.runtime.format.uspayments;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Parser for FedWire Funds Transfer Messages.
 */
public class FedFtmParser {

    /**
     * Tag ids are four digits, which matches the \d{4} group in TAG.
     */
    private static final int TAG_ID_SIZE = 4;
    private static final int ELEMENT_ID_SIZE = 2;
    /**
     * Optional leading interface data of 1 to 8 uppercase letters, digits or spaces, then
     * everything else as tags. DOTALL lets ".*" span line breaks.
     */
    private static final String MESSAGE = "\\A([A-Z0-9 ]{1,8})?(.*)";
    private static final int MESSAGE_INTERFACE_DATA = 1;
    private static final int MESSAGE_TAGS = 2;
    /**
     * Matches "{dddd}" and its content up to the next '{', so tag content can never contain '{'.
     */
    private static final String TAG = "\\{(\\d{4})\\}([^\\{]*)";
    private static final UsTagParserAndXmlGenerator ftmParser;
    private static Logger logger = Logger.getLogger(FedFtmParser.class.getName());

    static {
        UsTagParserDef tagParserDef = FedFtmTagDefs.getTagParserDef();
        Pattern tagPattern = Pattern.compile(TAG, Pattern.DOTALL);
        ftmParser = new UsTagParserAndXmlGenerator(tagParserDef.getTags(), tagPattern,
                TAG_ID_SIZE, ELEMENT_ID_SIZE);
    }

    /**
     * Parses a FedWire Funds transfer message to XML.
     *
     * @param sourceMessage The message to parse.
     * @param fields Will contain all the fields of the message.
     * @param parsingErrorList Will contain an aggregated list of all the errors that occurred
     *        during the parsing
     *
     * @param defaultInterfaceData A value to use for the Interface Data of the message in case it
     *        isn't provided.
     *
     * @return the message content in XML.
     *
     */
    public static String parseFedFundsTransferMessage(String sourceMessage, Map<String, Object> fields, List<String> parsingErrorList,
            String defaultInterfaceData) {

        StringBuilder xmlMessage = new StringBuilder();

        Pattern messagePattern = Pattern.compile(MESSAGE, Pattern.DOTALL);
        Matcher matcher = messagePattern.matcher(sourceMessage);

        // Group 2 can match an empty string, so find() should succeed on any input, including "".
        if (!matcher.find()) {
            parsingErrorList.add("FedFtmParser.begin: invalid message format");
        } else {

            xmlMessage.append("<Messages:InterfaceData>");

            // Text from the message wins over the default interface data; both are trimmed.
            if (null != matcher.group(MESSAGE_INTERFACE_DATA)) {
                xmlMessage.append(matcher.group(MESSAGE_INTERFACE_DATA).trim());
            } else if (null != defaultInterfaceData) {
                xmlMessage.append(defaultInterfaceData.trim());
            } else {
                /* Missing interface data is only logged, not reported as a parsing error. */
                logger.warn("Invalid message format: missing Interface Data");
            }

            xmlMessage.append("</Messages:InterfaceData>");

            // Group 2 always takes part in the match, so this is reached only when the match fails
            // entirely.
            if (null == matcher.group(MESSAGE_TAGS)) {
                parsingErrorList.add("FedFtmParser.begin: Invalid message format: No FTM Tags found");
            } else {
                fields.putAll(ftmParser.parseTagBlock(matcher.group(MESSAGE_TAGS),
                        xmlMessage));
            }

        }

        // Errors from the tag parser are appended even when the message format was rejected above.
        parsingErrorList.addAll(ftmParser.getParsingErrorList());

        return xmlMessage.toString();
    }

    /**
     * Wraps the {@link FedFtmParser#parseFedFundsTransferMessage(String, Map, List, String)} method
     * by providing an undefined default interface data value. A warning is logged if no
     * interface data value is present in the source FedWire Funds transfer message.
     *
     * @param sourceMessage The message to parse.
     * @param fields Will contain all the fields of the message.
     * @param parsingErrorList Will contain an aggregated list of all the errors that occurred
     *        during the parsing
     *
     * @return the message content in XML.
     */
    public static String parseFedFundsTransferMessage(String sourceMessage, Map<String, Object> fields, List<String> parsingErrorList) {
        return parseFedFundsTransferMessage(sourceMessage, fields, parsingErrorList, null);
    }
}
