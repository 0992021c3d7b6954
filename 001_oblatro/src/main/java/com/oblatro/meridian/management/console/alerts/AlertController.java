/*
 * Turns server, repository-instance and node status reports into alert cell models, stores them in
 * the AlertModel table through updateCell, and keeps one worst-severity figure for the console.
 * Severities run 0, 1 and 2, with 2 the worst. Each updateAlert call builds a fresh cell model and
 * sets its severity from the reported state or from its alerts. It then stores the model and
 * recomputes the repository instance's aggregate cell and mySeverity, either by scanning every row
 * or by assigning the value directly. The model's rows and cells are shared state that these
 * methods fetch through getRow and change in place.
 */
package com.oblatro.meridian.management.console.alerts;

import com.oblatro.meridian.management.AlertInfo;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.RepositoryInstanceAlert;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.RepositoryInstanceInfo;
import com.oblatro.meridian.management.ServerAlert;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.ServerInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * AlertController
 * 
 */
public class AlertController {
    public static final String _revision = "$Id: AlertController.java,v 1.7 2005-06-03 15:40:56 devuser Exp $";

//	Alert tableModel containing the alerts
    private AlertModel model;
    private AlertView view;

    //Worst severity across all repository instances
	private int mySeverity = 0;


    public AlertController(AlertModel model, AlertView view) {
        this.model = model;
        this.view = view;
    }

    /**
     * Returns the worst status (highest severity) of any item in the repositories and servers tree.
     * @return the worst status
     */
    public int getWorstStatus() {
    	// Returns the value left by the last update; clearAllAlerts removes rows but leaves this
    	// value as it was.
    	return mySeverity;
    }

//  Removes all values from the table
	public void clearAllAlerts(){
        // IDs are gathered first and deleted in a second pass, because each delete shifts the
        // positions getRow(int) reads, so deleting while counting up would skip rows.
        int len = model.getRowCount();
        AlertRowModel rowModel = null;
        ArrayList list = new ArrayList();

        for (int index = 0; index < len; index++){
        	rowModel = (AlertRowModel)(model.getRow(index));
        	list.add(rowModel.getRepositoryInstanceID());
        }

        Iterator iter = list.iterator();
        RepositoryInstanceID repositoryInstanceID = null;
        while(iter.hasNext()) {
        	repositoryInstanceID = (RepositoryInstanceID)iter.next();
        	model.deleteRepositoryInstance(repositoryInstanceID);
        }
	}

//  Returns the node infos held in the alert row of the given repository instance
    public Collection getNodeInfosOnRepositoryAlerts(RepositoryInstanceID rID) {
    	return model.getNodeInfosOnRepositoryAlerts(rID);
    }

	//Called when there is an alert/update on a Server
    public void updateAlert(ServerInfo serverInfo) {
    	// A fresh model is built on every call; updateCell later merges it into the row keyed by
    	// this server's ID.
    	ServerAlertModel serverModel = new ServerAlertModel(serverInfo);
	    ServerAlert sAlert = null;

	    // For any state other than 1 or 4 the cleared model is never stored: getRow only ensures a
	    // row exists, inserting a blank server cell if none, and the worst severity is recomputed
	    // from the repository cells.
	    if ((serverInfo.getState() != 1) && (serverInfo.getState() != 4)) {
	    	serverModel.clearAlerts();

	    	// makes sure a row exists for the server
	    	model.getRow(serverInfo.getServerID());

	        updateMySeverity();
	    } else {
			//set the alert for the server
	    	sAlert = new ServerAlert(serverInfo, 1, 2);
	        serverModel.clearAlerts();
	        serverModel.addAlert(sAlert);
	        // State 1 maps to severity 2 and state 4 to severity 1.
	        if (serverInfo.getState() == 1) {
	        	serverModel.setSeverity(2);
	        } else {
	        	serverModel.setSeverity(1);
	        }
	        model.updateCell(serverModel);

	        model.fireTableDataChanged();

	        // mySeverity is set from this server alone rather than by scanning rows, so state 4
	        // sets it to 1 even when a repository cell holds 2.
	        if (serverInfo.getState() == 1) {
	        	mySeverity = 2;
	        } else {
	        	mySeverity = 1;
	        }
	    }
    }

