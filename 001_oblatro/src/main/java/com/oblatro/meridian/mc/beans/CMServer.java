package com.oblatro.meridian.mc.beans;

import com.oblatro.meridian.control.management.ControlRemote;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.management.SessionKey;
import com.oblatro.meridian.mc.util.CMIconStatusMapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.owasp.esapi.ESAPI;

/**
 * The Class CMServer represents a CM server. It will store the details of the
 * Common Manager.
 * 
 */
public class CMServer extends BaseBean implements Serializable {

	/** Revision */
	public static final String _revision = "$Id: CMServer.java,v 1.3 2010-07-07 02:02:22 devuser1 Exp $";

	/**
	 * Static member variable containing the log4j Logger for this class.
	 */
	private static Logger logger = Logger.getLogger(CMServer.class.getName());

	/** Group ID */
	private String groupId;
	/** Server ID */
	private String serverId;
	/** Server Name */
	private String serverName;
	/** The port number of Common Manager Server */
	private String port;
	/** The User of the Common Manager Server */
	private String userName;
	/** The Password of the Common Manager Server */
	private String password;
	/** Is the Cm is Connected or not */
	private boolean connected;
	/** The icon status of the CM */
	private int iconStatus;
	/** The List used to hold the repositories */
	private List repositoryList;

	/* Signed sessionKey for the server */
	private SessionKey sessionKey;

	/* The remote interface object on the server */
	private ControlRemote controlRemote;

	public CMServer() {
		//No implementation
	}

	public CMServer(Map codeForm, ResourceBundle labelBundle,
			ResourceBundle errorBundle) {
		// The form values are stored as given, without the HTML encoding the setters apply.
		repositoryList = new ArrayList();
		this.groupId = (String) codeForm.get("groupId");
		this.serverId = (String) codeForm.get("serverId");
		this.serverName = (String) codeForm.get("serverName");
		this.port = (String) codeForm.get("port");
		this.userName = (String) codeForm.get("userName");
		this.password = (String) codeForm.get("password");
		this.labelBundle = labelBundle;
		this.errorBundle = errorBundle;
		// The field name prefix and suffix are used by BaseBean to build label keys for validation
		// messages.
		fieldNamePrefix = "server.field.";
		fieldNameSuffix = ".label";
	}

	/**
	 * Gets the group id.
	 * 
	 * @return the group id
	 */
	public String getGroupId() {
		return groupId;
	}

	/**
	 * Sets the group id.
	 * 
	 * @param groupId
	 *            the group id to set
	 */
	public void setGroupId(String groupId) {
		// This setter and the ones below store the HTML-encoded value, so the getters return
		// encoded text rather than the raw input.
		this.groupId =ESAPI.encoder().encodeForHTML(groupId);
	}

	/**
	 * Gets the server id.
	 * 
	 * @return the server id
	 */
	public String getServerId() {
		return serverId;
	}

	/**
	 * Sets the server id.
	 * 
	 * @param serverId
	 *            the server id to set
	 */
	public void setServerId(String serverId) {
		this.serverId = ESAPI.encoder().encodeForHTML(serverId);
	}

	/**
	 * Gets the server name.
	 * 
	 * @return the server name
	 */
	public String getServerName() {
		return serverName;
	}

	/**
	 * Sets the server name.
	 * 
	 * @param serverName
	 *            the server name to set
	 */
	public void setServerName(String serverName) {
		this.serverName = ESAPI.encoder().encodeForHTML(serverName);
	}

	/**
	 * Gets the port number used for the Common Manager Connection.
	 * 
	 * @return the port
	 */
	public String getPort() {
		return port;
	}

	/**
	 * Sets the Port number used for Connection.
	 * 
	 * @param port
	 *            the port to set
	 */
	public void setPort(String port) {
		this.port = ESAPI.encoder().encodeForHTML(port);
	}

	/**
	 * Gets the user name used for the Common Manager Connection.
	 * 
	 * @return the user name
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Sets the User Name used for Connection.
	 * 
	 * @param userName
	 *            the user name to set
	 */
	public void setUserName(String userName) {
		this.userName = ESAPI.encoder().encodeForHTML(userName);
	}

	/**
	 * Gets the Password used for the Common Manager Connection.
	 * 
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Sets the Password used for Connection.
	 * 
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		// The password is encoded like the other fields, so the stored value can differ from what
		// was entered.
		this.password = ESAPI.encoder().encodeForHTML(password);
	}

	public boolean isConnected() {
		// For ControlManager of type local we are always connected.
		if (isLocal()) {
			return true;
		}
		return this.connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	/**
	 * Get the iconStatus of the Common Manager. The iconstatus is derived from
	 * the status of the CMRepositories on the CM. A separate status is
	 * returned when we have not been able to Connect to the CM
	 * 
	 * @return The int representation of the icon Status
	 */

