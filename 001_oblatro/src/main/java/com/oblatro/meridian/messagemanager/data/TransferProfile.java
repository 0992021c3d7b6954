package com.oblatro.meridian.messagemanager.data;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * This class represents a transfer profile. It holds the attributes of a
 * transfer profile, set either from servlet request parameters through its
 * setters or from a map of data retrieved from the database.
 */
public class TransferProfile implements java.io.Serializable {

	/**
	 * The revision of this class
	 */
	public static final String _revision = "$Id: TransferProfile.java,v 1.7 2014-08-05 11:43:39 jdoe Exp $";

	// Broadly-speaking, each instance variable is set during a servlet
	// request, or a call to any of the respective "set" methods for the
	// instance variable. Each instance variable is retrieved using
	// its respective "get" method.
	
	/**
	 * The transfer profile Id
	 */
	private long transferProfileId;
	
	/**
	 * The transfer profile name
	 */
	private String transferProfileName;
	
	/**
	 * The service Id
	 */
	private long serviceId;
	
	/**
	 * The service type
	 */
	private String serviceType;
		
	/**
	 * The host group Id
	 */
	private long hostGroupId;
	
	/**
	 * The Service Access Group Id
	 */
	private long sagId;
	
	/**
	 * The Destination Distinguished Name
	 */
	private String destinationDn;
	
	/**
	 * The Y,N enabled flag
	 */
	private String enabled;
	
	/**
	 * The SNL user Id
	 */
	private long snlUserId;	
	
	/**
	 * The Principal Distinguished Name
	 */
	private String principalDn;
	
	/**
	 * The Authentication Distinguished Name
	 */
	private String authenticationDn;
	
	/**
	 * The Transfer Profile File Application
	 */
	private String fileApplication;
	
	/**
	 * The date when the transfer profile is enabled from
	 */
	private String enabledFromDate;
	
	/**
	 * The logical filename
	 */
	private String logicalFilename;
	
	/**
	 * The physical filename on disk
	 */
	private String physicalFilename;
	
	/**
	 * The default file location
	 */
	private String fileLocation;
	
	/**
	 * The File Compression
	 */
	private String fileCompression;
	
	/**
	 * The Maximum File Size
	 */
	private long maxFileSize;
	private String userReference; // Transfer Profile User Reference
	private String fileFormatConfig;
	private String messageFormat;
	private String messageSourceNode;
	private String serverRequestQueue;
	private String clientResponseQueue;
	private long messagePartnerId;
	private String retryAfter; // Retry after intervals
	private String putOrTransmit;
	private String initiationType;
	private String archiveLocation;
	private String ackInfo; // Acknowledgement information
	private String ackDescription; // Acknowledgement Description
	private String destinationDnGUI; // Destination Dn as shown in the GUI
	private String messageTargetNode;
	private String messageType;
	private String tempFileLocation;
	private String pseudoMessageType;
	private String snfServerRequestQueue; // Store and Forward
	private String forceAquire; // Store and Forward
	private String orderBy; // Store and Forward
	private String recoveryMode; // Store and Forward
	private String inferDnFromPath;
	private String fileFormatShortText;
	private String[] retries;
	private String direction;

	private boolean snf;
	private boolean deliveryNotification;
	
	private long maxNoMessages; // The number of messages to process per polling event
	private String sendRemainingMsgs; // Y,N send remaining messages
	
	private String destinationLocation; // Location on disk after processing the file
	private String processedFilesLocation; // Processed file location on disk
	private String checkForResponse; // Y,N response
	private long maximumRetries;
	private String responseQueue;
	private long intervalStep; // Retry interval in units of intervalType
	private String intervalType; // Intervals of minutes seconds milliseconds etc
	private long purgeFiles;	
	private String batchedMessageQueue;
	private String rejectionMessageFolder;
	private String rejectionQueue;
	private String rejectionMessageAlertQueue;
	private String effectiveFromDate;
	private String effectiveFromTime;
	private boolean workingDaysOnly;	
	private String parameters;
	
	// Scheduling
	private String scheduleDaysOfWeek;
	private String scheduleMinutes;
	private String scheduleMonths;
	private String scheduleDaysOfMonth;
	private String scheduleHours;
	private String scheduleTask;
	private String effectiveHours;
	private String effectiveMinutes;
	
	private String sndgInst;
	private String rcvgInst;
	private String tstCode;
	private String getFile;
	private String useOriginalFileName;
	
	private Date schedulerLastRunDate;
	
	private String backOfficeBulking;
	private String backOfficeBulkHostId;
	private String backOfficeBulkProcessedFolder;
	private String backOfficeBulkTempFolder;
	private String backOfficeBulkHoldNode;
	

	/**
	 * Private init method which sets the initial default values. It is called
	 * by the constructors that take a direction.
	 */
	private void init() {
		// The default user reference is a template of angle-bracket tokens, not a literal
		// reference.
		userReference = "<DATE>_<TIME>_<SEQ>";
		fileCompression = "";
		// The GUI field starts with the placeholder text, while destinationDn starts as null and
		// inferDnFromPath as "N"; these only line up once setDestinationDnGUI is called.
		destinationDnGUI = "Dynamically determine DN from path";
		Date date = new Date();
		effectiveFromTime = "09:00";
		destinationDn=null;
		inferDnFromPath = "N";
		enabled = "Y";
		backOfficeBulking="N";
		// The retry array has to exist before setRetryAfter runs on the next line, because that
		// setter writes the split values into it.
		retries = new String[3];
		this.setRetryAfter("5,10,15");
		deliveryNotification = false;
		fileFormatShortText = "Delimited - (default)";
	}

	/**
	 * Constructor for a transfer profile with the given direction
	 */
	public TransferProfile(String directionParam) {
		// The direction is stored before init(), which leaves it unchanged.
		super();
		this.direction = directionParam;
		init();
	}

