/*
 * Binds the account rule to debtor agent account fields, sending a valid IBAN to
 * setDbtrAgtAcctIdIBAN and other accounts to setDbtrAgtAcctPrtryAcctId.
 */
package com.oblatro.mpm.mapping.swift.util.rules.mttomx.account;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

public class F52aMTToMXFinancialInstitutionAccountRule_MT103 extends AbstractMTToMXFinancialInstitutionAccountRule  { 

    public F52aMTToMXFinancialInstitutionAccountRule_MT103(PacsMessageAdapter pacsMessageAdapter, String partyIdentifier) {
        super(pacsMessageAdapter, partyIdentifier);
    }
    
    /**
     * Called by translate only when isValidIBAN rejects the stripped account.
     */
    @Override
    protected void setAccountIdPrtryAcctId(String account) {
        pacsMessageAdapter.setDbtrAgtAcctPrtryAcctId(account);
    }
    
    @Override
    protected void setAccountIdIBAN(String account) {
        pacsMessageAdapter.setDbtrAgtAcctIdIBAN(account);
    }
}
