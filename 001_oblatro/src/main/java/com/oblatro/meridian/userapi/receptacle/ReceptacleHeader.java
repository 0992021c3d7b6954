/*
 * Declares a serializable message header: getHeaderType names the header, getHeaderField returns
 * one field's value by name, and the two iterator methods walk the field names and the name/value
 * pairs as strings. The constants give header field names as strings and as integer codes. The JMS
 * fields have both forms, while the MQ fields have only integer codes plus a header name. Nothing
 * here links a string name to its integer code, so each implementation does that mapping itself.
 */
package com.oblatro.meridian.userapi.receptacle;

import java.io.Serializable;
import java.util.Iterator;

public interface ReceptacleHeader extends Serializable {

   /**
    * Has the same text as ReceptacleHeaderCollection.JMSHeader, so either constant works as the
    * header name passed to getReceptacleHeader.
    */
   public static final String JMS_HEADER = "JMSHeader";

   /**
    * Each string constant from here to JMSCorrelationIDAsBytes has text equal to its own
    * identifier, except the alias JMS_IBM_DESTINATION. A field is found by exact string match, so
    * renaming the text breaks lookups that use the literal.
    */
   public static final String JMSDestination = "JMSDestination";

   public static final String JMSDeliveryMode = "JMSDeliveryMode";

   public static final String JMSMessageID = "JMSMessageID";

   public static final String JMSTimestamp = "JMSTimestamp";

   public static final String JMSExpiration = "JMSExpiration";

   public static final String FILEACT_KEY = "FILEACT_KEY";

   public static final String JMSRedelivered = "JMSRedelivered";

   public static final String JMSXUserID = "JMSXUserID";

   public static final String JMSXAppID = "JMSXAppID";

   public static final String JMSXDeliveryCount = "JMSXDeliveryCount";

   public static final String JMSXGroupID = "JMSXGroupID";

   public static final String JMSXGroupSeq = "JMSXGroupSeq";

   public static final String JMS_IBM_Report_Exception = "JMS_IBM_Report_Exception";

   public static final String JMS_IBM_Report_Expiration = "JMS_IBM_Report_Expiration";

   /**
    * An alias, not a separate field: it holds the same text as JMSDestination, so a lookup under
    * either name finds the same entry, and changing JMSDestination changes this too.
    */
   public static final String JMS_IBM_DESTINATION = JMSDestination;

   public static final String JMS_IBM_Report_COA = "JMS_IBM_Report_COA";

   public static final String JMS_IBM_Report_COD = "JMS_IBM_Report_COD";

   public static final String JMS_IBM_Report_PAN = "JMS_IBM_Report_PAN";

   public static final String JMS_IBM_Report_NAN = "JMS_IBM_Report_NAN";

   public static final String JMS_IBM_Report_Pass_Msg_ID = "JMS_IBM_Report_Pass_Msg_ID";

   public static final String JMS_IBM_Report_Pass_Correl_ID = "JMS_IBM_Report_Pass_Correl_ID";

   public static final String JMS_IBM_MsgType = "JMS_IBM_MsgType";

   public static final String JMS_IBM_PutTime = "JMS_IBM_PutTime";

   public static final String JMS_IBM_PutDate = "JMS_IBM_PutDate";

   public static final String JMS_IBM_Feedback = "JMS_IBM_Feedback";

   public static final String JMS_IBM_Format = "JMS_IBM_Format";

   public static final String JMS_IBM_PutApplType = "JMS_IBM_PutApplType";

   public static final String JMS_IBM_Encoding = "JMS_IBM_Encoding";

   public static final String JMS_IBM_Character_Set = "JMS_IBM_Character_Set";

   public static final String JMSPriority = "JMSPriority";

   public static final String JMSReplyTo = "JMSReplyTo";

   public static final String JMSCorrelationID = "JMSCorrelationID";

   public static final String JMSType = "JMSType";

   public static final String JMSCorrelationIDAsBytes = "JMSCorrelationIDAsBytes";

   /**
    * JMS_BASE is 69135 and each following integer is one higher, ending at 69168 for
    * JMS_IBM_MQMD_APPLIDENTITYDATA. These codes are not in the order of the string names above;
    * for example JMS_REDELIVERED is 69159, after JMS_IBM_PUT_APPL_TYPE. FILEACT_KEY has no integer
    * code, and JMS_IBM_MQMD_APPLIDENTITYDATA has no string name.
    */
   public static final int JMS_BASE = 69135;

   public static final int JMS_DELIVERY_MODE = 69136;

   public static final int JMS_EXPIRATION = 69137;

   public static final int JMS_PRIORITY = 69138;

   public static final int JMS_MESSAGE_ID = 69139;

   public static final int JMS_TIMESTAMP = 69140;

   public static final int JMS_CORRELATION_ID = 69141;

   public static final int JMSX_USER_ID = 69142;

