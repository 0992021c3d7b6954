/*
 * Wraps a Node as a management bean and forwards each call to it without added state or checks, so
 * results and exceptions come straight from the Node.
 */
package com.oblatro.meridian.management.bfi;

import com.oblatro.meridian.runtime.node.NodeDelegate;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;

public class ManagedNode implements ManagedNodeMBean {
	private Node node;
	
	public ManagedNode(Node node) {
		this.node=node;
		
	}

	public NodeDelegate getDelegate(){
		return node.getMyDelegate();
	}

	public boolean isListener() {
		return node.isListener();
	}



	/**
	 * Passes the node's own name to getDepth, so the depth reported is this node's.
	 */
	@Override
	public int getDepth() throws Exception {
		return node.getDepth(node.getName());
	}



	@Override
	public boolean resume() throws Exception {
		return node.resume();
	}



	@Override
	public boolean suspend() throws Exception {
		return node.suspend();
	}



	@Override
	public boolean isRunning() throws Exception {
		return node.isRunning();
	}
	
	@Override
	public String getName(){
		return node.getName();
	}
}
