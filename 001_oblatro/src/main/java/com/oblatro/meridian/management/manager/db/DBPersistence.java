/*
 * Persists management-daemon state in an embedded Derby database reached through JDBC: node and
 * user-promptable states, node startup modes, gauges, tasks and their alerts, statistics,
 * principals, memberships and passwords. The single instance comes from getInstance, whose
 * constructor loads daemon properties and then starts the Derby driver with derby.system.home
 * taken from the application environment. Most public operations wrap their work in a PooledAction
 * and hand it to doActionInConnectionPool, which opens a fresh connection, runs the action and
 * then closes the connection, rolling back anything left uncommitted. Most writers switch
 * auto-commit off and commit explicitly. The batch save and delete methods dispatch each
 * EditableObjectTransaction by its editable type to package-level helpers, map the helper's status
 * onto the transaction, and commit only when that status is 0.
 */
package com.oblatro.meridian.management.manager.db;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.AlertInfo;
import com.oblatro.meridian.management.EditableObject;
import com.oblatro.meridian.management.EditableObjectTransaction;
import com.oblatro.meridian.management.GaugeInfo;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.NodeStatistics;
import com.oblatro.meridian.management.PromptableInfo;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.Task;
import com.oblatro.meridian.management.TaskAlert;
import com.oblatro.meridian.management.UserPromptableInfo;
import com.oblatro.meridian.management.bfi.ManagedService;
import com.oblatro.meridian.management.datamodel.DataModelException;
import com.oblatro.meridian.management.jaas.PrincipalImpl;
import com.oblatro.meridian.management.jaas.PrincipalMembership;
import com.oblatro.meridian.management.manager.DaemonConfig;
import com.oblatro.meridian.management.manager.DaemonPersistence;
import com.oblatro.meridian.messagemanager.config.ApplicationProperties;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.core.env.Environment;

/**
 *  This class is the persistence interface exposed to the
 *  rest of the management daemon, backed by an embedded Derby
 *  database.  It stores node states, gauges, tasks, alerts,
 *  statistics and principals.
 */

public class DBPersistence implements DaemonPersistence {
    public static final String _revision = "$Id: DBPersistence.java,v 1.24.2.7 2010-09-22 14:04:51 developer Exp $";
    /**
     * Daemon properties holder; loadProperties runs in the constructor before the database driver
     * is started, and a failure there aborts construction.
     */
    private DaemonConfig config = new DaemonConfig();
    private String poolAliasName = "JDBCConnectionPool";
    
    /**
     * POOL_MONITOR_INTERVAL - interval between pool monitor checks
     */
    private static final int POOL_MONITOR_INTERVAL = 300;

    /**
     * Log4j logger
     */
    static Logger logger = Logger.getLogger(DBPersistence.class.getName());
    
    /**
     * bAutoCommit -  boolean to indicate autocommit to be on or off
     */
    private boolean bAutoCommit = true;
    
    /**
     * Pooled datasource
     */
    DataSource datasource;
    
    /**
     *  Embedded Derby database settings
     */
    private static final String EMBEDDED_DB_DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";
    /**
     * Fallback used by getEmbeddedDbUrl when the Derby home property is blank; startEmbeddedDB
     * already rejects a blank value at construction.
     */
    private static final String DEFAULT_DBLOCATION = "C:\\BFMeridian\\BFM_Database_Home";
    /**
     * Database directory name appended to the Derby home when the JDBC URL is built.
     */
    private static final String DBNAME = "BFM_Derby_DB";
    /**
     * Shared instance, created lazily by getInstance.
     */
    private static DBPersistence instance;
    /**
     * Application context cached by getEnvironment on first use and kept for the life of the
     * class.
     */
    private static ApplicationContext applicationContext;
    
    
    /**
     * Builds the instance on the first call and returns the same one afterwards; if the
     * constructor throws, the field stays null and the next call tries again.
     */
    public static DBPersistence getInstance() throws DataModelException 
    {
    	if(instance == null)
    	{
    		instance = new DBPersistence();
    	}
    	
    	return instance;
    	
    }    
    /**
     *      Instantiates an instance of DBPersistence.
     */
    private DBPersistence() throws DataModelException {
        // Properties are loaded before the engine starts. Only a PropertiesException is wrapped
        // here; a DataModelException from startEmbeddedDB passes straight out.
        try {
            config.loadProperties();
            startEmbeddedDB();
            logger.debug("DBPersistence() initialised embedded db engine");
        } catch (PropertiesException pe) {
            throw new DataModelException("Cannot load daemon properties", pe);
        }
    }

    /**
     *      Returns Map of NodeState objects for any nodes for the supplied repository.
     * @param repID RepositoryInstanceID to get nodeState map for.
	 * 
	 * @return Map with node states 
	 * @throws DataModelException in case of error
	 */
	public Map getNodeStates(final RepositoryInstanceID repID) throws DataModelException {
        logger.debug("getNodeStates()");
        
        // Runs on a fresh connection; if none can be opened the wrapper skips the action and this
        // method returns null instead of a map.
        return (Map) doActionInConnectionPool(new PooledAction() {
            @Override
			public Object doAction(Connection conn) throws DataModelException {
                logger.debug("getNodeStates, for repository " + repID.getRepositoryInstanceName());
                
                return DBNodeState.getNodeStatesForRepository(conn, repID);
            }
        });
    }

