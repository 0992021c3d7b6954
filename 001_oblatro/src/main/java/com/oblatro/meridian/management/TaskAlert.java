/*
 * Alert raised for a node about one Task. Its XML output nests the task's own XML inside a
 * TaskAlert element, and two alerts count as equal when their tasks report equal IDs.
 */
package com.oblatro.meridian.management;

import com.oblatro.meridian.util.xml.XMLable;

import java.io.PrintWriter;

public class TaskAlert extends NodeAlert implements XMLable
{
  public final static String _revision =
		"$Id: TaskAlert.java,v 1.6 2007-03-01 11:44:48 jdoe Exp $";

  /**
   * Reason code for an alert about a task that is overdue.
   */
  public static final int OVERDUE = 1;

  private Task task = null;

  public TaskAlert(NodeID nodeID, int reason, int severity, Task task)
  {
    super(nodeID, reason, severity);
    this.task = task;
  }

  /**
   * This constructor sets no task, so the task field stays null.
   */
  public TaskAlert(String sourceID, boolean invalidatNotDelete) {
    super(sourceID, invalidatNotDelete);
  }

  public void toXML (PrintWriter pw)
  {
    pw.println ("<TaskAlert>");
    task.toXML (pw);
    pw.println ("</TaskAlert>");
  }
  
  public String toString ()
  {
    StringBuffer strBuf = new StringBuffer();
    strBuf.append ("Task Alert. Task ID=" + task.getID());
    return strBuf.toString();
  }
  
  public boolean equals (Object o)
  {
    boolean rc = false;

    // Only the tasks' IDs are compared; node, reason and severity play no part.
    if (o instanceof TaskAlert)
    {
      Integer myID = task.getID();
      Integer otherID =  ((TaskAlert)o).getTask().getID();

      if (myID.equals (otherID))
      {
	rc = true;
      }
    }
    return rc;
  }

  
  public Task getTask() {
    return task;
  }

  

}
