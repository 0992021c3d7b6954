/*
 * Handles the server level of a Struts management console: it selects a server, creates, edits,
 * saves and deletes server records, connects, disconnects and refreshes servers, and answers three
 * AJAX queries with plain strings. doExecute reads the action string from the RequestValueObject
 * and sends it to one private handler, which returns the forward name. Records come from GroupDA
 * and ServerDA beans fetched from AppContextManager, and connection work goes through a Controller
 * from ControllerFactory, cast to RemoteController for servers that are not local. Server and
 * repository state is kept on the HTTP session through helpers from the base class. Every path's
 * results reach the view as request attributes.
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
import com.oblatro.meridian.mc.control.RemoteController;
import com.oblatro.meridian.mc.dataaccess.GroupDA;
import com.oblatro.meridian.mc.dataaccess.ServerDA;
import com.oblatro.meridian.mc.util.SelectionConstants;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.security.MeridianSecurityException;

import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.SocketException;
import java.rmi.NotBoundException;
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

/**
 * Struts action for one server; labelBundle, errorBundle and the session helpers it calls come
 * from CMBaseAction.
 */
public class ServerAction extends CMBaseAction {

    public static final String _revision = "$Id: ServerAction.java,v 1.5 2011-03-29 14:03:23 devuser1 Exp $";
    private static Logger logger = Logger.getLogger(ServerAction.class.getName());

    /**
     * doExecute method
     * @param mapping ActionMapping
     * @param form ActionForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @param rvo RequestValueObject
     * @return ActionForward
     * @throws Exception
     */
    @Override
    public ActionForward doExecute(ActionMapping mapping, ActionForm form,HttpServletRequest request, 
                                   HttpServletResponse response, RequestValueObject rvo)
            throws Exception {

        logger.debug("ServerAction.doExecute : started.");

        // Stays "success" when the action string matches none of the branches below.
        String forwardName = "success";

        HttpSession session = request.getSession(true);

        // Only RemoteException and SocketException are caught here; any other exception propagates
        // out of doExecute, which declares throws Exception.
        try {

            // just a selection has occurred, perform selecttion
            if ( rvo.getAction().equals("")
                || rvo.getAction().equalsIgnoreCase("select")) {

                session.setAttribute("SELECTED_LEVEL", SelectionConstants.SELECTED_SERVER);
                performSelectAction(request, rvo, session);                

            } else if (rvo.getAction().equals("blankServer")
                    || rvo.getAction().equals("saveServer")
                    || rvo.getAction().equals("editServer")
                    || rvo.getAction().equalsIgnoreCase("deleteServer")) {

                // Also covers deleteServer, which is the one CRUD name matched ignoring case.
                forwardName = performCRUDonServer(rvo, request);

            } else if (rvo.getAction().equalsIgnoreCase("connectServer")
                      || rvo.getAction().equalsIgnoreCase("disconnectServer")
                      || rvo.getAction().equalsIgnoreCase("refreshRepositories")) {

                session.setAttribute("SELECTED_LEVEL", SelectionConstants.SELECTED_SERVER);
                forwardName = performServerAction(request, rvo);
            } else if (rvo.getAction().equals("queryCMConnection")) {
                // The three AJAX branches put a bare string in "ajaxreturn" and use the
                // "ajaxReturn" forward instead of a full page.
                String serverStatus = checkServerStatusAjax(request, rvo);
                request.setAttribute("ajaxreturn", serverStatus);
                forwardName = "ajaxReturn";
            } else if (rvo.getAction().equals("ajaxRepositoryList")) {
                String returnList = getRepositoryListAjax(request, rvo);
                request.setAttribute("ajaxreturn", returnList);
                forwardName = "ajaxReturn";
            } else if (rvo.getAction().equals("ajaxConnect")) {
                String serverStatus = performAjaxConnect(request, rvo);
                request.setAttribute("ajaxreturn", serverStatus);
                forwardName = "ajaxReturn";
            }

        } catch (RemoteException re) { 
            // A remote or socket failure during any branch resets the server's state through
            // refreshServerOnError and asks the page to reload.
            refreshServerOnError(session, request, rvo);
            forwardName = "refresh";
        } catch (SocketException se) { 
            refreshServerOnError(session, request, rvo);
            forwardName = "refresh";
        }

        // Set after the try, so the list is present on normal, AJAX and error paths alike.
        request.setAttribute("cmlist", getCMList(rvo, session));
        logger.debug("ServerAction.doExecute : exiting.");

        return mapping.findForward(forwardName);
    }
    
