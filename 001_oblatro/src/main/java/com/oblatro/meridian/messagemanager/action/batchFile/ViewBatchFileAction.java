/*
 * Struts action for batch file screens that serves two kinds of request. When the checkStatus or
 * executeCommand parameter is present, it may first build an XML command and send it to the batch
 * file processor service through AppConfig. It then writes the batch file's status or the
 * scheduler's status straight into the response as delimited text. Otherwise the action parameter
 * selects a page: navigation, result, batch file detail with a status, audit or rejection-message
 * view, or the network-dependent text of one message. The data for that page is stored as request
 * attributes before forwarding. Every request parameter is HTML-encoded with ESAPI before it is
 * used.
 */
package com.oblatro.meridian.messagemanager.action.batchFile;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.messagemanager.webapp.UserConfig;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.domainobjects.BatchfileRejectMessage;
import com.oblatro.meridian.userapi.format.FieldAttributes;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.owasp.esapi.ESAPI;
import org.springframework.stereotype.Controller;

@Controller
public class ViewBatchFileAction extends ActionBase {
	public static final String _revision = "$Id: ViewBatchFileAction.java,v 1.12 2014-09-16 13:05:51 jdoe Exp $";

	private static DateFormat simpleDateFormat;
	/**
	 * Fixed pattern used by getFieldValue to render date fields.
	 */
	private static final DateFormat MERIDIAN_DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private static final Logger logger = Logger.getLogger(ViewBatchFileAction.class);

	private static final String QUERY_FROM_MSG_TO_BATCHFILE = "System Query to link messages to batch file";
	private static final String QUERY_FROM_BATCHFILE_TO_MSG = "System Query to link batch files to messages";

	// used when checking status of batch file from operator page
	private void checkStatus(final String batchFileId, final String executedCommand,
			final MessageManagerFacade mmFacade, final User user, final HttpServletRequest request,
			final HttpServletResponse response) throws RemoteException, IOException {

		// The id is parsed as a Long and narrowed to int, so a non-numeric id throws
		// NumberFormatException. The status is HTML-encoded before it is written.
		String status = mmFacade.getBatchFileStatus(user, new Long(batchFileId).intValue());
		status = ESAPI.encoder().encodeForHTML(status);

		if (logger.isDebugEnabled()) {
			logger.debug("check scheduler status: " + status + ", " + executedCommand);
		}

		final PrintWriter out = response.getWriter();
		// The body is the status and the echoed command, each followed by the delimiter and with
		// one delimiter in front; for example, status X with command accept gives "££X££accept££".
		out.print("££" + status + "££" + executedCommand + "££");
		out.flush();
	}

	// used to check status of paused / unpaused scheduler
	private void checkSchedulerStatus(final String profileId, final String executedCommand,
			final MessageManagerFacade mmFacade, final User user, final HttpServletRequest request,
			final HttpServletResponse response) throws RemoteException, IOException {
		// The profile id is parsed and narrowed to int in the same way as the batch file id in
		// checkStatus.
		final String status = mmFacade.getSchedulerStatus(user, new Long(profileId).intValue());

		final PrintWriter out = response.getWriter();

		if (logger.isDebugEnabled()) {
			logger.debug("check scheduler status: " + status + ", " + executedCommand);
		}
		// return scheduler status and flag that was passed to original servlet
		out.print("££" + status + "££" + executedCommand + "££");
		out.flush();
	}

	private String executeCommand(final String command, final AppConfig appConfig) {
		try {
			// Sends the command to the "BFProcessorService" service and returns its reply. A
			// RemoteException becomes a fixed message instead of propagating, so the caller
			// continues on to the status check.
			final String response = appConfig.manualPrompt("BFProcessorService", command);
			return response;
		} catch (final RemoteException re) {
			return "Remote exception occurred while prompting batch file service";
		}
	}

