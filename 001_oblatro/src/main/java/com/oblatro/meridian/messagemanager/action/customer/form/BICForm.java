/*
 * Holds the criteria for a BIC search as a Struts form bean. It has three groups of four code
 * parts (swift, iban and routing, each with a bank, country, location and branch code), four
 * descriptive fields, a mandate type and a CSM name. Every setter except those for mandate type
 * and CSM name passes its value through emptyToAsterix, so blank input is stored as "*" rather
 * than as empty text. reset returns every field to null, and validate always returns an empty
 * ActionErrors.
 */
package com.oblatro.meridian.messagemanager.action.customer.form;

import com.oblatro.meridian.devtools.Text;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * form for bic search data
 */
public class BICForm extends ActionForm
{

    public static final String _revision =
            "$Id: BICForm.java,v 1.9 2014-08-05 11:42:04 jdoe Exp $";

    /**
     * The four swift code parts. Each setter turns a blank value into "*", while a field not set
     * since the last reset stays null.
     */
    private String swiftBicBankCode = null;
    private String swiftBicCountryCode = null;
    private String swiftBicLocationCode = null;
    private String swiftBicBranchCode = null;

    /**
     * Second group of four code parts, held and normalised by their setters the same way as the
     * swift group.
     */
    private String ibanBicBankCode = null;
    private String ibanBicCountryCode = null;
    private String ibanBicLocationCode = null;
    private String ibanBicBranchCode = null;

    /**
     * Third group of four code parts, with the same blank-to-"*" setters.
     */
    private String routingBicBankCode = null;
    private String routingBicCountryCode = null;
    private String routingBicLocationCode = null;
    private String routingBicBranchCode = null;

    /**
     * Descriptive search fields; their setters also store "*" for blank input.
     */
    private String institution = null;
    private String city = null;
    private String countryName = null;
    private String branch = null;

    /**
     * Unlike every other field, these two are stored exactly as passed to their setters, so a
     * blank value stays blank instead of becoming "*".
     */
    private String mandateType = null;
    private String csmName = null;

    public BICForm()
    {
        super();
    }

    /**
     * Maps any value that Text.isBlank reports as blank to "*" and returns every other value
     * unchanged. For example, "DE" stays "DE" while a blank string becomes "*". It is public and
     * static, so it can be applied without a form instance.
     */
    public static String emptyToAsterix(String st)
    {
        if (Text.isBlank(st))
        {
            return "*";
        }
        return st;
    }

    public String getSwiftBicBankCode()
    {
        return swiftBicBankCode;
    }

    public void setSwiftBicBankCode(String b)
    {
        this.swiftBicBankCode = emptyToAsterix(b);
    }

    public String getSwiftBicCountryCode()
    {
        return swiftBicCountryCode;
    }

    public void setSwiftBicCountryCode(String c)
    {
        this.swiftBicCountryCode = emptyToAsterix(c);
    }

    public String getSwiftBicLocationCode()
    {
        return swiftBicLocationCode;
    }

    public void setSwiftBicLocationCode(String l)
    {
        this.swiftBicLocationCode = emptyToAsterix(l);
    }

    public String getSwiftBicBranchCode()
    {
        return swiftBicBranchCode;
    }

    public void setSwiftBicBranchCode(String b)
    {
        this.swiftBicBranchCode = emptyToAsterix(b);
    }

    public String getIbanBicBankCode()
    {
        return ibanBicBankCode;
    }

    public void setIbanBicBankCode(String b)
    {
        this.ibanBicBankCode = emptyToAsterix(b);
    }

    public String getIbanBicCountryCode()
    {
        return ibanBicCountryCode;
    }

    public void setIbanBicCountryCode(String c)
    {
        this.ibanBicCountryCode = emptyToAsterix(c);
    }

    public String getIbanBicLocationCode()
    {
        return ibanBicLocationCode;
    }

    public void setIbanBicLocationCode(String l)
    {
        this.ibanBicLocationCode = emptyToAsterix(l);
    }

    public String getIbanBicBranchCode()
    {
        return ibanBicBranchCode;
    }

    public void setIbanBicBranchCode(String b)
    {
        this.ibanBicBranchCode = emptyToAsterix(b);
    }

    public String getRoutingBicBankCode()
    {
        return routingBicBankCode;
    }

    public void setRoutingBicBankCode(String b)
    {
        this.routingBicBankCode = emptyToAsterix(b);
    }

    public String getRoutingBicCountryCode()
    {
        return routingBicCountryCode;
    }

    public void setRoutingBicCountryCode(String c)
    {
        this.routingBicCountryCode = emptyToAsterix(c);
    }

    public String getRoutingBicLocationCode()
    {
        return routingBicLocationCode;
    }

    public void setRoutingBicLocationCode(String l)
    {
        this.routingBicLocationCode = emptyToAsterix(l);
    }

    public String getRoutingBicBranchCode()
    {
        return routingBicBranchCode;
    }

    public void setRoutingBicBranchCode(String b)
    {
        this.routingBicBranchCode = emptyToAsterix(b);
    }

    public String getInstitution()
    {
        return institution;
    }

    public void setInstitution(String i)
    {
        this.institution = emptyToAsterix(i);
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String c)
    {
        this.city = emptyToAsterix(c);
    }

    public String getCountryName()
    {
        return countryName;
    }

    public void setCountryName(String c)
    {
        this.countryName = emptyToAsterix(c);
    }

    public String getBranch()
    {
        return branch;
    }

    public void setBranch(String b)
    {
        this.branch = emptyToAsterix(b);
    }

    public void setMandateType(String mandateType)
    {
        this.mandateType = mandateType;

    }

    public String getMandateType()
    {
        return mandateType;
    }

    public String getCsmName()
    {
        return csmName;
    }

    public void setCsmName(String csmName)
    {
        this.csmName = csmName;
    }

    /**
     * Struts calls reset before copying request parameters into the form, so clearing all eighteen
     * fields keeps values from an earlier request from surviving if the same instance is used
     * again. A field missing from the new request therefore reads as null, not "*".
     */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        swiftBicBankCode = null;
        swiftBicCountryCode = null;
        swiftBicLocationCode = null;
        swiftBicBranchCode = null;

        ibanBicBankCode = null;
        ibanBicCountryCode = null;
        ibanBicLocationCode = null;
        ibanBicBranchCode = null;

        routingBicBankCode = null;
        routingBicCountryCode = null;
        routingBicLocationCode = null;
        routingBicBranchCode = null;

        institution = null;
        city = null;
        countryName = null;
        branch = null;
        mandateType = null;
        csmName = null;
    }

    /**
     * The returned list is always empty, so no input is rejected at form level.
     */
    public ActionErrors validate(ActionMapping mapping,
            HttpServletRequest request)
    {
        ActionErrors errors = new ActionErrors();

        return errors;
    }

}
