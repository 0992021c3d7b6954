package com.oblatro.meridian.messagemanager.action.message;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.messageassembler.SEPAMessageLocaliser;
import com.oblatro.meridian.messagemanager.messageassembler.SepaReturnMessage;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.RepeatBlock;

import java.rmi.RemoteException;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

/**
 * This Action handles the creation and saving of a new SEPA Return. It extracts
 * the original message from the DB and presents an unpopulated instance of the
 * SEPA Return to the user, allowing the user to select a return reason before
 * saving the new return back to the DB.
 */
@Controller
public class SEPAReturnAction extends Action {

	/** Logger. */
	public static final Logger logger = Logger.getLogger(SEPAReturnAction.class);

	/**
	 * The form data and request are extracted and processed and a forward is
	 * returned to the action mapping based on the outcome.
	 * 
	 * @param mapping
	 *            target of the mapping
	 * @param form
	 *            request data
	 * @param request
	 *            http servlet request
	 * @param response
	 *            http servlet response
	 * @return an ActionForward
	 * @exception Exception
	 *                if the application business logic throws an exception
	 */

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpSession session = request.getSession();
		User user = (User) session.getAttribute("user");
		Map userConfig = (Map) session.getAttribute("userConfig");
		Map headers = new HashMap();
		AppConfig appConfig = AppConfig.getAppConfig(user);
		final RepositoryInstanceFacade repFacade = appConfig.getRepositoryInstanceFacade();
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

		String forward = null;

		// Get message ids from the query result here.
		String action = request.getParameter("action");
		String messageId = request.getParameter("messageId");
		String category = request.getParameter("category");
		String visibleHeaders = "externalMessageType,messageId,internalMessageType,direction,network,destinationAddress,"
				+ "valueDate,amount,currencyCode,senderAddress,queue";

		Message ctMessage = (Message) session.getAttribute("viewMessage.cachedMessage");
		Message creditTransfer = ctMessage.getMessage(appConfig.getProperty("sepa.credit.transfer.subMessage.name"));

		String displayType = request.getParameter("displayType");

		DecimalFormatSymbols symbols = (DecimalFormatSymbols) userConfig.get("amountSeparatorSymbols");
		request.setAttribute("decimalSeparator", String.valueOf(symbols.getDecimalSeparator()));
		request.setAttribute("thousandSeparator", String.valueOf(symbols.getGroupingSeparator()));

