package com.oblatro.meridian.runtime.userPromptable.fileAct;

import com.oblatro.meridian.devtools.ExceptionUtils;
import com.oblatro.meridian.devtools.MRUCache;
import com.oblatro.meridian.devtools.spring.ReflectingRowMapper;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.util.licensemessage.LicensedMessageVolume;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Used to cache Transfers based on their transferId. If a Transfer is
 * requested, it will be returned from the cache if known; if not, it will be
 * retrieved from the database.
 */
public class TransferMap extends MRUCache
{
	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(TransferMap.class);

	private JdbcTemplate jdbcTemplate;
	
	// Database vendor: 1 = Oracle, 2 = SQL Server, 0 = DB2
	protected int databaseVendor;
	 
	private static LicensedMessageVolume lmv;
	/**
	 * A class representing all the fields for a transfer.
	 */
	public static class Transfer
	{
		private long customerId;

		private boolean inDatabase;

		/**
		 * -1 marks "not set". A Transfer built by the row mapper keeps -1, and getTransfer() then
		 * fills in the map's vendor.
		 */
		private int databaseVendor = -1;

		private JdbcTemplate jdbcTemplate;

		private long state;

		private long transferId;

		private long transferInstanceId;

		private java.util.Date createdTime;

		private ServiceProfileMap.ServiceProfile serviceProfile;

		private String logicalFilename;

		private String transferRef;

		private String lastSentMessageId;

		private String error;

		private String physicalName;

		private String digestAlgorithm;

		private String digestValue;

		private long percentComplete;

		private long filesize;

		private long currentFilesize;

		private boolean deliveryNotification;

		private String ackResponderDN;

		private String responderDN;

		private String eventEP;

		private String startTime;

		private String fileTransferType;

		/**
		 * Starts as an empty string rather than null, so a transfer that was never configured
		 * reports no compression.
		 */
		private String fileCompression = "";

		private int transferRetryCount = 0;

		private int transactionCount = 0;

		private boolean createNewTransferInstance = false;
		
		private  String deliveryNotificationRequestType = "";
		

		public Transfer()
		{
		}

		/**
		 * Create a new transfer.
		 * 
		 * @param jt the JdbcTemplate to use to access the database so
		 * that any updates will be applied to the database tied into the
		 * current transaction
		 */
		public Transfer(JdbcTemplate jt, int dbVendor)
		{
			Connection conn = null;
			logger.debug("Transfer(jt): create a new transfer object with jdbcTemplate "
							+ (jt != null ? "is not null" : "is NULL"));
			inDatabase = false;
			databaseVendor = dbVendor;
			// The vendor code picks how ids are obtained: 1 uses Oracle sequences from DUAL, 0
			// uses DB2 NEXTVAL from SYSIBM.SYSDUMMY1, and 2 uses SQL Server identity inserts. Any
			// other value leaves both ids at 0 and only logs an error.
			if (databaseVendor == 1)
			{
				transferId = ((Long) jt.queryForObject("SELECT SEQ_FILEACTTRANSFER.NEXTVAL FROM DUAL", Long.class)).longValue();
				transferInstanceId =((Long) jt.queryForObject("SELECT SEQ_FILEACTTRANSFERINSTANCE.NEXTVAL FROM DUAL", Long.class)).longValue();
			}
			else if (databaseVendor == 2)
			{
				boolean is2000Server=false;

				// customerId stays -1 when the meridian.customerId property is missing or cannot
				// be parsed. The exception that follows is only logged.
				this.customerId = -1;
				try {
				customerId =  Long.parseLong(RepositoryCache.getInstance().getProperties().getProperty("meridian.customerId"));
			
					DatabaseMetaData meta = null;		
					conn = jt.getDataSource().getConnection();								
					meta = conn.getMetaData();
					// indexOf(...) > 0 only matches "2000" after the first character. A product
					// version string that starts with "2000" is not treated as the 2000 server.
					if(meta.getDatabaseProductVersion().indexOf("2000")>0){
						is2000Server = true;
					}
					// NOCOUNT is switched on so the row count from the INSERT does not come back
					// ahead of the SELECT @@IDENTITY result. It is skipped when the version string
					// contains "2000".
					if(!is2000Server){
					jt.execute("SET NOCOUNT ON");
					}					
					// SQL Server has no sequence here, so the fileActTransfer row is inserted
					// right away and its identity is read back with @@IDENTITY. The customerId
					// value is also written into CURRENTINSTANCEID and serves only as a
					// placeholder until update() overwrites the row.
					transferId = ((Long) jt
							.queryForObject(
									"INSERT INTO FILEACTTRANSFER (CUSTOMERID, HOSTGROUPID, SERVICEID, TRANSFERPROFILEID, TRANSFERTIME, CURRENTINSTANCEID) VALUES ("
											+ customerId
											+ ",1,1,1, GETDATE(),"
											+ customerId + ") SELECT @@IDENTITY",
									Long.class)).longValue();
					logger.debug("Transfer(): transferId = "+transferId);
					transferInstanceId = ((Long) jt.queryForObject(
							"INSERT INTO FILEACTTRANSFERINSTANCE (TRANSFERID) VALUES ("
									+ transferId + ") SELECT @@IDENTITY",Long.class)).longValue();
					logger.debug("Transfer(): transferInstanceIdId = "+transferInstanceId);
					// This line is reached only if every step above succeeded. If any of them
					// threw, NOCOUNT is left on for the session.
					if(!is2000Server){
						jt.execute("SET NOCOUNT OFF");
					}
				}catch (SQLException e) {
					logger.error("TransferMap(): Error getting database metadata ", e);
				}catch (Exception e) {
					logger.error("Transfer(): An Exception was thrown trying to query for the customerId", e);
				}finally {
					if(conn != null) {
					try {
					conn.close();
					} catch (SQLException e) {	}
				}
			}

			}
			else if (databaseVendor == 0)
			{
				transferId = ((Long) jt.queryForObject("SELECT NEXTVAL FOR SEQ_FILEACTTRANSFER FROM SYSIBM.SYSDUMMY1", Long.class)).longValue();
				transferInstanceId = ((Long) jt.queryForObject("SELECT NEXTVAL FOR SEQ_FILEACTTRANSFERINSTANCE FROM SYSIBM.SYSDUMMY1", Long.class)).longValue();
			}
			else
			{
				logger.error("Transfer(): Database " + databaseVendor
						+ " not supported at present.");
			}

			this.jdbcTemplate = jt;
			createdTime = new java.util.Date();
			logger.debug("Transfer(jt): set jdbcTemplate ");
		}

