/*
 * Serves the management console's repository level as a Struts action. doExecute dispatches on the
 * request's action to one of three paths: select or refresh (performSelect), start, stop or pause
 * of the repository (performRepositoryAction), or node and promptable actions (performNodeAction).
 * Each path stores its results as request and session attributes and picks the forward. The two
 * action paths run over every server of a clustered group, or only the selected server otherwise,
 * through a LocalController. getNodeList fills a repository's generator and non-generator node
 * lists from positions 0 and 1 of the controller's result. The disableRefreshDepths field is set
 * at the start of each doExecute and read later by performSelect.
 */
package com.oblatro.meridian.mc.action.cm;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.UserPromptableID;
import com.oblatro.meridian.mc.beans.CMBoolean;
import com.oblatro.meridian.mc.beans.CMGroup;
import com.oblatro.meridian.mc.beans.CMNode;
import com.oblatro.meridian.mc.beans.CMRepository;
import com.oblatro.meridian.mc.beans.CMServer;
import com.oblatro.meridian.mc.beans.RequestValueObject;
import com.oblatro.meridian.mc.control.Controller;
import com.oblatro.meridian.mc.control.ControllerFactory;
import com.oblatro.meridian.mc.control.LocalController;
import com.oblatro.meridian.mc.control.RemoteController;
import com.oblatro.meridian.mc.dataaccess.GroupDA;
import com.oblatro.meridian.mc.dataaccess.ServerDA;
import com.oblatro.meridian.mc.util.MCSecurity;
import com.oblatro.meridian.mc.util.SelectionConstants;
import com.oblatro.meridian.mc.util.ToolbarUtil;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.MeridianSecurityException;