	/**
	 * Constructor for a batched file transfer profile with the given direction.
	 */
	public TransferProfile(String directionParam, boolean batchFile) {
		super();
		this.direction = directionParam;
		init();
		this.serviceType = "BatchFile";
		// A fresh array plus "0,0,0" replaces the 5, 10 and 15 defaults that init() just set.
		retries = new String[3];
		this.setRetryAfter("0,0,0");
		deliveryNotification = false;
		fileFormatShortText = "Delimited - (default)";
		checkForResponse = "Y";
		maximumRetries = 5;
		// With the Milliseconds interval type, this step is 10 seconds between retries, up to the
		// 5 retries set above.
		intervalStep = 10000;
		intervalType = "Milliseconds";
		purgeFiles = 35;

		sendRemainingMsgs = "Y";
		maxNoMessages = 300;

		// Both branches below fall back to a date-and-sequence file name template unless
		// fileApplication is "M", which gives a match-all pattern.
		if (batchFile) {
			if (fileApplication != null && fileApplication.equalsIgnoreCase("M")) {
				physicalFilename = ".*\\..*";
			} else {
				physicalFilename = "<DATE>_<SEQ>.txt";
			}
		} else {
			physicalFilename = "<DATE>_<SEQ>.txt";
		}
	}

	/**
	 * Constructor which is called when we retrieve a map of data from the
	 * database and which we wish to create a transfer profile out of
	 */
	public TransferProfile(Map profile, boolean batchFile) {
		super();
		
		// Numeric columns are read through Number, so any numeric type the map holds is accepted.
		// This key, and hostGroupId below, must be present, because a missing value fails on the
		// cast-and-unbox.
		this.transferProfileId = ((Number) profile.get("transferProfileId")).longValue();
		this.transferProfileName = (String) profile.get("transferProfileName");
			
		// The array is allocated here because init() is not called on this path, and setRetryAfter
		// below fills it. The per-branch defaults stay in place unless the stored retryAfter
		// contains a comma.
		retries = new String[3];
		
		// Only non-batch profiles read the service, SAG, DN, store and forward, ack and partner
		// fields. Batch profiles read the purge, rejection and folder fields instead. Whatever a
		// branch does not read keeps its Java default of null or 0.
		if (!batchFile) {
			this.sagId = ((Number) profile.get("sagId")).longValue();
			this.serviceId = ((Number) profile.get("serviceId")).longValue();
			this.inferDnFromPath = (String) profile.get("inferDnFromPath");
			this.destinationDn = (String) profile.get("destinationDn");
			// The GUI field shows the stored DN, as the tabs that edit it post it back.
			this.destinationDnGUI = this.destinationDn;
			this.snlUserId = ((Number) profile.get("snlUserId")).longValue();
			this.principalDn = (String) profile.get("principalDn");
			this.authenticationDn = (String) profile.get("authenticationDn");
			// The map keys snfQueue and forceAcquire feed fields that have different names.
			this.snfServerRequestQueue = (String) profile.get("snfQueue");
			this.forceAquire = (String) profile.get("forceAcquire");
			this.recoveryMode = (String) profile.get("recoveryMode");
			this.ackInfo = (String) profile.get("ackInfo");
			this.ackDescription = (String) profile.get("ackDescription");
			this.retries[0] = ("5").trim();
			this.retries[1] = ("10").trim();
			this.retries[2] = ("15").trim();

			this.messagePartnerId = ((Number) profile.get("messagePartnerId")).longValue();
			this.tempFileLocation = (String) profile.get("tempFileLocation");
		} else {
			this.retries[0] = ("0").trim();
			this.retries[1] = ("0").trim();
			this.retries[2] = ("0").trim();

			this.purgeFiles = ((Number) profile.get("purgeFiles")).longValue();
			this.batchedMessageQueue = (String) profile.get("batchedMessageQueue");
			this.rejectionMessageFolder = (String) profile.get("rejectionMessageFolder");
			this.rejectionQueue = (String) profile.get("rejectionQueue");
			this.rejectionMessageAlertQueue = (String) profile.get("rejectionMessageAlertQueue");
			this.processedFilesLocation = (String) profile.get("processedFilesLocation");
			this.destinationLocation = (String) profile.get("destinationLocation");
		}
	
		this.checkForResponse = (String) profile.get("checkForResponse");
		this.sendRemainingMsgs = (String) profile.get("sendRemainingMsgs");
		// Optional numeric columns are guarded, so a missing value leaves the field at 0 instead
		// of failing.
		if (profile.get("maxNoMessages") != null) {
			this.maxNoMessages = ((Number) profile.get("maxNoMessages")).longValue();
		}
		if (profile.get("intervalStep") != null) {
			this.intervalStep = ((Number) profile.get("intervalStep")).longValue();
		}
		if (profile.get("maximumRetries") != null) {
			this.maximumRetries = ((Number) profile.get("maximumRetries")).longValue();
		}
		this.responseQueue = (String) profile.get("responseQueue");
		this.intervalType = (String) profile.get("intervalType");

		// This runs after the branch defaults above, so a stored comma-separated value overrides
		// them.
		this.setRetryAfter((String) profile.get("retryAfter"));

		this.hostGroupId = ((Number) profile.get("hostGroupId")).longValue();
		this.fileApplication = (String) profile.get("fileApplication");
		this.enabledFromDate = (String) profile.get("enabledFromDate");
		this.messageType = (String) profile.get("messageType");
		this.pseudoMessageType = (String) profile.get("pseudoMessageType");
		this.orderBy = (String) profile.get("orderBy");
		this.fileApplication = (String) profile.get("fileApplication");
		this.serviceType = (String) profile.get("serviceType");
		// No init() defaults apply on this path, so enabled, inferDnFromPath and backOfficeBulking
		// are exactly what the map holds, null included.
		this.enabled = (String) profile.get("enabled");
		
		this.logicalFilename = (String) profile.get("logicalFilename");
		this.physicalFilename = (String) profile.get("physicalFilename");
		this.fileLocation = (String) profile.get("fileLocation");
		this.fileCompression = (String) profile.get("fileCompression");
		if (profile.get("maxFilesize") != null) {
			this.maxFileSize = ((Number) profile.get("maxFilesize")).longValue();
		}
		this.parameters = (String) profile.get("parameters");
		this.userReference = (String) profile.get("userReference");
		this.fileFormatConfig = (String) profile.get("fileFormatConfig");
		this.messageFormat = (String) profile.get("messageFormat");
		this.messageSourceNode = (String) profile.get("messageSourceNode");
		this.messageTargetNode = (String) profile.get("messageTargetNode");
		this.serverRequestQueue = (String) profile.get("serverRequestQueue");
		this.clientResponseQueue = (String) profile.get("clientResponseQueue");
		
		this.putOrTransmit = (String) profile.get("putOrTransmit");
		this.initiationType = (String) profile.get("initiationType");
		this.archiveLocation = (String) profile.get("archiveLocation");

		this.fileFormatShortText = "Delimited - (default)";


		this.getFile = (String) profile.get("getFile");
		
		this.sndgInst = (String) profile.get("sndgInst");
		this.rcvgInst = (String) profile.get("rcvgInst");
		this.tstCode = (String) profile.get("tstCode");

		this.useOriginalFileName = (String) profile.get("useOriginalFileName");
		
		// The lastRunDate entry must be a java.util.Date, or null.
		this.schedulerLastRunDate = (Date) profile.get("lastRunDate");
		
		this.backOfficeBulking= (String) profile.get("backOfficeBulking");
		this.backOfficeBulkHostId= (String) profile.get("backOfficeBulkHostId");
		this.backOfficeBulkProcessedFolder= (String) profile.get("backOfficeBulkProcessedFolder");
		this.backOfficeBulkTempFolder= (String) profile.get("backOfficeBulkTempFolder");
		this.backOfficeBulkHoldNode= (String) profile.get("backOfficeBulkHoldNode");
		
	}

