/*
 * Writes messages to files through a Camel endpoint on the "filecomp" component. `open` runs
 * `initCamelComponent` while the inherited `init` flag is false. `initCamelComponent` reads the
 * receptacle properties and finds the endpoint's property set in the connector info. It then
 * builds a URI from folder path, file name and options, creates the endpoint, pushes a map of
 * settings onto it and registers it with the Camel context. Once that has succeeded, `putMessage`
 * serialises each message into an exchange and sends it through a producer that is created on
 * first use and then kept. `setProperties` supplies `filename`, `folderpath`, `archiveDir` and
 * `tempDir`, which shape both the URI and the settings map.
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
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;
import com.oblatro.meridian.userapi.receptacle.PropertySet;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.camel.Component;
import org.apache.camel.Exchange;
import org.apache.camel.Producer;
import org.apache.log4j.Logger;

public class CustomFileReceptacle extends CamelReceptacle {

	private String filename;
	private String fileFormat;
	private String msgDelimiter;
	private String archiveDir;
	/**
	 * Protected so subclasses can read it; it forms the path part of the endpoint URI.
	 */
	protected String folderpath;
	private String blockLength;
	private String padCharacter;
	private String msgLength;
	private String tempDir;
	/**
	 * Parsed with `Integer.parseInt`, so the property must be a decimal integer or a
	 * `NumberFormatException` stops initialisation.
	 */
	private int batchSize;
	private int timeout;
	private int processingDelay;
	private boolean useDirectives;
	private boolean useHeaderMsg;
	private boolean delimOnLast;
	private boolean inclDelim;
	private boolean resetSeqOnInit;
	private boolean fileAppend;
	private boolean useFileAct;
	private boolean useCompression;
	private String fileGetter;
	private String preReadFP;
	private String postReadFP;
	private String postWriteFP;
	private String filePutter;
	private String compressionType;
	private String compressionExt;
	private String splitter;
	/**
	 * Created and started on the first `putMessage`; the field then keeps the same instance for
	 * later calls.
	 */
	private Producer producer;
	private static Logger logger = Logger.getLogger(CustomFileReceptacle.class
			.getName());

	/**
	 * Logged at debug level during `initCamelComponent`; it shows inherited fields only.
	 */
	@Override
	public String toString() {
		return "\n CustomFileRecepactle" + "\n Component : " + component
				+ "\n Endpoint : " + endpoint + "\n Options : " + options
				+ "\n Route Id " + routeId + "\n Camel context id "
				+ camelContext;

	}

	public String getFilename() {
		return this.filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public CustomFileReceptacle() throws Exception {
		super();
	}

	/**
	 * @param namespace
	 *            the namespace for this instance
	 * @param nodeConfig
	 *            the configuration specific to this instance
	 */
	@Override
	public void init(NamespaceBean namespace, NodeConfig nodeConfig)
			throws CommunicationException, FatalCommunicationException,
			RepositoryCacheException {
		// Only delegates; the Camel endpoint is built later, in `open`.
		super.init(namespace, nodeConfig);
	}

	@Override
	public void open() throws CommunicationException, ContextException,
			NoMessageDefinitionException, RepositoryCacheException,
			RepositoryLoaderException, FatalCommunicationException {

		// `init` becomes true only as the last step of `initCamelComponent`, so a failed attempt
		// leaves it false and the next `open` tries again.
		if (init == false) {

			try {
				logger.debug("---- Custom File Receptacle open()");
				initCamelComponent();

			} catch (Exception e) {

				logger.error("Connector issue", e);
				logger.error("Unable to open file receptacle for connector: "
						+ connectorName
						+ " - please make sure it is configured correctly");
			}
		}

		logger.debug("---- Custom File Receptacle initCamelComponent() - endpoint "
				+ uri + " successfully added to camelContext : " + camelContext.getName());

	}

	@Override
	public void initCamelComponent() throws Exception {

		Map<String, Object> optionsMap = new HashMap<String, Object>();
		// Starts as "?" for the first query parameter and switches to "&" once one has been
		// appended.
		String optionSep = "?";

		component = "filecomp";
		connectorName = getProperty("Connector");
		endpoint = getProperty("EndPoint");
		options = getProperty("Options");
		fileFormat = getProperty("FileFormat");
		msgDelimiter = getProperty("MsgDelimiter");
		// Any value other than "true", in any case, gives false. A missing property makes
		// `equalsIgnoreCase` throw a `NullPointerException`, so every flag read this way must be
		// configured.
		delimOnLast = getProperty("DelimiterOnLast").equalsIgnoreCase("true") ? true
				: false;
		inclDelim = getProperty("IncludeDelimiter").equalsIgnoreCase("true") ? true
				: false;
		archiveDir = getProperty("ArchiveDir");
		blockLength = getProperty("BlockLength");
		padCharacter = getProperty("PadCharacter");
		msgLength = getProperty("MessageLength");
		useDirectives = getProperty("UseDirectives").equalsIgnoreCase("true") ? true
				: false;
		// Inherited; `putMessage` later uses it to choose byte encoding over plain text.
		charset = getProperty("Encoding");
		batchSize = Integer.parseInt(getProperty("BatchSize"));
		timeout = Integer.parseInt(getProperty("Timeout"));
		resetSeqOnInit = getProperty("ResetSeqOnInit")
				.equalsIgnoreCase("true") ? true : false;
		fileAppend = getProperty("FileAppend").equalsIgnoreCase("true") ? true
				: false;
		fileGetter = getProperty("FileGetter");
		preReadFP = getProperty("PreReadFP");
		postReadFP = getProperty("PostReadFP");
		postWriteFP = getProperty("PostWriteFP");
		filePutter = getProperty("FilePutter");
		processingDelay = Integer.parseInt(getProperty("ProcessingDelay"));
		useFileAct = getProperty("UseFileAct").equalsIgnoreCase("true") ? true
				: false;
		useCompression = getProperty("UseCompression")
				.equalsIgnoreCase("true") ? true : false;
		compressionType = getProperty("CompressionType");
		compressionExt = getProperty("CompressionExt");
		splitter = getProperty("FileSplitterClass");


		logger.debug(this.toString());

		// Fixed at one thread.
		numberOfThreads = 1;

		// The Camel context must be injected before `open`. Otherwise this `RuntimeException`,
		// which has no message, is caught and logged by `open`.
		if (camelContext == null) {
			logger.error("---- Custom File Receptacle initCamelComponent() - CamelContext is null please add CamelReceptacle to applicationContext.xml ");
			throw new RuntimeException();
		}

		logger.info("---- Custom File Receptacle initCamelComponent() - CamelContext id: "
				+ camelContext.getName() + " is initialised");

		logger.debug("---- Custom Custom Camel Receptacle initCamelComponent() - getting Camel component : "
				+ component);
		Component camelComponent = camelContext.getComponent(component);

		ConnectorInfo info = receptacleContext
				.getConnectorInfo(connectorName);
		// The collection comes from the connector named by the `Connector` property.
		Collection pSets = info.getPropertySetsByName(endpoint);

		Iterator iter = pSets.iterator();
		PropertySet pSet = null;
		// Stops at the first set whose name equals `endpoint` exactly. If none matches, `pSet`
		// holds the last element, so it is null only when the collection is empty.
		while (iter.hasNext()) {
			pSet = (PropertySet) iter.next();
			if (pSet.getName().equals(endpoint))
				break;
		}
		if (pSet == null) {
			throw new RepositoryCacheException("The connector " + connectorName
					+ " references an endpoint " + endpoint + " but"
					+ " the endpoint cannot be found in the repository file");
		}
		// Runs after the property reads above, so `ArchiveDir` from the property set overwrites
		// the receptacle property, even with null.
		setProperties(pSet);

		uri = component + "://" + folderpath;

		if (filename != null && !filename.equals("")) {
			uri = uri + optionSep + "fileName=" + filename;
			optionSep = "&";
		}

		// Options are appended as one raw string, so they must already be in key=value&key=value
		// form.
		if (options != null && options.length() > 0) {
			uri = uri + optionSep + options;
			optionSep = "&";
		}

		logger.debug("---- Custom File Receptacle initCamelComponent() - creating endpoint with uri : "
				+ uri);

		camelEndpoint = camelComponent.createEndpoint(uri);

		/*
		 * Settings passed on to the endpoint; only the ones that are set.
		 */

		if (fileFormat != null)
			optionsMap.put("fileFormat", fileFormat);
		if (msgDelimiter != null)
			optionsMap.put("msgDelimiter", msgDelimiter);
		if (blockLength != null)
			optionsMap.put("blockLength", blockLength);
		if (padCharacter != null)
			optionsMap.put("padCharacter", padCharacter);
		if (msgLength != null)
			optionsMap.put("msgLength", msgLength);
		if (charset != null)
			optionsMap.put("encoding", charset);
		if (archiveDir != null)
			optionsMap.put("archiveDir", archiveDir);
		if (tempDir != null)
			optionsMap.put("tempDir", tempDir);
		if (connectorName != null)
			optionsMap.put("connectorName", connectorName);
		if (endpoint != null)
			optionsMap.put("endpointName", endpoint);
		if (fileGetter != null)
			optionsMap.put("fileGetter", fileGetter);
		if (preReadFP != null)
			optionsMap.put("preReadFP", preReadFP);
		if (postReadFP != null)
			optionsMap.put("postReadFP", postReadFP);
		if (postWriteFP != null)
			optionsMap.put("postWriteFP", postWriteFP);
		if (filePutter != null)
			optionsMap.put("filePutter", filePutter);
		if (compressionType != null)
			optionsMap.put("compressionType", compressionType);
		if (compressionExt != null)
			optionsMap.put("compressionExt", compressionExt);
		if (splitter != null)
			optionsMap.put("Splitter", splitter);

		// From here on, values are put whether or not they are set. Booleans and ints are boxed.
		optionsMap.put("receptacleClassname",
				properties.getReceptacleClassname());
		optionsMap.put("delimOnLast", delimOnLast);
		optionsMap.put("inclDelim", inclDelim);
		optionsMap.put("batchSize", batchSize);
		optionsMap.put("timeout", timeout);
		optionsMap.put("resetSeqOnInit", resetSeqOnInit);
		optionsMap.put("nodeName", nodeName);
		optionsMap.put("fileAppend", fileAppend);
		optionsMap.put("processingDelay", processingDelay);
		optionsMap.put("useFileAct", useFileAct);
		optionsMap.put("useCompression", useCompression);
		optionsMap.put("useDirectives", useDirectives);
		// Requires the transformer properties and their namespace to be non-null.
		optionsMap.put("integrationFlowName", msgTransformerProps
				.getNamespace().getIntegrationFlowName());

		// Hands every collected setting to the endpoint in one call. The keys must be names the
		// "filecomp" endpoint accepts.
		camelEndpoint.configureProperties(optionsMap);

		try {
			// The endpoint is registered under the same URI that created it. Failure surfaces as
			// an unchecked exception and leaves `init` false.
			camelContext.addEndpoint(uri, camelEndpoint);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		init = true;
	}

	/**
	 * Parameters absent from the set stay null. A null or empty file name leaves the `fileName`
	 * option out of the URI.
	 */
	@Override
	protected void setProperties(PropertySet pSet) {
		filename = pSet.getParam("FileName");
		folderpath = pSet.getParam("FolderPath");
		archiveDir = pSet.getParam("ArchiveDir");
		tempDir = pSet.getParam("TempDir");
	}

	/**
	 * putMessage serialises the message and sends it to the file endpoint.
	 * 
	 * @param msg
	 *            the message to be written
	 * @return Message just returns the message that was sent to it.
	 */
	@Override
	public synchronized Message putMessage(Message msg) throws MessageException,
			RepositoryCacheException, CommunicationException,
			FatalCommunicationException {

		// A fresh exchange per call. Its file-name header is `filename`, which may be null.
		Exchange exchange = camelEndpoint.createExchange();
		exchange.getIn().setHeader(Exchange.FILE_NAME, filename);

		MessageTransformer messageTransformer = new MessageTransformerImpl(
				this.msgTransformerProps);

		// When an encoding is set, the body is serialised, encoded to bytes in that charset and
		// the charset is recorded on the exchange. Otherwise the serialise overload that also
		// takes the message header is used and the body is sent as a String.
		if (charset != null && charset.length() > 0) {
			try {
				logger.debug(" ----- FileReceptacle : charset " + charset);
				exchange.setProperty(Exchange.CHARSET_NAME, charset);
				exchange.getIn().setBody(
						messageTransformer.serialise(msg).getBytes(charset),
						byte[].class);
			} catch (UnsupportedEncodingException e1) {
				// An unknown charset name surfaces as an unchecked exception instead of one of the
				// declared checked ones.
				throw new RuntimeException(e1);
			}
		} else
			exchange.getIn().setBody(
					messageTransformer.serialise(msg, msg.getMessageHeader()),
					String.class);

		try {

			// `putMessage` is synchronized, so the lazy creation and use of the shared producer
			// happen one call at a time per instance.
			if (producer == null) {
				producer = camelEndpoint.createProducer();
				producer.start();
			}
			producer.process(exchange);
			producer.stop();

			return msg;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
