package com.oblatro.meridian.runtime.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;

/**
 * This interface is responsible for mapping the source messages to destination messages based on entry in MapInfo.<br>
 * The implementation will identify MapInfo using source message and after transforming the source message to destination message will
 * return destination message.
 *
 */
public interface TransformationMappingService {
	/**
	 * Resolved once, when the interface is first initialised, from the application context; the
	 * context must already hold a RuntimeMessageTransformer bean by then, and every implementation
	 * shares this one instance.
	 */
	RuntimeMessageTransformer TRANSFORMER = AppContextManager.getBean(RuntimeMessageTransformer.class);

	/**
	 * Method is responsible for executing transformation and creating target message.
	 *
	 * @param sourceMessage source message for which transformation must be performed
	 * @return Message that is created from transformation process
	 * @throws TransactionalException
	 */
	Message execute(Message sourceMessage) throws TransactionalException;

	/**
	 * Returns transformation mapping information required to transform a message.
	 *
	 * @param message Source message
	 * @return TransformationMapping that contains the information required to transform a message
	 * @throws TransactionalException
	 */
	TransformationMapping getTransformationMapping(Message message) throws TransactionalException;

	/**
	 * Returns the transformed message as a string for CSM Format. For schema messages only the raw message format is supported otherwise
	 * all formats are supported.
	 *
	 * @param message Source message for which transformation must be performed
	 * @return String the transofrmed message serialised as a string
	 * @throws TransactionalException
	 */
	String getTransformedMessageAsText(Message message) throws TransactionalException;
}
