package com.oblatro.meridian.deployment.item;

import com.oblatro.meridian.deployment.DeployableRepository;
import com.oblatro.meridian.deployment.DeploymentCreationException;
import com.oblatro.meridian.deployment.configuration.ApplicationServerConfiguration;
import com.oblatro.meridian.deployment.configuration.DeploymentItemConfiguration;
import com.oblatro.meridian.deployment.configuration.DeploymentItemGroupConfiguration;
import com.oblatro.meridian.deployment.configuration.InvalidConfigurationException;
import com.oblatro.meridian.runtime.userPromptable.UserPromptableConfiguration;
import com.oblatro.meridian.userapi.receptacle.AddOnInfo;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Builder class that provides the functionality to construct deployment items.
 */
public class DeploymentItemBuilder {
	/** CVS information. */
	public static final String _revision = "$Id: DeploymentItemBuilder.java,v 1.12 2011/04/13 14:21:53 bjones Exp $";

	/**
	 * Logger for the <code>DeploymentItemBuilder</code>, to assist in tracing
	 * the operations of deploying the application.
	 */
	private static Logger logger = Logger
			.getLogger(DeploymentItemBuilder.class.getName());

	/**
	 * A map containing the complete class name as key and an object for the
	 * class.
	 */
	private Map factoryClassMap = new HashMap();

	/**
	 * An object containing the configuration data for the application server .
	 */
	private ApplicationServerConfiguration appserverConfiguration;

	/**
	 * An instance of the deployable repository.
	 */
	private DeployableRepository repository;

	/**
	 * Make a builder, supply the server configuration. returns an instance of
	 * the DeploymentItemBuilder.
	 */
	public static DeploymentItemBuilder makeBuilder(
			ApplicationServerConfiguration configuration,
			DeployableRepository repository) {
		// The only way to get a builder; each builder keeps its own cache of factory instances.
		return new DeploymentItemBuilder(configuration, repository);
	}

	/**
	 * The private constructor, provide a configuration and a repository.
	 */
	private DeploymentItemBuilder(ApplicationServerConfiguration config,
			DeployableRepository repository) {
		appserverConfiguration = config;
		this.repository = repository;
	}

	/**
	 * Gets the deployment item factory for the named class in the input.
	 * 
	 * @param className
	 *            the complete name of the class to create a factory for
	 * @throws InvalidConfigurationException
	 *             If the item being requested cannot be created
	 */
	public DeploymentItem getDeploymentItemFactory(String className)
			throws InvalidConfigurationException {
		// One instance per class name is created by reflection and reused as a factory for every
		// later call, so factory classes need a public no-args constructor and must not keep
		// per-item state.
		DeploymentItem item = (DeploymentItem) factoryClassMap.get(className);
		if (item == null) {
			try {
				item = (DeploymentItem) Class.forName(className).newInstance();
			} catch (ClassNotFoundException e) {
				// A missing class is reported separately from other reflection failures such as no
				// accessible constructor or an abstract class.
				throw new InvalidConfigurationException(MessageFormat.format(
						LogCodes.DEPITEM00004_NO_SUCH_DEPLOYMENT_ITEM,
						new Object[] { className }), e);
			} catch (Exception e) {
				throw new InvalidConfigurationException(MessageFormat.format(
						LogCodes.DEPITEM00006_CREATE_ITEM_FAILED,
						new Object[] { className }), e);
			}
			factoryClassMap.put(className, item);
		}
		return item;
	}

