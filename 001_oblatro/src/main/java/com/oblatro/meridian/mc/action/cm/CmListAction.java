/*
 * Builds the navigation pane for the current selection level (group, server or repository) and
 * puts the selected object, toolbar icons and refresh rate on the request before forwarding. When
 * the action is "select", doExecute skips this work and forwards to "success" with only the
 * selection attributes. Otherwise createNavPane works out whether a server is connected, or what a
 * repository's icon status is. doExecute then loads the group or server bean and, on refresh,
 * checks connections. Server and repository state lives in the HTTP session through inherited
 * helpers. Remote and socket failures go to refreshServerOnError and the "refresh" forward.
 */
package com.oblatro.meridian.mc.action.cm;

import com.oblatro.meridian.mc.beans.CMGroup;
import com.oblatro.meridian.mc.beans.CMList;
import com.oblatro.meridian.mc.beans.CMRepository;
import com.oblatro.meridian.mc.beans.CMServer;
import com.oblatro.meridian.mc.beans.RequestValueObject;
import com.oblatro.meridian.mc.control.Controller;
import com.oblatro.meridian.mc.control.ControllerFactory;
import com.oblatro.meridian.mc.dataaccess.GroupDA;
import com.oblatro.meridian.mc.dataaccess.ServerDA;
import com.oblatro.meridian.mc.util.MCSecurity;
import com.oblatro.meridian.mc.util.SelectionConstants;
import com.oblatro.meridian.mc.util.ToolbarUtil;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.security.MeridianSecurityException;

