package com.oblatro.meridian.management.datamodel;

import com.oblatro.meridian.management.EditableNodeObject;
import com.oblatro.meridian.management.EditableObject;
import com.oblatro.meridian.management.GaugeInfo;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.Task;
import com.oblatro.meridian.management.event.GaugeEditedEvent;
import com.oblatro.meridian.management.event.GaugeEditedListener;
import com.oblatro.meridian.management.event.PrincipalEditedEvent;
import com.oblatro.meridian.management.event.PrincipalEditedListener;
import com.oblatro.meridian.management.event.RepositoryInstanceEditedEvent;
import com.oblatro.meridian.management.event.RepositoryInstanceEditedListener;
import com.oblatro.meridian.management.event.TaskEditedEvent;
import com.oblatro.meridian.management.event.TaskEditedListener;
import com.oblatro.meridian.management.jaas.PrincipalImpl;
import com.oblatro.meridian.shared.NonTransactionalException;
import com.oblatro.meridian.util.event.GenericEventMulticaster;
import com.oblatro.meridian.util.event.ListenerAdapter;
import com.oblatro.meridian.util.thread.LockedAction;
import com.oblatro.meridian.util.thread.ReadWriteLock;
import com.oblatro.meridian.util.xml.XMLable;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * This is the base class for the data models.  It defines abstract
 * methods to be implemented by the derived versions of the data model.
 */
public abstract class DataModel implements XMLable
{
    public static final String _revision = "$Id: DataModel.java,v 1.15.32.1 2010-02-23 03:03:06 adoe Exp $";


    /** compatible with log4j */
    public static Logger logger = Logger.getLogger(DataModel.class.getName());

    private GenericEventMulticaster gaugeMulticaster = new GenericEventMulticaster();

    private GenericEventMulticaster taskMulticaster = new GenericEventMulticaster();

    private GenericEventMulticaster repositoryMulticaster = new GenericEventMulticaster();

    private GenericEventMulticaster principalMulticaster = new GenericEventMulticaster();

    protected Collection servers = new ArrayList();
        
    public Collection principals = new ArrayList();
    
    public Collection users = new ArrayList();
    
    protected RepositoryInstanceCollection repositories = new RepositoryInstanceCollection();

    /** lock guarding access to the servers, repositories and principals */
    protected ReadWriteLock rwLock = new ReadWriteLock();

    /** Constructor: derived classes can create an appropriate
     * structure
     */
    public DataModel()
    {
    }
    
    
    /**
     * 
     * @return User Principal Objects
     */
    public Collection getDataModelPrincipals() {
        return this.principals;
    }
    
    /**
     * 
     * @param principals set <code>PrincipalImpl</CODE> objects
     */
    public void setDataModelPrincipals(Collection principals) {
        this.principals = principals;
    }
    
    public RepositoryInstanceCollection getDataModelRepositories() {
        return this.repositories;
    }
    
    abstract public boolean editablesMatch(EditableObject e1, EditableObject e2);
        
