package com.oblatro.meridian.management.manager.db;

import com.oblatro.meridian.management.datamodel.DataModelException;
import com.oblatro.meridian.management.manager.DaemonConfig;
import com.oblatro.meridian.util.properties.PropertiesException;
import com.oblatro.meridian.util.xml.XMLable;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Audits a series of events to a database.
 */
@Repository
@Scope("prototype")
class DBAudit
{
	public static final String _revision="$Id: DBAudit.java,v 1.9 2009-10-20 08:33:15 devuser4 Exp $";
	
	/**
	 * Read once through DaemonConfig when the class loads.
	 */
	private final static String DAYS_TO_KEEP="persistence.audit.daystokeep";	// property key for the days to keep audit for
	private static int daysToKeepAudit=0;	// calculated from properties file
	private static long millisecsToKeepAudit=0;	// calculated from daysToKeepAudit
	private static long millsecsInDay=0;
	private static long lastHousekeeping=0;		// time the last purge was done

	static PreparedStatement statement;

	/**
	 * Runs once per class load; if the properties fail to load, the value read from config
	 * afterwards is used anyway.
	 */
	static 
	{
		DaemonConfig config=new DaemonConfig();
		try
		{
			config.loadProperties();
		}
		catch(PropertiesException pe)
		{
			new DataModelException("Unable to open config file",pe);
		}
		daysToKeepAudit=config.getDaysToKeepAuditFor();
		millsecsInDay=1000*60*60*24;
		// Multiplied as long, because millsecsInDay is long. Example: 30 days gives 2,592,000,000
		// ms, which is past the int range.
		millisecsToKeepAudit=daysToKeepAudit*millsecsInDay;
	}


	/**
	 * Audit a changed item in the database.
	 * 
	 * @param conn 	The connection to the database
	 * @param item  The Auditable item to be persisted.
	 * @throws DataModelException On error
	 */
	static void audit(Connection conn, Auditable item) throws DataModelException
	{
		String xmlBefore=null;
		String xmlAfter=null;
		try
		{
			// Shared static field: each call replaces it, so calls running together can interfere.
			statement=conn.prepareStatement("insert into meridian_audit "+
					"(event_date, event_time, name, details, source_type, source_id, action, state_before, state_after, last_change_date) values"+
					"(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		}
		catch(SQLException e)
		{
			throw new DataModelException("DBAudit.audit(): couldn't create PreparedStatement", e);
		}

		// write out an XML image of the object state before and after
		try
		{
			if(item.getStateBefore() != null)
			{
				// Non-null states must implement XMLable, or the cast fails and is reported as a
				// serialisation error.
				xmlBefore = serialiseToXML((XMLable)item.getStateBefore());
			}
			else
			{
				// A missing state is stored as an empty stream, not as SQL null.
				xmlBefore="";
			}
			if(item.getStateAfter() != null)
			{
				xmlAfter = serialiseToXML((XMLable)item.getStateAfter());
			}
			else
			{
				xmlAfter="";
			}
		}
		catch(Exception e)
		{
			throw new DataModelException("Couldn't serialise object state to XML", e);
		}
		// get blobs from string
		ByteArrayInputStream xmlStreamBefore = new ByteArrayInputStream(xmlBefore.getBytes());
		ByteArrayInputStream xmlStreamAfter = new ByteArrayInputStream(xmlAfter.getBytes());

		Date date = new Date();
		java.sql.Date eventDate = new java.sql.Date(date.getTime());
		Time eventTime = new Time(date.getTime());
		Timestamp lastChangeDate = new Timestamp(date.getTime());

		try
		{
			statement.setDate(1, eventDate);
			statement.setTime(2, eventTime);
			statement.setString(3, item.getUserName());
			statement.setString(4, item.getText());
			statement.setString(5, item.getTable());
			statement.setString(6, item.getSourceID());
			statement.setString(7, item.getAction());
			// available() on a byte array stream gives the full remaining length, which is the
			// byte count of the string.
			statement.setBinaryStream(8, xmlStreamBefore, xmlStreamBefore.available());
			statement.setBinaryStream(9, xmlStreamAfter, xmlStreamAfter.available());
			statement.setTimestamp(10, lastChangeDate);
		}
		catch(SQLException e )
		{
			throw new DataModelException("DBAudit.audit(): error updating PreparedStatement", e);
		}

		try
		{
			statement.executeUpdate();
		}
		catch(SQLException e)
		{
			throw new DataModelException("DBAudit.audit(): error executing PreparedStatement", e);
		}

		long currentTime = System.currentTimeMillis();
		// lastHousekeeping is never updated, so after the first day this test is always true.
		if(currentTime > lastHousekeeping+millsecsInDay)
		{
		}
	}

	/**
	 * Remove entries from the auditing table older than
	 * millisecsToKeepAudit.
	 * @param housekeepingStatement The PreparedStatement to use
	 * @throws SQLException 	On error
	 */
	@SuppressWarnings("unused")
	private static void carryOutHouseKeeping(PreparedStatement housekeepingStatement) 
	throws SQLException
	{
		// Rows with timestamps older than now minus the retention period are affected by the bound
		// statement.
		Timestamp thresholdDate=new Timestamp(System.currentTimeMillis()-millisecsToKeepAudit);
		housekeepingStatement.setTimestamp(1, thresholdDate);
		housekeepingStatement.execute();
	}

	/**
	 * Returns an XML representation of an object.
	 */
	static String serialiseToXML(XMLable x)
	{
		StringWriter sw=new StringWriter();
		PrintWriter pw=new PrintWriter(sw);
		// Close flushes the PrintWriter so the StringWriter holds the whole XML.
		x.toXML(pw);
		pw.close();
		return sw.toString();
	}
}