	/**
	 * Sets the authentication DN and transfer profile name from the request
	 * parameters.
	 */
	public void setFromRequest(HttpServletRequest request) {
	
		// Only these two fields are taken from the request. Every other field needs its own setter
		// call.
		setAuthenticationDn(request.getParameter("authenticationDn"));
		setTransferProfileName(request.getParameter("transferProfileName"));
	}
	
	/**
	 * Sets the store and forward flag from the service mode, clearing the
	 * store and forward settings when it does not apply.
	 * 
	 * @param serviceMode
	 * 		The service mode
	 */
	public void setServiceMode(String serviceMode) {

		// Only the exact value "S" turns store and forward on. Null or any other mode turns it
		// off.
		if (serviceMode != null && serviceMode.equals("S")) {
			this.snf = true;
		} else {
			this.snf = false;
		}
		
		// When store and forward is off, its four settings are cleared, so stale values from an
		// earlier mode are not kept on the profile.
		if (!this.snf) {
			this.recoveryMode = null;
			this.snfServerRequestQueue = null;
			this.orderBy = null;
			this.forceAquire = null;
		}
	}
	
	/**
	 * @return The Authentication Distinguished Name
	 */
	public String getAuthenticationDn() {
		return this.authenticationDn;
	}

	/**
	 * @return The Client Response Queue
	 */
	public String getClientResponseQueue() {
		return this.clientResponseQueue;
	}

	/**
	 * @return The Transfer Profile Enabled From Date
	 */
	public String getEnabledFromDate() {
		return this.enabledFromDate;
	}

	/**
	 * @return The Transfer Profile File Application
	 */
	public String getFileApplication() {
		return this.fileApplication;
	}

	/**
	 * @return The File Compression
	 */
	public String getFileCompression() {
		return this.fileCompression;
	}

	/**
	 * @return The File Validation Configuration
	 */
	public String getFileFormatConfig() {
		return this.fileFormatConfig;
	}

	/**
	 * @return The Default File Location
	 */
	public String getFileLocation() {
		return this.fileLocation;
	}

	/**
	 * @return The Initiation Type
	 */
	public String getInitiationType() {
		return this.initiationType;
	}

	/**
	 * @return The Logical Filename
	 */
	public String getLogicalFilename() {
		return this.logicalFilename;
	}

	/**
	 * @return The Maximum File Size
	 */
	public long getMaxFileSize() {
		return this.maxFileSize;
	}

	/**
	 * @return The Message Format
	 */
	public String getMessageFormat() {
		return this.messageFormat;
	}

	/**
	 * @return The Message Partner
	 */
	public long getMessagePartnerId() {
		return this.messagePartnerId;
	}

	/**
	 * @return The Message Source Node
	 */
	public String getMessageSourceNode() {
		return this.messageSourceNode;
	}

	/**
	 * @return The Physical Filename on disk
	 */
	public String getPhysicalFilename() {
		return this.physicalFilename;
	}

	/**
	 * @return The principal distinguished name
	 */
	public String getPrincipalDn() {
		return this.principalDn;
	}

	/**
	 * @return whether to PUT or TRANSMIT
	 */
	public String getPutOrTransmit() {
		return this.putOrTransmit;
	}

	/**
	 * @return The Retry After Times joined by ", " e.g. 5, 10, 15
	 */
	public String getRetryAfter() {

		if (this.retries[0] != null)
			this.retries[0].trim();
		if (this.retries[1] != null)
			this.retries[1].trim();
		if (this.retries[2] != null)
			this.retries[2].trim();

		if (this.retryAfter != null)
			this.retryAfter.trim();
		
		// The joined string is rebuilt from the three retry slots on every call, so it reflects
		// later setFirstRetry, setSecondRetry and setThirdRetry calls rather than the last value
		// given to setRetryAfter. For example, slots "5", "10" and "15" give "5, 10, 15", and a
		// null slot shows as "null".
		this.retryAfter = this.retries[0] + ", " + this.retries[1] + ", " + this.retries[2];
		return this.retryAfter;
	}

