package com.oblatro.meridian.management.jaas;

import com.oblatro.meridian.management.EditableObject;
import com.oblatro.meridian.management.GaugeInfo;
import com.oblatro.meridian.management.Task;

import java.security.Permission;

/**
 * Helper class that takes an EditableObject and returns the appropriate
 * permission check.
 */
public class EditableObjectPermissionHelper
{
    public static final String _revision ="$Id: EditableObjectPermissionHelper.java,v 1.3 2005-06-03 15:40:53 devtwo Exp $";

    /**
     * Return the permission needed to edit the editable object passed.
     * 
     * @param eObject The editable object data.
     * @return The correct permission associated with the object.
     */
    static public Permission getPermission(EditableObject eObject)
    {
        Permission perm;
        switch (eObject.getEditableType())
        {
        case 1: // gauge
        {
            perm = new GaugePermission(((GaugeInfo) eObject).getNodeID().getRepositoryInstanceID(), GaugePermission.EDIT_GAUGES);
            break;
        }
        case 2: // task
        {
            perm = new TaskPermission(((Task) eObject).getNodeID().getRepositoryInstanceID(), 
                                                        "EditTasks");
            break;
        }
        case 4: // daemon
        {
            perm = new DaemonPermission(DaemonPermission.EDIT_USERS);
            break;
        }
        default:
        {
            // No other editable objects supported.
            perm = null;
        }
        }
        return perm;
    }
}
