package com.oblatro.meridian.messagemanager.action.customer.criteria;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.criteria.ConditionData;
import com.oblatro.meridian.messagemanager.criteria.CriteriaData;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public abstract class AbstractActionsManager {

    /** The criteria bundle name. */
    private static final String CRITERIA_BUNDLE = "i18n.criteria";

    /** The field names for the criteria web form. */
    static final String[] criteriaFields = { "criteriaName",
                                             "criteriaDescription",
                                             "criteriaClass",
                                             "queryCategory",
                                             "queryName", "systemQuery", "aggregate",
                                             "alertCount", "alertMinTime", "autoCount", "orderBy", "roleId" };

    /** The default index. */
    static final int DEFAULT_INDEX = -1;

    /** The default host group ID. */
    static final int DEFAULT_HOSTGROUPID = -1;

    /** The start index. */
    static final int START_INDEX = 0;

    /** An invalid query error message. */
    static final String INVALID_QUERY = "Invalid Query";   
    
    /** A save changes error message. */
    static final String SAVE_CHANGES = "Save Changes";

    /** A item added message. */
    static final String ITEM_ADDED = "Item Added";

    /** A item updated message. */
    static final String ITEM_UPDATED = "Item Updated";

    /** A item deleted message. */
    static final String ITEM_DELETED = "Item Deleted";

    /** A item in use message. */
    static final String ITEM_IN_USE = "Item In Use";

    /** A duplicate entry message. */
    static final String DUPLICATE_ENTRY = "Duplicate";

    /** A missing entry message. */
    static final String MISSING_ENTRY = "Missing Entry";
    
    public static final String CRITERIA_CUSTOM_RADIO_PARAM = "criteriaCustomRadio";
    public static final String CRITERIA_CUSTOM_RADIO_CLASS_PARAM = "checkedCustomClassRadiobutton";
    public static final String CRITERIA_CUSTOM_RADIO_HEADER_PARAM = "checkedCustomHeaderRadiobutton";

    /** The request object. */
    protected HttpServletRequest request;

    /** The error list. */
    protected ErrorList errors;

    /**
     * Constructor. This class is not to be instantiated but extended by other
     * classes.
     *
     * @param request the request object.
     * @param errors the error list.
     */
    AbstractActionsManager(final HttpServletRequest request,
                           final ErrorList errors) {
        this.request = request;
        this.errors = errors;
    }

    /**
     * Perform action.
     *
     * @param nextPage the next page.
     */
    public abstract void performAction(final String nextPage);

    /**
     * Get criteria data.
     *
     * @return criteria data.
     */
    CriteriaData getCriteriaData() {
        String action = this.request.getParameter("action");
        CriteriaData criteriaData = (CriteriaData) this.request.getSession()
            .getAttribute("criteriaData");
        // The null check on criteriaData is evaluated first, so action is only read when there is
        // no session data; a missing "action" parameter then throws a NullPointerException rather
        // than the message below.
        if (criteriaData == null && !action.equals("getCriteria")
            && !action.equals("newCriteria")) {
            // Every action other than "getCriteria" and "newCriteria" needs criteriaData already
            // in the session, so a lost or expired session fails here instead of later.
            throw new RuntimeException("criteriaData not found in session - please try again");
        }

        // May be null for "getCriteria" and "newCriteria", so callers on those paths must create
        // or load the data themselves.
        return criteriaData;
    }

    boolean validateCriteriaData(final CriteriaData criteriaData,
                              final ConditionData conditionData) {

    	// Both validations write into the shared error list, so errors recorded before this call
    	// also make the result false.
    	ValidationHelper helper = new ValidationHelper(request, errors);
        helper.validateFields(criteriaData);
        helper.validateConditions(conditionData);
        // Return true if there are no errors
        return !errors.hasErrors();
    }

    /**
     * Populate the attributes of a criteria.
     *
     * @param criteriaData the criteria data.
     * @param conditionData the condition data.
     */
    void populateCriteriaAttributes(final CriteriaData criteriaData,
                                             final ConditionData conditionData) {

        User user = (User)this.request.getSession().getAttribute("user");
        Map userConfig = (Map)this.request.getSession().getAttribute("userConfig");
        AppConfig appConfig = AppConfig.getAppConfig(user);
        // The user is read from the session without a null check, so this method needs a logged-in
        // session.
        ResourceBundle resourceBundle = ResourceBundle.getBundle("i18n.criteria", user.getLocale());

        AttributesHelper attributesHelper = new AttributesHelper(request, resourceBundle);

        // populate the various request attributes for the criteria page
        attributesHelper.populateAggregates();
        attributesHelper.populateByteUnits();
        attributesHelper.populateCurrencies();
        attributesHelper.populateOperators();
        attributesHelper.populateDataTypes();
        attributesHelper.populateGenericSearch();
        attributesHelper.populateJsDateFormat(userConfig);
        // The host group ID picks the first market centre entry: 0 gives the user entry, and any
        // other value gives the host group entry.
        attributesHelper.populateMarketCentres(criteriaData.getHostGroupId(), appConfig);
        attributesHelper.populateOtherAttributes(criteriaData, appConfig, user);

        // localise the display conditions
        attributesHelper.populateConditions(criteriaData, appConfig, userConfig, user);

        // set criteria data in session and condition data in request
        attributesHelper.populateCriteriaData(criteriaData);
        attributesHelper.populateConditionData(conditionData);

        // populate the criteria list table
        attributesHelper.populateCriteriaGrid();

        // populate the error list
        attributesHelper.populateErrors(errors);
    }

    /**
     * Is the condition data blank i.e. has not been set.
     *
     * @param conditionData the condition data.
     * @return blank condition.
     */
    boolean isConditionBlank(final ConditionData conditionData) {
        // A condition counts as blank only when both the field name and the operator are empty;
        // either getter returning null throws.
        return (conditionData == null)
        || (conditionData.getFieldName().equals("")
            && conditionData.getOperator().equals(""));
    }

    /**
     * Keys are matched against the constants above, and unknown keys are ignored. A null key
     * throws, because switch on a String dereferences it.
     */
    void addBannerMessage(final String bannerMessageKey) {
        switch (bannerMessageKey) {
        case INVALID_QUERY:
            this.errors.addError("Invalid query",
                                 "You must have at least one condition specified in the query");
            break;
        case SAVE_CHANGES :
        	// The trailing 0 argument is passed for the save prompt and for the success messages,
        	// but not for the failure messages.
        	this.errors.addError("","You have made changes to this criteria, but they have not been saved. "
        			+ "To save this criteria, please hit the 'Add/Update' button below. ",0);
        	break;       			
        case ITEM_ADDED:
            this.errors.addError("Success",
                                 "Item inserted.", 0);
            break;
        case ITEM_UPDATED:
            this.errors.addError("Success",
                                 "The record has been successfully updated.",
                                 0);
            break;
        case ITEM_DELETED:
            this.errors.addError("Success",
                                 "The record has been successfully deleted.",
                                 0);
            break;
        case ITEM_IN_USE:
            this.errors.addError("Invalid operation",
                                 "The criteria is currently assigned to a rule and therefore cannot be deleted.");
            break;
        case DUPLICATE_ENTRY:
            this.errors.addError("Duplicate field",
                                 "There is already a criteria with this name");
            break;
        default:
            break;
        }
    }

	/**
	 * The two request attributes are always opposite to each other. A blank or unrecognised value
	 * selects the custom class option, so "customHeader" is the only value that selects the header
	 * option.
	 */
	protected void setRadioButtonAttributes() {
		String criteriaCustomRadio = this.request.getParameter(CRITERIA_CUSTOM_RADIO_PARAM);
		boolean isCustomClass = false;
		if (Text.isBlank(criteriaCustomRadio) || "customClass".equals(criteriaCustomRadio)) {
			isCustomClass = true;
		} else if ("customHeader".equals(criteriaCustomRadio)) {
			isCustomClass = false;
		}
		
		this.request.setAttribute(CRITERIA_CUSTOM_RADIO_CLASS_PARAM, isCustomClass);
		this.request.setAttribute(CRITERIA_CUSTOM_RADIO_HEADER_PARAM, !isCustomClass);		
	}
    
}