import java.net.ConnectException;
import java.net.SocketException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CmListAction extends CMBaseAction {

  public static final String _revision = "$Id: CmListAction.java,v 1.3 2011-03-29 14:00:41 devuser1 Exp $";

  private static Logger logger = Logger.getLogger(CmListAction.class.getName());

	/**  
	 * The doExecute method.
	 *
   * @param mapping the <code>ActionMapping</code> used to select this instance
   * @param form the optional <code>ActionForm</code> bean for this request (if any)
   * @param request the HTTP request we are processing
   * @param response the HTTP response we are creating
   * @param rvo the request value object holding the current selection
   */
  @Override
  public ActionForward doExecute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, RequestValueObject rvo) throws Exception {

    logger.debug("CmListAction.doExecute : started.");

		// Passing true creates a session if none exists, so the session helpers below always get a
		// non-null session.
		HttpSession session = request.getSession(true);
		String forwardName = "success";

    try {
      // Any action other than "select" (case-insensitive) rebuilds the pane and ends on the
      // "createNavPane" forward.
      if (!rvo.getAction().equalsIgnoreCase("select")) {

  	    createNavPane(request, rvo);

        GroupDA grpDA = AppContextManager.getBean(GroupDA.class);
        // The second argument is true only when a group is selected and a refresh was requested; a
        // refresh at server level passes false.
        CMGroup group = grpDA.getGroup(rvo.getSelectedGroup(), ((rvo.getSelectedLevel() == SelectionConstants.SELECTED_GROUP) && rvo.isRefresh()));

        if (rvo.getSelectedLevel() == SelectionConstants.SELECTED_GROUP) {
          getGroupServersFromSession(session, group);

          if (rvo.isRefresh()) {
            // Connections are checked only on refresh; a plain group view uses the server state
            // already held in the session.
            checkServerConnections(session, group);
          }

          request.setAttribute("group", group);
        }
        else if (rvo.getSelectedLevel() == SelectionConstants.SELECTED_SERVER) {
          ServerDA serverDA = AppContextManager.getBean(ServerDA.class);
          CMServer server = serverDA.getServer(rvo.getSelectedServer());
          getServerSession(session, server);
          request.setAttribute("server", server);
        }

        // The group is fetched at every level, so the refresh rate is set whenever the selected
        // group is found, even when a server or repository is selected.
        if (group != null) request.setAttribute("refreshRate", group.getRefreshRateInSeconds());

        forwardName = "createNavPane";
      }
    }
    catch (RemoteException re) {
      refreshServerOnError(session, request, rvo);
      forwardName = "refresh";
    }
    catch (SocketException se) {
      refreshServerOnError(session, request, rvo);
      forwardName = "refresh";
    }

    // These four attributes are set on every path that returns normally, including "select" and
    // the error forwards, so the view can always restore the selection.
    request.setAttribute("selectedLevel", rvo.getSelectedLevel());
		request.setAttribute("selectedGroup", rvo.getSelectedGroup());
    request.setAttribute("selectedServer", rvo.getSelectedServer());
    request.setAttribute("selectedRepository", rvo.getSelectedRepo());

    logger.debug("CmListAction.doExecute : exiting.");

		return mapping.findForward(forwardName);
  }








  private void createNavPane(HttpServletRequest request, RequestValueObject rvo) throws MeridianSecurityException, RemoteException, NotBoundException, ConnectException {
    HttpSession session = request.getSession(true);
    boolean serverConnected = false;
    // At repository level serverConnected stays false, and repoStatus stays 0 at the group and
    // server levels.
    int repoStatus = 0;

    CMList cmList = getCMList(rvo, session);

    if (rvo.getSelectedLevel() == SelectionConstants.SELECTED_GROUP) {
      CMGroup group = cmList.getGroupFromList(rvo.getSelectedGroup());
      serverConnected = group.hasAtLeastOneServerConnected();
    }
    else if (rvo.getSelectedLevel() == SelectionConstants.SELECTED_SERVER) {
      serverConnected = isSelectedServerConnected(rvo, session);
    }
    else if (rvo.getSelectedLevel() == SelectionConstants.SELECTED_REPO) {
      // enable Repository Toolbar Icons
      repoStatus = getRepoStatus(rvo, session, repoStatus);
    }

    boolean isPermitted = MCSecurity.hasMCPermission(rvo.getCurrentUser());
  
    // The result is a two-element list: the icon count at index 0 and the icon list at index 1.
    List toolbarIcons = ToolbarUtil.createToolBarIcons(rvo, serverConnected, repoStatus, true, isPermitted);
    request.setAttribute("toolbarIconCount", (Integer) toolbarIcons.get(0));
    request.setAttribute("toolbarIcons", (List) toolbarIcons.get(1));

    request.setAttribute("cmlist", cmList);
  }

	/**
	 * Loads the selected server, merges its session state, and treats a missing server as not
	 * connected.
	 */
	private boolean isSelectedServerConnected(RequestValueObject rvo, HttpSession session) {
		ServerDA srvDA = AppContextManager.getBean(ServerDA.class);
		CMServer server = srvDA.getServer(rvo.getSelectedServer());
		getServerSession(session, server);
		boolean serverConnected = (server != null && server.isConnected());
		return serverConnected;
	}

	/**
	 * Asks the server's controller for the repository's node list, stores the generator nodes
	 * (index 0) and non-generator nodes (index 1) on the session repository, then returns its icon
	 * status.
	 */
	private int getRepoStatus(RequestValueObject rvo, HttpSession session, int repoStatus) throws MeridianSecurityException, RemoteException, NotBoundException, ConnectException {
		ServerDA srvDA = AppContextManager.getBean(ServerDA.class);
		CMServer server = srvDA.getServer(rvo.getSelectedServer());
		getServerSession(session, server);
	
		CMRepository repository = getRepositoryFromSession(session, server, rvo.getSelectedRepo());

		Controller control = ControllerFactory.getController(server);
		List nodeList = control.getNodeListOfRepository(repository.getRepositoryInstanceId(), false);
		  
		repository.setGeneratorNodeList((List) nodeList.get(0));
		repository.setNonGeneratorNodeList((List) nodeList.get(1));
		
		if (repository != null) {
		    repoStatus = repository.getIconStatus();
		}
		return repoStatus;
	}

}
