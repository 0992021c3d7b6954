/*
 * Keeps the manager's in-memory view of node states, user promptable states, principals, editable
 * objects and repository representations, and mirrors each change to a DaemonPersistence store. A
 * single shared instance is built by the first getInstance overload that receives arguments, and
 * its constructor loads principals from the stored users. Writes always go to persistence first;
 * the inherited model is then changed inside the inherited read/write lock, and repository edited
 * events or change events are fired only after that lock is released. Node and user promptable
 * state updates come in through promptableStateChanged and are kept in plain lists guarded by
 * synchronizing on each list. After shuttingDown has been called, these state updates are dropped.
 */
package com.oblatro.meridian.management.manager;

import com.oblatro.meridian.bfmmanagement.ManagementController;
import com.oblatro.meridian.control.ControlModuleAdapter;
import com.oblatro.meridian.control.PromptableStateListener;
import com.oblatro.meridian.management.AlertInfo;
import com.oblatro.meridian.management.EditableObject;
import com.oblatro.meridian.management.EditableObjectTransaction;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.PromptableInfo;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.UserPromptableID;
import com.oblatro.meridian.management.UserPromptableInfo;
import com.oblatro.meridian.management.bfi.ManagedService;
import com.oblatro.meridian.management.datamodel.DataModel;
import com.oblatro.meridian.management.datamodel.DataModelException;
import com.oblatro.meridian.management.datamodel.RepositoryRepresentation;
import com.oblatro.meridian.management.event.RepositoryInstanceEditedEvent;
import com.oblatro.meridian.management.jaas.DaemonPermission;
import com.oblatro.meridian.management.jaas.ManagementPermission;
import com.oblatro.meridian.management.jaas.ManagerPolicy;
import com.oblatro.meridian.management.jaas.PrincipalImpl;
import com.oblatro.meridian.management.jaas.ServerPermission;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.security.UserInfo;
import com.oblatro.meridian.shared.NonTransactionalException;
import com.oblatro.meridian.util.thread.LockedAction;

import java.io.PrintWriter;
import java.security.PermissionCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.security.auth.Subject;

import org.apache.log4j.Logger;

/**
 * Manager specific implementation of DataModel. Does not correspond 1:1 with
 * a Repository instance. Uses the persistence interface to track data in a
 * database.
 */
public class DaemonDataModel extends DataModel implements PromptableStateListener
{
   public static final String _revision =
         "$Id: DaemonDataModel.java,v 1.23.30.2.4.1 2011-02-18 15:12:58 devuser1 Exp $";
   private ManagementController managementController;
   /**
    * Backing store for node and promptable states, users, gauges, tasks, startup modes and
    * editable objects; assigned once by either constructor and used by almost every method.
    */
   private DaemonPersistence         persistence;
   /**
    * Set only by the ControlModuleAdapter constructor; the ManagementController constructor leaves
    * it null, and connectedToRepository reads it to list a repository's nodes.
    */
   private ControlModuleAdapter            parent = null;
   private Logger                    logger = Logger.getLogger(DaemonDataModel.class.getName());
   /**
    * Latest NodeInfo objects seen by updateNodeState, plus any values appended by
    * getNodeStatesForRepository; updateNodeState guards its changes by synchronizing on this list
    * itself.
    */
   private Collection                nodeStates;
   /**
    * User promptable counterpart of nodeStates, filled by updateUserPromptableState and
    * getUserPromptableStatesForRepository.
    */
   private Collection				 userPromptableStates;
   /**
    * The shared instance; once one getInstance overload has created it, every later call returns
    * it and ignores the arguments passed in.
    */
   private static DaemonDataModel    model  = null;
   /**
    * One-way switch: shuttingDown sets it true and nothing shown resets it, so from then on both
    * update methods ignore every state change.
    */
   private boolean                   shuttingDownControlModule = false;
   protected ManagedService managedService;
   /**
    * Filled only by the ManagementController constructor, from RepositoryCache.getInstance().
    */
   protected RepositoryCache             repCache;
    
