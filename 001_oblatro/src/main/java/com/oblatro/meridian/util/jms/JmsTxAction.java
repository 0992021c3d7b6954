package com.oblatro.meridian.util.jms;

import com.oblatro.meridian.runtime.receptacle.WebsphereMQReceptacle;

/**
 * This interface introduces an object which can pass itself to a receptacle, then execute
 * on a JMSTransacted or non-JMSTransacted endpoint. 
 */
public interface JmsTxAction extends JMSAction {
	
	/**
	 * Must be called before doAction, since the implementations use the end point and receptacle.
	 */
	public void setup(String connectorName, String endPoint, String selector, WebsphereMQReceptacle recep);
	
	public boolean isInitialised();

}
