package com.oblatro.meridian.runtime.userPromptable.fileAct;

import com.google.common.collect.Maps;
import com.oblatro.meridian.shared.ConfigurationDataNotFoundException;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Constants used throughout the FileAct package.
 */
public class FileActConstants {
	/* FileAct transfer statuses. */
	
	/** EFAW maximum FileAct transfer remove retry count. */
	public static long FAW_MAX_RETRY_COUNT = 1000;

	/** FileAct transfer state. Initial value. */
	public static long TFR_STATE_INITIAL = 0L;
	/** FileAct transfer state. Prepare for Receive sent. */
	public static long TFR_STATE_SENT_PR = 1L;
	/** FileAct transfer state. Initiate for Send sent. */
	public static long TFR_STATE_SENT_IR = 1L;
	/** FileAct transfer state. Close Connection sent. */
	public static long TFR_STATE_SENT_CCR = 2L;
	/** FileAct transfer state. Exchange File Request sent. */
	public static long TFR_STATE_SENT_EFR = 3L;
	/** FileAct transfer state. Handle File Request sent. */
	public static long TFR_STATE_SENT_HFR = 4L;
	/** FileAct transfer state. Fetch File Request sent. */
	public static long TFR_STATE_FETCH_FILE_REQUEST_SENT = 5L;
	/** FileAct transfer state. Get File Status Request sent. */
	public static long TFR_STATE_SENT_GFSR = 6L;
	/** FileAct transfer state. Waiting... Before sending Get File Status Request.  */
	public static long TFR_STATE_WAIT_BEFORE_GFSR = 7L;
	/** FileAct transfer state. Get File Delivery Request sent. */
	public static long TFR_STATE_SENT_GFDR = 8L;
	/** FileAct transfer state. Digest matched. */
	public static long TFR_STATE_DIGEST_MATCHED = 9L;
	/** FileAct transfer state. Digest failed. */
	public static long TFR_STATE_DIGEST_FAILED = 10L;
	/** FileAct transfer state. Transfer completed. */
	public static long TFR_STATE_COMPLETED = 11L;
	/** FileAct transfer state. Transfer rejected. */
	public static long TFR_STATE_REJECTED = 12L;
	/** FileAct transfer state. Transfer duplicated. */
	public static long TFR_STATE_DUPLICATED = 13L;
	/** FileAct transfer state. Transfer aborted. */
	public static long TFR_STATE_ABORTED = 14L;
	/** FileAct transfer state. Transfer failed. */
	public static long TFR_STATE_FAILED = 15L;
	/** FileAct transfer state. Transfer state unknown. */
	public static long TFR_STATE_UNKNOWN = 16L;
	/** FileAct transfer state. FileAct Sent to remote 
	 * destination but storeAndForward notification is not yet received. */
	public static long TFR_STATE_SENT_EFR_DN = 17L;
	/** FileAct transfer state (from SH). Transfer complete. */
	public static long TFR_STATE_TRANSFER_COMPLETE = 18L;
	/** FileAct transfer state (from SH). Transfer rejected. */
	public static long TFR_STATE_TRANSFER_REJECTED = 19L;
	/** FileAct transfer state (from SH). SNF Notification Received. */
	public static long TFR_STATE_SNF_NOTIFICATION_RCD = 20L;
	/** FileAct transfer state. Delete Notification is not sent. */
	public static long TFR_STATE_SNF_NOTIFICATION_ACK_SENT = 21L;
	/** FileAct transfer state. FileAct Sent to remote destination 
	 * failed and WRMT must send a delete notification for this transfer. */
	public static long TFR_STATE_COMPLETE_DN_FAILED = 22L;
	