   /**
    * Lazily builds the shared model with an adapter parent; persist and parent matter only on the
    * first call that finds model still null.
    */
   public static DaemonDataModel getInstance(DaemonPersistence persist, ControlModuleAdapter parent)
      throws NonTransactionalException
   {
      if (model == null)
      {
         model = new DaemonDataModel(persist, parent);
      }
      return model;
   }
   
   /**
    * Same lazy creation for a ManagementController parent; whichever overload runs first decides
    * which constructor builds the model and whether parent is set.
    */
   public static DaemonDataModel getInstance(DaemonPersistence persist, ManagementController parent) 
      throws NonTransactionalException, RepositoryCacheException
   {
      if (model == null)
      {
         model = new DaemonDataModel(persist, parent);
      }
      return model;
   }
   
   /**
    * Accessor for callers that come after creation; throws a plain Exception if neither
    * argument-taking overload has run yet.
    */
   public static DaemonDataModel getInstance()
      throws Exception
   {
      if (model == null)
      {
         throw new Exception("Attempted to use data model before it was created");
      }
      return model;
   }
   
   private DaemonDataModel(DaemonPersistence persist, ControlModuleAdapter parent)
      throws NonTransactionalException
   {
      logger.debug("DeamonDataModel()");
      // persistence must be assigned before refreshPrincipalsFromPersistence runs below, because
      // that method reads it.
      persistence = persist;
      this.parent = parent;      
      nodeStates = new ArrayList();
      userPromptableStates = new ArrayList();

      // Runs last so the model starts with its principals already replaced by the users held in
      // persistence.
      refreshPrincipalsFromPersistence();
      
   }
   
   private DaemonDataModel(DaemonPersistence persist, ManagementController parent)
  	     throws NonTransactionalException, RepositoryCacheException
  {
	     logger.debug("DeamonDataModel()");
	     persistence = persist;
         nodeStates = new ArrayList();
         userPromptableStates = new ArrayList();
		 // This constructor keeps no reference to its parent argument; it takes the repository
		 // cache instead.
		 repCache = RepositoryCache.getInstance();

         refreshPrincipalsFromPersistence();
  }
   
   public void addAlert(NodeID nodeID, AlertInfo alertInfo)
      throws NonTransactionalException
   {
      RepositoryRepresentation rep = repositories.getRepositoryRepresentation(nodeID.getRepositoryInstanceID());
      rep.getNode(nodeID);
   }
   
   public void removeAlert(NodeID nodeID, AlertInfo alertInfo)
      throws NonTransactionalException
   {
      
   }

   public void shuttingDown() 
   {
      // Called when the control module is stopping, so late state notifications are neither stored
      // nor persisted.
      shuttingDownControlModule = true;
   }
   
   /**
    * Update the information that this control module stores about the
    * state of a node. 
    *
    * @param nInfo the node whose state has changed, with its new state.
    *
    */
   public void updateNodeState(NodeInfo nInfo)
      throws DataModelException
   {
      NodeID newID = nInfo.getNodeID();
      logger.debug("IntegrationFacadeImpl: " + newID.toString() + " state: " + nInfo.getStateName() + " and shuttingDownControlModule = " + shuttingDownControlModule);
      // While shutting down, the update is skipped completely: neither the list nor the database
      // changes.
      if (!shuttingDownControlModule)
      {
         synchronized(nodeStates)
         {
            // Linear scan for the first entry with an equal NodeID; it is removed and the new
            // NodeInfo appended, so a node reported twice, e.g. state X then state Y, keeps only
            // the Y entry and moves to the end of the list.
            Iterator iter = nodeStates.iterator();
            NodeInfo toDelete = null;
            while(iter.hasNext())
            {
               NodeInfo temp = (NodeInfo)iter.next();
               if (temp.getNodeID().equals(newID))
               {
                  toDelete = temp;
                  break;
               }
            }
            if (toDelete != null)
            {
               nodeStates.remove(toDelete);
            }
            nodeStates.add(nInfo);
         }
         logger.debug("updateNodeState(), about to update state in database node name = " + nInfo.getNodeID().getName() + " and state = " + NodeInfo.getStateName(nInfo.getState()));
         
         // The database write happens outside the synchronized block; if it throws
         // DataModelException, the in-memory list has already been changed.
         persistence.setNodeState(nInfo);

      }

   }
   
