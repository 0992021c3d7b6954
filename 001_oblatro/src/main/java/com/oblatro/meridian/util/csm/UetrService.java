package com.oblatro.meridian.util.csm;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service for the UETR generation logic<br/>
 * 
 */
public interface UetrService {

    /**
     * Accepted UETR message types in array format
     */
    public static final String[] UETR_MESSAGE_TYPES = {"MT103", "MT103REMIT", "MT103STP", "MT202", "MT202COV", "MT205", "MT205COV"};

    /**
     * Interface constants are implicitly static and final, so this logger is shared by every
     * implementation and not created per instance.
     */
    static final Logger LOGGER = LoggerFactory.getLogger(UetrService.class);

    /**
     * Reports whether the UETR generation feature is switched on for this message. Implementations
     * may treat a failed feature lookup as off rather than propagate it.
     */
    public abstract boolean isUetrGenerationSwitchableOn(Message message) throws TransactionalException;

    /**
     * Checks if all the UETR requirements are met to proceed with generating the UETR..
     * 
     * @param message
     * @return True if all the UETR requirements are met, False if otherwise.
     * @throws MeridianException
     */
    public abstract boolean shouldGenerateUetr(final Message message) throws MeridianException;

    /**
     * Generates the UETR and inserts it to the message.
     * 
     * @param message
     * @throws MessageException
     */
    public abstract String generateUetr(final Message message) throws MessageException;

}