	/* Statuses for PDU sent service types. */
	/** FileAct transfer state. NETWORK ACKED. */
	public static long TFR_STATE_NETWORK_ACKED = 23L;
	/** FileAct transfer state. NETWORK NACKED. */
	public static long TFR_STATE_NETWORK_NACKED = 24L;
	/** FileAct transfer state. NETWORK REJECTED-LOCALLY. */
	public static long TFR_STATE_NETWORK_REJECTED_LOCALLY = 25L;
	/** FileAct transfer state. NETWORK ABORTED. */
	public static long TFR_STATE_NETWORK_ABORTED = 26L;
	/** FileAct transfer state. NETWORK TIMED-OUT. */
	public static long TFR_STATE_NETWORK_TIMED_OUT = 27L;
	/** FileAct transfer state. NETWORK WAITING-ACK . */
	public static long TFR_STATE_NETWORK_AWAITING_ACK = 28L;
	/* Further statuses for PDU received service types. */
	/** FileAct transfer state. RECEIVE DELIVERED. */
	public static long TFR_STATE_RECEIVE_DELIVERED = 29L;
	/** FileAct transfer state. RECEIVE ABORTED. */
	public static long TFR_STATE_RECEIVE_ABORTED = 30L;
	/** FileAct transfer state. RECEIVE DELAYED-NAK. */
	public static long TFR_STATE_RECEIVE_DELAYED_ACK = 31L;
	/** FileAct transfer state. RECEIVE FCP RELEASED. */
	public static long TFR_STATE_RECEIVE_FCP_RELEASED = 32L;
	/** FileAct transfer state. RECEIVE OVERDUE. */
	public static long TFR_STATE_RECEIVE_OVERDUE = 33L;
	/** FileAct transfer state. RECEIVE UNKNOWN. */
	public static long TFR_STATE_RECEIVE_UNKNOWN = 34L;
	
	/** FileAct transfer state. There is an error. */
	public static long TFR_STATE_ERROR = -1L;
	
	
	/* SnFQueue actions statuses. */
	
	/** SnFQueue action status. Initial value: Acquire SnF not send. */
	public static long SNF_STATE_ACQUIRE_SNF_REQUEST_NOT_SENT = 0L;
	/** SnFQueue action status: Acquire SnF sent. */
	public static long SNF_STATE_ACQUIRE_SNF_REQUEST_SENT = 1L;
	/** SnFQueue action status: Acquire SnF accepted. */
	public static long SNF_STATE_ACQUIRE_SNF_ACCEPTED = 2L;
	/** SnFQueue action status: Acquire SnF rejected. */
	public static long SNF_STATE_ACQUIRE_SNF_REJECTED = 3L;
	/** SnFQueue action status: 'Pull SnF' sent. */
	public static long SNF_STATE_PULL_SNF_REQUEST_SENT = 4L;
	/** SnFQueue action status: 'Pull SnF' response.  */
	public static long SNF_STATE_PULL_SNF_RESPONSE_RECD = 5L;
	/** SnFQueue action status: 'Release SnF' not yet sent. */
	public static long SNF_STATE_RELEASE_SNF_REQUEST_NOT_SENT = 6L;
	/** SnFQueue action status: 'Release SnF' sent. */
	public static long SNF_STATE_RELEASE_SNF_REQUEST_SENT = 7L;
	/** SnFQueue action status: SnFQueue consumed. */
	public static long SNF_STATE_SNF_QUEUE_RELEASED = 8L;
	
	/** SnFQueue states. There is an error. */
	public static long SNF_STATE_ERROR = -1L;

	/**
	 * Transfer states after which a transfer may be retried. The values are boxed when the class
	 * loads, so later changes to the non-final TFR_STATE_* fields do not reach this list. Callers
	 * should compare entries with equals, not ==.
	 */
	private static List retriableStatuses = Arrays.asList(new Long[]{
            new Long(TFR_STATE_DIGEST_FAILED),
            new Long(TFR_STATE_REJECTED),
            new Long(TFR_STATE_DUPLICATED),
            new Long(TFR_STATE_ABORTED),
            new Long(TFR_STATE_FAILED),
            new Long(TFR_STATE_UNKNOWN),
            new Long(TFR_STATE_TRANSFER_REJECTED),
            new Long(TFR_STATE_SNF_NOTIFICATION_RCD),
            new Long(TFR_STATE_ERROR) });

