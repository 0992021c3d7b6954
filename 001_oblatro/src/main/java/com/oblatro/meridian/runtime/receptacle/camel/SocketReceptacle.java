/*
 * Extends the Camel receptacle with a second, response route. When a response endpoint is
 * configured, the main route takes each request, blocks until a reply arrives on that endpoint,
 * then passes the reply on to the node processor. The two routes meet only through the bounded
 * responses queue: setResponse fills it on the response route and waitForResponse drains it on the
 * main route. initCamelComponent has to run before listenAndConsume for the response route to
 * exist, and setRouteId supplies both route ids. Each lifecycle method acts on the main route
 * through the parent first, then does the same to the response route on a new thread.
 */
package com.oblatro.meridian.runtime.receptacle.camel;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.node.NodeException;
import com.oblatro.meridian.userapi.receptacle.PropertySet;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.LoggingLevel;
import org.apache.camel.Processor;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.model.PolicyDefinition;
import org.apache.log4j.Logger;

/**
 *  ResponseReceptacle: extends CamelReceptacle to provide the
 *  ability to connect to a secondary endpoint to take the response
 *  and send it back as a response in a meridian flow
 *
 */

public class SocketReceptacle extends CamelReceptacle {

   private static final String RESPONSE_ROUTE = "_ResponseRoute";
   
   protected String responseUri;
   protected String responseMsg;
   protected String responseQueue;
   protected String responseQueueName;
   protected String responseConnectorName;
   protected String responseComponentName;
   protected String responseTargClient;
   /**
    * Holds replies that no request thread has taken yet. Its capacity is 100, so put in
    * setResponse blocks once 100 replies are waiting.
    */
   private BlockingQueue<String> responses = new ArrayBlockingQueue<String>(100);
   /**
    * Compared by reference in waitForResponse, so a reply counts as shutdown only if it is this
    * same String object.
    */
   private static final String SHUTDOWN_REQ = "SHUTDOWN";
   /**
    * Volatile so that a shutDown call on one thread is seen by the response-route threads running
    * setResponse.
    */
   private volatile boolean shuttingDown;

   protected String responseRouteId;

   private static Logger logger = Logger.getLogger (SocketReceptacle.class.getName());

   /**
    * <br>Method:  initCamelComponent
    * @throws Exception
    */
   @Override
   public void initCamelComponent() throws Exception {
      // delegates to our super Camelreceptacle class:
      super.initCamelComponent();

      // then into our additional Response connector side:
      responseConnectorName = this.getProperty("ResponseConnector");
      // Derives the Camel component name by adding a suffix; for example, connector "mq" gives
      // "mq-connector".
      responseComponentName = responseConnectorName + "-connector";
      responseQueue = this.getProperty ("ResponseQueue");

      // The response side is configured only when a ResponseQueue property is set. Otherwise
      // responseUri stays null and no response route is built.
      if (responseComponentName != null  &&  responseQueue != null) {

         // get the server reference and find the parameter set corresponding to this queue:
         info = receptacleContext.getConnectorInfo (responseConnectorName);

         // These are the property sets registered on the connector under the response queue name;
         // the loop below picks the one whose name equals the inherited endpoint value.
         Collection pSets = info.getPropertySetsByName (responseQueue);

         // find the target queue and change to that endpoint definition:
         Iterator iter = pSets.iterator();
         PropertySet pSet = null;
         while (iter.hasNext()) {
            pSet = (PropertySet) iter.next();
            if (pSet.getName().equals (endpoint)) {
               break;
            }
         }

         if (pSet == null)
            throw new RepositoryCacheException ("The receptacle  references a queue endpoint "
                     + endpoint + " but"
                     + " the queue cannot be found in the instances file");

         // We now have the properties for our parent class pSet - take out our extra properties:
         setProperties (pSet);

         // Finally lets put together our Response Connection Uri:
         if (responseQueueName != null) {
            // For example, component "mq-connector" with QueueName "REPLY" gives
            // "mq-connector:REPLY".
            responseUri = responseComponentName + ":" + responseQueueName;
         }
      }
      logger.debug("---- Bfi Response Camel Receptacle initCamelComponent() - creating endpoint with uri : " + uri);
   }

   @Override
   protected void setProperties (PropertySet pSet) {
      // Overrides the parent, so only the response queue name and the target client are read from
      // the set, and any parent call to setProperties on this object also lands here.
      responseQueueName = pSet.getParam("QueueName");
      responseTargClient = pSet.getParam("TARGCLIENT");
   } // setProperties ()

