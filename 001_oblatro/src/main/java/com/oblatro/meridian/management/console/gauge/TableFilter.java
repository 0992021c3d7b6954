/*
 * Presents a filtered, sortable view of the gauge rows held by a TableModelImpl. filterData holds
 * the model's own row arrays, so values written through this view, including the caused-alert
 * flag, also change the model rows. setFilter records a mode and its name, then filter rebuilds
 * filterData from the model, drops rows marked DELETED, reapplies alert flags from the parent view
 * and notifies listeners. Edits and removals are mapped back to model rows through the hidden
 * row-number column. setParent must be called before anything that filters.
 */
package com.oblatro.meridian.management.console.gauge;

import com.oblatro.meridian.management.AlertInfo;
import com.oblatro.meridian.management.GaugeAlert;
import com.oblatro.meridian.management.GaugeInfo;
import com.oblatro.meridian.management.jaas.GaugePermission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * Adds a filtering mechanism to a standard TableModel.
 * The current filter settings are stored and used when
 * rebuilding the filtered rows; a Comparator is used for sorting.
 */

public class TableFilter extends AbstractTableModel {

	public static final String _revision = "$Id: TableFilter.java,v 1.6 2009-03-24 14:50:03 devtwo Exp $";

    private static Logger logger = Logger.getLogger(TableFilter.class.getName());
 
	private TableModelImpl myModel;

	public final static int FILTER_BY_NODE = 1;
	public final static int FILTER_BY_SERVER = 2;
	public final static int FILTER_BY_REPOSITORY = 3;
	public final static int FILTER_ALL = 0;
	private int howFilter = FILTER_ALL;

	private ArrayList filterData = null;

	private GaugeView myParent;

	private String server = null;
	private String repository = null;
	private String nodeName = null;

	private Comparator comparator;

	public TableFilter(TableModelImpl model) {
		myModel = model;
		// Until the first filter call this is the model's own list, so deleted rows still show and
		// sort reorders the model itself.
		filterData = myModel.data;


		// Orders rows by repository (column 1), then by node (column 2). For example, "b" and "a"
		// sort as "a" then "b", and a row with an empty repository compares greater than one with
		// "a", so it goes after it.
		comparator = new Comparator() {

			public int compare(Object o1, Object o2) {
				String repository1 = (String)((Object[]) o1)[1];
				String repository2 = (String)((Object[]) o2)[1];

				// Move any unassigned ALERTS (i.e they have no value for repository)
				// to the end of the sorted list.
				if (repository1 == null || repository1.length() == 0) {
					return 1;
				}
				if (repository2 == null || repository2.length() == 0) {
					return -1;
				}

				int comparison;

				comparison = repository1.compareTo(repository2);

				if (comparison == 0) {
					String node1 = (String)((Object[]) o1)[2];
					String node2 = (String)((Object[]) o2)[2];

					// Move any unassigned GAUGES (i.e they have no value for node)
					// to the end of the sorted list for the repository.
					if (node1 == null) {
						if (node2 == null) {
							// Both nodes are null so consider them equal.
							return 0;
						}
						else {
							// This node doesn't have a value and the other does - this one should be smaller.
							return -1;
						}
					}
					else {
						if (node2 == null) {
							// This node has a value and other doesn't - this one should be larger
							return 1;
						}
					}

					// An empty node compares greater than a named one, so blank-node gauges sort
					// after named ones within a repository.
					if (node1.length() == 0) {
						return 1;
					}
					if (node2.length() == 0) {
						return -1;
					}

					comparison = node1.compareTo(node2);
				}

				return comparison;
			}

		};
	}

	/**
	 * Every later filter call, including those after addGauge, addEmptyRow, removeRow and
	 * amendGauge, reuses these settings. The name used by the chosen mode must be non-null,
	 * because the filters pass it to compareTo.
	 */
	public void setFilter(int how, String serverName, String repositoryName, String nodeName) {
		howFilter = how;
		server = serverName;
		repository = repositoryName;
		this.nodeName = nodeName;
		filter(true);
	}


	public boolean rowIsSaved(int selectedRow) {
		Object[] obj = (Object[]) filterData.get(selectedRow);
		Boolean rowSaved = (Boolean) obj[TableModelImpl.GAUGE_SAVED_COL];
		return rowSaved.booleanValue();
	}

	public void setParent(GaugeView gPane) {
		myModel.setParent(gPane);
		myParent = gPane;
	}

