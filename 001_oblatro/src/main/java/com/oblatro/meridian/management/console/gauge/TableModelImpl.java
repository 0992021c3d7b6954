package com.oblatro.meridian.management.console.gauge;

import com.oblatro.meridian.management.GaugeInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

/**
 * Table model that acts as an intermediary between gauge data and the view and takes
 * account of commands which effect the data in some way.
 */

class TableModelImpl extends AbstractTableModel {

    public static final String _revision = "$Id: TableModelImpl.java,v 1.5.112.1 2011-02-18 15:13:00 devthree Exp $";

    private static ResourceBundle text = ResourceBundle.getBundle("consoleText");

    /**
     * used to indicate that this line is in its untouched state.
     */
    public final static int NOT_EDITED = 0;

    /**
     * Indicates that this line has been changed in some way.
     * This means that the range or the repository ID has been
     * updated
     */
    public final static int CHANGED = 1;

    /**
     * Indicates that this line is a new entry.
     */
    public final static int ADDED = 2;

    /**
     * Indicates that the line has been deleted.
     */
    public final static int DELETED = 3;

    protected ArrayList data;

    private GaugeView myParent;

    /**
     * The counter is static, so row numbers stay unique across every instance of this model in the
     * JVM.
     */
    private static int rowNum = 0;

    private boolean changed = false;

    public void dataSaved() {
        Object[] obj;
        int len = data.size();
        for (int index = 0; index < len; ++index) {
            obj = (Object[]) data.get(index);
            // Marks every row as saved, including added and deleted ones. The status column and
            // the changed flag are left untouched.
            obj[GAUGE_SAVED_COL] = new Boolean(true);
        }
    }

    public boolean hasChanged() {
        return changed;
    }

    public void setChanged(boolean modified) {
        changed = modified;
        // setParent must be called first, otherwise this throws a NullPointerException.
        myParent.setDataNeedsSaving(modified);
    }

    public TableModelImpl() {
        data = new ArrayList();
    }

    /**
     * Only five headings exist, so the five hidden columns from ROW_NUMBER_COL up are never shown,
     * even though each row holds NUM_COLUMNS values.
     */
    final String[] columnNames = {
        text.getString("Alerts"),
        text.getString("Repository Instance"),
        text.getString("IntegrationFacadeImpl"),
        text.getString("Lower Threshold"),
        text.getString("Higher Threshold")};

    /**
     * Must match the length of every row array and the column indexes listed below.
     */
    public final static int NUM_COLUMNS = 10;

    public final static int CAUSED_ALERT = 0;

    public final static int REPOSITORY_NAME_COL = 1;

    public final static int GAUGE_NAME_COL = 2;

    public final static int LOW_THRESHOLD_COL = 3;

    public final static int HIGH_THRESHOLD_COL = 4;

    /**
     * An invisible field that stores the original number of this line.
     * This is set when the data is inserted into the table and should not
     * change.
     */
    public final static int ROW_NUMBER_COL = 5;

    /**
     * An invisible field which stores the action that we are going to use
     * when saving the data back to the server on the next save.
     */
    public final static int GAUGE_STATUS_COL = 6;

    public final static int GAUGE_ID_COL = 7;

    /**
     * An invisible column which appears when the data is added
     * to the table and indicates that this data has not been changed
     */
    public final static int GAUGE_SAVED_COL = 8;