   /**
    * Update the information that this control module stores about the
    * state of a user promptable. 
    *
    * @param Info the user promptable whose state has changed, with its new state.
    *
    */
   public void updateUserPromptableState(UserPromptableInfo Info)
      throws DataModelException
   {
      UserPromptableID newID = Info.getUserPromptableID();
      logger.debug("IntegrationFacadeImpl: " + newID.toString() + " state: " + Info.getStateName() + " and shuttingDownControlModule = " + shuttingDownControlModule);
      // Same flow as updateNodeState, keyed by UserPromptableID: drop while shutting down, replace
      // the matching entry, then persist.
      if (!shuttingDownControlModule)
      {
         synchronized(userPromptableStates)
         {
            Iterator iter = userPromptableStates.iterator();
            UserPromptableInfo toDelete = null;
            while(iter.hasNext())
            {
               UserPromptableInfo temp = (UserPromptableInfo)iter.next();
               if (temp.getUserPromptableID().equals(newID))
               {
                  toDelete = temp;
                  break;
               }
            }
            if (toDelete != null)
            {
               userPromptableStates.remove(toDelete);
            }
            userPromptableStates.add(Info);
         }
         logger.debug("updateUserPromptableState(), about to update state in database user promptable name = " + Info.getUserPromptableID().getName() + " and state = " + UserPromptableInfo.getStateName(Info.getState()));
         
         // Persisted after the list lock is released; a failure here propagates to the caller
         // after memory is updated.
         persistence.setUserPromptableStates(Info);

      }

   }
   
   /**
    * Compares two EditableObjects for equality.
    *
    * @param item1 An Object, may be null
    * @param item2 An Object, may be null
    * @return TRUE if both Objects are non-null and represent the same data.
    */
   public boolean editablesMatch(EditableObject item1, EditableObject item2)
   {
      // Equality rests only on getID(); if either argument is null, including both, the result is
      // false.
      if ((item1 != null) && (item2 != null))
      {
         // Defer comparison to the ID
         return item1.getID().equals(item2.getID());
      }
      return false;
   }
   
   /**
    * Writes this object to a PrintWriter in XML format.
    *
    * @param pw the PrintWriter to write to
    */
   public void toXML(PrintWriter pw)
   {
      // Nests the superclass XML and every stored NodeInfo inside a DaemonDataModel element; user
      // promptable states are not written.
      pw.println("<DaemonDataModel>");
      super.toXML(pw);
      pw.println("<NodeStates>");
      Iterator iter = nodeStates.iterator();
      while(iter.hasNext())
      {
         NodeInfo nodeInfo = (NodeInfo)iter.next();
         nodeInfo.toXML(pw);
      }
      pw.println("</NodeStates>");
      pw.println("</DaemonDataModel>");
   }
   
   /**
    * Reload the principals from the users held in persistence.
    */
   public void refreshPrincipalsFromPersistence()
      throws NonTransactionalException
   {
      // The write lock keeps readers such as getPrincipals from running while the whole principals
      // collection is swapped for the users returned by persistence.
      rwLock.doActionInWriteLock(new LockedAction()
      {
         public Object performAction()
            throws NonTransactionalException
         {
            logger.debug("refreshPrincipalsFromPersistence(), about to get principals  ");
            principals = persistence.getAllUsers();
            logger.debug("refreshPrincipalsFromPersistence(), principals are " + principals);
            return null;
         }
      });
   }
   
   public void disconnectedFromServer(final ServerID serverID)
      throws NonTransactionalException
   {
      rwLock.doActionInWriteLock(new LockedAction()
      {
         public Object performAction()
            throws NonTransactionalException
         {
            // A null iterator means the repository index holds no collection for this server, so
            // there is nothing to mark.
            Iterator iter = getRepositoriesByServer(serverID);
            // No repositories are known for this server
            if (iter == null)
            {
               return null;
            }
            while (iter.hasNext())
            {
               RepositoryRepresentation repRep = (RepositoryRepresentation)iter.next();
               // Each representation for the server is told it is disconnected; the
               // representations themselves stay in the model.
               repRep.disconnected();
            }
            return null;
         }
      });
   }
   

