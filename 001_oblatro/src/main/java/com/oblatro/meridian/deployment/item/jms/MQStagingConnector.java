package com.oblatro.meridian.deployment.item.jms;

import com.oblatro.meridian.deployment.DeployableRepository;
import com.oblatro.meridian.deployment.item.DeploymentItem;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;
import com.oblatro.meridian.userapi.receptacle.PropertySet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Deployment item for the MQ staging connector.
 */
public class MQStagingConnector extends SpecialMQConnector
{
  public static final String _revision =
    "$Id: MQStagingConnector.java,v 1.11 2008-11-18 12:56:33 builder1 Exp $";

  /**
   * Tracks queues already added so each gets at most one information entry, using the queue's
   * equals.
   */
  private Collection stagingQueues;
  private Collection queueInformation;

  /**
   * Constructor.
   */
  public MQStagingConnector()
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
  public MQStagingConnector(String connectorName,
                            Collection queueProperties,
                            Map connectorProperties,
                            String location,
                            String velocityTemplate,
                            Map properties,
                            DeployableRepository repository)
  {
    super(connectorName, queueProperties, connectorProperties,
      location, velocityTemplate, properties, repository);
    stagingQueues = new ArrayList();
    queueInformation = new ArrayList();
  }

  /**
   * Add a dependent deployment item.
   *
   * @param newItem (DeploymentItem)
   */
  @Override
  public void addDeploymentItem(DeploymentItem newItem)
  {
    super.addDeploymentItem(newItem);

    // ok now sort the queue info but do not add more than one instance per queue
    if (newItem instanceof StagingQueue && !stagingQueues.contains(newItem))
    {
      HashMap stagingQueueProperties = null;
      // Calls the overridden getter, so this tests entries already built; the first staging queue
      // gets no base parameters.
      if (getQueueInformation().size() > 0)
      {
        // Only the first property set is used for every staging queue.
        stagingQueueProperties = ((PropertySet) super.getQueueInformation().iterator().next()).getParams();
      }
      QueueInformation queueInfo = new QueueInformation((StagingQueue) newItem, stagingQueueProperties);
      queueInformation.add(queueInfo);

      stagingQueues.add(newItem);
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
        return queueInformation;
      }

  /**
   * Get the name of the connector that are related to this Deployment Item.
   * @return String
   */
  @Override
  public String getConnectorName()
  {
    return "Staging";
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

    // Logs every connector property at debug level.
    Set s = connectorProperties.entrySet();
    Iterator iter = s.iterator();
    while (iter.hasNext())
    {
      Map.Entry entry = (Map.Entry) iter.next();
      String key = (String) entry.getKey();
      String value = (String) entry.getValue();
      // keep secrets out of the log
      if (key != null && key.toLowerCase().contains("password"))
      {
        value = "****";
      }
      logger.debug("createStagingConnector, property key = " + key + " value = " + value);
    }

    return new MQStagingConnector(connectorName, propertySets,
      connectorProperties, location, velocityTemplate, properties, repository);
  }

  public class QueueInformation {
     private final static String QUEUE_NAME_PARAMETER = "QueueName";


     private StagingQueue stagingQueue;
     private HashMap parameters = new HashMap();


    QueueInformation(StagingQueue stagingQueue, HashMap parameters) {

      if (parameters != null)
      {
        this.parameters.putAll(parameters);
      }

      // Put after the copy so the staging destination name always wins over any QueueName in the
      // parameters.
      this.parameters.put(QUEUE_NAME_PARAMETER, stagingQueue.getDestinationName());
      this.stagingQueue = stagingQueue;
    }

     public HashMap getParams() {
       return parameters;
     }
     public String getName(){
	return "StagingQueue";
     }

   }

}