    /**
     *      Set the node state to the specified value.
     *
     *  @param  info    a record representing the node and it's state.
     */
    public void setNodeState(final NodeInfo info) throws DataModelException {

        if (info.getState() == 7) {
        }
        
        doActionInConnectionPool(new PooledAction() {
            @Override
			public Object doAction(Connection conn) throws DataModelException {
        		// The guard avoids building the message, and calling getID and getStateName, when
        		// debug logging is off.
        		if(logger.isDebugEnabled())
        			logger.debug("setNodeState() for node " + info.getID().getName() + " and state is " + PromptableInfo.getStateName(info.getState()));
                
                // DBNodeState decides existence from the database, so the branch below is an
                // upsert: update the stored row or add a new one.
                DBNodeState nodeState = new DBNodeState(conn, info);
        
                if (nodeState.exists())
                {
                    logger.debug("setNodeState(), nodeState exists, about to update");
                    nodeState.update();
                }
                else
                {
                    logger.debug("setNodeState(), nodeState does not exist, about to add");
                    nodeState.add();
                }

                logger.debug("setNodeState(), about to commit");                
                // Commits on the same connection; on a commit failure, commit attempts a rollback
                // and throws DataModelException.
                commit(conn);
                return null;
            }
        });
    }

    /**
      * 
      * @param host  the name of the host to check.
      * @param server    the name of the MBS to check on.
      * @return String the stop / start mode for this node.
      * @throws DataModelException
      */
    public String getNodeStartupMode(final String host, final String server) throws DataModelException {
        logger.debug("getNodeStartupMode()");

        // No SQL runs here, but the lookup still goes through the connection wrapper, so a
        // connection that cannot be opened makes this method return null rather than the default
        // mode.
        return (String) doActionInConnectionPool(new PooledAction() {
            @Override
			public Object doAction(Connection conn) throws DataModelException {
                logger.debug("getNodeStartupMode for host " + host + " for server " + server);
                
                //Get default value from the application environment
                String nodeStartUpMode = getEnvironment().getProperty(ApplicationProperties.NODE_STARTUP_MODE.getProperty());
                
                // Fallback used when the environment property is blank. Host and server are only
                // logged and do not change the result.
                String mode = ":managedPaused";
                if (!Text.isBlank(nodeStartUpMode)) {
                    mode = nodeStartUpMode;
                }
                if(logger.isDebugEnabled())
                	logger.debug("getNodeStartupMode() mode is " + mode);
                
                return mode;
            }
        });
    }
    
    /**
     * Fetches the application context from RepositoryCache once and reuses it; later calls read
     * the cached context's Environment.
     */
    private Environment getEnvironment() {
    	if (applicationContext == null) {
    		applicationContext = RepositoryCache.getApplicationContext();
    	}
    	return applicationContext.getEnvironment();
    }

    /**
     *  Change the startup mode for the given node.
     *
     *  @param  host        the name of the host to check.
     *  @param  server      the name of the MBS to check on.
     *  @param  mode        the new mode to store.
     *
     */
    public void setNodeStartupMode(final String host, final String server, final String mode) throws DataModelException {
        logger.debug("setNodeStartupMode()");

        doActionInConnectionPool(new PooledAction() {
            @Override
			public Object doAction(Connection conn) throws DataModelException {
                try {
                    if(logger.isDebugEnabled())
                    	logger.debug("setNodesStartupMode() for host " + host + " for server " + server + " mode = " + mode);
                    
                    // Looks up the row for this host and server; whether a row comes back decides
                    // between UPDATE and INSERT below.
                    PreparedStatement stmt = conn.prepareStatement("SELECT NODE_STARTUP_MODE FROM BFM.CONTROL_MODULE_STATE"
                            + " WHERE CONTROL_MODULE_HOST = ?"
                            + " AND CONTROL_MODULE_SERVER = ?");
                    stmt.setString(1, host);
                    stmt.setString(2, server);
                    ResultSet rs = stmt.executeQuery();

                    // update or add a row as appropriate
                    String saveQuery;
                    PreparedStatement prepStatement;
                    
                    if (rs.next())  // there is a row there, update it
                    {
                        saveQuery = "UPDATE BFM.CONTROL_MODULE_STATE "
                            + " SET NODE_STARTUP_MODE=?, LAST_CHANGE_DATE=CURRENT_TIMESTAMP"
                            + " WHERE CONTROL_MODULE_HOST=? AND CONTROL_MODULE_SERVER = ?";
                        prepStatement = conn.prepareStatement(saveQuery);
                        prepStatement.setString(1,mode);
                        prepStatement.setString(2,host);
                        prepStatement.setString(3,server);
                    }
                    else            // no row, insert one
                    {
                        saveQuery = "INSERT INTO BFM.CONTROL_MODULE_STATE"
                            + "(CONTROL_MODULE_HOST, CONTROL_MODULE_SERVER, NODE_STARTUP_MODE, LAST_CHANGE_DATE)"
                            + " VALUES (?,?,?,CURRENT_TIMESTAMP)";
                        prepStatement = conn.prepareStatement(saveQuery);
                        prepStatement.setString(1,host);
                        prepStatement.setString(2,server);
                        prepStatement.setString(3,mode);
                    }
                    // No explicit commit follows. Auto-commit stays at its JDBC default, which is
                    // on, for this connection, so each statement commits as it runs. execute
                    // returns false for an UPDATE or INSERT, so the logged result is normally
                    // false.
                    boolean saveResult = prepStatement.execute();
                    if(logger.isDebugEnabled())
                    	logger.debug( "setNodesStartupMode() executed query: " + saveQuery + " result: " + saveResult);
                    
                    return null;
                }
                catch (SQLException sqle)
                {
                    // Any SQL failure, including one in the lookup, is reported with the host and
                    // server in the message.
                    throw (new DataModelException("Unable to alter nodes startup mode for CM("+host+","+server+")", sqle));
                }
            }
        });
    }


