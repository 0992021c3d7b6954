/*
 * Shared constants for transfer processing: numeric transfer, SNF and server states, protocol
 * message and namespace strings, database vendor codes, queue and table names, and a file-name
 * template. A few helpers build on these values. tfrToString turns a transfer state into a label,
 * retryAfterError and invalidSessionId recognise two error codes, and getAlphaDBConst maps a
 * vendor code to a name. The retriable-state list is exposed both as a List and as a quoted CSV
 * string, and the CSV form is built from a static iterator and buffer that persist across calls.
 */
package com.oblatro.meridian.util;

import java.util.HashMap;
import java.util.Map;

public class MeridianConstants
{
   public static final String _revision = "$Id: FileActConstants.java,v 1.1 2012/04/24 13:07:38 devuser1 Exp $";

   public static long FAW_MAX_RETRY_COUNT = 1000;

   /**
    * These transfer-state codes are public non-final statics, so any code may reassign them;
    * tfrToString compares against their current values at each call, while retriableStatuses
    * captured its values once when the class was initialised.
    */
   public static long TFR_STATE_INITIAL = 0;
   public static long TFR_STATE_SENT_PR = 1;
   public static long TFR_STATE_SENT_IR = 1;
   public static long TFR_STATE_SENT_CCR = 2;
   public static long TFR_STATE_SENT_EFR = 3;
   public static long TFR_STATE_SENT_HFR = 4;
   public static long TFR_STATE_FETCH_FILE_REQUEST_SENT = 5;
   public static long TFR_STATE_SENT_GFSR = 6;
   public static long TFR_STATE_WAIT_BEFORE_GFSR = 7;
   public static long TFR_STATE_SENT_GFDR = 8;
   public static long TFR_STATE_DIGEST_MATCHED = 9;
   public static long TFR_STATE_DIGEST_FAILED = 10;
   public static long TFR_STATE_COMPLETED = 11;
   public static long TFR_STATE_REJECTED = 12;
   public static long TFR_STATE_DUPLICATED = 13;
   public static long TFR_STATE_ABORTED = 14;
   public static long TFR_STATE_FAILED = 15;
   public static long TFR_STATE_UNKNOWN = 16;
   public static long TFR_STATE_SENT_EFR_DN = 17;
   public static long TFR_STATE_TRANSFER_COMPLETE = 18;
   public static long TFR_STATE_TRANSFER_REJECTED = 19;
   public static long TFR_STATE_SNF_NOTIFICATION_RCD = 20;
   public static long TFR_STATE_SNF_NOTIFICATION_ACK_SENT = 21;
   public static long TFR_STATE_COMPLETE_DN_FAILED = 22;
   /**
    * The error state uses -1, outside the 0 to 22 range of the other transfer states, and it is
    * one of the retriable states.
    */
   public static long TFR_STATE_ERROR = -1;

   /**
    * SNF states run from 0 to 8, with -1 reserved for the error state, following the same
    * convention as the transfer states.
    */
   public static long SNF_STATE_ACQUIRE_SNF_REQUEST_NOT_SENT = 0;
   public static long SNF_STATE_ACQUIRE_SNF_REQUEST_SENT = 1;
   public static long SNF_STATE_ACQUIRE_SNF_ACCEPTED = 2;
   public static long SNF_STATE_ACQUIRE_SNF_REJECTED = 3;
   public static long SNF_STATE_PULL_SNF_REQUEST_SENT = 4;
   public static long SNF_STATE_PULL_SNF_RESPONSE_RECD = 5;
   public static long SNF_STATE_RELEASE_SNF_REQUEST_NOT_SENT = 6;
   public static long SNF_STATE_RELEASE_SNF_REQUEST_SENT = 7;
   public static long SNF_STATE_SNF_QUEUE_RELEASED = 8;
   public static long SNF_STATE_ERROR = -1;

   /**
    * Nine transfer states are boxed here at class initialisation; the static fields above are
    * initialised earlier in textual order, so the list holds their declared values. Arrays.asList
    * gives a fixed-size list backed by the array: add and remove throw
    * UnsupportedOperationException, while set changes the shared contents.
    */
   private static java.util.List retriableStatuses = java.util.Arrays
         .asList(new Long[]
            {
                  new Long(TFR_STATE_DIGEST_FAILED),
                  new Long(TFR_STATE_REJECTED),
                  new Long(TFR_STATE_DUPLICATED),
                  new Long(TFR_STATE_ABORTED), new Long(TFR_STATE_FAILED),
                  new Long(TFR_STATE_UNKNOWN),
                  new Long(TFR_STATE_TRANSFER_REJECTED),
                  new Long(TFR_STATE_SNF_NOTIFICATION_RCD),
                  new Long(TFR_STATE_ERROR) });

