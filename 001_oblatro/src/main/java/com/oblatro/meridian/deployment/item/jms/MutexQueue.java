/*
 * Represents a mutex queue tied to a connector by name; its destination name is derived from the
 * repository package name and that connector name. MQFlatFileConnector wraps it in
 * MXQueueInformation, which calls the same destination helper and takes the JNDI name from
 * JNDINames rather than from this item.
 */
package com.oblatro.meridian.deployment.item.jms;

import com.oblatro.meridian.deployment.DeployableRepository;
import com.oblatro.meridian.deployment.JNDINames;
import com.oblatro.meridian.deployment.item.ConnectorRelatedItem;
import com.oblatro.meridian.deployment.item.DeploymentItem;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;

import java.util.Map;

/**
 *  A mutex queue belonging to a connector.
 */
public class MutexQueue extends ConnectorRelatedItem
{
  public static final String _revision =
    "$Id: MutexQueue.java,v 1.7 2008-11-18 12:56:33 builder1 Exp $";

  /**
   * Set by the full constructor; stays null for instances made with the no-argument constructor.
   */
  private String connectorName;

  /**
   * Constructor.
   */
  public MutexQueue()
  {
  }

  /**
   * Constructor.
   * @param connectorName - the name of the connector to which
   * this queue belongs
   */
  public MutexQueue(String connectorName,
                    String location,
                    String velocityTemplate,
                    Map properties,
                    DeployableRepository repository)
  {
    super(location, velocityTemplate, properties, repository);
    this.connectorName = connectorName;
  }


  /**
   * Get the name of the connector for this queue.
   * @return String
   */
  public String getConnectorName()
  {
    return connectorName;
  }

  /**
   * Always returns null; MXQueueInformation gets its JNDI name from JNDINames.getMutexQueueJNDI
   * instead.
   */
  public String getJndiName() throws RepositoryCacheException
  {
    return null;
  }

  public String getDestinationName()
  {
    // Gives the same value that MXQueueInformation stores as its queue name for this connector.
    return JNDINames.getMutexQueueDestination(repository.getPackageName(), connectorName);
  }

  /**
   * Does nothing ... MutexQueues do not have dependents
   *
   * @param newItem (DeploymentItem)
   */
  @Override
  public void addDeploymentItem(DeploymentItem newItem)
  {
  }

    @Override
    public Object createItemForConnector(ConnectorInfo info,
                                         String location,
                                         String velocityTemplate,
                                         Map properties,
                                         DeployableRepository repository)
    {
      // Only the connector name is taken from info; the queue carries no property sets.
      String connectorName = info.getName();
      Map connectorProperties = info.getProperties();

      return new MutexQueue(connectorName,
                               location, velocityTemplate,
                               properties, repository);
    }


}
