/*
 * Serves the detail page for one stored message. It reads the request parameters, loads the
 * message's database headers through MessageManagerFacade, and browses and localises the message
 * itself, keeping it and an original copy from the audit trail in the session. It then works out
 * which view tab to fill and which buttons and links the page may offer, and hands everything to
 * the JSP as request attributes. execute runs the whole flow from top to bottom; each private
 * method computes one group of flags or one formatted value from the message and its headers. Two
 * early branches answer batching requests with a plain status string, and a third forwards to the
 * netting page instead. The fields schemaFields and sepaReturnMessageId, and several request
 * attributes, are written by earlier steps and read by later ones, so the order of those calls
 * matters.
 */
package com.oblatro.meridian.messagemanager.action.message;

import com.google.common.collect.Maps;
import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.jexl.ast.TopLevelExpression;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.action.message.handler.MessageTypeHandler;
import com.oblatro.meridian.messagemanager.action.message.messagediff.MergedMessage;
import com.oblatro.meridian.messagemanager.action.message.messagediff.MessageDiffCount;
import com.oblatro.meridian.messagemanager.action.message.messagediff.MessageMerger;
import com.oblatro.meridian.messagemanager.action.message.uicomponents.CSMFormatTabAvailability;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.ApplicationProperties;
import com.oblatro.meridian.messagemanager.criteria.ExpressionTools;
import com.oblatro.meridian.messagemanager.criteria.QueryData;
import com.oblatro.meridian.messagemanager.dataAccess.queryhelpers.SystemQuery;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.messageassembler.SEPAMessageLocaliser;
import com.oblatro.meridian.messagemanager.messageassembler.SwiftMessageLocaliser;
import com.oblatro.meridian.messagemanager.security.AuthenticationMode;
import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.messagemanager.tx.ConnectionCallable;
import com.oblatro.meridian.messagemanager.tx.TxAwareContext;
import com.oblatro.meridian.messagemanager.tx.TxAwareTemplate;
import com.oblatro.meridian.messagemanager.util.ForcePostingUtil;
import com.oblatro.meridian.messagemanager.util.xmldata.SchemaFields;
import com.oblatro.meridian.messagemanager.util.xmldata.XmlSchemaErrors;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.messagemanager.webapp.NettBean;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.queueaction.NotDuplicateAction;
import com.oblatro.meridian.mpm.queueaction.QueueAction;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.account.AccountCheckInformation;
import com.oblatro.meridian.runtime.format.FedMessageUtil;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacadeBean;
import com.oblatro.meridian.runtime.userapi.mandate.MandateNotFoundException;
import com.oblatro.meridian.security.Permission;
import com.oblatro.meridian.security.ResourceCriteria;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.Numerics;
import com.oblatro.meridian.util.TimeZoneUtil;
import com.oblatro.meridian.util.csm.OnUsUtil;
import com.oblatro.meridian.util.csm.RejectionReturnChecker;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.xml.namespace.QName;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlValidationError;
import org.owasp.esapi.ESAPI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.w3c.dom.Node;

/**
 * Registered as a Spring bean. The helper bean in viewMessageActionHelper is looked up from the
 * application context once, when the instance is built, not on each request.
 */
@Controller
public class ViewMessageAction extends ActionBase {

	/**
	 * Key used to read the external message type from the header map when the page reports that no
	 * message definition was found for a message.
	 */
	private static final String EXTERNAL_MESSAGE_TYPE = Fields.EXTERNALMESSAGETYPE.getName();
	public static final String _revision = "$Id: ViewMessageAction.java,v 1.146 2014-11-25 10:41:20 devuser Exp $";

	public static final Logger logger = LoggerFactory.getLogger(ViewMessageAction.class);
	/**
	 * Tested against CSM text after CRLF pairs are removed, because without DOTALL the dots here
	 * do not match line breaks. A match means the text carries an HTML table that is shown as
	 * markup rather than escaped.
	 */
	private static final String CSMFORMAT_REGEX_MATCHER = ".*<table.*</table>.*";
	/**
	 * Compiled with DOTALL where it is used. The greedy middle makes a single match run from the
	 * first opening table tag to the last closing one.
	 */
	private static final String CSMFORMAT_REGEX_PATTERN = "<table.*</table>";
	/**
	 * Queue name compared with the original credit transfer's current queue when deciding whether
	 * a cancellation may be answered.
	 */
	private static final String COMPLIANCE_FAILED_IN_CSM = "ComplianceFailedInCSM";
	/**
	 * CSM status that a message without a booking indicator must have before canCreateReversal
	 * allows a reversal.
	 */
	private static final String CSM_STATUS_ACSC = "ACSC";
	/**
	 * Permission checked, with the message's network as context, before the manual response
	 * buttons are shown.
	 */
	private static final String RESPOND_PERMISSION = "respond.CTorDD";
	/**
	 * Shown in the CSM format tab instead of a formatted message when OnUsUtil reports the message
	 * as on-us.
	 */
	private static final String ON_US_MESSAGE = "CSM Format is not available for On-Us Transactions";

	/**
	 * Compared case-insensitively with the message's network field to decide whether a message
	 * counts as SEPA.
	 */
	private static final String SEPA_NETWORK = "SEPA";
	/**
	 * Set by validateBychema just before addErrorDetails runs. addErrorDetails reads it to map
	 * schema type names to field names, so it must already be populated for the current message.
	 */
	private SchemaFields schemaFields;
	/**
	 * Written from the headers inside the queue action loop and again in the SWIFT branch, then
	 * read by setIncomingCancResolutionValues. That method sees whatever value execute stored
	 * last.
	 */
	private Number sepaReturnMessageId;
	private ViewMessageActionHelper viewMessageActionHelper = AppContextManager.getBean(ViewMessageActionHelper.class);

	/**
	 * Systems whose messages localizeMessage localises. Schema-based messages are localised
	 * whatever their system.
	 */
	private final List<String> localisableSystems = Arrays.asList("SWIFT", "SIC", "SWIFT_SCORE", "TradeFinance");

