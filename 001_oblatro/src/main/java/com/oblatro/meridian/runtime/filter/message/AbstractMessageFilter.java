package com.oblatro.meridian.runtime.filter.message;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.runtime.filter.account.AccountCheckInformation;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.QBEExternalReferenceKeys;
import com.oblatro.meridian.userapi.dataaccess.payment.ExternalReferenceKeys;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import java.sql.Types;
import java.text.ParseException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A set of methods that message filters use to access Meridian's database, their
 * queues, etc.
 */

public abstract class AbstractMessageFilter extends Filter {
  public static final String _revision = "$Id: AbstractMessageFilter.java,v 1.12 2014-10-03 19:49:37 devuser Exp $";
  
  public enum MessageNatureEnum {
	  INDIVIDUAL, CANCELLATION, BULK
  }

  protected static Logger logger =
    Logger.getLogger(AbstractMessageFilter.class.getName());
  
 
  //We need to be able to convert database columns in to messages fields.
  //However, our principal columns are in uppercase and this causes problems when converting to the message.
  //e.g. "CustomerID" gets converted to "CUSTOMERID" whereas we actually want the fields to be camel case.
  //To overcome this we ensure that when we retrieve information from the mapping table,
  //any columns starting with MESSAGEID or QUEUE has the casing changed.

  private static CamelCaser messagesCamelCaser = new CamelCaser("messageId,queue");

  // Errors returned by the Account Check java code. These are used to add extra information in the ERRORDETAILS field.
  protected final String MPM_ACCOUNT_CHECK_ERROR = "MPM_AC_";

  // Errors returned by the Account Validation java code. These are used to add extra information in the ERRORDETAILS field.
  protected final String MPM_ACCOUNT_VALIDATION_ERROR = "MPM_AV_";

  private static final int[] GET_ARG_TYPES = new int[]
	  { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR };

  // switchable feature constants
  protected static final String ACCOUNT_CHECK_SWITCH = "CORE000064";

  protected static final String GENERATE_POSTING_SWITCH = "CORE000062";

  protected static final String GENERATE_AMOUNT_HOLD_SWITCH = "CORE000073";

  protected static final String MODIFY_BENEFICIARY_ACCOUNT = "CORE000074";

  protected static final String ROUTEINTERNAL_SAME_CREDITOR_DEBTOR = "CORE000076";

  // Message type constants
  public static final String CANCELLATION_MSG_NAME_NO_PREFIX = "Cancellation";

  public static final String CANCELLATION_MSG_NAME_NO_PREFIX_OLD = "Cancellation_01";

  public static final String CANCELLATION_MSG_NAME = "ISO20022_" + CANCELLATION_MSG_NAME_NO_PREFIX;

  public static final String CANCELLATION_MSG_NAME_OLD = "ISO20022_" + CANCELLATION_MSG_NAME_NO_PREFIX_OLD;

  public static final String CANCELLATION_SCHEMA_MSG_NAME = "camt056";

  public static final Collection<String> CANCELLATION_MSG_TYPES = new HashSet<String>();

  //These should only ever be set to MPM even if there is a single leg posting requirement:
  public static final String MPM_CANCELLATION_MSG_NAME_NO_PREFIX = "MPM" + CANCELLATION_MSG_NAME_NO_PREFIX;

  public static final String MPM_CANCELLATION_MSG_NAME = "ISO20022_" + MPM_CANCELLATION_MSG_NAME_NO_PREFIX;

  public static final String MPM_RESOLUTION_MSG_NAME = "ISO20022_MPMResolution";

  public static final String REVERSAL_MSG_NAME_NO_PREFIX = "Reversal";

  public static final String REVERSAL_MSG_NAME = "ISO20022_" + REVERSAL_MSG_NAME_NO_PREFIX;

  public static final String REVERSAL_SCHEMA_MSG_NAME = "pacs007";

  public static final Collection<String> REVERSAL_MSG_TYPES = new HashSet<String>();

  //These should only ever be set to MPM even if there is a single leg posting requirement:
  public static final String MPM_REVERSAL_MSG_NAME_NO_PREFIX = "MPM" + REVERSAL_MSG_NAME_NO_PREFIX;

  public static final String MPM_REVERSAL_MSG_NAME = "ISO20022_" + MPM_REVERSAL_MSG_NAME_NO_PREFIX;

