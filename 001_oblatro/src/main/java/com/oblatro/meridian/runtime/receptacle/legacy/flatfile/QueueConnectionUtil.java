/*
 * Hands out one shared, started JMS queue connection, built from the factory given to the first
 * getInstance call and reused by every later getConnection call.
 */
package com.oblatro.meridian.runtime.receptacle.legacy.flatfile;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;

public class QueueConnectionUtil {
		
	private static QueueConnectionUtil instance = null;
	private QueueConnectionFactory factory = null;
	private QueueConnection connection = null;
	
	private QueueConnectionUtil (QueueConnectionFactory factory) {
		this.factory = factory;
	}
	
	/**
	 * Later calls return the existing instance and ignore their factory argument.
	 */
	public static QueueConnectionUtil getInstance (QueueConnectionFactory factory) {
		if (instance == null) {
			instance = new QueueConnectionUtil(factory);
		}
		return instance;
	}
	
	/**
	 * Synchronized so that concurrent callers on this instance create at most one connection.
	 */
	public synchronized QueueConnection getConnection () throws JMSException {
		if (connection == null) {
			connection = getQueueConnection ();
		}

		return connection;
	}
	
	private QueueConnection getQueueConnection () throws JMSException {
		QueueConnection conn = factory.createQueueConnection ();
		conn.start (); // need to start this connection so it can be used for sessions
		return conn;
	}
	
}
