package com.oblatro.meridian.util.switchablefeatures.identifier;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.proxy.ManagedMessage;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Returns false (defaulting <code>Feature</code> to off) if either or both of the following conditions are <code>true</code>:
 *  <ul>
 *      <li>there's no Meridian SwitchableFeatures defined for this <code>Feature</code> </li>
 *      <li>the <code>Feature</code> is defined, but optionalParameter1 indicates the <code>Feature</code> is not for the
 *          same direction as the supplied message.</li>
 *  </ul>
 */
@Component
public class SwitchIdentifierByDirectionImpl implements SwitchIdentifier {

    private static final Logger LOGGER = LoggerFactory.getLogger(SwitchIdentifierByDirectionImpl.class);
    
    @Autowired
    private DefaultSwitchIdentifierImpl defaultIdentifier;

    @Override
    public boolean isOn(Feature feature, Message msg) throws MeridianException {
        // Fetched from the application context when this object was not built by Spring, so the
        // field is never null at the call below.
        if (defaultIdentifier == null) {
            defaultIdentifier = AppContextManager.getBean(DefaultSwitchIdentifierImpl.class);
        }
        // The direction check runs only when the feature is on for this host and customer; an off
        // feature never reads its optional parameter.
        if(defaultIdentifier.isOn(feature, msg)){
            LOGGER.debug("Feature '{}' is currently turned ON; checking direction in optional parameter...", feature.getCode());
            return isOnForMessageDirection(feature, msg);
        }
        return false;
    }

    private boolean isOnForMessageDirection(Feature feature, Message msg) throws MeridianException {
        ManagedMessage managedMessage = new ManagedMessage(msg);
        Direction featureDirection = Direction.fromString(feature.optionalParameter1(msg));
        Direction messageDirection = managedMessage.getDirection();
        LOGGER.debug("Direction of message is {}; direction of feature is set to {}",
                messageDirection == null ? "" : messageDirection.getDirection(),
                        featureDirection == null ? "" : featureDirection.getDirection());
        // A feature with no direction in optional parameter 1, or set to BOTH, applies to every
        // message; otherwise the directions must match exactly, so a message with no direction
        // only passes in those two cases.
        return(featureDirection == null || featureDirection == Direction.BOTH || featureDirection == messageDirection);
    }
}
