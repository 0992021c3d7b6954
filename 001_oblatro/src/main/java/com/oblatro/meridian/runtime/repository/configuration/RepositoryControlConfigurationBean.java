/*
 * Builds control configurations for the deployed repository from the RepositoryCache singleton.
 * init() runs after construction: it switches off encryption handling in both repository document
 * loaders, tags the thread's log context with the component, and loads the properties file named
 * after the repository given by GlobalConfig. Each business method reads the package name and a
 * list of names from the cache, fetches each name's configuration and copies its fields into a
 * NodeControlConfiguration or UserPromptableControlConfig, returned as a list or an array. Cache
 * exceptions are rethrown as RepositoryConfigurationException with the REPCONFIG00001 text. The
 * bean keeps no instance fields, so calls share only the cache and the logger.
 */
package com.oblatro.meridian.runtime.repository.configuration;

import com.oblatro.meridian.messagemanager.ejb.GlobalConfig;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.loader.RepositoryDocClassLoader;
import com.oblatro.meridian.repository.loader.RepositoryDocFileLoader;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.userPromptable.UserPromptableConfiguration;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.util.logging.ComponentDesignator;
import com.oblatro.meridian.util.properties.ApplicationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.annotation.PostConstruct;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/**
 * This is the bean implementation of the RepositoryControlConfiguration interface.
 */
public class RepositoryControlConfigurationBean implements RepositoryControlConfiguration
{
  private static final long serialVersionUID = 6551285619501820698L;
  public static final String _revision = "$Id: RepositoryControlConfigurationBean.java,v 1.20.32.1 2010-09-22 14:04:47 dev4 Exp $";

  private static Logger logger = Logger.getLogger(RepositoryControlConfigurationBean.class.getName());

  /**
   * Loads the application properties of the configured repository
   */
  @PostConstruct public void init()
      throws RemoteException, NamingException, PropertiesException
  {
    logger.debug("ejbCreate() called on RepositoryControlConfigurationBean");

    // Encryption handling is switched off in both document loaders before the properties load
    // below; these are static calls, not settings of this bean.
    RepositoryDocClassLoader.setIgnoreEncryption(true);
    RepositoryDocFileLoader.setIgnoreEncryption(true);

    // get repository name
    String repository = GlobalConfig.getProperty("meridian.repositoryName");

    // The log4j MDC is per thread, so only log lines from the thread that runs init() carry this
    // component value.
    MDC.put("component", ComponentDesignator.getComponent());

    logger.debug("ejbCreate, about to get application properties");
    // The properties path is built from the repository name, so a repository named orders loads
    // /orders.properties; the returned instance is not kept, and the call is made for its loading
    // effect.
    ApplicationProperties.getInstance("/" + repository + ".properties");

    logger.info("RepositoryControlConfigurationBean created. Repository: " + repository);
  }

  /**
   * No-op EJB lifecycle callbacks; the bean holds no instance state to release, save or restore.
   */
  public void ejbRemove() throws RemoteException
  {

  }

  public void ejbActivate() throws RemoteException
  {
  }

  public void ejbPassivate() throws RemoteException
  {
  }

  // Business implementation
  public String getRepositoryName() throws RepositoryConfigurationException
  {
    logger.debug("getRepositoryName(), start");

    try
    {

      // The package name in the cache is what this bean reports as the repository name.
      return RepositoryCache.getInstance().getPackageName();
    }
    catch (RepositoryCacheException e)
    {
      logger.debug("getRepositoryName(), error");
      // Only RepositoryCacheException is caught here, and it travels on as the cause, while the
      // message is the fixed REPCONFIG00001 text.
      throw new RepositoryConfigurationException(LogCodes.REPCONFIG00001_ERROR_USING_REPOSITORY_CACHE, e);
    }
  }