  public static final String STATUS_MSG_NAME_NO_PREFIX = "Status";

  public static final String STATUS_MSG_NAME_NO_PREFIX_OLD = "Status_02";

  public static final String STATUS_MSG_NAME = "ISO20022_" + STATUS_MSG_NAME_NO_PREFIX;

  public static final String STATUS_MSG_NAME_OLD = "ISO20022_" + STATUS_MSG_NAME_NO_PREFIX_OLD;

  public static final String STATUS_SCHEMA_MSG_NAME = "pacs002";

  public static final Collection<String> STATUS_MSG_TYPES = new HashSet<String>();

  public static final String MPM_STATUS_MSG_NAME_NO_PREFIX = "MPM" + STATUS_MSG_NAME_NO_PREFIX;

  public static final String MPM_STATUS_MSG_NAME = "ISO20022_" + MPM_STATUS_MSG_NAME_NO_PREFIX;

  // watch list check values
  public static final String WATCH_LIST_FAIL = "WLCFAIL";

  public static final String WATCH_LIST_PASS  = "WLCPASS";

  @Autowired
  protected AccountCheckInformation accountCheckInformation;

  static {
    // we can refer to a messsage in the database by its name or OriginalMessage type so ensure that all
	//messages types are initialised. However, we also need to refer to message types using IDs. These are
	//not set up here, but in the specific message filters
	    CANCELLATION_MSG_TYPES.add(CANCELLATION_MSG_NAME);
    CANCELLATION_MSG_TYPES.add(CANCELLATION_SCHEMA_MSG_NAME);
    CANCELLATION_MSG_TYPES.add(CANCELLATION_MSG_NAME_OLD);
    CANCELLATION_MSG_TYPES.add(CANCELLATION_MSG_NAME_NO_PREFIX);
    CANCELLATION_MSG_TYPES.add(CANCELLATION_MSG_NAME_NO_PREFIX_OLD);
    CANCELLATION_MSG_TYPES.add(MPM_CANCELLATION_MSG_NAME_NO_PREFIX);
    CANCELLATION_MSG_TYPES.add(MPM_CANCELLATION_MSG_NAME);

    REVERSAL_MSG_TYPES.add(REVERSAL_MSG_NAME);
    REVERSAL_MSG_TYPES.add(REVERSAL_SCHEMA_MSG_NAME);
    REVERSAL_MSG_TYPES.add(REVERSAL_MSG_NAME_NO_PREFIX);
    REVERSAL_MSG_TYPES.add(MPM_REVERSAL_MSG_NAME_NO_PREFIX);
    REVERSAL_MSG_TYPES.add(MPM_REVERSAL_MSG_NAME);

    STATUS_MSG_TYPES.add(STATUS_MSG_NAME);
    STATUS_MSG_TYPES.add(STATUS_SCHEMA_MSG_NAME);
    STATUS_MSG_TYPES.add(STATUS_MSG_NAME_OLD);
    STATUS_MSG_TYPES.add(STATUS_MSG_NAME_NO_PREFIX);
    STATUS_MSG_TYPES.add(STATUS_MSG_NAME_NO_PREFIX_OLD);
    STATUS_MSG_TYPES.add(MPM_STATUS_MSG_NAME_NO_PREFIX);
    STATUS_MSG_TYPES.add(MPM_STATUS_MSG_NAME);
  }

  protected boolean dualLegPosting = false;

  protected boolean isDualLegPosting() {
    return dualLegPosting;
  }

  protected boolean messageIsBeingUpdated(Message msg, FilterContext context)
	      throws DataTypeException, MessageException {
    boolean isUpdate = false;
    String currentMsgNode = msg.getString(Fields.QUEUE.getName());

    logger.debug("Current context node is " + context.getNodeName());
    logger.debug("Message is on node " + currentMsgNode);
    // The message counts as being updated only when its QUEUE field names the node this filter is
    // running on.
    if ( currentMsgNode != null && currentMsgNode.equals(context.getNodeName()) ) {
      isUpdate = true;
    }

    return isUpdate;
  }

