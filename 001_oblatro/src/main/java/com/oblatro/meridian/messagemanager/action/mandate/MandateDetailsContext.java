/*
 * Builds everything a mandate detail page needs and stores it as request attributes: the mandate
 * with its dates and amounts formatted for display, its collection history, the visible columns
 * and label keys, queue actions, edit, delete, return and activation flags, and error details. The
 * caller makes one populateRequestAttributes call per request. That call runs init first, which
 * fills the formats, facades, user, category and error list that every later step reads. It then
 * runs setMandate, which loads the mandate into a field that the edit, queue-action, return and
 * error steps all depend on. The static helpers formatRequiredMandateFields and getStatusImg use
 * no instance state.
 */
package com.oblatro.meridian.messagemanager.action.mandate;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.action.message.MessageSupport;
import com.oblatro.meridian.messagemanager.criteria.QueryData;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.util.MandateUtil;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.runtime.filter.csm.mandate.MandateFlowNodes;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactory;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.runtime.userapi.mandate.MandateNotFoundException;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.mandate.MandateAlertType;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateSearch;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionAmountIndicator;
import com.oblatro.meridian.userapi.domainobjects.mandate.DirectDebitScheme;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateCollectionHistory;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateCollectionHistorySort;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateStatus;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateType;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Each instance is bound to the one request passed to the constructor, and its fields are filled
 * in as populateRequestAttributes runs.
 */
public class MandateDetailsContext {

	/**
	 * Queue name with two uses: isNonEditableQueue treats it as editable, and
	 * canActivateParentLiveMandate searches it for a live parent mandate.
	 */
	private final String MANDATE_LIVE_NODE = "MandateLive";
	private HttpServletRequest request;
	private DecimalFormatSymbols symbols;
	private DateFormat dateFormat;
	private DateFormat dateTimeFormat;
	private String mandateId;
	private Mandate mandate;
	/**
	 * Used to deserialise the mandate's stored XML and to fetch the mandate message that the
	 * creation time is read from.
	 */
	RepositoryInstanceFacade repFacade;
	private MessageManagerFacade mmFacade;
	private User user;
	/**
	 * Taken from the request parameter and defaulted to "GM"; a value ending in "R" marks an
	 * archive read.
	 */
	private String category;
	private Map userConfig;
	/**
	 * Set by init from the category; setMandate applies the same rule to its own local variable.
	 */
	private boolean archive = false;
	/**
	 * Changed only by setHideEdit, and only when the session grants edit permission on mandates;
	 * otherwise it keeps this default.
	 */
	private boolean hideEdit = false;
	/**
	 * Default fraction digits of the mandate's currency, used to scale decimal amounts to minor
	 * units before formatting; with 2 digits, 12.34 becomes 1234.0.
	 */
	private int fractionUnits;
	/**
	 * Collects the messages exposed as the "errors" attribute; init creates a new list for each
	 * populate call.
	 */
	private ErrorList errors;
	private SecurityContext securityContext;

	/**
	 * Queue searched by pendingAmendmentsOutstanding for amendments waiting under the same parent.
	 */
	private final String MANDATE_PENDING_NODE = "MandatePending";
	/**
	 * For Mandate e.g. mandate_returned = mandateReturned
	 */
	private static CamelCaser mandateCamelCaser = new CamelCaser("mandate_ref_id,"
			+ (String) EjbConfig.getGlobal("mandate.field.names"));

	private Logger logger = Logger.getLogger(MandateDetailsContext.class);

	/**
	 * Only stores the request; nothing is read from it until populateRequestAttributes calls init.
	 */
	public MandateDetailsContext(HttpServletRequest request) {
		
		this.request = request;

	}

	/**
	 * Reads the user configuration, facades and category from the session and request.
	 */
	private void init() {
		final HttpSession session = request.getSession();

		// The session must hold "userConfig"; if it is absent, the next line throws a
		// NullPointerException.
		userConfig = (Map) session.getAttribute("userConfig");
		symbols = (DecimalFormatSymbols) userConfig.get("amountSeparatorSymbols");
		dateTimeFormat = (DateFormat) userConfig.get("dateTimeFormatObject");
		dateFormat = (DateFormat) userConfig.get("dateFormatObject");

		user = (User) session.getAttribute("user");
		// The per-user AppConfig supplies the security context and both facades used by every
		// later step.
		final AppConfig appConfig = AppConfig.getAppConfig(user);

		securityContext = appConfig.getSecurityContext();
		mmFacade = appConfig.getMessageManagerFacade();
		repFacade = appConfig.getRepositoryInstanceFacade();

		category = request.getParameter("category");
		if (category == null) {
			category = "GM";
		}

		// For example, "GMR" sets archive to true and "GM" leaves it false.
		if (category != null && category.endsWith("R")) {
			archive = true;
		}

		errors = new ErrorList();
	}

