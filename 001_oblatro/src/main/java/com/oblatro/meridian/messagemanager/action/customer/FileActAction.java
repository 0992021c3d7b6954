/*
 * Serves the FileAct screens of the message manager web application. A single Struts execute call
 * branches on the "action" request parameter, reads transfer data through the MessageManagerFacade
 * and rewrites dates, file sizes, direction and status into display strings. It places the results
 * on the request as attributes and forwards by name. The detail branch shows one of three views
 * (status, primitives or attempts) and uses the private helpers to resolve a service type, which
 * sets the title and resource key of the primitives tab. The upload branch writes the posted file
 * under the chosen transfer profile's location and prompts the FileAct service to send it. After
 * every branch, a shared block handles a transfer profile selection.
 */
package com.oblatro.meridian.messagemanager.action.customer;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.devtools.email.StreamUtils;
import com.oblatro.meridian.messagemanager.action.customer.form.StrutsUploadForm;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.messagemanager.webapp.UserConfig;
import com.oblatro.meridian.runtime.userPromptable.FileActServiceType;
import com.oblatro.meridian.runtime.userPromptable.UserPromptable;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.webapp.taglib.GridViewTag;
import com.oblatro.meridian.webapp.taglib.SelectTag;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;
import org.owasp.esapi.ESAPI;
import org.springframework.stereotype.Controller;

/**
 * Struts action for the FileAct pages. The session must hold "user" and "userConfig" attributes
 * before any action is handled.
 */
@Controller
public class FileActAction extends ActionBase {
	public static final String _revision = "$Id: FileActAction.java,v 1.28 2014-09-16 13:05:56 tim Exp $";
	/**
	 * The helper methods log through this logger as well, using the same "FileActAction.execute()"
	 * prefix as execute.
	 */
	private static final Logger logger = Logger.getLogger(FileActAction.class);

