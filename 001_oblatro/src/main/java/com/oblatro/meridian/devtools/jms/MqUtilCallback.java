/*
 * Caller code that MQUtil.execute runs with an MqAction bound to that call's session.
 */
package com.oblatro.meridian.devtools.jms;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;

import java.io.IOException;

import javax.jms.JMSException;

public interface MqUtilCallback<T> {

	T doAction(MqAction action) throws IOException, JMSException, RepositoryCacheException;
}
