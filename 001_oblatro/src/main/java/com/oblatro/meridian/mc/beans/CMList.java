package com.oblatro.meridian.mc.beans;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This bean represents list of Control Manager Groups.
 *
 */
public class CMList implements Serializable {
	public static final String _revision = "$Id: CMList.java,v 1.1 2010-06-11 00:37:18 devuser2 Exp $";
	private static Logger logger = Logger.getLogger(CMList.class.getName());
	
	private List groups;

	/**
	 * @return the groups
	 */
	public List getGroups() {
		return groups;
	}
	/**
	 * @param groups the groups to set
	 */
	public void setGroups(List groups) {
		this.groups = groups;
	}
	
	/**
	 * Returns the group with the given id; if none matches, the last group of the list
	 * (or null for an empty list).
	 */
	public CMGroup getGroupFromList(BigDecimal groupId) {
		// groups must be non-null. The ids are compared as strings, so a BigDecimal of 1.0 becomes
		// "1.0" and does not match "1".
		Iterator it = groups.iterator();
		CMGroup group = null;
		while(it.hasNext()) {
			group = (CMGroup)it.next();			
			if(group.getGroupId() !=null && group.getGroupId().equals(groupId.toString()))	{
				break;
			}
		}
		return group;
	}
}
