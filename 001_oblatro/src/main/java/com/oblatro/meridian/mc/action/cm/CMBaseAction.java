package com.oblatro.meridian.mc.action.cm;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mc.action.McAction;
import com.oblatro.meridian.mc.beans.CMGroup;
import com.oblatro.meridian.mc.beans.CMList;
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
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.MeridianSecurityException;
import com.oblatro.meridian.security.User;

import java.math.BigDecimal;
import java.net.ConnectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class is the base CMAction to extend from for pages that display Contents Management profile data.
 * This is to help keep behaviour consistent between each branded 'tab' belonging to the CM profile.
 * We can share certain common operations on the CM object model that are common for all CM 'tabs'.
 */
public abstract class CMBaseAction extends Action {

    /**
     * Version-control keyword string, public and static so it can be read at runtime; nothing in
     * these classes reads it.
     */
    public static final String _revision = "$Id: CMBaseAction.java,v 1.6 2011-03-29 13:07:50 dev02 Exp $";
    
    private static Logger logger = Logger.getLogger(CMBaseAction.class.getName());
    
    /**
     * Abstract method. The subclass will do it's work in this method. 
     * 
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @param rvo
     * @return
     * @throws Exception
     */
    abstract public ActionForward doExecute(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        RequestValueObject rvo ) throws Exception ;

    /**
     * Resource bundles for error messages and labels in various languages
     */
    protected ResourceBundle errorBundle;
    /**
     * These bundles are instance fields on a Struts Action. Struts normally shares one Action
     * instance across concurrent requests, so one request's bundles may be seen by another.
     */
    protected ResourceBundle labelBundle;
    protected ResourceBundle configBundle;
    
    
    /**
     * Common method to load things up for any Content Management CMAction.
     * Delegate to McAction for common operations on all actions.
     * 
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */     
    public ActionForward execute(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        
        // need to setup resource bundle for this user
        HttpSession session = request.getSession(true);
        // A user must be on the session. There is no null check, so an expired session fails with
        // NullPointerException here, before McAction runs.
        User currentUser= (User)session.getAttribute("user");
        errorBundle = ResourceBundle.getBundle("i18n.CommonResources", currentUser.getLocale());       
        labelBundle = ResourceBundle.getBundle("i18n.LabelResources", currentUser.getLocale()); 
        configBundle = ResourceBundle.getBundle("i18n.ConfigTable", currentUser.getLocale());        
        
        // create & call execute in common MC action 
        // to preset the common objects and information (object model etc )
        McAction action = new McAction(mapping, form,request, response, this);
        // McAction calls back into doExecute on this instance, passing the prepared value object.
        ActionForward actionForward = action.execute();
        
        return actionForward;
    }

    
    /**
     * Reset the current selection in the session cache
     * 
     * @param session
     * @param rvo
     */
    protected void resetSelection(    HttpSession session, RequestValueObject rvo ) {
        
        // The rvo and the session are both reset, so this request and later ones agree. Level
        // SELECTED_CM means nothing is selected below the top level.
        rvo.setDefaultSelected( Boolean.TRUE );
		session.setAttribute ("DEFAULT_SELECTED", Boolean.TRUE);
        
        rvo.setSelectedGroup( new BigDecimal(0));
		session.setAttribute ("SELECTED_GROUP", rvo.getSelectedGroup());

        rvo.setSelectedServer( new BigDecimal(0));
		session.setAttribute ("SELECTED_SERVER", rvo.getSelectedServer());
        
        rvo.setSelectedRepo("");
		session.setAttribute ("SELECTED_REPOSITORY", rvo.getSelectedRepo());

		rvo.setSelectedLevel( SelectionConstants.SELECTED_CM );
		session.setAttribute ("SELECTED_LEVEL", rvo.getSelectedLevel());    	
    	
    }
    
    
    /**
     * get the repository list from the session for a particular server.
     * 
     * @param session
     * @param server
     */
    protected void getRepositoryListFromSession( HttpSession session, CMServer server ) {
        
        if ( server != null ) {
    		
        	// clear existing repository list
        	server.clearRepositoryList();
    		
        	// Cache key is groupId_serverId_port. Example: group 3, server 7, port 1099 gives
        	// "3_7_1099". The set, get and clear methods below must build it the same way.
        	String key = server.getGroupId() + "_" + server.getServerId() + "_" + server.getPort();
            
            Map mapRepo = (Map)session.getAttribute("REPOSITORYLISTCACHE");

            if ( mapRepo != null ) {
                List repoListOnSession = (List)mapRepo.get( key );
            	// If nothing is cached under the key, the list is set to null rather than left
            	// empty.
            	server.setRepositoryList( repoListOnSession );
            } 
    	}
    	
    }
    
    
    
