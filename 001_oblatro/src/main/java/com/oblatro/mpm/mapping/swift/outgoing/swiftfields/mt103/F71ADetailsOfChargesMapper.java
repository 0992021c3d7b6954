/*
 * Translates the pacs charge bearer code into the MT103 :71A: code: DEBT gives OUR, CRED gives
 * BEN, and SHAR or SLEV gives SHA. Any other value leaves 71A unset. The charge bearer must be
 * non-null, because equalsIgnoreCase is called on it.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103;

import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFieldCodes;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class F71ADetailsOfChargesMapper extends AbstractOutgoingSwiftFieldsMapper
{
    private final Logger logger = LoggerFactory.getLogger(F71ADetailsOfChargesMapper.class);
    /* This class maps the ISO pacs.008 CHRGBR tag to the SWIFT MT103 :71A: Details of Charges field */
    @Override
    protected Message doMapping() throws MessageException
    {
        String chargeBearer = pacsMessageAdapter.getChargeBearer();
        logger.debug("Charges bearer is {}", chargeBearer);
        // Matching ignores case, so "debt" and "DEBT" map alike.
        if (chargeBearer.equalsIgnoreCase(SWIFTFieldCodes.DEBT.getName()))
        {
            targetMessage.setField(SWIFTFields.F71A.getName(), SWIFTFieldCodes.OUR.getName());
        }
        else if (chargeBearer.equalsIgnoreCase(SWIFTFieldCodes.CRED.getName()))
        {
            targetMessage.setField(SWIFTFields.F71A.getName(), SWIFTFieldCodes.BEN.getName());
        }
        else if (chargeBearer.equalsIgnoreCase(SWIFTFieldCodes.SHAR.getName())
                || chargeBearer.equalsIgnoreCase(SWIFTFieldCodes.SLEV.getName()))
        {
            targetMessage.setField(SWIFTFields.F71A.getName(), SWIFTFieldCodes.SHA.getName());
        }
        
        return targetMessage;
    }
}
