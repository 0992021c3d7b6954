package com.oblatro.meridian.management.console;

import java.util.EventObject;

/**
 * Event object class for a TreeControllerEvent.
 */
public class TreeControllerEvent extends EventObject {

    public static final String _revision = "$Id: TreeControllerEvent.java,v 1.5 2005-06-03 15:40:54 devuser2 Exp $";

    /**
     * Null when the event was fired with nothing selected.
     */
    private Object model;

    /**
     * @param selectedModel the model as selected by the tree
     */
    public TreeControllerEvent( Object source, Object selectedModel ) {
        super( source );
        model = selectedModel;
    }

    /**
     * @return the selected model
     */
    public Object getSelectedModel() {
        return model;
    }
}
