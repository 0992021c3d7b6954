package com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Translation Rule to handle ClearingIdentifier values for for MT Tag 56A
 */
public class F56aMTToMXClearingIdentifierRule extends AbstractMTToMXClearingIdentifierRule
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
    public F56aMTToMXClearingIdentifierRule(PacsMessageAdapter pacsMessageAdapter, String partyIdentifer, String option)
    {
        // Intermediary agent 1 receives values for tag 56a. Which setter runs is decided in the
        // parent class.
        super(pacsMessageAdapter, partyIdentifer, option);
    }

    @Override
    /**
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule#setClrSysMmbIdId(java.lang. String)
     */
    protected void setClrSysMmbIdId(String clearingSystem)
    {
        // This is the plain-field Id setter, which the abstract translate method does not call.
        pacsMessageAdapter.setIntrmyAgt1FinInstnIdClrSysMmbIdId(clearingSystem);
    }

    @Override
    /**
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule#setCmbdIdClrSysMmbIdId(java.lang.String)
     */
    protected void setCmbdIdClrSysMmbIdId(String clearingSystem)
    {
        // The adapter method uses the long name "IntermediaryAgent1" here, unlike the other
        // setters. Known systems arrive capped at 35 characters.
        pacsMessageAdapter.setIntermediaryAgent1CmbndIdClrsysMmbId(clearingSystem);
    }

    @Override
    /**
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule#setClrSysMmbIdPrpty (java.lang.String)
     */
    protected void setClrSysMmbIdPrpty(String clearingSystem)
    {
        // This is the plain proprietary field, which the abstract translate method does not call.
        pacsMessageAdapter.setIntrmyAgt1FinInstnIdClrSysMmbIdPrtry(clearingSystem);
    }

    @Override
    /**
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule#setCmbdIdClrSysMmbIdPrpty(java.lang.String)
     */
    protected void setCmbdIdClrSysMmbIdPrpty(String clearingSystem)
    {
        // Unmapped clearing systems go through this setter. The value is raw MT system plus code,
        // not truncated.
        pacsMessageAdapter.setIntrmyAgt1FinInstnIdCmbndIdClrSysMmbIdPrtry(clearingSystem);
    }

}
