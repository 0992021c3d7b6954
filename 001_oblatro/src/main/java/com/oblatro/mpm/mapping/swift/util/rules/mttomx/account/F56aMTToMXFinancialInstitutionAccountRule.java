/*
 * Binds the account rule to first intermediary agent fields: a valid IBAN goes to
 * setIntermediaryAgent1CmbndIdBic, and other accounts go to
 * setIntermediaryAgent1AcctIdPrptyAcctId.
 */
package com.oblatro.mpm.mapping.swift.util.rules.mttomx.account;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

public class F56aMTToMXFinancialInstitutionAccountRule extends AbstractMTToMXFinancialInstitutionAccountRule  { 

    public F56aMTToMXFinancialInstitutionAccountRule(PacsMessageAdapter pacsMessageAdapter, String partyIdentifier) {
        super(pacsMessageAdapter, partyIdentifier);
    }
    
    @Override
    protected void setAccountIdPrtryAcctId(String account) {
        pacsMessageAdapter.setIntermediaryAgent1AcctIdPrptyAcctId(account);
    }
    
    /**
     * Reached only when isValidIBAN accepts the stripped account, so this setter receives IBAN
     * text.
     */
    @Override
    protected void setAccountIdIBAN(String account) {
        pacsMessageAdapter.setIntermediaryAgent1CmbndIdBic(account);
    }
}
