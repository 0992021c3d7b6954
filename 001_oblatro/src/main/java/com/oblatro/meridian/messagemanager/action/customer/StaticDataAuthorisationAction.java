/*
 * Struts action for reviewing pending static data changes, then authorising or rejecting them.
 * execute reads the "action" request parameter and picks a handler. navigationPane lists the code
 * tables and system control data the user may authorise that have pending records. getPendingView
 * lists the pending rows of one table. authoriseRejectPending migrates each selected work item,
 * deletes the processed items, resets the AppConfig cache and builds success and error lists. The
 * session keys sdaCodeTableId and sdaCodeTableType carry the selected table: getPendingView writes
 * them, navigationPane clears them unless refresh is set and passes them to the page.
 */
package com.oblatro.meridian.messagemanager.action.customer;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.ejb.StaticDataHelper;
import com.oblatro.meridian.messagemanager.staticdata.StaticDataMigrationFactory;
import com.oblatro.meridian.messagemanager.staticdata.StaticDataMigrator;
import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.NonTransactionalException;
import com.oblatro.meridian.userapi.domainobjects.CodeTable;
import com.oblatro.meridian.util.xml.XMLtoMapConverter;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

/**
 * Every field is a static constant, so the action keeps no per-request state between calls.
 */
@Controller
public class StaticDataAuthorisationAction extends ActionBase {

	public static final String _revision = "$Id: StaticDataAuthorisationAction.java,v 1.2 2011-04-13 14:22:26 devuser Exp $";

	private static final Logger logger = Logger.getLogger(StaticDataAuthorisationAction.class);

	/**
	 * Values of the "action" parameter that execute compares against. ACTION_NAV is also the
	 * default forward name, so an unmatched action forwards to the navigation mapping without
	 * running any handler.
	 */
	private static final String ACTION_NAV = "staticDataAuthorisationNav";
	private static final String ACTION_PENDING = "getPending";
	private static final String ACTION_AUTHORISE = "authorise";
	private static final String ACTION_REJECT = "reject";

	/**
	 * Keys passed to AppConfig.getCachedData; CODETABLE_NAME is also the request attribute name
	 * under which navigationPane publishes the code table map.
	 */
	private static final String CODETABLE_NAME = "codeTables";
	private static final String SYSTEMCONTROLDATA_NAME = "systemControlData";

	/**
	 * Only the exact string "true" lets the user who made a change authorise or reject it; "false"
	 * is the default.
	 */
	private static final String ALLOWSAMEUSER_PROPERTY = "staticData.sameUserAsAuthoriser.enabled";

	/**
	 * Session keys for the selected table; getPendingView writes them and navigationPane either
	 * clears or republishes them.
	 */
	private static final String SESSION_CODETABLEID = "sdaCodeTableId";
	private static final String SESSION_CODETABLETYPE = "sdaCodeTableType";

	/**
	 * The action parameter is required. Authorise and reject go to the same handler, which reads
	 * the parameter again to decide between them.
	 */
	public ActionForward execute(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request, final HttpServletResponse response) throws Exception {

		String forward = ACTION_NAV;
		String action = request.getParameter("action");
		logger.debug("StaticDataAuthorisation: execute: action = " + action);

		if (action.equals(ACTION_NAV))
			forward = navigationPane(mapping, form, request, response);

		else if (action.equals(ACTION_PENDING))
			forward = getPendingView(mapping, form, request, response);

		else if (action.equals(ACTION_AUTHORISE) || action.equals(ACTION_REJECT))
			forward = authoriseRejectPending(mapping, form, request, response);

		// Turns the logical name returned by the handler into the Struts forward configured in the
		// mapping.
		return mapping.findForward(forward);
	}

