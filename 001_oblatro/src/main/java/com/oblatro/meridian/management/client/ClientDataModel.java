package com.oblatro.meridian.management.client;

import com.oblatro.meridian.management.EditableObject;
import com.oblatro.meridian.management.EditableObjectTransaction;
import com.oblatro.meridian.management.EditableServerObject;
import com.oblatro.meridian.management.GaugeInfo;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.Task;
import com.oblatro.meridian.management.datamodel.DataModel;
import com.oblatro.meridian.management.datamodel.DataModelException;
import com.oblatro.meridian.management.datamodel.RepositoryRepresentation;
import com.oblatro.meridian.management.jaas.PrincipalImpl;
import com.oblatro.meridian.util.thread.LockedAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * This class encapsulates the 'data model' that is part of the Management Client. It aims to isolate
 * the overall Management Client from the manipulation/storage of items that it displays from the
 * Meridian Servers.
 *
 *
 */
public class ClientDataModel extends DataModel
{
    /** Revision information. */
    public static final String _revision = "$Id: ClientDataModel.java,v 1.11 2007-07-13 13:15:29 jdoe Exp $";
    
    /**
     * Constructor.
     */
    public ClientDataModel()
    {
        super();
    }
    
    /**
     * Compares two EditableObjects at a JVM level.
     *
     *
     * @param       oEditable1 the first EditableObject to compare.
     * @param       oEditable2 the second EditableObject to compare.
     *
     * @return      true if oEditable1 matches oEditable2, otherwise false is
     *              returned.
     */
    public boolean editablesMatch(EditableObject oEditable1, EditableObject oEditable2)
    {
        // Stays false whenever either ID is zero or negative, so two unsaved objects that both
        // still carry ID 0 are never treated as the same object.
        boolean equal = false;
        
        // If either editable is null, then they don't match.
        if(   (oEditable1 == null)
           || (oEditable2 == null))
        {
            equal = false;
        }
        else
        {
            // If either of the editables are new, without an JVM ID, then we class them
            // as non equal.
            if(   (oEditable1.getJVMSpecificID() > 0)
               && (oEditable2.getJVMSpecificID() > 0))
            {
                // Identity is the JVM-specific ID alone; no other field is compared, so two
                // objects with equal content but different IDs do not match.
                equal = (oEditable1.getJVMSpecificID() == oEditable2.getJVMSpecificID());
            }
        }
        
        return equal;
    }

    
    /**
     * This method is used to set the principals which are contained in the data model.
     * The Principals are cloned to ensure no object references are passed.
     * @param newPrincipals the collection of PrincipalImpls to place in the client data model.
     */
    public void setPrincipals(final Collection newPrincipals)
    throws DataModelException
    {
        rwLock.doActionInWriteLock(
            new LockedAction()
            {
                public Object performAction()
                throws DataModelException
                {
                    // Clear out all of the old principals.
                    getDataModelPrincipals().clear();
    
                    // The old principals were already cleared above, so a null collection leaves
                    // the model empty and then throws, and the listeners below are never notified.
                    if(newPrincipals == null)
                    {
                        throw new DataModelException("Unable to set principals as the newPrincipals Collection is null");
                    }
                    else
                    {
                        Iterator iter = newPrincipals.iterator();
                        while(iter.hasNext() == true)
                        {
                            // Every element must be a PrincipalImpl; any other type throws
                            // ClassCastException partway through, leaving the model holding only
                            // the principals copied so far.
                            PrincipalImpl principal = (PrincipalImpl)iter.next();
                            logger.debug("setPrincipals(), about to set a principal " + principal.getName());
                            
                            // The model keeps its own clones, so later changes to the caller's
                            // objects do not alter the stored principals.
                            PrincipalImpl principalCopy = (PrincipalImpl)principal.clone();
                            getDataModelPrincipals().add(principalCopy);
                        }
                    }
                    
                    return null;
                }
            }
        );

        // This action is outside of the locking block.
        allPrincipalsChanged();
    }
    
    
    /**
     * This method is used to clear out any information in the data model related to this
     * Meridian Server. All gauges and tasks associated with the Meridian Server are removed.
     *
     * @param oMeridianServerID
     *     the information on the Meridian Server we have been disconnected from
     *     that is to be marked as disconnected in the data model.
     *
     * @throws DataModelException
     *     thrown if any type of exception is raised during the actions.
     */
    public void disconnectedFromServer(final ServerID oMeridianServerID)
    throws DataModelException
    {
        rwLock.doActionInWriteLock(
            new LockedAction()
            {
                public Object performAction()

                {
                    //removes the server from the meridian server cluster, but it also removes the repositories
                    //from the server.
                    removeServerWithoutLock(oMeridianServerID);
                    
                    // Runs after the server is removed, and only finds repositories that
                    // removeServerWithoutLock left registered under this ID.
                    markRepositoriesAsDisconnected(oMeridianServerID);
                    
                    return null;
                }
            }
        );
    }
    /**
     *  This method is used to mark all the repositories for server as disconnected.
     * @param id The id of the references server
     */
    void markRepositoriesAsDisconnected(ServerID id)
    {
        // Called without taking a lock here, so callers must already hold the write lock, as
        // disconnectedFromServer does.
        Collection col = getDataModelRepositories().getRepositoriesForServerID(id);
        Iterator iter = col.iterator();
      
        while(iter.hasNext() == true)
        {
              RepositoryRepresentation rep = (RepositoryRepresentation)iter.next();
              rep.disconnected();
              // Each repository is told it is disconnected before it is removed from the model.
              getDataModelRepositories().remove(rep.getRepositoryInstanceID());
        }

    }

