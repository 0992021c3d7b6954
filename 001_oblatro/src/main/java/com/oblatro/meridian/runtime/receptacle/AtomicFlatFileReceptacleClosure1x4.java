/*
 * Camel processor that runs one staging-queue poll on the receptacle. A
 * TechnicalErrorNodeException, raised there when a parse failure leaves the technicalError header
 * true, is logged at info and absorbed; any other exception goes on to the route.
 */
package com.oblatro.meridian.runtime.receptacle;

import com.oblatro.meridian.runtime.node.TechnicalErrorNodeException;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;

class AtomicFlatFileReceptacleClosure1x4 implements Processor {
	final AtomicFlatFileReceptacleClosure routeBuilder;

	AtomicFlatFileReceptacleClosure1x4(
			AtomicFlatFileReceptacleClosure routeBuilder) {
		this.routeBuilder = routeBuilder;
	}

	@Override
	public void process(Exchange exchange) throws Exception {
		try{
			routeBuilder.receptacle.processStagingQueueMessage(exchange);}
			catch(TechnicalErrorNodeException e){
			AtomicFlatFileReceptacle.logger.info("Technical exception happened. "+e.getMessage());
		}
	}
}