   private Iterator getRepositoriesByServer(ServerID sid) 
   {
      // Returns null rather than an empty iterator when no repositories are known for the server,
      // so callers must test for null.
      Collection col = repositories.getRepositoriesForServerID(sid);
      if (col != null) {
         return col.iterator();
      } else {
         return null;
      }
   }

   
   public void removePermissionsBasedOnServer(final ServerID id)
   {
      rwLock.doActionInWriteLock(new LockedAction()
      {
         public Object performAction()
            throws NonTransactionalException
         {
            // For every principal, ServerPermissions for the given server are gathered first and
            // removed afterwards, because removing while iterating the same collection would break
            // the iterator.
            Iterator iterPrincipals = principals.iterator();
            while(iterPrincipals.hasNext())
            {
               PrincipalImpl tempP = (PrincipalImpl)iterPrincipals.next();
               Collection principalsPermissions = tempP.getPermissions();
               Collection permissionsToDelete = new ArrayList();
               Iterator iter = principalsPermissions.iterator();
               while(iter.hasNext())
               {
                  ManagementPermission mp = (ManagementPermission)iter.next();
                  // Only ServerPermission instances whose server ID equals id are selected; other
                  // permission types and other servers' permissions stay.
                  if ((mp instanceof ServerPermission) && (((ServerPermission)mp).getServerID().equals(id)))
                  {
                     permissionsToDelete.add(mp);
                  }
               }
               Iterator iterDeletes = permissionsToDelete.iterator();
               while (iterDeletes.hasNext())
               {
                  principalsPermissions.remove(iterDeletes.next());
               }
            }
            
            
            return null;
         }
      });
   }
   
   public Map getNodeStatesForRepository(RepositoryInstanceID repID)
      throws DataModelException
   {
      logger.debug("getNodeStatesForRepository(), " + repID.getRepositoryInstanceName());
      // Values from this map are appended to nodeStates without the ID replacement done by
      // updateNodeState; the map returned comes from a second call to persistence.
      Map map = persistence.getNodeStates(repID);
      nodeStates.addAll(map.values());
      return persistence.getNodeStates(repID);
   }
   
   public Map getUserPromptableStatesForRepository(RepositoryInstanceID repID)
   throws DataModelException
   {
	   logger.debug("getUserPromptableStatesForRepository(), " + repID.getRepositoryInstanceName());
	   // Mirrors getNodeStatesForRepository for user promptables: append the first map's values,
	   // then return the result of a second query.
	   Map map = persistence.getUserPromptableStates(repID);
	   userPromptableStates.addAll(map.values());
	   return persistence.getUserPromptableStates(repID);
   }

   public String getNodeStartupMode(String host, String server)
      throws DataModelException
   {
   	logger.debug("getNodeStartupMode for host " + host + " for server " + server);
   	// Plain pass-through to persistence; no in-memory copy of startup modes is kept.
   	return persistence.getNodeStartupMode(host, server);
   }
   
   public void setNodeStartupMode(String host, String server, String mode)
      throws DataModelException
   {
   	// The guard skips building the message string when debug logging is off.
   	if(logger.isDebugEnabled()){
   	   logger.debug("setNodesStartupMode() for host " + host +
   	   	" for server " + server + " mode = " + mode);
   	}
   	persistence.setNodeStartupMode(host, server, mode);
   }
   
   /**
    * Delete whatever objects are in the given collection from both
    * persistence and the model.
    */
   public void deleteEditableObjects(Collection col, String username) throws DataModelException
   {
      // Delete the objects from persistence.
      // Catch the Transactions that record the deleted objects.
      Collection savedTransactions =
         persistence.deleteEditableObjects(col, username);
      // Transactions come back from persistence before any in-memory change, so a persistence
      // failure leaves the model untouched.
      Iterator transIter = savedTransactions.iterator();
      // Under the write lock, the editable type comes from the first transaction's before object,
      // whatever its status, and only status 0 transactions are removed; e.g. with three
      // transactions whose statuses are 0, 1, 0, the type is read from the first and the first and
      // third objects are deleted. The type and all transactions then go to
      // routeSomeObjectsChanged after the lock is released.
      Integer editableObjectType = (Integer) rwLock.doActionInWriteLock(new LockedAction()
      {
         public Object performAction() throws NonTransactionalException
         {
            Integer i = null;
            while(transIter.hasNext())
            {
               EditableObjectTransaction trans = (EditableObjectTransaction)transIter.next();
               // Use one of the deleted items to get the editable object type.
               if (i == null)
               {
                  EditableObject before = trans.getBefore();
                  i = new Integer(before.getEditableType());
               }
               if (trans.getStatus() == 0)
               {
                  // This object has been deleted, so use trans.getBefore().
                  EditableObject before = trans.getBefore();
                  deleteEditableObject(before);
               }
            }
            return i;
         }
      });
      // Fire the appropriate changed events.
      routeSomeObjectsChanged(savedTransactions, editableObjectType);
  }
   
