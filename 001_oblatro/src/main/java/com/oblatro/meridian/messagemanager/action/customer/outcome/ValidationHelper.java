package com.oblatro.meridian.messagemanager.action.customer.outcome;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.mc.struts.ActionBase;
import com.oblatro.meridian.security.User;
import com.oblatro.mpm.rules.outcome.OutcomeData;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * Validates all fields of an outcome using the validation framework, and uses
 * the outcome_<locale>.properties file for localized strings.
 */
public class ValidationHelper extends ActionBase
{

    private static final String OUTCOME_BUNDLE = "i18n.outcome";

    private HttpServletRequest request;
    private ErrorList errors;

    /**
     * Constructs the validation helper.
     * @param request the current http request
     * @param errors a structure to hold validation errors
     */
    ValidationHelper(HttpServletRequest request, ErrorList errors)
    {
        this.errors = errors;
        this.request = request;
    }

    /**
     * Validate the fields on the outcome
     * @param outcomeData
     *        the outcome itself
     */
    void validateFields(OutcomeData outcomeData)
    {
        // A null outcome is not checked and adds no errors, so the caller sees it as valid unless
        // errors already held entries.
        if (outcomeData == null)
        {
            return;
        }

        // Field labels and messages are looked up in the bundle under keys of the form
        // "outcome.<field>".
        errors.setValidatedObject(outcomeData, "{0}",
                getResourceBundle(), "outcome.{0}", getLocale());
        validMandatory(errors, "outcomeName");
        // The outcome name is required and at most 50 characters long.
        validLength(errors, "outcomeName", 50);
    }

    /**
     * @return The current locale
     */
    private Locale getLocale()
    {
        // The session must hold a "user" attribute, or this throws NullPointerException.
        User user = (User)request.getSession().getAttribute("user");
        return user.getLocale();
    }

    /**
     * Returns resource bundle for "outcome" properties file
     * 
     * @return resource bundle for "outcome" properties file
     */
    public ResourceBundle getResourceBundle()
    {
        return ResourceBundle.getBundle(OUTCOME_BUNDLE, getLocale());
    }

}