    /**
     * Holds the CSV text built by retriableStatusesAsCsv. It is shared by every caller and is not
     * rebuilt.
     */
    private static StringBuffer retriableBuff = new StringBuffer();
    /**
     * This must stay declared after retriableStatuses, because static fields initialise in textual
     * order. Declared earlier, it would read a null list. The iterator is consumed once, on the
     * first CSV call.
     */
    private static Iterator retriableIterator = retriableStatuses.iterator();
	
	/* FTServer state constants */
	
	public static final int IT_SERVER_STOPPED = 0;
 	/**
 	 * Server lifecycle steps in the order they are walked: start, create context, handle init,
 	 * then stop, destroy context, handle term.
 	 */
 	public static final int IT_START_SERVER_SENT = 1;
 	public static final int IT_CREATE_CONTEXT_REQ_NOT_SENT = 2;
 	public static final int IT_CREATE_CONTEXT_REQ_SENT = 3;
 	public static final int IT_CREATE_CONTEXT_RESP_RECD = 4;
 	public static final int IT_HANDLE_INIT_RESP_SENT = 5;
 	public static final int IT_SERVER_STARTED = 6;
 	public static final int IT_STOP_SERVER_SENT = 7;
 	public static final int IT_DESTROY_CONTEXT_REQ_SENT = 8;
 	public static final int IT_DESTROY_CONTEXT_RESP_RECD = 9;
 	public static final int IT_HANDLE_TERM_RESP_SENT = 10;
 	/**
 	 * Negative so that it can never clash with a lifecycle step.
 	 */
 	public static final int IT_INVALID_STATUS = -1; //Used in case of an error.
	
	/* Simple access constants. */
	/** FileAct reference type used when generating references to FileAct transfers. */
	public static final String REF_TYPE_FILEACT = "FileAct";
	/** InterAct reference type used when generating references to InterAct PDUs. */
	public static final String REF_TYPE_INTERACT = "InterAct";

	/* Namespaces for SNL Request documents. */
	/** Namespace prefix for SNL requests. */
	public static final String SAG_STRICT_SNL = "Sag:SNL";
	/** Namespace prefix for primitive requests. */
	public static final String SAG_PRIMITIVE = "Sag:Primitive";
	
	/** Symbolic name for query from inbound mesages. */
	public static final String QUERY_FROM_MSG_TO_TFR = "System Query to link from Messages";
	
	/** Symbolic name of the query from tfr. */
	public static final String QUERY_FROM_TFR_TO_MSG = "System Query to link from FileAct Transfers";
	
	/** Link constant. */
	public static final String FILEACT_EXT_REF_KEY = "FileActExtRefKey";
	

	/* Database vendors constants. */
	public static final int DATABASE_VENDOR_DB2 = 0;
	/**
	 * These codes are keys of DB_CONSTANTS_MAP and are returned by getIntegerDBVendorFromTemplate.
	 */
	public static final int DATABASE_VENDOR_ORACLE = 1;
	public static final int DATABASE_VENDOR_SQLSERVER = 2;
	/**
	 * A second spelling of the SQL Server product name. getIntegerDBVendorFromTemplate folds it
	 * back to DATABASE_VENDOR_SQLSERVER.
	 */
	public static final int DATABASE_VENDOR_SQLSERVER_2 = 3;