	/**
	 * Builds the page in a fixed order: batching shortcuts, parameter parsing, the netting
	 * shortcut, header and message loading (from the session cache when the key still matches),
	 * queue action buttons, the chosen view tab, modify/repair/delete rights, and finally the
	 * payment-specific action flags. Returns "invalid" when no message id is given or the message
	 * cannot be browsed. Returns "successPerform" when a note is accepted together with an action,
	 * and "success" otherwise.
	 */
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
	        HttpServletResponse response) throws Exception {

		// data needed for page operation; in order of use

		HttpSession session = request.getSession();

		// Both session attributes must already be set for the logged-in user. userConfig supplies
		// the date, amount and header settings used later on.
		User user = (User) session.getAttribute("user");
		Map userConfig = (Map) session.getAttribute("userConfig");
		AppConfig appConfig = AppConfig.getAppConfig(user);
		ErrorList errors = new ErrorList();
		String externalMessageType = "";
		Message originalMessage = null;
		String nodeName = null;
		RepositoryInstanceFacade repFacade = null;
		MessageManagerFacade mmFacade = null;
		Map utfName = new HashMap();
		Boolean isSupportedFormat = false;
		Boolean sameMessageFormat = true;
		boolean disableCSMFormatTab = false;
		boolean disableCTOFormatTab = false;

		// Fetched early so the two batching branches below can use it; it is fetched again before
		// the main flow.
		mmFacade = appConfig.getMessageManagerFacade();

		// provides access to new 'compare to original' view option
		boolean compareToOriginalTabEnabled = appConfig.isPropertyEnabled("viewMessage.compareToOriginalTabEnabled",
		        "true", false);
		logger.debug("viewMessageAction.execute : compareToOriginalTabEnabled is "
		        + (compareToOriginalTabEnabled ? "enabled" : "disabled"));
		request.setAttribute("compareToOriginalTabEnabled", compareToOriginalTabEnabled);

		// The configured formats are split on commas without trimming. A list with spaces around
		// the separators therefore holds names like " B" that contains() will not match against a
		// format name.
		List supportedFormatsList = new ArrayList();
		if (compareToOriginalTabEnabled) {
			String supportedFormats = appConfig.getProperty("viewMessage.compareToOriginalTab.supportedFormats");
			supportedFormatsList = Arrays.asList(supportedFormats.split(","));
		}

		// Check if request made to execute batch file processing
		String executeBatch = request.getParameter("executeBatch");
		String profileId = request.getParameter("profileId");
		String checkStatus = request.getParameter("checkStatus");
		String categoryCheck = request.getParameter("category");
		// category and messageId are HTML-encoded before use. checkStatus later parses the encoded
		// messageId as a number, so in the batching branches it must be purely numeric.
		categoryCheck = ESAPI.encoder().encodeForHTML(categoryCheck);
		String ajaxMessageId = request.getParameter("messageId");
		ajaxMessageId = ESAPI.encoder().encodeForHTML(ajaxMessageId);

		// Batching request: builds the command XML, prompts the batch service, and then writes the
		// status string straight to the response. The forward returned afterwards only ends the
		// action. profileId is passed as both the profile and the batch file argument.
		if (executeBatch != null && executeBatch.equals("true")) {
			String command = createBatchingCommand(profileId, ajaxMessageId, profileId, user.getUsername());
			executeCommand(command, appConfig, user);

			checkStatus(ajaxMessageId, categoryCheck, mmFacade, user, request, response);
			return mapping.findForward("success");
		}

		// Polling request from the page: only writes the current batching status string to the
		// response.
		if (checkStatus != null && checkStatus.equals("true")) {
			checkStatus(ajaxMessageId, categoryCheck, mmFacade, user, request, response);
			return mapping.findForward("success");
		}

		boolean hasFieldErrors = false; // true if there are highlighted errors
		boolean canPerformActions = true;
		boolean canModify = false;
		boolean canRepair = false;
		boolean canDelete = false;
		boolean isFileAct = false;
		boolean confirmModify = false;
		boolean confirmRepair = false;
		boolean confirmDelete = false;
		boolean isSchemaBased = false;

		Long messageId = null;
		Long messageSequenceId = null;
		// The parameter is either "id" or "id|sequence". "1234|7" gives messageId 1234 and
		// messageSequenceId 7, while "1234" leaves the sequence null. An empty value leaves
		// messageId null, so the page forwards to "invalid" below. The parameter itself must be
		// present, because indexOf runs before the emptiness check.
		String messageIdString = request.getParameter("messageId");
		int pos = messageIdString.indexOf("|");
		if (!messageIdString.equalsIgnoreCase("")) {
			if (pos == -1) {
				messageId = new Long(messageIdString);
			} else {
				messageId = new Long(messageIdString.substring(0, pos));
				messageSequenceId = new Long(messageIdString.substring(pos + 1));
			}
		}
		String displayType = request.getParameter("displayType");
		// Values that are echoed back to the page are HTML-encoded. queryName and promptQuery are
		// not; promptQuery is URL-encoded later, before it is set as an attribute.
		displayType = ESAPI.encoder().encodeForHTML(displayType);
		String category = request.getParameter("category");
		category = ESAPI.encoder().encodeForHTML(category);
		String queryId = request.getParameter("queryId");
		queryId = ESAPI.encoder().encodeForHTML(queryId);
		String oldQueryId = request.getParameter("oldQueryId");
		oldQueryId = ESAPI.encoder().encodeForHTML(oldQueryId);
		String filter = request.getParameter("filter");
		filter = ESAPI.encoder().encodeForHTML(filter);
		String queryName = request.getParameter("queryName");
		String pageNumber = request.getParameter("pageNumber");
		pageNumber = ESAPI.encoder().encodeForHTML(pageNumber);
		String promptQuery = request.getParameter("promptQuery");
		if (promptQuery == null) {
			promptQuery = "";
		}
		// Stays -1 unless the headers carry a transferId.
		long transferId = -1;

		/*
		 * The confirm and cancel buttons can be displayed after we have added some text to the note,
		 * and since http uses a stateless connection model they will still be displayed when we go
		 * back to the server the next time to confirm or cancel.
		 */
		NettBean nettBean = (NettBean) session.getAttribute("nettBean");

		String confirmSaveAndPerform = request.getParameter("saveAndPerform");
		String cancelButton = request.getParameter("cancel");
		Boolean performAction = Boolean.valueOf(request.getParameter("performAction"));
		String queueActionName = request.getParameter("queueAction");
		String dirtyFlag = request.getParameter("dirtyFlagX");
		// A missing or blank dirty flag is passed back to the page as "false".
		if (Text.isBlank(dirtyFlag)) {
			dirtyFlag = "false";
		}

		// Cancelling a pending note confirmation returns the user to the tree view and clears the
		// confirmation request.
		if (cancelButton != null) {
			displayType = "tree";
			confirmSaveAndPerform = "false";
		}

		// start of netting processing

		String action = request.getParameter("action");
		// The netting view applies only for category "N" with the "showNett" action and at least
		// one message selected in the session's NettBean. category must be non-null here, because
		// equals is called on it.
		if ((action != null) && (category.equals("N")) && (action.equals("showNett") & nettBean.getNoMsgSelected() > 0)) {

			return prepareForNetting(mapping, form, request, response, user, appConfig, userConfig);
		}

		// we only get here if we're navigating a standard (non grid, non netting) view

		// used to change the view source icon at the end of the details pane
		request.setAttribute("displayType2", "messageDetails");

		// Without a separate previous query id the current one is used, because the query name
		// lookup below reads oldQueryId.
		if (Text.isBlank(oldQueryId)) {
			oldQueryId = queryId;
		}

		// The tab is taken from the request, else from the session's last tab, else "tree". It is
		// stored back in the session so that re-entering the page keeps the same tab.
		if (displayType == null) { // true on first navigation here
			if ((displayType = (String) session.getAttribute("displayType")) == null) {
				displayType = "tree"; // force inclusion of the details from the tree
			}
		}

		session.setAttribute("displayType", displayType);

		request.setAttribute("messageId", messageId);

		// Report labels are read from the "general" bundle by position, as "report[0]",
		// "report[1]" and so on, so the bundle needs one entry per configured report.
		List reports = (List) appConfig.get("report");
		List localisedReports = new ArrayList();
		for (int i = 0; i < reports.size(); i++) {
			String report = (String) reports.get(i);
			String localisedReport = AppConfig.getBundle("general", user).getString("report[" + i + "]");
			localisedReports.add(localisedReport);
		}
		request.setAttribute("reports", reports);
		request.setAttribute("localisedReports", localisedReports);

		// get repository facade and message manager facade

		mmFacade = appConfig.getMessageManagerFacade();
		repFacade = appConfig.getRepositoryInstanceFacade();

		// When the current message is served from the session cache, the original copy cached
		// alongside it is reused for the comparison tab.
		if (compareToOriginalTabEnabled) {
			originalMessage = (Message) session.getAttribute("viewMessage.cachedOriginalMessage");
		}

		// get the query results to enable movement around a paged set; note that we do this before
		// checking that the message ID is valid

		if ((queryId != null) && !queryId.equals("")) {
			// With no filter only the query's name is fetched. With a filter, the query results
			// are requested for this session so that paging around the result set works.
			if ((Text.isBlank(filter)) || filter.equals(" ")) {

				/*
				 * Get the query to obtain its name
				 */
				utfName = mmFacade.getQuery(user, new Long(oldQueryId));
				queryName = (String) utfName.get("name");
			} else {
				String resource = QueryData.getResourceForCategory(category);
				String sessionId = request.getSession().getId();
				Long lqueryId = new Long(queryId);
				Long loldQueryId = new Long(oldQueryId);

				utfName = mmFacade.getQueryResults(user, resource, sessionId, lqueryId, loldQueryId,
				        category, -1, -1, null);
			}
		}

		String cachedMessageKey = null;
		// Cached messages have keys of the form "messageId|messageSequenceId". The headers fetched
		// below are turned into the same form and compared, so a new sequence id forces the
		// message to be browsed again.
		Message message = (Message) session.getAttribute("viewMessage.cachedMessage");
		if (message != null) {
			cachedMessageKey = message.getKey();
		}

		if (messageId == null) {
			request.setAttribute("messageKey", "userPrompt.selectMessage");
			return mapping.findForward("invalid");
		}

		/*
		 * Check if the tab should say "Notes" or "Notes2", depending on whether there are
		 * already notes for the message
		 */
		String noteTabLabel = "";
		// The label key chosen here is switched to the "notes2" variant if a note is saved later
		// in the same request.
		if (mmFacade.hasMessageNotes(user, messageId, category)) {
			noteTabLabel = "viewMessage.tab.notes2";
		} else {
			noteTabLabel = "viewMessage.tab.notes";
		}

		request.setAttribute("noteTabLabel", noteTabLabel);

		// only get the message based on node and queue if we don't already have it (once we've
		// found it we store it in the session, so on re-entering here we can avoid the query)

		Map<String, Object> dbHeaders = mmFacade.getMessage(user, messageId, category);

		// The headers are read on every request, whether or not the message is cached. The map is
		// changed later (authoriser, addresses, localised and censored values) and then handed to
		// the page. On a cache hit the node name is the header queue, and the schema flag comes
		// from the cached message's DisplayType metadata.
		if (((dbHeaders.get("messageId") + "|" + dbHeaders.get("messageSequenceId"))).equals(cachedMessageKey)) {
			nodeName = (String) dbHeaders.get("queue");

			if ((message != null) && message.containsMetaData("DisplayType")
			        && "XMLSCHEMA".equalsIgnoreCase((message.getMetaData("DisplayType")))) {
				isSchemaBased = true;
			}

		} else {

			TxAwareTemplate txAwareTemplate = AppContextManager.getBean(TxAwareTemplate.class);

			// get the node name; it is also used for e.g. checking actions

			String queueName = (String) dbHeaders.get("queue");

			// The node's system name decides whether the message is localised below.
			String systemName = getNodeSystemName(user, queueName, repFacade, category, messageId, mmFacade, false);

			nodeName = queueName;
			// Final copies for the lambda. The callable ignores the connection argument that the
			// template passes in and browses the queue by message id.
			final String tempNodeName = nodeName;
			final String tempMessageId = messageId.toString();

			// using a lambda function to wrap 'message' up
			ConnectionCallable<Message> callable = browseMessage -> browseMessage(tempNodeName, tempMessageId);

			// Archived messages are browsed inside a transaction of the archive type; all others
			// use the template's default.
			if (QueryData.isCategoryArchive(category)) {
				message = txAwareTemplate.execute(TxAwareContext.useArchiveTxType(), callable);
			} else {
				message = txAwareTemplate.execute(callable);
			}

			logger.debug("ViewMessageAction -- Browsing message with Node: " + nodeName + " Queue: " + queueName);

			if ((message != null) && message.containsMetaData("DisplayType")
			        && "XMLSCHEMA".equalsIgnoreCase(message.getMetaData("DisplayType"))) {
				isSchemaBased = true;
			}

			// browseMessage returns null when browsing fails, so a missing message ends here, with
			// its id and external type shown on the invalid page.
			if (message == null) {
				request.setAttribute("messageKey", "viewMessage.tree.noMessageDefinition");
				request.setAttribute("messageValue0", messageId.toString());
				request.setAttribute("messageValue1", dbHeaders.get(EXTERNAL_MESSAGE_TYPE));
				request.setAttribute("isInvalid", true);
				return mapping.findForward("invalid");
			}

			// The authoriser ids are stored both in the headers and in the message field before
			// localisation, so both the header pane and the tree show them.
			String existingAuthorisers = mmFacade.obtainAuthoriserID(user, messageId, category);
			dbHeaders.put("authoriserID", existingAuthorisers);

			message.setField("AuthoriserID", existingAuthorisers);

			message = localizeMessage(user, userConfig, message, dbHeaders, isSchemaBased, systemName);
			if (message == null) {
				logger.debug("ViewMessageAction: message is null");
			} else {
				logger.debug("ViewMessageAction: message is not null");
			}

			// The localised message is cached, so later requests for the same key skip both
			// browsing and localisation.
			session.setAttribute("viewMessage.cachedMessage", message);

			// get the original message, to enable differential display
			if (compareToOriginalTabEnabled) {
				logger.debug("viewMessageAction.execute : getting original message...");
				// The first audit row is taken as the original. Its XML image is deserialised as
				// StandardXML in the node's namespace and given the queue recorded in that row.
				// Without audit rows the current message doubles as the original, so the
				// comparison shows no differences.
				List originalMessageList = mmFacade.getMessageAudit(user, messageId, category);
				if (originalMessageList.size() > 0) {
					logger.debug("ViewMessageAction.execute : original message found.");
					Map msgMap = (Map) originalMessageList.get(0);
					String msgImage = (String) msgMap.get("messageImage");
					logger.debug("ViewMessageAction.execute : msgImage='" + msgImage + "'");
					MessageTransformerProperties fromXmlProps = new MessageTransformerProperties();
					fromXmlProps.setMessageFormatName("StandardXML");
					fromXmlProps.setNodeName(nodeName);
					fromXmlProps.setNamespace(NodeRegistry.getInstance().getNamespaceBean(nodeName));
					originalMessage = repFacade.deserialise(msgImage, fromXmlProps);

					originalMessage.setField("Queue", (String) msgMap.get("queue"));

				} else {
					logger.debug("viewMessageAction.execute : original message not found. Setting original from current.");
					originalMessage = message;
				}
				logger.debug("ViewMessageAction.execute : localizing original message.");
				originalMessage = localizeMessage(user, userConfig, originalMessage, dbHeaders, isSchemaBased, systemName);

				session.setAttribute("viewMessage.cachedOriginalMessage", originalMessage);
			}
		}

		// for 'compare to original' feature, if the message format of the current message is not
		// sufficiently aligned to the original, then fall back to original tree view.

		if (compareToOriginalTabEnabled) {
			// Comparison is offered only for formats listed in the supportedFormats property. For
			// any other format, a request for the comparison tab (or for no tab at all) falls back
			// to the tree, and the tab is disabled.
			isSupportedFormat = supportedFormatsList.contains(message.getDefaultFormatName());
			request.setAttribute("ctoSupportedFormat", isSupportedFormat);
			session.setAttribute("ctoSupportedFormat", isSupportedFormat);
			logger.debug("viewMessageAction.execute : isSupportedFormat = " + isSupportedFormat);

			if (!isSupportedFormat && (displayType == null || displayType.equals("ctoTab"))) {
				displayType = "tree";
				request.setAttribute("displayType", displayType);
				session.setAttribute("displayType", displayType);

				disableCTOFormatTab = true;
			}
		}

		// if we were reached via a query (ie. by double clicking on a row in a query results grid),
		// then check that the message has not changed since the results were obtained; if that is
		// the case, let the user know
		if ((messageSequenceId != null)
		        && (messageSequenceId.longValue() != ((Number) dbHeaders.get("messageSequenceId")).longValue())) {
			// A query row carries the sequence id it was read with. A different current sequence
			// id means the message changed after the query ran, and the page shows an
			// informational notice at level 0.
			errors.addError("Changed message", "The message selected has changed, and so "
			        + " the information shown here may not agree with the query results above.  "
			        + "(This message has a messageSequenceId of " + dbHeaders.get("messageSequenceId") + "; the query "
			        + " result has a messageSequenceId of " + messageSequenceId + ")." + " You can "
			        + " rerun the query in order to reflect the current state of the system.", 0);
		}

		// A message is verifiable only when its queue is in the cached verify queue set and its
		// external type is in the cached verification type list. Both cached collections must
		// exist.
		Set verifyQueues = (Set) appConfig.getCachedData("repository.verifyQueueSet");
		List verifyMessageTypes = (List) appConfig.getCachedData("verification.messageTypes");
		boolean verifiable = false;
		if (verifyQueues.contains(dbHeaders.get("queue"))) {
			logger.debug("verifyQueues contains '" + dbHeaders.get("queue") + "'; checking message type");
			if (verifyMessageTypes.contains(dbHeaders.get("externalMessageType"))) {
				logger.debug("verifyMessageList contains '" + dbHeaders.get("externalMessageType")
				        + "'; setting verifiable to true");
				verifiable = true;
			} else {
				logger.debug("verifyMessageList does not contain '" + dbHeaders.get("externalMessageType")
				        + "'; setting verifiable to false");
				verifiable = false;
			}
		} else {
			logger.debug("verifyQueues does not contain '" + dbHeaders.get("queue") + "'; setting verifiable to false");
		}

		// Batching profiles are looked up only for messages not yet in a batch file; otherwise the
		// attribute is null.
		List availableBatchingProfiles = null;
		if (dbHeaders.get("batchFileId") == null) {
			availableBatchingProfiles = mmFacade.getAvailableBatchingProfiles(user, nodeName,
			        message.getMessageName(), (String) userConfig.get("currentHostGroupId"));
		}
		request.setAttribute("availableBatchingProfiles", availableBatchingProfiles);

		request.setAttribute("hasBatchAndTransmitPermission",
		        appConfig.hasPermission(user, "batchAndTransmit.message"));

		List queueActions = new ArrayList();
		List allQueueActions = new ArrayList();

		// Without the custom action permission the list stays empty. No action buttons are then
		// built, delete stays hidden, and the modify-on-node and repair checks below, which read
		// the same list, find nothing.
		if (appConfig.hasPermission(user, "perform.customAction")) {
			allQueueActions = mmFacade.getQueueActions(user);

		}

		// canPerformActions is the loop's second exit condition. Each pass either skips the action
		// or adds one button map with name, description, enabled, confirmAction and messageNote.
		Iterator j = allQueueActions.iterator();
		while (j.hasNext() && canPerformActions) {

			Map queueAction = (Map) j.next();
			Map newQueueAction = new HashMap();
			// Each action map from the facade carries its name, its confirmAction and messageNote
			// flags, and the queueSet it applies to. isComplianceFailAction returns false for
			// Release and Reject on outgoing MPM payments in the compliance fail queue, which
			// drops those buttons.
			String name = (String) queueAction.get("name");

			// 'modify', 'repair', and 'create' actions have their own icons, so don't include them
			// in the list of buttons, and set permission separately; note that we don't check the
			// flow type that the user is sitting in for these actions before including them, as the
			// permission will be checked on the server side for the action anyway, and also some
			// users with view filters don't actually have permission to repair/modify in any flow
			if (name.equals(appConfig.getProperty("repository.createAction"))) {
				continue;

			} else if (!isComplianceFailAction(message, name)) {
				continue;
			} else if (name.equals(appConfig.getProperty("repository.repairAction"))) {
				confirmRepair = (Boolean) queueAction.get("confirmAction");
				continue;

			} else if (name.equals(appConfig.getProperty("repository.modifyAction"))) {
				confirmModify = (Boolean) queueAction.get("confirmAction");

				if (isModifyActionSet(appConfig)) {
					continue; // hide the modify button if the modify action has been set
				}
			}

			// Delete is also not a button in the list. Its visibility, computed from the headers,
			// the action and the node, and its confirmation flag are kept for the delete icon.
			if (name.equals(appConfig.getProperty("repository.deleteAction"))) {

				DeleteButtonVisibility deletebutton = new DeleteButtonVisibility();
				canDelete = deletebutton.checkVisibility(dbHeaders, queueAction, nodeName);
				confirmDelete = (Boolean) queueAction.get("confirmAction");
				continue;
			}

			newQueueAction.put("name", name);
			newQueueAction.put("description",
			        ((Map) appConfig.getCachedData("repository.actionDescriptions")).get(queueAction.get("name")));

			// The linked return message's type is read again for each remaining action, because
			// one of the enabling rules below depends on it.
			sepaReturnMessageId = (Number) dbHeaders.get("sepaReturnMessageId");
			String returnMsgType = "";
			if (sepaReturnMessageId != null) {
				Map returnMsgHeaders = mmFacade.getMessage(user, sepaReturnMessageId.longValue(), category);
				returnMsgType = (String) returnMsgHeaders.get("externalMessageType");
			}

			// The enabling rules are tried in order and the first match wins. Account number
			// changes are allowed only in the invalid-account node. Any action is disabled when
			// the linked return is a Status_02 and the message sits in the invalid-account or CSM
			// incoming intervention node. Resubmit is disabled after failed posting. Otherwise the
			// action's queue set decides.
			if (!dbHeaders.get("queue").equals(
			        (String) appConfig.get("repository.manualInterventionNodeForInvalidAccount"))
			        && name.equals("Modify Account Number")) {
				newQueueAction.put("enabled", false);

				// To handle enabling of Resubmit button
			} else if (((sepaReturnMessageId != null) && (sepaReturnMessageId.longValue() > 0))
			        && returnMsgType.equals("Status_02")
			        && ((dbHeaders.get("queue").equals((String) appConfig
			                .get("repository.manualInterventionNodeForInvalidAccount")) || dbHeaders.get("queue")
			                .equals((String) appConfig.get("repository.csmIncomingManualInterventionNode"))))) {
				newQueueAction.put("enabled", false);
			} else if (dbHeaders.get("queue").equals(Queue.MANUAL_INTERVENTION_INCSM.getNodeName())
			        && name.equals("Resubmit") && isPostingFailed(dbHeaders)) {
				newQueueAction.put("enabled", false);
			} else if (dbHeaders.get("queue").equals(
			        (String) appConfig.get("repository.csmIncomingManualInterventionNode"))
			        && "Posting Failed".equals(dbHeaders.get("bookingIndicator")) && name.equals("Resubmit")) {
				newQueueAction.put("enabled", false);
			} else if (((Set) queueAction.get("queueSet")).contains(dbHeaders.get("queue"))) {
				// When the action applies to this queue, limitQueueActionToCSM still restricts
				// Resend to a single network.
				limitQueueActionToCSM(name, dbHeaders, newQueueAction);

			} else if (((Set) queueAction.get("queueSet")).contains(nodeName)) {
				newQueueAction.put("enabled", true);

			} else {
				newQueueAction.put("enabled", false);
			}
			// These overrides run after the rules above and replace whatever enabled value those
			// rules set.
			if (name.equals("Force Post")) {
				newQueueAction.put("enabled", ForcePostingUtil.isForcePostingAllowed(message, mmFacade));
			}
			// NotDuplicate is re-evaluated only when the message has an external message type;
			// otherwise the value from the rules above stays.
			if (name.equals("NotDuplicate")) {
				String exMessageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
				if (!Text.isBlank(exMessageType)) {
					QueueAction notDuplicateAction = (QueueAction) AppContextManager.getBean(NotDuplicateAction.class);
					newQueueAction.put("enabled", notDuplicateAction.isEnabled(message));
				}
			}

			String messageName = message.getMessageName();
			String retrievalNode = Queue.FED_RETRIEVAL.getNodeName();
			// Process on a funds-transfer message in the FED retrieval node is enabled only when
			// the incoming message's transaction id is unique.
			if (FedMessageName.forName(messageName).isFundsTransfer() && name.equals(Action.PROCESS.getAction())
			        && retrievalNode.equals(dbHeaders.get("queue"))) {
				newQueueAction.put("enabled", FedMessageUtil.isTxIdUniqueForIncomingMsg(message));
			}

			newQueueAction.put("confirmAction", (Boolean) queueAction.get("confirmAction"));
			newQueueAction.put("messageNote", (Boolean) queueAction.get("messageNote"));
			queueActions.add(newQueueAction);

		}

		// Add a parameter that enables/disables confirmation action buttons on this page
		// in the case when automated system testing is being conducted.
		// The action buttons which are red eventually launch an OK/CANCEL dialog asking
		// the user if they really want to perform the action.
		// In an automated test mode, this can confuse the automated regression test
		// suite, so the button click is auto-confirmed regardless.
		// It is controlled via the property:  automatedTestMode

		String disableConfirmRedButton = appConfig.getProperty("automatedTestMode");
		// Boolean.valueOf yields true only for "true" in any case; a missing property gives false.
		request.setAttribute("disableConfirmRedButton", Boolean.valueOf(disableConfirmRedButton));
		String network = message.getString(Fields.NETWORK.getName());

		externalMessageType = (String) dbHeaders.get("externalMessageType");
		// Used later by the CSM format tab and by checkCsmFormatDisplayInText.
		boolean isSEPA = checkIfSEPAMessage(network, externalMessageType, appConfig);

		// For avoiding navigating to unavailable CSMFormat View.

		CSMFormatTabAvailability availability = AppContextManager.getBean(CSMFormatTabAvailability.class);
		 // A tab that cannot be shown for this message and node is not kept as the current tab.
		 // The session is updated as well, so the next request also starts on the tree.
		 disableCSMFormatTab = !availability.isAvailable(message, nodeName);

		if (disableCSMFormatTab && "csmFormat".equalsIgnoreCase(displayType)) {
			displayType = "tree";
			session.setAttribute("displayType", displayType);
		}

		// The audit and CSM audit views need only the audit rows. The MTn96 flag is forced off,
		// and only SWIFT messages may create a common group 96 message.
		if (displayType.equals("audit")) {

			List auditRows = mmFacade.getMessageAudit(user, messageId, category);
			request.setAttribute("auditRows", auditRows);

			request.setAttribute("isMTn96Valid", false);
			request.setAttribute("canCreateCommon96", message.getSystemName().equalsIgnoreCase("SWIFT"));

		} else if (displayType.equals("csmAudit")) {

			List auditRows = mmFacade.getCsmMessageAudit(user, messageId, category);
			request.setAttribute("auditRows", auditRows);

			request.setAttribute("isMTn96Valid", false);
			request.setAttribute("canCreateCommon96", message.getSystemName().equalsIgnoreCase("SWIFT"));

			// Tells the JSP which CSM sub-tab to highlight.
			request.setAttribute("displayType", "csmFormat.2");

		} else {

			String destinationAddress = (String) dbHeaders.get("destinationAddress");
			String senderAddress = (String) dbHeaders.get("senderAddress");
			// Sender and destination are replaced by the address plus an info icon whose tooltip
			// holds the bank directory details, so after this they are no longer plain values.
			destinationAddress = getBicHeaderDetails(destinationAddress, mmFacade, user);
			senderAddress = getBicHeaderDetails(senderAddress, mmFacade, user);

			dbHeaders.put("destinationAddress", destinationAddress);
			dbHeaders.put("senderAddress", senderAddress);

			request.setAttribute("message", message);

			if (compareToOriginalTabEnabled && isSupportedFormat) {

				logger.debug("viewMessageAcion.execute : originalMessage is "
				        + ((originalMessage == null) ? " NULL " : " NOT NULL"));
				logger.debug("viewMessageAcion.execute : message is "
				        + ((message == null) ? " IS NULL" : " IS NOT NULL"));
				logger.debug("viewMessageAcion.execute : message.getDefaultFormatName() = "
				        + message.getDefaultFormatName());
				logger.debug("viewMessageAcion.execute : message.getFormatName() = " + message.getFormatName());
				logger.debug("viewMessageAcion.execute : originalMessage.getDefaultFormatName() = "
				        + originalMessage.getDefaultFormatName());
				logger.debug("viewMessageAcion.execute : originalMessage.getFormatName() = "
				        + originalMessage.getFormatName());

				// Pass Message Values.
				request.setAttribute("originalMessage", originalMessage);

				// Merging is done later only when both messages share the same default format.
				sameMessageFormat = message.getDefaultFormatName().equals(originalMessage.getDefaultFormatName());
				request.setAttribute("sameMessageFormat", sameMessageFormat);
			}

			request.setAttribute("messageId", messageId);
			request.setAttribute("headers", dbHeaders);

			externalMessageType = (String) dbHeaders.get("externalMessageType");

			// Adding the external message type to the session
			session.setAttribute("externalMessageType", externalMessageType);

			boolean isMTn96Valid = false;
			boolean canCreateCommon95 = false;
			boolean canCreateCommon96 = false;

			// Common group message rights, linked message queries and SEPA links are computed only
			// for non-schema SWIFT messages that have an external type.
			if (message.getSystemName().equalsIgnoreCase("SWIFT")
			         && externalMessageType != null && !isSchemaBased ) {

				String status = (String) dbHeaders.get("status");
				request.setAttribute("status", status);

				canCreateCommon96 = true;
				// A 96 may only follow a 95 or 92 type, and the permission context carries the
				// group digit. For "MT195", substring(2,3) is "1", giving the context type "196".
				isMTn96Valid = externalMessageType.endsWith("95") || externalMessageType.endsWith("92");

				Map securityContext = new HashMap();
				if (isMTn96Valid) {
					securityContext = new HashMap();
					securityContext.put("externalMessageType",
					        externalMessageType.substring(2, 3) + "96");

					isMTn96Valid = appConfig.hasPermission(user, "create.commonMTn96", securityContext);
				}

				// The same digit rule applies for 95: "MT103" gives the context type "195".
				securityContext = new HashMap();
				securityContext.put("externalMessageType",
				        externalMessageType.substring(2, 3) + "95");

				canCreateCommon95 = appConfig.hasPermission(user, "create.commonMTn95", securityContext);

				MessageTypeHandler swiftScoreMessageTypes = AppContextManager.getBean(MessageTypeHandler.class);

				// MT798 messages are linked to their index, detail and extension messages through
				// a system query.
				if (externalMessageType.equals("MT798")) {
					String transferQueryId = mmFacade.getQueryIdByName(user,
					        SystemQuery.LINK_INDEX_TO_DETAIL_AND_EXTENSION_MESSAGES.getName());
					request.setAttribute("transferQueryId", transferQueryId);
					String lineOfBusiness = (String) dbHeaders.get("lineOfBusiness");
					String direction = (String) dbHeaders.get("direction");
					boolean isIndexMessage = swiftScoreMessageTypes.isIndexMessageType(lineOfBusiness);
					boolean hasDetailMessage = false;
					long originalPaymentId = 0;
					// The header may hold a Number or a String; a String must parse as a long.
					if (dbHeaders.get("originalPaymentId") != null) {
						Object o3 = dbHeaders.get("originalPaymentId");
						if (o3 instanceof Number) {
							originalPaymentId = ((Number) o3).longValue();
						} else {
							// Hopefully, this is an instance of String
							originalPaymentId = new Long((String) o3).longValue();
						}
					}
					logger.debug("ViewMessageAction: originalPaymentId: " + originalPaymentId);
					if (isIndexMessage) {
						String detailMessage = swiftScoreMessageTypes.getDetailMessageType(lineOfBusiness);
						// Outgoing index messages count as having a detail message only when a
						// detail type exists and originalPaymentId is above 1. Incoming ones need
						// only the detail type.
						if ((!Text.isBlank(detailMessage)) && (originalPaymentId > 1) && (direction.equals("O"))) {
							hasDetailMessage = true;
						} else if ((!Text.isBlank(detailMessage)) && (direction.equals("I"))) {
							hasDetailMessage = true;
						}
						logger.debug("ViewMessageAction: hasDetailMessage: " + hasDetailMessage);
					}
					request.setAttribute("isIndexMessage", isIndexMessage);
					request.setAttribute("hasDetailMessage", hasDetailMessage);
				} else if ((swiftScoreMessageTypes.isDetailMessageType(externalMessageType))
				        || swiftScoreMessageTypes
				                .isExtensionMessageType(externalMessageType)) {
					request.setAttribute("hasIndexMessageSource", true);
				}

				if (externalMessageType.equals("MT102")) {
					String multipleQueue = (String) dbHeaders.get("queue");
					// True only for messages in the SplitMT102 queue that have component details.
					boolean extractedMT102 = extractedMT102(user, errors, message, dbHeaders, mmFacade, messageId);

					if (extractedMT102) {
						String componentQueryId = mmFacade.getQueryIdByName(user,
						        SystemQuery.LINK_MULTIPLE_TO_COMPONENT.getName());
						request.setAttribute("componentQueryId", componentQueryId);
						request.setAttribute("multipleQueue", multipleQueue);
						request.setAttribute("extractedMT102", extractedMT102);
					}
				} else if (externalMessageType.equals("MT103") && (dbHeaders.get("multipleMessageId") != null)
				        && (((Number) dbHeaders.get("multipleMessageId")).longValue() > 0)) {
					// An MT103 with a positive multipleMessageId is a component of a multiple, so
					// a link back to that multiple is offered.
					String multipleQueryId = mmFacade.getQueryIdByName(user,
					        SystemQuery.LINK_COMPONENT_TO_MULTIPLE.getName());
					request.setAttribute("multipleQueryId", multipleQueryId);

				}

				sepaReturnMessageId = (Number) dbHeaders.get("sepaReturnMessageId");
				Number sepaPaymentMessageId = (Number) dbHeaders.get("sepaPaymentMessageId");
				Number sepaCancellationMessageId = (Number) dbHeaders.get("sepaCancellationMessageId");

				boolean isSRMIPresent = false;

				// Each linked SEPA id is passed to the page only when it is above zero.
				if ((sepaPaymentMessageId != null) && (sepaPaymentMessageId.intValue() > 0)) {
					request.setAttribute("sepaPaymentMessageId", sepaPaymentMessageId);
				}
				if ((sepaReturnMessageId != null) && (sepaReturnMessageId.intValue() > 0)) {
					request.setAttribute("sepaReturnMessageId", sepaReturnMessageId);
					isSRMIPresent = true;
				}
				if ((sepaCancellationMessageId != null) && (sepaCancellationMessageId.intValue() > 0)) {
					request.setAttribute("sepaCancellationMessageId", sepaCancellationMessageId);
				}

				// For SEPA transactions, need to display special linked messages and extra
				// buttons on the details screen.

				boolean isSepaCT = false;
				boolean isSepaRecall = false;
				boolean isSepaReturn = false;
				boolean isSepaAns = false;
				boolean isSepaStatus = false;
				String msgName = "";
				Map msgHeaders = null;

				// Recall stays offered unless the credit transfer check below says otherwise.
				boolean isCTRecallable = true; // Default value - the button is visible.
				boolean isCTReturned = false;

				// Identify scenario type.
				if (externalMessageType.equals(appConfig.get("sepa.credit.transfer.name"))) {

					// The external type is compared with the configured SEPA type names, and
					// msgName labels the linked message. For a credit transfer it is "Status" or
					// "Return", for a recall "Status" or "Answer", and for a return "Status" or
					// "MT103".
					isSepaCT = true;

					isCTRecallable = isCTSupportedForRecallCreation(message, repFacade);

					if (isSRMIPresent) {
						msgHeaders = mmFacade.getMessage(user, sepaReturnMessageId.longValue(), category);
						String msgType = (String) msgHeaders.get("externalMessageType");

						if (!Text.isBlank(msgType) && msgType.equals("Status")) {
							msgName = "Status";
						} else {
							msgName = "Return";

						}
					}

				} else if (externalMessageType.equals(appConfig.get("sepa.recall.name"))) {
					isSepaRecall = true;

					if ((sepaPaymentMessageId != null) && (sepaPaymentMessageId.intValue() > 0)) {
						isCTReturned = mmFacade.isCTReturned(user, sepaPaymentMessageId.intValue());
					}

					if (isSRMIPresent) {
						msgHeaders = mmFacade.getMessage(user, sepaReturnMessageId.longValue(), category);
						String msgType = (String) msgHeaders.get("externalMessageType");

						if (!Text.isBlank(msgType) && msgType.equals("Status")) {
							msgName = "Status";
						} else {
							msgName = "Answer";
						}
					}
				} else if (externalMessageType.equals(appConfig.get("sepa.return.name"))) {

					isSepaReturn = true;

					if (isSRMIPresent) {
						msgHeaders = mmFacade.getMessage(user, sepaReturnMessageId.longValue(), category);
						String msgType = (String) msgHeaders.get("externalMessageType");

						if (!Text.isBlank(msgType) && msgType.equals("Status")) {
							msgName = "Status";
						} else {
							msgName = "MT103";
						}
					}

				} else if (externalMessageType.equals(appConfig.get("sepa.positive.answer.name"))
				        || externalMessageType.equals(appConfig.get("sepa.negative.answer.name"))) {

					isSepaAns = true;
				} else if (externalMessageType.equals(appConfig.get("sepa.reject.name"))) {

					// For a reject with a bulk id, the related transfer is looked up. Its value
					// date is stored as yyyyMMdd text and is re-rendered in the user's entry date
					// format.
					if ((dbHeaders.get("sepaBulkId") != null)
					        && (((String) dbHeaders.get("sepaBulkId")).trim().length() > 0)) {
						Map relatedData = viewMessageActionHelper.getSepaBulkIdsByBulkId((String) dbHeaders
						                .get("sepaBulkId"),
						        mmFacade, user);
						request.setAttribute("relatedTransferId", relatedData.get("transferId"));
						DateFormat dateFormat = (DateFormat) userConfig.get("dateFormatEntryObject");

						DateFormat isoFormat = new SimpleDateFormat("yyyyMMdd");

						String valueDate = dateFormat.format(isoFormat.parse((String) relatedData
						        .get("valueDate")));
						request.setAttribute("relatedValueDate", valueDate);
						request.setAttribute("relatedMessageType", relatedData.get("messageType"));
						request.setAttribute("sepaBulkId", dbHeaders.get("sepaBulkId"));

						// Each link query id comes from a property when one is set, and otherwise
						// from the query of the given name.
						String queryFromMultipleReject = appConfig.getProperty("sepa.ctListFromRejectQueryId");

						// check if link query is configured in property, else fetch it from table
						if (Text.isBlank(queryFromMultipleReject)) {
							queryFromMultipleReject = mmFacade.getQueryIdByName(user, "System Query to link from Rejects");
						}

						request.setAttribute("multipleRejectQueryId", queryFromMultipleReject);

						String queryFromRejectToMultipleMT103 = appConfig
						        .getProperty("sepa.mt103ListFromRejectQueryId");

						// check if link query is configured in property, else fetch it from table
						if (Text.isBlank(queryFromRejectToMultipleMT103)) {
							queryFromRejectToMultipleMT103 = mmFacade.getQueryIdByName(user,
							        "System Query to link Rejects to multiple MT103Rjt");
						}

						request.setAttribute("queryFromRejectToMultipleMT103", queryFromRejectToMultipleMT103);

					}

					// Later checks overwrite earlier ones. With both a cancellation id and a
					// payment id present, msgName ends as "CT", and a linked Return or Answer
					// overrides both.
					if ((sepaCancellationMessageId != null) && (sepaCancellationMessageId.intValue() > 0)) {
						msgName = "Recall";
					}
					if ((sepaPaymentMessageId != null) && (sepaPaymentMessageId.intValue() > 0)) {
						msgName = "CT";
					}
					if ((sepaReturnMessageId != null) && (sepaReturnMessageId.intValue() > 0)) {
						msgHeaders = mmFacade.getMessage(user, sepaReturnMessageId.longValue(), category);
						String msgType = (String) msgHeaders.get("externalMessageType");

						if (!Text.isBlank(msgType) && msgType.equals("Return")) {
							msgName = "Return";
						} else if (!Text.isBlank(msgType)
						        && (msgType.equals("PositiveAnswer") || msgType.equals("NegativeAnswer"))) {
							msgName = "Answer";
						}
					}

					// Rejects are flagged to the page as the status scenario.
					isSepaStatus = true;
				}

				request.setAttribute("isSepaCT", isSepaCT);
				request.setAttribute("isSepaReturn", isSepaReturn);
				request.setAttribute("isSepaRecall", isSepaRecall);
				request.setAttribute("isSepaAns", isSepaAns);
				request.setAttribute("isSepaStatus", isSepaStatus);
				request.setAttribute("msgName", msgName);
				request.setAttribute("direction", dbHeaders.get("direction"));
				request.setAttribute("isCTRecallable", isCTRecallable);
				request.setAttribute("isCTReturned", isCTReturned);

				// For making the visibility of 'Create SEPA Return' button effective.
				// To check if the user has a permission to initiate a return.
				if (isSepaCT) {
					// Stored as a string, so the JSP receives the text "true" or "false".
					request.setAttribute(
					        "returnCreationPermission",
					        "" + appConfig.hasPermission(user, "createSepaReturn.administration"));
					request.setAttribute("messageStatus", dbHeaders.get("messageStatus"));
				}
			}
			request.setAttribute("isMTn96Valid", isMTn96Valid);
			request.setAttribute("canCreateCommon95", canCreateCommon95);
			request.setAttribute("canCreateCommon96", canCreateCommon96);

			// Schema validation is skipped on the notes tab. The helper's definition-based
			// validation runs only when schema validation produced no details.
			if ((isSchemaBased) && (message instanceof XmlMessage) && (!displayType.equals("notes"))) {

				String errorDetails = validateSchemaMessage(message, user, errors);
				if (Text.isBlank(errorDetails)) {
					//validate message as per message definition
					errorDetails = viewMessageActionHelper.validateMessage(message, user, errors);
				}
				request.setAttribute("errorDetails", errorDetails);
			}

			if (displayType.equals("text")) {
				// SEPA messages of the six configured types get no text view; the page is only
				// told isSEPA.
				if (!Text.isBlank(network) && SEPA_NETWORK.equalsIgnoreCase(network)
				        && (appConfig.get("sepa.credit.transfer.name").equals(externalMessageType)
				                || appConfig.get("sepa.return.name").equals(externalMessageType)
				                || appConfig.get("sepa.reject.name").equals(externalMessageType)
				                || appConfig.get("sepa.recall.name").equals(externalMessageType)
				                || appConfig.get("sepa.positive.answer.name").equals(externalMessageType) || appConfig
				                .get("sepa.negative.answer.name").equals(externalMessageType))) {
					request.setAttribute("isSEPA", true);
				} else {
					request.setAttribute("isSEPA", false);
					String internalMessageType = (String) dbHeaders.get("internalMessageType");
					message.getSystemName();
					network = (String) dbHeaders.get("network");
					String csmNetWork = CSMNetwork.stringValueOfIgnoreCase(network);

					String text;

					// Internal type "X" shows the stored NDF text; other messages are serialised
					// in a chosen format.
					if ("X".equals(internalMessageType)) {
						text = mmFacade.getMessageNdf(user, messageId, category);
						text = Text.escapeHtml(text);
					} else {
						MessageTransformerProperties props = new MessageTransformerProperties();
						String msgFormat = message.getDefaultFormatName();

						// use censored format for Swift messages for verification encoded fields
						if (((verifiable) && (msgFormat.equals("StandardSWIFT")))) {
							// Verifiable StandardSWIFT messages use the censored format, FED
							// messages use the FED display format, and all others use their own
							// default format.
							props.setMessageFormatName("CensoredSWIFT");
						} else if (CSMNetwork.FED.equals(csmNetWork)) {
							props.setMessageFormatName("FedInstances.FedInstances.FedDisplayFormat");

						} else {
							props.setMessageFormatName(msgFormat);
						}

						text = repFacade.serialise(message, props);
						// Escaping comes first so that the censored-text image inserted next is
						// not itself escaped.
						text = Text.escapeHtml(text);
						text = Text.replaceString(text, "\uf0000",
						        "<img src=\"../images/message/censoredText.gif\"/>");
					}
					request.setAttribute("text", text);
				}
			}

			if (displayType.equals("csmFormat") || displayType.equals("csmFormatDisplay")) {

				// Availability of the audit sub-tab is a feature flag looked up for the message's
				// host id.
				boolean enableCSMAudits = repFacade.isFeatureOn("CORE000084", message.getString(Fields.HOSTID.getName()));
				request.setAttribute("enableCSMAudits", enableCSMAudits);
				
				// To check if the display format is enabled through .property file
				boolean enableCSMDisplayFormat  =true ;
				// The display format is on unless the property is exactly "false", ignoring case.
				if("false".equalsIgnoreCase(appConfig
				        .getProperty("enable.csmDisplayFormat"))){
					enableCSMDisplayFormat = false;
				}
				request.setAttribute("enableCSMDisplayFormat", enableCSMDisplayFormat);
				// SEPA messages have not CSM formats: the following flag is added to specify
				// whenever to display the CSM format tab or not
				request.setAttribute("isSEPA", isSEPA);

				if (!isSEPA) {
					network = (String) dbHeaders.get("network");
					String text = "";
					boolean isFixedFormatter = false;

					// SWIFT network messages get CSM text only in the MPM workflow; other
					// workflows leave the text empty.
					if (CSMNetwork.SWIFT.getName().equalsIgnoreCase(network)) {
						String workflow = message.getString(Fields.WORKFLOW.getName());
						String MPM = "MPM";

						if (workflow.equalsIgnoreCase(MPM)) {
							// Clearing isSchemaBased here also changes the isSchema attribute, the
							// repair and modify rules, and the text-display check later in this
							// request.
							isSchemaBased = false;
							if ("csmFormat".equals(displayType)) {
								text = repFacade.getCsmFormat(message);
							} else if ("csmFormatDisplay".equals(displayType)) {
								text = repFacade.getCsmDisplayFormat(message);
								request.setAttribute("displayType", "csmFormat.4");
							}
						}

						text = Text.escapeHtml(text);
						text = Text.replaceString(text, "\uf0000",
						        "<img src=\"../images/message/censoredText.gif\"/>");

					} else {
						isSchemaBased = false;

						// On-us messages get the fixed notice instead of a format. The notice has
						// no table, so it is escaped below.
						if (OnUsUtil.isOnUs(message)) {
							text = ON_US_MESSAGE;
						} else if ("csmFormat".equals(displayType)) {
							text = repFacade.getCsmFormat(message);
						} else if ("csmFormatDisplay".equals(displayType)) {
							text = repFacade.getCsmDisplayFormat(message);
						}
						// Text containing a table is shown as HTML. Because the pattern is greedy
						// with DOTALL, the single match runs from the first table tag to the last,
						// and anything outside it is dropped. Text without a table is escaped.
						if (text.replaceAll("\r\n", "").matches(CSMFORMAT_REGEX_MATCHER)) {
							Pattern pattern = Pattern.compile(CSMFORMAT_REGEX_PATTERN,
							        Pattern.DOTALL);
							Matcher matcher = pattern.matcher(text);
							while (matcher.find()) {
								text = matcher.group();
							}
						} else {
							text = Text.escapeHtml(text);
						}
						if ("csmFormatDisplay".equals(displayType)) {
							request.setAttribute("displayType", "csmFormat.4");
						}
					}
					request.setAttribute("text", text);
				}
			}

			// this is where we perform the save for new message notes; if we are
			// displaying the notes and the note field is non-blank AND not default text, we save the
			// note.

			boolean saveMessageNotes = false;
			boolean refreshQueryList = false;
			// A note is saved only when it is non-blank, differs from the bundle's default prompt,
			// and the message is not archived. Each failed condition adds an error instead.
			if ((request.getParameter("saveNote") != null)) {
				String emptyNoteMessage = AppConfig.getBundle("general", user).getString(
				        "viewMessage.notes.emptyNote");
				// noteNarrative must be present whenever saveNote is.
				String note = request.getParameter("noteNarrative").trim();

				if (Text.isBlank(note)) {
					errors.addError("note", "Invalid note", "You must enter some note text");

				} else if (note.equals(emptyNoteMessage)) {
					errors.addError("note", "Invalid note",
					        "You cannot save a note with the default text supplied");

				} else if (QueryData.isCategoryArchive(category)) {
					errors.addError("note", "Archived Message",
					        "You cannot add a note to an archived message");

				} else {
					errors.addError("note", "Note saved", "The note has been saved", 0);
					// With performAction set, the request forwards to "successPerform" without
					// this method calling saveMessageNote.
					if (performAction) {
						return mapping.findForward("successPerform");
					} else {
						String msgType = (String) dbHeaders.get("externalMessageType");
						String queueName = (String) dbHeaders.get("queue");
						String auditNarrative = "Notes created";

						mmFacade.saveMessageNote(user, messageId, note);
						noteTabLabel = "viewMessage.tab.notes2";
						request.setAttribute("noteTabLabel", noteTabLabel);
						saveMessageNotes = true;
						// The save is followed by an audit entry with the fixed narrative "Notes
						// created".
						mmFacade.writeMessageAudits(user, messageId, msgType, queueName, auditNarrative);
					}
				}
				// Any save attempt, accepted or not, shows the notes tab so that the outcome is
				// visible.
				displayType = "notes";
			}

			if (displayType.equals("notes")) {
				List notes = mmFacade.getMessageNotes(user, messageId, category);
				Pattern p = Pattern.compile("(http://\\S*)");
				Matcher m;
				Iterator i = notes.iterator();
				while (i.hasNext()) {
					Map anote = (Map) i.next();
					m = p.matcher(Text.escapeHtml(((String) anote.get("noteNarrative"))));
					anote.put("noteNarrative", m.replaceAll("<a href=\"$1\" target=\"_new\">$1</a>"));
				}
				// The query list is refreshed when the note just saved is the message's only note,
				// because the message has only now gained notes.
				if ((notes.size() == 1) && (saveMessageNotes)) {
					refreshQueryList = true;
					logger.debug("ViewMessageAction: notes: refreshQueryList:" + refreshQueryList);
				}
				request.setAttribute("refreshQueryList", refreshQueryList);
				request.setAttribute("notes", notes);

			} else if (displayType.equals("tree")) {
				localizeHeaders(userConfig, appConfig, message, dbHeaders);
				getErrors(user, errors, message, dbHeaders, mmFacade, messageId);

				// Navigation to tree view
				if (category.charAt(0) == 'A') {
					// Category codes starting with 'A' use the "G" header list for the tree. The
					// changed category is also what the page receives as its category attribute at
					// the end.
					category = "G";
				}

				List headers = getVisibleHeaders(userConfig, category);
				request.setAttribute("visibleHeaders", headers);

				// note that 'text' is type string
				String text = new String();
				// The tree tab also receives the stored NDF text, here without the HTML escaping
				// the text tab applies.
				text = mmFacade.getMessageNdf(user, messageId, category);

				request.setAttribute("text", text);
			} else if (displayType.equals("ctoTab") && compareToOriginalTabEnabled) {

				List headers = getVisibleHeaders(userConfig, category);
				request.setAttribute("visibleHeaders", headers);
				// Fields are merged only when both messages share the default format; otherwise
				// only the headers are set for this tab.
				if (sameMessageFormat) {
					boolean censorFields = getCensorFieldForMessage(message, appConfig);

					localizeHeaders(userConfig, appConfig, message, dbHeaders);

					getErrors(user, errors, message, dbHeaders, mmFacade, messageId);

					// ---------------------------------------------------------------

					// Send message data to compare view. Original data from the audit trail, new
					// data from the message itself.
					// Retrieve from the appropriate grammar.
					// ---------------------------------------------------------------

					String queue = message.getString("Queue");
					// Messages in the two named integration flows are read against the MMM flow's
					// grammar, through a separately initialised facade; all others use the normal
					// facade. The definition is an unpopulated message built from the original's
					// system and message name.
					String integrationFlowName = NodeRegistry.getInstance().getIntegrationFlowName(queue);
					Message messageDef = null;

					// we need to build another repo facade now
					// we pick the one that will deserialise correct msg def
					RepositoryInstanceFacadeBean repFacadeTI = new RepositoryInstanceFacadeBean();
					repFacadeTI.init();

					// if the current message is InternalMessage we need to access that grammar
					if (("MMMFlow.MMMWorkFlow.IntegrationFlow".equals(integrationFlowName)) || ("TradeFinanceFlow.TradeFinanceScore.IntegrationFlow".equals(integrationFlowName))) {
						repFacadeTI.setIntegrationFlowName("MMMFlow.MMMWorkFlow.IntegrationFlow");
						messageDef = repFacadeTI.getUnpopulatedMessageSlashDelim(originalMessage.getSystemName(),
						        originalMessage.getMessageName());
					} else {
						messageDef = repFacade.getUnpopulatedMessageSlashDelim(originalMessage.getSystemName(),
						        originalMessage.getMessageName());
					}
					// The original and the current message are merged field by field against the
					// definition, and getDifference(null) returns the counts shown on the tab.
					MessageMerger messageMerger = new MessageMerger(originalMessage, message, messageDef);
					MergedMessage mergedMessage = messageMerger.merge();
					MessageDiffCount msgDiffCount = mergedMessage.getDifference(null);

					request.setAttribute("censorFields", censorFields);
					request.setAttribute("mergedMessage", mergedMessage);
					request.setAttribute("messageDiffCount", msgDiffCount);
					// ---------------------------------------------------------------
				}

			}
		}
		logger.debug(Codec.structuredMapToString("dbHeaders", dbHeaders));

		if (!Text.isBlank(filter)) {
			// The filter and the previous query id are passed on in links only when a filter is in
			// use.
			request.setAttribute("uriData", "&oldQueryId=" + oldQueryId + "&filter=" + filter);
		} else {
			request.setAttribute("uriData", "");
		}

		// following provides support for suppression of information on certain fields when the
		// message is verifiable
		// this is done by checking whether the header field exists in the repository or not.
		if (verifiable) {
			// Header values whose repository field carries VerificationRequired "true" are
			// replaced by the censored image. Headers map to repository names by position in two
			// parallel CSV properties; unknown headers and the name "null" are skipped.
			List messageFields = Text.parseCsv(appConfig.getProperty("message.field.names"));
			List repositoryFields = Text.parseCsv(appConfig.getProperty("message.field.repositoryNames"));
			String header = "";
			Iterator i = dbHeaders.keySet().iterator();
			while (i.hasNext()) {
				header = (String) i.next();
				int index = messageFields.indexOf(header);
				if (index == -1) {
					logger.warn("Field header '" + header + "' is missing from message.field.repositoryNames property");
				} else {
					String repHeader = (String) repositoryFields.get(index);
					if (!"null".equals(repHeader)) {
						Field field = null;
						if (message.fieldExists(repHeader)) {
							field = (Field) message.getField(repHeader);
						} else if (repHeader.equalsIgnoreCase("NetMessageId")) {
							field = (Field) message.getField("NetMessageId");
						} else {
							logger.warn("Field header '" + repHeader
							        + "' is missing from the SWIFT system GENERIC_HEADER");
						}
						if ((field != null) && field.containsMetaData("VerificationRequired")) {
							if ("true".equalsIgnoreCase(field.getMetaData("VerificationRequired"))) {
								dbHeaders.put(header, "<img src=\"../images/message/censoredText.gif\">");
							}
						}
					}
				}
			}
		}

		// Free-form modify and template modify are decided separately. dateValues is shared by
		// both criteria evaluations.
		SecurityContext securityContext = appConfig.getSecurityContext();

		Permission modifyPermission = securityContext.getPermission(user, "modify.message");
		Permission templatePermission = securityContext.getPermission(user, "useTemplateToModify.message");

		List templates = new ArrayList();

		Map dateValues = new HashMap();

		// The free-form entry has template id -1 and always comes first. It is listed as disabled
		// when template-only modification is configured.
		if (canPerformActions && (modifyPermission != null)) {
			canModify = true;

			ResourceCriteria criteria = modifyPermission.getResourceCriteria();
			// A permission with resource criteria applies only when its criteria expression
			// evaluates to true against the headers.
			if (criteria != null) {
				TopLevelExpression expression = ExpressionTools.stringToExpression(criteria.getCriteriaString());
				canModify = ExpressionTools.evaluateBooleanExpression(appConfig,
				        "message", expression, dateValues, dbHeaders);
			}

			String useTemplateModificationOnly = (String)  appConfig
			        .getProperty("webapp.useTemplateModificationOnly");

			if (canModify) {
				Map template = new HashMap();
				template.put("templateId", new Long(-1));
				template.put("templateName", "(free-form)");

				if ((useTemplateModificationOnly != null) && (useTemplateModificationOnly.equals("true"))) {
					template.put("enabled", false);
				} else {
					template.put("enabled", true);
				}

				templates.add(0, template);
			}
		}
		logger.debug("security allows freeform modify = " + canModify);

		if (canPerformActions && (templatePermission != null)) {
			// Template permission turns modify on even when the free-form check turned it off.
			canModify = true;
			logger.debug("security allows template modify = true");

			ResourceCriteria criteria = templatePermission.getResourceCriteria();
			boolean evalCriteria = true;
			if (criteria != null) {
				TopLevelExpression expression = ExpressionTools.stringToExpression(criteria.getCriteriaString());
				evalCriteria = ExpressionTools.evaluateBooleanExpression(appConfig,
				        "message", expression, dateValues, dbHeaders);
			}

			if (evalCriteria) {
				List templates2 = mmFacade.getTemplates(user);

				externalMessageType = (String) dbHeaders.get("externalMessageType");

				String msgQueue = (String) dbHeaders.get("queue");

				Iterator i = templates2.iterator();
				while (i.hasNext()) {
					Map template = (Map) i.next();
					template.put("enabled", true);

					boolean isMatchingSchemaMessage = isSchemaBased
					        && schemaMsgTypeMatches(template, repFacade, externalMessageType, msgQueue);
					// A template is kept when its type equals the message's external type, or
					// matches as a schema message, and the user holds the template's role. All
					// other templates are removed.
					if (template.get("meridianMessageType").equals(externalMessageType) || isMatchingSchemaMessage) {

						if (!appConfig.getSecurityContext().getRolesForUser(user.getUsername())
						        .contains(template.get("roleName"))) {
							i.remove();
						}
					} else {
						i.remove();
					}
				}

				templates.addAll(templates2);
			}

			// Modify is withdrawn only when neither the free-form entry nor any template is left.
			if (templates.size() == 0) {
				canModify = false;
				logger.debug("no templates; removing modify icon");
			}
		}

		request.setAttribute("templates", templates);

		logger.debug("Before checking isModifyActionSetOnNode " + canModify);

		// With a modify action configured, modify also needs that action's queue set to contain
		// this node. Without the custom action list the result is always false.
		if (isModifyActionSet(appConfig)) {

			// keep canModify only if the modify action is set on the node
			canModify &= isModifyActionSetOnNode(appConfig, nodeName, allQueueActions);

		}

		logger.debug("After checking isModifyActionSetOnNode " + canModify);

		// Repair needs the repair permission for these headers and the repair action's queue set
		// to include this node.
		canRepair = canPerformActions && securityContext.hasPermission(user, "repair.message", dbHeaders);
		logger.debug("security allows canRepair = " + canRepair);

		if (canRepair) {
			Map repairAction = Codec.getStructuredListItem(allQueueActions, "name",
			        appConfig.getProperty("repository.repairAction"));

			if (repairAction == null) {
				canRepair = false;
				logger.error("Warning: 'Repair' action has no queues assigned; repair is disabled");

			} else {
				Set repairQueueSet = (Set) repairAction.get("queueSet");
				canRepair = repairQueueSet.contains(nodeName);
				logger.debug("canRepair set to " + canRepair + " from queue actions (nodeName=" + nodeName
				        + ", queueSet=" + repairQueueSet + ")");
			}
		}

		if (canRepair || canModify) {
			if (java.lang.Boolean.valueOf(appConfig.getProperty(
			        "development.ignoreAllowInputRepair")).booleanValue()) {
				logger.debug("ignoring AllowInputRepair attribute due to 'development.ignoreAllowInputRepair' property");
			} else {
				// AllowInputRepair metadata that is not true removes both rights, unless the
				// development property says to ignore it.
				if (message.containsMetaData("AllowInputRepair")) {
					if (!XmlUtils.stringToBoolean(message.getMetaData("AllowInputRepair"))) {
						canRepair = false;
						canModify = false;
					}
				}
				logger.debug("canRepair set to " + canRepair + " from repository metadata");
			}

			String authenticationMode = (String) appConfig.get(ApplicationProperties.AUTHENTICATION_MODE.getProperty());
			// In CUSTOM authentication mode the plain permissions replace everything decided
			// above.
			if (AuthenticationMode.CUSTOM.getCode().equals(authenticationMode)) {
				canRepair = appConfig.hasPermission(user, "repair.message");
				canModify = appConfig.hasPermission(user, "modify.message");
			}

			// Repair and modify are limited to SWIFT, SWIFT_SCORE and schema-based messages.
			if ((!message.getSystemName().equalsIgnoreCase("SWIFT"))
			        && (!message.getSystemName().equalsIgnoreCase("SWIFT_SCORE")) && (!isSchemaBased)) {
				// can repair/modify SWIFT, SWIFT_SCORE and schema based messages only
				logger.debug("canRepair set to false for messages from systems other than SWIFT and non schema based messages");
				canRepair = false;
				canModify = false;
			}
		}

		String validationStatus = null;
		if (message.fieldExists("ValidationStatus")) {
			validationStatus = message.getString("ValidationStatus");
		}
		if (validationStatus == null) {
			validationStatus = "";
		}

		// Repair is offered only for a message that shows some error: a field error, error
		// details, validation status "I" or "E", or a SWIFT error code or line. With none of
		// these, repair is withdrawn.
		if (((canRepair)) && (getFieldErrorCount(message.iterator()) == 0)
		        && (Text.isBlank(message.getErrorDetails())) && (!validationStatus.equals("I"))
		        && (!validationStatus.equals("E"))
		        && (!message.fieldExists("SWIFTErrorCode") || (message.getField("SWIFTErrorCode").isEmpty()))
		        && (!message.fieldExists("SWIFTErrorLine") || (message.getField("SWIFTErrorLine").isEmpty()))) {

			canRepair = false;
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("canRepair set to ").append(canRepair).append(" from error count=")
				        .append(getFieldErrorCount(message.iterator())).append(", errorDetails=")
				        .append(message.getErrorDetails()).append(", validationStatus='").append(validationStatus)
				        .append("',").append(" SWIFTErrorCode='")
				        .append(message.fieldExists("SWIFTErrorCode") ? message.getString("SWIFTErrorCode") : "")
				        .append("', SWIFTErrorLine='")
				        .append(message.fieldExists("SWIFTErrorLine") ? message.getString("SWIFTErrorLine") : "")
				        .append("'").toString());
			}
		}

		logger.debug("queueActions are " + queueActions);

		boolean isArchived = QueryData.isCategoryArchive(category);

		// Archived messages can never be modified, repaired or deleted.
		canModify = canModify && !isArchived;
		canRepair = canRepair && !isArchived;
		canDelete = canDelete && !isArchived;
		request.setAttribute("canModify", canModify);
		request.setAttribute("canRepair", canRepair);
		request.setAttribute("canDelete", canDelete);

		logger.debug("set attributes as canModify=" + canModify + ", canRepair=" + canRepair + ", canDelete="
		        + canDelete);

		request.setAttribute("confirmModify", confirmModify);
		request.setAttribute("confirmRepair", confirmRepair);
		request.setAttribute("confirmDelete", confirmDelete);

		request.setAttribute("templates", templates);
		request.setAttribute("queryId", queryId);
		request.setAttribute("oldQueryId", oldQueryId);
		request.setAttribute("queryName", queryName);
		request.setAttribute("category", category);
		request.setAttribute("queueActions", queueActions);
		request.setAttribute("deleteAction", appConfig.getProperty("repository.deleteAction"));
		request.setAttribute("modifyAction", appConfig.getProperty("repository.modifyAction"));
		request.setAttribute("repairAction", appConfig.getProperty("repository.repairAction"));
		request.setAttribute("verifiable", verifiable);
		request.setAttribute("filter", filter);
		request.setAttribute("errors", errors);
		request.setAttribute("changeRows", new ArrayList()); // used to display individual field
		// version display instead of
		// complete messages
		request.setAttribute("archived", isArchived);
		request.setAttribute("isSchema", isSchemaBased);
		request.setAttribute("nodeName", nodeName);
		// The raw prompt query goes to promptQuery2, and the URL-encoded one goes to promptQuery.
		String promptQuery2 = promptQuery;
		request.setAttribute("promptQuery2", promptQuery2);
		request.setAttribute("pageNumber", pageNumber);
		if ((promptQuery != null) && (!promptQuery.equals(""))) {
			promptQuery = URLEncoder.encode(promptQuery, "UTF-8");
		}
		request.setAttribute("promptQuery", promptQuery);
		request.setAttribute("confirmNote", confirmSaveAndPerform);
		request.setAttribute("dirtyFlag", dirtyFlag);
		request.setAttribute("queueAction", queueActionName);

		// populate the fileAct related entries (transferId etc)

		if (dbHeaders.get("transferId") != null) {
			// dbHeaders.get("transferId") may return either a Number or a String
			Object o = dbHeaders.get("transferId");
			// transferId may be a Number or a String; a String must parse as a long.
			if (o instanceof Number) {
				transferId = ((Number) o).longValue();
			} else {
				// Hopefully, this is an instance of String
				transferId = new Long((String) o).longValue();
			}

			request.setAttribute("transferId", new Long(transferId));

			String queryFromMessage = appConfig.getProperty("fileAct.transferFromMessageQueryId");

			// check if link query is configured in property, else fetch it from table
			if (Text.isBlank(queryFromMessage)) {
				queryFromMessage = mmFacade.getQueryIdByName(user, "System Query to link from Messages");
			}

			request.setAttribute("fileActTransferFromMessageQueryId", queryFromMessage);
			logger.debug("Set FileAct attributes; transferId=" + transferId + " fileAct.transferFromMessageQueryId="
			        + appConfig.getProperty("fileActTransferFromMessageQueryId"));

		}

		// populate the possible duplicate parameters

		String viewPossibleDuplicate = appConfig.getProperty("message.viewPossibleDuplicate");

		if (logger.isDebugEnabled()) {
			logger.debug("Set Possible Duplicate viewPossibleDuplicate=" + viewPossibleDuplicate);
			logger.debug("Set Possible Duplicate dbHeaders.get(possibleDuplicate)="
			        + dbHeaders.get("possibleDuplicate"));
		}

		boolean duplicate = false;

		// Duplicate details are given only when the property is "true" and the header has a value.
		// A header value of "Y" marks the message as a duplicate.
		if (dbHeaders.get("possibleDuplicate") != null && !Text.isBlank(viewPossibleDuplicate)
		        && viewPossibleDuplicate.equalsIgnoreCase("true")) {

			String possibleDuplicate = (String) dbHeaders.get("possibleDuplicate");
			duplicate = possibleDuplicate.equalsIgnoreCase("Y");
			request.setAttribute("trno", message.getString("TRNO"));
			request.setAttribute("hostReference", message.getString("HostReference"));

			// The property may now contain the ID of the query (old style).
			// If not, a Query Name will be provided and the Query ID will be retrieved
			// from the database by calling the getQueryIdByName() MM/EJB function
			String queryMessage = appConfig.getProperty("message.possibleDuplicateQueryId");

			// set value for logging purposes if testing is turned on...
			if (logger.isDebugEnabled()) {
				logger.debug("Set Possible Duplicate duplicate=" + duplicate);
				logger.debug("Set Possible Duplicate queryMessage=" + queryMessage);
			}

			// Is there a Query Id in the property - if so use it, if not look up the Query Name
			if (!Text.isBlank(queryMessage) && duplicate) {
				// A configured query id is used only for duplicates. Otherwise the id is looked up
				// by the configured name, and a failed lookup is logged and leaves the attribute
				// unset.
				request.setAttribute("possibleDuplicateMessageQueryId", queryMessage);
			} else {

				String queryMessageName = appConfig.getProperty("message.possibleDuplicateQueryName");

				// set value for logging purposes if testing is turned on...
				if (logger.isDebugEnabled()) {
					logger.debug("Set queryMessageName " + queryMessageName);
				}

				// if there is a Query Name is the property, then use it to do a DB call
				// to get the Query Id for the name given
				if (!Text.isBlank(queryMessageName)) {

					try {

						queryMessage = mmFacade.getQueryIdByName(user,
						        queryMessageName);
						request.setAttribute("possibleDuplicateMessageQueryId", queryMessage);

					} catch (Exception e) {
						logger.error("There is no Query with a name " + queryMessageName
						        + ". Please make sure that the Query exist...");
					}
				}
			}
		}
		request.setAttribute("possibleDuplicate", new Boolean(duplicate));

		// populate the netting parameters

		BigDecimal netMessageId = new BigDecimal(0);

		Object netMessageIdObj = null;
		netMessageIdObj = dbHeaders.get("netMessageId");

		// The header may come back as String, Integer, Long or BigDecimal. The first three are
		// converted through double, a BigDecimal is kept, and null stays null. Only a value above
		// zero reaches the page.
		if (netMessageIdObj instanceof String) {
			netMessageId = new BigDecimal(((Long) Long.valueOf((String) netMessageIdObj)).doubleValue());
		} else if (netMessageIdObj instanceof Integer || netMessageIdObj instanceof Long) {
			netMessageId = new BigDecimal(((Number) netMessageIdObj).doubleValue());
		} else { // it's a BigDecimal or null
			netMessageId = (BigDecimal) netMessageIdObj;
		}

		if ((netMessageId != null) && (netMessageId.longValue() > 0)) {
			request.setAttribute("netMessageId", netMessageId);
		}

		String type = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
		// Direct debits get a mandate link. A missing or unreadable MandateRefID keeps -1.0 and
		// gives no link, while a value of 0 still passes the check.
		if (type != null && (type.trim().toLowerCase().contains("iso20022_debit") || type.trim().toLowerCase().contains("iso20022_mpmdebit"))) {
			double mandateRefId = -1.0;
			try {
				mandateRefId = message.getDouble("MandateRefID");
			} catch (Exception e) {
				// mandateRefId will be -1.0
			}

			if (mandateRefId > -1) {
				setMandateLinkValues(request, user, mmFacade, type, new Double(mandateRefId), isArchived);
			}
		}

		boolean returnedOrRejected = RejectionReturnChecker.messageRejectedOrReturned(message);
		boolean answered = checkIfAnswered(message);
		boolean hasSEPARejectMsgId = message.fieldExists(Fields.SEPAREJECTMSGID.getName());
		String msgStatus = message.getString(Fields.MESSAGESTATUS.getName());
		boolean isDirectDebit = type.trim().toLowerCase().contains("iso20022_debit")
		        || type.trim().toLowerCase().contains("iso20022_mpmdebit");
		boolean isPayment = type.trim().toLowerCase().contains("iso20022_payment")
		        || type.trim().toLowerCase().contains("iso20022_mpmpayment");
		boolean isCancellation = type.trim().toLowerCase().contains("iso20022_cancellation")
		        || type.trim().toLowerCase().contains("iso20022_mpmcancellation");
		// By operator precedence this reads as (not reversed and not failed check) or status not
		// "s"; the ternary adds nothing to the result.
		boolean isCancEnabled = !AccountCheckInformation.bookingReversed(message)
		        && !AccountCheckInformation.messageFailedCheck(message)
		        || (!"s".equalsIgnoreCase(msgStatus)) ? true : false;
		// Reversal is possible only for direct debits in the acknowledged-by-CSM node that
		// canCreateReversal accepts. When reversal applies, the cancellation values are not set.
		boolean isRvrslEnabled = isDirectDebit && (nodeName.equalsIgnoreCase(Queue.ACKNOWLEDGED_BY_CSM.getNodeName()))
		        && canCreateReversal(message);
		boolean isRetnEnabled = false;

		// Check whether the Account Update feature is enabled.
		boolean isAccountUpdateAllowed = viewMessageActionHelper.isAccountUpdateAllowed(message, nodeName);
		request.setAttribute("isAccountUpdateAllowed", isAccountUpdateAllowed);
		if (isAccountUpdateAllowed) {
			MessageAdapterFactory pacsMessageAdapterFactoryImpl = AppContextManager
			        .getBean(PacsMessageAdapterFactoryImpl.class);
			// set values for account update fields of jsp.
			PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl
			        .getPacsMessageAdapter((XmlMessage) message);
			// Account update shows the creditor agent and account for payments, and the debtor
			// agent and account otherwise.
			String ctOrDdAgent = isPayment ? adapter.getCrdtrAgtFinInstnClrSysMmbIdMmId() : adapter
			        .getDbtrAgtFinInstnClrSysMmbIdMmId();
			String ctOrDdAccount = isPayment ? adapter.getCdtrAcctIdPrtryAcctId() : adapter
			        .getDbtrAcctIdPrtryAcctId();
			request.setAttribute("ctOrDdAgent", ctOrDdAgent);
			request.setAttribute("ctOrDdAccount", ctOrDdAccount);
		}

		String exMessageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
		// Return eligibility is asked for only when the message has an external type and is a
		// payment or a debit.
		if (!Text.isBlank(exMessageType) && (isDirectDebit || isPayment)) {
			isRetnEnabled = viewMessageActionHelper.isReturnAllowed(message, nodeName);
		}

		if (isCancEnabled && !isRvrslEnabled) {
			setOutgoingDDAndCTCancellationValues(request, user, mmFacade, message, messageId, returnedOrRejected,
			        isArchived, category);
		}

		if (isRvrslEnabled) {
			setOutgoingDDReversalValues(request, user, mmFacade, message, messageId, returnedOrRejected, isArchived,
			        category, repFacade);
		}

		// Incoming DD before rejection.

		String csmManualInterventionQueue = appConfig.get("repository.csmIncomingManualInterventionNode")
		        + "," + appConfig.get("repository.warehouseNode") + "," + appConfig.get("repository.complianceFailNode")
		        + "," + appConfig.get("repository.manualInterventionNodeForInvalidAccount") + ","
		        + appConfig.get("repository.redButtonHoldInCSM");
		// Comma-joined node lists; a message must sit in one of them for reject, return or
		// resolution. The return list also includes the processed incoming and incoming compliance
		// failure nodes.
		String returnQueues = appConfig.get("repository.csmIncomingManualInterventionNode") + ","
		        + appConfig.get("repository.warehouseNode") + ","
		        + appConfig.get("repository.processedIncomingNode") + ","
		        + appConfig.get("repository.complianceFailNode") + ","
		        + appConfig.get("repository.incomingComplianceFailureNode") + ","
		        + appConfig.get("repository.redButtonHoldInCSM");

		boolean isNetworkAllowedForReject = viewMessageActionHelper.isNetworkAllowed(MessageType.REJECT, message);

		// Must run before the return values are set, because setIncomingDDAndCTReturnValues reads
		// the displayManualReject attribute set here.
		if (isNetworkAllowedForReject) {
			setIncomingDDAndCTRejectValues(request, user, mmFacade, csmManualInterventionQueue, isArchived, messageId,
			        category, repFacade, message);

		}

		// Returns need a payment or debit type, the helper's approval, and a SEPA reject id field
		// on the message.
		if (((isDirectDebit || isPayment) && isRetnEnabled) && hasSEPARejectMsgId) {

			boolean isRejectWindowOpen = viewMessageActionHelper
			        .isWindowOpen(message, MessageType.REJECT, repFacade);
			boolean isReturnWindowOpen = viewMessageActionHelper.isWindowOpen(message, MessageType.RETURN, repFacade);

			setIncomingDDAndCTReturnValues(request, user, mmFacade, message, msgStatus, returnQueues, returnedOrRejected,
			        isArchived, messageId, category, isRejectWindowOpen, isReturnWindowOpen);

		}

		// Response buttons are never offered on archived messages.
		boolean hasResponsePermission = (!isArchived)
		        && isCTAndDDHasPermission(user, mmFacade, messageId, category, RESPOND_PERMISSION);

		setIncomingDDandCTResponseValues(request, message, hasResponsePermission);

		boolean isNetworkAllowedForResolution = viewMessageActionHelper.isNetworkAllowed(
		        MessageType.POSITIVERESOLUTION, message);

		// Resolution values are set only for cancellations on an allowed network that carry a SEPA
		// reject id field.
		if (isCancellation && isNetworkAllowedForResolution && hasSEPARejectMsgId) {

			String direction = message.getString(Fields.DIRECTION.getName());
			String messageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
			String queue = message.getString(Fields.QUEUE.getName());
			String sepaRejectMsgId = message.getString(Fields.SEPAREJECTMSGID.getName());
			setIncomingCancResolutionValues(request, user, mmFacade, direction, messageType, msgStatus, queue,
			        csmManualInterventionQueue, answered, sepaRejectMsgId, isArchived, messageId, category, message,
			        appConfig);

		}

		// Uses isSEPA and the schema flag as they stand after the CSM format tab, which may have
		// cleared the schema flag.
		boolean isCsmFormatDisplayInText = checkCsmFormatDisplayInText(isSEPA, isSchemaBased, message);

		request.setAttribute("isCsmFormatDisplayInText", isCsmFormatDisplayInText);
		request.setAttribute("isOnUs", OnUsUtil.isOnUs(message));
		request.setAttribute("disableCSMFormatTab", disableCSMFormatTab);
		request.setAttribute("disableCTOFormatTab", disableCTOFormatTab);

		// Populate the Feedback and Original Payment link details

		setFeedbackQueryValues(request, user, message, mmFacade);

		setOriginalPaymentQueryValues(request, user, message, mmFacade);

		return mapping.findForward("success");
	}

	/**
	 * True only for the SEPA network (in any case) together with one of the six configured SEPA
	 * type names; a null network gives false.
	 */
	private boolean checkIfSEPAMessage(String network, String externalMessageType, AppConfig appConfig) {
		return (SEPA_NETWORK.equalsIgnoreCase(network) && (appConfig.get("sepa.credit.transfer.name")
		        .equals(externalMessageType)
		        || appConfig.get("sepa.return.name").equals(externalMessageType)
		        || appConfig.get("sepa.reject.name").equals(externalMessageType)
		        || appConfig.get("sepa.recall.name").equals(externalMessageType)
		        || appConfig.get("sepa.positive.answer.name").equals(externalMessageType) || appConfig
		        .get("sepa.negative.answer.name").equals(externalMessageType)));
	}

	/**
	 * Text display applies to anything that is neither SEPA nor schema-based, and also to SWIFT
	 * network messages in the MPM workflow.
	 */
	private boolean checkCsmFormatDisplayInText(boolean isSEPA, boolean isSchemaBased, Message message)
	        throws MessageException {
		String MPM = "MPM";
		String network = message.getString(Fields.NETWORK.getName());

		String workflow = message.getString(Fields.WORKFLOW.getName());
		boolean isNotSEPAMessage = (((!isSEPA) && (!Boolean.valueOf(isSchemaBased))));
		boolean isSWIFT = !(Text.isBlank(network)) && network.equalsIgnoreCase(CSMNetwork.SWIFT.getName());
		boolean isMPMWorkflow = !(Text.isBlank(workflow)) && workflow.equalsIgnoreCase(MPM);
		boolean isTextDisplay = isNotSEPAMessage || (isSWIFT && isMPMWorkflow);
		return isTextDisplay;
	}

	/**
	 * Only "Resend" is restricted, and it is enabled only when the header network is FED. For
	 * example, Resend on a SEPA message is disabled, while every other action name is enabled.
	 */
	private void limitQueueActionToCSM(String name, Map<String, Object> dbHeaders, Map newQueueAction) {
		Map availableQueueActionToCSM = new HashMap();
		availableQueueActionToCSM.put("Resend", CSMNetwork.FED.getName());
		if (availableQueueActionToCSM.containsKey(name)
		        && (!availableQueueActionToCSM.containsValue(dbHeaders.get("network")))) {
			newQueueAction.put("enabled", false);

		} else {
			newQueueAction.put("enabled", true);
		}
	}

	/**
	 * Both "Posting Failed" and "Original Posting Failed" count as failed; a missing indicator
	 * does not.
	 */
	private boolean isPostingFailed(Map<String, Object> dbHeaders) {
		if (dbHeaders.get("bookingIndicator") == null) {
			return false;
		}
		return dbHeaders.get("bookingIndicator").equals("Posting Failed")
		        || dbHeaders.get("bookingIndicator").equals("Original Posting Failed");
	}

	/**
	 * Rewrites header values in place for display. Header names, repository names and types come
	 * from three parallel CSV properties matched by position. Every header except
	 * messageSequenceId must be listed, or a RuntimeException is thrown.
	 */
	private void localizeHeaders(Map userConfig, AppConfig appConfig, Message message, Map dbHeaders)
	        throws ParseException, MessageException, DataTypeException {
		List<String> headerNames = Text.parseCsv((String) appConfig.get("message.field.names"));
		List<String> messageNames = Text.parseCsv((String) appConfig.get("message.field.repositoryNames")); 
		List<String> headerTypes = Text.parseCsv((String) appConfig.get("message.field.types"));
		Iterator i = dbHeaders.entrySet().iterator();

		while (i.hasNext()) {

			Map.Entry entry = (Map.Entry) i.next();

			String headerName = (String) entry.getKey();

			if (!headerName.equals("messageSequenceId")) {

				int pos = headerNames.indexOf(headerName);

				if (pos == -1) {
					throw new RuntimeException("Unknown header '" + headerName + "'");
				}

				String messageFieldName = messageNames.get(pos);

				// Unmapped headers and the address and priority fields keep their values; the
				// addresses already hold tooltip HTML.
				if ((messageFieldName.equals("null")) || (messageFieldName.equals("SenderAddress"))
				        || (messageFieldName.equals("DestinationAddress"))
				        || (messageFieldName.equals("PaymentPriority"))) {
					continue;
				} else if ((messageFieldName.equals("SystemArrivalTime"))
				        || (messageFieldName.equals("NetworkExchangeTime"))) {

					// The field must exist for the two time headers. An empty date shows as an
					// empty string, formatted with the user's date-time pattern otherwise.
					Field messageField = (Field) message.getField(messageFieldName);
					String sdfDateTime = (String) userConfig.get("dateTimeFormatSdfPattern");

					SimpleDateFormat sdf = new SimpleDateFormat(sdfDateTime);
					String value = "";
					if (messageField.getDate() != null) {
						value = sdf.format(messageField.getDate());
					}
					entry.setValue(value);
					continue;
				} else if ((messageFieldName.equals("HostRefDate")) && (message.fieldExists("HostRefDate"))) {
					// Formatted with the user's date format only when the message has the field;
					// without it, the general branch below handles the header.
					String dateInDisplayFormat = getDateInDisplayFormat(message, messageFieldName, userConfig);
					entry.setValue(dateInDisplayFormat);
					continue;
				} else if ((messageFieldName.equals("DateToRelease")) && (message.fieldExists("DateToRelease"))) {
					// format DateToRelease with the user's date format, taken from the message field
					// or, failing that, from the database header
					Field messageField = message.getField(messageFieldName);
					logger.debug("*#* Got DateToRelease header.  Field is "
					        + (messageField.isEmpty() ? "" : "not ") + "null.");
					Date date = messageField.getDate();
					logger.debug("*#* Got DateToRelease Date object.  It is "
					        + (date == null ? "" : "not ") + "null.");
					// The user's date format object must be a SimpleDateFormat.
					SimpleDateFormat sdf = (SimpleDateFormat) userConfig.get("dateFormatObject");
					if (date != null) {
						String value = sdf.format(date);
						entry.setValue(value);
					} else { // we couldn't get the date from the message field, so just take it from
					// the other place
						Date d = (Date) dbHeaders.get("dateToRelease");
						// Without a date in the message field, the header's own Date value is
						// formatted instead; if that is null too, the value is left as it was.
						if (d != null) {
							logger.debug("*#* Got DateToRelease as a non-null Date object.  Its value is "
							        + d);
							String value = sdf.format(d);
							logger.warn("*#* About to set DateToRelease to " + value);
							entry.setValue(value);
						}
					}
					continue;

				} else {

					Field messageField = null;
					if (message.fieldExists(messageFieldName)) {
						messageField = (Field) message.getField(messageFieldName);
					} else {
						logger.warn("Field header '" + messageFieldName
						        + "' is missing from the SWIFT system GENERIC_HEADER");
					}

					// A LocalizedFieldValue attribute wins over everything else. It is escaped,
					// and each literal backslash-n becomes a line break.
					String localisedValue = null;
					if ((messageField != null)
					        && (messageField.getAttribute("LocalizedFieldValue") != null)) {

						try {
							localisedValue = messageField.getAttribute("LocalizedFieldValue");
							localisedValue = Text.escapeHtml(localisedValue);
							localisedValue = Text.replaceString(localisedValue, "\\n", "<br/>");
						} catch (MessageException me) {
						}
					}

					if ((localisedValue != null) && (!localisedValue.equals(""))) {
						entry.setValue(localisedValue);
					} else if (headerTypes.get(pos).equals("money") && (entry.getValue() != null)) {
						// minor units, shown in the currency's units as the message list shows them
						String currency = (String) dbHeaders.get(appConfig.getProperty("message.field." + headerName
						        + ".currency"));
						// The currency is the header named by the property
						// message.field.<header>.currency. Without a currency the raw value stays.
						if (!Text.isBlank(currency)) {
							entry.setValue(CurrencyEx.formatAmount(currency, ((Number) entry.getValue()).longValue(),
							        (DecimalFormatSymbols) userConfig.get("amountSeparatorSymbols")));
						}
					}
				}
			}
		}
	}

	/**
	 * Adds page notices for field errors, SWIFT errors, the message's own error details, generated
	 * multiples and status request queues.
	 */
	private void getErrors(User user, ErrorList errors, Message message, Map dbHeaders,
	        MessageManagerFacade mmFacade, Long messageId) throws MessageException, DataTypeException,
	        RemoteException {

		// build a list of errors

		int fieldErrors = getFieldErrorCount(message.iterator());

		boolean extractedMT102 = false;
		extractedMT102 = (dbHeaders.get("queue")).equals("SplitMT102");
		logger.debug("ViewMessageAction- Queue = " + dbHeaders.get("queue"));
		if (fieldErrors > 0) {
			errors.addError("Field errors", "There are " + fieldErrors
			        + " field(s) in this message containing errors. "
			        + "Click on the highlighted field names to see error details.");
		}

		// Either a non-empty error code or a non-empty error line is enough to add a SWIFT error.
		if ((message.fieldExists("SWIFTErrorCode")) && (!message.getField("SWIFTErrorCode").isEmpty()) || 
				((message.fieldExists("SWIFTErrorLine")) && (!message.getField("SWIFTErrorLine").isEmpty()))) {
			String errorMessage = "";
			// The error line comes before the code, so line "NAN" and code "001" give "NAN001".
			// Unknown combinations get a generic text quoting both parts.
			String fullErrorCode = ((message.fieldExists("SWIFTErrorLine") ? message.getField("SWIFTErrorLine")
			        .getString() : "") + (message.fieldExists("SWIFTErrorCode") ? message
			        .getField("SWIFTErrorCode").getString() : ""));

			if (fullErrorCode.equals("NAN001")) {
				errorMessage = "The message has failed validation. Stored in SWIFTAlliance [MQFB_APPL_FIRST + 1]";

			} else if (fullErrorCode.equals("NAN002")) {
				errorMessage = "Routing failed. Stored in SWIFTAlliance Access but not routed/moved [MQFB_APPL_FIRST + 2]";

			} else if (fullErrorCode.equals("NAN003")) {
				errorMessage = "Could not be added into SWIFTAlliance. Will be put in the DEAD-LETTER-QUEUE [MQFB_APPL_FIRST + 3]";

			} else if (fullErrorCode.equals("NAN004")) {
				errorMessage = "Could not be converted to SWIFTAlliance Access format. Will be put in the DEAD-LETTER-QUEUE [MQFB_APPL_FIRST + 4]";

			} else {
				errorMessage = ("A SWIFT error has occured on this message. ErrorCode='"
				        + (message.fieldExists("SWIFTErrorCode") ? message.getField("SWIFTErrorCode").getString()
				                : "") + "', ErrorLine='" + (message.fieldExists("SWIFTErrorLine") ? message
				        .getField("SWIFTErrorLine").getString() : "") + "'");
			}
			errors.addError("SWIFT Error", errorMessage);
		}

		// get error entries from the error details element of the message (if it exists)

		MessageSupport.addErrorDetails(message, user, errors);

		// if the message is a generated multiple message, add a comment saying so

		if ("M".equals(dbHeaders.get("multipleMessageStatus"))) {

			// Multiples with component details, unless they are in SplitMT102, get the first text.
			// All others are told to search by their multiple id.
			if ((mmFacade.hasComponentDetails(user, messageId)) && (!extractedMT102)) {
				errors.addError("Generated message",
				        "The message below is a Midas-generated multiple", 0);
			} else {
				errors.addError(
				        "Generated message",
				        "The message below is a generated multiple message. "
				                + "The components of this message can be found by searching for messages "
				                + "with a Multiple ID of '" + dbHeaders.get("messageId") + "'", 0);
			}
		}

		// if the message is a Static Status Request then add a comment
		String messageQueue = message.getString(Fields.QUEUE.getName());
		// Informational notices at level 0 for messages held as status requests, and for unpaired
		// incoming status requests.
		if (!(Text.isBlank(messageQueue))
		        && (messageQueue.equals(Queue.STATUS_REQUEST_HOLD.getNodeName()))) {

			errors.addError("", "Status Request Hold",
			        "Positive or Negative Answer can be performed on the Cancellation "
			                + "Message linked to this Payment Status Request.", 0);
		}
		
		String externalMessageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
		if (!(Text.isBlank(messageQueue)) && (messageQueue.equals(Queue.UNPAIRED_INCOMING_CSM.getNodeName())) 
				&& ((PacsUtil.MeridianExternalMessageName.SEPAPAYMENTSTATUSREQUEST.getType()).equals(externalMessageType))) {

			errors.addError("", "Unpaired Status Request",
			        "No underlying Cancellation Message is present for this Payment Status Request.", 0);
		}
	}

	/**
	 * 
	 * This method will localise the message for swift messages and schema messages
	 * 
	 * @param user
	 * @param userConfig
	 * @param message
	 * @param dbHeaders
	 * @param isSchemaBased
	 * @param systemName
	 * @return Message
	 * @throws RemoteException
	 * @throws MeridianException
	 */
	private Message localizeMessage(User user, Map userConfig, Message message, Map dbHeaders, boolean isSchemaBased,
	        String systemName) throws RemoteException, MeridianException {
		// Messages named SWIFT_MT... use the SWIFT localiser unless their external type starts
		// with "MT0"; a null type also uses it. All other localisable messages use the SEPA
		// localiser. For example, type "MT103" goes to the SWIFT localiser and "MT012" to the SEPA
		// one.
		if (localisableSystems.contains(systemName) || (isSchemaBased)) {

			String mType = (String) dbHeaders.get("externalMessageType");

			if (((message.getMessageName()).startsWith("SWIFT_MT"))
			        && ((mType == null) || ((mType != null) && !mType.startsWith("MT0")))) {

				DecimalFormatSymbols symbols = (DecimalFormatSymbols) userConfig.get("amountSeparatorSymbols");
				SwiftMessageLocaliser sml = new SwiftMessageLocaliser(user, symbols);
				// adds values for currency, country code, etc. in MT messages
				message = sml.localiseMessage(message);
			} else { // 'MP/FD' messages:
				// adds values for currency, country code, etc. in MP/FD messages
				DecimalFormatSymbols symbols = (DecimalFormatSymbols) userConfig.get("amountSeparatorSymbols");
				SEPAMessageLocaliser sml = new SEPAMessageLocaliser(user, symbols);
				message = sml.localiseMessage(message);
			}
		}
		return message;
	}

	private List getVisibleHeaders(Map userConfig, String category) throws ServletException {
		// The key uses only the category's first character, so "G" and "GX" both read "headersG".
		// The list is split on commas without trimming.
		String headerString = (String) userConfig.get("headers" + category.charAt(0));
		if (headerString == null) {
			throw new ServletException("Missing user property 'headers" + category + "'");
		}

		List headers = Arrays.asList(headerString.split(","));
		return headers;
	}

	/**
	 * Sets the outgoing cancellation flags. Whether the message is in a cancellation node is asked
	 * of the facade for its network and node.
	 */
	private void setOutgoingDDAndCTCancellationValues(HttpServletRequest request, User user,
	        MessageManagerFacade mmFacade, Message message, long messageId, boolean returnedOrRejected,
	        boolean archived, String category) throws Exception {

		String network = message.getString(Fields.NETWORK.getName());
		String nodeName = message.getString(Fields.QUEUE.getName());
		String direction = message.getString(Fields.DIRECTION.getName());
		String status = message.getString(Fields.MESSAGESTATUS.getName());
		String cancel = message.getString(Fields.CANCEL.getName());
		String type = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
		boolean displayManualCancellation = false;
		boolean isCollectionOut = false;
		boolean isCTOut = false;
		boolean isCancellationNode = mmFacade.isCancellationNode(user, network, nodeName);
		boolean outgoingDDAndCTHasPermission = false;
		outgoingDDAndCTHasPermission = isCTAndDDHasPermission(user, mmFacade, messageId, category, "cancel.CTorDD");
		logger.debug("setOutgoingDDAndCTCancellationValues hasPermission = " + outgoingDDAndCTHasPermission);

		// Cancellation needs all of: not archived, outgoing, not returned or rejected, no cancel
		// flag (null, empty, "null" or "N"), and either status "s" or a cancellation node.
		if ((!archived) && ((direction != null) && (direction.trim().toLowerCase().equals("o")) && (!returnedOrRejected)
		        && (((cancel == null) || (cancel.equals("")) || (cancel.equals("null")) || (cancel.equals("N"))) && (((!Text
		        .isBlank(status)) && (status.trim().toLowerCase().equals("s"))) || (isCancellationNode))))) {
			displayManualCancellation = displayManualCancellation(message, isCancellationNode,
			        outgoingDDAndCTHasPermission);

			// The type comparisons are case-insensitive because the type is lowercased first.
			if ((type != null)
			        && (type.trim().toLowerCase().contains("iso20022_debit") || type.trim().toLowerCase()
			                .contains("iso20022_mpmdebit")) && (outgoingDDAndCTHasPermission)) {
				isCollectionOut = true;
			} else if ((type != null)
			        && (type.trim().toLowerCase().contains("iso20022_payment") || type.trim().toLowerCase()
			                .contains("iso20022_mpmpayment")) && (outgoingDDAndCTHasPermission)) {
				isCTOut = true;
			}
		}

		// Display Account Update in-transit checkbox on view message screen

		boolean isIntransit = false;
		String msgQueue = message.getString(Fields.QUEUE.getName());

		// In-transit is shown for any message in a cancellation node, whatever the other
		// conditions.
		if (mmFacade.isCancellationNode(user, network, nodeName)) {
			isIntransit = true;
		}

		request.setAttribute("isIntransit", isIntransit);
		request.setAttribute("displayManualCancellation", displayManualCancellation);
		request.setAttribute("isCollectionOut", isCollectionOut);
		request.setAttribute("isCTOut", isCTOut);
		request.setAttribute("outgoingDDAndCTHasPermission", outgoingDDAndCTHasPermission);
	}

	/**
	 * Sets the manual reversal flag, using the same permission name as cancellation plus the
	 * reversal window.
	 */
	private void setOutgoingDDReversalValues(HttpServletRequest request, User user, MessageManagerFacade mmFacade,
	        Message message, long messageId, boolean returnedOrRejected, boolean archived, String category,
	        RepositoryInstanceFacade repFacade) throws Exception {

		String direction = message.getString(Fields.DIRECTION.getName());
		String cancel = message.getString(Fields.CANCEL.getName());
		mmFacade.getMessage(user, messageId, category);
		boolean displayManualReversal = false;
		boolean outgoingDDAndCTHasPermission = false;
		boolean isReversalWindowOpen = viewMessageActionHelper.isWindowOpen(message, MessageType.REVERSAL, repFacade);
		outgoingDDAndCTHasPermission = isCTAndDDHasPermission(user, mmFacade, messageId, category, "cancel.CTorDD");
		logger.debug("setOutgoingDDAndCTCancellationValues hasPermission = " + outgoingDDAndCTHasPermission);

		// Same cancel-flag rule as for cancellation, plus permission and an open reversal window.
		if ((!archived) && ((direction != null) && (direction.trim().toLowerCase().equals("o")))
		        && ((cancel == null) || (cancel.equals("")) || (cancel.equals("null")) || (cancel.equals("N")))
		        && (!returnedOrRejected) && (outgoingDDAndCTHasPermission) && (isReversalWindowOpen)) {
			displayManualReversal = true;
		}

		request.setAttribute("displayManualReversal", displayManualReversal);
		request.setAttribute("outgoingDDAndCTHasPermission", outgoingDDAndCTHasPermission);
	}

	private void setIncomingDDAndCTRejectValues(HttpServletRequest request, User user, MessageManagerFacade mmFacade,
	        String csmManualInterventionQueue, boolean archived, long messageId, String category,
	        RepositoryInstanceFacade repFacade, Message msg) throws Exception {

		boolean incomingDDAndCTHasPermission = false;
		incomingDDAndCTHasPermission = isCTAndDDHasPermission(user, mmFacade, messageId, category, "reject.CTorDD");
		logger.debug("setIncomingDDAndCTRejectValues hasPermission = " + incomingDDAndCTHasPermission);

		mmFacade.getMessage(user, messageId, category);

		// The helper decides the three reject flags. The map must be mutable, because it is
		// changed below.
		Map<String, Boolean> map = viewMessageActionHelper.isRejectAllowed(csmManualInterventionQueue, archived, msg,
		        incomingDDAndCTHasPermission);

		// reject is not offered when the reject window is closed, except for EGACH and QATCH
		if ((!viewMessageActionHelper.isWindowOpen(msg, MessageType.REJECT, repFacade))
		        && (!((msg.getString(Fields.NETWORK.getName())).equalsIgnoreCase(CSMNetwork.EGACH.getName())))
		        && (!((msg.getString(Fields.NETWORK.getName())).equalsIgnoreCase(CSMNetwork.QATCH.getName())))) {
			map.put("displayManualReject", false);
			map.put("isCollectionInForReject", false);
			map.put("isCTInForReject", false);
		}
		
		// A message in WarehouseInCSM with a "Posting Failed" booking and CSM status ACSC is not
		// offered manual reject, though its type flags stay.
		if (warehouseRsfChecker(msg)) {
			map.put("displayManualReject", false);
		}

		request.setAttribute("displayManualReject", map.get("displayManualReject"));
		request.setAttribute("isCollectionInForReject", map.get("isCollectionInForReject"));
		request.setAttribute("isCTInForReject", map.get("isCTInForReject"));
		request.setAttribute("incomingDDAndCTHasPermissionForReject", incomingDDAndCTHasPermission);

	}

	private void setIncomingDDandCTResponseValues(HttpServletRequest request, Message message, boolean hasPermission)
	        throws TransactionalException, ParseException, RemoteException {

		boolean isPositiveResponseAllowed = false;
		boolean isNegativeResponseAllowed = false;
		boolean isResponseAllowed = false;
		String externalMessageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
		if (!Text.isBlank(externalMessageType)) {
	
			// Each response direction is checked separately, and either one makes a response
			// possible. The permission must hold as well.
			isPositiveResponseAllowed = viewMessageActionHelper.isResponseAllowed(message, MessageType.POSITIVERESPONSE);
			isNegativeResponseAllowed = viewMessageActionHelper.isResponseAllowed(message, MessageType.NEGATIVERESPONSE);
			isResponseAllowed = isPositiveResponseAllowed || isNegativeResponseAllowed;

		}
		
		request.setAttribute("displayManualResponse", hasPermission && isResponseAllowed);

		request.setAttribute("isPositiveResponseAllowed", isPositiveResponseAllowed);
		request.setAttribute("isNegativeResponseAllowed", isNegativeResponseAllowed);
	}

	private void setIncomingDDAndCTReturnValues(HttpServletRequest request, User user,
	        MessageManagerFacade mmFacade, Message message, String status, String returnQueues,
	        boolean returnedOrRejected, boolean archived, long messageId, String category,
	        boolean isRejectWindowOpen, boolean isReturnWindowOpen) throws Exception {

		boolean displayManualReturn = false;
		boolean isCollectionIn = false;
		boolean isCTIn = false;
		String direction = message.getString(Fields.DIRECTION.getName());
		String type = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
		String network = message.getString(Fields.NETWORK.getName());
		String queue = message.getString(Fields.QUEUE.getName());
		String returnId = message.getString(Fields.SEPARETURNMSGID.getName());
		String rejectId = message.getString(Fields.SEPAREJECTMSGID.getName());

		// Reject is allowed only if return is allowed and hence check for value of variable
		// displayManualReject to obtain return eligibility.
		Object displayManualReject = request.getAttribute("displayManualReject");
		// Set by setIncomingDDAndCTRejectValues; if that did not run, reject counts as not
		// allowed.
		boolean isRejectAllowed = displayManualReject != null ? Boolean.valueOf(displayManualReject.toString())
		        .booleanValue() : false;
		boolean cancelledAndAnswered = paymentCancelledAndAnswered(message, request, mmFacade);

		// Disable customer return for BACS payment message.
		boolean disableCustomerReturn = CSMNetwork.BACS.getName().equals(network);

		// Check whether the direct debit/credit transfer was reversed.
		String ddReversalId = message.getString(Fields.CANCELLATIONTRANSACTIONID.getName());
		boolean incomingDDAndCTHasPermission = false;

		incomingDDAndCTHasPermission = isCTAndDDHasPermission(user, mmFacade, messageId, category, "return.CTorDD");
		logger.debug("setIncomingDDAndCTReturnValues hasPermission = " + incomingDDAndCTHasPermission);
		List manualInterventionQueues = new ArrayList();

		if (!Text.isBlank(returnQueues)) {
			manualInterventionQueues = Arrays.asList(returnQueues.split(","));
		}

		// Return needs all of: not archived, incoming, not returned or rejected, a queue from the
		// return list, and no return or reject id yet.
		if ((!archived) && ((direction != null) && (direction.equalsIgnoreCase("I")) && (!returnedOrRejected))
		        && (!manualInterventionQueues.isEmpty() && manualInterventionQueues.contains(queue))
		        && (((returnId == null) || (returnId.equals("")) || (returnId.equals("null"))))
		        && (((rejectId == null) || (rejectId.equals("")) || (rejectId.equals("null"))))) {

			if ((type != null)
			        && (type.equalsIgnoreCase(PacsUtil.MeridianPacsType.ISO20022_DEBIT.getType()) || type
			                .equalsIgnoreCase(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType()))
			        && (incomingDDAndCTHasPermission)) {
				isCollectionIn = true;

				// If reject window is not open or if return not allowed then return feature is
				// enabled if return window is open
				if ((!isRejectWindowOpen) || (!isRejectAllowed)) {
					displayManualReturn = isReturnWindowOpen;
				}

				boolean b2bWindowOpen = checkB2BWindowisOpen(request, message);
				String localInstrumentType = message.getString(Fields.LOCALINSTRUMENTTYPE.getName());

				// checkB2BWindowisOpen is only true for B2B instruments, so these rules change the
				// result only for B2B. A closed window blocks return; an open window blocks it
				// while reject is open, and otherwise follows the return window.
				if ((!b2bWindowOpen) && (localInstrumentType != null) && (localInstrumentType.equalsIgnoreCase("B2B"))) {
					displayManualReturn = false;
				} else if (b2bWindowOpen && isRejectWindowOpen) {
					displayManualReturn = false;
				} else if (b2bWindowOpen) {
					displayManualReturn = isReturnWindowOpen;
				}

				// If reversal is posting failed, direct debit is eligible to return
				if (!Text.isBlank(ddReversalId)) {
					// This check overrides all the window rules above.
					if (reversalBookingIndicatorIsPostingFailed(user, ddReversalId)) {
						displayManualReturn = true;
					} else {
						displayManualReturn = false;
					}
				}
			} else if ((type != null)
			        && (type.equalsIgnoreCase(PacsUtil.MeridianPacsType.ISO20022_PAYMENT.getType()) || type
			                .equalsIgnoreCase(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType()))
			        && (incomingDDAndCTHasPermission) && (!cancelledAndAnswered)) {
				// Incoming credit transfers can be returned unless they were cancelled and
				// positively answered.
				isCTIn = true;
				displayManualReturn = true;

			}
		}

		request.setAttribute("disableCustomerReturn", disableCustomerReturn);
		request.setAttribute("displayManualReturn", displayManualReturn);
		request.setAttribute("isCollectionIn", isCollectionIn);
		request.setAttribute("isCTIn", isCTIn);
		request.setAttribute("incomingDDAndCTHasPermission", incomingDDAndCTHasPermission);
	}

	/**
	 * Compares the reversal's booking indicator, read by id, with "Posting Failed" ignoring case;
	 * the lookup must return a value.
	 */
	private boolean reversalBookingIndicatorIsPostingFailed(User user, String ddReversalId) {
		String bookingIndicatorOfReversal = MessageDA.getReversalBookingIndicator(user, ddReversalId);
		return bookingIndicatorOfReversal.equalsIgnoreCase("Posting Failed");
	}

	/**
	 * Open while today, in the message's time zone, is on or before the value date plus the B2B
	 * forward notice days. With 2 days and a value date on the 10th, it stays open through the
	 * 12th. Non-B2B instruments always give false.
	 */
	private boolean checkB2BWindowisOpen(HttpServletRequest request, Message message) throws DataTypeException,
	        MessageException, ParseException {
		String localInstrument = message.getString(Fields.LOCALINSTRUMENTTYPE.getName());

		String jTimeZone = TimeZoneUtil.getTimeZone(message);

		Message cloneMessage = message.cloneMessage();

		String valueDateStr = cloneMessage.getString(Fields.VALUEDATE.getName());

		Calendar valueDateCalendar = TimeZoneUtil.getValueDateInTargetTimeZone(valueDateStr, jTimeZone);

		Calendar todayDate = TimeZoneUtil.getDateWithNoTimeInTimeZone(new Date(), jTimeZone);

		if ((localInstrument != null) && (localInstrument.equalsIgnoreCase("B2B"))) {

			SEPADDReturnReasonCodeWindowHelper helper = new SEPADDReturnReasonCodeWindowHelper();
			// The helper supplies the number of forward notice days for the instrument.
			int b2BForwardNoticeDays = helper.getForwardNoticeDays(localInstrument);
			valueDateCalendar.add(Calendar.DATE, b2BForwardNoticeDays);

			if (todayDate.before(valueDateCalendar) || (todayDate.equals(valueDateCalendar))) {
				return true;
			}
		}
		return false;
	}

	private boolean warehouseRsfChecker(Message msg) throws DataTypeException, MessageException {

		String bookingIndicator = msg.getString(Fields.BOOKINGINDICATOR.getName());
		String csmStatus = msg.getString(Fields.CSMSTATUS.getName());
		String queue = msg.getString(Fields.QUEUE.getName());

		// All three values are compared case-insensitively. A null booking indicator or status
		// gives false, and the queue must be non-null.
		return ((bookingIndicator != null) && (csmStatus != null)
		        && (bookingIndicator.equalsIgnoreCase("Posting Failed")) && (csmStatus.equalsIgnoreCase("ACSC")) && (queue
		        .equalsIgnoreCase("WarehouseInCSM")));

	}

	private boolean paymentCancelledAndAnswered(Message message, HttpServletRequest request,
	        MessageManagerFacade mmFacade) throws DataTypeException, MessageException, RemoteException {

		// The message must be an XmlMessage. A positive resolution created or transmitted event,
		// plus a cancellation transaction id, means cancelled and answered. No event gives false.
		PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory
		        .getPacsMessageAdapter((XmlMessage) message);
		PacsEvent mpmEvent = pacsMessageAdapter.getMpmEvent();

		if (mpmEvent != null) {
			String mpmEventCode = mpmEvent.getName();
			String answerEventCreatedCode = mmFacade.getEventCode(Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_POSITIVE_RESOLUTION_CREATED
			        .name());
			String answerEventTransmittedCode = mmFacade
			        .getEventCode(Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_POSITIVE_RESOLUTION_TRANSMITTED.name());
			String paymentCancelled = message.getString(Fields.CANCELLATIONTRANSACTIONID.getName());

			return ((mpmEventCode.equalsIgnoreCase(answerEventCreatedCode) || (mpmEventCode
			        .equalsIgnoreCase(answerEventTransmittedCode))) && (!Text.isBlank(paymentCancelled)));
		}

		return false;
	}

	private void setMandateLinkValues(HttpServletRequest request, User user, MessageManagerFacade mmFacade,
	        String type, Double mandateId, boolean archived) throws MandateNotFoundException, RemoteException {
		request.setAttribute("isCollection", "true");
		if (logger.isDebugEnabled()) {
			logger.debug("retrieving mandate details for mandateId = " + mandateId);
		}

		Mandate mandate = null;
		// A remote failure surfaces as MandateNotFoundException. A null result instead shows a
		// localised warning from the i18n.message bundle.
		try {
			mandate = mmFacade.readMandate(user, new Long(mandateId.longValue()), archived);

		} catch (RemoteException e) {
			throw new MandateNotFoundException("Unable to locate mandate due to remote exception", e);
		}
		if (mandate != null) {
			request.setAttribute("mandateId", mandateId.longValue());
			String mandateByRefId = mmFacade.getQueryIdByName(user,
			        "System Query to link a collection to its mandate");
			request.setAttribute("mandateByRefId", mandateByRefId);
			String archivedMandateByRefId = mmFacade.getQueryIdByName(user,
			        "Link archived collection to its mandate");
			request.setAttribute("archivedMandateByRefId", archivedMandateByRefId);
		} else { // no mandate for the collection: no link, and warn the user
			ResourceBundle bundle = ResourceBundle.getBundle("i18n.message", user.getLocale());
			String warnMsg = bundle.getString("message.view.mandate.no.mandate.warning");
			request.setAttribute("noMandateWarning", warnMsg);
		}

	}

	/**
	 * Fills one map for the page with two link flags and, for each shown link, the query id and
	 * the ids to pass to it.
	 */
	private void setFeedbackQueryValues(HttpServletRequest request, User user, Message message,
	        MessageManagerFacade mmFacade) throws RemoteException, MessageException, DataTypeException {

		Map<String, Object> feedbackDetails = Maps.newHashMap();

		String feedbackQueryID = mmFacade.getQueryIdByName(user,
		        SystemQuery.TO_SELECT_FEEDBACK_MESSAGES.getName());
		logger.debug("feedbackQueryID=" + feedbackQueryID);

		String originalQueryID = mmFacade.getQueryIdByName(user,
		        SystemQuery.TO_SELECT_ORIGINAL_MESSAGES.getName());
		logger.debug("originalQueryID=" + originalQueryID);

		String cancellationTxId = getCancTxId(message);
		String underlyingMessageRef = getUnderlyingMessageReference(message);

		boolean showFeedbackLink = false;

		// The feedback link needs both fields to exist, a feedback query, and at least one of: a
		// feedback id, a cancellation id, a non-zero return or reject id, or a cancellation
		// transaction id.
		if (message.fieldExists(Fields.FEEDBACKTRANSACTIONID.getName())
		        && message.fieldExists(Fields.CANCELLATIONTRANSACTIONID.getName())) {

			showFeedbackLink = !Text.isBlank(feedbackQueryID)
			        && (!Text.isBlank(message.getString(Fields.FEEDBACKTRANSACTIONID.getName()))
			                || !Text.isBlank(message.getString(Fields.CANCELLATIONTRANSACTIONID.getName()))
			                || !Numerics.isNullOrZero(message.getDouble(Fields.SEPARETURNMSGID.getName()))
			                || !Numerics.isNullOrZero(message.getDouble(Fields.SEPAREJECTMSGID.getName())) 
			                || !Text.isBlank(cancellationTxId));

		}

		boolean showOriginalLink = false;

		// The original link needs the original transaction id field or an underlying reference,
		// plus the original query.
		if (message.fieldExists(Fields.ORIGINALTRANSACTIONID.getName()) || 
				(!Text.isBlank(underlyingMessageRef))) {

			showOriginalLink = !Text.isBlank(originalQueryID)
			        && (!Text.isBlank(message.getString(Fields.ORIGINALTRANSACTIONID.getName())) || 
			        		!Text.isBlank(underlyingMessageRef));
		}

		feedbackDetails.put("showFeedbackLink", showFeedbackLink);
		feedbackDetails.put("showOriginalLink", showOriginalLink);

		if (showOriginalLink) {

			feedbackDetails.put("originalQueryID", originalQueryID);
			
			String origID = message.getString(Fields.ORIGINALTRANSACTIONID.getName());
			logger.debug("origID=" + origID);
			// Details are keyed by the fields' alternative names so the page can pass them on as
			// query parameters.
			feedbackDetails.put(Fields.ORIGINALTRANSACTIONID.getAltName(), origID);
			feedbackDetails.put("underlyingMessageRef", underlyingMessageRef);
		}

		if (showFeedbackLink) {

			feedbackDetails.put("feedbackQueryID", feedbackQueryID);

			String feedID = message.getString(Fields.FEEDBACKTRANSACTIONID.getName());
			logger.debug("feedID=" + feedID);
			feedbackDetails.put(Fields.FEEDBACKTRANSACTIONID.getAltName(), feedID);

			String cancID = message.getString(Fields.CANCELLATIONTRANSACTIONID.getName());
			logger.debug("cancID=" + cancID);
			feedbackDetails.put(Fields.CANCELLATIONTRANSACTIONID.getAltName(), cancID);

			feedbackDetails.put("sepaReturnMessageID", message.getDouble(Fields.SEPARETURNMSGID.getName()));
			feedbackDetails.put("sepaRejectMessageID", message.getDouble(Fields.SEPAREJECTMSGID.getName()));
			feedbackDetails.put("cancellationTxId", cancellationTxId);

		}
		request.setAttribute("feedbackDetails", feedbackDetails);
	}

	/**
	 * Only MPM cancellations supply their own transaction id; other types give null.
	 */
	private String getCancTxId(Message message) throws MessageException {
		String messageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
		if ((PacsUtil.MeridianExternalMessageName.MPMCANCELLATION.getType()).equals(messageType)) {
			return message.getString(Fields.TRANSACTIONID.getName());
		}
		return null;
	}
	
	/**
	 * Only MPM payment status requests carry an underlying message reference; other types give
	 * null.
	 */
	private String getUnderlyingMessageReference(Message message) throws MessageException {
		String messageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
		
		if ((PacsUtil.MeridianExternalMessageName.MPMPAYMENTSTATUSREQUEST.getType()).equals(messageType)) {
			return message.getString(Fields.UNDERLYING_MESSAGE.getName());
		}
		return null;
	}

	/**
	 * Fills the original payment link details, keyed by query id and TRNO.
	 */
	private void setOriginalPaymentQueryValues(HttpServletRequest request, User user, Message message,
	        MessageManagerFacade mmFacade) throws RemoteException, MessageException, DataTypeException {
		logger.debug("Inside setOriginalPaymentQueryValues()");
		Map<String, Object> originalPaymentDetails = Maps.newHashMap();

		String originalPaymentQueryID = mmFacade.getQueryIdByName(user,
		        SystemQuery.TO_LINK_ORIGINAL_PAYMENT_MESSAGE.getName());
		logger.debug("originalPaymentQueryID=" + originalPaymentQueryID);

		boolean showOriginalPaymentLink = false;

		// The link is shown only when the query exists and TRNO is non-blank.
		if (message.fieldExists("TRNO")) {
			logger.debug("TRNO field exists");

			showOriginalPaymentLink = !Text.isBlank(originalPaymentQueryID)
			        && !Text.isBlank(message.getString("TRNO"));
		}

		originalPaymentDetails.put("showOriginalLink", showOriginalPaymentLink);
		logger.debug("just put showOriginalLink: " + showOriginalPaymentLink);
		if (showOriginalPaymentLink) {
			originalPaymentDetails.put("originalPaymentQueryID", originalPaymentQueryID);
			logger.debug("just put originalPaymentQueryID: " + originalPaymentQueryID);

			String trno = message.getString("TRNO");
			logger.debug("trno = " + trno);
			originalPaymentDetails.put("trno", trno);
			logger.debug("just put trno: " + trno);
		}

		request.setAttribute("originalPaymentDetails", originalPaymentDetails);
	}

	/**
	 * Counts fields with a non-blank error code, descending into repeat blocks and nested messages
	 * but not into XML messages. A repeat block with its own error counts once more than its
	 * children.
	 */
	private int getFieldErrorCount(Iterator fieldIterator) {
		Field field;
		int count = 0;
		while (fieldIterator.hasNext()) {
			field = (Field) fieldIterator.next();
			if (!Text.isBlank(field.getErrorCode())) {
				count++;
			}
			if (field instanceof RepeatBlock) {
				count += getFieldErrorCount(((RepeatBlock) field).iterator());
				continue;
			}
			if (field instanceof XmlMessageImpl) {
				// XML messages are not descended into
			} else if (field instanceof Message) {
				count += getFieldErrorCount(((Message) field).iterator());
			}
		}
		return count;
	}

	/**
	 * This method gets the Address details from the Bic No as description by using jQuery Tool Tip
	 */
	private String getBicHeaderDetails(String sAddress, MessageManagerFacade mmFacade, User user) {

		String value = ("");
		String newLine = "&#13;";
		boolean foundAddress = false;

		// Returns the address followed by an info icon whose tooltip lists the bank directory's
		// institution name, address, city and country joined by "&#13;". No rows gives the plain
		// address, and blank input gives "". On a RemoteException the value is still empty, so ""
		// is returned.
		if (!Text.isBlank(sAddress)) {

			try {
				List bicAddressList;
				// A 12-character address drops its ninth character before the lookup, so
				// "ABCDEFGHXYYY" becomes "ABCDEFGHYYY".
				if (sAddress.length() == 12) {
					String shortBIC = sAddress.substring(0, 8) + sAddress.substring(9);
					bicAddressList = mmFacade.getBicAddressWithCriteria(user,
					        "BANKDIRECTORYPLUS.BIC = '" + escapeQuotes(shortBIC) + "'", -1);
				} else {
					bicAddressList = mmFacade.getBicAddressWithCriteria(user,
					        "BANKDIRECTORYPLUS.BIC = '" + escapeQuotes(sAddress) + "'", -1);
				}

				if (bicAddressList.size() > 0) {

					String sTemp = null;
					String[] sDetails = { "instname", "address", "city", "countryname" };
					Map bicAddressMap = (Map) bicAddressList.get(0);

					for (int i = 0; i < sDetails.length; i++) {

						sTemp = (String) bicAddressMap.get(sDetails[i]);
						if ((sTemp != null) && (!sTemp.equals(" ")) && (sTemp.length() > 0)) {
							if (value != "") {// if not blank
								value = value + newLine;
							}
							value = value + sTemp;
						}
					}
					// Spaces, apostrophes and angle brackets are replaced so the text can sit
					// inside the single-quoted title attribute.
					value = Text.replaceString(value, " ", "&nbsp;");
					value = Text.replaceString(value, "'", "&apos;");
					value = Text.replaceString(value, ">", "&gt;");
					value = Text.replaceString(value, "<", "&lt;");
					value = (sAddress + " " + "<img src='../images/infodot-small.gif' title='" + value + "'>");

				} else {
					value = sAddress;
				}

			} catch (RemoteException e) {
			}
		}
		return value;
	}

	/**
	 * This method prompts the batch file service with the given command
	 */

	private String executeCommand(String command, AppConfig appConfig, User user) {

		// Prompts the batch service; execute does not read the returned text.
		String batchFileService = "BFProcessorService";
		try {

			appConfig.manualPrompt(batchFileService, command);
			return "Reject command executed";
		} catch (RemoteException re) {
			return "Remote exception occured while prompting batch file service";
		}

	}

	/**
	 * This method creates the XML command for manual batch processing of a message
	 * 
	 * @param profileId
	 * @param messageId
	 * @param batchFileId
	 * @param username
	 */

	private String createBatchingCommand(String profileId, String messageId, String batchFileId, String username) {

		// The profile id and user name are XML-encoded; the message id is inserted as passed in.
		String batchCommand = "<ManualBatchMessageProcessCommand> <profileId>"
		        + ESAPI.encoder().encodeForXML(profileId) + "</profileId><MessageId>" + messageId
		        + "</MessageId><user>" + ESAPI.encoder().encodeForXML(username)
		        + "</user></ManualBatchMessageProcessCommand>";
		return batchCommand;

	}

	/**
	 * Method checks message status and sends stringbuffer to the page
	 * 
	 * @param messageId
	 * @param mmFacade
	 * @param user
	 * @param request
	 * @param response
	 * @throws RemoteException
	 * @throws IOException
	 */

	private void checkStatus(String messageId, String category, MessageManagerFacade mmFacade, User user,
	        HttpServletRequest request, HttpServletResponse response) throws RemoteException, IOException {

		// Writes "??status??batchId??" for the page to split, for example "??Done??42??", with an
		// empty batch id when there is none. The facade must return at least one row.
		List result = mmFacade.getBatchingStatus(user, new Long(messageId), "O");
		logger.debug(Codec.structuredListToString("--------------------", result));
		Map status = (Map) result.get(0);
		String batchStatus = (String) status.get("BatchMessageStatus");
		batchStatus = ESAPI.encoder().encodeForHTML(batchStatus);
		PrintWriter out = response.getWriter();

		if (status.get("batchFileId") != null) {
			long batchId = ((Number) status.get("batchFileId")).longValue();
			out.print("??" + batchStatus + "??" + batchId + "??");
		} else {
			out.print("??" + batchStatus + "??" + "" + "??");
		}
		out.flush();
	}

	/**
	 * This method obtains the details required for netting and then forwards to the netting jsp
	 * 
	 * 
	 */
	private ActionForward prepareForNetting(ActionMapping mapping, ActionForm form, HttpServletRequest request,
	        HttpServletResponse response, User user, AppConfig appConfig, Map userConfig) throws Exception {

		// Builds the netting page. It waits for the NettBean update, loads standard settlement
		// instructions and the counterparty, and lays out the SSI grid columns from the user's
		// settings.
		String displayType = request.getParameter("displayType");
		displayType = ESAPI.encoder().encodeForHTML(displayType);
		if (displayType == null) {
			displayType = "tree";
		}
		String category = request.getParameter("category");
		category = ESAPI.encoder().encodeForHTML(category);
		request.setAttribute("category", category);
		request.setAttribute("isMTn96Valid", false);

		request.setAttribute("canCreateCommon96", true);

		request.setAttribute("displayType", displayType);
		request.setAttribute("displayType2", "ssi");
		request.setAttribute("messageId", request.getParameter("messageId"));
		request.setAttribute("queueActions", new ArrayList());

		appConfig = AppConfig.getAppConfig(user);
		ErrorList errors = new ErrorList();

		List ssi;
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

		NettBean nettBean = (NettBean) request.getSession().getAttribute("nettBean");

		int interval_count;
		// Waits up to 50 times 100 ms, about five seconds, and then adds an error telling the user
		// to rerun the query.
		for (interval_count = 1; (nettBean.updateInProgress()) && (interval_count <= 50); interval_count++) {
			logger.warn("Thead about to sleep for 0.1 seconds waiting for nettBean update to complete, interval_count = "
			        + interval_count);
			Thread.sleep(100);
		}

		if (interval_count > 50) {
			errors.addError(
			        "Inconsistent netting pane",
			        "Ajax call to the NettAmountServlet failed to return " + " in an acceptable period of time. "
			                + "Please rerun the netting query to reset the netting data.",
			        2);
		}

		// The last flag is true when the netted total is negative.
		ssi = mmFacade.getCodeTableSsi(user, "stdSettlementInst", nettBean.getCounterparty(),
		        nettBean.getCurrencyCode(), (String) userConfig.get("currentHostGroupId"), new Boolean(nettBean
		                .getTotalAmount().signum() < 0), nettBean.getValueDate());

		request.setAttribute("ssis", ssi);

		// The first party found for the counterparty supplies the id.
		List parties = mmFacade.getPartiesList(user, nettBean.getCounterparty());
		if (parties.size() > 0) {
			Number counterpartyId = (Number) ((Map) parties.get(0)).get("partyId");
			request.setAttribute("counterpartyId", counterpartyId.toString());
		}

		String colCategory = "SSI";

		/*
		 * Get the columns that the user wants to see, the widths that they last set for those
		 * columns, and the widths that they set for all potentially supported columns
		 */
		String columnsString = (String) userConfig.get("columns" + colCategory);
		String columnWidthsString = (String) userConfig.get("columnWidths" + colCategory);

		String resource = "ssi";
		List columnsList = new ArrayList();
		String allColumnsString = (String) AppConfig.getGlobal(resource + ".field.names");
		String allTypesString = (String) AppConfig.getGlobal(resource + ".field.types");

		String gridColumnNameResource = QueryData.getResourceForCategory(category);
		request.setAttribute("resource", gridColumnNameResource);

		List allColNameList = Text.parseCsv(allColumnsString, true);
	    Text.parseCsv(allTypesString, true);
		List columnWidths = Text.parseCsv(columnWidthsString, true);

		List columns = Text.parseCsv(columnsString, true);
		int totalWidth = 0;

		Iterator i = columns.iterator();

		// Visible columns come first, in the user's order. Widths are looked up by the column's
		// position in the full name list, with 150 when none is stored. With names [a,b,c], widths
		// [80,90] and visible [c,a], c gets 150 and a gets 80. Unknown names throw JspException.
		while (i.hasNext()) {
			String colName = (String) i.next();
			int idx = allColNameList.indexOf(colName);

			if (idx == -1) {
				throw new JspException("Unknown column '" + colName + "' in userConfig property "
				        + "'columns" + colCategory + "'");
			}

			int width;
			if (idx >= columnWidths.size()) {
				width = 150; // TODO: replace with more appropriate value based upon data
				// type
			} else {
				width = Integer.parseInt(((String) columnWidths.get(idx)));
			}

			Map column = new HashMap();

			column.put("name", colName);
			column.put("width", new Integer(width));
			column.put("visible", true);
			columnsList.add(column);
			totalWidth += width;

		}

		// Need to add non-selected columns to map in order of 'allNamesList' excluding those
		// already
		// displayed as determined above
		for (int i1 = 0; i1 < allColNameList.size(); i1++) {
			// The remaining columns follow in full-list order, hidden, with their stored width or
			// 100. After this loop the entries at positions 1 and 2 are renamed, so the combined
			// list needs at least three columns.
			if (columns.indexOf(allColNameList.get(i1)) == -1) {
				Map column = new HashMap();
				String colName = ((String) allColNameList.get(i1));
				column.put("name", colName);
				/*
				 * Set the width to its user defined value but don't make the column visible
				 */
				if (i1 < columnWidths.size()) {
					column.put("width", new Integer(((String) columnWidths.get(i1))));
				} else {
					logger.debug("Warning: width userOption 'columnWidths" + colCategory + "' for user "
					        + user.getUsername() + " has insufficient values " + "(expected "
					        + allColNameList.size() + "; found " + columnWidths.size() + ")");
					column.put("width", new Integer(100)); // TODO: replace with more
					// appropriate value
					// based upon data type
				}

				column.put("visible", false);
				columnsList.add(column);
			}
		}
		((HashMap) columnsList.get(1)).put("name", "ssiTypeOurs");
		((HashMap) columnsList.get(2)).put("name", "ssiTypeTheirs");

		String queryId = request.getParameter("queryId");
		queryId = ESAPI.encoder().encodeForHTML(queryId);
		// The ids selected for this query are joined with a trailing comma, for example "5,9,".
		Map selectedKeysMap = (Map) nettBean.getQuerySelectedKeys().get(new Long(queryId));
		logger.debug("ViewMessageAction.prepareForNetting() queryId=" + queryId);
		logger.debug("ViewMessageAction.prepareForNetting() selectedKeysMap=" + selectedKeysMap);
		StringBuffer messageIds = null;
		if (selectedKeysMap != null) {
			messageIds = new StringBuffer();
			for (Iterator i1 = selectedKeysMap.values().iterator(); i1.hasNext();) {
				List selectedKeysList = (List) i1.next();
				for (Iterator i2 = selectedKeysList.iterator(); i2.hasNext();) {
					String messageId = (String) i2.next();
					messageIds.append(messageId + ",");
				}
			}
		}
		logger.debug("ViewMessageAction.prepareForNetting() messageIds=" + messageIds.toString());

		request.setAttribute("messageIds", messageIds.toString());
		request.setAttribute("queryId", queryId);
		request.setAttribute("columns", columnsList);

		return mapping.findForward("success");

	}

	/**
	 * Returns a string formatted as below: BICCODE branch institution address
	 * 
	 * If one of these parameters is missing, then it is ignored and does not appear as blank line
	 */
	private String getBicHeaderDetails(List bicList, String bicCode) {

		String sBranch = null;
		String sInstitution = null;
		String sAddress = null;
		String bicAddress = null;
		String newLine = "<br/>";

		Map bicAddressMap = (Map) bicList.get(0);

		sBranch = (String) bicAddressMap.get("branch");
		sInstitution = (String) bicAddressMap.get("institution");
		sAddress = (String) bicAddressMap.get("address");

		if ((sBranch != null) && (sBranch.length() > 0)) {
			bicAddress = sBranch;
			if ((sInstitution != null) && (sInstitution.length() > 0)) {
				if ((sAddress != null) && (sAddress.length() > 0)) {
					bicAddress = bicCode + newLine + bicAddress + newLine + sInstitution + newLine + sAddress;
				} else {
					bicAddress = bicCode + newLine + bicAddress + newLine + sInstitution;
				}
			}
		} else if ((sInstitution != null) && (sInstitution.length() > 0)) {
			if ((sAddress != null) && (sAddress.length() > 0)) {
				bicAddress = bicCode + newLine + sInstitution + newLine + sAddress;

			} else {
				bicAddress = bicCode + newLine + sInstitution;
			}
		} else {
			bicAddress = bicCode;
		}

		return bicAddress;

	}

	/**
	 * Escaping the quote characters which occur in text for SQL statement to run properly
	 * 
	 * @param inStr
	 *            string value containig text
	 * @return String value having quote escaped and replaced
	 */

	private String escapeQuotes(String inStr) {

		// Doubles each apostrophe so the value can sit inside the quoted criteria string: "O'B"
		// becomes "O''B". The input must be non-null.
		String returnStr = null;
		String quoteChar = "'";

		if (inStr.indexOf(quoteChar) >= 0) {
			returnStr = inStr.replace("'", "''");
			return returnStr;
		} else {

			return inStr;

		}

	}

	/**
	 * Checks if action has been set or not
	 * 
	 * @param appConfig
	 * @return boolean value of to set whether modify action is set or not
	 */
	private boolean isModifyActionSet(AppConfig appConfig) {

		// True whenever repository.modifyAction is non-blank.
		logger.debug("Invoking isModifyActionSetOnNode ");

		boolean modifyActionSet = false;

		String modifyAction = appConfig.getProperty("repository.modifyAction"); // Get modify action

		logger.debug("modifyAction flag repository.modifyAction " + modifyAction);

		if ((modifyAction != null) && (modifyAction.trim().length() > 0)) { // Check if flag has
			// been set in the
			// property file.
			modifyActionSet = true;
		}

		logger.debug("modifyActionSet " + modifyActionSet);

		return modifyActionSet; // Return true or false.

	}

	/**
	 * Checks if modify action is set correct for the node
	 * 
	 * @param appConfig
	 * @return boolean value of to set whether modify action is set or not
	 */
	private boolean isModifyActionSetOnNode(AppConfig appConfig, String nodeName, List allQueueActions) {

		// True only when the configured modify action is in the given action list and its queue
		// set holds the node; an empty list gives false.
		logger.debug("Invoking isModifyActionSetOnNode ");

		boolean modifyActionSet = isModifyActionSet(appConfig);

		logger.debug("isModifyActionSetOnNode -> modifyActionSet " + modifyActionSet);

		boolean modifySetOnNode = false;
		if (modifyActionSet) {

			String modifyAction = appConfig.getProperty("repository.modifyAction"); // Get modify action

			Map modifyActionNodeMap = Codec.getStructuredListItem(allQueueActions, "name", modifyAction);

			if ((modifyActionNodeMap != null) && (!modifyActionNodeMap.isEmpty())) {

				Set modifyNodeSet = (Set) modifyActionNodeMap.get("queueSet");

				modifySetOnNode = modifyNodeSet.contains(nodeName);

				logger.debug("CanMoidfy set to true from queue actions (nodeName=" + nodeName + ", queueSet="
				        + modifyNodeSet + ")");
			}

		}

		return modifySetOnNode; // Return true or false.
	}

	/**
	 * Formats with the user's date format; an empty date gives "".
	 */
	private String getDateInDisplayFormat(Message message, String messageFieldName, Map userConfig)
	        throws MessageException {

		Field messageField = (Field) message.getField(messageFieldName);
		SimpleDateFormat sdf = (SimpleDateFormat) userConfig.get("dateFormatObject");
		Date dateValue = messageField.getDate(); 
		String value = new String();
		if (dateValue != null) {
			value = sdf.format(dateValue);
		}
		return value;
	}

	/**
	 * isCTSupportedForRecallCreation - Decides whether the SEPA CT can support the creation of
	 * Recall.
	 * 
	 * @param message
	 *            : Message object type
	 * @param repFacade
	 *            RepFacade object type
	 * @return boolean value
	 */

	private boolean isCTSupportedForRecallCreation(Message message, RepositoryInstanceFacade repFacade) {

		// Serialises to StandardXML. Text containing the "<pacs_008_001_01" element start means no
		// recall, and any failure allows recall.
		try {

			MessageTransformerProperties props = new MessageTransformerProperties();
			props.setMessageFormatName("StandardXML");
			String xmlString = repFacade.serialise(message, props);

			if (xmlString.indexOf("<pacs_008_001_01") > -1) {
				logger.debug("RET FALSE");
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {

			return true;
		}
	}

	// Schema based message navigation functionality. Begin.

private String validateSchemaMessage(Message message, User user, ErrorList errors) throws DataTypeException,
	        MessageException {

		// Validates the canonical message first; the CSM form is validated only when that pass is
		// clean and the message is not on-us. Link numbers continue across both passes. The
		// message's own error details go first, joined by commas.
		int errorLinkNumber = 0;		

		String errorDetails = "";
		String csmErrorDetails = "";
		StringBuffer errorDetailsBuf = new StringBuffer();

		errorLinkNumber = validateBychema(message, user, errors, errorLinkNumber, errorDetailsBuf);

		String canonicalErrorDetails = errorDetailsBuf.toString();

		// don't attempt any validation for onUs transactions
		// as they do not have a CSM format
		if (Text.isBlank(canonicalErrorDetails) && (!OnUsUtil.isOnUs(message))) {

			Message msgToValidate = getMessageForCSM(message, user);

			// The CSM form is validated only when transformation produced a different,
			// schema-based message.
			if ((!message.getMessageName().equals(msgToValidate.getMessageName()))
			        && msgToValidate.containsMetaData("DisplayType")
			        && "XMLSCHEMA".equalsIgnoreCase((msgToValidate.getMetaData("DisplayType")))) {

				errorDetailsBuf = new StringBuffer();
				errorLinkNumber = validateBychema(msgToValidate, user, errors, errorLinkNumber, errorDetailsBuf);
				csmErrorDetails = errorDetailsBuf.toString();
			}
		}

		if (!Text.isBlank(canonicalErrorDetails) && !Text.isBlank(csmErrorDetails)) {
			logger.warn("Schema validation errors found in canonical format of the messge + " + canonicalErrorDetails);
			logger.warn("Schema validation errors found in CSM format of the messge + " + csmErrorDetails);
			errorDetails = canonicalErrorDetails + "," + csmErrorDetails;

		} else if (!Text.isBlank(canonicalErrorDetails)) {
			logger.warn("Schema validation errors found in canonical format of the messge + " + canonicalErrorDetails);
			errorDetails = canonicalErrorDetails;

		} else if (!Text.isBlank(csmErrorDetails)) {
			logger.warn("Schema validation errors found in CSM format of the messge + " + csmErrorDetails);
			errorDetails = csmErrorDetails;
		}

		String msgErrorDetails = message.getErrorDetails();
		if (!Text.isBlank(msgErrorDetails)) {
			if (!Text.isBlank(errorDetails)) {
				errorDetails = msgErrorDetails + "," + errorDetails;
			} else {
				errorDetails = msgErrorDetails;
			}
		}
		return errorDetails;
	}

	/**
	 * Validates with XmlBeans, collecting the errors. On failure the schema field map is filled
	 * for this message before addErrorDetails reads it.
	 */
	private int validateBychema(Message msgToValidate, User user, ErrorList errors, int errorLinkNumber,
	        StringBuffer errorDetailsBuf) throws DataTypeException, MessageException {
		XmlMessage xmlSchemaMsg;
		logger.debug("Getting the XmlMessage to validate for " + msgToValidate.getMessageName() + " ...");
		xmlSchemaMsg = msgToValidate.getXmlMessage();

		Collection<XmlError> errorList = new ArrayList<XmlError>();
		boolean isValid = xmlSchemaMsg.validate(errorList); // Schema validation
		logger.debug("Schema validation returned " + (isValid ? "VALID" : "INVALID"));

		if (!isValid) {
			logger.debug("message.getErrorDetails() = " + msgToValidate.getErrorDetails());
			logger.debug("Field errorDetails = " + msgToValidate.getString(Fields.ERRORDETAILS.getName()));
			schemaFields = SchemaFields.getInstance();
			schemaFields.populate(xmlSchemaMsg);
			errorLinkNumber = addErrorDetails(msgToValidate, errorList, user, errors, errorLinkNumber, errorDetailsBuf);
		}
		return errorLinkNumber;
	}

	/**
	 * Outgoing messages, or any message in test mode, are transformed to CSM form. A failed or
	 * null transformation returns the input. Read failures keep the defaults of an empty network
	 * and direction "O".
	 */
	private Message getMessageForCSM(Message msg, User user) {

		String network = "", direction = "O";

		try {

			network = msg.getString(Fields.NETWORK.getName());
			direction = msg.getString(Fields.DIRECTION.getName());

		} catch (DataTypeException e) {

		} catch (MessageException e) {

		}

		if (network == null) {
			network = "";
		}

		logger.debug("ViewMessageAction.getMessageForCSM() : msg.getMessageName() = '" + msg.getMessageName() + "'; "
		        + "network = '" + network + "'; direction = '" + direction + "'");

		if (direction.equalsIgnoreCase("O") || (AppConfig.isTestMode())) {

			Message csmMessage = null;

			try {

				AppConfig appConfig = AppConfig.getAppConfig(user);
				RepositoryInstanceFacade repFacade = appConfig.getRepositoryInstanceFacade(user);
				csmMessage = repFacade.transformMessage(msg, null);

			} catch (TransactionalException e) {
				e.printStackTrace();
				logger.error("Error transforming " + network + " Message...");

			}

			if (csmMessage != null) {

				return csmMessage;
			}
		}
		return msg;
	}

	private Message getMessageToValidate(Message msg, User user) {

		String network = "", direction = "O";

		try {

			network = msg.getString(Fields.NETWORK.getName());
			direction = msg.getString(Fields.DIRECTION.getName());

		} catch (DataTypeException e) {

		} catch (MessageException e) {

		}

		if (network == null) {
			network = "";
		}
		logger.debug("ViewMessageAction.getMessageToValidate() : network = '" + network + "'");
		logger.debug("ViewMessageAction.getMessageToValidate() : msg.getMessageName() = '" + msg.getMessageName() + "'");

		if (CSMNetwork.STEP2.equals(network)
		        && (msg.getMessageName().equals(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType())
		                || msg.getMessageName().equals(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType())
		                || msg.getMessageName().equals(PacsUtil.MeridianPacsType.ISO20022_MPMCANCELLATION.getType()) || msg
		                .getMessageName().equals(PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS.getType())) && (direction.equalsIgnoreCase("O"))) {

			Message sepaMessage = null;

			try {

				AppConfig appConfig = AppConfig.getAppConfig(user);
				RepositoryInstanceFacade repFacade = appConfig.getRepositoryInstanceFacade(user);
				sepaMessage = repFacade.transformMessage(msg, null);

			} catch (TransactionalException e) {
				e.printStackTrace();
				logger.error("Error transforming SEPA Message...");

			}

			if (sepaMessage != null) {

				return sepaMessage;
			}
		}

		return msg;
	}

	/**
	 * addErrorDetails - Adds the error details for schema messages.
	 * 
	 * @param message
	 *            : Message object type
	 * @param errorList
	 *            : Collection of XmlError objects
	 * @param user
	 *            - User details
	 * @param errors
	 *            - ErrorList
	 * @return int, fieldErrorLinkNumber : Number corresponding to the link for the field-level
	 *         error messages.
	 */
	private int addErrorDetails(Message message, Collection<XmlError> errorList, User user, ErrorList errors,
	        int errorLinkNumber, StringBuffer errorDetailsBuf) {
		String errorDetails = "";

		String sep = "@|@|@";

		Iterator<XmlError> it = errorList.iterator();

		while (it.hasNext()) {

			XmlError error = it.next();
			String errorMsg = error.getMessage();
			String fieldName = null;
			String fieldValue = null;
			String parentName = null;

			if (error instanceof XmlValidationError) {

				XmlValidationError validationError = (XmlValidationError) error;
				QName offendingQName = validationError.getOffendingQName();

				// -- Check if the XML schema error produce the name of the Node
				if (offendingQName != null) {
					fieldName = offendingQName.getLocalPart();
				}

				// Without an offending element name, the field name comes from the DOM node at the
				// cursor.
				XmlCursor xmlCursor = validationError.getCursorLocation();

				if (xmlCursor != null) {
					if (xmlCursor.getDomNode() != null) {
						Node node = xmlCursor.getDomNode();

						if ((fieldName == null) || (fieldName.trim().length() == 0)) {
							fieldName = node.getLocalName();
						}

						// if it cannot be found use the fieldName from the cursor as
						// fieldName
						if (fieldName.equals(node.getLocalName())) {

							// When the cursor is on the field itself, its first child's value is
							// used and the parent's name is recorded.
							if ((node.getChildNodes() != null) && (node.getChildNodes().item(0) != null)) {
								fieldValue = node.getChildNodes().item(0).getNodeValue();
							}
							if (node.getParentNode() != null) {
								parentName = node.getParentNode().getLocalName(); // Set parent node name.
							}
						} else { // If the cursor location is on a parent, get the value from the
							// child

							Node parentNode = node.getParentNode();

							if ((parentNode != null) && (fieldName.equals(parentNode.getLocalName()))
							        && (parentNode.getChildNodes() != null)
							        && (parentNode.getChildNodes().item(0) != null)) {
								fieldValue = parentNode.getChildNodes().item(0).getNodeValue();
							}
						}
					}
				}
			}

			fieldValue = (fieldValue != null ? fieldValue.trim() : "");

			fieldValue = fieldValue.replace(",", "@||@||@");

			logger.debug("Validation error message: " + errorMsg);

			// Without a node name, the type name is taken from the error text and mapped to a
			// field through schemaFields.
			if (fieldName == null) {
				String fieldType = getErrorFieldTypeName(errorMsg);
				fieldName = schemaFields.getFieldName(message, fieldType);
			}

			// Format the message text.
			String errorCode = error.getErrorCode();

			XmlSchemaErrors xmlSchemaErrors = new XmlSchemaErrors(user);
			String shortText = xmlSchemaErrors.getErrorText(errorCode);

			String longText = errorMsg;

			if (fieldName != null) {

				// A comma-separated field name gives one entry per part, all with the same link
				// number.
				List<String> errorFields = Arrays.asList(fieldName.trim().split(","));
				Iterator<String> iter = errorFields.iterator();

				while (iter.hasNext()) {

					String longErrorText = Text.replaceString(longText, ",", "@@||@@||@@");

					String errorField = iter.next();

					// Add for each part of the complex element
					// Format the error text.

					if ((errorDetails != null) && (errorDetails.trim().length() > 0)) {
						errorDetails = errorDetails + "," + errorCode + sep + errorField + sep + fieldValue + sep
						        + errorLinkNumber + sep + longErrorText + sep + parentName;
					} else {
						errorDetails = errorCode + sep + errorField + sep + fieldValue + sep + errorLinkNumber + sep
						        + longErrorText + sep + parentName;
					}
				}

				// The short text is a MessageFormat pattern with the field name as {0} and the
				// value as {1}. The notice links to the anchor "#p" plus the link number.
				String modifiedErrorText = MessageFormat.format(shortText, fieldName, fieldValue);

				// add the error entry to the error list
				// the link for the error id is the position in the error
				// list

				errors.addError(fieldName, "Format Error", "<a class=\"headererror\" href=\"#p" + errorLinkNumber
				        + "\">" + modifiedErrorText + "</a>");
			} else {
				String modifiedErrorText = MessageFormat.format(shortText, "", fieldValue);

				errors.addError("Format Error", "<a class=\"headererror\" href=\"#p" + errorLinkNumber + "\">"
				        + modifiedErrorText + "</a>");
			}
			errorLinkNumber++;
		}
		errorDetailsBuf.append(errorDetails);

		return errorLinkNumber;
	}

	/**
	 * Returns the last word before " in namespace": "Invalid value for type Foo in namespace x"
	 * gives "Foo". No marker, or a marker at position 0, gives null.
	 */
	private String getErrorFieldTypeName(String pErrorMsg) {
		String fieldType = null;

		String endTag = " in namespace";

		int endPos = pErrorMsg.indexOf(endTag);

		if (endPos > 0) {
			String errorMsg = pErrorMsg.substring(0, endPos);
			int startPos = errorMsg.lastIndexOf(" ");
			if (startPos >= 0) {
				fieldType = errorMsg.substring(startPos + 1);
			}
		}

		return fieldType;
	}

	private String getErrorFieldName(String pErrorMsg) {
		String fieldName = null;

		// Try with "in element "
		String searchStr = "in element ";
		fieldName = getErrorFieldName(pErrorMsg, searchStr);
		if (fieldName == null) {
			// Try with "element '"
			searchStr = "element '";
			fieldName = getErrorFieldName(pErrorMsg, searchStr);
			if (fieldName == null) {
				// Try with "Element '"
				searchStr = "Element '";
				fieldName = getErrorFieldName(pErrorMsg, searchStr);
			}
		}
		return fieldName;
	}

	private String getErrorFieldName(String pErrorMsg, String searchStr) {
		String fieldName = null;

		int startPos = pErrorMsg.indexOf(searchStr);
		if (startPos >= 0) {
			startPos += searchStr.length();

			int endPos = pErrorMsg.indexOf("@", startPos);
			fieldName = pErrorMsg.substring(startPos, endPos);
		}
		return fieldName;
	}

	private String getErrorFieldValue(String pErrorMsg) {
		String fieldValue = "";

		String startTag = "string value '";
		int startPos = pErrorMsg.indexOf(startTag);

		if (startPos >= 0) {
			startPos += startTag.length();

			String errorMsg = pErrorMsg.substring(startPos);

			int endPos = errorMsg.indexOf("'");

			if (startPos >= 0) {
				fieldValue = errorMsg.substring(0, endPos);
			}
		}

		return fieldValue;
	}

	// Schema based message navigation functionality. End.

	// Schema based template validation functionality.

	private boolean schemaMsgTypeMatches(Map template, RepositoryInstanceFacade repFacade, String msgType,
	        String msgQueue) throws RemoteException, MeridianException, CreateException, RemoveException {

		String templateMsgType = (String) template.get("meridianMessageType");
		String systemName = (String) template.get("systemName");
		boolean templateMatches = false;

		NodeRegistry nodeRegistry = NodeRegistry.getInstance();
		List<String> nodeNames = nodeRegistry.getNodeNames();

		if ((systemName != null) && (msgQueue != null) && ((nodeNames.contains(msgQueue)))) {

			// Check whether the message definitions match; that is the system names.
			if (systemName.equals(repFacade.getNodeSystemName(nodeRegistry.getNamespaceBean(msgQueue), msgQueue))) {

				// Compare external message type
				String externalSchemaMsgType = schemaExternalMessageType(templateMsgType, repFacade);
				templateMatches = externalSchemaMsgType.equals(msgType);
			}
		}

		return templateMatches;
	}

	/**
	 * Strips a matching system name prefix, with or without an underscore: with system "FED",
	 * "FED_AppHdr" becomes "AppHdr". Unmatched types come back unchanged.
	 */
	private String schemaExternalMessageType(String msgType, RepositoryInstanceFacade repFacade)
	        throws RemoteException, MeridianException, CreateException, RemoveException {

		Iterator<String> iter = repFacade.getSystemNames().iterator();

		boolean msgTypeFound = false;

		// Stops at the first system that matches, in the order getSystemNames returns them.
		while (iter.hasNext() && (!msgTypeFound)) {

			String systemName = iter.next();

			// Remove 'system name_' from the message definition name.
			if (msgType.startsWith(systemName + "_")) {
				msgType = msgType.substring(systemName.length() + 1);
				msgTypeFound = true;
			}

			// OR Remove 'system name' from the message definition name. Sometimes the message
			// definition
			// is named like <system name><some name>, for example SWIFT_NET, FED_AppHdr
			if (msgType.startsWith(systemName)) {
				msgType = msgType.substring(systemName.length());
				msgTypeFound = true;
			}
		}

		return msgType;
	}

	/**
	 * Failures are logged and turned into null, which execute reports as a missing message.
	 */
	private Message browseMessage(String queueName, String msgId) {
		try {
			FlowAgnosticNode node = new FlowAgnosticNode();
			return node.browseMessage(queueName, msgId);
		} catch (Exception e) {
			logger.error("Failed to browse messageid {} from node {}", msgId, queueName, e);
		}
		return null;
	}

	/**
	 * Reads the headers again and checks the permission with the header's "Network" value as the
	 * "network" context; each call costs a facade read.
	 */
	private boolean isCTAndDDHasPermission(User user, MessageManagerFacade mmFacade, long messageId, String category,
	        String cancelOrReturn) throws Exception {
		AppConfig appConfig = AppConfig.getAppConfig(user);
		Map dbHeaders = mmFacade.getMessage(user, messageId, category);

		Map mapNetwork = new HashMap();
		String network = (String) dbHeaders.get("Network");
		logger.debug((new StringBuilder()).append("Network = ").append(network).toString());
		mapNetwork.put("network", network);
		return appConfig.hasPermission(user, cancelOrReturn, mapNetwork);
	}
	
	/**
	 * Censoring needs the queue in the verify set, the message name after its first underscore in
	 * the verification list, and a non-zero MessageID. For example, "SWIFT_MT103" gives "MT103". A
	 * MessageException gives false.
	 */
	private boolean getCensorFieldForMessage(Message message, AppConfig appConfig) {
		
		boolean censorVerifiableFields = false;
		boolean censorField = false;

		try {
			String queue = (message.getField("Queue")).getString();
			boolean messageIdExist = message.fieldExists("MessageID");
			String messageType = message.getMessageName()
			        .substring(message.getMessageName().indexOf("_") + 1);
			Set verifySet = (Set) appConfig.getCachedData("repository.verifyQueueSet");
			List verifyMessageList = (List) appConfig.getCachedData("verification.messageTypes");

			if ((queue != null) && (verifySet.contains(queue))
			        && (verifyMessageList.contains(messageType)) && messageIdExist)
				censorVerifiableFields = true;
			
			String msgid=new Long((long)message.getField("MessageID").getDouble()).toString();
			if ((messageIdExist) && (!msgid.equals("0"))) {
				 censorField=true;
			}

			if (logger.isDebugEnabled()) {
				logger.debug("Verify message list is " + verifyMessageList + "; getMessageName()="
				        + message.getMessageName());
				logger.debug("Verify queue set is " + verifySet + ": censorVerifiableFields set to "
				        + censorVerifiableFields);
			}
		} catch (MessageException me) {
			logger.error("could not determine queue for message");
		}

		return (censorVerifiableFields && censorField);
	}

	/**
	 * Sets the positive and negative resolution buttons for incoming cancellations; all flags stay
	 * false for other directions or archived messages.
	 */
	private void setIncomingCancResolutionValues(HttpServletRequest request, User user, MessageManagerFacade mmFacade,
	        String direction, String type, String status, String queue, String csmManualInterventionQueue,
	        boolean answered, String rejectedId, boolean archived, long messageId, String category, Message message,
	        AppConfig appConfig) throws Exception {

		boolean displayPositiveResolution = false;
		boolean displayNegativeResolution = false;

		boolean isInCanc = false;

		// isInCanc is to stop the flow of party information screen.

		if ((!archived) && ((direction != null) && (direction.trim().toLowerCase().equals("i")))) {

			// An answered cancellation whose linked return now sits in the CSM delete node is
			// treated as unanswered: the method calls itself once with answered false and returns.
			if (answered) {
				if (sepaReturnMessageId != null) {
					Map returnMsgHeaders = mmFacade.getMessage(user, sepaReturnMessageId.longValue(), category);

					if (!(CollectionUtils.isEmpty(returnMsgHeaders))) {
						String returnCurrentQueue = (String) returnMsgHeaders.get("queue");

						boolean isDeleted = (Queue.CSM_DELETE.getNodeName()).equals(returnCurrentQueue);
						if (isDeleted) {
							answered = !isDeleted;
							setIncomingCancResolutionValues(request, user, mmFacade, direction, type, status, queue,
							        csmManualInterventionQueue, answered, rejectedId, archived, messageId, category,
							        message, appConfig);

							return;
						}
					}
				}
			} else {
				// Unanswered cancellations with no reject id look up the original credit transfer
				// through the original transaction id.
				if ((type != null)
				        && ((type.trim().toLowerCase().contains("iso20022_cancellation")) || (type.trim()
				                .toLowerCase().contains("iso20022_mpmcancellation")))
				        && ((rejectedId == null) || (rejectedId.equals("")) || (rejectedId.equals("null")))) {

					RepositoryInstanceFacade repFacade = appConfig.getRepositoryInstanceFacade();

					String temp = MessageDA.findMessageId(user, message.getString(Fields.ORIGINALTRANSACTIONID
					                .getName()), "MPMPayment").get(0).toString();

					// The id is cut from the first row's text between "=" and "}", so "{ID=123}"
					// gives "123". Non-numeric text skips all the checks below.
					temp = temp.substring(temp.indexOf("=") + 1, temp.indexOf("}"));

					if ((temp != null) && Text.isNumeric(temp)) {
						Long ctMsgId = Long.parseLong(temp);
						Message ctMessage = null;

						if (ctMsgId > 0) {
							String ctNode = mmFacade.getOriginalMessageNode(user, ctMsgId);
							ctMessage = repFacade.browseMessage(ctNode, ctMsgId.toString());
						}

						// Both buttons show when the transfer's booking was reversed, when it
						// failed its check while the cancellation's original did not fail posting,
						// or when delayed booking applies and the transfer is booked.
						if ((ctMessage != null) && (AccountCheckInformation.bookingReversed(ctMessage)
						        || (AccountCheckInformation.messageFailedCheck(ctMessage)
						                && (!AccountCheckInformation.originalMessageFailedPosting(message)))
						        || (AccountCheckInformation.messageForDelayedBooking(message)
						                && (AccountCheckInformation.messageIsBooked(ctMessage))))) {

							isInCanc = true;
							displayNegativeResolution = true;
							displayPositiveResolution = true;

						} else if (((ctMessage != null) && !(Text.isBlank(ctMessage.getString(Fields.QUEUE.getName()))))) {

							String ctNodeName = ctMessage.getString(Fields.QUEUE.getName());
							String cancNodeName = message.getString(Fields.QUEUE.getName());
							String ctBookingIndicator = ctMessage.getString(Fields.BOOKINGINDICATOR.getName());

							boolean isCTorCancInRedButton = ((ctNodeName.equalsIgnoreCase(Queue.REDBUTTONHOLD_INCSM
							        .getNodeName())) || (cancNodeName.equalsIgnoreCase(Queue.REDBUTTONHOLD_INCSM
							        .getNodeName())));

							boolean isCTinPostingInProgress = (ctNodeName.equalsIgnoreCase(Queue.POSTINGINPROGRESS
							        .getNodeName()));

							boolean isCTinProcessedIncomingCSM = (ctNodeName
							        .equalsIgnoreCase(Queue.PROCESSEDINCOMINGCSM.getNodeName()));

							boolean isCTinComplianceFailed = (ctNodeName.equalsIgnoreCase(COMPLIANCE_FAILED_IN_CSM));

							// Otherwise answers depend on the transfer's queue: compliance failed,
							// or red button hold for either message while the transfer is not
							// posting in progress. Positive resolution is withheld while the
							// transfer is in processed incoming.
							boolean isAnswerAvailable = ((isCTinComplianceFailed) || (isCTorCancInRedButton && (!isCTinPostingInProgress)));

							if (isAnswerAvailable) {

								isInCanc = true;
								displayNegativeResolution = true;

								// Positive Resolution is not offered while the CT is in ProcessedIncoming
								if (!isCTinProcessedIncomingCSM) {
									displayPositiveResolution = true;
								}
							}
						}

						String network = message.getString(Fields.NETWORK.getName());

						// FED cancellations never get a negative resolution.
						if ((!Text.isBlank(network)) && (CSMNetwork.FED.equals(network))) {
							displayNegativeResolution = false;

						}
					}
				}
			}
		}

		request.setAttribute("displayPositiveResolution", displayPositiveResolution);
		request.setAttribute("displayNegativeResolution", displayNegativeResolution);
		request.setAttribute("isInCanc", isInCanc);

	}

	/**
	 * The cancel field must exist; only "y", in any case, counts as answered.
	 */
	private boolean checkIfAnswered(Message msg) throws Exception {

		Field field = msg.getField(Fields.CANCEL.getName());
		String temp = field.getString();

		if (temp != null) {

			if (temp.equalsIgnoreCase("y")) {

				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	private boolean extractedMT102(User user, ErrorList errors, Message message, Map dbHeaders,
	        MessageManagerFacade mmFacade, Long messageId) throws MessageException, DataTypeException,
	        RemoteException {

		// True only in the SplitMT102 queue when component details exist.
		boolean extractedMT102 = false;
		boolean hasComponent = false;

		extractedMT102 = (dbHeaders.get("queue")).equals("SplitMT102");
		hasComponent = hasComponentDetails(user, mmFacade, messageId);

		return (extractedMT102 && hasComponent);
	}

	private boolean hasComponentDetails(User user, MessageManagerFacade mmFacade, Long messageId)
	        throws MessageException, DataTypeException, RemoteException {

		return mmFacade.hasComponentDetails(user, messageId);
	}

	/**
	 * Only STEP2 messages can be reversed: if the message has no booking indicator its CSM status
	 * must be "ACSC", otherwise it must be booked or have failed posting
	 * 
	 * @param message
	 * @return
	 * @throws MessageException
	 */
	private boolean canCreateReversal(Message message) throws MessageException {
		String network = message.getString(Fields.NETWORK.getName());
		if (!CSMNetwork.STEP2.equals(network)) {
			return false;
		}

		if (Text.isBlank(AccountCheckInformation.getBookingIndicatorValue(message))) {
			String csmStatus = message.getString(Fields.CSMSTATUS.getName());
			return !Text.isBlank(csmStatus) && (csmStatus.equals(CSM_STATUS_ACSC));

		} else {
			return (AccountCheckInformation.messageIsBooked(message) || AccountCheckInformation
			        .messageFailedCheck(message));

		}
	}

	/**
	 * Rules are checked in order, and the first match decides. No permission, a blank type or the
	 * rejected-by-CSM node refuse cancellation. MPM payments on BACS outside a cancellation node,
	 * or in ready-for-batching, are refused. MPM debits on networks other than FED are offered,
	 * unless they are on BACS in the transmitted-to-CSM node.
	 */
	private boolean displayManualCancellation(Message message, boolean isCancellationNode,
	        boolean outgoingDDAndCTHasPermission) throws MessageException {
		String nodeName = message.getString(Fields.QUEUE.getName());
		String type = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
		String network = message.getString(Fields.NETWORK.getName());
		ArrayList<String> listOfInvalidNodes = new ArrayList<String>();
		listOfInvalidNodes.add(Queue.REJECTED_BY_CSM.getNodeName());
		if (!outgoingDDAndCTHasPermission) {
			return false;
		}

		if (Text.isBlank(type)) {
			return false;
		}

		if (listOfInvalidNodes.contains(nodeName)) {
			return false;
		}

		if ((type.contains(PacsUtil.MeridianPacsType.ISO20022_PAYMENT.getType()))
		        || (((type.contains(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType())))
		                && ((CSMNetwork.BACS.getName()).equalsIgnoreCase(network)) && (!isCancellationNode))) {
			return false;
		} else if ((!type.contains(PacsUtil.MeridianPacsType.ISO20022_PAYMENT.getType()))
		        && (((type.contains(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType())))
		                && ((CSMNetwork.BACS.getName()).equalsIgnoreCase(network)) && ((nodeName
		                .equals(Queue.READYFORBATCHING.getNodeName()))))) {
			return false;

		} else if (((type.contains(PacsUtil.MeridianPacsType.ISO20022_DEBIT.getType())) || (type
		        .contains(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType()))
		        && (CSMNetwork.BACS.getName()).equalsIgnoreCase(network)
		        && (nodeName.equals(Queue.TRANSMITTED_TO_CSM.getNodeName())))) {
			return false;
		}

		else if ((type.contains(PacsUtil.MeridianPacsType.ISO20022_DEBIT.getType()))
		        || (type.contains(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType())
		                && (CSMNetwork.FED.getName()).equalsIgnoreCase(network) && (isCancellationNode))) {
			return true;
		} else if ((!type.contains(PacsUtil.MeridianPacsType.ISO20022_DEBIT.getType()))
		        && (type.contains(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType()) && (!(CSMNetwork.FED.getName()
		                .equalsIgnoreCase(network))))) {
			return true;
		} else if (((type.contains(PacsUtil.MeridianPacsType.ISO20022_PAYMENT.getType())))
		        || (((type.contains(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType())))
		                && ((CSMNetwork.UKFPS.getName()).equalsIgnoreCase(network)) && (isCancellationNode))) {
			return true;

		} else if ((type.contains(PacsUtil.MeridianPacsType.ISO20022_PAYMENT.getType()))
		        || (type.contains(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType()) && (!(CSMNetwork.UKFPS
		                .getName()).equalsIgnoreCase(network)))) {
			return true;

		} else {
			return false;
		}

	}

	/**
	 * Returns false, hiding the action, for Release and Reject on outgoing MPM payments in the
	 * compliance fail queue, and true for everything else. Queue, direction and type must be
	 * non-null.
	 */
	private boolean isComplianceFailAction(Message message, String name) throws MessageException {
		if (message.getString(Fields.QUEUE.getName()).equals(Queue.COMPLIANCE_FAIL.getNodeName())
		        && message.getString(Fields.DIRECTION.getName()).equals(Direction.OUTGOING.getDirection())
		        && message.getString(Fields.MERIDIANMESSAGETYPE.getName())
		                .equals(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType())
		        && (name.equals(Action.RELEASE.getAction()) || name.equals(Action.REJECT.getAction()))) {
			return false;
		} else {
			return true;
		}
	}
}