   /**
    * Convert this Collection of EditableObjectTransactions into a Collection
    * of EditableObjects. If the boolean useAfter is FALSE, take the 'before'
    * object out. If it is TRUE, take the 'after' object out. Only do this for
    * transactions whose status is 0.
    */
   public Collection transactions2Objects(Collection transactions,
                                          boolean useAfter)
   {
      // Keeps only status 0 transactions and picks the after or before side; null objects are
      // skipped, e.g. two status 0 transactions with non-null before objects plus one status 1
      // transaction, with useAfter false, give a list of two.
      ArrayList list = new ArrayList();
      Iterator iter = transactions.iterator();
      while(iter.hasNext())
      {
         EditableObjectTransaction trans = (EditableObjectTransaction)iter.next();
         if (trans.getStatus() == 0)
         {
            EditableObject obj;
            if (useAfter)
            {
               obj = trans.getAfter();
            }
            else
            {
               obj = trans.getBefore();
            }
            if (obj != null)
            {
               list.add(obj);
            }
         }
      }

      return list;
   }
   
   /**
    * Save whatever objects are in the given collection to persistence. Any
    * deleted objects should not be in this collection; they should be passed
    * to deleteEditableObjects() instead.
    */
   public void saveEditableObjects(Collection objects, String username)
      throws DataModelException
   {
      // Store the new and edited objects in persistence.
      // Catch the Transactions that record the new and edited objects.
      Collection savedTransactions =
         persistence.saveEditableObjects(objects, username);
      // Declared final so the anonymous LockedAction below can read it.
      final Iterator transIter = savedTransactions.iterator();
      // Reflect the changes in memory.
      Integer editableObjectType = (Integer) rwLock.doActionInWriteLock(new LockedAction()
      {
         public Object performAction() throws NonTransactionalException
         {
            EditableObjectTransaction trans = null;
            EditableObject after = null;
            EditableObject before = null;
            Integer i = null;
            while(transIter.hasNext())
            {
               trans = (EditableObjectTransaction)transIter.next();
               after = (EditableObject)trans.getAfter();
               before = (EditableObject)trans.getBefore();
               if (i == null)
               {
                  // The type is read from the first transaction's before object, so that
                  // transaction must carry a non-null before object.
                  i = new Integer(before.getEditableType());
               }
               if (trans.getStatus() == 0)
               {
                  // Only status 0 transactions change memory, and they insert the after version,
                  // replacing any copy already held.
                  insertEditableObject(after);
               }
            }
            return i;
         }
      });
      // Fire the appropriate changed events.
      routeSomeObjectsChanged(savedTransactions, editableObjectType);
   }
   
   /**
    * Replaces any existing matching object in its parent collection with the new version, so
    * repeated saves of one object leave a single copy; callers run it inside the write lock.
    */
   private void insertEditableObject(EditableObject edit)
   {
      // Find and remove any existing version of the object.
      Collection collection = findParentCollection(edit);
      EditableObject existing = (EditableObject)findObject(collection, edit);
      if (null != existing)
      {
         collection.remove(existing);
      }
      // Now insert the updated object.
      collection.add(edit);
   }

