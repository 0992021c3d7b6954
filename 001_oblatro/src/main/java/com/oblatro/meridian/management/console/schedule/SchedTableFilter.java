package com.oblatro.meridian.management.console.schedule;

import com.oblatro.meridian.management.AlertInfo;
import com.oblatro.meridian.management.Task;
import com.oblatro.meridian.management.TaskAlert;
import com.oblatro.meridian.management.jaas.TaskPermission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.table.AbstractTableModel;

/**
 * A filtered model for the scheduled tasks table.
 *
 * @see SchedTableModel
 */
public class SchedTableFilter extends AbstractTableModel
{
	/**
	 * The java source code version.
	 */
	public static final String _revision = "$Id: SchedTableFilter.java,v 1.5 2005-06-03 15:40:58 devuser Exp $";

  /**
   * Rows with run status 1 (complete) or 2 (overdue) stay hidden until the matching flag is set to
   * true.
   */
  private boolean showOverdue = false;
  private boolean showComplete = false;
  private SchedTableModel myModel;
  /**
   * Values for howFilter. filter() has no branch for any other value, so it would keep the
   * previous filterData.
   */
  public static final int FILTER_BY_NODE = 1;
  public  static final int FILTER_BY_SERVER = 2;
  public static final int FILTER_BY_REPOSITORY = 3;
  public static final int FILTER_ALL = 0;

  private int howFilter = FILTER_ALL;
  
  /**
   * Holds the same Object[] instances as myModel.data, so a change made through either list is
   * seen by both.
   */
  private ArrayList filterData = null;

  private String server = null;
  private Comparator comparator;
  private String repository;
  private String nodeName = null;
  private ScheduleView myParent;
        
  public SchedTableFilter(SchedTableModel model, ScheduleView parent)
  {
    myModel = model;
    myParent = parent;
    // Until the first filter() call this is the model's own list, so DELETED and hidden rows are
    // still shown.
    filterData = myModel.data;
    comparator = 
      new Comparator() {
          public int compare(Object o1, Object o2)
          {
            // Get the two repositories being compared.
            String repository1 = (String)((Object[]) o1)[SchedTableModel.REPOSITORY_INSTANCE_COLUMN];
            String repository2 = (String)((Object[]) o2)[SchedTableModel.REPOSITORY_INSTANCE_COLUMN];

            // rows without a repository are sorted after rows with one
            if ((repository1 == null) || (repository1.length() == 0))
              {
                
                return 1;
              }

            if ((repository2 == null) || (repository2.length() == 0))
              {
                
                return -1;
              }
            
            // compare the repositories of the two rows
            int comparison = repository1.compareTo(repository2);
            
            if (comparison == 0)
              {
                // same repository - sort by node name
                String node1 = (String)((Object[]) o1)[SchedTableModel.NODE_COLUMN];
                String node2 = (String)((Object[]) o2)[SchedTableModel.NODE_COLUMN];

                // rows without a node are sorted last

                if (node1.length() == 0)
                  return 1;

                if (node2.length() == 0)
                  return -1;

                comparison = node1.compareTo(node2);
              }

            return comparison;
          }
        };
  }
  
  /**
   * selectedRow is a position in the filtered and sorted list, not in myModel.data.
   */
  public boolean rowIsSaved(int selectedRow)
  {
    Object[] obj = (Object[])filterData.get(selectedRow);
    Boolean rowSaved = (Boolean)obj[SchedTableModel.TASK_SAVED_COLUMN];
    return rowSaved.booleanValue();
  }
  
  public void showComplete(boolean show)
  {
    showComplete = show;
    filter(true);
  }
  
  public void showOverdue(boolean show)
  {
    showOverdue = show;
    filter(true);
  }

  /**
   * Set how the rows are filtered and refilter the data.
   */
  public void setFilter(int how, String serverName, String repositoryName, String nodeName)
  {
    howFilter = how;
    server = serverName;
    repository = repositoryName;
    this.nodeName = nodeName;
    filter(true);
  }