  protected void checkPostingMethod(Message msg) throws MessageException {

  	if ( msg.fieldExists(Fields.POSTINGMETHOD.getName()) ) {
  	  String postingMethod = msg.getString(Fields.POSTINGMETHOD.getName());
  	  // Only the exact text "Dual Leg" sets true. If the field is absent, dualLegPosting keeps
  	  // whatever this instance held before.
  	  dualLegPosting = Text.isBlank(postingMethod) ? false : postingMethod.equals("Dual Leg");
  	  }
  	  }

  public boolean isSingleLeg(Message message) throws MessageException {
  	if ( message.fieldExists(Fields.POSTINGMETHOD.getName()) ) {
  	  String postingMethod = message.getString(Fields.POSTINGMETHOD.getName());
  	  // Only the exact text "Single Leg" counts. An absent or blank field gives false.
  	  return Text.isBlank(postingMethod) ? false : postingMethod.equals("Single Leg");
  	} else {
  	  return false;
  	}
  }

  /**
   * This defaults bookingReversed to true, so a failed non-cancellation message without reverse
   * posting becomes "Booking Reversed".
   */
  protected void resetBookingIndicator(Message msg) throws TransactionalException {

    // to shield from backwards compatibility, assume the booking was reversed
    resetBookingIndicator(msg, true);
  }

  protected void resetBookingIndicator(Message msg, boolean bookingReversed) throws TransactionalException {
    // Only messages that failed the account check have their booking indicator changed.
    // Cancellation types always get "Original Booking Reversed".
    if (AccountCheckInformation.messageFailedCheck(msg)) {

      if (!CANCELLATION_MSG_TYPES.contains(msg.getMessageName())) {

        // MPM related bookings require dual leg posting (to the open items account)
        if(AccountCheckInformation.messageRequiresReversePosting(msg)) {
          msg.setField(Fields.BOOKINGINDICATOR.getName(),
              "Booked");
        } else {

          // both DA (must have requested booking reversal) and DD messages have no bookings that need to be reversed
          if (bookingReversed) {
            msg.setField(Fields.BOOKINGINDICATOR.getName(),
                "Booking Reversed");
          } else {
            msg.setField(Fields.BOOKINGINDICATOR.getName(),
                "Not Booked");
          }
         }
      } else {
        msg.setField(Fields.BOOKINGINDICATOR.getName(),
            "Original Booking Reversed");
      }
    }
  }

  /**
   * Update the message in the given context.
   * Note that this method should not be used if the insert method can be used instead
   * @param msg
   * @throws TransactionalException
   */

  // TODO - review and remove this methods. What is the point of an update if you're
  // not going to call write

  @Deprecated
  protected void updateMessage(Message msg, FilterContext context)
      throws TransactionalException {

    updateMessage(msg);
  }

  @SuppressWarnings("deprecation")
  protected void updateMessage(Message msg)
      throws TransactionalException {

    String queue = msg.getString(Fields.QUEUE.getName());
    // An update is done by putting the message back onto the queue named in its own QUEUE field.
    insertMessage(msg, queue);
  }

  /**
   * Insert the message into the context on the node specified by "queue"
   * @param msg
   * @param queue
   * @throws TransactionalException
   */

  @Deprecated
  protected void insertMessage(Message msg, FilterContext context, String queue)
      throws TransactionalException {

    insertMessage(msg, queue);
  }

  protected void insertMessage(Message msg, String queue)
      throws TransactionalException {
    // The queue name is used both to look up the node and as the target queue on that node.
    Node node = getNode(queue);
    node.messageIn(queue, msg);
  }

  protected void transmitMessage(Message message, FilterContext context)
	  throws TransactionalException {

    String queue = message.getString(Fields.QUEUE.getName());

    transmitMessage(message, context, queue);
  }

  protected void transmitMessage(Message message, FilterContext context,
      String queue)
      throws TransactionalException {

    // This overload resolves the node through the filter context. The overloads without a context
    // use the NodeRegistry bean instead.
    Node node = context.getNode(queue);
    node.transmitMessage(queue, message);
    logger.debug("Message transmitted successfully from queue " + queue);
  }

  protected void transmitMessage(Message msg)
      throws TransactionalException {

    String queue = msg.getString(Fields.QUEUE.getName());
    transmitMessage(msg, queue);
  }

  protected void transmitMessage(Message message, String queue)
      throws TransactionalException {

    Node node = getNode(queue);
    node.transmitMessage(queue, message);
    logger.debug("Message transmitted successfully from queue " + queue);
  }

