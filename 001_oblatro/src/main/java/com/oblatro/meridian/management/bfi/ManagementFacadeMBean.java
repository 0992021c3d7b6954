/*
 * Declares the JMX management surface for the application: start, stop and status of the
 * application, listings of projects, listeners and user promptables, and per-node suspend, resume,
 * depth and state queries addressed by node name. Under standard MBean rules, no-argument get
 * methods become read-only attributes and every other method becomes an operation.
 */
package com.oblatro.meridian.management.bfi;

import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.UserPromptableID;
import com.oblatro.meridian.management.UserPromptableInfo;

public interface ManagementFacadeMBean {

	public boolean stopApplication();
	public boolean startApplication();
	public String getApplicationStatus();
	public String getApplicationName();
	
	public String listProjects();
	public String listManagedListeners();
	public String listUserPromptableNames();
	public String listListenerNames();
	public int getNumberOfProjects();
	/**
	 * The boolean overload chooses pretty-printed output; the no-argument form is a separate
	 * operation.
	 */
	public String getAllIntegrationFlowStates(boolean prettyPrint);
	public String getAllIntegrationFlowStates();
	public boolean suspendNode(String nodeName);
	public boolean resumeNode(String nodeName);
	public int getNodeDepth(String nodeName);
	public String getNodeState(String nodeName);
	public String getNodeInfo(String nodeName);
	public String getNodeDepthsForAllIntegrationFlows(boolean prettyPrint);
	public boolean pauseUserPromptable (String dsl);
	public boolean resumeUserPromptable (String dsl);
	
	public String  getPromptableState(String promptableType);
	public String  getListOfUserPromptableNamesForIntegrationFlow(String nodeName);
	public boolean isRepositoryStopped(RepositoryInstanceID repositoryID ) ;
	UserPromptableInfo getUserPromptableInfo(UserPromptableID userPromptableID);
}
