/*
 * Binds the account rule to third reimbursement agent fields, with a separate adapter setter for
 * IBANs and for proprietary account identifiers.
 */
package com.oblatro.mpm.mapping.swift.util.rules.mttomx.account;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

public class F55aMTToMXFinancialInstitutionAccountRule extends AbstractMTToMXFinancialInstitutionAccountRule  { 

    public F55aMTToMXFinancialInstitutionAccountRule(PacsMessageAdapter pacsMessageAdapter, String partyIdentifier) {
        super(pacsMessageAdapter, partyIdentifier);
    }
    
    /**
     * Chosen by translate for any account isValidIBAN rejects; the value arrives without its "/",
     * "/C/" or "/D/" marker.
     */
    @Override
    protected void setAccountIdPrtryAcctId(String account) {
        pacsMessageAdapter.setThirdReimbursementAgentAccountIdPrtryAcctId(account);
    }
    
    @Override
    protected void setAccountIdIBAN(String account) {
        pacsMessageAdapter.setThirdReimbursementAgentAccountIdIBAN(account);
    }
}
