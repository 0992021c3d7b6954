/*
 * Sends messages through a Camel Mina2 socket endpoint and supports both synchronous and
 * asynchronous replies. initCamelComponent() decides whether the endpoint is async from its sync
 * setting. In async mode, waitForResponse() queues each inbound IoSession in FIFO order,
 * setCamelMessageHeaders() keeps those sessions open, and setResponse() later writes a reply body
 * to the oldest session that is still connected. In sync mode these steps fall through to
 * CamelReceptacle. stopListening() and suspendListening() extend the superclass versions by also
 * acting on a companion route named routeId plus "_ResponseRoute".
 */
package com.oblatro.meridian.runtime.receptacle;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.receptacle.camel.CamelReceptacle;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.ExchangePattern;
import org.apache.camel.Producer;
import org.apache.camel.component.mina2.Mina2Constants;
import org.apache.camel.component.mina2.Mina2Endpoint;
import org.apache.log4j.Logger;
import org.apache.mina.core.future.IoFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IoSession;

/**
 * Camel receptacle for Mina2 socket endpoints. When the endpoint is not
 * sync, incoming IoSessions are queued and responses are written back to them.
 */


public class Mina2Receptacle extends CamelReceptacle {

	/** BFM's Logging engine */
	private static Logger logger = Logger.getLogger(Mina2Receptacle.class
			.getName());

	/**
	 * FIFO of sessions waiting for a reply. It is created only when responseQueueName is set, and
	 * it is shared between the threads that call waitForResponse and setResponse.
	 */
	private ConcurrentLinkedQueue<IoSession> storedObjects;
	/**
	 * Message name used to deserialise synchronous socket replies; it may be null or empty.
	 */
	private String responseMessageName;

	@Override
	public void initCamelComponent() throws Exception {

		super.initCamelComponent();

		// Read after the superclass has initialised, so the property is available at this point.
		this.responseMessageName = this.getProperty("ResponseMessageName");

		if (this.responseQueueName != null) {
			storedObjects = new ConcurrentLinkedQueue<IoSession>();
		}

		// isAsync is set to true only for a Mina2Endpoint whose configuration has sync false; in
		// every other case it keeps the value it already had.
		if (camelEndpoint instanceof Mina2Endpoint) {
			// Determine if async
			if (false == ((Mina2Endpoint) camelEndpoint).getConfiguration()
					.isSync()) {
				if (logger.isDebugEnabled()) {
					logger
							.debug("---- BFM Custom Camel Receptacle initCamelComponent() - Sync is false for this endpoint");
				}
				isAsync = true;
			}
		}
	}

	/**
	 * @param exchange
	 */
	public void waitForResponse(Exchange exchange) {
		if (isAsync) {

			// The inbound session comes from the Mina2 exchange header, so the reply can later be
			// written back to the same socket.
			IoSession iosession = (IoSession) exchange.getIn().getHeader(
					Mina2Constants.MINA_IOSESSION);
			// Only connected sessions are queued; a null session or a closed one is logged and
			// dropped, and no reply will be written to it.
			if (iosession != null && iosession.isConnected()) {
				storedObjects.offer(iosession);
			} else if (iosession == null) {
				logger
						.error("IOsession got disconnected, either there are some exceptions or client has called close on socket");
			} else {
				logger
						.error("IOsession got disconnected, either there are some exceptions or client has called close on socket Local Address :"
								+ iosession.getLocalAddress()
								+ " Remote Address :"
								+ iosession.getRemoteAddress());
			}
		} else {
			super.waitForResponse(exchange);
		}
	}