    /**
     * Get the collection in which a specified editable object is to be found.
     * Gauges and tasks are found in a sub collection of the repository
     * representation specified in the editable object.
     * 
     * @param editable <code>EditableOject</code>
     * @return  <code>Collection</code> 
     */
    protected Collection findParentCollection(EditableObject editable)
    {
        RepositoryRepresentation repositoryRep = null;
        if (editable instanceof EditableNodeObject) {
            EditableNodeObject editableNodeObject = (EditableNodeObject)editable;
            RepositoryInstanceID repID = editableNodeObject.getRepositoryInstanceID();
            repositoryRep = this.repositories.getRepositoryRepresentation(repID);
        }
        switch (editable.getEditableType()) {
            case 1:
                return repositoryRep.getGauges();
            case 2:
                return repositoryRep.getTasks();
            case 4:
                return this.principals;
            case 5:
                return this.repositories;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Add this server to the list of servers.
     * @param newID the new server to add.
     */
    public void addServer(final ServerID newID) {
        
            rwLock.doActionInReadLock(new LockedAction() {
                    public Object performAction()
                    {
                        servers.add(newID);
                        return null;
                    }
                });
        
    }
    
    /** Standard mutator to remove a server representation from the
     * data model.
     * @param serverid the server to remove
     */
    public void removeServer(final ServerID serverid) {
        rwLock.doActionInReadLock(new LockedAction() {
            public Object performAction()
            {
                servers.remove(serverid);
                return null;
            }
        });
    }

    public void removeServerWithoutLock( ServerID serverid ) {  
        servers.remove(serverid);
    }
    
    /** get a copy of server IDs held in the top level.  Collection
     * may be empty.
     * @return a collection of servers. Contents of the collection are derived
     * class specific; do not rely on being able to cast any element to
     * <code>ServerID</code>. 
     */
    public Collection getServers() {
        LockedAction action = new LockedAction() {
          public Object performAction()
          {
             Collection col = new ArrayList();
             col.addAll(servers);
             return col;   
          }  
        };
        return (Collection)rwLock.doActionInReadLock(action);
    }
    
    protected EditableObject findObject(Collection col, EditableObject editable)
    {
        Iterator iter = col.iterator();
        while (iter.hasNext())
        {
            EditableObject maybeMatch = (EditableObject)iter.next();
            if (editablesMatch(maybeMatch, editable))
                return maybeMatch;
        }
        return null;
    }
    
    protected RepositoryInstanceID findUnderlyingRepositoryInstanceID(RepositoryInstanceID id) {
        RepositoryRepresentation repository =
            this.repositories.getRepositoryRepresentation(id);
        if (repository != null)
            return repository.getRepositoryInstanceID();
        return null;
    }
    
    
    public RepositoryInstanceID getRepositoryInstanceIDMatchingPersistence(final RepositoryInstanceID rID) throws DataModelException
    {
           return (RepositoryInstanceID) rwLock.doActionInWriteLock(new LockedAction() {
               public Object performAction()
               {   
                  RepositoryInstanceID id = findUnderlyingRepositoryInstanceID(rID);
                  return id;
               }
            });
    } 
    
    /** Standard accessor to retrieve an editable object from the data model
     * 
     * @param editable <code>EditableObject</code>  this is a search object
     * @return   <code>EditableObject</code> this is the matching keyed object
     */
    public EditableObject findObject(EditableObject editable) {
        Collection collection = findParentCollection(editable);
        return findObject(collection, editable);
    }   
    
    public void deleteEditableObject(EditableObject obj) {
        Collection collection = findParentCollection(obj);
        Object toDelete = findObject(collection, obj);
        collection.remove(toDelete);    
    }

    public RepositoryRepresentation getRepository(RepositoryInstanceID repID)
    {
        return this.repositories.getRepositoryRepresentation(repID);
    }


    /** Standard mutator to add a node to the repository it belongs to.
     * 
     * @param nodeID the node to add
     */
    public void addNode(NodeID nodeID) {
        RepositoryRepresentation repository = 
            this.repositories.getRepositoryRepresentation(nodeID.getRepositoryInstanceID());
        repository.addNode(nodeID);
    }
    

    public void addGaugeEditedListener(GaugeEditedListener listener)
    {
        this.gaugeMulticaster.addListener(listener);
    }

    public void addTaskEditedListener(TaskEditedListener listener)
    {
        this.taskMulticaster.addListener(listener);
    }
    
    public void addRepositoryEditedListener(RepositoryInstanceEditedListener listener)
    {
        this.repositoryMulticaster.addListener(listener);
    }

    public void addPrincipalEditedListener(PrincipalEditedListener listener)
    {
        this.principalMulticaster.addListener(listener);
    }

    public void removeGaugeEditedListener(GaugeEditedListener listener)
    {
        this.gaugeMulticaster.removeListener(listener);
    }

    public void removeTaskEditedListener(TaskEditedListener listener)
    {
        this.taskMulticaster.removeListener(listener);
    }
    
    public void removeRepositoryEditedListener(RepositoryInstanceEditedListener listener)
    {
        this.repositoryMulticaster.removeListener(listener);
    }

    public void removePrincipalEditedListener(PrincipalEditedListener listener)
    {
        this.principalMulticaster.removeListener(listener);
    }

    private void fireGaugeEditedEvent(final GaugeEditedEvent ge)
    {
        this.gaugeMulticaster.fireEvent(ge, new ListenerAdapter() {
            public void fireEvent(EventObject event, EventListener listener)
            {
                ((GaugeEditedListener)listener).gaugeEdited((GaugeEditedEvent)event);
            }
        });
    }
    
    public Collection getRepositoriesForMeridianServer(final ServerID serverid) {
       LockedAction action = new LockedAction() {
         public Object performAction() throws NonTransactionalException {
           Collection col = repositories.getRepositoriesForServerID(serverid);
           return col;
         }
       };
       return (Collection) rwLock.doActionInReadLock(action);
    }
    
    protected void gaugesEdited(Collection transactions)
    {
        GaugeEditedEvent ge = new GaugeEditedEvent(this, transactions);
        fireGaugeEditedEvent(ge);
    }
    
    public void allGaugesChanged() {
      GaugeEditedEvent ge = new GaugeEditedEvent(this);
      fireGaugeEditedEvent(ge);
    }

    protected void gaugeEdited(GaugeInfo gauge, boolean deleteObject)
    {
        GaugeEditedEvent ge = new GaugeEditedEvent(this, gauge, deleteObject);
        fireGaugeEditedEvent(ge);
    }
    
    private void fireTaskEditedEvent(final TaskEditedEvent te)
    {
        this.taskMulticaster.fireEvent(te, new ListenerAdapter() {
            public void fireEvent(EventObject event, EventListener listener)
            {
                ((TaskEditedListener)listener).taskEdited((TaskEditedEvent)event);
            }
        });
    }
    
    protected void fireRepositoryEditedEvent(final RepositoryInstanceEditedEvent te)
    {
        this.repositoryMulticaster.fireEvent(te, new ListenerAdapter() {
            public void fireEvent(EventObject event, EventListener listener)
            {
                ((RepositoryInstanceEditedListener)listener).repositoryInstanceEdited((RepositoryInstanceEditedEvent)event);
            }
        });
    }

    protected void tasksEdited(Collection transactions) {
        TaskEditedEvent te = new TaskEditedEvent(this, transactions);
        fireTaskEditedEvent(te);
    }
    
    
    public void allTasksChanged() {
        TaskEditedEvent te = new TaskEditedEvent(this);
        fireTaskEditedEvent(te);
    }

    protected void taskEdited(Task task, boolean deleteObject) {
        TaskEditedEvent te = new TaskEditedEvent(this, task, deleteObject);
        fireTaskEditedEvent(te);
    }
    
    private void firePrincipalEditedEvent(final PrincipalEditedEvent pe) {
        this.principalMulticaster.fireEvent(pe, new ListenerAdapter() {
            public void fireEvent(EventObject event, EventListener listener)
            {
                ((PrincipalEditedListener)listener).principalEdited((PrincipalEditedEvent)event);
            }
        });
    }
    
    protected void principalsEdited(Collection transactions) {
        PrincipalEditedEvent pe = new PrincipalEditedEvent(this, transactions);
        firePrincipalEditedEvent(pe);
    }
    
    
    public void allPrincipalsChanged() {
        PrincipalEditedEvent pe = new PrincipalEditedEvent(this);
        firePrincipalEditedEvent(pe);
    }

    protected void principalEdited(PrincipalImpl principal, boolean deleteObject) 
    {
        PrincipalEditedEvent pe = new PrincipalEditedEvent(this, principal, deleteObject);
        firePrincipalEditedEvent(pe);
    }
    
    /** Notify listeners that all objects of the given type have changed.
     * @param editableObjectType the type: 1 for gauges, 2 for tasks or
     * 4 for principals; other types are ignored.
     */
    protected void routeRefresh(Integer editableObjectType)
    {
        switch (editableObjectType.intValue())
        {
        case 1:
            allGaugesChanged();
            break;
        case 2:
            allTasksChanged();
            break;
        case 4:
            allPrincipalsChanged();
            break;
        }
    }

    public RepositoryRepresentation addRepository(RepositoryInstanceID repID) {
        this.repositories.add(repID);
        RepositoryInstanceEditedEvent re = new RepositoryInstanceEditedEvent(this, repID, false);
        fireRepositoryEditedEvent(re);
        return this.repositories.getRepositoryRepresentation(repID);
    }

    public Collection getGauges(final RepositoryInstanceID id) throws DataModelException {
        LockedAction action = new LockedAction() {
            public Object performAction() throws NonTransactionalException {
                RepositoryRepresentation repository =
                    repositories.getRepositoryRepresentation(id);
                return repository.getGauges();
            }
        };
        return (Collection)rwLock.doActionInReadLock(action);
    }
    
    
    public Collection getPrincipalsForUser(final String username,
            final String password) throws DataModelException {
        
        LockedAction action = new LockedAction() {
            public Object performAction() throws NonTransactionalException {

                logger.debug("getPrincipalsForUser() for user " + username);

                // initialise collection of all principals assigned to this
                // user
                Collection colPrincipals = new ArrayList();

                // find the user in the principal cache
                PrincipalImpl userPrincipal = findPrincipal(username,
                        PrincipalImpl.USER_TYPE);
                logger.debug("getPrincipalsForUser(), userPrincipal = " +
                        userPrincipal);
                if (userPrincipal == null) {
                    // user not found
                    return null;
                }

                // username found - check password
                String correctPassword = userPrincipal.getPassword();
                logger.info("getPrincipalsForUser(), checking password");
                if ( correctPassword == null || !(correctPassword.equals(password)) ) {
                    logger.debug("getPrincipalsForUser(), passwords do not match");
                    return null;
                }
                // username/password combination is valid
                logger.debug("getPrincipalsForUser(), passwords match");
                colPrincipals.add(userPrincipal);

                // add group principals to the collection
                colPrincipals.addAll(getGroupsForUser(userPrincipal));

                return colPrincipals;
            }
        };
        return (Collection)rwLock.doActionInReadLock(action);
    }
   
    /** Find the collection of principals for the groups to which this user is a
     * member.  This simply translates {@link #findPrincipal} for all group names
     * associated with this user, which naturally requires that this data model
     * already contain all groups.
     *  
     * @param userPrincipal the user to find
     * @return a collection of principal objects for the groups.  Group names
     * without a matching principal are skipped.  The collection may be empty
     * since not all users need be in a group.
     */
    Collection getGroupsForUser(PrincipalImpl userPrincipal) {
        Collection colGroups = new ArrayList();
        Collection groups = userPrincipal.getGroups();
        if (groups != null) {
            for (Iterator iter = groups.iterator(); iter.hasNext();) {
                String name = (String)iter.next();
                PrincipalImpl groupPrincipal = findPrincipal(name, PrincipalImpl.GROUP_TYPE);
                if (groupPrincipal != null) {
                    colGroups.add(groupPrincipal);
                }
            }
        }
        return colGroups;
    }
    
    
    /** Notify listeners that some objects of the given type have changed.
     *
     * @param transactions the set of transactional representations (updates)
     * passed on to the listeners.
     * @param editableObjectType which type of object types this includes:
     * 1 for gauges, 2 for tasks or 4 for principals.
     * If this value is <code>null</code> or another type, no action is taken.
     */
    protected void routeSomeObjectsChanged(Collection transactions, Integer editableObjectType) {       
        if (editableObjectType != null)
        {
            switch (editableObjectType.intValue())
            {
            case 1:
                gaugesEdited( transactions);
                break;
            case 2:
                tasksEdited( transactions);
                break;
            case 4:
                principalsEdited( transactions);
                break;
            }
        }
    }
    
    
    /** Find a principal with a specific name and type in the data model.
     * The base class implements a linear search function ; if this won't work
     * well at large scale, the derived class can override this method
     * with something more sophisticated.
     * @param name the name to look for
     * @param type the type to look for
     * @return the matching principal, or <CODE>null</CODE> if no such principal
     * exists.
     */
    PrincipalImpl findPrincipal(String name, String type)
    {
        for (Iterator iter = this.principals.iterator(); iter.hasNext();)
        {
            PrincipalImpl principal = (PrincipalImpl)iter.next();
            if ((principal.getName().equals(name)) && (principal.getType().equals(type)))
                return principal;
        }
        return null;
    }

    /**
     * 
     * @param id the repository whose tasks are wanted
     * @return <code>Collection</code>
     * @throws DataModelException
     */
    public Collection getTasks(final RepositoryInstanceID id) throws DataModelException {
        
        LockedAction action = new LockedAction() {
            public Object performAction() throws NonTransactionalException {
                final RepositoryRepresentation repository =
                    repositories.getRepositoryRepresentation(id);
                return repository.getTasks();
            }
        };
        
        return (Collection)rwLock.doActionInReadLock(action);
    }

    /**
     * 
     * @param id the repository whose nodes are wanted
     * @return <code>Collection</code>, empty if the repository is unknown
     * @throws DataModelException
     */
    public Collection getNodes(final RepositoryInstanceID id) throws DataModelException {
        
        LockedAction action = new LockedAction() {
            public Object performAction() throws NonTransactionalException {
                RepositoryRepresentation repository =
                    repositories.getRepositoryRepresentation(id);
                if ( repository == null) {
                    return new ArrayList();
                }
                return repository.getNodes();
            }
        };
        
        return (Collection)rwLock.doActionInReadLock(action);
    }
    
    /**
     * 
     * @return <code>Collection</code> of the gauges of all repositories
     * @throws DataModelException
     */
    public Collection getGauges() throws DataModelException {
        
       LockedAction action = new LockedAction() {
           public Object performAction() throws NonTransactionalException {
               Collection collection = new ArrayList();
               Iterator iterRepositories = repositories.getRepositoryRepresentations().iterator();
               while ( iterRepositories.hasNext()) {
                   RepositoryRepresentation repository =
                       (RepositoryRepresentation)iterRepositories.next();
                   collection.addAll(repository.getGauges());
               }
               return collection;
           }
       };
       
       return (Collection)rwLock.doActionInReadLock(action);
    }

    /**
     * 
     * @return <code>Collection</code> of the tasks of all repositories
     * @throws DataModelException
     */
    public Collection getTasks() throws DataModelException {
        
       LockedAction action = new LockedAction() {
          public Object performAction() throws NonTransactionalException {
              Iterator iter = repositories.getRepositoryRepresentations().iterator();
              ArrayList list = new ArrayList();
              while ( iter.hasNext()) {
                  RepositoryRepresentation repository =
                      (RepositoryRepresentation)iter.next();
                  list.addAll(repository.getTasks());
              }
              return list;
          }
       };
       
       return (Collection) rwLock.doActionInReadLock(action);
    }

    /**
     * 
     * @return <code>Collection</code> of the nodes of all repositories
     * @throws DataModelException
     */
    public Collection getNodes() throws DataModelException {
        
       LockedAction action = new LockedAction() {
           public Object performAction() throws NonTransactionalException {
               Collection collection = new ArrayList();
               Iterator iterRepositories = repositories.getRepositoryRepresentations().iterator();
               while ( iterRepositories.hasNext()) {
                   RepositoryRepresentation repository =
                       (RepositoryRepresentation)iterRepositories.next();
                   collection.addAll(repository.getNodes());
               }
               return collection;
           }
       };
       
       return (Collection)rwLock.doActionInReadLock(action);
    }
    
    /**
     * 
     * @return a copy of the {@link RepositoryInstanceID} objects for each
     * repository being tracked
     * @throws DataModelException
     */
    public Collection getRepositories() throws DataModelException {
        
        LockedAction action = new LockedAction() {
           public Object performAction() throws NonTransactionalException {
               return getRepositoriesWithoutLock();
           }
       };
       return (Collection)rwLock.doActionInReadLock(action);
    }
    
    public void clear() throws DataModelException {
        
         LockedAction action = new LockedAction() {
            public Object performAction() throws NonTransactionalException {
                repositories.clear();
                principals.clear();
                return null;
            }
         };
         rwLock.doActionInWriteLock(action);
    }

    /**
     * This method <b>does not lock the repository</b>; it remains
     * the responsibility of the caller to handle that.
     * @return a collection of {@link RepositoryInstanceID} objects
     * for each repository being tracked
     */
    protected Collection getRepositoriesWithoutLock() {
        Collection col = new ArrayList();
        Collection col2 = this.repositories.getRepositoryInstanceIDs();
        col.addAll(col2);
        return col;
    }

    /** Utility method : generate an XML block representing the state of the
     * data model.
     * 
     * @param pw the print writer to use.
     */
    public void toXML( PrintWriter pw)  {
        pw.println( "<CommonDataModel>" );
        
        pw.println( "<Repositories>" );
        for ( Iterator repositoryIter = this.repositories.getRepositoryRepresentations().iterator(); 
            repositoryIter.hasNext();) {
                
            RepositoryRepresentation repositoryRep = (RepositoryRepresentation)repositoryIter.next();
            repositoryRep.toXML( pw );
        }
        pw.println( "</Repositories>" );
        
        pw.println( "<Principals>" );
        for ( Iterator princIter = this.principals.iterator(); 
                princIter.hasNext();) {
                    
            PrincipalImpl principalImpl = (PrincipalImpl)princIter.next();
            principalImpl.toXML( pw );
        }
        pw.println( "</Principals>" );
        pw.println( "</CommonDataModel>" );        
    }

}