    /**
     * return a repository with the given name from the repository list cached in the session
     * @param session
     * @param server
     * @param repositoryName
     * @return
     */
    protected CMRepository getRepositoryFromSession( HttpSession session, CMServer server, String repositoryName ) {

        logger.debug( "CMBaseAction.getRepositoryFromSession : server = " + ( server != null ? server.getServerNameAndPort() : null ) );
        logger.debug( "CMBaseAction.getRepositoryFromSession : repository = " + repositoryName );

        CMRepository repo = null;
        
        if ( ( server != null ) && ( !Text.isBlank( repositoryName ) ) ) {
    		
        	String key = server.getGroupId() + "_" + server.getServerId() + "_" + server.getPort();
            
            Map mapRepo = (Map)session.getAttribute("REPOSITORYLISTCACHE");
                    
            // no repo list cached ?
            if ( mapRepo == null ) {
                logger.debug("CMBaseAction.getRepositoryFromSession : no repo list on session");
            } else {

                // Lookup is by exact, case-sensitive repository name. The first match wins.
                List repoList = (List)mapRepo.get(key.toString());
                if ( repoList != null ) {
                    logger.debug("CMBaseAction.getRepositoryFromSession : repoList.size = " + repoList.size());
                    Iterator it = repoList.iterator();
                    boolean found = false;

                    // find repository with given name
                    while ( it.hasNext() && !found ) {
                    	repo = (CMRepository)it.next();
                    	if ( repo.getRepositoryName().equals( repositoryName ) ) {
                    		found = true;
                    	} 
                    }
                    
                    // Without this reset, repo would hold the last element checked instead of
                    // null.
                    if ( !found ) {
                        // repository not found in the repository list on the session
                        logger.debug("CMBaseAction.getRepositoryFromSession : repository not found on session.");
                    	repo = null;
                    }
                }
                
            }
    	}
    	
        return repo;
    }
    
    
    /**
     * set the repository list on the session cache.
     * 
     * @param session
     * @param server 
     */
    protected void setRepositoryListOnSession( HttpSession session, CMServer server ) {
        
        if ( server != null ) {
            
        	String key = server.getGroupId() + "_" + server.getServerId() + "_" + server.getPort();
            
            Map mapRepo = (Map)session.getAttribute("REPOSITORYLISTCACHE");
            List repoList = server.getRepositoryList();
            
            if ( mapRepo == null ) {
                mapRepo = new HashMap();
            } else {
            	List list = (List)mapRepo.get(key);
            }
            
            // The server's own list object is stored, not a copy, so later changes to it are seen
            // through the session.
            mapRepo.put( key, repoList );
        	// The attribute is set again even when the map already existed, so the session sees
        	// the change.
        	session.setAttribute( "REPOSITORYLISTCACHE", mapRepo );
    	}
    	
    }
    
    
    /**
     * copy the connection state of the server cached on the session into the given server.
     * 
     * @param session
     * @param server
     */
    protected void getServerSession( HttpSession session, CMServer server ) {
        
        if ( server != null ) {
    		
        	String key = server.getGroupId() + "_" + server.getServerId() + "_" + server.getPort();
            
            Map serverMap = (Map)session.getAttribute("SERVERCACHE");
            CMServer serverOnSession = null;
             
            if ( serverMap != null ) {
                serverOnSession = (CMServer)serverMap.get( key );                
                if ( serverOnSession != null ) {
                    // Only connection state, the remote control and the session key are copied.
                    // Other fields of the given server keep their values.
                    server.setConnected( serverOnSession.isConnected() );
                    server.setControlRemote( serverOnSession.getControlRemote() );
                    server.setSessionKey( serverOnSession.getSessionKey() );
                } 
            }
        }
    	
        return;
    }    
    
    
    /**
     * get the server cached on the session under the given server's key.
     * 
     * @param session
     * @param server
     * @return
     */
    protected CMServer getServerOnSession(HttpSession session, CMServer server) {
        CMServer serverOnSession = null;
        if (server != null) {
            String key = server.getGroupId() + "_"
                    + server.getServerId() + "_" + server.getPort();
            Map serverMap = (Map) session.getAttribute("SERVERCACHE");
            if (serverMap != null) {
                serverOnSession = (CMServer) serverMap.get(key);
            }
        }
        return serverOnSession;
    }
    
    
    /**
     * Set the server object on the session
     * @param session
     * @param server
     */
    protected void setServerSession( HttpSession session, CMServer server ) {
            
        if ( server != null ) {
    		
        	String key = server.getGroupId() + "_" + server.getServerId() + "_" + server.getPort();
            
            Map serverMap = (Map)session.getAttribute("SERVERCACHE");
            CMServer serverOnSession = null;
             
            if ( serverMap != null ) {
                serverOnSession = (CMServer)serverMap.get( key );                
                serverOnSession = null;
            } else {
                serverMap = new HashMap();
            }
            	
           	// Replaces any server already cached under the same key.
           	serverMap.put( key, server );
           	session.setAttribute( "SERVERCACHE", serverMap );
    	}
    	
    }
    
    
    
