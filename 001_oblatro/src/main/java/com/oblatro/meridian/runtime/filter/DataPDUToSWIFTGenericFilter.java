package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.BadMessageDefinitionException;
import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.message.RepeatBlockImpl;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.MetaDataException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The DataPDUToSWIFTGeneric filter.
 * 
 * This class is a filter designed as part of the Message Manager workflow. It
 * performs the task of building up the generic message.
 * 
 */
public class DataPDUToSWIFTGenericFilter extends MessageManagerFilter {

	public static final String _revision = "$Id: DataPDUToSWIFTGenericFilter.java,v 1.1 2012-04-24 13:07:31 devuser Exp $";

	private static final String DEFAULT_HOST_ID = "SYSTEM";

	private final Logger logger = Logger.getLogger(DataPDUToSWIFTGenericFilter.class);

	/**
	 * Handle to the filter context. Set every time execute() is called.
	 */
	private FilterContext filterCtx;

	/**
	 * Handle to RepositoryCache for use by private methods. Set at the start of
	 * execute().
	 */
	private RepositoryCache repCache;

	/**
	 * Handle to the Node name. Set by execute().
	 */
	private String nodeName;

	/**
	 * The name of the System to which this Node instance belongs. Set at the
	 * start of execute().
	 */
	private String systemName;

	/**
	 * JdbcTemplate object
	 */
	private JdbcTemplate jdbcTemplate;