    /**
     * Returns a string containing all of the information that is currently
     * present in the data model.
     *
     *
     * @return  DataModelAsString    a string containing all of the information present
     *                               in the data model.
     */
    public String dumpEntireDataModel()
    throws DataModelException
    {
        return "todo - not implemented yet.";
    }
    
    
    /**
     * Marks all gauges in the data model as no longer
     * in the process of being edited.
     *
     * @throws DataModelException thrown if an error occurs while marking the data model.
     */
    public void gaugeEditingOver() 
    throws DataModelException
    {
        rwLock.doActionInWriteLock(
            new LockedAction()
            {
                public Object performAction()
                {
                    Iterator repIter = getDataModelRepositories().getRepositoryRepresentations().iterator();
                    
                    while(repIter.hasNext() == true)
                    {
                        RepositoryRepresentation rep =
                            (RepositoryRepresentation)repIter.next();
                        
                        rep.gaugeEditingOver();
                    }
                    
                    return null;
                }
            }
        );
    }
    
    
    /**
     * Marks all gauges, tasks, and principals in the data model as no longer
     * in the process of being edited.
     *
     * @throws DataModelException thrown if an error occurs while marking the data model.
     */
    public void allEditingOver()
    throws DataModelException
    {
        // Each call takes and releases the write lock on its own, so other threads can see tasks
        // cleared while gauges and principals are still marked as edited.
        taskEditingOver();
        gaugeEditingOver();
        principalEditingOver();
    }

        
    /**
     * Marks all tasks in the data model as no longer
     * in the process of being edited.
     *
     * @throws DataModelException thrown if an error occurs while marking the data model.
     */
    public void taskEditingOver() 
    throws DataModelException
    {
        rwLock.doActionInWriteLock(
            new LockedAction()
            {
                public Object performAction()
                {  
                    Iterator repIter = getDataModelRepositories().getRepositoryRepresentations().iterator();
                    
                    while(repIter.hasNext() == true)
                    {
                        RepositoryRepresentation rep =
                            (RepositoryRepresentation)repIter.next();
                        
                        rep.taskEditingOver();
                    }
                    
                    return null;
                }
            }
        );
    }
    

    /**
     * This method marks all of the principals as finished editing.
     * @throws DataModelException thrown if an error occurs while marking the data model.
     */
    public void principalEditingOver()
    throws DataModelException
    {
        rwLock.doActionInWriteLock(
            new LockedAction()
            {
                public Object performAction()
                {
                    Iterator princIter = getDataModelPrincipals().iterator();
                    
                    while(princIter.hasNext() == true)
                    {
                        PrincipalImpl principal = (PrincipalImpl)princIter.next();
                        
                        // Mark the principal as finished editing (not edited).
                        principal.setClientEditStatus(0);
                    }
                    
                    return null;
                }
            }
        );

    }
    

