/*
 * Builds the JMX ObjectNames under which adapters, connectors, repository adapters, node controls,
 * gauges and node-depth beans are registered or queried. Each method fills a fixed pattern, either
 * by string concatenation or with MessageFormat, and returns a new ObjectName. The constructor
 * throws MalformedObjectNameException when the result is not a valid name, for example when a
 * substituted value holds a comma, equals sign or colon. Methods whose pattern has a leading "*"
 * key return property patterns for querying many beans, not names of single beans.
 */
package com.oblatro.meridian.control.management;

import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.repository.cache.NamespaceBean;

import java.text.MessageFormat;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

public class MBeanNaming {
    public static final String _revision = "$Id: MBeanNaming.java,v 1.9 2008-11-18 12:42:42 devuser2 Exp $";
    
    /**
     * Domain part, before the colon, of every name built from the templates below. The adapter,
     * connector and managed-service names use other domains.
     */
    public static final String DOMAIN_NAME = "Meridian";
    
    private static final Logger logger = 
        Logger.getLogger(MBeanNaming.class.getName());

    /**
     * These three prefixes get the port appended directly. For example,
     * makeHtmlAdapterServerMBeanName(8082) gives "adapter:name=html,port=8082".
     */
    private static final String HTML_ADAPTER_NAME_TEMPLATE = 
        "adapter:name=html,port=";
    private static final String HTTP_CONNECTOR_NAME_TEMPLATE = 
        "connector:name=http,port=";
    private static final String RMI_CONNECTOR_NAME_TEMPLATE = 
        "connector:name=rmi,port=";
    private static final String CONTROL_MODULE_ADAPTER_NAME =
        DOMAIN_NAME + ":name=controlmodule,type=Control";
    private static final String REPOSITORY_ADAPTER_NAME_TEMPLATE = 
        DOMAIN_NAME + ":name={0},type=RepositoryAdapter";

    /**
     * The repository name fills {0} twice. For example, "RepoA" and "Node1" give
     * "Meridian:name=RepoA.Node1,repository=RepoA,type=NodeControl".
     */
    private static final String NODE_CONTROL_NAME_TEMPLATE = 
        DOMAIN_NAME + ":name={0}.{1},repository={0},type=NodeControl";
    private static final String GAUGE_NAME_TEMPLATE = 
        DOMAIN_NAME + ":name={0},repository={1},type=Gauge";
    /**
     * The "*," key makes this a property pattern: it matches every Gauge bean of the repository,
     * whatever other keys it has.
     */
    private static final String ALL_GAUGES_TEMPLATE = 
        DOMAIN_NAME + ":*,repository={0},type=Gauge";
    
    /**
     * The argument order is the reverse of GAUGE_NAME_TEMPLATE: {0} is the repository and {1} the
     * node name.
     */
    private static final String NODE_DEPTH_NAME_TEMPLATE = 
        DOMAIN_NAME + ":name={1},repository={0},type=NodeDepth";
    private static final String NODE_DEPTH_ALL_NAMES_TEMPLATE = 
        DOMAIN_NAME + ":*,repository={0},type=NodeDepth";
    private static final String NODE_DEPTH_ALL_NAMES_ALL_REPOSITORIES =
        DOMAIN_NAME + ":*,type=NodeDepth";
    
    private static final String MANAGED_SERVICE_OBJECT_NAME_PREFIX = "com.oblatro.meridian.management.bfi:type=ManagedService,name=";
    
  //e.g. com.oblatro.meridian.management.bfi:type=ManagedService.Node,name=MyFlow.MyNode for a node
    private static final String NODE_OBJECT_NAME_PREFIX = "com.oblatro.meridian.management.bfi:type=ManagedService.Node,name=";
 
    public static ObjectName makeHtmlAdapterServerMBeanName(int port) 
            throws MalformedObjectNameException {
        return new ObjectName(HTML_ADAPTER_NAME_TEMPLATE + port);
    }
    
    public static ObjectName makeRmiConnectorServerMBeanName(int port) 
        throws MalformedObjectNameException {
        return new ObjectName(RMI_CONNECTOR_NAME_TEMPLATE + port);
    }

    public static ObjectName makeHttpConnectorServerMBeanName(int port) 
        throws MalformedObjectNameException {
        return new ObjectName(HTTP_CONNECTOR_NAME_TEMPLATE + port);
    }

    public static ObjectName makeRepositoryAdapterMBeanName(
            String repositoryName
    ) 
            throws MalformedObjectNameException {
        return new ObjectName(
                MessageFormat.format(
                        REPOSITORY_ADAPTER_NAME_TEMPLATE, 
                        new Object[] {
                                repositoryName
                        }
                )
        ); 
    }

