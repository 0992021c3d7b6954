/*
 * Static helpers for SEPA batch commands. They turn message rows into the comma-separated
 * "id|sequence" string, reduce such a string back to bare ids, and filter out in-transit rows in
 * place. Rows are maps keyed by the column names MESSAGEID, MESSAGESEQUENCEID and INTRANSIT.
 */
package com.oblatro.meridian.runtime.userPromptable.sepa.command;

import com.oblatro.meridian.devtools.Text;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SEPABatchCommandHelper {

    private static final String FLD_INTRANSIT = "INTRANSIT";

    /**
     * Filter in batchable messages without transit.
     */
    public static List<Map> filterList(List<Map> batchableMessages) {
        // A null or empty input is returned as is, so callers can get null back. Otherwise the
        // same list instance is modified and returned, so it must support Iterator.remove.
        if ((batchableMessages == null) || (batchableMessages.size() == 0)) {
            return batchableMessages;
        }
        for (Iterator iter = batchableMessages.listIterator(); iter.hasNext(); ) {
            Map msg = (Map) iter.next();
            String intransit = (String) msg.get(FLD_INTRANSIT);
            if (!Text.isBlank(intransit)) {
                iter.remove();
            }
        }
        return batchableMessages;
    }

    /**
     * Keeps the part before the first "|" of each entry. For example, "12|1,13|2" gives "12,13",
     * an entry without "|" is kept whole, and an empty string gives "". A null argument throws
     * NullPointerException.
     */
    public static String getMessageIDs(String messageIDSequence) {
        List<String> batchableMessageIdList = Arrays.asList(messageIDSequence.split(","));
        StringBuffer sb = new StringBuffer();
        for (String messageIdSequence : batchableMessageIdList) {
            if (!sb.toString().isEmpty()) {
                sb.append(",");
            }
            sb.append(messageIdSequence.split("\\|")[0]);
        }
        return sb.toString();
    }

    /**
     * Produces the same format as MessageProcessCommand's getBatch. For example, rows 12/1 and
     * 13/2 give "12|1,13|2", and an empty list gives "".
     */
    public static String createMessageIDAndSequence(List<Map> batchableMessages) {
        StringBuffer sb = new StringBuffer();
        for (Map message : batchableMessages) {
            String messageIdAndSequence = getMessageIdAndMessageSequenceIdPair(message);
            if (!sb.toString().equals("")) {
                sb.append(",");
            }
            sb.append(messageIdAndSequence);
        }
        return sb.toString();
    }

    /**
     * A null sequence id is appended as the text "null", as in "12|null".
     */
    private static String getMessageIdAndMessageSequenceIdPair(Map messageIdMap) {
        StringBuffer sbKey = new StringBuffer();
        sbKey.append(getMessageId(messageIdMap));
        sbKey.append("|").append(messageIdMap.get("MESSAGESEQUENCEID"));
        String msgId = sbKey.toString();
        return msgId;
    }

    /**
     * MESSAGEID must be non-null, since the non-BigDecimal branch calls toString on it directly.
     */
    private static String getMessageId(Map messageIdMap) {
        // Convert to string if it is BigDecimal
        if (messageIdMap.get("MESSAGEID") instanceof BigDecimal) {
            // Truncates any fraction.
            return String.valueOf(((BigDecimal) messageIdMap.get("MESSAGEID")).longValue());
        } else {
            return messageIdMap.get("MESSAGEID").toString();
        }
    }

}
