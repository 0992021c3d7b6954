/*
 * Builds the manifest deployment item for a JCA connector. createItemForConnector gathers the
 * parameter values of the connector's AdditionalJars property sets, together with the connector
 * name, into a new instance. On deploy, the placeholder from JCARarFileModifier is first replaced
 * in the location by a package-specific rar name, and only then does Manifest's own deploy run.
 */
package com.oblatro.meridian.deployment.item.jca;

import com.oblatro.meridian.deployment.DeployableRepository;
import com.oblatro.meridian.deployment.DeploymentCreationException;
import com.oblatro.meridian.deployment.item.Manifest;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;
import com.oblatro.meridian.userapi.receptacle.PropertySet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class JCAManifest extends Manifest implements JCARarFileModifier
{
	public static final String _revision = "$Id: JCAManifest.java,v 1.6 2005-06-03 15:40:57 devuser2 Exp $";
	private String resourceName;
	
	public JCAManifest(){}

	public void deploy() throws DeploymentCreationException 
	{
		// Must come before super.deploy(), so the deployment sees the rewritten location rather
		// than the placeholder.
		modifyRarFile();
		super.deploy();
	}

	/**
	 * Replaces the rar file placeholder in the location with the package specific rar name.
	 */
	private void modifyRarFile() 
	{
		// Only the first occurrence is replaced, and a location without the placeholder is left as
		// is. For example, "deploy/$rarfile/META-INF" with package "pkg" and resource "conn"
		// becomes "deploy/pkg_conn-rar/META-INF".
		int rarfilePathLocation = location.indexOf(RARFILE_PATH);
		if (rarfilePathLocation > -1)
		{
			StringBuffer locationBuffer = new StringBuffer(location);
			locationBuffer.replace(rarfilePathLocation, rarfilePathLocation + RARFILE_PATH.length(), repository.getPackageName() + "_" + resourceName + "-rar");
			location = locationBuffer.toString();
		}
	}
	public Object createItemForConnector(ConnectorInfo connectorInfo, String location, String velocityTemplate, Map properties, DeployableRepository repository)
	{
		Collection col = connectorInfo.getPropertySetsByType("AdditionalJars");
		Iterator iterJars = col.iterator();
		String value=null;
		String connectorname = connectorInfo.getName();
		// Flattens every parameter value of every AdditionalJars set into one list in iteration
		// order; keys are discarded and duplicate values are kept.
		Collection col1 = new ArrayList();
		while(iterJars.hasNext())
		{
			PropertySet pSet1 = (PropertySet)iterJars.next();
			Set keys = pSet1.getKeysOfParams();
			Iterator setIter = keys.iterator();
			while(setIter.hasNext())
			{
				Object key = setIter.next();
				value = pSet1.getParam(key);
				col1.add(value);
			}
		}
		return (new JCAManifest(location, velocityTemplate, properties, repository, col1, connectorname));
	}
	public JCAManifest (String location, String velocityTemplate, Map properties, DeployableRepository repository, Collection collection, String connectorName)
	{
		super(location, velocityTemplate, properties, repository, collection);
		this.resourceName = connectorName;
	}
}