	/**
	 * If refresh is false or not provided, clears the code table selection kept in the session,
	 * then collects the code tables the user may authorise that have pending changes.
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws RepositoryCacheException
	 */
	private String navigationPane(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request, final HttpServletResponse response)
			throws RepositoryCacheException {

		// Same value as ACTION_NAV, so the handler's result matches the default forward.
		final String navPageName = "staticDataAuthorisationNav";
		// Each flag starts false and ends true only when both a permission check and a
		// pending-record check pass, except hasAssignQueueAction, which needs only the permission.
		boolean hasCodeTable = false;
		boolean hasSystemControl = false;
		boolean hasTemplate = false;
		boolean hasAssignQueueAction = false;

		final HttpSession session = request.getSession();
		final User user = (User) session.getAttribute("user");
		final AppConfig appConfig = AppConfig.getAppConfig(user);

		final MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

		String refresh = request.getParameter("refresh");
		logger.debug("StaticDataAuthorisationAction.navigationPane : refresh=" + refresh);

		// Clear contents of session
		if (Text.isBlank(refresh) || refresh.equals("false")) {
			session.setAttribute(SESSION_CODETABLEID, null);
			session.setAttribute(SESSION_CODETABLETYPE, null);
		}

		final String codeTableId = (String) session.getAttribute(SESSION_CODETABLEID);
		final String codeTableType = (String) session.getAttribute(SESSION_CODETABLETYPE);

		// The reset happens before any getCachedData call below, so every lookup in this method
		// comes after it.
		appConfig.resetCache();
		// The key set of this map decides which tables can be offered: getCodeTableList keeps only
		// names found here, and the assignQueueAction and template entries need their keys too.
		final Map staticCodeTableMap = (Map) appConfig.getCachedData("cacheStaticDataTables");
		if (staticCodeTableMap == null)
			throw new IllegalStateException("Static data table definitions not found");

		final Map codeTables = (Map) appConfig.getCachedData(CODETABLE_NAME);
		final List codeTableList = (List)appConfig.getCachedData("codeTableGroupList");
		// Keeps only the grouped code tables the user may authorise, checked with resource
		// "systemTable".
		final List staticCodeTableNames = getCodeTableList(codeTableList, staticCodeTableMap, appConfig, "systemTable", user);

		final Map systemControl = (Map) appConfig.getCachedData(SYSTEMCONTROLDATA_NAME);
		final List systemControlDataList = (List)appConfig.getCachedData("systemControlDataGroupList");
		// Same filter for system control data, checked with resource "systemControlData" and its
		// own permission.
		final List staticSystemControlTableNames = getCodeTableList(systemControlDataList, staticCodeTableMap, appConfig, "systemControlData", user);

		if( staticCodeTableNames.size() > 0 )
			hasCodeTable = true;

		if( staticSystemControlTableNames.size() > 0 )
			hasSystemControl = true;

		// assignQueueAction has no entry in the group lists, so it is checked on its own with the
		// systemTables permission, using the table name as context.
		if( staticCodeTableMap.containsKey("assignQueueAction") ) {
			Map context = new HashMap();
			context.put("systemTable", "assignQueueAction");
			if( appConfig.hasPermission(user, "authorise.systemTables", context) )
				hasAssignQueueAction = true;
		}

		if( staticCodeTableMap.containsKey("template") && appConfig.hasPermission(user, "authorise.messageTemplate") )
			hasTemplate = true;

		// Pending counts keyed by code table id, from one facade call.
		final Map recordCounts = getPendingRecordCounts(mmFacade, user);

		final Long templatePendingCount = (Long) recordCounts.get("template");
		// A missing template count is treated as zero, so hasTemplate needs both the permission
		// and at least one pending row.
		hasTemplate = hasTemplate && (templatePendingCount != null && templatePendingCount > 0);

		// The pending check scans every key of the cached map, not only the permitted tables. The
		// two results are then combined with AND.
		final boolean codeTableHasPending = hasPendingRecord(codeTables, recordCounts);
		hasCodeTable = hasCodeTable && codeTableHasPending;

		final boolean systemControlDataHasPending = hasPendingRecord(systemControl, recordCounts);
		hasSystemControl = hasSystemControl && systemControlDataHasPending;

		// The navigation page reads all of these attributes.
		request.setAttribute("recordCount", recordCounts);
		request.setAttribute(CODETABLE_NAME, codeTables);
		request.setAttribute("systemControl", systemControl);
		request.setAttribute("codeTableList", staticCodeTableNames);
		request.setAttribute("systemControlDataList", staticSystemControlTableNames);
		request.setAttribute("hasCodeTable", hasCodeTable);
		request.setAttribute("hasSystemControl", hasSystemControl);
		request.setAttribute("hasTemplate", hasTemplate);
		request.setAttribute("hasAssignQueueAction", hasAssignQueueAction);
		request.setAttribute("codeTableId", codeTableId);
		request.setAttribute("codeTableType", codeTableType);

		return navPageName;
	}