		/**
		 * Create a transfer object for a transfer that is already stored in
		 * the database.
		 * 
		 * @param jt the JdbcTemplate to use to access the database so
		 * that any updates will be applied to the database tied into the
		 * current transaction
		 * @param transferId the transferId of the required transfer
		 */
		public Transfer(JdbcTemplate jt, long transferId, int dbVendor)
		{
			inDatabase = true;
			this.transferId = transferId;
			this.jdbcTemplate = jt;
			this.databaseVendor = dbVendor;
			logger.debug("Transfer(jt,transferId): create a new transfer object with jdbcTemplate "
							+ (jdbcTemplate != null ? "is not null" : "is NULL"));
		}
		
		public boolean jdbcTemplateIsNull(){
			return (jdbcTemplate == null);
		}
		
		public boolean databaseVendorNotSet(){
			return (databaseVendor == -1);
		}

		/**
		 * @return Returns the customerId.
		 */
		public long getCustomerId()
		{
			return customerId;
		}

		/**
		 * @return Returns the state.
		 */
		public long getState()
		{
			return state;
		}

		/**
		 * @return Returns the transferId.
		 */
		public long getTransferId()
		{
			return transferId;
		}

		/**
		 * @return Returns the transferInstanceId.
		 */
		public long getTransferInstanceId()
		{
			return transferInstanceId;
		}

		/**
		 * @return Returns the createdTime.
		 */
		public java.util.Date getCreatedTime()
		{
			return createdTime;
		}

		/**
		 * @return Returns the serviceProfile.
		 */
		public ServiceProfileMap.ServiceProfile getServiceProfile()
		{
			return serviceProfile;
		}

		/**
		 * @return Returns the logicalFilename.
		 */
		public String getLogicalFilename()
		{
			return logicalFilename;
		}

		/**
		 * @return Returns the lastSentMessageId.
		 */
		public String getLastSentMessageId()
		{
			return lastSentMessageId;
		}

		/**
		 * @return Returns the transferRef.
		 */
		public String getTransferRef()
		{
			return transferRef;
		}

		/**
		 * @return Returns the error.
		 */
		public String getError()
		{
			return error;
		}

		/**
		 * @return Returns the physicalName.
		 */
		public String getPhysicalName()
		{
			return physicalName;
		}

		/**
		 * @return Returns the digestAlgorithm.
		 */
		public String getDigestAlgorithm()
		{
			return digestAlgorithm;
		}

		/**
		 * @return Returns the digestValue.
		 */
		public String getDigestValue()
		{
			return digestValue;
		}

		/**
		 * @return Returns the percentComplete.
		 */
		public long getPercentComplete()
		{
			return percentComplete;
		}

		/**
		 * @return Returns the filesize.
		 */
		public long getFilesize()
		{
			return filesize;
		}

		/**
		 * @return Returns the currentFilesize.
		 */
		public long getCurrentFilesize()
		{
			return currentFilesize;
		}

		/**
		 * @return Returns the deliveryNotification.
		 */
		public boolean getDeliveryNotification()
		{
			return deliveryNotification;
		}
		
		/**
		 * @return Returns the deliveryNotification request type.
		 */
		public String getDeliveryNotificationRequestType()
		{
			return deliveryNotificationRequestType;
		}

		/**
		 * @return Returns the ackResponderDN.
		 */
		public String getAckResponderDN()
		{
			return ackResponderDN;
		}

		/**
		 * @return Returns the responderDN.
		 */
		public String getResponderDN()
		{
			return responderDN;
		}

		/**
		 * @return Returns the eventEP.
		 */
		public String getEventEP()
		{
			return eventEP;
		}

		/**
		 * @return Returns the startTime.
		 */
		public String getStartTime()
		{
			return startTime;
		}

		/**
		 * @return Returns the fileTransferType.
		 */
		public String getFileTransferType()
		{
			return fileTransferType;
		}

		/**
		 * @return Returns the fileCompression.
		 */
		public String getFileCompression()
		{
			return fileCompression;
		}

		/**
		 * @return Returns the transferRetryCount.
		 */
		public int getTransferRetryCount()
		{
			return transferRetryCount;
		}

		/**
		 * @return Returns the transactionCount.
		 */
		public int getTransactionCount()
		{
			return transactionCount;
		}

		/**
		 * @param transactionCount The transactionCount to set.
		 */
		public void setTransactionCount(int transactionCount)
		{
			this.transactionCount = transactionCount;
		}

		/**
		 * @param transferRetryCount The transferRetryCount to set.
		 */
		public void setTransferRetryCount(int transferRetryCount)
		{
			this.transferRetryCount = transferRetryCount;
		}

		public void setCustomerId(long customerId)
		{
			this.customerId = customerId;
		}

		public void setCreatedTime(java.util.Date createdTime)
		{
			this.createdTime = createdTime;
		}

		public void setJdbcTemplate(JdbcTemplate jt)
		{
			this.jdbcTemplate = jt;
		}

