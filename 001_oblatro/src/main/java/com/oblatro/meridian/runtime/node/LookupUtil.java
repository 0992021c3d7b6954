package com.oblatro.meridian.runtime.node;

import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.bfi.ManagedService;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.MeridianContextException;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.runtime.remote.TaskRunner;
import com.oblatro.meridian.runtime.remote.TaskRunnerPojo;
import com.oblatro.meridian.runtime.repository.configuration.RepositoryControlConfiguration;
import com.oblatro.meridian.runtime.userPromptable.UserPromptable;
import com.oblatro.meridian.util.MPMConfig;
import com.oblatro.meridian.util.MeridianContext;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Hashtable;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * A utility class to aid in lookup up of various objects.
 * 
 */
@Component
public class LookupUtil {

  /** The revision of this file */
  public static final String _revision = "$Id: LookupUtil.java,v 1.37.42.2 2010-11-30 19:48:31 devuser2 Exp $";

  /**
   * Indicates usage outside of an app server.
   */
  public static boolean runningOnAppServer = true;

  /** General purpose logger. */
  private static Logger LOGGER = LoggerFactory.getLogger(LookupUtil.class.getName());

  /** JNDI component environment context */
  private static final String JAVA_COMP_ENV_CTX = "java:comp/env";

  /**
   * Static, so the last value set by the Spring constructor applies to every instance, including
   * ones built with the no-argument constructor.
   */
  private static String jndiProviderUrl = null;

  public static final String UNSUPPORTED_PROMPTABLE_OPERATION =
      "This method is not supported in BankFusionMeridian, we do not provide UserPromptable ejb's anymore. If you wish to prompt a user promptable"
          + "that is running then please use the repositoryInstanceFacade method";
  public static final String UNSUPPORTED_OPERATION =
      "This method is not supported in BankFusionMeridian";

  /**
   * Constructor used by Spring with the configured JNDI provider URL.
   * 
   * @throws RepositoryCacheException
   */
  @Autowired
  protected LookupUtil(@Value("${jndi.lookupUtil:jdbc/MessageManagerDB}") String jndiProviderUrl)
      throws RepositoryCacheException {
    LOGGER.debug("Using jndi value: {}", jndiProviderUrl);
    // Written into the static field so getInitialContext uses it no matter which instance is
    // called.
    LookupUtil.jndiProviderUrl = jndiProviderUrl;
  }

  protected static LookupUtil instance;

  public LookupUtil() {}

  /**
   * Static method to get reference to the singleton instance. This is a lazy instantiation based
   * singleton.
   * 
   * @return An instance of the singleton on demand.
   * @throws RepositoryCacheException
   */
  public static synchronized LookupUtil getInstance() throws RepositoryCacheException {
    // Both getInstance overloads are synchronized on the class, so only one thread creates the
    // singleton; later calls ignore any URL argument.
    if (instance == null)
      instance = getInstance(null);
    return instance;
  }

  public static synchronized LookupUtil getInstance(String jndiProviderUrl)
      throws RepositoryCacheException {
    if (instance == null)
      instance = AppContextManager.getBean(LookupUtil.class, jndiProviderUrl);
    return instance;
  }

  /**
   * Retrieves the InitialContext of the Application Server environment.
   * 
   * @return An InitialContext instance.
   */
  public InitialContext getInitialContext() throws NamingException {
    
    // With no configured URL the default InitialContext is used, taking its settings from the
    // environment or jndi.properties.
    if (jndiProviderUrl == null) {
      return new InitialContext();
    }
    else {
      Hashtable<String, String> properties = new Hashtable<String, String>();
      // Only PROVIDER_URL is set; every other JNDI property falls back to its default.
      properties.put(Context.PROVIDER_URL, jndiProviderUrl);
      return new InitialContext(properties);
    }
  }
  /**
   * Retrieve a reference to the Node of the calling namespace's integration flow.
   * 
   * @return Reference to the Node POJO.
   * @throws NodeException
   */
  public com.oblatro.meridian.runtime.node.pojo.interfaces.Node getNode() throws NodeException,
      RepositoryCacheException {
    return getNode(null);
  }