import java.net.ConnectException;
import java.net.SocketException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RepositoryAction extends CMBaseAction {

	public static final String _revision = "$Id: RepositoryAction.java,v 1.14 2014-05-20 11:22:47 devuser Exp $"; //$NON-NLS-1$

	private static Logger logger = LoggerFactory.getLogger(RepositoryAction.class.getName());
	/**
	 * Holds the configuration flag read at the start of doExecute. performSelect reads it when
	 * deciding whether a refresh asks the controller for queue depths.
	 */
	private boolean disableRefreshDepths = false;

	/**
	 * Execute the repository Action
	 *
	 * @param mapping  the action mapping
	 * @param form     the input form
	 * @param request  the input request
	 * @param response the output response
	 */
	@Override
	public ActionForward doExecute(ActionMapping mapping,
								   ActionForm form,
								   HttpServletRequest request,
								   HttpServletResponse response,
								   RequestValueObject rvo) throws Exception {
		logger.debug("RepositoryAction.doExecute : started."); // $NON-NLS-1$
		// Passing true creates the session if none exists, so the SELECTED_LEVEL and server
		// attributes below can always be stored.
		HttpSession session = request.getSession(true);
		// Stays "success" for a plain select, or when no branch matches. Each other path switches
		// it to "refresh".
		String forwardName = "success"; // $NON-NLS-1$

		try {
			//Read property disableRefreshDepths from properties file
			AppConfig appConfig = AppConfig.getAppConfig(rvo.getCurrentUser());
			// Boolean.valueOf yields true only for the text "true" in any case. A missing property
			// gives null and so false.
			disableRefreshDepths = Boolean.valueOf(appConfig.getProperty("webapp.mc.disableRefreshDepths")); //$NON-NLS-1$
			logger.debug("RepositoryAction.doExecute : disableRefreshDepths: " + disableRefreshDepths); //$NON-NLS-1$

			request.setAttribute("disableRefreshDepths", disableRefreshDepths); //$NON-NLS-1$
			String actionType = request.getParameter("actionType");

			// The select path is taken for an empty action, "select", "refreshRepository", or an
			// actionType of exactly "refresh". This comparison is case-sensitive, while
			// performSelect compares actionType ignoring case.
			if (rvo.getAction().equals("") //$NON-NLS-1$
				|| rvo.getAction().equalsIgnoreCase("select") //$NON-NLS-1$
				|| rvo.getAction().equalsIgnoreCase("refreshRepository") //$NON-NLS-1$
				|| (!Text.isBlank(actionType) && actionType.equals("refresh"))) {	//$NON-NLS-1$
				session.setAttribute("SELECTED_LEVEL", SelectionConstants.SELECTED_REPO); //$NON-NLS-1$ //$NON-NLS-2$
				performSelect(request, rvo, session, actionType);

				// Only refreshRepository makes the view reload its content frame. The frame gets a
				// URL back to this action carrying the token, group, server and repository ids,
				// plus setSelected=1.
				if (rvo.getAction().equalsIgnoreCase("refreshRepository")) { //$NON-NLS-1$
					request.setAttribute("refreshContents", Boolean.TRUE); //$NON-NLS-1$
					request.setAttribute("contentUrl", "../mc/repository.do?token=" //$NON-NLS-1$ //$NON-NLS-2$
							+ request.getParameter("token") //$NON-NLS-1$
							+ "&grp=" + rvo.getSelectedGroup().toString() //$NON-NLS-1$
							+ "&svr=" + rvo.getSelectedServer().toString() //$NON-NLS-1$
							+ "&repo=" + rvo.getSelectedRepo().toString() //$NON-NLS-1$
							+ "&setSelected=1"); //$NON-NLS-1$

					forwardName = "refresh"; //$NON-NLS-1$
				}
			} else if (rvo.getAction().equalsIgnoreCase("startRepository") //$NON-NLS-1$
					|| rvo.getAction().equalsIgnoreCase("stopRepository") //$NON-NLS-1$
					|| rvo.getAction().equalsIgnoreCase("pauseRepository")) {	//$NON-NLS-1$
				// Start, stop and pause all share one handler and always end with the refresh
				// forward so the view redraws.
				session.setAttribute("SELECTED_LEVEL", SelectionConstants.SELECTED_REPO); //$NON-NLS-1$
				performRepositoryAction(request, rvo);

				forwardName = "refresh"; //$NON-NLS-1$
			} else if (rvo.getAction().equalsIgnoreCase("nodeAction")) { //$NON-NLS-1$
				session.setAttribute("SELECTED_LEVEL", SelectionConstants.SELECTED_REPO); //$NON-NLS-1$
				// Handles pause and resume requests for individually selected generator nodes and
				// user promptables.
				performNodeAction(request, rvo);
				forwardName = "refresh"; // UI should refresh. //$NON-NLS-1$
			}
		} catch (RemoteException re) {
			// Remote and socket failures both refresh the server state and force a refresh
			// forward. Any other exception leaves doExecute unhandled.
			refreshServerOnError(session, request, rvo);
			forwardName = "refresh"; //$NON-NLS-1$
		} catch (SocketException se) {
			refreshServerOnError(session, request, rvo);
			forwardName = "refresh"; //$NON-NLS-1$
		}
		// Runs after every branch and after the two caught exceptions, so the view always receives
		// the control module list.
		request.setAttribute("cmlist", getCMList(rvo, session)); //$NON-NLS-1$
		logger.debug("RepositoryAction.doExecute : exiting."); // $NON-NLS-1$
		return (mapping.findForward(forwardName));
	}

	/*
	 * Function: performSelect
	 * Parameters: HttpServletRequest request, RequestValueObject rvo, HttpSession session, String actionType
	 * Action: Retrieves repository information up to nodes from the Control Module
	 *         and sets it on session. It also calls the function to set the
	 *         toolbar icons.
	 */
	private void performSelect(HttpServletRequest request, RequestValueObject rvo, HttpSession session, String actionType) throws ConnectException,
																		 										   MeridianSecurityException, 
																		 										   RemoteException,
																		 										   NotBoundException {
																				
		// The group is loaded with false here. The cluster paths below reload it with true when
		// they need its server list.
		GroupDA grpDA = AppContextManager.getBean(GroupDA.class);
		CMGroup group = grpDA.getGroup(rvo.getSelectedGroup(), false);
		ServerDA svrDA = AppContextManager.getBean(ServerDA.class);
		CMServer server = svrDA.getServer(rvo.getSelectedServer());
		// The server's session entry is set up before the repository is looked up in the session
		// for that server.
		getServerSession(session, server);
		CMRepository repository = getRepositoryFromSession(session, server, rvo.getSelectedRepo());

		// The cast to RemoteController below relies on the factory returning that type for any
		// server that is not local.
		Controller controller = ControllerFactory.getController(server);

		// Only a refresh reconnects a remote server. The server returned by connectToServer
		// replaces the one loaded from data access.
		if (rvo.isRefresh()) {
			if (!server.isLocal()) {
				server = ((RemoteController) controller).connectToServer();
			}

			List repositoryList = null;

			// The repository list is refetched only when the server is connected and the
			// controller reports no errors. updateRepository still runs in either case.
			if (server.isConnected() && !controller.hasErrors()) {
				getServerSession(session, server);
				repositoryList = controller.getRepositoryList(true, false);
				server.setRepositoryList(repositoryList);
			}
			repository = controller.updateRepository(repository);
		}

		// Node and promptable lists are loaded only for a running repository. The steps after this
		// block run regardless.
		if (repository != null && repository.isRunning()) {

			boolean getDepth = false;

			// Depths are requested only for a refresh while the flag is off. Example: action
			// "select" with actionType "REFRESH" and the flag false gives true. The same request
			// with the flag true gives false.
			if ((rvo.getAction().equalsIgnoreCase("refreshRepository")  //$NON-NLS-1$ 
				||(!Text.isBlank(actionType) && actionType.equalsIgnoreCase("refresh"))) && !disableRefreshDepths) { //$NON-NLS-1$ 
			    getDepth = true;
			}

			logger.debug("RepositoryAction.doExecute : Repository is running; about to get nodeList from controller... getDepth=" + getDepth); //$NON-NLS-1$
			getNodeList(controller, repository, getDepth);

			ErrorList errorList = new ErrorList();
			CMBoolean serverExceptionOccurred = new CMBoolean();
			// The CMBoolean is an out-parameter that the controller sets when the server fails
			// while reporting service status.
			getUserPromptableList(controller, repository, serverExceptionOccurred);

			if (serverExceptionOccurred.getValue()) {
				errorList.addError("Error",
						"There was an error getting the status of services.This control module was set to have capability to manage services on " +
								"'Edit Control Module Information' screen but it seems the version is not compatible. Please check that " +
								"the Meridian version of the control module you are connnecting to is Meridian 4.4 or later.");
			}

			// Errors reach the request only when the list is non-empty, and here it holds at most
			// one entry.
			if (errorList.size() > 0) {
				request.setAttribute("errors", errorList);
				request.setAttribute("errorCount", new Integer(errorList.size()));
			}
		}

		logger.debug("RepositoryAction.doExecute : Generator Node List size before calling setGenNodeListOnSession = " + repository.getGeneratorNodeListSize()); //$NON-NLS-1$
		// Stores the repository's generator nodes in the session for this server. The two log
		// lines around it show their count before and after.
		setGenNodeListOnSession(session, server, repository);
		logger.debug("RepositoryAction.doExecute : Generator Node List size after calling setGenNodeListOnSession = " + repository.getGeneratorNodeListSize()); //$NON-NLS-1$
		setToolBarIcons(request, server, repository, rvo);
		request.setAttribute("repository", repository); //$NON-NLS-1$
		request.setAttribute("server", server); //$NON-NLS-1$
		request.setAttribute("group", group); //$NON-NLS-1$
		// Passes the group's refresh rate in seconds to the view.
		request.setAttribute("refreshRate", group.getRefreshRateInSeconds()); //$NON-NLS-1$
	}

	/*
	 * Function: performRepositoryAction
	 * Parameters: HttpServletRequest request, RequestValueObject rvo
	 * Action: Executes the action specified in rvo on the repository.
	 */
	private void performRepositoryAction(HttpServletRequest request, RequestValueObject rvo) {
		ServerDA svrDA = AppContextManager.getBean(ServerDA.class);
		CMServer server = svrDA.getServer(rvo.getSelectedServer());
		HttpSession session = request.getSession(true);
		List serverList = new ArrayList();
		CMRepository repository = null;
		GroupDA grpDA = AppContextManager.getBean(GroupDA.class);
		CMGroup groupObj = grpDA.getGroup(rvo.getSelectedGroup(), false);
		
		// A group whose clustered flag is "Y" in any case is reloaded with true to get all its
		// servers, and the action is applied to each one. Otherwise only the selected server is
		// used.
		if (groupObj.getisClustered().equalsIgnoreCase("Y")) {//$NON-NLS-1$
			groupObj = grpDA.getGroup(rvo.getSelectedGroup(), true);
			serverList = groupObj.getServerList();
		} else {
			serverList.add(server);
		}

		for (int i = 0; i < serverList.size(); i++) {
			server = (CMServer) serverList.get(i);
			getServerSession(session, server);
			// These action paths always build a LocalController, unlike performSelect, which asks
			// ControllerFactory.
			Controller controller = new LocalController(server);
			// Each server's own session copy of the repository is looked up under the same
			// selected repository id.
			repository = getRepositoryFromSession(session, server, rvo.getSelectedRepo());

			try {

				if (rvo.getAction().equalsIgnoreCase("stopRepository")) { //$NON-NLS-1$
					controller.stopRepository(repository.getRepositoryInstanceId());
				} else if (rvo.getAction().equalsIgnoreCase("pauseRepository")) { //$NON-NLS-1$
					controller.pauseRepository(repository.getRepositoryInstanceId());
				} else if (rvo.getAction().equalsIgnoreCase("startRepository")) { //$NON-NLS-1$
					// After a start, every generator node, taken from position 0 of the node list,
					// is resumed one at a time.
					controller.startRepository(repository.getRepositoryInstanceId());

					// Resume all generator nodes of the started repository
					List nodeList = controller.getNodeListOfRepository(repository.getRepositoryInstanceId(), false);
					Iterator generatorIter = ((List) nodeList.get(0)).iterator();
					CMNode node = null;
					while (generatorIter.hasNext()) {
						node = (CMNode) generatorIter.next();
						controller.resumeNode(node.getNodeInfo().getNodeID());
					}
				}

				// Refetches the server's repository list, then replaces the local reference by
				// name, so the node lists load into the updated repository object.
				server.setRepositoryList(controller.getRepositoryList());
                repository = server.getRepository(repository.getRepositoryName());
				getNodeList(controller, repository, false);
				
			} catch (Exception e) {}

			// Runs even when a step inside the try threw. In that case repository still refers to
			// the last object assigned before the failure.
			setServerSession(session, server);

			setRepositoryListOnSession(session, server);
			setGenNodeListOnSession(session, server, repository);
			setToolBarIcons(request, server, repository, rvo);

			// Set on each pass of the loop, but the URL is built only from rvo and the token, so
			// every pass writes the same value.
			request.setAttribute("refreshContents", Boolean.TRUE); //$NON-NLS-1$
			request.setAttribute("contentUrl", "../mc/repository.do?token=" + request.getParameter("token") //$NON-NLS-1$ //$NON-NLS-2$
					+ "&grp=" + rvo.getSelectedGroup().toString() //$NON-NLS-1$
					+ "&svr=" + rvo.getSelectedServer().toString() //$NON-NLS-1$
					+ "&repo=" + rvo.getSelectedRepo().toString() //$NON-NLS-1$
					+ "&setSelected=1"); //$NON-NLS-1$
		}
	}

	/*
	 * Function: setToolBarIcons
	 * Parameters: HttpServletRequest request, CMServer server, CMRepository repository, RequestValueObject rvo
	 * Action: Sets the toolbar icons
	 */
	
	private void setToolBarIcons(HttpServletRequest request, CMServer server, CMRepository repository, RequestValueObject rvo) {
		// Passes the user's console permission to the icon builder.
		boolean isPermitted = MCSecurity.hasMCPermission(rvo.getCurrentUser());
		
		List toolbarIcons = ToolbarUtil.createToolBarIcons(rvo,
														   server.isConnected(), 
														   repository.getIconStatus(), 
														   false,
														   isPermitted);
		// createToolBarIcons returns a two-element list, with the icon count at position 0 and the
		// icon list at position 1.
		request.setAttribute("toolbarIconCount", (Integer) toolbarIcons.get(0)); //$NON-NLS-1$
		request.setAttribute("toolbarIcons", (List) toolbarIcons.get(1)); //$NON-NLS-1$
	}

	/*
	 * function: performNodeAction
	 * parameters: HttpServletRequest request, RequestValueObject rvo
	 * action: to get the list of nodes to be performed the action on and call
	 * perform action on each node in the list
	 */
	private void performNodeAction(HttpServletRequest request, RequestValueObject rvo) {
		HttpSession session = request.getSession(true);
		ServerDA svrDA = AppContextManager.getBean(ServerDA.class);
		CMServer server = svrDA.getServer(rvo.getSelectedServer());

		List serverList = new ArrayList();
		CMRepository repository = null;

		GroupDA grpDA = AppContextManager.getBean(GroupDA.class);
		CMGroup groupObj = grpDA.getGroup(rvo.getSelectedGroup(), false);

		// Same cluster rule as performRepositoryAction: every server of a clustered group, or only
		// the selected server.
		if (groupObj.getisClustered().equalsIgnoreCase("Y")) {//$NON-NLS-1$
			groupObj = grpDA.getGroup(rvo.getSelectedGroup(), true);
			serverList = groupObj.getServerList();
		} else {
			serverList.add(server);
		}

		for (int i = 0; i < serverList.size(); i++) {
			server = (CMServer) serverList.get(i);
			getServerSession(session, server);
			Controller controller = new LocalController(server);
			repository = getRepositoryFromSession(session, server, rvo.getSelectedRepo());

			try {
				// Loading the node list first lets repository.getNodeID resolve the submitted node
				// names.
				getNodeList(controller, repository, false);
				String actionType = request.getParameter("actionType"); //$NON-NLS-1$

				List nodeNamesToProcess = new ArrayList();
				List promptablesToProcess = new ArrayList();

				// Get the list of selected nodes and selected promptables that are to perform the action on
				Enumeration e = request.getParameterNames();
				String pName, pValue;

				// Scans every request parameter. "gen-Feed1=Y" adds Feed1 as a node, since
				// substring(4) drops the four-character prefix. "userPromptables-Ask=y" adds Ask,
				// since the prefix is 16 characters. Values are compared ignoring case, and
				// anything other than Y is skipped.
				while (e.hasMoreElements()) {
					pName = (String) e.nextElement();
					if (pName.startsWith("gen-")) { //$NON-NLS-1$
						pValue = request.getParameter(pName);
						String nodeName = pName.substring(4);

						if (pValue.equalsIgnoreCase("Y")) { //$NON-NLS-1$
							nodeNamesToProcess.add(nodeName);
						}
					} else if (pName.startsWith("userPromptables-")) { //$NON-NLS-1$
						pValue = request.getParameter(pName);
						String promptableName = pName.substring(16);

						if (pValue.equalsIgnoreCase("Y")) { //$NON-NLS-1$
							logger.debug("RepositoryAction.performNodeAction : Adding promptable " + promptableName + " to promptablesToProcess list."); //$NON-NLS-1$ //$NON-NLS-2$
							promptablesToProcess.add(promptableName);
						}
					}
				}
				// To perform the action on the selected nodes
				Iterator it = nodeNamesToProcess.iterator();
				String nodeName = null;
				NodeID nodeID = null;

				while (it.hasNext()) {
					nodeName = (String) it.next();
					nodeID = repository.getNodeID(nodeName);
					// Both "stop" and "pause" call pauseNode, "start" calls resumeNode, and any
					// other actionType leaves the node untouched.
					if (actionType.equalsIgnoreCase("stop")) { //$NON-NLS-1$
						controller.pauseNode(nodeID);
					} else if (actionType.equalsIgnoreCase("pause")) { //$NON-NLS-1$
						controller.pauseNode(nodeID);
					} else if (actionType.equalsIgnoreCase("start")) { //$NON-NLS-1$
						controller.resumeNode(nodeID);
					}
				}

				// To perform the action on the selected promptables
				logger.debug("RepositoryAction.performNodeAction : starting to process promptablesToProcess list."); //$NON-NLS-1$
				it = promptablesToProcess.iterator();
				String userPromptableName = null;
				UserPromptableID promptableID = null;

				while (it.hasNext()) {
					userPromptableName = (String) it.next();
					promptableID = repository.getPromptableID(userPromptableName);
					logger.debug("RepositoryAction.performNodeAction : processing promptable " + userPromptableName); //$NON-NLS-1$

					// Promptables follow the same mapping: "stop" and "pause" pause, "start"
					// resumes.
					if (actionType.equalsIgnoreCase("stop")) { //$NON-NLS-1$
						logger.debug("RepositoryAction.performNodeAction : pausing " + userPromptableName); //$NON-NLS-1$
						controller.pauseUserPromptable(promptableID);
					} else if (actionType.equalsIgnoreCase("pause")) { //$NON-NLS-1$
						logger.debug("RepositoryAction.performNodeAction : pausing " + userPromptableName); //$NON-NLS-1$
						controller.pauseUserPromptable(promptableID);
					} else if (actionType.equalsIgnoreCase("start")) { //$NON-NLS-1$
						logger.debug("RepositoryAction.performNodeAction : starting " + userPromptableName); //$NON-NLS-1$
						controller.resumeUserPromptable(promptableID);
					}
				}

				logger.debug("RepositoryAction.performNodeAction : finished processing promptablesToProcess list."); //$NON-NLS-1$

				// Refetches the repository list and node lists after the actions so the view shows
				// the new states.
				server.setRepositoryList(controller.getRepositoryList());
				getNodeList(controller, repository, false);
			} catch (Exception e) {}

			setServerSession(session, server);
			logger.debug("Setting repository list on session with repository list count = {}", server.getRepoListSize());

			// As with the repository path, this runs whether or not the try block completed.
			setGenNodeListOnSession(session, server, repository);
			setToolBarIcons(request, server, repository, rvo);

			request.setAttribute("refreshContents", Boolean.TRUE); //$NON-NLS-1$
			request.setAttribute("contentUrl", "../mc/repository.do?token=" + request.getParameter("token") //$NON-NLS-1$ //$NON-NLS-2$
					+ "&grp=" + rvo.getSelectedGroup().toString() //$NON-NLS-1$
					+ "&svr=" + rvo.getSelectedServer().toString() //$NON-NLS-1$
					+ "&repo=" + rvo.getSelectedRepo().toString() //$NON-NLS-1$
					+ "&setSelected=1"); //$NON-NLS-1$
		}
	}

	private void getNodeList(Controller controller, CMRepository repository, boolean getDepth)
			throws MeridianSecurityException, RemoteException, NotBoundException, ConnectException {
		List nodeList = new ArrayList();
		logger.debug("RepositoryAction.getNodeList : getDepth =" + getDepth); //$NON-NLS-1$
		logger.debug("RepositoryAction.getNodeList : repository.getGeneratorNodeListSize() =" + repository.getGeneratorNodeListSize()); //$NON-NLS-1$
		logger.debug("RepositoryAction.getNodeList : repository.getNonGeneratorNodeListSize() =" + repository.getNonGeneratorNodeListSize()); //$NON-NLS-1$

		// For a running repository, a full fetch is made when depths are requested or either node
		// list is empty. Otherwise updateRepositoryNodes refreshes the existing nodes. Example: 3
		// generator nodes and 0 non-generator nodes with getDepth false still triggers a full
		// fetch.
		if (repository.isRunning()) {
			if (getDepth || repository.getGeneratorNodeListSize() == 0 || repository.getNonGeneratorNodeListSize() == 0) {
				nodeList = controller.getNodeListOfRepository(repository.getRepositoryInstanceId(), getDepth);
			} else {
				nodeList = controller.updateRepositoryNodes(repository);
			}

			// Both controller calls return generator nodes at position 0 and non-generator nodes
			// at position 1.
			repository.setNonGeneratorNodeList((List) nodeList.get(1));
			repository.setGeneratorNodeList((List) nodeList.get(0));
		} else {
			// A repository that is not running has both lists cleared to null, so a later call
			// with getDepth false does a full fetch.
			repository.setNonGeneratorNodeList(null);
			repository.setGeneratorNodeList(null);
		}
	}

	private void getUserPromptableList(Controller controller,
									   CMRepository repository,
									   CMBoolean serverExceptionOccurred) throws MeridianSecurityException, RemoteException, NotBoundException, ConnectException {
		List userPromptableList = new ArrayList();
		logger.debug("RepositoryAction.getUserPromptableList : repository.getUserPromptableListSize() =" + repository.getUserPromptableListSize()); //$NON-NLS-1$

		// The controller's result replaces the placeholder list, and it may set
		// serverExceptionOccurred for performSelect to check.
		userPromptableList = controller.getUserPromptableListForRepository(repository.getRepositoryInstanceId(), serverExceptionOccurred);

		repository.setUserPromptableList(userPromptableList);
	}
}
