package com.oblatro.meridian.management.jaas;

import com.oblatro.meridian.management.RepositoryInstanceID;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/**
 * The permission to control a task on the Task Server.
 * <p>
 *
 * The permission name should match the repositoryInstanceID toString() output
 */
public class TaskPermission extends RepositoryPermission {
    public static final String _revision = "$Id: TaskPermission.java,v 1.7 2008-11-18 12:56:34 devuser1 Exp $"; //$NON-NLS-1$
    
    /**
     * Permission to view tasks in the Repository Configurator, if this permission is
     * granted to the user then the Tasks node in the navigation panel will show.
     */
    public static final String VIEW_TASKS = "ViewTasks"; //$NON-NLS-1$

    /**
     * "Permission to control (add/reschedule/cancel/pause/resume) tasks. This
     * permission affects functionality in the Repository Configurator. "
     */
    public static final String EDIT_TASKS = "EditTasks"; //$NON-NLS-1$
    
    /**
     * List of permissions applicable to the repository.
     */
    private static final List supportedActions = new ArrayList();

    static {
        supportedActions.add(VIEW_TASKS);
        supportedActions.add(EDIT_TASKS);
        // Joined with "," and no space, which the RepositoryPermission tokenizer splits into both
        // actions.
        supportedActions.add(EDIT_TASKS + "," + VIEW_TASKS); //$NON-NLS-1$
    }
    
    public static final String TASK_PERMISSION_TYPE = "TaskPermission";  //$NON-NLS-1$



    public TaskPermission() {
    }

    public TaskPermission(RepositoryInstanceID repID, String actions) {
        super(repID, actions);
    }

    /**
     * Returns the shared static list itself, so any change a caller makes to it affects every user
     * of this class.
     */
    public static List getSupportedActions() {
        return supportedActions;
    }

    public boolean canRead() {
        // An exact token match against the parsed actions.
        return actions.contains(VIEW_TASKS);
    }

    public boolean implies(Permission permission) {
        // Gives the same result as the superclass: the same class, the same repository, and a
        // superset of the actions.
        return super.implies(permission);
    }

    public boolean canWrite() {
        return actions.contains(EDIT_TASKS);
    }

    public String getPermissionType() {
        return TASK_PERMISSION_TYPE;
    }

}
