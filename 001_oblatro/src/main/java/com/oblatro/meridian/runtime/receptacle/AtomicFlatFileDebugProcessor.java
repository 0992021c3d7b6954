/*
 * Logs the exchange's incoming message, the Camel context name and the route id, only when debug
 * is enabled. It reads all three through the closure it is built with, so it needs that closure's
 * receptacle already set.
 */
package com.oblatro.meridian.runtime.receptacle;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;

/**
 * Logs each exchange received on the route at debug level.
 */
class AtomicFlatFileDebugProcessor implements Processor {

    final AtomicFlatFileReceptacleClosure routeBuilder;

    AtomicFlatFileDebugProcessor(AtomicFlatFileReceptacleClosure routeBuilder) {
        this.routeBuilder = routeBuilder;
    }

    @Override
    public void process(Exchange e) {
        // The enabled check keeps the log string from being built on every exchange when debug is
        // off.
        if (AtomicFlatFileReceptacle.logger.isDebugEnabled()) {
            AtomicFlatFileReceptacle.logger
                    .debug("Received timer event : " + e.getIn()
                            + " camelContext : " + routeBuilder.receptacle.getCamelContext().getName()
                            + " route id : " + routeBuilder.getThreadRouteId() + " got Message()");
        }

    }

}
