/*
 * Chooses which of three injected TransformationMappingService beans handles a source message: raw
 * CSM format first, then mandate messages, otherwise the general implementation.
 */
package com.oblatro.meridian.runtime.csm;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implementation of TransformationMappingServiceFactory
 *
 */
@Component
public class TransformationMappingServiceFactoryImpl implements TransformationMappingServiceFactory {
	/**
	 * The three fields share one type, so Spring tells them apart by using each field name as the
	 * bean name.
	 */
	@Autowired
	private TransformationMappingService rawTransformationMappingServiceImpl;
	@Autowired
	private TransformationMappingService mandateTransformationMappingServiceImpl;
	@Autowired
	private TransformationMappingService transformationMappingServiceImpl;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public TransformationMappingService getTransformationMappingService(Message sourceMessage) throws MessageException {
		// A message that is both raw CSM format and a mandate gets the raw service, because this
		// check runs first.
		if (PacsUtil.isRawCsmFormat(sourceMessage)) {
			return rawTransformationMappingServiceImpl;
		} else if (PainUtil.isMandate(sourceMessage)) {
			return mandateTransformationMappingServiceImpl;
		}
		return transformationMappingServiceImpl;
	}

}
