package com.oblatro.meridian.deployment.item.jms;

import com.oblatro.meridian.deployment.DeployableRepository;
import com.oblatro.meridian.deployment.item.DeploymentItem;
import com.oblatro.meridian.deployment.item.InstallationScriptDeploymentItem;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * MQInstallationScript class
 */
public class MQInstallationScript extends InstallationScriptDeploymentItem
{
  public static final String _revision =
    "$Id: MQInstallationScript.java,v 1.8 2008-11-18 12:56:33 builder1 Exp $";
  // one shared instance per location
  private static HashMap instances = new HashMap();
  private Collection mqConnectors;
  private Collection specialConnectors;

  /**
   * Constructor
   */
  public MQInstallationScript()
  {
  }

  /**
   * Constructor
   *
   * @param location (String)
   * @param velocityTemplate (String)
   * @param properties (Map)
   * @param repository (DeployableRepository)
   */
  public MQInstallationScript(String location,
                              String velocityTemplate,
                              Map properties,
                              DeployableRepository repository)
  {
    super(location, velocityTemplate, properties, repository);

    // Sets ignore duplicates; special connectors compare by repository and name.
    mqConnectors = new HashSet();
    specialConnectors = new HashSet();
  }

  /**
   * Get MQ connectors
   *
   * @return Collection
   */
  public Collection getMqConnectors()
  {
    return mqConnectors;
  }

  /**
   * Get special connectors
   * @return Collection
   */
  public Collection getSpecialConnectors()
  {
    return specialConnectors;
  }

  /**
   * Add an MQ connector, which depends on the installation of the MQ Series code.
   *
   * @param newItem (DeploymentItem)
   */
  @Override
  public void addDeploymentItem(DeploymentItem newItem)
  {
    if (newItem instanceof MQConnector)
    {
      mqConnectors.add(newItem);
    }
    else if (newItem instanceof SpecialMQConnector)
    {
      // Special connectors also go into mqConnectors; specialConnectors is never filled here.
      mqConnectors.add(newItem);
    }
  }

  @Override
  public Object createItemForConnector(ConnectorInfo info, String location, String velocityTemplate, Map properties,
      DeployableRepository repository)
  {
    // Returns the cached script for this location, ignoring the other arguments.
    if (instances.containsKey(location))
      return (MQInstallationScript) instances.get(location);
    MQInstallationScript newInstance = new MQInstallationScript(location, velocityTemplate, properties, repository);
    instances.put(location, newInstance);
    return newInstance;
  }

}
