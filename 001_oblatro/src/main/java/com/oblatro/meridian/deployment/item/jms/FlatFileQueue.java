/*
 * Represents a flat file queue tied to one connector. It holds the connector's endpoint property
 * sets and a flag read once from the repository cache at construction. The flag decides whether
 * getDestinationName yields a per-node destination or one destination shared by the whole
 * connector. MQFlatFileConnector reads the endpoints and the connector name when it builds its
 * queue entries.
 */
package com.oblatro.meridian.deployment.item.jms;

import com.oblatro.meridian.deployment.DeployableRepository;
import com.oblatro.meridian.deployment.JNDINames;
import com.oblatro.meridian.deployment.item.ConnectorRelatedItem;
import com.oblatro.meridian.deployment.item.DeploymentItem;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;

import java.util.Collection;
import java.util.Map;

/**
 *  A flat file queue belonging to a connector.
 */
public class FlatFileQueue extends ConnectorRelatedItem
{
  public static final String _revision =
    "$Id: FlatFileQueue.java,v 1.9 2009-04-09 11:09:54 builder2 Exp $";

  private String connectorName;
  /**
   * Stays false unless the connector's OptimiseLargeFile property allows it, and it does not
   * change after construction.
   */
  private boolean allowsFastFlatFile=false;
  /**
   * Endpoint property sets as given by the caller; getEndpoints returns this same collection, not
   * a copy.
   */
  private Collection endpoints = null;
  /**
   * Constructor.
   */
  public FlatFileQueue()
  {
  }

  /**
   * Constructor.
   * @param connectorName - the name of the flat file connector to which
   * this queue belongs
   */
  public FlatFileQueue(String connectorName,
                       String location,
                       String velocityTemplate,
                       Map properties, DeployableRepository repository, Collection endpoints)
  {
    super(location, velocityTemplate, properties, repository);
    this.connectorName = connectorName;
    this.endpoints = endpoints;

    RepositoryCache repCache;
    try
    {
      // If the cache lookup throws RepositoryCacheException, the trace is printed and the flag
      // stays false, so the queue falls back to the shared destination.
      repCache = RepositoryCache.getInstance();
      allowsFastFlatFile=false;

      // "true" or "yes" enables one queue per endpoint instead of a shared queue
      ConnectorInfo info = repCache.getConnectorInfo(connectorName);
      Object o = info.getProperty("OptimiseLargeFile");
      if (o!=null)
      {
        // The property value is cast to String and compared ignoring case, so "TRUE" or "Yes" also
        // count.
        if (((String)o).equalsIgnoreCase("true") || ((String)o).equalsIgnoreCase("yes"))
        {
          allowsFastFlatFile=true;
        }
      }
    }
    catch (RepositoryCacheException e)
    {
      e.printStackTrace();
    }
  }
  
  public Collection getEndpoints()
  {
    return endpoints;
  }

  /**
   * Get the name of the connector for this queue.
   * @return String
   */
  public String getConnectorName()
  {
    return connectorName;
  }

  public String getDestinationName(String nodeName)
  {
    // nodeName only matters in fast mode; the shared destination depends only on the package name
    // and the connector name.
    if (allowsFastFlatFile)
    {
      return JNDINames.getFlatFileDestination(repository.getPackageName(), connectorName, nodeName);
    }
    else
    {
      return JNDINames.getFlatFileSharedDestination(repository.getPackageName(), connectorName);
    }
  }

  /**
   * Does nothing ... FlatFileQueues do not have dependents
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
      // The connector's property sets become the queue's endpoints.
      String connectorName = info.getName();
      Map connectorProperties = info.getProperties();
      Collection endpoints = info.getPropertySets();
      return new FlatFileQueue(connectorName,
                               location, velocityTemplate,
                               properties, repository, endpoints);
    }
}