    /**
     * Retrieves a representation of the gauges that have been marked as edited.
     *
     * @return  Collection  the list of gauges that have been edited and need to be saved
     *                      to the Meridian Servers.
     */
    public Collection getGaugesToSave() 
    throws DataModelException
    {
        // 1 - gauge editable type
        return getEditableObjectsToSave(1);
    } 

        
    /**
     * Retrieves a representation of the tasks that have been marked as edited.
     *
     * @return  Collection  the list of tasks that have been edited and need to be saved
     *                      to the Meridian Servers.
     */
    public Collection getTasksToSave() 
    throws DataModelException
    {
        // 2 - task editable type
        return getEditableObjectsToSave(2);
    } 


    /**
     * @return a Collection of PrincipalImpls which need to be saved.
     */
    public Collection getPrincipalsToSave()
    throws DataModelException
    {
        // 4 - principal editable type
        return getEditableObjectsToSave(4);
    }
    
    
    /**
     * Inserts an EditableObject into the data model, replacing any existing match.
     *
     *
     * @param edit the EditableObject to be inserted into the data model.
     *
     * @param fromScreen true if this insertion has come from a screen edit, otherwise false
     * if this insertion has come from the server.
     */
    void insertEditableObject(EditableObject edit, boolean fromScreen)
    {
        // Find the right space for the EditableObject in the ArrayLists
        Collection collection = findParentCollection(edit);
        
        // The edit status is only set on the incoming object; when fromScreen is false, whatever
        // status the caller's object already carries goes into the model unchanged.
        EditableObject existing = findObject(collection, edit);

        // Replacing an entry works as remove then add, so the collection never holds two matching
        // objects, though the replacement may move to a new position.
        if(existing != null)
        {
            // Has this change come from a screen edit?
            if(fromScreen)
            {
                // Mark that there is a pending change in the data model and
                // that we have edited the Editable (edited)
                edit.setClientEditStatus(1);
            }

            // Remove the EditableObject from the ArrayList so that it can be re-added below.
            collection.remove(existing);
        }
        else
        {
            // A screen edit with no existing match is marked New (2), while one with a match is
            // marked Edited (1); the save routines use these codes to decide what to send.
            if(fromScreen)
            {
                // Mark that a new EditableObject has been inserted (new).
                edit.setClientEditStatus(2);
            }
        }
        
        // Add the EditableObject into the data model, after any previous entries have been
        // removed.
        collection.add(edit);
    }

    /**
     * Inserts a gauge which is represented by a GaugeInfo into the data model.
     *
     * @param gaugeToInsert the gauge to be inserted into the data model.
     * @param fromScreen true if this insertion has come from a screen edit, otherwise false
     * if this insertion has come from the server.
     * @throws DataModelException if problems occur
     */
    public void insertGauge(final GaugeInfo gaugeToInsert, final boolean fromScreen) throws DataModelException {


        rwLock.doActionInWriteLock(
            new LockedAction()
            {
                public Object performAction()
                {
                    insertEditableObject(gaugeToInsert, fromScreen);
        
                    return null;
                }
            }
        );

        // Listeners are notified only for server-originated changes, and only after the write lock
        // has been released.
        if(! fromScreen)
        {
            gaugeEdited(gaugeToInsert, false);
        }
    }

    
    /** Inserts a PrincipalImpl into the client data model.
     * @param principal the principal to insert.
     * @param fromScreen true if this principal has been edited from the GUI or false
     * if the principal has been edited from another EventListener.
     * @throws DataModelException if an error occurs while inserting the principle.
     */
    public void insertPrincipal(final PrincipalImpl principal, final boolean fromScreen)
    throws DataModelException
    {
        rwLock.doActionInWriteLock(
            new LockedAction()
            {
                public Object performAction()
                {
                    insertEditableObject(principal, fromScreen);
        
                    return null;
                }
            }
        );

        // Screen edits stay local until saved, so only server changes raise principalEdited.
        if(! fromScreen)
        {
            principalEdited(principal, false);
        }
    }


