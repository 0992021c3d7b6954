/*
 * Defines what a receptacle is given by its context. It looks up data sources, queues and legacy
 * connectors by connector name, raises alerts, writes log entries, records message errors and
 * returns connector details. Every call can throw ContextException.
 */
package com.oblatro.meridian.userapi.receptacle;

import com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnectionFactory;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.userapi.Message;

import java.util.List;

import javax.jms.Queue;
import javax.sql.DataSource;

/**
 * Describes an interface allowing
 * access to resources to be obtained
 * and alerts generated. capture error messages.
 *
 *
 */


public interface ReceptacleContext {
	
	/**
	 * Three separate DataSource lookups, each keyed only by connector name.
	 */
	public DataSource getDataSourceConnector(String connectorName) throws ContextException;
	
	public DataSource getSpringDataSourceConnector(String connectorName) throws ContextException;
	
	public DataSource getManagedDataSourceConnector(String connectorName) throws ContextException;

	/**
	 * JMS and FF queues are named by both connector and queue, while getMXQueue takes only a queue
	 * name.
	 */
	public Queue getJMSQueue(String connectorName, String queueName)
		throws ContextException;
	public Queue getFFQueue(String connectorName, String queueName)
			throws ContextException;
	public Queue getMXQueue(String queueName)
			throws ContextException;
	
	public LegacyConnectionFactory getLegacyConnector(String connectorName, String queueName) 
		throws ContextException;
	
	/**
	 * One alert form takes a single code and the other takes a list of parameters.
	 */
	public void alert(String source, String severity, String code, String text) 
		throws ContextException;

	public void alert(String source, String severity, List parms, String text)
		throws ContextException;
	
	public void log(String source, String seqNumber, String logMessage) 
		throws ContextException;

	public void log(String source, List parms, String text)
		throws ContextException;
	
	/**
	 * An error can be reported against a Message object or against a message name and sequence
	 * number.
	 */
	public void error(Message msg, String errorMessage)
		throws ContextException;

	public void error(String meridianMessageName, String seqNumber, String errorMessage)
		throws ContextException;
	
	public ConnectorInfo getConnectorInfo(String connectorName) 
		throws ContextException;
	
}