  /**
   * Reset the run status of every row that was marked by an alert.
   */
  private void clearCausedAlert()
  {
    // Rows left at status 2 by an earlier call go back to 0, so a task whose alert has gone loses
    // its overdue mark.
    Iterator iter = myModel.getData().iterator();

    while (iter.hasNext())
      {
        Object[] obj = (Object[])iter.next();
        if(((Integer)obj[SchedTableModel.TASK_RUN_STATUS]).intValue() == 2)
          obj[SchedTableModel.TASK_RUN_STATUS] = new Integer(0);
      }
  }
  
  /**
   * Mark the rows of the tasks that have an alert with the overdue run status.
   * 
   * This method does not notify the model's listeners.
   * 
   * @param col a collection of AlertInfo objects.
   */
  public void updateAlerts(Collection col)
  {
    // Clearing first makes the marks depend only on the alerts in col.
    clearCausedAlert();
    
    Iterator iterAlerts = col.iterator();
    while (iterAlerts.hasNext())
      {
        AlertInfo rawAlert = (AlertInfo)iterAlerts.next();
        // Only TaskAlert entries mark rows. Other AlertInfo kinds are skipped.
        if (rawAlert instanceof TaskAlert)
          {
            TaskAlert alert = (TaskAlert)rawAlert;

            Iterator iter = myModel.getData().iterator();

            while (iter.hasNext())
              {
                Object[] obj = (Object[])iter.next();
		Integer id = (Integer) obj[SchedTableModel.TASK_ID_COLUMN];
                // Rows from addEmptyRow hold a null task ID and never match. Only the first row
                // with the task's ID is marked.
                if (id != null && id.equals(alert.getTask().getID()))
                  {
                    obj[SchedTableModel.TASK_RUN_STATUS] = new Integer(2);
                    break;
                  }
              }
          }
      }
  }
  
  /**
   * Filter the data according to the settings on this filter.
   * 
   * @param fireUpdate True if the filtered data should be sorted
   * and the model's listeners notified.
   */
  public void filter(boolean fireUpdate)
  {
    // Every branch builds a new list and leaves out rows whose task status is DELETED.
    switch (howFilter)
      {
      case FILTER_ALL :
	filterData = new ArrayList();
	for (int index = 0, len = myModel.data.size(); index < len; index++)
	  {
	    Object[] obj = (Object[])myModel.data.get(index);

	    if ( (((Integer)obj[SchedTableModel.TASK_STATUS_COLUMN]).intValue() != SchedTableModel.DELETED) && showByRunStatus((Integer)obj[SchedTableModel.TASK_RUN_STATUS]))
	      filterData.add(obj);
	  }
    	break;
      case FILTER_BY_NODE :
        filterByNode();
        break;
      case FILTER_BY_SERVER :
        filterByServer();
        break;
      case FILTER_BY_REPOSITORY :
        filterByRepository();
        break;
      }

    // When fireUpdate is false the new list is neither sorted nor announced, so views keep the old
    // rows until the next change event.
    if (fireUpdate)
      {
        Collections.sort(filterData, comparator);
        fireTableDataChanged();
      }
  }
  
  
  private boolean showByRunStatus(int runStatus)
  {
    // only display rows according to their status and the settings on the filter
    boolean show = true;
    
    // run status 1 is complete, 2 is overdue
    if (!showComplete && (runStatus == 1))
      show = false;
      
    if (!showOverdue && (runStatus == 2))

      show = false;

    return show;
  }
  
