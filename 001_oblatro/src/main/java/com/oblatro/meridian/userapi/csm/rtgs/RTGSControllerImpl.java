package com.oblatro.meridian.userapi.csm.rtgs;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

/**
 * The Class RTGSControllerImpl is the Controller to invoke Target2 RTGS formatting logic.
 * <ul>
 * <li>Determines whether mapping needs to be applied to the message by using the RTGSDetector</li>
 * <li>Case 1. If mapping applies then it maps the message using the RTGSMapper obtained from RTGSMapperFactory.</li>
 * <li>Case 2. If mapping doesnt apply then the original message is returned.</li>
 * </ul>
 * It also uses the RTGSDirectoryLookup to look up any directory information while applying the formatting.
 * 
 */
public class RTGSControllerImpl implements RTGSController {

    private static final Logger logger = Logger.getLogger(RTGSControllerImpl.class);

    /**
     * (non-Javadoc).
     * 
     * @see com.oblatro.meridian.userapi.csm.rtgs.RTGSController#execute (
     *      com.oblatro.meridian.userapi.csm.rtgs.RTGSDetector,
     *      com.oblatro.meridian.userapi.csm.rtgs.RTGSDirectoryLookup,
     *      com.oblatro.meridian.userapi.csm.rtgs.RTGSMapperFactory,
     *      com.oblatro.meridian.userapi.Message, java.lang.Object[])
     */
    @Override
    public Message execute(final RTGSDetector rtgsDetector, final RTGSDirectoryLookup rtgsDirectoryLookup,
            final RTGSMapperFactory rtgsMapperFactory, final Message message, final Object... args)
            throws DataTypeException, MessageException {
        logger.debug("Invoking RTGSControllerImpl ");

        // Step1. Validate if the detector, directory look up have been supplied.
        if (!validate(rtgsDetector, rtgsDirectoryLookup)) {
            final String errorMessage = "Appropriate Target2Detector and Target2DirectoryLookup"
                    + " implementation classes have not been set ";
            logger.info(errorMessage);
            return message;
        }

        // Step 2. Check if the message requires RTGS processing
        if (!rtgsDetector.isRTGSMessage(message)) {
            logger.info("The message " + message.getDouble(Fields.MESSAGEID.getName())
                    + " doesn't requires RTGS processing ");
            return message;
        }

        // Step 3. Select the appropriate Target2Mapper based on the parameters of the message
        final RTGSMapper rtgsMapper = rtgsMapperFactory.getMapper(message);

        logger.debug("RTGSMapper obtained by the RTGSMapperFactory is  " + rtgsMapper);
        // Step 4. If a Target2Mapper instance is returned then map the message
        if (null != rtgsMapper) {
            // Must happen before map so the mapper can consult the directory during the mapping.
            rtgsMapper.setRTGSDirectoryLookup(rtgsDirectoryLookup);
            logger.debug("Completed mapping source message to RTGS Format ");
            // The mapper's result replaces the input; it may or may not be the same object.
            return rtgsMapper.map(message);
        } else {
            logger.info("No Target2Mapper found for the message currently being processed");
            // The mapper has not been found - therefore mapping has not been applied to the message.
            logger.debug("RTGS Formatting not applied for the message ");
            return message;
        }
    }

    /**
     * Validate - to verify the input implementation classes for Detector and Directory LookUp.
     * 
     * @param detector
     *            the detector
     * @param directoryLookup
     *            the directory look up
     * @return true, if successful
     */
    public boolean validate(final RTGSDetector detector, final RTGSDirectoryLookup directoryLookup) {
        // Both collaborators are required; either null disables RTGS formatting for the call.
        if (null == detector) {
            return false;
        }
        if (null == directoryLookup) {
            return false;
        }
        return true;
    }
}