	/**
	 * Deletes the gauge held in the transaction's before-image if it is still stored. Only
	 * editable type 1 is accepted; any other type raises DataModelException. The returned DBGauge
	 * carries the last update status that deleteEditableObjects maps onto the transaction.
	 */
	DBItem deleteGaugeInfo(EditableObjectTransaction transaction, Connection conn, String user) throws DataModelException {
        if (transaction.getBefore().getEditableType() != 1) {
            throw new DataModelException(this + ".deleteServer(): " + 
                    "wrong object type received.  Expected " + 1 + ", received " + ((EditableObject) transaction.getBefore()).getID());
        }
    
        GaugeInfo gauge = (GaugeInfo) transaction.getBefore();  
        DBGauge dbGauge = new DBGauge(conn, gauge);
        dbGauge.setUserName(user);
        
        if (dbGauge.exists()) {
            dbGauge.delete();
        }
        return dbGauge;
	}

	/**
	 * Accepts editable type 2 only. Deletes the task if it is stored, then removes alerts keyed by
	 * the task's unique identifier. The alert delete runs whether or not the task row existed. The
	 * returned DBTask, not the alert, supplies the status the caller maps.
	 */
	DBItem deleteTaskAndAnyAlerts(EditableObjectTransaction transaction, Connection conn, String user) throws DataModelException {
        if (transaction.getBefore().getEditableType() != 2) {
            throw new DataModelException(this + ".deleteServer(): " + 
                    "wrong object type received.  Expected " + 2 + ", received " + ((EditableObject) transaction.getBefore()).getID());
        }
    
        Task task = (Task) transaction.getBefore(); 
        DBTask dbTask = new DBTask(conn, task);
        dbTask.setUserName(user);
        
        if (dbTask.exists()) {
            dbTask.delete();
        }
        
        // Delete any alerts associated with this task
        String uid = dbTask.getUniqueIdentifier();
        TaskAlert alert = new TaskAlert(uid, true);
        DBAlert dbalert = new DBAlert(conn, alert);
        logger.debug("deleteTaskAndAnyAlerts(), about to delete alerts");
        // Runs on the same connection without a commit, so it joins the task delete in the
        // transaction that the caller commits.
        dbalert.delete();
        return dbTask;
	}    
	
	/**
	 * @see com.oblatro.meridian.management.manager.DaemonPersistence#saveEditableObjects(java.util.Collection, java.lang.String)
	 */
	public Collection saveEditableObjects(final Collection eObjects, final String username) throws DataModelException {
        return (Collection) doActionInConnectionPool(new PooledAction() {
            @Override
			public Object doAction(Connection conn) throws DataModelException {
                try {
                    // Auto-commit is off, so each object's changes and the after-image read below
                    // form one transaction, committed only when the mapped status is 0.
                    conn.setAutoCommit(false);
                    HashSet returnCollection = new HashSet();
    
                    // Each element must be an EditableObjectTransaction. Otherwise the cast throws
                    // ClassCastException, which the connection wrapper rethrows as a
                    // DataModelException.
                    Iterator eObjIter = eObjects.iterator();
                    while (eObjIter.hasNext()) {
                        EditableObjectTransaction eObjTrans = (EditableObjectTransaction) eObjIter.next();
                        EditableObject object = (EditableObject) eObjTrans.getBefore();
                        DBItem item = null;
    
                        // Type 1 goes to the gauge helper, 2 to the task helper, 3 to the server
                        // helper and 4 to the principal helper, matching the casts those helpers
                        // make after rechecking the type.
                        switch (object.getEditableType()) {
                        case 1:
                            item = saveGaugeInfo(eObjTrans, conn, username);
                            break;
        
                        case 2:
                            item = saveTask(eObjTrans, conn, username);
                            break;
    
                        case 3:
                            item = saveServer(eObjTrans, conn, username);
                            break;
    
                        case 4:
                            item = savePrincipal(eObjTrans, conn, username);
                            break;
    
                            default:
                        }
    
                        // Now, extract the return code for accounting
                        setTransactionReturn(eObjTrans, item.getLastUpdateStatus());
                // get the state after the operation
                        setAfterImageFromDB(eObjTrans, object.getID(), item, conn);
    
                        //  Commit new values to the database
                        if (eObjTrans.getStatus() == 0) {
                            // The commit follows the after-image read, so the reread values come
                            // from the same transaction. An object with any other status is left
                            // uncommitted, and work still pending when the connection closes is
                            // rolled back.
                            commit(conn);
                        }
    
                        // Transactions are collected in a HashSet, so entries that compare equal
                        // appear only once in the result.
                        returnCollection.add(eObjTrans);
                    }
                    
                    return returnCollection;
                } catch (SQLException sqle) {
                    // Catches the SQLException from setAutoCommit; a DataModelException from the
                    // helpers or from commit passes through unchanged.
                    throw (new DataModelException("Unable to save editable objects", sqle));
                }
            }
        });
    }


    /**
     * Deletes the supplied editable objects and returns their transactions.
     *
     * @param eObjects  collection of EditableObjectTransaction instances
     * @param username  the user performing the delete
     * @throws DataModelException
     */
    public Collection deleteEditableObjects(final Collection eObjects, final String username) throws DataModelException {
        return (Collection) doActionInConnectionPool(new PooledAction() {
            @Override
			public Object doAction(Connection conn) throws DataModelException {
                try {
                    // As in saveEditableObjects, auto-commit is off and each object is committed
                    // on its own, only when its mapped status is 0.
                    conn.setAutoCommit(false);
                    HashSet returnCollection = new HashSet();
    
                    Iterator eObjIter = eObjects.iterator();
                    while (eObjIter.hasNext()) {
                        DBItem item = null;
                        EditableObjectTransaction eObjTrans = (EditableObjectTransaction) eObjIter.next();
                        EditableObject object = (EditableObject) eObjTrans.getBefore();
    
                        // Only gauge (1), task (2) and principal (4) deletes are dispatched; this
                        // switch has no server case.
                        switch (object.getEditableType()) {
                        case 1:
                            item = deleteGaugeInfo(eObjTrans, conn, username);
                            break;
        
                        case 2:
                            item = deleteTaskAndAnyAlerts(eObjTrans, conn, username);
                            break;
    
                        case 4:
                            item = deletePrincipal(eObjTrans, conn, username);
                            break;
    
                            default:
                        }
            
                        // Now, extract the return code for accounting
                        setTransactionReturn(eObjTrans, item.getLastUpdateStatus());
                
                        //  Commit new values to the database
                        if (eObjTrans.getStatus() == 0) {
                            // On success the after-image is then cleared to signal that the object
                            // is gone. Otherwise the stored state is reread so the caller sees
                            // what remains.
                            commit(conn);

                            // tell everyone they're gone
                            eObjTrans.setAfter(null);
                         }
                    else {
                            setAfterImageFromDB(eObjTrans, object.getID(), item, conn);
                         }
                
                        returnCollection.add(eObjTrans);
                    }
                    
                    return returnCollection;
                } catch (SQLException sqle) {
                    throw (new DataModelException("Unable to delete items", sqle));
                }
            }
        });
    }

    

