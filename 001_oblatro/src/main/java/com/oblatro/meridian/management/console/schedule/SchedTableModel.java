package com.oblatro.meridian.management.console.schedule;

import com.oblatro.meridian.management.Task;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

/**
 * The underlying model for the table showing all the scheduled tasks for a
 * repository instance.
 *
 * @see SchedTableFilter
 *
 */
public class SchedTableModel extends AbstractTableModel
{
  /**
   * The java source code version.
   */
  public static final String _revision = "$Id: SchedTableModel.java,v 1.5.112.1 2011-02-18 15:12:57 maintuser Exp $";



  /**
   * The bundle must hold every key used for column names, commands and units. A missing key throws
   * MissingResourceException.
   */
  private static  ResourceBundle text = ResourceBundle.getBundle("consoleText");

  /** the data modelled by this object */
  protected ArrayList data;
  /** true if the data has been changed */
  private boolean changed = false;
  /** the number of the row last added */
  private int rowNumber = 0;
  /** the schedule view displaying this model */
  private ScheduleView myParent;

  public SchedTableModel()
  {
    data = new ArrayList();
  }
  
  /**
   * Returns the live list. SchedTableFilter reads and changes these rows in place.
   */
  public ArrayList getData()
  {
    return data;
  }
  
  /**
   * The parent of this model is the Schedule view that displays it
   */
  public void setParent(ScheduleView pane)
  {
    myParent = pane;
  }
  
  /**
   * setParent must be called before any change is recorded, because this dereferences myParent.
   */
  public void setChanged(boolean changed)
  {
    this.changed = changed;
    myParent.setDataNeedsSaving(changed);
  }

  /**
   * Adds a row to the model which represents the task identified by the parameter, using
   * all the task fields unmodified.
   */
  public void addTask(Task task)
  {
    // Every row has NUMBER_COLUMNS (16) slots, indexed by the column constants below.
    Object[] newLine = new Object[16];

    newLine[TASK_RUN_STATUS] = new Integer(task.getRunStatus());
    // set repository
    newLine[REPOSITORY_INSTANCE_COLUMN] = task.getNodeID().getRepositoryInstanceID().toString();
    // set node
    newLine[NODE_COLUMN] = task.getNodeID().getNodeName();
    // set command
    if (task.getCommand() == 0)
      newLine[ACTION_COLUMN] = COMMAND_RESUME;
    else
      newLine[ACTION_COLUMN] = COMMAND_PAUSE;
    
    // set start date

    newLine[START_DATE_COLUMN] = task.getStartDate();
    // set start time
    DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
    // The time is stored once as text in the default locale's short style. It is not recomputed if
    // START_DATE_COLUMN changes later.
    newLine[START_TIME_COLUMN] = df.format(task.getStartDate());

    // set oneoff flag
    newLine[ONEOFF_COLUMN] = new Boolean(task.getIsOneOff());

    // One-off tasks have no end or repeat: the end fields are null and increment and unit are 0,
    // so the unit is shown blank.
    if (task.getIsOneOff() == false)
      {
        // set end date
        newLine[END_DATE_COLUMN] = task.getEndDate();
        // set end time
        newLine[END_TIME_COLUMN] = df.format(task.getEndDate());
        // set increment
        newLine[INCREMENT_COLUMN] = new Integer(task.getScheduleIncrement());
        // set unit
        newLine[UNIT_COLUMN] =  new UnitObject(task.getScheduleUnit());
      }
    else
      { // set end date
        newLine[END_DATE_COLUMN] =  null;
        // set end time
        newLine[END_TIME_COLUMN] = null;
        // set increment
        newLine[INCREMENT_COLUMN] = new Integer(0);
        // set unit
        newLine[UNIT_COLUMN] = new UnitObject(0);
      }
    
    // set rownumber
    newLine[ROW_ID_COLUMN] = new Integer(++rowNumber);
    // set task status
    newLine[TASK_STATUS_COLUMN] = new Integer(NOT_EDITED);
    // set task id
    newLine[TASK_ID_COLUMN] = task.getID();
    // set task saved flag
    newLine[TASK_SAVED_COLUMN] = new Boolean(true);
    // set task jvm specific id flag
    newLine[TASK_JVM_SPECIFIC_ID]  = new Integer(task.getJVMSpecificID());
    // add to data
    data.add(newLine);
  }
  