	/**
	 * Throws IllegalArgumentException when the action is missing or unknown. Parse errors and
	 * facade exceptions propagate to the caller, and the result is whichever named forward the
	 * chosen branch sets.
	 */
	public ActionForward execute(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request, final HttpServletResponse response)
			throws Exception {
		final HttpSession session = request.getSession();
		final User user = (User) session.getAttribute("user");
		final AppConfig appConfig = AppConfig.getAppConfig(user);
		final UserConfig userConfig = (UserConfig) session.getAttribute("userConfig");
		final MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
		final ErrorList errors = new ErrorList();
		String forward = null;
		String action = request.getParameter("action");
		final String category = request.getParameter("category");
		final ResourceBundle fileActBundle = AppConfig.getBundle("fileAct", user);
		final List statuses = (List) appConfig.get("fileAct.enum.status");
		// The divisor used to display file sizes. A blank user setting falls back to "1", so sizes
		// are shown in bytes.
		String byteCountDisplay = (String) userConfig.get("byteCountDisplay");
		if (Text.isBlank(byteCountDisplay)) {
			byteCountDisplay = "1";
		}
		logger.debug("FileActAction.execute(): action = " + action);
		// In log4j, getLevel returns null when no level is set on this logger itself. The message
		// is then built whenever the logger has no own level or is set to DEBUG.
		if (logger.getLevel() == null || logger.getLevel().equals(Level.DEBUG)) {
			logger.debug("FileActAction.execute(): byteCountDisplay='" + byteCountDisplay + "'");
		}
		// A single user-configured formatter is used for every date shown by the detail and
		// refresh branches.
		final DateFormat dateFormat = (DateFormat) userConfig.get("dateTimeFormatObject");
		if (action == null)
			throw new IllegalArgumentException("Missing parameter 'action'");
		if (action.equals("fileActNav"))
			forward = "fileActNav";
		else if (action.equals("fileActDetail"))
			forward = "fileActResult";
		else if (action.equals("refreshStatus")) {
			final String transferIdString = request.getParameter("transferId");
			// A missing or non-numeric transferId throws NumberFormatException out of execute. The
			// same holds in the detail and getContents branches.
			final long transferId = Long.parseLong(transferIdString);
			final Map file = mmFacade.getFileActTransfer(user, transferId, category);
			final Date lastUpdateTime = (Date) file.get("lastUpdateTime");
			String lastUpdateTimeString = "";
			if (lastUpdateTime != null) {
				lastUpdateTimeString = dateFormat.format(lastUpdateTime);
			}
			// Builds script-style assignments for the "simple" view, with each value HTML-encoded
			// by ESAPI. percentComplete stays unquoted and becomes the literal null when absent.
			// For example, status 3, no update time and 40 percent gives file['status']='3';
			// file['lastUpdateTime']=''; file['percentComplete']=40;
			final String messageText = "file['status']='" + ESAPI.encoder().encodeForHTML(file.get("status").toString()) + "'; " + "file['lastUpdateTime']='"
					+ ESAPI.encoder().encodeForHTML(lastUpdateTimeString) + "'; " + "file['percentComplete']=" + (file.get("percentComplete") == null ? "null" : ESAPI.encoder().encodeForHTML(file.get("percentComplete").toString())) + ";";
			request.setAttribute("messageText", messageText);
			forward = "simple";
		} else if (action.equals("changeDisplayType") || action.equals("viewFile")) {
			// The detail page opens on the status view when no displayType is given.
			String displayType = request.getParameter("displayType");
			if (displayType == null)
				displayType = "status";

			String transferIdString = request.getParameter("transferId");
			long transferId = Long.parseLong(transferIdString);
			logger.debug("FileActAction.execute(): transferIdString = " + transferIdString);

			String serviceType = request.getParameter("serviceType");
			// A serviceType sent with the request is used as is. Only a blank value triggers the
			// lookup through the transfer's profile.
			if (Text.isBlank(serviceType)) {
				serviceType = getServiceType(transferId, mmFacade, user, category, appConfig);
				logger.debug("FileActAction.execute(): serviceType updated to '" + serviceType + "'");
			}

			// Both helpers switch to the SAA exchange labels only when serviceType is exactly
			// "SAA".
			String primitivesTabName = getPrimitivesTabName(serviceType);
			String primitivesKeyName = getPrimitivesKeyName(serviceType);

			request.setAttribute("primitivesTabName", primitivesTabName);
			request.setAttribute("primitivesKeyName", primitivesKeyName);
			request.setAttribute("serviceType", serviceType);

			// Each view fetches its own data. Dates and codes are overwritten in the returned
			// maps, so the JSP receives strings instead of the raw values.
			if (displayType.equals("status")) {
				/* Format the date field */
				final Map file = mmFacade.getFileActTransfer(user, transferId, category);
				final Date startTransferTime = (Date) file.get("startTransferTime");
				if (startTransferTime != null) {
					file.put("startTransferTime", dateFormat.format(startTransferTime));
				}
				final Date endTransferTime = (Date) file.get("endTransferTime");
				if (endTransferTime != null) {
					file.put("endTransferTime", dateFormat.format(endTransferTime));
				}
				final Date fileDate = (Date) file.get("fileDate");
				if (fileDate != null) {
					file.put("fileDate", dateFormat.format(fileDate));
				}
				/* Format the file size */
				if ((Number) file.get("fileSize") != null) {
					final long fsize = ((Number) file.get("fileSize")).longValue();
					DecimalFormat df = new DecimalFormat("0.000");
					// The size is divided by the display divisor and given three decimals. For
					// example, 1536 bytes with byteCountDisplay "1024" gives "1.500". A
					// non-numeric setting makes Double.parseDouble throw.
					file.put("fileSize", df.format(fsize / Double.parseDouble(byteCountDisplay)));
				}
				/* Translate the direction */
				final String direction = (String) file.get("direction");
				if (!Text.isBlank(direction)) {
					final List directions = (List) appConfig.get("fileAct.enum.direction");
					// The label key uses the direction's position in the configured enum list. If
					// the direction is the second entry, the key is
					// fileAct.enum.direction[1].label. An unknown direction keeps its raw value
					// and is logged as a warning.
					final int directionIndex = directions.indexOf(direction);
					if (directionIndex == -1) {
						logger.warn("Unknown fileAct direction '" + direction + "'");
					} else {
						file.put("direction", fileActBundle.getString("fileAct.enum.direction[" + directionIndex + "].label"));
					}
				}
				/* Translate the status */
				final String status = String.valueOf(((Number) file.get("status")).longValue());
				if (!Text.isBlank(status)) {
					final int statusIndex = statuses.indexOf(status);
					if (statusIndex == -1) {
						logger.warn("Unknown fileAct status '" + status + "'");
					} else {
						if (logger.isDebugEnabled()) {
							logger.debug("FileActAction.execute(): status=" + status + "; label is " + fileActBundle.getString("fileAct.enum.status[" + status + "].label"));
						}
						file.put("status", fileActBundle.getString("fileAct.enum.status[" + status + "].label"));
					}
				}
				request.setAttribute("file", file);
			} else if (displayType.equals("primitives")) {
				/* Format date fields */
				final Map transfer = mmFacade.getFileActTransfer(user, transferId, category);
				// Primitives are fetched by the transfer's transferInstanceId from the transfer
				// record, not by the requested transferId.
				final long transferInstanceId = ((Number) transfer.get("transferInstanceId")).longValue();
				final List primitives = mmFacade.getSwiftNetPrimitives(user, transferInstanceId, category);
				final Iterator primIt = primitives.iterator();
				// Only systemArrivalTime is formatted in each primitive row. The other fields pass
				// through unchanged.
				while (primIt.hasNext()) {
					final Map primRow = (Map) primIt.next();
					Date systemArrivalTime = (Date) primRow.get("systemArrivalTime");
					if (systemArrivalTime != null) {
						primRow.put("systemArrivalTime", dateFormat.format(systemArrivalTime));
					}
				}

				if (logger.getLevel() == null || logger.getLevel().equals(Level.DEBUG)) {
					logger.debug("FileActAction.execute(): transferInstanceId is " + transferInstanceId + "; primitives List is: " + Codec.structuredListToString("Primitives", primitives));
				}

				request.setAttribute("primitives", primitives);
			} else if (displayType.equals("attempts")) {
				/* Format the date fields */
				final List attempts = mmFacade.getFileActTransferAttempts(user, transferId, category);
				final Iterator attemptsIt = attempts.iterator();
				// Each attempt gets the same date formatting and status translation as the status
				// view.
				while (attemptsIt.hasNext()) {
					final Map attempt = (Map) attemptsIt.next();
					Date date = (Date) attempt.get("startTransferTime");
					if (date != null) {
						logger.debug("startTransferTime is '" + dateFormat.format(date) + "'");
						attempt.put("startTransferTime", dateFormat.format(date));
					}
					date = (Date) attempt.get("endTransferTime");
					if (date != null) {
						attempt.put("endTransferTime", dateFormat.format(date));
					}
					/* Translate the status */
					final String status = String.valueOf(((Number) attempt.get("status")).longValue());
					if (!Text.isBlank(status)) {
						final int statusIndex = statuses.indexOf(status);
						if (statusIndex == -1) {
							logger.warn("Unknown fileAct status '" + status + "'");
						} else {
							attempt.put("status", fileActBundle.getString("fileAct.enum.status[" + status + "].label"));
						}
					}
				}
				if (logger.getLevel() == null || logger.getLevel().equals(Level.DEBUG)) {
					logger.debug("FileActAction.execute(): transferId is " + transferId + ";" + Codec.structuredListToString("Attempts", attempts));
				}
				final ResourceBundle generalBundle = ResourceBundle.getBundle("i18n.general", user.getLocale());
				// Saved column widths are a CSV string held in the session. There must be exactly
				// one entry per column returned by getColumns, or an IllegalStateException is
				// thrown. For example, with three columns, "100,80,200" sets the widths in order.
				// Without saved widths, the default "120" passed to getColumns applies.
				String columnWidths = (String) session.getAttribute("fileAct.columnWidths");
				final List columnsList = GridViewTag.getColumns(generalBundle, "fileAct.field", null, "120");
				if (columnWidths != null) {
					final List columnWidthsList = Text.parseCsv(columnWidths);
					if (columnWidthsList.size() != columnsList.size()) {
						throw new IllegalStateException("Illegal column widths '" + columnWidths + "': incorrect number of elements");
					}
					for (int i = 0; i < columnsList.size(); i++) {
						final Map column = (Map) columnsList.get(i);
						column.put("width", columnWidthsList.get(i));
					}
				}
				request.setAttribute("columns", columnsList);
				request.setAttribute("fileActRefreshInterval", userConfig.get("fileActRefreshInterval"));
				// The refresh interval choices are the values 0, 5, 10, 30, 60 and 120, labelled
				// from the general bundle under the consoleRefreshInterval prefix.
				request.setAttribute("fileActRefreshIntervals", SelectTag.getSelectOptions(generalBundle, "userOptions.consoleRefreshInterval.", "0,5,10,30,60,120"));
				request.setAttribute("attempts", attempts);
			} else
				throw new IllegalArgumentException("Unknown displayType '" + displayType + "'");
			/* All pages get the following: */
			request.setAttribute("displayType", displayType);
			// The transfer id is returned as the original request string, so links on the page
			// repeat it exactly as received.
			request.setAttribute("transferId", transferIdString);
			request.setAttribute("byteCountDisplay", byteCountDisplay);
			request.setAttribute("category", category);
			// Resolves the query used to link a transfer to its messages. A configured property id
			// takes priority; otherwise the system query is looked up by its fixed name.
			String queryFromTransfer = appConfig.getProperty("fileAct.messageFromTransferQueryId");
			logger.debug("queryFromTransfer=" + queryFromTransfer);
			if (Text.isBlank(queryFromTransfer)) {
				queryFromTransfer = mmFacade.getQueryIdByName(user, "System Query to link from FileAct Transfers");
				logger.debug("queryFromTransfer=" + queryFromTransfer);
			}
			request.setAttribute("messageFromFileactTransferQueryId", queryFromTransfer);
			logger.debug("queryFromTransfer=" + queryFromTransfer);
			forward = "fileActDetail";
		} else if (action.equals("getContents")) {
			logger.error("action=getContents");
			final String transferIdString = request.getParameter("transferId");
			final String messageIdString = request.getParameter("messageId");
			final long transferId = Long.parseLong(transferIdString);
			final long messageId = Long.parseLong(messageIdString);
			// A message is identified by its transfer and message ids together, and exactly one
			// match is required. No rows throws IllegalArgumentException and several rows throw
			// IllegalStateException. The "ndf" field of that single row becomes the text returned
			// to the simple view.
			final List files = mmFacade.getFileActMessages(user, transferId, messageId, true);
			if (files.size() == 0)
				throw new IllegalArgumentException("messageId=" + messageId + " not found for transferId=" + transferId);
			if (files.size() > 1)
				throw new IllegalStateException("Found " + files.size() + " messages for messageId=" + messageId + "/transferId=" + transferId + " (expected 1)");
			logger.info(Codec.structuredListToString("files", files));
			final String networkDependantFormat = (String) ((Map) files.get(0)).get("ndf");
			logger.error("Retrieving messageText=" + networkDependantFormat);
			request.setAttribute("messageText", networkDependantFormat);
			forward = "simple";
		} else if (action.equals("manualUpload")) {
			forward = "fileActUpload";
		} else if (action.equals("manualUpload2")) {
			// A missing profile id is recorded in the ErrorList instead of thrown, so the upload
			// page renders again with the message.
			final String transferProfileIdString = request.getParameter("transferProfileId");
			if (Text.isBlank(transferProfileIdString)) {
				errors.addError("transferProfileId", "Missing field", "You must enter a transfer profile ID before a file can be sent");
			} else {
				final StrutsUploadForm myForm = (StrutsUploadForm) form;
				final long transferProfileId = Long.parseLong(transferProfileIdString);
				// The uploaded file is read from the multipart handler under the form field name
				// "theFile".
				final Hashtable files = form.getMultipartRequestHandler().getFileElements();
				final FormFile file = (FormFile) files.get("theFile");
				file.getFileName();
				file.getFileSize();
				final List profiles = mmFacade.getCodeTableValues(user, "fileActTransferProfile", null);
				// The profile is matched by transferProfileId within the fileActTransferProfile
				// code table. No match records an "Invalid field" error, and nothing is written.
				final Map profile = Codec.getStructuredListItem(profiles, "transferProfileId", transferProfileId);
				if (profile == null)
					errors.addError("transferProfileId", "Invalid field", "Unknown transfer profile id '" + transferProfileId + "'");
				else {
					// Every upload for a profile is written to the name file.txt inside that
					// profile's fileLocation, copied from the upload stream in 2048-byte chunks.
					final String location = (String) profile.get("fileLocation") + "/file.txt";
					final OutputStream os = new FileOutputStream(location);
					StreamUtils.copyStream(file.getInputStream(), os, 2048);
					os.close();
					// The same ErrorList carries the success notices shown on the upload page.
					errors.addError("Upload Successful", "The FileAct file has been successfully loaded to the server", 0);
					logger.info("Saved file locally as '" + location + "'");
					/* Build the FAWSendFile command for the FileAct service */
					final String newCommand = "<FAWSendFile>" + "<profileId>" + transferProfileId + "</profileId>" + "<fileLocation>" + location + "</fileLocation>" + "</FAWSendFile>";
					final UserPromptable fileActService = appConfig.getUserPromptable(user);
					// The prompt payload is the profile id, a colon, then the command. For profile
					// 7 it reads
					// "7:<FAWSendFile><profileId>7</profileId><fileLocation>…/file.txt</fileLocation></FAWSendFile>".
					// It is sent to the service named by the repository.fileActService property.
					fileActService.manualPrompt(appConfig.getProperty("repository.fileActService"), transferProfileId + ":" + newCommand);
					errors.addError("FileAct Send", "The FileAct transmission has been initiated", 0);
				}
			}
			request.setAttribute("errors", errors);
			forward = "fileActUpload";
		} else
			throw new IllegalArgumentException("Unknown action '" + action + "'");
		/**
		 * Handle transfer profile selection
		 */
		{
			// Runs after every handled action. When a selectProfile parameter is present with a
			// non-blank transferProfileId, the current profile list is put on the request. A blank
			// id adds an error instead.
			String transferProfileId = "";
			boolean proceedWithFileAct = false;
			if (request.getParameter("selectProfile") != null) {
				transferProfileId = request.getParameter("transferProfileId");
				if (Text.isBlank(transferProfileId)) {
					errors.addError("transferProfileId", "Missing field", "You must enter a transfer profile ID before a file can be sent");
				} else {
					proceedWithFileAct = true;
					/**
					 * Get the current list of transfer profiles and pass to JSP
					 */
					List transferProfiles = mmFacade.getCodeTableValues(user, "fileActTransferProfile", null);
					request.setAttribute("transferProfiles", transferProfiles);

				}
			}
		}
		// The forward name set by the branch is resolved against this action's mapping.
		return mapping.findForward(forward);
	}

