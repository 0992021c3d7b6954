/*
 * Camel route builder that only carries a route id and an endpoint URI. Its configure method
 * defines no routes, so adding it to a context adds nothing.
 */
package com.oblatro.meridian.runtime.receptacle.camel;

import org.apache.camel.builder.RouteBuilder;

public class RouteBuilderThread extends RouteBuilder {
	
	private String threadRouteId;
	private String uri;
	
	public RouteBuilderThread(String threadRouteId, String uri){
		this.threadRouteId = threadRouteId;
		this.uri = uri;		
	}
	
	@Override
	public void configure() throws Exception {
	}

	public void setThreadRouteId(String threadRouteId) {
		this.threadRouteId = threadRouteId;
	}

	public String getThreadRouteId() {
		return threadRouteId;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}



}