	/**
	 * Create the collection of application server-related items and add them to
	 * the repository.
	 * 
	 * @throws InvalidConfigurationException
	 *             If the application server configuration is wrongly configured
	 * @throws DeploymentCreationException
	 *             If a deployment fails during generation
	 */
	public void createItemsForServer() throws InvalidConfigurationException,
			DeploymentCreationException {
		// Each server group is looked up again by name in the configuration, so a group listed
		// without a matching configuration will fail with a NullPointerException.
		List serverItemGroups = appserverConfiguration.getServerGroups();
		Iterator serverItemGroupsIterator = serverItemGroups.iterator();

		while (serverItemGroupsIterator.hasNext()) {
			DeploymentItemGroupConfiguration nextGroup = (DeploymentItemGroupConfiguration) serverItemGroupsIterator
					.next();

			// Get the DeploymentItemConfigurations of this group
			List deploymentItemConfigurations = appserverConfiguration
					.getGroupConfiguration(nextGroup.getGroupName())
					.getDeploymentItemConfigurations();

			// Iterate through the contained configurations
			Iterator configIterator = deploymentItemConfigurations.iterator();
			while (configIterator.hasNext()) {
				// Get the next DeploymentItemConfiguration
				DeploymentItemConfiguration config = (DeploymentItemConfiguration) configIterator
						.next();

				// retrieve an instance of the deployment item so that we can
				// generate the target text
				String classname = config.getDeploymentItemClass();
                                // Staging queue connection factory items are never generated for
                                // the server.
                                if ( classname.equals("com.oblatro.meridian.deployment.item.jms.StagingQueueConnectionFactory"))
                                {
                                    logger.debug("createItemsForServer(), ignoring staging queue");
                                    continue;
                                }

				DeploymentItem factory = getDeploymentItemFactory(classname);
				Object deploymentItem = factory.createItemForServer(
						appserverConfiguration, config.getLocation(),
						config.getVelocityTemplate(), config.getProperties(),
						repository);
				addItems(deploymentItem);
			}
		}

	}

	/**
	 * Create the collection of connector-related items and add them to the
	 * repository.
	 * 
	 * @throws InvalidConfigurationException
	 *             If the provided configuration is invalid, for any of the
	 *             connectors
	 * @throws DeploymentCreationException
	 *             If a deployment fails during generation
	 */
	public void createItemsForConnector(ConnectorInfo connectorInfo)
			throws InvalidConfigurationException, DeploymentCreationException {
		logger.debug("createItemsForConnector(), connectorInfo: "
				+ connectorInfo.getName() + "references existing = "
				+ connectorInfo.doIReferenceExistingConnector());

		// If this is not a connector defined elsewhere, then we supply the
		// connector
		// including scripts etc. If it is, then nothing is injected from the
		// project,
		// it is injected by linking to the connector in the templates that
		// reference this one.
		if (!connectorInfo.doIReferenceExistingConnector()) {
			// Only connectors that don't reference an existing one get items; a referencing
			// connector adds nothing here.
			logger.debug("createItemsForConnector(), about to deploy");
			// Locate the Connector and get the associated classname of the
			// connector
			// type specified in the receptacle.
			String underlyingConnectorType = connectorInfo
					.getAppServerConnector();
			String connectorType = connectorInfo.getConnectorType();

			logger.debug("Creating items for connector of type:"
					+ underlyingConnectorType + " for repository"
					+ " defined connector type " + connectorType
					+ " name of connector is " + connectorInfo.getName());
			//
			// Retrieve the correct configuration for this connector type.
			// The group name relates to the connector type, declared as
			// <ConnectorTypeName>Connector, at the XML declaration in
			// appserverconfig.xml.
			//
			DeploymentItemGroupConfiguration groupConfiguration = appserverConfiguration
					.getGroupConfiguration(underlyingConnectorType + "Connector");
			// The group name is the underlying type plus "Connector", e.g. type "Jms" looks up
			// group "JmsConnector".
			if (groupConfiguration == null) {
				throw new InvalidConfigurationException(
						MessageFormat
								.format(LogCodes.DEPITEM00007_UNKNOWN_CONNECTOR_TYPE,
										new Object[] {
												underlyingConnectorType,
												connectorInfo.getName() }));
			}

			// Get the DeploymentItemConfigurations of this group
			List deploymentItemConfigurations = groupConfiguration
					.getDeploymentItemConfigurations();
			logger
					.debug("createItemsForConnector(), got deploymentItemConfigurations");
			// Iterate through the contained configurations
			Iterator deploymentItemIterator = deploymentItemConfigurations
					.iterator();
			while (deploymentItemIterator.hasNext()) {
				logger
						.debug("createItemsForConnector(), have a deploymentitem config");
				// Get the next DeploymentItemConfiguration
				DeploymentItemConfiguration config = (DeploymentItemConfiguration) deploymentItemIterator
						.next();

				// retrieve an instance of the deployment item so that we can
				// generate the target text
				String classname = config.getDeploymentItemClass();

				if (logger.isDebugEnabled()) {
					logger.debug("*** Adding standard connector item "
							+ classname);
				}

				// MQ staging connector items are skipped here
				if (classname
						.equals("com.oblatro.meridian.deployment.item.jms.MQStagingConnector")) {
					// do nothing
				} else {
					// The MQ staging connector class is skipped above; every other class must
					// override createItemForConnector or this throws
					// UnsupportedOperationException.
					DeploymentItem factory = getDeploymentItemFactory(classname);
					Object deploymentItem = factory.createItemForConnector(
							connectorInfo, config.getLocation(), config
									.getVelocityTemplate(), config
									.getProperties(), repository);
					addItems(deploymentItem);

				}
			}
		}
	}

