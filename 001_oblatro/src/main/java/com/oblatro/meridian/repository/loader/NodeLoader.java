/*
 * Builds a NodeConfig from a node definition XML document, which is either parsed from a string or
 * fetched from the repository by path; both public getNode overloads funnel into the private one.
 * That method reads root attributes into a NodeConfig.NodeConfigBuilder, applying defaults and,
 * for some integers, overrides from MeridianRepositoryConfigProperties. It then gathers output
 * nodes, messages, filters, the first receptacle, and style metadata. It also merges context
 * parameters and lookups with the system interface collection held by repCache. The finished
 * config is stored in the caller's downstreamNodes map under the node name and returned.
 */
package com.oblatro.meridian.repository.loader;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.config.MeridianRepositoryConfigProperties;
import com.oblatro.meridian.runtime.common.LookupImpl;
import com.oblatro.meridian.runtime.common.MetaDataMapImpl;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.routing.RoutingException;
import com.oblatro.meridian.userapi.receptacle.ReceptacleProperties;
import com.oblatro.meridian.util.format.VBDateFormatConverter;
import com.oblatro.meridian.util.format.VBNumberFormatConverter;
import com.oblatro.meridian.util.properties.PropertiesException;
import com.oblatro.meridian.util.xml.XMLException;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NodeLoader {

	public static final String _revision = "$Id: NodeLoader.java,v 1.17.42.2 2011-02-18 16:38:22 ruffyc Exp $";

	private static Logger logger = LoggerFactory.getLogger(NodeLoader.class.getName());

	/**
	 * Source of the system interface collections that getNode consults for mapping parameters and
	 * lookups.
	 */
	private RepositoryCache repCache;
	private RepositoryDocLoader docLoader;

	private RoutingEngineLoader routingEngineLoader;

	public NodeLoader(RepositoryCache repCache, RepositoryDocLoader docLoader) {
		this.repCache = repCache;
		this.docLoader = docLoader;
		routingEngineLoader = new RoutingEngineLoader(repCache);
	}

	/**
	 * The integration flow argument is not used.
	 *
	 * @param integrationFlow
	 * @param repCache
	 * @param docLoader
	 */
	public NodeLoader(String integrationFlow, RepositoryCache repCache, RepositoryDocLoader docLoader) {
		this.repCache = repCache;
		this.docLoader = docLoader;
		routingEngineLoader = new RoutingEngineLoader(repCache);
	}

	/**
	 * Get a Node from the xml of its definition
	 *
	 * @param projectName
	 * @param nodeXML
	 * @param namespace
	 * @return NodeConfig
	 * @throws PropertiesException
	 * @throws RoutingException
	 * @throws RepositoryCacheException
	 */
	public NodeConfig getNode(String projectName, String nodeXML, NamespaceBean namespace) throws PropertiesException, RoutingException, RepositoryCacheException {
		// Parses the string into a DOM document and passes a new empty map as downstreamNodes, so
		// the registration done at the end of the private getNode is not visible to the caller;
		// parse failures become RepositoryLoaderException with the XML text in the message.
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("getNode(nodeXML) - start with nodeXML " + nodeXML);
			}
			XmlUtils xmlUtils = new XmlUtils();
			Document nodeDoc = xmlUtils.createDocument(nodeXML);
			return getNode(nodeDoc, new HashMap(), namespace);
		} catch (XMLException e) {
			logger.error("Unable to create a dom document from the node XML /n" + nodeXML, e);
			throw new RepositoryLoaderException("Unable to create a dom document from the node XML /n" + nodeXML, e);
		}
	}

	/**
	 * Get a Node from the repository document at the given path, adding it to the downstream nodes
	 *
	 * @param path
	 * @param downstreamNodes
	 * @param namespace
	 * @return NodeConfig
	 * @throws PropertiesException
	 * @throws RoutingException
	 * @throws RepositoryCacheException
	 */
	public NodeConfig getNode(String path, Map downstreamNodes, NamespaceBean namespace) throws PropertiesException, RoutingException, RepositoryCacheException {
		if (logger.isDebugEnabled()) {
			logger.debug("getNode - start");
		}
		// Fetches through the single-argument loader call only, without the fallback used by the
		// other loaders in this package.
		Document doc = docLoader.getDocument(path);
		return getNode(doc, downstreamNodes, namespace);
	}

	private NodeConfig getNode(Document doc, Map downstreamNodes, NamespaceBean namespace) throws PropertiesException, RoutingException, RepositoryCacheException {
		Element rootElement = doc.getDocumentElement();
		String tagName = rootElement.getTagName();
		// Accepts either Node or ConnDevice as the root; anything else is rejected before any
		// builder state is set.
		if (!tagName.equals("Node") && !tagName.equals("ConnDevice")) {
			throw new RepositoryCacheException("Root element of XML document is not NodeImpl");
		}

		// We can handle just one NodeImpl element in the document
		NodeConfig.NodeConfigBuilder nodeConfigBuilder = new NodeConfig.NodeConfigBuilder();

		// Make the root element available to the builder implementation
		// classes
		nodeConfigBuilder.nodeRootElement(rootElement);

		// Extract node metadata from the repository
		String nodeName = rootElement.getAttribute("Name");
		nodeConfigBuilder.name(nodeName);
		nodeConfigBuilder.system(rootElement.getAttribute("System"));
		nodeConfigBuilder.errorNode(rootElement.getAttribute("ErrorNode"));
		// Calls that pass namespace may take an override from external configuration; the others
		// only fall back to the given default, so an absent RetryAfter yields 15000.
		nodeConfigBuilder.threadCount(getOptionalInteger(rootElement, "ThreadsPerNode", nodeName, 1, namespace));
		nodeConfigBuilder.retryAfter(getOptionalInteger(rootElement, "RetryAfter", nodeName, 15000));
		nodeConfigBuilder.pollingInterval(getOptionalInteger(rootElement, "PollingInterval", nodeName, 1000, namespace));
		nodeConfigBuilder.retryCount(getOptionalInteger(rootElement, "RetryCount", nodeName, 1, namespace));
		nodeConfigBuilder.x(getOptionalInteger(rootElement, "X", nodeName, 0));
		nodeConfigBuilder.y(getOptionalInteger(rootElement, "Y", nodeName, 0));
		nodeConfigBuilder.suspendOnErrorCount(getOptionalInteger(rootElement, "SuspendOnErrorCount", nodeName, 0));
		// Each flag is true only for a case-insensitive Yes; an absent attribute reads as an empty
		// string and so gives false.
		boolean isGenerator = "Yes".equalsIgnoreCase(rootElement.getAttribute("IsGenerator")) ? true : false;
		nodeConfigBuilder.generator(isGenerator);
		boolean isPutAndTransmit = "Yes".equalsIgnoreCase(rootElement.getAttribute("IsPutAndTransmit")) ? true : false;
		nodeConfigBuilder.putAndTransmit(isPutAndTransmit);
		boolean generateMessageKey = "Yes".equalsIgnoreCase(rootElement.getAttribute("GenerateMessageKey")) ? true : false;
		nodeConfigBuilder.generateMessageKey(generateMessageKey);
		boolean isReturnNode = "Yes".equalsIgnoreCase(rootElement.getAttribute("IsReturnNode")) ? true : false;
		nodeConfigBuilder.returnNode(isReturnNode);
		boolean isBridgeNode = "Yes".equalsIgnoreCase(rootElement.getAttribute("IsBridgeNode")) ? true : false;
		nodeConfigBuilder.bridgeNode(isBridgeNode);
		// Stored whatever the IsBridgeNode flag says; an absent attribute gives an empty string.
		String bridgeNodeDestination = rootElement.getAttribute("BridgeNodeDestination");
		nodeConfigBuilder.bridgeNodeDestination(bridgeNodeDestination);
		boolean disableAutoStartup = "Yes".equalsIgnoreCase(rootElement.getAttribute("DisableAutoStartup")) ? true : false;
		nodeConfigBuilder.disableAutoStartup(disableAutoStartup);
		String hostAffinity = rootElement.getAttribute("HostAffinity");
		logger.debug("HOSTAFFINITY: property from repository is {}", hostAffinity);
		nodeConfigBuilder.hostAffinity(hostAffinity);
		nodeConfigBuilder.release(rootElement.getAttribute("Release"));
		nodeConfigBuilder.variantText(rootElement.getAttribute("Version"));
		// Both formats are converted from the attribute text before being stored; absent
		// attributes reach the converters as empty strings.
		nodeConfigBuilder.numberFormat(VBNumberFormatConverter.convert(rootElement.getAttribute("DefaultNumberFormat")));
		nodeConfigBuilder.dateFormat(VBDateFormatConverter.convert(rootElement.getAttribute("DefaultDateFormat")));

		// Load the destination nodes
		List destNodes = XmlUtils.getChildElementsByTagName(rootElement, "OutputNode");
		Iterator destNodeIter = destNodes.iterator();
		// Destination nodes are recorded by name, in child order.
		while (destNodeIter.hasNext()) {
			Element destNodeElement = (Element) destNodeIter.next();
			String destNodeName = destNodeElement.getAttribute("Name");
			NodeConfig destNode = (NodeConfig) downstreamNodes.get(destNodeName);
			nodeConfigBuilder.addDestNode(destNodeName);
		}

		// Load output message names
		List destMessages = XmlUtils.getChildElementsByTagName(rootElement, "OutputMessage");
		// The array is sized from the list, so its length and order match the OutputMessage
		// children exactly.
		String[] destMessageNames = new String[destMessages.size()];
		Iterator destMessageIter = destMessages.iterator();
		int i = 0;
		while (destMessageIter.hasNext()) {
			Element destMessageElement = (Element) destMessageIter.next();
			destMessageNames[i] = destMessageElement.getAttribute("Name");
			i++;
		}
		nodeConfigBuilder.messageNames(destMessageNames);

		// Load the filters registered to the node
		List inputFilterNames = new ArrayList();
		List outputFilterNames = new ArrayList();
		List filterRefs = XmlUtils.getChildElementsByTagName(rootElement, "FilterRef");
		Iterator filterRefIter = filterRefs.iterator();
		String mode = null;
		String name = null;
		int filterCount = 0;
		while (filterRefIter.hasNext()) {
			Element filterRefElement = (Element) filterRefIter.next();
			mode = filterRefElement.getAttribute("Mode");
			name = filterRefElement.getAttribute("Filter");
			// Mode must equal Input exactly; any other value, including a missing Mode, sends the
			// filter to the output list.
			if (mode.equals("Input")) {
				inputFilterNames.add(name);
			} else {
				outputFilterNames.add(name);
			}
			filterCount++;

		}
		nodeConfigBuilder.inputFilterNames(inputFilterNames);
		nodeConfigBuilder.outputFilterNames(outputFilterNames);

		// Load the Adapter for the Node
		List adapterList = XmlUtils.getChildElementsByTagName(rootElement, "Receptacle");
		if (logger.isDebugEnabled()) {
			logger.debug("getNode - adapterList.size = " + adapterList.size());
		}
		// Only the first Receptacle is used; with none, or with an empty JavaClass, no receptacle
		// properties are set on the builder.
		if (adapterList.size() > 0) {
			Element adapterElement = (Element) adapterList.get(0); // only interested in the first one
			String className = adapterElement.getAttribute("JavaClass");
			String receptacleType = adapterElement.getAttribute("ReceptacleType");
			boolean isCustomReceptacle = "Yes".equalsIgnoreCase(adapterElement.getAttribute("CustomReceptacle")) ? true : false;
			if (logger.isDebugEnabled()) {
				logger.debug("getNode - className = " + className);
			}
			if (className.length() > 0) {
				HashMap receptacleParams = new HashMap();
				// ReceptacleParam elements are collected from the whole document, not only from
				// beneath the first Receptacle.
				NodeList receptacleParamList = doc.getElementsByTagName("ReceptacleParam");
				if (logger.isDebugEnabled()) {
					logger.debug("Loading receptacle properties for IntegrationFacadeImpl: " + nodeName);
					logger.debug("getNode - receptacleParamList.getLength() = " + receptacleParamList.getLength());
				}
				// Prefix for external overrides: flow F, node N and type T give F.N.T, and
				// parameter p is then looked up as F.N.T.p.
				String receptaclePropKey = namespace.getIntegrationFlowName() + "." + nodeName + "." + receptacleType;
				for (int j = 0; j < receptacleParamList.getLength(); ++j) {
					Element receptacleParam = (Element) receptacleParamList.item(j);
					String paramName = receptacleParam.getAttribute("Name");
					String paramValue = XmlUtils.getElementValue(receptacleParam);
					String isConfigAttrValue = receptacleParam.getAttribute("IsConfigurable");
					// Only the exact value True enables the override; after it, parameters whose
					// value is null or empty are left out of the map.
					if (isConfigAttrValue != null && "True".equals(isConfigAttrValue)) {
						paramValue = overWriteReceptacleParamWithExtConfig(receptaclePropKey, paramName, paramValue);
					}
					if (logger.isDebugEnabled()) {
						logger.debug("paramName: " + paramName + "\n paramValue: " + paramValue);
					}
					if (paramValue != null && !paramValue.equals("")) {
						receptacleParams.put(paramName, paramValue);
					}
				}
				// The receptacle is named after the node and carries only the non-empty params
				// collected above.
				ReceptacleProperties receptacleProps = new ReceptacleProperties(nodeName, className, receptacleParams);
				receptacleProps.setCustomReceptacle(isCustomReceptacle);
				nodeConfigBuilder.receptacleProperties(receptacleProps);
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("getNode - about to get routing engine");
		}

		Map mappingParams = new HashMap();
		// System is required here, although it was already copied into the builder; an absent
		// attribute reads as empty and raises PropertiesException.
		if (rootElement.getAttribute("System") == null || rootElement.getAttribute("System").isEmpty()) {
			throw new PropertiesException("System name is not set on node " + nodeName);
		}
		// Looks up the system interface by the same System attribute; its mapping parameters and
		// lookups form the base that the node's own entries are merged onto.
		SystemInterfaceCollection systemInterfaceCollection = this.repCache
				.getSystemInterfaceCollection(rootElement.getAttribute("System"));

		// Add any parameters from the system interface
		mappingParams.putAll(systemInterfaceCollection.mappingParams);

		// Now add any parameters that are local to the node
		NodeList contextParamList = doc.getElementsByTagName("ContextParameter");
		// Node-level ContextParameter values override the system ones, but an empty or null node
		// value only fills a key the system left unset. With system A=x, an empty node A keeps x,
		// while an empty node B absent from the system becomes B="".
		for (i = 0; i < contextParamList.getLength(); ++i) {
			Element contextParam = (Element) contextParamList.item(i);
			String paramName = contextParam.getAttribute("Name");
			String paramValue = XmlUtils.getElementValue(contextParam);
			if (paramValue == null) {
				paramValue = "";
			}
			if (paramValue.length() != 0 || !mappingParams.containsKey(paramName)) {
				mappingParams.put(paramName, paramValue);
			}
		}
		nodeConfigBuilder.defaultMappingParams(mappingParams);

		// Build the lookup connectors for the node
		Map nodeLookups = new HashMap();
		// Each LookupLogon must name a lookup known to the system interface; otherwise the whole
		// load fails with RepositoryCacheException.
		Map systemLookups = systemInterfaceCollection.lookups;
		List lookupLogonList = XmlUtils.getChildElementsByTagName(rootElement, "LookupLogon");
		Iterator lookupLogonIter = lookupLogonList.iterator();
		while (lookupLogonIter.hasNext()) {
			Element lookupLogonElement = (Element) lookupLogonIter.next();
			String lookupName = lookupLogonElement.getAttribute("Name");
			String connectorName = lookupLogonElement.getAttribute("Connector");

			// Now try find the lookup from the system interface

			LookupImpl systemLookup = (LookupImpl) systemLookups.get(lookupName);
			if (systemLookup == null) {
				throw new RepositoryCacheException("Can't find lookup " + lookupName);
			}

			// The connector name is set on the clone rather than on the entry held in
			// systemLookups.
			LookupImpl nodeLookup = (LookupImpl) systemLookup.clone();
			nodeLookup.setConnectorName(connectorName);
			nodeLookups.put(lookupName, nodeLookup);
		}
		// Load the lookup map into the builder
		nodeConfigBuilder.lookupMap(nodeLookups);

		// Create and load the metadata map
		MetaDataMapImpl metaDataMapImpl = new MetaDataMapImpl();
		// Uses the same Name-and-text pairing as MetaDataLoader, but reads the node's own
		// StyleParam children.
		List metaDataList = XmlUtils.getChildElementsByTagName(rootElement, "StyleParam");
		Iterator metaDataIter = metaDataList.iterator();
		while (metaDataIter.hasNext()) {
			Element metaDataElement = (Element) metaDataIter.next();
			String metaDataName = metaDataElement.getAttribute("Name");
			String metaDataValue = XmlUtils.getElementValue(metaDataElement);
			metaDataMapImpl.setMetaData(metaDataName, metaDataValue);
		}
		// Load the metadata map
		nodeConfigBuilder.metaDataMap(metaDataMapImpl);

		// Load a default value for generator thread delay
		nodeConfigBuilder.generatorThreadDelay(2000);

		// Load a default value for transaction retry delay
		nodeConfigBuilder.transactionRetryDelay(500);

		// Supply the nodeConfigBuilder with any option data it needs on the integration flow
		nodeConfigBuilder.integrationFlowPath(namespace.getIntegrationFlowName());
		// Like the integration flow path set just before, this requires a non-null namespace for
		// every node loaded.
		nodeConfigBuilder.projectName(namespace.getProjectName());

		// The two delays above are fixed at 2000 and 500 rather than read from the XML; the
		// builder is complete at this point and nothing is added to it afterwards.
		NodeConfig nodeConfig = new NodeConfig(nodeConfigBuilder);
		if (logger.isDebugEnabled()) {
			logger.debug(" getNode, nodename = " + nodeName + " system = " + nodeConfig.getSystem());
			logger.debug("NodeConfig ErrorNode = " + nodeConfig.getErrorNode());
		}
		// Registers the node under its name; an entry with the same name already in the map is
		// replaced.
		downstreamNodes.put(nodeName, nodeConfig);
		return nodeConfig;

	}

	/**
	 * Returns the externally configured value for the receptacle parameter, or the given value if none is set.
	 */
	private String overWriteReceptacleParamWithExtConfig(String receptaclePropKey, String paramName, String paramValue) {
		// For example, prefix F.N.T and parameter p give the key F.N.T.p; a null property keeps
		// the repository value.
		String extParamName = receptaclePropKey + "." + paramName;
		String extParamValue = MeridianRepositoryConfigProperties.getInstance().getProperty(extParamName);
		if (extParamValue != null)
			paramValue = extParamValue;
		return paramValue;
	}

	/**
	 * getAttribute yields an empty string for a missing attribute, so Integer.parseInt throws and
	 * the default is returned; a non-numeric or out-of-int-range value is handled the same way.
	 */
	private int getOptionalInteger(Element rootElement, String attributeName, String nodeName, int defaultValue) {
		try {
			defaultValue = Integer.parseInt(rootElement.getAttribute(attributeName));
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(attributeName + " for node " + nodeName + " not present - default to " + defaultValue);
			}
		}
		return defaultValue;
	}

	/**
	 * Like the four argument form, but a parsed attribute value may be overridden by external configuration.
	 */
	private int getOptionalInteger(Element rootElement, String attributeName, String nodeName, int defaultValue, NamespaceBean namespace) {
		try {
			// The external override is looked up only after the attribute parses, so an absent or
			// invalid attribute returns the default without consulting configuration. With flow F,
			// node N and ThreadsPerNode, the key is F.N.ThreadsPerNode. If the lookup throws, the
			// already parsed value is returned.
			defaultValue = Integer.parseInt(rootElement.getAttribute(attributeName));
			String nodePropKey = namespace.getIntegrationFlowName() + "." + nodeName;
			String extParamName = nodePropKey + "." + attributeName;
			Integer extParamValue = MeridianRepositoryConfigProperties.getInstance().getIntegerProperty(extParamName);
			if (extParamValue != null)
				defaultValue = extParamValue;
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(attributeName + " for node " + nodeName + " not present - default to " + defaultValue);
			}
		}
		return defaultValue;
	}
}