	/**
	 * Return the name of a TFR state constant.
	 * @param  tfrState
	 * @return the name of the TFR state, or a placeholder for unknown values.
	 */
	public static final String tfrToString(long tfrState) {
		// Checks run in this order, and the first equal constant wins. Several constants share a
		// value, so order decides the name.
		if (tfrState == TFR_STATE_INITIAL) {
			return "TFR_STATE_INITIAL";
		}
		if (tfrState == TFR_STATE_ERROR) {
			return "TFR_STATE_ERROR";
		}
		// TFR_STATE_SENT_IR also has the value 1, so 1 always yields "TFR_STATE_SENT_PR" and the
		// SENT_IR branch below does not match first.
		if (tfrState == TFR_STATE_SENT_PR) {
			return "TFR_STATE_SENT_PR";
		}
		if (tfrState == TFR_STATE_SENT_CCR) {
			return "TFR_STATE_SENT_CCR";
		}
		if (tfrState == TFR_STATE_SENT_EFR) {
			return "TFR_STATE_SENT_EFR";
		}
		if (tfrState == TFR_STATE_SENT_HFR) {
			return "TFR_STATE_SENT_HFR";
		}
		if (tfrState == TFR_STATE_FETCH_FILE_REQUEST_SENT) {
			return "TFR_STATE_FETCH_FILE_REQUEST_SENT";
		}
		if (tfrState == TFR_STATE_SENT_GFSR) {
			return "TFR_STATE_SENT_GFSR";
		}
		if (tfrState == TFR_STATE_SENT_GFDR) {
			return "TFR_STATE_SENT_GFDR";
		}
		if (tfrState == TFR_STATE_DIGEST_MATCHED) {
			return "TFR_STATE_DIGEST_MATCHED";
		}
		if (tfrState == TFR_STATE_DIGEST_FAILED) {
			return "TFR_STATE_DIGEST_FAILED";
		}
		if (tfrState == TFR_STATE_COMPLETED) {
			return "TFR_STATE_COMPLETED";
		}
		if (tfrState == TFR_STATE_REJECTED) {
			return "TFR_STATE_REJECTED";
		}
		if (tfrState == TFR_STATE_DUPLICATED) {
			return "TFR_STATE_DUPLICATED";
		}
		if (tfrState == TFR_STATE_ABORTED) {
			return "TFR_STATE_ABORTED";
		}
		if (tfrState == TFR_STATE_FAILED) {
			return "TFR_STATE_FAILED";
		}
		if (tfrState == TFR_STATE_UNKNOWN) {
			return "TFR_STATE_UNKNOWN";
		}
		if (tfrState == TFR_STATE_SENT_IR) {
			return "TFR_STATE_SENT_IR";
		}
		if (tfrState == TFR_STATE_SENT_EFR_DN) {
			return "TFR_STATE_SENT_EFR_DN";
		}
		if (tfrState == TFR_STATE_WAIT_BEFORE_GFSR) {
			return "TFR_STATE_WAIT_BEFORE_GFSR";
		}
		if (tfrState == TFR_STATE_TRANSFER_COMPLETE) {
			return "TFR_STATE_TRANSFER_COMPLETE";
		}
		if (tfrState == TFR_STATE_TRANSFER_REJECTED) {
			return "TFR_STATE_TRANSFER_REJECTED";
		}
		if (tfrState == TFR_STATE_SNF_NOTIFICATION_RCD) {
			// The returned text differs from the constant's name. Anything that parses these
			// strings must expect "TFR_SNF_NOTIFICATION".
			return "TFR_SNF_NOTIFICATION";
		}
		if (tfrState == TFR_STATE_SNF_NOTIFICATION_ACK_SENT) {
			return "TFR_STATE_SNF_NOTIFICATION_ACK_SENT";
		}
		if (tfrState == TFR_STATE_COMPLETE_DN_FAILED) {
			return "TFR_STATE_COMPLETE_DN_FAILED";
		}
		if (tfrState == TFR_STATE_NETWORK_ACKED) {
			return "TFR_STATE_NETWORK_ACKED";
		}
		if (tfrState == TFR_STATE_NETWORK_NACKED) {
			return "TFR_STATE_NETWORK_NACKED";
		}
		if (tfrState == TFR_STATE_NETWORK_REJECTED_LOCALLY) {
			return "TFR_STATE_NETWORK_REJECTED_LOCALLY";
		}
		if (tfrState == TFR_STATE_NETWORK_ABORTED) {
			return "TFR_STATE_NETWORK_ABORTED";
		}
		if (tfrState == TFR_STATE_NETWORK_TIMED_OUT) {
			return "TFR_STATE_NETWORK_TIMED_OUT";
		}
		if (tfrState == TFR_STATE_NETWORK_AWAITING_ACK) {
			// The text spells "WATING", not the constant's name.
			return "TFR_STATE_NETWORK_WATING_ACK";
		}
		// States 29 to 34 (the RECEIVE_* values) have no branch and land here. For example, 29
		// gives "(unknown state 29)".
		return "(unknown state " + tfrState + ")";
	}

