package com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical;

import com.oblatro.meridian.userapi.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Default implementation of {@link SEPABulkCreator}.
 * 
 */
public class SEPABulkCreatorImpl extends SEPABulkCreator {

    /**
     * Create bulks from a list of messages.
     * 
     * @param messageList list of messages for bulking.
     * @return list of bulks, each of which is a list of messages.
     */
    @Override
    public List<List<Message>> bulk(List<Message> messageList) {
        // The sorter is checked before the list, so a missing sorter fails even for an empty
        // input.
        if (sorter == null) {
            throw new IllegalStateException("Trying to call bulk method without setting the value for 'sorter'");
        }
        List<List<Message>> paymentBulks = new ArrayList<List<Message>>();
        if ((messageList != null) && (messageList.size() > 0)) {
            // Sorted keys give a deterministic bulk order. Each bulk list is the sorter's own
            // list, not a copy.
            Map groupedMessages = sorter.sort(messageList);
            List<String> keyList = new ArrayList<String>(groupedMessages.keySet());
            Collections.sort(keyList);
            ListIterator<String> iter = keyList.listIterator();
            while (iter.hasNext()) {
                String key = iter.next();
                List<Message> list = (List<Message>) groupedMessages.get(key);
                paymentBulks.add(list);
            }
        }
        // A null or empty input returns an empty list, never null.
        return paymentBulks;
    }

}
