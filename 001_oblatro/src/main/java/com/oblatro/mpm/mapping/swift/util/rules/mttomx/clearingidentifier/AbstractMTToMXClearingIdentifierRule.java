package com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.mpm.mapping.swift.util.SWIFTTranslationRulesUtil;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.Rule;

/**
 * The abstract translation rule for ClearingIdentifier values
 */
public abstract class AbstractMTToMXClearingIdentifierRule implements Rule
{
    /**
     * The PACS Adapter to which the translated values will be set
     */
    protected PacsMessageAdapter pacsMessageAdapter;

    /**
     * The Party Identifier that is to be translated
     */
    private String partyIdentifier;

    /**
     * The MX field option identifier for which this clearing identifier is for
     */
    private String option;

    /**
     * The mapped clearing system value
     */
    private String clearingSystem;

    /**
     * Create a new Rule for the given identifier and value
     * 
     * @param pacsMessageAdapter The PacsMessageAdapter to edit
     * 
     * @param partyIdentifer The party identifier to translate
     * 
     * @param option The MX block identifier for which this clearing member id is for
     */
    public AbstractMTToMXClearingIdentifierRule(PacsMessageAdapter pacsMessageAdapter, String partyIdentifer, String option)
    {
        this.pacsMessageAdapter = pacsMessageAdapter;
        this.partyIdentifier = partyIdentifer;
        this.option = option;
    }

    @Override
    public void translate()
    {
        // These default to empty strings, so a blank or too-short identifier still reaches the
        // proprietary branch and writes an empty value.
        String mtClearingSystem = "";
        String mtClearingCode = "";

        if (!Text.isBlank(partyIdentifier))
        {
            // With the "//RT//" form, the two-letter system sits at offsets 6-7 and the code
            // follows it. For example, "//RT//SW12345" gives system "SW" and code "12345".
            if (partyIdentifier.startsWith("//RT//"))
            {
                // A value of exactly 8 characters yields a system code with an empty clearing
                // code. A shorter value leaves both as empty strings.
                if (partyIdentifier.length() >= 8)
                {
                    mtClearingSystem = partyIdentifier.substring(6, 8);
                    mtClearingCode = partyIdentifier.substring(8);
                }
            }
            else
            {
                if (partyIdentifier.length() >= 4)
                {
                    // This finds the second slash, searching from offset 1. For "//FW123456"
                    // slashIndex is 1, so the system is "FW".
                    int slashIndex = partyIdentifier.substring(1).indexOf("/") + 1;
                    // The result is correct only when the second slash is at index 1. Otherwise
                    // the two-letter window and the code taken from offset 4 do not line up.
                    mtClearingSystem = partyIdentifier.substring(slashIndex + 1, slashIndex + 3);
                    // The code always starts at offset 4 regardless of slashIndex, which assumes a
                    // leading "//" and a two-letter system.
                    mtClearingCode = partyIdentifier.substring(4);
                }
            }
        }

        // Only systems listed in MTClearingSystems are translated to MX codes. Anything else,
        // including an empty system, goes to the proprietary setter unchanged.
        if (SWIFTTranslationRulesUtil.MTClearingSystems.contains(mtClearingSystem))
        {
            String mxClearingSystem;
            // Under SW, a code longer than 5 characters maps to CHSIC, and a code of 5 characters
            // or fewer maps to CHBCC.
            if (mtClearingSystem.equals("SW") && mtClearingCode.length() > 5)
            {
                // MT SW includes CHBCC and CHSIC. Set to correct value according to code length
                mxClearingSystem = "CHSIC";
            }
            else if (mtClearingSystem.equals("SW"))
            {
                mxClearingSystem = "CHBCC";
            }
            else
            {
                mxClearingSystem = SWIFTTranslationRulesUtil.getEquivalentMXCode(mtClearingSystem);
            }
            // The MX system name is prefixed to the code. For example, "CHBCC" plus "12345" gives
            // "CHBCC12345".
            clearingSystem = mxClearingSystem.concat(mtClearingCode);
            // Known systems are cut to 35 characters, while the proprietary branch below is not
            // truncated.
            if (clearingSystem.length() > 35)
            {
                clearingSystem = clearingSystem.substring(0, 35);
            }
            // Option C and every other option call the same setter, so option only needs to be
            // non-null.
            if (option.equals("C")) // Option C
            {
                setCmbdIdClrSysMmbIdId(clearingSystem);
            }
            else
            // Other options
            {
                setCmbdIdClrSysMmbIdId(clearingSystem);
            }
        }
        else
        {
            // The MT system and code are concatenated without mapping, so "//XX99" becomes "XX99".
            clearingSystem = mtClearingSystem.concat(mtClearingCode);

            // Both branches are identical, and a null option throws NullPointerException here.
            if (option.equals("C")) // Option C
            {
                setCmbdIdClrSysMmbIdPrpty(clearingSystem);
            }
            else
            // Other options
            {
                setCmbdIdClrSysMmbIdPrpty(clearingSystem);
            }
        }
    }

    /**
     * Sets a tranlated ClearingSystemCode into the appropriate field
     * 
     * @param clearingSystem The translated ClearingSystemCode to set
     */
    protected abstract void setClrSysMmbIdId(String clearingSystem);

    /**
     * Sets a tranlated ClearingSystemCode into the appropriate Combined Identifier field
     * 
     * @param clearingSystem The translated ClearingSystemCode to set
     */
    protected abstract void setCmbdIdClrSysMmbIdId(String clearingSystem);

    /**
     * Sets a proprietary tranlated ClearingSystemCode into the appropriate field
     * 
     * @param clearingSystem The translated ClearingSystemCode to set
     */
    protected abstract void setClrSysMmbIdPrpty(String clearingSystem);

    /**
     * Sets a proprietary tranlated ClearingSystemCode into the appropriate Combined Identifier field
     * 
     * @param clearingSystem The translated ClearingSystemCode to set
     */
    protected abstract void setCmbdIdClrSysMmbIdPrpty(String clearingSystem);
}
