/*
 * Pairs a member principal with the group it belongs to, and exposes the member's name and type
 * and the group's name. The string constructor builds both principals, always giving the group
 * GROUP_TYPE, and throws IllegalArgumentException if any of the three strings is null.
 */
package com.oblatro.meridian.management.jaas;

/**
 *        Class representing the membership of
 *        a Principal in a group.
 */
public class PrincipalMembership {
    public static final String _revision = "$Id: PrincipalMembership.java,v 1.3 2005-06-03 15:40:53 devuser2 Exp $";        //$NON-NLS-1$

    private PrincipalImpl principal;
    private PrincipalImpl group;


    public PrincipalMembership(PrincipalImpl principal, PrincipalImpl group) {
        this.principal = principal;
        this.group = group;
    }

    public PrincipalMembership(String user, String type, String groupName) {
        this(new PrincipalImpl(user, type), new PrincipalImpl(groupName, PrincipalImpl.GROUP_TYPE));
    }

    public String getName() {
        return principal.getName();
    }

    public String getType() {
        return principal.getType();
    }

    public String getGroupName() {
        return group.getName();
    }


}