   /**
    * Shared by every call of retriableStatusesAsCsv; it is filled on the first call and never
    * cleared, which is why later calls return the same text.
    */
   private static StringBuffer retriableBuff = new StringBuffer();
   /**
    * Must be declared after retriableStatuses, which it iterates; it is created once and exhausted
    * by the first CSV call.
    */
   private static java.util.Iterator retriableIterator = retriableStatuses
         .iterator();

   /**
    * Server lifecycle states are final ints from 0 to 10, with -1 marking an invalid status.
    */
   public static final int IT_SERVER_STOPPED = 0;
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
   public static final int IT_INVALID_STATUS = -1;

   public static final String REF_TYPE_FILEACT = "FileAct";
   public static final String REF_TYPE_INTERACT = "InterAct";

   public static final String SAG_STRICT_SNL = "Sag:SNL";
   public static final String SAG_PRIMITIVE = "Sag:Primitive";

   public static final String PRIMITIVE_REQUEST_MSG = "PrimitiveRequest";
   public static final String PRIMITIVE_RESPONSE_MSG = "PrimitiveResponse";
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

   public static final String SAG_RELEASE = "SAG 4.0";

   public static final String APP_SUCCESS_STATUS = "SUCCESS";
   public static final String APP_FAILURE_STATUS = "FAILURE";

   public static final String SNL_FTS_INITIATED = "Initiated";
   public static final String SNL_FTS_ACCEPTED = "Accepted";
   public static final String SNL_FTS_ONGOING = "Ongoing";
   public static final String SNL_FTS_COMPLETED = "Completed";
   public static final String SNL_FTS_REJECTED = "Rejected";
   public static final String SNL_FTS_DUPLICATED = "Duplicated";
   public static final String SNL_FTS_ABORTED = "Aborted";
   public static final String SNL_FTS_FAILED = "Failed";
   public static final String SNL_FTS_UNKNOWN = "Unknown";

   /**
    * Each value starts with a space and is a complete xmlns attribute, so it can be concatenated
    * straight after an element name or another attribute.
    */
   public static final String SW_NAMESPACE = " xmlns:Sw=\"urn:swift:snl:ns.Sw\"";
   public static final String SWSEC_NAMESPACE = " xmlns:SwSec=\"urn:swift:snl:ns.SwSec\"";
   public static final String SWINT_NAMESPACE = " xmlns:SwInt=\"urn:swift:snl:ns.SwInt\"";
   public static final String SWGBL_NAMESPACE = " xmlns:SwGbl=\"urn:swift:snl:ns.SwGbl\"";
   public static final String SAG_NAMESPACE = " xmlns:Sag=\"urn:swift:sag:ns_Sag\"";

   public static final String SYSTEM_NAME = "SWIFTNet";
   public static final String NODE_NAME = "SWIFTNetNode";

   public static final String QUERY_FROM_MSG_TO_TFR = "System Query to link from Messages";
   public static final String QUERY_FROM_TFR_TO_MSG = "System Query to link from FileAct Transfers";

   /**
    * Tests the same literal as SWIFT_ERROR_LOCAL_DOMAIN but ignores case, so
    * "sw.gbl.localdomainerror" also returns true; a null errorCode throws NullPointerException
    * because the method is called on it.
    */
   public static final boolean retryAfterError(String errorCode)
   {
      return (errorCode.equalsIgnoreCase("Sw.Gbl.LocalDomainError"));
   }

   /**
    * Case-insensitive match against the literal held in SWIFT_ERROR_INVALID_SESSION; errorCode
    * must not be null.
    */
   public static final boolean invalidSessionId(String errorCode)
   {
      return (errorCode.equalsIgnoreCase("Sw.SnF.InvalidSessionId"));
   }

   public static java.util.List retriableStatusesAsList()
   {
      // Returns the shared list itself, not a copy, so a caller's set call changes what every
      // other caller sees.
      return retriableStatuses;
   }

