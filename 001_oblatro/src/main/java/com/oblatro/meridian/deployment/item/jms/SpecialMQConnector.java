package com.oblatro.meridian.deployment.item.jms;

import com.oblatro.meridian.deployment.DeployableRepository;

import java.util.Collection;
import java.util.Map;

/**
 * Base class for special MQ connectors, identified by repository and connector name.
 */
public abstract class SpecialMQConnector extends AbstractMQConnector
{
  public static final String _revision =
    "$Id: SpecialMQConnector.java,v 1.4 2005-06-03 15:40:56 builder4 Exp $";

  /**
   * Constructor
   */
  public SpecialMQConnector()
  {
  }

  /**
   * Constructor
   *
   * @param connectorName (String)
   * @param queuePropertySets (Collection)
   * @param connectorProperties (Map)
   * @param location (String)
   * @param velocityTemplate (String)
   * @param properties (Map)
   * @param repository (DeployableRepository)
   */
  public SpecialMQConnector(String connectorName,
                            Collection queuePropertySets,
                            Map connectorProperties,
                            String location,
                            String velocityTemplate,
                            Map properties,
                            DeployableRepository repository)
  {
    super(connectorName, queuePropertySets, connectorProperties,
      location, velocityTemplate, properties, repository);
  }

  @Override
  public boolean equals(Object obj)
  {
    // Stays false for null or non-special objects.
    boolean rc = false;
    if (obj instanceof SpecialMQConnector)
    {
      SpecialMQConnector target = (SpecialMQConnector) obj;
      // Two instances with the same repository and connector name are equal even if their queues
      // differ, so a set keeps one per repository and name.
      if (this.getRepository().equals(target.getRepository()) &&
        this.getConnectorName().equals(target.getConnectorName()))
      {
        return true;
      }
    }

    return rc;
  }

  /**
   * Combines the repository and the connector name, matching equals.
   */
  @Override
  public int hashCode()
  {
    // Consistent with equals, which uses the same two values; either being null throws.
    return getRepository().hashCode() + getConnectorName().hashCode();
  }

}
