package com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Translation Rule to handle BIC values for MT Tag 52a
 * 
 */
public class F52aMTToMXBicRule extends AbstractMTToMXBicRule
{

    /**
     * Creates a new rule
     * 
     * @param pacsMessageAdapter The PACS Adapter to alter
     * 
     * @param identifierCode The value to translate
     * 
     * @param partyIdentifier The partyIdentifier value to determine the field to set the identifier to
     */
    public F52aMTToMXBicRule(PacsMessageAdapter pacsMessageAdapter, String identifierCode, String partyIdentifier)
    {

        // All the mapping decisions are made in the parent class. This subclass only picks which
        // debtor fields receive the BIC.
        super(pacsMessageAdapter, identifierCode, partyIdentifier);
    }

    @Override
    /**
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.AbstractMTToMXBicRule#setFinInstnIdCmbndIdBIC(java.lang.String)
     */
    protected void setFinInstnIdCmbndIdBIC(String bic)
    {
        // This writes to the debtor organisation BIC, not to a debtor agent field.
        pacsMessageAdapter.setDbtrOrgIdBic(bic);
    }

    @Override
    /**
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.AbstractMTToMXBicRule#setFinInstnIdBIC(java.lang.String)
     */
    protected void setFinInstnIdBIC(String bic)
    {
        // This writes the same field as the combined-id setter, so for tag 52a both paths produce
        // one result.
        pacsMessageAdapter.setDbtrOrgIdBic(bic);
    }

}
