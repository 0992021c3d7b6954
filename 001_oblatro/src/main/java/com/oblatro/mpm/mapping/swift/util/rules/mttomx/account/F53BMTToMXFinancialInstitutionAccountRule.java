/*
 * Binds the account rule to the settlement account; both overrides call setSettlementAccount, so
 * the IBAN check in translate does not change the target field.
 */
package com.oblatro.mpm.mapping.swift.util.rules.mttomx.account;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

public class F53BMTToMXFinancialInstitutionAccountRule extends AbstractMTToMXFinancialInstitutionAccountRule  { 

    public F53BMTToMXFinancialInstitutionAccountRule(PacsMessageAdapter pacsMessageAdapter, String partyIdentifier) {
        super(pacsMessageAdapter, partyIdentifier);
    }
    
    @Override
    protected void setAccountIdPrtryAcctId(String account) {
        pacsMessageAdapter.setSettlementAccount(account);
    }
    
    /**
     * Same target as the proprietary case, so IBAN and non-IBAN values land in the same field.
     */
    @Override
    protected void setAccountIdIBAN(String account) {
        pacsMessageAdapter.setSettlementAccount(account);
    }
  
}
