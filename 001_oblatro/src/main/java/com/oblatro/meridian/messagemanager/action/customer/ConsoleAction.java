/*
 * Runs a web console where a user registers remote control modules by host and port, reads their
 * repositories, nodes and user promptables over RMI, pauses or resumes repositories and generator
 * nodes, and browses the messages held at a node. execute branches on the "action" request
 * parameter. Most branches put attributes on the request and pick a Struts forward name, but
 * getWorkflow writes a PNG straight to the response. getControlModuleData looks up the remote
 * control object, logs on, rebuilds the cache entry keyed "host:port" from the repository states
 * and node depths it reports, and logs off; refreshControlModuleData repeats this for each
 * credential in the session. The static cache is shared by every session and request, while the
 * credential set lives in each HTTP session under "console.servers" and is what pause, unpause,
 * refresh and message browsing search for logons.
 */
package com.oblatro.meridian.messagemanager.action.customer;

import EDU.oswego.cs.dl.util.concurrent.ConcurrentReaderHashMap;

import com.oblatro.meridian.control.management.ControlRemote;
import com.oblatro.meridian.control.management.NodeIDDepthPair;
import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.RepositoryInstanceInfo;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.SessionKey;
import com.oblatro.meridian.management.UserPromptableInfo;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.messagemanager.webapp.UserConfig;
import com.oblatro.meridian.messagemanager.workflow.NodeGraphic;
import com.oblatro.meridian.messagemanager.workflow.Point;
import com.oblatro.meridian.messagemanager.workflow.Workflow;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.MeridianSecurityException;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.webapp.taglib.GridViewTag;
import com.oblatro.meridian.webapp.taglib.SelectTag;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.rmi.ConnectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.UnknownHostException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;

/**
 * Simple action to access console.
 */
@Controller
public class ConsoleAction extends ActionBase {

    public static final String _revision = "$Id: ConsoleAction.java,v 1.22 2011-04-13 14:22:26 devuser Exp $";
    private static final Logger logger = LoggerFactory.getLogger(ConsoleAction.class);

    private static final String MESSAGEMANAGER_FACADE_JNDI_NAME = "ejb/meridian/messagemanager/MessageManagerFacadeHome";
    private static final String REPOSITORY_FACADE_JNDI_NAME =
        "ejb/meridian/repositories/facades/{0}_facade";

    // control module (host:port entered) -> repository name -> repository data (state, nodes, user promptables)
    private static Map cache = new ConcurrentReaderHashMap();

    /**
     * RepositoryCredentials class.
     */
    private static class RepositoryCredentials {

        /**
         * host
         */
        String host;
        /**
         * port
         */
        String port;
        /**
         * username
         */
        String username;
        /**
         * password
         */
        String password;
        /**
         * reposPort
         */
        String reposPort;
        /**
         * reposUsername
         */
        String reposUsername;
        /**
         * reposPassword
         */
        String reposPassword;