	/**
	 * Returns true when any table in the given map has pending records
	 * @param codeTables
	 * @param recordCounts
	 * @return
	 */
	private boolean hasPendingRecord(final Map codeTables, final Map recordCounts) {

		boolean foundPending = false;

		final Iterator iterator = codeTables.keySet().iterator();
		// Stops at the first table with a positive count. For counts {A:0, B:3} it returns true on
		// reaching B (in either key order); an empty map gives false.
		while ( iterator.hasNext() && !foundPending ) {

			final String codeTabId = (String)iterator.next();
			final Long pendingCount = (Long) recordCounts.get(codeTabId);

			if( pendingCount != null && pendingCount > 0 )
				foundPending = true;
		}
		return foundPending;
	}

	/**
	 * Gets the number of pending records for each code table.
	 * @param mmFacade
	 * @param user
	 * @return Map recordCounts
	 */
	private Map getPendingRecordCounts(final MessageManagerFacade mmFacade, final User user) {

		final Map recordCounts = new HashMap();

		try {
            // Each row is a map with codeTabId and recordCount. The count goes through toString
            // before parsing, so an Integer 5 or a BigDecimal 5 both become 5L. A later row with
            // the same id overwrites an earlier one.
            final List list = mmFacade.getPendingRecordCount(user);

            final Iterator iterator = list.iterator();
            while ( iterator.hasNext() ) {
            	final Map row = (Map) iterator.next();
            	final String codeTableId = (String) row.get("codeTabId");
            	final String recCount = row.get("recordCount").toString();
            	recordCounts.put(codeTableId, new Long(recCount));
            }
            return recordCounts;
        } catch (final RemoteException e) {
        	e.printStackTrace();
        	throw new RuntimeException("There was an error retrieving pending changes on " +
        			"STATICDATA_WORK table. Please contact your administrator.");
		}
	}

