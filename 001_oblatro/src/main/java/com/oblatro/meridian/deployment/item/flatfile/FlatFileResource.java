/*
 * Represents one flat-file connector as a deployable item. createItemForConnector reads the name
 * and property map from a ConnectorInfo and returns a new, populated instance through the
 * protected constructor, leaving the receiver unchanged. getJndiName combines the stored resource
 * name with the repository's package name through JNDINames.
 */
package com.oblatro.meridian.deployment.item.flatfile;

import com.oblatro.meridian.deployment.DeployableRepository;
import com.oblatro.meridian.deployment.JNDINames;
import com.oblatro.meridian.deployment.item.ConnectorRelatedItem;
import com.oblatro.meridian.deployment.item.DeploymentItem;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;

import java.util.Map;

public class FlatFileResource extends ConnectorRelatedItem{

	public static final String _revision = "$Id: FlatFileResource.java,v 1.7 2008-11-18 12:56:39 devuser1 Exp $";
	private String resourceName = null;
	private Map connectorProperties = null;

	public FlatFileResource () {}
	
	/**
	 * Hands location, template, template properties and repository to ConnectorRelatedItem, then
	 * keeps the connector's name and property map.
	 */
	protected FlatFileResource(	String resourceName,
								Map connectorProperties,
								String location, String velocityTemplate,
							     Map properties,
							     DeployableRepository repository){
		super(location, velocityTemplate, properties, repository);
		this.resourceName = resourceName;
		this.connectorProperties = connectorProperties;
	}

	/**
	 * Does nothing, so any item passed here is not kept.
	 */
	public void addDeploymentItem(DeploymentItem newItem){}

	public Object createItemForConnector(ConnectorInfo connectorInfo, String location, String velocityTemplate, Map properties, DeployableRepository repository)
	{
		String resourceName = connectorInfo.getName();
		Map connectorProperties = connectorInfo.getProperties();
		
		return (new FlatFileResource(resourceName, connectorProperties,
				location, velocityTemplate, properties, repository));
	}

	public String getResourceName() {
		return resourceName;
	}

	public String getJndiName() throws RepositoryCacheException
	{
		return JNDINames.getFlatFileResourceJNDI(repository.getPackageName(), resourceName);
	}
}