    /**
     * Handles blankServer, saveServer, editServer and deleteServer, and returns the forward name;
     * errorList collects validation messages for save and delete.
     */
    private String performCRUDonServer(RequestValueObject rvo, HttpServletRequest request) {
        String forwardName = "success";
        ErrorList errorList = new ErrorList();
        HttpSession session = request.getSession(true);


        if (rvo.getAction().equals("blankServer")) { 
            session.setAttribute("SELECTED_LEVEL", SelectionConstants.SELECTED_SERVER);
            // The group for a new server comes from the SELECTED_GROUP session attribute, not from
            // the request, and is copied into rvo for the lookup below.
            rvo.setSelectedGroup((BigDecimal) session.getAttribute("SELECTED_GROUP"));
            GroupDA da = AppContextManager.getBean(GroupDA.class);
            CMGroup group = da.getGroup(rvo.getSelectedGroup(), false);
            // The blank server is built from the submitted code form and tied to the selected
            // group, so the detail page shows a new record under that group.
            CMServer server = new CMServer(rvo.getCodeForm(), labelBundle, errorBundle);
            server.setGroupId(group.getGroupId());
            request.setAttribute("server", server);
            request.setAttribute("group", group);
            forwardName = "serverDetail";

        } else if (rvo.getAction().equals("saveServer")) {

            GroupDA grpDA = AppContextManager.getBean(GroupDA.class);
            CMGroup group = grpDA.getGroup(rvo.getSelectedGroup(), false);

            CMServer server = this.saveServer(request, rvo, errorList);

            // On errors the detail page is shown again with the messages; otherwise the content
            // frame reloads the saved server, e.g. grp 5 and svr 12 give
            // "../mc/server.do?grp=5&svr=12&setSelected=1".
            if (errorList.size() > 0) {
                request.setAttribute("errors", errorList);
                request.setAttribute("errorCount", new Integer(errorList.size()));
                forwardName = "serverDetail";
            } else {
                request.setAttribute("refreshContents", Boolean.TRUE);
                request.setAttribute("contentUrl", "../mc/server.do?"
                        + "grp=" + rvo.getSelectedGroup().toString()
                        + "&svr=" + server.getServerId()
                        + "&setSelected=1");
                forwardName = "refresh";
            }

            // Set on both outcomes, so a failed save redisplays the values the user entered.
            request.setAttribute("server", server);
            request.setAttribute("group", group);

        } else if (rvo.getAction().equals("editServer")) {
            // get group and server for display
            GroupDA grpDA = AppContextManager.getBean(GroupDA.class);
            CMGroup group = grpDA.getGroup(rvo.getSelectedGroup(), false);

            ServerDA svrDA = AppContextManager.getBean(ServerDA.class);
            CMServer server = svrDA.getServer(rvo.getSelectedServer());

            request.setAttribute("group", group);
            request.setAttribute("server", server);
            forwardName = "serverDetail";
        } else if (rvo.getAction().equalsIgnoreCase("deleteServer")) {
            // The id comes from the "serverId" request parameter, not from rvo; a missing or
            // non-numeric value makes the BigDecimal constructor throw, and doExecute does not
            // catch that.
            String serverId = request.getParameter("serverId");

            // make sure the server exists
            ServerDA da = AppContextManager.getBean(ServerDA.class);
            CMServer server = da.getServer(new BigDecimal(serverId));
            // When the server is not found, the error is added to errorList and the forward stays
            // "success".
            if (server == null) {
                errorList.addError(labelBundle.getString("server.field.serverName.label"),
                        errorBundle.getString("error.notFound.short"),
                        MessageFormat.format(errorBundle.getString("error.notFound.long"),
                                labelBundle.getString("server.field.serverName.label")));
            } else {
                // delete the server
                da.delete(new BigDecimal(serverId));
                request.setAttribute("refreshContents", Boolean.TRUE);

                // the selection should be reset so subsequent refreshes
                // don't keep attempting to delete the same server
                resetSelection(session, rvo);

                forwardName = "refresh";
            }
        }
        return forwardName;
    }

