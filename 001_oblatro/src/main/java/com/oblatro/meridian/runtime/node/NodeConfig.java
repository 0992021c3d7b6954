/*
 * Holds the full configuration of one node as final fields, filled from a NodeConfigBuilder. A
 * caller sets values on the builder, then passes it to the constructor, which reads every builder
 * field once. getCopyNodeConfig makes a second config by feeding the original's values through a
 * new builder. Fields are final, but maps, lists, the name array and the DOM element are shared by
 * reference. A change to one of those objects is therefore visible in the builder, in the built
 * config and in any copy made from it.
 */
package com.oblatro.meridian.runtime.node;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.MetaDataMapImpl;
import com.oblatro.meridian.userapi.receptacle.ReceptacleProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * NodeConfig class to store all the configuration parameters of a node.
 */
public class NodeConfig 
{
    /* Constants ***********************************************************************************************/
    public static final String _revision = "$Id: NodeConfig.java,v 1.9.42.1 2011-02-04 12:53:24 user02 Exp $";

    /* Member Variables ****************************************************************************************/
    private final Map lookupMap;
    /**
     * Every final field below is assigned only in the constructor and stores the same object that
     * was handed to the builder; no defensive copy is made.
     */
    private final Map defaultMappingParams;
    private final int transactionRetryDelay;
    private final String[] messageNames;
    private final MetaDataMapImpl metaDataMap;
    private final int generatorThreadDelay;
    private final String dateFormat;
    private final String numberFormat;
    private final String variantText;
    private final String projectName;
    private final String name;
    private final String system;
    /**
     * generator, returnNode and bridgeNode are independent flags; nothing in this class prevents
     * more than one of them from being true.
     */
    private final boolean generator;
    private final boolean returnNode;
    private final boolean bridgeNode;
    private final String bridgeNodeDestination;
    private final boolean disableAutoStartup;
    private final String release;
    private final ReceptacleProperties receptacleProperties;
    private final List destNodes;
    /**
     * Counts and intervals such as threadCount, retryCount, retryAfter and pollingInterval have no
     * range check here. Zero or negative values pass through unchanged, and a field never set on
     * the builder reads as 0.
     */
    private final int threadCount;
    private final int retryCount;
    private final int retryAfter;
    private final int pollingInterval;
    private final int x;
    private final int y;
    private final String integrationFlowPath;
    private final List inputFilterNames;
    private final List outputFilterNames;
    private final boolean putAndTransmit;
    private final boolean generateMessageKey;
    private final String hostAffinity;
    private final String errorNode;
	private final Element nodeRootElement;
	private final int suspendOnErrorCount;
    
    /**
     * Mutable collector for NodeConfig values. Each setter overwrites its field and returns void,
     * so calls cannot be chained and must be separate statements made before the builder is passed
     * to the NodeConfig constructor. Setter order does not matter, except between the two
     * destination-node methods. Fields never set keep Java defaults: null for references, 0 for
     * ints and false for booleans.
     */
    public static class NodeConfigBuilder
	{
		/* Member Variables ****************************************************************************************/
		private Map lookupMap;
		private Map defaultMappingParams;
		private int transactionRetryDelay;
		private String[] messageNames;
		private MetaDataMapImpl metaDataMap;
		private int generatorThreadDelay;
		private String dateFormat;
		private String numberFormat;
		private String variantText;
		private String projectName;
		private String name;
		private String system;
		private boolean generator;
		private boolean returnNode;
		private boolean bridgeNode;
		private String bridgeNodeDestination;
		private boolean disableAutoStartup;
		private String release;
		private ReceptacleProperties receptacleProperties;
		/**
		 * Unlike the other builder fields, this one starts non-null, so addDestNode works without
		 * a prior destNodes call. With nothing added, the built config gets an empty list rather
		 * than null.
		 */
		private List destNodes = new ArrayList();
		private int threadCount;
		private int retryCount;
		private int retryAfter;
		private int pollingInterval;
		private int x;
		private int y;
		private String integrationFlowPath;
		private List inputFilterNames;
		private List outputFilterNames;
		private boolean putAndTransmit;
		private boolean generateMessageKey;
		private String hostAffinity;
		private String errorNode;
		private Element nodeRootElement;
		private int suspendOnErrorCount;
    
    	public NodeConfigBuilder()
		{
			
		}
		
		
	    public void lookupMap(Map lookupMap) 
	    {
			// A second call replaces the first map; entries are never merged.
			this.lookupMap = lookupMap;
		}

		public void defaultMappingParams(Map defaultMappingParams)
		{
			this.defaultMappingParams = defaultMappingParams;
		}

		public void transactionRetryDelay(int transactionRetryDelay)
		{
			this.transactionRetryDelay = transactionRetryDelay;
		}