  private void filterByNode()
  {
    filterData = new ArrayList();
    for (int index = 0, len = myModel.data.size(); index < len; index++)
      {
	Object[] temp = (Object[])myModel.data.get(index);
	// A row with an empty repository or node matches any repository or node. repository and
	// nodeName must be non-null for rows that have values.
	if (
	    (( ((String)temp[SchedTableModel.REPOSITORY_INSTANCE_COLUMN]).compareTo("") == 0) ||
	     ( ((String)temp[SchedTableModel.REPOSITORY_INSTANCE_COLUMN]).compareTo(repository) == 0) ) &&
	    (( ((String)temp[SchedTableModel.NODE_COLUMN]).compareTo(nodeName) == 0) ||
	     ( ((String)temp[SchedTableModel.NODE_COLUMN]).compareTo("") == 0) ) &&
	    ( ((Integer)temp[SchedTableModel.TASK_STATUS_COLUMN]).intValue() != SchedTableModel.DELETED) && showByRunStatus((Integer)temp[SchedTableModel.TASK_RUN_STATUS])
	   )
	  {
	    filterData.add(temp);
	  }
      }
  }

  private void filterByRepository()
  {
    filterData = new ArrayList();
    for (int index = 0, len = myModel.data.size(); index < len; index++)
      {
        Object[] temp = (Object[])myModel.data.get(index);
        String value = (String)temp[SchedTableModel.REPOSITORY_INSTANCE_COLUMN];
        // Rows with a null repository are left out. Rows with an empty repository match any
        // repository.
        if ((value != null) && ( (value.compareTo("") == 0) || (value.compareTo(repository) == 0)) && ( ((Integer)temp[SchedTableModel.TASK_STATUS_COLUMN]).intValue() != SchedTableModel.DELETED) && showByRunStatus((Integer)temp[SchedTableModel.TASK_RUN_STATUS]))
            filterData.add(temp);
      }
  }

  /**
   * Unlike the other filters, this one does not hide complete or overdue rows.
   */
  private void filterByServer()
  {
    filterData = new ArrayList();
    for (int index = 0, len = myModel.data.size(); index < len; index++)
      {
	Object[] temp = (Object[])myModel.data.get(index);

	String strTemp =  (String) temp[SchedTableModel.REPOSITORY_INSTANCE_COLUMN];
	String strServerName = null;
	if ( ( strTemp != null) && ( strTemp.compareTo("") != 0) )
	  {
	    // The repository text needs at least two colon-separated parts, or nextToken throws
	    // NoSuchElementException. Anything after the second part is ignored, so "alpha:1099:x"
	    // becomes "alpha:1099".
	    StringTokenizer st = new StringTokenizer( strTemp, ":");
    	    String strHost = st.nextToken();
	    String strPort = st.nextToken();
	    strServerName = strHost+":"+strPort;

	    if ( (strServerName.compareTo("") == 0) ||
		 (strServerName.compareTo(server) == 0) )

	      if	( ((Integer)temp[SchedTableModel.TASK_STATUS_COLUMN]).intValue() != SchedTableModel.DELETED)
		filterData.add(temp);
	  }
	else
	  {
	    // Rows with no repository are shown under every server.
	    if	( ((Integer)temp[SchedTableModel.TASK_STATUS_COLUMN]).intValue() != SchedTableModel.DELETED)
	      filterData.add(temp);
	  }
      }
  }

  private void filterByRepositoryInstance()
  {
    filterData = new ArrayList();
    for (int index = 0, len = myModel.data.size(); index < len; index++)
      {
        Object[] temp = (Object[])myModel.data.get(index);
        String value = (String)temp[SchedTableModel.REPOSITORY_INSTANCE_COLUMN];
        if ((value != null) && ( (value.compareTo("") == 0) || (value.compareTo(repository) == 0)) && ( ((Integer)temp[SchedTableModel.TASK_STATUS_COLUMN]).intValue() != SchedTableModel.DELETED) && showByRunStatus((Integer)temp[SchedTableModel.TASK_RUN_STATUS]))
            filterData.add(temp);
      }
  }

  /**
   * Only the 11 named columns are shown. The bookkeeping slots from ROW_ID_COLUMN onward stay in
   * each row array without a table column.
   */
  public int getColumnCount()
  {
    return myModel.columnNames.length;
  }
  
  
  /**
   * Add a row for the given task.
   * 
   * @param task a task to represent as a row.
   */
  public void addTask(Task task)
  {
    myModel.addTask(task);
    filter(true);
  }

