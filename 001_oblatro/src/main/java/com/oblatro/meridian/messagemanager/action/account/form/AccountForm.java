/*
 * Holds one shadow account as a Struts form, keeping the three money amounts as strings in major
 * currency units. The AsBD getters and FromBD setters convert between that text and whole minor
 * units, scaling by ten to the power of the default fraction digits that CurrencyEx gives for the
 * currency field. Because both conversions read currency when they run, it must be set before
 * either is called. validate checks the fields for the updateAccount action and stores any errors
 * on the request.
 */
package com.oblatro.meridian.messagemanager.action.account.form;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.ErrorList;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

@Deprecated
public class AccountForm extends ActionForm {
    public static final String _revision = "$Id: AccountForm.java,v 1.2 2011-04-13 14:22:26 devuser Exp $";
    private String action;
    /**
     * Zero or less tells Account.persist to insert rather than update.
     */
    private int accountId;
    private String accountName;
    private String accountNumber;
    private String accountHoldingBanksBIC;
    /**
     * The balances and the threshold hold the text as entered, in major units, until converted.
     */
    private String accountActualBalance;
    private String accountShadowBalance;
    private String accountLowerThreshold;
    private String currency;
    /**
     * Id of the linked query definition. It is filled from QUERYID on read and used by Account to
     * update or delete that definition.
     */
    private int queryId;
    private String accountHostId;

    /**
     * @return Returns the queryId.
     */
    public int getQueryId() {
        return queryId;
    }
    /**
     * @param queryId The queryId to set.
     */
    public void setQueryId(int queryId) {
        this.queryId = queryId;
    }
    /**
	 * @return Returns the action.
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @param action
	 *            The action to set.
	 */
	public void setAction(String action) {
		this.action = action;
	}

	
    /**
     * @return Returns the accountId.
     */

    public int getAccountId() {
        return accountId;
    }

    /**
     * @param accountId
     *            The accountId to set.
     */

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    /**
     * @return Returns the accountName.
     */
    public String getAccountName() {
        return accountName;
    }

    /**
     * @param accountName
     *            The accountName to set.
     */
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * @return the accountNumber
     */
    public String getAccountNumber() {
        return accountNumber;
    }

    /**
     * @param accountNumber
     *            the accountNumber to set
     */
    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    /**
     * @return Returns the accountHoldingBanksBIC.
     */
    public String getAccountHoldingBanksBIC() {
        return accountHoldingBanksBIC;
    }

    /**
     * @param accountHoldingBanksBIC
     *            The accountHoldingBanksBIC to set.
     */
    public void setAccountHoldingBanksBIC(String accountHoldingBanksBIC) {
        this.accountHoldingBanksBIC = accountHoldingBanksBIC;
    }