		if (action.equals("showCreationForm")) {
			/*
			 * Extract the necessary information to create the SEPA Return from
			 * the original SEPA Credit Transfer Message and store this stuff in
			 * the session.
			 */
			forward = action;

			RepeatBlock messageRootRB = creditTransfer.getRepeatBlock("FIToFICstmrCdtTrf");
			messageRootRB.next();

			RepeatBlock groupHeaderRB = messageRootRB.getRepeatBlock("GrpHdr");
			while (groupHeaderRB.next()) {
				request.setAttribute("ctMessageId", groupHeaderRB.getString("MsgId"));
			}

			RepeatBlock creditTransferTransactionRB = messageRootRB.getRepeatBlock("CdtTrfTxInf");
			while (creditTransferTransactionRB.next()) {

				RepeatBlock paymentIdRB = creditTransferTransactionRB.getRepeatBlock("PmtId");
				while (paymentIdRB.next()) {
					request.setAttribute("ctTransactionId", paymentIdRB.getString("TxId"));
				}
				// returnAmount and returnCurrency
				String amount = creditTransferTransactionRB.getString("IntrBkSttlmAmt");
				if (amount.indexOf(".") != -1) {
					if (amount.indexOf(".") == amount.length() - 1) {
						amount = amount + "00";
					} else if (amount.indexOf(".") == amount.length() - 2) {
						amount = amount + "0";
					}
					amount = amount.replaceFirst("[.]", "");
				} else {
					amount = amount + "00";
				}
				long amountLongValue = Long.parseLong(amount);
				request.setAttribute("returnAmount", CurrencyEx.formatAmount(creditTransferTransactionRB.getField(
						"IntrBkSttlmAmt").getAttribute("Ccy"), amountLongValue, symbols));
				request.setAttribute("returnCurrency", creditTransferTransactionRB.getField("IntrBkSttlmAmt")
						.getAttribute("Ccy"));

			}

			// csm
			request.setAttribute("csm", "STEP2");

			List reasonCodes = (ArrayList) appConfig.get("sepa.return.reason.codes");

			request.setAttribute("messageId", messageId);
			request.setAttribute("reasonCodes", reasonCodes);
			// Checking Three Day Rule
			try {

				String IntrBkSttlmDt = groupHeaderRB.getString("IntrBkSttlmDt");
				Date SttlmDt = new SimpleDateFormat("yyyy-MM-dd").parse(IntrBkSttlmDt);
				Calendar calendarStartDate = Calendar.getInstance();
				calendarStartDate.setTime(SttlmDt);

				Date today = new Date();
				Calendar calendarDueDate = Calendar.getInstance();
				calendarDueDate.setTime(today);

				long begin = calendarStartDate.getTimeInMillis();
				long end = calendarDueDate.getTimeInMillis();
				long hours = (end - begin) / 1000 / 3600;
				int totalDays = (int) hours / 24;
					if ((totalDays > 3)
							&& mmFacade.hasMoreThanWorkingDaysNumber(SttlmDt, today, user,3)) {
					ErrorList errorList = new ErrorList();
					errorList.addError(
							
							AppConfig.getBundle("message",user).getString("message.sepa.return.three.days.error.short"),
							AppConfig.getBundle("message",user).getString("message.sepa.return.three.days.error"));
					request.setAttribute("errors", errorList);
				}
			}

			catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Save the updated message
		else if (action.equals("save")) {

			/*
			 * Get unpopulated SEPA Return message, reason codes and reason code
			 * text If the user selects the "save" button then create a return
			 * message and save the return message to DB.
			 */
			final Message returnMessage = repFacade.getUnpopulatedMessageSlashDelim("SWIFT",
					appConfig.getProperty("sepa.return.name"));
			String returnSubMessageName = appConfig.getProperty("sepa.return.subMessage.name");
			Message returnSubMessage = returnMessage.getMessage(returnSubMessageName);

			String reasonCode = request.getParameter("returnReason");

			/*
			 * Create return message here including setting the "mandatory" and
			 * "factory" tag fields of direction, receiver address (from
			 * appConfig), network, and set Sepa Payment Message ID of the sepa
			 * return's sub-message (to current message id).
			 */
			ctMessage = repFacade.browseMessage(ctMessage.getString("Queue"), messageId);
			creditTransfer = ctMessage
					.getMessage(appConfig.get("sepa.credit.transfer.subMessage.name").toString());

			// Set all the headers
			returnSubMessage = SepaReturnMessage.createReturnMessage(creditTransfer, returnSubMessage,
					reasonCode);

			// Send the message for authorize.
			final String queue;
			boolean isCORE000086Enabled = mmFacade.isFeatureEnabled(ctMessage.getString("HostID"),
					"CORE000086", user);
			if (isCORE000086Enabled) {
				queue = appConfig.get("sepa.message.authorise.node").toString();
				String actionNameWithNEyes = mmFacade.getActionNameWithActionCount(user, queue);
				if (!Text.isBlank(actionNameWithNEyes)) {
					returnMessage.setField("AuthoriserID", user.getUsername());
				}

				String customAction = request.getParameter("customAction");

				if (customAction != null && !"".equals(customAction)) {
					String actionCount = mmFacade.getActionCount(user, queue, customAction).toString();
					returnMessage.setActionParameter("1/" + actionCount);
				} else {
					String actionParameter = returnMessage.getActionParameter();
					if (actionParameter != null && !"".equals(actionParameter)) {
						returnMessage.setActionParameter("1/" + actionParameter.substring(2));
					}
				}
			} else {
				queue = appConfig.get("sepa.return.message.node").toString();
			}
			returnMessage.setField("SepaPaymentMessageID", Double.parseDouble(messageId));
			String destinationAddress = appConfig.get("sepa.destination.address").toString();

			// Setup the header fields
			SepaReturnMessage.setHeaderFields(returnMessage, destinationAddress,
					returnSubMessageName, ctMessage, creditTransfer);
			((MessageImpl) returnMessage).setUsername(user.getUsername());
			Message newMessage = repFacade.putMessage(queue, returnMessage);

			// Now set the TRNO here which is preserved copy of MessageId
			SepaReturnMessage.setTRNO(newMessage, returnSubMessageName);
			// Resave the message with TRNO set
			newMessage = repFacade.putMessage(queue, newMessage);

			// update messageId on credit transfer now
			ctMessage.setField("SepaReturnMessageID", newMessage.getDouble("MessageID"));

			// if the cancellation is pending
			Double ctMsgSCMI = ctMessage.getDouble("SepaCancellationMessageID");
			if (ctMsgSCMI.doubleValue() == 0) {
				// browse the credit transfer message
				Map ctDBHeaders = mmFacade.getMessage(user, Long.parseLong(messageId), category);
				Long ctSCMI = null;
				Object scmi = ctDBHeaders.get("sepaCancellationMessageId");
				if (scmi != null && scmi instanceof Number) {
					ctSCMI = ((Number) scmi).longValue();
					if (ctSCMI > 0) {
						ctMessage.setField("SepaCancellationMessageID", ctSCMI.doubleValue());
					}
				}
			}

			repFacade.putMessage(ctMessage.getString("Queue"), ctMessage); // Database
			// Update
			// (i.e.
			// undo
			// the
			// message
			// lock)

			SEPAMessageLocaliser sml = new SEPAMessageLocaliser(user, symbols);
			newMessage = sml.localiseMessage(newMessage);
			headers = mmFacade.getMessage(user, new Long((long) newMessage.getDouble("MessageID")), category);
			localiseHeaderFields(headers, appConfig, newMessage);
			request.setAttribute("headers", headers);

			request.setAttribute("message", newMessage);
			session.setAttribute("sepa.return.message", newMessage); // Save
			// message
			// to
			// session
			request.setAttribute("visibleHeaders", visibleHeaders);
			displayType = "tree";
			request.setAttribute("displayType", displayType);

			forward = "createdMessage";

		}// end elseif
		else if (action.equals("showCreatedMessage")) {
			displayType = request.getParameter("displayType");
			if (Text.isBlank(displayType)) {
				displayType = "tree";
			}
			request.setAttribute("displayType", displayType);

			Message returnMessage = (Message) session.getAttribute("sepa.return.message");
			if (returnMessage == null) {
				throw new IllegalStateException("Created SEPA Return message is no longer in session.");
			}
			request.setAttribute("message", returnMessage);
			Double returnMessageId = new Double(returnMessage.getDouble("MessageID"));

			if (displayType.equals("text")) {
				request.setAttribute("messageId", new Long(returnMessageId.longValue()));
			} else {
				headers = mmFacade.getMessage(user, new Long(returnMessageId.longValue()), category);
				localiseHeaderFields(headers, appConfig, returnMessage);
				request.setAttribute("headers", headers);
				request.setAttribute("visibleHeaders", visibleHeaders);
			}
			forward = "createdMessage";
		}
		else {
			logger.debug("Wrong action selected for this class.");
		}

		request.setAttribute("category", category);

		return (mapping.findForward(forward));
	}

