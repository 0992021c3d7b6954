package com.oblatro.meridian.deployment.item.web;

import com.oblatro.meridian.deployment.DeployableRepository;
import com.oblatro.meridian.deployment.configuration.ApplicationServerConfiguration;
import com.oblatro.meridian.deployment.item.DeploymentItem;

import java.util.Map;

/**
 * Item that represents the descriptor of the web module,
 * named after the deployment package.
 */
public class WebModuleDescriptor extends DeploymentItem
{
  /**
   * The revision string in RCS format.
   */
  public static final String _revision =
    "$Id: WebModuleDescriptor.java,v 1.7 2008-11-18 12:56:38 devuser Exp $"; //$NON-NLS-1$

  /** The name of this module. */
  private String m_name;

  /**
   * Constructor for the WebModuleDescriptor.
   */
  public WebModuleDescriptor()
  {
    super();
  }

/**
   * @param name
   * @param location
   * @param velocityTemplate
   * @param properties
   * @param repository 
   */
  protected WebModuleDescriptor(
    final String name,
    final String location,
    final String velocityTemplate,
    final Map properties,
    final DeployableRepository repository)
  {
    super(location, velocityTemplate, properties, repository);
    m_name = name;
  }

  /**
   * Added items are ignored, so a descriptor never gathers child items.
   */
  @Override
  public void addDeploymentItem(final DeploymentItem newItem)
  {
    // not sure if this class will need to take control yet of all other deployment items.
  }

  /**
   * @return Returns the name.
   */
  public String getName()
  {
    return m_name;
  }

  @Override
  public Object createItemForServer(
    final ApplicationServerConfiguration applicationConfig,
    final String location,
    final String velocityTemplate,
    final Map properties,
    final DeployableRepository repository)
  {
    // The name is derived from the package, so a package named "Trade" gives a descriptor named
    // "TradeWebApp".
    return new WebModuleDescriptor(
      repository.getPackageName() + "WebApp", //$NON-NLS-1$
      location,
      velocityTemplate,
      properties,
      repository);
  }
}