		public void messageNames(String[] messageNames)
		{
			this.messageNames = messageNames;
		}

		public void metaDataMap(MetaDataMapImpl metaDataMap)
		{
			this.metaDataMap = metaDataMap;
		}

		public void generatorThreadDelay(int generatorThreadDelay)
		{
			this.generatorThreadDelay = generatorThreadDelay;
		}

		public void dateFormat(String dateFormat)
		{
			this.dateFormat = dateFormat;
		}

		public void numberFormat(String numberFormat)
		{
			this.numberFormat = numberFormat;
		}

		public void variantText(String variantText)
		{
			this.variantText = variantText;
		}

		public void projectName(String projectName)
		{
			this.projectName = projectName;
		}

		public void name(String name)
		{
			this.name = name;
		}

		public void system(String system)
		{
			this.system = system;
		}

		public void generator(boolean generator)
		{
			this.generator = generator;
		}

		public void returnNode(boolean returnNode)
		{
			this.returnNode = returnNode;
		}

		public void bridgeNode(boolean bridgeNode)
		{
			this.bridgeNode = bridgeNode;
		}

		public void bridgeNodeDestination(String bridgeNodeDestination)
		{
			this.bridgeNodeDestination = bridgeNodeDestination;
		}

		public void disableAutoStartup(boolean disableAutoStartup)
		{
			this.disableAutoStartup = disableAutoStartup;
		}

		public void release(String release)
		{
			this.release = release;
		}

		public void receptacleProperties(ReceptacleProperties receptacleProperties)
		{
			this.receptacleProperties = receptacleProperties;
		}

		/**
		 * Appends to whichever list is current: the starting empty list, or the list passed to
		 * destNodes, which is then modified in place. A NodeConfig built earlier from this builder
		 * holds that same list, so later calls here add names to it too.
		 */
		public void addDestNode(String nodeName)
		{
			destNodes.add(nodeName);
		}
		
		/**
		 * Replaces the current list outright and drops any names added earlier through
		 * addDestNode. For example, addDestNode("A") followed by destNodes(list) leaves only the
		 * contents of list. Passing null makes a later addDestNode throw NullPointerException.
		 */
		public void destNodes(List destNodes)
		{
			this.destNodes = destNodes;
		}

		public void threadCount(int threadCount)
		{
			this.threadCount = threadCount;
		}

		public void retryCount(int retryCount)
		{
			this.retryCount = retryCount;
		}

		public void retryAfter(int retryAfter)
		{
			this.retryAfter = retryAfter;
		}

		public void pollingInterval(int pollingInterval)
		{
			this.pollingInterval = pollingInterval;
		}

		public void x(int x)
		{
			this.x = x;
		}

		public void y(int y)
		{
			this.y = y;
		}

		public void integrationFlowPath(String integrationFlowPath)
		{
			this.integrationFlowPath = integrationFlowPath;
		}

		public void inputFilterNames(List inputFilterNames)
		{
			this.inputFilterNames = inputFilterNames;
		}

		public void outputFilterNames(List outputFilterNames)
		{
			this.outputFilterNames = outputFilterNames;
		}

		public void putAndTransmit(boolean putAndTransmit)
		{
			this.putAndTransmit = putAndTransmit;
		}

		public void generateMessageKey(boolean generateMessageKey)
		{
			this.generateMessageKey = generateMessageKey;
		}
		
		public void hostAffinity(String hostAffinity)
		{
			this.hostAffinity = hostAffinity;
		}
		
		public void errorNode(String errorNode)
		{
			this.errorNode = errorNode;
		}
		
	    public void nodeRootElement(Element nodeRootElement) {
	        // Keeps the same DOM element rather than a clone, so edits to that part of the
	        // document tree are visible through the built config.
	        this.nodeRootElement = nodeRootElement;
	    }
	    
