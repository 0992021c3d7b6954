/*
 * Stores scheduled management tasks in the meridian_task table and rebuilds Task objects from its
 * rows. A task with no ID, or ID 0, gets a fresh ID from getNextTaskID and an insert statement.
 * Any other task gets delete, select and update statements keyed on task_id; the constructor runs
 * the select and overwrites its cached fields with the stored row. Dates and times go into
 * separate columns: they are split from java.util.Date values on the way in and recombined with
 * DateTimeTools.addDateAndTime on the way out. The status column holds OVERDUE or COMPLETE,
 * derived from the task's flags.
 */
package com.oblatro.meridian.management.manager.db;

import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.Task;
import com.oblatro.meridian.management.datamodel.DataModelException;
import com.oblatro.meridian.util.DateTimeTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

/**
 * Database interface for Management Tasks
 */
class DBTask extends DBItem 
{
	public static final String _revision = "$Id: DBTask.java,v 1.7.88.1 2011-02-18 15:12:58 builduser Exp $";

	/**
	 * The Task passed to the constructor; last-run date, last-due date and status are read from it
	 * again each time add or update arguments are bound.
	 */
	private Task task;
	private int taskID;
	private RepositoryInstanceID repositoryInstanceID;
	private String nodeName;
	private int command;
	private Date startDate;
	/**
	 * Stays 0 unless a task flag or the stored row sets it.
	 */
	private int status;
	private Time lastRunTime;
	private Date lastRunDate;
	private Time lastDueTime;
	private Date lastDueDate;
	private Time startTime;
	private Date endDate;
	private Time endTime;
	private boolean isOneOff;
	private int scheduleUnit;
	private int scheduleIncrement;

	/**
	 * Static, so one counter is shared by every DBTask in the JVM; getNextTaskID checks it against
	 * the table's maximum on each call.
	 */
	private static int nextTaskID;