    /**
     * Returns "connected", "not connected" or "unknown" (no record for the id), after loading the
     * server's session state so isConnected reflects this user's connection.
     */
    private String checkServerStatusAjax(HttpServletRequest request, RequestValueObject rvo) {
        HttpSession session = request.getSession(true);
        String serverId = request.getParameter("serverId");
        ServerDA srvDA = AppContextManager.getBean(ServerDA.class);
        CMServer server = srvDA.getServer(new BigDecimal(serverId));

        String serverStatus = null;

        if (server != null) {
            getServerSession(session, server);
            if (server.isConnected()) {
                serverStatus="connected";
            } else {
                serverStatus="not connected";
            }
        } else {
            serverStatus = "unknown";
        }
        return serverStatus;
    }


    /**
     * Returns the names of running repositories as one comma-separated string, e.g. A running, B
     * stopped, C running gives "A,C"; it is empty when the server is missing, not connected or has
     * no repositories.
     */
    private String getRepositoryListAjax(HttpServletRequest request, RequestValueObject rvo) {
        HttpSession session = request.getSession(true);
        String serverId = request.getParameter("serverId");
        ServerDA srvDA = AppContextManager.getBean(ServerDA.class);
        CMServer server = srvDA.getServer(new BigDecimal(serverId));

        String returnList = "";
        if (server != null) {
            getServerSession(session, server);
            // Takes the repository list stored on the session rather than querying the server
            // again.
            getRepositoryListFromSession(session, server);
            if (server.isConnected() && server.getRepoListSize() > 0) {
                Iterator it = server.getRepositoryList().iterator();
                CMRepository repo = null;
                while (it.hasNext()) {
                    repo = (CMRepository)it.next();
                    // only include running repositories
                    if (repo.isRunning()) {
                        // A comma is added only before the second and later names, so the string
                        // has no leading or trailing separator.
                        if (!returnList.equals("")) {
                            returnList = returnList + ",";
                        }
                        returnList = returnList + repo.getRepositoryName();
                    }
                }
            }
        }

        return returnList;
    }

    /**
     * Connects the server named by the "serverId" parameter, much as performServerAction does for
     * connectServer, then stores the result on the session and reports the connection status as a
     * string.
     */
    private String performAjaxConnect(HttpServletRequest request, RequestValueObject rvo) {
        HttpSession session = request.getSession(true);
        String serverId = request.getParameter("serverId");
        ServerDA svrDA = AppContextManager.getBean(ServerDA.class);
        CMServer server = svrDA.getServer(new BigDecimal(serverId));

        Controller controller = ControllerFactory.getController(server);
        List repositoryList = null;

        try {
            // For a remote server, connectToServer returns the server object that replaces the one
            // loaded from ServerDA; a local server keeps the loaded object.
            if (!server.isLocal()) {
                server = ((RemoteController) controller).connectToServer();
            }

            // get the repository list for the connected server
            if (!controller.hasErrors()) {
                // Fetched only when the connection produced no controller errors; otherwise
                // repositoryList stays null.
                repositoryList = controller.getRepositoryList(true);
                server.setRepositoryList(repositoryList);
            }

        } catch (Exception e) {
              // Any exception is printed and swallowed, so the returned status depends only on
              // controller errors and the server's connected flag.
              e.printStackTrace();
        }

        // server can be null here if connectToServer returned null, in which case the session is
        // left unchanged.
        if (server != null) {
            // reset all the information on the HTTP session
            setServerSession(session, server);
            // reset the repository list
            setRepositoryListOnSession(session, server);

            // Unlike performServerAction, the gen node list is not cleared when the server is not
            // connected.
            if (server.isConnected()) {
                // reset the repository session objects for the connected server
                setGenNodeListOnSession(session, server, repositoryList);
            }
        }

        String serverStatus = "";

        // Controller errors always yield "not connected", whatever the server object's own flag
        // says.
        if (!controller.hasErrors()) {
            serverStatus = ((server != null) && (server.isConnected())) ? "connected" : "not connected";
        } else {
            // if connection failed always set it to not connected
            serverStatus = "not connected";
        }

        return serverStatus;

    }

