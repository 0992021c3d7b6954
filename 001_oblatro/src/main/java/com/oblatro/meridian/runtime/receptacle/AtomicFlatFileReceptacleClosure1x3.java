/*
 * Camel processor that calls clearProjectOnThread on the receptacle, which the receptacle
 * overrides so that this package can reach it.
 */
package com.oblatro.meridian.runtime.receptacle;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;

class AtomicFlatFileReceptacleClosure1x3 implements Processor {
	final AtomicFlatFileReceptacleClosure routeBuilder;

	AtomicFlatFileReceptacleClosure1x3(
			AtomicFlatFileReceptacleClosure routeBuilder) {
		this.routeBuilder = routeBuilder;
	}

	@Override
	public void process(Exchange exchange) throws Exception {
		routeBuilder.receptacle.clearProjectOnThread();
	}
}