    /**
     * Not implemented; always returns null.
     */
    public Collection getGauges(ServerID serverID) throws DataModelException {
        // The connection is opened and closed without being used.
        return (Collection) doActionInConnectionPool(new PooledAction() {
            @Override
			public Object doAction(Connection conn) throws DataModelException {
                return null;
            }
        });
    }

    /**
     * Converts a character to a boolean. '1' translates to true and '0' to false.
     * Any other values result in an exception being raised.
     */
    public static boolean charToBoolean(char c) throws DataModelException {
        // Example: '1' gives true, '0' gives false, and 'Y' raises a DataModelException whose
        // message includes the character.
        if (c == '1')
            return true;
        if (c == '0')
            return false;

        throw new DataModelException("Unable to convert character to boolean: character was" + c + "; only 0 or 1 can be converted.");
    }
    
    
 /**
  * Not implemented; always returns null.
  */
    public Collection getTasks( ServerID serverID )
            throws DataModelException
    {
        // As with getGauges(ServerID), the connection goes unused.
        return (Collection) doActionInConnectionPool(new PooledAction() {
            @Override
			public Object doAction(Connection conn) throws DataModelException {
                return null;
            }
        });
    }



    /**
     * Saves an alert to the log of alerts.
     */
    public void saveAlert(final AlertInfo alert, final String user) throws DataModelException {
        doActionInConnectionPool(new PooledAction() {
            @Override
			public Object doAction(Connection conn) throws DataModelException {
                try {
        		    // Auto-commit is off, so the insert is committed only below. If add fails, the
        		    // wrapper rolls the insert back when it closes the connection.
        		    conn.setAutoCommit(false);
                    
                    logger.debug("saveAlert()");
                    
                    DBAlert dbAlert = new DBAlert(conn, alert);
                    dbAlert.setUserName(user);
                    dbAlert.add();
                    commit(conn);      // Commit new values to the database
                    
                    logger.debug("saveAlert() - finished");
                    
                    return null;
                } catch (SQLException sqle) {
                    throw (new DataModelException("Unable to save alerts", sqle));
                }
            }
        });
    }
    
    /**
     * 
     * @param stats the node statistics to be saved
     * @throws DataModelException 
     */
    public void saveStatistics( final NodeStatistics stats )
    throws DataModelException
    {
        doActionInConnectionPool(new PooledAction() {
            @Override
			public Object doAction(Connection conn) throws DataModelException {
                // The inner try turns a SQLException from setAutoCommit into a DataModelException.
                // The outer catch rethrows that, or any DataModelException from add or commit,
                // unchanged.
                try {
                	try {
        		    conn.setAutoCommit(false);
                    // insert
                    DBNodeStatistics     dbStats = new DBNodeStatistics( conn, stats );
                    // Inserts a new statistics row on each call; no check is made for an existing
                    // one.
                    dbStats.add();

                    

                    // and write it out            
                    commit( conn );

                    return null;
                } catch (SQLException sqle) {
                    throw (new DataModelException("Unable to save statistics", sqle));
                }
            }
            	catch (DataModelException e)
            	{
            		throw e;
            	}
        }
        });
    }


    /**
     * @see com.oblatro.meridian.management.manager.DaemonPersistence#getAllPrincipals()
     */
    public Collection getAllPrincipals() throws DataModelException {
        return (Collection) doActionInConnectionPool(new PooledAction() {
            @Override
			public Object doAction(Connection conn) throws DataModelException {
                // Reads run on the wrapper's connection without changing auto-commit.
                return DBPrincipal.getAllPrincipals(conn);
            }
        });
    }

    /**
     * @see com.oblatro.meridian.management.manager.DaemonPersistence#getAllUsers()
     */
    public Collection getAllUsers() throws DataModelException {
        return (Collection) doActionInConnectionPool(new PooledAction() {
            @Override
			public Object doAction(Connection conn) throws DataModelException {
                return DBUser.getAllUsers(conn);
            }
        });
    }

    /**
     * This is a method added in order to add a new user
     * membership of a principal entry.
     */
    public void addPrincipalMembership(final PrincipalMembership membership) 
    throws DataModelException
    {
        doActionInConnectionPool(new PooledAction() {
            @Override
			public Object doAction(Connection conn) throws DataModelException {
                try {
                    // The membership insert and its commit share one transaction; a failure before
                    // the commit is rolled back when the connection is closed.
                    conn.setAutoCommit(false);
                    // insert into db
                    DBPrincipalMembership dbMembership = new DBPrincipalMembership(conn, membership);
                    dbMembership.add();

                    // and write it out            
                    commit( conn );

                    return null;
                } catch (SQLException sqle) {
                    // Wraps the SQLException without adding a message of its own.
                    throw new DataModelException(sqle);
                }
            }
        });
    }