	//	Task status will only be one of the following statuses,
	//	numbered upwards from the base 200.
	private static final int TASK_STATUS_RANGE_BASE = 200;
	/**
	 * OVERDUE is 200 and COMPLETE is 201.
	 */
	public static final int OVERDUE = TASK_STATUS_RANGE_BASE;
	public static final int COMPLETE = TASK_STATUS_RANGE_BASE + 1;

 
    DBTask( Connection conn, Task task ) throws DataModelException {

		// call the superclass constructor
		super( conn, "meridian_task" );

		// remember the task
		this.task = task;

		// Pull important fields out of the task
		this.repositoryInstanceID = task.getNodeID().getRepositoryInstanceID();
		this.nodeName = task.getNodeName();
		this.command = task.getCommand();
		startDate = task.getStartDate();
		if (startDate != null)
		{
			// start_time holds the same instant as start_date, so both columns come from one Date.
			startTime = new Time(startDate.getTime());
		}
		endDate = task.getEndDate();
		if (endDate != null)
		{
			endTime = new Time(endDate.getTime());
		}
		this.isOneOff = task.getIsOneOff();
		this.scheduleUnit = task.getScheduleUnit();
		this.scheduleIncrement = task.getScheduleIncrement();

		// A null or zero ID marks a task not yet stored. Any other value is treated as an existing
		// row.
		if( task.getID() == null || task.getID().intValue() == 0 ) {
			// if we didn't get an ID, it's a new task
			taskID = getNextTaskID(conn);
			// The statement lists 18 columns and 19 placeholders; setAddStatementsArguments binds
			// positions 2 to 19, and placeholder 1 is not bound in this class.
			addText.append("task_id, repository_host, repository_port, repository_name, node_name, command, start_date, start_time, end_date, end_time, is_one_off, schedule_unit, schedule_increment, last_run_date, last_run_time,last_due_date,last_due_time, status) values( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
			try{
				addStatement = conn.prepareStatement( addText.toString() );
				setAddStatementsArguments();
			}
			catch (SQLException e) {
				throw new DataModelException( "Couldn't set values on PreparedStatement", e );
			}
		}
		else {
			// if we did get an ID, it's an existing task, so get info from DB
			ResultSet rs = null;
			try {
				taskID = task.getID().intValue();
				delText.append("task_id = ?");
				delStatement = conn.prepareStatement( delText.toString() );
				selAllText.append( " where task_id = ? " );
				selStatement = conn.prepareStatement( selAllText.toString() );
				updText.append("command=?, start_date=?, start_time=?, end_date=?, end_time=?, is_one_off=?, schedule_unit=?, schedule_increment=?, last_run_date=?, last_run_time=?, last_due_date=? , last_due_time=?, status=? where task_id=?");
				updStatement = conn.prepareStatement(updText.toString() );
				// The update arguments are bound before the stored row is read. The update
				// therefore carries the supplied task's values, while the cached fields set below
				// reflect the database.
				setUpdateStatementsArguments();
				setSelectStatementsArguments();
				rs = selStatement.executeQuery();
				// If no row has this task_id, the reads that follow throw a SQLException, which is
				// rethrown as a DataModelException.
				rs.next();
				String host = rs.getString( "repository_host" );
				int port = rs.getInt( "repository_port" );
				String name = rs.getString( "repository_name" );
				// The repository key from the stored row replaces the one taken from the task's
				// NodeID.
				repositoryInstanceID = 
					RepositoryInstanceID.getInstance( ServerID.getInstance( host,
					port ), name );
		
				nodeName = rs.getString( "node_name" );
				command = rs.getInt( "command" );
				startDate = rs.getDate( "start_date" );
				endDate = rs.getDate( "end_date" );
				startTime = rs.getTime( "start_time" );
				endTime = rs.getTime( "end_time" );
				isOneOff = rs.getBoolean( "is_one_off" );
				scheduleUnit = rs.getInt( "schedule_unit" );
				scheduleIncrement = rs.getInt( "schedule_increment" );
				lastRunDate = rs.getDate( "last_run_date" );
				lastRunTime = rs.getTime( "last_run_time");
				lastDueDate = rs.getDate( "last_due_date" );
				lastDueTime = rs.getTime( "last_due_time");
				status = rs.getInt( "status");
				// lastChangeDate is not declared here; it is read from the row like the other
				// fields.
				lastChangeDate = rs.getTimestamp("last_change_date");
				rs.close();
			}
			catch( SQLException e ) {
				throw new DataModelException( "Error getting DBTask values from database", e);
			}
			finally {
				try {
					// A second close whose exceptions, including one from an unassigned rs, are
					// ignored.
					rs.close();
				} 
				catch( Exception e ) { }
			}
		}

		try {
			// Prepared on both paths and keyed only on taskID.
			selCountText.append(" where task_id = ?");
			countStatement = conn.prepareStatement( selCountText.toString() );

		} catch (SQLException e) {
			throw new DataModelException( this + " constructor: unable " +
				"to set the count PreparedStatement", e );
		}

		// The source ID has the form host:port/name:node, for example "h:7000/main:n1".
		setSourceID( repositoryInstanceID.getServerID().getHost() +
			":" + repositoryInstanceID.getServerID().getPort() +
			"/" + repositoryInstanceID.getRepositoryInstanceName() +
			":" + nodeName );
	}


	@Override
	protected void setCountStatementsArguments() throws SQLException {
		countStatement.setInt( 1, taskID );
	}

	@Override
	protected void setDeleteStatementsArguments() throws SQLException {
		delStatement.setInt( 1, taskID );
	}


    /**
     * The last-run and last-due values are refreshed from the task before binding. Each time is
     * derived from the same Date as its date.
     */
    protected void setUpdateStatementsArguments() throws SQLException {
		//Update the dates when setting last run date/time
		lastRunDate = task.getLastRunDate();
		if (lastRunDate != null)
		{
			lastRunTime = new Time(lastRunDate.getTime());
		}
		lastDueDate = task.getLastDueDate();
		if (lastDueDate != null)
		{
			lastDueTime = new Time(lastDueDate.getTime());
		}

		if (task.getIsOverdue()) {
			status = OVERDUE;
		} 	

		// Checked after the overdue flag, so a task flagged both overdue and complete is stored as
		// COMPLETE (201). With neither flag set, status keeps its earlier value.
		if (task.getIsComplete()) {
			status = COMPLETE;
		} 	

		// Binds positions 2 to 14 in the column order of updText, then task_id at 15 for the where
		// clause.
		updStatement.setInt( 2, this.command );

		if (this.startDate != null) {
			// Each java.util.Date becomes a java.sql.Date with the same millisecond value; a null
			// date is bound as SQL null.
			updStatement.setDate(3, new java.sql.Date( this.startDate.getTime() ));
		}
		else
			updStatement.setDate(3,null);

		updStatement.setTime(4, this.startTime);

		if (this.endDate != null) {
			updStatement.setDate(5, new java.sql.Date( this.endDate.getTime() ));
		}
		else
			updStatement.setDate(5,null);

		updStatement.setTime(6, this.endTime);
		updStatement.setBoolean(7, this.isOneOff);
		updStatement.setInt( 8, this.scheduleUnit);
		updStatement.setInt( 9, this.scheduleIncrement);

		if (this.lastRunDate != null) {
			updStatement.setDate(10, new java.sql.Date( this.lastRunDate.getTime() ));
		}
		else
			updStatement.setDate(10,null);

		updStatement.setTime(11, this.lastRunTime);

		if (this.lastDueDate != null) {
			updStatement.setDate(12, new java.sql.Date( this.lastDueDate.getTime() ));
		}
		else
			updStatement.setDate(12,null);

		updStatement.setTime(13, this.lastDueTime);
		updStatement.setInt( 14, this.status);
		updStatement.setInt( 15, taskID );
	}

	@Override
	protected void setAddStatementsArguments() throws SQLException {
		//Update the dates when setting last run date/time
		lastRunDate = task.getLastRunDate();
		if (lastRunDate != null)
		{
			lastRunTime = new Time(lastRunDate.getTime());
		}
		lastDueDate = task.getLastDueDate();
		if (lastDueDate != null)
		{
			lastDueTime = new Time(lastDueDate.getTime());
		}

		// The same status rule as updates applies: COMPLETE overrides OVERDUE.
		if (task.getIsOverdue()) {		
			status = OVERDUE;
		} 	

		if (task.getIsComplete()) {		
			status = COMPLETE;
		} 	

		// Binds positions 2 to 19 in the column order of addText.
		addStatement.setInt(2, taskID);
		addStatement.setString(3, this.repositoryInstanceID.getServerID().getHost() );
		addStatement.setInt( 4, this.repositoryInstanceID.getServerID().getPort() );
		addStatement.setString( 5, this.repositoryInstanceID.getRepositoryInstanceName() );
		addStatement.setString(6,this.nodeName);
		addStatement.setInt( 7, this.command );

		if (this.startDate != null) {
			addStatement.setDate(8, new java.sql.Date( this.startDate.getTime() ));
		}
		else
			addStatement.setDate(8,null);

		addStatement.setTime(9, this.startTime);

		if (this.endDate != null) {
			addStatement.setDate(10, new java.sql.Date( this.endDate.getTime() ));
		}
		else {
			addStatement.setDate(10,null);
		}

		addStatement.setTime(11, this.endTime);
		addStatement.setBoolean(12, this.isOneOff);
		addStatement.setInt( 13, this.scheduleUnit);
		addStatement.setInt( 14, this.scheduleIncrement);

		if (lastRunDate != null) {
			addStatement.setDate(15, new java.sql.Date( this.lastRunDate.getTime() ));
		}
		else
			addStatement.setDate(15,null);

		addStatement.setTime(16, this.lastRunTime);

		if (lastDueDate != null) {
			addStatement.setDate(17, new java.sql.Date( this.lastDueDate.getTime() ));
		}
		else
			addStatement.setDate(17,null);

		addStatement.setTime(18, this.lastDueTime);
		addStatement.setInt( 19, this.status);
	}

	@Override
	protected void setSelectStatementsArguments() throws SQLException {
		// Unboxes the task's Integer ID. This runs only on the constructor path where that ID is
		// non-null and non-zero.
		selStatement.setInt( 1, task.getID() );
	}


	/**
	 * Returns one more than the larger of the table maximum and the counter. Example: counter 0
	 * and table max 5 give 6; a second call with the max still 5 gives 7. If the table max equals
	 * the counter, the counter is simply incremented.
	 */
	public static int getNextTaskID( Connection conn ) throws DataModelException 
	{
		// make sure the task ID is up to date with the highest ID in the database
		ResultSet results = null;

		try 
		{
			PreparedStatement getMaxID = 
				conn.prepareStatement( "select max( task_id ) from meridian_task" );
		
			results = getMaxID.executeQuery();
			// On an empty table max() returns SQL NULL, which getInt reads as 0, so the first ID
			// handed out is 1.
			results.next();
			int dbMax = results.getInt( 1 );
			results.close();
		
			if( dbMax > nextTaskID ) {
				nextTaskID = dbMax + 1;
			}
			else {
				// we've got an unused ID, so use it
				nextTaskID++;
			}
		}
		catch( SQLException e ) {
			throw new DataModelException( "DBTask.getNextTaskID: error preparing or running PreparedStatement", e );
		}
		finally {
			try {
				results.close();
			}
			catch( Exception e ) {  }
		}

		return nextTaskID;
	}


	/**
	 * Loads every task of one repository by binding host, port and name. Each row is rebuilt into
	 * a Task whose ID is the stored task_id. An empty result gives an empty set.
	 */
	static Collection getAllTasks( Connection conn, RepositoryInstanceID repository ) throws DataModelException 
	{
		//	Get all tasks for the given repository
		HashSet set = new HashSet();
		ResultSet results = null;

		try 
		{
			// query the DB
			PreparedStatement statement = conn.prepareStatement
			(
				"select  node_name, command, start_date, start_time, end_date, end_time, is_one_off, " +
				"schedule_unit, schedule_increment, last_run_date, last_run_time, last_due_date, " +
				"last_due_time, task_id, status from meridian_task " +
				"where repository_host = ? and repository_port = ? and " +
				"repository_name = ?"
			);
			statement.setString( 1, repository.getServerID().getHost() );
			statement.setInt( 2, repository.getServerID().getPort() );
			statement.setString( 3, repository.getRepositoryInstanceName() );
			results = statement.executeQuery();

			// retrieve the tasks
			while( results.next() ) 
			{
				String nodeName = results.getString("node_name");
				int command = results.getInt("command");
				java.sql.Date startDate = results.getDate("start_date");
				Time startTime = results.getTime("start_time");
				java.sql.Date endDate = results.getDate("end_date");
				Time endTime = results.getTime("end_time");
				// is_one_off is read as text, and only its first character is converted by
				// DBPersistence.charToBoolean.
				String str = results.getString("is_one_off");
				char[] carr = str.toCharArray();
				char c = carr[0];
				boolean isOneOff = true;
				
				try {
					isOneOff = DBPersistence.charToBoolean(c);
				} 
				catch (DataModelException e) {
					// Conversion errors are rewrapped with a message naming this method.
					throw new DataModelException( "DBTask.getAllTasks(): error converting character to boolean", e );
				}

				int scheduleUnit = results.getInt("schedule_unit");
				int scheduleIncrement = results.getInt("schedule_increment");
				Date lastRunDate = results.getDate("last_run_date");
				Time lastRunTime = results.getTime("last_run_time");
				Date lastDueDate = results.getDate("last_due_date");
				Time lastDueTime = results.getTime("last_due_time");
				int taskID = results.getInt("task_id");
				int status = results.getInt("status");

				NodeID n = 	NodeID.getInstance( repository, nodeName );
				// The Task carries its stored ID, so a DBTask built from it takes the existing-row
				// path.
				Task task = new Task(n, new Integer( taskID ));

				//Now fill out the fields.
				task.setIsOneOff( isOneOff );
				task.setCommand( command );
				task.setStartDate(DateTimeTools.addDateAndTime(startDate,startTime));

				//If an end date and time are available, then populate
				//the task object.
				if ((endDate != null) && (endTime != null))
				{
					// The end, last-run and last-due values are set only when both their date and
					// time columns are non-null.
					task.setEndDate(DateTimeTools.addDateAndTime(endDate, endTime));
				}

				//If a last run date and time are available, then populate
				//the task object.
				if ((lastRunDate != null) && (lastRunTime != null))
				{
					task.setLastRunDate(DateTimeTools.addDateAndTime(lastRunDate, lastRunTime));
				}

				//If a last due date and time are available, then populate
				//the task object.
				if ((lastDueDate != null) && (lastDueTime != null))
				{
					task.setLastDueDate(DateTimeTools.addDateAndTime(lastDueDate,lastDueTime));
				}

				task.setScheduleUnit(scheduleUnit);
				task.setScheduleIncrement(scheduleIncrement);
				set.add(task);
			}
			results.close();
		} 
		catch( SQLException e ) {
			throw new DataModelException( "Error getting all instances", e );
		}
		finally {
			try {
				results.close();
			}
			catch( Exception e ) { }
		}
		return set;
	}


	int id() {
		return taskID;
	}


	/**
	 * Builds a Task from the cached fields. For an existing task these are the stored row's
	 * values; for a new task they are the values copied from the supplied task.
	 */
	Task getTaskFromDB()
	{
		//builds the task from the values cached in this object rather than
		//reading them out of the database again
		NodeID n = 	NodeID.getInstance( repositoryInstanceID, nodeName );
		Task task = new Task(n, new Integer( id() ));
		task.setCommand( command );
		task.setStartDate(DateTimeTools.addDateAndTime(startDate,startTime));

		//If an end date and time are available, then populate
		//the task object.
		if ((endDate != null) && (endTime != null))
		{
			task.setEndDate(DateTimeTools.addDateAndTime(endDate, endTime));
		}
		
		task.setIsOneOff(isOneOff);
		task.setScheduleUnit(scheduleUnit);
		task.setScheduleIncrement(scheduleIncrement);

		//If a last run date and time are available, then populate
		//the task object.
		if ((lastRunDate != null) && (lastRunTime != null))
		{
			task.setLastRunDate(DateTimeTools.addDateAndTime(lastRunDate, lastRunTime));
		}

		//If a last due date and time are available, then populate
		//the task object.
		if ((lastDueDate != null) && (lastDueTime != null))
		{
			task.setLastDueDate(DateTimeTools.addDateAndTime(lastDueDate,lastDueTime));
		}
		// Maps the stored status back to flags: 200 sets overdue and 201 sets complete.
		if (status == OVERDUE)
		{
			task.setIsOverdue(true);
		}
		if (status == COMPLETE)
		{
			task.setIsComplete(true);
		}
		return task;
	}

	public String getUniqueIdentifier()
	{
		// Joins the repository ID's string form, node name and task ID with colons; the char ':'
		// is appended as text because the left operand is already a String.
		return repositoryInstanceID.toString() + ':' + nodeName + ':' + taskID;
	}

}