    /**
     * Stores the selected code table id and type in the session and
     * returns the pending records for that code table.
     */
	private String getPendingView(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request,
			final HttpServletResponse response) {

		try {
			final String currentTable = request.getParameter("codeTableId");
			final String codeTableType = request.getParameter("codeTableType");

			final HttpSession session = request.getSession();
			// Storing the selection lets a later navigationPane call with refresh set show the
			// same table again.
			session.setAttribute(SESSION_CODETABLEID, currentTable);
			session.setAttribute(SESSION_CODETABLETYPE, codeTableType);

			final Map userConfig = (Map) session.getAttribute("userConfig");
			final User user = (User) session.getAttribute("user");
			final AppConfig appConfig = AppConfig.getAppConfig(user);
			final MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

			String recordIdentifier = "";
			CodeTable thisCodeTable = null;

			// assignQueueAction and template have no CodeTable definition. They are matched on
			// codeTableType ignoring case, and the view gets the string "null" in place of a
			// table.
			if ( !codeTableType.equalsIgnoreCase("assignqueueaction") && !codeTableType.equalsIgnoreCase("template")) {
				// Throws IllegalArgumentException when the id is in neither the code table cache
				// nor the system control data cache.
				thisCodeTable = getCodeTableFromCache(currentTable, appConfig);
				request.setAttribute("codeTable", thisCodeTable);
				// A non-blank identifier means RECORDKEY is built from the row's fields rather
				// than taken from the stored value.
				recordIdentifier = thisCodeTable.getRecordIdentifier();
			}
			else
				request.setAttribute("codeTable", "null");

			final String timeStyle = "HH:mm:ss";
			String dateString = "";
			String timeString = "";
			String timeStampString = "";

			final DateFormat timeFormat = new SimpleDateFormat(timeStyle);
			// The date part follows the user's configured entry format; the time part is always
			// HH:mm:ss.
			final DateFormat dateFormat = (DateFormat) userConfig.get("dateFormatEntryObject");

			final List columnList = createColumnList();

			final List pendData = mmFacade.getStaticDataWorkForView(user, currentTable, dateFormat);

			final int listSize = pendData.size();
			int pCtr = 0;
			// Rows are changed in place. ACTIONDATETIME turns from a Date into "<date> HH:mm:ss",
			// with the date in the user's format.
			for (pCtr = 0; pCtr < listSize; pCtr++) {
				final Map pDataMap = (Map) pendData.get(pCtr);
				final Date currDateElement = (Date) pDataMap.get("ACTIONDATETIME");
				dateString = dateFormat.format(currDateElement).toString();
				timeString = timeFormat.format(currDateElement);
				timeStampString = dateString + " " + timeString;

				// Uses the identifier fields of the code table when it defines them; otherwise the
				// stored RECORDKEY is passed to getValueOnRecords with true.
				if( !Text.isBlank(recordIdentifier) )
					pDataMap.put("RECORDKEY", StaticDataHelper.createRecordIdentifier(user, thisCodeTable, pDataMap));
				else
					pDataMap.put("RECORDKEY", StaticDataHelper.getValueOnRecords((String) pDataMap.get("RECORDKEY"), true));

				pDataMap.put("ACTIONDATETIME", timeStampString);
			}

			request.setAttribute("codeTableType", codeTableType);
			request.setAttribute("pendData", pendData);
			request.setAttribute("currCodeTabID", currentTable);
			request.setAttribute("columnList", columnList);
		} catch (final RemoteException RemExc) {
			RemExc.printStackTrace();
		}

		return "viewPending";
	}

	/**
	 * Grid definition for the pending view. Names match the upper-case keys of the pendData rows,
	 * widths are Longs, and the last two columns are defined but hidden with width 0.
	 */
	private List createColumnList()
	{
		final List columnList = new ArrayList();
		Map column = new HashMap();

		column.put("name", "ID");
		column.put("width", new Long(80));
		column.put("visible", true);
		columnList.add(column);

		column = new HashMap();
		column.put("name", "ACTION");
		column.put("width", new Long(200));
		column.put("visible", true);
		columnList.add(column);

		column = new HashMap();
		column.put("name", "USERID");
		column.put("width", new Long(200));
		column.put("visible", true);
		columnList.add(column);

		column = new HashMap();
		column.put("name", "RECORDKEY");
		column.put("width", new Long(200));
		column.put("visible", true);
		columnList.add(column);

		column = new HashMap();
		column.put("name", "ACTIONDATETIME");
		column.put("width", new Long(320));
		column.put("visible", true);
		columnList.add(column);

		// invisible columns
		column = new HashMap();
		column.put("name", "CODETABID");
		column.put("width", new Long(0));
		column.put("visible", false);
		columnList.add(column);

		column = new HashMap();
		column.put("name", "DATAFIELD");
		column.put("width", new Long(0));
		column.put("visible", false);
		columnList.add(column);

		return columnList;
	}

