package com.oblatro.meridian.management.jaas;

import java.security.Permission;

/**
 * Permission for control module related actions (e.g. initialising the system
 * manager).
 * 
 */
public class ControlModulePermission extends ManagementPermission
{
    public static final String _revision = "$Id: ControlModulePermission.java,v 1.6 2007-06-29 14:58:26 devone Exp $";

    public static String CONTROL_MODULE_PERMISSION ="ControlModulePermission";
    
    public ControlModulePermission()
    {
        super();
    }
    
    public ControlModulePermission(String name, String actions)
    {
        super(name, actions);
    }
    
    /**
     * Overridden in this class to always return the correct permission type for
     * this class.
     *
     * @return The permission type.
     */
    public String getPermissionType()
    {
        return CONTROL_MODULE_PERMISSION;
    }

    /**
     * Always returns true.
     *
     * @param permission The permission to check.
     */
    public boolean implies(Permission permission)
    {
        return true;
    }

    /**
     * The default implementation of the equals function based on class types
     * alone.  Again, can be overridden by the subclass.
     * 
     * @param obj the object to check equality against
     * 
     * @return a boolean indicating equality
     */
    public boolean equals(Object obj)
    {
        boolean result = (obj != null && obj instanceof ControlModulePermission);
        
        return result;
    }
    
    /**
     * Calculates the hash code.
     * 
     * @return An integer hash code.
     */
    public int hashCode()
    {
        return CONTROL_MODULE_PERMISSION.hashCode();
    }
}
