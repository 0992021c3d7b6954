package com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Translation Rule to handle BIC values for MT Tag 54a
 * 
 */
public class F54aMTToMXBicRule extends AbstractMTToMXBicRule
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
    public F54aMTToMXBicRule(PacsMessageAdapter pacsMessageAdapter, String bic, String partyIdentifier)
    {

        // Field selection is delegated to the overridden setters below. The constructor only
        // stores the three values.
        super(pacsMessageAdapter, bic, partyIdentifier);
    }

    @Override
    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.AbstractMTToMXBicRule#setFinInstnIdCmbndIdBIC(java.lang.String)
     */
    protected void setFinInstnIdCmbndIdBIC(String bic)
    {
        // The abstract translate method always calls this setter, so the 54a BIC ends up in the
        // combined-id field of the instructed reimbursement agent.
        pacsMessageAdapter.setInstdRmbrsmntAgtFinInstnIdCmbndIdBIC(bic);
    }

    @Override
    /**
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.AbstractMTToMXBicRule#setFinInstnIdBIC(java.lang.String)
     */
    protected void setFinInstnIdBIC(String bic)
    {
        // This is the plain field of the instructed reimbursement agent. It is kept separate from
        // the combined-id field.
        pacsMessageAdapter.setInstdRmbrsmntAgtFinInstnIdBIC(bic);
    }

}