  private List<Map<String, Object>> getMessageInfo(String sql,
      String originalMsgRef, String hostID, String msgType)
      throws TransactionalException {
    JdbcTemplate jt = AppContextManager.getBean(DatasourceContext.class).getJdbcTemplate();

    logger.debug("Getting message info using sql= " + sql);
    // The argument order hostID, originalMsgRef, msgType must follow the placeholders HostID,
    // TRNO, MeridianMessageType in the SQL. All three are bound as VARCHAR through GET_ARG_TYPES.
    List<Map<String, Object>> result = jt.queryForList(sql, new Object[]{hostID, originalMsgRef, msgType}, GET_ARG_TYPES);

    return result;
  }

  /**
   * Get the message denoted by the input parameters
   * @param originalMsgRef TRNO to find
   * @param msgType MeridianMessageType to find
   * @param context FilterContext
   * @return MessageImpl - the msg found, else null if not found
   * @throws TransactionalException
   */
  public MessageImpl getMessage(String originalMsgRef, String hostID,
      String msgType,
      FilterContext context,
      Collection<String> acceptableQueues)
      throws TransactionalException {

    // The type is matched as a prefix because a "%" is appended to msgType. For example, "pacs002"
    // also matches "pacs002" followed by any suffix.
    String sql = "SELECT messageId, queue "
                     + "FROM messages "
                     + "WHERE HostID=? AND TRNO=? AND MeridianMessageType LIKE ? "
                     + "ORDER BY SYSTEMARRIVALTIME DESC";

    // attempt to find the message
    List<Map<String, Object>> result = getMessageInfo(sql,
        originalMsgRef,
        hostID,
        msgType + "%");
    // An empty result is logged and returns null before any renaming or queue filtering is done.
    if (result.size() == 0) {
      logger.warn("Could not find original message " + originalMsgRef
          + " (with hostID = " + hostID + " and type LIKE " + msgType + "%)");
      return null;
    } else {
      logger.debug("Found " + result.size()
          + " message(s) with the matching reference");
    }

    // change the column names of our result set from uppercase to camel case
    messagesCamelCaser.renameList(result);

    // Zero and an empty queue mean "no message chosen"; the check before the return turns either
    // into null.
    Number messageId = 0;
    String queue = "";

    // Attempt to find the first message on an acceptable queue
    if (acceptableQueues != null) {
      Iterator<Map<String, Object>> iter = result.iterator();
      boolean msgFound = false;

      // Rows come back newest first (ORDER BY SYSTEMARRIVALTIME DESC), so the first row on an
      // acceptable queue is the most recent matching message there.
      while (iter.hasNext() && !msgFound) {
        Map<String, Object> resultMsg = iter.next();
        messageId = (Number)resultMsg.get("messageId");
        queue = (String)resultMsg.get("queue");

        // check whether current message resides in the acceptable list of queues
        msgFound = (acceptableQueues.contains(queue));
      }

      // if message wasn't found on an acceptable queue log error and return null reference
      if (!msgFound) {
        logger.warn("Unable to locate a message on an appropriate queue");
        // The loop leaves the last row's id and queue in these variables even when nothing
        // matched, so they are cleared here to force the null return.
        messageId = 0;
        queue = "";
      } else {
        logger.debug("Found message with messageId = '"
		    + messageId.longValue() + "' on queue '" + queue + "'");
      }
    }

    // just take the first message found
    else {
      // With no queue filter, the newest row is taken whatever queue it is on.
      messageId = (Number)result.get(0).get("messageId");
      queue = (String)result.get(0).get("queue");
    }

    // return the message found
    if ((messageId.longValue() > 0)
	&& (queue != null) && ( queue.trim().length() > 0)) {
      // The numeric id is passed on in its string form to browse the message on its own queue.
      return getMessageById(String.valueOf(messageId), context, queue);
    } else {
      return null;
    }
  }

  protected MessageImpl getMessageById(String messageId, FilterContext context,
      String queue)
      throws TransactionalException {
    logger.debug("Getting message with id: " + messageId + " from queue: "
        + queue);
    // The queue name doubles as the node name in the registry lookup.
    Node msgNode = getNode(queue);

    MessageImpl message = (MessageImpl)msgNode.browseMessage(queue, messageId);
    logger.debug("Message is " + (message == null ? "null" : "not null"));
    return message;
  }

