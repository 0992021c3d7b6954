/*
 * Holds the criteria for an LBC search as a Struts form bean with nine text fields, such as bank
 * code, scheme code, country code and BIC. Every setter stores blank input as "*" via
 * emptyToAsterix. reset clears all nine fields to null before each request is bound, and the form
 * adds no validation of its own.
 */
package com.oblatro.meridian.messagemanager.action.customer.form;

import com.oblatro.meridian.devtools.Text;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * form for lbc search data
 */
public class LBCForm extends ActionForm
{

    public static final String _revision =
            "$Id: LBCForm.java,v 1.2 2011-04-13 14:22:29 jdoe Exp $";
    /**
     * Each field changes only through its setter or reset, so it holds null (after construction or
     * reset), "*" for blank input, or the submitted text.
     */
    private String bankCode = null;
    private String schemeCode = null;
    private String countryCode = null;
    private String bic = null;
    private String hostID = null;
    private String network = null;
    private String bankName = null;
    private String branchName = null;
    private String regionalIndicator = null;

    /**
     * Same rule as BICForm.emptyToAsterix: a value Text.isBlank reports as blank becomes "*", and
     * anything else is returned unchanged, e.g. "GB" stays "GB".
     */
    public static String emptyToAsterix(String st)
    {
        if (Text.isBlank(st))
        {
            return "*";
        }
        return st;
    }

    public LBCForm()
    {
        super();
    }

    /**
     * Runs before Struts copies request parameters into the form. The clearing order does not
     * matter, and a field absent from the request stays null rather than "*".
     */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        schemeCode = null;
        countryCode = null;
        bic = null;
        bankCode = null;
        hostID = null;
        network = null;
        bankName = null;
        branchName = null;
        regionalIndicator = null;
    }

    public String getSchemeCode()
    {
        return schemeCode;
    }

    public void setSchemeCode(String schemeCode)
    {
        this.schemeCode = emptyToAsterix(schemeCode);
    }

    public String getCountryCode()
    {
        return countryCode;
    }

    public void setCountryCode(String countryCode)
    {
        this.countryCode = emptyToAsterix(countryCode);
    }

    public String getBic()
    {
        return bic;
    }

    public void setBic(String bic)
    {
        this.bic = emptyToAsterix(bic);
    }

    public String getBankCode()
    {
        return bankCode;
    }

    public void setBankCode(String bankCode)
    {
        this.bankCode = emptyToAsterix(bankCode);
    }

    public String getNetwork()
    {
        return network;
    }

    public void setNetwork(String network)
    {
        this.network = emptyToAsterix(network);
    }

    public String getBankName()
    {
        return bankName;
    }

    public void setBankName(String bankName)
    {
        this.bankName = emptyToAsterix(bankName);
    }

    public String getRegionalIndicator()
    {
        return regionalIndicator;
    }

    public void setRegionalIndicator(String regionalIndicator)
    {
        this.regionalIndicator = emptyToAsterix(regionalIndicator);
    }

    public String getHostID()
    {
        return hostID;
    }

    public void setHostID(String hostID)
    {
        this.hostID = emptyToAsterix(hostID);
    }

    public String getBranchName()
    {
        return branchName;
    }

    public void setBranchName(String branchName)
    {
        this.branchName = emptyToAsterix(branchName);
    }

}
