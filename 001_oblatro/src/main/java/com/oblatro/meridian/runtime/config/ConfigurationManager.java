/*
 * Declares the two-step lookup that each configuration manager implements: resolve a domain object
 * from a message, or from prebuilt criteria.
 */
package com.oblatro.meridian.runtime.config;

import com.oblatro.meridian.runtime.criteria.Criteria;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

public interface ConfigurationManager {

	public DomainObject findByMessage(final Message message) throws MessageException;

	public DomainObject findByCriteria(final Criteria criteria);

}
