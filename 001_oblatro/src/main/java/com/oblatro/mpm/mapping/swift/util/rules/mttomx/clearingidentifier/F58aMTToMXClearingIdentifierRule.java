package com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Translation Rule to handle ClearingIdentifier values for for MT Tag 58A
 */
public class F58aMTToMXClearingIdentifierRule extends AbstractMTToMXClearingIdentifierRule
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
    public F58aMTToMXClearingIdentifierRule(PacsMessageAdapter pacsMessageAdapter, String partyIdentifer, String option)
    {
        // Tag 58a stores its values in creditor user-defined fields on the adapter.
        super(pacsMessageAdapter, partyIdentifer, option);
    }

    @Override
    /**
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule#setClrSysMmbIdId(java.lang. String)
     */
    protected void setClrSysMmbIdId(String clearingSystem)
    {
        // The plain and combined-id setters share one key, so whichever is called last wins.
        pacsMessageAdapter.setUserDefinedFields("Cdtr.ClrSysMmbId", clearingSystem);
    }

    @Override
    /**
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule#setCmbdIdClrSysMmbIdId(java.lang.String)
     */
    protected void setCmbdIdClrSysMmbIdId(String clearingSystem)
    {
        // The abstract translate method calls this setter for known clearing systems. The value
        // goes under "Cdtr.ClrSysMmbId".
        pacsMessageAdapter.setUserDefinedFields("Cdtr.ClrSysMmbId", clearingSystem);
    }

    @Override
    /**
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule#setClrSysMmbIdPrpty (java.lang.String)
     */
    protected void setClrSysMmbIdPrpty(String clearingSystem)
    {
        // Proprietary values use a separate key, so they do not overwrite the Id key.
        pacsMessageAdapter.setUserDefinedFields("Cdtr.ClrSysMmbPrtry", clearingSystem);
    }

    @Override
    /**
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule#setCmbdIdClrSysMmbIdPrpty(java.lang.String)
     */
    protected void setCmbdIdClrSysMmbIdPrpty(String clearingSystem)
    {
        // Unknown or empty systems go here by way of translate, and an empty string is written
        // when the identifier was blank.
        pacsMessageAdapter.setUserDefinedFields("Cdtr.ClrSysMmbPrtry", clearingSystem);
    }

}