	/**
	 * Return the numeric TFR state for a PDU status value.
	 * @param  pduStatus
	 * @return the numeric TFR state.
	 */
	public static long getNumericStatusFromPduValue(String pduStatus) { 
        // The lookup is case-sensitive, for example "NetworkAcked" gives 23. A key not in
        // PDU_TFR_CONSTANTS returns null, and unboxing that throws NullPointerException. A null
        // pduStatus behaves the same way.
        return ((Long)PDU_TFR_CONSTANTS.get(pduStatus)).longValue(); 
    }

	/**
	 * Return whether the transfer should be retried after the given error code.
	 * @param  errorCode
	 * @return true for a local domain error.
	 */
	public static final boolean retryAfterError(String errorCode) {
		// A null errorCode throws NullPointerException. The match ignores case, so
		// "sw.gbl.localdomainerror" also returns true.
		return errorCode.equalsIgnoreCase(SWIFT_ERROR_LOCAL_DOMAIN);
	}

	/**
	 * Return whether the given error code reports an invalid session id.
	 * @param  errorCode
	 * @return true for an invalid session id error.
	 */
	public static final boolean invalidSessionId(String errorCode) {
		// A null errorCode throws NullPointerException. The match ignores case.
		return errorCode.equalsIgnoreCase(SWIFT_ERROR_INVALID_SESSION);
	}

	/**
	 * Return the list of constant retriable TFR states.
	 * @return the list of constant retriable TFR states.
	 */
    public static List retriableStatusesAsList() {
        // Returns the shared list itself. Arrays.asList gives a fixed size, so add and remove
        // throw, but set would change it for every caller.
        return retriableStatuses;
    }

	/**
	 * Return the string csv equivalent of a list of constant retriable
     * TFR states.
	 * @return string csv equivalent of a list of constant retriable TFR 
     * states.
	 */
    public static String retriableStatusesAsCsv() {
        // Runs only until the shared iterator is exhausted. Later calls append nothing and return
        // the same text as the first. Each entry adds ",'v' ". For example, the first two give
        // ",'10' ,'12' ", and substring(1) drops only the leading comma.
        while (retriableIterator.hasNext()) {
            retriableBuff.append(",'" + retriableIterator.next() + "' ");
        }

        // Return string without the first comma.
        return retriableBuff.toString().substring(1);

    }

	/**
	 * Return the string equivalent of the numeric value of a 
     * DB vendor constant.
	 * @param  numDBConst
	 * @return the string equivalent of the numeric value of a 
     * DB vendor constant.
	 */
    public static String getAlphaDBConst(int numDBConst) {
        // Returns null for a code with no map entry, for example 7.
        return (String) DB_CONSTANTS_MAP.get(new Integer(numDBConst));
    }

    /**
     * Get integer db vendor constant from template.
     * 
     * @param  temp
     * @return the integer db vendor constant from template
     */
    public static int getIntegerDBVendorFromTemplate(JdbcTemplate temp) {
        String dbName;
        try {
            // Upper-cased so it can be matched against the upper-cased map values below.
            dbName = temp.getDataSource().getConnection().getMetaData()
                    .getDatabaseProductName().toUpperCase();
        } catch (SQLException e) {
            throw new ConfigurationDataNotFoundException(
                    "Caught SQLException when trying to get the DB vendor name.", e);
        }

        // If no vendor name matches, 0 is returned, which is also DATABASE_VENDOR_DB2.
        int dbCode = 0;
        // HashMap iteration order is not fixed, and the loop keeps the first value contained in
        // the product name. For example, "MICROSOFT SQL SERVER" contains "SQL SERVER" and gives 3
        // before the fold below.
        for (Map.Entry<Integer, String> e : DB_CONSTANTS_MAP.entrySet()) {
            if (dbName.contains((e.getValue().toUpperCase()))) {
                dbCode = e.getKey();
                break;
            }
        }

        /*
         * Both SQL Server spellings map to the same vendor code.
         */
        if (dbCode == DATABASE_VENDOR_SQLSERVER_2) {
            // Callers only ever see DATABASE_VENDOR_SQLSERVER for either spelling.
            dbCode = DATABASE_VENDOR_SQLSERVER;
        }
        return dbCode;
    }