	/**
	 * This method processes the specified message, returning a FilterResult
	 * object which indicates whether the message should be
	 * discarded/sent/written, etc.
	 */
	@Override
	public FilterResult execute(
		Message message,
		FilterContext context,
		SessionContext sessionContext)
		throws TransactionalException {

		debug(" running.  Details of received message follow.");
		if (logger.isDebugEnabled()) {
			((MessageImpl) message).basicDump();
		}

		/* these values change on every call to execute. */
		filterCtx = context;
		repCache = RepositoryCache.getInstance();
		nodeName = filterCtx.getNodeName();
		// The node config is looked up on every call because the same filter instance may run for
		// different nodes; getGenericMsg depends on systemName being current.
		systemName = repCache.getNodeConfig(nodeName).getSystem();

		/* this is the object we will return. */
		FilterResult fr = new FilterResult();
		// Result 0 means continue to the next filter, as the debug output at the end of this
		// method shows (0 is NEXT, 2 is DISCARD, anything else is STOP).
		fr.setResult(0);

		String name = message.getMessageName();
		if (name.equals("DataPDU")) {
			// Assumes every DataPDU has at least one Header element; getElement(0) is called
			// without a hasElementAtIndex check.
			Message headerE1 = message.getRepeatBlock("Header").getElement(0);
			RepeatBlock rb_Header_Message = headerE1.getRepeatBlock("Message");

			/*
			 * If the DataPDU contains no Message sub-element, this is a
			 * feedback. This filter should do nothing in that case.
			 */
			if (rb_Header_Message.hasElementAtIndex(0)) {
				Message elem_Header_Message = rb_Header_Message.getElement(0);
				// do these once for Header->Message
				RepeatBlock netInfo = (RepeatBlock) getElement(elem_Header_Message, "NetworkInfo");
				String service = getElementContent(netInfo, "Service");
				String subformat = getElementContent(elem_Header_Message, "SubFormat");

				/*
				 * This filter is only interested in swift.fin and Input
				 * direction.
				 */
				if (service.equals("swift.fin") && subformat.equals("Input")) {

					/* Step 1. Initialisation. */
					String body = getElementContent(message, "Body");
					String messageIdentifier = getElementContent(elem_Header_Message, "MessageIdentifier");
					String externalMessageType = null;
					String meridianMessageType = null;
					String internalMessageType = null;
					String sender = null;
					String destination = null;
					String block4 = null;

					/* The object that will hold all the field values. */
					Message outMsg = getGenericMsg();
					debug("Got generic message: " + outMsg.getMessageName());

					// Step 2. get message type and sender, receiver.
					String format = getElementContent(elem_Header_Message, "Format");
					if (format.equals("MT")) {
						// Takes characters 4 to 6 of the identifier as the three-digit MT number,
						// e.g. "fin.103" gives "MT103". An identifier shorter than 7 characters
						// throws StringIndexOutOfBoundsException.
						externalMessageType = "MT" + messageIdentifier.substring(4, 7);
						meridianMessageType = "SWIFT_" + externalMessageType;

						// Needs the message type "SWIFT_MTnnn" to exist in the repository for this
						// node; the metadata lookup happens on a newly created instance.
						internalMessageType = getInternalMessageType(meridianMessageType);

						sender = getElementContent(elem_Header_Message.getRepeatBlock("Sender").getElement(0), "BIC12");
						destination = getElementContent(elem_Header_Message.getRepeatBlock("Receiver").getElement(0), "BIC12");

						/*
						 * Step 3. get Network Priority, delivery monitoring,
						 * Banking priority, Copy Service Identifier, MUR,
						 * validation flag, Release Addresse
						 */
						String priority = getElementContent(netInfo, "Priority");
						// Only the first letter of the priority is kept, so "Normal" becomes "N"
						// and "Urgent" becomes "U"; a blank priority yields "" and leaves delivery
						// monitoring empty.
						priority = (Text.isBlank(priority)) ? "" : priority.substring(0, 1);
						Field finNetInfo = getElement(netInfo, "FINNetworkInfo");

						String isNotificationRequired = getElementContent(netInfo, "IsNotificationRequired");
						isNotificationRequired = (isNotificationRequired == null) ? "" : isNotificationRequired;
						String b2IDeliveryMonitoring = "";

						if (priority.equals("N")) {
							// Normal priority sets monitoring option 2 only when notification is
							// requested. Urgent priority uses 3 with notification and 1 without.
							b2IDeliveryMonitoring = (isNotificationRequired.equals("true")) ? "2" : "";
						} else if (priority.equals("U")) {
							b2IDeliveryMonitoring = (isNotificationRequired.equals("true")) ? "3" : "1";
						}

						/*
						 * get the validation flag that must be returned in the
						 * B3 block
						 */
						String b3Validation;
						b3Validation = getElementContent(finNetInfo, "ValidationIdentifier");

						// If the message identifier is long enough, the
						// validation flag is taken from it instead
						if (messageIdentifier != null && messageIdentifier.trim().length() > 8) {
							b3Validation = messageIdentifier.substring(8, 11);
						}

						/*
						 * Step 4. set B blocks
						 */
						outMsg.setField("B1AppID", "F");
						outMsg.setField("B1ServiceID", "01");
						outMsg.setField("B2IDeliveryMonitoring", b2IDeliveryMonitoring);
						outMsg.setField("B3ServiceId", getElementContent(finNetInfo, "CopyService"));
						outMsg.setField("B3BankingPriority", getElementContent(finNetInfo, "UserPriority"));
						outMsg.setField("B3MUR", getElementContent(getElement(message, "InterfaceInfo"), "UserReference"));
						outMsg.setField("B3Validation", b3Validation);
						outMsg.setField("B3AddresseeInfo", getElementContent(finNetInfo, "ReleaseInfo"));

						/* Step 5. retrieve swift message. */

						debug("The <Body> element contains " + body);

						/* the text is base64-encoded, so decode it. */
						byte[] decodedTxt = (Base64.decodeBase64(body.getBytes()));

						/*
						 * Convert the byte array into a String so that it can
						 * be stored
						 */
						block4 = new String(decodedTxt);

						/*
						 * A system message needs no further adjustment.
						 * Otherwise, the first 2 characters must be removed.
						 */
						if (!isSWIFTSystemMessage(meridianMessageType)) {
							// This is not a system message: remove the first 2
							// bytes
							block4 = block4.substring(2);
						}
						debug("DataPDUToSWIFTGenericFilter: decoded <Body> " + "contains " + block4);
						/* end step 5 */
					} else if (format.equals("MX")) {
						// externalMessageType is still null on this path, so lookupMsgType returns
						// "" and MeridianMessageType is set empty for MX messages.
						meridianMessageType = lookupMsgType(externalMessageType, context);
						internalMessageType = "M";
						sender = getElementContent(elem_Header_Message.getRepeatBlock("Sender").getElement(0), "DN");
						destination = getElementContent(elem_Header_Message.getRepeatBlock("Receiver").getElement(0), "DN");
					} else {
						throw new BadMessageDefinitionException(getClass().getName()
							+ ": "
							+ "Current message has a <Format> equal "
							+ "to "
							+ format
							+ ".  This filter cannot handle it.  "
							+ " Message name is "
							+ message.getMessageName());
					}

					/* Step 6. determine the host ID */
					final String hostID = getSenderHostID(sender);

					/* Step 7. user reference, priority and duplicate flag. */
					final String userRef = elem_Header_Message.getRepeatBlock("InterfaceInfo")
						.getElement(0).getString("UserReference");
					// Throws NullPointerException if NetworkInfo has no Priority, unlike the
					// null-tolerant handling in step 3.
					String priority = getElementContent(netInfo, "Priority").trim();
					// A missing IsPossibleDuplicate element returns null, and the equals call
					// below would then throw.
					String possibleDuplicate = getElementContent(netInfo, "IsPossibleDuplicate");

					/* Step 8. init msg. */
					outMsg.setField("CustomerID", 1.0);

					outMsg.setField("ExternalMessageType", externalMessageType);
					outMsg.setField("MeridianMessageType", meridianMessageType);
					outMsg.setField("InternalMessageType", internalMessageType);

					outMsg.setField("HostID", hostID);
					// If there is a UserReference, prepend the HostID to form
					// the HostReference
					outMsg.setField("HostReference", (!Text.isBlank(userRef)) ? hostID + userRef
																				: "");
					// Use UserReference
					outMsg.setField("TRNO", userRef);
					outMsg.setField("Direction", "O"); // out
					outMsg.setField("TransactionReference", userRef);
					outMsg.setField("SenderAddress", sender);
					outMsg.setField("DestinationAddress", destination);
					outMsg.setField("SWIFTNetService", getElementContent(netInfo, "Service"));
					outMsg.setField("NetworkDevice", "MQHA");
					outMsg.setField("Network", "SWIFT");
					outMsg.setField("Priority", (!Text.isBlank(priority)) ? priority.substring(0,
																								1)
																			: "N");
					outMsg.setField("PossibleDuplicate", possibleDuplicate.equals("true") ? "Y"
																							: "N");

					/* Step 9. NetworkDependentFormat */
					if (format.equals("MT")) {
						// block4 is set only on the MT path, so this branch must stay limited to
						// MT.
						outMsg.setField("NetworkDependentFormat", getNDF(outMsg, block4));
					} else { // MX
						// For MX the still-encoded Base64 body is stored as is.
						outMsg.setField("NetworkDependentFormat", body);
					}

					/*
					 * Put the message in the FilterResult.
					 */
					fr.setMessage(outMsg);
				} // end if service==swift.fin && subformat==Input
				/*
				 * else: neither of these values, in which case this filter
				 * needs to do nothing. Fall through to the bottom of the method
				 * and return the FilterResult object.
				 */
			} else {
				// DataPDU has no Header.Message element.
				debug("Current message appears to be a feedback message.  "
					+ "Message name is "
					+ message.getMessageName());
				fr.setMessage(message);
			}
		} else {
			// This filter is only interested in DataPDUs.
			debug("doesn't think this message is a DataPDU.  Message name is "
				+ message.getMessageName());
			fr.setMessage(message);
		} // endif name.equals("DataPDU")

		/* Output the FilterResult if debug is on. */
		debug(": about to return FilterResult with instruction "
			+ ((fr.getResult() == 2) ? "DISCARD"
															: ((fr.getResult() == 0) ? "NEXT"
																										: "STOP"))
			+ "; message name is "
			+ fr.getMessage().getMessageName()
			+ "; message tag is "
			+ fr.getMessage().getMessageTag());

		/* Return the FilterResult object. */
		return fr;
	} // end of method execute

