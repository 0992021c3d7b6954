package com.oblatro.meridian.mc.beans;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.Task;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * The Class CMTask represents a CM Task.
 *
 *  
 */
public class CMTask extends BaseBean implements Serializable {

	/** Revision */
	public static final String _revision = "$Id: CMTask.java,v 1.3 2010-10-14 07:50:10 devuser2 Exp $";

	/**
	 * Static member variable containing the log4j Logger for this class.
	 */
	private static Logger logger = Logger.getLogger(CMTask.class.getName());

	/**  TaskId */
	private String taskId;
	/**  GroupId */
	private String groupId;
	/**  Server ID */
	private String serverId;
	/**  Repository Name */
	private String repositoryName;
	/**  Node Name */
	private String nodeName;
	/**  Action */
	private String action;
	/**  Start Date */
	private String startDate;
	/**  Start Time */
	private String startTime;
	/**  One Off */
	private String oneOff;
	/**  End Date */
	private String endDate;
	/**  End Time */
	private String endTime;
	/**  Unit */
	private String unit;
	/**  Increment */
	private String increment;

	public CMTask(Map codeForm, ResourceBundle labelBundle, ResourceBundle errorBundle) {
		this.labelBundle = labelBundle;
		this.errorBundle = errorBundle;
		// The field name prefix and suffix are used by BaseBean to build label keys for validation
		// messages.
		fieldNamePrefix = "tasks.field.";
		fieldNameSuffix = ".label";

		this.taskId = (String) codeForm.get("id");
		this.serverId = (String) codeForm.get("selectedCM");
		this.repositoryName = (String) codeForm.get("selectedRepo");
		this.nodeName = (String) codeForm.get("node");
		// When "node" is blank, the value of "nodeHidden" is used instead.
		if(Text.isBlank(nodeName)){
		    this.nodeName = (String) codeForm.get("nodeHidden");
		 }
		this.action = (String) codeForm.get("actionview");
		this.startDate = (String) codeForm.get("startDate");
		this.startTime = (String) codeForm.get("startTime");
		this.oneOff = (String) codeForm.get("oneOff");
		// Any non-blank oneOff value clears the end date and time, even when it is not "Y".
		if (!Text.isBlank(oneOff)) {
			this.endDate = null;
			this.endTime = null;
		} else {
			this.endDate = (String) codeForm.get("endDate");
			this.endTime = (String) codeForm.get("endTime");
		}
		this.unit = (String) codeForm.get("unit");
		this.increment = (String) codeForm.get("increment");
	}


	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getServerId() {
		return serverId;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public String getRepositoryName() {
		return repositoryName;
	}
	public void setRepositoryName(String repositoryName) {
		this.repositoryName = repositoryName;
	}
	public String getNodeName() {
		return nodeName;
	}
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getOneOff() {
		return oneOff;
	}
	public void setOneOff(String oneOff) {
		this.oneOff = oneOff;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getIncrement() {
		return increment;
	}
	public void setIncrement(String increment) {
		this.increment = increment;
	}

	/**
	 * Validates the parameters corresponding to the particular CM Task.
	 *
	 * @param errorList the errorList
	 * @param dateFormat the date format to validate against
	 * @return true if no validation errors found, false otherwise.
	 */
	public boolean valid(ErrorList errorList, String dateFormat) {
		boolean validStart = true;
		boolean validEnd = true;
		
		// With a null list, errors are collected in a local list that the caller never sees. Only
		// the return value reports them.
		if (errorList == null) {
			errorList = new ErrorList();
		}

		validateMandatory("serverId", this.serverId, errorList);
		validateMandatory("repositoryName", this.repositoryName, errorList);
		validateMandatory("node", this.nodeName, errorList);

		if(validateMandatory("actionview", this.action, errorList)) {
			// The action must be 0 or 1.
			validateRange("actionview", this.action, 0, 1, errorList);
		}

        if( validateMandatory( "startDate" , this.startDate , errorList)) {
            if (!validateDateFormat("startDate", this.startDate, dateFormat, errorList)) {
                // Date is invalid, don't bother continuing
                validStart = false;
            }
        } else {
        	validStart = false;
        }
		
		if(validateMandatory("startTime", this.startTime, errorList)) {
			if (!validateTimeFormat("startTime", this.startTime, errorList)) {
				// Time is invalid, don't bother continuing
				validStart = false;
			}
			else if(!validateTimeFormatBy5("startTime", this.startTime, errorList)){
				 // The time must pass the general format check before the check for five-minute
				 // steps runs. Only one of the two errors is reported.
				 validStart = false;
			}
		} else {
			validStart = false;
		}
		
		// Do we have Entries for EndDate & EndTime only in case of NOT one off.
		if (Text.isBlank(this.oneOff)) {
			if(validateMandatory("endDate", this.endDate, errorList)) {
	            if (!validateDateFormat("endDate", this.endDate, dateFormat, errorList)) {
	                // Date is invalid, don't bother continuing
	                validEnd = false;
	            }
	        } else {
	        	validEnd = false;
	        }
			
			if(validateMandatory("endTime", this.endTime, errorList)) {
				if (!validateTimeFormat("endTime", this.endTime, errorList)) {
					// Time is invalid, don't bother continuing
					validEnd = false;
				}
				else if(!validateTimeFormatBy5("endTime", this.endTime, errorList)) {
					 validEnd = false;
				}
			} else {
				validEnd = false;
			}
		} else {
			// A one-off task has no end, so validEnd is false and the start/end order check below
			// is skipped.
			validEnd = false;
		}
		
		if(validStart) {
			// Start date and time are checked together only when both passed their own format
			// checks.
			validateStartDateTime(this.startDate, this.startTime, dateFormat, errorList, "startDate");
		}
		
		if(validStart && validEnd) {
			validateStartEndDateTime(this.startDate, this.startTime, this.endDate, this.endTime, dateFormat, errorList, "startDate", "endDate");
		}

        if (validateMandatory("increment", increment, errorList)) {
            validateLong("increment", increment, errorList);
        }

		if (validateMandatory("unit", unit, errorList)) {
			// The unit must be between 1 and 5.
			validateRange("unit", unit, 1, 5, errorList);
		}

		return !errorList.hasErrors();
	}


	/**
	 * Construct the Common manager Task object 
	 * @param nodeID - NodeID 
	 * @param dateTimePattern - DateFormat for Parsing
	 * @return the Task built from this bean
	 */
	
	public Task getTaskForCM( NodeID nodeID , String dateTimePattern  ) {
		
		// The pattern must match startDate and startTime joined by one space, for example
		// "dd/MM/yyyy HH:mm" for "01/02/2011 10:05".
		SimpleDateFormat df = new SimpleDateFormat( dateTimePattern);
		Task task = null;
		if (Text.isBlank(taskId)) {
			//Set the ID to null if the ID is not present.
			task = new Task(nodeID, null);
		} else {
			// A non-numeric taskId throws NumberFormatException, so valid should pass first.
			task = new Task( nodeID, new Integer(this.taskId) );
		}
		// The action, increment and unit are parsed without checks and throw on non-numeric text.
		task.setCommand(Integer.parseInt(action));
		try {
			task.setStartDate(df.parse(startDate + " " + startTime));
			// Only "Y" marks the task as one-off, while the constructor drops the end values for
			// any non-blank oneOff.
			task.setIsOneOff(!Text.isBlank(oneOff) && oneOff.equals("Y"));
			if (task.getIsOneOff()) {
				task.setEndDate(null);
			}
			else {
				task.setEndDate(df.parse(endDate + " " + endTime));
			}
		} catch (ParseException e) {
		    e.printStackTrace() ;
		}
		task.setScheduleIncrement(Integer.parseInt(this.increment));
		task.setScheduleUnit(Integer.parseInt(unit));
		
		// Edit status: 2 for a new task, 1 for an existing one.
		if ( Text.isBlank(taskId) ) {
			// A blank taskId marks a new task (2). Any other value marks an edit (1).
			task.setClientEditStatus(2);
		} else {
			task.setClientEditStatus(1);
		}		
		return task;
	}
}
