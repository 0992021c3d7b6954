/*
 * Validates account numbers by requiring each one to fully match at least one regular expression
 * from a configured list. The list is filled through setRegExpressions before validation and is
 * only ever appended to. While it is empty, both validate methods return null, so no check
 * happens. The message-based validate reads creditor and debtor accounts from payment or
 * direct-debit adapters through isValid and marks the message invalid on the first failure. The
 * string-based validate reports its result as a list.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.accountNumber;

import com.oblatro.meridian.mpm.framework.constant.impl.ValidationStatus;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.AbstractPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class RegExpValidator implements AccountNumberValidator
{
    private static Logger logger = Logger.getLogger(RegExpValidator.class.getName());

    public final static String _revision = "$Id: RegExpValidator.java,v 1.2 2014-08-05 12:36:37 devuser Exp $";

    /**
     * Compiled patterns in the order they were added; an account passes if any one of them
     * matches.
     */
    private List<Pattern> regExpPatternList = new ArrayList<Pattern>();

    /**
     * Compiles with no flags, so matching is case-sensitive.
     */
    public void setRegExpressions(List<String> regExpList)
    {
        setRegExpressions(regExpList, 0);
    }

    /**
     * Appends to the existing patterns rather than replacing them, so calling this twice keeps
     * both sets. A null list is ignored. Null or empty entries are skipped, so an empty string
     * never becomes a pattern that accepts only empty accounts. Pattern.compile throws
     * PatternSyntaxException on a bad expression, and any patterns added before it stay in the
     * list. The flags value is passed unchanged to Pattern.compile, for example
     * Pattern.CASE_INSENSITIVE.
     */
    public void setRegExpressions(List<String> regExpList,
                                            int flags)
    {
        if(regExpList == null)
        {
            return;
        }

        Iterator<String> iterator = regExpList.iterator();
        String regExp = null;
        Pattern regExpPattern = null;

        while(iterator.hasNext())
        {
            regExp = iterator.next();
            if(regExp == null || regExp.isEmpty())
            {
                continue;
            }
            
            regExpPattern = Pattern.compile(regExp, flags);
            regExpPatternList.add(regExpPattern);
        }
    }

    @Override
    public AlertType validate(Message msg) throws TransactionalException
    {

        // With no patterns configured, this validator reports no alert.
        if (regExpPatternList == null || regExpPatternList.size() == 0)
        {
            return null;
        }

        AbstractPacsMessageAdapter pacsMsgAdapter = (AbstractPacsMessageAdapter) PacsMessageAdapterFactory
                .getPacsMessageAdapter((XmlMessage) msg);

        if (pacsMsgAdapter != null
                && (pacsMsgAdapter instanceof MPMPaymentPacsMessageAdapter 
                || pacsMsgAdapter instanceof MPMDirectDebitPacsMessageAdapter))
        {
            String creditorAccNo = pacsMsgAdapter.getCreditorAccount();
            String debtorAccNo = pacsMsgAdapter.getDebtorAccount();

            // The creditor is checked first, so when both accounts are invalid only
            // InvalidCreditorAccountNumber is returned.
            if (!isValid(creditorAccNo))
            {
                msg.setField(Fields.VALIDATIONSTATUS.getName(),
                    ValidationStatus.INVALID.getValidationStatus());
                return AlertType.InvalidCreditorAccountNumber;
            }

            if (!isValid(debtorAccNo))
            {
                msg.setField(Fields.VALIDATIONSTATUS.getName(),
                    ValidationStatus.INVALID.getValidationStatus());
                return AlertType.InvalidDebtorAccountNumber;
            }
            
        }
        return null;
    }

    /**
     * A null account always fails. matches() requires the whole string to match, so a pattern
     * [0-9]{8} accepts 12345678 but rejects 12345678X. The loop stops at the first matching
     * pattern.
     */
    private boolean isValid(String accountNumber) throws TransactionalException
    {

        if (accountNumber == null)
        {
            return false;
        }

        boolean matchFound = false;
        Iterator<Pattern> iterator = regExpPatternList.iterator();
        Pattern regExpPattern = null;
        Matcher matcher = null;

        while (iterator.hasNext())
        {
            regExpPattern = iterator.next();

            matcher = regExpPattern.matcher(accountNumber);
            if (matcher.matches())
            {
                matchFound = true;
                break;
            }
        }

        if (!matchFound)
        {
            return false;
        }
        return true;
    }

	@Override
	public List<AlertType> validate(String network, String accountNumber,
			String agentBank, String countryCode, String hostId)
			throws TransactionalException {
		 // Returns null when no patterns exist, but an empty list when the account is valid, so
		 // callers must tell those two cases apart.
		 if (regExpPatternList == null || regExpPatternList.size() == 0)
	     {
	            return null;
	     }
		 List<AlertType> alertTypeList = new ArrayList<AlertType>();
		 // On failure the list holds exactly one alert, InvalidAccountNumber.
		 if (!isValid(accountNumber))
		 {
			alertTypeList.add(AlertType.InvalidAccountNumber);
			return alertTypeList;
		 }
		 return alertTypeList;
		
	}
}