  /**
   * Find the Node object using its name
   * @param nodeName String
   * @return the Node registered under that name
   */
  protected Node getNode(String nodeName) {
    NodeRegistry nodeRegistry = AppContextManager.getBean(NodeRegistry.class);
    return nodeRegistry.getNode(nodeName);
  }

  protected DataSource getDataSource() throws TransactionalException {
    return getMMDataSource();
  }

  private DataSource getMMDataSource() throws TransactionalException {
    DatasourceContext datasourceContext = AppContextManager.getBean(DatasourceContext.class);
    return datasourceContext.getDataSource();
  }

  protected long getCustomerId(Message msg) throws MessageException {
    // The double is truncated to a long, so 42.9 becomes 42. A value of 0 is replaced by 1.
    long customerId = (long)msg.getDouble(Fields.CUSTOMERID.getName());

    if (customerId == 0) {
      customerId = 1;
    }

    return customerId;
  }

  protected void updateErrorDetails(Message msgToUpdate,
      PacsMessageAdapter pacsMessageAdapter,
      MessageNatureEnum messageNature)
      throws MessageException {
    String[] errorCodes;
    // An unrecognised nature leaves ERRORDETAILS untouched.
    switch(messageNature) {
      case INDIVIDUAL:
        errorCodes = pacsMessageAdapter.getStatusInfoReasonCode();
        break;
        
      case BULK:
        errorCodes = pacsMessageAdapter.getGroupStatusReasonInfo();
        break;
        
      case CANCELLATION:
        errorCodes = pacsMessageAdapter.getCancellationInfoReasonCode();
        break;
      
      default:
        logger.error("MessageNature not recognised");
        return;
    }
 

    if (errorCodes != null) {
      logger.debug("There are " + errorCodes.length + "  reason codes");

      // ERRORDETAILS is re-read on every pass so that codes appended earlier in this loop count in
      // the duplicate check. For example, "A" with codes A, B, A ends as "A,B".
      for (int i = 0; i < errorCodes.length; i++) {
        String nextError = errorCodes[i];
        logger.debug("adding reason code " + nextError);

        String errorDetails =
            msgToUpdate.getString(Fields.ERRORDETAILS.getName());

        if (errorDetails != null && errorDetails.trim().length() > 0) {
          if (nextError != null && isNextErrorNew(errorDetails, nextError)) {
            errorDetails += "," + nextError;
          }
        } else {
          // When the field is empty, the first code is taken as it stands.
          errorDetails = nextError;
        }

        msgToUpdate.setField(Fields.ERRORDETAILS.getName(), errorDetails);
      }
    }
  }

  /**
   * Codes are compared as whole comma-separated tokens, not substrings, so "AB" is not treated as
   * already containing "A".
   */
  private boolean isNextErrorNew(String errorDetails, String nextError) {
    boolean isNextErrorNew = true;

    if ( errorDetails.contains(",") ) {
      String[] errorDetailsArray = errorDetails.split(",");

      for (String error : errorDetailsArray) {
        if ( error.equals(nextError) ) {
          isNextErrorNew = false;
          break;
        }
      }
    } else if ( errorDetails.equals(nextError) ) {
      isNextErrorNew = false;
    }

    return isNextErrorNew;
  }

  protected ExternalReferenceKeys getExternalReferenceKeys(Message message, String referenceType)
	  throws DataTypeException, MessageException
	{
		// MESSAGEID is read as a double and truncated to a long to build the lookup key.
		long messageId = (long) message.getDouble(Fields.MESSAGEID.getName());

		QBEExternalReferenceKeys qbe = new QBEExternalReferenceKeys();
		qbe.setMessageId(messageId);
		qbe.setReferenceType(referenceType);

		ExternalReferenceKeys externalReferencesKeys = ExternalReferenceKeys.read(qbe);

		return externalReferencesKeys;
	}

  protected boolean isOutgoing(Message message) throws DataTypeException, MessageException {
	String direction = message.getString(Fields.DIRECTION.getName());
    // Direction is a single letter compared ignoring case. A null direction counts as neither
    // incoming nor outgoing.
    if ( direction != null && direction.equalsIgnoreCase("O") ) {
    	return true;
    }
	return false;
  }

