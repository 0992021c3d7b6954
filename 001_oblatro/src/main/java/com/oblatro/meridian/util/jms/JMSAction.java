/*
 * Contract for one operation run against a connection factory with a caller-supplied context,
 * returning an operation-specific result.
 */
package com.oblatro.meridian.util.jms;

import com.oblatro.meridian.shared.MeridianException;

import javax.jms.ConnectionFactory;

public interface JMSAction {
		
	public Object doAction(ConnectionFactory connectionFactory, JMSActionContext context) throws MeridianException;
}
