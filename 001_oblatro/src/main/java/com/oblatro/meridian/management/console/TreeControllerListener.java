package com.oblatro.meridian.management.console;

import java.util.EventListener;

/**
 * Interface for a TreeControllerListener
 */
public interface TreeControllerListener extends EventListener {

    /**
     * @param event the TreeControllerEvent
     */
    void treeSelectionChanged( TreeControllerEvent event );
}
