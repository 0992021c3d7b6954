/*
 * Picks the field mapper bean for a SWIFT message by its message name. The MT103 and MT202 names
 * get their own mappings from the application context. Any other name is logged at debug level and
 * gets the null mapping, so this method never returns null itself.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.swift.mapping;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Factory for providing instances of field mappers
 */
@Component
public class SWIFTMappingFactoryImpl implements SWIFTMappingFactory {

    /** The Logger */
    private static final Logger LOGGER = LoggerFactory.getLogger(SWIFTMappingFactoryImpl.class);

    @Override
    public SWIFTMapping getMapping(Message swiftMessage) {
        String messageName = swiftMessage.getMessageName();

        switch (messageName) {
            case "SWIFT_MT103":
                return AppContextManager.getBean(SWIFTMT103Mapping.class);
            case "SWIFT_MT202":
                return AppContextManager.getBean(SWIFTMT202Mapping.class);
        }

        LOGGER.debug("No mapping found for " + messageName + ". No validation errors will appear on GUI.");

        return AppContextManager.getBean(SWIFTNullMapping.class);
    }

}
