package com.oblatro.meridian.runtime.userapi.csm.delayedposting;

import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper for storing any results required back from delayedPosting implementations.
 * 
 * 
 */
public class DelayedPostingResult {

    private Map<String, Object> dealyedPostingResult = new HashMap<>();
        
    /**
     * Defaults to false; implementations set it when the trigger message should be dropped after
     * processing.
     */
    private boolean discardTriggerMessage;
    /**
     * @return the dealyedPostingResult
     */
    public Map getDelayedPostingResult() {
        return dealyedPostingResult;
    }
    
    public void add(String key, Object value) {
        dealyedPostingResult.put(key, value);
    }
    /**
     * @return the discardTriggerMessage
     */
    public boolean isDiscardTriggerMessage() {
        return discardTriggerMessage;
    }
    /**
     * @param discardTriggerMessage the discardTriggerMessage to set
     */
    public void setDiscardTriggerMessage(boolean discardTriggerMessage) {
        this.discardTriggerMessage = discardTriggerMessage;
    }
}