    /**
     * An invisible column on the gauges table that stores and that is used to indentify the gauge from JVM to JVM.
     */
    public final static int GAUGE_JVM_SPECIFIC_ID = 9;

    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * Adds a gauge to the table.  This is used on initialisation and when new
     * gauges are created.
     * @param gauge
     */
    public void addGauge(GaugeInfo gauge) {
        Object[] newLine = new Object[NUM_COLUMNS];
        newLine[CAUSED_ALERT] = new Boolean(false);
        newLine[REPOSITORY_NAME_COL] = gauge.getNodeID().getRepositoryInstanceID().toString();
        newLine[GAUGE_NAME_COL] = gauge.getNodeID().getNodeName();
        newLine[LOW_THRESHOLD_COL] = gauge.getLowThreshold();
        newLine[HIGH_THRESHOLD_COL] = gauge.getHighThreshold();

        //Store the line number for later updates
        newLine[ROW_NUMBER_COL] = new Integer(rowNum++);

        //Initialise the gauge status column the line is not  being edited.
        newLine[GAUGE_STATUS_COL] = new Integer(NOT_EDITED);

        newLine[GAUGE_ID_COL] = gauge.getID();

        //Indicate that this line has been saved.
        newLine[GAUGE_SAVED_COL] = new Boolean(true);

        newLine[GAUGE_JVM_SPECIFIC_ID] = new Integer(gauge.getJVMSpecificID());

        int row = data.size();
        data.add(newLine);
        // Only addGauge fires an insert event. addEmptyRow adds its row silently and relies on the
        // caller to refresh.
        fireTableRowsInserted(row,row);
    }

    public int getRowCount() {
        return data.size();
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }

    public Object getValueAt(int row, int col) {
        Object[] arr = (Object[]) data.get(row);
        return arr[col];
    }

    public Class getColumnClass(int c) {
        // Uses row 0, so this fails on an empty table or when that cell is null, as it is for
        // GAUGE_ID_COL on an empty row.
        return getValueAt(0, c).getClass();
    }

    public boolean isCellEditable(int row, int col) {
        if (col == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Adds an empty row to the table for the user to enter new gauges
     */
    public void addEmptyRow() {

        //Create an empty line of the correct number of columns
        Object[] row = {
            new Boolean(false),
            "",
            "",
            new Integer(0),
            new Integer(0),
            new Integer(rowNum++),
            new Integer(ADDED),
            null,
            new Boolean(false),
            new Integer(0)
        };

        data.add(row);
    }

    public void setValueAt(Object value, int row, int col) {
        Object[] arr = (Object[]) data.get(row);
        arr[col] = value;
        // Any edit marks the row CHANGED, including ADDED or DELETED rows, which overwrites their
        // status.
        arr[GAUGE_STATUS_COL] = new Integer(CHANGED);
        fireTableCellUpdated(row, col);
    }

    public void setParent(GaugeView gPane) {
        myParent = gPane;
    }

    public void removeRow(int row) {
        data.remove(row);
    }

    public void markRowAsDeleted(int row) {
             Object[] obj =  (Object[])data.get(row);
    	    obj[GAUGE_STATUS_COL] = new Integer(DELETED);
    }

    public void showCausedAlert(Integer id, boolean causedAlert) {
        Iterator iter = data.iterator();
        Object[] obj = null;
        boolean found = false;
        while (iter.hasNext()) {
            obj = (Object[])iter.next();
            // Rows with a null gauge ID, such as newly added rows, throw a NullPointerException
            // here.
            if (((Integer)obj[GAUGE_ID_COL]).compareTo(id) == 0) {
                found = true;
                break;
            }
        }
        if (found) {
            obj[CAUSED_ALERT] = new Boolean(causedAlert);
        }
    }

    public void amendGauge(GaugeInfo gauge) {
        Object[] obj = null;
        int len = getRowCount();
        Integer targetID = gauge.getID();

        for (int index = 0; index < len; ++ index) {
            obj = (Object[])data.get(index);
            if (((Integer)obj[GAUGE_ID_COL]).compareTo(targetID) != 0){
                // Rows before the match have their alert flag cleared, while rows after it are
                // left as they are.
                obj[CAUSED_ALERT] = new Boolean(false);

            } else {
                obj[REPOSITORY_NAME_COL] = gauge.getNodeID().getRepositoryInstanceID().toString();
                obj[GAUGE_NAME_COL] = gauge.getNodeID().getNodeName();
                obj[LOW_THRESHOLD_COL] = gauge.getLowThreshold();
                obj[HIGH_THRESHOLD_COL] = gauge.getHighThreshold();
                break;
            }
        }
    }





}
