package com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Translation Rule to handle ClearingIdentifier values for for MT Tag 55A
 */
public class F55aMTToMXClearingIdentifierRule extends AbstractMTToMXClearingIdentifierRule
{
    /**
     * Creates a new rule
     * 
     * @param pacsMessageAdapter The PACS Adapter to alter
     * 
     * @param partyIdentifer The party identifier to translate
     * 
     * @param option The MX Tag identifier for which this clearing member id is for
     */
    public F55aMTToMXClearingIdentifierRule(PacsMessageAdapter pacsMessageAdapter, String partyIdentifer, String option)
    {
        // The third reimbursement agent receives values for tag 55a. Which setter runs is decided
        // in the parent class.
        super(pacsMessageAdapter, partyIdentifer, option);
    }

    @Override
    /**
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule#setClrSysMmbIdId(java.lang. String)
     */
    protected void setClrSysMmbIdId(String clearingSystem)
    {
        // This will be contained in third reimbursement agent
        pacsMessageAdapter.setThirdReimbursementAgentFinInstnIdClrSysMmbIdId(clearingSystem);
    }

    /**
     * Known clearing systems go through this setter. Note the adapter method name spells "Clrsys"
     * in lower case.
     */
    @Override
    /**
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule#setCmbdIdClrSysMmbIdId(java.lang.String)
     */
    protected void setCmbdIdClrSysMmbIdId(String clearingSystem)
    {
        // The value arrives already converted to MX and capped at 35 characters.
        pacsMessageAdapter.setThirdReimbursementAgentCmbndIdClrsysMmbId(clearingSystem);
    }

    /**
     * This is the plain proprietary field, which the abstract translate method does not call.
     */
    @Override
    /**
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule#setClrSysMmbIdPrpty (java.lang.String)
     */
    protected void setClrSysMmbIdPrpty(String clearingSystem)
    {
        // This keeps the plain proprietary field separate from the combined-id one.
        pacsMessageAdapter.setThirdReimbursementAgentFinInstnIdClrSysMmbIdPrtry(clearingSystem);
    }

    /**
     * Unmapped clearing systems go through this setter. The value is raw MT system plus code, not
     * truncated.
     */
    @Override
    /**
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule#setCmbdIdClrSysMmbIdPrpty(java.lang.String)
     */
    protected void setCmbdIdClrSysMmbIdPrpty(String clearingSystem)
    {
        pacsMessageAdapter.setThirdReimbursementAgentFinInstnIdCmbndIdClrSysMmbIdPrtry(clearingSystem);
    }

}