  /**
   * Retrieve a reference to a Node through the managed service of the integration flow.
   * 
   * @param repositoryName the integration flow name, or null for the calling namespace
   * @return Reference to the Node POJO.
   * @throws NodeException
	 * @throws RepositoryCacheException
	 */
	public com.oblatro.meridian.runtime.node.pojo.interfaces.Node getNode(String repositoryName)
			throws NodeException, RepositoryCacheException {

		ManagedService managedService;
		// A null name falls back to the calling namespace's integration flow name; an empty string
		// does not fall back here, unlike getTXNode.
		if (repositoryName == null) {
			final NamespaceBean defNamespace = NameSpaceMapper.getInstance()
					.getMyCallingNamespace();
			repositoryName = defNamespace.getIntegrationFlowName();
		}

		try {
			managedService = getManagedService(repositoryName);
			// A missing managed service is logged and yields null instead of an exception, so
			// callers must check for null.
			if (managedService != null) {
				return managedService.getNode();
			} else {
				LOGGER.error("getNode(), managed service bean was null for integration flow name "+repositoryName);
				return null;
			}
		} catch (Exception e) {
			throw new NodeException("Failed to retrieve Node for integration flow '"+ repositoryName + "'", e);
		}
	}

	/**
	 * @deprecated staging queues are no longer supported
	 */
	@Deprecated
	public QueueConnectionFactory getStagingQueueConnectionFactory() throws NodeException,
			RepositoryCacheException {
		throw new UnsupportedOperationException("Staging queues were deprecated in 4.3");
	}

	/**
	 * @deprecated staging queues are no longer supported
	 */
	@Deprecated
	public Queue getStagingQueue() throws NodeException,
			RepositoryCacheException {
		throw new UnsupportedOperationException("Staging queues were deprecated in 4.3");
	}

	/**
	 * This is no longer supported
	 * */
	@Deprecated
	public RepositoryControlConfiguration getRepositoryControlConfiguration(
			String repositoryName) throws UnsupportedOperationException {

		throw new UnsupportedOperationException(UNSUPPORTED_OPERATION);
	}

	public TaskRunnerPojo getTaskRunnerHome(String integrationFlowPath)
			throws NodeException {

		try {
			// Each call sets the namespace on the bean returned by getBean("taskRunner"); if that
			// bean is shared, concurrent callers could overwrite one another's namespace.
			NamespaceBean namespace = new NamespaceBean(integrationFlowPath);

			TaskRunner taskRunner = (TaskRunner) RepositoryCache.getApplicationContext().getBean("taskRunner");
			taskRunner.setNamespace(namespace);
			// The bean is assumed to also implement TaskRunnerPojo; otherwise the
			// ClassCastException becomes a NodeException.
			return (TaskRunnerPojo) taskRunner;
		} catch (Exception e) {
			throw new NodeException(MessageFormat.format(
					LogCodes.NODE00008_FAILED_TO_LOCATE_TASK_RUNNER,
					integrationFlowPath), e);
		}
	}

	/**
	 * Will retrieve transaction node based on what the current namespace
	 * 
	 * @see {@link #getTXNode(String)}
	 */
	public TXNode getTXNode() throws NodeException, RepositoryCacheException {
		return getTXNode(null);
	}

	/**
	 * Retrieve a reference to a TXNode. Should the supplied
	 * <code>integrationFlowName</code> be empty then we default to using
	 * {@link #getRepositoryName()} to find an integration flow name. In some
	 * instances this could mean that we would try and fetch a
	 * mis-designer/explorer repository.
	 * 
	 * @param integrationFlowName
	 *            the integration flow name to use to find the txnode
	 * @return Reference to the TXNode.
	 * @throws NodeException
	 */
	public TXNode getTXNode(String integrationFlowName) throws NodeException,
			RepositoryCacheException {
		// Both null and empty names take the calling-namespace path.
		if (integrationFlowName == null || integrationFlowName.isEmpty()) {
			try {
				return getTXNodeForLocalNamespace();
			} catch (Exception e) {
				// This message calls getRepositoryName again, which may itself return null and log
				// its own error.
				throw new NodeException(
						"Failed to retrieve TXNode for integration flow '"
								+ getRepositoryName() + "'", e);
			}
		} else {
			return getTXNodeForRepository(integrationFlowName);
		}
	}

