package com.oblatro.meridian.deployment.item.web;

import com.oblatro.meridian.deployment.DeployableRepository;
import com.oblatro.meridian.deployment.DeploymentCreationException;
import com.oblatro.meridian.deployment.configuration.ApplicationServerConfiguration;
import com.oblatro.meridian.deployment.item.DeploymentItem;
import com.oblatro.meridian.util.ProcessRunner;
import com.oblatro.meridian.util.UtilException;

import java.io.File;
import java.util.Map;

/**
 * This item represents the web module part of the application. From here a
 * Java Web application can be fed functionality from the Resource Adapter.
 */
public class WebModule extends DeploymentItem
{
  /** The revision string in RCS format. */
  public static final String _revision =
    "$Id: WebModule.java,v 1.7.32.1 2010-09-22 14:04:50 devuser Exp $"; //$NON-NLS-1$

  /** The name of the web module. */
  private static final String WEB_MODULE_NAME = "webapp"; //$NON-NLS-1$

  /** The name of this module. */
  private String m_name;

/**
   * Constructor for the WebModule.
   */
  public WebModule()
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
  protected WebModule(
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
   * Added items are ignored, so a web module never gathers child items.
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
    // Every web module made for a server gets the fixed name "webapp", whatever name this
    // prototype instance holds.
    return new WebModule(
      WebModule.WEB_MODULE_NAME,
      location,
      velocityTemplate,
      properties,
      repository);
  }

  @Override
  public void deploy() throws DeploymentCreationException
  {
    // first of all extract the war from the meridian jar.
    final File relativeDirectory = new File(repository.
      getOutputDir() + File.separator + repository.getPackageName());
    // The path assumes the meridian.home system property is set; if it is missing the
    // concatenation yields a path beginning with "null" and jar extraction fails.
    final String meridianJar = System.getProperty("meridian.home") + //$NON-NLS-1$
      File.separator + "java" + File.separator + //$NON-NLS-1$
      "lib" + File.separator + "meridian.jar"; //$NON-NLS-1$ //$NON-NLS-2$
    // Runs the JDK jar tool to extract only the webapp-war entry, so a jar executable must be on
    // the process path.
    final String[] cmd = new String[]{"jar", "-xvf", meridianJar, "webapp-war"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

    try
    {
      // Extraction runs inside the output directory for this package, so the entry lands there
      // rather than in the working directory of the JVM.
      ProcessRunner.runProcess(cmd, null, relativeDirectory);
    }
    catch (final UtilException utilException)
    {
      throw new DeploymentCreationException("Failed during war creation ", //$NON-NLS-1$
                                            utilException);
    }

    // The parent deployment runs only after extraction succeeds; a failed extraction stops
    // deployment with a DeploymentCreationException.
    super.deploy();
  }

}
