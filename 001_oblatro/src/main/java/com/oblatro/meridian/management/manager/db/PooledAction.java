package com.oblatro.meridian.management.manager.db;

import com.oblatro.meridian.management.datamodel.DataModelException;

import java.sql.Connection;

/**
 * An object that describes an action to be performed
 * on a connection.
 *
 */
public interface PooledAction {
	
	/**
	 * Perform an action on the given connection.
	 * 
	 * @param conn the Connection to use
	 * @return the result of the action, if any
	 */
	public Object doAction(Connection conn)
	throws DataModelException;

}