	/**
	 * Handles one or many work ids in order. Each id is checked to exist and, unless allowed, not
	 * to be the user's own change, then migrated. All processed ids are deleted together after the
	 * loop, the cache is reset and formatted result lists go to "migrationResults".
	 */
	private String authoriseRejectPending(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request, final HttpServletResponse response)
			throws NonTransactionalException, RepositoryCacheException {

		final String action = request.getParameter("action");
		final String codeTableId = request.getParameter("codeTableId");
		final String codeTableType = request.getParameter("codeTableType");
		// workId is reused as the loop variable further down.
		String workId = request.getParameter("workId");

		logger.debug("StaticDataAuthorisationAction.authoriseRejectPending : action=" + action);
		logger.debug("StaticDataAuthorisationAction.authoriseRejectPending : codeTableId=" + codeTableId);
		logger.debug("StaticDataAuthorisationAction.authoriseRejectPending : codeTableType=" + codeTableType);
		logger.debug("StaticDataAuthorisationAction.authoriseRejectPending : workId=" + workId);

		final List successIdList = new ArrayList();
		final List errorIdList = new ArrayList();
		final List deleteFromWorkList = new ArrayList();
		final List deleteFromWorkListOfValues = new ArrayList();

		boolean errorNotOnWork = false;
		boolean hasErrorOnCurrentItem = false;

		final HttpSession session = request.getSession();
		final User user = (User) session.getAttribute("user");
		final AppConfig appConfig = AppConfig.getAppConfig(user);

		final String strAllowSameUser = Text.strDefault(
				(String) appConfig.get(ALLOWSAMEUSER_PROPERTY), "false");
		// Compared case-sensitively, so "TRUE" does not enable same-user authorisation.
		final boolean allowSameUser = strAllowSameUser.equals("true");

		final MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

		CodeTable codeTable = null;
		// codeTable stays null for assignQueueAction and template, and that null reaches the
		// migrator factory, reformatRows and getPageByFieldName.
		if( !codeTableId.equals("assignQueueAction") && !codeTableId.equals("template") )
			codeTable = getCodeTableFromCache(codeTableId, appConfig);

		// One migrator is built per request and used for every work id in it.
		final StaticDataMigrator migrator = StaticDataMigrationFactory.getStaticDataMigrator(user, mmFacade, codeTable, codeTableId);

		List<String> staticDataWorkIds = null;

		// A blank workId means a bulk request whose ids come from the grid1_cb checkbox values; a
		// non-blank workId wins over the checkboxes.
		if( Text.isBlank(workId) ) {
			logger.debug("StaticDataAuthorisationAction.authoriseRejectPending : multiple IDs received.");
			staticDataWorkIds = Arrays.asList(request.getParameterValues("grid1_cb"));
		}
		else {
			logger.debug("StaticDataAuthorisationAction.authoriseRejectPending : single ID received.");
			staticDataWorkIds = new ArrayList<String>();
			staticDataWorkIds.add(workId);
		}

		// A one-element list is reused so that each lookup below fetches exactly one work item.
		List<String> tempWorkId = new ArrayList<String>();
		try {
			for(Iterator iterator = staticDataWorkIds.iterator(); iterator.hasNext();) {
				workId = (String) iterator.next();
				logger.debug("StaticDataAuthorisationAction.authoriseRejectPending : processing workId = " + workId);
				hasErrorOnCurrentItem = false;

				tempWorkId.clear();
				tempWorkId.add(workId);

				final List workList = mmFacade.getStaticDataWorkList(user, tempWorkId);

				String modifiedByUser = "";
				// No work row for the id: errorNotOnWork is set, but the id is not added to
				// errorIdList, because that list is read back from the work store and would have
				// no row to show.
				if( workList.size() == 0 ) {
					logger.debug("StaticDataAuthorisationAction.authoriseRejectPending : workList is empty.");
					errorNotOnWork = true;
					hasErrorOnCurrentItem = true;
				}
				else {
					logger.debug("StaticDataAuthorisationAction.authoriseRejectPending : workList is NOT empty.");
					final Map row = (Map) workList.get(0);
					// A missing author becomes "SYSTEM", so the same-user rule blocks it only for
					// a user named SYSTEM.
					modifiedByUser = Text.strDefault((String) row.get("userId"),"SYSTEM");
				}

				// enforce 'allow same user' property where applicable
				// add to error buffer instead of throwing an exception
				if( !allowSameUser	&& !hasErrorOnCurrentItem
						&& modifiedByUser.equals(user.getUsername()) ) {
					// Blocked item: the id goes to errorIdList so it appears in the error list,
					// and the loop moves on to the next id.
					logger.debug("StaticDataAuthorisationAction.authoriseRejectPending : cannot authorise/reject by same user.");
					errorIdList.add(workId);
					hasErrorOnCurrentItem = true;
				}

				// at this point, data is ready for migration
				if( !hasErrorOnCurrentItem ) {
					logger.debug("StaticDataAuthorisationAction.authoriseRejectPending : workId " + workId + " passed validation.");

					// authoriseAction is true for authorise and false for reject, so the migrator
					// handles both cases from one map.
					final Map dataMap = mmFacade.getPendingRecord(user, workId);
					dataMap.put("authoriseAction", action.equals(ACTION_AUTHORISE));

					logger.debug("StaticDataAuthorisationAction.authoriseRejectPending : migrating data.");
					// Work rows are deleted only after the loop, so an exception here leaves every
					// work row of this request in place.
					migrator.migrate(dataMap);

					successIdList.add(workId);
					deleteFromWorkList.add(workId);

					// dataFieldMap stays null for assignQueueAction. deleteFromWorkListOfValues
					// still gets one entry per id, keeping it index-aligned with
					// deleteFromWorkList.
					Map dataFieldMap = null;
					if( !codeTableId.equals("assignQueueAction") ) {
						// Converts the XML stored in dataField, with root element "staticdata",
						// into a map and records the audit action with it.
						final XMLtoMapConverter xmlConverter = new XMLtoMapConverter(true, "staticdata");
						dataFieldMap = xmlConverter.convert((String) dataMap.get("dataField"), true, "staticdata");
						dataFieldMap.put("STATIC_DATA_AUDIT_ACTION_KEY", (String) dataMap.get("action"));
					}
					deleteFromWorkListOfValues.add(dataFieldMap);
				}
			}

			// not necessary to get the successList and errorList from db if lists
			// are empty - this avoids the db call
			List successList = new ArrayList();
			if( successIdList.size() > 0 ) {
				// These rows must be read before deleteStaticDataWork below removes them from the
				// work store.
				successList = mmFacade.getStaticDataWorkList(user, successIdList);
			}
			logger.debug("StaticDataAuthorisationAction.authoriseRejectPending : successList.size = "
					+ successList.size());

			List errorList = new ArrayList();
			if( errorIdList.size() > 0 ) {
				errorList = mmFacade.getStaticDataWorkList(user, errorIdList);
			}
			logger.debug("StaticDataAuthorisationAction.authoriseRejectPending : errorList.size = "
					+ errorList.size());

			if( deleteFromWorkList.size() > 0 ) {
				// The last argument is true only for reject. Both id lists go in the same order
				// they were filled.
				logger.debug("StaticDataAuthorisationAction.authoriseRejectPending : deleting data from pending table.");
				// Page By is null for the assignQueueAction and template tables
				final String pageByFieldName = getPageByFieldName(codeTableId, codeTable);
				// this will handle the deletion of records in both the pending table
				// and the pending table of values
				mmFacade.deleteStaticDataWork(user, codeTableId, pageByFieldName,
						deleteFromWorkList, deleteFromWorkListOfValues, action.equals(ACTION_REJECT));
			}

			// always reset the cache in case the data on static data tables was modified
			// ensures updated data at static data tables are used by the next execution
			appConfig.resetCache();

			// The same user date format as in getPendingView; the time part again uses HH:mm:ss.
			final Map userConfig = (Map) session.getAttribute("userConfig");
			final DateFormat dateFormatter = (DateFormat) userConfig.get("dateFormatEntryObject");
			final DateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");

			logger.debug("StaticDataAuthorisationAction.authoriseRejectPending : setting attributes.");
			request.setAttribute("codeTableId", codeTableId);
			request.setAttribute("codeTableType", codeTableType);
			// The results grid uses lower-case keys, unlike the pending view.
			request.setAttribute("columnList", getResultsColumnList());

			// reformatRows changes these rows in place and returns the same list.
			request.setAttribute("successList", reformatRows(successList, dateFormatter, timeFormatter, codeTable, user));
			request.setAttribute("successListSize", successList.size());

			request.setAttribute("errorList", reformatRows(errorList, dateFormatter, timeFormatter, codeTable, user));
			request.setAttribute("errorListSize", errorList.size());

			// Tells the page that at least one requested id had no pending work row.
			request.setAttribute("errorNotOnWork", errorNotOnWork);
			request.setAttribute("action", action);
		} catch (final RemoteException e) {
			e.printStackTrace();
			// Remote failures are rethrown as the exception type this method declares, with a
			// message for the user.
			throw new NonTransactionalException("Error encountered on " +
					"StaticDataAuthorisationAction. Please contact your administrator.");
		}

		return "migrationResults";
	}

