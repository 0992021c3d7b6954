/*
 * Shared base for commands that drive a SAG session for one profile. The constructor reads
 * profileId, the received message and its envelope from the parameter map. It then copies the
 * profile's SAG id, message partner name, DN alias and SNL user from the FileActWorkerService
 * profile data into protected fields. Subclasses call setSessionDataForSag to build a SessionData
 * from the matching SNLUSER rows when none is stored yet. They call badMessage to check that the
 * message they received is the one their current step expects.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.SessionData;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.mpm.util.JdbcUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class InitTermSAG {

	private Logger logger = Logger.getLogger(InitTermSAG.class.getName());
	
	protected final FileActWorkerService service;
	protected long profileId;
	protected Message receivedMsg;
	protected Message envelopeMsg;
	
	protected int sagId = -1;
	/**
	 * The subclasses skip all work when this is still null after construction.
	 */
	protected String mpName = null;
	protected String dnAlias = null;
	protected String snlUser = null;

	public InitTermSAG(GenericDelegate service, Map parameters) {

		String profileIdString;

		profileIdString = (String) parameters.get("profileId");
		receivedMsg = (Message) parameters.get("message");
		envelopeMsg = (Message) parameters.get("envelope");
		this.service = (FileActWorkerService) service;

		if (profileIdString == null) {
			throw new IllegalArgumentException("Missing profileId argument");
		}
		else {
			try {
				profileId = Long.parseLong(profileIdString);

				// set sag id, message partner name, dn alias and user name
				ServiceProfileMap.ServiceProfile profile = this.service.getProfileData(profileId);
				// getSagId returns a wrapper object; its long value is narrowed to int to match
				// the setInt bind in setSessionDataForSag.
				sagId = (int)profile.getSagId().longValue();
				mpName = profile.getMessagePartnerName();
				dnAlias = profile.getTransProfilePrincipalDnAlias();
				snlUser = profile.getUsername();
			}
			catch (NumberFormatException nfe) {
				// Only a parse failure is mapped here; any runtime exception from getProfileData
				// propagates unchanged.
				throw new IllegalArgumentException("profileId must be numeric");
			}
		}			
	}
	

	/**
	 * Builds the session data for the SAG user of this profile.
	 */
	protected SessionData setSessionDataForSag() throws PromptableFatalException {

		SessionData sessionData = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		String sqlQuery = null;
		int count = 0;
		Connection conn = null;

		try {
			conn = JdbcUtil.getConnection();

			// Only looking to set-up the one user that is associated with this
			// specific profileId.
			sqlQuery = "SELECT USERNAME, PASSWORD, SIGNREQUIRED, ENCRYPTIONREQUIRED, "
				+ "NONREPUDIATIONREQUIRED FROM SNLUSER WHERE SAGID = ?"
				+ " AND USERNAME = ? AND SAGUSER = 1";

			logger.debug("Running query " + sqlQuery + " with SAGID = " + sagId
				+ ", USERNAME = '" + snlUser + "'");
			// Because sagId and snlUser are bound as parameters, the query selects only SAG users
			// that match both values.
			stmt = conn.prepareStatement(sqlQuery);
			stmt.setInt(1, sagId);
			stmt.setString(2, snlUser);
			rs = stmt.executeQuery();

			// Created before any row is read, so an empty result still returns a non-null
			// SessionData with no users.
			sessionData = new SessionData(profileId);

			while (rs.next()) {

				String username = rs.getString("USERNAME");
				String password = rs.getString("PASSWORD");
				// Each flag counts as set only when its column holds exactly 1; any other value,
				// such as 2, reads as false.
				boolean signing = rs.getInt("SIGNREQUIRED") == 1;
				boolean encrypting = rs.getInt("ENCRYPTIONREQUIRED") == 1;
				boolean nonRepudiation = rs.getInt("NONREPUDIATIONREQUIRED") == 1;
				// Every user added here is marked as authorising, whatever the table holds.
				boolean authorising = true;

				logger.debug("Retrieved details for user '" + username +
					"' signRequired=" + signing + ", encryptionRequired="
					+ encrypting);
				
				// Along with each row's own username, the profile's snlUser is passed in as well.
				sessionData.addUser(username, password, signing, encrypting,
					authorising, nonRepudiation, snlUser);
				

				count++;
			}

			// Zero rows is only logged as a warning; the caller still receives the empty
			// SessionData.
			if (count == 0) {
				logger
					.warn("Sag ID '"
						+ sagId
						+ "' has no users defined in SNLUSER table; services using this SAG will not work correctly");
			}

		} catch (SQLException sqle) {
			// Any JDBC failure becomes a PromptableFatalException that names the SAG id.
			throw new PromptableFatalException("Failed to retrieve user details for sag "
				+ sagId, sqle);
		} finally {
			// Closes the result set, then the statement, then the connection. Both helpers swallow
			// SQLException, so a failing close cannot stop the later closes from running.
			closeRs(rs);
			closeStmt(stmt);
			JdbcUtil.closeConnection(conn);
		}

		return sessionData;
	}

	/**
	 * Returns true when the received message is missing or is not the expected one.
	 */
	protected boolean badMessage(SessionData sessionData, String expected) {

		// The null check comes first, so getMessageName is never called on a missing message.
		if (receivedMsg == null || !(receivedMsg.getMessageName().equals(expected))) {

			if (receivedMsg == null) {
				logger.error("Received null message, expecting to receive "
					+ expected);
			} else {
				logger.error("Received " + receivedMsg.getMessageName()
					+ " Expecting to receive " + expected);
			}

			// An expired timeout is only logged; the method returns true either way.
			if (sessionData.messageTimeoutExpired()) {
				logger.debug("Expected message " + expected
					+ " has timed out");
			}
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Accepts null so the finally block can call it even when the query never ran.
	 */
	private void closeRs(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException e) {
		}
	}

	private void closeStmt(Statement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException e) {
		}
	}	

}
