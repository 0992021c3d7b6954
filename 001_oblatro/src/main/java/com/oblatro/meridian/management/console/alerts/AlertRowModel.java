/*
 * Holds one row of the alerts table as an indexed set of cell models, starting with a server cell
 * and, for a repository instance row, a repository instance cell. Cells are read by column index,
 * and updateCell replaces a cell by removing the matching one and adding the new one. Rows
 * compare, hash and test equality only by their repository instance ID, with ordering done on its
 * string form.
 */
package com.oblatro.meridian.management.console.alerts;

import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.RepositoryInstanceInfo;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.ServerInfo;
import com.oblatro.meridian.util.IndexedTreeSet;

import java.util.Iterator;


/**
 * This class holds an ordered set of alert cell models for ServerInfo and
 * RepositoryInstanceInfo objects for display in the Alerts Tab
 */
public class AlertRowModel implements Comparable{ ;
    public static final String _revision = "$Id: AlertRowModel.java,v 1.5 2005-06-03 15:40:56 dev2 Exp $";

    private IndexedTreeSet cells;
    
    private ServerID serverID;
    private RepositoryInstanceID repositoryInstanceID;

    public AlertRowModel(RepositoryInstanceID repositoryInstanceID){

    	cells = new IndexedTreeSet();
    	this.repositoryInstanceID = repositoryInstanceID;
    	// The server ID is taken from the repository instance ID, so both cells in the row refer
    	// to the same server.
    	this.serverID = repositoryInstanceID.getServerID();
    	cells.add(new ServerAlertModel(new ServerInfo(this.serverID)));    	
    	cells.add(new RepositoryInstanceAlertModel(new RepositoryInstanceInfo(repositoryInstanceID)));    	
    }

    public AlertRowModel(ServerID serverID){

    	cells = new IndexedTreeSet();
    	// a server-only row uses an empty repository instance name
    	this.repositoryInstanceID =RepositoryInstanceID.getInstance(serverID, "");
    	this.serverID = serverID;
    	cells.add(new ServerAlertModel(new ServerInfo(this.serverID)));
    }
 
    public AlertCellModel getCell(int colIndex) {
        return (AlertCellModel)cells.get(colIndex);
    }
    
    public void updateCell(AlertCellModel cell){
    	// A set ignores an add of an element equal to one it already holds, so the old cell is
    	// removed first to let the new one replace it.
    	cells.remove(cell);
    	cells.add(cell);    	
    }
   
    public int getCellIndex(AlertCellModel cell) {
        return cells.getIndex(cell);
    }
       
    public RepositoryInstanceID getRepositoryInstanceID(){
    	return repositoryInstanceID;
    }

    public int size() {
        return cells.size();
    }

    public Iterator iterator() {
        return cells.iterator();
    }    
    
    //interface methods
    public int compareTo(Object o) {
		AlertRowModel other=(AlertRowModel)o;
		// Casting null succeeds, so this check still runs, and compareTo(null) returns 1 instead
		// of throwing.
		if(other == null){
			return 1;
		}else{
			// Ordering is lexicographic on the ID text, not on any numeric part of the ID.
			return repositoryInstanceID.toString().compareTo(other.repositoryInstanceID.toString());
		}
    }

    public int hashCode() {
		return repositoryInstanceID.hashCode();
	}
	
	public boolean equals(Object o){
		if(o == null) return false;
		try{
			AlertRowModel other=(AlertRowModel)o;
			return repositoryInstanceID.equals(other.repositoryInstanceID);			
		}catch(ClassCastException cce ){
			return false;
		}
	}
}