    //Callled when there is an alert/update on a repository instance
    public void updateAlert(ServerInfo serverInfo, RepositoryInstanceInfo repositoryInstanceInfo) {
    	// userCanView always returns true, so every report is processed.
    	if (userCanView(repositoryInstanceInfo.getRepositoryInstanceID())) {
    		RepositoryInstanceAlertModel repositoryInstanceModel = new RepositoryInstanceAlertModel(repositoryInstanceInfo);
	    	RepositoryInstanceAlert rAlert = null;

	        // State 3 gives the repository instance severity 2 and copies the reported server
	        // state into each server cell of its row, or 0 when serverInfo is null. It also puts
	        // every node cell in the row into state 8 with severity 2.
	        if (repositoryInstanceInfo.getState() == 3) {
		        rAlert = new RepositoryInstanceAlert(repositoryInstanceInfo, 1, 2);
		        repositoryInstanceModel.clearAlerts();
		        repositoryInstanceModel.addAlert(rAlert);

		        repositoryInstanceModel.setSeverity(2);
		        model.updateCell(repositoryInstanceModel);

		        AlertRowModel rowModel = model.getRow(repositoryInstanceInfo.getRepositoryInstanceID());
		        Iterator iter = rowModel.iterator();
		        while(iter.hasNext()) {
		        	AlertCellModel cellModel = (AlertCellModel)iter.next();
			        if (cellModel.getType() == AlertCellModel.SERVER) {
			        	if (serverInfo != null) {
					        ServerAlertModel serverModel = (ServerAlertModel)cellModel;
					        serverModel.clearAlerts();
					        ServerInfo sInfo = serverModel.getServerInfo();
					        sInfo.setState(serverInfo.getState());
			        	} else {
					        ServerAlertModel serverModel = (ServerAlertModel)cellModel;
					        serverModel.clearAlerts();
					        ServerInfo sInfo = serverModel.getServerInfo();
					        sInfo.setState(0);
			        	}
			        } else if (cellModel.getType() == AlertCellModel.NODE) {
			        	NodeAlertModel nodeModel = (NodeAlertModel)cellModel;
			        	nodeModel.clearAlerts();
				        NodeInfo info = nodeModel.getNodeInfo();
				        // Node state and severity change in place on the stored cell, which fires
				        // no table event; the data-changed event after the loop covers them.
				        info.setState(8);
				        cellModel.setSeverity(2);
			        }
		        }

		        model.fireTableDataChanged();

		        mySeverity = 2;
	        } else {
			    // Any other state leaves the new repository model at severity 0 and not yet
			    // stored; only the row's server cells are refreshed here, and node cells keep
			    // their values.
			    repositoryInstanceModel.clearAlerts();

				// getRow inserts a blank repository row here if none exists yet.
				AlertRowModel rowModel = model.getRow(repositoryInstanceInfo.getRepositoryInstanceID());
				Iterator iter = rowModel.iterator();
				while(iter.hasNext()) {
					AlertCellModel cellModel = (AlertCellModel)iter.next();
					if (cellModel.getType() == AlertCellModel.SERVER) {
						if (serverInfo != null) {
							ServerAlertModel serverModel = (ServerAlertModel)cellModel;
							serverModel.clearAlerts();
							ServerInfo sInfo = serverModel.getServerInfo();
							sInfo.setState(serverInfo.getState());
						} else {
							ServerAlertModel serverModel = (ServerAlertModel)cellModel;
							serverModel.clearAlerts();
							ServerInfo sInfo = serverModel.getServerInfo();
							sInfo.setState(0);
						}
					}
				}
		        // With updateAnyway true the new repository model is always stored through
		        // updateCell, taking severity 1 if any node cell is non-zero and 0 otherwise.
		        updateRepositorySeverity(repositoryInstanceModel, rowModel, true);

		        updateMySeverity();
	        }
    	}
    }

    //Callled when there is an alert/update on a node
    public void updateAlert(NodeInfo nodeInfo) {
    	if (userCanView(nodeInfo.getNodeID().getRepositoryInstanceID())) {
	    	NodeAlertModel nodeModel = new NodeAlertModel(nodeInfo);

	        // States 6 and 8 force severity 2; any other state takes the worst severity among the
	        // node's own alerts.
	        switch (nodeInfo.getState()) {
		        case 6 :
		        case 8 :
		        	nodeModel.setSeverity(2);
		        	break;
		        default :
		        	nodeModel.setSeverity(getWorstAlertSeverity(nodeInfo));
		        	break;
	        }
	        // colAlerts must not be null here, since iterator() is called on it, although
	        // getWorstAlertSeverity accepts null.
	        Collection colAlerts = nodeInfo.getAlerts();
	        Iterator iter = colAlerts.iterator();
	        nodeModel.addAlerts(colAlerts);

	        // The node cell is stored before the aggregate is recomputed, so the row scan sees its
	        // new severity.
	        model.updateCell(nodeModel);
	        updateRepositorySeverity(nodeInfo.getNodeID().getRepositoryInstanceID());

	        updateMySeverity();
    	}
    }