  // Business implementation
  public List getNodeControlConfigurations() throws RepositoryConfigurationException
  {
    logger.debug("getNodeControlConfigurations(), start");

    // Stays empty if the cache has no node names, so the method then returns an empty list, not
    // null.
    ArrayList configs = new ArrayList();
    try
    {
      RepositoryCache repCache = RepositoryCache.getInstance();

      String repositoryName = repCache.getPackageName();

      List nodeNames = repCache.getNodeNames(null);

      logger.debug("getNodeControlConfigurations(), about to terate");

      Iterator nodes = nodeNames.iterator();

      while (nodes.hasNext())
      {

        String nextNodeName = (String)nodes.next();
        NodeConfig nodeConfig = repCache.getNodeConfig(null, nextNodeName);
        // Fields are copied by position; the node's thread count fills the prompter count, so a
        // node configured with 4 threads gives getNumPrompters() of 4.
        NodeControlConfiguration controlConfig = new NodeControlConfiguration(nextNodeName,
                                                                              repositoryName,
                                                                              nodeConfig.isGenerator(),
                                                                              nodeConfig.getRetryCount(),
                                                                              nodeConfig.getThreadCount(),
                                                                              nodeConfig.getRetryAfter(),
                                                                              nodeConfig.getPollingInterval(),
                                                                              nodeConfig.isPutAndTransmit(),
                                                                              nodeConfig.generateMessageKey(),
                                                                              nodeConfig.getHostAffinity());
        // The list keeps the order in which the cache returned the node names.
        configs.add(controlConfig);
      }

      logger.debug("getNodeControlConfigurations(), finished, about to return");

      return configs;
    }
    catch (MeridianException e)
    {
      logger.debug("getNodeControlConfigurations(), exception: ", e);
      // Any MeridianException raised inside the try ends the whole call, so no partial list is
      // returned.
      throw new RepositoryConfigurationException(LogCodes.REPCONFIG00001_ERROR_USING_REPOSITORY_CACHE, e);
    }
  }

  /**
   * Builds the same node configurations as getNodeControlConfigurations but skips null names and
   * returns an array.
   */
  public NodeControlConfiguration[] getNodeControlConfigurationsAsArray()
      throws RepositoryConfigurationException
  {
    logger.debug("getNodeControlConfigurationsAsArray(), start");

    try
    {
      // The cache and its package name are read once per call and shared by every configuration
      // built in the loop.
      RepositoryCache repCache = RepositoryCache.getInstance();

      String repositoryName = repCache.getPackageName();

      List nodeNames = repCache.getNodeNames(null);

      // A Vector collects the results because the final length is known only after null names are
      // skipped.
      Vector configs = new Vector();

      logger.debug("getNodeControlConfigurationsAsArray(), about to terate");

      int count = 0;

      Iterator nodes = nodeNames.iterator();

      while (nodes.hasNext())
      {
        String nextNodeName = (String)nodes.next();

        // Null names are dropped, so the array can be shorter than the name list: names [a, null,
        // b] give an array of two configurations.
        if (nextNodeName != null)
        {
          NodeConfig nodeConfig = repCache.getNodeConfig(null, nextNodeName);
          NodeControlConfiguration controlConfig = new NodeControlConfiguration(nextNodeName,
                                                                                repositoryName,
                                                                                nodeConfig.isGenerator(),
                                                                                nodeConfig.getRetryCount(),
                                                                                nodeConfig.getThreadCount(),
                                                                                nodeConfig.getRetryAfter(),
                                                                                nodeConfig.getPollingInterval(),
                                                                                nodeConfig.isPutAndTransmit(),
                                                                                nodeConfig.generateMessageKey(),
                                                                                nodeConfig.getHostAffinity());
          configs.add(controlConfig);
        }
        count++;
      }

      logger.debug("getNodeControlConfigurationsAsArray(), finished, about to return");

      // Sized to the collected count, so toArray fills this exact array; an empty cache gives a
      // zero-length array, not null.
      NodeControlConfiguration[] configsArray = new NodeControlConfiguration[configs.size()];

      // The return value of toArray is not used because, with the sizes matching, it is this same
      // array.
      configs.toArray(configsArray);

      return configsArray;
    }
    catch (MeridianException e)
    {
      logger.debug("getNodeControlConfigurationsAsArray(), exception: ", e);
      throw new RepositoryConfigurationException(LogCodes.REPCONFIG00001_ERROR_USING_REPOSITORY_CACHE, e);
    }
  } // getNodeControlConfigurationsAsArray