  public int getRowCount()
  {
    return filterData.size();
  }

  public String getColumnName(int col)
  {
    return myModel.columnNames[col];
  }

  public Object getValueAt(int row, int col)
  {
    Object[] arr = (Object[])filterData.get(row);
    return arr[col];
  }

  public Class getColumnClass(int column)
  {
    return myModel.getColumnClass(column);
  }

  
  /**
   * See if a cell is editable.
   * 
   * A cell is only editable if the user has the permission to edit tasks in the repository in that row.
   * 
   * @param row the row in the table model
   * @param col the column in the table model
   *
   * @return true if the cell can be edited
   */
  public boolean isCellEditable(int row, int col)
  {
    // Editing needs the EditTasks permission for the repository of this row, as reported by the
    // parent view.
    if (myParent.userCanDo(new TaskPermission(myParent.getRepositoryIDAtRow(row), "EditTasks")))
      return myModel.isCellEditable(row, col);
    else
      return false;
  }

  /**
   * Add an empty row to the model to allow the user to enter a new task
   * record.
   */
  public void addEmptyRow()
  {
    myModel.addEmptyRow();
    filter(true);
  }


  public void setParent(ScheduleView pane)
  {
    myModel.setParent(pane);
    myParent = pane;
  }

  /**
   * Update to a cell, and notify the model's listeners.
   * 
   * @param value the new value at that location
   * @param row the cell's row in this model
   * @param col the cell's column in this model
   */
  public void setValueAt(Object value, int row, int col)
  {
    // A row index beyond the filtered list is ignored.
    if (row < filterData.size())
      {
	Object[] arr = (Object[])filterData.get(row);
	Object oldValue = arr[col];
	arr[col] = value;
	// arr is shared with myModel.data, so the model's cell already holds value before
	// myModel.setValueAt runs. That call also marks the row CHANGED.
	if ( (oldValue == null) || !oldValue.equals(value))
	  {
	    myModel.setChanged(true);
	  }
	
	// find row in the original data that we match
	int originalID = ((Integer)arr[SchedTableModel.ROW_ID_COLUMN]).intValue();
	
	// The row is found by ROW_ID_COLUMN because its position in the filtered, sorted list differs
	// from its position in the model.
	int index = 0;
	for (int len = myModel.data.size();index < len; index ++)
	  {
	    Object[] originalArr = (Object[])myModel.data.get(index);
	    if (((Integer)originalArr[SchedTableModel.ROW_ID_COLUMN]).intValue() == originalID)
	      {
		break;
	      }
	  }
	myModel.setValueAt(value,index,col);
	
	// now I have updated the underlying model, update my own now
	fireTableDataChanged();
      }
  }
  
  /**
   * Mark the row as deleted.
   * 
   * @param row The row to be deleted.
   */
  public void removeRow(int row)
  {
    Object[] arr = (Object[])filterData.get(row);

    // find row in the original data that we match
    int originalID = ((Integer)arr[SchedTableModel.ROW_ID_COLUMN]).intValue();

    int index = 0;
    for (int len = myModel.data.size();index < len; index ++)
      {
        Object[] originalArr = (Object[])myModel.data.get(index);

        if (((Integer)originalArr[SchedTableModel.ROW_ID_COLUMN]).intValue() == originalID)
          {
            
            break;
          }
      }
    // The row stays in the model with status DELETED. The filter() call below drops it from view.
    myModel.markRowAsDeleted(index);

    filter(true);
  }

  /**
   * Modifies an existing entry in the all schedules table.
   * 
   * For this to work, the ID of this task must uniquely identify a row in the table.
   * @param task the task to be amended
   */
  public void amendTask(Task task)
  {
    myModel.amendTask(task);
    filter(true);
  }
}