	    public void suspendOnErrorCount(int suspendOnErrorCount) {
			this.suspendOnErrorCount = suspendOnErrorCount;
	    }
	}
    /** 
     * Creates a NodeConfig from the values collected in the given builder.
     *
     * @param builder
     */
    public NodeConfig(NodeConfigBuilder builder)
    {
        // Reads the builder once at this point. Later setter calls on the same builder do not
        // affect this instance, except through mutable objects both share, such as the destNodes
        // list.
        this.lookupMap = builder.lookupMap;
        this.defaultMappingParams = builder.defaultMappingParams;
        this.transactionRetryDelay = builder.transactionRetryDelay;
        this.messageNames = builder.messageNames;
        this.metaDataMap = builder.metaDataMap;
        this.generatorThreadDelay = builder.generatorThreadDelay;
        this.dateFormat = builder.dateFormat;
        this.numberFormat = builder.numberFormat;
        this.variantText = builder.variantText;
        this.projectName = builder.projectName;
        this.name = builder.name;
        this.system = builder.system;
        this.generator = builder.generator;
        this.returnNode = builder.returnNode;
        this.bridgeNode = builder.bridgeNode;
        this.bridgeNodeDestination = builder.bridgeNodeDestination;
        this.disableAutoStartup = builder.disableAutoStartup;
        this.release = builder.release;
        this.receptacleProperties = builder.receptacleProperties;
        this.destNodes = builder.destNodes;
        this.threadCount = builder.threadCount;
        this.retryCount = builder.retryCount;
        this.retryAfter = builder.retryAfter;
        this.pollingInterval = builder.pollingInterval;
        this.x = builder.x;
        this.y = builder.y;
        this.integrationFlowPath = builder.integrationFlowPath;
        this.inputFilterNames = builder.inputFilterNames;
        this.outputFilterNames = builder.outputFilterNames;
        this.putAndTransmit = builder.putAndTransmit;
        this.generateMessageKey = builder.generateMessageKey;
        this.hostAffinity = builder.hostAffinity;
        this.errorNode = builder.errorNode;
        this.nodeRootElement = builder.nodeRootElement;
		this.suspendOnErrorCount = builder.suspendOnErrorCount;
    }

    /**
     * Return a new instance of NodeConfig, with the member variables initialized with the passed nodeConfig's
     * values (the node root element and the suspend on error count are not copied).
     * @param nodeConfig 
     * @return NodeConfig
     * @throws RepositoryCacheException
     */
    public static NodeConfig getCopyNodeConfig(NodeConfig nodeConfig, NamespaceBean namespace) throws RepositoryCacheException
    {
    	// Builds the copy through a fresh builder and the normal constructor. The result is
    	// shallow: it shares every map, list, array, MetaDataMapImpl and ReceptacleProperties
    	// object with the original.
    	NodeConfigBuilder builder = new NodeConfigBuilder();

        builder.lookupMap(nodeConfig.lookupMap);
        builder.defaultMappingParams(nodeConfig.defaultMappingParams);
        builder.transactionRetryDelay(nodeConfig.transactionRetryDelay);
        builder.messageNames(nodeConfig.messageNames);
        builder.metaDataMap(nodeConfig.metaDataMap);
        
        builder.generatorThreadDelay(nodeConfig.generatorThreadDelay);
        
        builder.dateFormat(nodeConfig.dateFormat);
        builder.numberFormat(nodeConfig.numberFormat);
        builder.variantText(nodeConfig.variantText);
        builder.projectName(nodeConfig.projectName);
        builder.name(nodeConfig.name);
        builder.system(nodeConfig.system);
        builder.generator(nodeConfig.generator);
        builder.returnNode(nodeConfig.returnNode);
        builder.bridgeNode( nodeConfig.bridgeNode);
        builder.bridgeNodeDestination(nodeConfig.bridgeNodeDestination);
        builder.disableAutoStartup( nodeConfig.disableAutoStartup);
        builder.release(nodeConfig.release);
        builder.receptacleProperties(nodeConfig.receptacleProperties);
        builder.destNodes(nodeConfig.destNodes);
        builder.threadCount(nodeConfig.threadCount);
        builder.retryCount(nodeConfig.retryCount);
        builder.retryAfter(nodeConfig.retryAfter);
        builder.pollingInterval(nodeConfig.pollingInterval);
        builder.x(nodeConfig.x);
        builder.y(nodeConfig.y);
        builder.pollingInterval(nodeConfig.pollingInterval);
        builder.integrationFlowPath(nodeConfig.integrationFlowPath);
        builder.inputFilterNames(nodeConfig.inputFilterNames);
        builder.outputFilterNames(nodeConfig.outputFilterNames);
        builder.putAndTransmit(nodeConfig.putAndTransmit);
        builder.generateMessageKey(nodeConfig.generateMessageKey);
        builder.hostAffinity(nodeConfig.hostAffinity);
        builder.errorNode(nodeConfig.errorNode);
        
        // Because nodeRootElement and suspendOnErrorCount are never set on this builder, the copy
        // reads them as null and 0, whatever the original held.
        NodeConfig copyNodeConfig = new NodeConfig(builder);
        return copyNodeConfig;
    }

    /**
     * @return Returns the system.
     */
    public String getSystem()
    {
        return system;
    }

    /**
     * @return Returns the name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return Returns true if the node is a generator node.
     */
    public boolean isGenerator()
    {
        return generator;
    }

    public boolean isPutAndTransmit()
    {
        return putAndTransmit;
    }