	private boolean userCanView(RepositoryInstanceID id) {
		//no authorisation check: every user can view
     return true;
	}

//  Called to help determine the alert colour for the child node
	private int getWorstAlertSeverity(NodeInfo info) {
		// Stops at the first severity-2 alert; a 1 only lifts the result from 0. Example:
		// severities 1, 0, 2 give 1, stay 1, then 2 and break. Null or empty alerts give 0.
		int severity = 0;
		Collection alerts = info.getAlerts();

		if (alerts!= null){
			Iterator iterAlerts = alerts.iterator();
			AlertInfo alert = null;
			while (iterAlerts.hasNext()) {
				alert = (AlertInfo)iterAlerts.next();
				int tempSeverity = alert.getSeverity();
				if (tempSeverity == 2) {
		    		severity = 2;
		            break;
				} else if (tempSeverity == 1) {
		    		severity = 1;
				}
			}
		}
		return severity;
	}

    public void deleteRepositoryInstanceByServer(ServerID serverID){
		model.deleteRepositoryInstancesByServerID(serverID);
    }
    //Method to delete a repository instance alert from the alert table
    public void deleteRepositoryInstance(RepositoryInstanceID repositoryInstanceID){
    		model.deleteRepositoryInstance(repositoryInstanceID);
    }

    //Calculates the corrct severity for the repository instance aggregates
    private void updateRepositorySeverity(RepositoryInstanceID repositoryInstanceID) {
    	// Cell 1 of the row is taken as the repository instance cell; getRow adds a blank row
    	// first when none exists.
    	AlertRowModel rowModel = model.getRow(repositoryInstanceID);
    	RepositoryInstanceAlertModel repositoryInstanceModel = (RepositoryInstanceAlertModel)rowModel.getCell(1);
    	updateRepositorySeverity(repositoryInstanceModel, rowModel, false);
    }

    /**
     * A repository cell already at 2 is never changed here. Otherwise node severities collapse to
     * 0 or 1, so nodes at 0 and 2 give 1, not 2. The row needs at least two cells ahead of the
     * node cells, or the skipping next() calls throw NoSuchElementException. updateCell runs only
     * on a change unless updateAnyway is set.
     */
    private void updateRepositorySeverity(RepositoryInstanceAlertModel repositoryInstanceModel, AlertRowModel rowModel, boolean updateAnyway) {
    	if (repositoryInstanceModel != null) {
        	if (repositoryInstanceModel.getSeverity() != 2) {
			    int severityFromNodes = 0;
		        Iterator iter = rowModel.iterator();
		        //skip the first two, since they are the server and repository instance
		        iter.next();
		        iter.next();
		        while(iter.hasNext()) {
			        NodeAlertModel nodeModel = (NodeAlertModel)iter.next();
			        int severity = nodeModel.getSeverity();
			        if (severity != 0) {
			        	severityFromNodes = 1;
			        	break;
			        }
		        }

		        if (updateAnyway || (repositoryInstanceModel.getSeverity() != severityFromNodes)) {
		        	repositoryInstanceModel.setSeverity(severityFromNodes);
		        	model.updateCell(repositoryInstanceModel);
		        }
        	}
    	}
    }

    /**
     * Scans rows in table order, reading each row's cell 1, and stops once a 2 is seen; the result
     * replaces mySeverity.
     */
    private void updateMySeverity() {
        int len = model.getRowCount();
        int index = 0;
	    AlertRowModel rowModel = null;
	    RepositoryInstanceAlertModel repositoryModel = null;
    	int newSeverity = 0;
    	int worstSeverity = 0;
        while (index < len && worstSeverity != 2){
        	rowModel = (AlertRowModel)(model.getRow(index++));

        	repositoryModel = (RepositoryInstanceAlertModel)rowModel.getCell(1);
        	if (repositoryModel != null) {
        		newSeverity = repositoryModel.getSeverity();
        	}
        	if (newSeverity == 2) {
        		worstSeverity = newSeverity;
        	} else if (newSeverity == 1) {
        		worstSeverity = newSeverity;
        	}
        }
        mySeverity = worstSeverity;
    }
}