	private String createRejectCommand(final String profileId, final String batchFileId,
			final String username) {
		// The placeholders %, & and # become the profile id, batch file id and username, in that
		// order. The arguments have already been HTML-encoded, so the XML carries the encoded
		// forms. replaceAll treats each argument as replacement text, so a $ or backslash in it is
		// interpreted rather than copied.
		String rejectCommand = "<ManualBatchFileRejectionCommand><profileId>%</profileId><batchFileId>&</batchFileId><user>#</user><manualrejection>true</manualrejection></ManualBatchFileRejectionCommand>";
		rejectCommand = rejectCommand.replaceAll("%", profileId);
		rejectCommand = rejectCommand.replaceAll("&", batchFileId);
		rejectCommand = rejectCommand.replaceAll("#", username);

		return rejectCommand;
	}

	private String createResubmitCommand(final String profileId, final String batchFileId,
			final String username) {
		// Same placeholder scheme as the reject command, without the manualrejection flag.
		String rejectCommand = "<BatchFileReSubmitCommand><profileId>%</profileId><batchFileId>&</batchFileId><user>#</user></BatchFileReSubmitCommand>";
		rejectCommand = rejectCommand.replaceAll("%", profileId);
		rejectCommand = rejectCommand.replaceAll("&", batchFileId);
		rejectCommand = rejectCommand.replaceAll("#", username);

		return rejectCommand;
	}

	private String createTransmitCommand(final String profileId, final String batchFileId,
			final String username) {
		// Built with the same %, & and # substitution, one replaceAll per placeholder.
		String cmd = "<ManualBatchFileTransmitCommand><profileId>%</profileId><batchFileId>&</batchFileId><user>#</user></ManualBatchFileTransmitCommand>";
		cmd = cmd.replaceAll("%", profileId);
		cmd = cmd.replaceAll("&", batchFileId);
		cmd = cmd.replaceAll("#", username);

		return cmd;
	}

	private String createDiscardCommand(final String profileId, final String batchFileId,
			final String username) {
		// The "delete" request maps to this BatchFileDeleteCommand.
		String cmd = "<BatchFileDeleteCommand><profileId>%</profileId><batchFileId>&</batchFileId><user>#</user></BatchFileDeleteCommand>";
		cmd = cmd.replaceAll("%", profileId);
		cmd = cmd.replaceAll("&", batchFileId);
		cmd = cmd.replaceAll("#", username);

		return cmd;
	}

	private String createPauseCommand(final String profileId, final String batchFileId,
			final String username, final boolean pause) {
		// The template holds only the profile id and a pause flag, which becomes "paused" or
		// "unPaused"; the batch file id and username are not placed in it.
		String cmd = "<BatchFileSchedulerPauseCommand><profileId>%</profileId><pause>&</pause></BatchFileSchedulerPauseCommand>";
		cmd = cmd.replaceAll("%", profileId);
		cmd = cmd.replaceAll("&", pause ? "paused" : "unPaused");
		cmd = cmd.replaceAll("#", username);

		return cmd;
	}

	private String createAcceptCommand(final String profileId, final String batchFileId,
			final String username) {
		// Accept uses the same three-placeholder substitution as the other batch file commands.
		String cmd = "<BatchFileAcceptCommand><profileId>%</profileId><batchFileId>&</batchFileId><user>#</user></BatchFileAcceptCommand>";

		cmd = cmd.replaceAll("%", profileId);
		cmd = cmd.replaceAll("&", batchFileId);
		cmd = cmd.replaceAll("#", username);
		return cmd;
	}

