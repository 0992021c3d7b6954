package com.oblatro.meridian.deployment.item.jms;

import com.oblatro.meridian.deployment.DeployableRepository;
import com.oblatro.meridian.deployment.JNDINames;
import com.oblatro.meridian.deployment.configuration.ApplicationServerConfiguration;
import com.oblatro.meridian.deployment.item.ConnectorRelatedItem;
import com.oblatro.meridian.deployment.item.DeploymentItem;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;

import java.util.Map;

/**
 * The connection factory for the staging queue.
 */
public class StagingQueueConnectionFactory extends ConnectorRelatedItem
{
  public static final String _revision =
    "$Id: StagingQueueConnectionFactory.java,v 1.8 2008-11-18 12:56:33 builder1 Exp $";

  /**
   * Constructor.
   */
  public StagingQueueConnectionFactory()
  {
  }

  /**
   * Constructor.
   * @param location
   * @param velocityTemplate
   * @param properties
   * @param repository (DeployableRepository)
   */
  public StagingQueueConnectionFactory(String location,
                                       String velocityTemplate,
                                       Map properties,
                                       DeployableRepository repository)
  {
    super(location, velocityTemplate, properties, repository);
  }

  /**
   * Does nothing ... a StagingQueueConnectionFactory cannot depend on other items
   *
   * @param newItem (DeploymentItem)
   */
  @Override
  public void addDeploymentItem(DeploymentItem newItem)
  {
  }

  /**
   * Get the JNDI name of the staging queue connection factory.
   * @return String
   */
  public String getJndiName() throws RepositoryCacheException
  {
    // One factory JNDI name per package, the same for every server.
    return JNDINames.getStagingQueueConnectionFactoryJNDI(repository.getPackageName());
  }

  @Override
  public Object createItemForServer(ApplicationServerConfiguration configuration,
                                    String location,
                                    String velocityTemplate,
                                    Map properties,
                                    DeployableRepository repository)
  {
    // The server configuration is ignored; only the location, template, properties and repository
    // matter.
    return new StagingQueueConnectionFactory(location, velocityTemplate,
                                             properties, repository);
  }

}
