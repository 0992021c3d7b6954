package com.oblatro.meridian.management.manager.db;

import com.oblatro.meridian.management.datamodel.DataModelException;

/**
 * Interface to be implemented by classes that require auditing to the database.
 */
public interface Auditable
{
	/**
	 * Action codes stored in the audit record's action column; DBAlert sets ADD when it is
	 * created.
	 */
	public static final String ADD="Add";
	public static final String UPDATE="Upd";
	public static final String DELETE="Del";
	/**
	 * Default audit text for each action code.
	 */
	public static final String ADD_TEXT="Item added";
	public static final String UPD_TEXT="Item updated";
	public static final String DEL_TEXT="Item deleted";

	/** 
	 * Method to audit this object.
	 * 
	 * @throws DataModelException on error
	 */
	public void audit() throws DataModelException;

	/**
	 * 
	 * @return String username, usually meridian.
	 */
	public String getUserName();

	/**
	 * 
	 * @return String details text of the audit message.
	 */
	public String getText();

	/**
	 * 
	 * @return String type of source Obj e.g. session
	 */
	public String getSourceType();

	/**
	 * 
	 * @return String details of the data table affected.
	 * 
	 */
	public String getTable();

	/**
	 * 
	 * @return String sourceID, summarising id of source Obj
	 */
	public String getSourceID();

	/**
	 * 
	 * @return String summarising action that occurred
	 */
	public String getAction();

	/**
	 * 
	 * @return Object the state of the object, prior to modification
	 */
	public Object getStateBefore();

	/**
	 * 
	 * @return Object the state of the object, after modification
	 */
	public Object getStateAfter();

	/**
	 * 
	 * @param userName the user responsible for the change
	 */
	public void setUserName(String userName);

	/**
	 * 
	 * @param text details text of the audit message
	 */
	public void setText(String text);

	/**
	 * 
	 * @param sourceType type of source Obj
	 */
	public void setSourceType(String sourceType);

	/**
	 * 
	 * @param sourceID id of source Obj
	 */
	public void setSourceID(String sourceID);

	/**
	 * 
	 * @param action the action that occurred
	 */
	public void setAction(String action);

	/**
	 * 
	 * @param stateBefore the state of the object, prior to modification
	 */
	public void setStateBefore(Object stateBefore);

	/**
	 * 
	 * @param stateAfter the state of the object, after modification
	 */
	public void setStateAfter(Object stateAfter);
}
