package com.oblatro.meridian.management.jaas;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/**
 * ManagementPermission for actions on the manager daemon.
 *
 */
public class DaemonPermission extends ManagementPermission
{
    public static final String _revision ="$Id: DaemonPermission.java,v 1.6 2007-06-29 14:58:26 devone Exp $";

    /**
     * Indicates the DaemonPermission type.
     */
    public static final String DAEMON_PERMISSION_TYPE = "DaemonPermission";

    /**
     * Indicates the EditUsers action.
     */
    public static final String EDIT_USERS = "EditUsers";

    private static final List supportedActions;

    /** 
     * Construct the EDIT_USERS permission based on "EditUsers".
     */
    static
    {
        supportedActions = new ArrayList();
        supportedActions.add(EDIT_USERS);
    }

    private int hash;
    
    public DaemonPermission()
    {
        super();
    }
    
    /**
     * Construct a DaemonPermission
     * 
     * @param actions the actions of this permission.
     * 
     */
    public DaemonPermission(String actions)
    {
        super("ManagerDaemon", actions);
        StringBuffer buf = new StringBuffer(getClass().getName());
        getActions(buf);
        hash = buf.toString().hashCode();
        
    }

    /**
     * Gets the actions that are supported by the DaemonPermission. An action
     * is simply a word describing what the DaemonPermission allows.
     *
     * @return A List of supported actions.
     */
    public static List getSupportedActions()
    {
        return supportedActions;
    }

    /**
     * Gets the name of the DaemonPermission for this class.
     *
     * @return The name of the DaemonPermission class.
     */
    public String getPermissionType()
    {
        return DAEMON_PERMISSION_TYPE;
    }

    /**
     * This has been simplified to always return true.
     *
     * @param permission The permission to check.
     *
     * @return Always true.
     */
    public boolean implies(Permission permission)
    {        
        return true;
    }

    /**
     * The default implementation of the equals function based on class types
     * and actions.  Can be overridden by the subclass.
     * 
     * @param obj the object to check equality against
     * 
     * @return a boolean indicating equality
     */
    public boolean equals(Object obj)
    {
        if (obj == null)
            return false;
        
        if (!getClass().equals(obj.getClass()))
            return false;        
        
        try
        {
            DaemonPermission p = (DaemonPermission)obj;            
            return this.actions.equals(p.actions);
        }
        catch(ClassCastException cce)
        {
            return false;
        }
    }
    
    /**
     * Obtain the correct hashcode per the usual contract.
     * 
     * @return the hash code.
     */
    public int hashCode()
    {
        return hash;
    }
}
