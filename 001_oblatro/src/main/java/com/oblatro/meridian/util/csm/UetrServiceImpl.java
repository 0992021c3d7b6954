/*
 * Decides whether an outgoing SWIFT message gets a UETR and writes one into the block 3 end-to-end
 * reference field. shouldGenerateUetr needs three things: the UETR_GENERATION switch is on, the
 * message type is covered, and that field is still blank. generateUetr writes the field
 * unconditionally, so callers ask shouldGenerateUetr first.
 */
package com.oblatro.meridian.util.csm;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTHeaderFields;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class UetrServiceImpl implements UetrService {

    
    @Autowired
    private CommonCSMService commonCsmServiceImpl;
    private String uetrPlaceholder = "12345678-12ab-412c-1234567890abcdef";


    @Override
    public boolean isUetrGenerationSwitchableOn(Message message) throws TransactionalException {

        try {
            // A MeridianException while reading the switch counts as switched off rather than
            // propagating.
            return Feature.UETR_GENERATION.isOn(message);
        } catch(MeridianException e) {
            return false;
        }

    }

    @Override
    public boolean shouldGenerateUetr(Message message) throws MeridianException {

        String UETRInOutgoingMessage = message.getString(SWIFTHeaderFields.B3_END2END_TXNREF.getName());

        // The && chain short-circuits, so the feature's optional parameter is read only when the
        // switch is on.
        return  isUetrGenerationSwitchableOn(message) && isUetrGenerationApplicable(message) && Text.isBlank(UETRInOutgoingMessage);
    }

    @Override
    public String generateUetr(Message message) throws MessageException {

        // toString gives the 36-character hyphenated form stored as the UETR.
        UUID uuid = UUID.randomUUID();
        String uetr = uuid.toString();
        
        message.setField(SWIFTHeaderFields.B3_END2END_TXNREF.getName(), uetr);

        return uetr;
    }
    
    
    private boolean isUetrGenerationApplicable(Message message) throws MeridianException{
        String optionalParameter = Feature.UETR_GENERATION.optionalParameter1(message);
        
        List<String> validMessagesArray = new ArrayList<>(Arrays.asList(UETR_MESSAGE_TYPES));
        // The optional parameter is a comma-separated type list, and blank means all of
        // UETR_MESSAGE_TYPES. Entries are not trimmed, so in "MT103, MT202" the " MT202" entry is
        // dropped by the filter below.
        List<String> affectedMessages =  Text.isBlank(optionalParameter) ? validMessagesArray:new ArrayList<>(Arrays.asList(optionalParameter.split(",")));
        
        // Filter out invalid input
        affectedMessages.removeIf(messageType -> !validMessagesArray.contains(messageType));
        String messageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
        String validation = message.getString(SWIFTHeaderFields.B3_VALIDATION.getName());
        // Type and validation flag are joined with no separator, e.g. MT103 plus STP gives
        // MT103STP; with blank validation plain MT103 is compared.
        String messageTypeValidation = (Text.isBlank(validation) ? messageType : messageType.concat(validation));

        return affectedMessages.contains(messageTypeValidation);
    }

}