	/**
	 * A howFilter value other than the four constants matches no case and leaves filterData as it
	 * was.
	 */
	public void filter(boolean fireUpdate) {

		Object[] obj;

		switch (howFilter) {
			case FILTER_ALL:
				filterData = new ArrayList();
				int len = myModel.data.size();
				for (int index = 0; index < len; ++index) {
					obj = (Object[]) myModel.data.get(index);
					if (((Integer)obj[TableModelImpl.GAUGE_STATUS_COL]).intValue() != TableModelImpl.DELETED) {
						filterData.add(obj);
					}
				}
				break;
			case FILTER_BY_NODE:
				filterByNode();
				break;
			case FILTER_BY_SERVER:
				filterByServer();
				break;
			case FILTER_BY_REPOSITORY:
				filterByRepository();
		}

		// This needs myParent, so setParent must come first. Without fireUpdate, listeners are not
		// told that the rows changed.
		updateAlerts(myParent.getAlerts());

		if (fireUpdate) {
			fireTableDataChanged();
		}
	}

	/**
	 * Sort the table again.
	 */
	public void sort() {
		// Sorts only the filtered list. The next filter call rebuilds it in model order.
		Collections.sort(filterData, comparator);
		fireTableDataChanged();
	}

	/**
	 * Resets the flag on every filtered row, then, for each GaugeAlert with reason 1, sets it on
	 * the first filtered row whose gauge ID matches the ID parsed from the alert's gauge name.
	 * Rows outside the filter are neither cleared nor marked, and rows with a null ID never match.
	 */
	public void updateAlerts(Collection col) {
		clearCausedAlert();
		Integer id;
		GaugeAlert alert;
		Iterator iterAlerts = col.iterator();
		while(iterAlerts.hasNext()) {
			AlertInfo rawAlert = (AlertInfo)iterAlerts.next();
			if (rawAlert instanceof GaugeAlert) {
				alert = (GaugeAlert)rawAlert;
				// Only alerts with reason 1 mark a gauge row
				if (alert.getReason() == 1) {
					id = GaugeAlert.getIDFromName(alert.getGaugeName());
					Object[] obj;
					Integer existingID;
					int len = filterData.size();
					for (int index = 0; index < len; ++index) {
						obj = (Object[]) filterData.get(index);
						existingID = (Integer) obj[TableModelImpl.GAUGE_ID_COL];
						if (existingID != null) {
							if (existingID.equals(id)) {
								obj[TableModelImpl.CAUSED_ALERT] = new Boolean(true);
								break;
							}
						}
					}
				}
			}
		}
	}

	private void clearCausedAlert() {
		Iterator iter = filterData.iterator();
		Object[] obj = null;
		int len = filterData.size();
		for (int index = 0; index < len; ++index) {
			obj = (Object[]) filterData.get(index);
			obj[TableModelImpl.CAUSED_ALERT] = new Boolean(false);
		}
	}

	private void filterByNode() {
		filterData = new ArrayList();

		int len = myModel.data.size();
		Object[] temp;
		for (int index = 0; index < len; ++index) {
			temp = (Object[]) myModel.data.get(index);
			// Unlike the other filters, this one skips rows with a null repository or node. A row
			// passes when its repository is empty or equals repository, and its node equals
			// nodeName or is empty.
			if (temp[1] != null && temp[2] != null) {
				if((((String) temp[1]).compareTo("") == 0
						|| ((String) temp[1]).compareTo(repository) == 0)
					&& (((String) temp[2]).compareTo(nodeName) == 0
						|| ((String) temp[2]).compareTo("") == 0)) {
					if (((Integer)temp[TableModelImpl.GAUGE_STATUS_COL]).intValue() != TableModelImpl.DELETED) {
						filterData.add(temp);
					}
				}
			}
		}
	}

	private void filterByRepository() {
		filterData = new ArrayList();

		Object[] temp;
		String strTemp;

		int len = myModel.data.size();

		for (int index = 0; index < len; ++index) {
			temp = (Object[]) myModel.data.get(index);

			strTemp = (String) temp[1];

			// With repository "x", rows whose repository is "x", "" or null pass, and "y" does
			// not.
			if ((strTemp == null
					|| strTemp.compareTo("") == 0
					|| strTemp.compareTo(repository) == 0)) {
				if (((Integer)temp[TableModelImpl.GAUGE_STATUS_COL]).intValue() != TableModelImpl.DELETED) {
					filterData.add(temp);
				}
			}
		}
	}

