/*
 * Builds the Camel route for one consumer thread of a WebsphereMQReceptacle, reading from the
 * given uri under the given thread route id. Each exchange first stores the project id on the
 * current thread. It then runs in a new transaction, where the nodeName property is set and the
 * receptacle's ConsumerProcessor handles the exchange, and finally the project id is cleared. Any
 * exception is logged, the transaction is marked for rollback, and the receptacle's route may be
 * suspended. The project id is cleared in that handler too, because the final processor is skipped
 * on failure.
 */
package com.oblatro.meridian.runtime.receptacle;

import com.oblatro.meridian.runtime.receptacle.camel.RouteBuilderThread;

import org.apache.camel.Exchange;
import org.apache.camel.LoggingLevel;
import org.apache.camel.Processor;

class WebsphereMQReceptacleClosure4 extends RouteBuilderThread{

	final WebsphereMQReceptacle receptacle;
	
    WebsphereMQReceptacleClosure4(WebsphereMQReceptacle receptacle, String threadRouteId, String uri) {
		super(threadRouteId, uri);
		this.receptacle = receptacle;
	}

	@Override
    public void configure() {
		onException(Exception.class).
        	log(LoggingLevel.ERROR, "WebsphereMQ run() Error reported: ${exception.message}").
        	process(new Processor(){

				@Override
				public void process(Exchange e) {
					try {
						Throwable caused = null;
						if(e != null){
							caused = (Throwable) e.getProperty(Exchange.EXCEPTION_CAUGHT, Throwable.class);
							if (caused != null) {
								WebsphereMQReceptacle.logger.error("Exception thrown by the WebsphereMQ receptacle on node " + receptacle.nodeName, caused);
							}
							else{
								WebsphereMQReceptacle.logger.error("Exception thrown by the WebsphereMQ receptacle on node " + receptacle.nodeName + ". Unable to retrieve cause.");
							}
						}
						else{
							WebsphereMQReceptacle.logger.error("Exception thrown by the WebsphereMQ receptacle on node " + receptacle.nodeName + ". Exchange was null so unable to retrieve cause.");
						}
						WebsphereMQReceptacle.logger.error("Suspending node: " + receptacle.nodeName);
						// Suspension happens only when the in-message carries the
						// SUSPENDING_PROMPTABLE header as Boolean true; otherwise the failure is
						// only logged and rolled back.
						Object suspend = e.getIn().getHeader("SUSPENDING_PROMPTABLE");
						if(suspend != null && (Boolean)suspend){
							try{
								// Suspends the receptacle's main route id, not this thread's route
								// id. The in-error notification is sent only if that suspend
								// succeeds.
								getContext().suspendRoute(receptacle.getRouteId());
								WebsphereMQReceptacle.logger.error("Suspended Websphere MQ endpoint : " + getThreadRouteId());
								receptacle.sendInErrorNotification();
							} catch (Exception ex) {
								WebsphereMQReceptacle.logger.error("Failed to suspend Websphere MQ endpoint : " + getThreadRouteId(), ex);
							}
						}
					} catch (Exception ex) {
						WebsphereMQReceptacle.logger.error("Failed to suspend node: " + receptacle.nodeName, ex);
					} finally{
						//clear the project Id thread local variable
						receptacle.clearProjectOnThread();
					}
				}
        		
        	}).
        	markRollbackOnly();
      
        // PROPAGATION_REQUIRES_NEW gives each exchange its own transaction, which the onException
        // handler's markRollbackOnly rolls back when processing fails.
        from(getUri()).routeId(getThreadRouteId()).
        	process(new Processor() {
  	  		      public void process(Exchange e) {

  	  		        	if (WebsphereMQReceptacle.logger.isDebugEnabled()) {
  	  	    				WebsphereMQReceptacle.logger.debug("Recieved timer event : " + e.getIn() + " camelContext : " +
  	  	    			              getContext().getName() + " route id : " + getThreadRouteId());
  	  	    			}
  	  		        	
  	  		        	//Set the project ID on the thread-local variables for later use in the flow.
  	  	    			receptacle.setProjectOnThread(receptacle.getMessageTransformerProps().getNamespace());
  	  		        }
  	  		    }).
        	transacted("PROPAGATION_REQUIRES_NEW").setProperty("nodeName").simple(receptacle.nodeName).
            process(receptacle.new ConsumerProcessor()).
            process(new Processor() {
            	    public void process(Exchange exchange) throws Exception {
            	    	//clear the project Id thread local variable
            	    	receptacle.clearProjectOnThread();
            	    }
            	  }

      ).end();
        
      }

}