   /**
    * Change the password of the user associated with the given subject.
    *
    * @param subject the subject whose user principal is changed
    * @param oldPassword the current password
    * @param newPassword the new password
    */
   public void changePassword(Subject subject,
                              String oldPassword, 
                              final String newPassword)
      throws DataModelException
   {
      // first find a principal of USER_TYPE
      Iterator iter = subject.getPrincipals().iterator();
      
      PrincipalImpl principal = null;
      // Walks the subject's principals and stops at the first one of USER_TYPE.
      while (iter.hasNext())
      {
         principal = (PrincipalImpl)iter.next();
         if (principal.getType().equals(PrincipalImpl.USER_TYPE)) {break;}
      }
      
      String correctPassword = principal.getPassword();
      // When the stored password is null, the old password is not checked at all.
      if (correctPassword != null)
      {
         if (!correctPassword.equals(oldPassword))
         {
            throw new DataModelException("Incorrect password for username '" +
                                         principal.getName() + "'");
         }
      }
      // Saved to persistence before memory changes; a DataModelException here leaves the in-memory
      // principal unchanged.
      persistence.savePassword(principal, newPassword);
      
      // reflect in memory.
      final PrincipalImpl principalToChange = principal;
      rwLock.doActionInWriteLock(new LockedAction()
      {
         public Object performAction() throws NonTransactionalException
         { 
            // Find the principal object held inside the DataModel.
            PrincipalImpl existingPrincipal = (PrincipalImpl)findObject(principalToChange);
            existingPrincipal.setPassword(newPassword);
            return null;
         }
      });
   }
   
   // Access to the Users and Principals collections depends on the
   // permissions the requesting user possesses.
   public Collection getPrincipals(final Subject requestingUser)
   {
      return (Collection)rwLock.doActionInReadLock(new LockedAction()
      { 
         public Object performAction()
            throws NonTransactionalException
         {
            Collection principalsCopy;
            PermissionCollection userPermissions = ManagerPolicy.getPermissions(requestingUser);
            // Holders of the EditUsers DaemonPermission get clones of every principal, so changes
            // made by the caller do not reach the model; everyone else gets only the principals of
            // their own subject.
            if (userPermissions != null && (userPermissions.implies(new DaemonPermission("EditUsers"))))
            {
               principalsCopy = new ArrayList();
               Iterator iter = principals.iterator();
               logger.debug("getPrincipals() - implies EditUsers");
               while (iter.hasNext())
               {
                  PrincipalImpl principal = (PrincipalImpl)iter.next();
                  logger.debug("getPrincipals(), have a principal: " + principal.getName());
                  principalsCopy.add(principal.clone());
               }
               return principalsCopy;
            }
            else
            {
            	logger.debug("getPrincpals(), getting my own principals");
            	// The debug listing is built only when debug logging is enabled, to avoid
            	// iterating just for logging.
            	if(logger.isDebugEnabled()){
            		Collection col = requestingUser.getPrincipals();
            		Iterator itercol = col.iterator();
            		while(itercol.hasNext()){
            			Object o = itercol.next();
            			PrincipalImpl princ = (PrincipalImpl)o;
            			logger.debug("getPrincipals(), have a principal: " + princ.getName());
            		}
            	}
               return requestingUser.getPrincipals();
            }
         }
      });
   }

   public Collection getUsers(final Subject requestingUser)
   { 
      return (Collection)rwLock.doActionInReadLock(new LockedAction()
      {
         public Object performAction()
            throws NonTransactionalException
         {
            Collection usersCopy;
            PermissionCollection userPermissions = ManagerPolicy.getPermissions(requestingUser);
            // With EditUsers the caller gets a new list holding the model's own UserInfo objects,
            // not clones; otherwise the subject's own principals are returned.
            if (userPermissions != null && (userPermissions.implies(new DaemonPermission("EditUsers"))))
            {
               usersCopy = new ArrayList();
               Iterator iter = users.iterator();
               logger.debug("getUsers() - implies EditUsers");
               while (iter.hasNext())
               {
                  UserInfo user = (UserInfo)iter.next();
                  logger.debug("getUsers(), have a principal: " + user.getUsername());
                  usersCopy.add(user);
               }
               return usersCopy;
            }
            else
            {
            	logger.debug("getUsers(), getting my own users");
            	if(logger.isDebugEnabled()){
            		Collection col = requestingUser.getPrincipals();
            		Iterator itercol = col.iterator();
            		while(itercol.hasNext()){
            			Object o = itercol.next();
            			UserInfo userInfo = (UserInfo)o;
            			logger.debug("getUsers(), have a user: " + userInfo.getUsername());
            		}
            	}
               return requestingUser.getPrincipals();
            }
         }
      });
   }
   
