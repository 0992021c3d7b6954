/*
 * Converts an outbound message into a DataPDU envelope for SWIFT transmission. execute treats
 * message names starting with SWIFT_ as FIN (MT) and all others as MX, fills the Header repeat
 * blocks from the source fields, and puts either Base64-encoded block 4 text or the serialised
 * AppHdr plus Document XML into Body. It then sets MQ headers and, when the QUEUECONFIGURATION
 * table has a row for the node, a JMSReplyTo URI. The block 3 and block 4 helpers cut their text
 * out of a StandardSWIFT serialisation of the message, and the inner QueueConfigurationDA reads
 * the reply queue row through Spring JDBC.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.common.ContextImpl;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public class SWIFTMXTransmitFilter extends Filter {

  // Constant used for CVS/RCS revision ID
  public static final String _revision = "$Id: SWIFTMXTransmitFilter.java,v 1.2 2012-05-31 16:55:31 devuser1 Exp $";

  private final static String PDU_FIELD_HEADER = "Header";

  private final static String PDU_FIELD_MESSAGE = "Message";

  private final static String PDU_FIELD_SENDER_REFERENCE = "SenderReference";

  private final static String PDU_FIELD_MESSAGE_IDENTIFIER = "MessageIdentifier";

  private final static String PDU_FIELD_MESSAGE_FORMAT = "Format";

  private final static String PDU_FIELD_SUB_FORMAT = "SubFormat";

  private final static String PDU_FIELD_SENDER = "Sender";

  private final static String PDU_FIELD_RECEIVER = "Receiver";

  private final static String PDU_FIELD_DN = "DN";

  private final static String PDU_FIELD_INTERFACE_INFO = "InterfaceInfo";

  private final static String PDU_FIELD_PRODUCT_INFO = "ProductInfo";

  private final static String PDU_FIELD_PRODUCT = "Product";

  private final static String PDU_FIELD_USER_REFERENCE = "UserReference";

  private final static String PDU_FIELD_NETWORK_INFO = "NetworkInfo";

  private final static String PDU_FIELD_PRIORITY = "Priority";

  private final static String PDU_FIELD_SERVICE = "Service";

  private final static String PDU_FIELD_BODY = "Body";

  private final static String MX_FIELD_MESSAGE_ID = "MessageID";

  private final static String MX_FIELD_EXTERNAL_MESSAGE_TYPE =
      "ExternalMessageType";

  private final static String MX_MX = "MX";

  private final static String MX_INPUT = "Input";

  private final static String MX_FIELD_SENDER_ADDRESS =
      "SenderAddress";

  private final static String MX_FIELD_DESTINATION_ADDRESS =
      "DestinationAddress";

  private final static String MX_FIELD_PRIORITY =
      "Priority";

  private final static String MX_FIELD_SWIFTNETSERVICE =
      "SWIFTNetService";

  private final static String MX_SYSTEM_ARRIVAL_TIME =
      "SystemArrivalTime";

  private static final String DATA_PDU = "DataPDU";

  private static final String PDU_FIELD_BIC12 = "BIC12";

  private static final String PDU_FIELD_FULLNAME = "FullName";

  private static final String PDU_FIELD_ADDRESSFULLNAME_X1 = "X1";

  private static final String PDU_FIELD_IS_POSSIBLE_DUPLICATE =
      "IsPossibleDuplicate";
  private static final String PDU_FIELD_MESSAGE_NATURE = "MessageNature";

  private static final String PDU_FIELD_FINNETWORK_INFO = "FINNetworkInfo";

  private static final String PDU_FIELD_SWIFTNET_NETWORK_INFO =
      "SWIFTNetNetworkInfo";

  private static final String PDU_FIELD_IS_NOTIFICATION_REQUESTED =
      "IsNotificationRequested";

  private static final String PDU_FIELD_USER_PRIORITY = "UserPriority";

  private static final String PDU_FIELD_RELEASE_INFO = "ReleaseInfo";

  private static final String PDU_FIELD_FIN_USER_HEADER = "FINUserHeader";

  private static final String PDU_FIELD_REVISION = "Revision";

  private static final String PDU_FIELD_COPYSERVICE = "CopyService";

  private static final String PDU_FIELD_CREATION_TIME = "CreationTime";

  private static final String PDU_FIELD_VENDOR_NAME = "VendorName";

  private static final String PDU_FIELD_PRODUCT_NAME = "ProductName";

  private static final String PDU_FIELD_PRODUCT_VERSION = "ProductVersion";

  private static final String MSG_NATURE_FINANCIAL = "Financial";

  private static final String MX_FIELD_POSSIBLE_DUPLICATE =
      "PossibleDuplicate";

  private static final String MX_B3_BANKING_PRIORITY = "B3BankingPriority";

  private static final String MX_B3_ADDRESSEE_INFO = "B3AddresseeInfo";

  private static final String MX_B3_VALIDATION = "B3Validation";

  private static final String MX_B3_DELIVERY_MONITORING =
      "B2IDeliveryMonitoring";

  private static final String MX_MT = "MT";

  private static final String MX_TRNO = "TRNO";

  private static final String MX_B3MUR = "B3MUR";

  private static final String MX_B3SERVICEID = "B3ServiceId";

  /**
   * Written as the CCSID MQ header in setMQHeaders.
   */
  private static final int MQ_CCSID_UTF_8 = 1208;

  /**
   * Parses SystemArrivalTime strings laid out as java.util.Date.toString output. For example, it
   * reads "Tue Aug 31 15:10:12 GMT+0100 2010".
   */
  private static final DateFormat PDU_DATE_FORMAT =
      new java.text.SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");

  /**
   * Formats the parsed arrival time for the PDU CreationTime field. No time zone is set on this
   * formatter, so it writes the time in the JVM default zone.
   */
  private static final DateFormat MX_DATE_FORMAT =
      new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");

  /**
   * Fixed to StandardXML in the constructor. execute sets the node name on it before each
   * transformer lookup.
   */
  private final MessageTransformerProperties messageTransformerProperties = new MessageTransformerProperties();
  /**
   * Reassigned by execute on every MX call that has both an AppHdr and a Document, and used only
   * within that call.
   */
  private MessageTransformer messageTransformer;



  private final Logger logger = Logger.getLogger(SWIFTMXTransmitFilter.class);

  public SWIFTMXTransmitFilter() {
    messageTransformerProperties.setMessageFormatName("StandardXML");
  }

  /**
   * Builds a fresh DataPDU message from the fields of the input message and returns it with result
   * 0, so the DataPDU replaces the input for later stages. The input is only read.
   */
  public FilterResult execute(final Message message,
      final FilterContext context,
      final SessionContext sessionContext)
      throws TransactionalException {

    if (logger.isDebugEnabled()) {
      logger.debug(getClass().getName()
          + ".execute: processing message of type " + message.getMessageName()
          + "; details follow.");
      ((MessageImpl) message).basicDump();
    }

    // In this filter we need to handle not just the msg but the document format
    try {

      boolean swiftFinMessage = false;
      String messageName = message.getMessageName();
      String messageIdentifier;
      String messageType;

      // A SWIFT_ prefix selects the FIN path. That path uses BIC12 addresses, FIN network info and
      // a Base64 block 4 body; the other path uses DN addresses, SWIFTNet network info and an XML
      // body.
      if (messageName != null && messageName.startsWith("SWIFT_")) {
        swiftFinMessage = true;

        String validationIdentifier = message.getString(MX_B3_VALIDATION);

        // Drops the first two characters of ExternalMessageType and appends B3Validation only when
        // it is non-blank. For example, "MT103" with "STP" gives "fin.103.STP", and with a blank
        // value gives "fin.103". If ExternalMessageType is null, substring throws, and the
        // exception ends up as the PromptableFatalException below.
        if ((validationIdentifier == null)
            || (validationIdentifier.trim().length() <= 0)) {
          messageIdentifier =
              "fin."
                  + message.getString(MX_FIELD_EXTERNAL_MESSAGE_TYPE).substring(
                      2);
        }
        else {
          messageIdentifier =
              "fin."
                  + message.getString(MX_FIELD_EXTERNAL_MESSAGE_TYPE).substring(
                      2)
                  + "."
                  + validationIdentifier;
        }
        messageType = MX_MT;

      }
      else {
        // MX messages use ExternalMessageType unchanged as the message identifier.
        messageIdentifier = message.getString(MX_FIELD_EXTERNAL_MESSAGE_TYPE);

        messageType = MX_MX;
      }

      RepositoryCache repositoryCache = RepositoryCache.getInstance();

      NamespaceBean nameSpaceBean = ((ContextImpl) context).getNameSpaceBean();

      // The DataPDU layout comes from the repository cache for the context's namespace and node,
      // so every repeat block used below must exist in that definition.
      Message dataPDUMessage =
          repositoryCache.getNewMessage(nameSpaceBean, context.getNodeName(),
              DATA_PDU);

      // Populate Revision field
      dataPDUMessage.setField(PDU_FIELD_REVISION, "2.0.3");

      RepeatBlock pduHeader = dataPDUMessage.getRepeatBlock(PDU_FIELD_HEADER);

      // there is always only one element
      pduHeader.addElement();

      RepeatBlock pduRB = pduHeader.getRepeatBlock(PDU_FIELD_MESSAGE);

      // there is always only one element
      pduRB.addElement();

      // MessageID is held as a double and narrowed to int, so 12345.0 becomes "12345". By Java
      // narrowing rules, values above Integer.MAX_VALUE become 2147483647. The same string is
      // later written as MQ header 6016.
      String msgID =
          String.valueOf((int) (message.getDouble(MX_FIELD_MESSAGE_ID)));

      pduRB.setField(PDU_FIELD_SENDER_REFERENCE, msgID);

      pduRB.setField(PDU_FIELD_MESSAGE_IDENTIFIER, messageIdentifier);

      pduRB.setField(PDU_FIELD_MESSAGE_FORMAT, messageType);

      // SubFormat is always Input for both paths.
      pduRB.setField(PDU_FIELD_SUB_FORMAT, MX_INPUT);

      RepeatBlock senderRB = pduRB.getRepeatBlock(PDU_FIELD_SENDER);

      // there is always only one element
      senderRB.addElement();

      String sendersAddress = message.getString(MX_FIELD_SENDER_ADDRESS);

      // FIN addresses are treated as BIC12 codes and also get a FullName/X1 entry. MX addresses
      // are copied as the DN text.
      if (swiftFinMessage) {
        setAddressDetails(sendersAddress, senderRB, true);
      }
      else {
        senderRB.setField(PDU_FIELD_DN, sendersAddress);
      }

      RepeatBlock receiverRB = pduRB.getRepeatBlock(PDU_FIELD_RECEIVER);

      // there is always only one element
      receiverRB.addElement();

      String receiversAddress =
          message.getString(MX_FIELD_DESTINATION_ADDRESS);

      if (swiftFinMessage) {
        setAddressDetails(receiversAddress, receiverRB, false);
      }
      else {
        receiverRB.setField(PDU_FIELD_DN, receiversAddress);
      }

      RepeatBlock interfaceInfoRB =
          pduRB.getRepeatBlock(PDU_FIELD_INTERFACE_INFO);

      // there is always only one element
      interfaceInfoRB.addElement();

      String trno = null;
      if (!swiftFinMessage) {
        trno = message.getString(MX_TRNO);
        if ((trno != null) && (trno.trim().length() > 16)) {
          trno = trno.substring(0, 16);
        }
      }
      else {
        // For FIN, the B3MUR field becomes the user reference below.
        trno = message.getString(MX_B3MUR);
      }

      // FIN messages use the MUR as user reference, MX messages the msgID
      if (swiftFinMessage) {
        interfaceInfoRB.setField(PDU_FIELD_USER_REFERENCE, trno);
      }
      else {
        interfaceInfoRB.setField(PDU_FIELD_USER_REFERENCE, msgID);
      }

      // MessageNature is always Financial, whatever the input.
      interfaceInfoRB.setField(PDU_FIELD_MESSAGE_NATURE, MSG_NATURE_FINANCIAL);

      RepeatBlock productInfoRB =
          interfaceInfoRB.getRepeatBlock(PDU_FIELD_PRODUCT_INFO);

      // there is always only one element
      productInfoRB.addElement();

      RepeatBlock productRB = productInfoRB.getRepeatBlock(PDU_FIELD_PRODUCT);

      // there is always only one element
      productRB.addElement();

      // Product name, version and vendor are fixed literals, not taken from the input message.
      productRB.setField(PDU_FIELD_PRODUCT_NAME, "Meridian");

      productRB.setField(PDU_FIELD_PRODUCT_VERSION, "4.x");

      productRB.setField(PDU_FIELD_VENDOR_NAME, "OblatroPlc");

      RepeatBlock networkInfoRB =
          pduRB.getRepeatBlock(PDU_FIELD_NETWORK_INFO);

      // there is always only one element
      networkInfoRB.addElement();

      String priority = message.getString(MX_FIELD_PRIORITY);

      // The priority value is matched case-insensitively after trimming: null or N gives Normal, U
      // gives Urgent and S gives System. Any other value, including blank, leaves Priority unset.
      if ((priority == null)
          || (priority.trim().equalsIgnoreCase("N"))) {
        networkInfoRB.setField(PDU_FIELD_PRIORITY, "Normal");
      }
      else if ((priority != null)
          && (priority.trim().equalsIgnoreCase("U"))) {
        networkInfoRB.setField(PDU_FIELD_PRIORITY, "Urgent");
      }
      else if ((priority != null)
          && (priority.trim().equalsIgnoreCase("S"))) {
        networkInfoRB.setField(PDU_FIELD_PRIORITY, "System");
      }

      // SWIFTNetService is copied as-is, even when it is null.
      networkInfoRB.setField(PDU_FIELD_SERVICE,
          message.getString(MX_FIELD_SWIFTNETSERVICE));

      String possbileDuplicate =
          message.getString(MX_FIELD_POSSIBLE_DUPLICATE);

      // Only a trimmed, case-insensitive Y gives "true". Null or anything else gives "false".
      if ((possbileDuplicate != null)
          && (possbileDuplicate.trim().equalsIgnoreCase("Y"))) {
        networkInfoRB.setField(PDU_FIELD_IS_POSSIBLE_DUPLICATE,
            Boolean.TRUE.toString());
      }
      else {
        networkInfoRB.setField(PDU_FIELD_IS_POSSIBLE_DUPLICATE,
            Boolean.FALSE.toString());
      }

      if (swiftFinMessage) {
        String deliveryMonitoring =
            message.getString(MX_B3_DELIVERY_MONITORING);
        // Null or "0" gives "false". Any other value, including a blank string, requests
        // notification.
        if ((deliveryMonitoring == null)
            || (deliveryMonitoring.trim().equalsIgnoreCase("0"))) {
          networkInfoRB.setField(PDU_FIELD_IS_NOTIFICATION_REQUESTED,
              Boolean.FALSE.toString());
        }
        else {
          networkInfoRB.setField(PDU_FIELD_IS_NOTIFICATION_REQUESTED,
              Boolean.TRUE.toString());
        }

        RepeatBlock finNetworkInfoRB =
            networkInfoRB.getRepeatBlock(PDU_FIELD_FINNETWORK_INFO);

        // there is always only one element
        finNetworkInfoRB.addElement();

        // Each of the following FIN network fields is written only when its source is non-blank,
        // so absent values leave the PDU field unset rather than empty.
        String userPriority = message.getString(MX_B3_BANKING_PRIORITY);
        if ((userPriority != null) && (userPriority.trim().length() > 0)) {
          finNetworkInfoRB.setField(PDU_FIELD_USER_PRIORITY, userPriority);
        }

        String copyService = message.getString(MX_B3SERVICEID);
        if ((copyService != null) && (copyService.trim().length() > 0)) {
          finNetworkInfoRB.setField(PDU_FIELD_COPYSERVICE, copyService);
        }

        String releaseInfo = message.getString(MX_B3_ADDRESSEE_INFO);
        if ((releaseInfo != null) && (releaseInfo.trim().length() > 0)) {
          finNetworkInfoRB.setField(PDU_FIELD_RELEASE_INFO, releaseInfo);
        }

        // This serialises the whole message to SWIFT text a second time, separately from the block
        // 4 call below.
        String finUserHeader = getSwiftBlock3Content(message);
        if ((finUserHeader != null) && (finUserHeader.trim().length() > 0)) {
          finNetworkInfoRB.setField(PDU_FIELD_FIN_USER_HEADER, finUserHeader);
        }

      }
      else {

        // NetworkInfo SWIFTNetNetworkInfo CreationTime

        RepeatBlock swiftNetNetworkInfoRB =
            networkInfoRB.getRepeatBlock(PDU_FIELD_SWIFTNET_NETWORK_INFO);

        // there is always only one element
        swiftNetNetworkInfoRB.addElement();

        String systemArrivalTime =
            message.getString(MX_SYSTEM_ARRIVAL_TIME);

        // The Meridian message field "SystemArrivalTime" is a String in
        // the format produced by java.util.Date toString,
        // e.g. "Tue Aug 31 15:10:12 GMT+0100 2010". It is reformatted
        // with MX_DATE_FORMAT for the PDU CreationTime.

        if ((systemArrivalTime != null)
            && (systemArrivalTime.trim().length() > 0)) {
          // A string not matching PDU_DATE_FORMAT throws ParseException, which becomes a
          // PromptableFatalException. With the example above and a GMT default zone, the output is
          // "2010-08-31T14:10:12GMT".
          Date systemArrivalTime_date =
              PDU_DATE_FORMAT.parse(systemArrivalTime);

          swiftNetNetworkInfoRB.setField(PDU_FIELD_CREATION_TIME,
              MX_DATE_FORMAT.format(systemArrivalTime_date));
        }

      }

      // Body is left unset when the MX branch below finds no AppHdr or no Document element.
      Field bodyField = dataPDUMessage.getField(PDU_FIELD_BODY);

      if (swiftFinMessage) {
        String swiftBlock4 = getSwiftBlock4Content(message);

        // getBytes uses the platform default charset before Base64 encoding. The encoded text is
        // what goes into Body, not the raw MT text.
        byte[] encodedByteArray = Base64.encodeBase64(swiftBlock4.getBytes());

        // The body holds only the text between the "{4:" and "\r\n-}" markers. When either marker
        // is missing, it holds the encoding of an empty string.
        bodyField.set(new String(encodedByteArray));
      }
      else {

        // Construct new ISO20022 PDU
        Message appHdrMsg = message.getMessage("AppHdr");

        // Do this so we iterate over Document
        RepeatBlock documentRepeatBlock = message.getRepeatBlock("Document");

        // next() moves the Document block onto its first element before it is serialised. If
        // Document has no element or AppHdr is absent, no body is written and the PDU is still
        // returned.
        if (documentRepeatBlock.next() && documentRepeatBlock != null && appHdrMsg != null) {
          // Serialize AppHdr and Document with the StandardXML transformer
          messageTransformerProperties.setNodeName(context.getNodeName());
          // The transformer is looked up per call with the current node name set on the shared
          // properties.
          messageTransformer = context.getMessageTransformer(messageTransformerProperties);

          // Both fragments have their XML declarations removed so that the concatenated Body
          // contains no prolog.
          String appHdrMsgStr = messageTransformer.serialise(appHdrMsg);


          if (logger.isDebugEnabled()) {
            logger.debug(getClass().getName()
                + "; AppHdr string before stripping: " + appHdrMsgStr);
          }

          // Strip off the XML declaration
          appHdrMsgStr = stripXMLDocumentDeclaration(appHdrMsgStr);

          String documentStr = messageTransformer.serialise(documentRepeatBlock);

          if (logger.isDebugEnabled()) {
            logger.debug(getClass().getName()
                + "; Document string before stripping: " + documentStr);
          }

          // Strip off the XML declaration
          documentStr = stripXMLDocumentDeclaration(documentStr);

          if (logger.isDebugEnabled()) {
            logger.debug("Serialized AppHdr " + appHdrMsgStr);
            logger.debug("Serialized camtMsgStr " + documentStr);
          }
          // not encoding anything at this stage
          bodyField.set(appHdrMsgStr + documentStr);
        }

      }

      // This must run after the PDU is built. It may query the database for the reply queue, and a
      // failure there aborts the whole message.
      setMQHeaders(msgID, dataPDUMessage, context, message);

      FilterResult fr = new FilterResult();
      fr.setResult(0);
      fr.setMessage(dataPDUMessage);

      return fr;

    } catch (Exception e) {
      // Every failure raised above, including parse errors, database errors and null fields, is
      // logged and rethrown as PromptableFatalException, so no partial PDU is returned.
      String errorMsg =
          "Exception occured while processing message in SWIFTMXTransmitFilter";
      logger.error(errorMsg, e);
      throw new PromptableFatalException(errorMsg, e);
    }

  }

  /**
   * Serialises the message with a new StandardSWIFT transformer and returns the text after "{4:"
   * up to the first "\r\n-}". For the example below, it returns "\r\n:20:TRNO...:71A:OUR", keeping
   * the leading line break. It returns an empty string when either marker is missing.
   */
  public String getSwiftBlock4Content(Message msg)
      throws RepositoryCacheException, MessageException {

    String block4Contents = new String();

    MessageTransformerProperties properties = new MessageTransformerProperties();
    properties.setMessageFormatName("StandardSWIFT");

    MessageTransformer meridianMsgTransformer = new MessageTransformerImpl(properties);

    // Get the message as a SWIFT MT
    String swiftTxtMsg = meridianMsgTransformer.serialise(msg);

    // Extract the block 4
    // E.g. {4:\r\n:20:TRNO\r\n:23B:CRED\r\n:32A:050101USD5622,\r\n:50F:/US/1111\r\nBANKBEBB\r\nBANK\r\n:71A:OUR\r\n-}
    int block4BeginIndex = swiftTxtMsg.indexOf("{4:");

    if (block4BeginIndex != -1) {
      int block4EndIndex = swiftTxtMsg.indexOf("\r\n-}", block4BeginIndex);

      if (block4EndIndex != -1) {
        block4Contents =
            swiftTxtMsg.substring(block4BeginIndex + "{4:".length(),
                block4EndIndex);

      }
    }

    return block4Contents;
  }


  /**
   * Returns the text after "{3:" through the first brace of the first "}}" found after it. For
   * example, "{3:{108:ABC}{121:XYZ}}{4:" gives "{108:ABC}{121:XYZ}": the inner closing brace is
   * kept and the outer one is dropped. It returns an empty string when either marker is missing.
   */
  public String getSwiftBlock3Content(Message msg)
      throws RepositoryCacheException, MessageException {
    String block3Contents = new String();
    MessageTransformerProperties properties = new MessageTransformerProperties();
    properties.setMessageFormatName("StandardSWIFT");

    MessageTransformer meridianMsgTransformer = new MessageTransformerImpl(properties);
    // Get the message as a SWIFT MT
    String swiftTxtMsg = meridianMsgTransformer.serialise(msg);

    // Extract the block 3
    int block3BeginIndex = swiftTxtMsg.indexOf("{3:");


    if (block3BeginIndex != -1) {
      // Starting three characters on skips past the "{3:" opener itself.
      int block3EndIndex = swiftTxtMsg.indexOf("}}", block3BeginIndex + 3);

      if (block3EndIndex != -1) {
        block3Contents =
            swiftTxtMsg.substring(block3BeginIndex + "{3:".length(),
                block3EndIndex + 1);

      }
    }

    return block3Contents;
  }

  /**
   * bic12 must have at least 8 characters, or substring throws. For example, "BANKBEBBAXXX" gives
   * the X1 value "BANKBEBBXXX", "BANKBEBB" stays "BANKBEBB", and a 9-character value keeps only
   * its first 8.
   */
  protected void setAddressDetails(String bic12, RepeatBlock addressRB,
      boolean sender)
      throws MessageException {
      addressRB.setField(PDU_FIELD_BIC12, bic12);
      RepeatBlock fullNameRB = addressRB.getRepeatBlock(PDU_FIELD_FULLNAME);
      fullNameRB.addElement();

      // X1 is the BIC12 without its ninth character
      fullNameRB.setField(PDU_FIELD_ADDRESSFULLNAME_X1, bic12.substring(0, 8)
          + (bic12.length() >= 9 ? bic12.substring(9) : ""));
  }

  protected void
      setMQHeaders(String messageID, Message dataPDUMessage,
          FilterContext filterContext, Message originalMessage)
          throws RepositoryCacheException, ConnectorException,
          DataTypeException, MessageException {
    dataPDUMessage.setMQHeader(6018, "1");

    dataPDUMessage.setMQHeader(6033, "1");

    dataPDUMessage.setMQHeader(6034, "2");

    dataPDUMessage.setMQHeader(6016, messageID);

    dataPDUMessage.setMQHeader(6022, "5");

    // CCSID
    dataPDUMessage.setMQHeader(6008, String.valueOf(MQ_CCSID_UTF_8));

    // MQ Format
    dataPDUMessage.setMQHeader(6013, "MQSTR");

    // get reply queue details
    QueueConfiguration queueConfiguration = getReplyQueueDetails(filterContext);

    // A null configuration means no row matched the node, so JMSReplyTo is left untouched.
    if (queueConfiguration != null) {
      String queueURI =
          "queue://" + queueConfiguration.getReplyQueueManager() + "/"
              + queueConfiguration.getReplyQueueName();
      dataPDUMessage.amendReceptacleHeader("JMSHeader",
          "JMSReplyTo", queueURI);
    }
  }

  /**
   * Helper method to read the ReplyQueue configuration details for a specific
   * node
   *
   */
  protected QueueConfiguration getReplyQueueDetails(FilterContext filterContext)
      throws RepositoryCacheException, ConnectorException {

    // Retrieve the Queue Configuration information
    if (logger.isDebugEnabled()) {
      logger.debug(getClass().getName()
          + ".getReplyQueueDetails: trying to get details for queue "
          + filterContext.getNodeName());
    }

    // A new data access object is made per call, so each message runs one database query.
    QueueConfigurationDA queueConfigurationDA = new QueueConfigurationDA();
    QueueConfiguration queueConfiguration =
        queueConfigurationDA.read(filterContext.getNodeName());

    // A missing row is only logged, and the caller treats null as no reply-to queue.
    if (queueConfiguration == null) {
      if (logger.isDebugEnabled()) {
        logger.debug("No entries found for  " + filterContext.getNodeName());
      }
    }

    return queueConfiguration;
  }



  /**
   * Strip the optional XML Document Declaration statement from the supplied XML
   * document.
   *
   * @param xml
   *          XML Document - XML Document Declaration can optionally be
   *          included
   * @return XML Document with XML Document Declaration statement removed if
   *         present
   */
  private String stripXMLDocumentDeclaration(String xml) {
    String strippedXml = null;
    // The check uses trimmed text, but the search runs on the original string, and the first "?>"
    // ends the declaration. For example, "<?xml version=\"1.0\"?>\n<AppHdr/>" becomes "<AppHdr/>".
    // An unterminated declaration is returned unchanged, and the result is trimmed only when a
    // declaration is removed.
    if (xml.trim().startsWith("<?xml")) {
      int endOfDecl = xml.indexOf("?>");
      if (endOfDecl < 0) {
        strippedXml = xml;
      }
      else {
        strippedXml = xml.substring(endOfDecl + 2).trim();
      }
    }
    else {
      strippedXml = xml;
    }
    return strippedXml;
  }


  /**
   * read passes this object to JdbcTemplate as a ResultSetExtractor, so only extractData runs for
   * it. Being a non-static inner class, it needs an enclosing filter instance.
   */
  public class QueueConfigurationDA
      implements RowMapper, ResultSetExtractor {

    /**
     * Maps the row at the current cursor position without moving the cursor.
     */
    @Override
    public Object mapRow(final ResultSet resultSet, final int index)
        throws SQLException {
      if (resultSet != null) {
        return mapResultSetToObject(resultSet);
      }
      return null;
    }

    @Override
    public Object extractData(final ResultSet resultSet)
        throws SQLException, DataAccessException {
      if (resultSet != null) {
        // Moves to the first row only, so any further rows for the same QUEUE are ignored, and an
        // empty result gives null.
        boolean dataPresent = resultSet.next();
        if (dataPresent) {
          return mapResultSetToObject(resultSet);
        }
      }
      return null;
    }

    /**
     * Expects REPLYQUEUEMANAGER and REPLYQUEUENAME columns in the result set.
     */
    private QueueConfiguration mapResultSetToObject(final ResultSet resultSet)
        throws SQLException {
      QueueConfiguration queueConfiguration = new QueueConfiguration();
      queueConfiguration.setReplyQueueManager(resultSet.getString(
          "REPLYQUEUEMANAGER"));
      queueConfiguration.setReplyQueueName(resultSet.getString(
          "REPLYQUEUENAME"));
      return queueConfiguration;
    }

    /**
     * Reads the reply queue configuration for the given node; returns null
     * when there is none.
     */
    public QueueConfiguration read(final String nodeName) {

      // Any failure, such as the DatasourceContext lookup or the query, is rethrown as a
      // RuntimeException naming the node. In execute, that becomes a PromptableFatalException.
      try {
        DatasourceContext datasourceContext =
            AppContextManager.getBean(DatasourceContext.class);

        JdbcTemplate jdbcTemplate = datasourceContext.getJdbcTemplate();
        // The QUEUE column is matched against the node name passed in.
        String sql =
            "SELECT REPLYQUEUEMANAGER, REPLYQUEUENAME " +
                "FROM QUEUECONFIGURATION " +
                "WHERE QUEUE=?";

        return (QueueConfiguration) jdbcTemplate.query(sql,
            new Object[] { nodeName }, (ResultSetExtractor) this);

      } catch (Exception e) {
        throw new RuntimeException("Exception occured while reading queue "
            + "configuration from database for the node name " + nodeName);
      }
    }
  }

  /**
   * Reply queue configuration read from the QUEUECONFIGURATION table.
   */
  class QueueConfiguration implements Serializable, Cloneable {

    /**
     * Queue manager part of the queue URI built in setMQHeaders.
     */
    private String replyQueueManager;

    /**
     * Queue name part of the queue URI built in setMQHeaders.
     */
    private String replyQueueName;
    /**
     * @return the replyQueueManager
     */
    public String getReplyQueueManager() {
      return replyQueueManager;
    }
    /**
     * @param replyQueueManager the replyQueueManager to set
     */
    public void setReplyQueueManager(String replyQueueManager) {
      this.replyQueueManager = replyQueueManager;
    }
    /**
     * @return the replyQueueName
     */
    public String getReplyQueueName() {
      return replyQueueName;
    }
    /**
     * @param replyQueueName the replyQueueName to set
     */
    public void setReplyQueueName(String replyQueueName) {
      this.replyQueueName = replyQueueName;
    }
  }
}
