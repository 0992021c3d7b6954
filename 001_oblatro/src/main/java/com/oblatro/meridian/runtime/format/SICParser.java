package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.format.Parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses SIC text, the reverse of {@link SICFormatter}: a header line of direction (">" outgoing,
 * "#" otherwise), message type and an optional "#PDE"/"#PDM" marker, then ":tag:value" lines, ended
 * by "$". The message name is "SIC_" and the type, e.g. "SIC_103"; fields without a tag are the
 * header fields Direction, ExternalMessageType, PossibleDuplicate and Network, and tagged fields
 * take the ":tag:value" items in order.
 */
public class SICParser extends Parser {

    /**
     * A tag at the start of a line, e.g. ":20:" or ":32A:".
     */
    private static final Pattern TAG = Pattern.compile("(?m)^:[0-9]{2}[A-Z]?:");

    private Map<String, String> headerFields = new HashMap<String, String>();

    private List<String[]> items = new ArrayList<String[]>();

    private int itemPos;

    public void setSerialisedMessage(String text) {
        super.setSerialisedMessage(text);
        headerFields.clear();
        items.clear();
        itemPos = 0;
        int eol = text == null ? -1 : text.indexOf('\n');
        if (eol < 4) {
            return;
        }
        String header = text.substring(0, eol);
        headerFields.put("Direction", header.charAt(0) == '>' ? "O" : "I");
        headerFields.put("ExternalMessageType", header.substring(1, 4));
        if (header.indexOf("#PD", 1) > 0) {
            headerFields.put("PossibleDuplicate", "Y");
        }
        headerFields.put("Network", "SIC");
        int end = text.lastIndexOf("\n$");
        String body = text.substring(eol + 1, end > eol ? end : text.length());
        Matcher matcher = TAG.matcher(body);
        String tag = null;
        int valueStart = 0;
        while (matcher.find()) {
            if (tag != null) {
                // the value ends at the line break before the next tag
                items.add(new String[] { tag, body.substring(valueStart, matcher.start() - 1) });
            }
            tag = matcher.group();
            valueStart = matcher.end();
        }
        if (tag != null) {
            items.add(new String[] { tag, body.substring(valueStart) });
        }
    }

    public String getMessageName() throws MessageFormatException {
        String type = headerFields.get("ExternalMessageType");
        return type == null ? null : "SIC_" + type;
    }

    public String parseString(Field field) throws MessageFormatException {
        String tag = field.getFieldAttributes().tag;
        if (tag == null || tag.trim().length() == 0) {
            return headerFields.get(field.getFieldName());
        }
        if (itemPos < items.size() && items.get(itemPos)[0].equals(tag.trim())) {
            return items.get(itemPos++)[1];
        }
        return null;
    }
}