	private void selectAndExecuteCommand(final String executeCommand,
			final String batchFileId, final String profileId, final AppConfig appConfig,
			final User user) {
		String command = null;

		// Matching lower-cases the request value and compares it exactly, so "Unpause" selects
		// unpause, and "pause" and "unpause" do not match each other.
		if (executeCommand.toLowerCase().equals("reject")) {
			command = createRejectCommand(profileId, batchFileId, user.getUsername());
		} else if (executeCommand.toLowerCase().equals("resubmit")) {
			command = createResubmitCommand(profileId, batchFileId, user.getUsername());
		} else if (executeCommand.toLowerCase().equals("delete")) {
			command = createDiscardCommand(profileId, batchFileId, user.getUsername());
		} else if (executeCommand.toLowerCase().equals("transmit")) {
			command = createTransmitCommand(profileId, batchFileId, user.getUsername());
		} else if (executeCommand.toLowerCase().equals("accept")) {
			command = createAcceptCommand(profileId, batchFileId, user.getUsername());
		} else if (executeCommand.toLowerCase().equals("pause")) {
			command = createPauseCommand(profileId, batchFileId, user.getUsername(), true);
		} else if (executeCommand.toLowerCase().equals("unpause")) {
			command = createPauseCommand(profileId, batchFileId, user.getUsername(), false);
		}

		// The service reply is not used here; the caller reads the resulting status separately
		// afterwards.
		executeCommand(command, appConfig);
	}