	/* Private statics. */
	/** DB Const map. */
	private static final Map<Integer, String> DB_CONSTANTS_MAP = new HashMap<Integer, String>(3);
	
	static {
		// The values are matched as substrings of the upper-cased product name, so their case here
		// does not matter.
		DB_CONSTANTS_MAP.put(new Integer(DATABASE_VENDOR_DB2), "DB2");
		DB_CONSTANTS_MAP.put(new Integer(DATABASE_VENDOR_ORACLE), "Oracle");
		DB_CONSTANTS_MAP.put(new Integer(DATABASE_VENDOR_SQLSERVER), "SqlServer");
		DB_CONSTANTS_MAP.put(new Integer(DATABASE_VENDOR_SQLSERVER_2), "Sql Server");
	}
	
	/**
	 * Keys are the exact PDU status strings. The long constants are autoboxed to Long on put.
	 */
	private static final Map<String, Long> PDU_TFR_CONSTANTS = Maps.newHashMap();
	
	static {
		// The network statuses map to 23 to 28.
		PDU_TFR_CONSTANTS.put("NetworkAcked", TFR_STATE_NETWORK_ACKED);
		PDU_TFR_CONSTANTS.put("NetworkNacked", TFR_STATE_NETWORK_NACKED);
		PDU_TFR_CONSTANTS.put("NetworkRejectedLocally", TFR_STATE_NETWORK_REJECTED_LOCALLY);
		PDU_TFR_CONSTANTS.put("NetworkAborted",TFR_STATE_NETWORK_ABORTED);
		PDU_TFR_CONSTANTS.put("NetworkTimedOut",TFR_STATE_NETWORK_TIMED_OUT);
		PDU_TFR_CONSTANTS.put("NetworkWaitingAck", TFR_STATE_NETWORK_AWAITING_ACK);
		// The receive statuses map to 29 to 34. "RcvDelayedNak" maps to the constant named
		// DELAYED_ACK.
		PDU_TFR_CONSTANTS.put("RcvDelivered", TFR_STATE_RECEIVE_DELIVERED);
		PDU_TFR_CONSTANTS.put("RcvAborted",TFR_STATE_RECEIVE_ABORTED);
		PDU_TFR_CONSTANTS.put("RcvDelayedNak",TFR_STATE_RECEIVE_DELAYED_ACK);
		PDU_TFR_CONSTANTS.put("RcvFCPReleased", TFR_STATE_RECEIVE_FCP_RELEASED);
		PDU_TFR_CONSTANTS.put("RcvOverdue",TFR_STATE_RECEIVE_OVERDUE);
		PDU_TFR_CONSTANTS.put("RcvUnknown",TFR_STATE_RECEIVE_UNKNOWN);

	}

	/** String equivalent of TFR-IR state */
    public static final String SNL_FTS_INITIATED = "Initiated";
    /** String equivalent of TFR-IR state */
    public static final String SNL_FTS_ACCEPTED = "Accepted";
    /** String equivalent of TFR-IR state */
    public static final String SNL_FTS_ONGOING = "Ongoing";
    /** String equivalent of TFR-IR state */
    public static final String SNL_FTS_COMPLETED = "Completed";
    /** String equivalent of TFR-IR state */
    public static final String SNL_FTS_REJECTED = "Rejected";
    /** String equivalent of TFR-IR state */
    public static final String SNL_FTS_DUPLICATED = "Duplicated";
    /** String equivalent of TFR-IR state */
    public static final String SNL_FTS_ABORTED = "Aborted";
    /** String equivalent of TFR-IR state */
    public static final String SNL_FTS_FAILED = "Failed";
    /** String equivalent of TFR-IR state */
    public static final String SNL_FTS_UNKNOWN = "Unknown";
    