    /**
     * Look for all servers belonging to group on the session (cached).
     * Take these objects and put them into the corresponding server object in the serverlist. 
     * @param session
     * @param group
     */
    protected void getGroupServersFromSession( HttpSession session, CMGroup group ) {

        if ( group != null ) {
        	List serverList = group.getServerList();
        	if ( serverList != null ) {
        		Iterator it = serverList.iterator();
                CMServer server = null;
                String key = null;
                
        		while ( it.hasNext() ) {
        			server = (CMServer)it.next();
        			getServerSession( session, server );
        			// get list of repositories for this server
        			getRepositoryListFromSession( session, server );
        		}
        	}
        }
        
    }
    
    
    /**
     * Get the list of node objects for this repository
     * 
     * @param session
     * @param server
     * @param repository
     */
    protected void getGenNodeListFromSession( HttpSession session, CMServer server, CMRepository repository ) {

    	if ( ( server != null ) && ( repository != null ) ) {
            List nodeList = repository.getGeneratorNodeList();
            if ( nodeList != null ) {
                nodeList.clear();
            }
            
        	// Node cache key extends the server key with the repository name. Example:
        	// "3_7_1099_REPO1".
        	String key = server.getGroupId() + "_" + server.getServerId() 
        		+ "_" + server.getPort() + "_" + repository.getRepositoryName();
            
            Map mapNodes = (Map)session.getAttribute("GENNODELISTCACHE");
            
            if ( mapNodes != null ) {
                List genNodeListOnSession = (List)mapNodes.get( key );
                repository.setGeneratorNodeList( genNodeListOnSession );
            } 
    	}
    	
    }

    
    /**
     * Set the node list on the session for this repository
     * @param session
     * @param server
     * @param repository
     */
    protected void setGenNodeListOnSession( HttpSession session, CMServer server, CMRepository repository ) {

        if ( ( server != null ) && ( repository != null ) ) {
            
            String key = server.getGroupId() + "_" + server.getServerId() 
            	+ "_" + server.getPort() + "_" + repository.getRepositoryName();
            
            Map mapNodes = (Map)session.getAttribute("GENNODELISTCACHE");
            List nodeList = repository.getGeneratorNodeList();
            
            if ( mapNodes == null ) {
                mapNodes = new HashMap();
            } else {
            	// clear the list previously stored under this key
            	List nodeListOnSession = (List)mapNodes.get( key );
            	if ( nodeListOnSession != null ) {
            		// The old list is cleared in place before it is replaced. Any holder of that
            		// old list also sees it emptied.
            		nodeListOnSession.clear();
            	}
            }
            
            mapNodes.put( key, nodeList );
        	session.setAttribute( "GENNODELISTCACHE", mapNodes );
    	}
                
        
    }

    
    /**
     * Set the node list on the session for these repositories
     * @param session
     * @param server
     * @param repositoryList
     */
    protected void setGenNodeListOnSession( HttpSession session, CMServer server, List repositoryList ) {
        
    	if ( ( server != null ) && ( repositoryList != null ) ) {
            // iterate over repository list
            Iterator it = repositoryList.iterator();
            CMRepository repository = null;
            while ( it.hasNext() ) {
                repository = (CMRepository)it.next();
                setGenNodeListOnSession( session, server, repository );
            }
        }
        
    }
    
    
    /**
     * clear all the generator node lists on the session, for each repository of server
     * @param session
     * @param server
     */
    protected void clearGenNodeListOnSession( HttpSession session, CMServer server ) {
        
    	if ( server != null ) {
            List repositoryList = server.getRepositoryList();
            if ( repositoryList != null ) {
	            Iterator it = repositoryList.iterator();
	            CMRepository repository = null;
	            String key = server.getGroupId() + "_" + server.getServerId() + "_" + server.getPort() + "_";
	            
	            while ( it.hasNext() ) {
	                repository = (CMRepository)it.next();
	                // clear the generatorlist off the repository object
	                repository.setGeneratorNodeList( null );
	                // now clear the one in the session for this repository
	                setGenNodeListOnSession( session, server, repository );
	            }
	        }
        }
        
        
    }
    
    
    /**
     * method to validate field for range and empty
     * @param errors error messages
     * @param strFieldValue field value
     * @param lower lower limit of field
     * @param upper upper limit of field
     * @param fieldName field name
     * @return true if the value is numeric and within range
     */    
    public boolean validRange(List errors, String strFieldValue, int lower, int upper, String fieldName ) {
               int fieldValue = -1;
        try {
            // Null or non-numeric input falls into NumberFormatException and adds the numeric
            // error. Bounds are inclusive: with 1..10, both 1 and 10 pass.
            fieldValue = Integer.parseInt(strFieldValue);
              if (fieldValue < lower) {
               
           errors.add(java.text.MessageFormat.format(errorBundle.getString("error.range.long"), fieldName, (new Integer(lower)).toString(), (new Integer(upper)).toString()));
                  return false;
               }
            if (fieldValue > upper) {
           errors.add(java.text.MessageFormat.format(errorBundle.getString("error.range.long"), fieldName, (new Integer(lower)).toString(), (new Integer(upper)).toString()));

               return false;
              }
            
         return true;
           } catch(NumberFormatException nfe) {
               errors.add(java.text.MessageFormat.format(errorBundle.getString("error.numeric.long"), fieldName));
              return false;
          }
    }

