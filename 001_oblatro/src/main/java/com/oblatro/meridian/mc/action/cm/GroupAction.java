/*
 * Handles the group screens: selecting a group, showing a blank or existing group form, saving
 * with validation, deleting, and reconnecting the servers in a group. Each request first reads the
 * refresh-rate minimum, maximum and default from the per-user AppConfig and exposes them to the
 * view. The action string then picks one branch, which sets request attributes and a forward name
 * of "success", "groupDetail" or "refresh". Server connection state and repository lists are kept
 * in the HTTP session through inherited helpers, so later requests reuse them. Remote and socket
 * failures go to refreshServerOnError and "refresh". Every path that reaches the end puts the CM
 * list on the request.
 */
package com.oblatro.meridian.mc.action.cm;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mc.beans.CMGroup;
import com.oblatro.meridian.mc.beans.CMRepository;
import com.oblatro.meridian.mc.beans.CMServer;
import com.oblatro.meridian.mc.beans.RequestValueObject;
import com.oblatro.meridian.mc.control.Controller;
import com.oblatro.meridian.mc.control.ControllerFactory;
import com.oblatro.meridian.mc.control.LocalController;
import com.oblatro.meridian.mc.control.RemoteController;
import com.oblatro.meridian.mc.dataaccess.GroupDA;
import com.oblatro.meridian.mc.util.SelectionConstants;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;