  /**
   * Mofifies an existing task to match a new version of that task.
   * 
   * @param task the task that this row will represent.
   */
  public void amendTask(Task task)
  {
    // find the row with the ID of this task
    int index = 0;
    // Only the first row with the task's ID is amended, and no row changes if none matches. Row
    // ID, task status and saved flag are left as they were.
    int len = getRowCount();
    Integer targetID = task.getID();
    
    while (index < len)
      {
	Object[] obj = (Object[])data.get(index);
	if (((Integer)obj[TASK_ID_COLUMN]).compareTo(targetID) == 0)
	  {
	    // obj is the row that needs amending
	    obj[TASK_RUN_STATUS] = new Integer(task.getRunStatus());
	    
	    // set repository
	    obj[REPOSITORY_INSTANCE_COLUMN] = task.getNodeID().getRepositoryInstanceID().toString();
	    // set node
	    obj[NODE_COLUMN] = task.getNodeID().getNodeName();
	    // set command
	    if (task.getCommand() == 0)
	      obj[ACTION_COLUMN] = COMMAND_RESUME;
	    else
	      obj[ACTION_COLUMN] = COMMAND_PAUSE;
	    
	    // set start date
	    obj[START_DATE_COLUMN] = task.getStartDate();
	    // set start time
	    DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
	    obj[START_TIME_COLUMN] = df.format(task.getStartDate());
	    
	    // set oneoff flag
	    obj[ONEOFF_COLUMN] = new Boolean(task.getIsOneOff());
	    
	    if (task.getIsOneOff() == false)
	      {
		// set end date
		obj[END_DATE_COLUMN] = task.getEndDate();
		// set end time
		obj[END_TIME_COLUMN] = df.format(task.getEndDate());
		// set increment
		obj[INCREMENT_COLUMN] = new Integer(task.getScheduleIncrement());
		// set unit
		obj[UNIT_COLUMN] =  new UnitObject(task.getScheduleUnit());
	      }
	    else
	      { // set end date
		obj[END_DATE_COLUMN] =  null;
		// set end time
		obj[END_TIME_COLUMN] = null;
		// set increment
		obj[INCREMENT_COLUMN] = new Integer(0);
		// set unit
		obj[UNIT_COLUMN] = new UnitObject(0);
	      }
	    
	    break;
	  }
	else
	  ++index;
      }
  }
  
  /**
   * Mark every row as saved and not edited.
   */
  public void dataSaved()
  {
    // Every row goes back to NOT_EDITED, including rows marked DELETED, and those reappear at the
    // next filter().
    for (int index = 0, len = data.size(); index < len; index++)
      {
	Object[] obj = (Object[])data.get(index);
	obj[TASK_SAVED_COLUMN] = new Boolean(true);
	obj[TASK_STATUS_COLUMN] = new Integer(NOT_EDITED);
      }
  }
  
  /**
   * Determine whether the row at the given index has been saved.
   */
  public boolean rowIsSaved(int rowID)
  {
    // rowID is a position in data, not a ROW_ID_COLUMN value.
    Object[] row = (Object[])data.get(rowID);
    Boolean isSaved = (Boolean)row[TASK_SAVED_COLUMN];
    return isSaved.booleanValue();
  }
  
  public boolean hasChanged()
  {
    return changed;
  }

  /**
   * The order of these names must follow the column constants 0 to 10.
   */
  final String[] columnNames = {text.getString("Status"),
                                text.getString("Repository Instance"),
                                text.getString("IntegrationFacadeImpl"),
                                text.getString("Action"),
                                text.getString("Start Date"),
                                text.getString("Start Time"),
                                text.getString("One-Off"),
                                text.getString("End Date"),
                                text.getString("End Time"),
                                text.getString("Unit"),
                                text.getString("Increment")
  };

  public static final int TASK_RUN_STATUS = 0;
  public static final int REPOSITORY_INSTANCE_COLUMN = 1;
  public static final int NODE_COLUMN = 2;
  public static final int ACTION_COLUMN = 3;
  public static final int START_DATE_COLUMN = 4;
  public static final int START_TIME_COLUMN = 5;
  public static final int ONEOFF_COLUMN = 6;
  public static final int END_DATE_COLUMN = 7;
  public static final int END_TIME_COLUMN = 8;
  public static final int UNIT_COLUMN = 9;
  public static final int INCREMENT_COLUMN = 10;
  public static final int ROW_ID_COLUMN = 11;
  public static final int TASK_STATUS_COLUMN = 12;
  public static final int TASK_ID_COLUMN = 13;
  public static final int TASK_SAVED_COLUMN  = 14;
  public static final int TASK_JVM_SPECIFIC_ID = 15;

