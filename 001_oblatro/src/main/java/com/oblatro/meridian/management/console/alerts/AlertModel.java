/*
 * Acts as the Swing table model for the alert table: each row is an AlertRowModel held in an
 * IndexedTreeSet, whose sorted position is the table row index. updateCell keys the row by
 * repository instance ID or else server ID, and reuses the stored row or inserts a new one. It
 * then lets the row place the cell, widens the header list when a row outgrows it, and fires the
 * matching table event. The getRow lookups by ID insert a blank row when none matches. Deletions
 * remove rows and trim trailing column names back to the widest remaining row, never below the
 * four fixed headers.
 */
package com.oblatro.meridian.management.console.alerts;

import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.RepositoryInstanceInfo;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.ServerInfo;
import com.oblatro.meridian.util.IndexedTreeSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * Alert model to populate the alert table
 * 
 */
public class AlertModel extends AbstractTableModel {


    public static final String _revision = "$Id: AlertModel.java,v 1.8.32.1 2011-02-18 15:13:01 devuser2 Exp $";

	/**
	 * Loaded once when the class loads; a key missing from the bundle makes the static block throw
	 * MissingResourceException.
	 */
	private static ResourceBundle text = ResourceBundle.getBundle("consoleText");

    /**
     * The four fixed headers, also the floor that the column list is trimmed back to.
     */
    private static List MIN_COL_NAMES = new ArrayList();

    static {
        MIN_COL_NAMES.add(text.getString("Server"));
        MIN_COL_NAMES.add(text.getString("Repository"));
        MIN_COL_NAMES.add(text.getString("Error IntegrationFacadeImpl"));
        MIN_COL_NAMES.add(text.getString("Alert IntegrationFacadeImpl"));
    }

    //logger for this class
    private static Logger logger = Logger.getLogger(AlertModel.class.getName());

    //	Called to get Node information on nodes
    public Collection getNodeInfosOnRepositoryAlerts(RepositoryInstanceID rID) {
    	// IDs are compared by their string forms; only the first matching row is read, and an
    	// empty list comes back when none matches.
    	Collection list = new ArrayList();
    	Iterator iterRows = rows.iterator();
    	while(iterRows.hasNext()) {
    		AlertRowModel alertRow = (AlertRowModel)iterRows.next();
    		RepositoryInstanceID rowRepInstanceID = alertRow.getRepositoryInstanceID();
    		if (rowRepInstanceID.toString().equals(rID.toString())) {
        		Iterator iterCells = alertRow.iterator();
        		while(iterCells.hasNext()) {
        			AlertCellModel alertCell = (AlertCellModel)iterCells.next();
        			if (alertCell instanceof NodeAlertModel) {
	        			NodeAlertModel nodeAlertModel = (NodeAlertModel)alertCell;
	        			list.add(nodeAlertModel.getNodeInfo());
        			}
        		}

        		break;
    		}
    	}
    	return list;
    }

// called to allow the table to be redrawn when the columns
// have been reordered.
 public void forceRedraw() {
	if (logger.isDebugEnabled()) {
		logger.debug("forceRedraw - table structure changed");
	}
	// The structure change makes listeners rebuild columns; the plain TableModelEvent then marks
	// all rows as changed.
	fireTableStructureChanged();
	fireTableChanged(new TableModelEvent(this));

 }

	public Collection getAlerts(){
		// Collects the alerts of every node cell in every row; server and repository cells add
		// nothing.
		ArrayList list = new ArrayList();
    	Iterator iterRows = rows.iterator();
    	while(iterRows.hasNext()) {
    		AlertRowModel alertRow = (AlertRowModel)iterRows.next();
    		Iterator iterCells = alertRow.iterator();
    		while(iterCells.hasNext()) {
    			AlertCellModel alertCell = (AlertCellModel)iterCells.next();
    			if (alertCell instanceof NodeAlertModel) {
        			NodeAlertModel nodeAlertModel = (NodeAlertModel)alertCell;
        			list.addAll(nodeAlertModel.getAlerts());
    			}
    		}
    	}
    	return list;
	}

    private List columnNames = new ArrayList();

	/**
	 * Sorted set that also answers get(index); getRow(int), getRowIndex and every fired event use
	 * this order as row numbers.
	 */
	private IndexedTreeSet rows = new IndexedTreeSet();

    private static final int SERVER_COL_INDEX = 0;

    private static final int REPOSITORY_INSTANCE_COL_INDEX = 1;