import java.math.BigDecimal;
import java.net.SocketException;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GroupAction extends CMBaseAction {

  public static final String _revision = "$Id: GroupAction.java,v 1.5 2011-03-29 14:01:40 devuser1 Exp $";

  private static Logger logger = Logger.getLogger(GroupAction.class.getName());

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

    logger.debug("GroupAction.doExecute : started.");

		String forwardName = "success";

		HttpSession session = request.getSession(true);
		ErrorList errorList = new ErrorList();

		try {
      AppConfig appConfig = AppConfig.getAppConfig(rvo.getCurrentUser());
      String strMin = appConfig.getProperty("webapp.mc.refreshRateMin");
      // A missing or non-numeric property makes parseInt throw NumberFormatException, which is not
      // caught here and escapes doExecute.
      int min = Integer.parseInt(strMin);
      String strMax = appConfig.getProperty("webapp.mc.refreshRateMax");
      int max = Integer.parseInt(strMax);
      String strDefaulRate = appConfig.getProperty("webapp.mc.defaultRefreshRate");
      request.setAttribute("refreshRateMin", strMin);
      request.setAttribute("refreshRateMax", strMax);
      request.setAttribute("refreshRateDefault", strDefaulRate);
    
  		// An empty action is treated the same as "select", and the group level is recorded in the
  		// session for later requests.
  		if (rvo.getAction().equals("") || rvo.getAction().equalsIgnoreCase("select")) {
  			session.setAttribute("SELECTED_LEVEL", SelectionConstants.SELECTED_GROUP);

        CMGroup group = getSelectedGroup(rvo, session);
  			request.setAttribute("group", group);

  			if (group != null) request.setAttribute("refreshRate", group.getRefreshRateInSeconds());
  		}
  		else if (rvo.getAction().equalsIgnoreCase("blankGroup")) {
  			CMGroup group = new CMGroup();
  			request.setAttribute("group", group);
  			forwardName = "groupDetail";
  		}
  		else if (rvo.getAction().equalsIgnoreCase("saveGroup")) {
  			// The group is built from the submitted form and is not saved until saveGroup
  			// validates it.
  			CMGroup group = new CMGroup(rvo.getCodeForm(), labelBundle, errorBundle);
  			group = saveGroup(group, rvo, errorList, min, max);

    		// Any validation or duplicate-name error sends the user back to the detail form with
    		// the entered values.
    		if (errorList.size() > 0) {
    			request.setAttribute("errors", errorList);
    			request.setAttribute("errorCount", new Integer(errorList.size()));
    			forwardName = "groupDetail";
    		}
    		else {
      		// The saved id is copied into the request object and the session so the reloaded frame
      		// selects it, for example "../mc/group.do?grp=12&setSelected=1".
      		rvo.setSelectedGroup(new BigDecimal(group.getGroupId()));
      		session.setAttribute("SELECTED_GROUP", rvo.getSelectedGroup());
      		request.setAttribute("refreshContents", Boolean.TRUE);
      		request.setAttribute("contentUrl", "../mc/group.do?grp=" + rvo.getSelectedGroup().toString() + "&setSelected=1");
      		forwardName = "refresh";
    		}

  			request.setAttribute("group", group);
  		}
  		else if (rvo.getAction().equalsIgnoreCase("editGroup")) {
    		GroupDA da = AppContextManager.getBean(GroupDA.class);
    		CMGroup group = da.getGroup(rvo.getSelectedGroup(), false);
    		request.setAttribute("group", group);
  			forwardName = "groupDetail";
  		}
  		else if (rvo.getAction().equalsIgnoreCase("deleteGroup")) {
  			String groupId = (String) request.getAttribute("groupId");
    		GroupDA da = AppContextManager.getBean(GroupDA.class);
    		CMGroup group = da.getGroup(rvo.getSelectedGroup(), false);
    		// If the group no longer exists, a not-found error is recorded and nothing is deleted.
    		if (group == null) {
    			errorList.addError(labelBundle.getString("group.field.groupName.label"), errorBundle.getString("error.notFound.short"), MessageFormat.format(errorBundle.getString("error.notFound.long"), labelBundle.getString("group.field.groupName.label")));
    		}
    		else {
    			da.delete(rvo.getSelectedGroup());
    			// The selection is reset after deletion so later requests no longer point at the
    			// removed group.
    			resetSelection(session, rvo);
    			request.setAttribute("refreshContents", Boolean.TRUE);
    			forwardName = "refresh";
    		}
  		}
  		else if (rvo.getAction().equalsIgnoreCase("refreshServers")) {
    		GroupDA da = AppContextManager.getBean(GroupDA.class);
    		CMGroup group = da.getGroup(rvo.getSelectedGroup(), true);

    		if (group != null) {
    			// A group with no servers keeps the "success" forward and nothing is reconnected.
    			if (group.getServerList().size() > 0)  {
      			List serverList = group.getServerList();

            for (int i = 0; i < serverList.size(); i++) {
              CMServer server = (CMServer) serverList.get(i);

              CMServer serverOnSession = getServerOnSession(session, server);

              // Only servers the session already marks as connected are refreshed; disconnected
              // ones are skipped.
              if (serverOnSession.isConnected()) {
                LocalController controller = new LocalController(server);

                // Make a remote connection only if the server is not local.
                if(!server.isLocal()) {
                  server = ((RemoteController) controller).connectToServer();

                  // When the controller reports errors, the server is marked disconnected, but its
                  // repository list is still fetched and stored.
                  if (controller.hasErrors()) {
                    server.setConnected(false);
                  }
                }
                
                server.setRepositoryList(controller.getRepositoryList());

                // The updated server and its repositories are written back to the session so later
                // requests see the new state.
                setServerSession(session, server);
                setRepositoryListOnSession(session, server);
              }
            }

            request.setAttribute("refreshContents", Boolean.TRUE);
            request.setAttribute("contentUrl", "../mc/group.do?grp=" + rvo.getSelectedGroup().toString() + "&setSelected=1");
            forwardName = "refresh";
    			}
    		}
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

    request.setAttribute("cmlist", getCMList(rvo, session));
    logger.debug("GroupAction.doExecute : exiting.");

		return mapping.findForward(forwardName);
  }

	/**
	 * Loads the group and merges each server's session state. On refresh it reconnects every
	 * server, updates each repository through the server's controller, and stores the repository
	 * list in the session. A failure on one server does not stop the loop, so the remaining
	 * servers are still processed.
	 */
	private CMGroup getSelectedGroup(RequestValueObject rvo, HttpSession session) {
    GroupDA da = AppContextManager.getBean(GroupDA.class);
		CMGroup group = da.getGroup(rvo.getSelectedGroup(), true);
		if (group != null && group.getServerList().size() > 0) {
      CMServer server = null;
      List serverList = group.getServerList();

      for (int i = 0; i < serverList.size(); i++) {
        server = (CMServer) serverList.get(i);
        getServerSession(session, server);
  			if (rvo.isRefresh()) {
          try {
            connectAndGetRepositoryList(session, server);
            if (server.isConnected()) {
              server.setRepositoryList(server.getRepositoryList());

      				Controller control = ControllerFactory.getController(server);
              for (Iterator it = server.getRepositoryList().iterator(); it.hasNext(); ) {
                CMRepository repo = (CMRepository) it.next();
                repo = control.updateRepository(repo);
              }

              setRepositoryListOnSession(session, server);
            }
          }
          catch (Exception e) {
            // errors while refreshing a server are ignored
          }
        }
  		}
      // Writes the list back so the group carries the servers with their merged session state.
      group.setServerList(serverList);
  	}
		return group;
	}

	/**
	 * Validates against the min and max refresh rates. A group with a blank id is new and needs an
	 * unused name. A blank refresh rate falls back to the configured default. After a create or
	 * update, the group is reloaded from storage so the caller gets the stored values, including
	 * the new id. On any error, the unsaved form group is returned.
	 */
	private CMGroup saveGroup(CMGroup group, RequestValueObject rvo, ErrorList errorList, int min, int max) {
	  AppConfig appConfig = AppConfig.getAppConfig(rvo.getCurrentUser());
		if (group.validate(errorList, min, max)) {
		  boolean newGroup = Text.isBlank(group.getGroupId());
			GroupDA da = AppContextManager.getBean(GroupDA.class);
			if (newGroup) {
				if (da.groupExists(group.getGroupName())) {
					errorList.addError(labelBundle.getString("group.field.groupName.label"), errorBundle.getString("error.exists.short"), MessageFormat.format(errorBundle.getString("error.exists.long"), labelBundle.getString("group.field.groupName.label")));
				} else {
					if (Text.isBlank(group.getRefreshRate())) {
              group.setRefreshRate(appConfig.getProperty("webapp.mc.defaultRefreshRate"));
          }
					BigDecimal newGroupId = da.createNewGroup(group.getGroupName(), group.getRefreshRate(), group.getisClustered());
					group = da.getGroup(newGroupId, false);
				}
			}
			else {
				// A true result lets the update go ahead; false is reported to the user as a name
				// that already exists.
				if (da.duplicateCheck(group.getGroupId(), group.getGroupName())) {
          if (Text.isBlank(group.getRefreshRate())) {
            group.setRefreshRate(appConfig.getProperty("webapp.mc.defaultRefreshRate"));
          }
					da.updateGroup(group.getGroupId(), group.getGroupName(), group.getRefreshRate(), group.getisClustered());
					// Reloads with the same true flag used for refreshed lookups, so the returned
					// group reflects the update just written.
					group = da.getGroup(new BigDecimal(group.getGroupId()), true);
				}
				else {
					errorList.addError(labelBundle.getString("group.field.groupName.label"), errorBundle.getString("error.exists.short"), MessageFormat.format(errorBundle.getString("error.exists.long"), labelBundle.getString("group.field.groupName.label"))); 
				}
			}
		}

		return group;
	}
}