    /**
     * Runs the action with a database connection and closes the connection afterwards.
     * If no connection can be obtained the action is skipped and null is returned.
     */
    private Object doActionInConnectionPool(PooledAction action) throws DataModelException {
        
        Connection connection = null;
        // Stays null when the action is skipped.
        Object returnCode = null;

        try 
        {
        	String state;
        	
        	// The paused or unpaused word is used only in the error message below, describing how
        	// nodes will start when their states cannot be saved.
        	if (ManagedService.managementConsoleEnabled) { //This means we are in paused mode
        		state = "paused";
        	}
        	else {
        		state = "unpaused";
        	}
            // A new connection is opened for every action.
            connection = getConnectionFromPool(bAutoCommit);
            // A null connection is not thrown to the caller: the action is skipped, an error is
            // logged and null is returned.
            if (connection == null) {
            	logger.error("Unable to carry out management datasource action as could not obtain connection. \n \n"
            			+ "*** Important: Node states will not be saved and nodes will be started " + state + " ***\n");
            } else {
                returnCode = action.doAction(connection);
            }
        } catch (DataModelException re) {
            // Model exceptions pass through unchanged. Any other exception, including a runtime
            // exception from the action, is wrapped below.
            throw (re);        
        } catch (Exception e) {
            throw new DataModelException("Exception occurred while accessing database connection pool", e);
        } finally {
            // Runs on every path, including when the action throws. A close failure raises its own
            // DataModelException, which then replaces any exception already on its way out.
            returnConnectionToPool(connection);
        }
        
        return returnCode;
    }
    
    /**
     * Opens a connection to the embedded database. The autoCommit value is not used.
     *
     * @param autoCommit, set to True or False
     * @return   a connection to the database, or null if none could be obtained
     */
	public Connection getConnectionFromPool(boolean autoCommit)
			throws DataModelException {
		Connection connection = null;

		if (logger.isDebugEnabled()) {
			logger.debug("getConnectionFromPool()");
		}

		try {
			String embeddedDbUrl = getEmbeddedDbUrl();
			// Each call opens a new embedded connection. When getEmbeddedDbUrl returns null,
			// getConnection throws, and the catch below turns that into a logged error and a null
			// result.
			connection = DriverManager.getConnection(embeddedDbUrl);

			if (logger.isDebugEnabled()) {
				logger.debug("getConnectionFromPool(), have connection");
			}
		} catch (Exception e) {
			// Exceptions are logged and swallowed, so callers get null instead of an exception.
			logger.error("Unable to get database connection from pool: " + e.getMessage());
		}
		return connection;
	}
	
	  /**
     * Retrieve the Derby embedded database url based on the application environment
     */
    private String getEmbeddedDbUrl() 
        {
        String dbLocation = null;
        Environment env = null;
        
        try 
        {
            // RepositoryCache.getInstance is called before the context is read. A
            // RepositoryCacheException anywhere in this block makes the method return null.
            RepositoryCache.getInstance();
            ApplicationContext appContext = RepositoryCache.getApplicationContext();
            env = appContext.getEnvironment();

            // The same property that startEmbeddedDB copies into derby.system.home also names the
            // directory holding the database.
            dbLocation = env.getProperty(ApplicationProperties.MERIDIAN_DERBY_HOME.getProperty());
            if (Text.isBlank(dbLocation))
            {
                // Apply a default location
                dbLocation = DEFAULT_DBLOCATION;
            }                
        } catch (RepositoryCacheException rcpe) {
            // Logged at debug level only; callers see this as a connection that could not be
            // opened.
            logger.debug("Error encountered when retrieving embedded db url. Return null value.",rcpe);
            return null;
        }

        // Example: a location of /opt/derby on a Unix host gives
        // jdbc:derby:/opt/derby/BFM_Derby_DB;create=false. With create=false Derby does not create
        // the database, so opening fails if it does not already exist.
        return "jdbc:derby:" + dbLocation + File.separator + DBNAME + ";create=false";
    }



    /**
     * Closes a connection
     *
     * @param conn - the connection to the database
     * @exception DataModelException - if there is problem closing the connection this method 
     * would raise a DataModelException
     */
    private void returnConnectionToPool(Connection conn) throws DataModelException {

        // A null connection, left by a failed open, is ignored.
        if (conn != null) {

            try 
        	{
                // Roll back any uncommitted work before closing
                if (!conn.isClosed() && !conn.getAutoCommit())
                {
                    // Discards work from actions that switched auto-commit off and then failed or
                    // did not commit. With auto-commit on there is nothing to roll back.
                    conn.rollback();
                } 
                
                // The connection is closed and not reused; the next action opens a new one.
                conn.close();
            } catch (SQLException sqle) {
                throw new DataModelException("Unable to return database connection to pool", sqle);
            }
        }
    }

    /**
     * Save (or update) a password.
     *
     * @param   principal   the principal that's changing password
     * @param   password    the new password value
     */
    public void savePassword(final PrincipalImpl principal, final String password)
    throws DataModelException
    {
        doActionInConnectionPool(new PooledAction() {
            @Override
			public Object doAction(Connection conn) throws DataModelException {
                try {
                    conn.setAutoCommit(false);
                    // update in db
                    DBPrincipal dbPrincipal = new DBPrincipal(conn, principal);
                    dbPrincipal.setPassword(password);

                    if (!dbPrincipal.exists()) {
                        // the principal is not in the database
                        throw new DataModelException("Attempt to save password for a user which is not on the database");
                    }

                    // Update and audit run in one transaction and are committed together below.
                    dbPrincipal.update();
                    dbPrincipal.audit();

                    // and write it out            
                    commit( conn );

                    return null;
                } catch (SQLException sqle) {
                    throw (new DataModelException("Unable to save password", sqle));
                }
            }
        });
    }
    
