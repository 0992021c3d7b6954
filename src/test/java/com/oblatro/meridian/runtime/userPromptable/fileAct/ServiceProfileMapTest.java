/*
 * Creates the FileAct profile tables in an in-memory Derby database and inserts three transfer
 * profiles. Profile 1 is a FileAct profile joined to a service, SAG, message partner, SNL user,
 * queue aliases and a DN alias. Profile 2 is a batch file profile with no service, and profile 4
 * is disabled. ServiceProfileMap.loadProfiles reads them through the JdbcTemplate, and the test
 * checks the values resolved through the joins and the lookups of a server request's profile.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Loads FileAct and batch file profiles from the profile tables and finds a server request's
 * profile the way SagHandleFileRequest does.
 */
public class ServiceProfileMapTest {

	/**
	 * Space-separated column names that each become a VARCHAR(100) column: replacing each space
	 * with " VARCHAR(100), " and adding " VARCHAR(100))" turns "A B C" into "A VARCHAR(100), B
	 * VARCHAR(100), C VARCHAR(100))".
	 */
	private static final String PROFILE_COLUMNS = "ACKDESCRIPTION ACKINFO ARCHIVELOCATION AUTHENTICATIONDN "
			+ "BACKOFFICEBULKHOLDNODE BACKOFFICEBULKHOSTID BACKOFFICEBULKING BACKOFFICEBULKPROCESSEDFOLDER "
			+ "BACKOFFICEBULKTEMPFOLDER BATCHEDMESSAGEQUEUE CHECKFORRESPONSE CLIENTRESPONSEQUEUE DESTINATIONDN "
			+ "DESTINATIONLOCATION ENABLED ENABLEDFROMDATE FILEAPPLICATION FILECOMPRESSION FILEFORMATCONFIG "
			+ "FILELOCATION FORCEACQUIRE GETFILE INFERDNFROMPATH INITIATIONTYPE INTERVALTYPE LOGICALFILENAME "
			+ "MESSAGEFORMAT MESSAGESOURCENODE MESSAGETARGETNODE MESSAGETYPE ORDERBY PHYSICALFILENAME PRINCIPALDN "
			+ "PROCESSEDFILESLOCATION PSEUDOMESSAGETYPE PUTORTRANSMIT RCVGINST RECOVERYMODE "
			+ "REJECTIONMESSAGEALERTQUEUE REJECTIONMESSAGEFOLDER REJECTIONQUEUE RESPONSEQUEUE RETRYAFTER "
			+ "SENDREMAININGMSGS SERVERREQUESTQUEUE SERVICETYPE SNDGINST SNFQUEUE TEMPFILELOCATION "
			+ "TRANSFERPROFILENAME TSTCODE USEORIGINALFILENAME USERREFERENCE";