        /**
         * @param host host
         * @param port port
         * @param username username
         * @param password password
         * @param reposPort reposPort
         * @param reposUsername reposUsername
         * @param reposPassword reposPassword
         */
        public RepositoryCredentials(String host, String port, String username, String password,
                String reposPort, String reposUsername, String reposPassword) {
            // Holds two logons for one control module: username and password for the control
            // module at host:port, and a repository username, password and port on the same host;
            // getNodeMessages passes the repository username and password on to
            // getRepositoryInstanceFacade.
            this.host = host;
            this.port = port;
            this.username = username;
            this.password = password;
            this.reposPort = reposPort;
            this.reposUsername = reposUsername;
            this.reposPassword = reposPassword;
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(Object obj) {
            // Equality uses only host and port, so two credentials for the same control module
            // count as equal even when their usernames, passwords or repository fields differ.
            if (!(obj instanceof RepositoryCredentials)) {
                return false;
            }

            RepositoryCredentials other = (RepositoryCredentials) obj;

            // Host is compared without regard to case but port is compared as text, so
            // "Alpha"/"1099" equals "alpha"/"1099" while "alpha"/"01099" does not; getCredentials
            // applies the same rule.
            return host.equalsIgnoreCase(other.host) && port.equals(other.port);
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode() {
            return System.identityHashCode(host + '\000' + port);
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            // Both passwords are replaced by **** so the credential can be logged. The repository
            // part reuses the control module host with reposPort, for example "ops:****@hostA:1099
            // [repository=repo:****@hostA:2809]".
            return username + ":****@" + host + ":" + port + " [repository="
                    + reposUsername + ":****@" + host + ":" + reposPort + "]";
        }

    }

    /**
     * {@inheritDoc}
     */
    // CHECKSTYLE METHOD LENGTH:OFF
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        // The user and userConfig session attributes are read without null checks, so this action
        // expects a logged-on session where both are already set.
        HttpSession session = request.getSession();
        User user = (User) session.getAttribute("user");
        AppConfig appConfig = AppConfig.getAppConfig(user);
        UserConfig userConfig = (UserConfig) session.getAttribute("userConfig");

        ErrorList errors = new ErrorList();
        String forward = "success";

        // The display type comes from the request first, then from the "console.displayType"
        // session attribute, then falls back to "status". This method reads that session value but
        // never writes it, and the result only reaches the view at the end of the method.
        String displayType = (String) request.getParameter("displayType");
        if (displayType == null) {
            displayType = (String) session.getAttribute("console.displayType");
        }
        if (displayType == null) {
            displayType = "status";
        }

        // The set is created on first use and stored in the session right away, so every later
        // request in the session works on this same object and addControlModule can add to it in
        // place.
        Set credentialSet = (Set) session.getAttribute("console.servers");
        if (credentialSet == null) {
            credentialSet = new HashSet();
            session.setAttribute("console.servers", credentialSet);
        }

        // Each branch below sets forward to the name of the view it prepared. An unrecognised
        // action is rejected in the final else branch.
        String action = (String) request.getParameter("action");

        // The logon form is pre-filled from the most-recently-used values that addControlModule
        // saved, and the whole shared cache is handed over as "servers" so the page lists every
        // known control module.
        if (action.equals("consoleNav")) {

            request.setAttribute("host", userConfig.getMru("_consoleHost"));
            request.setAttribute("port", userConfig.getMru("_consolePort"));
            request.setAttribute("username", userConfig.getMru("_consoleUsername"));
            request.setAttribute("password", userConfig.getMru("_consolePassword"));
            request.setAttribute("reposPort", userConfig.getMru("_consoleRepositoryPort"));
            request.setAttribute("reposUsername", userConfig.getMru("_consoleRepositoryUsername"));
            request.setAttribute("reposPassword", userConfig.getMru("_consoleRepositoryPassword"));
            request.setAttribute("servers", cache);

            forward = "consoleNav";

        } else if (action.equals("deleteServer")) {

            String server = (String) request.getParameter("server");
            // Removes the "host:port" entry from the shared cache for all users. The matching
            // credential stays in this session's set, so the next refreshControlModuleData call
            // for the session puts the entry back.
            cache.remove(server);

            request.setAttribute("host", userConfig.getMru("_consoleHost"));
            request.setAttribute("port", userConfig.getMru("_consolePort"));
            request.setAttribute("username", userConfig.getMru("_consoleUsername"));
            request.setAttribute("password", userConfig.getMru("_consolePassword"));
            request.setAttribute("reposPort", userConfig.getMru("_consoleRepositoryPort"));
            request.setAttribute("reposUsername", userConfig.getMru("_consoleRepositoryUsername"));
            request.setAttribute("reposPassword", userConfig.getMru("_consoleRepositoryPassword"));
            request.setAttribute("servers", cache);

            forward = "consoleNav";

        } else if (action.equals("addControlModule")) {

            String host = (String) request.getParameter("host");
            String port = (String) request.getParameter("port");
            String username = (String) request.getParameter("username");
            String password = (String) request.getParameter("password");
            String reposPort = (String) request.getParameter("reposPort");
            String reposUsername = (String) request.getParameter("reposUsername");
            String reposPassword = (String) request.getParameter("reposPassword");

            try {
                // Integer.parseInt throws NumberFormatException on a non-numeric port before any
                // remote call or MRU update. The MRU values below are saved once
                // getControlModuleData returns normally, even if it reported errors, so the form
                // remembers the last attempt.
                errors.addErrors(getControlModuleData(host, Integer.parseInt(port), username,
                        password));
                userConfig.putMru("_consoleHost", host);
                userConfig.putMru("_consolePort", port);
                userConfig.putMru("_consoleUsername", username);
                userConfig.putMru("_consolePassword", password);
                userConfig.putMru("_consoleRepositoryPort", reposPort);
                userConfig.putMru("_consoleRepositoryUsername", reposUsername);
                userConfig.putMru("_consoleRepositoryPassword", reposPassword);

                // Credentials join the session set only when errors.hasErrors(2) is false. This
                // makes the host and port available to later pause, unpause, refresh and message
                // requests.
                if (!errors.hasErrors(2)) {
                    credentialSet.add(new RepositoryCredentials(host, port, username, password,
                            reposPort, reposUsername, reposPassword));
                }
            } catch (ConnectException ce) {
                // Only a ConnectException whose message contains "Connection refused" becomes a
                // page error; any other connect failure propagates out of execute.
                if (ce.getMessage().indexOf("Connection refused") == -1) {
                    throw ce;
                }

                logger.error("Connection refused", ce);

                errors.addError("Connect failed", "Unable to connect to control module");
                // Drops any earlier cache entry for this control module, using the same
                // "host:port" key that getControlModuleData writes, so the navigation page stops
                // listing a server it cannot reach.
                cache.remove(host + ":" + port);
            }

            // The submitted values are echoed back, not the MRU values, so the form shows exactly
            // what was entered whether or not the connection worked.
            request.setAttribute("host", host);
            request.setAttribute("port", port);
            request.setAttribute("username", username);
            request.setAttribute("password", password);
            request.setAttribute("reposPort", reposPort);
            request.setAttribute("reposUsername", reposUsername);
            request.setAttribute("reposPassword", reposPassword);
            request.setAttribute("servers", cache);

            forward = "consoleNav";

        } else if (action.equals("getDetail")) {

            // The refresh interval is the one held in the session's userConfig;
            // setConsoleRefreshInterval below is what changes it.
            String consoleRefreshInterval = (String) userConfig.get("consoleRefreshInterval");

            request.setAttribute("consoleRefreshInterval", consoleRefreshInterval);
            request.setAttribute("servers", cache);

            forward = "consoleDetail";

        } else if (action.equals("setConsoleRefreshInterval")) {

            String consoleRefreshInterval =
                (String) request.getParameter("consoleRefreshInterval");

            // The new interval is stored through the message manager facade as a user option and
            // is also written to the in-memory userConfig, so the current session uses it at once.
            MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
            mmFacade.setUserOption(user, "consoleRefreshInterval", consoleRefreshInterval);
            userConfig.put("consoleRefreshInterval", consoleRefreshInterval);

            request.setAttribute("consoleRefreshInterval", consoleRefreshInterval);
            request.setAttribute("servers", cache);

            forward = "consoleDetail";

        } else if (action.equals("getWorkflow")) {

            // Each NodeConfig in the list becomes a NodeGraphic added to the workflow and then
            // initialised. The image is then sized from the workflow's largest position.
            List nodeConfigs = new ArrayList();
            Workflow workflow = new Workflow("c:/temp/icons/", false);
            workflow.nodeConfigs = nodeConfigs;

            int idx = 0;

            for (Iterator i = nodeConfigs.iterator(); i.hasNext();) {
                // The counter is incremented before use, so the first NodeGraphic gets number 1.
                idx++;
                NodeConfig nodeConfig = (NodeConfig) i.next();
                NodeGraphic nodeGraphic = new NodeGraphic(workflow, idx, nodeConfig);
                workflow.nodeGraphics.add(nodeGraphic);
                nodeGraphic.init();
            }

            Point maximumPos = workflow.getMaximumPos();

            // Positions are scaled down by 15 with integer division; for example a maximum
            // position of (1500, 945) gives a 100 by 63 pixel image.
            int width = (int) maximumPos.x / 15;
            int height = (int) maximumPos.y / 15;

            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = image.createGraphics();
            // The colour's alpha is 0, so in this ARGB image the fill leaves a fully transparent
            // background behind the drawn workflow.
            graphics.setColor(new Color(1, 1, 1, 0));
            graphics.fillRect(0, 0, width, height);
            workflow.draw(graphics);

            // The PNG goes straight to the response output stream, and forward becomes the empty
            // string because the body has already been written.
            ImageIO.write(image, "png", response.getOutputStream());

            forward = "";

        } else if (action.equals("pause") || action.equals("unpause")) {

            List nodeList = new ArrayList();
            List repositoryList = new ArrayList();

            // The targets arrive as parameter names rather than values. A "node-" prefix (5
            // characters) or "repository-" prefix (11 characters) is stripped off, so
            // "node-hostA:1099.orders.reader" becomes "hostA:1099.orders.reader".
            for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
                String param = (String) e.nextElement();
                if (param.startsWith("node-")) {
                    nodeList.add(param.substring(5));
                } else if (param.startsWith("repository-")) {
                    repositoryList.add(param.substring(11));
                }
            }

            if (logger.isDebugEnabled()) {
                logger.debug(Codec.structuredListToString("node", nodeList));
            }
            if (logger.isDebugEnabled()) {
                logger.debug(Codec.structuredListToString("repository", repositoryList));
            }

            // The node pattern captures host (no colon), port (digits), repository id (greedy, so
            // it may hold dots) and node id (the last dot-free segment). For example,
            // "hostA:1099.orders.in.reader" gives hostA, 1099, "orders.in" and "reader". The
            // repository pattern takes everything after the port's dot as the id. The port group
            // may match no digits, and then Integer.parseInt throws.
            Pattern nodePattern = Pattern.compile("^([^:]*):([0-9]*)\\.(.*)\\.([^.]*)$");
            Pattern repositoryPattern = Pattern.compile("^([^:]*):([0-9]*)\\.(.*)$");

            // Pause handles nodes before repositories, and unpause below handles repositories
            // before nodes.
            if (action.equals("pause")) {

                for (Iterator i = nodeList.iterator(); i.hasNext();) {

                    String node = (String) i.next();
                    Matcher m = nodePattern.matcher(node);
                    if (m.matches() == false) {
                        throw new IllegalArgumentException("Invalid nodeId '" + node + "'");
                    }

                    String host = m.group(1);
                    int port = Integer.parseInt(m.group(2));
                    String repositoryId = m.group(3);
                    String nodeId = m.group(4);
                    // The port is looked up as the matched text, so it must equal the stored port
                    // string exactly. getCredentials throws IllegalArgumentException when this
                    // session holds no credential for the host and port.
                    RepositoryCredentials creds =
                        getCredentials(credentialSet, host, m.group(2));

                    // The generator flag comes from the shared cache entry filled by
                    // getControlModuleData, addressed by a path that follows its server,
                    // repository, "nodes", node and "generator" nesting.
                    Boolean isGenerator =
                        (Boolean) Codec.getValue(cache, host + ":" + port + "." + repositoryId
                                + ".nodes." + nodeId + ".generator");

                    // Only generator nodes are paused. Any other node gets a level-2 error and no
                    // remote call is made for it.
                    if (isGenerator.booleanValue()) {

                        // Each target gets its own registry lookup, logon, call and logoff. A
                        // remote or security exception here leaves execute at once, and any
                        // targets already handled keep their new state.
                        Registry remoteRegistry = LocateRegistry.getRegistry(host, port);
                        ControlRemote controlRemote =
                            (ControlRemote) remoteRegistry
                                .lookup("com.oblatro.meridian.control.management.Control");
                        SessionKey sessionKey =
                            controlRemote.logon(creds.username, creds.password);

                        NodeID nodeIdObj =
                            NodeID.getInstance(RepositoryInstanceID.getInstance(
                                    ServerID.getInstance(host, port), repositoryId), nodeId);
                        controlRemote.pauseNode(nodeIdObj, sessionKey);

                        controlRemote.logoff(sessionKey);

                        // Success is reported through the same ErrorList at level 0, so the page
                        // lists it together with real errors.
                        errors.addError("Paused", "Paused node " + host + ":" + port + " "
                                + repositoryId + " " + nodeId, 0);
                    } else {
                        errors
                            .addError("Node error", "The node " + host + ":" + port + " "
                                    + repositoryId + " " + nodeId
                                    + " cannot be paused because it is not a generator node",
                                    2);
                    }

                }

                // Repositories are paused with no generator check, using the control module logon
                // found for their host and port.
                for (Iterator i = repositoryList.iterator(); i.hasNext();) {

                    String node = (String) i.next();
                    Matcher m = repositoryPattern.matcher(node);
                    if (m.matches() == false) {
                        throw new IllegalArgumentException("Invalid repositoryId '" + node + "'");
                    }

                    String host = m.group(1);
                    int port = Integer.parseInt(m.group(2));
                    String repositoryId = m.group(3);
                    RepositoryCredentials creds =
                        getCredentials(credentialSet, host, m.group(2));

                    Registry remoteRegistry = LocateRegistry.getRegistry(host, port);
                    ControlRemote controlRemote =
                        (ControlRemote) remoteRegistry
                            .lookup("com.oblatro.meridian.control.management.Control");
                    SessionKey sessionKey = controlRemote.logon(creds.username, creds.password);

                    controlRemote.pauseRepository(RepositoryInstanceID.getInstance(ServerID
                        .getInstance(host, port), repositoryId), sessionKey);

                    controlRemote.logoff(sessionKey);

                    errors.addError("Paused", "Paused repository " + host + ":" + port + " "
                            + repositoryId, 0);

                }
            }

            // Unpause runs separately from the pause block; it calls unpauseRunningRepository for
            // repositories and resumeNode for generator nodes.
            if (action.equals("unpause")) {

                for (Iterator i = repositoryList.iterator(); i.hasNext();) {

                    String node = (String) i.next();
                    Matcher m = repositoryPattern.matcher(node);
                    if (m.matches() == false) {
                        throw new IllegalArgumentException("Invalid repositoryId '" + node + "'");
                    }

                    String host = m.group(1);
                    int port = Integer.parseInt(m.group(2));
                    String repositoryId = m.group(3);
                    RepositoryCredentials creds =
                        getCredentials(credentialSet, host, m.group(2));

                    Registry remoteRegistry = LocateRegistry.getRegistry(host, port);
                    ControlRemote controlRemote =
                        (ControlRemote) remoteRegistry
                            .lookup("com.oblatro.meridian.control.management.Control");
                    SessionKey sessionKey = controlRemote.logon(creds.username, creds.password);

                    controlRemote.unpauseRunningRepository(RepositoryInstanceID.getInstance(
                            ServerID.getInstance(host, port), repositoryId), sessionKey);

                    controlRemote.logoff(sessionKey);

                    errors.addError("Unpaused", "Unpaused repository " + host + ":" + port + " "
                            + repositoryId, 0);

                }

                // Nodes are resumed after their repositories, and the same generator check and
                // level-2 error apply as in pause.
                for (Iterator i = nodeList.iterator(); i.hasNext();) {

                    String node = (String) i.next();
                    Matcher m = nodePattern.matcher(node);
                    if (m.matches() == false) {
                        throw new IllegalArgumentException("Invalid nodeId '" + node + "'");
                    }

                    String host = m.group(1);
                    int port = Integer.parseInt(m.group(2));
                    String repositoryId = m.group(3);
                    String nodeId = m.group(4);
                    RepositoryCredentials creds =
                        getCredentials(credentialSet, host, m.group(2));

                    Boolean isGenerator =
                        (Boolean) Codec.getValue(cache, host + ":" + port + "." + repositoryId
                                + ".nodes." + nodeId + ".generator");

                    if (isGenerator.booleanValue()) {

                        Registry remoteRegistry = LocateRegistry.getRegistry(host, port);
                        ControlRemote controlRemote =
                            (ControlRemote) remoteRegistry
                                .lookup("com.oblatro.meridian.control.management.Control");
                        SessionKey sessionKey =
                            controlRemote.logon(creds.username, creds.password);

                        controlRemote.resumeNode(NodeID.getInstance(RepositoryInstanceID
                            .getInstance(ServerID.getInstance(host, port), repositoryId), nodeId),
                                sessionKey);

                        controlRemote.logoff(sessionKey);

                        errors.addError("Unpaused", "Unpaused node " + host + ":" + port + " "
                                + repositoryId + " " + nodeId, 0);
                    } else {
                        errors
                            .addError("Node error", "The node " + host + ":" + port + " "
                                    + repositoryId + " " + nodeId
                                    + " cannot be unpaused because it is not a generator node",
                                    2);
                    }

                }

            }

            // After the changes, every control module in the session set is read again, so the
            // detail page shows the new states. Any errors from that read are appended to the ones
            // collected above.
            errors.addErrors(refreshControlModuleData(credentialSet));

            String consoleRefreshInterval = (String) userConfig.get("consoleRefreshInterval");

            request.setAttribute("consoleRefreshInterval", consoleRefreshInterval);
            request.setAttribute("servers", cache);

            forward = "consoleDetail";
        } else if (action.equals("getNodeMessages")) {

            // The server parameter has the form "host:port". It is split at the first colon, and
            // everything after the colon becomes the port text used to find credentials.
            String server = (String) request.getParameter("server");
            String repository = (String) request.getParameter("repository");
            String node = (String) request.getParameter("node");

            int pos = server.indexOf(':');
            if (pos == -1) {
                throw new IllegalArgumentException("Could not parser server '" + server + "'");
            }

            String host = server.substring(0, pos);
            String port = server.substring(pos + 1);

            RepositoryCredentials creds = getCredentials(credentialSet, host, port);

            // The IIOP provider URL uses the control module host with port 2809. The repository
            // username and password come from the credential found for this host and port.
            String jndiProviderUrl = "iiop://" + host + ":2809";
            String jndiProviderUsername = creds.reposUsername;
            String jndiProviderPassword = creds.reposPassword;

            RepositoryInstanceFacade repFacade =
                getRepositoryInstanceFacade(user, repository, jndiProviderUrl,
                        jndiProviderUsername, jndiProviderPassword);

            // Only the first 10 messages, from offset 0, are fetched for the node.
            int start = 0;
            int count = 10;
            List messagesObj = repFacade.browseMessages(node, start, count);

            List messages = new ArrayList(messagesObj.size());
            // Rows are numbered from 1, and each number is wrapped in a Long for the grid.
            int index = 1;
            for (Iterator i = messagesObj.iterator(); i.hasNext();) {
                Message message = (Message) i.next();
                Map messageMap = new HashMap();
                messages.add(messageMap);
                messageMap.put("index", new Long(index));
                messageMap.put("key", message.getKey());
                messageMap.put("messageName", message.getMessageName());
                messageMap.put("systemName", message.getSystemName());
                messageMap.put("timestamp", message.getTimestamp());
                index += 1;
            }

            if (logger.isDebugEnabled()) {
                logger.debug(Codec.structuredListToString("messages", messages));
            }

            // Column widths come from the "console.columnWidths" session attribute as CSV and must
            // have exactly one entry per grid column, otherwise an IllegalStateException is
            // thrown. Without that attribute every column keeps the default width "120".
            String columnWidths = (String) session.getAttribute("console.columnWidths");

            ResourceBundle generalBundle = AppConfig.getBundle("general", user);
            List columnsList =
                GridViewTag.getColumns(generalBundle, "console.field", null, "120");
            if (columnWidths != null) {
                List columnWidthsList = Text.parseCsv(columnWidths);
                if (columnWidthsList.size() != columnsList.size()) {
                    throw new IllegalStateException("Illegal column widths '" + columnWidths
                            + "': incorrect number of elements");
                }
                for (int i = 0; i < columnsList.size(); i++) {
                    Map column = (Map) columnsList.get(i);
                    column.put("width", columnWidthsList.get(i));
                }
            }

            request.setAttribute("server", server);
            request.setAttribute("repository", repository);
            request.setAttribute("node", node);
            request.setAttribute("messages", messages);
            request.setAttribute("columns", columnsList);

            forward = "consoleNodeMessages";

        } else if (action.equals("viewMessage")) {

            String server = (String) request.getParameter("server");
            String repository = (String) request.getParameter("repository");
            String node = (String) request.getParameter("node");
            String messageId = (String) request.getParameter("messageId");

            String msgDisplayType = (String) request.getParameter("msgDisplayType");
            // The display type defaults to "tree". Any value other than "tree" or "text" is
            // rejected below.
            if (msgDisplayType == null) {
                msgDisplayType = "tree";
            }

            String host = null;
            String port = null;

            String username = "messageManagerAppServer";
            String password = "<password>";

            // The server parameter is split at the first colon, as in getNodeMessages, and a value
            // with no colon is rejected.
            int pos = server.indexOf(':');
            if (pos == -1) {
                throw new IllegalArgumentException("Could not parser server '" + server + "'");
            }

            host = server.substring(0, pos);
            port = server.substring(pos + 1);

            String jndiProviderUrl = "iiop://" + host + ":2809";
            String jndiProviderUsername = username;
            String jndiProviderPassword = password;

            RepositoryInstanceFacade repFacade =
                getRepositoryInstanceFacade(user, repository, jndiProviderUrl,
                        jndiProviderUsername, jndiProviderPassword);

            if (msgDisplayType.equals("tree")) {
                // A null result is treated as an error, not as an empty page.
                Message message = repFacade.browseMessage(node, messageId);

                if (message == null) {
                    throw new IllegalStateException("Message returned was null");
                }

                request.setAttribute("message", message);
                // the page draws its tree as the message view does (mm:showMessage), by the message's own type
                String externalMessageType =
                    message.fieldExists("ExternalMessageType") ? message.getString("ExternalMessageType") : null;
                // The message name is used when the ExternalMessageType field is missing or holds
                // null. For example, a message named "Order" with no such field is drawn as
                // "Order".
                request.setAttribute("externalMessageType",
                        externalMessageType == null ? message.getMessageName() : externalMessageType);
            } else if (msgDisplayType.equals("text")) {
                request.setAttribute("text", "message body text would go here...");
            } else {
                throw new IllegalArgumentException("Unknown msgDisplayType '" + msgDisplayType
                        + "'");
            }

            // These attributes are set only when the display type was accepted, because an unknown
            // type throws before this point.
            request.setAttribute("server", server);
            request.setAttribute("repository", repository);
            request.setAttribute("node", node);
            request.setAttribute("messageId", messageId);
            request.setAttribute("msgDisplayType", msgDisplayType);
            forward = "consoleViewMessage";

        } else if (action.equals("refreshStatus")) {

            // The cache is rebuilt from this session's credentials first. Errors from that refresh
            // are discarded here, and a thrown exception ends the request.
            refreshControlModuleData(credentialSet);

            String result = "";
            // The loop walks every server in the shared cache, including ones added by other
            // sessions, and emits one script line per node in the form setIcon('hostA:1099',
            // 'orders', 'reader', '<state>');.
            for (Iterator i = cache.keySet().iterator(); i.hasNext();) {
                String server = (String) i.next();
                Map serverData = (Map) cache.get(server);
                for (Iterator j = serverData.keySet().iterator(); j.hasNext();) {
                    String repository = (String) j.next();
                    Map repositoryData = (Map) serverData.get(repository);
                    // Every repository map has a "nodes" entry because getControlModuleData always
                    // puts one, even when it is empty.
                    Map nodes = (Map) repositoryData.get("nodes");
                    for (Iterator k = nodes.keySet().iterator(); k.hasNext();) {
                        String node = (String) k.next();
                        Map nodeData = (Map) nodes.get(node);
                        String state = (String) nodeData.get("state");
                        result +=
                            "setIcon('" + server + "', '" + repository + "', '" + node + "', '"
                                    + state + "');\n";
                    }
                }
            }

            try {
                // Every refreshStatus response is delayed by about one second. An interrupt ends
                // the wait early and is not raised again.
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
                // do nothing
            }

            // The generated script is returned as plain text through the "simple" view.
            request.setAttribute("messageText", result);
            forward = "simple";

        } else {
            // Covers any action not handled above. A request with no action parameter at all fails
            // earlier, with a NullPointerException at the first action.equals call.
            throw new IllegalArgumentException("Unknown action '" + action + "'");
        }