	/**
	 * Returns "SAA Exchanges" only for an exact "SAA" service type; null or any other value keeps
	 * "Primitive Messages".
	 */
	private String getPrimitivesTabName(String serviceType) {

		String primitivesTabName = "Primitive Messages";

		logger.debug("FileActAction.execute(): serviceType = '" + serviceType + "'");
		if (serviceType != null && serviceType.equals("SAA")) {
			primitivesTabName = "SAA Exchanges";
		}
		logger.debug("FileActAction.execute(): primitivesTabName = '" + primitivesTabName + "'");
		return primitivesTabName;
	}

	/**
	 * Same rule as the tab name, applied to the resource key: only "SAA" selects the saaExchanges
	 * key.
	 */
	private String getPrimitivesKeyName(String serviceType) {
		String primitivesKeyName = "fileAct.detail.primitives";
		logger.debug("FileActAction.execute(): serviceType = '" + serviceType + "'");
		if (serviceType != null) {
			if (serviceType.equals("SAA")) {
				primitivesKeyName = "fileAct.detail.saaExchanges";
			}
		}
		logger.debug("FileActAction.execute(): primitivesKeyName = '" + primitivesKeyName + "'");
		return primitivesKeyName;
	}

	
	/**
	 * Returns the DEFAULT enum name unless the "fileActOverSAA.enable" setting equals "true"
	 * ignoring case. In that case the service type is read from the transfer's profile.
	 */
	private String getServiceType(long transferId,  MessageManagerFacade mmFacade, User user, String category, AppConfig appConfig ) {
	
		String serviceType = FileActServiceType.DEFAULT.name();

		boolean fileActOverSAA = ((String)appConfig.get("fileActOverSAA.enable")).equalsIgnoreCase("true");
		
		// fileActOverSAA toggle logic
		if (fileActOverSAA) {
			serviceType=getServiceTypeForTransfer(transferId, mmFacade, user, category);	
		}
		return serviceType;
	}
	
