/*
 * Deprecated wrapper that forwards each lookup to the injected EventGeneratorServiceLocator and
 * returns whatever generator it picks, with the message already set on it.
 */
package com.oblatro.mpm.event;

import com.oblatro.meridian.userapi.Message;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @deprecated please use {@link EventGeneratorServiceLocator} instead
 */
@Deprecated
public class EventGeneratorFactory {

	@Autowired
	private EventGeneratorServiceLocator eventGeneratorServiceLocator;
	
	public EventGenerator getEventGenerator(Message msg) {
		return eventGeneratorServiceLocator.getEventGenerator(msg); 
	}
}