   public void populateRepositoryRepresentation(final RepositoryInstanceID repositoryid)
   {
      // Adds the representation and loads its gauges and tasks from persistence inside one write
      // lock, so readers never see it half filled.
      rwLock.doActionInWriteLock(new LockedAction()
      {
         public Object performAction()
            throws NonTransactionalException
         {
            logger.debug("daemonDataModel.populateRepositoryRepresentation()");
            RepositoryRepresentation repository =
               addRepository(repositoryid);
            Collection col = persistence.getGauges(repositoryid);
            repository.addGauges(col);
            
            Collection tasks = persistence.getTasks(repositoryid);
            repository.addTasks(tasks);
            return null;
         }
      });
      // Fired after the lock is released so listeners can read the model without blocking.
      repositoryAdded(repositoryid);
   }

   public void repopulateRepositoryRepresentation(final RepositoryInstanceID repositoryid)
   {
      // Unlike populateRepositoryRepresentation, it reuses the existing representation, clearing
      // gauges and tasks before reloading them, so nothing is doubled.
      rwLock.doActionInWriteLock(new LockedAction()
      {
         public Object performAction()
            throws NonTransactionalException
         {
             logger.debug("daemonDataModel.repopulateRepositoryRepresentation()");
            RepositoryRepresentation repository =
               getRepository(repositoryid);
            Collection col = persistence.getGauges(repositoryid);
            repository.removeGauges();
            repository.addGauges(col);
            
            Collection tasks = persistence.getTasks(repositoryid);
            repository.removeTasks();
            repository.addTasks(tasks);
            return null;
         }
      });
      // Reported with the same added event, flag false, as a first population.
      repositoryAdded(repositoryid);
   }

   private void repositoryRemoved(RepositoryInstanceID id, boolean connected)
   {
      // The true flag marks removal, in contrast to repositoryAdded's false.
      RepositoryInstanceEditedEvent se = new
         RepositoryInstanceEditedEvent(this, id, true);
      fireRepositoryEditedEvent(se);
   }

   private void repositoryAdded(RepositoryInstanceID id)
   {
      RepositoryInstanceEditedEvent se = new
         RepositoryInstanceEditedEvent(this, id, false);
      fireRepositoryEditedEvent(se);
   }

   public void connectedToRepository(final RepositoryInstanceID repositoryid)
   {
      rwLock.doActionInWriteLock(new LockedAction()
      {
         public Object performAction()
            throws NonTransactionalException
         {
            logger.debug("daemonDataModel.connectedToRepository()");
            // Adds or fetches the representation, marks it connected and registers each node the
            // parent adapter reports, all within one write lock; parent must be set.
            RepositoryRepresentation repository =
               addRepository(repositoryid);
            repository.connected();
            
            Collection nodes = parent.getNodeInfosForRepository(repositoryid);
            Iterator iterNodes = nodes.iterator();
            while (iterNodes.hasNext())
            {
               Object o = iterNodes.next();
            
               logger.debug("The object is an " + o);
               NodeInfo info = (NodeInfo) o;
               repository.addNode(info.getNodeID());
            }
            return null;
         }
      });
      // Listeners are told after the lock is released, using the added form of the event.
      RepositoryInstanceEditedEvent evt = new RepositoryInstanceEditedEvent(this, repositoryid, false);
      fireRepositoryEditedEvent(evt);

   }
   
	public void promptableStateChanged(PromptableInfo info) {
		logger.debug("promptableStateChanged " + info);
		// Dispatch is by runtime type and the two checks are independent; a persistence failure is
		// logged as a warning rather than thrown back to the notifier.
		if (info instanceof NodeInfo) {
			try {
				updateNodeState((NodeInfo) info);
			} catch (DataModelException e) {
				logger.warn("Unable to persist node state change", e);
			}
		}
		if (info instanceof UserPromptableInfo) {
			try {
				updateUserPromptableState((UserPromptableInfo) info);
			} catch (DataModelException e) {
				logger.warn("Unable to persist user promptable state change", e);
			}
		}
	}
}