	/*************************************************************************/

	/**
	 * Returns the HOSTID for a given sender DN.<br>
	 * The HOSTID is retrieved from table HOSTSYSTEMROUTING for a given sender
	 * DN. In the case, where the DN is not found in the database, the default
	 * HOSTID 'SYSTEM' is used.
	 * 
	 * 
	 * @param senderDN
	 *            SWIFT DN for which a HOSTID must be returned
	 * @return the HOSTID associated with the SWIFT DN in the HOSTSYSTEMROUTING
	 *         database table
	 * @throws FilterException
	 * @throws TransactionalException
	 */
	private String getSenderHostID(String senderDN) throws FilterException, TransactionalException {

		// Retrieve the HOSTID for the given SWIFT DN from database table
		// HOSTSYSTEMROUTING
		List<String> hostIDs = null;
		if (jdbcTemplate == null) {
			jdbcTemplate = new JdbcTemplate(getDataSource());
		}

		Object[] args = new Object[] { senderDN };
		String sql = "SELECT HOSTID FROM HOSTSYSTEMROUTING WHERE BIC = ?";
		// Only the first row is used if several routes exist for one sender; a null or empty
		// HOSTID also falls back to the default.
		hostIDs = jdbcTemplate.queryForList(sql, args, String.class);

		String hostID;
		if (hostIDs.isEmpty()) {
			// Use the default HOSTID
			hostID = DEFAULT_HOST_ID;
		} else {
			// Get the HOST ID from the list.
			hostID = hostIDs.get(0);
			if (hostID == null || hostID.length() == 0) {
				// use the default HOSTID.
				hostID = DEFAULT_HOST_ID;
			}
		}
		return hostID;
	}