	/**
	 * Finds the profile id, then the service type. The profile id comes from the last row of the
	 * lookup, or 0 when there are no rows. A RemoteException from either facade call falls back to
	 * the DEFAULT name.
	 */
	private String getServiceTypeForTransfer(long transferId, MessageManagerFacade mmFacade, User user, String category) {
		String serviceType = "";
		try {

			// Retrieve transfer profile id for transfer, returned as a list
			// of key-value maps
			List<Map<String, Object>> profileIdList = mmFacade.getFileActTransferProfileId(user, transferId, category);

			// Iterate through returned list and capture profile id
			Iterator<Map<String, Object>> profileIdIterator = profileIdList.iterator();

			long profileId = 0;

			while (profileIdIterator.hasNext()) {
				Map<String, Object> profileIdMap = profileIdIterator.next();

				profileId = ((Number) profileIdMap.get("transferProfileId")).longValue();
			}

			// Retrieve the transfer profile by id
			List<List<Map<String, Object>>> objectList = mmFacade.getTransferProfile(profileId, user);

			// Iterate through returned transfer profile, capturing the service
			// type
			Iterator<List<Map<String, Object>>> objectIterator = objectList.iterator();

			serviceType = "";

			// Outer lists are scanned until a non-blank type is found, and within one inner list
			// the last row's value wins. For example, [[{serviceType:""}],[{serviceType:"SAA"}]]
			// yields blank from the first list, then "SAA" from the second, where the scan stops.
			while (objectIterator.hasNext() && Text.isBlank(serviceType)) {

				List<Map<String, Object>> nextList = objectIterator.next();

				Iterator<Map<String, Object>> nextListIterator = nextList.iterator();

				while (nextListIterator.hasNext()) {
					Map<String, Object> nextMap = nextListIterator.next();
					serviceType = (String) nextMap.get("serviceType");
				}
			}
		} catch (RemoteException e) {
			serviceType = FileActServiceType.DEFAULT.name();
		}
		return serviceType;
	}

}
