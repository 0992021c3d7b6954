/*
 * Handles the web steps for answering a cached SEPA recall message with a positive answer,
 * branching in execute on the "action" request parameter. showCreationForm copies the recall's
 * assignment id, transaction id and amount into request attributes and flags an error once the
 * recall is more than ten working days old. save builds the answer from the recall and, where one
 * is found, its credit transfer, stores it, links it back to the recall and keeps it in the
 * session. showCreatedMessage redisplays that session copy, and calculateReturnAmt answers an AJAX
 * call with a compensation amount. Every call needs the user, userConfig and the cached recall
 * already in the session.
 */
package com.oblatro.meridian.messagemanager.action.message;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.messageassembler.SEPAMessageLocaliser;
import com.oblatro.meridian.messagemanager.messageassembler.SepaPositiveAnswerMessage;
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
import com.oblatro.meridian.util.swift.SwiftUtils;
import com.oblatro.meridian.util.swift.SwiftUtilsFactory;
import com.oblatro.meridian.util.swift.SwiftUtilsImpl;

import java.math.BigDecimal;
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

@Controller
public class SEPAPositiveAnswerAction extends Action
{
	public static final Logger logger = Logger.getLogger(SEPAPositiveAnswerAction.class);

	public ActionForward execute
	(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
					throws Exception
	{
		HttpSession session = request.getSession();
		User user = (User) session.getAttribute("user");
		Map userConfig = (Map) session.getAttribute("userConfig");
		Map headers = new HashMap();
		AppConfig appConfig = AppConfig.getAppConfig(user);
		RepositoryInstanceFacade repFacade = appConfig.getRepositoryInstanceFacade();
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
		String forward = null;

		String action = request.getParameter("action");
		String messageId = request.getParameter("messageId");
		String category = request.getParameter("category");
		// Header keys the created-message view shows; only save and the tree display of
		// showCreatedMessage pass them on.
		String visibleHeaders
		= "externalMessageType,messageId" +
				",internalMessageType,direction" +
				",network,destinationAddress" +
				",valueDate,amount" +
				",currencyCode,senderAddress" +
				",queue";

		// Get the cached recall message.
		Message recallMessage = (Message) session.getAttribute("viewMessage.cachedMessage");
		// The recall is dereferenced here before any branch, so even calculateReturnAmt fails if
		// no message is cached in the session.
		Message recallSubMessage = recallMessage.getMessage(appConfig.getProperty("sepa.recall.subMessage.name"));

		String displayType = request.getParameter("displayType");
		// These separators are used both to format amounts for display and, in save, to normalise
		// the amount the user typed.
		DecimalFormatSymbols symbols = (DecimalFormatSymbols) userConfig.get("amountSeparatorSymbols");

		request.setAttribute("decimalSeparator", String.valueOf(symbols.getDecimalSeparator()));
		request.setAttribute("thousandSeparator", String.valueOf(symbols.getGroupingSeparator()));

		if (action.equals("showCreationForm"))
		{
			forward = action;

			// Get pain.007 details from recallMessage
			RepeatBlock messageRootRB = recallSubMessage.getRepeatBlock("FIToFIPmtCxlReq");
			// Moves onto the root occurrence; nested blocks can only be read once it is current.
			messageRootRB.next();

			RepeatBlock assgnmtRB = messageRootRB.getRepeatBlock("Assgnmt");
			// With several assignments, the last Id read wins.
			while (assgnmtRB.next())
			{
				request.setAttribute("recMessageId", assgnmtRB.getString("Id"));
			}

			RepeatBlock underlyingRB = messageRootRB.getRepeatBlock("Undrlyg");
			underlyingRB.next();

			RepeatBlock transInfRB = underlyingRB.getRepeatBlock("TxInf");

			while (transInfRB.next())
			{
				request.setAttribute("recTransactionId", transInfRB.getString("OrgnlInstrId"));
			}

			String amount = transInfRB.getString("OrgnlIntrBkSttlmAmt");
			// Turns the decimal amount into minor units by padding to two decimals and dropping
			// the point, e.g. "12.5" becomes "12.50" and then "1250", "12." becomes "1200", and
			// "12" becomes "1200".
			if (amount.indexOf(".") != -1)
			{
				if (amount.indexOf(".") == (amount.length() - 1))
				{
					amount = amount + "00";
				}
				else if (amount.indexOf(".") == (amount.length() - 2))
				{
					amount = amount + "0";
				}
				amount = amount.replaceFirst("[.]", "");
			}
			else
			{
				amount = amount + "00";
			}
			// A value that is not all digits throws NumberFormatException, which is not caught and
			// leaves execute.
			long amountLongValue = Long.parseLong(amount);
			// The currency comes from the amount field's Ccy attribute.
			request.setAttribute("returnAmount", CurrencyEx.formatAmount(transInfRB.getField("OrgnlIntrBkSttlmAmt").getAttribute("Ccy"), amountLongValue, symbols));
			request.setAttribute("csm", "STEP2");

			//Set the reasons
			List reasonCodes = (ArrayList) appConfig.get("sepa.positive.answer.reason.codes");
			request.setAttribute("messageId", messageId);
			request.setAttribute("reasonCodes", reasonCodes);

			// Check for 10 working days rule for creating Return
			try
			{
				// The arrival time is formatted and re-parsed as yyyy-MM-dd to cut it to midnight,
				// so the day count runs from the start of the arrival day.
				Date sysArrivalDate = recallMessage.getDate("SystemArrivalTime");
				String strArrivalDate = new SimpleDateFormat("yyyy-MM-dd").format(sysArrivalDate);
				Date sdfArrivalDate = (new SimpleDateFormat("yyyy-MM-dd")).parse(strArrivalDate);

				Calendar calendarStartDate = Calendar.getInstance();
				calendarStartDate.setTime(sdfArrivalDate);

				Date today = new Date();
				Calendar calendarDueDate = Calendar.getInstance();
				calendarDueDate.setTime(today);

				long begin = calendarStartDate.getTimeInMillis();
				long end = calendarDueDate.getTimeInMillis();

				// Example: arrival midnight twelve days ago and now 15:00 gives 303 hours, so
				// totalDays is 12. Only above 10 calendar days is the facade asked whether the
				// span has more than ten working days.
				long hours = (end - begin) / 1000 / 3600;
				int totalDays = (int) hours / 24;
				if (totalDays > 10
						&& mmFacade.hasMoreThanWorkingDaysNumber(sdfArrivalDate, today, user, 10))
				{
					// The error is only attached to the request; the creation form is still shown.
					ErrorList errorList = new ErrorList();
					errorList.addError(AppConfig.getBundle("message", user).getString("message.sepa.answer.ten.days.error.short")
							, AppConfig.getBundle("message", user).getString("message.sepa.answer.ten.days.error"));
					request.setAttribute("errors", errorList);
				}
			}
			catch (Exception e)
			{
				// If any step of the check fails, for example a missing arrival time, the trace is
				// printed and the form is shown without the error.
				e.printStackTrace();
			}
		}
		else if (action.equals("save"))
		{
			// Retrieve the submessage selected from the config file. Copy the field values to this object.
			Message posAnswerMessage = repFacade.getUnpopulatedMessageSlashDelim("SWIFT", appConfig.getProperty("sepa.positive.answer.name"));
			String posAnsSubMessageName = appConfig.getProperty("sepa.positive.answer.subMessage.name");
			Message posAnsSubMessage = posAnswerMessage.getMessage(posAnsSubMessageName);

			// This is the code the user selected
			String reasonCode = request.getParameter("posAnsReason");
			// Get the amount to be returned
			String returnAmount = request.getParameter("returnAmount");

			// Brings the amount to plain dot-decimal form with no grouping: with a comma decimal,
			// "1.234,56" becomes "1234.56"; otherwise "1,234.56" becomes "1234.56".
			if (symbols.getDecimalSeparator() == ',')
			{
				returnAmount = removeChar(returnAmount, '.');
				returnAmount = returnAmount.replace(',', '.');
			}
			else
			{
				returnAmount = removeChar(returnAmount, ',');
			}

			// Reloads the recall from its queue by id so the save works on the stored copy rather
			// than the session copy, and re-reads the sub-message from it.
			recallMessage = repFacade.browseMessage(recallMessage.getString("Queue"), messageId);
			recallSubMessage = recallMessage.getMessage(appConfig.get("sepa.recall.subMessage.name").toString());

			//get the credit transfer
			Long ctMsgId = new BigDecimal(recallMessage.getDouble("SepaPaymentMessageID")).longValue();

			// The credit transfer is only looked up when ctMsgId > 0
			Message creditTransfer = null;
			// Set in both branches because its HostID decides the feature check below.
			Message ctMessage;

			// With no positive payment id, creditTransfer stays null when the answer is built and
			// the cached recall stands in for HostID.
			if (ctMsgId > 0)
			{
				String ctNode = mmFacade.getOriginalMessageNode(user, ctMsgId);
				ctMessage = repFacade.browseMessage(ctNode, ctMsgId.toString());
				creditTransfer = ctMessage.getMessage(appConfig.getProperty("sepa.credit.transfer.subMessage.name"));
			}
			else
			{
				ctMessage = (Message) session.getAttribute("viewMessage.cachedMessage");
				//If credit transfer is not found, we need to keep going anyway
			}
			posAnsSubMessage = SepaPositiveAnswerMessage.createPositiveAnswerMessage(recallSubMessage, posAnsSubMessage, creditTransfer, reasonCode, returnAmount);

			boolean isCORE000086Enabled =
					mmFacade.isFeatureEnabled(ctMessage.getString("HostID"), "CORE000086", user);

			String queue;
			if (isCORE000086Enabled)
			{
				// With the feature on, the answer is stored in the authorisation node and the
				// recall is not transmitted here.
				queue = appConfig.get("sepa.message.authorise.node").toString();
				// Check if the new status is need to authorise
				// this only happens when four-eyes for authorisation is on
				String actionNameWithNEyes = mmFacade.getActionNameWithActionCount(user, queue);
				// A non-blank action name for this queue records the current user as AuthoriserID.
				if(!Text.isBlank(actionNameWithNEyes))
				{
					posAnswerMessage.setField("AuthoriserID", user.getUsername());
				}

				String customAction = request.getParameter("customAction");
				if(customAction != null && !"".equals(customAction) )
				{
					// The parameter takes the form "1/<count>", e.g. a count of 2 gives "1/2".
					String actionCount = mmFacade.getActionCount(user, queue, customAction).toString();
					posAnswerMessage.setActionParameter("1/"+ actionCount);
				}
				else
				{
					String actionParameter = posAnswerMessage.getActionParameter();
					if(actionParameter != null && !"".equals(actionParameter))
					{
						// Keeps all but the first two characters, e.g. "2/3" becomes "1/3".
						posAnswerMessage.setActionParameter("1/"+actionParameter.substring(2));
					}
				}
			}
			else
			{
				queue = appConfig.get("sepa.positive.answer.message.node").toString();
			}
			// messageId must parse as a number, or NumberFormatException leaves execute.
			posAnswerMessage.setField("SepaCancellationMessageID", Double.parseDouble(messageId));

			String destinationAddress = appConfig.get("sepa.destination.address").toString();

			SepaPositiveAnswerMessage.setHeaderFields(
					posAnswerMessage, destinationAddress, posAnsSubMessageName,
					recallMessage, recallSubMessage);

			// Forceful first save of the message
			posAnswerMessage = repFacade.putMessage(queue, posAnswerMessage);

			// Second save to update the TRNO field
			SepaPositiveAnswerMessage.setTRNO(posAnswerMessage, posAnsSubMessageName);
			// Each put returns the stored message, and that copy becomes the working object, so
			// MessageID below is read from what was saved.
			posAnswerMessage = repFacade.putMessage(queue, posAnswerMessage);
			//Update recall message to hold the message id for positive answer
			recallMessage.setField("SepaReturnMessageID", posAnswerMessage.getDouble("MessageID"));
			Double recallMsgSPMI = recallMessage.getDouble("SepaPaymentMessageID");

			//If sepaPaymentMessageId missing from recall message and existing in message_sepa,
			//then put it into recall message
			if(recallMsgSPMI.doubleValue() == 0.0)
			{
				// Database headers of the recall; a sepaPaymentMessageId is copied in only when it
				// is a Number greater than zero.
				Map recallDBHeaders = mmFacade.getMessage(user
						, Long.parseLong(messageId)
						, category);

				Long recallSPMI = null;
				Object spmi = recallDBHeaders.get("sepaPaymentMessageId");
				if(spmi != null && (spmi instanceof Number))
				{
					recallSPMI = ((Number)spmi).longValue();
					if(recallSPMI > 0)
						recallMessage.setField("SepaPaymentMessageID", recallSPMI.doubleValue());
				}
			}

			// Stores the recall in its own queue so it carries the answer id and any recovered
			// payment id.
			repFacade.putMessage(recallMessage.getString("Queue"), recallMessage);

			SEPAMessageLocaliser sml = new SEPAMessageLocaliser(user, symbols);

			// localiseHeaderFields reads the LocalizedFieldValue attributes from this localised
			// copy.
			posAnswerMessage = sml.localiseMessage(posAnswerMessage);
			headers = mmFacade.getMessage(user, new Long((long) posAnswerMessage.getDouble("MessageID")), category);

			localiseHeaderFields(headers, appConfig, posAnswerMessage);

			request.setAttribute("headers", headers);
			request.setAttribute("message", posAnswerMessage);

			// showCreatedMessage redisplays this session copy.
			session.setAttribute("sepa.positive.answer.message", posAnswerMessage);

			request.setAttribute("visibleHeaders", visibleHeaders);

			displayType = "tree";
			
			request.setAttribute("displayType", displayType);

			// Without the feature the recall is marked ANSWER_SUCCESS and transmitted at once.
			if (!isCORE000086Enabled)
			{
				((MessageImpl) recallMessage).setAction("ANSWER_SUCCESS");
				repFacade.transmitNewMessage(recallMessage.getString("Queue"), recallMessage);
			}

			forward = "createdMessage";
		}
		else if (action.equals("showCreatedMessage"))
		{
			// The user is viewing the created message once it's been saved.
			displayType = request.getParameter("displayType");
			if (Text.isBlank(displayType))
			{
				// Defaults to the tree display when none is given.
				displayType = "tree";
			}

			request.setAttribute("displayType", displayType);

			Message posAnsMessage = (Message) session.getAttribute("sepa.positive.answer.message");
			if (posAnsMessage == null)
			{
				// Fires when the session no longer holds the answer, for example after it expired.
				throw new IllegalStateException("Created SEPA Return message is no longer in session.");
			}

			request.setAttribute("message", posAnsMessage);

			Double returnMessageId = new Double(posAnsMessage.getDouble("MessageID"));

			// The text display needs only the id; the other displays reload and localise the
			// headers.
			if (displayType.equals("text"))
			{
				request.setAttribute("messageId", new Long(returnMessageId.longValue()));
			}
			else
			{
				headers = mmFacade.getMessage(user, new Long(returnMessageId.longValue()), category);
				localiseHeaderFields(headers, appConfig, posAnsMessage);
				request.setAttribute("headers", headers);
				request.setAttribute("visibleHeaders", visibleHeaders);
			}

			forward = "createdMessage";
		}
		else if (action.equals("calculateReturnAmt"))
		{
			// return amount changed in GUI, return new amount for compensation case
			String returnAmount = request.getParameter("returnAmount");
			String initialAmount = request.getParameter("initialReturnAmount");

			// Only commas are stripped, so both inputs must use a dot decimal, e.g. "1,000.50"
			// gives 1000.5.
			Double rAmount = Double.parseDouble(returnAmount.replace(",",""));
			Double iAmount = Double.parseDouble(initialAmount.replace(",",""));

			// If positive answer amount is smaller than recall amount, it shall be treated as compensation and the return amount must be changed.
			String retAmount = "0";
			// Example: initial 100.00 and returned 80.00 give a charge of 20.0, formatted to two
			// decimals; if returned is equal or larger the answer is "0".
			if (rAmount < iAmount)
			{
				Double chargeAmount = iAmount - rAmount;
				logger.debug("SEPA Positive Answer : compAmount : " + chargeAmount);
				// The factory is initialised on every call, before the static conversion is used.
				SwiftUtilsFactory.init(new SwiftUtilsImpl());
				retAmount = SwiftUtils.convertDoubleToSwiftAmount(chargeAmount, 2);
				// Any comma in the converted text becomes a dot for the browser.
				retAmount = retAmount.replace(",", ".");
				logger.debug("SEPA Positive Answer : retAmount : " + retAmount);
			}

			request.setAttribute("ajaxReturn", retAmount);
			// The page only carries ajaxReturn back to the caller.
			forward = "whitePage";
		}
		else
		{
			// forward stays null here.
			logger.debug("Wrong action selected for this class.");
		}

		// Category is echoed back for every action.
		request.setAttribute("category", category);
		return mapping.findForward(forward);
	}

	/**
	 * Gives a placeholder for a null message; otherwise serialises it in the StandardSWIFT format
	 * and puts an image tag in place of each occurrence of the marker string.
	 */
	public String getSwiftText(User user, Message newMessage)
			throws RemoteException, MeridianException
			{
		if (newMessage == null)
		{
			return "(incomplete message)";
		}

		RepositoryInstanceFacade repFacade = AppConfig.getAppConfig(user).getRepositoryInstanceFacade();
		// Serialise the message and show it on screen.
		MessageTransformerProperties props = new MessageTransformerProperties();
		props.setMessageFormatName("StandardSWIFT");
		String text = repFacade.serialise(newMessage, props);
		text = Text.replaceString(text, "\uf0000", "<img src=\"../images/message/censoredText.gif\"/>");
		return text;
			}

	/**
	 * Builds a new string that skips every occurrence of the character, e.g.
	 * removeChar("1,234.56", ',') gives "1234.56". A null amount throws NullPointerException.
	 */
	private String removeChar (String amount, char charToBeRemoved)
	{
		String replaceString="";
		for (int i =0; i<amount.length(); i++)
		{
			if (amount.charAt(i) != charToBeRemoved)
				replaceString += amount.charAt(i);
		}
		return replaceString;
	}

	/**
	 * The two CSV lists from the config are parallel: a database header's index in
	 * message.field.names gives the repository field name at the same index. Matching entries of
	 * dbHeaders are overwritten in place, so the caller's map changes.
	 */
	private void localiseHeaderFields(Map dbHeaders,
			AppConfig appConfig,
			Message message)
					throws ParseException,
					MessageException
	{
		int pos = 0;
		List headerNames = Text.parseCsv((String)appConfig.get("message.field.names"));
		List messageNames = Text.parseCsv((String)appConfig.get("message.field.repositoryNames"));

		/** Match database header fields with repository fields to localise database headers */
		Iterator i = dbHeaders.entrySet().iterator();
		while (i.hasNext())
		{
			Map.Entry entry = (Map.Entry)i.next();
			String headerName = (String)entry.getKey();

			// messageSequenceId has no entry in the lists and is skipped.
			if (!headerName.equals("messageSequenceId"))
			{
				pos = headerNames.indexOf(headerName);
				// Any other header that is not listed stops the whole display with a
				// RuntimeException.
				if(pos == -1)
					throw new RuntimeException("Unknown header '"+headerName+"'");

				String messageFieldName = (String)messageNames.get(pos);
				// Entries mapped to "null", SenderAddress or DestinationAddress keep their
				// database value.
				if(!messageFieldName.equals("null") && !messageFieldName.equals("SenderAddress") && !messageFieldName.equals("DestinationAddress"))
				{
					Field messageField = null;
					if(message.fieldExists(messageFieldName))
					{
						messageField = message.getField(messageFieldName);
					}
					else
					{
						logger.warn("Field header '"+messageFieldName+"' is missing from the SWIFT system GENERIC_HEADER");
					}

					String localisedValue = null;

					// The localised value is HTML-escaped, and each backslash-n sequence becomes a
					// line break tag.
					if(messageField != null && messageField.getAttribute("LocalizedFieldValue") != null)
					{
						try
						{
							localisedValue = messageField.getAttribute("LocalizedFieldValue");
							localisedValue = Text.escapeHtml(localisedValue);
							localisedValue = Text.replaceString(localisedValue,"\\n","<br/>");
						}
						catch(MessageException e)
						{
							//we don't care if the LocalizedFieldValue isn't there
						}
					}

					//Not localised
					if(localisedValue == null || localisedValue.equals(""))
					{
						//do nothing.. no need to set the value again
					}
					else
					{
						// An empty or missing localised value leaves the database value as it is.
						entry.setValue(localisedValue);
					}
				}
			}
		}
	}
}