	/**
	 * Returns the Meridian Message type corresponding to a given MX message
	 * type. The Meridian Messages are defined in the Repository Definition
	 * workflow. Each MX message type is associated with one and only one
	 * Meridian Message type via a metadata in the message.
	 * 
	 * @param mxType
	 *            an MX message type such as 'semt.010.001.01'
	 * @return a Meridian message type such as 'SEMT010',
	 * @throws FilterException
	 * @throws RepositoryCacheException
	 * @throws NoMessageDefinitionException
	 * @throws MetaDataException
	 */
	private String lookupMsgType(String mxType, FilterContext context)
		throws FilterException, RepositoryCacheException, NoMessageDefinitionException, MetaDataException {

		String meridianMessageType = null;
		if (mxType == null) {
			return "";
		}
		// Dots become underscores to form the repository message name, e.g. "semt.010.001.01"
		// gives "semt_010_001_01".
		String newType = mxType.replaceAll("\\.", "_");

		Message prototypMsg = RepositoryCache.getInstance().getNewMessage(context.getNodeName(),
																			newType);

		if (prototypMsg != null) {

			if (prototypMsg.containsMetaData("MeridianMessageName")) {
				String meridianMessageName = prototypMsg.getMetaData("MeridianMessageName");
				if (meridianMessageName != null && meridianMessageName.trim().length() > 0) {
					meridianMessageType = meridianMessageName;
				}
			}
		}

		// Both a missing prototype and missing or blank metadata end in a FilterException, so this
		// method never returns null.
		if (meridianMessageType == null || meridianMessageType.length() == 0) {
			throw new FilterException(getClass().getName()
				+ ".lookupMsgType(): "
				+ "couldn't find Meridian message type"
				+ " matching the received MX message type: "
				+ mxType);
		}
		return meridianMessageType;
	}

	/*************************************************************************/

	/**
	 * Creates a new Generic SysMsg message object.
	 * 
	 * @return the newly created message object.
	 * @throws TransactionalException
	 */
	private Message getGenericMsg() throws TransactionalException {
		// The generic message type name is the system name plus "_Generic", e.g. system "ABC"
		// gives "ABC_Generic".
		return getMessage(this.systemName + "_Generic");
	}

	/**
	 * Creates a new message object of the specified type.
	 * 
	 * @param String
	 *            msgName the message type to create
	 * @return a new Message object
	 * @throws TransactionalException
	 */
	private Message getMessage(String msgName) throws TransactionalException {
		return repCache.getNewMessage(nodeName, msgName);
	}

	/*************************************************************************/
	/* Message convenience methods */
	/*************************************************************************/

	/**
	 * Returns the content of an element in the input message, or null if the
	 * requested element does not exist in the passed-in message.
	 */
	private String getElementContent(Field f, String elementName) throws MessageException {
		String ret = null;
		Field f1 = getElement(f, elementName);
		if (f1 != null) {
			ret = (f1.getString());
		}
		debug("Returning " + ret + " from getElementContent for element name " + elementName);
		return ret;
	}

