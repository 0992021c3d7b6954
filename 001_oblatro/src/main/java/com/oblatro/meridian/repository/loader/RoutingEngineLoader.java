/*
 * Builds a RoutingEngine for one node from that node's configuration element. It wires in the node
 * config, a fresh script context, and the mapping engine that the namespace repository cache holds
 * for the node's system. Routing is then read in two layers: a global RoutingDef on the node
 * element, and one RoutingDef per OutputMessage element. A routing option of 1 on either layer
 * means destinations are collected from its RoutingCondition elements; other options read no
 * conditions.
 */
package com.oblatro.meridian.repository.loader;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.NamespaceRepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ContextImpl;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.routing.RoutingDef;
import com.oblatro.meridian.runtime.routing.RoutingEngine;
import com.oblatro.meridian.runtime.routing.RoutingException;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RoutingEngineLoader
{
    public static final String _revision = "$Id: RoutingEngineLoader.java,v 1.9.112.1 2011-02-18 15:12:57 dev4 Exp $";

    public static final Logger logger = Logger.getLogger(RoutingEngineLoader.class);

    private NamespaceRepositoryCache repCache;

    public RoutingEngineLoader(NamespaceRepositoryCache namespaceRepositoryCache)
    {
        this.repCache = namespaceRepositoryCache;
    }

    public RoutingEngine getRoutingEngine(NodeConfig config, NamespaceBean namespace) throws RoutingException, RepositoryCacheException
    {
        Element nodeElement = config.getNodeRootElement();
        String systemName = config.getSystem();
        RoutingEngine router = new RoutingEngine();

        // The cache lookup is keyed by namespace and the node's system name; a cache failure
        // propagates as RepositoryCacheException.
        router.setMappingEngine(repCache.getMappingEngine(namespace, systemName));
        router.setSrcSystemName(systemName);

        // allow access to config object
        router.setNodeConfig(config);

        // An absent Name attribute gives an empty source node name rather than null.
        String srcNode = nodeElement.getAttribute("Name");
        router.setSrcNodeName(srcNode);

        // Each RoutingEngine is linked to a different ScriptContext
        // that in turn is linked to the right NamespaceBean and NodeConfig.
        ScriptContext context = new ContextImpl(namespace, config);
        router.setScriptContext(context);

        if (logger.isDebugEnabled())
        {
            logger.debug("RoutingEngineLoader has set script context to ContextImpl[" + context.hashCode() + "] for namespace " + namespace);
            logger.debug("RoutingEngine router id is " + router.hashCode());
        }

        // Get GlobalRoutingDef
        // Default routing option for Global Routing is 0
        RoutingDef globalRoutingDef = router.getGlobalRoutingDef();
        String globalRoutingOptionStr =	nodeElement.getAttribute("GlobalRoutingOption");
        // getAttribute returns an empty string for an absent attribute, so a missing
        // GlobalRoutingOption falls to option 0 and no global conditions are read.
        if (globalRoutingOptionStr==null || globalRoutingOptionStr.equals(""))
        {
            globalRoutingDef.setRoutingOption(0);
        }
        else
        {
            globalRoutingDef.setRoutingOption(RoutingDef.stringToInt(globalRoutingOptionStr));
        }

        // option 1 means routing conditions apply
        if (globalRoutingDef.getRoutingOption()==1)
        {
            // get global routing conditions
            getRoutingConditions(nodeElement, globalRoutingDef);
        }

        // Get RoutingDefs for all OutputMessages
        NodeList outputMsgs = nodeElement.getElementsByTagName("OutputMessage");
        // getElementsByTagName finds OutputMessage elements at any depth below the node element,
        // and each becomes its own RoutingDef.
        for (int i=0; i < outputMsgs.getLength(); i++)
        {
            Element outputMsgElement = (Element)outputMsgs.item(i);
            getOutputMessage(outputMsgElement, router);
        }
        return router;
    }

    /**
     * Unlike the global definition, a missing or empty RoutingOption is not forced to 0; it keeps
     * whatever option the RoutingDef constructor sets. Conditions are read only when the resulting
     * option is 1.
     */
    private void getOutputMessage(Element outputMsgElement, RoutingEngine router) throws RoutingException
    {
        // get local routing defs
        RoutingDef routingDef = new RoutingDef(outputMsgElement.getAttribute("Name"));
        String routingOptionStr =	outputMsgElement.getAttribute("RoutingOption");
        if (routingOptionStr!=null && !routingOptionStr.equals(""))
        {
            // Use option from config if available
            int routingOption = RoutingDef.stringToInt(routingOptionStr);
            routingDef.setRoutingOption(routingOption);
        }

        router.addRoutingDef(routingDef);

        if (routingDef.getRoutingOption()==1)
        {
            // get local routing conditions
            getRoutingConditions(outputMsgElement, routingDef);
        }
    }

    /**
     * Adds the Destination of each RoutingCondition element that XmlUtils returns for the given
     * element, but only where RouteType is missing, empty or exactly "Always". Any other
     * RouteType, including a different capitalisation, is skipped. A condition without a
     * Destination adds an empty name.
     */
    private void getRoutingConditions(Element element, RoutingDef routingDef)
    {
        List routingConditions = XmlUtils.getChildElementsByTagName(element, "RoutingCondition");
        for (Iterator iter = routingConditions.iterator(); iter.hasNext(); )
        {
            Element routingCondElement = (Element) iter.next();
            // Default route type is ALWAYS
            String routeType = routingCondElement.getAttribute("RouteType");
            if (routeType==null || routeType.equals("") || routeType.equals("Always"))
                routingDef.addDestNodeName(routingCondElement.getAttribute("Destination"));
        }
    }

    public RoutingEngine getRoutingEngine(NodeConfig nodeConfig, Element rootElement, NamespaceBean namespace)
    {
        return null;
    }
}