	/**
	 * An internal variant on {@link #getTXNode(String)}. This method will
	 * get the TXNode from the managed service of the supplied integration flow name
	 * 
	 * @param integrationFlowName
	 *            the integration flow on which we need to get the TXNode
	 * @return the transaction node
	 * @throws NodeException
	 *             thrown when the managed service lookup fails.
	 */
	private TXNode getTXNodeForRepository(String integrationFlowName)
			throws NodeException {
		ManagedService managedService;

		try {
			managedService = getManagedService(integrationFlowName);

			if (managedService != null) {
				return managedService.getTxNode();
			} else {
				LOGGER.error("getTXNodeForRepository(), managed service bean was null for integration flow name "+integrationFlowName);
				return null;
			}

		} catch (Exception e) {
			throw new NodeException(
					"Failed to retrieve TXNode for integration flow '"
							+ integrationFlowName + "'", e);
		}

	}

	/**
	 * An internal variant on {@link #getTXNodeForRepository(String)}. This
	 * method will attempt to read in the integration flow name from the current
	 * repository namespace.
	 * 
	 * <br>
	 * <b>Remarks</b>This is used internally when somebody does not give us an
	 * integration flow name.
	 * 
	 * @return the transaction node
	 * @throws NodeException
	 *             thrown when the managed service lookup fails.
	 */
	private TXNode getTXNodeForLocalNamespace() throws NodeException, RepositoryCacheException {
		final String repositoryName = getRepositoryName();

		// getRepositoryName returns null on failure, so a null or empty name is logged and null is
		// returned instead of throwing.
		if (repositoryName == null || repositoryName.isEmpty()) {
			LOGGER.error("getTXNodeForLocalNamespace(), default integration flow name was not set");
			return null;
		}
		return getTXNodeForRepository(repositoryName);

	}

	/**
	 * @deprecated no longer supported
	 */
	@Deprecated
	public com.oblatro.meridian.runtime.node.pojo.interfaces.Node getRemoteNode(
			NodeID nodeID) throws UnsupportedOperationException {

		throw new UnsupportedOperationException(UNSUPPORTED_OPERATION);
	}

	public String getRepositoryName() throws NodeException {
		try {
			final NamespaceBean localNamespace = NameSpaceMapper.getInstance()
					.getMyCallingNamespace();
			final String repositoryName = localNamespace
					.getIntegrationFlowName();
			return repositoryName;
		} catch (Exception exception) {
			LOGGER.error("Error retrieving repository name", exception);
		}
		return null;
	}

	@Deprecated
	public UserPromptable getUserPromptable(String repositoryName)
			throws UnsupportedOperationException {

		throw new UnsupportedOperationException(UNSUPPORTED_PROMPTABLE_OPERATION);
	}

	// Using MeridianContext instead of jndi lookup
	public ManagedService getManagedService(String integrationFlow)
			throws MeridianContextException {
		return MeridianContext.getInstance().getManagedService(integrationFlow);
	}
	
	public static RepositoryInstanceFacade getRepositoryInstanceFacade() throws RemoteException {
		// The flow name comes from the meridian.repositoryName property, not from the calling
		// namespace.
		String integrationFlowName = MPMConfig.getInstance().getProperty("meridian.repositoryName");
		RepositoryInstanceFacade repFacade = AppContextManager.getBean(RepositoryInstanceFacade.class);
		
		if (repFacade == null) {
			return null;
		}
		// Sets the flow name on the bean returned by getBean; if that bean is shared, the change
		// affects every holder of it.
		repFacade.setIntegrationFlowName(integrationFlowName);
		return repFacade;
	}

}