	/**
	 * Fills every attribute the detail view reads. It throws MandateNotFoundException when
	 * mandateId is missing, blank or not a number. The order of calls matters, because every step
	 * after setMandate reads the mandate field.
	 */
	public void populateRequestAttributes() throws RemoteException, MandateNotFoundException {
		init();

		String displayType = request.getParameter("displayType");
		if (displayType == null) {
			displayType = "viewMandateTab";
		}

		setMandate();

		// Must follow setMandate, because setHideEdit reads the mandate's type, scheme and host
		// id.
		setHideEdit(mandate.getQueue());

		final List<MandateCollectionHistory> collections = mandate.getMandateCollectionHistory();

		// The list returned by the mandate is sorted in place, then reversed, so the page shows
		// the reverse of the order MandateCollectionHistorySort(0) produces.
		Collections.sort(collections, new MandateCollectionHistorySort(0));
		Collections.reverse(collections);

		// Fills the formatted amount, arrival time and collection date on each entry before the
		// list is exposed.
		formatRequiredCollectionHistoryFields(collections);
		request.setAttribute("collections", collections);
		// A status with no mapped image yields "../images/.png"; a blank status yields null.
		final String statusImgSrc = getStatusImg(mandate.getMandateStatus().toString());
		request.setAttribute("status_img_src", statusImgSrc);

		request.setAttribute("displayType", displayType);

		request.setAttribute("category", category);
		request.setAttribute("mandateId", mandateId);
		request.setAttribute("tableName", "MANDATE");
		request.setAttribute("staticDataCompositeId", mandate.getHostgroupid());

		String inline = request.getParameter("inline");
		// The inline attribute is set only when the parameter is non-empty.
		if ((inline == null) || ("".equals(inline))) {

		} else {
			request.setAttribute("inline", inline);
		}

		final String returnURL = request.getParameter("returnURL");
		// Skipped when the parameter is null, blank, or the literal text "null" in any case, with
		// surrounding spaces ignored; " NULL " is skipped.
		if ((returnURL == null) || ("".equals(returnURL.trim())) || ("null").equalsIgnoreCase(returnURL.trim())) {
		} else {
			request.setAttribute("returnURL", returnURL);
		}

		final String returnURLParams = request.getParameter("returnURLParams");
		// Kept when it has at least one non-space character.
		if (returnURLParams != null && returnURLParams.trim().length() > 0) {
			request.setAttribute("returnURLParams", returnURLParams);
		}

		// Four query ids are looked up by fixed names so the page can link to collections, both
		// live and archived.
		final String queryAllCollections = mmFacade.getQueryIdByName(user,
				"System Query to link mandates to their collections");
		request.setAttribute("allCollectionsQueryId", queryAllCollections);
		final String querySingleCollection = mmFacade.getQueryIdByName(user,
				"Link collection history to a collection");
		request.setAttribute("singleCollectionQueryId", querySingleCollection);

		final String queryAllArchivedCollections = mmFacade.getQueryIdByName(user,
				"Link archived mandates to their collections");
		request.setAttribute("allArchivedCollectionsQueryId", queryAllArchivedCollections);
		final String querySingleArchivedCollection = mmFacade.getQueryIdByName(user,
				"Link archived collection history to a collection");
		request.setAttribute("singleArchivedCollectionQueryId", querySingleArchivedCollection);

		// The key combines "headers" with the category, so the default category reads "headersGM".
		// A missing entry throws a RuntimeException and aborts the page.
		final String columnString = (String) userConfig.get("headers" + category);
		if (columnString == null) {
			throw new RuntimeException("Missing user property 'headers" + category + "'");
		}

		final List<String> columns = Arrays.asList(columnString.split(","));
		final List<String> formattedColumns = new ArrayList<String>();

		String colName;
		for (final String col : columns) {
			colName = col;
			// Date, amount and validity columns are renamed to their display versions; for
			// example, "valid_to" becomes "formatted_valid_to". Other names pass through
			// unchanged.
			if ((col != null && col.contains("_date")) || col.contains("_amount") || col.contains("valid_to")
					|| col.contains("valid_from")) {
				colName = "formatted_" + colName;
			}

			formattedColumns.add(colName);
		}

		request.setAttribute("visibleColumns", formattedColumns);

		final Map<String, Object> mandateColumns = MandateUtil.getMapOfMandateFields(mandate);
		request.setAttribute("columns", mandateColumns);

		final List<String> columnLabels = new ArrayList<String>();
		String labelLink = "unknown";
		for (final String col : formattedColumns) {
			labelLink = col;
			// The prefix is removed, so "formatted_valid_to" gives the label key
			// "mandate.field.valid_to.label", the same key the raw column would use.
			if (col != null && col.contains("formatted_")) {
				labelLink = labelLink.substring("formatted_".length());
			}
			labelLink = "mandate.field." + labelLink + ".label";

			columnLabels.add(labelLink);
		}

		request.setAttribute("columnLabels", columnLabels);

		request.setAttribute("hideEdit", hideEdit);

		// Besides returning the list, getQueueActions sets the delete, confirmation and activation
		// attributes on the request.
		request.setAttribute("queueActions", getQueueActions());

		// For back button functionality
		request.setAttribute("queryId", request.getParameter("queryId"));
		request.setAttribute("oldQueryId", request.getParameter("oldQueryId"));
		request.setAttribute("promptQuery", request.getParameter("promptQuery"));
		request.setAttribute("pageNumber", request.getParameter("pageNumber"));

		boolean isReturnAllowed = isReturnAllowed();	
		request.setAttribute("isReturnAllowed", isReturnAllowed);

		// A blank datafields value means there is no XML to show or deserialise, so only an error
		// is added. Otherwise getErrors deserialises the XML and merges its errors before the text
		// is exposed.
		if (Text.isBlank(mandate.getDatafields())) {
			errors.addError("", "This mandate is not available in tree view display.", 0);
		} else {			

			getErrors();
			request.setAttribute("text", mandate.getDatafields());
			request.setAttribute("externalMessageType", mandate.getExternalMessageType());
		}
		// Set last, so the list holds both the tree-view error and any message errors.
		request.setAttribute("errors", errors);		
	}

