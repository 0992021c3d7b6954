/*
 * Declares the JMX contract for a managed service: status and listener queries, tracing, lifecycle
 * operations on the service and its listeners, node lookup and uninstall.
 */
package com.oblatro.meridian.management.bfi;

import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;

import org.apache.camel.CamelContext;

public interface ManagedServiceMBean {
	
	String getServiceStatus();
	
	int getNumberOfListeners();
	
	String getListeners();
	
	/**
	 * Exposes the service's underlying Apache Camel CamelContext.
	 */
	CamelContext getService();
	
	void setTracing(boolean tracing);
	
	String resumeService() throws Exception;
	
	String suspendService() throws Exception;
	
	String startService() throws Exception;
	
	String stopService() throws Exception;
	
	/**
	 * Un-installs the application of this service.
	 * @throws Exception
	 */
	String unInstallService() throws Exception;
	
	/**
	 * Listener operations mirror the service-level start, stop, resume and suspend set.
	 */
	String startListeners() throws Exception;
	
	String stopListeners() throws Exception;
	
	String resumeListeners() throws Exception;
	
	String suspendListeners() throws Exception;
	
	Node getNode(String nodeName) throws Exception;

}
