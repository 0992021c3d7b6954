package com.oblatro.meridian.management.manager;

import com.oblatro.meridian.management.AlertInfo;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.NodeStatistics;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.UserPromptableInfo;
import com.oblatro.meridian.management.datamodel.DataModelException;
import com.oblatro.meridian.management.jaas.PrincipalImpl;

import java.sql.Connection;
import java.util.Collection;
import java.util.Map;

/**
 * An interface to which persistence accessors can conform.
 */
public interface DaemonPersistence
{
   public static final String PROPS_DIR = "config";

   public Collection getRepositoriesToMonitor()
      throws DataModelException;

   /**
    * Save the input collection to persistence
    *
    * @param col A Collection of new and edited EditableObject objects.
    */
   public Collection saveEditableObjects(Collection col, String username)
      throws DataModelException;

   /**
    * Delete the input collection from persistence
    *
    * @param col A Collection of EditableObject objects.
    */
   public Collection deleteEditableObjects(Collection col, String username)
      throws DataModelException;

   /**
    * Get the collection of Gauges for the ServerID.
    *
    * @param sid the server
    * @return A Collection of Gauge objects for this server.
    */
   public Collection getGauges(ServerID sid)
      throws DataModelException;

   /**
    * Get all the gauges for this repository instance.
    *
    * @return A Collection of Gauge objects for this repository instance.
    */
   public Collection getGauges(RepositoryInstanceID id)
      throws DataModelException;

   /**
    * Get all the tasks for this repository instance.
    *
    * @return A Collection of Task objects for this repository instance.
    */
   public Collection getTasks(RepositoryInstanceID id)
         throws DataModelException;

   /**
    * Get all the tasks on this server.
    *
    * @return A Collection of Task objects for this server.
    */
   public Collection getTasks(ServerID sid)
      throws DataModelException;

   /**
    * Save the alert to persistence
    *
    * @param info the alert to save.
    * @param username the user saving the alert.
    */
   public void saveAlert(AlertInfo info, String username)
      throws DataModelException;

   /**
    * Save the node statistics to persistence
    *
    * @param col the node statistics.
    */
   public void saveStatistics(NodeStatistics col)
      throws DataModelException;

   /**
    * Get the list of principals.
    */
   public Collection getAllPrincipals()
      throws DataModelException;

   /**
    * Set the user password.
    *
    * @param principal the principal whose password changes.
    * @param password The new clear text password.
    */
   public void savePassword(PrincipalImpl principal, String password)
      throws DataModelException;

   /**
    * Get the list of permission types.
    */
   public Collection getAllPermissionTypes()
      throws DataModelException;
   
   /**
    * Get the collection of node states for the repositoryID.
    *
    * @param repID the repository instance
    * @return A Map of node state objects.
    */
   public Map getNodeStates(RepositoryInstanceID repID)
      throws DataModelException;

   /**
    * Update the state of a node in the database.
    * 
    * @param nodeInfo the values of the node to update.
    * @throws DataModelException
    */
   public void setNodeState(NodeInfo nodeInfo)
      throws DataModelException;
   
   /**
    * Update the state of a user promptable in the database.
    * 
    * @param info the values of the user promptable to update.
    * @throws DataModelException
    */
   public void setUserPromptableStates(UserPromptableInfo info)
      throws DataModelException;
   
   /**
    * Get the startup mode of the nodes on this host/server
    * @param host
    * @param server
    * @throws DataModelException
    */
   public String getNodeStartupMode(String host, String server)
      throws DataModelException;

   public void setNodeStartupMode(String host, String server, String mode)
   throws DataModelException;

   /**
    * Get a connection from the connection pool, automatically commit
    * to commits or set to manual committing
    * @param autoCommit
    * @return a pooled connection
    * @throws DataModelException
    */
   Connection getConnectionFromPool(boolean autoCommit)
      throws DataModelException;

   /**
    * Get the list of users.
    */
   public Collection getAllUsers()
      throws DataModelException;

   /**
    * Get the list of user roles.
    */
   public Collection getAllUserRoles()
      throws DataModelException;
   
   /**
    * Get the collection of user promptable states for the repositoryID.
    *
    * @param repID the repository instance
    * @return A Map of user promptable state objects.
    */
   public Map getUserPromptableStates(RepositoryInstanceID repID)
      throws DataModelException;

}
