/*
 * Serves XML responses to a netting selection grid, where a user locks or unlocks messages for
 * netting and gets back the running totals. The optional action parameter chooses the handler:
 * unlock all, lock all, or toggle one message. All three update the same NettBean held in the
 * session. The session id is passed as the lock owner for NetMessageLock, and the NettBean's
 * addOrRemoveMessage also receives it. Each response repeats the bean's current counterparty,
 * counts, currency, amount, nett type and value date, so the page can redraw its summary after
 * every click.
 */
package com.oblatro.meridian.messagemanager.action.query;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.messagemanager.webapp.NetMessageLock;
import com.oblatro.meridian.messagemanager.webapp.NettBean;
import com.oblatro.meridian.security.User;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

@SuppressWarnings("serial")
public class NettAmountServlet extends HttpServlet implements Servlet {

	public static final String _revision = "$Id: NettAmountServlet.java,v 1.6 2011-04-13 14:22:18 devuser Exp $";

	/**
	 * GET is handled exactly like POST, so either method can drive the grid.
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doPost(req, resp);
	}

	public void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		// The reply is XML built by hand, and no-cache keeps repeated clicks from being answered
		// with stale totals.
		resp.setContentType("text/xml");
		resp.setHeader("Cache-Control", "no-cache");

		PrintWriter printWriter = resp.getWriter();
		HttpSession session = req.getSession();
		User user = (User) session.getAttribute("user");
		String messageId = req.getParameter("messageId");
		NettBean nettBean = (NettBean) session.getAttribute("nettBean");
		String queryId = req.getParameter("queryId");
		String pageNumber = req.getParameter("pageNumber");
		// userConfig must hold dateTimeFormatSdfPattern and timezoneObject whenever a lock
		// conflict has to be formatted.
		Map userConfig = (Map) session.getAttribute("userConfig");
		AppConfig appConfig = AppConfig.getAppConfig(user);
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

		String action = req.getParameter("action");
		Map message = new HashMap();
		String[] errorMessageIds = null;

		String response = null;

		try {
			// Any action other than the two named values, including a missing one, is treated as a
			// single-message toggle of messageId.
			if (action != null && action.equals("unlockAllMessages")) {
				// User has deselected all messages in the grid
				response = doUnselectAllMessages(messageId, user, session
						.getId(), nettBean, queryId, pageNumber, userConfig);
			} else if (action != null && action.equals("lockAllMessages")) {
				// User has selected all messages in the grid
				response = doSelectAllMessages(messageId, appConfig, mmFacade,
						user, session.getId(), nettBean, queryId, pageNumber,
						userConfig);
			} else {
				// User has selected one message on the grid or deselected one
				// message
				response = doSelectOneMessage(nettBean, appConfig, mmFacade,
						user, messageId, queryId, pageNumber, userConfig,
						session.getId());
			}
			// Written only after the chosen handler has fully built the document, so a failure
			// partway leaves nothing half written.
			printWriter.write(response);

		} catch (Exception e) {
			// Any failure, including a messageId that does not parse as a Long, reaches the
			// container as a ServletException carrying the original message text.
			throw new ServletException(e.getMessage());
		}
	}

	/**
	 * Toggles one message in the netting selection and describes the result. Only a message still
	 * on the netting queue is passed to the bean. A non-null result from addOrRemoveMessage means
	 * another user holds the lock, and that result is turned into a localised message.
	 */
	public String doSelectOneMessage(NettBean nettBean, AppConfig appConfig,
			MessageManagerFacade mmFacade, User user, String messageId,
			String queryId, String pageNumber, Map userConfig, String sessionId)
			throws Exception {

		StringBuffer rtn = new StringBuffer();

		Map message = mmFacade.getMessage(user, new Long(messageId), "N");
		ArrayList messagesLocked = new ArrayList();
		ArrayList messagesMovedFromNode = new ArrayList();
		String errorMessage = null;

		// A message that has left the netting queue never reaches the bean, so the totals stay as
		// they were.
		if (isMessageInNettingQueue(message, appConfig)) {
			errorMessage = nettBean.addOrRemoveMessage(messageId, queryId,
					pageNumber, user, userConfig, sessionId);
			if (errorMessage != null) {
				// Message could not be locked because it was locked by another
				// user
				ResourceBundle generalBundle = ResourceBundle.getBundle(
						"i18n.general", user.getLocale());
				String bundleEntry = generalBundle
						.getString("inputRepair.messageLock");
				// The lock details come as holder, lock start and lock end, joined by commas, with
				// both times in the yyyyMMddHHmmss form parsed below.
				String parameters[] = errorMessage.split(",");

				bundleEntry = Text.replaceString(bundleEntry, "{0}",
						messageId);
				String lockUser = parameters[0];
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				Date startDate = sdf.parse(parameters[1]);
				Date endDate = sdf.parse(parameters[2]);

				// The parsed times are shown in the user's own date pattern and time zone rather
				// than the raw timestamp form.
				sdf = new SimpleDateFormat((String) userConfig
						.get("dateTimeFormatSdfPattern"));
				sdf.setTimeZone((TimeZone) userConfig.get("timezoneObject"));

				bundleEntry = Text.replaceString(bundleEntry, "{0}",
						messageId);
				bundleEntry = Text.replaceString(bundleEntry, "{1}",
						lockUser);
				bundleEntry = Text.replaceString(bundleEntry, "{2}",
						sdf.format(startDate));
				bundleEntry = Text.replaceString(bundleEntry, "{3}",
						sdf.format(endDate));

				errorMessage = bundleEntry;

				// Recorded so the client can mark this id as locked in the grid.
				messagesLocked.add(messageId);
			}
		} else {
			messagesMovedFromNode.add(messageId);
			errorMessage = "Message with key "
					+ messageId
					+ " was not found on node NettingQueue and is therefore no longer available for netting.";
		}

		// The summary block is built only after the bean has been updated, so it already includes
		// the effect of this toggle.
		rtn.append("<message>");
		rtn.append("<counterparty>"
				+ Text.escapeHtml(nettBean.getCounterparty()) + "</counterparty>");
		rtn.append("<noOfReceipts>" + nettBean.getNoOfReceipts()
				+ "</noOfReceipts>");
		rtn.append("<currencyCode>" + nettBean.getCurrencyCode()
				+ "</currencyCode>");
		rtn.append("<formattedAmount>" + nettBean.getFormattedAmount()
				+ "</formattedAmount>");
		rtn.append("<nettType>" + nettBean.getNettType() + "</nettType>");
		rtn.append("<noOfPayments>" + nettBean.getNoOfPayments()
				+ "</noOfPayments>");
		rtn.append("<formattedValueDate>" + nettBean.getFormattedValueDate()
				+ "</formattedValueDate>");

		// Decides the short error text below: a lock conflict gives "Message locked", and
		// otherwise the only other error source is a message that left the queue.
		boolean lockError = false;

		if (messagesLocked.size() > 0) {
			rtn.append("<messagesLocked>");
			for (Iterator i = messagesLocked.iterator(); i.hasNext();) {
				rtn.append("<id>" + (String) i.next() + "</id>");
			}
			rtn.append("</messagesLocked>");
			lockError = true;
		}

		if (messagesMovedFromNode.size() > 0) {
			rtn.append("<messagesMovedFromNode>");
			for (Iterator i = messagesMovedFromNode.iterator(); i.hasNext();) {
				rtn.append("<id>" + (String) i.next() + "</id>");
			}
			rtn.append("</messagesMovedFromNode>");
		}

		if (errorMessage != null) {
			rtn.append("<errorMessage>" + errorMessage + "</errorMessage>");
			if (lockError) {
				rtn.append("<errorShortMessage>Message locked</errorShortMessage>");
			} else {
				rtn.append("<errorShortMessage>Message moved</errorShortMessage>");

			}
		}
		rtn.append("</message>");

		return rtn.toString();
	}

