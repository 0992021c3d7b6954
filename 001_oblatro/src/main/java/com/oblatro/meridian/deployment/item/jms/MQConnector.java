package com.oblatro.meridian.deployment.item.jms;

import com.oblatro.meridian.deployment.DeployableRepository;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;

import java.util.Collection;
import java.util.Map;

/**
 * Deployment item for a plain MQ connector.
 */
public class MQConnector extends AbstractMQConnector
{
  public static final String _revision =
    "$Id: MQConnector.java,v 1.9 2008-11-18 12:56:33 builder1 Exp $";

  /**
   * Constructor
   */
  public MQConnector()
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
  protected MQConnector(String connectorName,
                        Collection queuePropertySets,
                        Map connectorProperties,
                        String location,
                        String velocityTemplate,
                        Map properties,
                        DeployableRepository repository)
  {
    // Adds nothing to the abstract base; this class exists so createItemForConnector can build
    // plain MQ connectors.
    super(connectorName, queuePropertySets, connectorProperties,
      location, velocityTemplate, properties, repository);
  }

  /**
   * Create an item for the connector.
   *
   * @param info
   * @param location
   * @param velocityTemplate
   * @param properties
   * @param repository

   * @return Object
   */
  @Override
  public Object createItemForConnector(ConnectorInfo info,
                                       String location,
                                       String velocityTemplate,
                                       Map properties,
                                       DeployableRepository repository)
  {
    String connectorName = info.getName();
    Map connectorProperties = info.getProperties();
    // Each property set becomes one entry in the queue information returned by
    // getQueueInformation.
    Collection propertySets = info.getPropertySets();

    return new MQConnector(connectorName, propertySets, connectorProperties,
      location, velocityTemplate, properties, repository);
  }
}
