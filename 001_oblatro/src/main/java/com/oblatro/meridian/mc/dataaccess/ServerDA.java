package com.oblatro.meridian.mc.dataaccess;

import com.oblatro.meridian.mc.beans.CMServer;
import com.oblatro.meridian.messagemanager.config.EncryptionConfiguration;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.ConfigurationException;

import org.apache.log4j.Logger;
import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Supplies the view and controller with information to manage the server properties
 */
@Repository
@Scope("prototype")
public class ServerDA extends DataAccessBase {

	public static final String _revision =
  	  "$Id: ServerDA.java,v 1.6 2014-03-13 07:56:45 dev03 Exp $";

  private static Logger logger = Logger.getLogger(ServerDA.class.getName());
   
  private StandardPBEStringEncryptor encryptor;
   
  public ServerDA() throws ConfigurationException {
	  // The encryptor is built once per instance; since the bean is prototype-scoped, each new
	  // ServerDA creates its own encryptor.
	  encryptor = (new EncryptionConfiguration()).getStandardPBEStringEncryptor();   
  }
   

	/**
	 * 
	 * @param groupId BigDecimal selection category for servers
	 * @param serverName String  server name selected from server drop down selection
	 * @param port String server port of the server selected in drop down box along with serverName
	 * @return CMserver a server bean by group and server name and port, or null if none is found
	 */
	public CMServer getServer(BigDecimal groupId, String serverName, String port) {
		// If more than one row matches, only the first is used. A null USERNAME would throw here,
		// but a null PWORD is allowed and leaves the password unset.
		List list = readerWriter.getGroupServerByGroupIdHostPort("*", groupId, serverName, port);
    CMServer server = null;
    if (list.size() > 0) {
    	Map row = (Map) list.get(0);
      server = new CMServer();
      server.setGroupId(groupId.toString());
      server.setServerId(row.get("SERVERID").toString());
    	server.setServerName(row.get("HOST").toString());
    	server.setPort(row.get("PORT").toString());
    	server.setUserName(row.get("USERNAME").toString());
    	if (row.get("PWORD") != null) {
    		// Stored passwords are encrypted by addServer and updateServer with this same
    		// encryptor configuration, so a change to that configuration makes the existing rows
    		// undecryptable.
    		String password = encryptor.decrypt(row.get("PWORD").toString());
    		server.setPassword(password);
    	}
    }
    return server;
	}	

	/**
	 * @param serverId BigDecimal  server Id of the server selected in drop down box 
	 * @return CMserver a server bean by selected server id, or null if none is found
	 */
	public CMServer getServer(BigDecimal serverId) {
		List list = readerWriter.getGroupServerByServerId("*", serverId);
    CMServer server = null;
    if (list.size() > 0) {
    	Map row = (Map) list.get(0);
    	server = new CMServer();
    	server.setGroupId(row.get("GROUPID").toString());
    	server.setServerId(row.get("SERVERID").toString());
    	server.setServerName(row.get("HOST").toString());
    	server.setPort(row.get("PORT").toString());
    	server.setUserName(row.get("USERNAME").toString());
    	if (row.get("PWORD") != null) {
    		String password = encryptor.decrypt(row.get("PWORD").toString());
    		server.setPassword(password);
      }
    }
    return server;
	}	
	

	/**
	 * Returns true if server selected exists
	 * @param server CMServer details of the server to look for
	 * @param searchOnOtherGroup boolean is need to to be searched under other groups 
	 * or just under same group
	 * @return boolean true if a matching server exists
	 */
	public boolean serverExists(CMServer server, boolean searchOnOtherGroup) {
		// The group id is parsed from a string, so a null or non-numeric value throws
		// NumberFormatException.
		BigDecimal groupId = new BigDecimal(server.getGroupId());
		String serverName = server.getServerName();
		String port = server.getPort();
		List list = null;
		
		if (searchOnOtherGroup) {
			list = readerWriter.getGroupServerInOtherGroup("SERVERID", groupId, serverName, port);
		} else {
			list = readerWriter.getGroupServerByGroupIdHostPort("SERVERID", groupId, serverName, port);
		}
		return (list.size() > 0);
	}
	

