package com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Translation Rule to handle BIC values for MT Tag 57a
 * 
 */
public class F57aMTToMXBicRule extends AbstractMTToMXBicRule
{

    /**
     * Creates a new rule
     * 
     * @param pacsMessageAdapter The PACS Adapter to alter
     * 
     * @param bic The value to translate
     * 
     * @param partyIdentifier The partyIdentifier value to determine the field to set the identifier to
     */
    public F57aMTToMXBicRule(PacsMessageAdapter pacsMessageAdapter, String bic, String partyIdentifier)
    {

        // Field selection is delegated to the overridden setters below. The constructor only
        // stores the three values.
        super(pacsMessageAdapter, bic, partyIdentifier);
    }

    /**
     * Tag 57a maps to the creditor agent. The abstract translate method always calls this
     * combined-id setter.
     */
    @Override
    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.AbstractMTToMXBicRule#setFinInstnIdCmbndIdBIC(java.lang.String)
     */
    protected void setFinInstnIdCmbndIdBIC(String bic)
    {
        pacsMessageAdapter.setCdtrAgtCmbndIdBic(bic);
    }

    /**
     * This is the plain creditor agent BIC, set through a differently named adapter method than
     * the combined-id one.
     */
    @Override
    /**
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.AbstractMTToMXBicRule#setFinInstnIdBIC(java.lang.String)
     */
    protected void setFinInstnIdBIC(String bic)
    {
        pacsMessageAdapter.setCdtrAgtFinInstnIdBic(bic);
    }

}
