/*
 * Picks the TARGET2 mapper from the message's MERIDIANMESSAGETYPE field, ignoring case.
 * SWIFT_MT103 gets an MT103Target2Mapper and SWIFT_MT202 an MT202Target2Mapper. Any other type
 * returns null after an info log, so callers must treat null as a message with no TARGET2 mapping.
 */
package com.oblatro.meridian.userapi.csm.target2;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.rtgs.RTGSMapper;
import com.oblatro.meridian.userapi.csm.rtgs.RTGSMapperFactory;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

/**
 * 
 * @csm.mmc.implementation
 */
public class Target2MapperFactory implements RTGSMapperFactory {

	public static final String SWIFT_MT103 = "SWIFT_MT103";
	public static final String SWIFT_MT202 = "SWIFT_MT202";

	private static final Logger logger = Logger
			.getLogger(Target2MapperFactory.class);

	public RTGSMapper getMapper(Message sourceMessage) throws DataTypeException,
			MessageException {

		String meridianMessageType = sourceMessage
				.getString(Fields.MERIDIANMESSAGETYPE.getName());

		logger.debug(" Target2Detector - sourceMsg.getString(meridianMessageType) - "
						+ meridianMessageType);

		// Every call builds a new mapper instance; nothing is cached or shared between messages.
		RTGSMapper mapper = null;
		if (meridianMessageType.equalsIgnoreCase(SWIFT_MT103) ||
			(meridianMessageType.equalsIgnoreCase(SWIFT_MT202))) {
			if (meridianMessageType.equalsIgnoreCase(SWIFT_MT103)) {
				logger.debug("Creating Target2Mapper for MT103 ");
				mapper = new MT103Target2Mapper();
			} else if(meridianMessageType.equalsIgnoreCase(SWIFT_MT202)){
				logger.debug("Creating Target2Mapper for MT202 ");
				mapper = new MT202Target2Mapper();
			}
		}
		if (mapper == null)
			logger.info("Did not create Target2Mapper this may be because there was no appropriate mapper implemented or the message is not for Target2");

		return mapper;
	}
  

}
