package com.oblatro.meridian.deployment.item;

import com.oblatro.meridian.deployment.DeployableRepository;
import com.oblatro.meridian.deployment.item.jms.StagingQueue;

import java.util.Map;

/**
 * A container for deployment items that are related to the node.
 *
 */
public class NodeItemContainer
extends DeploymentItem
{
    /**
     * CVS information.  We include a static variable that will reference the String with CVS revision 
     * ID for this source file, so that it gets compiled into the object and we can report on it if necessary. 
     */
    public static final String _revision = "$Id: NodeItemContainer.java,v 1.9.8.1 2011-02-18 15:12:59 cbrown Exp $";

    /** Default constructor. */
    public NodeItemContainer()
    {
    }

    /**
     * Constructor.
     * @param location the deployment item location
     * @param velocityTemplate the name of the velocity template to use
     * @param properties the properties associated with this deployment item
     * @param repository the repository that this item is being created for
     */
    public NodeItemContainer(String location, String velocityTemplate, Map properties,
        DeployableRepository repository)
    {
        // The container holds no items; its own location and template decide what it writes.
        super(location, velocityTemplate, properties, repository);
    }

    /**
     * Adds a new deployment item to this container.
     * @param newItem the new item being added to the container
     */
    public void addDeploymentItem(DeploymentItem newItem)
    {
        // Added items are not kept by this container
        if (newItem instanceof StagingQueue)
        {
        }
    }

    /**
     * Creates a NodeItemContainer based on the supplied parameters.
     * @param location the location of the deployment item
     * @param velocityTemplate the template used to produce the file
     * @param properties the properties associated with this deployment item
     * @param repository the repository to which this deployment item belongs
     * @return the newly-created NodeItemContainer
     */
    public Object createItemForNode(
        String location,
        String velocityTemplate,
        Map properties,
            DeployableRepository repository)
    {
        // Returns a new container on each call, so the cached factory instance is never the one
        // added to the repository.
        return new NodeItemContainer(location, velocityTemplate, properties, repository);
    }
}