	private void filterByServer() {
		filterData = new ArrayList();
		Object[] temp;
		String strTemp;
		String strHost;
		String strPort;
		String strServerName;
		StringTokenizer st;
		int len = myModel.data.size();

		for (int index = 0; index < len; ++index) {
			temp = (Object[]) myModel.data.get(index);

			strTemp = (String) temp[1];
			strServerName = null;

			if (logger.isDebugEnabled()) {
				logger.debug("Here1:" + server);
			}

			if (strTemp != null && strTemp.compareTo("") != 0) {

				if (logger.isDebugEnabled()) {
					logger.debug("Here2:" + strTemp);
				}
				// The server name is the host and port part of the repository ID
				st = new StringTokenizer(strTemp, ":");
				// The repository ID needs at least two ':'-separated tokens, or nextToken throws
				// NoSuchElementException. For example, "h:80:r" gives the server name "h:80", and
				// rows with no repository pass for every server.
				strHost = st.nextToken();
				strPort = st.nextToken();
				strServerName = strHost + ":" + strPort;
			}
			if ((strServerName == null
					|| strServerName.compareTo("") == 0
					|| strServerName.compareTo(server) == 0)) {
				if (((Integer)temp[TableModelImpl.GAUGE_STATUS_COL]).intValue() != TableModelImpl.DELETED) {
					filterData.add(temp);
				}
			}
		}
	}

	public int getColumnCount() {
		// Only the visible column names are counted, so the hidden columns from ROW_NUMBER_COL
		// upward are never displayed, though getValueAt can still read them.
		return myModel.columnNames.length;
	}
	
	/**
	 * The new gauge appears only if it passes the current filter.
	 */
	public void addGauge(GaugeInfo gauge) {
		myModel.addGauge(gauge);
		filter(true);
	}	

	public int getRowCount() {
		return filterData.size();
	}

	public String getColumnName(int col) {
		return myModel.columnNames[col];
	}

	public Object getValueAt(int row, int col) {
		Object[] arr = (Object[]) filterData.get(row);
		return arr[col];
	}

	public Class getColumnClass(int c) {

		Class classType = null;
		switch (c) {

			case TableModelImpl.CAUSED_ALERT:
				classType = Boolean.class;
				break;
			case TableModelImpl.REPOSITORY_NAME_COL:
				classType = String.class;
				break;
			case TableModelImpl.GAUGE_NAME_COL:
				classType = String.class;
				break;
			case TableModelImpl.LOW_THRESHOLD_COL:
				classType = Integer.class;
				break;
			case TableModelImpl.HIGH_THRESHOLD_COL:
				classType = Integer.class;
				break;
		}

		return classType;
	}


	public boolean isCellEditable(int row, int col) {
		// Column 0 holds the caused-alert flag and is never editable. Other cells need the parent
		// to grant the "EditGauges" GaugePermission for that row's repository ID.
		if (col == 0) {
			return false;
		}
		if (myParent.userCanDo(new GaugePermission(myParent.getRepositoryIDAtRow(row),
				"EditGauges"))) {
			return true;
		} else {
			return false;
		}
	}

	public void addEmptyRow() {
		myModel.addEmptyRow();
		filter(true);
	}

	public void setValueAt(Object value, int row, int col) {

		// The change flag is set only when the value differs, and the check runs before the shared
		// row array is overwritten.
		if (row < filterData.size()) {
			Object[] arr = (Object[]) filterData.get(row);
			Object oldValue = arr[col];
			if (oldValue == null || !oldValue.equals(value)) {
				myModel.setChanged(true);
			}
			arr[col] = value;

			// The hidden row number finds the same row in the model; for example, filtered row 0
			// with row number 7 may sit at model index 3. The model's setValueAt also marks that
			// row CHANGED.
			int originalID = ((Integer)arr[TableModelImpl.ROW_NUMBER_COL]).intValue();

			int index = 0;
			int len = myModel.data.size();
			for (; index < len; ++index) {
				arr = (Object[]) myModel.data.get(index);
				if (((Integer) arr[TableModelImpl.ROW_NUMBER_COL]).intValue() == originalID) {
					break;
				}
			}

			myModel.setValueAt(value, index, col);

			fireTableDataChanged();
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Error setting value. rowid= " + row + " col= " + col + "size= " + filterData.size());
			}
		}

	}

	public void removeRow(int row) {
		
		//Get the original table ID of this row
		Object[] arr = (Object[]) filterData.get(row);
		// The row is only marked DELETED, not removed from the model. The filter that follows
		// drops it, because each of the four modes skips DELETED rows.
		int originalID = ((Integer)arr[TableModelImpl.ROW_NUMBER_COL]).intValue();

		int index = 0;
		int len = myModel.data.size();
		for (; index < len; ++index) {
			arr = (Object[]) myModel.data.get(index);
			if (((Integer) arr[TableModelImpl.ROW_NUMBER_COL]).intValue() == originalID) {
				break;
			}
		}

		myModel.markRowAsDeleted(index);
		filter(true);
	}

	/**
	 * The filter pass after the amendment recomputes the alert flags of the filtered rows.
	 */
	public void amendGauge(GaugeInfo gauge){
		myModel.amendGauge(gauge);
		filter(true);
	}

}