	/**
	 * @return The Server Request Queue
	 */
	public String getServerRequestQueue() {
		return this.serverRequestQueue;
	}

	/**
	 * @return The Service Id of the transfer profile
	 */
	public long getServiceId() {
		return this.serviceId;
	}

	/**
	 * @return The Transfer Profile Name
	 */
	public String getTransferProfileName() {
		return this.transferProfileName;
	}

	/**
	 * @return The Transfer Profile Id
	 */
	public long getTransferProfileId() {
		return this.transferProfileId;
	}

	/**
	 * @return The User Reference for this transfer profile
	 */
	public String getUserReference() {
		return this.userReference;
	}

	/**
	 * @return Whether or not we use the original filename.
	 */
	public String getUseOriginalFileName() {
		return this.useOriginalFileName;
	}
	
	/**
	 * @param value
	 *            Set whether or not we use the original filename
	 */
	public void setUseOriginalFileName(String value) {
		this.useOriginalFileName = value;
	}

	
	
	/**
	 * @param value
	 *            Set the authentication distinguished name
	 */
	public void setAuthenticationDn(String value) {
		this.authenticationDn = value;
	}

	/**
	 * @param value
	 *            Set the client response queue
	 */
	public void setClientResponseQueue(String value) {
		this.clientResponseQueue = value;
	}

	/**
	 * @param value
	 *            Set the transfer profile enabled from date
	 */
	public void setEnabledFromDate(String value) {
		this.enabledFromDate = value;
	}

	/**
	 * @param value
	 *            Sets the file Application
	 */
	public void setFileApplication(String value) {
		this.fileApplication = value;
	}

	/**
	 * @param value
	 *            Set the file compression
	 */
	public void setFileCompression(String value) {
		this.fileCompression = value;
	}

	/**
	 * @param value
	 *            Set the file format configuration
	 */
	public void setFileFormatConfig(String value) {
		this.fileFormatConfig = value;
	}

	/**
	 * @param value
	 *            Set the default file location
	 */
	public void setFileLocation(String value) {
		this.fileLocation = value;
	}

	/**
	 * @param value
	 *            Set the initiation type
	 */
	public void setInitiationType(String value) {
		this.initiationType = value;
	}

	/**
	 * @param value
	 *            Set the logical filename
	 */
	public void setLogicalFilename(String value) {
		this.logicalFilename = value;
	}

	/**
	 * @param value
	 *            Set the maximum file size
	 */
	public void setMaxFileSize(long value) {
		this.maxFileSize = value;
	}

	/**
	 * @param value
	 *            Set the message format
	 */
	public void setMessageFormat(String value) {
		this.messageFormat = value;
	}

	/**
	 * @param value
	 *            Set the message partner id
	 */
	public void setMessagePartnerId(long value) {
		this.messagePartnerId = value;
	}

	/**
	 * @param value
	 *            Set the message source node
	 */
	public void setMessageSourceNode(String value) {
		this.messageSourceNode = value;
	}

	/**
	 * @param value
	 *            Set the physical filename on disk
	 */
	public void setPhysicalFilename(String value) {
		this.physicalFilename = value;
	}

	/**
	 * @param value
	 *            Set the principal distinguished name
	 */
	public void setPrincipalDn(String value) {
		this.principalDn = value;
	}

	/**
	 * @param value
	 *            Set whether to issue a PUT or a TRANSMIT
	 */
	public void setPutOrTransmit(String value) {
		this.putOrTransmit = value;
	}

	/**
	 * @param value
	 *            Set the retry after values, comma separated i.e. 5,10,15
	 */
	public void setRetryAfter(String value) {
		this.retryAfter = value;
		// Only a value with a comma after its first character is split into the three retry slots,
		// and each part is trimmed, so "5, 10 ,15" gives "5", "10" and "15". A value with no
		// comma, such as "5", or a null leaves the slots as they were, while retryAfter still
		// keeps the raw value.
		if (retryAfter != null && retryAfter.indexOf(",") > 0) {	
			String[] retry = retryAfter.split(",");
			for(int i = 0; i< retry.length; i++)
				retries[i] = retry[i].trim();
			}
		
		if (this.retryAfter != null)
			this.retryAfter.trim();
		
		
	}

	/**
	 * @param value
	 *            Set the server request queue
	 */
	public void setServerRequestQueue(String value) {
		this.serverRequestQueue = value;
	}

	/**
	 * @param value
	 *            Set the service id
	 */
	public void setServiceId(long value) {
		this.serviceId = value;
	}

	/**
	 * @param value
	 *            Set the transfer profile name
	 */
	public void setTransferProfileName(String value) {
		this.transferProfileName = value;
	}

	/**
	 * @param value
	 *            Set the transfer profile Id
	 */
	public void setTransferProfileId(long value) {
		this.transferProfileId = value;
	}

	/**
	 * @param value
	 *            Set the userReference
	 */
	public void setUserReference(String value) {
		this.userReference = value;
	}
	
	/**
	 * @return The first retry value
	 */
	public String getFirstRetry() {
		// The slot must be non-null here, because the value is trimmed before it is returned.
		return this.retries[0].trim();
	}

	/**
	 * @return The second retry value
	 */
	public String getSecondRetry() {
		return this.retries[1].trim();
	}

	/**
	 * @return The third retry value
	 */
	public String getThirdRetry() {
		return this.retries[2].trim();
	}

	/**
	 * The value is stored untrimmed. The getters and getRetryAfter read it as stored.
	 */
	public void setFirstRetry(String value) {
		this.retries[0] = value;
	}

