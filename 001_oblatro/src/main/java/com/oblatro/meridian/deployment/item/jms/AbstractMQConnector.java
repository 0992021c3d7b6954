package com.oblatro.meridian.deployment.item.jms;

import com.oblatro.meridian.deployment.DeployableRepository;
import com.oblatro.meridian.deployment.item.ConnectorRelatedItem;
import com.oblatro.meridian.deployment.item.DeploymentItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Base deployment item for a connector deployed to MQ.
 */
public abstract class AbstractMQConnector extends ConnectorRelatedItem
{
  public static final String _revision =
    "$Id: AbstractMQConnector.java,v 1.6 2008-11-18 12:56:33 builder1 Exp $";

  /**
   * Reported by getConnectorName; subclasses may override that getter to return a fixed name
   * instead.
   */
  protected String connectorName;
  protected Collection queuePropertySets;
  protected Map connectorProperties;

  /**
   * Constructor
   */
  public AbstractMQConnector()
  {
  }

  /**
   * Constructor
   * 
   * @param connectorName
   * @param queuePropertySets
   * @param connectorProperties
   * @param location
   * @param velocityTemplate
   * @param properties
   * @param repository (DeployableRepository)
   */
  protected AbstractMQConnector(String connectorName,
                                Collection queuePropertySets,
                                Map connectorProperties,
                                String location,
                                String velocityTemplate,
                                Map properties,
                                DeployableRepository repository)
  {
    super(location, velocityTemplate, properties, repository);

    this.connectorName = connectorName;
    this.queuePropertySets = queuePropertySets;
    this.connectorProperties = connectorProperties;
  }

  /**
   * Get the name of the connector that this Deployment Item represents.
   * @return String
   */
  public String getConnectorName()
  {
    return connectorName;
  }

  /**
   * Get the queue information for this connector
   * @return Collection
   */
  public Collection getQueueInformation()
  {
    // Returns a fresh list so callers cannot alter the stored sets; a null collection makes this
    // throw.
    return new ArrayList(queuePropertySets);
  }

  /**
   * Get the properties of the connector that this Deployment Item
   * represents.
   * @return Map
   */
  public Map getConnectorProperties()
  {
    // Returns a fresh map so callers cannot alter the stored properties; a null map makes this
    // throw.
    return new HashMap(connectorProperties);
  }

  /**
   * MQ Connectors are leafs, they cannot contain other items
   *
   * @param newItem (DeploymentItem)
   */
  @Override
  public void addDeploymentItem(DeploymentItem newItem)
  {
  }
}