   public static final int JMSX_APP_ID = 69143;

   public static final int JMS_DELIVERY_COUNT = 69144;

   public static final int JMSX_GROUP_ID = 69145;

   public static final int JMSX_GROUP_SEQ = 69146;

   public static final int JMS_IBM_REPORT_EXCEPTION = 69147;

   public static final int JMS_IBM_REPORT_EXPIRATION = 69148;

   public static final int JMS_IBM_REPORT_COA = 69149;

   public static final int JMS_IBM_REPORT_COD = 69150;

   public static final int JMS_IBM_REPORT_PAN = 69151;

   public static final int JMS_IBM_REPORT_NAN = 69152;

   public static final int JMS_IBM_REPORT_PASS_MSG_ID = 69153;

   public static final int JMS_IBM_REPORT_PASS_CORREL_ID = 69154;

   public static final int JMS_IBM_MSG_TYPE = 69155;

   public static final int JMS_IBM_FEEDBACK = 69156;

   public static final int JMS_IBM_FORMAT = 69157;

   public static final int JMS_IBM_PUT_APPL_TYPE = 69158;

   public static final int JMS_REDELIVERED = 69159;

   public static final int JMS_IBM_PUTTIME = 69160;

   public static final int JMS_IBM_PUTDATE = 69161;

   public static final int JMS_DESTINATION = 69162;

   public static final int JMS_IBM_ENCODING = 69163;

   public static final int JMS_IBM_CHARACTER_SET = 69164;

   public static final int JMS_REPLY_TO = 69165;

   public static final int JMS_CORRELATION_ID_AS_BYTES = 69166;

   public static final int JMS_TYPE = 69167;

   public static final int JMS_IBM_MQMD_APPLIDENTITYDATA = 69168;

   /**
    * The text is plural, "MQHeaders", unlike the singular "JMSHeader", so a header name built by
    * pattern would not match it.
    */
   public static final String MQ_HEADER = "MQHeaders";

   /**
    * MQ_BASE is 6003 and the codes rise by one up to 6039 for MQ_JMS_DESTINATION. This range does
    * not overlap the JMS range, so one int identifies a field across both families. The report
    * flags 6031 to 6038 come after MQ_VERSION, not next to MQ_REPORT.
    */
   public static final int MQ_BASE = 6003;

   public static final int MQ_ACCOUNTING_TOKEN = 6004;

   public static final int MQ_ID_DATA = 6005;

   public static final int MQ_ORIGIN_DATA = 6006;

   public static final int MQ_BACKOUT_COUNT = 6007;

   public static final int MQ_CCSID = 6008;

   public static final int MQ_CORREL_ID = 6009;

   public static final int MQ_ENCODING = 6010;

   public static final int MQ_EXPIRY = 6011;

   public static final int MQ_FEEDBACK = 6012;

   public static final int MQ_FORMAT = 6013;

   public static final int MQ_GROUP_ID = 6014;

   public static final int MQ_MSG_FLAGS = 6015;

   public static final int MQ_MSG_ID = 6016;

   public static final int MQ_MSG_SEQ = 6017;

   public static final int MQ_MSG_TYPE = 6018;

   public static final int MQ_OFFSET = 6019;

   public static final int MQ_ORIG_LENGTH = 6020;

   public static final int MQ_PERSISTENCE = 6021;

   public static final int MQ_PRIORITY = 6022;

   public static final int MQ_PUT_APP_NAME = 6023;

   public static final int MQ_PUT_APP_TYPE = 6024;

   public static final int MQ_PUT_DATE_TIME = 6025;

   public static final int MQ_REPLY_TO_Q = 6026;

   public static final int MQ_REPLY_TO_Q_MGR = 6027;

   public static final int MQ_REPORT = 6028;

   public static final int MQ_USER_ID = 6029;

   public static final int MQ_VERSION = 6030;

   public static final int MQ_REPORT_COA = 6031;

   public static final int MQ_REPORT_COD = 6032;

   public static final int MQ_REPORT_PAN = 6033;

   public static final int MQ_REPORT_NAN = 6034;

   public static final int MQ_REPORT_PASS_MSG_ID = 6035;

   public static final int MQ_REPORT_PASS_CORREL_ID = 6036;

   public static final int MQ_REPORT_EXCEPTION = 6037;

   public static final int MQ_REPORT_EXPIRATION = 6038;

   public static final int MQ_JMS_DESTINATION = 6039;

   String getHeaderType();

   /**
    * Returns Object, so the caller must know each field's type and cast to it. The signature does
    * not fix what comes back for a name the header lacks.
    */
   Object getHeaderField(String fieldName);

   /**
    *
    * @return an Iterator over the header field names
    */
   Iterator getHeaderFieldNames();

   /**
    * Returns an Iterator to a set that contains the header properties (names
    * and values as strings)
    *
    * @return the Iterator.
    */
   Iterator getHeaders();

}
