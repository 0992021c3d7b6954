package com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Translation Rule to handle BIC values for MT Tag 52a for an MT103 Message
 * 
 */
public class F52aMTToMXBicRule_MT103 extends AbstractMTToMXBicRule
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
    public F52aMTToMXBicRule_MT103(PacsMessageAdapter pacsMessageAdapter, String identifierCode, String partyIdentifier)
    {

        // This variant of tag 52a sends the BIC to the debtor agent fields instead of the debtor
        // organisation.
        super(pacsMessageAdapter, identifierCode, partyIdentifier);
    }

    @Override
    /**
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.AbstractMTToMXBicRule#setFinInstnIdCmbndIdBIC(java.lang.String)
     */
    protected void setFinInstnIdCmbndIdBIC(String bic)
    {
        // The abstract rule always calls this setter, so for this variant the BIC lands in the
        // combined-id debtor agent field.
        pacsMessageAdapter.setDbtrAgtFinInstnIdCmbndIdBic(bic);
    }

    @Override
    /**
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.AbstractMTToMXBicRule#setFinInstnIdBIC(java.lang.String)
     */
    protected void setFinInstnIdBIC(String bic)
    {
        // This setter writes the plain debtor agent BIC. It is distinct from the combined-id field
        // that the parent's translate method sets.
        pacsMessageAdapter.setDbtrAgtFinInstnIdBic(bic);
    }

}