	/**
	 * @param user
	 * @param newMessage
	 * @return Get SWIFT message text
	 * @throws RemoteException
	 * @throws MeridianException
	 */
	public String getSwiftText(User user, Message newMessage) throws RemoteException, MeridianException {

		if (newMessage == null) {
			return "(incomplete message)";
		}
		RepositoryInstanceFacade repFacade = AppConfig.getAppConfig(user).getRepositoryInstanceFacade();
		MessageTransformerProperties props = new MessageTransformerProperties();
		props.setMessageFormatName("StandardSWIFT");
		String text = repFacade.serialise(newMessage, props);
		text = Text.replaceString(text, "\uf0000", "<img src=\"../images/message/censoredText.gif\"/>");
		return text;
	}

	/**
	 * Method removeChar to remove char from string
	 * 
	 * @param amount
	 * @param charToBeRemoved
	 * @return String
	 */
	private String removeChar(String amount, char charToBeRemoved) {
		String replaceString = "";
		for (int i = 0; i < amount.length(); i++)
			if (amount.charAt(i) != charToBeRemoved)
				replaceString = replaceString + amount.charAt(i);

		return replaceString;
	}

	/**
	 * Localise the NAK/ACK reason etc
	 * 
	 * @param dbHeaders
	 * @param appConfig
	 * @param message
	 * @throws ParseException
	 * @throws MessageException
	 */
	private void localiseHeaderFields(Map dbHeaders, AppConfig appConfig, Message message)
			throws ParseException, MessageException {
		int pos = 0;
		List headerNames = Text.parseCsv((String) appConfig.get("message.field.names"));
		List messageNames = Text.parseCsv((String) appConfig.get("message.field.repositoryNames"));

		Iterator i = dbHeaders.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry entry = (Map.Entry) i.next();

			String headerName = (String) entry.getKey();

			if (!headerName.equals("messageSequenceId")) {
				pos = headerNames.indexOf(headerName);
				if (pos == -1) {
					throw new RuntimeException("Unknown header '" + headerName + "'");
				}

				String messageFieldName = (String) messageNames.get(pos);
				if (!messageFieldName.equals("null") && !messageFieldName.equals("SenderAddress")
						&& !messageFieldName.equals("DestinationAddress")) {
					Field messageField = null;
					if (message.fieldExists(messageFieldName)) {

						messageField = message.getField(messageFieldName);

					} else {
						logger.warn("Field header '" + messageFieldName
								+ "' is missing from the SWIFT system GENERIC_HEADER");

					}

					String localisedValue = null;

					if (messageField != null && messageField.getAttribute("LocalizedFieldValue") != null) {
						try {
							localisedValue = messageField.getAttribute("LocalizedFieldValue");
							localisedValue = Text.escapeHtml(localisedValue);
							localisedValue = Text.replaceString(localisedValue, "\\n", "<br/>");
						} catch (MessageException e) {
							// Ignore, hopefully it is ok.
						}
					}

					// Only use localised value if it is non-empty... Some
					// header fields may not have
					// localised values.
					if (localisedValue != null && !localisedValue.equals("")) {
						entry.setValue(localisedValue);
					}
				}
			}
		}
	}
}