   /**
    * Branches are tried top to bottom and the first field equal to tfrState supplies the label, so
    * when two fields hold the same value the earlier branch wins; for example, 9 yields
    * "TFR_STATE_DIGEST_MATCHED".
    */
   public static final String tfrToString(long tfrState)
   {
      if (tfrState == TFR_STATE_INITIAL)
      {
         return "TFR_STATE_INITIAL";
      }
      if (tfrState == TFR_STATE_ERROR)
      {
         return "TFR_STATE_ERROR";
      }
      if (tfrState == TFR_STATE_SENT_PR)
      {
         return "TFR_STATE_SENT_PR";
      }
      if (tfrState == TFR_STATE_SENT_CCR)
      {
         return "TFR_STATE_SENT_CCR";
      }
      if (tfrState == TFR_STATE_SENT_EFR)
      {
         return "TFR_STATE_SENT_EFR";
      }
      if (tfrState == TFR_STATE_SENT_HFR)
      {
         return "TFR_STATE_SENT_HFR";
      }
      if (tfrState == TFR_STATE_FETCH_FILE_REQUEST_SENT)
      {
         return "TFR_STATE_FETCH_FILE_REQUEST_SENT";
      }
      if (tfrState == TFR_STATE_SENT_GFSR)
      {
         return "TFR_STATE_SENT_GFSR";
      }
      if (tfrState == TFR_STATE_SENT_GFDR)
      {
         return "TFR_STATE_SENT_GFDR";
      }
      if (tfrState == TFR_STATE_DIGEST_MATCHED)
      {
         return "TFR_STATE_DIGEST_MATCHED";
      }
      if (tfrState == TFR_STATE_DIGEST_FAILED)
      {
         return "TFR_STATE_DIGEST_FAILED";
      }
      if (tfrState == TFR_STATE_COMPLETED)
      {
         return "TFR_STATE_COMPLETED";
      }
      if (tfrState == TFR_STATE_REJECTED)
      {
         return "TFR_STATE_REJECTED";
      }
      if (tfrState == TFR_STATE_DUPLICATED)
      {
         return "TFR_STATE_DUPLICATED";
      }
      if (tfrState == TFR_STATE_ABORTED)
      {
         return "TFR_STATE_ABORTED";
      }
      if (tfrState == TFR_STATE_FAILED)
      {
         return "TFR_STATE_FAILED";
      }
      if (tfrState == TFR_STATE_UNKNOWN)
      {
         return "TFR_STATE_UNKNOWN";
      }
      if (tfrState == TFR_STATE_SENT_IR)
      {
         return "TFR_STATE_SENT_IR";
      }
      if (tfrState == TFR_STATE_SENT_EFR_DN)
      {
         return "TFR_STATE_SENT_EFR_DN";
      }
      if (tfrState == TFR_STATE_WAIT_BEFORE_GFSR)
      {
         return "TFR_STATE_WAIT_BEFORE_GFSR";
      }
      if (tfrState == TFR_STATE_TRANSFER_COMPLETE)
      {
         return "TFR_STATE_TRANSFER_COMPLETE";
      }
      if (tfrState == TFR_STATE_TRANSFER_REJECTED)
      {
         return "TFR_STATE_TRANSFER_REJECTED";
      }
      // This label differs from the field name: tfrToString(20) returns "TFR_SNF_NOTIFICATION".
      if (tfrState == TFR_STATE_SNF_NOTIFICATION_RCD)
      {
         return "TFR_SNF_NOTIFICATION";
      }
      if (tfrState == TFR_STATE_SNF_NOTIFICATION_ACK_SENT)
      {
         return "TFR_STATE_SNF_NOTIFICATION_ACK_SENT";
      }
      if (tfrState == TFR_STATE_COMPLETE_DN_FAILED)
      {
         return "TFR_STATE_COMPLETE_DN_FAILED";
      }

      // Values that match no field fall through to this fallback; for example, 99 gives "(unknown
      // state 99)".
      return "(unknown state " + tfrState + ")";
   }

   /**
    * Each status becomes ,'value' followed by a space, and the leading comma is then dropped,
    * giving "'10' ,'12' ,'13' ,'14' ,'15' ,'16' ,'19' ,'20' ,'-1' " with its trailing space.
    */
   public static String retriableStatusesAsCsv()
   {
      // Only the first call finds elements here; after that the iterator is exhausted, the loop is
      // skipped and retriableBuff stays unchanged.
      while (retriableIterator.hasNext())
      {
         retriableBuff.append(",'"
               + String.valueOf(retriableIterator.next()) + "' ");
      }
      // substring(1) removes the comma before the first entry; it relies on the buffer being
      // non-empty, which holds because the list has nine entries.
      return retriableBuff.toString().substring(1);
   }

   /**
    * Maps each DATABASE_VENDOR_* code, boxed as an Integer, to its vendor name; the static block
    * below fills it.
    */
   private static final Map DB_CONSTANTS_MAP = new HashMap(3);
   public static final int DATABASE_VENDOR_DB2 = 0;
   public static final int DATABASE_VENDOR_ORACLE = 1;
   public static final int DATABASE_VENDOR_SQLSERVER = 2;

