/*
 * Handles criteria-level actions: showing a blank form, loading a stored criteria, saving a new or
 * changed one, and deleting one that no rule uses. Stored criteria keep their conditions as an
 * expression string. convertToCriteriaData parses that string back into CriteriaData, with dates
 * resolved for the user's timezone and host group, and edit turns request-built CriteriaData into
 * the string again. Most paths end in createNew, which returns the page to an empty form with a
 * banner message. A get instead fills the form with the loaded criteria and its radio-button
 * state.
 */
package com.oblatro.meridian.messagemanager.action.customer.criteria;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.DateUtils;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.jexl.ast.TopLevelExpression;
import com.oblatro.meridian.messagemanager.criteria.ConditionData;
import com.oblatro.meridian.messagemanager.criteria.CriteriaData;
import com.oblatro.meridian.messagemanager.criteria.ExpressionTools;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.dataaccess.QBECriteriaById;
import com.oblatro.meridian.userapi.dataaccess.QBECriteriaByName;
import com.oblatro.meridian.userapi.dataaccess.QBERulesByCriteriaId;
import com.oblatro.meridian.userapi.domainobjects.Criteria;
import com.oblatro.meridian.userapi.domainobjects.Rules;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * Criteria specific action processing methods.
 */
public class CriteriaActionsManager extends AbstractActionsManager {

    private static Logger logger = LoggerFactory.getLogger(CriteriaActionsManager.class);

    private static final String ACTION_NEW_CRITERIA = "newCriteria";
    private static final String ACTION_GET_CRITERIA = "getCriteria";
    private static final String ACTION_ADD_CRITERIA = "addCriteria";
    private static final String ACTION_EDIT_CRITERIA = "editCriteria";
    private static final String ACTION_DELETE_CRITERIA = "deleteCriteria";
    private static final String ACTION_CANCEL_DELETE_CRITERIA = "cancelDeleteCriteria";

    CriteriaActionsManager(final HttpServletRequest request) {
        super(request, new ErrorList());

    }

    @Override
    public void performAction(final String action) {
        // -1 when criteriaId is blank or missing, which marks a criteria not yet stored. A
        // non-numeric value throws NumberFormatException.
        final int criteriaId = getCriteriaId();
        final CriteriaData criteriaData = getCriteriaData();
        final ConditionData conditionData = new ConditionData(criteriaData);

        String criteriaCondtionDatastring = "ConditionData value: {}";
        logger.debug(criteriaCondtionDatastring, conditionData.toString());
        setRadioButtonAttributes();

        switch (action) {
            case ACTION_NEW_CRITERIA:
            // Cancelling a delete just shows a blank form.
            case ACTION_CANCEL_DELETE_CRITERIA:
                createNew();
                break;
            case ACTION_GET_CRITERIA:
                get(criteriaId);
                break;
            case ACTION_ADD_CRITERIA:
            case ACTION_EDIT_CRITERIA:
                edit(criteriaId, criteriaData, conditionData);
                break;
            case ACTION_DELETE_CRITERIA:
                delete(criteriaId, criteriaData);
                break;
            default:
                throw new IllegalArgumentException("Action '" + action + "' is not allowed.");
        }
    }

    /**
     * Loads the stored criteria by id and throws if none exists. It converts the criteria into
     * form data, sets the criteria attributes and radio-button state, and keeps the id as a
     * request attribute.
     */
    private void get(final int criteriaId) {
        final Criteria criteria = getCriteriaById(criteriaId);
        if (criteria == null) {
            throw new IllegalArgumentException("Couldn't find criteria with id " + criteriaId);
        }

        final CriteriaData criteriaData = convertToCriteriaData(criteria);

        final ConditionData conditionData = new ConditionData(criteriaData);
        populateCriteriaAttributes(criteriaData, conditionData);
        populateRadioButtons(criteriaData);
        request.setAttribute("criteriaId", criteriaId);
    }