	public void setSecondRetry(String value) {
		this.retries[1] = value;
	}

	public void setThirdRetry(String value) {
		this.retries[2] = value;
	}

	public long getHostGroupId() {
		return hostGroupId;
	}

	public long getSagId() {
		return sagId;
	}

	public long getSnlUserId() {
		return this.snlUserId;
	}

	public void setHostGroupId(long value) {
		this.hostGroupId = value;
	}

	public void setSagId(long value) {
		this.sagId = value;
	}

	public void setSnlUserId(long value) {
		this.snlUserId = value;
	}

	public boolean isDeliveryNotification() {
		return deliveryNotification;
	}

	/**
	 * Only "Y" or "1" enable delivery notification. Null and every other value disable it.
	 */
	public void setDeliveryNotification(String value) {
		deliveryNotification = false;
		if (value != null) {
			if (value.equals("Y") || value.equals("1")) {
				deliveryNotification = true;
			}
		}
	}

	public String getArchiveLocation() {
		return archiveLocation;
	}

	public void setArchiveLocation(String value) {
		this.archiveLocation = value;
	}

	public String getDestinationDn() {
		return this.destinationDn;
	}

	public void setDestinationDn(String value) {
		this.destinationDn = value;
	}

	public String getAckDescription() {
		return ackDescription;
	}

	public String getAckInfo() {
		return ackInfo;
	}

	/**
	 * Sets the ackDescription
	 * 
	 * @param value
	 * 		The ackDescription
	 */
	public void setAckDescription(String value) {
		this.ackDescription = value;
	}

	/**
	 * @param value
	 * 		The ack information
	 */
	public void setAckInfo(String value) {
		this.ackInfo = value;
	}

	/**
	 * @return The shortened string indication of the file format
	 */
	public String getFileFormatShortText() {
		return fileFormatShortText;
	}

	/**
	 * @param value
	 * 		The shortened string representation of the file format
	 */
	public void setFileFormatShortText(String value) {
		this.fileFormatShortText = value;
	}

	/**
	 * @return Whether the destination Dn can be inferred from the file path
	 */
	public String getInferDnFromPath() {
		return inferDnFromPath; 
	}

	/**
	 * @param value
	 * 		Whether the destination DN can be inferred from the file path
	 */
	public void setInferDnFromPath(String value) {
		this.inferDnFromPath = value;
	}

	/**
	 * @return The destination DN just for the GUI portion
	 */
	public String getDestinationDnGUI() {
		return destinationDnGUI;
	}

	/**
	 * @param value
	 *            The destination DN just for the GUI portion
	 * 
	 * This also sets the inferDnFromPath and destinationDn values based on the
	 * destinationDnGUI.
	 */
	public void setDestinationDnGUI(String value) {
		this.destinationDnGUI = value;
		// The placeholder text is matched regardless of case. It sets inferDnFromPath to "Y" and
		// stores the placeholder text itself as destinationDn.
		if (this.destinationDnGUI != null && (this.destinationDnGUI.toUpperCase().equals("DYNAMICALLY DETERMINE DN FROM PATH"))) {
			this.inferDnFromPath = "Y";
			this.destinationDn = "Dynamically determine DN from path";
		} else {
			// A null value changes neither inferDnFromPath nor destinationDn. Any other text
			// becomes the literal DN, with inference set to "N".
			if (this.destinationDnGUI != null) {
				this.inferDnFromPath = "N";
				this.destinationDn = this.destinationDnGUI;
			}
		}
	}

	/**
	 * @return The messageTargetNode for transmission of the message
	 */
	public String getMessageTargetNode() {
		return this.messageTargetNode;
	}

	/**
	 * @param value
	 * 		The messageTargetNode for transmission of the message
	 */
	public void setMessageTargetNode(String value) {
		this.messageTargetNode = value;
	}

	/**
	 * @return The store and forward boolean
	 */
	public boolean isSnf() {
		return this.snf;
	}

	/**
	 * @param value
	 * 		Whether or not a store and forward is required
	 */
	public void setSnl(String value) {
		// Unlike setServiceMode, this sets the store and forward flag from "Y" alone and leaves
		// the store and forward settings untouched.
		if (value != null && value.equals("Y")) {
			this.snf = true;
		} else {
			this.snf = false;
		}
	}

	/**
	 * @return Whether the transfer profile is enabled or not Y or N
	 */
	public String getEnabled() {
		return this.enabled;
	}

	public void setEnabled(String value) {
		this.enabled = value;
	}
	/**
	 * @return "on" if the transfer profile is enabled, otherwise empty
	 */
	public String getEnabledGUI() {
		// The GUI getters return "on" only for exactly "Y". Null, "N" and any other value give an
		// empty string.
		if (this.enabled !=null && this.enabled.equals("Y")) {
			return "on";
			} else {
				return "";
			}
	}

	/**
	 * The GUI checkbox sends "on" when ticked. Anything else, including a missing parameter,
	 * stores "N".
	 */
	public void setEnabledGUI(String value) {
		if (value != null && value.equals("on")) {
			this.enabled = "Y";
		} else {
			this.enabled = "N";
		}
	}
	/**
	 * @return "on" if checkForResponse is Y, otherwise empty
	 */
	public String getCheckForResponseGUI() {
		if (this.checkForResponse != null && this.checkForResponse.equals("Y")) {
			return "on";
			} else {
				return "";
			}
	}
	
	public void setCheckForResponseGUI(String value) {
		if (value != null && value.equals("on")) {
			this.checkForResponse = "Y";
		} else {
			this.checkForResponse = "N";
		}
	}
	
	
	/**
	 * @return "on" if sendRemainingMsgs is Y, otherwise empty
	 */
	public String getSendRemainingMsgsGUI() {
		if (this.sendRemainingMsgs != null && this.sendRemainingMsgs.equals("Y")) {
			return "on";
			} else {
				return "";
			}
	}
	
