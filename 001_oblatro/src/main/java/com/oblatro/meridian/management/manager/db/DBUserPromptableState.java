/*
 * Keeps the state of one user promptable in BFM.user_promptable_state, keyed by repository host,
 * port, repository name and promptable name. The constructor appends key filters and column lists
 * to the inherited statement buffers, prepares the select, count, insert, delete and update
 * statements, binds parameters, and derives a source id from the key. The set...Arguments methods
 * read the key and state from the held UserPromptableInfo, and JDBC keeps bound values, so a later
 * change to that info reaches a statement only after it is bound again. The static
 * getUserPromptableStatesForRepository reads every row of one repository into a map from
 * UserPromptableID to a new UserPromptableInfo.
 */
package com.oblatro.meridian.management.manager.db;

import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.UserPromptableID;
import com.oblatro.meridian.management.UserPromptableInfo;
import com.oblatro.meridian.management.datamodel.DataModelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class DBUserPromptableState extends DBItem
{
    private static Logger logger =
		Logger.getLogger(
			DBUserPromptableState.class.getName());

	/**
	 * Source of the four key fields and of the state for every binding method; the constructor
	 * walks its getter chain right away, so a null anywhere in it raises NullPointerException,
	 * which the SQLException handler does not catch.
	 */
	private UserPromptableInfo info;
	
	public DBUserPromptableState(Connection conn, UserPromptableInfo info)
	throws DataModelException
	{
		super(conn, "BFM.user_promptable_state" );
		
		try
		{
			this.info = info;
			
			// The select and the count share one filter over the four key columns; their
			// placeholders are bound in the order host, port, repository name, promptable name.
			selAllText.append(" where repository_host = ? and"); 
			selAllText.append(" repository_port = ? and" ); 
			selAllText.append(" repository_name = ? and" );
			selAllText.append(" user_promptable_name = ? " );
			if (logger.isDebugEnabled())
				logger.debug("DBUserPromptableState(), selAllText = "+selAllText);
			selStatement = conn.prepareStatement(selAllText.toString());
			selCountText.append(" where repository_host = ? and");
			selCountText.append(" repository_port = ? and" );
			selCountText.append(" repository_name = ? and" );
			selCountText.append(" user_promptable_name = ? " );
			
			if (logger.isDebugEnabled())
				logger.debug("DBUserPromptableState(), selCountText = "+selCountText);	     
			countStatement = conn.prepareStatement(selCountText.toString());
	
			addText.append(" repository_host, repository_port, repository_name,");
			addText.append(" user_promptable_name, user_promptable_state ");
			addText.append(") ");
			addText.append("values(  ?, ?, ?, ?, ?, ? )" );
			
			if (logger.isDebugEnabled())
				logger.debug("DBUserPromptableState(), addText = "+addText);	     
			addStatement = conn.prepareStatement(addText.toString());
			// Insert parameters are bound straight after preparing, from the state held in info at
			// construction time.
			setAddStatementsArguments();
						
			
			delText.append(" repository_host = ? and");	
			delText.append(" repository_port = ? and" );	
			delText.append(" repository_name = ? and" );	
			delText.append(" user_promptable_name = ? " );	
			if (logger.isDebugEnabled())
				logger.debug("DBUserPromptableState(), delStatement = "+delStatement);	     
			delStatement = conn.prepareStatement(delText.toString());
			
			updText.append(" user_promptable_state = ?");
			updText.append(" where repository_host = ? and" );
			updText.append(" repository_port = ? and" );
			updText.append(" repository_name = ? and" );
			updText.append(" user_promptable_name = ? " );
			if (logger.isDebugEnabled())
				logger.debug("DBUserPromptableState(), updStatement = "+updStatement);	     
			updStatement = conn.prepareStatement(updText.toString());
			// The update is bound here once, with the state info holds now, so a later state
			// change needs a new binding before it takes effect.
			setUpdateStatementsArguments();
			
			// Select arguments are bound here; count arguments are not bound in the constructor.
			setSelectStatementsArguments();
			
			// The source id has the form host:port/repository:promptable, for example
			// "db1:1521/main:confirmDelete".
			setSourceID(info.getUserPromptableID().getRepositoryInstanceID().getServerID().getHost()
			+ ":" + info.getUserPromptableID().getRepositoryInstanceID().getServerID().getPort()
			+ "/" + info.getUserPromptableID().getRepositoryInstanceID().getRepositoryInstanceName()
			+ ":" + info.getUserPromptableID().getUserPromptableName());
			
		}
		catch (SQLException sqle)
		{
			// Only SQLException is wrapped; runtime exceptions from the info getters propagate
			// unchanged.
			throw new DataModelException("Unable to initialise user promptable state", sqle);
		}
	}
	

	/**
	 * Binds the current state and the four key fields from info to the update statement; the
	 * constructor calls it once.
	 */
	private void setUpdateStatementsArguments() throws SQLException
	{
		updStatement.setInt(2, info.getState() );
		
		updStatement.setString(3, info.getUserPromptableID().getRepositoryInstanceID().getServerID().getHost()); 	
		updStatement.setInt(4, info.getUserPromptableID().getRepositoryInstanceID().getServerID().getPort()); 	
		updStatement.setString(5, info.getUserPromptableID().getRepositoryInstanceID().getRepositoryInstanceName()); 	
		updStatement.setString(6, info.getUserPromptableID().getUserPromptableName())	; 
	}
			
	/**
	 * Binds the key as host, port, repository name and promptable name, one value for each of the
	 * four placeholders in the count filter.
	 */
	protected void setCountStatementsArguments() throws SQLException
	{
		countStatement.setString(1, info.getUserPromptableID().getRepositoryInstanceID().getServerID().getHost()); 	
		countStatement.setInt(2, info.getUserPromptableID().getRepositoryInstanceID().getServerID().getPort()); 	
		countStatement.setString(3, info.getUserPromptableID().getRepositoryInstanceID().getRepositoryInstanceName()); 	
		countStatement.setString(4, info.getUserPromptableID().getUserPromptableName()); 	
	}

	/**
	 * Uses the same key values and order as the count and select bindings.
	 */
	protected void setDeleteStatementsArguments() throws SQLException
	{
		delStatement.setString(1, info.getUserPromptableID().getRepositoryInstanceID().getServerID().getHost()); 	
		delStatement.setInt(2, info.getUserPromptableID().getRepositoryInstanceID().getServerID().getPort()); 	
		delStatement.setString(3, info.getUserPromptableID().getRepositoryInstanceID().getRepositoryInstanceName()); 	
		delStatement.setString(4, info.getUserPromptableID().getUserPromptableName()); 	
	}
	
	protected void setAddStatementsArguments() throws SQLException
	{
		addStatement.setString(2, info.getUserPromptableID().getRepositoryInstanceID().getServerID().getHost()); 	
		addStatement.setInt(3, info.getUserPromptableID().getRepositoryInstanceID().getServerID().getPort()); 	
		addStatement.setString(4, info.getUserPromptableID().getRepositoryInstanceID().getRepositoryInstanceName()); 	
		addStatement.setString(5, info.getUserPromptableID().getUserPromptableName()); 
		addStatement.setInt(6, info.getState()); 
	}

	protected void setSelectStatementsArguments() throws SQLException
	{
		selStatement.setString(1, info.getUserPromptableID().getRepositoryInstanceID().getServerID().getHost()); 	
		selStatement.setInt(2, info.getUserPromptableID().getRepositoryInstanceID().getServerID().getPort()	); 
		selStatement.setString(3, info.getUserPromptableID().getRepositoryInstanceID().getRepositoryInstanceName()); 	
		selStatement.setString(4, info.getUserPromptableID().getUserPromptableName()); 	
	}	
			


	/**
	 * Selects all rows for repID's host, port and repository name. For each row it builds an ID
	 * with UserPromptableID.getInstance(repID, name) and a new info holding the stored state. A
	 * later row with an equal ID replaces the earlier map entry, an empty result gives an empty
	 * map, and SQLException becomes DataModelException.
	 */
	protected static HashMap<UserPromptableID,UserPromptableInfo> getUserPromptableStatesForRepository(Connection conn, RepositoryInstanceID repID)
	throws DataModelException
	{
		
	    HashMap<UserPromptableID,UserPromptableInfo> map = new HashMap<UserPromptableID,UserPromptableInfo>();
		ResultSet results = null;
	    logger.debug("getUserPromptableStatesForRepository()");
	    
	    try {
	   
	        String strStatement = "select repository_host, repository_port ,  repository_name,"
				+" user_promptable_name, user_promptable_state"
				+" from BFM.user_promptable_state"
				+" where repository_host = ?"
				+" and repository_port = ?"
				+ "   and repository_name = ?";
	        logger.debug("getUserPromptableStatesForRepository(): strStatement = "+strStatement);
	        PreparedStatement statement = conn.prepareStatement(strStatement);
	        statement.setString(1, repID.getServerID().getHost());
	        statement.setInt(2, repID.getServerID().getPort());
	        statement.setString(3, repID.getRepositoryInstanceName());
	        results = statement.executeQuery();
	        
	        String userPromptableName;
	        int  state;
		    
	        while (results.next()) {
		
	        	userPromptableName = results.getString("user_promptable_name");
	        	state = results.getInt("user_promptable_state");
	        	
	        	UserPromptableID id = UserPromptableID.getInstance(repID, userPromptableName);
	        	UserPromptableInfo info = new UserPromptableInfo(id);
	        	info.setState(state);
	        	logger.debug("getUserPromptableStatesForRepository() for user promptable "+userPromptableName+" state is "+UserPromptableInfo.getStateName(info.getState()));
	        	map.put( id, info );
	        	
	        }
	        // The finally block closes the result set again; closing an already closed JDBC
	        // ResultSet has no effect, and any exception there is ignored.
	        results.close();
	    
	    } catch (SQLException e) {
	        throw new DataModelException("Error getting all instances", e);
	    } finally {
	        try {
	    	results.close();
	        } catch (Exception e) {
	        }
	    }
	    return map;
	}
	

}