	/**
	 * Return success/error list after formatting actionDateTime and recordKey
	 * formats actionDateTime with the given date formatter followed by the time formatter
	 * formats recordKey using StaticDataHelper.getValueOnRecords or
	 * StaticDataHelper.createRecordIdentifier depending on codeTable
	 * @param list
	 * @param dateFormatter
	 * @param timeFormatter
	 * @param codeTable
	 * @param user
	 * @return
	 */
	private List reformatRows(final List<Map> list, final DateFormat dateFormatter, final DateFormat timeFormatter,
			final CodeTable codeTable, final User user) {

		for (final Map map : list) {
			// Each row must hold a Date under actionDateTime; it is replaced by "<date> <time>"
			// built from the two formatters.
			final Date dateFromDB = (Date) map.get("actionDateTime");

			final String dateString = dateFormatter.format(dateFromDB).toString();
			final String timeString = timeFormatter.format(dateFromDB);
			map.put("actionDateTime", dateString + " " + timeString);

			// A null codeTable (assignQueueAction or template) or a blank identifier means the
			// stored key is passed to getValueOnRecords with true; otherwise the key is built from
			// the row's fields.
			if( codeTable == null ||
					Text.isBlank(codeTable.getRecordIdentifier()) )
				map.put("recordKey", StaticDataHelper.getValueOnRecords(
						(String) map.get("recordKey"), true));
			else
				map.put("recordKey", StaticDataHelper.createRecordIdentifier(user, codeTable, map));

			// upper-case key is set as well
			if( codeTable == null ||
					Text.isBlank(codeTable.getRecordIdentifier()) )
				map.put("RECORDKEY", StaticDataHelper.getValueOnRecords(
						(String) map.get("RECORDKEY"), true));
			else
				map.put("RECORDKEY", StaticDataHelper.createRecordIdentifier(user, codeTable, map));
		}

		// Returns the same list instance it was given, now changed in place.
		return list;
	}

