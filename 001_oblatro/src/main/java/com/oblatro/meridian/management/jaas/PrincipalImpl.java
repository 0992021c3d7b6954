/*
 * Represents a user or group by a name and type that must be non-null at construction, plus a
 * password, real name, user id, group names and a list of permission objects.
 * ManagerPolicy.getPermissions casts each principal of a Subject to this class and adds every
 * entry of getPermissions to the collection it returns, so the permissions held here are what the
 * policy grants. Principals are equal when class, name and type match. Clone copies every
 * permission.
 */
package com.oblatro.meridian.management.jaas;

import com.oblatro.meridian.management.EditableObject;
import com.oblatro.meridian.management.EditableServerObject;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.security.Permission;
import com.oblatro.meridian.util.xml.XMLable;

import java.io.PrintWriter;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The PrincipalImpl class is the base representation of
 * user and group objects.
 */
public class PrincipalImpl extends EditableServerObject implements Principal, XMLable {
    public static final String _revision = "$Id: PrincipalImpl.java,v 1.6.100.1 2010-02-23 03:03:06 devuser1 Exp $"; //$NON-NLS-1$
    private String name;
    private String password;
    private Collection groupsImIn;
    /**
     * Starts empty and getPermissions returns this list itself rather than a copy, so
     * ManagerPolicy reads it directly and any caller's changes land here.
     */
    private Collection permissions = new ArrayList();
    private String realName;
    private String type;
    private String userid;
    public static String USER_TYPE = "user";  //$NON-NLS-1$
    public static String GROUP_TYPE = "group"; //$NON-NLS-1$

    @Override
    public boolean isServerBased() {
        return false;
    }

    public Collection getPermissions() {
        return permissions;
    }

    public void addPermission(ManagementPermission permission) {
        permissions.add(permission);
    }

    public void removePermission(ManagementPermission permission) {
        permissions.remove(permission);
    }

    /**
     * A security Permission is stored as a ControlModulePermission built from its name and
     * activity. The matching removePermission builds a new one the same way and relies on that
     * class's equals to find the stored entry.
     */
    public void addPermission(Permission permission) {
        permissions.add(new ControlModulePermission(permission.getName(), permission.getActivity()));
    }

    public void removePermission(Permission permission) {
        permissions.remove(new ControlModulePermission(permission.getName(), permission.getActivity()));
    }

    public Collection getGroups() {
        return groupsImIn;
    }

    public void addGroup(String groupName) {
        groupsImIn.add(groupName);
    }

    public void removeGroup(String group) {
        groupsImIn.remove(group);
    }

    @Override
    public int getEditableType() {
        return 4;
    }

    public PrincipalImpl(String name, String type) {
        super(new Integer(0));
        // Null name or type throws IllegalArgumentException, which keeps equals and hashCode from
        // dereferencing null. The group list is created here, and the permission list comes from
        // its field initializer.
        if (name == null) {
            throw new IllegalArgumentException("Name cannot be null"); //$NON-NLS-1$
        }
        this.name = name;
        this.groupsImIn = new ArrayList();

        if (type == null) {
            throw new IllegalArgumentException("Type cannot be null"); //$NON-NLS-1$
        }
        this.type = type;
    }

    @Override
    public int hashCode() {
        // Uses the name alone, which agrees with equals because equal principals share a name. A
        // user and a group with the same name hash alike yet are not equal.
        return name.hashCode();
    }

    @Override
    public Object clone() {
        // The constructor gives the copy empty group and permission lists, which are then filled.
        // Group name strings are shared, but each permission is replaced by its own clone.
        PrincipalImpl obj = new PrincipalImpl(name, type);
        obj.setID(getID());
        obj.setJVMSpecificID(getJVMSpecificID());
        obj.setPassword(getPassword());
        obj.setRealName(getRealName());
        obj.setClientEditStatus(getClientEditStatus());

        //now copy the groups
        Collection groups = getGroups();
        for (Iterator groupsIter = groups.iterator(); groupsIter.hasNext();) {
            obj.addGroup((String) groupsIter.next());
        }

        //now copy the permissions
        Collection permissions = getPermissions();
        for (Iterator permIter = permissions.iterator(); permIter.hasNext();) {
            // Every stored permission must be a ManagementPermission here, or the cast throws
            // ClassCastException.
            ManagementPermission perm = (ManagementPermission) permIter.next();
            ManagementPermission permCopy = (ManagementPermission) perm.clone();
            obj.addPermission(permCopy);
        }

        return obj;
    }

    @Override
    public void update(EditableObject eo) {
        // Only name, password, real name and type are taken over. Groups, permissions and user id
        // keep their current values, and a non-PrincipalImpl argument throws ClassCastException.
        PrincipalImpl princ = (PrincipalImpl) eo;
        name = princ.name;
        password = princ.password;
        realName = princ.realName;
        type = princ.type;

    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // The class name and principal name are joined with no separator, so the name bob gives
        // com.oblatro.meridian.management.jaas.PrincipalImplbob.
        return (this.getClass().getName() + name);
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (!obj.getClass().equals(this.getClass())) {
            return false;
        }

        PrincipalImpl other = (PrincipalImpl) obj;

        if (this.name.equals(other.getName())) {
            return this.type.equals(other.getType());
        } else {
            return false;
        }
    }

    public String getRealName() {
        return realName;
    }

    public String getPassword() {
        return password;
    }

    public String getType() {
        return type;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Values are printed as held, one element per line. A null password or real name is written as
     * the text null, and each permission appears through its toString.
     */
    public void toXML(PrintWriter pw) {

        pw.println("<PrincipalImpl>");

        //print out the principal's name
        pw.println("<Name>" + name + "</Name>");

        //print out the principal's password
        pw.println("<Password>" + password + "</Password>");

        //Print out the Groups the user is a member of
        pw.println("<Groups>");

        for (Iterator groupIter = groupsImIn.iterator(); groupIter.hasNext();) {
            String groupName = (String) groupIter.next();
            pw.println("<Group>" + groupName + "</Group>");
        }
        pw.println("</Groups>");

        //print out the Permissions into the xml file
        pw.println("<Permissions>");

        for (Iterator permIter = permissions.iterator(); permIter.hasNext();) {
            ManagementPermission perm = (ManagementPermission) permIter.next();
            pw.println("<Permission>" + perm.toString() + "</Permission>");
        }
        pw.println("</Permissions>");

        pw.println("<RealName>" + realName + "</RealName>");

        pw.println("<Type>" + type + "</Type>");

        pw.println("</PrincipalImpl>");
    }

    @Override
    public ServerID getServerID() {
        return null; //principals are server independent
    }

    /**
     * Null until setUserId is called. It takes no part in equals, hashCode, clone, update or the
     * XML output.
     */
    public String getUserId() {
        return userid;
    }

    public void setUserId(String userid) {
        this.userid = userid;
    }

}
