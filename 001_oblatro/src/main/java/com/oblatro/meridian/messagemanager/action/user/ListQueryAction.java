package com.oblatro.meridian.messagemanager.action.user;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.DateUtils;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.criteria.ConditionData;
import com.oblatro.meridian.messagemanager.criteria.QueryData;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.owasp.esapi.ESAPI;
import org.springframework.stereotype.Controller;

/**
 * Builds the query navigation menu for the current user.
 */
@Controller
public class ListQueryAction extends Action {
	/** RCS revision id */
	public static final String _revision = "$Id: ListQueryAction.java,v 1.53 2014-09-16 13:05:24 devuser Exp $";

	/** logger for this class */
	protected static final Logger logger = Logger.getLogger(ListQueryAction.class.getName());

	/** Menu categories to display for a normal user */
	private static String[] MENU_NORMAL = {"O", "I", "G", "A", "N"};

	/** Menu categories to display for an archive user */
	private static String[] MENU_ARCHIVE = {"OR", "IR", "GR", "AR", "NR"};

	/** Menu categories to display for an end of day user */
	private static String[] MENU_EOD = {"OE", "IE", "GE",};

	/** Menu categories to display for a FileAct user */
	private static String[] MENU_FILEACT = {"OF", "IF", "GF",};

	/** Menu categories to display for a FileAct archive user */
	private static String[] MENU_FILEACT_ARCHIVE = {"OFR", "IFR", "GFR",};

	/** Menu categories to display for a batch file user */
	private static String[] MENU_BATCHFILE = {"GB",};

	/** Menu categories to display for a batch file archive user */
	private static String[] MENU_BATCHFILE_ARCHIVE = {"GBR",};

	/** Menu categories to display for a mandate user */
	private static String[] MENU_MANDATE = {"CM", "DM", "GM",};

	/** Menu categories to display for a mandate archive user */
	private static String[] MENU_MANDATE_ARCHIVE = {"CMR", "DMR", "GMR",};

	/** Menu categories to display for a technical exception user */
	private static String[] MENU_TECHNICALEXCEPTION = {"GTE",};

