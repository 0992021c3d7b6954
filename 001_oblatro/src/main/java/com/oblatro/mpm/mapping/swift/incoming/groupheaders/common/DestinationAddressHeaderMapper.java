/*
 * Copies the source destination address into the target message and passes its first 8 characters
 * to the pacs adapter through setInstructedAgentCombinedIdBIC, and also through
 * setCdtrAgtCmbndIdBic when noF57a finds no usable F57A/F57D value.
 */
package com.oblatro.mpm.mapping.swift.incoming.groupheaders.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.incoming.groupheaders.AbstractIncomingSwiftHeadersMapper;

/**
 * <p>
 *  Standard TCIB Entity - BIC
 * </p>
 * Standard Entity - BIC
 *  This Class will store the value of BIC in DestinationAddress field.
 *
 */
public class DestinationAddressHeaderMapper extends AbstractIncomingSwiftHeadersMapper {
    
    @Override
    protected Message doMapping() throws MessageException {
        String receiversAddress = sourceMessage.getField(Fields.DESTINATIONADDRESS.getName()).getString();
        // This is set before the value is truncated, so the target keeps the full address.
        targetMessage.setField(Fields.DESTINATIONADDRESS.getName(), receiversAddress);
        // For example, "ABCDEFGHXXX" becomes "ABCDEFGH"; values of 8 or fewer characters pass
        // unchanged.
        if(receiversAddress.length() > 8) {
            receiversAddress = receiversAddress.substring(0, 8);
        }
        pacsMessageAdapter.setInstructedAgentCombinedIdBIC(receiversAddress);
       
        if (noF57a()) {
            pacsMessageAdapter.setCdtrAgtCmbndIdBic(receiversAddress);
        }
        
        return targetMessage;
    }

    /**
     * Returns false only when F57A exists and either F57A or F57D is non-blank; F57D is read only
     * after F57A is found present but blank, and a missing F57A gives true.
     */
    private boolean noF57a() throws MessageException {
        if (sourceMessage.fieldExists(SWIFTFields.F57A.getName())) {
            String institution = sourceMessage.getField(SWIFTFields.F57A.getName()).getString();
            
            if (!Text.isBlank(institution)) {
                return false;
            }
            
            institution = sourceMessage.getField(SWIFTFields.F57D.getName()).getString();

            if (!Text.isBlank(institution)) {
                return false;
            }
            
        }
        return true;
    }
}
