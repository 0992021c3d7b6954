/*
 * Maps each RepositoryInstanceID to a RepositoryRepresentation that add builds itself, while
 * exposing the IDs through the java.util.Collection interface. Size, contains, iteration, toArray,
 * removeAll and retainAll all work on the map's key set, so the collection's elements are the IDs,
 * and dropping an ID drops its representation too. Lookups by ID then return the stored
 * representation. DataModel keeps one instance and reaches it under its own read-write lock, since
 * this class does no locking itself.
 */
package com.oblatro.meridian.management.datamodel;

import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.ServerID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** A collection of <code>RepositoryInstanceID</code> objects, each
 * mapped to its <code>RepositoryRepresentation</code>.
 */
public class RepositoryInstanceCollection implements Collection
{
    public static final String _revision = "$Id: RepositoryInstanceCollection.java,v 1.5 2005-06-03 15:40:54 jsmith Exp $";

    
    /**
     * Keys are RepositoryInstanceID objects and values are their RepositoryRepresentation; HashMap
     * keeps no order, so every listing below comes out in hash order, not insertion order.
     */
    private Map repositories = new HashMap();
    
    /** Constructor.
     * 
     */
    public RepositoryInstanceCollection()
    {
        // do nothing
    }
    
    /** 
     * @param repID the repository to look up
     * @return the matching representation, or <code>null</code> if none
     */
    public RepositoryRepresentation getRepositoryRepresentation(RepositoryInstanceID repID) {
        // Returns null for an unknown ID, which is why DataModel.getNodes checks the result before
        // using it.
        return (RepositoryRepresentation)this.repositories.get(repID);
    }

    /** return a collection of repository representations
     * @return the representations of all repositories
     */
    public Collection getRepositoryRepresentations() {
        // A live view of the map's values rather than a copy, so later adds and removes show
        // through it.
        return this.repositories.values();
    } 
    
    /** Find the repositories associated with a server id.
     * @param serverid ServerID to match
     * @return a <code>Collection</code> holding <code>RepositoryRepresentation</code>
     * objects; empty if none match
     */
    public Collection getRepositoriesForServerID( ServerID serverid) {
       // Scans every key; for example, with two IDs on server A and one on server B, asking for A
       // yields the two A representations.
       Set keyset = repositories.keySet();
       Iterator iter = keyset.iterator();
       Collection col = new ArrayList();
       while (iter.hasNext()) {
          // keep each repository whose ID belongs to the given server
          RepositoryInstanceID repID = (RepositoryInstanceID)iter.next();
          ServerID sID = repID.getServerID();
          if (sID.equals(serverid)) {
              RepositoryRepresentation representation = (RepositoryRepresentation)this.repositories.get(repID);
              col.add(representation);
          }
       } 
       return col;
    }
    
    public Collection getRepositoryInstanceIDs() {
        // A live key set rather than a copy; DataModel.getRepositoriesWithoutLock copies it before
        // handing it out, and removing from it removes the mapping.
        return this.repositories.keySet();
    }

    public int size()
    {
        return this.repositories.size();
    }


    public boolean isEmpty()
    {
        return this.repositories.isEmpty();
    }


    public boolean contains(Object o)
    {
        return this.repositories.containsKey(o);
    }


    public Iterator iterator()
    {
        // Iterates IDs, not representations; removing through this iterator deletes the map entry.
        return this.repositories.keySet().iterator();
    }


    public Object []toArray()
    {
        return this.repositories.keySet().toArray();
    }


    public Object[] toArray(Object [] a)
    {
        return this.repositories.keySet().toArray(a);
    }


    public boolean add(Object o)
    {
        RepositoryInstanceID repID = (RepositoryInstanceID) o;
        boolean changed = this.repositories.containsKey(repID);            
        // The put always stores a fresh RepositoryRepresentation, so adding an ID that is already
        // present replaces its existing representation.
        this.repositories.put(o, new RepositoryRepresentation(repID));
        return changed;
    }


    public boolean remove(Object o)
    {
        boolean changed = this.repositories.containsKey(o);
        this.repositories.remove(o);
        return changed;
    }


    public boolean containsAll(Collection c)
    {
        return this.repositories.keySet().containsAll(c);
    }


    public boolean addAll(Collection c)
    {
        boolean changed = false;
        for (Iterator iter = c.iterator(); iter.hasNext();)
        {
            RepositoryInstanceID repID = (RepositoryInstanceID) iter.next();
            if(add(repID))
                changed = true;
        }
        return false;
    }


    public boolean removeAll(Collection c)
    {
        // Removing through the key set deletes the matching representations as well.
        return this.repositories.keySet().removeAll(c);
    }


    public boolean retainAll(Collection c)
    {
        return this.repositories.keySet().retainAll(c);
    }


    public void clear()
    {
        this.repositories.clear();
    }


    public boolean equals(Object o)
    {
        return this.repositories.equals(o);
    }


    public int hashCode()
    {
        return this.repositories.hashCode();
    }
   
}
