/*
 * Indexes nodes three ways as they are added: per flow by node name, by node name across all
 * flows, and by unnamespaced system name to the first flow that declared it. Lookups read these
 * maps, falling back from the per-flow index to the cross-flow one, and turn flow names into
 * NamespaceBean objects. A static instance is fetched lazily from the Spring context and can be
 * replaced or cleared.
 */
package com.oblatro.meridian.management.bfi;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class DefaultNodeRegistryImpl implements NodeRegistry{
    private static Logger LOGGER = LoggerFactory.getLogger(DefaultNodeRegistryImpl.class);

    /**
     * Shared handle returned by getInstance. The first getInstance or setInstance fills it, and
     * destroyInstance clears it.
     */
    private static NodeRegistry INSTANCE;

    private Map<String, Map<String, Node>> flowMap = new HashMap<>();

    /**
     * Maps a node name to every node registered under it, in insertion order, so the same name in
     * two flows gives a list of two.
     */
    private Map<String, List<Node>> nodeMap = new HashMap<>();

    /**
     * Maps the last dotted segment of a system name to the flow that first registered it.
     */
    private Map<String, String> systemMap = new ConcurrentHashMap<>();

    private List<String> nodeNames = new ArrayList<>();

    // Lazily looked up from the application context
    public static NodeRegistry getInstance() {
    	
		 if (INSTANCE == null) {
			 INSTANCE = AppContextManager.getBean(NodeRegistry.class);

		}
		return INSTANCE;
	}
    
    public static void destroyInstance(){
    	INSTANCE = null;
    }
    
    public static void setInstance(NodeRegistry nodeRegistry) {
    	
 		 INSTANCE = nodeRegistry;

    }
    
    private DefaultNodeRegistryImpl() {}

    /**
     * Get the node assigned by nodeName in current flow.
     * @param nodeName
     * @return node
     */
    @Override
    public Node getNode(String nodeName){
        Validate.notNull(flowMap, "Node Map not initialise");
        // Takes the flow from the caller's namespace, so the result depends on the calling
        // context.
        NamespaceBean namespace = NameSpaceMapper.getInstance().getMyCallingNamespace();
        String integrationFlowName = namespace.getIntegrationFlowName();
        return getNode( integrationFlowName, nodeName);
    }
    @Override
    public Node getNode(String flowName, String nodeName){

       Map<String, Node> currentNodeMap = flowMap.get( flowName);
        // Validate.notNull throws IllegalArgumentException with this message when no node has ever
        // been added to the flow.
        Validate.notNull(currentNodeMap ,"Flow is not registered: "+flowName);
       Node node = currentNodeMap.get(nodeName);
        if (node!=null)
            return node;
        else {
            // Cross-flow fallback. After addNode("A","n1",x) and addNode("B","n1",y),
            // getNode("B","n1") gives y from the flow index. A registered flow lacking n1 gets x,
            // the first entry in nodeMap's list.
            List<Node> nodeList = nodeMap.get(nodeName);
            if(nodeList == null || nodeList.isEmpty())
                return null;
            else
                return nodeList.get(0);
        }
    }
    
    
    @Override
    public boolean hasNode(String flowName, String nodeName) {
        // Checks only the named flow, with no fallback, so this can be false where getNode would
        // still return a node.
        Map<String, Node> nodeMap = flowMap.get(flowName);
        return nodeMap!=null && nodeMap.get(nodeName) != null;
    }
    
    /**
     * Return integration flow name by matching nodeName.
     * @param nodeName
     * @return integration flow name
     */
    @Override
    public String getIntegrationFlowName(String nodeName){
        List<Node> nodeList = nodeMap.get(nodeName);
        if (nodeList!=null && !nodeList.isEmpty()) {
            return nodeList.get(0).getRepositoryName();// only the first matching node's flow is used
        }
        return "";


    }
    @Override
    public NamespaceBean getNamespaceBeanFromSystem(String system){
        return new NamespaceBean(systemMap.get(system));
    }

    @Override
    public NamespaceBean getNamespaceBean(String nodeName){
        String flowName = getIntegrationFlowName(nodeName);
        return new NamespaceBean(flowName);
    }


    @Override
    public List<String> getNodeNames() {
        // The list is filled only while it is empty, so names added after the first non-empty call
        // are not listed. The internal list itself is returned.
        if (nodeNames.isEmpty())
            nodeNames.addAll(nodeMap.keySet());
        return nodeNames;
    }


    @Override
    public synchronized void addNode(String flowName, String nodeName, Node node) {
        registerToFlowMap(flowName, nodeName, node);

        registerToNodeMap(nodeName, node);

        // Register system (unnamespaced) to system map
        registerToUnnamedspaceSystemMap(node.getNodeConfig().getSystem(), flowName);
    }

    private void registerToUnnamedspaceSystemMap(String system, String flowName) {
        if (!Text.isBlank(system)){
            // Keeps the text after the last dot, e.g. "a.b.Billing" gives "Billing". With no dot,
            // lastIndexOf is -1, so the whole string is kept. The first flow to declare a short
            // name wins.
            String unNamespacedSystem = system.substring(system.lastIndexOf(".") + 1);
            if(!systemMap.containsKey(unNamespacedSystem)){
                systemMap.put(unNamespacedSystem, flowName);
                LOGGER.info("Registered unnamedspaced system {} to flow: {}", unNamespacedSystem, flowName);
            }
        }
    }

    private void registerToNodeMap(String nodeName, Node node) {
        List<Node> nodeList = nodeMap.get(nodeName);
        if(nodeList==null || nodeList.isEmpty()){
            List<Node> newNodeList = new ArrayList<>(Collections.singletonList(node));
            nodeMap.put(nodeName, newNodeList);
        } else {
            nodeList.add(node);
        }
    }

    private void registerToFlowMap(String flowName, String nodeName, Node node) {
        Map<String, Node> nodeMap = flowMap.get(flowName);
        if(nodeMap == null || nodeMap.isEmpty()){
            Map<String, Node> newNodeMap=new HashMap<>();
            newNodeMap.put(nodeName, node);
            flowMap.put(flowName, newNodeMap);
        } else {
            // An existing node with the same name in this flow is replaced, whereas
            // registerToNodeMap appends.
            nodeMap.put(nodeName, node);
        }
    }

}
