/*
 * MQUtil subclass whose constructor runs the parent's lookup and then throws
 * UnsupportedOperationException, as does createMqAction, so it yields no usable instance or
 * action.
 */
package com.oblatro.meridian.devtools.jms;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.naming.NamingException;

public class OpenMQUtil extends MQUtil {

	public OpenMQUtil(String queueConnectionFactoryJndiName, String queueJndiName) throws NamingException, JMSException {
		super(queueConnectionFactoryJndiName, queueJndiName);
		throw new UnsupportedOperationException();
	}

	@Override
	protected MqAction createMqAction(Session session) {
		throw new UnsupportedOperationException();
	}

}