    public AlertModel() {
        columnNames.addAll(MIN_COL_NAMES);
    }

	public void updateCell(AlertCellModel cell) {
	    boolean inserted = false;

    	ServerID serverID = null;
	    RepositoryInstanceID repositoryInstanceID = null;
	    String nodeName = null;

        // Each cell type fills only its own IDs; any other type throws IllegalArgumentException
        // before the table is touched.
        switch (cell.getType()) {
	        case AlertCellModel.SERVER :
	        	serverID =
	        		((ServerAlertModel)cell).getServerInfo().getServerID();
	        	break;
	        case AlertCellModel.REPOSITORY_INSTANCE :
	        	repositoryInstanceID =
	        		((RepositoryInstanceAlertModel)cell).getRepositoryInstanceInfo().getRepositoryInstanceID();
	        	break;
	        case AlertCellModel.NODE :
	        	repositoryInstanceID =
	        		((NodeAlertModel)cell).getNodeInfo().getNodeID().getRepositoryInstanceID();
	        	nodeName =
	        		((NodeAlertModel)cell).getNodeInfo().getNodeID().getNodeName();
	        	break;
	        default :
	        	throw new IllegalArgumentException();
	    }

        //if you have not used the repository instanceID, you are using the server ID.
        AlertRowModel row = null;
        //get the row from the set
        if(repositoryInstanceID != null){
        	// Repository and node cells key their row by repository instance ID, server cells by
        	// server ID; this row is only a probe unless nothing equal is stored.
        	row = new AlertRowModel(repositoryInstanceID);
        }
        else
        {
        	row = new AlertRowModel(serverID);
        }

        //reuse the row already in the set, otherwise add the new one
        if (rows.contains(row)) {
		    // tailSet(row).first() returns the stored equal row, so the cell goes into the row
		    // already shown rather than into the probe.
		    row = (AlertRowModel) rows.tailSet(row).first();
		} else {
			rows.add(row);
	        inserted = true;
		}

        row.updateCell(cell);

        // Example: a row now holding 6 cells with 4 names adds 2 generic names, then fires one
        // structure change.
        if (row.size() > columnNames.size()) {
            int colsToAdd = row.size() - columnNames.size();
            for (int i = 0; i < colsToAdd; i++) {
                columnNames.add(text.getString("IntegrationFacadeImpl"));
            }
            fireTableStructureChanged();
        }

        // Looked up after insertion, by a linear scan of the set.
        int rowIndex = getRowIndex(row);
	    // A new row fires an insert for its own index; an existing row reports every row updated,
	    // from 0 to size minus 1.
	    if (inserted) {
	        fireTableRowsInserted(rowIndex, rowIndex);
	    } else {
            int cellIndex = row.getCellIndex(cell);

            //this fires the table rows update from 0 -> rows.size()
            //basically, updates the entire column.
			fireTableRowsUpdated(0, this.rows.size()-1);
	    }
	}

	//gets the row from the set.
    public AlertRowModel getRow(RepositoryInstanceID repositoryInstanceID) {
        // When missing, a blank repository cell is stored through updateCell, which inserts the
        // row and fires its event, and the stored row is then returned.
        AlertRowModel row = new AlertRowModel(repositoryInstanceID);

        if (rows.contains(row)) {
            return (AlertRowModel)(rows.tailSet(row)).first();
        }

        // If we can't find the row, add a blank one and return it
        updateCell(new RepositoryInstanceAlertModel(new RepositoryInstanceInfo(repositoryInstanceID)));
        return (AlertRowModel)rows.tailSet(row).first();
    }

    /**
     * Same lookup keyed by server ID, inserting a blank server cell when missing.
     */
    public AlertRowModel getRow(ServerID serverID) {
        AlertRowModel row = new AlertRowModel(serverID);

        if (rows.contains(row)) {
            return (AlertRowModel)(rows.tailSet(row)).first();
        }

        // If we can't find the row, add a blank one and return it
        updateCell(new ServerAlertModel(new ServerInfo(serverID)));
        return (AlertRowModel)rows.tailSet(row).first();
    }

