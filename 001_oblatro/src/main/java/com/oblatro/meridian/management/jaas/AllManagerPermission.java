package com.oblatro.meridian.management.jaas;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * ManagementPermission for the manager daemon that implies every other
 * permission.
 *
 */
public class AllManagerPermission extends ManagementPermission
{
    public static final String _revision ="$Id: AllManagerPermission.java,v 1.8 2007-06-29 14:58:26 devone Exp $";

    private static Logger logger = Logger.getLogger(AllManagerPermission.class.getName());
    /**
     * Indicates the AllManagerPermission type.
     */
    public static final String ALL_MANAGER_PERMISSION_TYPE = "AllManagerPermission";

    /**
     * Indicates the AllActions action.
     */
    public static final String ALL_ACTIONS = "AllActions";

    private static final List supportedActions;

    /** 
     * Construct the ALL_ACTIONS permission based on "AllActions".
     */
    static
    {
        supportedActions = new ArrayList();
        supportedActions.add(ALL_ACTIONS);
    }

    private int hash;
    
    /**
     * Construct an AllManagerPermission
     * 
     * @param actions the actions of this permission; they only take part in
     * the hash code, since the permission implies everything.
     * 
     */
    public AllManagerPermission(String actions)
    {
        super("ManagerDaemon", actions);
        StringBuffer buf = new StringBuffer(getClass().getName());
        getActions(buf);
        hash = buf.toString().hashCode();
    }

    /**
     * Gets the name of the AllManagerPermission for this class.
     *
     * @return The name of the AllManagerPermission class.
     */
    public String getPermissionType()
    {
        return ALL_MANAGER_PERMISSION_TYPE;
    }

    /**
     * Gets the actions that are supported by the AllManagerPermission. An action
     * is simply a word describing what the AllManagerPermission allows.
     *
     * @return A List of supported actions.
     */
    public static List getSupportedActions()
    {
        return supportedActions;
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
        return true; // all manager permission always implies permission
    }
    
    /**
     * The default implementation of the equals function based on class types
     * alone.  Can be overridden by the subclass.
     * 
     * @param obj the object to check equality against
     * 
     * @return a boolean indicating equality
     */
    public boolean equals(Object obj)
    {
        boolean result = false;
        
        if (obj == null)
        {
            return false;
        }
        
        result = this.getClass().equals(obj.getClass());
        
        return result;       
    }
    
    public int hashCode()
    {
        return hash;
    }
    
}
