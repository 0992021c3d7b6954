/*
 * Holds the connector, endpoint, selector and receptacle that setup stores, which the get and put
 * actions read when they run; the Spring lifecycle callbacks are empty.
 */
package com.oblatro.meridian.util.jms;

import com.oblatro.meridian.runtime.receptacle.WebsphereMQReceptacle;
import com.oblatro.meridian.shared.ContextException;

import javax.jms.Queue;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

public abstract class JmsTxActionImpl implements JmsTxAction, InitializingBean, DisposableBean {
	/**
	 * Used by GetJMSAction as the receive timeout, in milliseconds.
	 */
	protected static final int SHORT_WAIT = 5;

	protected String connectorName;
	protected String strSelector = null;
	protected String endPoint;
	
	private boolean initialised;

	WebsphereMQReceptacle mqRecep;
	
	public boolean isInitialised() {
		return initialised;
	}
	
	/**
	 * Set up this action.
	 */
	public void setup(String connectorName, String endPoint, String selector, WebsphereMQReceptacle recep) {
		// Nothing resets the initialised flag, so calling setup again only overwrites the stored
		// values.
		this.connectorName = connectorName;
		this.endPoint = endPoint;
		this.strSelector = selector;
		
		mqRecep = recep;
		// indicate that initialisation has occured
		initialised = true;
	}

	protected Queue getQueue(String connectorName , String queueName) throws ContextException
	{
		// GetJMSStagingQueueAction overrides this to resolve a flat-file queue instead; mqRecep
		// must have been set by setup first.
		return mqRecep.getReceptacleContext().getJMSQueue(connectorName , queueName);		
	}

	// empty implementation for DisposableBean
	public void destroy() throws Exception {
	}

	// empty implementation for InitializingBean
	public void afterPropertiesSet() throws Exception {
	}

}
