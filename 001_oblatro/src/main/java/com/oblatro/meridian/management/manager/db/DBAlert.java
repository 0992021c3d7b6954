/*
 * Builds the database form of one alert. The constructor copies the date, reason, severity and
 * message from the AlertInfo and picks a source type from the alert's concrete class. It joins the
 * identifying parts of that source with colons into a sourceID. It then finishes the insert, count
 * and delete SQL held in inherited text buffers and prepares each statement. The insert is bound
 * at once, while the delete and count statements are bound later through the overridden
 * set-arguments methods, all keyed on the source type and ID.
 */
package com.oblatro.meridian.management.manager.db;

import com.oblatro.meridian.management.AlertInfo;
import com.oblatro.meridian.management.GaugeAlert;
import com.oblatro.meridian.management.NodeAlert;
import com.oblatro.meridian.management.RepositoryInstanceAlert;
import com.oblatro.meridian.management.ServerAlert;
import com.oblatro.meridian.management.TaskAlert;
import com.oblatro.meridian.management.datamodel.DataModelException;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * The database persistent form of an alert.
 * 
 */
@Repository
@Scope("prototype")
public class DBAlert extends DBItem
{
	/**
	 * Keep CVS happy.
	 */
	public static final String _revision = "$Id: DBAlert.java,v 1.10 2007-06-14 10:28:24 devuser3 Exp $";
	
	/**
	 * The log4j Logger.
	 */
	public static final Logger logger = Logger.getLogger(DBAlert.class.getName());
	
	/**
	 * alertDate and alertTime come from the same instant; the first is bound as an SQL DATE and
	 * the second as a TIMESTAMP.
	 */
	private Date alertDate;
	private Timestamp alertTime;
	private String sourceID;
	private int reason;
	private String message;
	private int severity;
	private Clob details;

	/**
	 * Constructor for Alert objects
	 * @param conn The JDBC database connection
	 * @param alert The AlertInfo object
	 * @throws DataModelException
	 */
	public DBAlert(Connection conn, AlertInfo alert) throws DataModelException
	{
		super(conn, "alert");
		alertDate = alert.getDateTime();
		if(alertDate!=null)
		{
			// With a null alert date both stay null, and insert parameters 2 and 3 are left
			// unbound.
			alertTime = new Timestamp(alert.getDateTime().getTime());
		}
		reason = alert.getReason();
		severity = alert.getSeverity();
		message = alert.getMessage();
		// The first matching instanceof wins, so this order decides the branch for an alert that
		// is an instance of more than one of these types; an alert of none of them leaves sourceID
		// null and sourceType as inherited.
		if(alert instanceof ServerAlert)
		{
			sourceType = "server";
			sourceID = ((ServerAlert)alert).getServerInfo().getServerID().getHost()+":"+
				((ServerAlert)alert).getServerInfo().getServerID().getPort();
		}
		else if(alert instanceof GaugeAlert)
		{
			sourceType = "gauge";
			// For example, host "h", port 1099, instance "ri", node "n" and gauge "g" give
			// "h:1099:ri:n:g".
			sourceID = ((GaugeAlert)alert).getNodeID().getRepositoryInstanceID().getServerID().getHost()+":"+
				((GaugeAlert)alert).getNodeID().getRepositoryInstanceID().getServerID().getPort()+":"+
				((GaugeAlert)alert).getNodeID().getRepositoryInstanceID().getRepositoryInstanceName()+":"+
				((GaugeAlert)alert).getNodeID().getNodeName()+":"+
				((GaugeAlert)alert).getGaugeName();
		}
		else if(alert instanceof TaskAlert)
		{
			sourceType = "task";
			sourceID = alert.getSourceId();
			// An explicit source ID from the alert is kept; only when it is absent is the node
			// path plus the task's ID used.
			if(sourceID == null){
				sourceID = ((TaskAlert)alert).getNodeID().getRepositoryInstanceID().getServerID().getHost()+":"+
				((TaskAlert)alert).getNodeID().getRepositoryInstanceID().getServerID().getPort()+":"+
				((TaskAlert)alert).getNodeID().getRepositoryInstanceID().getRepositoryInstanceName()+":"+
				((TaskAlert)alert).getNodeID().getNodeName()+":"+
				((TaskAlert)alert).getTask().getID();
			}
		}
		else if(alert instanceof NodeAlert)
		{
			sourceType = "node";
			sourceID = ((NodeAlert)alert).getNodeID().getRepositoryInstanceID().getServerID().getHost()+":"+
				((NodeAlert)alert).getNodeID().getRepositoryInstanceID().getServerID().getPort()+":"+
				((NodeAlert)alert).getNodeID().getRepositoryInstanceID().getRepositoryInstanceName()+":"+
				((NodeAlert)alert).getNodeID().getNodeName();
		}
		else if(alert instanceof RepositoryInstanceAlert)
		{
			sourceType = "repository";
			sourceID = ((RepositoryInstanceAlert)alert).getRepositoryInstanceID().getServerID().getHost()+":"+
				((RepositoryInstanceAlert)alert).getRepositoryInstanceID().getServerID().getPort();
		}

		try
		{
			// The appended fragments only complete each statement, so the buffers must already
			// hold the leading SQL before this point.
			addText.append("alert_date, alert_time, source_type, source_id, "+
					"reason, severity, details) "+
					"values(?, ?, ?, ?, ?, ?, ?, ?)");

			addStatement = conn.prepareStatement(addText.toString());
			if(logger.isDebugEnabled()){
				logger.debug("Constructor. addStatement has sql of "+addText);
			}
			// The insert is bound right after it is prepared, so it reflects the values copied
			// above.
			setAddStatementsArguments();
			setSourceID(sourceID);
			setAction(ADD);

			selCountText.append(" where source_type= ? and source_id= ?");

			countStatement = conn.prepareStatement(selCountText.toString()); 

			delText.append("source_type = ? and source_id = ?");

			delStatement = conn.prepareStatement(delText.toString());
		}
		catch(SQLException e)
		{
			// A failure in any prepare or bind is wrapped with this object's string form.
			throw new DataModelException(this +" constructor: "+
					"couldn't set values on PreparedStatement", e);
		}
	}

