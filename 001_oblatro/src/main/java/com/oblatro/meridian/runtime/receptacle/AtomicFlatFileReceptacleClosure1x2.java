/*
 * Camel processor that logs the exception Camel stored under Exchange.EXCEPTION_CAUGHT, or a note
 * when that exception or the exchange is absent. It then zeroes the receptacle's retry counter and
 * suspends the node with error notification.
 */
package com.oblatro.meridian.runtime.receptacle;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;

// Used to catch all exception thrown by the route, 
// and suspend the node 
class AtomicFlatFileReceptacleClosure1x2 implements Processor{
	
	final AtomicFlatFileReceptacleClosure routeBuilder;

	AtomicFlatFileReceptacleClosure1x2(
			AtomicFlatFileReceptacleClosure routeBuilder) {
		
		this.routeBuilder = routeBuilder;
	}
	
			@Override
			public void process(Exchange e) {
				try {
				if (e != null) {
					Throwable caused = e.getProperty(
							Exchange.EXCEPTION_CAUGHT, Throwable.class);
					if (caused != null) {
						AtomicFlatFileReceptacle.logger.error(
								"Exception thrown by the AtomicFlatFile on node "
								+ routeBuilder.receptacle.nodeName, caused);
					} else {
						AtomicFlatFileReceptacle.logger.error("Exception thrown by the AtomicFlatFile on node "
								+ routeBuilder.receptacle.nodeName + ". Unable to retrieve cause.");						
					}
				} else {
					AtomicFlatFileReceptacle.logger.error("Exception thrown by the AtomicFlatFile on node "
							+ routeBuilder.receptacle.nodeName
							+ ". Exchange was null so unable to retrieve cause.");
				}
				
				AtomicFlatFileReceptacle.logger.error("Suspending node: "
						+ routeBuilder.receptacle.nodeName);
				
				// Zeroing the counter means parse failures after a resume are counted again from
				// zero.
				routeBuilder.receptacle.localRetryCount=0;
				routeBuilder.receptacle.suspendNodewithErrorNotification();
				
				} catch (Exception ex) {
					AtomicFlatFileReceptacle.logger.error(
							"Failed to suspend node: "
									+ routeBuilder.receptacle.nodeName, ex);
				}
			}
}