	/**
	 * @param exchange
	 */
	@Override
	public void setResponse(final Exchange exchange) {
		if (isAsync) {
			// poll() takes the oldest waiting session, so replies are matched to sessions purely
			// by arrival order.
			IoSession iosession = storedObjects.poll();
			final long st=System.currentTimeMillis();
			if(null==iosession){
				logger
				.error("\n\n***There are no IOSessions available in queue to process this response: ");
				return;

			}
			// For example, with a queue of [A closed, B open]: this call polls A, finds it closed
			// and recurses; the nested call polls B and writes to it. The recursion ends once the
			// queue is empty.
			if(iosession.isConnected()){
				logger
				.info("\n\n***Sending response to socket: after storedObjects.poll(): queued iosession: "
						+ storedObjects.size()
						+ ", thread id: "
						+ Thread.currentThread().getId()
						+ ", exchange id: "
						+ exchange.getExchangeId() + "\n\n");
				// The write is asynchronous; the listener below only logs the elapsed time since
				// st once the write completes.
				WriteFuture writeFuture=iosession.write(exchange.getIn().getBody(String.class));
				writeFuture.addListener(new IoFutureListener<IoFuture>(){
					@Override
					public void operationComplete(IoFuture future) {
						logger.info("\n\n*** Completed Writing response Msg on ISO Scoket at: "+System.currentTimeMillis()+" Expected taken time is :"+(System.currentTimeMillis()-st));
					}
				});
			}else{
				logger
				.info("\n\n***There are some IOSessions available in queue which are not connected, removing ");
				// A recursive call removes each stale session in turn, so recursion depth grows
				// with the number of closed sessions at the head of the queue.
				setResponse(exchange);
			}
		} else {
			super.setResponse(exchange);
		}
	}

	@Override
	public void setCamelMessageHeaders(Exchange exchange) {
		super.setCamelMessageHeaders(exchange);
		if (isAsync) {
			// InOnly means the producer does not wait for a reply, and turning off
			// close-when-complete keeps the session open so setResponse can write to it later.
			exchange.setPattern(ExchangePattern.InOnly);
			exchange.getIn().setHeader(
					Mina2Constants.MINA_CLOSE_SESSION_WHEN_COMPLETE, Boolean.FALSE);			
		}
	}

	@Override
	public String stopListening() {

		// The response route is stopped only when the superclass reply contains "stopped";
		// otherwise that reply is returned unchanged.
		String mainStopped = super.stopListening();
		final String responseRouteId = this.routeId + "_ResponseRoute";
		// This depends on the wording of the superclass status text.
		if (mainStopped != null && (mainStopped.contains("stopped"))) {

			try {
				CamelContext  context = this.camelContext;
				if(context==null){
					return "Unable to stop Camel response route with id "
					+ responseRouteId;
				}
				// stopRoute runs on a new thread, so this method returns before the route has
				// actually stopped, and failures are only logged on that thread.
				Runnable commandRunnable = new Runnable() {

					public void run() {
						try {
							context.stopRoute(responseRouteId);
						} catch (Exception e) {
							logger
							.error("Unable to stop Camel response route with id "
									+ responseRouteId);
						}

					}
				};
				Thread commandThread = new Thread(commandRunnable);
				commandThread.start();
				if (logger.isDebugEnabled()) {
					logger
					.debug("============ BFM Listener: stopped Listener with routeId : "
							+ responseRouteId
							+ " for camelContext - "
							+ this.camelContext.getName()
							+ " =============");
				}

				// This success text is returned as soon as the thread starts, before stopRoute has
				// completed.
				return responseRouteId + " has stopped listening";
			} catch (Exception e) {

				return responseRouteId
						+ " could not be stopped, check the service is running";
			}
		}
		return mainStopped;
	}

	
	public String suspendListening() {
		String mainSuspend = super.suspendListening();
		final String responseRouteId = this.routeId + "_ResponseRoute";

		// Same pattern as stopListening(): the response route is suspended on a background thread
		// only when the superclass reply contains "suspended".
		if (mainSuspend != null && (mainSuspend.contains("suspended"))) {
			try {
				CamelContext context = this.camelContext;
				if(context==null){
					return "Unable to suspend Camel route with id "
					+ responseRouteId;
				}
				Runnable commandRunnable = new Runnable() {
					public void run() {
						try {
							context.suspendRoute(responseRouteId);
						} catch (Exception e) {
							logger
							.error("Unable to suspend Camel route with id "
									+ responseRouteId);
						}

					}
				};
				Thread commandThread = new Thread(commandRunnable);
				commandThread.start();
				if (logger.isDebugEnabled()) {
					logger
					.debug("============ BFM Listener: suspended Route responseRouteId : "
							+ responseRouteId
							+ " for camelContext - "
							+ this.camelContext.getName()
							+ " =============");
				}
				return responseRouteId + " has been suspended from listening";
			} catch (Exception e) {

				return responseRouteId
						+ " could not be suspended, check the service is running";
			}

		}
		return mainSuspend;

	}