	/**
	 * @exception SQLException couldn't set arguments
	 */
	@Override
	protected void setAddStatementsArguments() throws SQLException
	{
		// Parameters 2 through 8 are bound here, in the order of the column list, and index 1 is
		// never set by this method.
		if(alertDate != null)
		{
			addStatement.setDate(2, new java.sql.Date(alertDate.getTime()));
		}
		else
		{
			logger.debug("setAddStatementsArgument(), null alertDate");
		}
		if(alertTime != null)
		{
			addStatement.setTimestamp(3, alertTime);
		}
		else
		{
			logger.debug("setAddStatementsArgument(), null alertTime");
		}
		addStatement.setString(4, sourceType);
		addStatement.setString(5, sourceID);
		addStatement.setInt(6, reason);
		addStatement.setInt(7, severity);
		String logDate="";
		if(alertDate != null)
		{
			logDate = new java.sql.Date(alertDate.getTime()).toString();
		}
		if(logger.isDebugEnabled()){
			logger.debug("setAddStatementsArguments()- have set date as "+logDate+
					" time as "+alertTime+" source type as "+sourceType+" sourceID as "+
					sourceID+" reason as "+reason+" severity as "+severity+
					" and a the following details: "+message);
		}
		// The message is logged before this replacement, so the debug line can show null while an
		// empty string is stored in the last placeholder.
		if(message==null){
			message="";
		}
		addStatement.setString(8, message);
	}

	/**
	 * The select statement takes no parameters for an alert.
	 */
	@Override
	protected void setSelectStatementsArguments() throws SQLException{
		//DO NOTHING;
	}

	@Override
	protected void setDeleteStatementsArguments() throws SQLException{
		if(logger.isDebugEnabled())
		{
			logger.debug("setDeleteStatementsArguments(), sourceID = "+sourceID+
					" source type = "+sourceType+" statement is"+" "+delText);
		}
		// Binds the two placeholders that the constructor appended to delText.
		delStatement.setString(1, sourceType);
		delStatement.setString(2, sourceID);
	}

	@Override
	protected void setCountStatementsArguments() throws SQLException {
		if(logger.isDebugEnabled())
		{
			logger.debug("setCountStatementsArguments(), sourcetype = "+getSourceType()+
					" "+"source id = "+getSourceID());
		}
		// Binds the two placeholders appended to selCountText, read through the getters rather
		// than the fields.
		countStatement.setString(1, getSourceType());
		countStatement.setString(2, getSourceID());
	}
}