	/**
	 * this is to determine whether the edit button should be shown or hidden
	 * 
	 */
	protected void setHideEdit ( String mandateQueue ) {

		// The session's "security" map must exist; its "edit" entry maps resource names to Boolean
		// flags.
		final Map permissions = (Map) request.getSession().getAttribute( "security" );
		final Map resourcePermissions = (Map) permissions.get( "edit" );

		Map criteriaContext = new HashMap();
		Boolean canEdit = false;
		if ( resourcePermissions != null && !resourcePermissions.isEmpty() &&
				resourcePermissions.containsKey( "mandate" ) ) {

			canEdit = (Boolean) resourcePermissions.get( "mandate" );
		}

		// When edit permission is not granted, hideEdit is left untouched.
		if ( canEdit ) {
			// Credit mandates under the BACS scheme also need the modify.CreditMandate permission
			// for their host. With that permission, the queue rule decides; without it, editing is
			// hidden.
			if ( mandate.getMandateType().equals( MandateType.CREDIT ) &&
					mandate.getDirectDebitScheme().equals( DirectDebitScheme.BACS ) ) {

				criteriaContext.put( "host_id", mandate.getHostId() );
				if ( !Boolean.valueOf( securityContext.hasPermission( this.user, "modify.CreditMandate", criteriaContext ) ) ) {
					hideEdit = true;
				} else {
					hideEdit = isNonEditableQueue( mandateQueue );
				}


			} else if ( this.archive ) {
				hideEdit = true;
			} else if ( Text.isBlank( mandateQueue ) ) {
				hideEdit = false;
			} else {
				hideEdit = isNonEditableQueue( mandateQueue );
			}
		}
	}

	/**
	 * A Mandate is only editable when it is Live or when it is in
	 * MandateRepair.
	 * 
	 * @param mandateQueue the queue the mandate is in
	 * @return true if the mandate cannot be edited in that queue
	 */
	protected boolean isNonEditableQueue( String mandateQueue ) {

		// A null queue, or any name other than the two listed, returns true; "MandatePending", for
		// example, is non-editable.
		final List< String > mandateQueueList = new ArrayList< String >();
		mandateQueueList.add( "MandateRepair" );
		mandateQueueList.add( MANDATE_LIVE_NODE );

		return !mandateQueueList.contains( mandateQueue );
	}


	/**
	 * Sets three display strings on each history entry, using the formats init read from the user
	 * configuration.
	 */
	private void formatRequiredCollectionHistoryFields(List<MandateCollectionHistory> collections) {
		Date d;
		SimpleDateFormat sdf;
		for (final MandateCollectionHistory col : collections) {
			// The amount reaches CurrencyEx as a whole number through longValue(). Unlike the
			// mandate amounts, it is not scaled by fractionUnits here.
			col.setFormattedAmount(CurrencyEx.formatAmount(col.getCurrency(), col.getAmount().longValue(), symbols));
			col.setFormattedSystemArrivalTime(dateTimeFormat.format(col.getSystemArrivalTime()));
			// Collection dates are stored as eight-digit year-month-day text. A parse failure is
			// logged, and the entry shows "unparsable date" instead of throwing.
			sdf = new SimpleDateFormat("yyyyMMdd");
			d = null;
			try {
				d = sdf.parse(col.getCollectionDate());
			} catch (ParseException e) {

				logger.error("Unable to parse collection date " + col.getCollectionDate(), e);
			}
			if (d != null) {
				col.setFormattedCollectionDate(dateFormat.format(d));
			} else {
				col.setFormattedCollectionDate("unparsable date");
			}
		}
	}