    /**
	 * @return Returns the accountActualBalance.
	 */
	public BigDecimal getAccountActualBalanceAsBD() {
		// Returns minor units; for example, 12.34 with two fraction digits becomes 1234.
		return getStringAsBD(accountActualBalance);
	}
	/**
	 * @param accountActualBalance The accountActualBalance to set.
	 */
	public void setAccountActualBalanceFromBD(BigDecimal accountActualBalance) {
		// Stores major units as text; for example, 1234 minor units becomes "12.34" with two
		// fraction digits.
		this.accountActualBalance = formatBigDecimalAsString(accountActualBalance);
	}
	/**
	 * @return Returns the accountShadowBalance.
	 */
	public BigDecimal getAccountShadowBalanceAsBD() {
		return getStringAsBD(accountShadowBalance);
	}
	/**
	 * @param accountShadowBalance The accountShadowBalance to set.
	 */
	public void setAccountShadowBalanceFromBD(BigDecimal accountShadowBalance) {
		this.accountShadowBalance = formatBigDecimalAsString(accountShadowBalance);
	}
	/**
	 * @return Returns the accountLowerThreshold.
	 */
	public BigDecimal getAccountLowerThresholdAsBD() {
		return getStringAsBD(accountLowerThreshold);
	}
	/**
	 * @param accountLowerThreshold The accountLowerThreshold to set.
	 */
	public void setAccountLowerThresholdFromBD(BigDecimal accountLowerThreshold) {
		this.accountLowerThreshold = formatBigDecimalAsString(accountLowerThreshold);
	}
	public String getAccountActualBalance() {
		return accountActualBalance;
	}
	public void setAccountActualBalance(String accountActualBalance) {
		this.accountActualBalance = accountActualBalance;
	}
	public String getAccountShadowBalance() {
		return accountShadowBalance;
	}
	public void setAccountShadowBalance(String accountShadowBalance) {
		this.accountShadowBalance = accountShadowBalance;
	}
	public String getAccountLowerThreshold() {
		return accountLowerThreshold;
	}
	public void setAccountLowerThreshold(String accountLowerThreshold) {
		this.accountLowerThreshold = accountLowerThreshold;
	}
	/**
	 * Left empty, so Struts clears no field before it fills the form from a request.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
    }

	public String formatBigDecimalAsString(BigDecimal amount) {
		// Null becomes empty text rather than "0".
		if (amount == null)
			return "";
		int fractionUnits = 0;
			fractionUnits = CurrencyEx.getDefaultFractionDigits(currency);
	    // Dividing by a power of ten always terminates, so divide without a scale cannot fail
	    // here. With zero fraction digits the divisor is 1 and the amount is unchanged.
	    BigDecimal minorToMajorBigDecimal = new BigDecimal(10);
	    minorToMajorBigDecimal = minorToMajorBigDecimal.pow(fractionUnits);
	    amount = amount.divide(minorToMajorBigDecimal);
	    return amount.toString();
	}
	
	public BigDecimal getStringAsBD(String amount) {
		BigDecimal objAmount = null;
		// Text that is not a number throws NumberFormatException, and null throws
		// NullPointerException.
		objAmount = new BigDecimal(amount);
		int fractionUnits = 0;
			fractionUnits = CurrencyEx.getDefaultFractionDigits(currency);
	    BigDecimal minorToMajorBigDecimal = new BigDecimal(10);
	    minorToMajorBigDecimal = minorToMajorBigDecimal.pow(fractionUnits);
	    objAmount = objAmount.multiply(minorToMajorBigDecimal);
	    // longValue drops any digits beyond the minor unit, toward zero. With two fraction digits,
	    // "12.345" scales to 1234.5 and returns 1234, and "-0.019" returns -1.
	    return new BigDecimal(objAmount.longValue());
	}
    
	/**
	 * Returns true when errors were found and false when the form passes.
	 */
	public boolean validate(HttpServletRequest request, Locale locale) {
		ErrorList errorList = new ErrorList();

		// Labels and messages come from the i18n.account bundle for the given locale; a missing
		// bundle or key throws MissingResourceException.
		ResourceBundle bd = ResourceBundle.getBundle("i18n.account", locale);
		// Checks run only for updateAccount; any other action leaves the list empty and returns
		// false.
		if ("updateAccount".equalsIgnoreCase(this.getAction())) {
			// Text fields need at least one non-blank character, while the three amounts only need
			// to be non-null here.
			if (accountNumber == null || accountNumber.trim().length() < 1)
				errorList.addError(bd.getString("accountNumber.label"), bd.getString("accountNumber.required.description"));
			
			if (accountName == null || accountName.trim().length() < 1)
				errorList.addError(bd.getString("accountName.label"), bd.getString("accountName.required.description"));
			
			if (accountHoldingBanksBIC == null || accountHoldingBanksBIC.trim().length() < 1)
				errorList.addError(bd.getString("accountHoldingBanksBIC.label"), bd.getString("accountHoldingBanksBIC.required.description"));

			if (accountActualBalance == null)
				errorList.addError(bd.getString("accountActualBalance.label"), bd.getString("accountActualBalance.required.description"));
			
			if (accountShadowBalance == null)
				errorList.addError(bd.getString("accountShadowBalance.label"), bd.getString("accountShadowBalance.required.description"));
			
			if (accountLowerThreshold == null)
				errorList.addError(bd.getString("accountLowerThreshold.label"), bd.getString("accountLowerThreshold.required.description"));
			
			// A non-null amount must also parse as a BigDecimal. An empty string therefore gets
			// the invalid message, while null gets only the required message.
			if (accountActualBalance != null)
				try {
					new BigDecimal(accountActualBalance);
				} catch (Exception e) {
					errorList.addError(bd.getString("accountActualBalance.label"), bd.getString("accountActualBalance.invalid.description"));
				}
				
			if (accountShadowBalance != null)
				try {
					new BigDecimal(accountShadowBalance);
				} catch (Exception e) {
					errorList.addError(bd.getString("accountShadowBalance.label"), bd.getString("accountShadowBalance.invalid.description"));
				}
				
			if (accountLowerThreshold != null)
				try {
					new BigDecimal(accountLowerThreshold);
				} catch (Exception e) {
					errorList.addError(bd.getString("accountLowerThreshold.label"), bd.getString("accountLowerThreshold.invalid.description"));
				}
			}

			// The list is put on the request as errors only when it has entries.
			boolean hasErrors = errorList != null && !errorList.isEmpty();
			if (hasErrors) {
				request.setAttribute("errors", errorList);
			}

			return hasErrors;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	/**
	 * @return the accountHostId
	 */
	public String getAccountHostId() {
		return accountHostId;
	}
	/**
	 * @param accountHostId the accountHostId to set
	 */
	public void setAccountHostId(String accountHostId) {
		this.accountHostId = accountHostId;
	}
}
