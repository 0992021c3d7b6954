/*
 * Caches the enabled transfer profiles by loading them with one joined query and rebuilding the
 * whole content when a lookup finds the last load older than the expiry. loadProfiles must run
 * once before any reload can happen, because it stores the template that get reuses later. The
 * finder methods scan the cached values without reloading, so they see the content of the last
 * load. The map's own lookup, load and finder methods lock on the instance. A static flag, shared
 * by every instance, holds whether the last load found the optional file name column.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * The enabled FileAct and batch file transfer profiles, keyed by the decimal string of their
 * transfer profile id (profile 42 is stored under "42"). Each profile joins its
 * FILEACTTRANSFERPROFILE row with its FileAct service, SAG, message partner, SNL user, SAG queue
 * aliases and SwiftNet DN aliases. The map reloads itself from the database on the first lookup
 * after the expiry time has passed since the last load.
 */
public class ServiceProfileMap extends HashMap<String, ServiceProfileMap.ServiceProfile> {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LoggerFactory.getLogger(ServiceProfileMap.class);

	/** Set at each load: whether FILEACTTRANSFERPROFILE has the USEORIGINALFILENAME column. */
	private static volatile boolean useOriginalFileNameColumn = false;

	/**
	 * Only rows whose ENABLED column equals this value are read; it is bound as the query
	 * parameter and not written into the SQL.
	 */
	private static final String ENABLED = "Y";

	/**
	 * Every join is a LEFT JOIN, so a profile with no matching service, SAG, partner, user, queue
	 * alias or DN row still loads with nulls in those columns. SAGMQCONFIGURATION and SWIFTNETDN
	 * are each joined twice under different aliases, which is why their columns are renamed. If a
	 * join matched several rows, the profile would come back once per row, and the later row would
	 * overwrite the earlier one in the map because they share a key.
	 */
	private static final String PROFILES_SQL = "SELECT FP.*, FS.SERVICENAME, FS.DIRECTION, FS.REQUESTTYPE, "
			+ "FS.SERVICEMODE, FS.DELIVERYNOTIFICATION, SD.REMOTEFILEHANDLER, SD.CLIENTREQUESTCONNECTION, "
			+ "SD.CLIENTREQUESTQUEUE, SD.SERVERRESPONSECONNECTION, SD.SERVERRESPONSEQUEUE, MP.MESSAGEPARTNERNAME, "
			+ "MP.REPLYTOQUEUEMANAGER, MP.CLIENTREPLYTOQUEUENAME, MP.SERVERREPLYTOQUEUENAME, SU.USERNAME, "
			+ "RQ.QUEUECONNECTION AS SERVERREQUESTQUEUECF, RQ.QUEUENAME AS SERVERREQUESTQUEUENAME, "
			+ "CQ.QUEUECONNECTION AS CLIENTREPLYQUEUECF, CQ.QUEUENAME AS CLIENTREPLYQUEUENAME, "
			+ "PDN.DNNAME AS PRINCIPALDNNAME, DDN.DNNAME AS DESTINATIONDNNAME "
			+ "FROM FILEACTTRANSFERPROFILE FP "
			+ "LEFT JOIN FILEACTSERVICE FS ON FS.SERVICEID = FP.SERVICEID "
			+ "LEFT JOIN SAGDEFINITION SD ON SD.SAGID = FP.SAGID "
			+ "LEFT JOIN SAGMESSAGEPARTNER MP ON MP.MESSAGEPARTNERID = FP.MESSAGEPARTNERID "
			+ "LEFT JOIN SNLUSER SU ON SU.SNLUSERID = FP.SNLUSERID "
			+ "LEFT JOIN SAGMQCONFIGURATION RQ ON RQ.SAGID = FP.SAGID AND RQ.QUEUEALIAS = FP.SERVERREQUESTQUEUE "
			+ "LEFT JOIN SAGMQCONFIGURATION CQ ON CQ.SAGID = FP.SAGID AND CQ.QUEUEALIAS = FP.CLIENTRESPONSEQUEUE "
			+ "LEFT JOIN SWIFTNETDN PDN ON PDN.DNALIAS = FP.PRINCIPALDN AND PDN.HOSTGROUPID = FP.HOSTGROUPID "
			+ "LEFT JOIN SWIFTNETDN DDN ON DDN.DNALIAS = FP.DESTINATIONDN AND DDN.HOSTGROUPID = FP.HOSTGROUPID "
			+ "WHERE FP.ENABLED = ?";