    /* SnL Schema Namespaces for attribute value constraints.*/
    public static final String SW_NAMESPACE = " xmlns:Sw=\"urn:swift:snl:ns.Sw\"";
    /**
     * Each value starts with a space so that it can be appended directly inside an XML start tag.
     */
    public static final String SWSEC_NAMESPACE = " xmlns:SwSec=\"urn:swift:snl:ns.SwSec\"";
    public static final String SWINT_NAMESPACE = " xmlns:SwInt=\"urn:swift:snl:ns.SwInt\"";
    public static final String SWGBL_NAMESPACE = " xmlns:SwGbl=\"urn:swift:snl:ns.SwGbl\"";
    public static final String SAG_NAMESPACE = " xmlns:Sag=\"urn:swift:sag:ns_Sag\"";

    /**
     * A fixed release label that callers send as-is.
     */
    public static final String SAG_RELEASE = "SAG 4.0";
    
    public static final String SYSTEM_NAME = "SWIFTNet";
    
    public static final String NODE_NAME = "SWIFTNetNode";
    
    /** String equiverlant of FCP status */
    public static final String APP_SUCCESS_STATUS = "SUCCESS";
    /**
     * Paired with APP_SUCCESS_STATUS, and compared as exact text.
     */
    public static final String APP_FAILURE_STATUS = "FAILURE";

    /** MESSAGE TYPE. */
    public static final String PRIMITIVE_REQUEST_MSG = "PrimitiveRequest";
	/**
	 * Message type names are compared as exact, case-sensitive text.
	 */
	public static final String PRIMITIVE_RESPONSE_MSG = "PrimitiveResponse";
	
	/**
	 * Start and stop messages for the server lifecycle tracked by the IT_* states.
	 */
	public static final String START_SERVER_MSG = "StartServer";
    public static final String SERVER_STARTED_MSG = "ServerStarted";
    public static final String STOP_SERVER_MSG = "StopServer";
    public static final String SERVER_STOPPED_MSG = "ServerStopped";
    public static final String HANDLE_INIT_REQ_MSG = "HandleInitRequest";
    public static final String HANDLE_INIT_RESP_MSG = "HandleInitResponse";
    public static final String CREATE_CONTEXT_REQ_MSG = "CreateContextRequest";
    public static final String CREATE_CONTEXT_RESP_MSG = "CreateContextResponse";
    public static final String DESTROY_CONTEXT_REQ_MSG = "DestroyContextRequest";
    public static final String DESTROY_CONTEXT_RESP_MSG = "DestroyContextResponse";
    public static final String HANDLE_TERM_REQ_MSG = "HandleTermRequest";
    public static final String HANDLE_TERM_RESP_MSG = "HandleTermResponse";
    
    /**
     * Worker kinds. Neither is 0.
     */
    public static final int FILEACT_WORKER = 1;
    public static final int FILE_PROCESSOR = 2;
    
    /**
     * Service type names, matched as exact text.
     */
    public static final String SERVICETYPE_DEFAULT = "Default";
    public static final String SERVICETYPE_STEP2 = "STEP2";
    public static final String SERVICETYPE_TSU = "TSU";
    public static final String SERVICETYPE_WRMT = "WRMT";
    public static final String SERVICETYPE_SAA = "SAA";
    
    /**
     * Name of the node used for content that is being sent over FileAct.
     */
    public static final String PENDING_NODE = "BeingSentOverFileAct";
    
    /** FileTransfer types**/
    public static final String MESSAGEID = "MessageID";
    /**
     * Identifier kinds used for file transfers.
     */
    public static final String TRANSFERID = "TransferID";
     
    /** SEPA and MPM msg types **/ 
    public static final String SEPA_CREDIT_TRANSFER = "ISO20022_SEPAPayment";
    /**
     * SEPA_RECALL has the same value as SEPA_CANCELLATION, so the two cannot be told apart by
     * value.
     */
    public static final String SEPA_CANCELLATION = "ISO20022_SEPACancellation";
    public static final String SEPA_RETURN = "ISO20022_SEPAReturn";
    public static final String SEPA_RECALL = "ISO20022_SEPACancellation";
    public static final String SEPA_POSITIVEANSWER = "ISO20022_SEPAPositiveAnswer";
    /**
     * Equal to SEPA_RESOLUTION, so a check against either one matches both.
     */
    public static final String SEPA_NEGATIVEANSWER = "ISO20022_SEPAResolution";
    public static final String SEPA_RESOLUTION = "ISO20022_SEPAResolution";
    public static final String SEPA_STATUS = "ISO20022_SEPAStatus";
    public static final String SEPA_PAYMENTSTATUSREQUEST = "ISO20022_SEPAPaymentStatusRequest";
    public static final String MPM_PAYMENTSTATUSREQUEST = "ISO20022_MPMPaymentStatusRequest";
    public static final String MPM_RESOLUTION = "ISO20022_MPMResolution";

