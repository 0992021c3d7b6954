/*
 * Reads every row of the SWITCHABLEFEATURES table through Spring's MappingSqlQuery and turns each
 * row into a SwitchableFeatureVO. The SQL has no WHERE clause and declares no parameters, so
 * running the query returns all features, and Spring calls mapRow once per row.
 */
package com.oblatro.meridian.util.swift;

import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatureVO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.object.MappingSqlQuery;

public class SwitchableFeatureQuery extends MappingSqlQuery
{
	/** Version and revision information */
	public static final String _revision = "$Id: SwitchableFeatureQuery.java,v 1.2 2014-08-05 12:55:28 jdoe Exp $";

	private static String SQL_SW_QUERY = "SELECT FEATUREREFERENCE, HOSTID, CUSTOMERID, CURRENTLYON, OPTIONALPARAMETER1, OPTIONALPARAMETER2, "
		+ "OPTIONALPARAMETER3,OPTIONALPARAMETER4, OPTIONALPARAMETER5  FROM SWITCHABLEFEATURES ";

	public SwitchableFeatureQuery (DataSource ds)
	{
		super (ds, SQL_SW_QUERY);
		compile ();
	}

	@Override
	public Object mapRow (ResultSet rs, int rowNumber) throws SQLException
	{
		SwitchableFeatureVO sfVO = new SwitchableFeatureVO ();
		// The five optional parameter columns are gathered into one map keyed by column name, and
		// a NULL column is stored as a null value rather than skipped.
		Map optionalParamMap = new HashMap ();
		sfVO.setFeatureRef (rs.getString ("FEATUREREFERENCE"));
		sfVO.setHostID (rs.getString ("HOSTID"));
		// JDBC getLong returns 0 for a SQL NULL, so a missing CUSTOMERID becomes Long 0 here
		// rather than null.
		sfVO.setCustomerID (new Long (rs.getLong ("CUSTOMERID")));
		sfVO.setCurrentlyOn (rs.getString ("CURRENTLYON"));
		optionalParamMap.put ("OPTIONALPARAMETER1", rs.getString ("OPTIONALPARAMETER1"));
		optionalParamMap.put ("OPTIONALPARAMETER2", rs.getString ("OPTIONALPARAMETER2"));
		optionalParamMap.put ("OPTIONALPARAMETER3", rs.getString ("OPTIONALPARAMETER3"));
		optionalParamMap.put ("OPTIONALPARAMETER4", rs.getString ("OPTIONALPARAMETER4"));
		optionalParamMap.put ("OPTIONALPARAMETER5", rs.getString ("OPTIONALPARAMETER5"));
		sfVO.setOptionalParam (optionalParamMap);
		return sfVO;
	}

}
