/*
 * Abstract base for commands that read node settings from the repository cache singleton;
 * subclasses use its helpers and still implement perform themselves. getConnectorParameters goes
 * from a node's config to its receptacle's EndPoint and Connector properties, and from there to
 * the connector's property sets. getNode resolves the node through a context built from the same
 * node config.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ContextImpl;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;
import com.oblatro.meridian.userapi.receptacle.PropertySet;
import com.oblatro.meridian.userapi.receptacle.ReceptacleProperties;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public abstract class CommandSAA implements Command {
    public static String _revision = "$Id: CommandSAA.java,v 1.2 2013-11-26 11:07:00 jdoe Exp $";
    /** log4j logging */
    public static Logger logger = Logger.getLogger(CommandSAA.class);

    protected HashMap<String, String> getConnectorParameters(final String nodeName)
            throws RepositoryCacheException, ContextException {
        HashMap<String, String> map = new HashMap<String, String>();
        RepositoryCache repositoryCache = RepositoryCache.getInstance();
        NodeConfig nodeConfig = repositoryCache.getNodeConfig(nodeName);
        ReceptacleProperties props = nodeConfig.getReceptacleProperties();
        String endPointName = props.getProperty("EndPoint");
        String connectorName = props.getProperty("Connector");
        ConnectorInfo info = repositoryCache.getConnectorInfo(connectorName);
        Collection<PropertySet> propertySets = info.getPropertySets();

        Iterator<PropertySet> iter = propertySets.iterator();

        logger.debug("open(), about to setup endpoints");

        // The first property set whose name equals the EndPoint property wins; if none matches,
        // the empty map created above is returned rather than null.
        boolean foundConnectorInfo = false;
        while (iter.hasNext() && !foundConnectorInfo) {
            PropertySet propSet = iter.next();
            String name = propSet.getName();
            if (endPointName.equals(name)) {
                map = propSet.getParams();
                foundConnectorInfo = true;
            }
        }

        return map;
    }

    protected Node getNode(final String nodeName) throws RepositoryCacheException, ContextException {
        RepositoryCache repositoryCache = RepositoryCache.getInstance();
        NodeConfig nodeConfig = repositoryCache.getNodeConfig(nodeName);
        // A new context is built from the node config on every call; nothing here is kept between
        // calls.
        ContextImpl context = new ContextImpl(nodeConfig);

        return context.getNode(nodeName);
    }
}
