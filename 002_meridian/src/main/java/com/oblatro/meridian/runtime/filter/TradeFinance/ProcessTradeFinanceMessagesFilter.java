package com.oblatro.meridian.runtime.filter.TradeFinance;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.action.message.handler.SWIFTScoreMessageTypes;
import com.oblatro.meridian.runtime.filter.MessageManagerFilter;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.dataaccess.QBEMessageProprietaryOrderById;
import com.oblatro.meridian.userapi.dataaccess.QBEMessageTradeFinance;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public abstract class ProcessTradeFinanceMessagesFilter extends
		MessageManagerFilter {
	private final Logger logger = Logger.getLogger(ProcessTradeFinanceMessagesFilter.class); 
	private static CamelCaser messagesCamelCaser = new CamelCaser("messageId,queue,internalReference,externalMessageType");
	private boolean isTIPlus2Message=false;
	private String messageName;
	protected static SWIFTScoreMessageTypes swiftScoreMessageTypes = new SWIFTScoreMessageTypes();
	
    
	/**
	 * Finds the proprietary messages whose internal reference matches the
	 * given reference and returns the first one
	 * 
	 * @param tradeFinanceReference
	 * @param queue
	 * @param context
	 * @return
	 * @throws TransactionalException
	 */
	protected Message getTradeFinanceProprietaryMessage(
			String tradeFinanceReference, String queue, FilterContext context)
			throws TransactionalException {
		QBEMessageProprietaryOrderById qbe = new QBEMessageProprietaryOrderById();
		qbe.setInternalReference(tradeFinanceReference);
		qbe.setQueue(queue);
		List<MessageDomainObject> result = (List<MessageDomainObject>) MessageDomainObject
				.find(qbe);
		// Returns null, not an empty value, when nothing matches. Callers must check for null.
		if (result.size() == 0) {
			logger.debug("Could not find any TF records with "
					+ "(InternalReference=" + tradeFinanceReference
					+ ", Queue=" + queue + ")");
			return null;
		}

		logger.debug("Found " + result.size()
				+ " proprietary messages related to this message");
		Number messageId = result.get(0).getMessageId();
		// Message ids are taken as int. Values larger than an int would be truncated.
		String strMessageId = String.format("%d", messageId.intValue());
		return getMessageById(strMessageId, context, queue);

	}

	/**
	 * Gets the message with the specified id
	 * 
	 * @param messageId
	 * @param context
	 * @return
	 * @throws TransactionalException
	 */
	protected MessageImpl getMessageById(String messageId,
			FilterContext context, String queue) throws TransactionalException {
		logger.debug("Getting message with id: " + messageId);
		Node msgNode = context.getNode(queue);
		MessageImpl message = (MessageImpl) msgNode.browseMessage(queue,
				messageId);
		logger.debug("Message is " + ((message == null) ? "null" : "not null"));
		return message;
	}

	/**
	 * Gets all the proprietary messages that are related to the given message
	 * 
	 * @param tradeFinanceReference
	 * @param queue
	 * @return the message id and external message type of each related message
	 * @throws TransactionalException
	 */
	protected List<Map<String, Object>> getSwiftProprietaryMessages(
			String tradeFinanceReference, String queue)
			throws TransactionalException {
		QBEMessageProprietaryOrderById qbe = new QBEMessageProprietaryOrderById();
		qbe.setInternalReference(tradeFinanceReference);
		qbe.setQueue(queue);
		List<MessageDomainObject> result = (List<MessageDomainObject>) MessageDomainObject
				.find(qbe);
		if (result.size() == 0) {
			logger.debug("Could not find any SWIFT_SCORE records with "
					+ "(InternalReference=" + tradeFinanceReference
					+ ", Queue=" + queue + ")");
			return null;
		}

		logger.debug("Found " + result.size()
				+ " proprietary messages related to this message");
		// Rows keep only messageId and externalMessageType. Callers see no other columns.
		messagesCamelCaser.renameList(result);
		// Keep only the columns that are needed
		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
		for (MessageDomainObject obj : result) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("messageId", obj.getMessageId());
			map.put("externalMessageType", obj.getExternalMessageType());
			resultList.add(map);
		}

		return resultList;
	}

	/**
	 * Gets the index MT798 message from a result set containing all the
	 * corresponding MT798 that are related to this message. This is based on
	 * the mapping between the message type and the index type - differentiated
	 * by the sub-message type on the TI message - and the message direction
	 * 
	 * @param tradeFinanceReference
	 * @param queue
	 * @param subMessageType
	 * @param direction
	 * @return
	 * @throws TransactionalException
	 */
	protected Number getIndexMT798MessageId(String tradeFinanceReference,
			String queue, String subMessageType, String direction)
			throws TransactionalException {
		List<String> indexTypes = swiftScoreMessageTypes.getPossibleIndexTypes(
				subMessageType, direction);
		String extMsgTypeMarkers = buildParamMarkers(indexTypes.size());

		QBEMessageTradeFinance qbe = new QBEMessageTradeFinance();
		qbe.setInternalReference(tradeFinanceReference);
		qbe.setQueue(queue);
		qbe.setExternalMessageTypeMarkers(extMsgTypeMarkers);
		qbe.setIndexTypes(indexTypes);

		List<MessageDomainObject> result = (List<MessageDomainObject>) MessageDomainObject
				.find(qbe);
		// Returns the most recent match as ordered by the query object, or null when none is
		// found.
		if ((result == null) || (result.size() == 0)) {
			logger.debug("Could not find any records with "
					+ "(InternalReference=" + tradeFinanceReference + ")");
			return null;
		}

		logger.debug("Found " + result.size()
				+ " proprietary messages related to this message");
		messagesCamelCaser.renameList(result);
		return result.get(0).getMessageId();
	}

	/**
	 * Gets all the index MT798 message from a result set containing all the
	 * corresponding MT798 that are related to this message. This is based on
	 * the mapping between the message type and the index type - differentiated
	 * by the sub-message type on the TI message - and the message direction
	 * 
	 * @param msgRef
	 * @param subMessageType
	 * @param direction
	 * @return
	 * @throws TransactionalException
	 */
	protected List<Number> getIndexMT798MessageIds(String msgRef,
			String subMessageType, String direction)
			throws TransactionalException {
		JdbcTemplate jt = new JdbcTemplate(getDataSource());
		List<String> indexTypes = swiftScoreMessageTypes.getPossibleIndexTypes(
				subMessageType, direction);
		String extMsgTypeMarkers = buildParamMarkers(indexTypes.size());

		// The index types fill the lineOfBusiness IN list as bound parameters, after the reference
		// parameter.
		String sql = "SELECT messageId FROM messages WHERE internalReference=? AND externalMessageType='MT798'  AND lineOfBusiness IN ("
				+ extMsgTypeMarkers
				+ ") ORDER BY systemArrivalTime DESC";
		logger.debug("Getting messages using sql= " + sql
				+ " with parameters (InternalReference=" + msgRef
				+ ", LineOfBusiness=" + indexTypes + ")");

		List<String> params = new ArrayList<String>();
		params.add(msgRef);
		params.addAll(indexTypes);

		List<Number> result = jt.queryForList(sql, Number.class, params
				.toArray());
		if ((result == null) || (result.size() == 0)) {
			logger.warn("Could not find any records with "
					+ "(InternalReference=" + msgRef + ")");
			return null;
		}

		logger.debug("Found " + result.size()
				+ " proprietary messages related to this message");
		messagesCamelCaser.renameList(result);
		return result;
	}

	/**
	 * Gets the matching MT798 message for a trade finance message
	 * 
	 * @param msgRef
	 * @param subMessageType
	 * @param msgTRN
	 * @return
	 * @throws TransactionalException
	 */
	protected Number getMT798MessageId(String msgRef, String subMessageType,
			String queue, String msgTRN) throws TransactionalException {
		JdbcTemplate jt = new JdbcTemplate(getDataSource());
		String sql = "SELECT messageId FROM messages m WHERE externalMessageType='MT798' AND internalReference=? ";

		// If there is a value for TRN then use it
		// If not then search without including in where clause
		if ((msgTRN != null) && (msgTRN.trim().length() > 0)) {
			sql += "AND TRNO=? ";
		}

		sql += "AND lineOfBusiness=? AND queue=? AND "
				+ "messageId NOT IN (SELECT n.canonicalPaymentId FROM messages n WHERE n.canonicalPaymentId=m.messageId) "
				+ "ORDER BY systemArrivalTime DESC";
		logger.debug("Getting messages using sql= " + sql
				+ " with parameters (InternalReference=" + msgRef + ", TRNO="
				+ msgTRN + ", LineOfBusiness=" + subMessageType + ", Queue="
				+ queue + ")");

		List<Number> result;

		if ((msgTRN != null) && (msgTRN.trim().length() > 0)) {
			result = jt.queryForList(sql, Number.class, new Object[] { msgRef,
					msgTRN, subMessageType, queue });
		} else {
			result = jt.queryForList(sql, Number.class, new Object[] { msgRef,
					subMessageType, queue });
		}

		if (result.size() == 0) {
			logger.debug("Could not find any records that match search criteria");
			return null;
		}

		messagesCamelCaser.renameList(result);
		logger.debug("Found MT798 related to this message: " + result.get(0));
		return result.get(0);
	}

	/**
	 * Gets the matching MT798 index message for a trade finance message
	 * 
	 * @param msgRef
	 * @param subMessageType
	 * @return
	 * @throws TransactionalException
	 */
	protected Number getTradeFinanceMT798Index(String msgRef,
			String subMessageType) throws TransactionalException {
		JdbcTemplate jt = new JdbcTemplate(getDataSource());
		String sql = "SELECT messageId FROM messages WHERE internalReference=? "
				+ " AND lineOfBusiness=? " + "ORDER BY systemArrivalTime DESC";
		logger.debug("Getting messages using sql= " + sql
				+ " with parameters " + "(internalReference=" + msgRef + ") "
				+ "and (lineOfBusiness=" + subMessageType + ")");

		List<Number> result = jt.queryForList(sql, Number.class, new Object[] {
				msgRef, subMessageType });

		if (result.size() == 0) {
			logger
					.debug("Could not find any records in " + "with (internalReference="
							+ msgRef + ") " + "and (lineOfBusiness="
							+ subMessageType + ")");
			return null;
		}

		messagesCamelCaser.renameList(result);
		logger.debug("Found MT798 related to this message: " + result.get(0));
		return result.get(0);
	}

	/**
	 * Determines whether the message type is eligible for processing by this
	 * filter
	 * 
	 * @param msgType
	 * @return whether the message type is required
	 */
	protected boolean processingRequired(String msgType) {
		if (logger.isDebugEnabled())
			logger.debug("processingRequired(): processing " + msgType);

		// A null type is not eligible for processing.
		if (msgType != null
				&& (msgType.equals("SWIFT_MT798")
						|| msgType.equals("SWIFT_MT771")
						|| msgType.equals("SWIFT_MT773")
						|| msgType.equals("SWIFT_MT774")
						|| msgType.equals("SWIFT_MT776")
						|| msgType.equals("SWIFT_MT780")
						|| msgType.equals("SWIFT_MT782")
						|| msgType.equals("SWIFT_MT762")
						|| msgType.equals("SWIFT_MT785")
						|| msgType.equals("SWIFT_MT764")
						|| msgType.equals("SWIFT_MT787")
						|| msgType.equals("SWIFT_MT766")
						|| msgType.equals("SWIFT_MT789")
						|| msgType.equals("SWIFT_MT748")
						|| msgType.equals("SWIFT_MT731")
						|| msgType.equals("SWIFT_MT733")
						|| msgType.equals("SWIFT_MT723")
						|| msgType.equals("SWIFT_MTn93")
						|| msgType.equals("SWIFT_MTn94")
						|| msgType.equals("SWIFT_MT743")
						|| msgType.equals("SWIFT_MT744")
						|| msgType.equals("SWIFT_MT745")
						|| msgType.equals("SWIFT_MT746")
						|| msgType.equals("SWIFT_MT725")))
			return true;

		if (logger.isDebugEnabled())
			logger.debug("processingRequired(): no further action required by this filter");
		return false;
	}

	/**
	 * Returns the TI field name that is used for linking these message types to
	 * the TI message.
	 * 
	 * @param msgType
	 * @return the TI field name that is used for linking these message types to
	 *         the TI message.
	 */
	protected String getLinkFieldName(String msgType)
			throws TransactionalException {
		if (msgType.equals("SWIFT_MT771") || msgType.equals("SWIFT_MT773")
				|| msgType.equals("SWIFT_MT762")
				|| msgType.equals("SWIFT_MT785")
				|| msgType.equals("SWIFT_MT764")
				|| msgType.equals("SWIFT_MT787")
				|| msgType.equals("SWIFT_MT766")
				|| msgType.equals("SWIFT_MT725")) {
			return "CustomerReferenceNumber";
		} else if (msgType.equals("SWIFT_MT774")
				|| msgType.equals("SWIFT_MT776")
				|| msgType.equals("SWIFT_MT780")
				|| msgType.equals("SWIFT_MT782")
				|| msgType.equals("SWIFT_MT789")
				|| msgType.equals("SWIFT_MT723")
				|| msgType.equals("SWIFT_MT731")
				|| msgType.equals("SWIFT_MT733")
				|| msgType.equals("SWIFT_MT748")
				|| msgType.equals("SWIFT_MT751")
				|| msgType.equals("SWIFT_MT753")
				|| msgType.equals("SWIFT_MT755")
				|| msgType.equals("SWIFT_MTn93")
				|| msgType.equals("SWIFT_MTn94")
				|| msgType.equals("SWIFT_MT743")
				|| msgType.equals("SWIFT_MT744")
				|| msgType.equals("SWIFT_MT745")
				|| msgType.equals("SWIFT_MT746")) {
			return "BankReferenceNumber";
		}

		// Types outside both lists fail here rather than defaulting to a link field.
		throw new FilterException("Unexpected message type received "
				+ msgType);
	}

	/**
	 * Transmits the message through the node of its queue
	 * 
	 * @param msg
	 * @param context
	 * @throws TransactionalException
	 */
	protected void transmitMessage(Message msg, FilterContext context)
			throws TransactionalException {
		String queue = msg.getString("Queue");
		Node node = (Node) context.getNode(queue);
		node.transmitMessage(queue, msg);
		if (logger.isDebugEnabled())
			logger.debug("Message transmitted successfully");
	}

	/**
	 * Feeds the message into the distribution relevant to the input queue
	 * 
	 * @param msg
	 * @param queue
	 * @throws TransactionalException
	 */
	private void messageIn(Message msg, FilterContext context, String queue)
			throws TransactionalException {
		Node node = (Node) context.getNode(queue);
		node.messageIn(queue, msg);
	}

	/**
	 * Feeds an updated message into the distribution relevant to the input
	 * queue
	 * 
	 * @param msg
	 * @param context
	 * @throws TransactionalException
	 */
	protected void updateMessage(Message msg, FilterContext context)
			throws TransactionalException {
		messageIn(msg, context, msg.getString("Queue"));
		if (logger.isDebugEnabled())
			logger.debug("Message updated successfully");
	}

	/**
	 * Feeds a message into the distribution relevant to the input queue
	 * 
	 * @param msg
	 * @param queue
	 * @throws TransactionalException
	 */
	protected void insertMessage(Message msg, FilterContext context,
			String queue) throws TransactionalException {
		messageIn(msg, context, queue);
		if (logger.isDebugEnabled())
			logger.debug("Message inserted successfully");
	}

	/**
	 * Updates the Trade Finance message with details from the SWIFT message
	 * 
	 * @param swiftMsg
	 * @param tradeMsg
	 * @return the updated Trade Finance message
	 * @throws MessageException
	 */
	protected Message updateTradeFinanceMessage(Message swiftMsg,
			Message tradeMsg) throws MessageException {
		String tradeMsgName = tradeMsg.getMessageName();
		String swiftMsgName = swiftMsg.getMessageName();

		// This flag is instance state that every later helper in this call reads. It is set here
		// for each update, so the helpers are only valid when reached through this method.
		isTIPlus2Message = (tradeMsg.getRepeatBlock(
				"ServiceRequest") != null);
		if (logger.isDebugEnabled() && isTIPlus2Message)
			logger.debug("Using TI Plus 2 Message");

		if (tradeMsgName.equalsIgnoreCase("TradeFinance_ImportApplication")) {
			logger.debug("tradeMsgName = " + tradeMsgName);
			// The messageName field is kept between calls and read by getInnerMessage callers.
			// Branches that do not assign it leave the previous call's value in place.
			messageName = "TFILCAPP";
			if (swiftMsgName.equalsIgnoreCase("SWIFT_MT760")
					|| swiftMsgName.equalsIgnoreCase("SWIFT_SCORE_MT760"))
				tradeMsg = updateWithMT760(swiftMsg, tradeMsg);

			else if (swiftMsgName.equalsIgnoreCase("SWIFT_MT700")
					|| swiftMsgName.equalsIgnoreCase("SWIFT_SCORE_MT700"))
				tradeMsg = updateWithMT700(swiftMsg, tradeMsg);

			else if (swiftMsgName.equalsIgnoreCase("SWIFT_MT701")
					|| swiftMsgName.equalsIgnoreCase("SWIFT_SCORE_MT701"))
				tradeMsg = updateWithMT70xExtension(swiftMsg, tradeMsg);
		} else if (tradeMsgName.equalsIgnoreCase("TradeFinance_ImportAmendment")) {
			messageName = "TFILCAMN";
			if (swiftMsgName.equalsIgnoreCase("SWIFT_MT707")
					|| swiftMsgName.equalsIgnoreCase("SWIFT_SCORE_MT707"))
				tradeMsg = updateWithMT707(swiftMsg, tradeMsg);

			else if (swiftMsgName.equalsIgnoreCase("SWIFT_MT767")
					|| swiftMsgName.equalsIgnoreCase("SWIFT_SCORE_MT767"))
				tradeMsg = updateWithMT767(swiftMsg, tradeMsg);

			else if (swiftMsgName.equalsIgnoreCase("SWIFT_MT708"))
				tradeMsg = updateWithMT70xExtension(swiftMsg, tradeMsg);
		} else if (tradeMsgName.equalsIgnoreCase("TradeFinance_Correspondence")) {
			if (swiftMsgName.equalsIgnoreCase("SWIFT_MTn99")
					|| swiftMsgName.equalsIgnoreCase("SWIFT_SCORE_MTn99"))
				tradeMsg = updateWithMTn99(swiftMsg, tradeMsg);
		} 
		else if (tradeMsgName.equalsIgnoreCase("TradeFinance_AncillaryC2B")) {
			if (swiftMsgName.equalsIgnoreCase("SWIFT_MT759"))
				tradeMsg = updateWithMT759(swiftMsg, tradeMsg);
		}
		else if (tradeMsgName.equalsIgnoreCase("TFILCAPP")
				|| (isTIPlus2Message && tradeMsgName.equalsIgnoreCase("TFILCAPP2"))) {
			messageName = "TFILCAPP";
			if (swiftMsgName.equalsIgnoreCase("SWIFT_MT700")
					|| swiftMsgName.equalsIgnoreCase("SWIFT_SCORE_MT700"))
				tradeMsg = updateWithMT700(swiftMsg, tradeMsg);
 
			else if (swiftMsgName.equalsIgnoreCase("SWIFT_MT701")
					|| swiftMsgName.equalsIgnoreCase("SWIFT_SCORE_MT701"))
				tradeMsg = updateWithMT70xExtension(swiftMsg, tradeMsg);
		} else if (tradeMsgName.equalsIgnoreCase("TFILCAMD")
				|| (isTIPlus2Message && tradeMsgName.equalsIgnoreCase("TFILCAMN2"))) {
			messageName = "TFILCAMN";
			if (swiftMsgName.equalsIgnoreCase("SWIFT_MT707")
					|| swiftMsgName.equalsIgnoreCase("SWIFT_SCORE_MT707"))
				tradeMsg = updateWithMT707(swiftMsg, tradeMsg);
 
		} else if (tradeMsgName.equalsIgnoreCase("TFIGTAPP") 
				|| tradeMsgName.equalsIgnoreCase("TFISBAPP") 
				|| (isTIPlus2Message && (tradeMsgName.equalsIgnoreCase("TFIGTAPP2") || tradeMsgName.equalsIgnoreCase("TFISBAPP2")))) {
			logger.debug("tradeMsgName = " + tradeMsgName);

			if (swiftMsgName.equalsIgnoreCase("SWIFT_MT760")
					|| swiftMsgName.equalsIgnoreCase("SWIFT_SCORE_MT760"))
				tradeMsg = updateWithMT760(swiftMsg, tradeMsg);
		} else if (tradeMsgName.equalsIgnoreCase("TFIGTAMN")
				|| tradeMsgName.equalsIgnoreCase("TFISBAMN")
				|| (isTIPlus2Message && (tradeMsgName.equalsIgnoreCase("TFIGTAMN2") || tradeMsgName.equalsIgnoreCase("TFISBAMN2")))) {
			if (swiftMsgName.equalsIgnoreCase("SWIFT_MT767")
					|| swiftMsgName.equalsIgnoreCase("SWIFT_SCORE_MT767"))
				tradeMsg = updateWithMT767(swiftMsg, tradeMsg);
		} else if (isTIPlus2Message && (tradeMsgName.equalsIgnoreCase("TFIGTCOR2") 
				|| tradeMsgName.equalsIgnoreCase("TFISBCOR2")
				|| tradeMsgName.equalsIgnoreCase("TFILCCOR2")
				|| tradeMsgName.equalsIgnoreCase("TFESBCOR2"))) {
			if (swiftMsgName.equalsIgnoreCase("SWIFT_MTn99")
					|| swiftMsgName.equalsIgnoreCase("SWIFT_SCORE_MTn99"))
				tradeMsg = updateWithMTn99(swiftMsg, tradeMsg);
		}

		return tradeMsg;
	}

	/**
	 * Set details of the specified party from the input party. The input party
	 * is supplied within a single String. This method separates the details
	 * and transfers them to the corresponding party fields on the Trade
	 * Finance message.
	 * 
	 * @param partyName
	 * @param party
	 * @param tradeMsg
	 * @return
	 * @throws MessageException
	 */
	private Message setParty(String partyName, String party, Message tradeMsg)
			throws MessageException {
		String nameAndAddress = "";
		// StringTokenizer treats "\\n" as a set of delimiter characters, backslash and 'n', not as
		// a sequence. Any 'n' in a name therefore also splits the value.
		StringTokenizer st = new StringTokenizer(party, "\\n");

		/**
		 * Add the content of party to the relevant party on the Trade Message
		 */
		if (st.hasMoreTokens()) {
			Message applicantMsg = tradeMsg.getMessage(partyName);

			/**
			 * Get the customer details
			 */
			if (!partyName.equalsIgnoreCase("Beneficiary")) {
				String customer = st.nextToken();
				applicantMsg.setField("Customer", customer);
			}

			/**
			 * The remaining details of the field are separated by \n. These
			 * details are separated out one by one and each are added to
			 * separate lines of NameAddress
			 */
			while (st.hasMoreTokens()) {
				String line = st.nextToken();
				nameAndAddress = nameAndAddress + line + "\r\n";
			}

			applicantMsg.setField("NameAddress", nameAndAddress);
		}
		return tradeMsg;
	}

	/**
	 * Set the currency and amount values on the relevant amount sub message
	 * of the Trade Finance message
	 * 
	 * @param amountName
	 * @param amount
	 * @param currency
	 * @param tradeMsg
	 * @return
	 * @throws MessageException
	 */
	private Message setTradeFinanceAmount(String amountName, String amount,
			String currency, Message tradeMsg) throws MessageException {
		Message lcAmountMsg = tradeMsg.getMessage(amountName);
		lcAmountMsg.setField("Amount", amount);
		lcAmountMsg.setField("Currency", currency);

		return tradeMsg;
	}

	/**
	 * Set the drawee bank and mixed payment details on the TermsOfPayment
	 * sub message
	 * 
	 * @param swiftMsg
	 * @param tradeMsg
	 * @return
	 * @throws MessageException
	 */
	private Message setTermsOfPayment(Message swiftMsg, Message tradeMsg)
			throws MessageException {
		Message termsOfPayment = tradeMsg.getMessage("TermsOfPayment");

		String draweeA = swiftMsg.getString("DraweeA");
		String draweeD = swiftMsg.getString("DraweeD");

		if (!Text.isBlank(draweeA)) {
			termsOfPayment.setField("DraftsDrawnOnBank", draweeA);
		} else if (!Text.isBlank(draweeD)) {
			termsOfPayment.setField("DraftsDrawnOnBank", draweeD);
		}

		String mixedPaymentDetails = swiftMsg.getString("MixedPaymentDetails");
		if (!Text.isBlank(mixedPaymentDetails)) {
			termsOfPayment.setField("MixedPayDtls", mixedPaymentDetails);
		}

		return tradeMsg;
	}

	/**
	 * Replace the line breaks in the given special payment conditions field
	 * 
	 * @param tradeMsg
	 * @param fieldName
	 * @return
	 * @throws MessageException
	 */
	private Message setSpecialPaymentConditions(Message tradeMsg,
			String fieldName) throws MessageException {
		// Removing the prefix leaves the sub-field name. For example,
		// "SpecialPaymentConditionsForBeneficiary" becomes "ForBeneficiary".
		fieldName = StringUtils.replace(fieldName,
				"SpecialPaymentConditions", "");
		if (tradeMsg.fieldExists("SpecialPaymentConditions")) {
			Message tradeMsgSpecialCondition = tradeMsg
					.getMessage("SpecialPaymentConditions");
			String fieldValue = tradeMsgSpecialCondition.getString(fieldName);
			tradeMsgSpecialCondition.setField(fieldName, Text.replaceString(
					fieldValue, "\\n", "\r\n"));
		}
		return tradeMsg;
	}

	/**
	 * Returns the inner application or amendment message
	 * 
	 * @param messageName
	 * @param tradeFinanceMsg
	 * @return
	 * @throws MessageException
	 */
	private Message getInnerMessage(String messageName, Message tradeFinanceMsg) throws MessageException {
		String baseMsgName;
		Message innerMsg = null;
		
		if (logger.isDebugEnabled())
			logger.debug("getInnerMessage() - using Service Request block...");
		
		RepeatBlock serviceRequest = tradeFinanceMsg.getRepeatBlock("ServiceRequest");
		// The next() call positions the repeat block on its first row. It returns null when the
		// block is missing or empty, and callers below dereference the result without checking it.
		if(serviceRequest != null && serviceRequest.next()) {
			baseMsgName = tradeFinanceMsg.getMessageName();
			if (logger.isDebugEnabled())
				logger.debug("getInnerMessage() - baseMsgName = " + baseMsgName);
			
			// The substring(13) call removes the "TradeFinance_" prefix. For example,
			// "TradeFinance_ImportApplication" reads the "ImportApplicationBody" sub-message. The
			// messageName argument is used only for other base names.
			if(baseMsgName.startsWith("TradeFinance"))
				innerMsg = serviceRequest.getMessage(baseMsgName.substring(13) + "Body");
			else
				innerMsg = serviceRequest.getMessage(messageName);
		}
		
		return innerMsg;
	}

	/**
	 * Updates the fields in the ancillary C2B message with values from MT759
	 * message
	 * 
	 * @param swiftMsg
	 * @param tradeMsg
	 * @return
	 * @throws MessageException
	 */
	private Message updateWithMT759(Message swiftMsg, Message tradeMsg)
			throws MessageException {
		// Only the first character of MessageIndexAndTotal is kept as the part index, so one digit
		// is assumed. Example: "2/3" gives "2".
		String index = swiftMsg.getString("MessageIndexAndTotal").substring(0,
				1);
		tradeMsg = updateMessagesReceived(tradeMsg, index);

		Message innerTradeMessage = getInnerMessage("AncillaryC2B",
				tradeMsg);

		innerTradeMessage.setField("FormOfUndertaking", swiftMsg
				.getString("FormOfUndertaking"));
		String issuerA = swiftMsg.getString("IssuerA");
		Message issuingBank = innerTradeMessage.getMessage("IssuingBank");
		if (!Text.isBlank(issuerA)) {
			issuingBank.setField("SwiftAddress", issuerA);
		} else {
			String issuerD = swiftMsg.getString("IssuerD");
			if (!Text.isBlank(issuerD)) {
				issuingBank.setField("NameAddress", issuerD);
			}
		}

		innerTradeMessage.setField("Function", swiftMsg.getString("Function"));

		// Narrative block
		RepeatBlock narrativeBlock = swiftMsg.getRepeatBlock("NarrativeBlock");
		String tfMsgNarrative = innerTradeMessage.getString("Narrative");
		if (narrativeBlock != null) {
			while (narrativeBlock.next()) {
				String srcMsgNarrative = narrativeBlock.getString("Narrative");
				if (!Text.isBlank(srcMsgNarrative)) {
					if (Text.isBlank(tfMsgNarrative)) {
						innerTradeMessage.setField("Narrative", Text
								.replaceString(srcMsgNarrative, "\\n", "\r\n"));
					} else {
						innerTradeMessage.setField("Narrative", tfMsgNarrative
								+ Text.replaceString(srcMsgNarrative, "\\n",
										"\r\n"));
					}
				}
			}

		}
		return tradeMsg;
	}

	/**
	 * Update the Trade Finance message with additional fields received from SWIFT MT700 messages
	 * 
	 * @param swiftMsg
	 * @param tradeMsg
	 * @return
	 * @throws MessageException
	 */
	private Message updateWithMT700(Message swiftMsg, Message tradeMsg)
			throws MessageException {
		Message tradeMsg1;
		if (logger.isDebugEnabled())
			logger.debug("updateWithMT700() - updating Trade Finance message...");

		String index = swiftMsg.getString("MessageIndexAndTotal").substring(0,
				1);
		tradeMsg = updateMessagesReceived(tradeMsg, index);

		if (isTIPlus2Message) {
			tradeMsg1 = getInnerMessage(messageName, tradeMsg);

			String formOfDocCredit = swiftMsg.getString("FormOfDocCredit");
			if (formOfDocCredit != null) {
				if ((formOfDocCredit.indexOf("REVOCABLE") >= 0)
						&& (formOfDocCredit.indexOf("IRREVOCABLE") < 0)) {
					tradeMsg1.setField("Revocable", "Y");
				} else if (formOfDocCredit.indexOf("TRANSFERABLE") >= 0) {
					tradeMsg1.setField("Transferable", "Y");
				}
			}
			String docCreditNo = swiftMsg.getString("DocCreditNo");
			if ((docCreditNo != null) && !docCreditNo.equals("NONREF")) {
				// This keeps only the first eight characters of the credit number for the TI Plus
				// 2 field. A value shorter than eight characters throws.
				tradeMsg1
						.setField("PreallocatedNo", docCreditNo.substring(0, 8));
			}

			tradeMsg1.setField("DateOfIssue", swiftMsg.getString("DateOfIssue"));
			String applicant = swiftMsg.getString("Applicant");
			if (applicant != null)
				setParty("Applicant", applicant, tradeMsg1);

			String beneficiary = swiftMsg.getString("Beneficiary");
			if (beneficiary != null)
				setParty("Beneficiary", beneficiary, tradeMsg1);

			String currencyAmount = swiftMsg.getString("CurrencyAmount");
			// CurrencyAmount must be present. Its first three characters are the currency and the
			// rest is the amount. Example: "USD1000,00" gives currency "USD" and amount "1000,00".
			setTradeFinanceAmount("LCAmount", currencyAmount.substring(3),
					currencyAmount.substring(0, 3), tradeMsg1);

			Message lcAmountSpecMsg = tradeMsg1.getMessage("LCAmountSpec");
			setTolerance(swiftMsg, lcAmountSpecMsg);

			setAvailableWithBy(swiftMsg, tradeMsg1);

			tradeMsg1 = setApplicableRules(
					swiftMsg.getString("ApplicableRules"), tradeMsg1);
			tradeMsg1 = setExpiryDateAndPlace(swiftMsg
					.getString("DatePlaceExpiry"), tradeMsg1);
			tradeMsg1.setField("AddAmountText", swiftMsg
					.getString("AddAmtsCovered"));

			setDraftsDrawnDetails(swiftMsg, tradeMsg1);

			tradeMsg1.setField("ShipmentDate", convertDate(swiftMsg
					.getString("LatestShipDate")));
			tradeMsg1.setField("ShipmentPeriod", swiftMsg
					.getString("ShipPeriod"));
			tradeMsg1.setField("TransShipment", swiftMsg
					.getString("Transhipment"));
			tradeMsg1.setField("PartShipment", swiftMsg
					.getString("PartialShipments"));
			tradeMsg1.setField("PortOfLoading", swiftMsg
					.getString("PortofLoading"));
			tradeMsg1.setField("PortOfDischarge", swiftMsg
					.getString("PortofDischarge"));
			
			String deferredPaymentDetails = swiftMsg.getString("DeferredPaymentDetails");
			if(deferredPaymentDetails != null && deferredPaymentDetails.trim().length() > 0) {
				tradeMsg1.setField("DeferredPaymentDetails", deferredPaymentDetails);
			}
			
			String draftsAt = swiftMsg.getString("DraftsAt");
			if(draftsAt != null && draftsAt.trim().length() > 0) {
				tradeMsg1.setField("DraftsAt", draftsAt);
			}
			
			String confirmationInstructions = swiftMsg.getString("ConfirmationInstructions");
			if(confirmationInstructions != null) {
				tradeMsg1.setField("Confirmation", confirmationInstructions.substring(0, 1));
			}
	
			String presentationPeriod = null; 
			String presentationDays; 
			String periodOfPresentation = swiftMsg.getString("PeriodForPresentation");
			// PeriodForPresentation must be present on this path. "21/DAYS" splits into days "21"
			// and period "DAYS"; without a slash the period stays null.
			if(periodOfPresentation.contains("/")) {
				presentationDays = periodOfPresentation.substring(0, periodOfPresentation.indexOf("/"));
				presentationPeriod = periodOfPresentation.substring(periodOfPresentation.indexOf("/") + 1);
			} else {
				presentationDays = periodOfPresentation;
			} 
			// Goods and the requested confirmation party are written to the outer message.
			// setGoodsDescription itself resolves the inner message.
			setRequestedConfirmationParty(swiftMsg, tradeMsg);
			tradeMsg1.setField("PresentationPeriod", presentationPeriod);
			tradeMsg1.setField("PresentationDays", presentationDays);

			setGoodsDescription(swiftMsg, tradeMsg); 
			setDocuments(swiftMsg, tradeMsg1);
			setAdditionalConditions(swiftMsg, tradeMsg1);
			setSpecialPaymentConditionsForBeneficiary(swiftMsg, tradeMsg1);
			setSpecialPaymentConditionsForReceivingBank(swiftMsg,tradeMsg1);

			tradeMsg1.setField("ShipmentFrom", swiftMsg
					.getString("LoadDispatchTakeCharge"));
			tradeMsg1
					.setField("ShipmentTo", swiftMsg.getString("ForTransportTo"));

			// Applicant Bank
			String applicantBankA = swiftMsg.getString("ApplicantBankA");
			String applicantBankD = swiftMsg.getString("ApplicantBankD");

			Message tradeMsg2 = tradeMsg1.getMessage("ApplicantBank");
			if (applicantBankA != null && applicantBankA.length() > 0) {
				tradeMsg2.setField("SwiftAddress", applicantBankA);
			}
			if (applicantBankD != null && applicantBankD.length() > 0) {
				tradeMsg2.setField("NameAddress", applicantBankD);
			}

			tradeMsg1 = updateFieldLineBreaks(tradeMsg1);
		}
		else { 
			String formOfDocCredit = swiftMsg.getString("FormOfDocCredit");
			if (formOfDocCredit != null) {
				if ((formOfDocCredit.indexOf("REVOCABLE") >= 0)
						&& (formOfDocCredit.indexOf("IRREVOCABLE") < 0)) {
					tradeMsg.setField("Revocable", "Y");
				} else if (formOfDocCredit.indexOf("TRANSFERABLE") >= 0) {
					tradeMsg.setField("Transferable", "Y");
				}
			}
	
			String docCreditNo = swiftMsg.getString("DocCreditNo");
			if ((docCreditNo != null) && !docCreditNo.equals("NONREF"))
				tradeMsg.setField("PreallocatedNo", docCreditNo);
	
			/**
			 * Set the ApplicantBank from ApplicantBankA, or ApplicantBankD if
			 * that is not present
			 */
			String applicantBank = swiftMsg.getString("ApplicantBankA");
			if (applicantBank == null)
				applicantBank = swiftMsg.getString("ApplicantBankD");
			if (applicantBank != null)
				tradeMsg.setField("ApplicantBank", applicantBank);
	
			/**
			 * Set the Applicant to the Applicant field of the MT700 message
			 */
			String applicant = swiftMsg.getString("Applicant");
			if (applicant != null)
				tradeMsg.setField("Applicant", applicant);
	
			/**
			 * Set the BenNameAddr to the Beneficiary field of the MT700
			 * message
			 */
			String beneficiary = swiftMsg.getString("Beneficiary");
			if (beneficiary != null)
				tradeMsg.setField("BenNameAddr", beneficiary);
	
			String currencyAmount = swiftMsg.getString("CurrencyAmount");
			tradeMsg.setField("LCAmount", currencyAmount.substring(3));
			tradeMsg.setField("LCCurrency", currencyAmount.substring(0, 3));
	
			// Set the tolerance, available with bank and expiry date on the TI Message
			tradeMsg = setTolerance(swiftMsg, tradeMsg);
	
			setAvailableWithBy(swiftMsg, tradeMsg);
			
			tradeMsg = setApplicableRules(swiftMsg.getString("ApplicableRules"),
					tradeMsg);
			tradeMsg = setExpiryDateAndPlace(swiftMsg
					.getString("DatePlaceExpiry"), tradeMsg);
			tradeMsg.setField("AddAmountText", swiftMsg
					.getString("AddAmtsCovered"));
	
			// Mixed Payment Details
			tradeMsg.setField("MixedPayDtls", swiftMsg
					.getString("MixedPaymentDetails"));
			
			setDraftsDrawnDetails(swiftMsg, tradeMsg);
			
			tradeMsg.setField("ShipmentDate", swiftMsg
					.getString("LatestShipDate"));
			tradeMsg.setField("ShipmentPeriod", swiftMsg
					.getString("ShipPeriod"));
			tradeMsg.setField("TransShipment", swiftMsg.getString("Transhipment"));
			tradeMsg.setField("PartShipment", swiftMsg
					.getString("PartialShipments"));
			tradeMsg.setField("PortOfLoading", swiftMsg
					.getString("PortofLoading"));
			tradeMsg.setField("PortOfDischarge", swiftMsg
					.getString("PortofDischarge"));
			tradeMsg.setField("DeferredPayDtls", swiftMsg
					.getString("DeferredPaymentDetails"));
			tradeMsg.setField("DraftsAt", swiftMsg
					.getString("DraftsAt"));
	
			String confirmationInstructions = swiftMsg.getString("ConfirmationInstructions");
			if (confirmationInstructions != null) {
				tradeMsg.setField("Confirmation", confirmationInstructions.substring(0, 1));
			}
			
			tradeMsg.setField("PresentationPeriod", swiftMsg
					.getString("PeriodForPresentation"));
	
			tradeMsg = setGoodsDescription(swiftMsg, tradeMsg);
			tradeMsg = setDocuments(swiftMsg, tradeMsg);
			tradeMsg = setAdditionalConditions(swiftMsg, tradeMsg);
	
			tradeMsg.setField("PlaceOfTakingInCharge", swiftMsg
					.getString("LoadDispatchTakeCharge"));
			tradeMsg.setField("PlaceOfFinalDestination", swiftMsg
					.getString("ForTransportTo"));
			}

		if (logger.isDebugEnabled()) {
			String tiRef = tradeMsg.getString("InternalReference");
			logger.debug("updateWithMT700() - updating Trade Finance message "
					+ tiRef + " with message index " + index);
		}

		return tradeMsg;
	}

	/**
	 * Update the Trade Finance message with additional fields received from
	 * SWIFT MT701/MT708 messages
	 * 
	 * @param swiftMsg
	 * @param tradeMsg
	 * @return
	 * @throws MessageException
	 */
	private Message updateWithMT70xExtension(Message swiftMsg, Message tradeMsg)
			throws MessageException {
		if (logger.isDebugEnabled())
			logger
					.debug("updateWithMT70xExtension() - updating Trade Finance message...");

		String index = swiftMsg.getString("MessageIndexAndTotal").substring(0,
				1);
		tradeMsg = updateMessagesReceived(tradeMsg, index);

		setGoodsDescription(swiftMsg, tradeMsg);
		
		// Get inner message
		Message tradeMsg1 = getInnerMessage(messageName, tradeMsg);
		
		setDocuments(swiftMsg, tradeMsg1);
		setAdditionalConditions(swiftMsg, tradeMsg1);
		setSpecialPaymentConditionsForBeneficiary(swiftMsg, tradeMsg1);
		setSpecialPaymentConditionsForReceivingBank(swiftMsg, tradeMsg1);

		if (logger.isDebugEnabled()) {
			String tiRef = tradeMsg.getString("InternalReference");
			logger
					.debug("updateWithMT70xExtension() - updating Trade Finance message "
							+ tiRef + " with message index " + index);
		}

		return tradeMsg;
	}

	/**
	 * Updates the fields in LC Amendment message with values from MT707 message
	 * 
	 * @param swiftMsg
	 * @param tradeMsg
	 * @return
	 * @throws MessageException
	 */
	private Message updateWithMT707(Message swiftMsg, Message tradeMsg)
			throws MessageException {

		Message tradeMsg1;

		if (logger.isDebugEnabled())
			logger.debug("updateWithMT707() - updating Trade Finance message...");

		String index = swiftMsg.getString("MessageIndexAndTotal").substring(0,
				1);
		tradeMsg = updateMessagesReceived(tradeMsg, index);

		if (isTIPlus2Message) {

			// Get inner message
			tradeMsg1 = getInnerMessage(messageName, tradeMsg);

			String increaseDocCrAmount = swiftMsg
					.getString("IncreaseDocCrAmount");
			// Length must exceed three so there is an amount after the three-letter currency.
			if (increaseDocCrAmount != null && increaseDocCrAmount.length() > 3) {
				setTradeFinanceAmount("IncreaseAmount", increaseDocCrAmount
						.substring(3), increaseDocCrAmount.substring(0, 3),
						tradeMsg1);
			}

			String decreaseDocCrAmount = swiftMsg
					.getString("DecreaseDocCrAmount");
			if (decreaseDocCrAmount != null && decreaseDocCrAmount.length() > 3) {
				setTradeFinanceAmount("DecreaseAmount", decreaseDocCrAmount
						.substring(3), decreaseDocCrAmount.substring(0, 3),
						tradeMsg1);
			}

			setExpiryDateAndPlace(swiftMsg.getString("DatePlaceExpiry"),
					tradeMsg1);

			String noOfAmend = swiftMsg.getString("NoOfAmend");
			if (noOfAmend != null && noOfAmend.trim().length() > 0)
				tradeMsg1.setField("NoOfAmend", noOfAmend);

			String beneficiary = swiftMsg.getString("Beneficiary");
			if (!Text.isBlank(beneficiary)) {
				tradeMsg1.setField("BeneficiaryBeforeAmend", beneficiary);
			}

			Message lcAmountSpecMsg = tradeMsg1.getMessage("LCAmountSpec");
			setTolerance(swiftMsg, lcAmountSpecMsg);

			tradeMsg1.setField("PortOfLoading", swiftMsg
					.getString("PortofLoading"));
			tradeMsg1.setField("PortOfDischarge", swiftMsg
					.getString("PortofDischarge"));
			tradeMsg1.setField("ShipmentDate", convertDate(swiftMsg
					.getString("LatestShipDate")));
			tradeMsg1.setField("ShipmentPeriod", swiftMsg
					.getString("ShipPeriod"));
			tradeMsg1.setField("AddAmountText", swiftMsg
					.getString("AddAmountsCovered"));

			tradeMsg1.setField("ShipmentFrom", swiftMsg
					.getString("LoadDispatchTakeCharge"));
			tradeMsg1
					.setField("ShipmentTo", swiftMsg.getString("ForTransportTo"));
			tradeMsg1 = updateFieldLineBreaks(tradeMsg1);

			tradeMsg1.setField("DateOfIssue", convertDate(swiftMsg
					.getString("DateOfIssue")));
			tradeMsg1.setField("DateOfAmendment", convertDate(swiftMsg
					.getString("DateOfAmend")));

			String nonBankIssuer = swiftMsg.getString("NonBankIssuer");
			if (!Text.isBlank(nonBankIssuer)) {
				tradeMsg1.setField("NonBankIssuer", nonBankIssuer);
			}

			String applicableRules = swiftMsg.getString("ApplicableRules");
			if (!Text.isBlank(applicableRules)) {
				tradeMsg1.setField("ApplicableRules", applicableRules);
			}

			// Available With
			String availableWithA = swiftMsg.getString("AvailableWithByA");
			String availableWithD = swiftMsg.getString("AvailableWithByD");

			if (!Text.isBlank(availableWithA)) {
				tradeMsg1.setField("AvailableWith", availableWithA);
			} else if (!Text.isBlank(availableWithD)) {
				tradeMsg1.setField("AvailableWith", availableWithD);
			}

			// Drafts At
			String draftsAt = swiftMsg.getString("DraftsAt");
			if (!Text.isBlank(draftsAt)) {
				tradeMsg1.setField("DraftsAt", draftsAt);
			}

			setTermsOfPayment(swiftMsg, tradeMsg1);

			String deferredPaymentDetails = swiftMsg
					.getString("DeferredPaymentDetails");
			if (!Text.isBlank(deferredPaymentDetails)) {
				tradeMsg1.setField("NegotiationDeferredPaymentDetails",
						deferredPaymentDetails);
			}

			// Partial Shipment
			String partShipment = swiftMsg.getString("PartialShipments");
			if (!Text.isBlank(partShipment)) {
				tradeMsg1.setField("PartShipment", partShipment);
			}

			// Trans Shipments
			String transhipment = swiftMsg.getString("Transhipment");
			if (!Text.isBlank(transhipment)) {
				tradeMsg1.setField("TransShipment", transhipment);
			}

			// Goods Description
			setGoodsDescription(swiftMsg, tradeMsg);

			// Docs Reqd
			setDocuments(swiftMsg, tradeMsg1);

			// Additional Conditions
			setAdditionalConditions(swiftMsg, tradeMsg1);

			// Special Payment Conditions
			setSpecialPaymentConditionsForBeneficiary(swiftMsg, tradeMsg1);
			setSpecialPaymentConditionsForReceivingBank(swiftMsg, tradeMsg1);

			// Charges
			String charges = swiftMsg.getString("Charges");
			if (!Text.isBlank(charges)) {
				tradeMsg1.setField("Charges", charges);
			}

			// Amend Charges
			String amendChargePayableBy = swiftMsg.getString("AmendChrgPayable");
			if (!Text.isBlank(amendChargePayableBy)) {
				tradeMsg1.setField("AmendChargePayableBy",
						amendChargePayableBy);
			}

			// Presentation Period
			String presentationDays = swiftMsg
					.getString("PeriodForPresentation");
			// Only the day count before the slash is kept. Blank values are written as they are.
			if (!Text.isBlank(presentationDays)) {
				if (presentationDays.contains("/")) {
					presentationDays = presentationDays.substring(0,
							presentationDays.indexOf("/"));
				}
			}
			tradeMsg1.setField("PresentationDays", presentationDays);

			// Confirmation
			String confirmationInstructions = swiftMsg
					.getString("ConfirmationIns");
			if (!Text.isBlank(confirmationInstructions)) {
				tradeMsg1.setField("Confirmation", confirmationInstructions
						.substring(0, 1));
			}

			// Requested Confirmation Party
			String reqConfirmationPartyA = swiftMsg
					.getString("ReqConfirmPartyA");
			String reqConfirmationPartyD = swiftMsg
					.getString("ReqConfirmPartyD");

			if (!Text.isBlank(reqConfirmationPartyA)) {
				tradeMsg1.setField("RequestedConfirmationParty",
						reqConfirmationPartyA);
			} else if (!Text.isBlank(reqConfirmationPartyD)) {
				tradeMsg1.setField("RequestedConfirmationParty",
						reqConfirmationPartyD);
			}

			// Reimbursing Bank
			String reimbursingBankA = swiftMsg.getString("ReimbursingBankA");
			String reimbursingBankD = swiftMsg.getString("ReimbursingBankD");

			if (!Text.isBlank(reimbursingBankA)) {
				tradeMsg1.setField("ReimbursingBank", reimbursingBankA);
			} else if (!Text.isBlank(reimbursingBankD)) {
				tradeMsg1.setField("ReimbursingBank", reimbursingBankD);
			}

			// Instructions To Paying Bank
			String instructionsToPayingBank = swiftMsg
					.getString("InsToPayAcceptNeg");
			if (!Text.isBlank(instructionsToPayingBank)) {
				tradeMsg1.setField("InstructionsToPayingBank",
						instructionsToPayingBank);
			}

			// Advise Through Bank
			String adviseThruBankA = swiftMsg.getString("AdviseThruBankA");
			String adviseThruBankB = swiftMsg.getString("AdviseThruBankB");
			String adviseThruBankD = swiftMsg.getString("AdviseThruBankD");

			if (!Text.isBlank(adviseThruBankA)) {
				tradeMsg1.setField("AdviseThru", adviseThruBankA);
			} else if (!Text.isBlank(adviseThruBankB)) {
				tradeMsg1.setField("AdviseThru", adviseThruBankB);
			} else if (!Text.isBlank(adviseThruBankD)) {
				tradeMsg1.setField("AdviseThru", adviseThruBankD);
			}
			
			tradeMsg1 = updateFieldLineBreaks(tradeMsg1);
		} else {
			String increaseDocCrAmount = swiftMsg
					.getString("IncreaseDocCrAmount");
			if (increaseDocCrAmount != null && increaseDocCrAmount.length() > 3) {
				tradeMsg.setField("IncreaseAmount", increaseDocCrAmount
						.substring(3));
			}

			String decreaseDocCrAmount = swiftMsg
					.getString("DecreaseDocCrAmount");
			if (decreaseDocCrAmount != null && decreaseDocCrAmount.length() > 3) {
				tradeMsg.setField("DecreaseAmount", decreaseDocCrAmount
						.substring(3));
			}

			setExpiryDateAndPlace(swiftMsg.getString("DatePlaceExpiry"),
					tradeMsg);

			tradeMsg.setField("AmendmentNumber", swiftMsg.getString("NoOfAmend"));
			tradeMsg.setField("BeneficiaryBeforeAmend", swiftMsg
					.getString("Beneficiary"));

			tradeMsg = setTolerance(swiftMsg, tradeMsg);

			tradeMsg.setField("PortOfLoading", swiftMsg
					.getString("PortofLoading"));
			tradeMsg.setField("PortOfDischarge", swiftMsg
					.getString("PortofDischarge"));
			tradeMsg.setField("ShipmentDate", swiftMsg
					.getString("LatestShipDate"));
			tradeMsg.setField("ShipmentPeriod", swiftMsg
					.getString("ShipPeriod"));
			tradeMsg.setField("AddAmountText", swiftMsg
					.getString("AddAmountsCovered"));

			tradeMsg.setField("PlaceOfTakingInCharge", swiftMsg
					.getString("LoadDispatchTakeCharge"));
			tradeMsg.setField("PlaceOfFinalDestination", swiftMsg
					.getString("ForTransportTo"));

			tradeMsg.setField("DateOfIssue", convertDate(swiftMsg
					.getString("DateOfIssue")));
			tradeMsg.setField("DateOfAmendment", convertDate(swiftMsg
					.getString("DateOfAmend")));

			String nonBankIssuer = swiftMsg.getString("NonBankIssuer");
			if (!Text.isBlank(nonBankIssuer)) {
				tradeMsg.setField("NonBankIssuer", nonBankIssuer);
			}

			String applicableRules = swiftMsg.getString("ApplicableRules");
			if (!Text.isBlank(applicableRules)) {
				tradeMsg.setField("ApplicableRules", applicableRules);
			}

			// Available With
			String availableWithA = swiftMsg.getString("AvailableWithByA");
			String availableWithD = swiftMsg.getString("AvailableWithByD");

			if (!Text.isBlank(availableWithA)) {
				tradeMsg.setField("AvailableWith", availableWithA);
			} else if (!Text.isBlank(availableWithD)) {
				tradeMsg.setField("AvailableWith", availableWithD);
			}

			// Drafts At
			String draftsAt = swiftMsg.getString("DraftsAt");
			if (!Text.isBlank(draftsAt)) {
				tradeMsg.setField("DraftsAt", draftsAt);
			}

			setTermsOfPayment(swiftMsg, tradeMsg);

			String deferredPaymentDetails = swiftMsg
					.getString("DeferredPaymentDetails");
			if (!Text.isBlank(deferredPaymentDetails)) {
				tradeMsg.setField("NegotiationDeferredPaymentDetails",
						deferredPaymentDetails);
			}

			// Partial Shipment
			String partShipment = swiftMsg.getString("PartialShipments");
			if (!Text.isBlank(partShipment)) {
				tradeMsg.setField("PartShipment", partShipment);
			}

			// Trans Shipments
			String transhipment = swiftMsg.getString("Transhipment");
			if (!Text.isBlank(transhipment)) {
				tradeMsg.setField("TransShipment", transhipment);
			}

			// Goods Description
			tradeMsg = setGoodsDescription(swiftMsg, tradeMsg);

			// Docs Reqd
			tradeMsg = setDocuments(swiftMsg, tradeMsg);

			// Additional Conditions
			tradeMsg = setAdditionalConditions(swiftMsg, tradeMsg);

			// Special Payment Conditions
			tradeMsg = setSpecialPaymentConditionsForBeneficiary(swiftMsg,
					tradeMsg);
			tradeMsg = setSpecialPaymentConditionsForReceivingBank(swiftMsg,
					tradeMsg);

			// Charges
			String charges = swiftMsg.getString("Charges");
			if (!Text.isBlank(charges)) {
				tradeMsg.setField("Charges", charges);
			}

			// Amend Charges
			String amendChargePayableBy = swiftMsg
					.getString("AmendChrgPayable");
			if (!Text.isBlank(amendChargePayableBy)) {
				tradeMsg.setField("AmendChargePayableBy", amendChargePayableBy);
			}

			// Presentation Period
			String presentationDays = swiftMsg
					.getString("PeriodForPresentation");
			if (!Text.isBlank(presentationDays) && presentationDays.contains("/")) {
				presentationDays = presentationDays.substring(0,
						presentationDays.indexOf("/"));
			}
			tradeMsg.setField("PresentationDays", presentationDays);

			// Confirmation
			String confirmationInstructions = swiftMsg
					.getString("ConfirmationIns");
			if (!Text.isBlank(confirmationInstructions)) {
				tradeMsg.setField("Confirmation", confirmationInstructions
						.substring(0, 1));
			}

			// Requested Confirmation Party
			String reqConfirmationPartyA = swiftMsg
					.getString("ReqConfirmPartyA");
			String reqConfirmationPartyD = swiftMsg
					.getString("ReqConfirmPartyD");

			if (!Text.isBlank(reqConfirmationPartyA)) {
				tradeMsg.setField("RequestedConfirmationParty",
						reqConfirmationPartyA);
			} else if (!Text.isBlank(reqConfirmationPartyD)) {
				tradeMsg.setField("RequestedConfirmationParty",
						reqConfirmationPartyD);
			}

			// Reimbursing Bank
			String reimbursingBankA = swiftMsg.getString("ReimbursingBankA");
			String reimbursingBankD = swiftMsg.getString("ReimbursingBankD");

			if (!Text.isBlank(reimbursingBankA)) {
				tradeMsg.setField("ReimbursingBank", reimbursingBankA);
			} else if (!Text.isBlank(reimbursingBankD)) {
				tradeMsg.setField("ReimbursingBank", reimbursingBankD);
			}

			// Instructions To Paying Bank
			String instructionsToPayingBank = swiftMsg
					.getString("InsToPayAcceptNeg");
			if (!Text.isBlank(instructionsToPayingBank)) {
				tradeMsg.setField("InstructionsToPayingBank",
						instructionsToPayingBank);
			}

			// Advise Through Bank
			String adviseThruBankA = swiftMsg.getString("AdviseThruBankA");
			String adviseThruBankB = swiftMsg.getString("AdviseThruBankB");
			String adviseThruBankD = swiftMsg.getString("AdviseThruBankD");

			if (!Text.isBlank(adviseThruBankA)) {
				tradeMsg.setField("AdviseThru", adviseThruBankA);
			} else if (!Text.isBlank(adviseThruBankB)) {
				tradeMsg.setField("AdviseThru", adviseThruBankB);
			} else if (!Text.isBlank(adviseThruBankD)) {
				tradeMsg.setField("AdviseThru", adviseThruBankD);
			}
		}

		return tradeMsg;
	}

	/**
	 * Updates the fields in the Trade Finance message with values from MT760
	 * message
	 * 
	 * @param swiftMsg
	 * @param tradeMsg
	 * @return
	 * @throws MessageException
	 */
	private Message updateWithMT760(Message swiftMsg, Message tradeMsg)
			throws MessageException {
		if (logger.isDebugEnabled())
			logger.debug("updateWithMT760() - updating Trade Finance message...");

		String tradeMsgName = tradeMsg.getMessageName();

		String index = swiftMsg.getString("MessageIndexAndTotal").substring(0,
				1);
		tradeMsg = updateMessagesReceived(tradeMsg, index);

		if (logger.isDebugEnabled())
			logger.debug("updateWithMT760() - tradeMsgName " + tradeMsgName);

		if (isTIPlus2Message) {
			// substring(0, 8) takes the base name without the "2" suffix. Example: "TFIGTAPP2"
			// gives "TFIGTAPP". Names shorter than eight characters throw.
			Message tradeMsg1 = getInnerMessage(
					tradeMsg.getMessageName().substring(0, 8), tradeMsg);

			String msgTRN = swiftMsg.getString("TRN");

			if ((msgTRN != null) && !msgTRN.equals("NONREF"))
				tradeMsg1.setField("PreallocatedNo", msgTRN.substring(0, 8));

			String applicableRules = swiftMsg.getString("ApplicableRules");

			// On this branch the flag is always true, so the TI Plus 2 field name "ApplcableRules"
			// is the one written.
			String applicableRulesString = !isTIPlus2Message ? "ApplicableRules"
					: "ApplcableRules";
			/**
			 * Set the value of the Applicable Rules field according to the
			 * applicable rules of the MT760 message
			 */
			if (applicableRules == null || applicableRules.equals("")) {
				// do not set
			} else if (applicableRules.equals("ISPR")) {
				tradeMsg1.setField(applicableRulesString, "ISPR");
			} else if (applicableRules.startsWith("OTHR")) {
				tradeMsg1.setField(applicableRulesString, applicableRules);
			} else if (applicableRules.equals("NONE")) {
				tradeMsg1.setField(applicableRulesString, "NONE");
			} else if (applicableRules.equals("URDG")) {
				tradeMsg1.setField(applicableRulesString, "URDG");
			}

			String tradeCode = tradeMsg1.getString("TradeCode");

			if (logger.isDebugEnabled())
				logger.debug("updateWithMT760() - tradeCode " + tradeCode);

			if (tradeMsgName.equalsIgnoreCase("TFISBAPP2")
					|| tradeCode.equalsIgnoreCase("ISB")) {
				String text = tradeMsg1.getString("AdditionalInformation");
				// New guarantee text is appended on a new line, so text from each sequence part
				// builds up. With no prior text, the new text starts the field.
				text = (text != null) ? text + "\r\n" : "";

				text += swiftMsg.getString("DetailsOfGuarantee");

				tradeMsg1.setField("AdditionalInformation", text);
			} else {
				String text = tradeMsg1.getString("FreeFormatInstructionsForSWIFT");
				text = (text != null) ? text + "\r\n" : "";

				text += swiftMsg.getString("DetailsOfGuarantee");

				tradeMsg1.setField("FreeFormatInstructionsForSWIFT", text);
			}
			
			tradeMsg1 = updateFieldLineBreaks(tradeMsg1);
 
		} else {
			String msgTRN = swiftMsg.getString("TRN");
			if ((msgTRN != null) && !msgTRN.equals("NONREF"))
				tradeMsg.setField("PreallocatedNo", msgTRN);
	
			String applicableRules = swiftMsg.getString("ApplicableRules");
	
			String applicableRulesString = !isTIPlus2Message ? "ApplicableRules"
					: "ApplcableRules";
			/**
			 * Set the value of the Applicable Rules field according to the
			 * applicable rules of the MT760 message
			 */
			if (applicableRules == null || applicableRules.equals("")) {
				// do not set
			} else if (applicableRules.equals("ISPR")) {
				tradeMsg.setField(applicableRulesString, "ISP LATEST VERSION");
			} else if (applicableRules.equals("OTHR")) {
				tradeMsg.setField(applicableRulesString, "OTHR");
			}
	
			tradeMsg.setField("FreeFormatInstructionsForSWIFT", swiftMsg
					.getString("DetailsOfGuarantee"));
		}
		
		if (logger.isDebugEnabled()) {
			String tiRef = tradeMsg.getString("InternalReference");
			logger.debug("updateWithMT760() - updating Trade Finance message "
					+ tiRef + " with message index " + index);
		}

		return tradeMsg;
	}

	private Message updateWithMT767(Message swiftMsg, Message tradeMsg)
			throws MessageException {
		if (logger.isDebugEnabled())
			logger.debug("updateWithMT767() - updating Trade Finance message...");

		String index = swiftMsg.getString("MessageIndexAndTotal").substring(0,
				1);
		tradeMsg = updateMessagesReceived(tradeMsg, index);

		if (isTIPlus2Message) {
			Message tradeMsg1 = getInnerMessage(
					tradeMsg.getMessageName().substring(0, 8), tradeMsg);

			Message context = tradeMsg1.getMessage("Context");
			context.setField("OurReference", swiftMsg.getString("TRN"));

			tradeMsg1.setField("IssueDate", convertDate(swiftMsg
					.getString("DateOfIssueOrRequestToIssue")));

			String ammendmentNarrative = (!isTIPlus2Message) ? "AmendNarr"
					: "AmendmentNarrative";

			String text = tradeMsg1.getString(ammendmentNarrative);
			text = (text != null) ? text + "\r\n" : "";

			text += swiftMsg.getString("AmendmentDetails");

			tradeMsg1.setField(ammendmentNarrative, text);

			tradeMsg1 = updateFieldLineBreaks(tradeMsg1);

		} else {
			tradeMsg.setField("MasterRef", swiftMsg.getString("TRN"));
			tradeMsg.setField("IssueDate", swiftMsg
					.getString("DateOfIssueOrRequestToIssue"));
			String ammendmentNarrative = (!isTIPlus2Message) ? "AmendNarr"
					: "AmendmentNarrative";

			tradeMsg.setField(ammendmentNarrative, swiftMsg
					.getString("AmendmentDetails"));
		}

		if (logger.isDebugEnabled()) {
			String tiRef = tradeMsg.getString("InternalReference");
			logger.debug("updateWithMT767() - updating Trade Finance message "
					+ tiRef + " with message index " + index);
		}

		return tradeMsg;
	}

	private Message updateWithMTn99(Message swiftMsg, Message tradeMsg)
			throws MessageException {
		if (logger.isDebugEnabled())
			logger.debug("updateWithMTn99() - updating Trade Finance message...");

		String index = swiftMsg.getString("MessageIndexAndTotal").substring(0,
				1);
		tradeMsg = updateMessagesReceived(tradeMsg, index);

		Message tradeMsg1 = getInnerMessage(
				tradeMsg.getMessageName().substring(0, 8), tradeMsg);

		RepeatBlock rbNarrative = swiftMsg.getRepeatBlock("Narrative");
		String narrative = "";

		if (rbNarrative != null) {
			while (rbNarrative.next()) {
				narrative += rbNarrative.getString("Narrative");
			}

			if (logger.isDebugEnabled())
				logger.debug("updateWithMTn99() - updating messageText to "
						+ narrative);

			String messageText = tradeMsg1.getString("MessageText");
			if (messageText != null && messageText.trim().length() > 0)
				tradeMsg1.setField("MessageText", messageText + "\r\n"
						+ narrative);
			else
				tradeMsg1.setField("MessageText", narrative);
		}
		tradeMsg1 = updateFieldLineBreaks(tradeMsg1);
		
		if (logger.isDebugEnabled()) {
			String tiRef = tradeMsg.getString("InternalReference");
			logger.debug("updateWithMTn99() - updating Trade Finance message "
					+ tiRef + " with message index " + index);
		}

		return tradeMsg;
	}

	/**
	 * Add the message index on the SWIFT message to the list of received
	 * messages, this updated list is then persisted to the Trade Finance
	 * message
	 * 
	 * @param msg
	 * @param index
	 * @return
	 * @throws MessageException
	 */
	private Message updateMessagesReceived(Message msg, String index)
			throws MessageException {
		String messagesReceived = msg.getString("MessagesReceived");
		if (logger.isDebugEnabled())
			logger
					.debug("updateMessagesReceived() - MessagesReceived is "
							+ messagesReceived);

		if ((messagesReceived != null) && (messagesReceived.length() > 0)) {
			// Each part appends its index, for example "1" then "1,2". isMessageComplete searches
			// this list.
			messagesReceived += "," + index;
		} else {
			messagesReceived = index;
		}

		if (logger.isDebugEnabled())
			logger
					.debug("updateMessagesReceived() - MessagesReceived updated to "
							+ messagesReceived);

		msg.setField("MessagesReceived", messagesReceived);

		return msg;
	}

	/**
	 * Clear the value of header fields that were used for concatenating
	 * sequenced messages together to re-create the information on the input
	 * message
	 * 
	 * @param tradeFinanceMsg
	 * @param baseMsgName
	 * @return
	 * @throws MessageException
	 */
	private Message clearHeaderFields(Message tradeFinanceMsg, String baseMsgName)
			throws MessageException {

		// Trade Finance Messages
		if (!(baseMsgName.equals("TradeFinance_AncillaryC2B"))) {
			tradeFinanceMsg.getField("Documents").setToNull();
			tradeFinanceMsg.getField("AdditionalConditions").setToNull();
			tradeFinanceMsg.getField("Goods").setToNull();
			tradeFinanceMsg.getField("SpecialPaymentConditionsForBeneficiary")
					.setToNull();
			tradeFinanceMsg.getField("SpecialPaymentConditionsForReceivingBank")
					.setToNull();
		}

		// TI Messages
		tradeFinanceMsg.getField("MessageSequence").setToNull();
		tradeFinanceMsg.getField("MessagesReceived").setToNull();

		return tradeFinanceMsg;
	}

	/**
	 * Return a single string, containing all the trade finance fields with the
	 * same names and line breaks
	 * 
	 * @param tradeFinanceMsg
	 * @param fieldName
	 * @return
	 * @throws MessageException
	 */
	private Message concatenateFields(Message tradeFinanceMsg, String fieldName)
			throws MessageException {

		List<String> specialPaymentConditions = Arrays
				.asList(new String[] { "SpecialPaymentConditionsForBeneficiary",
						"SpecialPaymentConditionsForReceivingBank" });

		String fieldValue = tradeFinanceMsg.getString(fieldName);
		if (isTIPlus2Message) {
			Message tradeMsg1 = getInnerMessage("TFILCAPP",
					tradeFinanceMsg);

			if (specialPaymentConditions.contains(fieldName)) {
				setSpecialPaymentConditions(tradeMsg1, fieldName);
			} else {
				// Outside the special payment conditions, the inner TFILCAPP field replaces the
				// header value. Literal "\n" is converted to CRLF.
				fieldValue = tradeMsg1.getString(fieldName);
				tradeMsg1.setField(fieldName, Text.replaceString(fieldValue,
						"\\n", "\r\n"));
			}

		} else if (specialPaymentConditions.contains(fieldName)) {
			setSpecialPaymentConditions(tradeFinanceMsg, fieldName);
		} else {
			tradeFinanceMsg.setField(fieldName, fieldValue);
		}

		return tradeFinanceMsg;
	}

	/**
	 * Extracts the tolerance info from the SWIFT message to populate the
	 * tolerance field on the Trade Finance message. Extract the percentage
	 * tolerance and populate max and min fields on the Trade Finance message
	 * 
	 * @param swiftMsg
	 * @param msg
	 * @return
	 * @throws MessageException
	 */
	private Message setTolerance(Message swiftMsg, Message msg)
			throws MessageException {
		// "O" is always written, under Tolerance for flat messages or Qualifier for TI Plus 2,
		// before the percentages are read.
		String tolerance = "O";
		if (!isTIPlus2Message) {
			msg.setField("Tolerance", tolerance);
		} else {
			msg.setField("Qualifier", tolerance);
		}

		String percentageCrAmountTolerance = swiftMsg
				.getString("PercentageCreditAmountTolerance");
		if (percentageCrAmountTolerance != null) {
			// This expects an "NN/NN" layout. Example: "10/05" gives Max "10" and Min "05". Any
			// shorter value throws.
			msg.setField("Max", percentageCrAmountTolerance.substring(0, 2));
			msg.setField("Min", percentageCrAmountTolerance.substring(3));
		}
		return msg;
	}

	/**
	 * Add details of documents required by appending to the existing
	 * Documents field
	 * 
	 * @param swiftMsg
	 * @param tradeFinanceMsg
	 * @return
	 * @throws MessageException
	 */
	private Message setDocuments(Message swiftMsg, Message tradeFinanceMsg)
			throws MessageException {
		if (swiftMsg.getString("DocumentsRequired") != null) {
			String oldValue = tradeFinanceMsg.getString("Documents");
			if (oldValue != null) {
				String newValue = oldValue + "\r\n"
						+ swiftMsg.getString("DocumentsRequired");
				tradeFinanceMsg.setField("Documents", newValue);
			} else {
				tradeFinanceMsg.setField("Documents", swiftMsg
						.getString("DocumentsRequired"));
			}
		}
		return tradeFinanceMsg;
	}

	/**
	 * Add additional conditions by appending to the existing additional
	 * conditions field
	 * 
	 * @param swiftMsg
	 * @param tradeFinanceMsg
	 * @return
	 * @throws MessageException
	 */
	private Message setAdditionalConditions(Message swiftMsg, Message tradeFinanceMsg)
			throws MessageException {
		if (swiftMsg.getString("AdditionalConditions") != null) {
			String oldValue = tradeFinanceMsg.getString("AdditionalConditions");
			if (oldValue != null) {
				String newValue = oldValue + "\r\n"
						+ swiftMsg.getString("AdditionalConditions");
				tradeFinanceMsg.setField("AdditionalConditions", newValue);
			} else {
				tradeFinanceMsg.setField("AdditionalConditions", swiftMsg
						.getString("AdditionalConditions"));
			}
		}
		return tradeFinanceMsg;
	}

	/**
	 * Add special payment conditions for beneficiary by appending to the
	 * existing value
	 * 
	 * @param swiftMsg
	 * @param tradeFinanceMsg
	 * @return
	 * @throws MessageException
	 */
	private Message setSpecialPaymentConditionsForBeneficiary(Message swiftMsg,
			Message tradeFinanceMsg) throws MessageException {
		String spclPymtCondForBeneficiary = swiftMsg
				.getString("SpecialPaymentBeneficiary");
		if (!Text.isBlank(spclPymtCondForBeneficiary)) {
			Message specialPaymentConditions = tradeFinanceMsg
					.getMessage("SpecialPaymentConditions");
			String oldValue = specialPaymentConditions
					.getString("ForBeneficiary");
			if (oldValue != null) {
				String newValue = oldValue + "\r\n"
						+ spclPymtCondForBeneficiary;
				specialPaymentConditions.setField("ForBeneficiary", newValue);
			} else {
				specialPaymentConditions.setField("ForBeneficiary",
						spclPymtCondForBeneficiary);
			}
		}
		return tradeFinanceMsg;
	}

	/**
	 * Add special payment conditions for receiving bank by appending to the
	 * existing value
	 * 
	 * @param swiftMsg
	 * @param tradeFinanceMsg
	 * @return
	 * @throws MessageException
	 */
	private Message setSpecialPaymentConditionsForReceivingBank(
			Message swiftMsg, Message tradeFinanceMsg) throws MessageException {
		String spclPymtCondForRcvngBank = swiftMsg
				.getString("SpecialPaymentReceivingBank");
		if (!Text.isBlank(spclPymtCondForRcvngBank)) {
			Message specialPaymentConditions = tradeFinanceMsg
					.getMessage("SpecialPaymentConditions");
			String oldValue = specialPaymentConditions
					.getString("ForReceivingBank");
			if (oldValue != null) {
				String newValue = oldValue + "\r\n"
						+ spclPymtCondForRcvngBank;
				specialPaymentConditions.setField("ForReceivingBank", newValue);
			} else {
				specialPaymentConditions.setField("ForReceivingBank",
						spclPymtCondForRcvngBank);
			}
		}
		return tradeFinanceMsg;
	}

	private Message setRequestedConfirmationParty(Message swiftMsg,
			Message tradeFinanceMsg) throws MessageException {
		String requestedConfirmationPartyA = swiftMsg
				.getString("ReqConfirmPartyA");
		String requestedConfirmationPartyD = swiftMsg
				.getString("ReqConfirmPartyD");
		if (!Text.isBlank(requestedConfirmationPartyA)) {
			tradeFinanceMsg.setField("RequestedConfirmationParty",
					requestedConfirmationPartyA);
		} else if (!Text.isBlank(requestedConfirmationPartyD)) {
			tradeFinanceMsg.setField("RequestedConfirmationParty",
					requestedConfirmationPartyD);
		}

		return tradeFinanceMsg;
	}

	/**
	 * Add Goods Description by appending to the existing value
	 * 
	 * @param swiftMsg
	 * @param tradeFinanceMsg
	 * @return
	 * @throws MessageException
	 */
	private Message setGoodsDescription(Message swiftMsg,
			Message tradeFinanceMsg) throws MessageException {
		Message tradeFinanceMsg1 = getInnerMessage(messageName,tradeFinanceMsg);
		
		String descGoodsServices = swiftMsg.getString("DescOfGoodsAndServices");
		if (descGoodsServices != null) {
			String oldValue = tradeFinanceMsg1.getString("Goods");
			if (oldValue != null) {
				String newValue = oldValue + "\r\n" + descGoodsServices;
				tradeFinanceMsg1.setField("Goods", newValue);
			} else {
				tradeFinanceMsg1.setField("Goods", descGoodsServices);
			}
			/**
			 * If the Goods Information contains more than one line, extract the
			 * incoterm, which is possible the last line of the goods
			 * information, and set this as an incoterm on the Trade Finance
			 * message.
			 */
			int lastLineBreak = getLastLineBreak(descGoodsServices);
			if (lastLineBreak >= 0) {
				// The "+ 2" skips the two-character break, whether CRLF or literal "\n", to reach
				// the last line. A single-line description never sets an incoterm.
				String incoterm = descGoodsServices.substring(lastLineBreak + 2);
				if(isTIPlus2Message) {
					setIncoterm(incoterm, tradeFinanceMsg1);
				} else {
					setIncoterm(incoterm, tradeFinanceMsg);
				}   
			}
		}
		return tradeFinanceMsg;
	}

	/**
	 * @param incoterm
	 * @param msg
	 * @throws MessageException
	 */
	private Message setIncoterm(String incoterm, Message msg)
			throws MessageException {
		/**
		 * Add the Incoterm from the input string to the message. The Incoterm
		 * from the input string should be three characters long and one of the
		 * following values: CFR CIF CIP CPT DAF DDP DDU DEQ DES EXW FAS FCA FOB
		 * 
		 * Each of the above incoterm values will occur as the last x characters
		 * on a line of the input string, therefore check to see if this is the
		 * case before adding the value to the Trade Finance message.
		 */
		if (incoterm.indexOf("CFR") >= 0) {
			msg.setField("Incoterm", "CFR");
		} else if (incoterm.indexOf("CIF") >= 0) {
			msg.setField("Incoterm", "CIF");
		} else if (incoterm.indexOf("CIP") >= 0) {
			msg.setField("Incoterm", "CIP");
		} else if (incoterm.indexOf("CPT") >= 0) {
			msg.setField("Incoterm", "CPT");
		} else if (incoterm.indexOf("DAF") >= 0) {
			msg.setField("Incoterm", "DAF");
		} else if (incoterm.indexOf("DDP") >= 0) {
			msg.setField("Incoterm", "DDP");
		} else if (incoterm.indexOf("DDU") >= 0) {
			msg.setField("Incoterm", "DDU");
		} else if (incoterm.indexOf("DEQ") >= 0) {
			msg.setField("Incoterm", "DEQ");
		} else if (incoterm.indexOf("DES") >= 0) {
			msg.setField("Incoterm", "DES");
		} else if (incoterm.indexOf("EXW") >= 0) {
			msg.setField("Incoterm", "EXW");
		} else if (incoterm.indexOf("FAS") >= 0) {
			msg.setField("Incoterm", "FAS");
		} else if (incoterm.indexOf("FCA") >= 0) {
			msg.setField("Incoterm", "FCA");
		} else if (incoterm.indexOf("FOB") >= 0) {
			msg.setField("Incoterm", "FOB");
		}
		return msg;
	}

	/**
	 * Set the Drafts Drawn Details on the Trade Finance message to be either
	 * the party that appears in field 42A of the SWIFT message or if field 42A
	 * doesn't exist then field 42D. Otherwise the Trade Finance field may be
	 * set to "Other".
	 * 
	 * @param swiftMsg
	 * @param msg
	 * @throws MessageException
	 */
	private Message setDraftsDrawnDetails(Message swiftMsg, Message msg)
			throws MessageException {

		String drawee = swiftMsg.getString("DraweeA");
		String draftsDrawnOn = "O";
		String draftsDrawnOnBank = "";
		int lineBreak;
		if (drawee != null) {
			lineBreak = getFirstLineBreak(drawee);

			if (lineBreak < 0)
				draftsDrawnOnBank = drawee;
			else
				draftsDrawnOnBank = drawee.substring(lineBreak + 2);
			// The whole drawee value, line break included, is compared, but only the text after
			// the first line break is stored as the bank.
			if (drawee.equals(msg.getString("AdvisingBank"))) {
				draftsDrawnOn = "A";
			} else if (drawee.equals(swiftMsg.getString("DestinationAddress"))) {
				draftsDrawnOn = "S";
			}
		} else {
			drawee = swiftMsg.getString("DraweeD");
			if (drawee != null) {
				int slashPos = drawee.indexOf("/");
				if (slashPos < 0) {
					draftsDrawnOnBank = drawee;
				} else {
					if (logger.isDebugEnabled())
						logger.debug("drawee " + drawee);
					lineBreak = getFirstLineBreak(drawee);
					// When a slash is present but no line break, lineBreak is -1 and substring(1)
					// drops the first character.
					draftsDrawnOnBank = drawee.substring(lineBreak + 2);
				}
			}
		}
		
		if (isTIPlus2Message) {
			Message tradeMsg1 = msg.getMessage("TermsOfPayment");
			if (drawee != null && drawee.trim().length() > 0) {
				tradeMsg1.setField("DraftsDrawnOn", draftsDrawnOn);
				tradeMsg1.setField("DraftsDrawnOnBank", draftsDrawnOnBank);
			}
		} else {
			if (drawee != null && drawee.trim().length() > 0) {
				msg.setField("DraftsDrawnOn", draftsDrawnOn);
				msg.setField("DraftsDrawnOnBank", draftsDrawnOnBank);
			}
		}
		
		return msg;
	}

	/**
	 * Set the AvailableWith value depending on which party matches the swift
	 * message. AvailableWith is then set to one of these values: A = Advising
	 * bank S = Drawn on T = Any bank in W = Any bank I = Issuing bank O = Other
	 * 
	 * @param swiftMsg
	 * @param msg
	 * @return
	 */
	private Message setAvailableWithBy(Message swiftMsg, Message msg)
			throws MessageException {
		String availWithBy = swiftMsg.getString("AvailWithByA");
		String availableWith = "O";
		String availableWithBank = "";
		String code = "";
		int lineBreak;
		if (availWithBy != null) {
			lineBreak = getFirstLineBreak(availWithBy);
			// This assumes AvailWithByA always holds a line break. Without one, lineBreak is -1
			// and substring(0, -1) throws.
			String identifierCode = availWithBy.substring(0, lineBreak);
			code = availWithBy.substring(lineBreak + 2);
			if (identifierCode.equals(msg.getString("AdvisingBank"))) {
				availableWith = "A";
			} else if (identifierCode
					.equals(swiftMsg.getString("DestinationAddress"))) {
				availableWith = "S";
			}
			availableWithBank = identifierCode;
		} else {
			availWithBy = swiftMsg.getString("AvailWithByD");
			if (availWithBy != null) {
				if (logger.isDebugEnabled())
					logger.debug("availWithBy " + availWithBy);
				// This assumes the D option holds at least one line break. The last line is taken
				// as the code and everything before it as the bank name and address.
				lineBreak = getLastLineBreak(availWithBy);
				String nameAndAddress = availWithBy.substring(0, lineBreak);
				code = availWithBy.substring(lineBreak + 2);
				// The order of checks matters. "ANY BANK IN" must be tested before "ANY BANK",
				// because every match of the first also contains the second.
				if (availWithBy.indexOf("ADVISING BANK") >= 0) {
					availableWith = "A";
				} else if (availWithBy.indexOf("ISSUING BANK") >= 0) {
					availableWith = "I";
				} else if (availWithBy.indexOf("ANY BANK IN") >= 0) {
					availableWith = "T";
				} else if (availWithBy.indexOf("ANY BANK") >= 0) {
					availableWith = "W";
				} else if (availWithBy.indexOf("REIMBURSING BANK") >= 0) {
					availableWith = "O";
				}
				availableWithBank = nameAndAddress;
			}
		}
		
		if(!isTIPlus2Message) {
			msg.setField("AvailableWith", availableWith);
			msg.setField("AvailableWithBank", availableWithBank);
			msg.setField("AvailableBy", getAvailableBy(code));
		} else {
			Message termsOfPaymentMsg = msg.getMessage("TermsOfPayment");
			termsOfPaymentMsg.setField("AvailableBy", getAvailableBy(code));
			Message availableWithMsg = msg.getMessage("AvailableWith");
			availableWithMsg.setField("Type", availableWith);
			availableWithMsg.setField("Bank", availableWithBank);
		}
		
		return msg;
	}

	/**
	 * Given a string code, return the filter and field sequence constant for
	 * AvailableBy field in LC Data Set.
	 * 
	 * @param code
	 * @return the filter and field sequence constant for AvailableBy field in
	 *         LC Data Set.
	 */
	private String getAvailableBy(String code) {
		String availableBy = "";

		if (logger.isDebugEnabled())
			logger.debug("AvailableBy = '" + code + "'");

		code = code.trim();
		if (code.equalsIgnoreCase("BY ACCEPTANCE")) {
			availableBy = "A";
		} else if (code.equalsIgnoreCase("BY DEF PAYMENT")) {
			availableBy = "D";
		} else if (code.equalsIgnoreCase("BY MIXED PYMT")) {
			availableBy = "M";
		} else if (code.equalsIgnoreCase("BY NEGOTIATION")) {
			availableBy = "N";
		} else if (code.equalsIgnoreCase("BY PAYMENT")) {
			availableBy = "S";
		}

		if (logger.isDebugEnabled())
			logger.debug("AvailableByCode " + availableBy);

		return availableBy;
	}

	/**
	 * Set the expiry date and place fields on the Trade Finance message based
	 * on the SWIFT field 31D value.
	 * 
	 * @param expiryDateAndPlace
	 * @param msg
	 * @return
	 * @throws MessageException
	 */
	private Message setExpiryDateAndPlace(String expiryDateAndPlace, Message msg)
			throws MessageException {
		if (expiryDateAndPlace != null) {
			if (isTIPlus2Message) {
				// Only the first six characters (yyMMdd) are the date; the remainder is the place.
				// Example: "240131LONDON" gives ExpiryDate "2024-01-31" on TI Plus 2 and "240131"
				// otherwise, with ExpiryPlace "LONDON".
				msg.setField("ExpiryDate", convertDate(expiryDateAndPlace
						.substring(0, 6)));
			} else {
				msg.setField("ExpiryDate", expiryDateAndPlace.substring(0, 6));
			}
			msg.setField("ExpiryPlace", expiryDateAndPlace.substring(6));
		}

		return msg;
	}

	/**
	 * This method replaces any "\n" that appears in a field with a "\r\n"
	 * 
	 * @param tradeMsg
	 * @return
	 */

	private Message updateFieldLineBreaks(Message tradeMsg) {
		Iterator<Field> iter = tradeMsg.iterator();

		try {
			while (iter.hasNext()) {
				Element elem = (Element) iter.next();
				// Element type codes used here are 3 for a field, 1 for a nested message and 2 for
				// a repeat block. A field attribute type of 0 marks a string field.
				if (elem.getElementType() == 3) {
					Field field = (Field) elem;
					if (!field.isEmpty()) {
						FieldAttributes fa = field.getFieldAttributes();
						if (fa.type == 0) { // 0 => String type field
							if (field.getString().indexOf("\\n") >= 0) {
								field.set(Text.replaceString(field.getString(),
										"\\n", "\r\n"));
							}
						}
					}
				}
				if (elem.getElementType() == 1) {
					Message subMessage = (Message) elem;
					updateFieldLineBreaks(subMessage);
				}
				if (elem.getElementType() == 2) {
					RepeatBlock rblock = (RepeatBlock) elem;
					Iterator<RepeatBlock> iterRepBlock = rblock.iterator();
					while (iterRepBlock.hasNext()) {
						Message subMessage = iterRepBlock.next();
						updateFieldLineBreaks(subMessage);
					}
				}
			}
		} catch (Exception e) {
			if (logger.isDebugEnabled())
				logger
						.debug("ERROR:    ProcessTradeMessagesFilter: Encountered error while updating field line breaks.");
		}
		return tradeMsg;
	}

	/**
	 * This method converts a date in the yyMMdd format to the yyyy-MM-dd
	 * format
	 */
	private String convertDate(String theDate) { 
		String formattedDate = "";
		String DATE_FORMAT = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);

		// The two-digit year is resolved by SimpleDateFormat's rule: within 80 years before and 20
		// years after the current date. An unparsable or empty value logs an error and returns "".
		DateFormat df = new SimpleDateFormat("yyMMdd");

		try {
			if (theDate != null) {
				Date thisDate = df.parse(theDate);
				formattedDate = sdf.format(thisDate);
			}

		} catch (Exception ex) {
			logger
					.error("Call to convertDate in ProcessTradeMessagesFilter caused an Exception."
							+ "Passed STR= " + theDate);
		}
		return formattedDate;
	}

	/**
	 * Set the applicable rules on the Trade Finance message using one of the
	 * following values: U = UCP latest version I = ISP latest version C = UCPURR
	 * latest version E = EUCP latest version O = OTHR P = EUCPURR latest
	 * version
	 * 
	 * @param applicableRules
	 * @param msg
	 * @return
	 * @throws MessageException
	 */
	private Message setApplicableRules(String applicableRules, Message msg)
			throws MessageException {

		String applicableRulesString = !isTIPlus2Message ? "ApplicableRules"
				: "ApplcableRules";
		if (applicableRules != null) {
			String rule = applicableRules;
			// When the slash is at position 0, or there is none, the whole value is matched. The
			// slash split applies only to the code before it and, for OTHR, to the free text after
			// it.
			int slashPos = applicableRules.indexOf("/");
			if (slashPos > 0)
				rule = rule.substring(0, slashPos);

			// Applicable Rules
			if (rule.equalsIgnoreCase("EUCP LATEST VERSION"))
				msg.setField(applicableRulesString, "E");
			else if (rule.equalsIgnoreCase("EUCPURR LATEST VERSION"))
				msg.setField(applicableRulesString, "P");
			else if (rule.equalsIgnoreCase("ISP LATEST VERSION"))
				msg.setField(applicableRulesString, "I");
			else if (rule.equalsIgnoreCase("OTHR")) {
				msg.setField(applicableRulesString, "O");
				if (slashPos > 0) {
					msg.setField("OtherApplicableRule", applicableRules
							.substring(slashPos + 1));
				}
			} else if (rule.equalsIgnoreCase("UCP LATEST VERSION"))
				msg.setField(applicableRulesString, "U");
			else if (rule.equalsIgnoreCase("UCPURR LATEST VERSION"))
				msg.setField(applicableRulesString, "C");
		}
		return msg;
	}

	/**
	 * Checks whether a message sequence, received as a proprietary trade
	 * finance message is complete
	 * 
	 * @param tradeFinanceMsg
	 * @return
	 * @throws MessageException
	 */
	protected boolean isMessageComplete(Message tradeFinanceMsg)
			throws MessageException {
		String messageSequence = tradeFinanceMsg.getString("MessageSequence");
		String messagesReceived = tradeFinanceMsg.getString("MessagesReceived");
		if (logger.isDebugEnabled()) {
			logger.debug("messageSequence " + messageSequence);
			logger.debug("messagesReceived " + messagesReceived);
		}

		// The total number of messages in the sequence follows the first two
		// characters of messageSequence
		int total = Integer.parseInt(messageSequence.substring(2));

		// Starting from the second message of the sequence, if any message
		// doesn't exist, then the sequence is incomplete
		for (int i = 2; i <= total; i++) {
			if (messagesReceived == null
					|| messagesReceived.indexOf(Integer.toString(i)) < 0)
				return false;
		}
		// Update concatenated fields for LC if Import LC
		String baseMsgName = tradeFinanceMsg.getMessageName();
		// The trade code is read only for messages whose name starts with "TradeFinance"; for
		// every other name it stays null and the ILC condition below cannot match.
		String tradeCode = getTradeCode(tradeFinanceMsg);
		
		List<String> ilcAppAmend = Arrays.asList(new String[] {"TradeFinance_ImportApplication",
				"TradeFinance_ImportAmendment"} );
		
		// Field concatenation runs before clearHeaderFields. The concatenated fields are read from
		// the header, so clearing first would leave nothing to copy.
		if ((ilcAppAmend.contains(baseMsgName) 
				&& tradeCode != null 
				&& tradeCode.equalsIgnoreCase("ILC"))
				|| baseMsgName.equalsIgnoreCase("TFILCAPP") || (isTIPlus2Message && baseMsgName.equalsIgnoreCase("TFILCAPP2"))) {
			if (logger.isDebugEnabled()) 
				logger.debug("Clearing unrequired header fields");
			// Update concatenated fields for LC
			tradeFinanceMsg = concatenateFields(tradeFinanceMsg, "Documents");
			tradeFinanceMsg = concatenateFields(tradeFinanceMsg,
					"AdditionalConditions");
			tradeFinanceMsg = concatenateFields(tradeFinanceMsg, "Goods");
			tradeFinanceMsg = concatenateFields(tradeFinanceMsg,
					"SpecialPaymentConditionsForBeneficiary"); 
			tradeFinanceMsg = concatenateFields(tradeFinanceMsg,
					"SpecialPaymentConditionsForReceivingBank"); 
			tradeFinanceMsg = clearHeaderFields(tradeFinanceMsg, baseMsgName);	
		}		
		else if(baseMsgName.equals("TradeFinance_AncillaryC2B")) {
			
			// AncillaryC2B clears only the sequence and received-index fields. Its narrative has
			// already been merged as each part arrived.
			clearHeaderFields(tradeFinanceMsg, baseMsgName);		
		}
		
		return true;
	}
	
	protected String getTradeCode(Message msg) throws MessageException { 
		String tradeCode = null;
		String baseMsgName = msg.getMessageName();
		if (logger.isDebugEnabled()) 
			logger.debug("getTradeCode() - baseMsgName = " + baseMsgName);	
		
		if(baseMsgName.startsWith("TradeFinance")) {
			Message innerMsg = getInnerMessage("", msg);
			if(innerMsg != null)
				tradeCode = innerMsg.getString("TradeCode");
		}
		return tradeCode;
	}

	/**
	 * Checks if CORE000082 is switched on and returns result of enquiry
	 * 
	 * @return Whether CORE000082 is switched on (Y) or not (N)
	 */ 
	protected boolean isCORE000082Enabled(String hostId) {
		boolean swftOn = false;

		try {
			// A missing host setting defaults to "N". Any lookup failure is treated as disabled.
			swftOn = "Y".equals(SwitchableFeatures.getSwitchStatus("CORE000082",
					"N", hostId));
		}

		catch (Exception e) {
			// Ignore error and return false
		}

		return swftOn;
	}

	/**
	 * Returns the position of a line break in a string - either the first line
	 * break that is encountered, or the last line break. Both "\r\n" and a
	 * literal "\n" are handled.
	 * 
	 * @param str
	 * @param last
	 * @return
	 */
	private int getLineBreak(String str, boolean last) {
		if (logger.isDebugEnabled())
			logger.debug("Attempting to get position of "+((last) ? "last ":"")+"line break in "+str);
		
		int lineBreak = -1;

		if (str != null) {
			if (!last) {
				// Both a real CRLF and a literal backslash-n are two characters long, so callers
				// can skip either one with "+ 2".
				lineBreak = str.indexOf("\r\n");
				if (lineBreak < 0)
					lineBreak = str.indexOf("\\n");
			} else {
				lineBreak = str.lastIndexOf("\r\n");
				if (lineBreak < 0)
					lineBreak = str.lastIndexOf("\\n");
			}
		}
		
		if (logger.isDebugEnabled())
			logger.debug("position of "+((last) ? "last ":"")+"lineBreak  = "+lineBreak);

		return lineBreak;
	}

	/**
	 * This method is used to get the first line break in a string
	 * 
	 * @param str
	 * @return
	 */
	private int getFirstLineBreak(String str) {
		return getLineBreak(str, false);
	}

	/**
	 * This method is used to get the last line break in a string
	 * 
	 * @param str
	 * @return
	 */
	private int getLastLineBreak(String str) {
		return getLineBreak(str, true);
	}

	/**
	 * Builds a string with param markers to accommodate the list in sql in
	 * statements
	 */
	private String buildParamMarkers(int numParamFields) {
		StringBuilder b = new StringBuilder();

		for (int i = 0; i < numParamFields; i++) {
			b.append("?,");
		}

		// An empty list gives an empty builder, and substring(0, -1) then throws. Callers must
		// pass at least one index type. Example: 3 gives "?,?,?".
		return b.toString().substring(0, b.toString().length() - 1);
	}
}