		public void setDatabaseVendor(int dbVendor)
		{
			this.databaseVendor = dbVendor;
		}

		public void setState(long state)
		{
			// An unrecognised state is only logged as a warning and is still stored. Callers get
			// no exception, so check the logs for bad values.
			if (   state != FileActConstants.TFR_STATE_ERROR
					&& state != FileActConstants.TFR_STATE_INITIAL
					&& state != FileActConstants.TFR_STATE_SENT_PR
					&& state != FileActConstants.TFR_STATE_SENT_CCR
					&& state != FileActConstants.TFR_STATE_SENT_EFR
					&& state != FileActConstants.TFR_STATE_SENT_HFR
					&& state != FileActConstants.TFR_STATE_FETCH_FILE_REQUEST_SENT
					&& state != FileActConstants.TFR_STATE_SENT_GFSR
					&& state != FileActConstants.TFR_STATE_SENT_GFDR
					&& state != FileActConstants.TFR_STATE_DIGEST_MATCHED
					&& state != FileActConstants.TFR_STATE_DIGEST_FAILED
					&& state != FileActConstants.TFR_STATE_SENT_IR
					&& state != FileActConstants.TFR_STATE_COMPLETED
					&& state != FileActConstants.TFR_STATE_REJECTED
					&& state != FileActConstants.TFR_STATE_DUPLICATED
					&& state != FileActConstants.TFR_STATE_ABORTED
					&& state != FileActConstants.TFR_STATE_FAILED
					&& state != FileActConstants.TFR_STATE_UNKNOWN
					&& state != FileActConstants.TFR_STATE_SENT_EFR_DN
					&& state != FileActConstants.TFR_STATE_TRANSFER_COMPLETE
					&& state != FileActConstants.TFR_STATE_TRANSFER_REJECTED
					&& state != FileActConstants.TFR_STATE_WAIT_BEFORE_GFSR
					&& state != FileActConstants.TFR_STATE_SNF_NOTIFICATION_RCD
					&& state != FileActConstants.TFR_STATE_COMPLETE_DN_FAILED
					&& state != FileActConstants.TFR_STATE_SNF_NOTIFICATION_ACK_SENT
					&& state != FileActConstants.TFR_STATE_COMPLETE_DN_FAILED
					&& state != FileActConstants.TFR_STATE_NETWORK_ACKED
					&& state != FileActConstants.TFR_STATE_NETWORK_NACKED
					&& state != FileActConstants.TFR_STATE_NETWORK_REJECTED_LOCALLY
					&& state != FileActConstants.TFR_STATE_NETWORK_ABORTED
					&& state != FileActConstants.TFR_STATE_NETWORK_TIMED_OUT
					&& state != FileActConstants.TFR_STATE_NETWORK_AWAITING_ACK
					&& state != FileActConstants.TFR_STATE_RECEIVE_DELIVERED
					&& state != FileActConstants.TFR_STATE_RECEIVE_ABORTED
					&& state != FileActConstants.TFR_STATE_RECEIVE_DELAYED_ACK
					&& state != FileActConstants.TFR_STATE_RECEIVE_FCP_RELEASED
					&& state != FileActConstants.TFR_STATE_RECEIVE_OVERDUE
					&& state != FileActConstants.TFR_STATE_RECEIVE_UNKNOWN
					) 
				logger.warn("Unknown transfer record state '" + state + "'");
			this.state = state;
		}

		/**
		 * Converts a PDU status text to its numeric state first, so the same warning applies to
		 * values that do not map to a known state.
		 */
		public void setState(String state)
		{
			setState(FileActConstants.getNumericStatusFromPduValue(state));
		}

		public void setTransferId(long transferId)
		{
			this.transferId = transferId;
		}

		public void setTransferInstanceId(long transferInstanceId)
		{
			this.transferInstanceId = transferInstanceId;
		}

		public void setServiceProfile(ServiceProfileMap.ServiceProfile serviceProfile)
		{
			this.serviceProfile = serviceProfile;
		}

		public void setLogicalFilename(String logicalFilename)
		{
			this.logicalFilename = logicalFilename;
		}

		public void setLastSentMessageId(String lastSentMessageId)
		{
			this.lastSentMessageId = lastSentMessageId;
		}

		public void setTransferRef(String transferRef)
		{
			this.transferRef = transferRef;
		}

		public void setError(String error)
		{
			this.error = error;
		}

		public void setPhysicalName(String physicalName)
		{
			this.physicalName = physicalName;
		}

		public void setDigestAlgorithm(String digestAlgorithm)
		{
			this.digestAlgorithm = digestAlgorithm;
		}

		public void setDigestValue(String digestValue)
		{
			this.digestValue = digestValue;
		}

		public void setPercentComplete(long percentComplete)
		{
			this.percentComplete = percentComplete;
		}

		public void setFilesize(long filesize)
		{
			this.filesize = filesize;
		}

		public void setCurrentFilesize(long currentFilesize)
		{
			this.currentFilesize = currentFilesize;
		}

		public void setDeliveryNotification(boolean deliveryNotification)
		{
			this.deliveryNotification = deliveryNotification;
		}

		public void setDeliveryNotificationRequestType(String requestType)
		{
			this.deliveryNotificationRequestType = requestType;
		}
		
		public void setAckResponderDN(String ackResponderDN)
		{
			this.ackResponderDN = ackResponderDN;
		}

		public void setResponderDN(String responderDN)
		{
			this.responderDN = responderDN;
		}

		public void setEventEP(String eventEP)
		{
			this.eventEP = eventEP;
		}

		public void setStartTime(String startTime)
		{
			this.startTime = startTime;
		}

		public void setFileTransferType(String fileTransferType)
		{
			this.fileTransferType = fileTransferType;
		}