    /** PACS Message Types **/
    public static final String PACS_CREDIT_TRANSFER = "ISO20022_SEPAPayment";
    /**
     * PACS_CREDIT_TRANSFER above equals SEPA_CREDIT_TRANSFER.
     */
    public static final String PACS_STATUS = "Status";
    public static final String PACS_RETURN = "Return";

	/** FPS SEQUENCE PROPS FILE NAME **/
    public static final String FPS_SEQUENCE_PROPS_FILENAME = "fpsSequence.properties";
   
    /** File Processor Queues**/
    public static final String FILEPROCESSOR_INCOMING_QUEUE = "FILEPROCESSORINCOMING";
    /**
     * Queue names are used as exact text.
     */
    public static final String FILEPROCESSOR_OUTGOING_QUEUE = "FILEPROCESSOROUTGOING";
    public static final String FILEPROCESSOR_WORKER_QUEUE = "FILEPROCESSORWORKER";
    /** System name for SWIFT initiated flows **/
    public static final String SWIFT_SYSTEM_NAME = "SWIFT";
    
    /** InternalTransfer SequenceGenerator **/
    public static final String SWIFTNETPRIMITIVE_SEQUENCE = "SEQ_SWIFTNETPRIMITIVE";

    /** FileAct table name */
    public static final String FILEACT_TABLE = "FILEACTTRANSFERQUERY";
    /**
     * The "EVER" table name is the base table name plus "EVER".
     */
    public static final String FILEACT_EVER_TABLE = "FILEACTTRANSFERQUERYEVER";	
    /* Error Codes */
    public static final String SWIFT_ERROR_LOCAL_DOMAIN = "Sw.Gbl.LocalDomainError";
    /**
     * Used by invalidSessionId. The match there ignores case.
     */
    public static final String SWIFT_ERROR_INVALID_SESSION = "Sw.SnF.InvalidSessionId";
    
    //Placeholders for physical file names
    public static final String WR_PHYSICAL_FILE_NAME_SERVICE_LEVEL_PATTERN = "<SVC_LVL_4>";
    /**
     * Each placeholder's trailing number gives the field width it stands for. For example,
     * <SENDER_BIC_11> is 11 characters.
     */
    public static final String WR_PHYSICAL_FILE_NAME_SENDER_BIC_PATTERN = "<SENDER_BIC_11>";
    /**
     * The five literal zeros are kept in front of the sequence placeholder.
     */
    public static final String WR_PHYSICAL_FILE_NAME_SERIAL_PATTERN = "00000<SEQ>";
    public static final String WR_PHYSICAL_FILE_NAME_DATE_PATTERN = "<DATE_YYYYMMDD_8>";
    public static final String WR_PHYSICAL_FILE_NAME_EXTENSION_PATTERN = "<EXTN_3>";
   
    /**
     * This expands to "<SVC_LVL_4><SENDER_BIC_11><DATE_YYYYMMDD_8>00000<SEQ><EXTN_3>.txt". The
     * ".txt" is always appended after the extension placeholder.
     */
    public static final String WR_PHYSICAL_FILE_NAME_PATTERN = "<SVC_LVL_4>"+
    															WR_PHYSICAL_FILE_NAME_SENDER_BIC_PATTERN+
    															WR_PHYSICAL_FILE_NAME_DATE_PATTERN+
    															WR_PHYSICAL_FILE_NAME_SERIAL_PATTERN+
    															WR_PHYSICAL_FILE_NAME_EXTENSION_PATTERN + ".txt";
    /**
     * The request type used for delete notifications.
     */
    public static final String DEL_NOTIF_REQUEST_TYPE = "xsys.xxx.delnotif";
}