	/**
	 * Locks and adds every id in the comma-separated messageIds. Each id ends up in one of three
	 * places: the moved list if it left the netting queue, the locked list if another session
	 * holds it, or the bean if the lock succeeds. Unlike the single toggle, this response carries
	 * no errorMessage element. The client reads the two id lists instead.
	 */
	public String doSelectAllMessages(String messageIds, AppConfig appConfig,
			MessageManagerFacade mmFacade, User user, String sessionId,
			NettBean nettBean, String queryId, String pageNumber, Map userConfig)
			throws Exception {

		StringBuffer rtn = new StringBuffer();

		ArrayList messageIdsList = new ArrayList();
		// Copied into an ArrayList so the loop works on its own list. An empty piece between
		// commas fails in the Long conversion.
		messageIdsList.addAll(Arrays.asList(messageIds.split(",")));

		ArrayList messagesLocked = new ArrayList();
		ArrayList messagesMovedFromNode = new ArrayList();

		for (Iterator i = messageIdsList.iterator(); i.hasNext();) {
			String messageId = (String) i.next();
			Map message = mmFacade.getMessage(user, new Long(messageId), "N");

			if (!isMessageInNettingQueue(message, appConfig)) {
				messagesMovedFromNode.add(messageId);
			} else {
				// a non-null result means another session holds the lock
				if (NetMessageLock.lockNetMessage(messageId, sessionId, user) != null) {
					messagesLocked.add(messageId);
				} else {
					// Only messages this session managed to lock are added to the bean, so the
					// totals never include a message locked elsewhere.
					nettBean.addMessage(message, queryId, pageNumber, user,
							userConfig, messageId);
				}
			}
		}
		rtn.append("<message>");
		rtn.append("<counterparty>"
				+ Text.escapeHtml(nettBean.getCounterparty()) + "</counterparty>");
		rtn.append("<noOfReceipts>" + nettBean.getNoOfReceipts()
				+ "</noOfReceipts>");
		rtn.append("<currencyCode>" + nettBean.getCurrencyCode()
				+ "</currencyCode>");
		rtn.append("<formattedAmount>" + nettBean.getFormattedAmount()
				+ "</formattedAmount>");
		rtn.append("<nettType>" + nettBean.getNettType() + "</nettType>");
		rtn.append("<noOfPayments>" + nettBean.getNoOfPayments()
				+ "</noOfPayments>");
		rtn.append("<formattedValueDate>" + nettBean.getFormattedValueDate()
				+ "</formattedValueDate>");

		if (messagesLocked.size() > 0) {
			rtn.append("<messagesLocked>");
			for (Iterator i = messagesLocked.iterator(); i.hasNext();) {
				rtn.append("<id>" + (String) i.next() + "</id>");
			}
			rtn.append("</messagesLocked>");
		}

		if (messagesMovedFromNode.size() > 0) {
			rtn.append("<messagesMovedFromNode>");
			for (Iterator i = messagesMovedFromNode.iterator(); i.hasNext();) {
				rtn.append("<id>" + (String) i.next() + "</id>");
			}
			rtn.append("</messagesMovedFromNode>");
		}
		rtn.append("</message>");

		return rtn.toString();
	}

