package com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Translation Rule to handle ClearingIdentifier values for for MT Tag 52A
 */
public class F52aMTToMXClearingIdentifierRule_MT103 extends AbstractMTToMXClearingIdentifierRule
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
    public F52aMTToMXClearingIdentifierRule_MT103(PacsMessageAdapter pacsMessageAdapter, String partyIdentifer, String option)
    {
        // This variant of tag 52a writes to the debtor agent instead of the debtor user-defined
        // fields.
        super(pacsMessageAdapter, partyIdentifer, option);
    }

    @Override
    /**
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule#setClrSysMmbIdId(java.lang. String)
     */
    protected void setClrSysMmbIdId(String clearingSystem)
    {
        // This is the same target as the combined-id Id setter below. Both write to the debtor
        // agent clearing member Id.
        pacsMessageAdapter.setDbtrAgtClrSysMmId(clearingSystem);
    }

    @Override
    /**
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule#setCmbdIdClrSysMmbIdId(java.lang.String)
     */
    protected void setCmbdIdClrSysMmbIdId(String clearingSystem)
    {
        // The abstract translate method calls this setter for known clearing systems, after the
        // value has been capped at 35 characters.
        pacsMessageAdapter.setDbtrAgtClrSysMmId(clearingSystem);
    }

    @Override
    /**
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule#setClrSysMmbIdPrpty (java.lang.String)
     */
    protected void setClrSysMmbIdPrpty(String clearingSystem)
    {
        // This proprietary setter targets the combined-id field even for the plain variant, so
        // both proprietary paths write to one place.
        pacsMessageAdapter.setDbtrAgtCmbndIdClrSysMmIdPrtry(clearingSystem);
    }

    @Override
    /**
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule#setCmbdIdClrSysMmbIdPrpty(java.lang.String)
     */
    protected void setCmbdIdClrSysMmbIdPrpty(String clearingSystem)
    {
        // Unknown systems reach this setter from translate, with no truncation applied.
        pacsMessageAdapter.setDbtrAgtCmbndIdClrSysMmIdPrtry(clearingSystem);
    }

}
