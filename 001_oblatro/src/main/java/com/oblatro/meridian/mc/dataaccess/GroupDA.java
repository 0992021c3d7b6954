package com.oblatro.meridian.mc.dataaccess;

import com.oblatro.meridian.mc.beans.CMGroup;
import com.oblatro.meridian.mc.beans.CMServer;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.security.User;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Supplies the view and controller with information to manage the server groups
 */
@Repository
@Scope("prototype")
public class GroupDA extends DataAccessBase {

  public static final String _revision =
    "$Id: GroupDA.java,v 1.1 2010-06-11 00:37:18 devuser2 Exp $";

  private static Logger logger = Logger.getLogger(GroupDA.class.getName());

  /**
   * @param groupId BigDecimal id of the group
   * @param getServers boolean true to load the servers of the group into its server list
   * @return CMGroup the group, or null if none is found
   */
  public CMGroup getGroup(BigDecimal groupId, boolean getServers) {
    List list = readerWriter.getGroupByGroupId("*", groupId);
    CMGroup group = null;
    if (list.size() > 0) {
      group = toGroup((Map) list.get(0), getServers);
    }
    return group;
  }

  /**
   * gets all the groups, ordered by group id
   * @param user the current user
   * @param getServers boolean true to load the servers of each group
   * @return List of CMGroup
   */
  public List getGroups(User user, boolean getServers) {
    logger.debug("GroupDA.getGroups : user = " + (user == null ? null : user.getUsername()));
    List list = readerWriter.getAllGroups("*");
    List groups = new ArrayList(list.size());
    for (Iterator it = list.iterator(); it.hasNext();) {
      groups.add(toGroup((Map) it.next(), getServers));
    }
    return groups;
  }

  /**
   * Returns true if a group with the given name exists, whatever the case of the name
   * @param groupName String name of the group
   * @return boolean
   */
  public boolean groupExists(String groupName) {
    return readerWriter.getGroupByGroupName("GROUPID", groupName).size() > 0;
  }

  /**
   * Returns true if no other group has the given name
   * @param groupId String id of the group being changed
   * @param groupName String new name of the group
   * @return boolean true if no duplicate group name is found
   */
  public boolean duplicateCheck(String groupId, String groupName) {
    List list = readerWriter.getDuplicateGroups(new BigDecimal(groupId), groupName);
    return (list.size() <= 0);
  }

  /**
   * Creates a new group
   * @param groupName String name of the group
   * @param refreshRate String refresh rate in minutes
   * @param isClustered String Y or N
   * @return BigDecimal id of the new group
   */
  public BigDecimal createNewGroup(String groupName, String refreshRate, String isClustered) {
    return readerWriter.insertGroup(groupName, new BigDecimal(refreshRate), isClustered);
  }

  /**
   * Updates a group with the given details
   * @param groupId String id of the group
   * @param groupName String name of the group
   * @param refreshRate String refresh rate in minutes
   * @param isClustered String Y or N
   */
  public void updateGroup(String groupId, String groupName, String refreshRate, String isClustered) {
    readerWriter.updateGroup(new BigDecimal(groupId), groupName, new BigDecimal(refreshRate), isClustered);
  }

  /**
   * Deletes a group together with its servers
   * @param groupId BigDecimal id of the group
   */
  public void delete(BigDecimal groupId) {
    readerWriter.deleteGroupServerByGroupId(groupId);
    readerWriter.deleteGroup(groupId);
  }

  /**
   * Builds a group bean from a MC_GROUP row; the servers are read through ServerDA, which
   * decrypts their passwords.
   */
  private CMGroup toGroup(Map row, boolean getServers) {
    CMGroup group = new CMGroup();
    group.setGroupId(row.get("GROUPID").toString());
    group.setGroupName((String) row.get("GROUPNAME"));
    if (row.get("REFRESHRATE") != null) {
      group.setRefreshRate(row.get("REFRESHRATE").toString());
    }
    group.setisClustered((String) row.get("ISCLUSTER"));
    if (getServers) {
      ServerDA serverDA = AppContextManager.getBean(ServerDA.class);
      BigDecimal groupId = new BigDecimal(row.get("GROUPID").toString());
      List servers = readerWriter.getGroupServerByGroupId("SERVERID", groupId);
      List<CMServer> serverList = new ArrayList<CMServer>(servers.size());
      for (Iterator it = servers.iterator(); it.hasNext();) {
        Map server = (Map) it.next();
        serverList.add(serverDA.getServer(new BigDecimal(server.get("SERVERID").toString())));
      }
      group.setServerList(serverList);
    }
    return group;
  }
}
