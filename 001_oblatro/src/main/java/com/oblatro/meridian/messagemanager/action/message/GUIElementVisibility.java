package com.oblatro.meridian.messagemanager.action.message;

import java.util.Map;

/**
 * This interface is used to determine whether a GUI element should be displayed
 * or not, in the message manager GUI.
 */
public interface GUIElementVisibility {
    
    /**
     * Returns true when the element is shown for this message in the given node.
     */
    boolean checkVisibility(Map<String, Object> messageMap, Map<Object, Object> queueActionMap, String nodeName);
}