    /**
     * Removes a PrincipalImpl from the client data model.
     * @param principal the principal to remove.
     * @param fromScreen true if this PrincipalImpl was removed from a GUI.
     * @throws DataModelException if an error occurs whilst removing the principal.
     */
    public void removePrincipal(PrincipalImpl principal, final boolean fromScreen)
    throws DataModelException
    {
        // A screen removal only marks the principal as Removed (3); a server removal deletes it
        // outright.
        removeEditable(principal, fromScreen);
    
        if(! fromScreen)
        {
            principalEdited(principal, true);
        }
    }

    /**
     * Performs a bulk insertion of a group of tasks into the data model, inserting all of
     * the tasks within a single write lock.
     * 
     * @param tasks the tasks to insert.
     * @param fromScreen true to specify this insert comes from the GUI.
     * @throws DataModelException if an error occurs when inserting the tasks.
     */
    public void doBulkInsertOfTasks(final Collection tasks, final boolean fromScreen) throws DataModelException {
        // All tasks are inserted under one write lock, so readers see either none or all of them.
        // A single allTasksChanged notification then replaces one event per task.
        rwLock.doActionInWriteLock(
            new LockedAction()
            {
                public Object performAction()
                {
                    Iterator iter = tasks.iterator();
                    
                    // no further locking here since we already have the lock
                    
                    while(iter.hasNext())
                    {
                        final Task task = (Task)iter.next();
                        insertEditableObject(task, fromScreen);
                    }
                    return null;                    
                }  
          });
        
        // This action is outside of the locking block.
        allTasksChanged();
    }

    /**
      * Inserts a task which is represented by a Task into the data model.
      *
      *
      * @param taskToInsert the information about the Task to be inserted into the
      * data model.
      *
      * @param fromScreen true if this insertion of a task has come from a screen
      * representing the task, otherwise false if this insertion is from a server.
      * @throws DataModelException if an error occurs when inserting the task.
      */
    public void insertTask(final Task taskToInsert, final boolean fromScreen) throws DataModelException {

        rwLock.doActionInWriteLock(
            new LockedAction()
            {
                public Object performAction()
                {
                    // The flag is never read.
                    boolean bRc = false;
                    
                    insertEditableObject(taskToInsert, fromScreen);

                    return null;
                }
            }
        );

        if(! fromScreen)
        {
            taskEdited(taskToInsert, false);
        }
    }
    
    
    /**
     * Refreshes the ClientDataModel with the results of a save operation.
     *
     * @param transactions a Collection of EditableObjectTransactions
     * reflecting the attempted save operations from the server.
     * The editable type is taken from the first object in the list.
     *
     * @throws DataModelException if an error occurs while refreshing the model.
     */
    public void refreshModelWithResultsOfSave(final Collection transactions) throws DataModelException {
        // A null collection throws NullPointerException here. An empty one returns early, so
        // routeRefresh is never called with a null type.
        if(transactions.isEmpty())
        {
            return;
        }
        

        // The lambda returns the type taken from the first transaction, so all transactions are
        // assumed to share one editable type.
        Integer editableObjectType = (Integer)rwLock.doActionInWriteLock(
            new LockedAction()
            {
                public Object performAction()
                {
                    // A single Editable type is refreshed, which we'll determine
                    // from the first entry.
                    Integer i = null;
                    
                    Iterator iterTransactions = transactions.iterator();
                    
                    while(iterTransactions.hasNext() == true)
                    {
                        EditableObjectTransaction transaction =
                            (EditableObjectTransaction)iterTransactions.next();
                        
                        if(i == null)
                        {
                            EditableObject eo = transaction.getBefore();
                            
                            // Remember the type here.
                            i = new Integer(eo.getEditableType());
                        }
                        
                        // 0 - successful transaction
                        if(transaction.getStatus() == 0)
                        {
                            refreshWithSuccess(transaction);
                        }
                        else
                        {
                            refreshWithFailure(transaction);
                        }
                    }
                
                    return i;
                }
            }
        );

        // This part of the action is outside of the locking block.
        routeRefresh(editableObjectType);
    }
    
    
    /**
     * Refresh the data model with a successful save.
     * This might entail simply removing "dirty" status,
     * or it might require replacing New, Edited, or Removed
     * objects with the results of the save.
     *
     * @param trans an EditableObjectTransaction with the old object
     * and the new object.
     */
    void refreshWithSuccess(EditableObjectTransaction trans)
    {
        // getBefore() must not be null; its status chooses which action runs below.
        EditableObject before = trans.getBefore();
        EditableObject after = trans.getAfter();
        
        // The server result gets the local JVM ID, so findObject matches it to the entry being
        // replaced. Without this the old entry would stay alongside the new one.
        if(after != null)
        {
            // This is now a previously existing object
            // So we need to copy over the JVM ID into it.
            after.setJVMSpecificID(before.getJVMSpecificID());
        }
        
        // Switch on the originalState. This is one of:
        // 1 (Edited) / 2 (New) - replace the existing object with the new one.
        // 3 (Removed) - delete the old one.
        switch(before.getClientEditStatus())
        {
            case 1:
            case 2:
                
                // Insert overwrites the edit.
                insertEditableObject(after, false);
                
                break;
            case 3:
                // Remove the old object.
                deleteEditableObject(before);
                break;
            // Status 0, or any other unknown status, leaves the model unchanged.
            default:
                break;    
        }
    }

