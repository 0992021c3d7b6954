package com.oblatro.meridian.runtime.receptacle;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.userapi.receptacle.Receptacle;
import com.oblatro.meridian.userapi.receptacle.ReceptacleProperties;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

/** Factory class for getting the configured receptacle connectors.
 *
 */

public class ReceptacleFactory {

	/** RCS Revision info */
	public static final String _revision = "$Id: ReceptacleFactory.java,v 1.8.74.1 2011-03-14 15:25:47 devuser1 Exp $";

	/** Logger for this class. */
	private static final transient Logger logger = Logger.getLogger(ReceptacleFactory.class.getName());

	private static ReceptacleFactory instance;

	private static final String MERIDIAN_CUSTOM_RECEPTACLE_CLASS= "com.oblatro.meridian.runtime.receptacle.camel.CustomReceptacle";
	
	private ReceptacleFactory() {
	}

	/**
	* @return The single instance of this class.
	*/
	public static synchronized ReceptacleFactory getInstance() {
		// The method is synchronized, so concurrent first calls still create only one instance.
		if (instance == null) {
			instance = new ReceptacleFactory();
		}
		return instance;
	}

	/**
	*    Produces a Receptacle based on a node into which Message XML can be sent.  This can be as simple as
   * a queue or as complicated as a SOAP messaging engine.
   *
	* @param node The name of the Meridian Node.
	* @exception ReceptacleException if the Receptacle can't be returned.
	* @return a Receptacle, or null if the node has no receptacle properties.
	*/
	public Receptacle getReceptacle(NamespaceBean namespace, String node) throws ReceptacleException
	{
		Receptacle myReceptacle;
		try
		{
			NodeConfig nodeConfig = RepositoryCache.getInstance().getNodeConfig(namespace, node);
			// If no NodeConfig is found, the resulting exception is caught below and reported as a
			// ReceptacleException.
			ReceptacleProperties rProps = nodeConfig.getReceptacleProperties();
			if (rProps == null)
			{
				if (logger.isDebugEnabled())
				{
					logger.debug("getReceptacle(): no ReceptacleProperties for node " + node + ".  Returning null.");
				}
				return null;
			}

			String receptacleClassName = rProps.getReceptacleClassname();
      // The custom flag takes precedence over any configured class name.
      if (rProps.isCustomReceptacle()) {
        receptacleClassName = MERIDIAN_CUSTOM_RECEPTACLE_CLASS;
      }
			Class myReceptacleClass = Class.forName(receptacleClassName);
			// The receptacle class needs a public no-argument constructor. The instance is then
			// initialised with init() before it is returned.
			myReceptacle = (Receptacle)myReceptacleClass.newInstance();
			if (logger.isDebugEnabled())
			{
				logger.debug("getReceptacle() node = " + node + ", myReceptacle = " +
				myReceptacle.getClass().getName() + "; nodeConfig = " +
				nodeConfig);
			}
            // initialise the receptacle
			myReceptacle.init(namespace, nodeConfig);
		}
		catch (Exception e)
		{
			// Every failure is wrapped, with the node name placed at {0} in the RECEPT00001
			// message.
			throw new ReceptacleException(
            MessageFormat.format(LogCodes.RECEPT00001_COULD_NOT_CREATE_RECEPTACLE, node), e);
		}

		return myReceptacle;
	} // end method getReceptacle

} // end class