	/**
	 * A method to add a new server
	 * @param server bean to store server details to setup queues connections in Message Distributor
	 * @return BigDecimal server id of newly created server
	 */
	public BigDecimal addServer(CMServer server) {
		BigDecimal groupId = new BigDecimal(server.getGroupId());
		String host = server.getServerName();
		String port = server.getPort();
		String userName = server.getUserName();
		String password = server.getPassword();
        // A null password is passed straight to encrypt; getServer skips decrypting only a null
        // column.
        password = encryptor.encrypt(password);
		BigDecimal query = readerWriter.insertGroupServer(groupId, host, port, userName, password);
 		return query; 
	}	

	/**
	 * Update a group server with given details
	 * @param server bean to store server details to setup queues connections in Message Distributor
	 * 
	 */
	public void updateServer(CMServer server) {
		// groupId is parsed but not used by the update, so a server cannot be moved to another
		// group this way; it still throws if the value is not numeric.
		BigDecimal groupId = new BigDecimal(server.getGroupId());
		BigDecimal serverId = new BigDecimal(server.getServerId());
		String host = server.getServerName();
		String port = server.getPort();
		String userName = server.getUserName();
		String password = server.getPassword();
        password = encryptor.encrypt(password);
		readerWriter.updateGroupServer(host, port, userName, password, serverId);
	}	


	/** 
	 * Returns true if no duplicate server names exist in the system
	 * @param server bean to store server details to setup queues connections in Message Distributor
	 * @return boolean  returns true if no duplicate server name found else returns false
	 */
	public boolean duplicateCheck(CMServer server) {
		BigDecimal groupId = new BigDecimal(server.getGroupId());
		BigDecimal serverId = new BigDecimal(server.getServerId());
		// The host is upper-cased here because the duplicate query upper-cases only the column
		// side. The server's own id is excluded, so editing a server does not match itself.
		String host = server.getServerName().toUpperCase();
		String port = server.getPort();
    List list = readerWriter.getDuplicateGroupServers(groupId, host, port, serverId);
		return (list.size() <= 0); 
	}	


	/** 
	 * Deletes a server 
	 * @param serverId BigDecimal  server Id of the server selected in drop down box
	 */
    public void delete(BigDecimal serverId) {
		readerWriter.deleteGroupServerByServerId(serverId);
	}	


	/** 
	 * gets the Server codes/names relevent to the selection
	 * @param selectedGroup BigDecimal  selection category for servers

	 * @return BigDecimal first server in the list
	 */
	public BigDecimal getFirstServer(BigDecimal selectedGroup) {
		BigDecimal serverId = null;
    List list = readerWriter.getGroupServerByGroupId("SERVERID", selectedGroup);
    if (list.size() > 0) {
    	Map row = (Map) list.get(0);
    	// This cast relies on the JDBC driver returning NUMBER columns as BigDecimal.
    	serverId = (BigDecimal) row.get("SERVERID");
    } else {
    	// Zero stands for "no server in this group"; callers have to treat 0 as absent rather than
    	// as a real id.
    	serverId = new BigDecimal(0);
    }
    return serverId;
	}


	/** 
	 * gets a ServerComboKeyValues 
	 * @param user  the Current user
	 * @return List all groups
	 */
  public List getServerComboKeyValues(User user) {

		Map row = new HashMap();
    List list = readerWriter.getGroupServerPortCombos();
    Iterator it = list.iterator();
    Map comboEntry = null;
    List returnList = new ArrayList();
    AppConfig appConfig =  AppConfig.getAppConfig(user);
    appConfig.getSecurityContext();
    
    while(it.hasNext()) {
      row = (Map) it.next();

      comboEntry = new HashMap();

      // Keys are remapped to lower-case "text" and "value" for the combo box; GROUPID from the
      // query is dropped.
      comboEntry.put("text", row.get("TEXT"));
      comboEntry.put("value", row.get("VALUE"));

      returnList.add(comboEntry);
    }

    return returnList;
  }


}