    //Called from the controller to remove repository instances when a server is going down.
	public void deleteRepositoryInstancesByServerID(ServerID serverID){
		// A row belongs to the server when its repository instance's server ID has the same string
		// form as the given ID.
		Collection rowCol = getRowsForServer(serverID);
		Iterator rowIter = rowCol.iterator();
 	    int rowIndex = -1;
 	    AlertRowModel row = null;
 	    int maxCols;

	    while(rowIter.hasNext()) {
	    	row = (AlertRowModel)rowIter.next();
	    	// Read before removal, so the delete event names the row's old position.
	    	rowIndex = getRowIndex(row);
	    	rows.remove(row);
            fireTableRowsDeleted(rowIndex, rowIndex);
	    	// After each removal the widest remaining row, floored at the four fixed headers, sets
	    	// how many names stay; rows of 5 and 3 cells with 7 names drop 2.
	    	maxCols = 0;
		    Iterator iter = rows.iterator();
		    while (iter.hasNext()) {
		        row = (AlertRowModel)iter.next();
		        if (row.size() > maxCols) {
		            maxCols = row.size();
		        }
		    }

		    if (maxCols < MIN_COL_NAMES.size()) {
		        maxCols = MIN_COL_NAMES.size();
		    }

		    if (columnNames.size() > maxCols) {
		        do {
		            columnNames.remove(columnNames.size() - 1);
		        } while (columnNames.size() > maxCols);

		        fireTableStructureChanged();
	        }
	    }
	}

    //Called from controller to remove repository instance.
	public void deleteRepositoryInstance(RepositoryInstanceID repositoryInstanceID){
	    // Equality with this probe finds the stored row; when none matches, rowIndex is -1 and the
	    // delete event still fires with -1.
	    AlertRowModel row = new AlertRowModel(repositoryInstanceID);
	    int rowIndex = getRowIndex(row);

	    rows.remove(row);

        fireTableRowsDeleted(rowIndex, rowIndex);
        int maxCols = 0;

	    Iterator iter = rows.iterator();
	    while (iter.hasNext()) {
	        row = (AlertRowModel)iter.next();
	        if (row.size() > maxCols) {
	            maxCols = row.size();
	        }
	    }

	    if (maxCols < MIN_COL_NAMES.size()) {
	        maxCols = MIN_COL_NAMES.size();
	    }

	    // Same trimming as in deleteRepositoryInstancesByServerID: trailing names go until the
	    // count matches the widest row.
	    if (columnNames.size() > maxCols) {
	        do {
	            columnNames.remove(columnNames.size() - 1);
	        } while (columnNames.size() > maxCols);

	        fireTableStructureChanged();
        }
	}

    public int getColumnCount() {
        return columnNames.size();
    }

    public int getRowCount() {
        return rows.size();
    }

    public String getColumnName(int col) {
        return (String)columnNames.get(col);
    }

    /**
     * Returns the cell model itself, or null when the row lookup gives null.
     */
    public Object getValueAt(int rowIndex, int colIndex) {
        AlertRowModel row = getRow(rowIndex);

        if (row == null) {
        	return null;
        } else {
        	return row.getCell(colIndex);
        }
    }

    public Class getColumnClass(int c) {
    	// Column 1 reports the repository cell class; every other column, the server column
    	// included, reports the node cell class.
    	if (c == AlertModel.REPOSITORY_INSTANCE_COL_INDEX ) {
    		return RepositoryInstanceAlertModel.class;
    	} else {
            return NodeAlertModel.class;
    	}
    }

    /**
     * Linear scan using equals; returns -1 when the row is absent.
     */
    private int getRowIndex(AlertRowModel row) {
        Iterator iter = rows.iterator();
        int i = 0;
        while (iter.hasNext()) {
            AlertRowModel maybeRow = (AlertRowModel)iter.next();
            if (row.equals(maybeRow)) {
                return i;
            }

            i++;
        }
        return -1;
    }

    /**
     * Compares string forms and reads each row's repository instance ID, so every row is expected
     * to have one.
     */
    private Collection getRowsForServer(ServerID sID) {
        Collection serverRows = new ArrayList();
        Iterator iter = rows.iterator();
        String rowServer = "";
        int i = 0;

        while (iter.hasNext()) {
            AlertRowModel maybeRow = (AlertRowModel)iter.next();
			rowServer = maybeRow.getRepositoryInstanceID().getServerID().toString();

            if (rowServer.equals(sID.toString())) {
                serverRows.add(maybeRow);
            }
            i++;
        }
        return serverRows;
    }

    /**
     * Position in the set's sort order, as used by getValueAt and the controller's index loops.
     */
    public AlertRowModel getRow(int rowIndex) {
        return (AlertRowModel)rows.get(rowIndex);
    }
}
