/*
 * Resolves JMS destination names through Spring's dynamic resolver. For IBM MQ destinations it
 * also applies the configured CCSID and target client, plus the message descriptor write
 * properties when enabled. The settings live in fields with setters and are read on every resolve,
 * so a setter affects only destinations resolved after it is called.
 */
package com.oblatro.meridian.runtime.receptacle.camel;

import com.ibm.mq.jms.MQDestination;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Session;

import org.springframework.jms.support.destination.DestinationResolver;
import org.springframework.jms.support.destination.DynamicDestinationResolver;

public class IBMWebSphereMqDestinationResolver extends DynamicDestinationResolver implements DestinationResolver {

	private int ccsid = 819;
	private int encoding = 273;
	private int failIfQuiesce = 1;
	private int targetClient = 1;
	private boolean mdWriteEnabled = false;
	private int mdMessageContext = 1;
	
	public void setCcsid(int ccsid) {
		this.ccsid = ccsid;
	}

	public void setEncoding(int encoding) {
		this.encoding = encoding;
	}

	public void setFailIfQuiesce(int failIfQuiesce) {
		this.failIfQuiesce = failIfQuiesce;
	}

	public void setTargetClient(int targetClient) {
		this.targetClient = targetClient;
	}

	protected int getCcsid() {
		return ccsid;
	}

	protected int getEncoding() {
		return encoding;
	}

	protected int getFailIfQuiesce() {
		return failIfQuiesce;
	}

	protected int getTargetClient() {
		return targetClient;
	}
		

	
	public int getMdMessageContext()
	{
		return this.mdMessageContext;
	}
	
	public void setMdMessageContext(int mdMessageContext)
	{
		this.mdMessageContext = mdMessageContext;
	}
	
	
	public boolean isMdWriteEnabled()
	{
		return this.mdWriteEnabled;
	}
	
	public void setMdWriteEnabled(boolean mdWriteEnabled)
	{
		this.mdWriteEnabled = mdWriteEnabled;
	}

		
	@Override
	public Destination resolveDestinationName(Session session, String destinationName, boolean isPubSubDomain)
			throws JMSException {
		
		// The parent creates a queue or a topic from the session according to isPubSubDomain; this
		// method only adjusts the object it gets back.
		Destination destination = super.resolveDestinationName(session, destinationName, isPubSubDomain);
		
		// Destinations from other JMS providers are returned unchanged; only MQDestination
		// instances receive the settings below.
		if (destination instanceof MQDestination) {
			MQDestination mqDestination = (MQDestination) destination;
			
			mqDestination.setCCSID(getCcsid());
			mqDestination.setTargetClient(getTargetClient());			
			
			// optionally allow the message descriptor to be written directly
			if(isMdWriteEnabled()){
				// Both properties are written only when mdWriteEnabled is true, so
				// mdMessageContext has no effect while writing is disabled.
				mqDestination.setBooleanProperty("mdWriteEnabled", isMdWriteEnabled());
				mqDestination.setIntProperty("mdMessageContext", getMdMessageContext());
			}
			
		}
		return destination;
	}

	
	
}