	private void setMandate() throws RemoteException, MandateNotFoundException {

		mandateId = request.getParameter("mandateId");
		// A null or blank id fails before any facade call.
		if ((mandateId == null) || ("".equals(mandateId.trim()))) {
			throw new MandateNotFoundException("Unable to locate mandate as mandateId was null or empty");
		}
		long mandateIdLong = -1;
		try {
			// Non-numeric text, such as "12a", is rethrown as MandateNotFoundException with the
			// parse error as its cause.
			mandateIdLong = Long.parseLong(mandateId);
		} catch (NumberFormatException nfe) {
			throw new MandateNotFoundException("Unable to locate mandate as mandateId was not a parsable as a long",
					nfe);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("retrieving mandate details for mandateId = " + mandateId);
		}

		boolean archive = false;
		if (category != null && category.endsWith("R")) {
			archive = true;
		}
		// The archive flag is passed to readMandate, so categories ending in "R" read archived
		// mandates.
		mandate = mmFacade.readMandate(user, Long.valueOf(mandateIdLong), archive);
		// Must be set before formatting, because formatRequiredMandateFields scales every amount
		// by this value.
		fractionUnits = CurrencyEx.getDefaultFractionDigits(mandate.getCurrency());

		formatRequiredMandateFields();
		// Formatting has already run on this same object, so the page sees the formatted fields.
		request.setAttribute("mandate", mandate);
	}

	private void formatRequiredMandateFields() {
		formatRequiredMandateFields(mandate, dateFormat, dateTimeFormat, fractionUnits, symbols, repFacade);
	}

