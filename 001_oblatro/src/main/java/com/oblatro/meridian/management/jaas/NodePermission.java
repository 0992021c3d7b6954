package com.oblatro.meridian.management.jaas;

import com.oblatro.meridian.management.RepositoryInstanceID;

import java.util.ArrayList;
import java.util.List;

/**
 * The permission to view/control nodes for one repository.
 * <p>
 *
 * The permission name should match the repositoryInstanceID toString() output
 */
public class NodePermission extends RepositoryPermission {
    public static final String _revision = "$Id: NodePermission.java,v 1.5 2005-06-03 15:40:53 devuser2 Exp $"; //$NON-NLS-1$

    public static final String NODE_PERMISSION_TYPE = "NodePermission"; //$NON-NLS-1$
    
    /**
     * "Permission to view nodes (i.e. for monitoring). This is used within the
     * Repository Configurator and granting this permission allows the user to view
     * the appropriate information, but does not provide the ability to shut the
     * development environment down gracefully or at all."
     */
    public static final String VIEW_NODES = "ViewNodes"; //$NON-NLS-1$

    /**
     * "Permission to control the nodes of the development environment (i.e. graceful 
     * shutdown, stopping threads etc). This permission affects functionality in
     * the Repository Configurator."
     */
    public static final String CONTROL_NODES = "ControlNodes"; //$NON-NLS-1$

    /**
     * The entries are the action strings accepted for this permission, and the combined entry is
     * joined with "," and no space.
     */
    private static final List supportedActions = new ArrayList();

    static {
        supportedActions.add(VIEW_NODES);
        supportedActions.add(CONTROL_NODES);
        // RepositoryPermission splits actions on the characters ',' and ' ', so
        // "ControlNodes,ViewNodes" yields both actions.
        supportedActions.add(CONTROL_NODES + "," + VIEW_NODES);
    }

    public NodePermission() {
    }

    public NodePermission(RepositoryInstanceID repID, String actions) {
        super(repID, actions);
    }

    /**
     * Returns the shared static list itself, so any change a caller makes to it affects every user
     * of this class.
     */
    public static List getSupportedActions() {
        return supportedActions;
    }

    public boolean canView() {
        // This is a membership test on the parsed action tokens, not a substring match on the
        // actions string.
        return actions.contains(VIEW_NODES);
    }

    public boolean canControl() {
        return actions.contains(CONTROL_NODES);
    }

    public String getPermissionType() {
        return NODE_PERMISSION_TYPE;
    }
    
}