	/**
	 * Releases this session's locks on every listed id, then removes those ids from the bean. The
	 * response carries no per-id outcome.
	 */
	public String doUnselectAllMessages(String messageIds, User user,
			String sessionId, NettBean nettBean, String queryId,
			String pageNumber, Map userConfig) throws Exception {

		StringBuffer rtn = new StringBuffer();

		List messageIdList = Arrays.asList(messageIds.split(","));
		// Locks are released before the bean is updated, so the messages become free to other
		// users even if the removal then fails.
		NetMessageLock.unlockDeselectAll(user, sessionId, messageIds
				.split(","));
		nettBean.removeMessages(messageIdList, queryId, pageNumber, user,
				userConfig);

		rtn.append("<message>");
		// Always reports success once both calls return, since any failure would have thrown
		// before this point.
		rtn.append("<response>success</response>");
		rtn.append("<counterparty>"
				+ Text.escapeHtml(nettBean.getCounterparty()) + "</counterparty>");
		rtn.append("<noOfReceipts>" + nettBean.getNoOfReceipts()
				+ "</noOfReceipts>");
		rtn.append("<currencyCode>" + nettBean.getCurrencyCode()
				+ "</currencyCode>");
		rtn.append("<formattedAmount>" + nettBean.getFormattedAmount()
				+ "</formattedAmount>");
		rtn.append("<nettType>" + nettBean.getNettType() + "</nettType>");
		rtn.append("<noOfPayments>" + nettBean.getNoOfPayments()
				+ "</noOfPayments>");
		rtn.append("<formattedValueDate>" + nettBean.getFormattedValueDate()
				+ "</formattedValueDate>");
		rtn.append("</message>");

		return rtn.toString();
	}

	/**
	 * Compares the message's queue value with the configured netting.queueName. The message map
	 * must hold a non-null queue entry, because equals is called on it.
	 */
	public static boolean isMessageInNettingQueue(Map message, AppConfig appConfig) {
		boolean rtn = false;
		String nettingQueue = (String) appConfig.get("netting.queueName");

		if (message.get("queue").equals(nettingQueue)) {
			rtn = true;
		}
		return rtn;
	}
}