    /**
     * Accessor without a get or is prefix; returns the builder's generateMessageKey flag, or false
     * if it was never set.
     */
    public boolean generateMessageKey()
    {
        return generateMessageKey;
    }
    
    /**
     * @return Returns true if the node is a return node
     */
    public boolean isReturnNode()
    {
        return returnNode;
    }
    
    /**
     * @return Returns true if the node is a bridge node
     */
    public boolean isBridgeNode()
    {
    	return bridgeNode;
    }
    
    /**
     * @return Returns the destination queue to put the message to 
     */
    public String getBridgeNodeDestination()
    {
    	return bridgeNodeDestination;
    }
    
    /**
     * @return disabled autostartup
     */
    public boolean disableAutoStartup() {
    	return disableAutoStartup;
    }


    /**
     * @return Returns the input filters to be invoked on the node message.
     */
    public List getInputFilterNames()
    {
        // Returns the list object the config holds, or null if the builder never set it; filter
        // lists get no empty-list default, unlike destNodes.
        return inputFilterNames;
    }
    
    /**
     * @return Returns the output filters to be invoked on the node message.
     */
    public List getOutputFilterNames()
    {
        return outputFilterNames;
    }
    /**
     * @return Returns the dateFormat.
     */
    public String getDateFormat()
    {
        return dateFormat;
    }

    /**
     * @return Returns the defaultMappingParams.
     */
    public Map getDefaultMappingParams()
    {
        // Returns the map given to the builder, or null. It is not wrapped, so entries put into it
        // change it for every config and copy that shares it.
        return defaultMappingParams;
    }

    /**
     * @return Returns the generatorThreadDelay.
     */
    public int getGeneratorThreadDelay()
    {
        return generatorThreadDelay;
    }

    /**
     * @return Returns the lookupMap.
     */
    public Map getLookupMap()
    {
        return lookupMap;
    }
    
    /**
     * @return Returns the messageNames.
     */
    public String[] getMessageNames()
    {
        // Returns the array itself, so writing into an element changes the names seen by this
        // config and by any copy of it.
        return messageNames;
    }

    public MetaDataMapImpl getMetaDataMap()
    {
    	return metaDataMap;
    }

    /**
     * @return Returns the numberFormat.
     */
    public String getNumberFormat()
    {
        return numberFormat;
    }

    /**
     * @return Returns the release.
     */
    public String getRelease()
    {
        return release;
    }

    /**
     * @return Returns the transactionRetryDelay.
     */
    public int getTransactionRetryDelay()
    {
        return transactionRetryDelay;
    }

    /**
     * @return Returns the variantText.
     */
    public String getVariantText()
    {
        return variantText;
    }

    /**
     * @return Returns the destNodes.
     */
    public List getDestNodes()
    {
        // Never null unless destNodes(null) was called on the builder, because the builder starts
        // with an empty list.
        return destNodes;
    }

    /**
     * @return Returns the receptacles properties.
     */
    public ReceptacleProperties getReceptacleProperties()
    {
        return receptacleProperties;
    }
    /**
     * @return Returns the retryCount.
     */
    public int getRetryCount()
    {
        return retryCount;
    }

    /**
     * @return Returns the threadCount.
     */
    public int getThreadCount()
    {
        return threadCount;
    }

    /**
     * @return Returns the pollingInterval.
     */
    public int getPollingInterval()
    {
        return pollingInterval;
    }

    /**
     * @return Returns the x.
     */
    public int getX()
    {
        return x;
    }

    /**
     * @return Returns the y.
     */
    public int getY()
    {
        return y;
    }

    /**
     * @return Returns the retryAfter.
     */
    public int getRetryAfter()
    {
        return retryAfter;
    }

    /**
     * @return Returns the integration flow path.
     */
    public String getRepositoryName()
    {
        // Only accessor for the value given to the builder's integrationFlowPath; when tracing the
        // flow path, look for this method name rather than the field name.
        return integrationFlowPath;
    }
    
    /**
     * @return Returns the hostAffinity.
     */
    public String getHostAffinity()
    {
        return hostAffinity;
    }
    
    public String getProjectName()
    {
    	return projectName;
    }
    
    public String getErrorNode() {
    	return errorNode;
    }
    
    /**
     * Returns the entire node configuration element.
     * @return Element
     */
    public Element getNodeRootElement() {
    	// Null on any config produced by getCopyNodeConfig.
    	return nodeRootElement;
    }

    public int getSuspendOnErrorCount() {
        // Reads 0 when never set, including on every config produced by getCopyNodeConfig.
        return suspendOnErrorCount;
    }

	public void setIntegrationFlowPath(String integrationFlowName) {
			
	}
	
	public void setProjectName(String projectName) {
			
	}

}
