package com.oblatro.meridian.deployment.item.webservice;

import com.oblatro.meridian.deployment.DeployableRepository;
import com.oblatro.meridian.deployment.DeploymentCreationException;
import com.oblatro.meridian.deployment.item.DeploymentItem;
import com.oblatro.meridian.userapi.receptacle.AddOnInfo;
import com.oblatro.meridian.userapi.receptacle.WebServiceInfo;

import java.util.Map;

/**
 * An implementation of resource addon that represents a web service lookup used to finetune
 * the behaviour of a deployed DC such that it performs web service lookups.
 */
public class WSLookupResource extends AddOnResource
{
  /**
   * The name of the resource specified by the user.
   */
  private String name;

  /**
   * The name of the connector that is the target of this lookup.
   */
  private String connector;

  /**
   * The endpoint that is targetted by this item.
   */
  private String endpoint;

  /**
   * The operation that is targeted by this item.
   */
  private String operation;

  /**
   * The input script.
   */
  private String inputScript;

  /**
   * The output script.
   */
  private String outputScript;

  /**
   * The namespace value
   */
  private String namespace;

  /**
   * Constructor for the WSLookupResource.
   */
  public WSLookupResource()
  {
    super();
  }

  /**
   * This constructor does not pass location, template, properties or repository to the parent
   * item, so those stay at the parent defaults.
   */
  public WSLookupResource(final String name, final String connector,
                          final String endpoint, final String operation,
                          final String inputScript, final String outputScript)
  {
    this.name = name;
    this.connector = connector;
    this.endpoint = endpoint;
    this.operation = operation;
    this.inputScript = inputScript;
    this.outputScript = outputScript;
  }

  /**
   * When the web service resource of the targeted connector is added, takes the namespace
   * of the targeted endpoint from it.
   *
   * @param newItem -
   *            the new item
   * @throws DeploymentCreationException
   */
  @Override
  public void addDeploymentItem(final DeploymentItem newItem)
    throws DeploymentCreationException
  {
    // Only web service resources are considered; all other items are ignored.
    if (newItem instanceof WSResource)
    {

      final WSResource resource = (WSResource)newItem;
      final String resourceName = resource.getName();

      // Throws NullPointerException if the resource was created without a name; a lookup whose
      // connector is null never matches.
      if (resourceName.equals(connector))
      {
        final WSEndpoint wsendpoint =
          (WSEndpoint)resource.getEndpoint(endpoint);
        // If the connector has no endpoint by this name, the namespace stays unchanged, possibly
        // null.
        if (wsendpoint != null)
        {
          this.namespace = wsendpoint.namespace;
        }
      }
    }
  }

  /**
   * Create an instance of this item from the passed in add on info.
   *
   * @param info -
   *            the add on info, expected to be web service info
   * @param location -
   *            the location of the resource
   * @param template -
   *            the velocity template
   * @param properties -
   *            the properties that are associated with the resource
   * @param repository -
   *            the current application repository
   * @return the resolved object instance.
   */
  @Override
  public Object createItemForAddOn(final AddOnInfo info,
                                      final String location, final String template,
                                      final Map properties,
                                      final DeployableRepository repository)
  {
    // Location, template, properties and repository are not passed to the new resource.
    final String name = info.getName();

    // The info must be web service info; any other add on info causes a ClassCastException.
    final WebServiceInfo wsinfo = (WebServiceInfo)info;

    final String connector = wsinfo.getConnectorName();

    final String endpoint = wsinfo.getEndpoint();
    final String operation = wsinfo.getOperation();
    final String inputScript = wsinfo.getInputScript();
    final String outputScript = wsinfo.getOutputScript();

    return new WSLookupResource(name, connector, endpoint, operation,
        inputScript, outputScript);
  }

}