        // Reached by every branch that completes without throwing. It supplies the
        // refresh-interval choices (0, 5, 10, 30, 60, 120) with labels from the "general" bundle,
        // plus the display type and the collected errors.
        request.setAttribute("consoleRefreshIntervals", SelectTag.
                getSelectOptions(AppConfig.getBundle("general", user),
                        "userOptions.consoleRefreshInterval.",
                        "0,5,10,30,60,120"));
        request.setAttribute("displayType", displayType);
        request.setAttribute("errors", errors);

        return mapping.findForward(forward);
    }

    // CHECKSTYLE METHOD LENGTH:ON

    private RepositoryCredentials getCredentials(Set credentialSet, String host, String port) {
        // Scans the set in iteration order and returns the first credential whose host matches
        // without regard to case and whose port text matches exactly. An empty set, or one with no
        // match, ends in IllegalArgumentException.
        for (Iterator i = credentialSet.iterator(); i.hasNext();) {
            RepositoryCredentials creds = (RepositoryCredentials) i.next();
            if (creds.host.equalsIgnoreCase(host) && creds.port.equals(port)) {
                return creds;
            }
            // A warning is logged for each non-matching entry passed on the way, so a set with
            // several modules logs warnings even when a later entry matches.
            logger.warn("Searching for {}:{}, found {}:{}", new Object[]{host, port, creds.host,
                    creds.port});
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Could not find credential '" + host + "':'" + port + "' in "
                    + Codec.structuredListToString("credentialSet", new ArrayList(credentialSet)));
        }

