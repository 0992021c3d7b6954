/*
 * Writes serialised messages to files through Camel's file component and can also read files back
 * as a Camel route. open() runs initCamelComponent() until it has succeeded once, as tracked by
 * the init flag. That method builds the URI from the Endpoint, Filename and Options properties,
 * creates the endpoint and registers it with camelContext. putMessage() sends one exchange per
 * message through a short-lived producer. listenAndConsume() adds a transacted route that splits
 * each file's text at '$' and passes every piece to the Processor bean chosen from the repository
 * package name.
 */
package com.oblatro.meridian.runtime.receptacle.camel;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.node.TechnicalErrorNodeException;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.camel.Component;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.camel.Producer;
import org.apache.camel.builder.RouteBuilder;
import org.apache.log4j.Logger;

public class FileReceptacle extends CamelReceptacle {

	/**
	 * Sent as the CamelFileName header on every written message and, when non-empty, added to the
	 * URI as the fileName option.
	 */
	protected String filename;
	/**
	 * Regular expression used by MySplitterBean to split a body; a null or empty value leaves the
	 * body whole.
	 */
	protected String delimiter;

	private static Logger logger = Logger.getLogger(FileReceptacle.class.getName());

	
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

	public FileReceptacle() throws Exception {
	}

	public void init(NamespaceBean namespace, NodeConfig nodeConfig)
			throws CommunicationException, FatalCommunicationException,
			RepositoryCacheException {
		super.init(namespace, nodeConfig);
	}

	public void open() throws CommunicationException, ContextException,
			NoMessageDefinitionException, RepositoryCacheException,
			RepositoryLoaderException, FatalCommunicationException {

		// init becomes true only at the end of a successful initCamelComponent(), so a failed
		// attempt is logged and tried again on the next open().
		if (!init) {
			try {
				logger.debug("---- Bfi File Receptacle open()");
				initCamelComponent();

			} catch (Exception e) {

				logger.error(String.format("Unable to initialize component from %s ", getClass().getName()), e);
			}
		}

		logger.debug("---- Bfi File Receptacle initCamelComponent() - endpoint "
				+ uri
				+ " successfully added to camelContext : "
				+ camelContext.getName());
	}