		public void setFileCompression(String fileCompression)
		{
			this.fileCompression = fileCompression;
		}

		public void incrementTransferRetryCount()
		{
			this.transferRetryCount++;
		}

		/**
		 * Sets a flag only. The new instance row is created on the next update(), and that call
		 * clears the flag.
		 */
		public void createNewTransferInstance()
		{
			this.createNewTransferInstance = true;
		}

		/*
		 * @see java.lang.Object#toString()
		 */
		public String toString()
		{
			return 	"Transfer {\n"
					+ "  transferId = " + transferId + "\n"
					+ "  state = " + state + "\n"
					+ "  error = " + error + "\n"
					+ "  serviceProfileData: "
					+ (serviceProfile != null ? serviceProfile.toString() : " is null") + "\n"
					+ "}";
		}

		/**
		 * Persist (i.e. store in the DB) the current values for this transfer.
		 * This will create a new record if this object is not associated with
		 * an existing persisted record; otherwise, the existing record will be
		 * updated.
		 */
		public void update()
		{
			// Every path writes licenseStatus "I". licenseInfo is "GEN" followed by the message
			// count that lmv derives from filesize.
			String licenseStatus = "I";
			// filesize is read here, but the INSERT and full-UPDATE paths still store fileSize as
			// 0. Only the plain update path writes the real filesize.
			String licenseInfo = "GEN" + lmv.getMessageCountByBytes(this.filesize);
			logger.debug("Update: transfer object with jdbcTemplate " + (jdbcTemplate != null ? "is not null" : "is NULL"));

			if (inDatabase)
			{
				if (createNewTransferInstance)
				{
					logger.debug("createNewTransferInstance flag is set to true!");
					createdTime = new java.util.Date();
					logger.debug("Updating fileActTransfer (c) " + transferId
							+ "...");
					 
					if(getLogicalFilename() == null){
						logger.warn("null logicalFilename");
					}
					if(getCreatedTime()== null){
						logger.warn("null createdTime");
					}
					// These checks only log. The getDirection() call itself throws
					// NullPointerException if serviceProfile is null.
					if(serviceProfile.getDirection()== null){
						logger.warn("null serviceProfile.direction");
					}
					if(serviceProfile.getTransferProfilePrincipalDn()== null){
						logger.warn("null serviceProfile.getTransferProfilePrincipalDn()");
					}			
					// A missing FileAct service DN is taken from responderDN. This has to happen
					// before getSenderDN()/getDestinationDN(), which read it.
					if(serviceProfile.getFileActServicePrincipalDn()== null){
						logger.warn("null serviceProfile.getFileActServicePrincipalDn()");
						serviceProfile.setFileActServicePrincipalDn(responderDN);
					}
					
					String senderDN = getSenderDN();
					String destinationDN = getDestinationDN();					
					// For Oracle (1) and DB2 (0), a new instance id is drawn from the sequence and
					// the header row is inserted again with the same transferId. The old header
					// row for that transferId is not deleted first.
					if (databaseVendor == 1 || databaseVendor == 0)
					{
						if (databaseVendor == 1) {
								 this.transferInstanceId = ((Long) jdbcTemplate.queryForObject(
											"SELECT SEQ_FILEACTTRANSFERINSTANCE.NEXTVAL FROM DUAL", Long.class)).longValue();
						  	}
						else if (databaseVendor == 0) {
									this.transferInstanceId = ((Long) jdbcTemplate.queryForObject(
											"SELECT NEXTVAL FOR SEQ_FILEACTTRANSFERINSTANCE FROM SYSIBM.SYSDUMMY1", Long.class)).longValue();
							 }
						jdbcTemplate.update(
								"INSERT INTO fileActTransfer "
										+ "( transferId, customerId, hostGroupId, direction, serviceId, "
										+ " transferProfileId, transferTime, currentInstanceId, senderDn, "
										+ " destinationDn, logicalFilename, fileSize, fileDate, retryCount, "
										+ " transactionCount, licenseStatus, licenseInfo) "
										+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,0,?,?,?)",
								new Object[] {
										new Long(transferId),
										new Long(1),
										new Long(1),
										serviceProfile.getDirection(),
										new Long(serviceProfile.getServiceId()),
										new Long(serviceProfile.getTransferProfileId()),
										getCreatedTime(),
										new Long(0),
										senderDN,
										destinationDN,
										getLogicalFilename(),
										new Long(0),
										getCreatedTime(),
										new Long(transactionCount),
										licenseStatus,
										licenseInfo
								},
								new int[] { Types.NUMERIC,
										Types.NUMERIC,
										Types.NUMERIC,
										Types.VARCHAR,
										Types.NUMERIC,
										Types.NUMERIC,
										Types.TIMESTAMP,
										Types.NUMERIC,
										Types.VARCHAR,
										Types.VARCHAR,
										Types.VARCHAR,
										Types.NUMERIC,
										Types.TIMESTAMP,
										Types.NUMERIC,
										Types.VARCHAR,
										Types.VARCHAR
								});

						jdbcTemplate
								.update(
										"INSERT INTO fileActTransferInstance "
												+ " ( transferInstanceId, transferId, fileActTransferReference, status, percentComplete, "
												+ " startTransferTime, endTransferTime) "
												+ " VALUES (?,?,?,?,?,?,?)",
										new Object[] {
												new Long(transferInstanceId),
												new Long(transferId),
												transferRef == null ? ""
														: transferRef, new Long(state),
												new Long(percentComplete),
												new Timestamp(System.currentTimeMillis()),
												new Timestamp(System.currentTimeMillis())
										},
										new int[] { Types.NUMERIC,
												Types.NUMERIC,
												Types.VARCHAR,
												Types.NUMERIC,
												Types.NUMERIC,
												Types.TIMESTAMP,
												Types.TIMESTAMP
										});
						
					} else if (databaseVendor == 2){						
							boolean is2000Server = false;
							DatabaseMetaData meta = null;
							Connection conn = null;
							try {
									conn = jdbcTemplate.getDataSource().getConnection();
									meta = conn.getMetaData();
									if (meta.getDatabaseProductVersion().indexOf("2000")>0) {
										is2000Server = true;
									}
									if (!is2000Server) {
										jdbcTemplate.execute("SET NOCOUNT ON");
									}
							} catch (SQLException e) {
									logger.error("TransferMap(): Error getting database metadata ", e);
							}finally {
								if(conn != null) {
								try {
									conn.close();
								} catch (SQLException e) {	}
							  }
							  }
						// On vendor 2 the new instance row is created empty by this INSERT, and
						// SQL Server assigns the identity. The id is read back with @@IDENTITY,
						// and the row is filled in by the UPDATE statements that follow.
						this.transferInstanceId = ((Long) jdbcTemplate.queryForObject(
								"INSERT INTO FILEACTTRANSFERINSTANCE (TRANSFERID) VALUES ("
								+ transferId + ") SELECT @@IDENTITY", Long.class)).longValue();		
						logger.debug("Transfer(): transferInstanceId = "
								+ transferInstanceId);
						jdbcTemplate
								.update(
										"UPDATE fileActTransfer "
												+ " SET hostGroupId = ?,"
												+ "    direction = ?,"
												+ "    serviceId = ?,"
												+ "    transferProfileId = ?,"
												+ "    transferTime = ?,"
												+ "    senderDn = ?,"
												+ "    destinationDn = ?,"
												+ "    logicalFilename = ?,"
												+ "    fileSize = ?,"
												+ "    fileDate = ?,"
												+ "    retryCount = 0,"
												+ "    transactionCount = ?,"
												+ "    licenseStatus = ?,"
												+ "    licenseInfo = ? "
												+ " WHERE transferId = ?",
										new Object[] {
												new Long(1),
												serviceProfile.getDirection(),
												new Long(serviceProfile.getServiceId()),
												new Long(serviceProfile.getTransferProfileId()),
												getCreatedTime(),
												senderDN,
												destinationDN,
												getLogicalFilename(),
												new Long(0),
												getCreatedTime(),
												new Long(transactionCount),
												licenseStatus,
												licenseInfo,
												new Long(transferId)						
										},
										new int[] { Types.NUMERIC, Types.VARCHAR, 
														  Types.NUMERIC,  Types.NUMERIC,  Types.TIMESTAMP,
														  Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
														  Types.NUMERIC, Types.TIMESTAMP, Types.NUMERIC,
														  Types.VARCHAR, Types.VARCHAR, Types.NUMERIC }
								);

						jdbcTemplate
								.update(
										"UPDATE fileActTransferInstance "
												+ " SET fileActTransferReference = ?,"
												+ "    status = ?,"
												+ "    percentComplete = ?,"
												+ "    startTransferTime = ?,"
												+ "    endTransferTime = ?"
												+ " WHERE transferInstanceId = ?",
										new Object[] {
												transferRef == null ? "" : transferRef,
												new Long(state),
												new Long(percentComplete),
												new Timestamp(System.currentTimeMillis()),
												new Timestamp(System.currentTimeMillis()),
												new Long(transferInstanceId)
										},
										new int[] { Types.VARCHAR, Types.NUMERIC, Types.NUMERIC, Types.TIMESTAMP, Types.TIMESTAMP, Types.NUMERIC}
								);

								// NOCOUNT is reset only after the UPDATEs succeed. An exception
								// above leaves it on for that session.
								if (!is2000Server) {
									jdbcTemplate.execute("SET NOCOUNT OFF");
								}
					}
					else {
						logger.error("Transfer(): Database "
								+ databaseVendor + " not supported at present.");
					}

					 
					// Reset only after the rows were written, so an exception above leaves the
					// flag set and the next update() tries again.
					createNewTransferInstance = false;
				}
				else
				{
					logger.debug("Updating fileActTransfer "
							+ transferId + "...");
					// The plain path passes no SQL types, so the JDBC driver infers them from the
					// Long and String values.
					jdbcTemplate
							.update(
									"UPDATE fileActTransfer "
											+ " SET currentInstanceId = ?, fileSize = ?, retryCount = ?, transactionCount = ?, licenseStatus = ?, licenseInfo = ? "
											+ " WHERE transferId = ?",
									new Object[] {
											new Long(transferInstanceId),
											new Long(filesize),
											new Long(transferRetryCount),
											new Long(transactionCount),
											licenseStatus,
											licenseInfo,
											new Long(transferId)							
						} );

					// Only the end time moves on a progress update. The start time keeps its value
					// from creation.
					Timestamp endTransferTime = new Timestamp(System.currentTimeMillis());

					logger.debug("Updating fileActTransferInstance "
							+ transferInstanceId
							+ " [fileActTransferReference='" + transferRef
							+ "', status=" + state + ", percentComplete="
							+ percentComplete + ", endTransferTime="
							+ endTransferTime + "]");
					jdbcTemplate
							.update(
									"UPDATE fileActTransferInstance "
											+ " SET fileActTransferReference = ?,"
											+ "    status = ?,"
											+ "    percentComplete = ?,"
											+ "    endTransferTime = ? "
											+ " WHERE transferInstanceId = ?",
									new Object[] {
											transferRef == null ? "" : transferRef,
											new Long(state),
											new Long(percentComplete), endTransferTime,
											new Long(transferInstanceId)						
										});
				}
			}
			else
			{
				logger.debug("Creating fileActTransfer " + transferId + "...");

				if(getLogicalFilename() == null){
					logger.warn("null logicalFilename");
				}
				if(getCreatedTime()== null){
					logger.warn("null createdTime");
				}
				if(serviceProfile.getDirection()== null){
					logger.warn("null serviceProfile.direction");
				}
				if(serviceProfile.getTransferProfilePrincipalDn()== null){
					logger.warn("null serviceProfile.getTransferProfilePrincipalDn()");
				}			
				if(serviceProfile.getFileActServicePrincipalDn()== null){
					logger.warn("null serviceProfile.getFileActServicePrincipalDn()");
					serviceProfile.setFileActServicePrincipalDn(responderDN);
				}

				String senderDN = getSenderDN();
				String destinationDN = getDestinationDN();
	
				if (databaseVendor == 1 || databaseVendor == 0)
				{
					jdbcTemplate.update(
							"INSERT INTO fileActTransfer "
									+ "( transferId, customerId, hostGroupId, direction, serviceId, "
									+ " transferProfileId, transferTime, currentInstanceId, senderDn, "
									+ " destinationDn, logicalFilename, fileSize, fileDate, retryCount, "
									+ " transactionCount, licenseStatus, licenseInfo) "
									+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,0,?,?,?)",
							new Object[] {
									new Long(transferId),
									new Long(1),
									new Long(1),
									serviceProfile.getDirection(),
									new Long(serviceProfile.getServiceId()),
									new Long(serviceProfile.getTransferProfileId()),
									getCreatedTime(),
									new Long(0),
									senderDN,
									destinationDN,
									getLogicalFilename(),
									new Long(0),
									getCreatedTime(),
									new Long(transactionCount),
									licenseStatus,
									licenseInfo
							},
							new int[] { Types.NUMERIC,
									Types.NUMERIC,
									Types.NUMERIC,
									Types.VARCHAR,
									Types.NUMERIC,
									Types.NUMERIC,
									Types.TIMESTAMP,
									Types.NUMERIC,
									Types.VARCHAR,
									Types.VARCHAR,
									Types.VARCHAR,
									Types.NUMERIC,
									Types.TIMESTAMP,
									Types.NUMERIC,
									Types.VARCHAR,
									Types.VARCHAR
							});
					
					jdbcTemplate
							.update(
									"INSERT INTO fileActTransferInstance "
											+ " ( transferInstanceId, transferId, fileActTransferReference, status, percentComplete, "
											+ " startTransferTime, endTransferTime) "
											+ " VALUES (?,?,?,?,?,?,?)",
									new Object[] {
											new Long(transferInstanceId),
											new Long(transferId),
											transferRef == null ? ""
													: transferRef, new Long(state),
											new Long(percentComplete),
											new Timestamp(System.currentTimeMillis()),
											new Timestamp(System.currentTimeMillis())
									},
									new int[] { Types.NUMERIC,
											Types.NUMERIC,
											Types.VARCHAR,
											Types.NUMERIC,
											Types.NUMERIC,
											Types.TIMESTAMP,
											Types.TIMESTAMP
									});	
				}
				else if (databaseVendor == 2){						
						// The rows were already created in the constructor, so only update them
						jdbcTemplate.update(
								"UPDATE fileActTransfer "
										+ " SET hostGroupId = ?,"
										+ "    direction = ?,"
										+ "    serviceId = ?,"
										+ "    transferProfileId = ?,"
										+ "    transferTime = ?,"
										+ "    senderDn = ?,"
										+ "    destinationDn = ?,"
										+ "    logicalFilename = ?,"
										+ "    fileSize = ?,"
										+ "    fileDate = ?,"
										+ "    retryCount = 0,"
										+ "    transactionCount = ?,"
										+ "    licenseStatus = ?,"
										+ "    licenseInfo = ? "
										+ " WHERE transferId = ?",
												new Object[] {
														new Long(1),
														serviceProfile.getDirection(),
														new Long(serviceProfile.getServiceId()),
														new Long(serviceProfile.getTransferProfileId()),
														getCreatedTime(),
														senderDN,
														destinationDN,
														getLogicalFilename(),
														new Long(0),
														getCreatedTime(),
														new Long(transactionCount),
														licenseStatus,
														licenseInfo,
														new Long(transferId)						
										},
										new int[] { Types.NUMERIC, Types.VARCHAR, 
																  Types.NUMERIC,  Types.NUMERIC,  Types.TIMESTAMP,
																  Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
																  Types.NUMERIC, Types.TIMESTAMP, Types.NUMERIC,
																  Types.VARCHAR, Types.VARCHAR, Types.NUMERIC }
						);

						jdbcTemplate.update(
								"UPDATE fileActTransferInstance "
										+ " SET fileActTransferReference = ?,"
										+ "    status = ?,"
										+ "    percentComplete = ?,"
										+ "    startTransferTime = ?,"
										+ "    endTransferTime = ?"
										+ " WHERE transferInstanceId = ?",
												new Object[] {
														transferRef == null ? "" : transferRef,
														new Long(state),
														new Long(percentComplete),
														new Timestamp(System.currentTimeMillis()),
														new Timestamp(System.currentTimeMillis()),
														new Long(transferInstanceId)
												},
												new int[] { Types.VARCHAR, Types.NUMERIC, Types.NUMERIC, Types.TIMESTAMP, Types.TIMESTAMP, Types.NUMERIC}
						);
			}
			else {
				logger.error("Transfer(): Database "
						+ databaseVendor + " not supported at present.");
			}
				// Set even for an unsupported vendor, after only an error was logged. Later calls
				// then run UPDATEs against rows that were never created.
				inDatabase = true;
			}
			
			
			  // lmv is closed after every update() and is shared by all Transfers, so the next
			  // update() reuses the same instance after close().
			  try {				  
					lmv.close();							
				} catch (SQLException e) {
					e.printStackTrace();
				}

		}

		/**
		 * Determines the logical destinationDN value based on the direction of the service type.
		 * In the case of a Receive of a SAA, we return service.transferProfilePrincipalDn as
		 * this is in effect the destinationDN 
		 * 
		 */
		private String getDestinationDN()
		{
			return ((((!("R".equals(serviceProfile.getDirection()))) || (!("SAA".equals(serviceProfile.getServiceType())))) ? serviceProfile.getFileActServicePrincipalDn() : serviceProfile.getTransferProfilePrincipalDn()));
		}

		/**
		 * Determines the logical senderDN value based on the direction of the service type.
		 * In the case of a Receive of a SAA, we return service.getFileActServicePrincipalDn as
		 * this is in effect the senderDN 
		 * 
		 */
		private String getSenderDN()
		{
			// Mirror of getDestinationDN(). For "R"/"SAA" the FileAct service DN is the sender; in
			// every other case the transfer profile DN is the sender.
			return ((((!("R".equals(serviceProfile.getDirection()))) || (!("SAA".equals(serviceProfile.getServiceType())))) ? serviceProfile.getTransferProfilePrincipalDn() : serviceProfile.getFileActServicePrincipalDn()));
		}
	}

	/**
	 * Create a new TransferMap, which will refer to the supplied
	 * JdbcTemplate for any database access. This approach means that any
	 * database updates via the Transfer method <code>update</code>
	 * will be performed using the JdbcTemplate tied into
	 * the current transaction. The map will be capable of holding up to 100
	 * Transfers at a time.
	 * 
	 * @param jdbcTemplate the JdbcTemplate to be used by Transfers associated
	 * with this TransferMap to access the database
	 */
	public TransferMap(JdbcTemplate jdbcTemplate, int databaseVendor)
	{
		// The cache holds up to 100 transfers. Any miss is loaded from the database through
		// TransferRetrievalCallBack.
		super(100, 600000, new TransferRetrievalCallBack());
		this.jdbcTemplate = jdbcTemplate;
		this.databaseVendor = databaseVendor;
		Connection con = null;
		 try {
			  con = jdbcTemplate.getDataSource().getConnection();
			} catch (Exception e) {
			}

		 // The connection may still be null if getDataSource().getConnection() failed, because
		 // that exception is swallowed. lmv is static, so each new TransferMap replaces it for
		 // every Transfer.
		 lmv = new LicensedMessageVolume(con);
		 try {
			if(con!=null)
 	        con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This is a convenience method, allowing a more convenient access to a
	 * transfer object for the specified transferId. It avoids the need for the
	 * caller to cast the object returned from the method
	 * <code>get(&lt;Long transferId&gt;)</code> AND also sets the database
	 * vendor and jdbcTemplate objects if these were not set from the callback
	 * handler
	 * 
	 * @param transferId the transferId of the transfer required
	 * @return the transfer required, or null if no Transfer is known for the
	 * required transferId
	 */
	public Transfer getTransfer(long transferId)
	{
		// A cache miss goes to the callback, which loads through the application's
		// DatasourceContext template rather than this map's. The returned object lacks vendor and
		// template, so they are filled in below.
		Transfer transfer = (TransferMap.Transfer) get(new Long(transferId));

		if (transfer != null)
		{
			// Ensure the jdbcTemplate and database vendor are set correctly

			if (transfer.databaseVendorNotSet())
				transfer.setDatabaseVendor(databaseVendor);

			if (transfer.jdbcTemplateIsNull())
				transfer.setJdbcTemplate(jdbcTemplate);
		}

		return transfer;
	}

	/**
	 * Ensure that the key is not null and is of type Long before performing the
	 * <code>put</code>, then log the addition of the record at the info
	 * level.
	 */
	public Object put(Object key, Object value)
	{
		if (key == null)
			throw new NullPointerException("TransferMap key cannot be null");
		// Keys must be Long so that lookups by new Long(transferId) find the entry through
		// Long.equals.
		if (!(key instanceof Long))
			throw new IllegalArgumentException("Key to TransferMap must be Long; found '"
					+ key.getClass().getName() + "'");
		logger.info("Adding transferId " + key + " to TransferMap");
		return super.put(key, value);
	}

	/**
	 * This inner class allows us to handle the situation that arises when a
	 * transfer is required which is not currently in the cache, by retrieving
	 * it from the database. This ensures that any transfer which actually
	 * exists in the database is always returned - whereas without this
	 * arrangement
	 * <code>getTransfer</code> will always return null for entries which are
	 * not in the map even if they are in the database.
	 */
	public static class TransferRetrievalCallBack implements
			RetrievalCallback
	{

		Logger logger = Logger.getLogger(TransferRetrievalCallBack.class);

		public Object get(Object transferId)
		{
			logger.debug("******************************************************************************************");
			logger.debug("* get(): transferId not found in the cache. Attempting to retrieve it from the database.*");
			logger.debug("******************************************************************************************");

			if (transferId == null)
			{
				throw new NullPointerException("null transferId");
			}
			if (!(transferId instanceof Long))
			{
				throw new IllegalArgumentException("expected Long; found "
						+ transferId.getClass().getName());
			}
			// The loader has no reference to the map, so it fetches the JdbcTemplate from the
			// application context on each cache miss.
			DatasourceContext datasourceContext = AppContextManager.getBean(DatasourceContext.class);
			JdbcTemplate jdbcTemplate = datasourceContext.getJdbcTemplate();

			try
			{
				// The join takes the instance row named by currentInstanceId. A transfer whose
				// currentInstanceId is still 0 has no matching instance row and comes back as not
				// found. State, service profile and file names are not selected, so they stay at
				// their defaults on the loaded object.
				String sql = 	
						"SELECT fat.transferId, customerId, currentInstanceId As transferInstanceId, transferTime as createdTime, "
						+ "fileActTransferReference As transferRef, percentComplete, retryCount As transferRetryCount, transactionCount "
						+ "FROM (fileActTransfer fat "
						+ "INNER JOIN fileActTransferInstance fati "
						+ "ON fat.currentInstanceId = fati.TransferInstanceId)"
						+ "WHERE fat.transferId = ? ";

				logger.debug("Fetching transfer for transferId " + transferId
						+ ": " + sql);
				@SuppressWarnings("unchecked")
				List<Transfer> result = jdbcTemplate.query(
						sql,
						new Object[] { transferId },
						new ReflectingRowMapper(jdbcTemplate, Transfer.class));
				Transfer transferRecord = null;
				if (result == null || result.size() == 0)
				{
					// No row means this returns null, and getTransfer() passes that null to its
					// caller.
					logger.info("No values retreived from database for transferId "
							+ transferId);
				}
				else
				{
					logger.debug("result.get(0) is an instance of: "
							+ result.get(0).getClass().getName());
					transferRecord = (Transfer) result.get(0);

					// ReflectingRowMapper fills only the selected columns, so the flag is set
					// here. Without it, update() would take the insert path for a row that already
					// exists.
					transferRecord.inDatabase = true;

				}
				return transferRecord;
			}
			catch (IncorrectResultSizeDataAccessException irsdae)
			{
				logger.error("Exception reading DB\n"
						+ ExceptionUtils.getStackTraceWithRevisions(irsdae, this.getClass().getClassLoader(), 2, "com.oblatro"));
			}
			return null;
		}
	}

	/**
	 * Searches the TransferMap for a transferRef that
	 * matches the supplied value. The Transfer objects are read from the cache 
	 * NOT the database
	 * 
	 * @param transferRef the transferRef to search for within the TransferMap
	 * @return the Transfer which matches the supplied transferRef, or null if
	 * the Map does not contain a record with a matching transferRef
	 * @throws NullPointerException if transferRef is null
	 */
	public Transfer findByTransferRef(String transferRef)
	{
		if (transferRef == null) throw new NullPointerException("Null transferRef");

		for (Iterator i = entrySet().iterator(); i.hasNext();)
		{
			Map.Entry entry = (Map.Entry) i.next();
			if (entry != null)
			{
				Transfer thisTransferRecord = (Transfer) entry.getValue();

				if (thisTransferRecord != null)
				{
					logger
							.debug("Comparing '" + transferRef + "' against '"
									+ thisTransferRecord.transferRef + "'");
					if (transferRef.equals(thisTransferRecord.transferRef))
					{
						return thisTransferRecord;
					}
				}
				else
				{
					logger.debug("Ignoring null transferRecord");
				}
			}
			else
			{
				logger.debug("Ignoring null entry");
			}

		}
		return null;
	}

	/**
	 * Scans the TransferMap for a an event with the supplied
	 * lastMessageSentId. The Transfer objects are read from the cache NOT the
	 * database
	 * 
	 * @param lastMessageSentId the lastSentMessageId to search for within the TransferMap
	 * @return the Transfer which matches the supplied lastMessageSentId, or null if
	 * the Map does not contain a record with a matching lastSentMessageId
	 * @throws NullPointerException if lastMessageSentId is null
	 */
	public Transfer findByLastSentMessageId(String lastMessageSentId)
	{
		if (lastMessageSentId == null) throw new NullPointerException("Null lastMessageSentId");

		for (Iterator i = entrySet().iterator(); i.hasNext();)
		{
			Map.Entry entry = (Map.Entry) i.next();
			if (entry != null)
			{
				Transfer thisTransferRecord = (Transfer) entry.getValue();

				if (thisTransferRecord != null)
				{
					logger.debug("Comparing '" + lastMessageSentId + "' against '"
									+ thisTransferRecord.lastSentMessageId
									+ "'");
					if (lastMessageSentId.equals(thisTransferRecord.lastSentMessageId))
					{
						return thisTransferRecord;
					}
				}
				else
				{
					logger.debug("Ignoring null transferRecord");
				}
			}
			else
			{
				logger.debug("Ignoring null entry");
			}

		}
		return null;
	}

	/**
	 * Create a new transfer within this transfer map. This ensures that the new
	 * transfer will have the correct JdbcTemplate wired into it
	 * 
	 * @return the new transfer
	 */
	public Transfer newTransfer()
	{
		Transfer transfer = new Transfer(jdbcTemplate, databaseVendor);
		put(new Long(transfer.getTransferId()), transfer);

		return transfer;
	}

	/**
	 * Create a new transfer within this transfer map. This ensures that the new
	 * transfer will have the correct JdbcTemplate wired into it
	 * 
	 * @return the new transfer
	 */
	public Transfer newTransfer(long transferId)
	{
		Transfer transfer = new Transfer(jdbcTemplate, transferId, databaseVendor);
		put(new Long(transferId), transfer);

		return transfer;
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String result = "TransferMap = {\n";
		for (Iterator i = this.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry entry = (Map.Entry) i.next();

			TransferMap.Transfer value = (TransferMap.Transfer) entry.getValue();
			if (value == null)
			{
				// A null value gets no trailing newline, so the next entry prints on the same
				// line.
				result = result + "  " + entry.getKey() + ": (null)";
			}
			else
			{
				String timeString = (value.getCreatedTime() == null
						? "(null)"
						: sdf.format(value.getCreatedTime()));
				result = result + "  " + entry.getKey() + ": "
						+ "createdTime=" + timeString + ", " + "state="
						+ value.getState() + " ("
						+ FileActConstants.tfrToString(value.getState()) + "), "
						+ "transferRef=" + value.getTransferRef() + "\n";
			}

		}
		result = result + "}\n";
		return result;
	}
}