	/*
	 * 
	 * (non-Javadoc)
	 * 
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
	 * org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest,
	 * javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpSession session = request.getSession();
		Map userConfig = (Map) session.getAttribute("userConfig");
		Map permissionsMap = (Map) session.getAttribute("security");
		User user = (User) session.getAttribute("user");
		AppConfig appConfig = AppConfig.getAppConfig(user);
		String username = (String) userConfig.get("username");
		boolean getCount = request.getParameter("getCount") != null;
		String hostGroupId = (String) request.getParameter("hostGroupId");
		String currentHostGroupString = null;
		Long currentHostGroupIdLong = null;
		long currentHostGroupId = -1L;
		PrintWriter out = null;
		ResourceBundle queryBundle = AppConfig.getBundle("query", user);
		long alertLowCount = 0;
		long alertHighCount = 0;
		long alertMediumCount = 0;

		// Check if HostGroupId has been passed in
		if (hostGroupId != null) {
			if (hostGroupId.equals("")) // ALL hostgroups is selected
				hostGroupId = null;

			// A new hostgroup has been passed in, store it in the HttpSession
			userConfig.put("currentHostGroupId", hostGroupId);
		}

		try {
			currentHostGroupString = (String) userConfig.get("currentHostGroupId");

			if (currentHostGroupString == null)
				currentHostGroupString = "0";

			currentHostGroupId = Long.parseLong(currentHostGroupString);

			List hg = (List) appConfig.getCachedData("hostGroups");
			if (Codec.getStructuredListItem(hg, "hostGroupId", currentHostGroupId) == null) {
				// current hostgroup id does not exist, default to ALL
				currentHostGroupId = 0;
			}

			currentHostGroupIdLong = new Long(currentHostGroupId);
		}
		catch (NumberFormatException nfe) {
		}

		// Get current resource permissions for user
		boolean canMaintainEod = appConfig.hasPermission(user, "maintain.eodQueryDefinition");
		boolean canMaintainArchive = appConfig.hasPermission(user, "maintain.archiveQueryDefinition");
		boolean canMaintainNormal = appConfig.hasPermission(user, "maintain.messageQueryDefinition");
		boolean canMaintainFileAct = appConfig.hasPermission(user, "maintain.fileActTransferQueryDef");
		boolean canMaintainFileActArchive = appConfig.hasPermission(user, "maintain.archiveFileActTransferQueryDef");
		boolean canMaintainBatchFile = appConfig.hasPermission(user, "maintain.batchFileQueryDefinition");
		boolean canMaintainBatchArchiveFile = appConfig.hasPermission(user, "maintain.archiveBatchFileQueryDefinition");
		boolean canMaintainAudit = appConfig.hasPermission(user, "maintain.auditQueryDefinition");
		boolean canMaintainNetting = appConfig.hasPermission(user, "maintain.nettingQuery");
		boolean canViewEod = appConfig.hasPermission(user, "view.eodQueryDefinition");
		boolean canViewArchive = appConfig.hasPermission(user, "view.archiveQueryDefinition");
		boolean canViewNormal = appConfig.hasPermission(user, "view.messageQueryDefinition");
		boolean canViewFileAct = appConfig.hasPermission(user, "view.fileActTransferQueryDef");
		boolean canViewFileActArchive = appConfig.hasPermission(user, "view.archiveFileActTransferQueryDef");
		boolean canViewBatchFile = appConfig.hasPermission(user, "view.batchFileQueryDefinition");
		boolean canViewBatchArchiveFile = appConfig.hasPermission(user, "maintain.archiveBatchFileQueryDefinition");
		boolean canViewAudit = appConfig.hasPermission(user, "view.auditQueryDefinition");
		boolean canViewTechnicalException = appConfig.hasPermission(user, "view.technicalExceptionQueryDefinition");
		boolean canMaintainTechnicalException = appConfig.hasPermission(user,
				"maintain.technicalExceptionQueryDefinition");
		boolean nettingEnable = "true".equals(appConfig.getProperty("development.enableNetting"));
		boolean canViewNetting = appConfig.hasPermission(user, "view.nettingQuery");
		boolean canMaintainSystemQuery = appConfig.hasPermission(user,
				"toggleVisibility.messageQueryDefinition");
		boolean canViewMandate = true;// Mandate menu permission is not checked
		boolean canMaintainMandate = true;// Mandate menu permission is not checked

		logger.debug("canMaintainFileAct is "+canMaintainFileAct);
		logger.debug("canViewFileAct is "+canViewFileAct);

		logger.debug("Getting queries for user: " + username);

		// Get the menu navigation type
		String queryNavType = request.getParameter("queryNavType");
		session.setAttribute("queryNavType", queryNavType);
		String menuStructure[] = new String[0];
		boolean isAjaxData = false;

		if (queryNavType == null)
			throw new IllegalArgumentException("Missing queryNavType parameter");

		// Determine the menu categories to list
		if (queryNavType.equals("normal")) {
			menuStructure = MENU_NORMAL;

			// Remove some menu items based on permissions
			if (currentHostGroupId != 0 || (!canViewAudit && !canMaintainAudit))
				menuStructure = removeResource(menuStructure, "audit");

			if (!canViewNormal && !canMaintainNormal)
				menuStructure = removeResource(menuStructure, "message");

			if (!nettingEnable)
				menuStructure = removeCategory(menuStructure, "N");
		}
		else if (queryNavType.equals("archive")) {
			menuStructure = MENU_ARCHIVE;

			if (currentHostGroupId != 0 || (!canViewAudit && !canMaintainAudit))
				menuStructure = removeResource(menuStructure, "audit");

			if (!canViewNormal && !canMaintainNormal)
				menuStructure = removeResource(menuStructure, "message");

			if (!nettingEnable)
				menuStructure = removeCategory(menuStructure, "NR");
		}
		else if (queryNavType.equals("endOfDay")) {
			menuStructure = MENU_EOD;

			if (!canViewEod && !canMaintainEod)
				menuStructure = removeResource(menuStructure, "message");
		}
		else if (queryNavType.equals("fileAct")) {
			menuStructure = MENU_FILEACT;

			if (!canViewFileAct && !canMaintainFileAct)
				menuStructure = removeResource(menuStructure, "fileAct");
		}
		else if (queryNavType.equals("batchFile")) {
			menuStructure = MENU_BATCHFILE;

			if (!canViewBatchFile && !canMaintainBatchFile)
				menuStructure = removeResource(menuStructure, "batchFile");
		}
		else if (queryNavType.equals("mandate")) {
			menuStructure = MENU_MANDATE;

			if (!canViewMandate && !canMaintainMandate)
				menuStructure = removeResource(menuStructure, "mandate");
		}
		else if (queryNavType.equals("mandateArchive")) {
			menuStructure = MENU_MANDATE_ARCHIVE;

			if (!canViewMandate && !canMaintainMandate)
				menuStructure = removeResource(menuStructure, "mandate");
		}
		else if (queryNavType.equals("technicalException")) {
			menuStructure = MENU_TECHNICALEXCEPTION;

			if (!canViewTechnicalException && !canMaintainTechnicalException)
				menuStructure = removeResource(menuStructure, "technicalException");
		}
		else if (queryNavType.equals("getAjaxData")) {
			if (menuStructure.length == 0) {
				menuStructure = MENU_NORMAL;

				if (currentHostGroupId != 0 || (!canViewAudit && !canMaintainAudit))
					menuStructure = removeResource(menuStructure, "audit");

				if (!canViewNormal && !canMaintainNormal)
					menuStructure = removeResource(menuStructure, "message");

				if (!nettingEnable)
					menuStructure = removeCategory(menuStructure, "N");
			}
			// If the navigation menu type is set to getAjaxData there is no need to load the form
			isAjaxData = true;
			MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
			String fieldValue = (String) request.getParameter((String) request.getParameter("fieldValue"));
			List fieldComboList = mmFacade.getPartiesList(user, fieldValue);
			StringBuffer xml = new StringBuffer();

			xml.append("<ajax-response>");
			xml.append("<response>");
			Iterator i = fieldComboList.iterator();
			while (i.hasNext()) {
				Map itemMap = (Map) i.next();
				String partyShortName = itemMap.get("partyShortName").toString();
				if (partyShortName.indexOf("&") != -1) {
					partyShortName = partyShortName.replaceAll("&", "&amp;");
				}
				partyShortName = partyShortName.replace("<", "&lt;").replace(">", "&gt;");
				xml.append("<item>");
				xml.append("<name>");
				xml.append(partyShortName);
				xml.append("</name>");
				xml.append("<value>");
				xml.append(partyShortName);
				xml.append("</value>");
				xml.append("</item>");
			}
			xml.append("</response>");
			xml.append("</ajax-response>");
			request.setAttribute("xml", xml.toString());
			response.setContentType("text/xml");
		}
		else if (queryNavType.equals("fileActArchive")) {
			menuStructure = MENU_FILEACT_ARCHIVE;
		}
		else if (queryNavType.equals("batchFileArchive")) {
			menuStructure = MENU_BATCHFILE_ARCHIVE;
		}
		else if (queryNavType.equals("mandateArchive")) {
			menuStructure = MENU_MANDATE_ARCHIVE;
		}
		else {
			throw new IllegalArgumentException("Invalid queryNavType parameter '" + queryNavType + "'");
		}

		// Work out the current time to display to user
		String timezoneString = null;

		// Obtain the time to be displayed for the user based on the selected hostgroup
		if (currentHostGroupId <= 0) {
			// Return the current time based on the user setting
			timezoneString = (String) userConfig.get("timezone");
		}

		String userTimezone = (String) userConfig.get("timezone");
		String refreshInterval = (String) userConfig.get("queryRefreshInterval");
		refreshInterval = String.valueOf(Long.parseLong(refreshInterval) * 60L);

		request.setAttribute("queryRefreshInterval", refreshInterval);

		Map viewPermsMap = (Map) permissionsMap.get("view");

		if ((viewPermsMap == null)
				|| (!viewPermsMap.containsKey("message") && !viewPermsMap
						.containsKey("audit"))) {
			String currentTime = getCurrentTime(userTimezone);
			request.setAttribute("currentTime", currentTime);

			// forward to a 'blank' display
			return mapping.findForward("blank");
		}

		MessageManagerFacade mmFacade = AppConfig.getAppConfig(user).getMessageManagerFacade();
		String applicationId = "1";
		SecurityContext securityContext = appConfig.getSecurityContext(new Long(applicationId));
		List roleDetails = securityContext.getAllRoleDetails();
		List currentRoleNames = securityContext.getRolesForUser(user.getUsername());
		ArrayList availableRoleIdList = new ArrayList();

		for (int i = 0; i < roleDetails.size(); i++) {
			Map role = (Map) roleDetails.get(i);
			String name = (String) role.get("roleName");
			if (currentRoleNames.contains(name)) {
				availableRoleIdList.add(role.get("roleId"));
			}
		}

		List queries = mmFacade
				.getUserQueries(user, userTimezone, currentHostGroupIdLong, false, menuStructure, availableRoleIdList);

		// Add the host group details to the request
		List userHostGroups = mmFacade.getCustomerHostGroups(user);
		Map allGroupsEntry = new HashMap();
		allGroupsEntry.put("hostGroupId", new Long(0));
		allGroupsEntry.put("groupDescription", "(all hostgroups)");
		userHostGroups.add(0, allGroupsEntry);
		request.setAttribute("userHostGroups", userHostGroups);

		// Make queries available in the jsp
		List menus = new ArrayList();
		Map menuMap = new HashMap();

		// Construct the menu structure, by creating all menu categories in the right sort order
		for (int i = 0; i < menuStructure.length; i++) {
			Map menu = new HashMap();

			menu.put("name", menuStructure[i]);
			menu.put("items", new ArrayList());

			menuMap.put(menuStructure[i], menu);
			menus.add(menu);
		}

		// Get a writable response in case auto-counts are being performed
		if ((queries.size() > 0) && getCount) {
			out = response.getWriter();
		}

		// Populate menu structure with queries
		for (int i = 0; i < queries.size(); i++) {
			Map query = (Map) queries.get(i);
			Map menuItem = new HashMap();
			boolean isTimeExceeded = false;
			String category = (String) query.get("category");
			Map menu = (Map) menuMap.get(category);

			// Check that the query is a category that we really want to be displaying
			if (menuMap.get(category) == null) {
				throw new RuntimeException("Unknown menu category '" + category + "'");
			}

			((List) menu.get("items")).add(menuItem);

			Long queryId = (Long) query.get("queryId");
			Date alertMinTime = (Date) query.get("alertMinTime");
			boolean autoCount = ((Boolean) query.get("autoCount")).booleanValue();
			boolean systemQuery = ((Boolean) query.get("systemQuery")).booleanValue();
			long recordCountLong = ((Long) query.get("count")).longValue();
			boolean roleQuery = ((Boolean) query.get("roleQuery")).booleanValue();

			if (alertMinTime == null) {
				isTimeExceeded = true;
			} else {
				if (alertMinTime != null && !alertMinTime.equals("")) {
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
					String timeSet = sdf.format(alertMinTime);
					logger.info("timeSet " + timeSet);
					int colon = timeSet.indexOf(":");
					long totalTimeSet = (Integer.parseInt(timeSet.substring(0, colon)) * 60)
							+ Integer.parseInt(timeSet.substring(colon + 1));

					Calendar calendar = new GregorianCalendar();
					int hour = calendar.get(Calendar.HOUR_OF_DAY);

					int minute = calendar.get(Calendar.MINUTE);

					long totalTimeToday = (hour * 60) + minute;

					if (totalTimeSet <= totalTimeToday) {
						isTimeExceeded = true;
					}
				}
			}

			// Format count as string
			String recordCount = "";

			if (autoCount) {
				recordCount = (recordCountLong == -1 ? "(?)" : "(" + recordCountLong + ")");
			}

			// Calculate the count, if allowed
			if (getCount && autoCount) {
				recordCountLong = mmFacade.getUserQueryCount(user, userTimezone, query);
				recordCount = "(" + recordCountLong + ")";
			}

			String alertCountString = (String) query.get("alertCount");
			Long alertCount = null;

			if (alertCountString != null) {
				alertCount = new Long(alertCountString);
			}

			logger.debug("ListQueryAction.execute(): Alert count=" + alertCount);

			String queryName = (String) query.get("name");

			queryName = ESAPI.encoder().encodeForHTML(queryName);
			if (alertCount != null && alertCount.intValue() <= recordCountLong && isTimeExceeded == true) {
				boolean hasRaiseAlertPermission = appConfig.hasPermission(user, "raiseAlerts.administration");
				if (hasRaiseAlertPermission) {
					menuItem.put("alert", true);

					mmFacade.createAlert(user, queryName + "__" + category, user.getUsername(), "medium",
							"Specified number of rows reached for query '" + queryName + "'");
				} else {
					menuItem.put("alert", false);
					logger
							.warn("The user doesn't have raiseAlerts.administration permissiion can't raise a alert although Query Alert has been configured.");
				}
			} else {
				menuItem.put("alert", false);
			}

			// Work out the resource for the query category
			String resource = QueryData.getResourceForCategory((String) query.get("category"));

			// Store query info
			menuItem.put("resource", resource);
			menuItem.put("queryName", queryName);
			menuItem.put("queryId", queryId);
			menuItem.put("category", category);
			menuItem.put("systemQuery", new Boolean(systemQuery));
			menuItem.put("recordCount", recordCount);
			menuItem.put("roleQuery", new Boolean(roleQuery));

			// Work out the operation for which the user's permission should be checked, based upon
			// the archive etc status
			String queryOp = "";

			if (QueryData.isCategoryArchive(category)) {
				if (category.equals("AR")) {
					if (canMaintainAudit) {
						queryOp = (canMaintainArchive ? "maintain"
								: (canViewArchive ? "view" : ""));
					}
					else {
						queryOp = (canViewArchive ? "view" : "");
					}
				}
				else if (category.equalsIgnoreCase("GBR")) {
					queryOp = (canMaintainBatchArchiveFile ? "maintain"
							: (canViewBatchArchiveFile ? "view" : ""));

				}
				else if (category.equalsIgnoreCase("GFR")
						|| category.equalsIgnoreCase("IFR")
						|| category.equalsIgnoreCase("OFR")) {
					queryOp = (canMaintainFileActArchive ? "maintain"
							: (canViewFileActArchive ? "view" : ""));
				}
				else {
					queryOp = (canMaintainArchive ? "maintain"
							: (canViewArchive ? "view" : ""));
				}
			}
			else if (QueryData.isCategoryEndOfDay(category)) {
				queryOp = (canMaintainEod ? "maintain"
						: (canViewEod ? "view" : ""));
			}
			else if (QueryData.isCategoryFileAct(category)) {
				queryOp = (canMaintainFileAct ? "maintain"
						: (canViewFileAct ? "view" : ""));
			}
			else if (QueryData.isCategoryBatchFile(category)) {
				queryOp = (canMaintainBatchFile ? "maintain"
						: (canViewBatchFile ? "view" : ""));
			}
			else if (QueryData.isCategoryMandate(category)) {
				queryOp = (canMaintainMandate ? "maintain"
						: (canViewMandate ? "view" : ""));
			}
			else if (QueryData.isCategoryTechnicalException(category)) {
				queryOp = (canMaintainTechnicalException ? "maintain"
						: (canViewTechnicalException ? "view" : ""));
			}
			else {
				if (category.equals("A")) {
					if (canMaintainAudit) {
						queryOp = (canMaintainNormal ? "maintain"
								: (canViewNormal ? "view" : ""));
					}
					else {
						queryOp = (canViewNormal ? "view" : "");
					}
				}
				else {
					queryOp = (canMaintainNormal ? "maintain"
							: (canViewNormal ? "view" : ""));
				}
			}

			// Amend query operation if this is a system query and user does not have privilege to
			// modify such queries
			if ((systemQuery || roleQuery) && queryOp.equals("maintain") && !canMaintainSystemQuery) {
				queryOp = "view";
			}

			menuItem.put("queryOp", queryOp);

			// If this is a javascript update, then return query count via Javascript
			if (getCount && autoCount) {
				out.println("<script language=\"JavaScript\">");
				out.println("node = document.getElementById(" + "\"Q_" + queryId + "\");");

				if (recordCountLong == -1) {
					out.println("node.innerHTML = \"<span title='Error retrieving query count'>"
							+ "(!)&nbsp;</span>\"");
				}
				else {
					out.println("node.innerHTML = \"" + recordCount + "\";");
				}

				// Check alert status
				out.println("setQueryAlert('" + queryId + "', "
						+ ESAPI.encoder().encodeForHTML(menuItem.get("alert").toString()) + ");");

				if (((Boolean) menuItem.get("alert"))) {
					out.println("sendNotification("
							+ ESAPI.encoder().encodeForHTML(menuItem.get("alert").toString()) + ", '"
							+ queryName + "');");
				}

				out.println("setProgress(" + (100 * i / queries.size()) + ")");
				out.println("</script>");
				out.flush();
			}

			// Generate permitted ISO date formats
			DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			DateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			DateFormat userDateFormat = (DateFormat) userConfig.get("dateFormatEntryObject");
			DateFormat userDateTimeFormat = (DateFormat) userConfig.get("dateTimeEntryFormatObject");

			// Add promptable query information, if applicable
			boolean promptable = "true".equals(query.get("promptable"));

			menuItem.put("promptable", query.get("promptable"));

			if (promptable) {
				List fields = (List) query.get("fields");

				menuItem.put("fields", fields);

				// Convert any date fields into the locale for the user
				for (Iterator j = fields.iterator(); j.hasNext();) {
					Map field = (Map) j.next();
					String value = (String) field.get("value");
					String fieldDataType = (String) field.get("fieldDataType");

					// Convert date dataTypes to the locale for the user
					if (ConditionData.isDateDataType(fieldDataType)) {
						try {
							// Try datetime parsing first
							Date date = isoDateTimeFormat.parse(value);
							value = userDateFormat.format(date);
						}
						catch (ParseException pe) {
							// Then try date parsing
							try {
								Date date = isoDateFormat.parse(value);
								value = userDateFormat.format(date);
							}
							catch (ParseException pe2) {
								// Parsing failed
								logger.warn("Illegal date value '" + value
										+ "' stored in query definition ' " + queryName + "' (" + queryId
										+ ") - not in ISO format");
								value = "";
							}
						}
						field.put("value", value);
					}

					// Obtain the name of any marketcentre referenced
					String marketCentreId = (String) field.get("marketCentreId");

					if (!Text.isBlank(marketCentreId)) {
						if (marketCentreId.equals("-2")) {
							field.put("centreName", queryBundle.getString("marketCentreId.hostGroup"));
							continue;
						}
						else if (marketCentreId.equals("-1")) {
							field.put("centreName", queryBundle.getString("marketCentreId.user"));
							continue;
						}

						Map marketCentre = (Map) Codec.getStructuredListItem(
								(List) appConfig.getCachedData("marketCentres"), "centreId", new Long(
										marketCentreId));

						if (marketCentre == null) {
							logger.warn("Unknown marketCentreId '" + marketCentreId
									+ "' in in query definition ' " + queryName + "' (" + queryId + ")");
							field.put("centreName", "(unknown marketcentre)");
							continue;
						}

						field.put("centreName", marketCentre.get("centreName"));
					}
				}

				String strGenericSearch = (String) appConfig.get("message.field.genericSearchField.label");
				if (!Text.isBlank(strGenericSearch)) {
					request.setAttribute("genericSearchFieldValue", strGenericSearch);
				}
			}
		}

		logger.debug("AppConfig.ALLOW_QUERY_NAV_RELOAD VALUE: "
				+ appConfig.getProperty("webapp.allowQueryNavRefresh"));
		request.setAttribute("allowQueryNavRefresh",
				appConfig.getProperty("webapp.allowQueryNavRefresh") != null
						&& "false".equalsIgnoreCase(appConfig.getProperty("webapp.allowQueryNavRefresh"))
						? Boolean.FALSE : Boolean.TRUE);
		request.setAttribute("menus", menus);

		// The JS DateFormat is taken from user's date format and is exposed
		// such that javascript date controls can initialised with the correct format
		// for each every user
		String dateFormat = (String) userConfig.get("dateFormatEntrySdfPattern");
		request.setAttribute("jsDateFormat", DateUtils.javaDateFormatToJsDateFormat(dateFormat));
		// End JS DateFormat

		if (getCount && (out != null)) {
			// final javascript progress update
			out.println("<script language=\"JavaScript\">setProgress(100);</script>");

			return mapping.findForward("javascript");
		}

		if (isAjaxData) {
			return mapping.findForward("successXml");
		}

		// Obtain the time to be displayed for the user based on the selected hostgroup
		if (currentHostGroupId > 0) {
			List hostGroups = (List) appConfig.getCachedData("hostGroups");
			Map hostGroup = Codec.getStructuredListItem(hostGroups, "hostGroupId", currentHostGroupId);

			if (hostGroup != null) {
				timezoneString = (String) hostGroup.get("timezone");
			}

			if (timezoneString == null) {
				throw new RuntimeException("Could not determine timezone for hostGroup "
						+ currentHostGroupId);
			}
		}

		// Get the current time and date in the timezone required and return to JSP
		String currentTime = getCurrentTime(timezoneString);

		request.setAttribute("currentTime", currentTime);

		// Call screen to display QUERY
		return mapping.findForward("success");
	}

	/**
	 * Generate the current time in the specified timezone and return as a String.
	 * 
	 * @param timeZoneID
	 *            timezone to generate current time for
	 * @return current time
	 */
	private String getCurrentTime(String timeZoneID) {
		TimeZone timeZone = null;

		if ((timeZoneID != null) && !timeZoneID.equals("")) {
			timeZone = TimeZone.getTimeZone(timeZoneID);
		}
		else {
			timeZone = TimeZone.getDefault();
		}

		Date now = new Date();
		Date nowInUTC = new Date(now.getTime() + timeZone.getOffset(now.getTime()));
		DateFormat jsDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		jsDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return jsDateFormat.format(nowInUTC);
	}

	/**
	 * Remove any categories of the specified resource from an array category codes
	 * 
	 * @param categories
	 *            categories codes to operate on
	 * @param resource
	 *            resource to remove
	 */
	private String[] removeResource(String categories[], String resource) {
		List catList = new LinkedList(Arrays.asList(categories));

		for (Iterator i = catList.iterator(); i.hasNext();) {
			if (QueryData.getResourceForCategory((String) i.next()).equals(resource)) {
				i.remove();
			}
		}

		return (String[]) (String[]) catList.toArray(new String[0]);
	}

	/**
	 * Remove a category code from an array of category codes.
	 * 
	 * @param categories
	 *            list of categories to edit
	 * @param category
	 *            category to remove
	 * @return modified list of categories
	 */
	private String[] removeCategory(String categories[], String category) {
		List catList = new LinkedList(Arrays.asList(categories));

		catList.remove(category);
		return (String[]) (String[]) catList.toArray(new String[0]);
	}
}