	public void setSendRemainingMsgsGUI(String value) {
		if (value != null && value.equals("on")) {
			this.sendRemainingMsgs = "Y";
		} else {
			this.sendRemainingMsgs = "N";
		}
	}
	
	
	/**
	 * @return The messageType
	 */
	public String getMessageType() {
		return this.messageType;
	}

	/**
	 * @param value
	 * 		The messageType
	 */
	public void setMessageType(String value) {
		this.messageType = value;
	}

	/**
	 * @return The pseudo Message type
	 */
	public String getPseudoMessageType() {
		return this.pseudoMessageType;
	}

	/**
	 * @param value
	 * 		The pseudo Message type
	 */
	public void setPseudoMessageType(String value) {
		this.pseudoMessageType = value;
	}

	public String getDirection() {
		return this.direction;
	}

	public void setDirection(String value) {
		this.direction = value;
	}

	/**
	 * @return Whether the queue is to be forcibly aquired if needed
	 */
	public String getForceAquire() {
		return this.forceAquire;
	}
	
	/**
	 * @return "on" if the queue is to be forcibly aquired, otherwise empty
	 */
	public String getForceAquireGUI() {
		if (this.forceAquire != null && this.forceAquire.equals("Y")) {
		return "on";
		} else {
		return "";
		}
	}

	/**
	 * @return The message queue order by clause
	 */
	public String getOrderBy() {
		return this.orderBy;
	}

	/**
	 * @return The snf server request queue
	 */
	public String getSnfServerRequestQueue() {
		return this.snfServerRequestQueue;
	}

	/**
	 * @param value
	 * 		Sets whether or not the queue is to be forcibly aquired if needed
	 */
	public void setForceAquire(String value) {
		this.forceAquire = value;
	}
	/**
	 * An unticked box stores "N", which setServiceMode later replaces with null when store and
	 * forward is off.
	 */
	public void setForceAquireGUI(String value) {
		if (value != null && value.equals("on")) {
			this.forceAquire = "Y";
		} else {
			this.forceAquire = "N";
		}
	}
	

	/**
	 * @param value
	 * 		Sets the order by clause for reading from the message queue
	 */
	public void setOrderBy(String value) {
		this.orderBy = value;
	}

	/**
	 * @param value
	 * 		Set the snf server request queue
	 */
	public void setSnfServerRequestQueue(String value) {
		this.snfServerRequestQueue = value;
	}

	/**
	 * @return Whether or not the recovery mode is used for reading messages
	 */
	public String getRecoveryMode() {
		return this.recoveryMode;
	} 

	/**
	 * @param value
	 * 		Sets whether or not the recovery mode is used for reading messages
	 */
	public void setRecoveryMode(String value) {
		this.recoveryMode = value;
	}
	
	/**
	 * @return "on" if the recovery mode is enabled, otherwise empty
	 */	
	public String getRecoveryModeGUI() {
		if (this.recoveryMode !=null && this.recoveryMode.equals("Y")) {
			return "on";
			} else {
				return "";
			}
	}

	public void setRecoveryModeGUI(String value) {
		if (value != null && value.equals("on")) {
			this.recoveryMode = "Y";
		} else {
			this.recoveryMode = "N";
		}
	}
	
		
	/**
	 * @return the scheduleDaysOfMonth
	 */
	public String getScheduleDaysOfMonth() {
		return scheduleDaysOfMonth;
	}

	/**
	 * @return the scheduleDaysOfWeek
	 */
	public String getScheduleDaysOfWeek() {
		return scheduleDaysOfWeek;
	}

	/**
	 * @return the scheduleHours
	 */
	public String getScheduleHours() {
		return scheduleHours;
	}

	/**
	 * @return the scheduleMinutes
	 */
	public String getScheduleMinutes() {
		return scheduleMinutes;
	}

	/**
	 * @return the scheduleMonths
	 */
	public String getScheduleMonths() {
		return scheduleMonths;
	}

	/**
	 * @param value
	 * 		the scheduleDaysOfMonth to set
	 */
	public void setScheduleDaysOfMonth(String value) {
		this.scheduleDaysOfMonth = value;
	}

	/**
	 * @param value
	 * 		the scheduleDaysOfWeek to set
	 */
	public void setScheduleDaysOfWeek(String value) {
		this.scheduleDaysOfWeek = value;
	}

	/**
	 * @param value
	 * 		the scheduleHours to set
	 */
	public void setScheduleHours(String value) {
		this.scheduleHours = value;
	}

	/**
	 * @param value
	 * 		the scheduleMinutes to set
	 */
	public void setScheduleMinutes(String value) {
		this.scheduleMinutes = value;
	}

	/**
	 * @param value
	 * 		the scheduleMonths to set
	 */
	public void setScheduleMonths(String value) {
		this.scheduleMonths = value;
	}
	
	/**
	 * @return the scheduleTask
	 */
	public String getScheduleTask() {
		return scheduleTask;
	}

	/**
	 * @param value the scheduleTask to set
	 */
	public void setScheduleTask(String value) {
		this.scheduleTask = value;
	}

	/**
	 * @return
	 * 		the effective from date
	 */
	public String getEffectiveFromDate() {
		return this.effectiveFromDate;
	}

	/**
	 * @return the effectiveFromTime
	 */
	public String getEffectiveFromTime() {
		return effectiveFromTime;
	}

	/**
	 * @return the workingDaysOnly
	 */
	public boolean getWorkingDaysOnly() {
		return workingDaysOnly;
	}

	/**
	 * Sets the value of the effectiveFromDate field.
	 * @param value
	 * 		The effective from date
	 */
	public void setEffectiveFromDate(String value){
		this.effectiveFromDate = value;
	}
	
