/*
 * Writes serialised messages to an endpoint of whichever Camel component the Component property
 * names, adding fixed consumer options when that name starts with "ftp". open() calls
 * initCamelComponent() until it has succeeded once. That method reads Component, EndPoint,
 * Options, Filename and CharacterSet, builds the URI, creates the endpoint and registers it in
 * camelContext. putMessage() then sends each message through a producer that is created, started
 * and stopped for that call, with Filename as the CamelFileName header.
 */
package com.oblatro.meridian.runtime.receptacle.camel;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;

import java.io.UnsupportedEncodingException;

import org.apache.camel.Component;
import org.apache.camel.Exchange;
import org.apache.camel.Producer;
import org.apache.log4j.Logger;

public class FtpReceptacle extends CamelReceptacle {

	/**
	 * Set from the Filename property; here it is only sent as the CamelFileName header and is
	 * never added to the URI.
	 */
	private String filename;

	private static Logger logger = Logger
			.getLogger(FtpReceptacle.class.getName());

	   public String toString() {
	      return "\n FileRecepactle\n Component : " + component
	                         + "\n Endpoint : " + endpoint
	                         + "\n Options : " + options
	                         + "\n Options " + routeId
	                         + "\n Camel context id " + camelContext
	                         + "\n Connection factory : " + connectionFactoryName;
	   }

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public FtpReceptacle() throws Exception {
	}

	public void init(NamespaceBean namespace, NodeConfig nodeConfig)
			throws CommunicationException, FatalCommunicationException,
			RepositoryCacheException {
		super.init(namespace, nodeConfig);
	}

	public void open() throws CommunicationException, ContextException,
			NoMessageDefinitionException, RepositoryCacheException,
			RepositoryLoaderException, FatalCommunicationException {

		if (!init) {
			try {
				logger.debug("---- Bfi File Receptacle open()");
				initCamelComponent();

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		logger.debug("---- Bfi File Receptacle initCamelComponent() - endpoint "
				+ uri
				+ " successfully added to camelContext : "
				+ camelContext.getName());
	}

	@Override
	public void initCamelComponent() throws Exception {

		// The key here is "EndPoint", which differs in case from the "Endpoint" key that
		// FileReceptacle reads.
		this.component = getProperty("Component");
		this.endpoint = getProperty("EndPoint");
		options = getProperty("Options");

		filename = getProperty("Filename");
		charset = getProperty("CharacterSet");
		
		logger.debug(toString());
		numberOfThreads = 1; // will only be one thread per receptacle

		// the receptacle requires a camel context to be added
		// to the camel receptacle
		if (camelContext == null) {
			logger.debug("---- Bfi File Receptacle initCamelComponent() - CamelContext is null please add CamelReceptacle to applicationContext.xml ");
			throw new RuntimeException();
		}

		logger.debug("---- Bfi File Receptacle initCamelComponent()"
				+ " - CamelContext id: " + camelContext.getName()
				+ " is initialised"
				);

		logger.debug("---- Bfi Custom Camel Receptacle initCamelComponent() - getting component : "
				+ component);
		Component camelComponent = camelContext.getComponent(component);

		uri = component + "://" + this.endpoint;

		// if there are options append that to the generate uri
		if (options != null && options.length() > 0) {
			uri += "?" + options;
			if (component.startsWith("ftp")) {
				uri = extendedUriOptions(uri+"&");
			}
		}
		else if (component.startsWith("ftp")) {
			uri = extendedUriOptions(uri+"?");
		}

		logger.debug("---- Bfi File Receptacle initCamelComponent()"
				+ " - creating endpoint with uri : " + uri);

		camelEndpoint = camelComponent.createEndpoint(uri);
		// Templates are created only for receptacles that are not generators.
		if (!isGenerator) {
			localProducer = camelContext.createProducerTemplate();
			localConsumer = camelContext.createConsumerTemplate();
		}
		// add the endpoint to the context
		try {
			camelContext.addEndpoint(uri, camelEndpoint);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		// Set last, so any failure above leaves init false and the next open() tries again.
		init = true;
		 
	}

	/**
	 * Appends the ftp consumer options to the given uri.
	 */
	private String extendedUriOptions(String uriExtension) {
		
		uriExtension += "consumer.deleteFile=false" + 
						"&consumer.delay=500" +
						"&consumer.exclusiveReadLock=true";
		
		logger.debug("---- FileReceptacle uri: " + uriExtension);
		
		return uriExtension;
	}

	
	public Message putMessage(Message msg) throws MessageException,
			RepositoryCacheException, CommunicationException, FatalCommunicationException {

		logger.debug("---- Bfi Custom Camel Receptacle putMessage() using endpoint: "
				+ uri);

		// The filename travels only in the CamelFileName header here.
		Exchange exchange = camelEndpoint.createExchange();
		exchange.getIn().setHeader("CamelFileName", filename);

		MessageTransformer messageTransformer = new MessageTransformerImpl(
				msgTransformerProps);
		
		// A non-empty CharacterSet encodes the text to bytes in that charset, and an unsupported
		// name is rethrown as a RuntimeException; without a charset the body stays a String.
		if (charset != null && charset.length() > 0) {
			try {
				logger.debug(" ----- FileReceptacle : charset "+charset);
				exchange.setProperty(Exchange.CHARSET_NAME, charset);
				exchange.getIn().setBody(messageTransformer.serialise(msg).getBytes(charset), byte[].class);
				
			} catch (UnsupportedEncodingException e1) {
				throw new RuntimeException(e1);
			}
		} 
		else {
			exchange.getIn().setBody(messageTransformer.serialise(msg), String.class);
		}

		try {
			// One producer per call is started, used and stopped; failures are rethrown unchecked
			// and the message is not returned.
			Producer producer = camelEndpoint.createProducer();
			producer.start();
			producer.process(exchange);
			producer.stop();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return msg;
	}
}