	/**
	 * Create the collection of user promptable items and add them to the
	 * repository.
	 * 
	 * @throws InvalidConfigurationException
	 *             If the provided configuration is invalid
	 * @throws DeploymentCreationException
	 *             If a deployment fails during generation
	 */
	public void createItemsForPromptable(UserPromptableConfiguration prompterConfig) throws InvalidConfigurationException, DeploymentCreationException {
		logger.debug("Creating items for promptable: "+prompterConfig.getName());

		// The "UserPromptable" group is not checked for null, unlike the connector and add-on
		// groups.
		DeploymentItemGroupConfiguration groupConfiguration = appserverConfiguration
				.getGroupConfiguration("UserPromptable");
		
		// Get the DeploymentItemConfigurations of this group
		List deploymentItemConfigurations = groupConfiguration
				.getDeploymentItemConfigurations();

		// Iterate through the contained configurations
		Iterator deploymentItemIterator = deploymentItemConfigurations
				.iterator();
		while (deploymentItemIterator.hasNext()) {
			if (logger.isDebugEnabled()) {
				logger.debug("======= adding deployment item for UserPromptable");
			}
			// Get the next DeploymentItemConfiguration
			DeploymentItemConfiguration config = (DeploymentItemConfiguration) deploymentItemIterator
					.next();

			// retrieve an instance of the deployment item so that we can
			// generate the target text
			String classname = config.getDeploymentItemClass();

			DeploymentItem factory = getDeploymentItemFactory(classname);
			Object deploymentItem = factory.createItemForUserPromptable(
					prompterConfig, config.getLocation(), config
							.getVelocityTemplate(), config.getProperties(),
					repository);
			addItems(deploymentItem);
		}
	}   

    /**
     * Create the collection of add on items and add them to the repository.
     *
     * @throws InvalidConfigurationException
     *             If no configuration is declared for the add on type
     * @throws DeploymentCreationException
     *             If a deployment fails during generation
     */
    public void createItemsForAddOn(AddOnInfo addon)
 throws InvalidConfigurationException, DeploymentCreationException
    {
        if (logger.isDebugEnabled())
            logger.debug("createItemsForAddOn(), addOnInfo: "
                + addon.getName() );

        if ( logger.isDebugEnabled())
            logger.debug("createItemsForAddOn(), about to deploy");
        String underlyingAddOnType = addon.getAddOnType();
        
        if (logger.isDebugEnabled() ) {
            logger.debug("Creating items for add on of type:" + underlyingAddOnType + " for repository"
                                 + " name of connector is " + addon.getName() );
        }	
        // Retrieve the correct configuration for this add on type.
        // The group name is the add on type itself.

        DeploymentItemGroupConfiguration groupConfiguration = appserverConfiguration.getGroupConfiguration(underlyingAddOnType );
        // For add-ons the group name is the add-on type itself, with no suffix.
        if ( groupConfiguration == null )
            throw new InvalidConfigurationException("Unknown add on of type: " + underlyingAddOnType + "" + " and name " + addon.getName());

        // Get the DeploymentItemConfigurations of this group
        List deploymentItemConfigurations = groupConfiguration.getDeploymentItemConfigurations();
        if (logger.isDebugEnabled())
            logger.debug("createItemsForAddOn(), got deploymentItemConfigurations");
        
        // Iterate through the contained configurations
        Iterator deploymentItemIterator = deploymentItemConfigurations.iterator();
        while ( deploymentItemIterator.hasNext() )
        {
            if (logger.isDebugEnabled())
                logger.debug("createItemsForAddOnr(), have a deploymentitem config");
            // Get the next DeploymentItemConfiguration
            DeploymentItemConfiguration config = (DeploymentItemConfiguration)deploymentItemIterator.next();

            // retrieve an instance of the deployment item so that we can
            // generate the target text
            String classname = config.getDeploymentItemClass();

            if (logger.isDebugEnabled() ) {
                logger.debug("*** Adding standard addon item " + classname);
            }
            DeploymentItem factory = getDeploymentItemFactory( classname );
            Object deploymentItem = factory.createItemForAddOn(addon, config.getLocation(), 
                    config.getVelocityTemplate(), config.getProperties(), repository);    
            addItems(deploymentItem);
        }
    }

