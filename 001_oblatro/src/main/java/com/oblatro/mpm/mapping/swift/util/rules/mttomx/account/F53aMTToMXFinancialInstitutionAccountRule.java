/*
 * Binds the account rule to instructing reimbursement agent fields: a valid IBAN goes to
 * setInstructingReimbursementAgentAccount, and any other account goes to its proprietary-id
 * setter.
 */
package com.oblatro.mpm.mapping.swift.util.rules.mttomx.account;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

public class F53aMTToMXFinancialInstitutionAccountRule extends AbstractMTToMXFinancialInstitutionAccountRule  { 

    public F53aMTToMXFinancialInstitutionAccountRule(PacsMessageAdapter pacsMessageAdapter, String partyIdentifier) {
        super(pacsMessageAdapter, partyIdentifier);
    }
    
    @Override
    protected void setAccountIdPrtryAcctId(String account) {
        pacsMessageAdapter.setInstructingReimbursementAgentAccountIdProprietaryId(account);
    }
    
    /**
     * Reached from translate when isValidIBAN accepts the account after its prefix is removed.
     */
    @Override
    protected void setAccountIdIBAN(String account) {
        pacsMessageAdapter.setInstructingReimbursementAgentAccount(account);
    }
  
}