	/**
	 * Fills the mandate's formatted display fields in place. With symbols present, each amount is
	 * multiplied by 10 to the power fractionUnits and passed to CurrencyEx; without symbols, the
	 * amount's plain toString is used. Each date field uses the date format, and update, arrival
	 * and creation times use the date-time format. Absent values leave their formatted field
	 * unset.
	 */
	public static void formatRequiredMandateFields(Mandate _mandate, DateFormat _dateFormat,
			DateFormat _dateTimeFormat, int fractionUnits, DecimalFormatSymbols _symbols, RepositoryInstanceFacade facade) {
		Double mandateAmount;
		String formattedAmount;

		if (_mandate.getCollectionAmount() != null) {
			if (_symbols != null) {
				// For example, an amount of 12.5 with 2 fraction digits becomes 1250.0 before
				// CurrencyEx formats it with the given separators.
				mandateAmount = _mandate.getCollectionAmount().doubleValue() * (Math.pow(10, fractionUnits));
				formattedAmount = CurrencyEx.formatAmount(_mandate.getCurrency(), mandateAmount.doubleValue(), _symbols);
				_mandate.setFormattedCollectionAmount(formattedAmount);
			} else {
				_mandate.setFormattedCollectionAmount(_mandate.getCollectionAmount().toString());
			}
		}

		if (_mandate.getFinalCollectionDate() != null) {
			_mandate.setFormattedFinalCollectionDate(_dateFormat.format(_mandate.getFinalCollectionDate()));
		}

		// The collection amount indicator must be non-null here. For FIXED mandates, zero first
		// and final amounts are cleared so that they are not formatted or shown.
		if (_mandate.getCollectionAmountIndicator().equals(CollectionAmountIndicator.FIXED)) {
			if (_mandate.getFirstPaymentAmount() != null) {
				// BigDecimal.equals also compares scale, so a zero with scale 0 is cleared here
				// but 0.00 is kept.
				if (_mandate.getFirstPaymentAmount().equals(new BigDecimal(0))) {
					_mandate.setFirstPaymentAmount(null);
				}
			}
			if (_mandate.getFinalPaymentAmount() != null) {
				if (_mandate.getFinalPaymentAmount().equals(new BigDecimal(0))) {
					_mandate.setFinalPaymentAmount(null);
				}
			}
		}
		Double finalPaymentAmount;
		String formattedFinalAmount;
		// An amount cleared above is null here and gets no formatted string.
		if (_mandate.getFinalPaymentAmount() != null) {
			if (_symbols != null) {
				finalPaymentAmount = _mandate.getFinalPaymentAmount().doubleValue() * (Math.pow(10, fractionUnits));
				formattedFinalAmount = CurrencyEx.formatAmount(_mandate.getCurrency(), finalPaymentAmount.doubleValue(),
						_symbols);
				_mandate.setFormattedFinalPaymentAmount(formattedFinalAmount);
			} else {

				_mandate.setFormattedFinalPaymentAmount(_mandate.getFinalPaymentAmount().toString());
			}
		}

		if (_mandate.getFirstCollectionDate() != null) {
			_mandate.setFormattedFirstCollectionDate(_dateFormat.format(_mandate.getFirstCollectionDate()));
		}

		Double firstPaymentAmount;
		String formattedFirstAmount;
		if (_mandate.getFirstPaymentAmount() != null) {
			if (_symbols != null) {
				firstPaymentAmount = _mandate.getFirstPaymentAmount().doubleValue() * (Math.pow(10, fractionUnits));
				formattedFirstAmount = CurrencyEx.formatAmount(_mandate.getCurrency(),
						firstPaymentAmount.doubleValue(), _symbols);
				_mandate.setFormattedFirstPaymentAmount(formattedFirstAmount);
			} else {
				_mandate.setFormattedFirstPaymentAmount(_mandate.getFirstPaymentAmount().toString());
			}
		}
		if (_mandate.getLastCollectionDate() != null) {
			_mandate.setFormattedLastCollectionDate(_dateFormat.format(_mandate.getLastCollectionDate()));
		}

		Double maximumAmount;
		String formattedMaximumAmount;
		if (_mandate.getMaximumAmount() != null) {
			if (_symbols != null) {
				maximumAmount = _mandate.getMaximumAmount().doubleValue() * (Math.pow(10, fractionUnits));
				formattedMaximumAmount = CurrencyEx.formatAmount(_mandate.getCurrency(), maximumAmount.doubleValue(),
						_symbols);
				_mandate.setFormattedMaximumAmount(formattedMaximumAmount);
			} else {
				_mandate.setFormattedMaximumAmount(_mandate.getMaximumAmount().toString());
			}
		}

		if (_mandate.getNextCollectionDate() != null) {
			_mandate.setFormattedNextCollectionDate(_dateFormat.format(_mandate.getNextCollectionDate()));
		}

		if (_mandate.getRelatedDate() != null) {
			_mandate.setFormattedRelatedDate(_dateFormat.format(_mandate.getRelatedDate()));
		}

		// Timestamps use the date-time format, while the collection and validity dates above use
		// the date-only format.
		if (_mandate.getUpdateDateTime() != null) {
			_mandate.setFormattedUpdateDateTime(_dateTimeFormat.format(_mandate.getUpdateDateTime()));
		}

		if (_mandate.getValidFrom() != null) {
			_mandate.setFormattedValidFrom(_dateFormat.format(_mandate.getValidFrom()));
		}

		if (_mandate.getValidTo() != null) {
			_mandate.setFormattedValidTo(_dateFormat.format(_mandate.getValidTo()));
		}

		if (_mandate.getSystemArrivalTime() != null) {
			_mandate.setFormattedSystemArrivalTime(_dateTimeFormat.format(_mandate.getSystemArrivalTime()));
		}

		// The creation time comes from the mandate's underlying message through its adapter. If
		// the message cannot be fetched or read, the formatted creation time is set to null.
		Message mandateMessage = null;
		try {
			mandateMessage = MandateUtil.getMandateMessage(_mandate, facade);
			MandateMessageAdapter mandateMessageAdapter;
			try {
				mandateMessageAdapter =
						MandateMessageAdapterFactory.getMandateMessageAdapter( (XmlMessage) mandateMessage );

				final Calendar creationDateTime = mandateMessageAdapter.getCreationDateTime();
				_mandate.setFormattedCreationDateTime(_dateTimeFormat.format(creationDateTime.getTime()));
			} catch (MessageException e) {
				_mandate.setFormattedCreationDateTime(null);
			}

		} catch (CommonTransactionalException e1) {
			_mandate.setFormattedCreationDateTime(null);
		}

	}