	/**
	 * Converted to milliseconds once. A zero expiry makes a lookup reload as soon as the clock has
	 * moved past the load time.
	 */
	private final long expiryMillis;
	/**
	 * Wall-clock time at the end of the last successful load; zero before the first one.
	 */
	private long loadedAt;
	/**
	 * Template of the last load, kept so get can reload. While it is null, get never reloads.
	 */
	private JdbcTemplate jdbcTemplate;

	/**
	 * @param expiryTimeInSeconds how long loaded profiles are used before they are read again
	 */
	public ServiceProfileMap(int expiryTimeInSeconds) {
		// Multiplying by 1000L widens to long first. For example, 3,000,000 seconds gives
		// 3,000,000,000 ms instead of overflowing int.
		this.expiryMillis = expiryTimeInSeconds * 1000L;
	}

	/**
	 * Replaces the map's content with the enabled profiles read through the template, and records
	 * whether the profile table carries the use-original-file-name column.
	 */
	public synchronized void loadProfiles(JdbcTemplate jdbcTemplate) {
		// Stored before querying, so the next expired get retries with this template even if this
		// load fails. After a failed first load, loadedAt is still zero, so that retry comes at
		// once.
		this.jdbcTemplate = jdbcTemplate;
		// The table metadata is checked before the query so that the row mapper reads the optional
		// column only when it exists. Reading a column the result set lacks throws SQLException.
		final boolean hasColumn = jdbcTemplate.execute(new ConnectionCallback<Boolean>() {
			public Boolean doInConnection(Connection cnn) throws SQLException {
				// A null catalog and schema do not narrow the search, and the null column pattern
				// lists every column of the table.
				ResultSet rs = cnn.getMetaData().getColumns(null, null, "FILEACTTRANSFERPROFILE", null);
				try {
					while (rs.next()) {
						// Case-insensitive, so the column is found whatever case the metadata
						// reports it in.
						if ("USEORIGINALFILENAME".equalsIgnoreCase(rs.getString("COLUMN_NAME"))) {
							return Boolean.TRUE;
						}
					}
					return Boolean.FALSE;
				} finally {
					// Runs in finally, so the metadata cursor is closed on both return paths and
					// when reading throws.
					rs.close();
				}
			}
		});
		// Set before the rows are read, so checkFieldExist can already report the new value while
		// the map still holds the old profiles. Because the field is static, the instance that
		// loaded last decides it for all instances.
		useOriginalFileNameColumn = hasColumn;
		// Each row gets the local hasColumn and not the static field, so a load by another
		// instance cannot change what this query reads partway through.
		List<ServiceProfile> profiles = jdbcTemplate.query(PROFILES_SQL, new Object[] { ENABLED },
				new RowMapper<ServiceProfile>() {
					public ServiceProfile mapRow(ResultSet rs, int rowNum) throws SQLException {
						return new ServiceProfile(rs, hasColumn);
					}
				});
		// Cleared only after the query has returned every row, so a reload that fails leaves the
		// previous profiles in place.
		clear();
		for (ServiceProfile profile : profiles) {
			// Keys are decimal id strings. Looking up with the Long 42 instead of "42" finds
			// nothing, because HashMap compares keys with equals.
			super.put(String.valueOf(profile.getTransferProfileId()), profile);
		}
		// Taken after the rows are stored, so the expiry is counted from the end of the load.
		loadedAt = System.currentTimeMillis();
		logger.debug("loadProfiles(): {} service profiles loaded", size());
	}

	/**
	 * Returns the profile stored under the key, first reloading all profiles when they have
	 * expired.
	 */
	@Override
	public synchronized ServiceProfile get(Object key) {
		// The test is strictly greater. With a 60 second expiry, a lookup 60,000 ms after the load
		// uses the cache and one at 60,001 ms reloads. The reload runs under this lock, so
		// concurrent callers wait for it.
		if (jdbcTemplate != null && System.currentTimeMillis() - loadedAt > expiryMillis) {
			loadProfiles(jdbcTemplate);
		}
		// super.get reads the underlying map without coming back through this override.
		return super.get(key);
	}

