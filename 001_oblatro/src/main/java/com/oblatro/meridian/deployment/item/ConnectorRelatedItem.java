package com.oblatro.meridian.deployment.item;

import com.oblatro.meridian.deployment.DeployableRepository;

import java.util.Map;

/** Base class for implementations of deployment items for the implementations of connectors. 
 * Implementation classes should also override createItemForConnector(ConnectorInfo, 
 * String location, String velocityTemplate, Map properties, DeployableRepository repository)
 * which returns an object of the implementation type or a Collection of them, or possibly null.
 */
public abstract class ConnectorRelatedItem extends DeploymentItem
{
    /** CVS information.  We include a static variable that will reference the String with CVS revision 
     * ID for this source file, so that it gets compiled into the object and we can report on it if necessary. 
     */
    public static final String _revision = "$Id: ConnectorRelatedItem.java,v 1.2 2007-07-26 12:44:18 jdoe Exp $";
    
    /** The value to return from the deployMe() method, by default. */
    private boolean defaultDeploymentProperty = true;
    
 /** Constructor with properties.
     * @param location
     *            the deployment item location
     * @param velocityTemplate
     *            the name of the velocity template to use
     * @param properties
     *            the properties associated with this deployment item
     * @param repository
     *            the repository that this item is being created for    
     */    
    public ConnectorRelatedItem(String location, String velocityTemplate, Map properties, 
        DeployableRepository repository)
    {
        // Subclasses of this type report their deployability from defaultDeploymentProperty, which
        // is always true here, so every connector-related item is deployed unless a subclass
        // overrides deployMe().
        super(location, velocityTemplate, properties, repository);
    }
   
    /** No-args constructor for use by subclasses. */
    public ConnectorRelatedItem() {}
    
    /** Return true always. */
    public boolean deployMe() { return defaultDeploymentProperty; }
}