	/**
	 * Sets the value of the effectiveFromTime field.
	 * @param value
	 * 		the effective from time
	 */
	public void setEffectiveFromTime(String value){
		this.effectiveFromTime = value;
	}
	
	/**
	 * Sets the value of the workingDaysOnly flag.
	 * @param workingDaysOnly
	 * 		true if it has to be working days only, false otherwise.
	 */
	public void setWorkingDaysOnly(boolean workingDaysOnly) {
		this.workingDaysOnly = workingDaysOnly;
	}
	
	/**
	 * @return
	 * 		Any additional parameters
	 */
	public String getParameters() {
		return this.parameters;
	}

	/**
	 * Sets the value of the parameters field for the Transfer Profile.
	 * @param value
	 * 		The parameters
	 */
	public void setParameters(String value) {
		this.parameters = value;
	}
	
	/**
	 * Sets the workingDaysOnly flag from the GUI value.
	 * @param value
	 * 		"on" if it has to be working days only.
	 */
	public void setWorkingDaysOnlyGUI(String value) {
		String workingDaysOnlyGUI = value;
		if (workingDaysOnlyGUI != null && workingDaysOnlyGUI.equals("on")) {
			this.workingDaysOnly = true;
		} else {
			this.workingDaysOnly = false;
		}
	}
	
	/**
	 * @return "on" if it has to be working days only, otherwise empty
	 */
	public String getWorkingDaysOnlyGUI() {
		if (this.workingDaysOnly) {
			return "on";
		} else {
			return "";
		}
	}
	
	/**
	 * Returns any scheduled effective hours 
	 * 
	 * @return The scheduled effective hours
	 */
	public String getEffectiveHours() {
		return effectiveHours;
	}

	/**
	 * Returns any scheduled effective minutes
	 * 
	 * @return The scheduled effective minutes
	 */
	public String getEffectiveMinutes() {
		return effectiveMinutes;
	}
	
	
	/**
	 * Sets any scheduled effective hours
	 * 
	 * @param effectiveHours hours value
	 */
	public void setEffectiveHours(String effectiveHours) {
		this.effectiveHours = effectiveHours;
	}

	/**
	 * Sets any scheduled effective minutes
	 * 
	 * @param effectiveMinutes minutes value
	 */
	public void setEffectiveMinutes(String effectiveMinutes) {
		this.effectiveMinutes = effectiveMinutes;
	}
	
	/**
	 * @return The get file flag
	 */
	public String getGetFile() {
		return this.getFile;
	}
	public void setGetFile(String value) {
		this.getFile = value;
	}
	
	/**
	 * @return "on" if the get file flag is Y, otherwise empty
	 */
	public String getGetFileGUI() {
		if (this.getFile != null && this.getFile.equals("Y")) {
			return "on";
			} else {
				return "";
			}
	}
	/**
	 * Unlike the other GUI setters, an unticked box stores an empty string rather than "N".
	 */
	public void setGetFileGUI(String value) {
		if (value != null && value.equals("on")) {
			this.getFile  = "Y";
		} else {
			this.getFile = "";
		}
	}

	
	
	/**
	 * @return the serviceType
	 */
	public String getServiceType() {
		return this.serviceType;
	}

	public void setServiceType(String value) {
		this.serviceType = value;
	}

	/**
	 * @return the rcvgInst
	 */
	public String getRcvgInst() {
		return this.rcvgInst;
	}

	/**
	 * @return the sndgInst
	 */
	public String getSndgInst() {
		return this.sndgInst;
	}

	/**
	 * @return the tstCode
	 */
	public String getTstCode() {
		return this.tstCode;
	}

	/**
	 * @param value
	 * 		the rcvgInst to set
	 */
	public void setRcvgInst(String value) {
		this.rcvgInst = value;
	}

	/**
	 * @param value
	 * 		the sndgInst to set
	 */
	public void setSndgInst(String value) {
		this.sndgInst = value;
	}

	/**
	 * @param value
	 * 		the tstCode to set
	 */
	public void setTstCode(String value) {
		this.tstCode = value;
	}
	
	/**
	 * @return if checkForResponse is Y then check for response
	 */
	public String getCheckForResponse() {
		return this.checkForResponse;
	}

	/**
	 * @return The interval step at which retries occur in the intervalType
	 */
	public long getIntervalStep() {
		return this.intervalStep;
	}

	/**
	 * @return The interval type
	 */
	public String getIntervalType() {
		return this.intervalType;
	}

	/**
	 * @return The maximum number of retries
	 */
	public long getMaximumRetries() {
		return this.maximumRetries;
	}

	/**
	 * @return The rejection message folder directory on disk
	 */
	public String getRejectionMessageFolder() {
		return this.rejectionMessageFolder;
	}

	/**
	 * @return The rejection queue
	 */
	public String getRejectionQueue() {
		return this.rejectionQueue;
	}

	/**
	 * @return The Response Queue
	 */
	public String getResponseQueue() {
		return this.responseQueue;
	}

	/**
	 * @param value
	 * 		Set the checkForResponse
	 */
	public void setCheckForResponse(String value) {
		this.checkForResponse = value;
	}

	/**
	 * @param value
	 * 		Sets the interval step in the intervalType
	 */
	public void setIntervalStep(long value) {
		this.intervalStep = value;
	}

	/**
	 * @param value
	 * 		Set the interval type
	 */
	public void setIntervalType(String value) {
		this.intervalType = value;
	}

	/**
	 * @param value
	 * 		Sets the max number of retries
	 */
	public void setMaximumRetries(long value) {
		this.maximumRetries = value;
	}

	/**
	 * @param value
	 * 		The rejection message folder
	 */
	public void setRejectionMessageFolder(String value) {
		this.rejectionMessageFolder = value;
	}

	/**
	 * @param value
	 * 		Set the rejection queue
	 */
	public void setRejectionQueue(String value) {
		this.rejectionQueue = value;
	}