	/**
	 * For any other id, codeTable must be non-null. authoriseRejectPending loads it for exactly
	 * those ids.
	 */
	private String getPageByFieldName(final String codeTableId, final CodeTable codeTable) {
		// for the assignQueueAction and template code tables, there is no
		// codeTab element so we return a null, otherwise, we return the value
		// of the pageBy element
		if( codeTableId.equals("assignQueueAction") || codeTableId.equals("template")
				)	return null;
		else
			return codeTable.getPageBy();
	}

	/**
	 * Grid definition for the results page, keyed by the lower-case names of the work list rows.
	 * Here id is hidden and there is no data field column.
	 */
	private List getResultsColumnList() {
		final List columnList = new ArrayList();
		Map column = new HashMap();

		column.put("name", "id");
		column.put("width", new Long(80));
		column.put("visible", false);
		columnList.add(column);

		column = new HashMap();
		column.put("name", "action");
		column.put("width", new Long(200));
		column.put("visible", true);
		columnList.add(column);

		column = new HashMap();
		column.put("name", "userId");
		column.put("width", new Long(200));
		column.put("visible", true);
		columnList.add(column);

		column = new HashMap();
		column.put("name", "recordKey");
		column.put("width", new Long(200));
		column.put("visible", true);
		columnList.add(column);

		column = new HashMap();
		column.put("name", "actionDateTime");
		column.put("width", new Long(320));
		column.put("visible", true);
		columnList.add(column);

		// invisible columns
		column = new HashMap();
		column.put("name", "codeTabId");
		column.put("width", new Long(0));
		column.put("visible", false);
		columnList.add(column);

		return columnList;
	}

