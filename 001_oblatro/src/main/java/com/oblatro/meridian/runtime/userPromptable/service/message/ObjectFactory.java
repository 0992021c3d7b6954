/*
 * Gives JAXB a registry for this package, so a context built from the package name can find and
 * create each message type listed here.
 */
package com.oblatro.meridian.runtime.userPromptable.service.message;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public BatchFileInitiatorMessage createBatchFileInitiatorMessage() {
		return new BatchFileInitiatorMessage();
	}
	
	public SchedulerMessage createSchedulerMessage() {
		return new SchedulerMessage();
	}

	public ResendServiceMessage createRetryServiceMessage() {
		return new ResendServiceMessage();
	}

}