    /**
     * Loads the selected group and server and brings the server in line with its session state; on
     * a refresh it reconnects and updates each repository's status, otherwise it reuses the
     * repository list kept on the session.
     */
    private void performSelectAction(HttpServletRequest request, RequestValueObject rvo,
                                     HttpSession session)
            throws RemoteException, NotBoundException, MeridianSecurityException, 
            ConnectException {    

            GroupDA da = AppContextManager.getBean(GroupDA.class);

            CMGroup group = da.getGroup(rvo.getSelectedGroup(), false);

            ServerDA svrDA = AppContextManager.getBean(ServerDA.class);
            CMServer server = svrDA.getServer(rvo.getSelectedServer());
            getServerSession(session, server);

            // Only a refresh request contacts the server; ordinary selections rely on the state
            // already on the session.
            if (rvo.isRefresh()) {
                connectAndGetRepositoryList(session, server);
                if (server.isConnected()) {
                    server.setRepositoryList(server.getRepositoryList());
                    // make sure the repositoryList in memory on the server
                    // has the latest status
                    Controller control = ControllerFactory.getController(server);
                    Iterator it =  server.getRepositoryList().iterator();
                    while (it.hasNext()) {
                        CMRepository repo = (CMRepository)it.next();
                        repo = control.updateRepository(repo);
                    }
                    // Stores the updated list so later non-refresh selections read the current
                    // statuses.
                    setRepositoryListOnSession(session, server);
                }
            } else {
                getRepositoryListFromSession(session, server);
            }

            request.setAttribute("server", server);
            request.setAttribute("group", group);
            // Passes the group's refresh interval in seconds to the view.
            request.setAttribute("refreshRate", group.getRefreshRateInSeconds());        
    }


    /**
     * Runs connectServer, refreshRepositories or disconnectServer for the selected server, updates
     * the session and chooses among three forwards from the controller's error state.
     */
    private String performServerAction(HttpServletRequest request, RequestValueObject rvo) {
        HttpSession session = request.getSession(true);

        GroupDA da = AppContextManager.getBean(GroupDA.class);
        // Unlike the other group lookups in this class, getGroup is called here with true.
        CMGroup group = da.getGroup(rvo.getSelectedGroup(), true);

        ServerDA svrDA = AppContextManager.getBean(ServerDA.class);
        CMServer server = svrDA.getServer(rvo.getSelectedServer());
        Controller controller = ControllerFactory.getController(server);
        // Set only when a refreshRepositories attempt leaves controller errors, which makes the
        // reload retry a connection.
        boolean forceRefresh = false;

        List repositoryList = null;

        try {

            // connect
            if (rvo.getAction().equalsIgnoreCase("connectServer")) {
                if (!server.isLocal()) {
                    // connect to the remote server
                    server = ((RemoteController) controller).connectToServer();
                }

                // get the repository list for the connected server
                if (!controller.hasErrors()) {
                    repositoryList = controller.getRepositoryList(true);
                    server.setRepositoryList(repositoryList);
                }

                // refresh repositories
            } else if (rvo.getAction().equalsIgnoreCase("refreshRepositories")) {
                if (!server.isLocal()) {
                    // connect to the remote server
                    server = ((RemoteController) controller).connectToServer();
                }

                // get the repository list for the connected server
                if (!controller.hasErrors()) {
                    // load the server's session state before getting
                    // the repository list
                    getServerSession(session, server);

                    // Uses the two-argument form of getRepositoryList, unlike connectServer.
                    repositoryList = controller.getRepositoryList(true, true);
                    server.setRepositoryList(repositoryList);

                } else {
                    forceRefresh = true;
                }

                // disconnect
            } else {
                // Reached for disconnectServer; a local server is not changed here, only remote
                // servers are logged off.
                if (!server.isLocal()) {
                    // log off the remote server
                    server = ((RemoteController) controller).logoff(true);
                }

            }

        } catch (Exception e) {
              // Exceptions are printed and swallowed; the forward below is then chosen from the
              // controller's errors alone.
              e.printStackTrace();
        }
     

        if (server != null) {
            // reset all the information on the HTTP session
            setServerSession(session, server);
            // reset the repository list
            setRepositoryListOnSession(session, server);

            // A connected server gets fresh gen node session objects; otherwise they are removed
            // so stale entries do not remain.
            if (server.isConnected()) {
                // reset the repository session objects for the connected server
                setGenNodeListOnSession(session, server, repositoryList);
            } else {
                // clear the gen node list on the http session
                clearGenNodeListOnSession(session, server);
            }
        }

        String forwardName;

        // No errors reloads the server page; errors during a refresh reload with
        // action=connectServer appended, e.g.
        // "../mc/server.do?grp=3&svr=7&setSelected=1&action=connectServer"; any other error shows
        // the page with the controller's errors.
        if (!controller.hasErrors()) {
            request.setAttribute("refreshContents", Boolean.TRUE);
            request.setAttribute("contentUrl", "../mc/server.do?"
                    + "grp=" + rvo.getSelectedGroup().toString()
                    + "&svr=" + rvo.getSelectedServer().toString()
                    + "&setSelected=1");
            forwardName = "refresh";
        } else if (forceRefresh) {
            request.setAttribute("refreshContents", Boolean.TRUE);
            request.setAttribute("contentUrl", "../mc/server.do?"
                    + "grp=" + rvo.getSelectedGroup().toString()
                    + "&svr=" + rvo.getSelectedServer().toString()
                    + "&setSelected=1&action=connectServer");
            forwardName = "refresh";
        } else {
            request.setAttribute("group", group);
            request.setAttribute("server", server);
            request.setAttribute("errors", controller.getErrorList());

            forwardName = "success";
        }

        return forwardName;
    }