	/**
	 * Matches status names case-insensitively, ignoring surrounding spaces; " active " gives
	 * "../images/clear-opt02.png".
	 */
	public static String getStatusImg(String status) {

		if ((status == null) || (status.trim().equalsIgnoreCase(""))) {
			return null;
		}
		final StringBuilder imgSrc = new StringBuilder("../images/");
		if (status.trim().equalsIgnoreCase("Active")) {
			imgSrc.append("clear-opt02");
		} else if (status.trim().equalsIgnoreCase("Inactive")) {
			imgSrc.append("inactive");
		} else if (status.trim().equalsIgnoreCase("Cancelled")) {
			imgSrc.append("cancel");
		} else if (status.trim().equalsIgnoreCase("Blocked")) {
			imgSrc.append("blocked");
		} else if (status.trim().equalsIgnoreCase("Expired")) {
			imgSrc.append("expired");
		} else if (status.trim().equalsIgnoreCase("Suspended")) {
			imgSrc.append("suspended");
		} else if (status.trim().equalsIgnoreCase("Returned")) {
			imgSrc.append("returned");
		} // TODO add case for "New"
		imgSrc.append(".png");

		return imgSrc.toString();
	}
	
	
	/**
	 * Returns one map per listed action, with name, description, enabled and confirmAction. As a
	 * side effect, it sets the delete, confirmation and activation flags on the request.
	 */
	private List getQueueActions()
		    throws RemoteException
		  {
		    List queueActions = new ArrayList();
		    List allQueueActions = new ArrayList();
		    boolean canPerformActions = true;
		    boolean activateMandateEnabled = false;

		    boolean canDelete = false;

		    boolean confirmDelete = false;
		    boolean earlierAmendmentsConfirm = false;
		    boolean allAmendmentsConfirm = false;
		    
		    boolean canPerformQueueAction = false;
		    AppConfig appConfig = AppConfig.getAppConfig(this.user);

		    String queue = this.mandate.getQueue();

		    // Without the perform.customAction permission, the list stays empty, so no actions are
		    // shown and every flag keeps its false default.
		    if (appConfig.hasPermission(this.user, "perform.customAction"))
		    {
		      allQueueActions = this.mmFacade.getQueueActions(this.user);
		      canPerformQueueAction = true;
		    }

		    for (Iterator j = allQueueActions.iterator(); (j.hasNext()) && (canPerformActions); )
		    {
		      Map queueAction = (Map)j.next();
		      Map newQueueAction = new HashMap();

		      String name = (String)queueAction.get("name");

		      // The create action is never offered on the detail page.
		      if (name.equals(appConfig.getProperty("repository.createAction")))
		      {
		        continue;

		      }

		      // The delete action is not added to the list. It only sets canDelete, when its
		      // queues include the mandate's queue, and confirmDelete from its own flag.
		      if (name.equals(appConfig.getProperty("repository.deleteAction")))
		      {
		        if (((Set)queueAction.get("queueSet")).contains(queue)) {
		          canDelete = true;
		        }
		        confirmDelete = ((Boolean)queueAction.get("confirmAction")).booleanValue();
		        continue;
		      } 
		      else {
		    	  // ActivateMandate also decides activation and the amendment warnings. An
		    	  // amendment checks only earlier pending amendments, while a cancellation checks
		    	  // for any pending amendment.
		    	  if (name.equals("ActivateMandate")) {
		    		activateMandateEnabled = canActivateParentLiveMandate();
			  	    if(this.mandate.getRequestType() != null && this.mandate.getRequestType().equals( RequestType.MANDATE_AMENDMENT.getType() )) {
			  	    	earlierAmendmentsConfirm = pendingAmendmentsOutstanding(mandate, user, false);
			  	   	} else if(this.mandate.getRequestType() != null && this.mandate.getRequestType().equals( RequestType.MANDATE_CANCELLATION.getType() )) {
			  	   		allAmendmentsConfirm = pendingAmendmentsOutstanding(mandate, user, true);
			  	   	}
			  	  }
		      }

		      newQueueAction.put("name", name);
		      // The description is looked up in the cached action descriptions by action name.
		      newQueueAction.put("description", ((Map) appConfig.getCachedData("repository.actionDescriptions")).get(queueAction.get("name")));

		      // An action is enabled only when its queue set contains the mandate's queue;
		      // ActivateMandate additionally needs activateMandateEnabled.
		      if (((Set)queueAction.get("queueSet")).contains(queue)) {
		    	  if(name.equals("ActivateMandate") && !activateMandateEnabled) { 
		    		  // activation is not allowed for this mandate
		    		  newQueueAction.put("enabled", false);
			      } else {
			    	  newQueueAction.put("enabled", true);
			      }
		      }
		      else {
		    	  newQueueAction.put("enabled", false);
		      }

		      newQueueAction.put("confirmAction", (Boolean)queueAction.get("confirmAction"));
		      queueActions.add(newQueueAction);
		    }

		    // Archive categories, as judged by QueryData, can never delete.
		    boolean archived = QueryData.isCategoryArchive( this.category );
		    canDelete = (canDelete) && (!archived);


		    Map criteriaContext = new HashMap();
		    // BACS credit mandates can only be deleted with modify.CreditMandate for their host,
		    // which is the same check used for editing.
		    if ((this.mandate.getMandateType().equals( MandateType.CREDIT )) && (this.mandate.getDirectDebitScheme().equals( DirectDebitScheme.BACS )))
		    {
		      criteriaContext.put( "host_id", this.mandate.getHostId() );

		      if (!Boolean.valueOf(this.securityContext.hasPermission(this.user, "modify.CreditMandate", criteriaContext))) {
		        canDelete = false;
		      }
		   }

		    this.request.setAttribute("activateMandateEnabled", Boolean.valueOf(activateMandateEnabled));


		    this.request.setAttribute("canDelete", Boolean.valueOf(canDelete));
		    this.request.setAttribute("canPerformQueueAction", Boolean.valueOf(canPerformQueueAction));
		    this.request.setAttribute("confirmDelete", Boolean.valueOf(confirmDelete));
		    this.request.setAttribute("confirmEarlierAmendmentsDelete", Boolean.valueOf(earlierAmendmentsConfirm));
		    this.request.setAttribute("confirmAllAmendmentsDelete", Boolean.valueOf(allAmendmentsConfirm));
		    // The delete action's configured name is exposed so the page can issue it.
		    this.request.setAttribute("deleteAction", appConfig.getProperty("repository.deleteAction"));

		    return queueActions;
		 }
	
	