    /**
     * helper method to check for permission for displaying UI component
     * @param user
     * @param permission
     * @return
     */
    public static boolean isPermitted(User user, String permission) {
        boolean permitted = false;
        try {
            AppConfig appConfig = AppConfig.getAppConfig(user);
            permitted = appConfig.hasPermission(user, permission);
        } catch (IllegalStateException ie) {
            // no permission if the app config can't be obtained
            permitted = false;
        }
        return permitted;
    }
    
    
    /**
     * Refresh the connection and repository list of each server in the group.
     * @param session
     * @param group
     */
    protected void checkServerConnections( HttpSession session, CMGroup group ) 
    	throws MeridianSecurityException, RemoteException, NotBoundException, ConnectException  {
        
        if ( ( group != null ) && ( group.getServerListSize() > 0 ) ) {
            
            Iterator it = group.getServerList().iterator();
            CMServer server = null;
            
            while ( it.hasNext() ) {
            	server = (CMServer)it.next();
            	// attempt to reconnect, or set connected status
            	connectAndGetRepositoryList( session, server );
            }
        }
    }
    
    
    
    /**
     * Reconnect to the server and get the repository list if the server's connected state is true,
     * then store the server and its repository list on the session.
     * @param session
     * @param server
     */
    protected void connectAndGetRepositoryList( HttpSession session, CMServer server ) 
    	throws RemoteException, NotBoundException, MeridianSecurityException  {
		
		   // The controller is created from the server as passed. It is not rebuilt from the
		   // reconnected server object below.
		   Controller controller = ControllerFactory.getController( server );
		   	
		   try {
		    	
		    	boolean loggedOn = server.isConnected();
		
		        if ( loggedOn ) {
		            
		   		   logger.debug("Repository list count (before) =" + server.getRepoListSize() );
		
			       if ( !server.isLocal() ) {
			    	  // get latest server properties
			          RemoteController remoteController = (RemoteController)controller;
			          // A remote server is logged off and connected again, so server now refers to
			          // the object the remote controller returns, not the caller's one.
			          server = remoteController.logoff(false);
			          server.setSessionKey(null);
			          server.setControlRemote( null );
			          // reconnect
			          server = remoteController.connectToServer();
			        }
			        
				    if ( server.isConnected() ) {
				          // get repository list
			        	  server.setRepositoryList( controller.getRepositoryList() );
			        }
				        
				    logger.debug("Repository list count (after) =" + server.getRepoListSize() );
		        	
				}
			    
			    
			    
		    } catch ( java.rmi.ConnectException ce ) {
		    	// MC couldn't reconnect 
		    	logger.debug("CMBaseAction.checkConnection : ConnectionException occurred; setting server's connected status to false.");
		    	ce.printStackTrace();
		    	
		    	// A failed reconnect is absorbed. The server is marked disconnected, and the code
		    	// below clears its repositories and caches that state.
		    	server.setConnected( false );
		        
		    }  catch ( ConnectException netCe ) {
		    	// network connection failed
		    	logger.debug("CMBaseAction.checkConnection : ConnectionException occurred; setting server's connected status to false.");
		    	netCe.printStackTrace();
		    	
		    	server.setConnected( false );
		    	
		    }
		    
		    // A disconnected server never keeps a stale repository list in the session.
		    if ( !server.isConnected() ) {
		    	logger.debug("CMBaseAction.checkConnection : Server is not connected anymore, clearing repository list.");
		    	server.clearRepositoryList();
		    }
		    
		    // reset server on the session cache
		    setServerSession( session, server );

		    // also save repository list to session
		    setRepositoryListOnSession( session, server );
        
    }
    
    
    