    /**
     * Refresh the data model with a failed save.
     * <br/><br/>Replaces the object with the after object anyway.
     *
     *
     * @param trans an EditableObjectTransaction with the old object
     * and the new object.
     */
    void refreshWithFailure(EditableObjectTransaction trans)
    {
        EditableObject before = trans.getBefore();
        EditableObject after = trans.getAfter();
        
        // With no after object the model is left as it is, so the object keeps its pending edit
        // status and will be offered again by the next save.
        if(after != null)
        {
            // Insert the new object anyway.
            insertEditableObject(after, false);
        }
    }


    /**
     * Marks a gauge as removed so that it can later be removed from the Meridian Servers.
     * 
     * <strong>NOTE: This will not remove the Gauge from the server. It will mark it in the data 
     * model, and it must be saved to remove it from the server.</strong>
     * 
     * @param gaugeToRemove the gauge to remove.
     * @param fromScreen true if this gauge removal has come from a screen, otherwise
     * it has come from a Meridian Server.
     * @throws DataModelException if an error occurs while removing the gauge.
     */
    public void removeGauge(final GaugeInfo gaugeToRemove, boolean fromScreen) throws DataModelException {

        removeEditable(gaugeToRemove, fromScreen);

        if(! fromScreen)
        {
            gaugeEdited(gaugeToRemove, true);
        }
    } 
    
    
    /**
     * Marks a task as removed so that it can later be removed from the Meridian Servers.
     *  
     * <strong>NOTE: This will not remove the task from the server. It will mark it in the data 
     * model, and it must be saved to remove it from the server.</strong>
     * 
     * @param taskToRemove the task to remove.
     * @param fromScreen true if this task removal has come from a screen, otherwise
     * it has come from a Meridian Server.
     * @throws DataModelException if an error occurs whilst removing the task.
     */
    public void removeTask(final Task taskToRemove, boolean fromScreen) throws DataModelException {

        removeEditable(taskToRemove, fromScreen);

        if(! fromScreen)
        {
            taskEdited(taskToRemove, true);
        }
    }
    
    
    /**
     * Marks an EditableObject as removed so that it can later be removed from the Meridian Servers.
     * 
     * NOTE: This will not remove the Editable from the server. It will mark it in the data 
     * model, and it must be saved to remove it from the server.
     * 
     * @param edit the EditableObject to remove.
     * @param fromScreen true if the remove has come from a screen.
     * @throws DataModelException if an error occurs while removing the Editable.
     */
    private void removeEditable(final EditableObject edit, final boolean fromScreen) throws DataModelException {
        rwLock.doActionInWriteLock(
            new LockedAction()
            {
                public Object performAction()
                {
                    if(fromScreen)
                    {
                        // The object must already be in the model; if findObject finds no match,
                        // setClientEditStatus is called on null and throws.
                        EditableObject existing = findObject(edit);

                        // Mark the EditableObject as Removed (3), so we keep the data around
                        // but mark it as removed.
                        existing.setClientEditStatus(3);
                    }
                    else
                    {
                        // The server has removed an EditableObject, so actually delete it.
                        deleteEditableObject(edit);
                    }

                    return null;
                }
            }
        );
    }
    
    
    /**
     * Adds the editables (i.e. tasks or gauges) from the RepositoryRepresentations
     * to the Collection of transactions if the EditableObject's status is one of
     * Edited, New, or Removed.
     *
     * @param type 1 for gauges or 2 for tasks. Any other value
     * will trigger an IllegalArgumentException.
     *
     * @param transactions the Collection which will be populated with the
     * editables to save.
     */
    void getRepositoryEditablesToSave(int type, Collection transactions)
    {
        Iterator iterReps = getDataModelRepositories().getRepositoryRepresentations().iterator();
        while(iterReps.hasNext() == true)
        {
            RepositoryRepresentation rep = (RepositoryRepresentation)iterReps.next();
            Collection editables = null;
            switch(type)
            {
                case 1:
                    editables = rep.getGauges();
                    break;
                case 2:
                    editables = rep.getTasks();
                    break;
                default:
                    // Only 1 and 2 are handled. Principals (4) are kept outside the repositories
                    // and are dispatched separately.
                    throw new IllegalArgumentException();
            }

            getEditablesToSave(editables, transactions);
        }
    }
    
