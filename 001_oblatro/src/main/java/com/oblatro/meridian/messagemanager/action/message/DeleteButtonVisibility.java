/*
 * Decides whether the delete button shows. MPMPayment and MPMDebit messages in
 * RedButtonHold_OutCSM are hidden; otherwise it shows when the message queue or node name is in
 * queueSet.
 */
package com.oblatro.meridian.messagemanager.action.message;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DeleteButtonVisibility implements GUIElementVisibility {

    final String EXTERNAL_MESSAGE_TYPE = "externalMessageType";
    final String QUEUE = "queue";
    final String QUEUE_SET = "queueSet";

    @Override
    public boolean checkVisibility(Map<String, Object> messageMap, Map<Object, Object> queueActionMap, String nodeName) {
        /* Don't allow MPMPayment and MPMDebit messages in RedButtonHold_OutCSM to be deleted */
        final Map disableCanDelete = new HashMap();
        disableCanDelete.put("MPMPayment", "RedButtonHold_OutCSM");
        disableCanDelete.put("MPMDebit", "RedButtonHold_OutCSM");

        // Both map values are the same queue, so this amounts to queue equals
        // RedButtonHold_OutCSM, overriding queueSet.
        if (disableCanDelete.containsKey(messageMap.get(EXTERNAL_MESSAGE_TYPE))) {
            if (disableCanDelete.containsValue(messageMap.get(QUEUE))) {
                return false;
            }
        }
        // queueActionMap must hold a Set under queueSet, or contains throws NullPointerException.
        if (((Set<?>) queueActionMap.get(QUEUE_SET)).contains(messageMap.get(QUEUE))) {
            return true;
        }
        if (((Set<?>) queueActionMap.get(QUEUE_SET)).contains(nodeName)) {
            return true;
        }

        return false;
    }
}
