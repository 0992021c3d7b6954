package com.oblatro.meridian.util.switchablefeatures.identifier;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import java.text.ParseException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Returns <code>false</code> (defaulting the <code>Feature</code> to "off") if any of the following are <code>true</code>:
 * <ul>
 *      <li>there's no Meridian <code>SwitchableFeature</code> defined for this <code>Feature</code> </li>
 *      <li>the <code>Feature</code> is defined, but message type not listed in optional parameter 1 field.</li>
 *      <li>the supplied <code>msg</code> has a <code>null</code> {@link Fields#EXTERNALMESSAGETYPE}</li>
 * </ul>
 * If the <code>Feature</code> is defined without a message type in {@link SwitchIdentifier.Parameter#OPTIONALPARAMETER1},
 * the feature is enabled for all messages.
 */
@Component
public class SwitchIdentifierByMessageTypeImpl implements SwitchIdentifier{

    private static final Logger LOGGER = LoggerFactory.getLogger(SwitchIdentifierByMessageTypeImpl.class);
    
    @Autowired
    private DefaultSwitchIdentifierImpl defaultSwitchIdentifier;

    @Override
    public boolean isOn(Feature feature, Message msg) throws MeridianException {
        if (defaultSwitchIdentifier == null) {
            defaultSwitchIdentifier = AppContextManager.getBean(DefaultSwitchIdentifierImpl.class);
        }
        // The default check runs first; the message type check only runs when the feature is on.
        return(defaultSwitchIdentifier.isOn(feature, msg) && isOnForMessageType(feature, SwitchIdentifier.Parameter.OPTIONALPARAMETER1, msg));
    }

    /**
     * Reads the given optional parameter as a CSV list of message types. A blank value matches any
     * message; otherwise the external message type must equal one entry exactly, case included. A
     * CSV parse error gives false.
     */
    protected boolean isOnForMessageType(Feature feature, SwitchIdentifier.Parameter parameter, Message message) throws MeridianException {
        String optionalParam = "";
        try {
            optionalParam = feature.optionalParameter(message, parameter);
            if (Text.isBlank(optionalParam)) {
                return true;
            }
            List<String> messageTypeList = Text.parseCsv(optionalParam);
            // A null external message type is looked up like any other value, so it matches only
            // when the list holds null.
            return (messageTypeList.contains(message.getString(Fields.EXTERNALMESSAGETYPE.getName())));

        } catch (ParseException e) {
            LOGGER.warn("Error occurred parsing optional parameter CSV '" + optionalParam + "'", e);
        }
        return false;
    }
}