   /**
    * Must stay below the DB_CONSTANTS_MAP declaration: static initialisers run in textual order,
    * and reading the field by its simple name before its declaration does not compile.
    */
   static
   {
      DB_CONSTANTS_MAP.put(new Integer(DATABASE_VENDOR_DB2), "DB2");
      DB_CONSTANTS_MAP.put(new Integer(DATABASE_VENDOR_ORACLE), "Oracle");
      DB_CONSTANTS_MAP.put(new Integer(DATABASE_VENDOR_SQLSERVER), "SqlServer");
   }

   /**
    * Looks the code up by its Integer box, so 1 returns "Oracle" and any code without an entry,
    * such as 5, returns null.
    */
   public static String getAlphaDBConst(int numDBConst)
   {
      return (String) DB_CONSTANTS_MAP.get(new Integer(numDBConst));
   }


   public static final String PENDING_NODE = "BeingSentOverFileAct";
   public static final String MESSAGEID = "MessageID";
   public static final String TRANSFERID = "TransferID";

   public static final String SEPA_CREDIT_TRANSFER = "CreditTransfer";
   public static final String SEPA_CANCELLATION = "Cancellation";
   public static final String SEPA_RETURN = "Return";
   public static final String SEPA_RECALL = "Recall";
   public static final String SEPA_POSITIVEANSWER = "PositiveAnswer";
   public static final String SEPA_NEGATIVEANSWER = "NegativeAnswer";
   public static final String SEPA_STATUS = "Status";
   /**
    * The PACS names repeat the SEPA strings, so PACS_CREDIT_TRANSFER.equals(SEPA_CREDIT_TRANSFER)
    * is true and the two sets cannot be told apart by value.
    */
   public static final String PACS_CREDIT_TRANSFER = "CreditTransfer";
   public static final String PACS_STATUS = "Status";
   public static final String PACS_RETURN = "Return";

   public static final String FPS_SEQUENCE_PROPS_FILENAME = "fpsSequence.properties";

   public static final String FILEPROCESSOR_INCOMING_QUEUE = "FILEPROCESSORINCOMING";
   public static final String FILEPROCESSOR_OUTGOING_QUEUE = "FILEPROCESSOROUTGOING";
   public static final String FILEPROCESSOR_WORKER_QUEUE = "FILEPROCESSORWORKER";
   public static final String SWIFT_SYSTEM_NAME = "SWIFT";

   public static final String SWIFTNETPRIMITIVE_SEQUENCE = "SEQ_SWIFTNETPRIMITIVE";

   public static final String FILEACT_TABLE = "FILEACTTRANSFERQUERY";
   public static final String FILEACT_EVER_TABLE = "FILEACTTRANSFERQUERYEVER";
   

   /**
    * These are the same literals that retryAfterError and invalidSessionId test against.
    */
   public static final String SWIFT_ERROR_LOCAL_DOMAIN = "Sw.Gbl.LocalDomainError";
   public static final String SWIFT_ERROR_INVALID_SESSION = "Sw.SnF.InvalidSessionId";

   public static final int FILEACT_WORKER = 1;
   public static final int FILE_PROCESSOR = 2;

   public static final String SERVICETYPE_DEFAULT = "Default";
   public static final String SERVICETYPE_STEP2 = "STEP2";
   public static final String SERVICETYPE_TSU = "TSU";
   public static final String SERVICETYPE_WRMT = "WRMT";

   public static final String WR_PHYSICAL_FILE_NAME_SERVICE_LEVEL_PATTERN = "<SVC_LVL_4>";
   public static final String WR_PHYSICAL_FILE_NAME_SENDER_BIC_PATTERN = "<SENDER_BIC_11>";
   public static final String WR_PHYSICAL_FILE_NAME_SERIAL_PATTERN = "00000<SEQ>";
   public static final String WR_PHYSICAL_FILE_NAME_DATE_PATTERN = "<DATE_YYYYMMDD_8>";
   public static final String WR_PHYSICAL_FILE_NAME_EXTENSION_PATTERN = "<EXTN_3>";
   /**
    * Concatenated in the order service level, sender BIC, date, serial, extension, giving
    * "<SVC_LVL_4><SENDER_BIC_11><DATE_YYYYMMDD_8>00000<SEQ><EXTN_3>.txt"; the serial part carries
    * five literal zeros before <SEQ>.
    */
   public static final String WR_PHYSICAL_FILE_NAME_PATTERN = WR_PHYSICAL_FILE_NAME_SERVICE_LEVEL_PATTERN
         + WR_PHYSICAL_FILE_NAME_SENDER_BIC_PATTERN
         + WR_PHYSICAL_FILE_NAME_DATE_PATTERN
         + WR_PHYSICAL_FILE_NAME_SERIAL_PATTERN
         + WR_PHYSICAL_FILE_NAME_EXTENSION_PATTERN + ".txt";

   public static final String DEL_NOTIF_REQUEST_TYPE = "xsys.xxx.delnotif";
}
