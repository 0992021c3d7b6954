package com.oblatro.meridian.management;

import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class Task extends EditableNodeObject
{
  public final static String _revision =
		"$Id: Task.java,v 1.7 2007-06-12 08:38:19 jdoe Exp $";

  public static final int RESUME = 0;
  public static final int PAUSE = 1;

  public static final int MINUTES = 1;
  public static final int HOURS = 2;
  public static final int DAYS = 3;
  public static final int WEEKS = 4;
  public static final int MONTHS = 5;

  public static final int ACTIVE = 0;
  public static final int FINISHED = 1;
  public static final int OVERDUE = 2;
  
  private int command;
  private Date startDate;
  private Date endDate;
  private Date lastRunDate;
  private Date lastDueDate;
  private Date nextDueDate;
  private int scheduleUnit;
  private int scheduleIncrement = 1;
  private boolean complete;
  private boolean overdue;

  private boolean isOneOff;

  public Task(NodeID nID, Integer objectID)
  {
    super(nID,objectID);
  }
  
  /**
   * Completion takes precedence over overdue.
   */
  public int getRunStatus()
  {
    if (complete)
    {
      return FINISHED;
    }
    else if (overdue)
    {
      return OVERDUE;
    }
    else
    {
      return ACTIVE;
    }
  }
  public void setCommand (int command)
  {
    this.command = command;
  }

  public void toXML (PrintWriter pw)
  {
    pw.println ("<Task>");
    super.toXML(pw);
    pw.println ("<Command>" + command + "</Command>");
    if (startDate != null)
    {
      pw.println ("<StartDate>" + startDate.toString() + "</StartDate>");
    }
    if (endDate != null)
    {
      pw.println ("<EndDate>" + endDate.toString() + "</EndDate>");
    }
    pw.println ("<IsOneOff>" + isOneOff + "</IsOneOff>");
    pw.println ("<Unit>" + scheduleUnit + "</Unit>");
    pw.println ("<Increment>" + scheduleIncrement + "</Increment>");
    pw.println ("</Task>");
  }
  public int getCommand()
  {
    return command;
  }
  public void setIsOneOff (boolean isOneOff)
  {
    this.isOneOff = isOneOff;
  }
  public boolean getIsOneOff()
  {
    return isOneOff;
  }
  /**
   * A new start restarts the schedule, so all derived run and due dates are cleared.
   */
  public void setStartDate (Date startDate)
  {
    this.startDate = startDate;
    this.nextDueDate = null;
    this.lastDueDate = null;
    this.lastRunDate = null;
  }
  public Date getStartDate()
  {
    return startDate;
  }
  public void setEndDate (Date endDate)
  {
    this.endDate = endDate;
  }
  public Date getEndDate()
  {
    return endDate;
  }
  public void setScheduleUnit (int scheduleUnit)
  {
    this.scheduleUnit = scheduleUnit;
  }
  public int getScheduleUnit()
  {
    return scheduleUnit;
  }
  public void setScheduleIncrement (int scheduleIncrement)
  {
    this.scheduleIncrement = scheduleIncrement;
  }
  public int getScheduleIncrement()
  {
    return scheduleIncrement;
  }
  public void setLastRunDate (Date lastRunDate)
  {
    this.lastRunDate = lastRunDate;
  }
  public Date getLastRunDate()
  {
    return lastRunDate;
  }
  public void setIsOverdue(boolean overdue)
  {
    this.overdue = overdue;
  }
  public void setIsComplete(boolean complete)
  {
    this.complete = complete;
  }
  public boolean getIsOverdue()
  {
    return overdue;
  }
  public boolean getIsComplete()
  {
    return complete;
  }
  public int getEditableType()
  {
    return 2;
  }

  /**
   * Shifts the due date into lastDueDate so the next calculation steps from it; one-off tasks
   * finish here.
   */
  public void wasRun (Date atDate)
  {
    lastRunDate = atDate;
    lastDueDate = nextDueDate;
    nextDueDate = null;

    if (isOneOff)
    {
      complete = true;
    }
  }

  /**
   * Also updates state: may mark the task complete and cache nextDueDate, so repeated calls return
   * the cached date until a run at or after it.
   */
  public Date getNextDueDate()
  {
    // once a job has been completed, there is nothing else to do.  
    // this is used for oneoff jobs that finish.
    if (complete)
    {
      return null;
    }

    // if we have a one off job and it has run once, there is nothing else to do.
    if (isOneOff && lastRunDate != null)
    {
      complete = true;
      return null;
    }

    // if this job has never run before, the next due date is the start date.
    if (lastRunDate == null)
    {
      nextDueDate = startDate;
    }
    else
    {
      // Recalculate only when no date is cached or the cached one has already been run past.
      if (nextDueDate == null || nextDueDate.getTime() <= lastRunDate.getTime())
      {
        calculateNextDueDate();

        // if the next due date is null at this point it means the schedule
        // doesn't have anything else to run.
        if (nextDueDate == null)
        {
          complete = true;          
        }
  
      }
    }

    return nextDueDate;
  }

  /**
   * Takes the first schedule step after lastRunDate, counted from the last due date so the
   * original cadence is kept. Requires endDate to be set.
   */
  private void calculateNextDueDate()
  {
    Date start;

    // start with the last due date, if there isn't one (this is the first time 
    // the job is actually running) just use the start date
    if (lastDueDate != null)
    {
      start = lastDueDate;
    }
    else
    {
      start = startDate;
    }

    // get the next scheduled date
    Date possibleDueDate = incrementUntil(start,lastRunDate,false);

    // if the due date is not after the end date that's our next job
    // otherwise there isn't a next due date.
    if (possibleDueDate.getTime() <= endDate.getTime())
    {
      nextDueDate = possibleDueDate;
    }
    else
    {
      nextDueDate = null;
    }
  }
  /**
   * Leaves nextDueDate unchanged when the new date falls after endDate. Requires lastDueDate and
   * endDate to be set.
   */
  public Date getNewDueDate(Date currentDate)
  {
    Date newDueDate = incrementUntil(lastDueDate,currentDate,false);
    if (newDueDate.getTime() <= endDate.getTime()) {
      nextDueDate = newDueDate;
    }
    return nextDueDate;
  }
  public void setLastDueDate(Date lastDueDate)
  {
    this.lastDueDate = lastDueDate;
  }
  public Date getLastDueDate()
  {
    return this.lastDueDate;
  }

  /**
   * An end date is valid when it equals the start or lands exactly on a schedule step.
   */
  private boolean validateEndDate(Date possibleEndDate)
  {
    // the end date is equal to the start date
    if (possibleEndDate.equals(startDate))
    {
      return true;
    }

    // the end date is before the start date
    if (possibleEndDate.getTime() < startDate.getTime())
    {
      return false;
    }

    // somewhere between...see if its one of the scheduled end dates
    Date nearest = incrementUntil(startDate,possibleEndDate,true);

    if (nearest.equals(possibleEndDate))
    {
      return true;
    }

    return false;
  }

  /**
   * Steps forward from start by scheduleIncrement units in GMT until the result passes end, always
   * taking at least one step. With acceptEquals, landing exactly on end also stops. Example: start
   * 1 Jan, DAYS, increment 2, end 4 Jan gives 5 Jan, or 4 Jan... only if a step lands on it; here
   * 3 Jan then 5 Jan, so 5 Jan.
   */
  private Date incrementUntil(Date start, Date end, boolean acceptEquals)
  {
    long endTime = end.getTime();

    // GMT keeps hour and day arithmetic free of daylight-saving shifts in the local zone.
    GregorianCalendar cal = new GregorianCalendar (TimeZone.getTimeZone("GMT"));
    cal.setLenient(true);
    cal.setTime(start);

    long time;
    
    do
    {
      switch (scheduleUnit)
      {
        case MINUTES:
          cal.add (Calendar.MINUTE,scheduleIncrement);
          break;
        case HOURS:
          cal.add (Calendar.HOUR_OF_DAY,scheduleIncrement);
          break;
        case DAYS:
          cal.add (Calendar.DATE,scheduleIncrement);
          break;
        case WEEKS:
          cal.add (Calendar.DATE,scheduleIncrement * 7);
          break;
        case MONTHS:
          cal.add (Calendar.MONTH,scheduleIncrement);
          break;
        default:
          throw new IllegalStateException ("Invalid schedule unit " + scheduleUnit);
      }
      time = cal.getTime().getTime();
    } while (time <= endTime && !(time == endTime && acceptEquals));

    return cal.getTime();
  }

  /**
   * Tasks without an id all hash to 0, which stays consistent with equals falling back to
   * jvmSpecificID.
   */
  public int hashCode()
  {
    if (this.id == null)
    {
      return 0;
    }
    else
    {
      return this.id;
    }
  }
  public boolean equals(Object obj)
  {
    if (obj == null)
    {
      return false;
    }
    Task other = null;
    try 
    {
      other = (Task)obj;
      if (this.id != null)
      {
        return this.id.equals(other.getID());
      }
      // Unsaved tasks are compared by their in-memory identifier instead.
      return this.jvmSpecificID == other.getJVMSpecificID();
    }
    catch (ClassCastException e)
    {
      return false;
    }
  }
  /**
   * return a copy of this Task
   * @see java.lang.Object#clone()
   */
  public Object clone()
  {
    if (getLastRunDate() != null)
    {
    }
    
    RepositoryInstanceID repositoryInstanceID = 
      RepositoryInstanceID.getInstance(ServerID.getInstance(nodeID.getRepositoryInstanceID().getServerID().toString()),
                                       nodeID.getRepositoryInstanceID().getRepositoryInstanceName());
    
    NodeID nID = NodeID.getInstance(repositoryInstanceID,
                                    nodeID.getNodeName());
    Integer iId = null;
    if (id != null)
    {
      iId = new Integer(id.intValue());
    }
    // The setter clears derived dates, so lastDueDate and lastRunDate must be copied after it.
    Task task = new Task(nID, iId);
    task.setStartDate(getStartDate());
    task.jvmSpecificID = this.jvmSpecificID;
    task.setCommand(getCommand());
    task.setEndDate(getEndDate());
    task.setIsOneOff(getIsOneOff());
    task.setIsOverdue(getIsOverdue());
    task.setLastDueDate(getLastDueDate());
    task.setLastRunDate(getLastRunDate());
    task.setScheduleIncrement(getScheduleIncrement());
    task.setScheduleUnit(getScheduleUnit());
    task.setClientEditStatus(getClientEditStatus());
    task.complete = complete;
    return task;
  }
  
  /**
   * Here the new Task data is copied onto ourselves
   */

  public void update(EditableObject o)
  {
    Task newInfo = (Task) o;
    nodeID = newInfo.nodeID;
    command = newInfo.command;
    startDate = newInfo.startDate;
    endDate = newInfo.endDate;
    scheduleUnit = newInfo.scheduleUnit;
    scheduleIncrement = newInfo.scheduleIncrement ;
    isOneOff =  newInfo.isOneOff;
  }
}
