package com.oblatro.meridian.management.jaas;

import com.oblatro.meridian.management.RepositoryInstanceID;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Gauge permission scoped to a named instance of a repository.
 * 
 */
public class GaugePermission extends RepositoryPermission
{
    public static final String _revision ="$Id: GaugePermission.java,v 1.5 2005-06-03 15:40:53 devtwo Exp $";

    /**
     * Indicates the VIEW_GAUGES action.
     */
    public static final String VIEW_GAUGES = "ViewGauges";

    /**
     * Indicates the EDIT_GAUGES action.
     */
    public static final String EDIT_GAUGES = "EditGauges";

    /**
     * Indicates the GaugePermission type.
     */
    public static final String GAUGE_PERMISSION_TYPE = "GaugePermission";

    private static final List supportedActions;

    /**
     * Construct the supported actions for this class.
     */
    static
    {
        supportedActions = new ArrayList();
        supportedActions.add(VIEW_GAUGES);
        supportedActions.add(EDIT_GAUGES);
        supportedActions.add(EDIT_GAUGES + "," + VIEW_GAUGES);
    }

    public GaugePermission()
    {
        super();
    }
    
    public GaugePermission(RepositoryInstanceID repositoryInstanceID,
            String actions)
    {
        super(repositoryInstanceID, actions);
    }

    public static List getSupportedActions()
    {
        return supportedActions;
    }

    public boolean canRead()
    {
        return actions.contains(VIEW_GAUGES);
    }

    public boolean canWrite()
    {
        return actions.contains(EDIT_GAUGES);
    }

    /**
     * Implements the Permission contract so that implication can be checked.
     * Implication is slightly trickier for gauges under this scheme. This is
     * because editing implies viewing at a lower level.
     * 
     * @param permission the permission to check against
     * 
     * @return true if it implies this instance, false otherwise.
     */
    public boolean implies(Permission permission)
    {
        if (!getClass().equals(permission.getClass()))
        {
            return false;
        }
        try
        {
            RepositoryPermission other = (RepositoryPermission) permission;
            if (other.repositoryInstanceID == null)
            {
                return true;
            }
            if (!this.repositoryInstanceID.equals(other.repositoryInstanceID))
            {
                return false;
            }
            Collection tmpActions = new HashSet();
            tmpActions.addAll(actions);
            if (tmpActions.contains(EDIT_GAUGES))
            {
                tmpActions.add(VIEW_GAUGES);
            }
            return tmpActions.containsAll(other.actions);
        }
        catch (ClassCastException cce)
        {
            return false;
        }
    }

    public String getPermissionType()
    {
        return GAUGE_PERMISSION_TYPE;
    }
}
