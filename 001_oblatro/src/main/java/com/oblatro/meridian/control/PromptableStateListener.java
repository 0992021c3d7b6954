package com.oblatro.meridian.control;

import com.oblatro.meridian.management.PromptableInfo;

import java.util.EventListener;

/**
 * listner interface for promptable state updates.
 */
public interface PromptableStateListener extends EventListener {
    /**
     * will be called by the promptable to notify of any state change.
     *
     * @param promptableInfo the state of the promptable
     */
    public void promptableStateChanged(PromptableInfo promptableInfo);

}