  /**
   * Builds one UserPromptableControlConfig per user-promptable name in the cache, returned as an
   * array in cache order.
   */
  public PromptableControlConfiguration[] getUserPromptableControlConfigurationsAsArray()
      throws RepositoryConfigurationException
  {
    logger.debug("getUserPromptableControlConfigurations");

    try
    {
      RepositoryCache repCache = RepositoryCache.getInstance();

      String repositoryName = repCache.getPackageName();

      List userPromptableNames = repCache.getUserPromptableNames();

      Vector configs = new Vector();

      Iterator ups = userPromptableNames.iterator();

      while (ups.hasNext())
      {
        String nextUPName = (String)ups.next();
        // Each name is looked up on its own; a MeridianException from any lookup ends the call
        // with no partial result.
        UserPromptableConfiguration upConfig = repCache.getUserPromptableConfig(nextUPName);

        logger.debug("getUserPromptableControlConfigurations(), next user promptable name is " + nextUPName);

        // Copies retry count, thread count as the prompter count, retry delay, polling interval
        // and host affinity; unlike the node case, no generator, put-and-transmit or message-key
        // flags are passed.
        PromptableControlConfiguration controlConfig = new UserPromptableControlConfig(nextUPName, repositoryName,
                                                                                       upConfig.getRetryCount(),
                                                                                       upConfig.getThreadCount(),
                                                                                       upConfig.getRetryAfter(),
                                                                                       upConfig.getPollingInterval(),
                                                                                       upConfig.getHostAffinity());
        configs.add(controlConfig);
      }

      // Sized as in the node array method, so toArray fills this array in place and a cache with
      // no names gives a zero-length array.
      PromptableControlConfiguration[] configsArray = new PromptableControlConfiguration[configs.size()];
      configs.toArray(configsArray);

      return configsArray;
    }
    catch (MeridianException e)
    {
      logger.debug("getUserPromptableControlConfigurations(), error");
      throw new RepositoryConfigurationException(LogCodes.REPCONFIG00001_ERROR_USING_REPOSITORY_CACHE, e);
    }

  } // getUserPromptableControlConfigurationsAsArray


  /**
   * List form of getUserPromptableControlConfigurationsAsArray, with the same per-name mapping and
   * the same wrapping of cache errors.
   */
  public List getUserPromptableControlConfigurations() throws RepositoryConfigurationException
  {
    logger.debug("getUserPromptableControlConfigurations");

    // Created before the try, but returned only when every lookup succeeds.
    ArrayList configs = new ArrayList();

    try
    {
      RepositoryCache repCache = RepositoryCache.getInstance();

      String repositoryName = repCache.getPackageName();

      List userPromptableNames = repCache.getUserPromptableNames();

      Iterator ups = userPromptableNames.iterator();

      while (ups.hasNext())
      {
        String nextUPName = (String)ups.next();
        UserPromptableConfiguration upConfig = repCache.getUserPromptableConfig(nextUPName);

        logger.debug("getUserPromptableControlConfigurations(), next user promptable name is " + nextUPName);

        PromptableControlConfiguration controlConfig = new UserPromptableControlConfig(nextUPName, repositoryName,
                                                                                       upConfig.getRetryCount(),
                                                                                       upConfig.getThreadCount(),
                                                                                       upConfig.getRetryAfter(),
                                                                                       upConfig.getPollingInterval(),
                                                                                       upConfig.getHostAffinity());
        configs.add(controlConfig);
      }


      return configs;
    }
    catch (MeridianException e)
    {
      logger.debug("getUserPromptableControlConfigurations(), error");
      // The cache error is kept as the cause; the debug line above logs none of its details.
      throw new RepositoryConfigurationException(LogCodes.REPCONFIG00001_ERROR_USING_REPOSITORY_CACHE, e);
    }
  } // getUserPromptableControlConfigurations
}