	@Override
	public ActionForward execute(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request, final HttpServletResponse response)
			throws Exception {
		final HttpSession session = request.getSession();
		// Expects "user" and "userConfig" attributes in the session; both are cast without a type
		// check.
		final User user = (User)session.getAttribute("user");
		final AppConfig appConfig = AppConfig.getAppConfig(user);
		final UserConfig userConfig = (UserConfig)session.getAttribute("userConfig");
		final MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
		final ErrorList errors = new ErrorList();
		String forward = null;

		String action = request.getParameter("action");
		action = ESAPI.encoder().encodeForHTML(action);

		String category = request.getParameter("category");
		category = ESAPI.encoder().encodeForHTML(category);

		AppConfig.getBundle("batchFile", user);

		simpleDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		Map rejectionMessage = null;

		// Input Parameters for REJECT
		String profileId = request.getParameter("profileId");
		profileId = ESAPI.encoder().encodeForHTML(profileId);
		String checkStatus = request.getParameter("checkStatus");
		checkStatus = ESAPI.encoder().encodeForHTML(checkStatus);
		// commands to prompt batch file service, e.g. reject, pause / unpause
		String executeCommand = request.getParameter("executeCommand");
		executeCommand = ESAPI.encoder().encodeForHTML(executeCommand);
		// Tells caches to revalidate, so repeated status polls on this URL get fresh responses.
		response.setHeader("Cache-Control", "no-cache");
		request.setAttribute("rejectionMessage", null);
		// The permission result is exposed to the page as a request attribute.
		final boolean hasPauseSchedulerPermission = appConfig.hasPermission(user,
				"maintain.batchFilePauseScheduler");
		logger.debug("ViewBatchFileAction: execute: hasPauseSchedulerPermission: "
				+ hasPauseSchedulerPermission);
		request.setAttribute("hasPauseSchedulerPermission", hasPauseSchedulerPermission);

		String ajaxBatchFileId = request.getParameter("batchFileId");
		ajaxBatchFileId = ESAPI.encoder().encodeForHTML(ajaxBatchFileId);

		// checkStatus only polls, while executeCommand runs the command first and then reports.
		// Both branches use the scheduler status when the command ends with "pause", which covers
		// both "pause" and "unpause", and use the batch file status otherwise.
		if (checkStatus != null) {

			if (executeCommand.toLowerCase().endsWith("pause")) {
				checkSchedulerStatus(profileId, executeCommand, mmFacade, user, request,
						response);
			} else {
				checkStatus(ajaxBatchFileId, executeCommand, mmFacade, user, request,
						response);
			}
			// The status text has already been written to the response before this forward is
			// returned.
			return mapping.findForward("batchFileDetail");
		} else if (executeCommand != null) {
			selectAndExecuteCommand(executeCommand, ajaxBatchFileId, profileId, appConfig,
					user);

			if (logger.isDebugEnabled()) {
				logger.debug("execute command" + executeCommand.toLowerCase());
			}

			if (executeCommand.toLowerCase().endsWith("pause")) {
				checkSchedulerStatus(profileId, executeCommand, mmFacade, user, request,
						response);
			} else {
				checkStatus(ajaxBatchFileId, executeCommand, mmFacade, user, request,
						response);
			}

			return mapping.findForward("batchFileDetail");
		}

		// details for normal Batch File action
		final DateFormat dateFormat = (DateFormat)userConfig.get("dateTimeFormatObject");

		// Use the action parameter to determine what to do
		if (action == null) {
			// Any request that is not an AJAX command must name an action.
			throw new IllegalArgumentException("Missing parameter 'action'");

			// Display the initial search results
		} else if (action.equals("fileActNav")) {
			forward = "fileActNav";
		} else if (action.equals("fileActDetail")) {
			forward = "fileActResult";

			// Change the display type
		} else if (action.equals("changeDisplayType") || action.equals("viewBatchFile")) {

			String displayType = request.getParameter("displayType");
			displayType = ESAPI.encoder().encodeForHTML(displayType);
			if (displayType == null) {
				// Without a displayType the detail page shows the status view.
				displayType = "status";
			}

			String batchFileIdString = request.getParameter("batchFileId");
			batchFileIdString = ESAPI.encoder().encodeForHTML(batchFileIdString);
			// Parsed with Long.parseLong, so a missing or non-numeric batchFileId throws.
			final long batchFileId = Long.parseLong(batchFileIdString);

			// get the query linking batch files to messages
			String queryFromTransfer = null;
			// Id of the system query that links batch files to their messages, passed to the page
			// under "messageFromBatchFileQueryId".
			queryFromTransfer = mmFacade.getQueryIdByName(user,
					QUERY_FROM_BATCHFILE_TO_MSG);
			request.setAttribute("messageFromBatchFileQueryId", queryFromTransfer);

			String queryId = request.getParameter("queryId");
			queryId = ESAPI.encoder().encodeForHTML(queryId);
			request.setAttribute("queryId", queryId);

			// Display the transfer header data
			final Map file = mmFacade.getBatchFile(user, batchFileId, category);
			// TODO: Is there a way to get the service type straight from the batchFile
			// query?
			final Number fileProfileId = (Number)(file.get("profileId"));
			// The file's profileId drives both the service-type lookup and the scheduler-status
			// lookups below.
			final String serviceType = mmFacade.getBatchFileServiceType(user,
					fileProfileId.longValue());
			request.setAttribute("serviceType", serviceType);
			// One flag checks whether the recorded path exists on this server's file system; the
			// other counts accepted batch files with the same path.
			request.setAttribute("isFileInPathName", checkIfFileIsInPathName(file));
			request.setAttribute("isFileAlreadyProcessed",
					checkIfFileIsAlreadyProcessed(user, file, mmFacade));
			// Display the transfer header data
			if (displayType.equals("status")) {
				// Replaces the transmitted Date in the map with a dd/MM/yyyy string before the map
				// goes to the page.
				formatDateTimeTransmitted(file);

				request.setAttribute("schedulerStatus", mmFacade.getSchedulerStatus(user,
						fileProfileId.longValue()));
				request.setAttribute("file", file);

				// Display the audit data
			} else if (displayType.equals("audit")) {

				request.setAttribute("file", file);
				final List audits = mmFacade.getBatchFileAudits(user, batchFileId, category);

				final String status = mmFacade.getSchedulerStatus(user, fileProfileId.longValue());

				// In the audit view, the scheduler status attribute is set only when the lookup
				// returns non-null.
				if (status != null) {
					request.setAttribute("schedulerStatus", status);
				}

				request.setAttribute("queryId", queryId);
				request.setAttribute("audits", audits);
				forward = "audit";

				// Display the rejection message
			} else if (displayType.equals("rejectionMessage")) {
				request.setAttribute("file", file);
				request.setAttribute("schedulerStatus", mmFacade.getSchedulerStatus(user,
						fileProfileId.longValue()));

				final BatchfileRejectMessage rejectMessage = mmFacade
						.readBatchFileRejectionMessage(user, batchFileId);

				logger.debug("ViewBatchFileAction: rejectMessage: "
						+ rejectMessage.toString());
				request.setAttribute("queryId", queryId);
				request.setAttribute("rejectionMessage", rejectMessage);
				forward = "rejectionMessage";
			}

			// These attributes are set for every display type, after the branch-specific ones.
			request.setAttribute("displayType", displayType);
			request.setAttribute("batchFileId", batchFileIdString);
			request.setAttribute("category", category);
			forward = "batchFileDetail";

			// Fetch the contents of a single message
		} else if (action.equals("getContents")) {
			// Fetch the message from the previous query
			logger.error("action=getContents");
			String transferIdString = request.getParameter("transferId");
			transferIdString = ESAPI.encoder().encodeForHTML(transferIdString);

			String messageIdString = request.getParameter("messageId");
			messageIdString = ESAPI.encoder().encodeForHTML(messageIdString);

			// Both ids must parse as longs, otherwise a NumberFormatException is thrown.
			final long transferId = Long.parseLong(transferIdString);

			final long messageId = Long.parseLong(messageIdString);
			final List files = mmFacade.getFileActMessages(user, transferId, messageId,
					true);

			// Exactly one message is expected: none gives IllegalArgumentException and more than
			// one gives IllegalStateException.
			if (files.size() == 0) {
				throw new IllegalArgumentException("messageId=" + messageId
						+ " not found for transferId=" + transferId);

			}
			if (files.size() > 1) {
				throw new IllegalStateException("Found " + files.size() + " messages for messageId="
						+ messageId + "/transferId=" + transferId + " (expected 1)");

			}
			// The message text is the "ndf" entry of the single row returned.
			final String networkDependantFormat = (String)(((Map)files.get(0)).get("ndf"));
			logger.error("Retrieving messageText=" + networkDependantFormat);
			request.setAttribute("messageText", networkDependantFormat);
			forward = "simple";
		} else {
			// Any action value not handled above is rejected.
			throw new IllegalArgumentException("Unknown action '" + action + "'");
		}

		return mapping.findForward(forward);
	}