	  /**
	   * Determined if there are any amendments in FIFO cue for specified Mandate 
	   *
	   * @param mandate  the Mandate
	   * @param user the User
	   * @param isCancellation a is the cancel mandate action being performed
	   * @return boolean
	   */

	  private boolean pendingAmendmentsOutstanding( Mandate mandate, User user, boolean isCancellation ) throws RemoteException {

	    long mandateRefId = mandate.getMandateRefId();
	   	long parentMandateRefId = mandate.getParentMandateRefId();
	   	boolean pendingAmendments = false;
	
	   	// A parent ref id of zero or less means there is no parent, so the method returns false
	   	// without searching.
	   	if(parentMandateRefId > 0 ){
	   	
	   		if(logger.isDebugEnabled()){
		    	logger.debug("looking up mandates");
		    }
	   		// Finds amendments waiting in the pending queue under the same parent.
	   		QBEMandateSearch qbe = new QBEMandateSearch();
	   		qbe.setParentMandateRefId(parentMandateRefId);
	   		qbe.setQueue(MANDATE_PENDING_NODE);
	   		qbe.setRequestType( RequestType.MANDATE_AMENDMENT.getType() );
	   		List<Mandate> mandateList = mmFacade.findMandates( user, qbe );
	   		if(logger.isDebugEnabled()){
		    	logger.debug("mandates list " + mandateList.size());
		    }
	   		Iterator<Mandate> i = mandateList.iterator();
	   		Date mandateArrivalTime = mandate.getSystemArrivalTime();   		
	   		while (i.hasNext()) {
	   			Mandate selectedMandate = i.next();
	   			if(selectedMandate != null) {
	   				Date selectedMandateArrivalTime = selectedMandate.getSystemArrivalTime();
	   				logger.debug("Mandate is of type amendment");
	   				logger.debug("Mandate Ref id = " + mandateRefId + " Selected Mandate Ref Id = " + selectedMandate.getMandateRefId());
	   				// If checking for cancellation any amendment will do
	   				if(isCancellation) {
	   					logger.debug("Mandate Ref id = " + mandateRefId);
	   					pendingAmendments = true;
	   					break;
	   				} else if(selectedMandateArrivalTime.before(mandateArrivalTime)) {
	   					logger.debug("Mandate Ref id = " + mandateRefId );
	   					pendingAmendments = true;
	   					break;
	   				}
	   			}
	   		}
	   	}
	   
	   	return pendingAmendments;
	  }

	  
	  // Activation is allowed when the parent mandate is in MandateLive as an initiation
	  // and not cancelled, or when there is no parent and this mandate is an initiation
	  	private boolean canActivateParentLiveMandate() throws RemoteException {

		    long parentMandateRefId = mandate.getParentMandateRefId();
		    boolean activateMandateEnabled = false;

		    // Looks for the parent by ref id as an initiation in the live queue; any match that is
		    // not cancelled enables activation.
		    if(parentMandateRefId > 0 ){
		    	QBEMandateSearch qbe = new QBEMandateSearch();
		    	qbe.setMandateRefId( parentMandateRefId );
		    	qbe.setQueue( MANDATE_LIVE_NODE );
		    	qbe.setRequestType( RequestType.MANDATE_INITIATION.getType() );
		    	List<Mandate> mandateList = mmFacade.findMandates( user, qbe );
		    	Iterator<Mandate> i = mandateList.iterator();
		    	while (i.hasNext()) {
		    		Mandate parentMandate = i.next();

		    		parentMandate.getMandateStatus();
		    		if(parentMandate.getMandateStatus() != MandateStatus.CANCELLED)
		    			activateMandateEnabled = true;
		    	}

		   } else if (mandate.getRequestType() != null && mandate.getRequestType().equals(RequestType.MANDATE_INITIATION.getType())){
			   //a parent mandate does not exist, but this is a new instruction, so enable for activation to proceed. 
			   activateMandateEnabled = true;
			}		   

		    // False when a parent exists but no live, non-cancelled match was found, or when there
		    // is no parent and the request type is not an initiation.
		    return activateMandateEnabled;
	  	}


