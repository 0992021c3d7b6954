/*
 * Builds the Camel route for an atomic flat file receptacle. It reads its URI, route id and node
 * name from the receptacle it wraps. Each exchange goes through these steps in order: project
 * binding, the transaction, the nodeName property, debug logging, then the 1x4 and 1x3 processors.
 */
package com.oblatro.meridian.runtime.receptacle;

import com.oblatro.meridian.runtime.node.NodeException;
import com.oblatro.meridian.runtime.receptacle.camel.RouteBuilderThread;

import org.apache.camel.LoggingLevel;

/**
 * The route is defined only when Camel calls configure(), so the receptacle must be fully set up
 * by then.
 */
class AtomicFlatFileReceptacleClosure extends RouteBuilderThread {

    final AtomicFlatFileReceptacle receptacle;

    AtomicFlatFileReceptacleClosure(AtomicFlatFileReceptacle receptacle, String threadRouteId, String uri) {
        super(threadRouteId, uri);
        this.receptacle = receptacle;
    }

    @Override
    public void configure() {
        // When a NodeException occurs, processor 1x1 runs first, then the transaction is marked
        // rollback-only, then the error is logged.
        onException(NodeException.class).process(new AtomicFlatFileReceptacleClosure1x1(this)).markRollbackOnly()
                .log(LoggingLevel.ERROR, "JMSReceptacle Node Error reported: ${exception.message}");
        // This handler also covers RuntimeException and Error. It logs before running 1x2, which
        // is the reverse of the order in the handler above.
        onException(RuntimeException.class, NodeException.class, Error.class).log(LoggingLevel.ERROR,
                "JMSReceptacle Error reported: ${exception.message}").process(new AtomicFlatFileReceptacleClosure1x2(this));

        // Transacted route carrying the node name as an exchange property
        from(getUri()).autoStartup(!receptacle.isAutoStartupDisabled()).routeId(getThreadRouteId())
                .process(new AtomicFlatFileProjectProcessor(this)).transacted("PROPAGATION_REQUIRED")
                .setProperty("nodeName").simple(receptacle.nodeName)
                .process(new AtomicFlatFileDebugProcessor(this))
                .process(new AtomicFlatFileReceptacleClosure1x4(this))
                .process(new AtomicFlatFileReceptacleClosure1x3(this)).end();
    }
}