  /**
   * This count includes the hidden slots. getColumnCount reports only columnNames.length.
   */
  public static final int NUMBER_COLUMNS = 16;

  public int getColumnCount()
  {
    return columnNames.length;
  }

  public int getRowCount()
  {
    return data.size();
  }

  public String getColumnName(int col)
  {
    return columnNames[col];
  }

  public Object getValueAt(int row, int col)
  {
    Object[] arr = (Object[])data.get(row);
    return arr[col];
  }

  public Class getColumnClass(int column)
  {
    switch (column)
      {
       case TASK_RUN_STATUS:
         return Integer.class;
       case REPOSITORY_INSTANCE_COLUMN:
         return String.class;
       case NODE_COLUMN:
         return String.class;
       case ACTION_COLUMN:
         return String.class;
       case START_DATE_COLUMN:
         return Date.class;
       case START_TIME_COLUMN:
         return String.class;
       case ONEOFF_COLUMN:
         return Boolean.class;
       case END_DATE_COLUMN:
         return Date.class;
       case END_TIME_COLUMN:
         return String.class;
       case UNIT_COLUMN:
         return UnitObject.class;
       case INCREMENT_COLUMN:
         return Integer.class;
       default:
         // Only hidden columns reach this line. It needs at least one row and a non-null value in
         // row 0.
         return getValueAt(0, column).getClass();
      }
  }

  public boolean isCellEditable(int row, int col)
  {
    // Run status comes from tasks and alerts and is never typed in.
    if (col == TASK_RUN_STATUS)
      return false;
    else
      return true;
  }
  
  /**
   * Get the row number for the last row entered in this model.
   * 
   * @return the row number
   */
  public int getLastRowNumber()
  {
    // rowNumber is incremented before each use, so row IDs start at 1. For example, after three
    // rows rowNumber is 3 and this returns 2.
    return rowNumber - 1;
  }

  public void addEmptyRow()
  {
    // A new row starts as a one-off task with status ADDED, not saved and with a null task ID, so
    // updateAlerts never matches it.
    Object[] row = {new Integer(0),
		    "",
		    "",
		    "",
		    null,
		    null,
		    new Boolean(true),
		    null,
		    null,
		    new UnitObject(0),
		    new Integer(0),
		    new Integer(++rowNumber),
		    new Integer(ADDED),
		    null,
		    new Boolean(false),
		    new Integer(0)
    };
    data.add(row);
  }

  /**
   * Record a change in the dataset of the table and notify all listeners.
   * 
   * @param value the new value
   * @param row the location in the dataset 
   * @param col the column index
   */
  public void setValueAt(Object value, int row, int col)
  {
    Object[] arr = (Object[])data.get(row);
    arr[col] = value;
    // Every edit sets the status to CHANGED, replacing whatever status the row had before.
    arr[TASK_STATUS_COLUMN] = new Integer(CHANGED);
    setChanged(true);
    fireTableCellUpdated(row, col);
  }
  
  /**
   * Remove the row from the data.
   * 
   * @param row The row to be removed.
   */  
  public void removeRow(int row)
  {
    // Unlike markRowAsDeleted, this drops the row outright, so later ROW_ID_COLUMN lookups will
    // not find it.
    data.remove(row);
  }

  public Object[] getRow(int row)
  {
    return (Object[]) data.get(row);
  }
  
  public void markRowAsDeleted(int row)
  {
    Object[] obj = (Object[])data.get(row);
    obj[SchedTableModel.TASK_STATUS_COLUMN] = new Integer(SchedTableModel.DELETED);
  }
  
  private final static String COMMAND_RESUME = text.getString("Resume");
  private final static String COMMAND_PAUSE = text.getString("Pause");
  
  /**
   * Values of TASK_STATUS_COLUMN. They are separate from the run status held in TASK_RUN_STATUS.
   */
  public final static int NOT_EDITED = 0,
  CHANGED = 1,
  ADDED = 2,
  DELETED = 3;
  
  
}
