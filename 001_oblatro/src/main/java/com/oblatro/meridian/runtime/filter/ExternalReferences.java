package com.oblatro.meridian.runtime.filter;

import java.sql.Types;

import javax.sql.DataSource;

import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * JDBC Data Access Object for storing and retrieving external references that are stored in the EXTERNALREFERENCEKEYS table  
 */
@Repository
@Scope(value="prototype")
public class ExternalReferences 
{
	public static final String _revision = "$Id: ExternalReferences.java,v 1.1 2012-04-24 13:07:31 mccallim Exp $";

	private JdbcTemplate jdbcTemplate;
	private Long messageId;
	
	/**
	 * One instance serves a single message id, which is bound to every insert and query it makes.
	 */
	public ExternalReferences(DataSource dataSource, long messageId)
	{	    
		jdbcTemplate = new JdbcTemplate(dataSource);
		this.messageId = new Long(messageId);
	}
	
	/**
	 * Stores an external reference key for the messageId this class was constructed for
	 * 
	 * @param referenceType One of the allowed values for REFERENCETYPE in the EXTERNALREFERENCEKEYS table
	 * @param value The external reference available in the message
	 */
    public void set(String referenceType, String value)
	{					
		// Each call inserts a new row; a second set for the same type is not turned into an
		// update.
		jdbcTemplate.update("INSERT INTO externalReferenceKeys (messageId, referenceType, referenceKey) VALUES (?, ?, ?)",
							new Object[] { messageId, referenceType, value },
							new int[] {  Types.NUMERIC, Types.VARCHAR, Types.VARCHAR });
	}
	
	/**
	 * Retrieves the externalReferenceKey corresponding to the messageId provided in the constructor and the supplied referenceType
	 * 
	 * @param referenceType One of the allowed values for REFERENCETYPE in the EXTERNALREFERENCEKEYS table
	 * @return The REFERENCEKEY for the supplied referenceType and messageId combination
	 */
    public String get(String referenceType)
	{
    	// queryForObject expects exactly one row. None or several raise a Spring data access
    	// exception rather than returning null.
    	String value = jdbcTemplate.queryForObject("SELECT referenceKey FROM externalReferenceKeys WHERE messageId = ? AND referenceType = ?",
													new Object[] { messageId, referenceType }, String.class);
    	return value;
	}
}
