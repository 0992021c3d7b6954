/*
 * Binds the account rule to instructed reimbursement agent fields, sending a valid IBAN to
 * setInstdRmbrsmtAgtAcct and other accounts to setInstdRmbrsmtAgtAcctIdPrtryId.
 */
package com.oblatro.mpm.mapping.swift.util.rules.mttomx.account;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

public class F54aMTToMXFinancialInstitutionAccountRule extends AbstractMTToMXFinancialInstitutionAccountRule  { 

    public F54aMTToMXFinancialInstitutionAccountRule(PacsMessageAdapter pacsMessageAdapter, String partyIdentifier) {
        super(pacsMessageAdapter, partyIdentifier);
    }
    
    /**
     * Receives the prefix-stripped account whenever isValidIBAN rejects it, for example a plain
     * number.
     */
    @Override
    protected void setAccountIdPrtryAcctId(String account) {
        pacsMessageAdapter.setInstdRmbrsmtAgtAcctIdPrtryId(account);
    }
    
    @Override
    protected void setAccountIdIBAN(String account) {
        pacsMessageAdapter.setInstdRmbrsmtAgtAcct(account);
    }
  
}
