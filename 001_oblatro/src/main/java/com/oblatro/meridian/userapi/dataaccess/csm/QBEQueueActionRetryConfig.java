/*
 * Holds a single source-node string as a query-by-example criterion; unlike the other query
 * objects here it is a Spring @Component, so it is registered as a bean.
 */
package com.oblatro.meridian.userapi.dataaccess.csm;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

import org.springframework.stereotype.Component;

@Component
public class QBEQueueActionRetryConfig extends AbstractQueryByExample {

	private String sourceNode;
	
	public void setSourceNode(String sourceNode) {
		this.sourceNode = sourceNode;
	}
	
	public String getSourceNode() {
		return this.sourceNode;
	}
}