        throw new IllegalArgumentException(
                "Could not find credentials for repository with host '" + host + "', port '"
                        + port + "'");
    }

    /**
     * Converts a numeric repository state to the label stored in the cache; for example 1 gives
     * "Started". Any value outside 0 to 3 throws IllegalStateException.
     */
    private String stateToString(int state) {
        switch (state) {
            case 0:
                return "Stopped";
            case 1:
                return "Started";
            case 2:
                return "Unknown";
            case 3:
                return "Unreachable";
            default:
                throw new IllegalStateException("Unknown state '" + state + "'");
        }
    }

    /**
     * Populate control module cache if successfully connected to control remote.
     * 
     * @param credentialSet the set of credentials to use for server/repository access
     * @throws MeridianSecurityException Unrecoverable Security issue, use is not allowed to login
     * @throws RemoteException RMI errors
     * @throws NotBoundException RMI errors
     * @return The errors
     */
    public ErrorList refreshControlModuleData(Set credentialSet)
        throws MeridianSecurityException, RemoteException, NotBoundException {

        // Makes one getControlModuleData call per credential and merges their error lists. An
        // empty set makes no remote calls and returns an empty list. A remote or security
        // exception from any module stops the loop and propagates, leaving the remaining modules
        // unread.
        ErrorList errors = new ErrorList();
        for (Iterator i = credentialSet.iterator(); i.hasNext();) {
            RepositoryCredentials rc = (RepositoryCredentials) i.next();
            // The port was stored as text, so it is parsed again here; a non-numeric stored port
            // throws NumberFormatException.
            errors.addErrors(getControlModuleData(rc.host, Integer.parseInt(rc.port), rc.username,
                    rc.password));
        }

        return errors;
    }

    /**
     * Populate control module cache if successfully connected to control remote.
     * 
     * @param host host
     * @param port port
     * @param username username
     * @param password password
     * @throws MeridianSecurityException Unrecoverable Security issue, use is not allowed to login
     * @throws RemoteException RMI errors
     * @throws NotBoundException RMI errors
     * @return The errors
     */
    public ErrorList getControlModuleData(String host, int port, String username, String password)
        throws MeridianSecurityException, RemoteException, NotBoundException {
        // Each stage runs only if the earlier stages added no error: lookup, then logon, then
        // reading states and depths.
        ErrorList errors = new ErrorList();

        // Obtaining the registry stub does not contact the host; the lookup below is where unknown
        // hosts and refused connections show up.
        Registry remoteRegistry = LocateRegistry.getRegistry(host, port);
        // CHECKSTYLE:OFF
        ControlRemote controlRemote = null;
        SessionKey sessionKey = null;
        // CHECKSTYLE:ON
        try {
            controlRemote =
                (ControlRemote) remoteRegistry.
                    lookup("com.oblatro.meridian.control.management.Control");
        } catch (UnknownHostException uhe) {
            // Only an unknown host becomes a page error here. Other lookup failures, including
            // ConnectException and NotBoundException, propagate to the caller.
            errors.addError("Unknown host", "The host '" + host + "' cannot be resolved");
        }

        if (!errors.hasErrors()) {
            try {
                // A null session key is treated the same as a rejected logon. Both security
                // exception types become "Login failure" errors instead of propagating.
                sessionKey = controlRemote.logon(username, password);
                if (sessionKey == null) {
                    errors.addError("Login failure",
                            "Username or password not valid");
                }
            } catch (MeridianSecurityException me) {
                errors.addError("Login failure", me.getMessage());
            } catch (SecurityException se) {
                errors.addError("Login failure", se.getMessage());
            }
        }

        if (!errors.hasErrors()) {
            try {

                // Both collections are fetched before the cache is touched, so a failure here
                // leaves the cached entry as it was.
                Collection states = controlRemote.getAllRepositoriesStates(sessionKey);
                Collection depths = controlRemote.getNodeDepthsForAllRepositories(sessionKey);

                for (Iterator i = states.iterator(); i.hasNext();) {
                    RepositoryInstanceInfo repInstanceInfo = (RepositoryInstanceInfo) i.next();
                    String serverId = repInstanceInfo.getRepositoryInstanceID().getServerID().
                            toString();
                    // The server map is created on the first repository and reused afterwards.
                    // Each reported repository replaces its own entry, and entries for repository
                    // names not reported this time are left as they were.
                    Map server = (Map) cache.get(host + ":" + port);
                    if (server == null) {
                        server = new HashMap();
                        cache.put(host + ":" + port, server);

                        if (!serverId.equalsIgnoreCase(host + ":" + port)) {
                            errors.addError("Incorrect host", "The host entered '"
                                    + host + ":" + port + "' does not match the "
                                    + "server host ID '"
                                    + serverId + "'; "
                                    + "you may experience connection problems",
                                    0);
                        }

                        logger.debug("Adding server '" + serverId + "' to control module cache");
                    }

                    // A fresh repository map replaces the old one, so node depths from an earlier
                    // read are gone until the depth loop below fills them in again.
                    Map repository = new HashMap();
                    server.put(repInstanceInfo.getRepositoryInstanceID().getRepositoryInstanceName(),
                            repository);
                    repository.put("state", stateToString(repInstanceInfo.getState()));

                    Map nodes = new HashMap();
                    repository.put("nodes", nodes);
                    for (Iterator j = repInstanceInfo.getNodeInfos().iterator(); j.hasNext();) {
                        NodeInfo nodeInfo = (NodeInfo) j.next();
                        Map node = new HashMap();
                        nodes.put(nodeInfo.getID().getName(), node);
                        node.put("state", nodeInfo.getStateName());
                        // This flag is what pause and unpause read to decide whether a node may be
                        // paused or resumed.
                        node.put("generator", nodeInfo.getGenerator());
                    }

                    Map userPromptables = new HashMap();
                    repository.put("userPromptables", userPromptables);
                    for (Iterator j = repInstanceInfo.getUserPromptableInfos().iterator(); j
                            .hasNext();) {
                        UserPromptableInfo userPromptableInfo = (UserPromptableInfo) j.next();
                        Map userPromptable = new HashMap();
                        userPromptables.put(userPromptableInfo.getUserPromptableID().getName(),
                                userPromptable);
                        userPromptable.put("state", userPromptableInfo.getStateName());
                    }
                }

                // The server map is looked up by the entered "host:port", not by the server ID in
                // each pair. The flag makes sure a missing map is reported only once, however many
                // depth pairs follow.
                boolean serverError = false;
                for (Iterator i = depths.iterator(); i.hasNext();) {
                    NodeIDDepthPair nodeIdDepthPair = (NodeIDDepthPair) i.next();
                    Map server = (Map) cache.get(host + ":" + port);

                    if (server == null) {
                        if (!serverError) {
                            errors.addError("Cache error", "Server '"
                                    + nodeIdDepthPair.getNodeID().getServerID().toString()
                                    + "' missing from cache");
                            serverError = true;
                        }
                        continue;
                    }

                    // This requires every depth pair to name a repository and node that appeared
                    // in the states just read; otherwise the lookup yields null and the next map
                    // access throws NullPointerException.
                    Map repository =
                        (Map) server.get(nodeIdDepthPair.getNodeID().getRepositoryInstanceID()
                            .getRepositoryInstanceName());
                    Map nodes = (Map) repository.get("nodes");

                    Map node = (Map) nodes.get(nodeIdDepthPair.getNodeID().getNodeName());
                    // The depth is stored as a Long under "depth" next to the node's state and
                    // generator flag.
                    node.put("depth", new Long(nodeIdDepthPair.getDepth()));
                }

                if (logger.isDebugEnabled()) {
                    logger.debug(Codec.structuredMapToString("cache", cache));
                }
            } finally {
                // Logs off whenever a session key was obtained, including when reading states or
                // depths throws, so the remote session is not left open.
                if (sessionKey != null) {
                    controlRemote.logoff(sessionKey);
                }
            }
        }

        return errors;

    }

    /**
     * @param user user
     * @param repositoryName repositoryName
     * @param jndiProviderUrl jndiProviderUrl
     * @param jndiProviderUsername jndiProviderUsername
     * @param jndiProviderPassword jndiProviderPassword
     * @return Facade home
     * @throws RemoteException RMI errors
     */
    public RepositoryInstanceFacade getRepositoryInstanceFacade(User user, String repositoryName,
            String jndiProviderUrl, String jndiProviderUsername, String jndiProviderPassword) throws RemoteException {
        // the repository instance's facade of this server, set to the repository browsed
        RepositoryInstanceFacade repFacade = AppContextManager.getBean(RepositoryInstanceFacade.class);
        // The facade bean is taken from the application context and pointed at repositoryName, so
        // the browse calls made by execute act on that repository.
        repFacade.setIntegrationFlowName(repositoryName);
        return repFacade;
    }

}
