/*
 * Wraps another receptacle whose class name comes from the node properties. `init` creates it
 * reflectively, and depth, get, put and open calls are forwarded to it. Its own job is polling.
 * `listenAndConsume` adds one Camel timer route per thread, firing every `pollingInterval`. Each
 * tick sets the namespace's project on the thread, pulls one message through the wrapped
 * receptacle, dispatches it to `nodeImpl.nodePrompt` and clears the project again. Route errors
 * are logged, may suspend the route when a header asks for it, and mark the exchange for rollback.
 * `init` must run before any forwarding method, because the delegate is set there.
 */
package com.oblatro.meridian.runtime.receptacle.camel;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.runtime.message.MeridianExchange;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.node.NodeException;
import com.oblatro.meridian.runtime.receptacle.LogCodes;
import com.oblatro.meridian.runtime.receptacle.ReceptacleException;
import com.oblatro.meridian.runtime.receptacle.TimerReceptacle;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.receptacle.Receptacle;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.camel.Exchange;
import org.apache.camel.LoggingLevel;
import org.apache.camel.Processor;
import org.apache.camel.builder.RouteBuilder;

public class CustomReceptacle extends TimerReceptacle {
	
	private NamespaceBean myNameSpace;

	/**
	 * The wrapped receptacle; it stays null until `init` has succeeded.
	 */
	private Receptacle customReceptacle;
	
	public CustomReceptacle() throws Exception {
		super();
	}

	/**
	 * This Init creates the receptacle specified for this node through reflection
	 * 
	 */
	@Override
	public void init(NamespaceBean namespace, NodeConfig nodeConfig)
			throws CommunicationException, FatalCommunicationException,
			RepositoryCacheException {
		try {
			super.init(namespace, nodeConfig);
			myNameSpace = namespace;
			// Create the custom receptacle
			String customReceptacleClass = getProperties().getReceptacleClassname();
			// The class must implement `Receptacle` and have a public no-argument constructor,
			// loaded through `Class.forName`.
			customReceptacle = (Receptacle)Class.forName(customReceptacleClass).newInstance();
			if(customReceptacle != null){
				customReceptacle.init(namespace, nodeConfig);
			}
		} catch (Exception ex) {
			// Any failure, including one from the parent's `init`, becomes a `ReceptacleException`
			// carrying the node name.
			throw new ReceptacleException(MessageFormat.format(
					LogCodes.RECEPT00001_COULD_NOT_CREATE_RECEPTACLE, nodeName),
					ex);
		}
	}

	/**
	 * listenAndConsume adds one timer route per thread number.
	 */
	@Override
	public void listenAndConsume() throws Exception {
		
		// A new map replaces earlier entries on every call. Keys run "thread-1" to "thread-N".
		routes = new ConcurrentHashMap<String, String>(); // store all the routeids by threadid

		// With `numberOfThreads` 3, three independent timer routes are added.
		for (int threadNumber = 1; threadNumber <= numberOfThreads; threadNumber++) {

			String routeId = listenAndConsume(threadNumber);
			
			routes.put("thread-" + threadNumber, routeId);
		}
	}
	