    /**
     * return all available permission types.
     *
     * @return  Collection of String instances
     */
    public Collection getAllPermissionTypes() throws DataModelException {
        return (Collection) doActionInConnectionPool(new PooledAction() {
            @Override
			public Object doAction(Connection conn) throws DataModelException {
                // A HashSet, so repeated permission_type values collapse into one entry.
                Collection types = new HashSet();
                Statement getPermTypes = null;
                ResultSet results      = null;
                
                try {
                    getPermTypes = conn.createStatement();
                    results = getPermTypes.executeQuery("select permission_type from permission_types");
                    logger.debug("getAllPermissionTypes(), have results");
                    
                    while (results.next()) {
                        String type = results.getString("permission_type");
                        types.add(type);
                    }
                } catch (SQLException e) {
                    throw new DataModelException("Couldn't get permission types", e);
                } finally {
                    // Close errors are ignored. So is the NullPointerException raised when
                    // createStatement or executeQuery failed and left a reference null, which lets
                    // the earlier DataModelException still propagate.
                    try {
                        results.close();
                        getPermTypes.close();
                    } catch (Exception e) {
                        // we don't care, by now
                    }
                }
                return types;
            }
        });
    }


    /**
     * Deletes the PrincipalImpl held by the supplied transaction from the database.
     *
     * @param   transaction     the transaction holding the PrincipalImpl to be deleted.
     * @exception       DataModelException if the object could not be deleted.
     */
    DBItem deletePrincipal(EditableObjectTransaction transaction, Connection conn, String user) throws DataModelException {

        // Only editable type 4 is accepted; any other type raises DataModelException.
        if (transaction.getBefore().getEditableType() != 4) {
            throw new DataModelException(this + ".deletePrincipal( EditableObjectTransaction ): " + 
                    "wrong object type received.  Expected " + 4 + ", received " + ((EditableObject) transaction.getBefore()).getID());
        }

        PrincipalImpl principal = (PrincipalImpl) transaction.getBefore();  
        DBPrincipal dbPrincipal = new DBPrincipal(conn, principal);
        dbPrincipal.setUserName(user);
        
        // Deletes only when the principal is stored. A missing principal is not an error, and its
        // DBPrincipal status is still returned.
        if (dbPrincipal.exists()) {
            dbPrincipal.delete();
        }
        
        return dbPrincipal;
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    public synchronized String toString() {
        // Constant text that prefixes the DataModelException messages built elsewhere in the class
        // with this plus a string.
        return "DBPersistence";
    }
    
    /**
     * Commits the connection's current transaction. On failure it attempts a rollback, ignores any
     * rollback error, and throws a DataModelException carrying the commit's SQLException.
     */
    void commit( final Connection conn ) 
    throws DataModelException 
    {
        try {
            conn.commit();
        } 
        catch (SQLException e) {
            // Try to roll back and die
            try {
                conn.rollback(); 
            } catch (SQLException e1) { 
                // we don't care, by now
            }
    
            throw new DataModelException( this + ".commit(): " + 
                    "Couldn't commit transaction", e );
        }
    }

    



    /**
     * Inserts a gauge when its ID is null or 0; otherwise updates the stored gauge with the
     * attribute, notification high and low values and thresholds copied from the before-image.
     * Example: a new gauge with ID 0 is added, then given the ID that DBGauge generated, so the
     * caller's GaugeInfo changes in place.
     */
    DBItem saveGaugeInfo(EditableObjectTransaction transaction, Connection conn,String user) 
    throws DataModelException
    {
        if ( transaction.getBefore().getEditableType() != 1 )
        {
            throw new DataModelException(this + ".saveGaugeInfo(): " + "wrong object type received.  Expected " + 1 + ", received " + ((EditableObject) transaction.getBefore()).getID());
        }

        GaugeInfo gauge = (GaugeInfo) transaction.getBefore();        	
        DBGauge dbGauge = new DBGauge(conn, gauge);
        dbGauge.setUserName(user);

        if ((gauge.getID() == null) || (gauge.getID().intValue() == 0)) 
            {
                dbGauge.add();
        
                // Set the gauge ID here so the object describes the new
                // entry in the database.
                gauge.setID( new Integer(dbGauge.id()) );
            } 
            else 
            {
                dbGauge.setAttribute(gauge.getAttribute());
                dbGauge.setNotificationHigh(gauge.getNotificationHigh());
                dbGauge.setNotificationLow(gauge.getNotificationLow());
                // Thresholds are unboxed with intValue, so both must be set on a gauge being
                // updated.
                dbGauge.setHighThreshold(gauge.getHighThreshold().intValue());
                dbGauge.setLowThreshold(gauge.getLowThreshold().intValue());
                dbGauge.update();
            }

        return dbGauge;
    }

    /**
     * Accepts type 4 only, then updates the stored principal or inserts a new one. On update, the
     * password is replaced only by a non-null value that differs from the stored one, so a null
     * password keeps the stored password. The real name is copied only when it differs.
     */
    DBItem savePrincipal(EditableObjectTransaction transaction, Connection conn, String user) 
    throws DataModelException
    {
        if ( transaction.getBefore().getEditableType() != 4 )
        {
            throw new DataModelException(this + ".savePrincipal(): " + "wrong object type received.  Expected " + 4 + ", received " + ((EditableObject) transaction.getBefore()).getID());
        }
    
        PrincipalImpl principal = (PrincipalImpl) transaction.getBefore();
        DBPrincipal dbPrincipal = new DBPrincipal(conn, principal);
        dbPrincipal.setUserName(user);
        if (dbPrincipal.exists()) {
            // compare values of stored user with supplied one
            if (principal.getPassword() != null && !principal.getPassword().equals(dbPrincipal.getPassword())) {
                dbPrincipal.setPassword(principal.getPassword());
            }
            if (!principal.getRealName().equals(dbPrincipal.getRealName())) {
                dbPrincipal.setRealName(principal.getRealName());
            }
            dbPrincipal.update();
        } else {
            dbPrincipal.add();
        }
        
        return dbPrincipal;
    }

    /**
     * Same add-or-update rule as saveGaugeInfo: a null or 0 task ID means insert, with the
     * generated ID written back into the Task; any other ID updates the stored row.
     */
    DBItem saveTask(EditableObjectTransaction transaction, Connection conn, String user) 
    throws DataModelException
    {
        if ( transaction.getBefore().getEditableType() != 2 )
        {
            throw new DataModelException(this + ".saveTask(): " + "wrong object type received.  Expected " + 2 + ", received " + ((EditableObject) transaction.getBefore()).getID());
        }

        Task task = (Task) transaction.getBefore();
        DBTask dbTask = new DBTask(conn, task);
        dbTask.setUserName(user);
        
        if ((task.getID() == null) || (task.getID().intValue() == 0)) 
        {
            dbTask.add();
    
            // Set the Task ID here so the object describes the new
            // entry in the database.
            task.setID( new Integer(dbTask.id()) );
        } 
        else 
        {
            dbTask.update();
        }

        return dbTask;
    }
    
    /**
     * Not currently implemented; always returns null.
     */
    DBItem saveServer(EditableObjectTransaction transaction, Connection conn, String user)
    throws DataModelException
    {
        // A wrong type still throws before the null return.
        if ( transaction.getBefore().getEditableType() != 3 )
        {
            throw new DataModelException(this + ".saveServer(): " + "wrong object type received.  Expected " + 3 + ", received " + ((EditableObject) transaction.getBefore()).getID());
        }
      
        return null;
    }

    // Maps a DBItem update status to the transaction status
    void setTransactionReturn(EditableObjectTransaction transaction, int status) {
        // Maps 100 to 0, 101 to 1, 102 to 4 and 103 to 3; any other status leaves the
        // transaction's status unchanged. Status 0 is the only one after which the save and delete
        // loops commit.
        switch (status) 
        {
            case 100:
                transaction.setStatus(0);
                break;
            case 101:
                transaction.setStatus(1);
                break;
            case 102:
                transaction.setStatus(4);
                break;
            case 103:
                transaction.setStatus(3);
                break;
        }
    }

    /**
     * Rereads the stored object on the given connection and records it as both the transaction's
     * after-image and the item's state after. Only gauges (1) and tasks (2) are reread; other
     * types leave the after-image as it was. For a task the ID argument is first written into the
     * Task, so the reread targets that row.
     */
    void setAfterImageFromDB(EditableObjectTransaction transaction, int id, DBItem item, Connection conn) 
    throws DataModelException
    {

        EditableObject object = (EditableObject) transaction.getBefore();
    
        switch (object.getEditableType()) {
            case 1:
                GaugeInfo gauge = (GaugeInfo) object;
                DBGauge dbGauge = new DBGauge(conn, gauge);
                // Read on the same connection, so this transaction's uncommitted changes are
                // visible.
                GaugeInfo newGauge = dbGauge.getGaugeInfoFromDB();
                transaction.setAfter(newGauge);
                item.setStateAfter(newGauge);
                break;
    
            case 2:
                Task task = (Task) object;
                task.setID( new Integer(id) );
                DBTask dbTask = new DBTask(conn, task);
                Task newTask = dbTask.getTaskFromDB();
                transaction.setAfter(newTask);
                item.setStateAfter(newTask);
                break;
        }
    }

    /**
     *  Not implemented; always returns null.
     * @throws DataModelException in case of error
     */
    public Collection getRepositoriesToMonitor()
        throws DataModelException
        {
            // Unlike getGauges(ServerID), no connection is opened.
            return null;
        }

    /**
     * @see com.oblatro.meridian.management.manager.DaemonPersistence#getGauges(RepositoryInstanceID)
     */
    public Collection getGauges(final RepositoryInstanceID repID) throws DataModelException {
        return (Collection) doActionInConnectionPool(new PooledAction() {
            @Override
			public Object doAction(Connection conn) throws DataModelException {
                try 
                {
                    Collection gauges = DBGauge.getAllGaugeInfos(conn, repID);
                    return gauges;
                } catch (DataModelException e) {
                    // The original exception is kept as the cause.
                    throw new DataModelException("Couldn't get all gauge instances", e);
                }
            }
        });
    }


    /**
     * @see com.oblatro.meridian.management.manager.DaemonPersistence#getTasks(RepositoryInstanceID)
     */
    public Collection getTasks(final RepositoryInstanceID repID) throws DataModelException {
        return (Collection) doActionInConnectionPool(new PooledAction() {
            @Override
			public Object doAction(Connection conn) throws DataModelException {
                try 
                {
                    Collection tasks = DBTask.getAllTasks(conn, repID);
                    return tasks;
                } catch (DataModelException e) {
                    throw new DataModelException("Couldn't get all Task instances", e);
                }
            }
        });
    }

    /**
     * Determine whether the user is successfully authenticated. 
     * @param obj contains the username to authenticate, and 
     * @param password the password specified by the user
     * @exception DataModelException is thrown if there is a problem.
     */
    public boolean authenticateUser(final PrincipalImpl obj,final String password) 
    throws DataModelException
    {
        Boolean authenticated = (Boolean) doActionInConnectionPool(new PooledAction() 
        		{
            @Override
			public Object doAction(Connection conn) throws DataModelException {

            	Boolean b = null;
            	
                // Passwords are compared as plain strings with equals.
                try {
                    DBPrincipal principal = new DBPrincipal(conn, obj);
                    logger.debug("authenticateuser(), have a principal");


                    boolean exists = principal.exists();

                    // A principal that is not stored fails authentication without any password
                    // check.
                    if (!exists) 
                    {
                    	b = new Boolean(false);
                    }
                    else 
                    {
                        String dbpassword = principal.getPassword();
                        // A null or empty input password matches a
                        // null or empty stored password.
                        if ((dbpassword == null || dbpassword.length() == 0)
                                && (password == null || password.length() == 0))
                        {
                        	b = new Boolean(true);
                        }
                        else if (dbpassword == null || password == null)
                        {
                        	// Reached only when at least one side is non-empty, so a null on
                        	// either side fails here. Examples: stored null with input "" gives
                        	// true above; stored null with input "x" gives false here; stored
                        	// "abc" with input "abc" gives true below.
                        	b = new Boolean(false);
                        }
                        else if (dbpassword.equals(password)) 
                        {
                        	b = new Boolean(true);
                        }
                        else
                        {
                        	b = new Boolean(false);
                        }
                    }
                    return b;
                } catch (DataModelException e) {
                    throw new DataModelException("Couldn't get principal instance", e);
                }
            }
        });
        return authenticated.booleanValue();
    }
    
    /**
     * Always returns true.
     */
    public boolean authenticateUser(
    		User user)
    throws DataModelException
    {
    	Boolean authenticated = new Boolean(true);
    	return authenticated.booleanValue();
    }
    
    /**
     * Returns true for any username, without a database lookup.
     */
    public boolean authoriseUser(String username) 
    throws DataModelException 
    {
    	Boolean authenticated = new Boolean(true);
    	return authenticated.booleanValue();
    }
    
    /**
     * Gets an embedded Derby DB connection
     * @return a connection to the embedded database
     * @throws SQLException
     */
	public Connection getEmbeddedDBConnection() throws SQLException {
		
		Connection connection = null;
		
		if (logger.isDebugEnabled()) {
			logger.debug("getDerbyConnection()");
		}
		
		// Unlike getConnectionFromPool, connection errors are thrown to the caller, who also owns
		// closing the returned connection. A null URL from getEmbeddedDbUrl makes getConnection
		// throw SQLException.
		connection = DriverManager.getConnection(getEmbeddedDbUrl());
		return connection;
		
	}
	
	/**
	 * Requires the Derby home property and copies it into the JVM-wide derby.system.home before
	 * the embedded driver is loaded, because Derby reads that system property when its engine
	 * boots. Loading the driver class registers it with DriverManager for the jdbc:derby URLs
	 * opened elsewhere in this class.
	 */
	private void startEmbeddedDB() throws DataModelException {
		
		String meridianDBHome = getEnvironment().getProperty(ApplicationProperties.MERIDIAN_DERBY_HOME.getProperty());
		// A missing or whitespace-only value makes construction fail with the message below.
		if (meridianDBHome == null || meridianDBHome.trim().length() < 1) {
			throw new DataModelException("Property 'meridian.derby.system.home' needs to be configured in your meridian installation properties file");
		} else {
			System.setProperty("derby.system.home", meridianDBHome);
		}
		
		try 
		{
			Class.forName(EMBEDDED_DB_DRIVER).newInstance();
		} catch (Exception ex) {
			throw new DataModelException("Not able to load database driver " + EMBEDDED_DB_DRIVER, ex);
		}

	}
	
	/**
	 * Required by DaemonPersistence. Not implemented; always returns null.
	 */
	public Collection getAllUserRoles() throws DataModelException {
		return null;
	}     
     
    /**
     *      Returns Map of UserPromptable objects for any nodes for the supplied repository.
     * @param repID RepositoryInstanceID to get userPromptableState map for.
     * @return Map with userPromptableState states
     * @throws DataModelException in case of error
     */   
    public Map getUserPromptableStates(final RepositoryInstanceID repID) throws DataModelException {
    	logger.debug("getUserPromptableStates()");

        // Returns null when no connection can be opened.
        return (Map) doActionInConnectionPool(new PooledAction() {
            @Override
			public Object doAction(Connection conn) throws DataModelException {
            	logger.debug("getUserPromptableStates, for repository " + repID.getRepositoryInstanceName());
            	
                return DBUserPromptableState.getUserPromptableStatesForRepository(conn, repID);
            }
        });
	}

    /**
     * Set the userPromptable state to the specified value.
     *
     *  @param  info    a record representing the UserPromptable and it's state.
     */    
	public void setUserPromptableStates(final UserPromptableInfo info) throws DataModelException {
	    if (info.getState() == 7) {
	    }
	    
	    doActionInConnectionPool(new PooledAction() {
	        @SuppressWarnings("static-access")
            public Object doAction(Connection conn) throws DataModelException {
	            try {
	                // Auto-commit is off here, so the upsert below takes effect only through the
	                // explicit commit; any earlier failure is rolled back on close.
	                conn.setAutoCommit(false);
	                if(logger.isDebugEnabled())
	                	logger.debug("setUserPromptableStates() for user promptable " + info.getID().getName() + " and state is " + PromptableInfo.getStateName(info.getState()));
	            
	                DBUserPromptableState userPromptableState = new DBUserPromptableState(conn, info);
	    
	                // Upsert as in setNodeState: update when the record exists, otherwise add it.
	                if (userPromptableState.exists()) {
	                    logger.debug("setUserPromptableStates(), userPromptableState exists, about to update");
	                    userPromptableState.update();
	                } else {
	                    logger.debug("setUserPromptableStates(), userPromptableState does not exist, about to add");
	                    userPromptableState.add();
	                }
	                
	                logger.debug("setUserPromptableStates(), about to commit");                
	                commit(conn);
	                return null;
	            } catch (SQLException sqle) {
	                throw new DataModelException("Unable to alter user promptable state", sqle);
	            }
	        }
	    });
	}
    
}
