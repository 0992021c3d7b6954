package com.oblatro.meridian.control.configuration;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.repository.configuration.NodeControlConfiguration;
import com.oblatro.meridian.runtime.repository.configuration.RepositoryConfigurationException;
import com.oblatro.meridian.runtime.repository.configuration.RepositoryControlConfiguration;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A <code>RepositoryConfiguration</code> provides the node and user promptable
 * control configurations of a repository
 */

public class RepositoryConfiguration
{
    ////////////////////
	// Constants and statics
    ////////////////////
    
	public final static String _revision = "$Id: RepositoryConfiguration.java,v 1.19 2011/04/13 14:21:37 jdoe Exp $";
	
    /**
     * Logger
     */
    private static Logger logger = LoggerFactory.getLogger( RepositoryConfiguration.class.getName());
    /**
     * Lazily created singleton; getInstance is synchronized so that only one instance is ever
     * built.
     */
    private static RepositoryConfiguration instance;

    ////////////////////
    // Constructors/destructors
    ////////////////////

    private RepositoryConfiguration()
    {
        super();
    }
    
    /**
     * Get instance of configuration manager
     * @return the single configuration manager instance
     */
    synchronized static public RepositoryConfiguration getInstance()
    {
        if (instance == null)
        {
            instance = new RepositoryConfiguration();
        }
        return instance;
    }
    
    ////////////////////
    // Member function
    ////////////////////
    
    /**
     * No repository is named through JNDI any more (the server's flows run under its management),
     * so the control module's own controllers run none: always an empty list
     * 
     * @return List<String>
     */
    @Deprecated
    public  List getRepositoryNames() throws CommunicationException
    {
        return new ArrayList();
    }
    
    /**
     * Gets names for each one of the node controlled nodes that are configured for the
     * repository specified by aRepositoryName
     * 
     *  @param aRepositoryName name of repository in which to look for controlled nodes
     *  @return a list of NodeControlConfiguration objects
     */
    public  List getNodeControlConfigurations( String aRepositoryName)
    	throws RepositoryConfigurationException, CommunicationException
    {
    	List rc = new ArrayList();
    	// On the app server, configurations come from the context bean and aRepositoryName is
    	// ignored; off the server, fixed test configurations are returned.
    	if (LookupUtil.runningOnAppServer) {
            try
            {
                RepositoryControlConfiguration bean = AppContextManager.getBean(RepositoryControlConfiguration.class);
                    
                try {
                    // This call only probes the bean; a failure here is logged and does not stop
                    // the lookup.
                    bean.getRepositoryName();
                }
                catch (Exception e) {
                    logger.info("getNodeControlConfigurations(), test method produced exception " + e.getMessage());
                }
                // A PropertiesException from here is rethrown as a CommunicationException, and the
                // result is not used.
                MeridianInstallationProperties.getInstance();
                
                rc = bean.getNodeControlConfigurations();
                logger.debug("Called getNodeControlConfigurations(), configs are {}", rc);
                return rc;
            }
            catch (PropertiesException e)
            {
                throw new CommunicationException(e);
            }
    	}
    	
    	// A null repository name throws a NullPointerException here; any name other than
    	// "TestRepository" gets the "SecondRepository" configurations.
    	if (aRepositoryName.equals("TestRepository")) {
    		NodeControlConfiguration config = new NodeControlConfiguration("GenNode1", "TestRepository", true, 1, 1, 10000, 25, false, false, null);
    		rc.add(config);
    		config = new NodeControlConfiguration("Error", "TestRepository", false, 1, 1, 1000, 5, false, false, null);
    		rc.add(config);
    		config = new NodeControlConfiguration("NonGen1", "TestRepository", false, 1, 1, 1000, 5, false, false, null);
    		rc.add(config);
    	}
    	else {
    		NodeControlConfiguration config = new NodeControlConfiguration("Error", "SecondRepository", false, 1, 1, 1000, 5, false, false, null);
    		rc.add(config);
    		config = new NodeControlConfiguration("GenNode", "SecondRepository", false, 1, 1, 1000, 5, false, false, null);
    		rc.add(config);
    	}
    	return rc;
    }
    
    /**
     * Returns a list of the userpromptable controll configurations for the specified reporitory
     * 
     * @param aRepositoryName Name of repository in which to look for userpromptables
     * @return List<UserPromptableControlConfig>
     */
    public  List getUserPromptableControlConfigurations(String aRepositoryName)
    	throws CommunicationException
    {
    	List rc = new ArrayList();

        logger.debug("getUserPromptableControlConfigurations()");

        // Off the app server this returns an empty list, never null.
        if (LookupUtil.runningOnAppServer) {
            logger.debug("getUserPromptableControlConfigurations(), got jndi name for ejb");
            
            try
            {
                logger.debug("getUserPromptableControlConfigurations(), got home interface");

                RepositoryControlConfiguration bean = AppContextManager.getBean(RepositoryControlConfiguration.class);

                MeridianInstallationProperties appProps = null;
                // A properties failure is only logged, and the configurations are still fetched.
                try {
                    appProps = MeridianInstallationProperties.getInstance();
                }
                catch (PropertiesException e) {
                    logger.error("Unable to retrieve application properties", e);
                }
                    
                logger.debug("About to get user promptable control configurations from repository control configuration bean");
                rc = bean.getUserPromptableControlConfigurations();
            }
            catch (RepositoryConfigurationException e)
            {
                logger.debug("getUserPromptableControlConfigurations()", e);
                // Repository configuration failures reach callers as a CommunicationException with
                // the original as its cause.
                throw new CommunicationException(e);
            }
    	}
    	else {
            logger.debug("getUserPromptableControlConfigurations(), else");
    	}
    	return rc;
    }
}