    /**
	 * Create a collection of the node-related items and add them to the
	 * repository.
	 * 
	 * @throws InvalidConfigurationException
	 *             If the configuration input to the build process is invalid
	 * @throws DeploymentCreationException
	 *             If a deployment fails during generation
	 */
	public void createItemsForNode() throws InvalidConfigurationException,
			DeploymentCreationException {
		logger.debug("Creating items for IntegrationFacadeImpl EJB");
		// The "IntegrationFacadeImpl" group is not checked for null.
		DeploymentItemGroupConfiguration groupConfiguration = appserverConfiguration
		.getGroupConfiguration("IntegrationFacadeImpl");
		// Get the list of DeploymentItemConfigurations for this group, and
		// iterate
		// through the contained configurations
		List deploymentItemConfigurations = groupConfiguration
		.getDeploymentItemConfigurations();
		Iterator deploymentItemIterator = deploymentItemConfigurations
		.iterator();
		while (deploymentItemIterator.hasNext()) {
			// Get the next DeploymentItemConfiguration
			DeploymentItemConfiguration config = (DeploymentItemConfiguration) deploymentItemIterator
			.next();

			// retrieve an instance of the deployment item so that we can
			// generate the target text
			String classname = config.getDeploymentItemClass();

			// The factory is created before the staging queue check, so the StagingQueue class
			// must still be loadable even though it is then skipped.
			DeploymentItem factory = getDeploymentItemFactory(classname);
			if (classname
					.equals("com.oblatro.meridian.deployment.item.jms.StagingQueue")) {
				logger
						.debug("createItemsForNode(), ignoring staging queue");
			} else {
				Object deploymentItem = factory.createItemForNode(config
						.getLocation(), config.getVelocityTemplate(), config
						.getProperties(), repository);
				if (logger.isDebugEnabled()) {
					logger.debug("> adding item "
							+ deploymentItem.getClass());
				}
				addItems(deploymentItem);
			}
		}
	}

	/**
	 * This is a convenience method that adds one or more items to the
	 * repository
	 * 
	 * @param deploymentItem
	 *            a single deployment item or a collection of them
	 * @throws DeploymentCreationException
	 *             If the deployment item (or any of its children) cannot be
	 *             added to the collection
	 */
	private void addItems(Object deploymentItem)
			throws DeploymentCreationException {
		// A null result from a create method adds nothing.
		if (deploymentItem == null) {
			return;
		}
		// The object can either be a single deployment item or a collection of
		// items
		// (IE. some JEE objects such as JMQ queues, consist of multiple
		// deployment items
		if (deploymentItem instanceof Collection) {
			// A create method may return a Collection; every element must be a DeploymentItem or
			// the cast throws ClassCastException.
			Collection items = (Collection) deploymentItem;
			Iterator itemsIterator = items.iterator();
			while (itemsIterator.hasNext()) {
				DeploymentItem nextItem = (DeploymentItem) itemsIterator
						.next();
				repository.addDeploymentItem(nextItem);
			}
		} else {
			repository.addDeploymentItem((DeploymentItem) deploymentItem);
		}
	}

}