    /**
     * A name already used by a different criteria stops the save before the form is read.
     * Otherwise the criteria fields are bound, the conditions are turned into an expression
     * string, and the criteria is saved: a negative id adds a new row, and any other id updates
     * that row. Both success and validation failure end on a blank form.
     */
    private void edit(final int criteriaId, final CriteriaData criteriaData, final ConditionData conditionData) {

        final boolean isDuplicateEntry = validateDuplicateEntry();
        if (isDuplicateEntry) {
            return;
        }

        Codec.setFromRequest(criteriaData, request, criteriaFields);

        final String customRadio = request.getParameter("criteriaCustomRadio");
        // The criteriaCustomRadio parameter is required; without it this call throws
        // NullPointerException.
        final boolean isCustomHeader = customRadio.equals("customHeader");
        // This only adds a banner; processing continues to validation.
        if (isCustomHeader && criteriaData.getConditions().size() == 0) {
            addBannerMessage("Invalid Query");
        }

        final boolean isValidQueryData = validateCriteriaData(criteriaData, conditionData);
        if (!isValidQueryData) {
            addBannerMessage("Save Changes");
            createNew();
            return;
        }

        // Conditions are stored as one expression string built from the bound criteria data, not
        // as separate rows.
        final TopLevelExpression expression = criteriaData.toExpression();
        final String expressionString = ExpressionTools.expressionToString(expression);

        final Criteria criteria = new Criteria();
        criteria.setCriteriaName(request.getParameter("criteriaName"));
        criteria.setCriteriaDescription(request.getParameter("criteriaDescription"));

        setCriteriaCustomDetails(isCustomHeader, expressionString, criteria);

        if (criteriaId < 0) {
            criteria.add();
            addBannerMessage("Item Added");
        } else {
            criteria.setCriteriaId(criteriaId);
            criteria.update();
            addBannerMessage("Item Updated");
        }

        createNew();
    }

    private int getCriteriaId() {
        final String criteriaIdString = request.getParameter("criteriaId");
        return !Text.isBlank(criteriaIdString) ? Integer.parseInt(criteriaIdString) : -1;
    }

    /**
     * A duplicate is a stored criteria with the posted name, where that name differs from the one
     * stored under the posted id or nothing is stored under that id. Keeping a criteria's own
     * current name is therefore not a duplicate. On a duplicate it adds a banner, redraws the page
     * and returns true, so edit stops.
     */
    private boolean validateDuplicateEntry() {
        final String criteriaName = request.getParameter("criteriaName");
        final Criteria criteriaTest = getCriteriaByName(criteriaName);

        if ((criteriaTest != null) && hasOriginalCriteriaNameChanged(criteriaName)) {
            addBannerMessage("Duplicate");
            refreshPage();
            return true;
        }
        return false;
    }

    /**
     * Example: editing id 7, whose stored name is 'Daily', and posting 'Daily' gives false.
     * Posting 'Weekly' gives true. When nothing is stored under the id, as for a new criteria with
     * id -1, it gives true.
     */
    private boolean hasOriginalCriteriaNameChanged(final String criteriaName) {
        if (this.getCriteriaById(this.getCriteriaId()) == null) {
            return true;
        }
        return !criteriaName.equals(this.getCriteriaById(this.getCriteriaId()).getCriteriaName());
    }

    /**
     * During an edit the stored criteria is reloaded, so the form shows its saved state instead of
     * the rejected input. Any other action clears the form.
     */
    private void refreshPage() {
        final String action = request.getParameter("action");
        switch (action) {
            case ACTION_EDIT_CRITERIA:
                this.get(this.getCriteriaId());
                break;
            default:
                this.createNew();
                break;

        }
    }

    /**
     * A non-blank criteria class checks the custom-class radio button; otherwise the custom-header
     * button is checked.
     */
    private void populateRadioButtons(final CriteriaData criteriaData) {
        boolean isCustomClass = false;

        if (!Text.isBlank(criteriaData.getCriteriaClass())) {
            isCustomClass = true;
        } else if (!CollectionUtils.isEmpty(criteriaData.getConditions())) {
            isCustomClass = false;
        }

        request.setAttribute("checkedCustomClassRadiobutton", isCustomClass);
        request.setAttribute("checkedCustomHeaderRadiobutton", !isCustomClass);

    }

    /**
     * Custom header stores the expression string with an empty class. Custom class stores 'all()'
     * as the details, with the class name taken from the request.
     */
    private void setCriteriaCustomDetails(final boolean isCustomHeader, final String expressionString,
        final Criteria criteria) {

        if (isCustomHeader) {
            logger.debug("Derived Header Expression String: {}", expressionString);
            criteria.setCriteriaDetails(expressionString);
            criteria.setCriteriaClass("");
        } else {

            criteria.setCriteriaDetails("all()");
            criteria.setCriteriaClass(request.getParameter("criteriaClass"));
        }
    }

