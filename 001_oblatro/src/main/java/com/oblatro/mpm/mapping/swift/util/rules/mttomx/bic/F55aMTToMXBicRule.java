package com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Translation Rule to handle BIC values for MT Tag 55a
 * 
 */
public class F55aMTToMXBicRule extends AbstractMTToMXBicRule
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
    public F55aMTToMXBicRule(PacsMessageAdapter pacsMessageAdapter, String bic, String partyIdentifier)
    {

        // Field selection is delegated to the overridden setters below. The constructor only
        // stores the three values.
        super(pacsMessageAdapter, bic, partyIdentifier);
    }

    /**
     * Tag 55a has no dedicated agent of its own here. Both its setters write to the third
     * reimbursement agent. Translate always uses the combined-id setter.
     */
    @Override
    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.AbstractMTToMXBicRule#setFinInstnIdCmbndIdBIC(java.lang.String)
     */
    protected void setFinInstnIdCmbndIdBIC(String bic)
    {
        // Map this to third reimbursement agent 
        pacsMessageAdapter.setThirdReimbursementAgentFinInstnIdCmbndIdBIC(bic);
    }
    /**
     * This is the plain-field counterpart for the third reimbursement agent. The same BIC is held
     * in a separate field.
     */
    @Override
    /**
     * @see com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.AbstractMTToMXBicRule#setFinInstnIdBIC(java.lang.String)
     */
    protected void setFinInstnIdBIC(String bic)
    {
        // Map this to third reimbursement agent 
        pacsMessageAdapter.setThirdReimbursementAgentFinInstnIdBIC(bic);
    }

}