    /**
     * Adds all of the EditableObjects in the Collection of <b>editables</b>
     * which need to be saved to a Collection of EditableObjectTransactions.
     *
     * @param editables a Collection of {@link EditableObject editable}s.
     *
     * @param transactions the Collection to populate with
     * {@link EditableObjectTransaction transactions} which need saving.
     */
    void getEditablesToSave(Collection editables, Collection transactions)
    {
        Iterator iter = editables.iterator();
        while(iter.hasNext() == true)
        {
            // Every element must be an EditableServerObject, because clone() is called on that
            // type.
            EditableServerObject editable = (EditableServerObject)iter.next();

            // Only editables which are not marked as not edited (0) go
            // into this collection.
            if(editable.getClientEditStatus() != 0)
            {
                // Each transaction wraps a clone, so the save session can change it without
                // altering the model while only a read lock is held.
                EditableServerObject copy = (EditableServerObject)editable.clone();

                EditableObjectTransaction transaction = new EditableObjectTransaction(copy);
                transactions.add(transaction);
            }
        }
        
    }


    /**
     * Retrieve a copy of the Management Client's PrincipalImpls.
     * 
     * @return    a Collection containing copies of all of the Management Client's PrincipalImpls.
     * 
     * @throws DataModelException if an error occurs whilst retrieving the principals.
     */
    public Collection getPrincipals()
    throws DataModelException
    {
        return (Collection)rwLock.doActionInReadLock(
            new LockedAction()
            {
                public Object performAction()
                {
                    Collection copy = new ArrayList();
        
                    Iterator iter = getDataModelPrincipals().iterator();
                    while (iter.hasNext() == true)
                    {
                        PrincipalImpl principal = (PrincipalImpl)iter.next();
                        
                        PrincipalImpl principalCopy = (PrincipalImpl)principal.clone();
                        copy.add(principalCopy);
                    }
        
                    return copy;
                }
            }
        );
    }


    /**
     * Retrieve a copy of the Management Client's PrincipalImpl represented by the specified name and type.
     * @param name the name of the principal to retrieve.
     * @param type the type of principal to retrieve.
     * @return    a PrincipalImpl representing the requested principal.
     * 
     * @throws DataModelException if an error occurs while retrieving the principal.
     */
    public PrincipalImpl getPrincipal(final String name, final String type)
    throws DataModelException
    {
        return (PrincipalImpl)rwLock.doActionInReadLock(
            new LockedAction()
            {
                public Object performAction()
                {                    
                    Iterator iter = getDataModelPrincipals().iterator();
                    while (iter.hasNext() == true)
                    {
                        PrincipalImpl principal = (PrincipalImpl)iter.next();
                        
                        // Names compare case-sensitively and types case-insensitively; a null name
                        // or type argument throws NullPointerException on the first principal
                        // checked.
                        if(   (principal.getName().equals(name) == true)
                           && (principal.getType().toUpperCase().equals(type.toUpperCase()) == true))
                        {                            
                            PrincipalImpl principalCopy = (PrincipalImpl)principal.clone();
        
                            return principalCopy;
                        }
                    }
                    
                    // Returns null when nothing matches, including when the model holds no
                    // principals.
                    return null;
                }
            }
        );
    }
    