	public int getIconStatus() {
		// Collect the bits for each repository status seen, then map the
		// combination to an icon status.
		if(connected){
			
			// Statuses from the repositories are folded back into the same three bits that
			// CMRepository uses. For example, 9 adds 6 (4|2), 7 adds 3, and 4 adds all bits (7).
			if (repositoryList != null && repositoryList.size() > 0) {
				int status = 0;
				Iterator it = repositoryList.iterator();
				CMRepository node = null;
				while (it.hasNext()) {
					node = (CMRepository) it.next();
					switch (node.getIconStatus()) {
					case 0:
						status |= 1;
						break;
					case 1:
						status |= 4;
						break;
					case 2:
						status |= 2;
						break;
					case 9:
						status |= 6;
						break;
					case 5:
						status |= 5;
						break;
					case 7:
						status |= 3;
						break;
					case 4:
						status |= 7;
						break;
					default:
						break;
					}
					// All bits set cannot change further, so the remaining repositories are
					// skipped.
					if (status == 7) {
						break;
					}
				}

				// This maps bits to status with the same table as CMRepository. Repositories with
				// statuses 0 and 1 give 1|4 = 5, which maps to 5.
				if (status == 1)
					iconStatus = 0;
				else if (status == 2)
					iconStatus = 2;
				else if (status == 3)
					iconStatus = 7;
				else if (status == 5)
					iconStatus = 5;
				else if (status == 6)
					iconStatus = 9;
				else if (status == 4)
					iconStatus = 1;
				else
					iconStatus = 4;
			}
		return iconStatus;
		} else {
			// When not connected, 10 is returned without changing the stored iconStatus.
			return 10;
		}
	}

	/**
	 * Returns the List of repositories
	 * 
	 * @return the repository list
	 */
	public List getRepositoryList() {
		return repositoryList;
	}

	/**
	 * Add List of repositories
	 * 
	 * @param repositoryList
	 *            the new repository list
	 */
	public void setRepositoryList(List repositoryList) {
		// The list is stored as passed. A null list makes getRepository return null and
		// getRepoListSize return 0.
		this.repositoryList = repositoryList;
	}

	/*
	 * Clear the reposiotry list if any present
	 */
	public void clearRepositoryList() {
		// After this call the list is never null.
		if (repositoryList == null) {
			repositoryList = new ArrayList();
		} else {
			repositoryList.clear();
		}
	}

	/**
	 * Gets the session key.
	 * 
	 * @return the session key
	 */
	public SessionKey getSessionKey() {
		return sessionKey;
	}

	/**
	 * Sets the session key.
	 * 
	 * @param sessionKey
	 *            the session key to set
	 */
	public void setSessionKey(SessionKey sessionKey) {
		this.sessionKey = sessionKey;
	}

	/**
	 * Gets control remote.
	 * 
	 * @return the control remote
	 */
	public ControlRemote getControlRemote() {
		return controlRemote;
	}

	/**
	 * Sets the control remote.
	 * 
	 * @param controlRemote
	 *            the control remote
	 */
	public void setControlRemote(ControlRemote controlRemote) {
		this.controlRemote = controlRemote;
	}

	/**
	 * Get the Number of the repositories on the server
	 * 
	 * @return int
	 */
	public int getRepoListSize() {
		if (repositoryList == null) {
			return 0;
		} else {
			return repositoryList.size();
		}

	}

	/*
	 * @return String of format <ServerName>:<port> 
	 */
	public String getServerNameAndPort() {
		// A null name or port shows as the text "null". The port may be HTML-encoded when it was
		// set through setPort.
		return serverName+":"+port;
	}
	
	/**
	 * Returns the icon file name for the current icon status
	 */
	public String getIconFileName() {
		return CMIconStatusMapper.getIconFileName(getIconStatus());
	}

	/**
	 * @return Tooltip for a CM
	 */
	public String getToolTip() {
		return CMIconStatusMapper.getTooltip(getIconStatus());
	}

	
	/**
	 * Validates the server fields.
	 * @param errorList the errorList
	 * @return true if no validation errors found, false otherwise.
	 */
	public boolean validate(ErrorList errorList) {
		validateMandatory("serverName", serverName, errorList);

		// The range check on the port runs only when a port was given, so an empty port reports
		// one error, not two.
		if (validateMandatory("port", port, errorList)) {
			validateRange("port", port, 1, 65535, errorList);
		}

		validateMandatory("userName", userName, errorList);

		// Errors already in the list from the caller also make this return false.
		return !errorList.hasErrors();
	}
	
	/**
	 * Get the CMRepository object asscoiated with the repositoryName
	 * 
	 * @param repositoryName The name of the repository which is
	 *                     required
	 * @return The CMRepository object for repositoryName 
	 */
	public CMRepository getRepository( String repositoryName ) {
		CMRepository returnRepo = null;
		if ( repositoryList != null ) {
			Iterator it = repositoryList.iterator();
			CMRepository repo;
			while ( it.hasNext() ) {
				repo = (CMRepository)it.next();
				// Each repository must have a non-null name. The first match by exact,
				// case-sensitive name wins.
				if ( repo.getRepositoryName().equals( repositoryName ) ) {
					returnRepo = repo;
					break;
				}
			}
		}
			
		
		return returnRepo;
	}
	
	/**
	 * Check if the CM is a Local CM,- Group ID =1, SErverID =1 ;
	 * @return boolean
	 */
	public boolean isLocal() {
		// The constants come first so a null ID gives false instead of an exception.
		return "1".equals(serverId) && "1".equals(groupId);
	}
}
