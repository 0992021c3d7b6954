/*
 * Runs first on each exchange of the closure's route, before the transacted step. It binds the
 * receptacle's namespace to the current thread as the project.
 */
package com.oblatro.meridian.runtime.receptacle;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;

/**
 * Sets the receptacle's namespace as the project on the current thread.
 */
class AtomicFlatFileProjectProcessor implements Processor {
    final AtomicFlatFileReceptacleClosure routeBuilder;

    AtomicFlatFileProjectProcessor(AtomicFlatFileReceptacleClosure routeBuilder) {
        this.routeBuilder = routeBuilder;
    }

    @Override
    public void process(Exchange exchange) throws Exception {
        // Reads the namespace from the receptacle's message transformer properties each time, so
        // the thread carries it for the later steps of the exchange.
        routeBuilder.receptacle.setProjectOnThread(routeBuilder.receptacle.getMessageTransformerProps().getNamespace());
    }
}