	/**
	 * @param value
	 * 		Sets the response queue
	 */
	public void setResponseQueue(String value) {
		this.responseQueue = value;
	}

	/**
	 * @return The purge files value
	 */
	public long getPurgeFiles() {
		return this.purgeFiles;
	}

	/**
	 * @param value
	 * 		The purge files value
	 */
	public void setPurgeFiles(long value) {
		this.purgeFiles = value;
	}

	/**
	 * @return The batched message queue for batched file sender
	 */
	public String getBatchedMessageQueue() {
		return this.batchedMessageQueue;
	}

	/**
	 * @param value
	 * 		The batched message queue for batched file sender
	 */
	public void setBatchedMessageQueue(String value) {
		this.batchedMessageQueue = value;
	}

	/**
	 * @return The maximum number of messages to process per polling event
	 */
	public long getMaxNoMessages() {
		return this.maxNoMessages;
	}

	/**
	 * @return Whether any remaining messages are sent, Y or N
	 */
	public String getSendRemainingMsgs() {
		return this.sendRemainingMsgs;
	}

	/**
	 * @param value
	 * 		Sets the maximum number of messages to process per polling event
	 */
	public void setMaxNoMessages(long value) {
		this.maxNoMessages = value;
	}

	public void setSendRemainingMsgs(String value) {
		this.sendRemainingMsgs = value;
	}

	/**
	 * @return The Rejection Alert Message Queue
	 */
	public String getRejectionAlertMessageQueue() {
		return this.rejectionMessageAlertQueue;
	}

	/**
	 * @param value
	 * 		Set the Rejection Alert Message Queue
	 */
	public void setRejectionAlertMessageQueue(String value) {
		this.rejectionMessageAlertQueue = value;
	}

	/**
	 * @return The location to drop the file on disk after processing
	 */
	public String getDestinationLocation() {
		return this.destinationLocation;
	}

	/**
	 * @return The location to drop processed files on disk
	 */
	public String getProcessedFilesLocation() {
		return this.processedFilesLocation;
	}

	/**
	 * @param value
	 * 		Sets the location to drop the file on disk after processing
	 */
	public void setDestinationLocation(String value) {
		this.destinationLocation = value;
	}

	/**
	 * @param value
	 * 		The location to drop processed files on disk
	 */
	public void setProcessedFilesLocation(String value) {
		this.processedFilesLocation = value;
	}

	/**
	 * @return the schedulerLastRunDate
	 */
	public Date getSchedulerLastRunDate() {
		return this.schedulerLastRunDate;
	}

	/**
	 * @param schedulerLastRunDate
	 * 		the schedulerLastRunDate to set
	 */
	public void setSchedulerLastRunDate(Date schedulerLastRunDate) {
		this.schedulerLastRunDate = schedulerLastRunDate;
	}
	
	
	/**
	 * @return the tempFileLocation
	 */
	public String getTempFileLocation() {
		return this.tempFileLocation;
	}

	
	/**
	 * @param tempFileLocation the tempFileLocation to set
	 */
	public void setTempFileLocation(String tempFileLocation) {
		this.tempFileLocation = tempFileLocation;
	}


	/**
	 * @return the backOfficeBulkHostId
	 */
	public String getBackOfficeBulkHostId() {
		return backOfficeBulkHostId;
	}

	
	/**
	 * @return the backOfficeBulking
	 */
	public String getBackOfficeBulking() {
		return backOfficeBulking;
	}

	
	/**
	 * @return the backOfficeBulkProcessedFolder
	 */
	public String getBackOfficeBulkProcessedFolder() {
		return backOfficeBulkProcessedFolder;
	}

	
	/**
	 * @param backOfficeBulking the backOfficeBulking to set
	 */
	public void setBackOfficeBulking(String backOfficeBulking) {
		this.backOfficeBulking = backOfficeBulking;
	}

	
	/**
	 * @param backOfficeBulkHostId the backOfficeBulkHostId to set
	 */
	public void setBackOfficeBulkHostId(String backOfficeBulkHostId) {
		this.backOfficeBulkHostId = backOfficeBulkHostId;
	}

	
	/**
	 * @param backOfficeBulkProcessedFolder the backOfficeBulkProcessedFolder to set
	 */
	public void setBackOfficeBulkProcessedFolder(String backOfficeBulkProcessedFolder) {
		this.backOfficeBulkProcessedFolder = backOfficeBulkProcessedFolder;
	}
	
	/**
	 * @return "on" if backOfficeBulking is Y, otherwise empty
	 */
	public String getBackOfficeBulkingGUI() {
		if (this.backOfficeBulking !=null && this.backOfficeBulking.equals("Y")) {
			return "on";
			} else {
				return "";
			}
	}

	public void setBackOfficeBulkingGUI(String value) {
		if (value != null && value.equals("on")) {
			this.backOfficeBulking = "Y";
		} else {
			this.backOfficeBulking = "N";
		}
	}

	
	/**
	 * @return the backOfficeBulkTempFolder
	 */
	public String getBackOfficeBulkTempFolder() {
		return backOfficeBulkTempFolder;
	}

	
	/**
	 * @param backOfficeBulkTempFolder the backOfficeBulkTempFolder to set
	 */
	public void setBackOfficeBulkTempFolder(String backOfficeBulkTempFolder) {
		this.backOfficeBulkTempFolder = backOfficeBulkTempFolder;
	}

	
	/**
	 * @return the backOfficeBulkHoldNode
	 */
	public String getBackOfficeBulkHoldNode() {
		return backOfficeBulkHoldNode;
	}

	
	/**
	 * @param backOfficeBulkHoldNode the backOfficeBulkHoldNode to set
	 */
	public void setBackOfficeBulkHoldNode(String backOfficeBulkHoldNode) {
		this.backOfficeBulkHoldNode = backOfficeBulkHoldNode;
	}
}