   /**
    * <br>Method:  listenAndConsume
    * @throws Exception
    */
   @Override
   public void listenAndConsume() throws Exception {
      RouteBuilder builder = new RouteBuilder() {
         @Override
         public void configure() {

            logger.debug("============ BFI Listener: initialised for camelContext id : " + camelContext.getName());
            logger.debug(" routeId : " + routeId);
            logger.debug(", endpoint uri: " + camelEndpoint + "=============");
            if(null != camelEndpoint) {
               logger.debug(", endpoint uri: " + camelEndpoint.getEndpointUri() + "=============");
            }
            // The flow name is the context name up to its last "Service"; for example,
            // "PaymentsService" gives "Payments". A name without "Service" makes lastIndexOf
            // return -1, and substring then throws.
            int servicePos = camelContext.getName().lastIndexOf("Service");
            String flowName = camelContext.getName().substring(0, servicePos);
            logger.debug("============ BFI Listener: using integration flow defined bean : " + flowName + "=============");

            // Declared in this builder, so it covers both the request route and the response
            // route: any node exception, runtime exception or Error thrown in either route
            // suspends both routes and sends an error notification.
            onException(NodeException.class, RuntimeException.class, Error.class)
            .log(LoggingLevel.ERROR, "CamelReceptacle Error reported: ${exception.message}")
            .process(new Processor() {
               @Override
               public void process(Exchange e) {
                  try {
                     logger.error("ERROR: Suspending node: " + nodeName + ", due to following exception", e.getException());
                     camelContext.suspendRoute(routeId);
                     camelContext.suspendRoute(responseRouteId);
                     sendInErrorNotification();
                  } catch (Exception ex) {
                      logger.error("Failed to suspend node: " + nodeName, ex);
                  }
               }});

            ((PolicyDefinition) addProcessor(from(uri).threads(numberOfThreads).routeId(routeId)
               .policy("PROPAGATION_NEVER")
               .setProperty("nodeName").simple(nodeName)))
               .process(new Processor() {
                  @Override
                  public void process(Exchange exchange) throws Exception {
                     setCamelMessageHeaders(exchange);
                     // Without a response endpoint the request goes straight to the node.
                     // Otherwise this thread blocks in waitForResponse until a reply is queued.
                     if(responseUri != null) {
                        // The reply is set as the out message; in the Camel pipeline it becomes
                        // the in message that the node processor receives next.
                        waitForResponse(exchange);
                     }
                  }
               } )
               .process(managedService.getNodeProcessor(nodeImpl.getName()))
               .end();
            // The response route uses the same thread count and takes its id from setRouteId. Each
            // message it receives is queued for the next waiting request.
            if(responseUri != null){
               ((PolicyDefinition) addProcessor(from(responseUri).threads(numberOfThreads).routeId(responseRouteId)
               .policy("PROPAGATION_NEVER")))
               .process(new Processor() {
                  @Override
                  public void process(Exchange exchange) throws Exception {
                     setResponse(exchange);
                  }
               } )
               .end();
            }
         }
      };


      try
      {
         // A failure to add the routes is logged, not rethrown, so callers see no error from
         // listenAndConsume.
         camelContext.addRoutes(builder);
         logger.debug("============ BFI Listener: camelReceptacle added route and started routeId : " + routeId + " for camelContext - " + camelContext.getName() + " =============");
      }
      catch (Exception e) {
         logger.error(String.format("!!! CamelReceptacle.listenAndConsume() could not start routeId: [%s] for camelContext: [%s]", routeId, camelContext.getName()), e);
      }
   }

   @Override
   protected void waitForResponse(Exchange exchange) {
      try {
         String response;
         // the shutdown request is recognised by identity
         if ((response = responses.take()) != SHUTDOWN_REQ) {
            exchange.getOut().setBody(response);
         }
      } catch (InterruptedException iex) {
         // On interruption the exchange continues with no reply body, and take has already cleared
         // the thread's interrupt flag.
         logger.error("Interrupted while waiting for a response on endpoint " + responseUri + " on node " + nodeName, iex);
      }
   }

   @Override
   protected void setResponse(Exchange exchange) {
      // After shutDown, replies that arrive are dropped instead of queued.
      if (shuttingDown) {
         return;
      }

      try {
          responses.put(exchange.getIn().getBody(String.class));
      } catch (InterruptedException iex) {
          // Restores the interrupt flag. The RuntimeException is then handled by the builder's
          // onException, which suspends both routes.
          Thread.currentThread().interrupt();
          throw new RuntimeException("Unexpected interruption in CamelReceptacle.setResponse for node " + nodeName);
      }
   }

   /**
    * The flag is set before the token is queued, so no later reply is queued behind it. One token
    * releases at most one blocked request thread, and put itself blocks while the queue is full.
    */
   public void shutDown() throws InterruptedException {
      shuttingDown = true;
      responses.put(SHUTDOWN_REQ);
   }

   @Override
   public void setRouteId(String routeId) {
      logger.debug("ResponseReceptacle: Setting routeId and responseRouteId");
      this.routeId = routeId;
      // For example, routeId "node1" gives responseRouteId "node1_ResponseRoute"; the lifecycle
      // methods below address the response route by this id.
      this.responseRouteId = routeId + RESPONSE_ROUTE;
   }

   public String getResponseRouteId() {
      return responseRouteId;
   }

   public String getResponseState() {
      // CamelContext returns no status for an unknown id, so this throws NullPointerException when
      // no response route was added.
      return camelContext.getRouteStatus(responseRouteId).toString();
   }

