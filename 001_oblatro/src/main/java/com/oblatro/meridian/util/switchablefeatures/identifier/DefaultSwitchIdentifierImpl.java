/*
 * Decides whether a feature is on for a message by wrapping the message in a ManagedMessage,
 * taking its host ID and customer ID, and asking SwitchIdentifierHelper. The other identifiers
 * here call this first and add their own checks only when it returns true.
 */
package com.oblatro.meridian.util.switchablefeatures.identifier;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.proxy.ManagedMessage;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Default implementation of the {@link SwitchIdentifier} interface - answers whether the supplied <code>feature</code>
 * is turned on for the (customer ID / host ID pair found on the {@link ManagedMessage}.
 */
@Component
public class DefaultSwitchIdentifierImpl implements SwitchIdentifier {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultSwitchIdentifierImpl.class);
    
    @Autowired
    private SwitchIdentifierHelper switchIdentifierHelper;

    @Override
    public boolean isOn(Feature feature, Message msg) throws MeridianException {
        ManagedMessage managedMessage = new ManagedMessage(msg);
        try{
            // The customer ID defaults to 1 when the field is absent or holds 0. For example, a
            // CUSTOMERID of 0 becomes 1, and 42 stays 42.
            long customerId = 1l;
            if(msg.fieldExists(Fields.CUSTOMERID.getName())){
                customerId =  managedMessage.getCustomerId() == 0 ? customerId : managedMessage.getCustomerId();
            }
            // If the bean was created without injection, the helper is looked up from the
            // application context on first use.
            if (switchIdentifierHelper == null) {
                switchIdentifierHelper = AppContextManager.getBean(SwitchIdentifierHelper.class);
            }
            return switchIdentifierHelper.isOn(feature.getCode(), managedMessage.getHostId(), customerId);
        } catch(Exception deliberatelyIgnoring){
            LOGGER.warn("Exception occurred while checking switchable feature {}", feature.getCode());
            // Any failure inside the try becomes false, so callers treat it as the feature being
            // off. Only the feature code is logged, not the exception.
            return false;
        }
    }

}
