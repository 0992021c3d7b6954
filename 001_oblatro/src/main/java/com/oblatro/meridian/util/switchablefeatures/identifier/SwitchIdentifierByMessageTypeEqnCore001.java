/*
 * Turns a feature on only when the message-type rules of SwitchIdentifierByMessageTypeImpl pass
 * for optional parameter 1 and the message type is not matched by optional parameter 2.
 */
package com.oblatro.meridian.util.switchablefeatures.identifier;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SwitchIdentifierByMessageTypeEqnCore001 implements SwitchIdentifier {
    
    @Autowired
    SwitchIdentifierByMessageTypeImpl switchIdentifierByMessageTypeImpl;

    @Override
    public boolean isOn(Feature feature, Message msg) throws MeridianException {
        // A blank optional parameter 2 counts as a match, which makes the result false. For
        // example, with parameter 1 "A,B" and parameter 2 "B", type A gives true and type B gives
        // false.
        return(switchIdentifierByMessageTypeImpl.isOn(feature, msg) && !switchIdentifierByMessageTypeImpl.isOnForMessageType(feature, Parameter.OPTIONALPARAMETER2, msg));
    }
}