   /**
    * <br>Method:  stopListening
    * <br>Description: terminates a Nodes running Camel service
    * @return message describing the outcome
    */
   @Override
   public String stopListening() {
      String mainStopped = super.stopListening();
      // The response route is stopped only when the parent's message reports that the main route
      // stopped; otherwise the parent's message is returned as it is.
      if (mainStopped!= null && mainStopped.contains("stopped")) {

         try {
            final CamelContext context = this.camelContext;

            if (context == null) {
               return "Unable to stop Camel response route with id " + this.responseRouteId;
            }
            // The stop runs on a new thread, so the method returns its success message before the
            // route has stopped. A failure on that thread is only logged.
            Runnable commandRunnable = new Runnable() {
               @Override
               public void run() {
                    try {
                        context.stopRoute(responseRouteId);
                    } catch (Exception e) {
                    	logger.error("Unable to stop Camel response route with id " + responseRouteId);
                    }
               }
            };

           Thread commandThread = new Thread(commandRunnable);
           commandThread.start();
           logger.debug("============ BFI Listener: stopped Listener with routeId : " + this.responseRouteId + " for camelContext - " + this.camelContext.getName() + " =============");
           return this.responseRouteId + " has stopped listening";
         } catch (Exception e) {
            // Reached only if creating or starting the thread throws; failures inside the thread
            // never get here.
            return this.responseRouteId + " could not be stopped, check the service is running";
         }
      } else
            return mainStopped;
   }

   /**
    * <br>Method:  suspendListening
    * <br>Description: causes a Nodes Camel service to temporarily stop processing messages
    * @return message describing the outcome
    */
   @Override
   public String suspendListening() {

      String mainSuspend = super.suspendListening();
      // Follows the same pattern as stopListening: it acts only after the parent reports
      // "suspended", and it suspends the response route asynchronously.
      if (mainSuspend!= null && mainSuspend.contains("suspended")) {
         try {

            final CamelContext context = this.camelContext;

            if (context == null) {
               return "Unable to suspend Camel route with id " + this.responseRouteId;
            }
            Runnable commandRunnable = new Runnable() {
               @Override
               public void run() {
                    try {
                        context.suspendRoute(responseRouteId);
                    } catch (Exception e) {
                      logger.error("Unable to suspend Camel route with id " + responseRouteId);
                    }
               }
            };

           Thread commandThread = new Thread(commandRunnable);
           commandThread.start();
           logger.debug("============ BFI Listener: suspended Route responseRouteId : " + this.responseRouteId + " for camelContext - " + this.camelContext.getName() + " =============");
           return this.responseRouteId + " has been suspended from listening";
         } catch (Exception e) {
            return this.responseRouteId + " could not be suspended, check the service is running";
         }
      } else
         return mainSuspend;
   }

   /**
    * <br>Method:  resumeListening
    * <br>Description: resumes a Nodes Camel service after suspension
    * @return message describing the outcome
    */
   @Override
   public String resumeListening() {

      String mainResumed = super.resumeListening();
      // Resumes the response route only after the parent reports "resumed"; the returned message
      // does not wait for the resume to finish.
      if (mainResumed!= null && mainResumed.contains("resumed")) {
         try {

            final CamelContext context = this.camelContext;
            if (context == null) {
               return "Unable to resume Camel route with id " + this.responseRouteId;
            }
            Runnable commandRunnable = new Runnable() {
               @Override
               public void run() {
                    try {
                        context.resumeRoute(responseRouteId);
                    } catch (Exception e) {
                      logger.error("Unable to resume Camel route with responseRouteId " + responseRouteId);

                    }
               }
            };

           Thread commandThread = new Thread(commandRunnable);
           commandThread.start();

           logger.debug("============ BFI Listener: resumed Route responseRouteId : " + this.responseRouteId + " for camelContext - " + this.camelContext.getName() + " =============");
           return this.responseRouteId + " is now listening";
         } catch (Exception e) {
            return this.responseRouteId + " could not be resumed, check the service is running";
         }
      } else
         return mainResumed;
   }

   /**
    * <br>Method:  startListening
    * <br>Description: causes a Nodes Camel service to start accepting messages
    * @return message describing the outcome
    */
   @Override
   public String startListening() {

      String mainStarted = super.startListening();
      // Starts the response route only after the parent reports "started". A start failure on the
      // new thread is logged with its message, not returned.
      if (mainStarted!= null && mainStarted.contains("started")) {
         try {

            final CamelContext context = this.camelContext;

            if (context == null) {
               return "Unable to start Camel route with responseRouteId " + this.responseRouteId;
            }
            Runnable commandRunnable = new Runnable() {
               @Override
               public void run() {
                     try {
                      context.startRoute(responseRouteId);
                   } catch (Exception e) {
                     logger.error("Unable to start Camel route with responseRouteId " + responseRouteId + ".  Exception is " + e.getMessage());
                   }
               }
            };

           Thread commandThread = new Thread(commandRunnable);
           commandThread.start();

           logger.debug("============ BFI Listener: started Route routeId : " + this.responseRouteId + " for camelContext - " + this.camelContext.getName() + " =============");
           return this.responseRouteId + " has started and is now listening";
         } catch (Exception e) {
            return this.responseRouteId + " could not be started, check the service is running";
         }
      } else
         return mainStarted;
   }
} // SocketReceptacle