	/**
	 * helper method to check for selected server and if disconnected, reset the selection.
	 * @param session
	 * @param request
	 * @param rvo
	 * @throws MeridianSecurityException 
	 * @throws NotBoundException 
	 * @throws RemoteException 
	 */
	public void refreshServerOnError( HttpSession session, HttpServletRequest request, RequestValueObject rvo )
		throws MeridianSecurityException, RemoteException, NotBoundException {

		ServerDA svrDA = AppContextManager.getBean(ServerDA.class);
		
		BigDecimal selectedGrp = rvo.getSelectedGroup();
		BigDecimal selectedSvr = rvo.getSelectedServer();
		boolean isDefault = rvo.isDefaultSelected();

		// get latest server from db
		CMServer server = svrDA.getServer( selectedSvr );
		   
		connectAndGetRepositoryList( session, server );
		
		// On disconnect the selection is reset, then the group and server are put back at level 2.
		// The user stays on the lost server's node, which now shows as disconnected.
		if ( !server.isConnected() ) {
		    resetSelection( session, rvo );
	    	// refresh content tree to show loss of server is visible
		    request.setAttribute( "refreshContents", Boolean.TRUE );
	    	
		    rvo.setSelectedLevel( 2 );
			rvo.setSelectedGroup( selectedGrp );
			rvo.setSelectedServer( selectedSvr );
			
			// goes into the defaultSelected
			session.setAttribute ("DEFAULT_SELECTED", isDefault );
	        session.setAttribute ("SELECTED_GROUP", rvo.getSelectedGroup());
	        session.setAttribute ("SELECTED_SERVER", rvo.getSelectedServer());
			session.setAttribute ("SELECTED_LEVEL", new Integer( rvo.getSelectedLevel().intValue() ) );
	        
	        // now output a message saying that reset has happened because of server disconnect
		    request.setAttribute( "forcedRefresh", Boolean.TRUE );
		    
			// Message key for the view. Together with forcedRefresh it tells the page the
			// selection changed because the server dropped.
			request.setAttribute( "messageKey", "server.disconnected" );
			
		} 
	}
    
	/**
	 * Builds the navigation list from the current user's groups. Each group gets its local
	 * repositories and its session server state. A null group list still yields a CMList.
	 */
	protected CMList getCMList(RequestValueObject rvo, HttpSession session) {
		GroupDA da = AppContextManager.getBean(GroupDA.class);
		List groupList = da.getGroups(rvo.getCurrentUser(), true);
		if (groupList != null) {
			CMGroup group = null;
			for (Iterator it = groupList.iterator(); it.hasNext(); ) {
				group = (CMGroup) it.next();
				group.populateRepositoriesOfLocal();
	      getGroupServersFromSession(session, group);
			}
		}

		CMList cmList = new CMList();
		cmList.setGroups(groupList);
		return cmList;
	}

}