	/**
	 * Fetches any errors associated with this message and adds them to the
	 * error list
	 * 
	 * This method is based on the approach used in MessageSupport.
	 * 
	 * @throws RemoteException
	 */
	private void getErrors() throws RemoteException {

		try {

			// Deserialises the mandate's XML for the node of its current queue.
			Message message = getMessage();

			if (message != null) {
				// Add errors to message
				ErrorList errorList = new ErrorList();

				// Errors go into a local list first, so their long text can be replaced before
				// they are copied into the page's list.
				MessageSupport.addErrorDetails( message, user, errorList );

				if (errorList != null && errorList.getSize() > 0) {

					Iterator<ErrorList.ErrorData> iter = errorList.iterator();
					ErrorList.ErrorData errorData;
					String errorLong;
					String errorCode;

					while (iter.hasNext()) {
						errorData = iter.next();

						errorLong = errorData.getLongText();
						// A blank or generic long text is replaced with a description looked up
						// from the code in the short text. For example, "Error 'ABC'" gives the
						// code ABC, whose MandateAlertType description is then used.
						if (Text.isBlank(errorLong) || errorLong.equals("An unknown error has occurred on this message")) {

							errorCode = getErrorCodeFromText(errorData.getShortText());
							errorLong = getErrorDescription(errorCode);
						}
						errors.addError(errorData.getField(), errorData.getShortText(), errorLong, errorData.getSeverity());
					}
				}

			} else {
				logger.warn("Unable to retrieve a valid message to extract the error details from");
			}

		} catch (RemoteException e) {

			// Rethrown with the mandate ref id added to the message.
			throw new RemoteException("Could not get error details from mandate " + mandate.getMandateRefId(), e);
		} catch (MeridianException e) {
			// A MeridianException becomes a RemoteException that carries no message or cause.
			throw new RemoteException();
		}

	}
	/**
	 * Locates the message for this instance of the mandate object within
	 * Meridian
	 * 
	 * @return the message
	 * @throws RemoteException
	 */
	private Message getMessage() throws RemoteException {
		try {
			// The queue name serves as the node name, and the node's namespace comes from
			// NodeRegistry, so deserialise reads the StandardXML for that node.
			String nodeName = mandate.getQueue();
			MessageTransformerProperties fromXmlProps = new MessageTransformerProperties();
			fromXmlProps.setMessageFormatName( "StandardXML" );
			fromXmlProps.setNodeName( nodeName );
			fromXmlProps.setNamespace( NodeRegistry.getInstance().getNamespaceBean( nodeName ));

			Message message = repFacade.deserialise(mandate.getDatafields(), fromXmlProps);

			return message;
		} catch (MeridianException e) {
			throw new RemoteException("Could not get message from mandate " + mandate.getMandateRefId(), e);
		}

	}
	
	/**
	 * ErrorCode extracted from e.g. "Error 'M001' unable to find mandate in
	 * Mandate Host".
	 * 
	 * @param errorShortText
	 * @return Error code
	 */
	private String getErrorCodeFromText(String errorShortText) {
		// Short text that does not start with "Error " is returned unchanged. Quotes are removed
		// only when the rest both starts and ends with one, so "Error 'ABC'" gives "ABC" while
		// "Error 'ABC' more" keeps its quotes.
		String errorCode = errorShortText;

		if (!Text.isBlank(errorShortText) && errorShortText.startsWith("Error ")) {
			errorCode = errorShortText.substring("Error ".length());
			if (errorCode.startsWith("'") && errorCode.endsWith("'")) {
				errorCode = errorCode.substring(1, errorCode.length() - 1);
			}
		}

		return errorCode;
	}

	/**
	 * Employs the MandateAlertType enum to convert from an error code to an
	 * English language error description.
	 * 
	 * @param errorCode
	 * @return Error Description
	 */
	private String getErrorDescription(String errorCode) {
		String errorDescription = "";

		// Compares the code with each constant's string form; if no constant matches, the
		// description stays empty.
		for (MandateAlertType alertTypes : MandateAlertType.values()) {
			if (alertTypes.toString().equals(errorCode)) {
				errorDescription = alertTypes.getDescription();
			}
		}

		// This fallback is the same text getErrors treats as generic, so an unknown code keeps the
		// generic message.
		if (Text.isBlank(errorDescription)) {
			errorDescription = "An unknown error has occurred on this message";
		}

		return errorDescription;
	}
	/**
	 * True only for BACS debit mandates whose queue equals the node name of one of the three
	 * listed MandateFlowNodes.
	 */
	private boolean isReturnAllowed() {

		List<MandateFlowNodes> allowedNodes =
						Arrays .asList(
										MandateFlowNodes.MANDATEAUTHORISE,
										MandateFlowNodes.MANDATEREPAIR,
										MandateFlowNodes.KYCFAILED
									  );

		String queue = mandate.getQueue();
		MandateType mandateType = mandate.getMandateType();
		DirectDebitScheme directDebitScheme = mandate.getDirectDebitScheme();

		return (directDebitScheme.equals(DirectDebitScheme.BACS) &&
				mandateType.equals(MandateType.DEBIT) &&
				allowedNodes.stream().anyMatch(item -> item.getNodeName().equals(queue)));
		}

	}
