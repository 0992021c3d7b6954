/*
 * Represents one JCA connector as a deployable item. createItemForConnector takes the name and
 * properties from a ConnectorInfo, logs the name at debug level and returns a new instance built
 * through the protected constructor; the receiver itself is not changed. getJndiName combines the
 * stored connector name with the repository's package name through JNDINames.
 */
package com.oblatro.meridian.deployment.item.jca;

import com.oblatro.meridian.deployment.DeployableRepository;
import com.oblatro.meridian.deployment.JNDINames;
import com.oblatro.meridian.deployment.item.ConnectorRelatedItem;
import com.oblatro.meridian.deployment.item.DeploymentItem;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;

import java.util.Map;

import org.apache.log4j.Logger;

public class JCAResource extends ConnectorRelatedItem
{
	public static final String _revision = "$Id: JCAResource.java,v 1.13 2008-11-18 12:56:38 devuser1 Exp $";
	private String resourceName = null;
	private Map connectorProperties = null;
	private static Logger logger = Logger.getLogger(JCAResource.class.getName());

	public JCAResource()
	{
	}

	/**
	 * The transformContext map goes to ConnectorRelatedItem in the same position that
	 * createItemForConnector fills from its properties argument.
	 */
	protected JCAResource(String resourceName, Map connectorProperties, String location, String velocityTemplate, Map transformContext, DeployableRepository repository)
	{
		super(location, velocityTemplate, transformContext, repository);
		this.resourceName = resourceName;
		this.connectorProperties = connectorProperties;
	}

	/**
	 * Does nothing, so any item passed here is not kept.
	 */
	public void addDeploymentItem(DeploymentItem newItem)
	{
	}

	public Object createItemForConnector(ConnectorInfo connectorInfo, String location, String velocityTemplate, Map properties, DeployableRepository repository)
	{
		String connectorName = connectorInfo.getName();
		Map connectorProperties = connectorInfo.getProperties();

		logger.debug("createItemForConnector(), connector name = " + connectorName);
			
		return (new JCAResource(connectorName, connectorProperties, location, velocityTemplate, properties, repository));
	}

	public String getResourceName()
	{
		return resourceName;
	}

	public String getJndiName() throws RepositoryCacheException
	{
		return JNDINames.getJCAResourceJNDI(repository.getPackageName(), resourceName);
	}

}
