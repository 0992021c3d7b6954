/*
 * Camel processor that logs the receptacle's node name at error level and calls
 * suspendNodewithErrorNotification, which pauses the connection state's worker thread before the
 * superclass step.
 */
package com.oblatro.meridian.runtime.receptacle;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;

// Used to suspend the node without explicit technical exception handling
class AtomicFlatFileReceptacleClosure1x1 implements Processor {
	final AtomicFlatFileReceptacleClosure routeBuilder;

	AtomicFlatFileReceptacleClosure1x1(
			AtomicFlatFileReceptacleClosure routeBuilder) {
		this.routeBuilder = routeBuilder;
	}

	@Override
	public void process(Exchange e) {
		AtomicFlatFileReceptacle.logger.error("Suspending node: " + routeBuilder.receptacle.nodeName);
		this.routeBuilder.receptacle.suspendNodewithErrorNotification();
	}
}