	/**
	 * Returns the named element of f. For a repeat block the element is looked
	 * up in its first entry, for a message directly; a plain field is returned
	 * as-is. Returns null if f is null or the element is not found.
	 * 
	 * @param f
	 * @param elementName
	 * @return
	 * @throws MessageException
	 */
	private Field getElement(Field f, String elementName) throws MessageException {
		Field ret = null;

		if (f != null) {
			debug("In getElement.  Field type is "
				+ f.getElementType()
				+ "; requested element is "
				+ elementName
				+ ".  Details follow.");

			// Element type 2 is handled as a RepeatBlock, 1 as a Message and 3 as a plain field,
			// judging by the casts; any other type yields null.
			if (f.getElementType() == 2) {
				if (logger.isDebugEnabled()) {
					((RepeatBlockImpl) ((RepeatBlock) f)).dump();
				}
				if (((RepeatBlock) f).hasElementAtIndex(0)) {
					Message m = ((RepeatBlock) f).getElement(0);
					ret = (Field) ((MessageImpl) m).getElement(elementName);
				}
			} else if (f.getElementType() == 1) {
				if (logger.isDebugEnabled()) {
					((MessageImpl) f).dump();
				}
				if (((MessageImpl) f).getElement(elementName) != null) {
					ret = ((Message) f).getField(elementName);
				}
			} else if (f.getElementType() == 3) {
				if (logger.isDebugEnabled()) {
					((FieldImpl) f).dump();
				}
				ret = f;
			}
		} else {
			debug("In getElement.  Field is null.  Requested element was " + elementName);
		}
		return ret;
	}

	/**
	 * Returns the NetworkDependentFormat for the supplied message. The
	 * construction of the NDF is done using an instance of
	 * SwiftMessageTextRetriever.
	 * 
	 * @param Message
	 *            msg
	 * @param String
	 *            block4 - contents of Block4
	 * @return
	 * @throws TransactionalException
	 */
	private String getNDF(Message msg, String block4) throws TransactionalException {
		if (logger.isDebugEnabled()) {
			debug("In getNDF; here is the state of the message it is handling:");
			((MessageImpl) msg).basicDump();
		}

		SwiftMessageTextRetriever retriever = null;
		try {
			retriever = new SwiftMessageTextRetriever();
		} catch (MessageFormatException e) {
			throw new PromptableFatalException(
				"Trouble in getNDF method.  No idea what to do.",
				e);
		}

		// The call order matters: beginMessage, then block 4, then endMessage build the text in
		// sequence, and the header blocks come from fields already set on msg.
		retriever.beginMessage(msg, true);
		debug("After beginMessage the SWIFT message contains " + retriever.getMessageText());
		retriever.addBlock4Data(block4);
		debug("After addBlock4Data the SWIFT message contains " + retriever.getMessageText());
		retriever.endMessage(msg, true);
		debug("After endMessage the SWIFT message contains " + retriever.getMessageText());

		return retriever.getMessageText();
	}

	/**
	 * Utility method for filter diagnostic output.
	 * 
	 * @param String
	 *            s - The text you want to write to the App Server's log file.
	 */
	private void debug(String s) {
		if (logger.isDebugEnabled()) {
			logger.debug(getClass().getName() + ": " + s);
		}
	}

	/**
	 * Converts the Meridian Message type into the corresponding internal
	 * message type.
	 */
	private String getInternalMessageType(String meridianMessageType)
		throws TransactionalException {
		Message message = getMessage(meridianMessageType);
		try {
			// A missing InternalMessageType entry or a metadata failure both produce "", so the
			// caller never gets null from here.
			if (!message.containsMetaData("InternalMessageType")) {
				return "";
			}
			return message.getMetaData("InternalMessageType");
		} catch (MetaDataException e) {
			logger.error(
				"Unable to determine if the InternalMessageType of " + meridianMessageType + ".",
				e);
			return "";
		}
	}

	protected boolean isSWIFTSystemMessage(String meridianMessageType)
		throws TransactionalException {

		/**
		 * Assume it is not a system message. This is an acceptable failure
		 * position since a user cannot create user messages with the wrong meta
		 * data and a system message found as a user message, or vice versa, is
		 * more likely to cause the message to fail in some identifiable manner.
		 * It is, in other words, safer to assume a user message when in doubt
		 * than to assume a system message.
		 */
		boolean systemMessage = false;
		Message message = getMessage(meridianMessageType);
		try {
			if (message.containsMetaData("IsSystemMessage")) {
				// Only a case-insensitive "true" marks a system message; any other value counts as
				// a user message.
				systemMessage = Boolean.valueOf(
					message.getMetaData("IsSystemMessage"))
					.booleanValue();
			}
		} catch (MetaDataException e) {
			logger.error(
				"Unable to determine if the message type "
					+ meridianMessageType
					+ " is a system message or not. Error looking up the message from the workflow.",
				e);
			systemMessage = false;
		}
		return systemMessage;
	}
}
