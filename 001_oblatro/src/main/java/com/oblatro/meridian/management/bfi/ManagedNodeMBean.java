/*
 * JMX interface for one node: suspend, resume, running check, depth, listener flag, name,
 * delegate.
 */
package com.oblatro.meridian.management.bfi;

import com.oblatro.meridian.runtime.node.NodeDelegate;

public interface ManagedNodeMBean {
	
	boolean suspend() throws Exception;
	
	boolean resume() throws Exception;
	
	int getDepth() throws Exception;
	
	boolean isRunning() throws Exception;
	
	boolean isListener();
	
	String getName();
	
	NodeDelegate getDelegate();

}
