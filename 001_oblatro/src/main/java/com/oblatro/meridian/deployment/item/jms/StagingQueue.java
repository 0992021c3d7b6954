package com.oblatro.meridian.deployment.item.jms;

import com.oblatro.meridian.deployment.DeployableRepository;
import com.oblatro.meridian.deployment.JNDINames;
import com.oblatro.meridian.deployment.item.ConnectorRelatedItem;
import com.oblatro.meridian.deployment.item.DeploymentItem;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;

import java.util.Map;

/**
 * The staging queue of a repository.
 */
public class StagingQueue extends ConnectorRelatedItem
{
  public static final String _revision =
    "$Id: StagingQueue.java,v 1.12.42.1 2011-02-18 15:12:59 builder5 Exp $";

  /**
   * Constructor.
   */
  public StagingQueue()
  {
  }

  /**
   * Constructor.
   * @param location
   * @param velocityTemplate
   * @param properties
   * @param repository (DeployableRepository)
   */
  public StagingQueue(String location,
                      String velocityTemplate,
                      Map properties,
                      DeployableRepository repository)
  {
    super(location, velocityTemplate, properties, repository);
  }

  /**
   * Get the JNDI name of the staging queue.
   * @return String
   */
  public String getJndiName() throws RepositoryCacheException
  {
    // Per package, so every staging queue in a repository shares this JNDI name.
    return JNDINames.getStagingQueueJNDI(repository.getPackageName());
  }

  /**
   * Get the destination name of the staging queue.
   * @return String
   */
  public String getDestinationName()
  {
    // One destination per package; MQStagingConnector stores it as the QueueName parameter.
    return JNDINames.getStagingQueueDestination(repository.getPackageName());
  }

  /**
   * Does nothing ... StagingQueues do not have dependents
   *
   * @param newItem (DeploymentItem)
   */
  @Override
  public void addDeploymentItem(DeploymentItem newItem)
  {
  }

  @Override
  public Object createItemForNode(String location,
                                  String velocityTemplate,
                                  Map properties,
                                  DeployableRepository repository)
  {
    // Built per node from the node arguments alone; no connector information is involved.
    return new StagingQueue(location, velocityTemplate, properties, repository);
  }

}