    /**
     * Builds a server from the submitted form and validates it, then inserts it when serverId is
     * blank or updates it otherwise; after an insert the stored record is reloaded by its new id,
     * and on any failure the form-built object is returned so the user's input can be redisplayed.
     */
    private CMServer saveServer(HttpServletRequest request, RequestValueObject rvo,
            ErrorList errorList) {
        ServerDA svrDA = AppContextManager.getBean(ServerDA.class);
        CMServer server = new CMServer(rvo.getCodeForm(), labelBundle, errorBundle);

        if (server.validate(errorList)) {
            BigDecimal newServerId = new BigDecimal(0);
        
            // A blank id marks a server that has no record yet.
            if (Text.isBlank(server.getServerId())) {
                if (validateNewServer(svrDA, server, errorList)) {
                    newServerId = svrDA.addServer(server);
                    // get the new server to pass back
                    server = svrDA.getServer(newServerId);               
                }

            } else {
                if (validateUpdateServer(svrDA, server, errorList)) {
                    svrDA.updateServer(server);                   
                }
            }
        } 

        return server;
    }

    /**
     * Adds an "exists" error when duplicateCheck returns false; the result is false if errorList
     * holds any error, including ones added earlier.
     */
    private boolean validateUpdateServer(ServerDA svrDA, CMServer server, ErrorList errorList) {
        if (!svrDA.duplicateCheck(server)) {
            errorList.addError(labelBundle.getString("server.field.serverName.label"),
                               errorBundle.getString("error.exists.short"),
                               MessageFormat.format(errorBundle.getString("error.exists.long"),
                               labelBundle.getString("server.field.serverName.label") + " "
                               + server.getServerNameAndPort()));
        }
        // Checks the whole shared list, not only the error added above.
        return !errorList.hasErrors();
    }


    /**
     * Checks ServerDA.serverExists first with false, then with true, and adds at most one error
     * because of the else-if; the second case uses the serverExistsOtherGroup messages.
     */
    private boolean validateNewServer(ServerDA svrDA, CMServer server, ErrorList errorList) {
        if (svrDA.serverExists(server, false)) {
            errorList.addError(labelBundle.getString("server.field.serverName.label"),
                               errorBundle.getString("error.exists.short"),
                               MessageFormat.format(errorBundle.getString("error.exists.long"),
                               labelBundle.getString("server.field.serverName.label") + " "
                               + server.getServerNameAndPort()));
        } else if (svrDA.serverExists(server, true)) {
            errorList.addError(labelBundle.getString("server.field.serverName.label"),
                               errorBundle.getString("error.serverExistsOtherGroup.short"),
                               MessageFormat.format(errorBundle.getString("error.serverExistsOtherGroup.long"),
                               server.getServerNameAndPort()));
        }
        // Like validateUpdateServer, any error already in the shared list makes this return false.
        return !errorList.hasErrors();
    }
  
}