	@Override
	public void initCamelComponent() throws Exception {

		String optionSep = "?";
		
		this.component = "file";
		
		this.endpoint = getProperty("Endpoint");
		
		options = getProperty("Options");

		filename = getProperty("Filename");
		charset = getProperty("CharacterSet");
		
		logger.debug(toString());
		numberOfThreads = 1; // will only be one thread per receptacle


		// the receptacle requires a camel context to be added
		// to the camel receptacle
		if (camelContext == null) {
			logger.debug("---- Bfi File Receptacle initCamelComponent() - " +
					"CamelContext is null please add CamelReceptacle to applicationContext.xml ");
			throw new RuntimeException();
		}

		logger.debug("---- Bfi File Receptacle initCamelComponent()"
				+ " - CamelContext id: " + camelContext.getName()
				+ " is initialised"
				);

		logger.debug("---- Bfi Custom Camel Receptacle initCamelComponent() - getting component : "
				+ component
				);
		
		Component camelComponent = camelContext.getComponent(component);
		
		uri = component + "://" + this.endpoint;
		
		// An empty or missing Filename adds no fileName option to the URI.
		if (filename != null && !filename.equals("")) {
			uri = uri + optionSep + "fileName=" + filename;
			optionSep = "&";
		}
		
		// if there are options append that to the generate uri
		if (options != null && options.length() > 0) {
			uri = uri + optionSep + options;
			optionSep = "&";
			// Only for a component name starting with "ftp" are the fixed consumer options
			// appended, after the current separator.
			if (component.startsWith("ftp")) {
				uri = extendedUriOptions(uri+optionSep);
			}
		}
		else if (component.startsWith("ftp")) {
			uri = extendedUriOptions(uri+optionSep);
			optionSep = "&";
		}

		logger.debug("---- Bfi File Receptacle initCamelComponent()"
				+ " - creating endpoint with uri : " + uri);

		
		camelEndpoint = camelComponent.createEndpoint(uri);
		// Producer and consumer templates are created only when isGenerator is false.
		if (!isGenerator) {
			localProducer = camelContext.createProducerTemplate();
			localConsumer = camelContext.createConsumerTemplate();
		}
		
		// add the endpoint to the context
		try {
			// A failure to register is rethrown unchecked before init is set, so init stays false.
			camelContext.addEndpoint(uri, camelEndpoint);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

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

		MessageTransformer messageTransformer = new MessageTransformerImpl(
				msgTransformerProps);

		logger.debug("---- Bfi Custom Camel Receptacle putMessage() using endpoint: "
						+ uri
				        + " message = "
						+ messageTransformer.serialise(msg)
				);

		// Each call builds its own exchange, so the filename header and body apply to this message
		// only.
		Exchange exchange = camelEndpoint.createExchange();
		exchange.getIn().setHeader("CamelFileName", filename);

		// With a CharacterSet, the serialised text is encoded to bytes in that charset and the
		// charset is also set on the exchange; an unknown charset name fails the call with a
		// RuntimeException. Without one, the body is passed as a String.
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
			// A fresh producer is started, used once and stopped for each message; any failure,
			// including one from stop, is rethrown as a RuntimeException and the message is not
			// returned.
			Producer producer = camelEndpoint.createProducer();
			producer.start();
			producer.process(exchange);
			producer.stop();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return msg;
	}

	/**
	 * configure() below runs when addRoutes is called, and a failure there is printed and not
	 * rethrown.
	 */
	public void listenAndConsume()
			throws Exception {

		RouteBuilder builder = new RouteBuilder() {
			public void configure() {

				logger.debug("============ BFI Listener: initialised for camelContext id : "
						+ camelContext.getName()
						+ " routeId : "
						+ routeId
						+ ", endpoint uri: " + camelEndpoint.getEndpointUri()
						+ "=============");
				
				// use the bean named after the repository package, or
				// default to the bean "facadeInstance" if it cannot be determined
				String repoName = "";
				try {
					repoName = RepositoryCache.getInstance().getPackageName();
				} catch (RepositoryCacheException e1) {
					logger.debug("Could not get namespaced integration flow bean : " + e1.getStackTraceString());
					repoName = "facadeInstance";
				}
	
				// The named bean must exist in applicationContext and implement Camel's Processor,
				// or configure() fails and the route is not added.
				Processor facade = (Processor) applicationContext.getBean(repoName);

				logger.debug("============ BFI Listener: using integration flow defined bean : "
						+ repoName
						+ "=============");
				
				// FileReceptacle.this is needed because getProperty is called inside the anonymous
				// RouteBuilder, and the values must come from this receptacle.
				String schemaName 			 = FileReceptacle.this.getProperty("SchemaType");
				String messageName 			 = FileReceptacle.this.getProperty("MessageType");
				String messageFormat 		 = FileReceptacle.this.getProperty("MessageFormat");
				
				// Missing properties become empty strings, so each setProperty call receives text.
				if (messageFormat == null) {
					messageFormat = "";
				}
				
				if (messageName == null) {
					messageName = "";
				}
				if (schemaName == null) {
					schemaName = "";
				}

					// Camel 2.21 takes transacted() only at the top of a route, not inside the split.
					from(camelEndpoint.getEndpointUri()).transacted().process(new Processor() {
						// Logs each incoming exchange before splitting; it does not change the
						// message.
						@Override
						public void process(Exchange e) {
							logger.debug("Received exchange: " + e.getIn()
									+ " camelContext : " + camelContext.getName()
									+ " route id : " + routeId);
						}
					})
					// Camel reads the token as a regular expression: the '$' is escaped so that files
					// split at the character, not at the end of their last line.
					.split(body(String.class).tokenize("\\$"))
					.routeId(routeId)
					.setProperty("nodeName").simple(nodeName)
					.setProperty("MessageFormat").simple(messageFormat)
					.setProperty("MessageType").simple(messageName)
					.setProperty("SchemaType").simple(schemaName)
					.process(new Processor() {
						// Runs once for each '$'-separated piece, with nodeName, MessageFormat,
						// MessageType and SchemaType already set as exchange properties;
						// exceptions other than TechnicalErrorNodeException propagate to Camel.
						@Override
						public void process(Exchange e) throws Exception {
							// A line the node sent to its error node is done with, as on the JMS
							// receptacle: the file is not taken again.
							try {
								facade.process(e);
							} catch (TechnicalErrorNodeException tene) {
								logger.info("Technical exception happened. " + tene.getMessage());
							}
						}
					})
					.process(new Processor() {
						// Logs each piece after the facade has processed it.
						@Override
						public void process(Exchange e) {
							logger.debug("Sent exchange: " + e.getIn()
									+ " camelContext : "
									+ camelContext.getName()
									+ " route id : " + routeId);
						}
					});
					
    		}
		};


		try {
			camelContext.addRoutes(builder);

			logger.debug("============ BFI Listener:"
					+ " camelReceptacle added route and started routeId : "
					+ routeId + " for camelContext - "
					+ camelContext.getName() + " =============");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private class MySplitterBean {

		public List<String> splitBody(String body) {
			List<String> answer = new ArrayList<String>();
			if(delimiter == null || delimiter.length() <=0 ){
				answer.add(body);
				return answer;
			}
			// String.split treats the delimiter as a regular expression and drops trailing empty
			// strings: with delimiter "," the body "a,b,," gives [a, b].
			String[] parts = body.split(delimiter);
			
			for (String part : parts) {
				answer.add(part);
			}
			return answer;
		}

	}
}
