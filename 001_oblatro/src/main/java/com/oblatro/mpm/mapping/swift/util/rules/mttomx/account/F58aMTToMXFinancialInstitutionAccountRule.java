/*
 * Binds the account rule to creditor account fields, sending a valid IBAN to setCdtrAcctIdIBAN and
 * other accounts to setCdtrAcctIdPrtryAcctId.
 */
package com.oblatro.mpm.mapping.swift.util.rules.mttomx.account;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

public class F58aMTToMXFinancialInstitutionAccountRule extends AbstractMTToMXFinancialInstitutionAccountRule  { 

    public F58aMTToMXFinancialInstitutionAccountRule(PacsMessageAdapter pacsMessageAdapter, String partyIdentifier) {
        super(pacsMessageAdapter, partyIdentifier);
    }
    
    /**
     * A "//CH" line arrives here as "CH" plus the rest of the line unless isValidIBAN accepts it.
     */
    @Override
    protected void setAccountIdPrtryAcctId(String account) {
        pacsMessageAdapter.setCdtrAcctIdPrtryAcctId(account);
    }
    
    @Override
    protected void setAccountIdIBAN(String account) {
        pacsMessageAdapter.setCdtrAcctIdIBAN(account);
    }
}
