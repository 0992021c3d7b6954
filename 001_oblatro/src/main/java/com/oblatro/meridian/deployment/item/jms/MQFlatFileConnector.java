/*
 * Deploys a flat file connector to MQ by gathering queue entries for the MutexQueue and
 * FlatFileQueue items added to it, exposed through getQueueInformation. addDeploymentItem wraps
 * each queue in an MXQueueInformation or FFQueueInformation. These inner classes read the outer
 * repository and the OptimiseLargeFile flag, so that flag is settled in the constructor before any
 * item is added. In fast mode one flat file entry is built per endpoint; otherwise a single entry
 * for the first endpoint names a shared queue. createItemForConnector cuts the connector
 * properties down to a fixed set of keys and fills defaults before constructing the item.
 */
package com.oblatro.meridian.deployment.item.jms;

import com.oblatro.meridian.deployment.DeployableRepository;
import com.oblatro.meridian.deployment.JNDINames;
import com.oblatro.meridian.deployment.item.DeploymentItem;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;
import com.oblatro.meridian.userapi.receptacle.PropertySet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The MQFlatFileConnector deployment Item class.
 * 
 * Used to deploy a connector to IBM WebSphere MQ.
 */
public class MQFlatFileConnector extends SpecialMQConnector
{
  public static final String _revision =
    "$Id: MQFlatFileConnector.java,v 1.16 2011/04/13 14:21:15 builder3 Exp $";

  /** The Meridian logging category.*/
  private static Logger logger = Logger.getLogger(MQFlatFileConnector.class.getName());
  /**
   * Read once in the constructor from the connector named by the constructor argument; it also
   * decides the naming used by FFQueueInformation.
   */
  private boolean allowsFastFlatFile=false;
  /**
   * Entries built by addDeploymentItem, kept in insertion order and returned live by
   * getQueueInformation.
   */
  private Collection queueInformation;

  /**
   * Constructor.
   */
  public MQFlatFileConnector()
  {
  }

