/*
 * Binds the account rule to debtor account fields: a valid IBAN goes to setDbtrAcctIdIBAN, and
 * anything else goes to setDbtrAcctId as a plain identifier.
 */
package com.oblatro.mpm.mapping.swift.util.rules.mttomx.account;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

public class F52aMTToMXFinancialInstitutionAccountRule extends AbstractMTToMXFinancialInstitutionAccountRule  { 

    public F52aMTToMXFinancialInstitutionAccountRule(PacsMessageAdapter pacsMessageAdapter, String partyIdentifier) {
        super(pacsMessageAdapter, partyIdentifier);
    }
    
    /**
     * Receives the account text after translate has stripped its prefix.
     */
    @Override
    protected void setAccountIdPrtryAcctId(String account) {
        pacsMessageAdapter.setDbtrAcctId(account);
    }
    
    @Override
    protected void setAccountIdIBAN(String account) {
        pacsMessageAdapter.setDbtrAcctIdIBAN(account);
    }
}
