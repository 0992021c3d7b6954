/*
 * Wraps FED stored procedures and a CSM configuration lookup for a logical terminal. The instance
 * methods that touch the database each take a connection from JdbcUtil, run one callable
 * statement, read any out parameter, and return the connection in a finally block. There is no
 * shared state between calls apart from the logger. The static getTerminalID works without a
 * connection: it reads the FED network's CSM record and resolves the endpoint ID assigned to its
 * logical terminal property.
 */
package com.oblatro.meridian.util.csm.fed;

import com.oblatro.meridian.mpm.framework.constant.fed.FedExtendedProperty;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.extendedproperties.CSMExtendedPropertyRetriever;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSM;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSMExtendedProperties;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;
import com.oblatro.mpm.util.JdbcUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;

public class FedDatabaseUtil {
	
	/**
	 * Only the reset and value-date methods log, at debug level, and they do so after the
	 * connection has been closed.
	 */
	private static Logger logger = Logger.getLogger(FedDatabaseUtil.class.getName()); 
	
	/**
	 * Reads the second parameter, an integer out parameter, after execute; under JDBC, getInt
	 * returns 0 if the procedure leaves it NULL.
	 */
	public int getNextIncomingSequenceNumber(String lTermId) throws SQLException {
		Connection conn = null;
		
		try {		
			conn = JdbcUtil.getConnection();
			CallableStatement statement = conn.prepareCall("{CALL NextFedIncomingSequenceNumber( ?, ? )}");
			statement.setString(1, lTermId);
			statement.registerOutParameter(2, Types.INTEGER);
			statement.execute();

			return statement.getInt(2);
	
		} finally {
			// Runs whether the call succeeds or throws, so the connection is handed back even when
			// execute raises SQLException.
			JdbcUtil.closeConnection(conn);
		}
	}
	
	public Date getFedCycleDate(String lTermId) throws SQLException {
		Connection conn = null;
		
		try {
			conn = JdbcUtil.getConnection();
			CallableStatement statement = conn.prepareCall("{CALL GetFedCycleDate( ?, ? )}");
			statement.setString(1, lTermId);
			statement.registerOutParameter(2, Types.DATE);
			statement.execute();

			// Under JDBC, getDate returns null when the procedure leaves the date out parameter
			// NULL.
			return statement.getDate(2);
		} finally {
			JdbcUtil.closeConnection(conn);
		}
	}
	
	public void resetSequenceNumbers(String logicalTerminal, int isn, int osn) throws SQLException {
		Connection conn = null;
		
		try {
			conn = JdbcUtil.getConnection();
			CallableStatement statement = conn.prepareCall("{CALL ResetFedSequenceNumbers( ?, ?, ? )}");
			statement.setString(1, logicalTerminal);
			statement.setInt(2, isn);
			statement.setInt(3, osn);
			
			statement.execute();
		} finally {
			JdbcUtil.closeConnection(conn);
		}

		// Reached only when the procedure ran without throwing, because a SQLException leaves the
		// method before these debug lines.
		logger.debug("Reset sequence numbers successfully!");
		
		logger.debug("Sequence numbers for logicalTerminal: " + logicalTerminal + " set to; isn: " + isn +", osn: "+ osn);
	}
	
	public void updateVDate(String logicalTerminal, Timestamp valueDate) throws SQLException {
		Connection conn = null;
		
		try {
			conn = JdbcUtil.getConnection();
			CallableStatement statement = conn.prepareCall("{CALL UpdateFedVDate( ?, ? )}");
			statement.setString(1, logicalTerminal);
			statement.setTimestamp(2, valueDate);
			
			statement.execute();
		} finally {
			JdbcUtil.closeConnection(conn);
		}

		logger.debug("VDate updated successfully!");
	}
	
	public static String getTerminalID(Message msg) throws DataTypeException, MessageException {
		
		String terminalId = "";		
		
		String network = "FED";
		
		QBECSM qbe = new QBECSM();
		qbe.setNetworkName(network);
		// The CSM record for network FED is the source that the extended-property retriever
		// searches.
		CSM csm = (CSM)CSM.read(qbe);
		
		QBECSMExtendedProperties qbeProperties = new QBECSMExtendedProperties();
		qbeProperties.setCsmName(network);
		qbeProperties.setPropertyName(FedExtendedProperty.PropertyName.LTERMID.toString());
		qbeProperties.setPropertyValue(FedExtendedProperty.PropertyValue.LTERM.toString());
		
		CSMExtendedPropertyRetriever csmExtendedPropertyRetriever=new CSMExtendedPropertyRetriever(csm, qbeProperties);
		
		// Asks for the ENDPOINTID value assigned to the LTERMID/LTERM property pair defined by the
		// query above.
		terminalId = csmExtendedPropertyRetriever.getAssignableValueFor(FedExtendedProperty.PropertyName.LTERMID.toString(), 
				FedExtendedProperty.PropertyValue.LTERM.toString(), FedExtendedProperty.AssignedPropertyName.ENDPOINTID.toString());
		
		return terminalId;
	}

}
