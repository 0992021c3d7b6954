/*
 * Validates the criteria form and one condition against the criteria screen's rules, adding
 * failures to the ErrorList the caller supplies. validateFields checks the criteria name,
 * description and class. validateConditions checks a non-blank condition in several ways: its
 * field and operator, a between operator combined with prompting, the values its data type needs,
 * and list syntax for isIn and notIn. Labels come from the i18n.criteria bundle in the session
 * user's locale. The date pattern comes from the session userConfig.
 */
package com.oblatro.meridian.messagemanager.action.customer.criteria;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mc.struts.ActionBase;
import com.oblatro.meridian.messagemanager.criteria.ConditionData;
import com.oblatro.meridian.messagemanager.criteria.CriteriaData;
import com.oblatro.meridian.messagemanager.webapp.UserConfig;
import com.oblatro.meridian.security.User;

import java.text.ParseException;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * Validation helper class for criteria module.
 */
public class ValidationHelper extends ActionBase {

    private static final String CRITERIA_BUNDLE = "i18n.criteria";

    private HttpServletRequest request;
    /**
     * Shared with the caller, so the errors found here are added to the caller's list rather than
     * to a private copy.
     */
    private ErrorList errors;

    /**
     * Constructor.
     *
     * @param request http request object
     * @param errors the validation error list
     */
    ValidationHelper(final HttpServletRequest request, final ErrorList errors) {
        this.errors = errors;
        this.request = request;
    }

    void validateFields(final CriteriaData criteriaData) {

        // A null criteria adds no errors.
        if (criteriaData == null) {
            return;
        }

        // Points the error list at criteriaData with the 'criteria.' label prefix before the
        // named-field checks below run.
        errors.setValidatedObject(criteriaData, "{0}", getResourceBundle(), "criteria.{0}", getLocale());
        validMandatory(errors, "criteriaName");

        validMandatoryCustomClass();

        // Length limits: name 50, description 100, class 100.
        validLength(errors, "criteriaName", 50);
        validLength(errors, "criteriaDescription", 100);
        validLength(errors, "criteriaClass", 100);

    }

    /**
     * The class is mandatory only when the custom-class radio button is chosen. The
     * criteriaCustomRadio parameter must be present, or equals throws NullPointerException.
     */
    private void validMandatoryCustomClass() {
        final String customRadio = request.getParameter("criteriaCustomRadio");
        if (customRadio.equals("customClass")) {
            validMandatory(errors, "criteriaClass");
        }
    }

    /**
     * A blank condition is skipped entirely. Type checks are skipped for isNull and isNotNull,
     * which take no value. The operator check runs last because it acts only when no error has
     * been recorded so far.
     */
    void validateConditions(final ConditionData conditionData) {

        if (isConditionBlank(conditionData)) {
            return;
        }

        validateCondition(conditionData);
        validateConditionPromptable(conditionData);
        if (isOperatorValid(conditionData)) {
            validateConditionDataType(conditionData);
        }

        validateConditionOperator(conditionData);
    }

    private void validateCondition(final ConditionData conditionData) {
        // Repoints the error list at the condition with the 'condition.' prefix, so every later
        // check in this pass names condition fields.
        errors.setValidatedObject(conditionData, "{0}", getResourceBundle(), "condition.{0}", getLocale());
        validMandatory(errors, "fieldName");
        validMandatory(errors, "operator");
    }

    private void validateConditionDataType(final ConditionData conditionData) {

        final String dataType = conditionData.getFieldDataType();
        // An unknown data type throws RuntimeException. The string, externalReference, stringAjax
        // and blankCheck types need no value check.
        switch (dataType) {
            case "date":
            case "fixedDate":
                validateConditionDate(conditionData);
                break;
            case "dateTime":
                validateConditionDateTime(conditionData);
                break;
            case "money":
                validateConditionMoney();
                break;
            case "code":
            case "enum":
            case "enumLong":
            case "enumLongWithHistory":
                validateConditionTwoValues(conditionData);
                break;
            case "long":
            case "byteCount":
                validateConditionTwoValuesLong(conditionData);
                break;
            case "string":
            case "externalReference":
                break;
            case "stringAjax":
                break;
            case "blankCheck":
                break;
            default:
                throw new RuntimeException("Cannot validate - unexpected datatype '" + dataType + "'");
        }
    }

    private void validateConditionPromptable(final ConditionData conditionData) {
        // A promptable between or notBetween would need two prompted values, so the combination is
        // rejected.
        if (isBetween(conditionData) && conditionData.isPromptable()) {
            errors.addError("promptable", "Unpromptable operator", "You cannot prompt the user "
                + "for two values in a between operator; break the condition into two separate " + "conditions");
        }
    }

    /**
     * A typed date is required and format-checked only when the matching date type is empty. The
     * second date is checked only for between operators.
     */
    private void validateConditionDate(final ConditionData conditionData) {
        validateConditionDateType(conditionData);
        if (conditionData.getDateTypeOne().equals("")) {
            validMandatory(errors, "dateOne");
            validDateFormat(errors, "dateOne", getDateFormat());
        }

        if (isBetween(conditionData) && conditionData.getDateTypeTwo().equals("")) {
            validMandatory(errors, "dateTwo");
            validDateFormat(errors, "dateTwo", getDateFormat());
        }
    }