	/**
	 * Looks the code table up in the code table cache, then in the system control data cache.
	 * @param codeTableId
	 * @param appConfig
	 * @return
	 * @throws IllegalArgumentException
	 */
	private CodeTable getCodeTableFromCache(final String codeTableId, final AppConfig appConfig)
		throws IllegalArgumentException {

		boolean found = false;

		// Code tables are searched first, so an id present in both caches resolves to its code
		// table entry.
		Map mapCache = (Map) appConfig.getCachedData(CODETABLE_NAME);
		if (mapCache != null) {
			if (mapCache.containsKey(codeTableId)) {
				found = true;
			}
		}

		if (!found) {
			mapCache = (Map) appConfig.getCachedData(SYSTEMCONTROLDATA_NAME);
			if (mapCache != null) {
				if (mapCache.containsKey(codeTableId)) {
					found = true;
				}
			}
		}

		if (!found) {
			throw new IllegalArgumentException("StaticDataAuthorisation : codeTableId '" + codeTableId + "'not found.");
		}

		// mapCache now refers to whichever cache held the id.
		return (CodeTable)mapCache.get(codeTableId);
	}

	/**
	 * Each element of codeTableList is a map whose memberList holds CodeTable objects. A member is
	 * kept when its name is a key of staticCodeTableMap and the permission check passes. The
	 * result holds CodeTable objects.
	 */
	private List getCodeTableList(final List codeTableList, final Map staticCodeTableMap, final AppConfig appConfig,
			final String resource, final User user) {

		final Map context = new HashMap();
		final List codeTableIDList = new ArrayList();
		String permission = "authorise.systemTables";

		// "systemTable" selects authorise.systemTables; any other resource selects
		// authorise.systemControlData.
		if( resource.equals("systemTable") )
			permission = "authorise.systemTables";
		else
			permission = "authorise.systemControlData";

		for ( final Iterator iter = codeTableList.iterator(); iter.hasNext(); ) {

			final Map codeTableLocator = (Map)iter.next();

			// Null group entries are skipped.
			if (codeTableLocator != null) {

				final List codeTableMemberList = (List)codeTableLocator.get("memberList");

				for ( final Iterator i = codeTableMemberList.iterator(); i.hasNext(); ) {
					final CodeTable codeTable = (CodeTable)i.next();
					final String codeTableName = codeTable.getName();

					if( staticCodeTableMap.containsKey(codeTableName) ) {
						// The context map is reused and cleared for each member, so it holds one
						// entry. For resource "systemControlData" and table X it is
						// {systemControlData: X}.
						context.clear();
						context.put(resource, codeTableName);

						if( appConfig.hasPermission(user, permission, context) )
							codeTableIDList.add(codeTable);
					}
				}
			}
		}

		return codeTableIDList;
	}
}
