package com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Translation Rule to handle BIC values for MT Tag 58a
 * 
 */
public class F58aMTToMXBicRule extends AbstractMTToMXBicRule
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
    public F58aMTToMXBicRule(PacsMessageAdapter pacsMessageAdapter, String bic, String partyIdentifier)
    {

        // Field selection is delegated to the overridden setters below. The constructor only
        // stores the three values.
        super(pacsMessageAdapter, bic, partyIdentifier);
    }

    /**
     * This writes to the creditor organisation BIC, not to an agent field.
     */
    @Override
    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.AbstractMTToMXBicRule#setFinInstnIdCmbndIdBIC(java.lang.String)
     */
    protected void setFinInstnIdCmbndIdBIC(String bic)
    {
        pacsMessageAdapter.setCdtrOrgIdBic(bic);
    }

    /**
     * This writes the same field as the combined-id setter, so for tag 58a both paths produce one
     * result.
     */
    @Override
    /**
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.AbstractMTToMXBicRule#setFinInstnIdBIC(java.lang.String)
     */
    protected void setFinInstnIdBIC(String bic)
    {
        pacsMessageAdapter.setCdtrOrgIdBic(bic);
    }

}
