/*
 * Reads the message's network field and normalises it through CSMNetwork.stringValueOfIgnoreCase.
 * It then returns either the SWIFT or the Fed error-linking bean from the application context, so
 * callers get a shared Spring bean rather than a new object.
 */
package com.oblatro.meridian.runtime.filter.csm.validation;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import org.springframework.stereotype.Component;

@Component
public class ErrorLinkingFactoryImpl implements ErrorLinkingFactory {

    @Override
    public ErrorLinking getErrorLinking(final Message canonicalMessage) throws MessageException {

        final String networkString = canonicalMessage.getString(Fields.NETWORK.getName());
        final String network = CSMNetwork.stringValueOfIgnoreCase(networkString);

        // Any value other than SWIFT, including FED, gets the Fed linking; a null network string
        // makes the string switch throw a NullPointerException.
        switch (network) {
            case "SWIFT":
                return AppContextManager.getBean(SwiftErrorLinking.class);

            case "FED":
            default:
                return AppContextManager.getBean(FedErrorLinking.class);
        }
    }
}
