package com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.Rule;

import java.util.Arrays;
import java.util.List;

/**
 * The abstract translation rule for BIC values
 */
public abstract class AbstractMTToMXBicRule implements Rule
{
    /**
     * The PACS Adapter to which the translated values will be set
     */
    protected PacsMessageAdapter pacsMessageAdapter;

    /**
     * The BIC that is to be translated
     */
    private String bic;

    /**
     * The partyIdentifier, if present. May be blank.
     */
    private String partyIdentifier;

    /**
     * Create a new Rule for the given identifier and value
     * 
     * @param pacsMessageAdapter The PacsMessageAdapter to edit
     * 
     * @param bic The BIC that is to be translated
     * 
     * @param partyIdentifier The partyIdentifier field; may be blank
     */
    public AbstractMTToMXBicRule(PacsMessageAdapter pacsMessageAdapter, String bic, String partyIdentifier)
    {
        // The adapter is kept so subclasses can write the translated BIC into their own target
        // field.
        this.pacsMessageAdapter = pacsMessageAdapter;
        this.bic = bic;
        this.partyIdentifier = partyIdentifier;
    }

    @Override
    public void translate()
    {    
        //Define list of clearing channel codes
        List<String> clearingChannels = Arrays.asList(new String[] { "FW", "RT", "TA", "CH" });
        // Both branches call setFinInstnIdCmbndIdBIC with the same BIC, so the condition never
        // changes the outcome and setFinInstnIdBIC is not called from here. The condition is still
        // evaluated, so partyIdentifier must not be null. A value like "//X" also reaches
        // substring(2, 4) and throws StringIndexOutOfBoundsException.
        if ((partyIdentifier.startsWith("//RT//") && partyIdentifier.length() > 6) ||
                partyIdentifier.startsWith("//") && !clearingChannels.contains(partyIdentifier.substring(2, 4)))
        {
            // Both cases populate the combined id
            setFinInstnIdCmbndIdBIC(bic);
        }
        else
        {
            // This is reached for a blank or non-slash identifier, for "//RT//" alone, and for a
            // listed channel code such as "//FW123".
            setFinInstnIdCmbndIdBIC(bic);
        }
    }
    
    /**
     * Sets the translated BIC into the appropriate field
     * 
     * @param bic The translated BIC to set
     * 
     * @see PacsMessageAdapter
     */
    protected abstract void setFinInstnIdCmbndIdBIC(String bic);

    /**
     * Sets the translated BIC into the appropriate field
     * 
     * @param bic The translated BIC to set
     * 
     * @see PacsMessageAdapter
     */
    protected abstract void setFinInstnIdBIC(String bic);

}