    /**
     * A rule still referring to the criteria blocks deletion with 'Item In Use'. Otherwise the row
     * is deleted by id alone. Either way the form is then cleared.
     */
    private void delete(final int criteriaId, final CriteriaData criteriaData) {
        Codec.setFromRequest(criteriaData, request, criteriaFields);

        final Rules rule = getRuleByCriteriaId(criteriaId);

        if (rule != null) {
            addBannerMessage("Item In Use");
        } else {

            final Criteria criteria = new Criteria();
            criteria.setCriteriaId(criteriaId);
            criteria.delete();

            addBannerMessage("Item Deleted");
        }

        createNew();
    }

    /**
     * Resets the page to an empty 'message' criteria with no id and the custom-class radio button
     * checked.
     */
    private void createNew() {
        final CriteriaData criteriaData = new CriteriaData("message");
        final ConditionData conditionData = new ConditionData(criteriaData);
        populateCriteriaAttributes(criteriaData, conditionData);

        request.setAttribute("criteriaId", "");
        request.setAttribute("checkedCustomClassRadiobutton", true);
        request.setAttribute("checkedCustomHeaderRadiobutton", false);
    }

    /**
     * A non-null result means at least one rule refers to the criteria, which is how delete
     * decides it is in use.
     */
    private Rules getRuleByCriteriaId(final int criteriaId) {
        final QBERulesByCriteriaId qbe = new QBERulesByCriteriaId();
        qbe.setCriteriaId(criteriaId);
        return Rules.read(qbe);
    }

    private Criteria getCriteriaById(final int criteriaId) {
        final QBECriteriaById qbe = new QBECriteriaById();
        qbe.setCriteriaId(criteriaId);
        return Criteria.read(qbe);
    }

    private Criteria getCriteriaByName(final String criteriaName) {
        final QBECriteriaByName qbe = new QBECriteriaByName();
        qbe.setCriteriaName(criteriaName);
        return Criteria.read(qbe);
    }

    /**
     * Parses the stored details into an expression and turns a ParseException into
     * IllegalArgumentException. It then builds CriteriaData for the 'message' resource, using date
     * values from the user's timezone, the cached market centres and host groups, and the current
     * host group. Each condition finally gets its date components set from the session user and
     * userConfig.
     */
    private CriteriaData convertToCriteriaData(final Criteria criteria) {
        final String expressionString = criteria.getCriteriaDetails();
        TopLevelExpression expression;

        try {
            expression = ExpressionTools.stringToExpression(expressionString);
        } catch (final ParseException e) {
            throw new IllegalArgumentException("Couldn't parse stored criteria details.");
        }
        final String resource = "message";
        final long currentHostGroup = getCurrentHostGroup();
        final User user = (User) request.getSession().getAttribute("user");
        final Map userConfig = (Map) request.getSession().getAttribute("userConfig");
        final AppConfig appConfig = AppConfig.getAppConfig(user);

        // The session must hold a userConfig map; the timezone is read from it.
        final String userTimezone = (String) userConfig.get("timezone");

        final Map dateValues = DateUtils.getQueryDateValues(userTimezone,
            (List) appConfig.getCachedData("marketCentres"),
            (List) appConfig.getCachedData("hostGroups"),
            currentHostGroup == -1 ? null : currentHostGroup);

        final CriteriaData criteriaData = ExpressionTools.expressionToCriteriaData(criteria, appConfig, resource,
            expression, dateValues);

        for (final ConditionData conditionData : criteriaData.getConditions()) {
            conditionData.setDateComponents(user, userConfig);
        }

        return criteriaData;
    }

    /**
     * Reads currentHostGroupId from the session userConfig. A blank or missing value gives -1, and
     * a non-numeric one throws NumberFormatException.
     */
    private long getCurrentHostGroup() {

        final HttpSession session = request.getSession();
        final Map<?, ?> userConfig = (Map<?, ?>) session.getAttribute("userConfig");
        final String currentHostGroupId = (String) userConfig.get("currentHostGroupId");

        return !Text.isBlank(currentHostGroupId) ? Long.parseLong(currentHostGroupId) : -1L;
    }
}
