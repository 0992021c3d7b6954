package com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Translation Rule to handle ClearingIdentifier values for for MT Tag 53A
 */
public class F53aMTToMXClearingIdentifierRule extends AbstractMTToMXClearingIdentifierRule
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
    public F53aMTToMXClearingIdentifierRule(PacsMessageAdapter pacsMessageAdapter, String partyIdentifer, String option)
    {
        // The instructing reimbursement agent receives values for tag 53a. Which setter runs is
        // decided in the parent class.
        super(pacsMessageAdapter, partyIdentifer, option);
    }

    @Override
    /**
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule#setClrSysMmbIdId(java.lang. String)
     */
    protected void setClrSysMmbIdId(String clearingSystem)
    {
        // This is the plain-field Id setter, which the abstract translate method does not call.
        pacsMessageAdapter.setInstgRmbrsmntAgtFinInstnIdClrSysMmbIdId(clearingSystem);
    }

    @Override
    /**
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule#setCmbdIdClrSysMmbIdId(java.lang.String)
     */
    protected void setCmbdIdClrSysMmbIdId(String clearingSystem)
    {
        // Known clearing systems go through this setter. The value arrives already converted to MX
        // and capped at 35 characters.
        pacsMessageAdapter.setInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId(clearingSystem);
    }

    @Override
    /**
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule#setClrSysMmbIdPrpty (java.lang.String)
     */
    protected void setClrSysMmbIdPrpty(String clearingSystem)
    {
        // This is the plain proprietary field, which the abstract translate method does not call.
        pacsMessageAdapter.setInstgRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry(clearingSystem);
    }

    @Override
    /**
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule#setCmbdIdClrSysMmbIdPrpty(java.lang.String)
     */
    protected void setCmbdIdClrSysMmbIdPrpty(String clearingSystem)
    {
        // Unmapped clearing systems go through this setter. The value is raw MT system plus code,
        // not truncated.
        pacsMessageAdapter.setInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry(clearingSystem);
    }

}
