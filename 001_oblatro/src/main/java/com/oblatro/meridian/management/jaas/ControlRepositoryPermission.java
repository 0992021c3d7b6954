package com.oblatro.meridian.management.jaas;

import com.oblatro.meridian.management.RepositoryInstanceID;

import java.security.Permission;

public class ControlRepositoryPermission extends RepositoryPermission
{
    public static final String _revision = "$Id: ControlRepositoryPermission.java,v 1.8 2008-11-18 12:56:34 devthree Exp $";

    /**
     * Indicates the ControlRepositoryPermission type.
     */
    public static final String CONTROL_REPOSITORY_PERMISSION_TYPE = "ControlRepositoryPermission";
    
    /**
     * Indicates a START_REPOSITORY operation not specific to any instance of a
     * repository.
     */
    public static final String START_REPOSITORY = "StartRepository";

    /**
     * Indicates a STOP_REPOSITORY operation not specific to any instance of a
     * repository.
     */
    public static final String STOP_REPOSITORY = "StopRepository";

    public static final String CONTROL_REPOSITORY = "ControlRepository";

    public ControlRepositoryPermission(RepositoryInstanceID repID, String actions)
    {
        super(repID, actions);
    }

    /**
     * Overridden in this class to always return the correct permission type for
     * this class.
     * 
     * @return The permission type.
     */
    public String getPermissionType()
    {
        return CONTROL_REPOSITORY_PERMISSION_TYPE;
    }

    public boolean implies(Permission permission)
    {
    	return true;
    }
}