	/**
	 * @return whether the profile table has the USEORIGINALFILENAME column, as found by the last
	 *         load
	 */
	public static boolean checkFieldExist() {
		// Volatile, so any thread sees the latest load's result without locking. It stays false
		// until some instance has loaded.
		return useOriginalFileNameColumn;
	}

	/**
	 * A batch file profile (one with no SAG) is linked to a FileAct profile when it puts its batch
	 * files into the location the FileAct profile transfers them from.
	 *
	 * @param profileId the FileAct profile id
	 * @return true if such a batch file profile exists
	 */
	public synchronized boolean isBatchFileProfileExistsForAFileActProfile(long profileId) {
		// Reads through super.get, so this check never triggers a reload.
		ServiceProfile fileActProfile = super.get(String.valueOf(profileId));
		// A profile with no file location cannot be matched. Returning here also avoids calling
		// equals on null.
		if (fileActProfile == null || fileActProfile.getFileLocation() == null) {
			return false;
		}
		for (ServiceProfile profile : values()) {
			// A null SAG id picks out batch file profiles. Locations are compared as exact
			// strings, so "/in" and "/in/" do not match.
			if (profile.getSagId() == null
					&& fileActProfile.getFileLocation().equals(profile.getDestinationLocation())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Finds the profile of a FileAct server request by service name and, when given, request type,
	 * among the profiles of the direction whose server request queue is the queue the request
	 * arrived on.
	 *
	 * @throws IllegalArgumentException when no profile matches
	 */
	public synchronized ServiceProfile findByServiceName(String serviceName, String requestType, String connectorName,
			String queueName, String direction) {
		// HashMap iteration order is unspecified, so when several profiles match, which one is
		// returned is not fixed.
		for (ServiceProfile profile : values()) {
			// A null service name matches nothing, while a null request type accepts any request
			// type.
			if (serviceName != null && serviceName.equals(profile.getServiceName())
					&& (requestType == null || requestType.equals(profile.getRequestType()))
					&& isOnServerRequestQueue(profile, connectorName, queueName, direction)) {
				return profile;
			}
		}
		// No match is reported by throwing, never by returning null, so callers must catch the
		// exception to handle an unknown service.
		throw new IllegalArgumentException("No profile for service '" + serviceName + "', request type '"
				+ requestType + "' on queue " + connectorName + "#" + queueName);
	}

	/**
	 * Finds the profile of a FileAct server request by message partner name among the profiles of
	 * the direction whose server request queue is the queue the request arrived on.
	 *
	 * @throws IllegalArgumentException when no profile matches
	 */
	public synchronized ServiceProfile findByMessagePartnerName(String messagePartnerName, String connectorName,
			String queueName, String direction) {
		for (ServiceProfile profile : values()) {
			// Same queue check as the service name search, keyed on the partner name alone. A null
			// partner name never matches.
			if (messagePartnerName != null && messagePartnerName.equals(profile.getMessagePartnerName())
					&& isOnServerRequestQueue(profile, connectorName, queueName, direction)) {
				return profile;
			}
		}
		throw new IllegalArgumentException("No profile for message partner '" + messagePartnerName + "' on queue "
				+ connectorName + "#" + queueName);
	}

	/**
	 * Finds the FileAct over SAA profile of a received file by service name, request type and
	 * correspondent DN.
	 *
	 * @throws IllegalArgumentException when no profile matches
	 */
	public synchronized ServiceProfile findSAAByServiceName(String serviceName, String requestType,
			String correspondentDN) {
		// Only profiles of service type "SAA" are considered. All three arguments must be non-null
		// and equal. The correspondent is compared with the resolved destination DN, not with its
		// alias.
		for (ServiceProfile profile : values()) {
			if ("SAA".equals(profile.getServiceType()) && serviceName != null
					&& serviceName.equals(profile.getServiceName()) && requestType != null
					&& requestType.equals(profile.getRequestType()) && correspondentDN != null
					&& correspondentDN.equals(profile.getDestinationDn())) {
				return profile;
			}
		}
		throw new IllegalArgumentException("No SAA profile for service '" + serviceName + "', request type '"
				+ requestType + "' and correspondent '" + correspondentDN + "'");
	}

	private static boolean isOnServerRequestQueue(ServiceProfile profile, String connectorName, String queueName,
			String direction) {
		// All three arguments must be non-null and equal the profile's values. The connection
		// factory and queue name come from the SAG queue join on the server request alias, so a
		// profile whose alias has no configuration row never matches.
		return direction != null && direction.equals(profile.getDirection())
				&& connectorName != null && connectorName.equals(profile.getServerRequestQueueCF())
				&& queueName != null && queueName.equals(profile.getServerRequestQueueName());
	}

	/**
	 * One transfer profile with the settings of its FileAct service, SAG, message partner and SNL
	 * user.
	 */
	public static class ServiceProfile {

		/**
		 * Most fields are final and set once from the row. The principal DN, logical file name and
		 * request type have setters, so a change made on a cached profile is seen by every caller
		 * sharing it until a reload creates new objects.
		 */
		private final long transferProfileId;
		private final String transferProfileName;
		private final long serviceId;
		private final String serviceType;
		private final long hostGroupId;
		/**
		 * Boxed so that a NULL SAGID stays null; the batch file profile check depends on that
		 * null.
		 */
		private final Long sagId;
		private final String transferProfilePrincipalDn;
		private final String transProfilePrincipalDnAlias;
		private final String destinationDn;
		private final String destinationDnAlias;
		/**
		 * Starts as the resolved destination DN, or as null when the DN is inferred from the path;
		 * it can then be changed through its setter.
		 */
		private String fileActServicePrincipalDn;
		private final String fileApplication;
		private final String initiationType;
		private String logicalFilename;
		private final String physicalFilename;
		private final String fileLocation;
		private final String fileCompression;
		/**
		 * Boxed so that a missing size limit reads as null rather than 0.
		 */
		private final Long maxFilesize;
		private final String fileFormatConfig;
		private final String messageFormat;
		private final String messageSourceNode;
		private final String messageTargetNode;
		private final String serverRequestQueue;
		private final String clientResponseQueue;
		private final String archiveLocation;
		private final String forceAcquire;
		private final String inferDnFromPath;
		private final String orderBy;
		private final String putOrTransmit;
		private final String recoveryMode;
		private final String retryAfter;
		private final String snfQueue;
		private final String messageType;
		private final String sndgInst;
		private final String rcvgInst;
		private final String tstCode;
		private final long maxNoMessages;
		private final String sendRemainingMsgs;
		private final String checkForResponse;
		private final long maximumRetries;
		private final String responseQueue;
		private final long intervalStep;
		private final String rejectionMessageFolder;
		private final String rejectionQueue;
		private final int purgeFiles;
		private final String batchedMessageQueue;
		private final String rejectionMessageAlertQueue;
		private final String destinationLocation;
		private final String processedFilesLocation;
		private final String useOriginalFileName;
		private final String tempFileLocation;
		private final String backOfficeBulking;
		private final String backOfficeBulkHostId;
		private final String backOfficeBulkProcessedFolder;
		private final String backOfficeBulkTempFolder;
		private final String pseudoMessageType;
		private final String serviceName;
		private final String direction;
		private String requestType;
		private final String serviceMode;
		private final String deliveryNotification;
		private final String remoteFileHandler;
		private final String clientRequestConnection;
		private final String clientRequestQueue;
		private final String serverResponseConnection;
		private final String serverResponseQueue;
		private final String messagePartnerName;
		private final String replyToQueueManager;
		private final String clientReplyToQueueName;
		private final String serverReplyToQueueName;
		private final String username;
		private final String serverRequestQueueCF;
		private final String serverRequestQueueName;
		private final String clientReplyQueueCF;
		private final String clientReplyQueueName;

		/**
		 * Reads the profile from the current row of the profile query. A DN stored as an alias of a
		 * SwiftNet DN of the host group is resolved to that DN; any other value is the DN itself.
		 */
		ServiceProfile(ResultSet rs, boolean hasUseOriginalFileName) throws SQLException {
			// The primitive getters turn SQL NULL into 0, as for SERVICEID, HOSTGROUPID or
			// MAXNOMESSAGES. Only SAGID and MAXFILESIZE keep null, through getLong.
			transferProfileId = rs.getLong("TRANSFERPROFILEID");
			transferProfileName = rs.getString("TRANSFERPROFILENAME");
			serviceId = rs.getLong("SERVICEID");
			serviceType = rs.getString("SERVICETYPE");
			hostGroupId = rs.getLong("HOSTGROUPID");
			sagId = getLong(rs, "SAGID");
			transProfilePrincipalDnAlias = rs.getString("PRINCIPALDN");
			String principalDnName = rs.getString("PRINCIPALDNNAME");
			// PRINCIPALDNNAME comes from the DN join on alias and host group. When no DN row
			// matches, the stored value is used as the DN itself.
			transferProfilePrincipalDn = principalDnName != null ? principalDnName : transProfilePrincipalDnAlias;
			destinationDnAlias = rs.getString("DESTINATIONDN");
			String destinationDnName = rs.getString("DESTINATIONDNNAME");
			// Resolved the same way as the principal DN, through the second DN join.
			destinationDn = destinationDnName != null ? destinationDnName : destinationDnAlias;
			inferDnFromPath = rs.getString("INFERDNFROMPATH");
			// With the DN inferred from the path there is no fixed counterparty DN until a
			// transfer sets it.
			fileActServicePrincipalDn = "Y".equalsIgnoreCase(inferDnFromPath) ? null : destinationDn;
			fileApplication = rs.getString("FILEAPPLICATION");
			initiationType = rs.getString("INITIATIONTYPE");
			logicalFilename = rs.getString("LOGICALFILENAME");
			physicalFilename = rs.getString("PHYSICALFILENAME");
			fileLocation = rs.getString("FILELOCATION");
			fileCompression = rs.getString("FILECOMPRESSION");
			maxFilesize = getLong(rs, "MAXFILESIZE");
			fileFormatConfig = rs.getString("FILEFORMATCONFIG");
			messageFormat = rs.getString("MESSAGEFORMAT");
			messageSourceNode = rs.getString("MESSAGESOURCENODE");
			messageTargetNode = rs.getString("MESSAGETARGETNODE");
			serverRequestQueue = rs.getString("SERVERREQUESTQUEUE");
			clientResponseQueue = rs.getString("CLIENTRESPONSEQUEUE");
			archiveLocation = rs.getString("ARCHIVELOCATION");
			forceAcquire = rs.getString("FORCEACQUIRE");
			orderBy = rs.getString("ORDERBY");
			putOrTransmit = rs.getString("PUTORTRANSMIT");
			recoveryMode = rs.getString("RECOVERYMODE");
			retryAfter = rs.getString("RETRYAFTER");
			snfQueue = rs.getString("SNFQUEUE");
			messageType = rs.getString("MESSAGETYPE");
			sndgInst = rs.getString("SNDGINST");
			rcvgInst = rs.getString("RCVGINST");
			tstCode = rs.getString("TSTCODE");
			maxNoMessages = rs.getLong("MAXNOMESSAGES");
			sendRemainingMsgs = rs.getString("SENDREMAININGMSGS");
			checkForResponse = rs.getString("CHECKFORRESPONSE");
			maximumRetries = rs.getLong("MAXIMUMRETRIES");
			responseQueue = rs.getString("RESPONSEQUEUE");
			intervalStep = rs.getLong("INTERVALSTEP");
			rejectionMessageFolder = rs.getString("REJECTIONMESSAGEFOLDER");
			rejectionQueue = rs.getString("REJECTIONQUEUE");
			// getInt gives 0 when PURGEFILES is NULL.
			purgeFiles = rs.getInt("PURGEFILES");
			batchedMessageQueue = rs.getString("BATCHEDMESSAGEQUEUE");
			rejectionMessageAlertQueue = rs.getString("REJECTIONMESSAGEALERTQUEUE");
			destinationLocation = rs.getString("DESTINATIONLOCATION");
			processedFilesLocation = rs.getString("PROCESSEDFILESLOCATION");
			// Read only when the metadata check found the column; otherwise the value is null.
			useOriginalFileName = hasUseOriginalFileName ? rs.getString("USEORIGINALFILENAME") : null;
			tempFileLocation = rs.getString("TEMPFILELOCATION");
			backOfficeBulking = rs.getString("BACKOFFICEBULKING");
			backOfficeBulkHostId = rs.getString("BACKOFFICEBULKHOSTID");
			backOfficeBulkProcessedFolder = rs.getString("BACKOFFICEBULKPROCESSEDFOLDER");
			backOfficeBulkTempFolder = rs.getString("BACKOFFICEBULKTEMPFOLDER");
			pseudoMessageType = rs.getString("PSEUDOMESSAGETYPE");
			// These columns come from the joined tables and are null when their join found no row.
			serviceName = rs.getString("SERVICENAME");
			direction = rs.getString("DIRECTION");
			requestType = rs.getString("REQUESTTYPE");
			serviceMode = rs.getString("SERVICEMODE");
			deliveryNotification = rs.getString("DELIVERYNOTIFICATION");
			remoteFileHandler = rs.getString("REMOTEFILEHANDLER");
			clientRequestConnection = rs.getString("CLIENTREQUESTCONNECTION");
			clientRequestQueue = rs.getString("CLIENTREQUESTQUEUE");
			serverResponseConnection = rs.getString("SERVERRESPONSECONNECTION");
			serverResponseQueue = rs.getString("SERVERRESPONSEQUEUE");
			messagePartnerName = rs.getString("MESSAGEPARTNERNAME");
			replyToQueueManager = rs.getString("REPLYTOQUEUEMANAGER");
			clientReplyToQueueName = rs.getString("CLIENTREPLYTOQUEUENAME");
			serverReplyToQueueName = rs.getString("SERVERREPLYTOQUEUENAME");
			username = rs.getString("USERNAME");
			serverRequestQueueCF = rs.getString("SERVERREQUESTQUEUECF");
			serverRequestQueueName = rs.getString("SERVERREQUESTQUEUENAME");
			clientReplyQueueCF = rs.getString("CLIENTREPLYQUEUECF");
			clientReplyQueueName = rs.getString("CLIENTREPLYQUEUENAME");
		}

		private static Long getLong(ResultSet rs, String column) throws SQLException {
			// wasNull reports on the last column read, so it must come straight after this
			// getLong.
			long value = rs.getLong(column);
			return rs.wasNull() ? null : Long.valueOf(value);
		}

		public long getTransferProfileId() { return transferProfileId; }
		public String getTransferProfileName() { return transferProfileName; }
		public long getServiceId() { return serviceId; }
		public String getServiceType() { return serviceType; }
		public long getHostGroupId() { return hostGroupId; }
		public Long getSagId() { return sagId; }
		public String getTransferProfilePrincipalDn() { return transferProfilePrincipalDn; }
		public String getTransProfilePrincipalDnAlias() { return transProfilePrincipalDnAlias; }
		public String getDestinationDn() { return destinationDn; }
		public String getDestinationDnAlias() { return destinationDnAlias; }
		public String getFileActServicePrincipalDn() { return fileActServicePrincipalDn; }
		public void setFileActServicePrincipalDn(String fileActServicePrincipalDn) { this.fileActServicePrincipalDn = fileActServicePrincipalDn; }
		public String getFileApplication() { return fileApplication; }
		public String getInitiationType() { return initiationType; }
		public String getLogicalFilename() { return logicalFilename; }
		public void setLogicalFilename(String logicalFilename) { this.logicalFilename = logicalFilename; }
		public String getPhysicalFilename() { return physicalFilename; }
		public String getFileLocation() { return fileLocation; }
		public String getFileCompression() { return fileCompression; }

		/**
		 * @return the SWIFTNet name of the compression code: "Zip" for Z, "GZip" for G, else "None"
		 */
		public String getFileCompressionLongName() {
			// Compared without case, so "z" and "g" also map. A null or any other code gives
			// "None".
			if ("Z".equalsIgnoreCase(fileCompression)) {
				return "Zip";
			}
			if ("G".equalsIgnoreCase(fileCompression)) {
				return "GZip";
			}
			return "None";
		}

		public Long getMaxFilesize() { return maxFilesize; }
		public String getFileFormatConfig() { return fileFormatConfig; }
		public String getMessageFormat() { return messageFormat; }
		public String getMessageSourceNode() { return messageSourceNode; }
		public String getMessageTargetNode() { return messageTargetNode; }
		public String getServerRequestQueue() { return serverRequestQueue; }
		public String getClientResponseQueue() { return clientResponseQueue; }
		public String getArchiveLocation() { return archiveLocation; }
		public String getForceAcquire() { return forceAcquire; }
		public String getInferDNFromPath() { return inferDnFromPath; }
		public String getOrderBy() { return orderBy; }
		public String getPutOrTransmit() { return putOrTransmit; }
		public String getRecoveryMode() { return recoveryMode; }
		public String getRetryAfter() { return retryAfter; }

		/**
		 * @return the comma separated retry-after values, e.g. "5, 10, 15" gives {5, 10, 15}; none
		 *         when the profile has no retry-after setting
		 */
		public long[] getBatchFileRetryIntervals() {
			// A null or blank setting gives an empty array instead of failing to parse.
			if (retryAfter == null || retryAfter.trim().length() == 0) {
				return new long[0];
			}
			// split drops trailing empty parts, so "5,10," yields two intervals.
			String[] parts = retryAfter.split(",");
			long[] intervals = new long[parts.length];
			for (int i = 0; i < parts.length; i++) {
				// Each part is trimmed before parsing. An empty inner part, as in "5,,10", or a
				// non-number throws NumberFormatException.
				intervals[i] = Long.parseLong(parts[i].trim());
			}
			return intervals;
		}

		public String getSnFQueue() { return snfQueue; }
		public String getMessageType() { return messageType; }
		public String getSndgInst() { return sndgInst; }
		public String getRcvgInst() { return rcvgInst; }
		public String getTstCode() { return tstCode; }
		public long getMaxNoMessages() { return maxNoMessages; }
		public String getSendRemainingMsgs() { return sendRemainingMsgs; }
		/**
		 * Any value other than "Y" or "y", including null, gives false.
		 */
		public boolean isCheckForResponse() { return "Y".equalsIgnoreCase(checkForResponse); }
		public long getMaximumRetries() { return maximumRetries; }
		public String getResponseQueue() { return responseQueue; }
		public long getIntervalStep() { return intervalStep; }
		public String getRejectionMessageFolder() { return rejectionMessageFolder; }
		public String getRejectionQueue() { return rejectionQueue; }
		public int getPurgeFiles() { return purgeFiles; }
		public String getBatchedMessageQueue() { return batchedMessageQueue; }
		public String getRejectionMessageAlertQueue() { return rejectionMessageAlertQueue; }
		public String getDestinationLocation() { return destinationLocation; }
		public String getProcessedFilesLocation() { return processedFilesLocation; }
		public String getUseOriginalFileName() { return useOriginalFileName; }
		public String getTempFileLocation() { return tempFileLocation; }
		public String getBackOfficeBulking() { return backOfficeBulking; }
		public String getBackOfficeBulkHostId() { return backOfficeBulkHostId; }
		public String getBackOfficeBulkProcessedFolder() { return backOfficeBulkProcessedFolder; }
		public String getBackOfficeBulkTempFolder() { return backOfficeBulkTempFolder; }
		public String getPseudoMessageType() { return pseudoMessageType; }
		public String getServiceName() { return serviceName; }
		public String getDirection() { return direction; }
		public String getRequestType() { return requestType; }
		public void setRequestType(String requestType) { this.requestType = requestType; }
		public String getServiceMode() { return serviceMode; }
		public String getDeliveryNotification() { return deliveryNotification; }
		public String getRemoteFileHandler() { return remoteFileHandler; }
		public String getClientRequestConnection() { return clientRequestConnection; }
		public String getClientRequestQueue() { return clientRequestQueue; }
		public String getServerResponseConnection() { return serverResponseConnection; }
		public String getServerResponseQueue() { return serverResponseQueue; }
		public String getMessagePartnerName() { return messagePartnerName; }
		public String getReplyToQueueManager() { return replyToQueueManager; }
		public String getClientReplyToQueueName() { return clientReplyToQueueName; }
		public String getServerReplyToQueueName() { return serverReplyToQueueName; }
		public String getUsername() { return username; }
		public String getServerRequestQueueCF() { return serverRequestQueueCF; }
		public String getServerRequestQueueName() { return serverRequestQueueName; }
		public String getClientReplyQueueCF() { return clientReplyQueueCF; }
		public String getClientReplyQueueName() { return clientReplyQueueName; }

		@Override
		public String toString() {
			// Only the id, name and service type appear, not the DNs, queues or locations.
			return "ServiceProfile[" + transferProfileId + ", " + transferProfileName + ", " + serviceType + "]";
		}
	}
}
