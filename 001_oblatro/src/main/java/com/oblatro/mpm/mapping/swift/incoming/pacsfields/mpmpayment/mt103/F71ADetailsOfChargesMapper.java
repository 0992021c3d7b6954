/*
 * Translates the MT103 details-of-charges code in field 71A into the pacs charge bearer code: BEN
 * becomes CRED, OUR becomes DEBT and SHA becomes SHAR.
 */
package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.mt103;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFieldCodes;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

public class F71ADetailsOfChargesMapper extends AbstractIncomingSwiftFieldsMapper
{
    private String EMPTY_STRING = "";

    @Override
    protected Message doMapping() throws MessageException
    {
        String detCharges = sourceMessage.getString(SWIFTFields.F71A.getName());
        String chargeBrCode = EMPTY_STRING; 
        if (!Text.isBlank(detCharges))
        {
            if (detCharges.equals(SWIFTFieldCodes.BEN.getName()))
            {
                chargeBrCode = SWIFTFieldCodes.CRED.getName();
            }
            else if (detCharges.equals(SWIFTFieldCodes.OUR.getName()))
            {
                chargeBrCode = SWIFTFieldCodes.DEBT.getName();
            }
            else if (detCharges.equals(SWIFTFieldCodes.SHA.getName()))
            {
                chargeBrCode = SWIFTFieldCodes.SHAR.getName();
            }
        }
        // A blank field or any other code leaves the empty string, and that empty value is still
        // passed to the adapter.
        pacsMessageAdapter.setChargeBearer(chargeBrCode);
        return targetMessage;
    }
}