	@Override
	public String listenAndConsume(final int threadNumber) throws Exception {
		
		String threadRouteId = routeId + ".threadNumber-" + threadNumber;
												
		String timerUri = "timer://" + threadRouteId + "?fixedRate=true&period=" + pollingInterval;
		
		RouteBuilder builder = new RouteBuilderThread(threadRouteId, timerUri) {
			public void configure() {
								
				onException(Exception.class)
					.log(LoggingLevel.ERROR, "Database run() Error reported: ${exception.message}")
					.process(new Processor() {
						@Override
						public void process(Exchange e) {
							try {
								if (e != null) {
									// Camel stores the handled exception in this exchange
									// property.
									Throwable caused = (Throwable) e.getProperty(Exchange.EXCEPTION_CAUGHT, Throwable.class);
									if (caused != null)
										logger.error("Exception thrown by the Custom receptacle on node " + nodeName, caused);
									else
										logger.error("Exception thrown by the Custom receptacle on node " + nodeName + ". Unable to retrieve cause.");
								} else {
									logger.error("Exception thrown by the Custom receptacle on node " + nodeName + ". Exchange was null so unable to retrieve cause.");
								}
								// An exception has occurred; suspend if the header asks for it.
								logger.error("Suspending node: " + nodeName);
								Object suspend = e.getIn().getHeader("SUSPENDING_PROMPTABLE");
								// Only a Boolean true header suspends. A non-Boolean value fails
								// the cast, which the outer catch logs.
								if (suspend != null && (boolean) suspend) {
									try {
										// Suspends the route registered under the inherited
										// `routeId`.
										camelContext.suspendRoute(routeId);
										logger.error("Suspended Database endpoint : " + routeId);
										//Notify the user
										sendInErrorNotification();
									} catch (Exception ex) {
										logger.error("Failed to suspend Database endpoint : " + routeId, ex);
									}
								}
							} catch (Exception ex) {
								logger.error("Failed to suspend node: " + nodeName, ex);
							} finally {
								// The thread's project is cleared even when the handling itself
								// fails, because the normal clearing step is skipped on the error
								// path.
								clearProjectOnThread();
							}
						}
					}).markRollbackOnly();
				
				// The route starts with the context unless `disableAutoStartup` is set.
				from(getUri())
					.autoStartup(!disableAutoStartup)
					.routeId(getThreadRouteId())
					.process(new Processor() {

						@Override
						public void process(Exchange e) {
							if (logger.isDebugEnabled()) {
								logger.debug("Recieved timer event : " + e.getIn() + " camelContext : " + camelContext.getName() + " route id : " + getThreadRouteId());
							}
						}
						
					})
					.process(new Processor() {

						@Override
						public void process(Exchange e) {
							// The project is set before consuming, so the wrapped receptacle and
							// node logic run against this namespace.
							setProjectOnThread(msgTransformerProps.getNamespace());
						}	
						
					})
					.setProperty("nodeName").simple(nodeName)
					.process(new CustomReceptacleConsumerProcessor())	
					.process(new Processor() {

						@Override
						public void process(Exchange exchange) throws Exception {
							
							clearProjectOnThread();
							
						}	
						
					})							
					.end();
			}
		};

		// Registers the route on the shared context.
		camelContext.addRoutes(builder);
		
		if (logger.isDebugEnabled()) {
			logger.debug("============ CustomReceptacleNode : added route for " + getRouteId() + " and started routeId : " + routeId + " for camelContext - " + camelContext.getName() + " =============");
		}

		// The returned id is what the multi-thread overload stores under "thread-N".
		return threadRouteId;
	}	
	
	/**
	 * Runs once per timer tick and pulls at most one message. A null message means nothing is
	 * dispatched on that tick.
	 */
	public class CustomReceptacleConsumerProcessor implements org.apache.camel.Processor
	{
		@Override
		public void process(Exchange exchange) throws Exception {

			Message message = getMessage();

			if (logger.isDebugEnabled()) {
				logger.debug("CustomReceptacle.getMeridianMessage inside processpr");
			}

			if (message != null) {
				MeridianExchange meridianExchange = new MeridianExchange(message, exchange);
				meridianExchange.getExchange().setProperty("nodeName", nodeName);

				/* Dispatch the message into the Node logic. */
				nodeImpl.nodePrompt(meridianExchange);
				// If the rollbackTransaction header has been set then throw an exception
				// so that the current transaction is rolled back
				if (exchange != null && exchange.getIn() != null && exchange.getIn().getHeader("rollbackTransaction") != null && exchange.getIn().getHeader("rollbackTransaction").equals(true)) {
					// The exception reaches the route's `onException`, which marks the exchange
					// rollback-only. Only a Boolean true header triggers it, and a reason, when
					// present, is appended after a CRLF.
					if (exchange.getIn().getHeader("rollbackReason") != null) {
						throw new NodeException("Rollback current transaction, for reason: \r\n" + exchange.getIn().getHeader("rollbackReason"));
					} else {
						throw new NodeException("Rollback current transaction");
					}
				}

			}
		}
	}
	
	/**
	 * These methods forward directly to the delegate created in `init`.
	 */
	@Override	
	public boolean canGetDepthQuickly(){
		return customReceptacle.canGetDepthQuickly();
	}
	
	@Override
	public int depth() throws CommunicationException,
			RepositoryCacheException, FatalCommunicationException{
		return customReceptacle.depth();
	}
	
	@Override
	public boolean getDepthAvailable(){
		return customReceptacle.getDepthAvailable();
	}
	
	@Override
	public Message getMessage() throws MessageException,
			RepositoryCacheException, CommunicationException,
			FatalCommunicationException{
		return customReceptacle.getMessage();
	}

	@Override
	public void open() throws CommunicationException, ContextException,
			NoMessageDefinitionException, RepositoryCacheException,
			RepositoryLoaderException, FatalCommunicationException{
		customReceptacle.open();
	}
	@Override
	public Message putMessage(Message msg) throws MessageException,
			RepositoryCacheException, CommunicationException,
			FatalCommunicationException{
		
		Message returnMsg = null;
		// An unsupported encoding is logged and `null` is returned to the caller in place of the
		// message.
		try {
			returnMsg = customReceptacle.putMessage(msg);
		} catch (UnsupportedEncodingException encodeEx) {
			logger.error("Given encoding not supported: ", encodeEx);
		}
		return returnMsg;
	}
	
		
}
