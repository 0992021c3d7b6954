package com.oblatro.meridian.mc.beans;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mc.control.Controller;
import com.oblatro.meridian.mc.control.ControllerFactory;
import com.oblatro.meridian.security.MeridianSecurityException;

import java.io.Serializable;
import java.net.ConnectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.owasp.esapi.ESAPI;

/**
 *  This bean represents Control Manager Group.
 *
 */
public class CMGroup extends BaseBean implements Serializable {
	
	public static final String _revision = "$Id: CMGroup.java,v 1.2 2010-09-24 08:17:49 devuser1 Exp $";	
	private static Logger logger = Logger.getLogger(CMGroup.class.getName());
	private static final String DEFAULT_GROUPNAME ="Default";
	private String groupId;
	private String groupName;
	private String refreshRate;
	private List<CMServer> serverList;
	private String isClusterCheckBox;
	private boolean isCluster;
	private String isClustered;
	/**
	 * Constructor
	 */
	public CMGroup() {
		// Only this constructor creates serverList. The map constructor leaves it null until
		// setServerList is called.
		serverList = new ArrayList<CMServer>();
	}
	/**
	 * Constructor
	 * @param map Map with group fields
	 * @param labelBundle label bundle
	 * @param errorBundle error bundle
	 */
	public CMGroup(Map map,ResourceBundle labelBundle,ResourceBundle errorBundle) {
		// Values from the map are stored exactly as given. Only the setters apply HTML encoding.
		groupId = (String)map.get("groupId");
		groupName = (String)map.get("groupName");
		refreshRate = (String)map.get("refreshRate");		
		String isClusterCheckBox = (String)map.get("isClustered");
		// Only "Y" (in either case) counts as clustered. A missing or any other value gives "N".
		isCluster = (!Text.isBlank(isClusterCheckBox) && isClusterCheckBox.equalsIgnoreCase("Y")) ? true : false;
		isClustered = isCluster ? "Y" : "N";
		this.labelBundle = labelBundle;
		this.errorBundle = errorBundle;
		fieldNamePrefix="group.field.";
		fieldNameSuffix=".label";
	}


	/**
	 * @return the groupId
	 */
	public String getGroupId() {
		return groupId;
	}
	/**
	 * @param groupId the groupId to set
	 */
	public void setGroupId(String groupId) {
		// The stored value is HTML-encoded, so the getter returns the encoded form. For example
		// "a&b" is stored as "a&amp;b".
		this.groupId = ESAPI.encoder().encodeForHTML(groupId);
	}
	/**
	 * @return the groupName
	 */
	public String getGroupName() {
		return groupName;
	}
	/**
	 * @param groupName the groupName to set
	 */
	public void setGroupName(String groupName) {
		this.groupName = ESAPI.encoder().encodeForHTML(groupName);
	}
	/**
	 * Gets the refresh rate of the CMGroup in minutes
	 * @return the refreshRate
	 */
	public String getRefreshRate() {
		return refreshRate;
	}
	/**
	 * @param refreshRate the refreshRate to set
	 */
	public void setRefreshRate(String refreshRate) {
		this.refreshRate = ESAPI.encoder().encodeForHTML(refreshRate);
	}
	/**
	 * Gets refresh rate of the CMGroup in seconds.
	 * @return refreshRateInSeconds
	 */
	public String getRefreshRateInSeconds() {
		// The rate is in minutes. For example "5" gives "300". A blank or non-numeric rate gives
		// "0".
		String refreshRateInSeconds = "0";
		if(!Text.isBlank(refreshRate) && Text.isNumeric(refreshRate)) {
			long lng = Long.parseLong(refreshRate);
			lng = lng * 60;
			refreshRateInSeconds = (new Long(lng)).toString();
		}
		return refreshRateInSeconds;	
	}
	/**
	 * @return the isClustered
	 */
	public String getisClustered() {
		return isClustered;
	}
	/**
	 * @param isClustered the isClustered to set
	 */
	public void setisClustered(String isClustered) {
		this.isClustered = ESAPI.encoder().encodeForHTML(isClustered);
	}
	/**
	 * @return the serverList
	 */
	public List<CMServer> getServerList() {
		return this.serverList;
	}
	/**
	 * @param serverList serverList to set
	 */
	public void setServerList(List<CMServer> serverList) {
		this.serverList = serverList;
	}
	/**
	 * Gets number of child Cm Servers.
	 * @return Number of child Cm Servers
	 */
	public int getServerListSize() {
		// This throws when serverList is null.
		return this.serverList.size();
	}
	
	/**
	 * checks whether it is the default group
	 * @return boolean
	 */
	public boolean isDfault() {
		// The comparison ignores case. A null groupName throws NullPointerException.
		return this.groupName.equalsIgnoreCase(DEFAULT_GROUPNAME) ? true: false;
	}
	
	/**
	 * checks whether at least one server of the group is connected
	 * @return boolean
	 */
	public boolean hasAtLeastOneServerConnected() {
		boolean connected = false;
		if(this.serverList != null) {
			for(Iterator it=this.serverList.iterator();it.hasNext();) {
				CMServer server = (CMServer)it.next();
				if(server.isConnected()) {
					connected = true;
					break;
				}
			}
		}
		return connected;
	}
	
	/**
	 * Validates the group
	 * @param errorList errorlist
	 * @param min minimum refresh rate
	 * @param max maximum refresh rate
	 * @return boolean
	 */
	public boolean validate(ErrorList errorList,int min, int max) {
		validateMandatory("groupName",groupName,errorList);
		// The refresh rate is optional. When present it must be numeric and lie within min..max
		// inclusive.
		if(!Text.isBlank(getRefreshRate()))
			validateRange("refreshRate",refreshRate,min,max,errorList);
		// Errors already in the list before this call also make the result false.
		return !errorList.hasErrors();
	}
	
	/**
	 * 	For the group with id "1", loads the repository list of the first local server in the group.
	 *  If there is no local server, no repository list is loaded.
	 */
	public void populateRepositoriesOfLocal() {
		// Only the first local server of group "1" is loaded. If the call fails, the error is
		// logged and the server keeps its previous repository list.
		if(!Text.isBlank(groupId) && groupId.equals("1") && serverList!= null) {
			for(CMServer server: serverList) {
				if(server.isLocal()) {
					Controller controller = ControllerFactory.getController(server);
					try {
						List<CMRepository> repositoryList = controller.getRepositoryList();
						server.setRepositoryList(repositoryList);
					} catch (MeridianSecurityException | ConnectException | RemoteException | NotBoundException e) {
						logger.error("Unable to get repository list from local server");
					}
					break;
				}
			}
		}
	}
}
