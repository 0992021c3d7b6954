/*
 * Extracts an account from an MT party identifier line and writes it into a PACS message adapter.
 * The constructor stores the adapter and the line. translate strips the leading marker and checks
 * the remainder with SWIFTTranslationRulesUtil.isValidIBAN. It then passes the account to
 * setAccountIdIBAN or setAccountIdPrtryAcctId, which subclasses bind to specific adapter fields.
 */
package com.oblatro.mpm.mapping.swift.util.rules.mttomx.account;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.mpm.mapping.swift.util.SWIFTTranslationRulesUtil;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.Rule;

public abstract class AbstractMTToMXFinancialInstitutionAccountRule implements Rule {
    protected PacsMessageAdapter pacsMessageAdapter;
    protected String partyIdentifier;
    
    public AbstractMTToMXFinancialInstitutionAccountRule(PacsMessageAdapter pacsMessageAdapter, String partyIdentifier) {
        this.pacsMessageAdapter = pacsMessageAdapter;
        this.partyIdentifier = partyIdentifier;
    }
    
    protected abstract void setAccountIdPrtryAcctId(String account);
    protected abstract void setAccountIdIBAN(String account);
    
    @Override
    public void translate() {
        String account;
        
        // partyIdentifier must be non-null and non-empty; for example "/C/12345" yields "12345",
        // "//CH123" keeps "CH123", and "/ABC" yields "ABC".
        if(partyIdentifier.startsWith("/C/") || partyIdentifier.startsWith("/D/")) {
            account = partyIdentifier.substring(3);
        } else if(partyIdentifier.startsWith("//CH")) {
            account = partyIdentifier.substring(2);
        } else {
            // If ACCT Line starts with "/" 
            account = partyIdentifier.substring(1);
        }
        
        if(SWIFTTranslationRulesUtil.isValidIBAN(account)) {
            setAccountIdIBAN(account);
        } else {
            setAccountIdPrtryAcctId(account);
        }
    }
}