  protected boolean isIncoming(Message message) throws DataTypeException, MessageException {
	String direction = message.getString(Fields.DIRECTION.getName());
    if ( direction != null && direction.equalsIgnoreCase("I") ) {
    	return true;
    }
	return false;
  }

	protected boolean isDirectDebit(Message message) throws DataTypeException, MessageException {
		String messageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
		// Both direct debit and credit transfer are decided from the mapped EXTERNALMESSAGETYPE,
		// not from the message name.
		PacsUtil.MeridianExternalMessageName enumMessageType = PacsUtil.MeridianExternalMessageName.getMerdianPacsType(messageType);
		return (enumMessageType == PacsUtil.MeridianExternalMessageName.DEBIT_01 || enumMessageType == PacsUtil.MeridianExternalMessageName.MPMDEBIT);
	}

	protected boolean isCreditTransfer(Message message) throws DataTypeException, MessageException {
		String messageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
		PacsUtil.MeridianExternalMessageName enumMessageType = PacsUtil.MeridianExternalMessageName.getMerdianPacsType(messageType);
		return (enumMessageType == PacsUtil.MeridianExternalMessageName.PAYMENT_01
				|| enumMessageType == PacsUtil.MeridianExternalMessageName.PAYMENT
					|| enumMessageType == PacsUtil.MeridianExternalMessageName.MPMPAYMENT);
	}

	protected boolean isAccountValidationEnabled(Message message) {

		boolean isAccountValidationEnabled = false;

		try {
			String hostId = message.getString("HostID");
			long customerId = (long) message.getDouble("CustomerID");

			boolean isFeatureOn = Feature.CHECK_ACCOUNT_VALIDATION.isOn(message);

			if (isFeatureOn) {
				String optionalParameter1 = Feature.CHECK_ACCOUNT_VALIDATION.optionalParameter1(hostId, customerId);

				// A blank optional parameter enables validation for every network. Otherwise only
				// networks named in the CSV qualify, compared ignoring case.
				if (Text.isBlank(optionalParameter1)) {
					isAccountValidationEnabled = true;
				}

				List<String> csmList = Text.parseCsv(optionalParameter1);

				String network = message.getString(Fields.NETWORK.getName());

				for (String csm : csmList) {
					if (csm.equalsIgnoreCase(network)) {
						isAccountValidationEnabled = true;
					}
				}
			}
		} catch (MeridianException meridianException) {
			// Any failure to read the feature or parse its parameter leaves validation disabled.
			String errorMessage = "Exception occured while fetching the switchable feature. Skipping account validation.";
			logger.error(errorMessage, meridianException);
		} catch (ParseException parseException) {
			String errorMessage = "Exception occured while trying to parse the optional parameter for the switchable feature " + Feature.CHECK_ACCOUNT_VALIDATION.getCode() + ". Skipping account validation.";
			logger.error(errorMessage, parseException);
		}
		return isAccountValidationEnabled;
	}


    protected long convertToLong(double fromDouble){
        // longValue truncates toward zero, so -2.7 gives -2.
        Double dbl = new Double(fromDouble);
        return dbl.longValue();
    }

	/**
	 * The current action is kept in the "LastAction" attribute of the ReturnQueue field so that
	 * updateAction can restore it later. A blank action is not stored and leaves any earlier
	 * value.
	 */
	protected void storeAction(Message msg) throws MessageException {
		String action = msg.getAction();

		if (action != null && action.trim().length() > 0) {
			Field field = msg.getField("ReturnQueue");

			try {
				field.setAttribute("LastAction", action);
			} catch (MeridianException e) {
				logger.error("Failed to set LastAction attribute", e);
			}
		}
	}

	protected void updateAction(Message msg) throws MessageException {
		Field field = msg.getField("ReturnQueue");

		// After restoring, the attribute is set to empty, so a stored action is restored only
		// once.
		String action = field.getAttribute("LastAction");

		if (action != null && action.trim().length() > 0) {
			((MessageImpl) msg).setAction(action);

			try {
				field.setAttribute("LastAction", "");
			} catch (MeridianException e) {
				logger.error("Failed to reset LastAction attribute", e);
			}
		}
	}
}
