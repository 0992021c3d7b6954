package com.oblatro.meridian.camel.core;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.camel.CamelContext;
import org.apache.camel.CamelContextAware;
import org.apache.camel.Endpoint;

/*
 * Class used to cache endpoints based on name, so the same URI always yields
 * the same endpoint instance -- Simply replace the ctx.getEndpoint with
 * getEndpointForName on this cache. The least recently used entry is evicted
 * once more than CACHE_MAX_SIZE endpoints are held.
 */

public class EndpointCache implements CamelContextAware {
	private static CamelContext ctx;
	private static final int CACHE_MAX_SIZE = 100;

	/**
	 * Access-order mode (third argument true) makes each get move its entry to the tail, so the
	 * eldest entry is the least recently used one rather than the first inserted.
	 */
	private LinkedHashMap<String, Endpoint> cache = new LinkedHashMap<String, Endpoint>(
	        CACHE_MAX_SIZE, .75F, true) {

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Endpoint> eldest) {
			// Evicts once the 101st endpoint is added, keeping at most 100 cached.
			return size() > CACHE_MAX_SIZE;
		}

	};

	public Endpoint getEndpointForName(String uri) {
		Endpoint ep = cache.get(uri);
		// A null from the context is cached too, but is looked up again on every call.
		if (ep != null) {
			return ep;
		} else {
			ep = getEndpointFromCamelContext(uri);
			cache.put(uri, ep);
		}

		return ep;
	}

	private Endpoint getEndpointFromCamelContext(String uri) {
		Endpoint endpoint = ctx.getEndpoint(uri);
		return endpoint;
	}

	public CamelContext getCamelContext() {
		return ctx;
	}

	@Override
	public void setCamelContext(CamelContext ctx) {
		// Assigns the static field, so every EndpointCache instance shares the last context set.
		EndpointCache.ctx = ctx;
	}

}
