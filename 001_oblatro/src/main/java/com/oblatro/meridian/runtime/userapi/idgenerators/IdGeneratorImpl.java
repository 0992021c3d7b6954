/*
 * Spring component that implements IdGenerator by passing the given prefix unchanged to the
 * interface's static generateIdFromCurrentDate.
 */
package com.oblatro.meridian.runtime.userapi.idgenerators;

import org.springframework.stereotype.Component;

/**
 * The Class IdGeneratorImpl.
 */
@Component
public class IdGeneratorImpl implements IdGenerator {

	@Override
	public String generateIdFromCurrentDateMessage(String idPrefix) {
		return IdGenerator.generateIdFromCurrentDate(idPrefix);
	}
}
