package com.oblatro.meridian.runtime.csm;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

/**
 * Factory of TransformationMappingService
 *
 */
public interface TransformationMappingServiceFactory {
	/**
	 * returns appropriate implementation of the TransformationMappingService based on the source message
	 *
	 * @param sourceMessage The source message to be transformed
	 * @return an instance of TransformationMappingService
	 * @throws MessageException
	 */
	public TransformationMappingService getTransformationMappingService(Message sourceMessage)
			throws MessageException;
}