    public static ObjectName makeNodeControlMBeanName(
            String repositoryName, 
            String nodeName
    ) 
            throws MalformedObjectNameException {
        return new ObjectName(
                MessageFormat.format(
                        NODE_CONTROL_NAME_TEMPLATE, 
                        new Object[] {
                                repositoryName, 
                                nodeName
                        }
                )
        );
    }
    
    /**
     * The ID is passed as a String because MessageFormat would format an Integer with locale
     * grouping. A value of 1234 could then become "1,234", and that comma would split the key list
     * and make the name malformed. A null gaugeID throws NullPointerException here.
     */
    public static ObjectName makeGaugeMBeanName(
        Integer gaugeID, 
        String repositoryName
        )throws MalformedObjectNameException {
        return new ObjectName(
                MessageFormat.format(
                        GAUGE_NAME_TEMPLATE, 
                        new Object[] {
                                gaugeID.toString(), 
                                repositoryName
                        }
                )
        );
    }
    
    /**
     * For example, "RepoA" gives "Meridian:*,repository=RepoA,type=Gauge", which matches all
     * gauges of that repository.
     */
    public static ObjectName makeAllGaugesName(String repositoryName)
        throws MalformedObjectNameException {
        return new ObjectName(
                MessageFormat.format(
                        ALL_GAUGES_TEMPLATE, 
                        new Object[] {
                                repositoryName
                        }
                )
        );
    }

    public static ObjectName makeControlModuleMBeanName()
            throws MalformedObjectNameException {
        return new ObjectName(CONTROL_MODULE_ADAPTER_NAME);
    } 

    public static ObjectName makeManagementFacadeMBeanName()
    	throws MalformedObjectNameException {
    	return new ObjectName("BankFusionMeridian:name=bfmManagementFacade,type=ManagementFacade");
    }
    
    /**
     * Both values come from the NodeID: its repository instance name goes in {0} and its node name
     * in {1}.
     */
    public static ObjectName makeNodeDepthMBeanName(NodeID nodeID) 
      throws MalformedObjectNameException {
        return new ObjectName(
            MessageFormat.format(
                NODE_DEPTH_NAME_TEMPLATE, 
                new Object[] {
                    nodeID.getRepositoryInstanceID().getRepositoryInstanceName(), 
                    nodeID.getNodeName()
                }
            )
        );
    } 
    
    public static ObjectName makeNodeDepthMBeanNameForRepository(
        RepositoryInstanceID repid) 
        throws MalformedObjectNameException {
  	  	// The template only refers to {0}, so the "*" in the second slot is not substituted. The
  	  	// only wildcard in the result is the leading "*" key.
  	  	String format = MessageFormat.format(NODE_DEPTH_ALL_NAMES_TEMPLATE,
	                			   new Object[] { repid.getRepositoryInstanceName(),
	                					   		  "*"
	                			   				});
  	  	logger.debug("makeNodeDepthMBeanNameForRepository, name is " + format);
        return new ObjectName(format);
    }

    public static ObjectName makeNodeDepthMBeanNameForAllRepositories() 
    throws MalformedObjectNameException {
        // Matches NodeDepth beans in every repository, because no repository key is fixed.
        return new ObjectName(NODE_DEPTH_ALL_NAMES_ALL_REPOSITORIES);
    }

    
    /**
     * Uses its own domain, not DOMAIN_NAME, and puts the flow name unquoted as the name value. For
     * example, flow "MyFlow" gives "...:type=ManagedService,name=MyFlow".
     */
    public static ObjectName makeManagedServiceName(NamespaceBean namespace)
			throws MalformedObjectNameException {
		
		return new ObjectName(MANAGED_SERVICE_OBJECT_NAME_PREFIX
				+ namespace.getIntegrationFlowName());
	}
    
    public static ObjectName makeNodeName(NamespaceBean namespace, String nodeName)
	throws MalformedObjectNameException {

	// The flow and node names are joined with a dot into a single name value, so a dot inside
	// either name cannot be told apart from the separator.
	return new ObjectName(NODE_OBJECT_NAME_PREFIX+namespace.getIntegrationFlowName()+"."+ nodeName);
}
    
    public static ObjectName makeManagementNotificationListenerMBeanName()
    	throws MalformedObjectNameException, NullPointerException {
    	return new ObjectName("BankFusionMeridian:name=bfmManagementNotifications,type=ManagementNotificationsListener");
    }
}