    private void validateConditionDateTime(final ConditionData conditionData) {
        validateConditionDateType(conditionData);
        if (conditionData.getDateTypeOne().equals("")) {
            validMandatory(errors, "dateOne");
            validDateFormat(errors, "dateOne", getDateFormat());
            // Hours accept 0 to 24; minutes and seconds accept 0 to 59.
            validInclusive(errors, "hourOne,minuteOne,secondOne");
            validRange(errors, "hourOne", 0, 24);
            validRange(errors, "minuteOne", 0, 59);
            validRange(errors, "secondOne", 0, 59);
        }

        if (isBetween(conditionData) && conditionData.getDateTypeTwo().equals("")) {
            validMandatory(errors, "dateTwo");
            validDateFormat(errors, "dateTwo", getDateFormat());
            validInclusive(errors, "hourTwo,minuteTwo,secondTwo");
            validRange(errors, "hourTwo", 0, 24);
            validRange(errors, "minuteTwo", 0, 59);
            validRange(errors, "secondTwo", 0, 59);
        }
    }

    /**
     * Per the error text, market centre '-1' is the user's timezone. A next or previous working
     * day is rejected with it, on the first side always and on the second side only for between
     * operators.
     */
    private void validateConditionDateType(final ConditionData conditionData) {
        if (conditionData.getMarketCentreIdOne().equals(String.valueOf(-1))
            && ((conditionData.getDateTypeOne().equals("nextWorkingDay"))
            || (conditionData.getDateTypeOne().equals("previousWorkingDay")))) {
            errors.addError("marketCentreIdOne", "Invalid field",
                "You cannot select a working day function for the user's timezone");
        }

        if (isBetween(conditionData)
            && conditionData.getMarketCentreIdTwo().equals(String.valueOf(-1))
            && ((conditionData.getDateTypeTwo().equals("nextWorkingDay"))
            || (conditionData.getDateTypeTwo().equals("previousWorkingDay")))) {
            errors.addError("marketCentreIdTwo", "Invalid field",
                "You cannot select a working day function for the user's timezone");
        }
    }

    /**
     * Money needs a currency and a numeric first value; the second value is not checked even for
     * between.
     */
    private void validateConditionMoney() {
        validMandatory(errors, "currency");
        validMandatory(errors, "valueOne");
        validDouble(errors, "valueOne");
    }

    private void validateConditionTwoValues(final ConditionData conditionData) {
        validMandatory(errors, "valueOne");

        if (isBetween(conditionData)) {
            validMandatory(errors, "valueTwo");
        }
    }

    /**
     * For example, between 10 and 20 requires both values present and parseable as long, while
     * equals needs only the first.
     */
    private void validateConditionTwoValuesLong(final ConditionData conditionData) {
        validMandatory(errors, "valueOne");
        validLong(errors, "valueOne");

        if (isBetween(conditionData)) {
            validMandatory(errors, "valueTwo");
            validLong(errors, "valueTwo");
        }
    }

    /**
     * Checks that an isIn or notIn value list parses as CSV, reporting an unclosed quote. It is
     * skipped if the shared list already holds any error, including errors added before this
     * helper ran.
     */
    private void validateConditionOperator(final ConditionData conditionData) {
        final String operator = conditionData.getOperator();
        if (!errors.hasErrors() && (operator.equals("isIn") || operator.equals("notIn"))) {
            try {
                Text.parseCsv(conditionData.getValueOne(), false);
            } catch (final ParseException pe) {
                errors.addError("valueOne", "Invalid data", "Unclosed quotation mark in supplied list of values");
            }
        }

    }

    /**
     * Casts the session userConfig to UserConfig. Its dateFormatEntrySdfPattern entry is the
     * pattern typed dates must match.
     */
    private String getDateFormat() {
        final Map userConfig = (UserConfig)request.getSession().getAttribute("userConfig");

        return (String)userConfig.get("dateFormatEntrySdfPattern");
    }

    private Locale getLocale() {
        final User user = (User)request.getSession().getAttribute("user");

        return user.getLocale();
    }

    private ResourceBundle getResourceBundle() {
        return ResourceBundle.getBundle(CRITERIA_BUNDLE, getLocale());
    }

    /**
     * Both between and notBetween take a second value, so they switch on the second-side checks.
     */
    private boolean isBetween(final ConditionData conditionData) {
        final String operator = conditionData.getOperator();
        return (operator.equals("between") || operator.equals("notBetween"));
    }

    private boolean isOperatorValid(final ConditionData conditionData) {
        final String operator = conditionData.getOperator();
        return (!operator.equals("isNull") && !operator.equals("isNotNull"));
    }

    /**
     * Null counts as blank. Otherwise the condition is blank only when both the field name and the
     * operator are empty strings.
     */
    private boolean isConditionBlank(final ConditionData conditionData) {
        return ((conditionData == null) || (conditionData.getFieldName().equals("") && conditionData.getOperator()
            .equals("")));
    }

}