    /**
     * Retrieve copies of all of the EditableObjects of a certain type which need to be saved
     * to a Meridian Server.
     *
     * @param type 1 for gauges, 2 for tasks or 4 for principals. Any other value will trigger
     * an IllegalArgumentException.
     *
     * @return a Collection of {@link EditableObjectTransaction transaction}s
     * which encapsulate the objects to be saved, and a copy of the object which
     * can be changed by the session to accurately describe the result of
     * the operation.
     *
     * @throws DataModelException if an error occurs whilst retrieving or copying the EditableObjects.
     */
    public Collection getEditableObjectsToSave(final int type)
    throws DataModelException
    {
        // A read lock is enough here, because the model is only read and each editable is cloned
        // before being returned.
        Collection c = (Collection)rwLock.doActionInReadLock(
            new LockedAction()
            {
                public Object performAction()
                {            
                    Collection transactions = new ArrayList();
                    
                    switch(type)
                    {
                        case 1:
                        case 2:
                            getRepositoryEditablesToSave(type, transactions);
                            break;
                        case 4:
                            getEditablesToSave(getDataModelPrincipals(), transactions);
                            break;
                        default:
                            // Type codes: 1 for gauges, 2 for tasks, 4 for principals. Any other
                            // value throws, and the exception propagates out of the locked action.
                            throw new IllegalArgumentException();
                    }
                    
                    return transactions;
                }
            }
        );
        
        return c;
    }
    
    
    /**
     * Clears out all of the gauges in the data model. This method
     * should be used very carefully, as it will discard all of the gauge information
     * stored regarding the Gauges, gauge samples, and the edit status.
     * It will, however, notify that all of the gauges have changed.
     * 
     * @throws DataModelException if an error occurs when clearing out the gauges.
     */
    public void clearAllGauges() throws DataModelException {
        rwLock.doActionInWriteLock(
            new LockedAction()
            {
                public Object performAction()
                {  
                    Iterator iter = getDataModelRepositories().getRepositoryRepresentations().iterator();
                    
                    while(iter.hasNext() == true)
                    {
                        RepositoryRepresentation rep = (RepositoryRepresentation)iter.next();
                        rep.removeGauges();
                    }
                    
                    return null;
                }
            }
        );

        // This action is outside of the locking block.
        allGaugesChanged();
    }


    /**
     * Clears out all of the tasks from every repository in the data model.
     * 
     * @throws DataModelException if an error occurs when clearing out the tasks.
     */
    public void clearAllTasks() throws DataModelException {
        rwLock.doActionInWriteLock(
            new LockedAction()
            {
                public Object performAction()
                {   Iterator iter = getDataModelRepositories().getRepositoryRepresentations().iterator();
                
                    while(iter.hasNext() == true)
                    {
                        RepositoryRepresentation repository = (RepositoryRepresentation)iter.next();
                    
                        // Unlike clearAllGauges, no all-changed notification is sent afterwards.
                        repository.removeTasks();
                    }
                    return null;
                }
            }
        );
    }
    

    /**
     * Clears out all of the saved tasks (which aren't editables) from every repository
     * in the data model.
     * 
     * @throws DataModelException if an error occurs when clearing out the tasks.
     */
    public void clearSavedTasks() throws DataModelException {
        rwLock.doActionInWriteLock(
            new LockedAction()
            {
                public Object performAction()
                {   
                    Iterator iter = getDataModelRepositories().getRepositoryRepresentations().iterator();
                    
                    while(iter.hasNext() == true)
                    {
                        RepositoryRepresentation rep = (RepositoryRepresentation)iter.next();
                        rep.removeSavedTasks();
                    }
                    
                    return null;
                }
            }
        );
    }
}