	/**
	 * Converts a Meridian field to a String For rendering purposes
	 */
	private String getFieldValue(final Field unrenderedField) throws DataTypeException {
		final boolean isLocalizable = false;
		String returnValue = null;
		final FieldAttributes fa = unrenderedField.getFieldAttributes();
		if (fa.type == 0) {
			// The field is a string
			returnValue = unrenderedField.getString();
		} else if (fa.type == 1) {
			// The field is a number
			if (!unrenderedField.isNull()) {
				returnValue = String.valueOf((long)unrenderedField.getDouble());
			}
		} else if (fa.type == 2) {
			// The field is a date
			final Date dteValue = unrenderedField.getDate();
			if (dteValue != null) {
				returnValue = MERIDIAN_DATE_FORMAT.format(dteValue);
			}
		}
		return returnValue;
	}

	/**
	 * Edits the map in place and leaves an empty or null map, or a missing date, unchanged.
	 */
	private void formatDateTimeTransmitted(final Map batchFileDetails) {
		final DateFormat transmitDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		if (batchFileDetails != null && !batchFileDetails.isEmpty()) {
			final Date date = (Date)batchFileDetails.get("dateTimeTransmitted");
			if (date != null) {
				final String formattedDate = transmitDateFormat.format(date);
				batchFileDetails.put("dateTimeTransmitted", formattedDate);
			}
		}
	}

	/**
	 * Returns true only when the map has a "filePathName" entry and that path exists on this
	 * server's file system.
	 */
	private boolean checkIfFileIsInPathName(final Map file) {
		if (file != null && file.containsKey("filePathName")) {
			final File filePath = new File(file.get("filePathName").toString());
			if (filePath.exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true when at least one batch file with the same path has ACCEPTED status; expects
	 * the "filePathName" entry to be present.
	 */
	private boolean checkIfFileIsAlreadyProcessed(final User user, final Map file,
			final MessageManagerFacade mmFacade) throws RemoteException {
		if (file != null) {

			final int batchFileStatusCount = mmFacade.getBatchFileStatusCount(user,
					file.get("filePathName").toString(), BatchFileStatus.ACCEPTED.toString());
			if (batchFileStatusCount > 0) {
				return true;
			}
		}

		return false;
	}

}