	@Test
	public void loadsJoinedProfilesAndFindsServerRequestProfile() {
		// A named in-memory Derby database, created on first connection by create=true, that lasts
		// as long as the JVM.
		DriverManagerDataSource ds = new DriverManagerDataSource("jdbc:derby:memory:profiles;create=true");
		JdbcTemplate jt = new JdbcTemplate(ds);
		// The id and size columns are typed BIGINT or INT, and all other profile columns come from
		// PROFILE_COLUMNS, so a column the loader reads must appear in one or the other.
		jt.execute("CREATE TABLE FILEACTTRANSFERPROFILE (TRANSFERPROFILEID BIGINT, SERVICEID BIGINT, HOSTGROUPID BIGINT, "
				+ "SAGID BIGINT, SNLUSERID BIGINT, MESSAGEPARTNERID BIGINT, MAXFILESIZE BIGINT, MAXNOMESSAGES BIGINT, "
				+ "MAXIMUMRETRIES BIGINT, INTERVALSTEP BIGINT, PURGEFILES INT, "
				+ PROFILE_COLUMNS.replace(" ", " VARCHAR(100), ") + " VARCHAR(100))");
		jt.execute("CREATE TABLE FILEACTSERVICE (SERVICEID BIGINT, SERVICENAME VARCHAR(50), DIRECTION VARCHAR(1), "
				+ "REQUESTTYPE VARCHAR(50), SERVICEMODE VARCHAR(1), DELIVERYNOTIFICATION VARCHAR(1))");
		jt.execute("CREATE TABLE SAGDEFINITION (SAGID BIGINT, REMOTEFILEHANDLER VARCHAR(50), CLIENTREQUESTCONNECTION VARCHAR(50), "
				+ "CLIENTREQUESTQUEUE VARCHAR(50), SERVERRESPONSECONNECTION VARCHAR(50), SERVERRESPONSEQUEUE VARCHAR(50))");
		jt.execute("CREATE TABLE SAGMESSAGEPARTNER (MESSAGEPARTNERID BIGINT, MESSAGEPARTNERNAME VARCHAR(50), "
				+ "REPLYTOQUEUEMANAGER VARCHAR(50), CLIENTREPLYTOQUEUENAME VARCHAR(50), SERVERREPLYTOQUEUENAME VARCHAR(50))");
		jt.execute("CREATE TABLE SNLUSER (SNLUSERID BIGINT, USERNAME VARCHAR(50))");
		jt.execute("CREATE TABLE SAGMQCONFIGURATION (SAGID BIGINT, QUEUEALIAS VARCHAR(50), QUEUECONNECTION VARCHAR(50), QUEUENAME VARCHAR(50))");
		jt.execute("CREATE TABLE SWIFTNETDN (DNALIAS VARCHAR(50), HOSTGROUPID BIGINT, DNNAME VARCHAR(100))");

		// Service 7 is profile 1's SERVICEID; its name and request type are what findByServiceName
		// matches below.
		jt.update("INSERT INTO FILEACTSERVICE VALUES (7, 'swift.corp.fa', 'R', 'pacs.xxx', 'R', 'N')");
		jt.update("INSERT INTO SAGDEFINITION VALUES (3, 'handler', 'MQC', 'REQ.Q', 'MQS', 'RESP.Q')");
		jt.update("INSERT INTO SAGMESSAGEPARTNER VALUES (5, 'MP1', 'QM1', 'CLIENT.REPLY', 'SERVER.REPLY')");
		jt.update("INSERT INTO SNLUSER VALUES (9, 'snluser')");
		// SAG 3 has two queue aliases. Profile 1's SERVERREQUESTQUEUE 'inbound' resolves to
		// connection MQIN and queue SERVER.REQ, and its CLIENTRESPONSEQUEUE 'replies' resolves to
		// CLIENT.REP.
		jt.update("INSERT INTO SAGMQCONFIGURATION VALUES (3, 'inbound', 'MQIN', 'SERVER.REQ')");
		jt.update("INSERT INTO SAGMQCONFIGURATION VALUES (3, 'replies', 'MQIN', 'CLIENT.REP')");
		// Host group 1's alias ourBank is profile 1's PRINCIPALDN, which resolves to this DN name
		// while the alias is kept as well.
		jt.update("INSERT INTO SWIFTNETDN VALUES ('ourBank', 1, 'o=bankgb22,o=swift')");
		jt.update("INSERT INTO FILEACTTRANSFERPROFILE (TRANSFERPROFILEID, SERVICEID, HOSTGROUPID, SAGID, SNLUSERID, "
				+ "MESSAGEPARTNERID, TRANSFERPROFILENAME, ENABLED, PRINCIPALDN, SERVERREQUESTQUEUE, CLIENTRESPONSEQUEUE, "
				+ "FILELOCATION, MAXFILESIZE) VALUES (1, 7, 1, 3, 9, 5, 'inbound', 'Y', 'ourBank', 'inbound', 'replies', '/fa/in', 2048)");
		// Profile 2 has no service and shares the location '/fa/in' with profile 1's FILELOCATION.
		// Its RETRYAFTER of three comma-separated values gives three retry intervals.
		jt.update("INSERT INTO FILEACTTRANSFERPROFILE (TRANSFERPROFILEID, HOSTGROUPID, TRANSFERPROFILENAME, ENABLED, "
				+ "DESTINATIONLOCATION, RETRYAFTER) VALUES (2, 1, 'batch', 'Y', '/fa/in', '5, 10, 15')");
		// ENABLED 'N' keeps this profile out of the map.
		jt.update("INSERT INTO FILEACTTRANSFERPROFILE (TRANSFERPROFILEID, HOSTGROUPID, TRANSFERPROFILENAME, ENABLED) "
				+ "VALUES (4, 1, 'disabled', 'N')");

		ServiceProfileMap map = new ServiceProfileMap(60);
		map.loadProfiles(jt);

		// Profiles are keyed by their id as a string; the disabled profile 4 gives null.
		assertNull(map.get("4"));
		ServiceProfileMap.ServiceProfile profile = map.get("1");
		assertEquals("o=bankgb22,o=swift", profile.getTransferProfilePrincipalDn());
		assertEquals("ourBank", profile.getTransProfilePrincipalDnAlias());
		assertEquals("MQIN", profile.getServerRequestQueueCF());
		assertEquals("CLIENT.REP", profile.getClientReplyQueueName());
		assertEquals("snluser", profile.getUsername());
		assertEquals("SERVER.REPLY", profile.getServerReplyToQueueName());
		// MAXFILESIZE comes back as a Long.
		assertEquals(Long.valueOf(2048), profile.getMaxFilesize());
		assertEquals(3, map.get("2").getBatchFileRetryIntervals().length);
		assertTrue(ServiceProfileMap.checkFieldExist());
		// A batch file profile is reported for FileAct profile 1 but not for profile 2, which is
		// itself the batch file profile.
		assertTrue(map.isBatchFileProfileExistsForAFileActProfile(1));
		assertFalse(map.isBatchFileProfileExistsForAFileActProfile(2));

		// The lookup takes the service name, request type, the request queue's connection and
		// name, and 'R', and finds profile 1.
		assertEquals(1, map.findByServiceName("swift.corp.fa", "pacs.xxx", "MQIN", "SERVER.REQ", "R").getTransferProfileId());
		// The message partner name MP1 with the same queue details finds the same profile.
		assertEquals(1, map.findByMessagePartnerName("MP1", "MQIN", "SERVER.REQ", "R").getTransferProfileId());
		try {
			// A request on a queue no profile uses raises IllegalArgumentException instead of
			// returning null.
			map.findByServiceName("swift.corp.fa", "pacs.xxx", "MQIN", "OTHER.Q", "R");
			fail("a request on another queue matched the profile");
		} catch (IllegalArgumentException expected) {
		}
	}
}