	/**
	 * The send message method for Meridian - we send the message, we may
	 * wait for a reply depending on the configuration.
	 *
	 * @param msg Sent message
	 * @return Message Message received from the server.
	 * @throws RepositoryCacheException
	 * @throws MessageException
	 * @throws CommunicationException
	 * @throws FatalCommunicationException
	 *
	 */
	public Message putMessage(Message msg) throws MessageException,
			RepositoryCacheException, CommunicationException,
			FatalCommunicationException {
		logger
				.info("\n\n*** Start CamelReceptacle putMessage(), thread id: "
						+ Thread.currentThread().getId()
						+ "endpoint: "
						+ uri
						+ "\n\n");

		// In async mode this returns the request itself; in sync mode it returns the deserialised
		// socket reply.
		Message returnMessage = this.produceSocketMessage(msg);

		logger
				.info("\n\n*** End CamelReceptacle putMessage(), thread id: "
						+ Thread.currentThread().getId()
						+ "endpoint: "
						+ uri
						+ "\n\n");
		return returnMessage;
	}

	/**
	 * Produce the message to the socket that the endpoint will consume
	 */
	protected Message produceSocketMessage(Message requestMsg)
			throws MessageException, RepositoryCacheException,
			CommunicationException, FatalCommunicationException {

		/** create a MessageTransformer from the transformer properties */
		MessageTransformer messageTransformerClone = new MessageTransformerImpl(
				msgTransformerProps);
		// Set the body if serialisation was ok
		String message;
		// When a header is present it is serialised together with the message; otherwise only the
		// message body is serialised.
		if (requestMsg.getMessageHeader() != null) {
			message = messageTransformerClone.serialise(requestMsg,
					requestMsg.getMessageHeader());
		} else {
			message = messageTransformerClone.serialise(requestMsg);
		}

		logger.debug("set exchange with message: " + requestMsg);
		try {
			// A new producer is created, started and stopped for each message, so no producer is
			// held between calls.
			Producer p = ((Mina2Endpoint) camelEndpoint).createProducer();

			// set exchange with the data
			Exchange exchange = p.createExchange();
			exchange.getIn().setBody(message);

			p.start();
			p.process(exchange);
			p.stop();

			// In async mode the reply arrives later through setResponse(), so there is nothing to
			// read from the exchange here.
			if (isAsync) {
				return requestMsg;
			} else {
				// sync is true so get response from out message
				String response = exchange.getOut().getBody(String.class);
				logger.debug("Sync is true and Response String is " + response);

				Message responseMessage = null;
				// With a response name set, the reply is deserialised as that named message.
				// Without one, only the "StandardXML" format can deserialise the reply without a
				// name, and any other format throws.
				if(responseMessageName!=null && !responseMessageName.equals("")){
					responseMessage = messageTransformerClone.deserialise(response,
							this.responseMessageName);
				} else if (!msgTransformerProps.getMessageFormatName().equals("StandardXML")) {
					throw new RuntimeException(
							"The Response Message Name is not defined and The Message is not Schema Based");

				} else {
					responseMessage = messageTransformerClone.deserialise(response);
				}
				logger.debug("Response from Socket is :"+response);
				// set audit context
				this.setTransactionContext(requestMsg, responseMessage,1l);
				return responseMessage;
			}
		} catch (Exception e) {
			// Every failure in the try block, including the RuntimeException thrown just above, is
			// rethrown wrapped in a new RuntimeException rather than as a declared checked
			// exception.
			throw new RuntimeException(e);
		}
	}

}
