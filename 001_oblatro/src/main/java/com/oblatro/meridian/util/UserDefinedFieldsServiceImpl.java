/*
 * Exposes the user defined field copy as an injectable Spring service; each call goes to the
 * static utility unchanged.
 */
package com.oblatro.meridian.util;

import org.springframework.stereotype.Service;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

/**
 * The {@link UserDefinedFieldsService} bean, copying through {@link UserDefinedFieldsUtil}.
 */
@Service
public class UserDefinedFieldsServiceImpl implements UserDefinedFieldsService {

	/**
	 * A message pair that is not both XmlMessage comes back untouched, and blank names or values
	 * are skipped.
	 */
	public Message copyUserDefinedFields(Message sourceMessage, Message targetMessage) throws MessageException {
		return UserDefinedFieldsUtil.copyUserDefinedFields(sourceMessage, targetMessage);
	}
}