  /**
   * Constructor.
   * @param connectorName
   * @param queueProperties
   * @param connectorProperties
   * @param location
   * @param velocityTemplate
   * @param properties
   * @param repository (DeployableRepository)
   */
  public MQFlatFileConnector(String connectorName,
                             Collection queueProperties,
                             Map connectorProperties,
                             String location,
                             String velocityTemplate,
                             Map properties,
                             DeployableRepository repository)
  {
    // The stored connector name is fixed to "FlatFile", and the constructor argument is only used
    // for the cache lookup below. SpecialMQConnector equality compares repository and connector
    // name, so all such connectors of one repository are equal.
    super("FlatFile", queueProperties, connectorProperties,
      location, velocityTemplate, properties, repository);
    queueInformation = new ArrayList();

    RepositoryCache repCache;
    try
    {
      // On RepositoryCacheException the trace is printed and the flag stays false, which gives the
      // shared queue layout.
      repCache = RepositoryCache.getInstance();
      allowsFastFlatFile=false;

      ConnectorInfo info = repCache.getConnectorInfo(connectorName);
      Object o = info.getProperty("OptimiseLargeFile");
      if (o!=null)
      {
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

  /**
   * Add a dependent deployment item.
   *
   * @param newItem (DeploymentItem)
   */
  @Override
  public void addDeploymentItem(DeploymentItem newItem)
  {
    // The inherited implementation in AbstractMQConnector does nothing.
    super.addDeploymentItem(newItem);

    if (newItem instanceof MutexQueue)
    {
      HashMap queueProperties = null;
      PropertySet p=null;
      // The size test goes through the overridden getQueueInformation, i.e. the entries built
      // here. The property set itself comes from the superclass copy of the connector's property
      // sets, and only the first one is used.
      if (getQueueInformation().size()>0)
      {
        Iterator iter = super.getQueueInformation().iterator();
        if (iter!=null && iter.hasNext())
        {
          p = (PropertySet) iter.next();
          if (p!=null)
          {
            queueProperties =  p.getParams();
          }
        }
      }

      // Each added MutexQueue yields one entry whose parameters come from that first property set,
      // when one was found.
      MXQueueInformation queueInfo = new MXQueueInformation((MutexQueue) newItem, queueProperties, p);

      queueInformation.add(queueInfo);

    }
    else if (newItem instanceof FlatFileQueue)
    {
      if (allowsFastFlatFile)
      {
        // one queue per endpoint
        Collection colEndpoints = ((FlatFileQueue)newItem).getEndpoints();
        // For example, three endpoint property sets yield three entries, each named after its
        // endpoint.
        Iterator iterEndpoints = colEndpoints.iterator();
        while (iterEndpoints.hasNext())
        {
          PropertySet psEndpoint = (PropertySet) iterEndpoints.next();

          FFQueueInformation queueInfo = new FFQueueInformation((FlatFileQueue) newItem, psEndpoint.getParams(), psEndpoint);

          queueInformation.add(queueInfo);
        }
      }
      else
      {
        // a single shared queue, taken from the first endpoint
        Collection colEndpoints = ((FlatFileQueue)newItem).getEndpoints();
        Iterator iterEndpoints = colEndpoints.iterator();
        // With no endpoints nothing is added, and endpoints after the first are ignored.
        if (iterEndpoints.hasNext())
        {
          PropertySet psEndpoint = (PropertySet) iterEndpoints.next();

          FFQueueInformation queueInfo = new FFQueueInformation((FlatFileQueue) newItem, psEndpoint.getParams(), psEndpoint);

          queueInformation.add(queueInfo);
        }
      }
    }
  }

  /**
   * Get the queue information for the connector that this
   * Deployment Item represents.
   * @return Collection
   */
      @Override
      public Collection getQueueInformation()
     {
       // Unlike the superclass getter, this returns the live list, so callers see later additions.
       return queueInformation;
     }


  /**
   * Get the name of the connector that are related to this Deployment Item.
   * @return String
   */
  @Override
  public String getConnectorName()
  {
    // Fixed, whatever name was given to the constructor or read from info.
    return "FlatFile";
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
    Collection propertySets = info.getPropertySets();

    // Every kept key is read before the map is cleared, because clearing would lose it; keys other
    // than these eleven are dropped.
    String idle = (String) connectorProperties.get("UnusedTimeout");
    String min = (String) connectorProperties.get("MinPoolSize");
    String max = (String) connectorProperties.get("MaxPoolSize");
    String block = (String) connectorProperties.get("ConnectionTimeout");
    String qm = (String) connectorProperties.get("QueueManager");
    String remote = (String) connectorProperties.get("Remote");
    String host = (String) connectorProperties.get("Host");
    String port = (String) connectorProperties.get("Port");
    String user = (String) connectorProperties.get("User");
    String password = (String) connectorProperties.get("Password");
    String appServerIsRemote = (String) connectorProperties.get("AppServerIsRemote");

    connectorProperties.clear();

    // These four keys are always put back, with a null value if they were absent.
    connectorProperties.put("UnusedTimeout", idle);
    connectorProperties.put("MaxPoolSize", max);
    connectorProperties.put("MinPoolSize", min);
    connectorProperties.put("ConnectionTimeout", block);

    if (qm != null && !qm.equals(""))
      connectorProperties.put("QueueManager", qm);

    if (remote != null && !remote.equals(""))
      connectorProperties.put("Remote", remote);

    // Example: Host "" and no Port give Host "localhost" and Port "1414".
    if (host != null && !host.equals(""))
      connectorProperties.put("Host", host);
    else
      connectorProperties.put("Host", "localhost");

    if (port != null && !port.equals(""))
      connectorProperties.put("Port", port);
    else
      connectorProperties.put("Port", "1414");


    if (user != null && !user.equals(""))
      connectorProperties.put("User", user);

    if (password != null && !password.equals(""))
      connectorProperties.put("Password", password);

    if (appServerIsRemote != null && !appServerIsRemote.equals(""))
      connectorProperties.put("AppServerIsRemote", appServerIsRemote);

    return new MQFlatFileConnector(connectorName, propertySets, connectorProperties,
      location, velocityTemplate, properties, repository);
  }

  /**
   * Base queue entry: name and JNDI name come from the property set, and the parameters are copied
   * into a fresh map, so later changes to the source map do not reach it. QueueName is left for
   * subclasses to set.
   */
  public class QueueInformation {
    protected final static String QUEUE_NAME_PARAMETER = "QueueName";

    protected DeploymentItem queue;
    protected HashMap parameters;
    String name = null;
    String JNDIName = null;
    String QueueName = null;


   QueueInformation(DeploymentItem queue, HashMap parameters, PropertySet p) {
      this.parameters = new HashMap();
      name = p.getName();
      JNDIName = p.getJNDIName();

      if (parameters != null)
      {
        this.parameters.putAll(parameters);
      }

      this.queue = queue;
    }

    public HashMap getParams() {
      return parameters;
    }
    public String getJNDIName()
    {
      return JNDIName;
    }
    public String getQueueName()
    {
      return QueueName;
    }
  }


  public class MXQueueInformation extends QueueInformation
  {
    MXQueueInformation(DeploymentItem queue, HashMap parameters, PropertySet p)
    {
      super(queue, parameters, p);
      String strConnectorName = ((MutexQueue)queue).getConnectorName();

      QueueName = JNDINames.getMutexQueueDestination(repository.getPackageName(), strConnectorName);
      // On RepositoryCacheException, JNDIName keeps the value taken from the property set.
      try
      {
        JNDIName = JNDINames.getMutexQueueJNDI(repository.getPackageName(), strConnectorName, null);
      }
      catch (RepositoryCacheException e)
      {
        e.printStackTrace();
      }
    }

    public String getName()
    {
      // Example: connector "Orders" gives "OrdersMutexFileQueue".
      return ((MutexQueue)queue).getConnectorName()+"MutexFileQueue";
    }
  }


  public class FFQueueInformation extends QueueInformation
  {
    FFQueueInformation(DeploymentItem queue, HashMap parameters, PropertySet p)
    {
      super(queue, parameters, p);

      // Example with package "P", connector "C" and endpoint name "E": fast mode gives "PCE_FF"
      // and keeps the property set's JNDI name. Otherwise the result is "PC_FF" with JNDI name
      // "jms/P.CFlatFileQueue", the same for every endpoint.
      if (allowsFastFlatFile)
      {
        QueueName = queue.getRepository().getPackageName() + p.getConnector() + name + "_FF";
      }
      else
      {
        QueueName = queue.getRepository().getPackageName() + p.getConnector() + "_FF";
        JNDIName = "jms/" + queue.getRepository().getPackageName() + "." + p.getConnector()+ "FlatFileQueue";
      }
    }

    public String getName()
    {
      // The connector name here comes from the FlatFileQueue, not from the property set used for
      // QueueName. With connector "C" and endpoint "E" the result is "CEFlatFileQueue" in fast
      // mode, else "CFlatFileQueue".
      if (allowsFastFlatFile)
      {
        return ((FlatFileQueue)queue).getConnectorName()+name+"FlatFileQueue";
      }
      else
      {
        return ((FlatFileQueue)queue).getConnectorName()+"FlatFileQueue";
      }
    }
  }

}
