/*
 * Binds the account rule to creditor agent fields, sending a valid IBAN to setCdtrAgtAcct and
 * other accounts to setCdtrAgtAcctIdPrtryAcctId.
 */
package com.oblatro.mpm.mapping.swift.util.rules.mttomx.account;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

public class F57aMTToMXFinancialInstitutionAccountRule extends AbstractMTToMXFinancialInstitutionAccountRule  { 

    public F57aMTToMXFinancialInstitutionAccountRule(PacsMessageAdapter pacsMessageAdapter, String partyIdentifier) {
        super(pacsMessageAdapter, partyIdentifier);
    }
    
    /**
     * Gets the account after translate has removed its leading marker and found that it is not an
     * IBAN.
     */
    @Override
    protected void setAccountIdPrtryAcctId(String account) {
        pacsMessageAdapter.setCdtrAgtAcctIdPrtryAcctId(account);
    }
    
    @Override
    protected void setAccountIdIBAN(String account) {
        pacsMessageAdapter.setCdtrAgtAcct(account);
    }
 
}
