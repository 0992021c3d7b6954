/*
 * Connects one integration-flow node to Camel and to direct callers, and hands storage,
 * transmission and error routing to a NodeDelegate. A Camel call enters at process, which wraps
 * the exchange and runs nodePrompt for per-node retry bookkeeping. nodePrompt calls injectMessage
 * to build a MessageImpl, and processMessage then checks the blacklist and transmits. Each outcome
 * comes back as an integer code, and rollback is signalled through exchange headers that process
 * turns into a NodeException. prompt is a separate pull path: it takes the next message from the
 * delegate and transmits it, rolling back through rollbackTransaction() instead of headers. The
 * four-argument init must run before init(), and retry counts live in a static map keyed by node
 * name, shared by every instance.
 */
package com.oblatro.meridian.runtime.node.pojo.impl;

import com.oblatro.meridian.control.PromptablePrompter;
import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.devtools.ThreadContext;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.format.FormattingEngine;
import com.oblatro.meridian.runtime.message.MeridianExchange;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageNotFoundException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.meridian.runtime.node.MessageBlacklist;
import com.oblatro.meridian.runtime.node.MessageBlacklistKey;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.node.NodeDelegate;
import com.oblatro.meridian.runtime.node.NodeException;
import com.oblatro.meridian.runtime.node.NodeState;
import com.oblatro.meridian.runtime.node.TechnicalErrorNodeException;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.runtime.receptacle.JMSReceptacle;
import com.oblatro.meridian.security.Permission;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.PromptableSendToErrorException;
import com.oblatro.meridian.shared.PromptableTransactionException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.ExtendedErrorException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.receptacle.TransactionContext;
import com.oblatro.meridian.util.exception.TechnicalExceptionUtil;
import com.oblatro.meridian.util.logging.ComponentDesignator;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/**
 * Implements Camel's Processor, so a route can call process directly. Almost every operation goes
 * through delegate by node name, so delegate must be set before any call.
 */
public abstract class BaseNodeImpl implements Node, Processor
{
  public static final String _revision = "$Id: BaseNodeImpl.java,v 1.1.2.74 2011/03/29 11:49:47 devuser Exp $";
  /**
   * Decodes the Camel message body to a string in the receptacle's character set for
   * getMessageObj.
   */
  private CamelHelper helper = new CamelHelper();
  
  /** Logger for this class. **/
  private static Logger logger = Logger.getLogger(BaseNodeImpl.class
      .getName());

  /**
   * A map to store the number of retries for a particular node. The
   * node is used as the key and the number is stored as an Integer. The
   * number is incremented on each failure and reset to zero when
   * processing is complete on the node.
   */
  private static ConcurrentHashMap<String,Integer> nodeRetries = new ConcurrentHashMap<String,Integer>();

  /**
   * The delegate for the txNode.
   */
  protected NodeDelegate delegate;

  /**
   * The host affinity of this instance, taken from the system properties.
   */
  protected static String systemHostAffinity = null;
  protected String system = null;

  /**
   * The name (path) of the integration flow the deployed flow artifacts.
   */
  protected String integrationFlowPath;

  /**
   * The name of the RegistryOptions class for this deployment.
   */
  protected String registryOptionsClass;

  /**
   * The project specific repository instance
   */
  protected RepositoryCache repCache;

  /**
   * The repository cache for the repository specific cache
   */
  protected RepositoryCache myRepCache;

  /**
   * The config from the repository node of this processor
   */
  protected NodeConfig nodeConfig;

  /**
   * Static, so the value set by the latest init() applies to every instance. ejbInvoke reads it to
   * decide whether to push a ThreadContext entry.
   */
  protected static boolean benchmarkingEnabled;
  protected static String benchmarkingLogFile;
  /**
   * Static flag read from the flow's repository properties in init(). When true, ejbInvoke
   * requires an authenticated user who holds the requested permission.
   */
  protected static boolean meridianSecurityEnabled;
  /**
   * Installation properties. prompt reloads them only when a message is not found, to read
   * cluster.enabled.
   */
  protected MeridianInstallationProperties appProps = null;

  private static MessageBlacklist bl;
  /**
   * The namespace bean from the deployed integration flow
   */
  protected NamespaceBean myNamespace;

  public static final String EXCEPTION = "exception";
  /**
   * Header names on the Camel exchange. process checks rollbackTransaction, rollbackReason and
   * technicalError after nodePrompt. Most code below writes the literal strings, so renaming a
   * constant alone does not rename those headers.
   */
  public static final String ROLLBACK_TRANSACTION = "rollbackTransaction";
  public static final String ROLLBACK_REASON = "rollbackReason";
  public static final String SUSPENDING_LISTENER = "suspendingListener";
  public static final String TECHNICAL_ERROR = "technicalError";
  public static final String HOST_ID = "MPM";

  /**
   * Runs once when the class loads. The lowercase property meridian4.hostaffinity wins, and the
   * camel-case spelling is read only when the first is absent. prompt compares each node's host
   * affinity with the result.
   */
  static
  {
    systemHostAffinity = System.getProperty("meridian4.hostaffinity");
    if (systemHostAffinity == null)
    {
      systemHostAffinity = System.getProperty("meridian4.hostAffinity");
    }
  }

  /**
   * 
   * @param integrationFlow
   */
  public void setNamespace(String integrationFlow)
  {
    // Every method that reads myNamespace (project name, flow name) depends on this having run.
    // init() calls it with integrationFlowPath.
    myNamespace = new NamespaceBean(integrationFlow);
    if (logger.isDebugEnabled())
    {
      logger.debug(myNamespace.toString());
    }
  }

  protected void setDelegate(NodeDelegate nodeDelegate)
  {
    delegate = nodeDelegate;
  }

  /**
   * 
   * @return myRepCache
   */
  public RepositoryCache getRepositoryCache()
  {
    return myRepCache;
  }

  public NodeConfig getNodeConfig()
  {
    return nodeConfig;
  }

  /**
   * Defines methods for initialisation.
   * 
   */

  public void init() throws Exception
  {
    // Requires the four-argument init to have set integrationFlowPath and myRepCache first. With
    // myRepCache null, getProperties throws NullPointerException, which escapes because only
    // MeridianException is caught.
    try
    {
      setNamespace(integrationFlowPath);
      // MDC values are per thread, so they label only log lines written later on this thread.
      // Other entry points set them again for the threads that call them.
      MDC.put("repositoryName", myNamespace.getProjectName());
      MDC.put("component", "Repository:" + integrationFlowPath);
      MDC.put("repository", integrationFlowPath);
      if (logger.isDebugEnabled())
      {
        logger.debug("In IntegrationFacade.init()");
      }

      // Both benchmarking fields are static, so each init() resets them for every instance.
      // Because the file is set to null just before, the blank check always fills in the log-file
      // name template.
      benchmarkingEnabled = false;
      benchmarkingLogFile = null;
      if (Text.isBlank(benchmarkingLogFile))
      {
        benchmarkingLogFile = "meridian-metrics-{repositoryName}.log";
      }

      // Only the exact string "true" turns security on. A missing property or any other value,
      // including "TRUE", leaves it off for all instances.
      meridianSecurityEnabled = "true".equals(myRepCache.getProperties(
          integrationFlowPath).getProperty("meridian.security.enabled"));
      MDC.put("component", "Repository:" + integrationFlowPath);
      MDC.put("repository", integrationFlowPath);
      if (logger.isDebugEnabled())
      {
        logger
            .debug("In IntegrationFacade.init() about to get application properties Repository:"
                + integrationFlowPath);
      }
      if (logger.isDebugEnabled())
      {
        logger
            .debug("in IntegrationFacade.init() about to initialise repository cache");
      }
    } catch (MeridianException e)
    {
      logger.error("Can't create IntegrationFacade", e);
      // A MeridianException from the repository is rethrown as RemoteException with the original
      // as its cause, so callers see a single exception type for a failed start.
      throw new RemoteException("Can't create IntegrationFacade: "
          + e.toString(), e);
    }
    if (logger.isDebugEnabled())
    {
      logger.debug("Leaving IntegrationFacade.init()");
    }
  }

  /**
	 * @return the delegate
	 */
	public NodeDelegate getMyDelegate() {
		return delegate;
	}

	/**
	 * @return the myRepCache
	 */
	public RepositoryCache getMyRepCache() {
		return myRepCache;
	}
  
 public NamespaceBean getMyNamespace() {
		return myNamespace;
 }

/**
 * Stores the collaborators that init() and every prompt path read, so call this first. nodeConfig
 * may be null here; prompt and nodePrompt then load it from the repository cache by node name.
 */
protected void init(String integrationFlowName, RepositoryCache repCache,
      NodeDelegate nodeDelegate, NodeConfig nodeConfig)
  {
    this.integrationFlowPath = integrationFlowName;
    myRepCache = repCache;
    delegate = nodeDelegate;
    this.nodeConfig = nodeConfig;
  }

  /**
   * Called by other flows to put a message on a node.
   * 
   * @param nodeName
   *          The service name to which the message is to be put
   * @param msg
   *          The message instance. This must be populated already with system,
   *          message format, message type, and message values.
   * @return The message returned by the delegate.
   * @throws TransactionalException
   */
  public Message messageIn(String nodeName, Message msg)
      throws TransactionalException
  {
    // Reads the flow and project names from myNamespace, so setNamespace must have run. The cast
    // needs msg to be a MessageImpl, otherwise it throws ClassCastException.
    MDC.put("repository", myNamespace.getIntegrationFlowName());
    MDC.put("repositoryName", myNamespace.getProjectName());
    if (logger.isDebugEnabled())
    {
      logger.debug("messageIn() for node " + nodeName);
    }
    return delegate.messageIn(nodeName, (MessageImpl) msg);
  }

  /**
   * Pulls one message for the node from the delegate and transmits it, returning a code. 100 means
   * a transmit or a blacklisting, 104 a message sent to the error node, 102 a retryable failure,
   * and 106 a failure logged as serious. Every 102 and 106 path calls rollbackTransaction(), as
   * does the blacklisting path that returns 100. The 104 paths do not roll back.
   */
  public int prompt(String nodeName, String threadID) throws RemoteException
  {
    MDC.put("repository", integrationFlowPath);
    MDC.put("repositoryName", myNamespace.getProjectName());
    if (logger.isDebugEnabled())
    {
      logger.debug("\n\n\n\n\n\nprompt()  start threadID = " + threadID + "");
    }
    // Stays 101 in three cases: host affinity blocks the prompt, the delegate returns no message,
    // or a missing message is tolerated because clustering is on. It becomes 100 only after
    // transmitMessage returns.
    int rc = 101;
    try
    {
      NodeState state = null;

      // nodeConfig is cached on the instance. It is loaded only when null, so a later call with a
      // different nodeName reuses the first node's config.
      if (nodeConfig == null)
      {
        nodeConfig = myRepCache.getNodeConfig(myNamespace, nodeName);
      }
      String myHostAffinity = nodeConfig.getHostAffinity();

      if (logger.isDebugEnabled())
      {
        logger.debug("prompt() for service " + nodeName
            + " myHostAffinity='" + myHostAffinity
            + "' and system one is '" + systemHostAffinity + "'");
      }

      // Skips the node when it declares a non-empty affinity that this JVM does not share. Node
      // "A" is skipped when the system affinity is null or "B", and runs when it is "A". A node
      // with null or "" affinity runs everywhere.
      if (myHostAffinity != null && !myHostAffinity.equals("")
          && (systemHostAffinity == null ? true : !myHostAffinity
              .equals(systemHostAffinity)))
      {
        if (logger.isDebugEnabled())
        {
          logger.debug("prompt() for node " + nodeName
              + " will not be carried out as this instance does not "
              + "have host affinity");
        }
      }
      else
      {
        try
        {
          // A failure reading the node state stops the prompt with 106 before any message is taken
          // from the delegate.
          state = delegate.getNodeState(nodeName, nodeConfig);
        }

        catch (TransactionalException e)
        {
          logger
              .error("Error prompting. Unable to retrieve node state from NodeDelegate for node "
                  + nodeName + " error: " + e.getStackTraceString());
          rollbackTransaction();
          return 106;
        } catch (IOException e)
        {
          logger
              .error("Error prompting. Unable to retrieve node state from NodeDelegate for node "
                  + nodeName + " error: " + e.getMessage());
          rollbackTransaction();
          return 106;
        }

        MessageImpl msg = null;
        try
        {
          if (logger.isDebugEnabled())
          {
            logger.debug("prompt(). About to get message from delegate "
                + nodeName);
          }
          // Each exception from getMessage selects a code. Send-to-error gives 104. Transaction
          // errors give 102 with an alert. Fatal errors and any other MeridianException give 106
          // with an alert.
          msg = delegate.getMessage(nodeName, threadID);

          if (logger.isDebugEnabled())
          {
            logger.debug("prompt(). Got message from txNode");
          }
        }

        catch (MessageNotFoundException mnfe)
        {

          try
          {
            // The properties are reloaded on each not-found case. A load failure is only logged
            // and leaves appProps as it was, which may be null.
            appProps = MeridianInstallationProperties.getInstance();
          } catch (PropertiesException e1)
          {
            logger.error("Unable to load application.properties file", e1);
          }

          // new Boolean(String) is true only for "true", ignoring case. A missing cluster.enabled
          // therefore counts as false, and the not-found message is treated as an error with 104.
          if (appProps != null
              && new Boolean(appProps.getProperty("cluster.enabled"))
                  .booleanValue())
          {
            logger.warn("Message with key/MessageID not found on node "
                + nodeName);
            return rc;
          } else
          {
            logger.error("Error prompting, " + nodeName
                + ". Message sent to error.", mnfe.getNestedThrowable());
            return 104;
          }
        } catch (PromptableSendToErrorException e)
        {
          logger.error("Error prompting " + nodeName
              + ". Message sent to error.", e.getNestedThrowable());
          return 104;
        } catch (PromptableTransactionException rnre)
        {
          logger.error("Error prompting. Will retry.",
              rnre.getNestedThrowable());
          raiseAlert(nodeName,
              "Error prompting (getMessage) for node ( which may retry )"
                  + nodeName + " error: " + rnre.getStackTraceString());
          rollbackTransaction();
          return 102;
        } catch (PromptableFatalException re)
        {
          logger.error("Error prompting. Will stop.", re.getNestedThrowable());
          raiseAlert(nodeName, "Error prompting (getMessage) for node "
              + nodeName + " error: " + re.getStackTraceString());
          rollbackTransaction();
          return 106;
        } catch (MeridianException e)
        {
          logger.error("System error", e);
          raiseAlert(nodeName, "Error prompting (getMessage) for node "
              + nodeName + " error: " + e.getStackTraceString());
          rollbackTransaction();
          return 106;
        }

        if (logger.isDebugEnabled())
        {
          logger.debug("Called getMessage for node " + nodeName
              + " and msg is " + msg);
        }
        if (msg != null)
        {
          if (logger.isDebugEnabled())
          {
            logger.debug("Message not null");
          }
          int irc = 0;
          FormattingEngine formattingEngine = null;
          try
          {

            // The formatting engine is needed to build the blacklist key from the message, so a
            // failure here stops before the blacklist check.
            formattingEngine = delegate.getFormattingEngine();
          } catch (MeridianException e)
          {
            if (logger.isDebugEnabled())
            {
              logger.debug("NodeBean.prompt(), "
                  + nodeName
                  + " caught Exception trying to create formatting engine, returning SERIOUS_ERROR");
            }
            raiseAlert(nodeName, "Error prompting (transmit) for node "
                + nodeName + " error: " + e.getStackTraceString());
            rollbackTransaction();

            return 106;
          }
          MessageBlacklist blacklist = MessageBlacklist.getBlacklist();
          // The lookup key is built without a reason.
          MessageBlacklistKey blacklistKey = new MessageBlacklistKey(msg,
              formattingEngine, null);
          // A match returns the stored key. Its reason, not the null lookup reason, is what the
          // error node receives.
          MessageBlacklistKey matchingKey = blacklist
              .isInBlacklist(blacklistKey);
          // A blacklisted message goes to the error node instead of being transmitted, and its
          // entry is removed afterwards. If the send fails, the method returns 106 before the
          // removal, so the entry stays.
          if (matchingKey != null)
          {
            try
            {
              delegate.sendMessageToErrorNode(nodeName, msg, matchingKey
                  .getReason(), threadID);
            } catch (TransactionalException e)
            {
              logger
                  .debug("NodeBean.prompt(), "
                      + nodeName
                      + " caught Exception trying to send a message to error, returning SERIOUS_ERROR");
              raiseAlert(nodeName, "Error prompting (transmit) for node "
                  + nodeName + " error: " + e.getStackTraceString());
              rollbackTransaction();
              return 106;
            }
            blacklist.removeFromBlacklist(blacklistKey);
            return 104;
          }
          try
          {
            if (logger.isDebugEnabled())
            {
              logger.debug("prompt(), about to call transmitMessage "
                  + " with threadID of " + threadID + " for node " + nodeName);
            }
            // The delegate is expected to return 111. Any other value is only logged as
            // incompatible, and rc still becomes 100.
            irc = delegate.transmitMessage(nodeName, msg, threadID);
            if (logger.isDebugEnabled())
            {
              logger.debug("prompt(), transmitted message");
            }
          } catch (PromptableTransactionException rnre)
          {
            if (logger.isDebugEnabled())
            {
              logger
                  .debug("NodeBean.prompt()"
                      + nodeName
                      + ", caught PromptableTransactionException, returning retry prompt");
            }
            rollbackTransaction();
            return 102;
          } catch (PromptableFatalException nre)
          {
            if (logger.isDebugEnabled())
            {
              logger.debug("NodeBean.prompt(), " + nodeName
                  + " caught PromptableFatalException, returning SERIOUS_ERROR");
            }
            raiseAlert(nodeName, "Error prompting (transmit) for node "
                + nodeName + " error: " + nre.getStackTraceString());
            rollbackTransaction();
            return 106;
          } catch (ExtendedErrorException e)
          {
            try
            {
              // The exception carries its own message and reason. That message, not msg, is sent
              // to the error node, and success gives 104 without a rollback.
              delegate.sendMessageToErrorNode(nodeName, e
                  .getExtendedMessage(), e.getReason(), threadID);

              return 104;
            } catch (TransactionalException e1)
            {
              if (logger.isDebugEnabled())
              {
                logger
                    .debug("NodeBean.prompt(), "
                        + nodeName
                        + " caught Exception trying to send a message to error, returning SERIOUS_ERROR");
              }
              raiseAlert(nodeName, "Error prompting (transmit) for node "
                  + nodeName + " error: " + e1.getStackTraceString());
              rollbackTransaction();
              return 106;
            }
          } catch (PromptableSendToErrorException e)
          {
            e.getMessageBuffer();
            MessageImpl msgToSend = (MessageImpl) e.getMeridianMessage();
            MessageBlacklist blacklist1 = MessageBlacklist.getBlacklist();
            // Blacklist the message with its reason so the next prompt sends it to error.
            MessageBlacklistKey blacklistKey1 = new MessageBlacklistKey(msg,
                formattingEngine, e.getMessage());
            blacklist1.addToBlacklist(blacklistKey1);

            // Returns 100 rather than 104 because routing to the error node is left to the
            // blacklist check above, when a message with a matching key is next prompted.
            rollbackTransaction();
            return 100;
          } catch (TransactionalException e)
          {
            raiseAlert(nodeName, "Error prompting (transmit) for node "
                + nodeName + " error: " + e.getStackTraceString());
            rollbackTransaction();
            return 106;
          }
          if (irc != 111)
          {
            logger.error("Prompt() Incompatible return code");
          }
          if (logger.isDebugEnabled())
          {
            logger.debug("NodeBean.prompt(), transmitted message");
          }

          rc = 100;
        }
      }
    } catch (SecurityException e)
    {
      // Catches java.lang.SecurityException from any call in the block. It logs the fixed name
      // from getUserName, raises an alert and rolls back with 106.
      String username = getUserName();
      logger.error("Unable to authenticate and or authorise user " + username,
          e);
      raiseAlert(nodeName, "Error prompting (getMessage) for node " + nodeName
          + " error: " + e.getStackTrace());
      rollbackTransaction();
      return 106;
    } catch (RepositoryCacheException re)
    {
      // A repository failure, such as loading nodeConfig, is handled like other serious errors:
      // alert, rollback, 106.
      logger.error("Error prompting node" + nodeName, re);
      raiseAlert(nodeName, "Error prompting (getMessage) for node " + nodeName
          + " error: " + re.getStackTrace());
      rollbackTransaction();
      return 106;
    }

    if (logger.isDebugEnabled())
    {
      logger.debug("prompt " + threadID + " end for node "
          + integrationFlowPath + ":" + nodeName + ". rc = " + rc);
    }
    return rc;
  }

  public int recover(String nodeName) throws RemoteException
  {
    // Only sets the logging context and returns 100 without contacting the delegate.
    MDC.put("repository", integrationFlowPath);
    if (logger.isDebugEnabled())
    {
      logger.debug("IntegrationFacadeImpl.recover()");
    }
    return 100;
  }

  /**
   * Called to cause an active node to start prompting.
   * @param nodeName
   *          the node name
   * @return true if started
   * @throws Exception
   */
  public boolean startNode(String nodeName)
    throws Exception
  {
    // The named lifecycle methods take any node name and pass it straight to the delegate. They do
    // not touch nodeConfig.
    return delegate.startNode(nodeName);
  }
  /**
   * Starts this node, using the name from its nodeConfig.
   * @return true if started
   * @throws Exception
   */
  public boolean start()
    throws Exception
  {
    // Needs nodeConfig to be set, by the four-argument init or an earlier prompt. resume, suspend,
    // stop and isRunning share this precondition.
    return delegate.startNode(nodeConfig.getName());
  }

  /**
   * Called to cause an active node that is suspended to start prompting.
   * @param nodeName
   *          the node name
   * @return true if resumed
   * @throws Exception
   */
  public boolean resumeNode(String nodeName)
    throws Exception
  {
    return delegate.resumeNode(nodeName);
  }

  /**
   * Resumes this node, using the name from its nodeConfig.
   * @return true if resumed
   * @throws Exception
   */
  public boolean resume()
    throws Exception
  {
    return delegate.resumeNode(nodeConfig.getName());
  }


  /**
   * Called to suspend a node from prompting, with error notification.
   * @param nodeName
   *          the node name
   * @return true if suspended
   * @throws Exception
   */
  public boolean suspendNode(String nodeName)
    throws Exception
  {
    // Uses the delegate's error-notification variant, whereas suspend() calls plain suspendNode.
    return delegate.suspendNodewithErrorNotification(nodeName);
  }

  /**
   * Called to suspend this node from prompting.
   * @return true if suspended
   * @throws Exception
   */
  public boolean suspend()
    throws Exception
  {
    if (logger.isDebugEnabled())
    {
      logger.debug("BaseNodeImpl: about to suspend node "
        + nodeConfig.getName());
    }
    return delegate.suspendNode(nodeConfig.getName());
  }


  /**
   * Called to cause an active node to stop prompting.
   * @param nodeName
   *          the node name
   * @return true if successful
   * @throws Exception
   */
  public boolean stopNode(String nodeName)
    throws Exception
  {
    return delegate.stopNode(nodeName);
  }

  /**
   * Stops this node, using the name from its nodeConfig.
   * @return true if successful
   * @throws Exception
   */
  public boolean stop()
    throws Exception
  {
    return delegate.stopNode(nodeConfig.getName());
  }


  /**
   * Checks to see if this node is running
   * @return true if running
   * @throws Exception
   */
  public boolean isRunning()
    throws Exception
  {
    if (logger.isDebugEnabled())
    {
      logger.debug("BaseNodeImpl.isRunning: nodeConfig is "
        + (nodeConfig == null ? "null" : "not null")
        + "; delegate is "
        + (delegate == null ? "null" : "not null"));
    }
    // The debug line above reports which of nodeConfig and delegate is null, since either one
    // makes this call throw NullPointerException.
    return delegate.isRunning(nodeConfig.getName());
  }


  public void transmitMessage(String nodeName, Message msg)
      throws TransactionalException
  {
    MDC.put("repository", integrationFlowPath);
    // Uses the thread name as threadID, while injectMessage uses the numeric thread id. The
    // delegate receives whichever form the entry point chose.
    String threadID = Thread.currentThread().getName();
    delegate.transmitMessage(nodeName, (MessageImpl) msg, threadID);
  }

  private MessageImpl getMessageObj(Exchange exchange, MessageImpl messageObj)
    throws RepositoryCacheException, UnparsableMessageException
  {
    // Builds a MessageImpl from the Camel body using the node's receptacle settings. The charset
    // comes from the receptacle's CharacterSet property.
    String charset = getNodeConfig().getReceptacleProperties().getProperty(
        "CharacterSet");
    String msg = helper.getMessageFromExchange(exchange, charset);

    // Only one leading CRLF is removed: "\r\n\r\n<a/>" becomes "\r\n<a/>".
    if (msg!=null && msg.startsWith("\r\n"))
    {
      // strip a leading CRLF
      msg = msg.substring("\r\n".length());
    }

    // A null body marks the exchange for rollback before throwing. process will therefore raise a
    // NodeException even though injectMessage turns the exception into a return code.
    if (msg == null)
    {
      logger
          .warn("Camel Exchange message body was null, will rollback transaction and retry");
      exchange.getIn().setHeader("rollbackTransaction", new Boolean(true));
      throw new UnparsableMessageException(
          "Camel Exchange message body was null, will rollback transaction and retry");
    }
    String systemName = nodeConfig.getSystem();
    MessageTransformerProperties props = nodeConfig.getReceptacleProperties()
        .getMessageTransformerProperties();
    if (logger.isDebugEnabled())
    {
      logger.debug("Injecting message with message format = "
          + props.getMessageFormatName() + ", " + msg.toString());
    }

    // The transformer properties belong to nodeConfig and are changed in place, so system, project
    // and namespace persist into later calls. The system name is overwritten only when the node
    // defines a non-empty one.
    if (systemName != null && systemName.length() > 0)
    {
      props.setSystemName(systemName);
    }
    props.setProjectName(myNamespace.getProjectName());
    props.setNamespace(myNamespace);

    MessageTransformer outputTransformer = MessageTransformerImpl
        .valueOf(props);
    // The messageObj argument is replaced by the deserialised result, so the value passed in is
    // never read.
    messageObj = (MessageImpl) outputTransformer
        .deserialise(msg);

    String endpoint = nodeConfig.getReceptacleProperties()
        .getReceptacleClassname();
    // Receptacle headers are copied from the exchange only when the receptacle class name ends
    // with JMSReceptacle.
    if (endpoint != null && endpoint.endsWith("JMSReceptacle"))
    {
      JMSReceptacle.getReceptacleHeaders(exchange, messageObj);
    }
    return messageObj;
  }


  /**
   * Injects the message carried by the given exchange into this node.
   * 
   * @param meridianExchange
   *          the exchange holding either a Camel exchange or a message
   * @return the prompt return code
   */
  public int injectMessage(MeridianExchange meridianExchange)
  {
    // rc stays 100 if no message object is obtained, so an empty result counts as success.
    int rc = 100;
    // The numeric thread id is passed through processMessage to the delegate as threadID.
    String threadID = String.valueOf(Thread.currentThread().getId());

    if (meridianExchange == null)
    {
      logger
          .error("BaseNodeImpl.injectMessage(): Camel exchange was null, returning SERIOUS_ERROR");
      return 106;
    }

    // The Camel exchange is required even when the message comes from getMessage(), because error
    // and rollback headers are written onto it.
    Exchange exchange = meridianExchange.getExchange();

    if (exchange == null)
    {
      logger
          .error("BaseNodeImpl.injectMessage(): Camel exchange was null, returning SERIOUS_ERROR");
      return 106;
    }

    String nodeName = nodeConfig.getName();
    logger.debug("\n\n*** Start BaseNodeImpl injectMessage(), thread id: "
        + threadID + ", nodeName: " + nodeName + ", flowName: "
        + integrationFlowPath + "\n\n");

    MDC.put("repository", myNamespace.getIntegrationFlowName());
    MDC.put("repositoryName", myNamespace.getProjectName());

    try
    {

      MessageImpl messageObj = null;

      // Camel exchanges carry text that getMessageObj parses. Otherwise the exchange already holds
      // a parsed message, which must be a MessageImpl.
      if (meridianExchange.isCamelExchange())
      {
        messageObj = getMessageObj(exchange, messageObj);
      } else
      {
        messageObj = (MessageImpl) meridianExchange.getMessage();
      }

      if (messageObj != null)
      {
        rc = processMessage(messageObj, nodeName, exchange, threadID);
      }

    } catch (MessageException ume)
    {
      // A message-level failure returns 104. Repository and other failures return 106. Each
      // records the exception on the exchange through TechnicalExceptionUtil.
      logger.error("Error parsing message on node " + nodeName
          + ". Message sent to error.", ume.getNestedThrowable());
      TechnicalExceptionUtil.setHeaderException(exchange, ume);
      return 104;
    }

    catch (RepositoryCacheException re)
    {
      logger.error("Error prompting (injectMessage) node" + nodeName, re);
      TechnicalExceptionUtil.setHeaderException(exchange, re);
      return 106;
    } catch (Exception e)
    {
      logger.error("Error prompting (injectMessage) node" + nodeName, e);
      TechnicalExceptionUtil.setHeaderException(exchange, e);
      return 106;
    }

    if (logger.isDebugEnabled())
    {
      if (logger.isDebugEnabled())
      {
        logger.debug("prompt " + threadID + " end for node "
            + integrationFlowPath + ":" + nodeName + ". rc = " + rc);
      }
    }

    logger.debug("\n\n*** End BaseNodeImpl injectMessage(), thread id: "
        + threadID + ", nodeName: " + nodeName + ", flowName: "
        + integrationFlowPath + "\n\n");
    return rc;
  }

  /**
   * Test path driven by exchange headers: nodeName, targetNodeName, messageFormat, messageType and
   * schemaType. It parses the body, transmits it from nodeName and replaces the body with a status
   * text. It then fetches a message from targetNodeName, transmits that again and deletes key
   * ABC123 from the target. Any failing step throws to the caller.
   */
  public void injectMessageUnitTest(Exchange exchange)
      throws RemoteException, TransactionalException
  {
    MDC.put("repository", integrationFlowPath);
    MDC.put("repositoryName", myNamespace.getProjectName());
    String nodeName =  exchange.getIn().getHeader("nodeName",String.class);
    String targetNodeName =  exchange.getIn().getHeader("targetNodeName",String.class);

    String messageFormat =  exchange.getIn().getHeader("messageFormat",String.class);

    String messageType = exchange.getIn().getHeader("messageType",String.class);
    String schemaType = exchange.getIn().getHeader("schemaType",String.class);

    Message messageObj;
    Message targetMsg;

    if (logger.isDebugEnabled())
    {
      logger.debug("---- injectMessageUnitTest - Message transmitted from "
          + nodeName);
      logger
          .debug("---- injectMessageUnitTest - this will do transmitMessage(), getMessage(), transmitMessage(), deleteMessage(key)");
    }

    // A missing schemaType header becomes an empty schema name.
    if (schemaType == null)
      schemaType = "";
    String msg = (String) exchange.getIn().getBody(String.class);

    String threadID;

    if (logger.isDebugEnabled())
    {
      logger.debug("Injecting message with message format = " + messageFormat
          + ", " + msg.toString());
    }

    // This local nodeConfig comes from the repository singleton and shadows the field, so the
    // instance's cached config is left unchanged.
    NodeConfig nodeConfig = RepositoryCache.getInstance().getNodeConfig(
    		myNamespace, nodeName);

    String systemName = nodeConfig.getSystem();

    MessageTransformerProperties props = new MessageTransformerProperties();
    props.setNodeName(nodeName);

    // The format is chosen in order. A non-empty header wins. Otherwise a body that starts with
    // "{1:" and ends with "-}" gets "StandardSWIFT", and any other body gets "StandardXML".
    if (messageFormat != null && messageFormat.length() > 0)
    {
      props.setMessageFormatName(messageFormat);
    } else if (msg.startsWith("{1:") && msg.endsWith("-}"))
    {
      props.setMessageFormatName("StandardSWIFT");
    } else
    {
      props.setMessageFormatName("StandardXML");
    }

    if (logger.isDebugEnabled())
    {
      logger.debug("Message type = " + messageType);
    }
    props.setMessageName(messageType);
    if (logger.isDebugEnabled())
    {
      logger.debug("Schema type = " + schemaType);
    }
    props.setSchemaName(schemaType);

    MessageTransformer outputTransformer = MessageTransformerImpl
        .valueOf(props);
    messageObj = outputTransformer.deserialise(msg);

    // threadID is the thread name here, as in transmitMessage, and both transmits below reuse it.
    threadID = Thread.currentThread().getName();

    delegate
        .transmitMessage(nodeName, (MessageImpl) messageObj, threadID);

    if (logger.isDebugEnabled())
    {
      logger
          .debug("---- injectMessageUnitTest - Message successfully transmitted from "
              + nodeName);
    }

    exchange.getIn().setBody(
        "Message " + messageObj.getMessageName()
            + " successfully transmitted from node: " + nodeName, String.class);

    if (logger.isDebugEnabled())
    {
      logger
          .debug("---- injectMessageUnitTest - about to getMessage() from "
              + targetNodeName);
    }

    // Fetches from the target without a key. The result is cast to MessageImpl for the second
    // transmit.
    targetMsg = delegate.getMessage(targetNodeName);

    if (logger.isDebugEnabled())
    {
      logger
          .debug("---- injectMessageUnitTest - getMessage() from target: "
              + targetMsg.getMessageName());
    }

    if (logger.isDebugEnabled())
    {
      logger
          .debug("---- injectMessageUnitTest - re-transmittingMessage() with MessageId = ABC123");
    }

    // Now re-transmit it
    delegate.transmitMessage(targetNodeName, (MessageImpl) targetMsg,
        threadID);

    if (logger.isDebugEnabled())
    {
      logger
          .debug("---- injectMessageUnitTest - Message transmitted from source for second time");
    }

    // Deletes by the fixed key ABC123, matching the debug text above. No key is read from
    // targetMsg.
    delegate.deleteMessage(targetNodeName, "ABC123");

    if (logger.isDebugEnabled())
    {
      logger.debug("---- injectMessageUnitTest - Message deleted");
    }

  }

  public MessageImpl getMessage(String nodeName)
      throws TransactionalException, MessageNotFoundException
  {
    MessageImpl msg = null;
    NodeState nodeState = null;

    if (logger.isDebugEnabled())
    {
      logger.debug("getMessage(), start");
    }

    try
    {
      // A not-found result is logged as a warning and rethrown as a new MessageNotFoundException
      // wrapping the original. Other TransactionalExceptions pass through.
      msg = delegate.getMessage(nodeName);
    } catch (MessageNotFoundException e)
    {
      logger.warn("Message with key/MessageID not found on node " + nodeName);
      throw new MessageNotFoundException(e);
    }

    if (logger.isDebugEnabled())
    {
      logger.debug("getMessage(), exit");
    }

    return msg;
  }

  /**
   * Get the number of items in the service queue.
   * 
   * @return The queue depth.
   * @throws NodeException
   *           if queue depth can't be obtained.
   */
  public int getDepth(String nodeName) throws NodeException
  {
    MDC.put("repository", integrationFlowPath);
    MDC.put("repositoryName", myNamespace.getProjectName());
    if (logger.isDebugEnabled())
    {
      logger.debug("getDepth() for node name " + nodeName);
    }
    try
    {
      // A delegate failure becomes a NodeException naming the node. The cause is logged here but
      // not attached to the new exception.
      int depth = delegate.getDepth(nodeName);
      return depth;
    } catch (TransactionalException e)
    {
      logger.error("Error getting depth", e);
      throw new NodeException("Failed to contact TXNode '" + nodeName + "'");
    }
  }

  public Message browseMessage(String nodeName, String key)
      throws TransactionalException
  {
    logger.debug("MDC - putting repository as " + integrationFlowPath);
    MDC.put("repository", integrationFlowPath);
    MDC.put("repositoryName", myNamespace.getProjectName());
    if (logger.isDebugEnabled())
    {
      logger.debug("browseMessage()");
    }
    Message msg = delegate.browseMessage(nodeName, key);
    return msg;
  }



  /**
   * Transmits an injected message and turns every outcome into a code, as prompt does. It differs
   * in three ways: it signals rollback through exchange headers instead of rollbackTransaction(),
   * it skips the lookup for empty keys, and on success it also maps the returned message and runs
   * post-processing.
   */
  private int processMessage(MessageImpl messageObj, String nodeName,
      Exchange exchange, String threadID)
  {

    if (logger.isDebugEnabled())
    {
      logger.debug("Message is not null");
    }

    int irc = 0;
    FormattingEngine formattingEngine = null;

    try
    {
      formattingEngine = delegate.getFormattingEngine();
    } catch (MeridianException e)
    {
      logger
          .warn("BaseNodeImpl.injectMessage(), "
              + nodeName
              + " caught Exception trying to create formatting engine, returning SERIOUS_ERROR");
      raiseAlert(nodeName, "Error prompting (transmit) for node " + nodeName
          + " error: " + e.getStackTraceString());
      // Marks the exchange for rollback. process reads this header after nodePrompt and throws
      // NodeException.
      exchange.getIn().setHeader("rollbackTransaction", new Boolean(true));

      return 106;
    }
    MessageBlacklist blacklist = MessageBlacklist.getBlacklist();
    MessageBlacklistKey blacklistKey = new MessageBlacklistKey(messageObj,
        formattingEngine, null);
    MessageBlacklistKey matchingKey = null;

    // The lookup is skipped when the key is empty, so such messages are never diverted by the
    // blacklist.
    if (!blacklistKey.emptyKey())
    {
      matchingKey = blacklist.isInBlacklist(blacklistKey);
    }

    if (matchingKey != null)
    {
      try
      {
        delegate.sendMessageToErrorNode(nodeName, messageObj,
            matchingKey.getReason(), threadID);

        // The entry is removed only after a successful send. On failure it stays, and the next
        // matching message is diverted again.
        blacklist.removeFromBlacklist(blacklistKey);

        return 104;
      } catch (Exception e)
      {
        if (logger.isDebugEnabled())
        {
          logger
              .debug("NodeBean.prompt(), "
                  + nodeName
                  + " caught Exception trying to send a message to error, returning SERIOUS_ERROR");
        }
        raiseAlert(nodeName, "Error prompting (transmit) for node " + nodeName
            + " error: " + e.getStackTrace());
        // Both headers are set, so process throws a NodeException whose text includes this reason.
        exchange.getIn().setHeader("rollbackTransaction", new Boolean(true));
        exchange.getIn().setHeader(
            "rollbackReason",
            new String("Exception thrown by node " + nodeName
                + " trying to send a message to error node: " + "\r\n"
                + e.getStackTrace()));
        return 106;
      }
    }

    try
    {
      if (logger.isDebugEnabled())
      {
        logger.debug("prompt(), about to call transmitMessage "
            + " with threadID of " + threadID + " for node " + nodeName);
      }

      if (nodeConfig.isGenerator())
      {
        // Generator nodes get a new TransactionContext before pre-processing.
        TransactionContext transactionContext = new TransactionContext();
        messageObj.setTransactionContext(transactionContext);
        delegate.performPreProcessing(exchange, messageObj, nodeName);
      }

      // irc keeps the delegate's result so the check after the try can decide whether to reset the
      // consecutive-error count.
      irc = delegate.transmitMessage(nodeName, messageObj, threadID);

      if (logger.isDebugEnabled())
      {
        logger.debug("prompt(), transmitted message");
      }

      // Runs only when transmitMessage returns normally. Any exception skips returned-message
      // mapping and post-processing.
      delegate.mapReturnedMessage(messageObj, nodeName);
      delegate.performPostProcessing(exchange, messageObj, nodeName);

    } catch (PromptableTransactionException rnre)
    {
      if (logger.isDebugEnabled())
      {
        logger
            .debug("NodeBean.prompt()"
                + nodeName
                + ", caught PromptableTransactionException, returning retry prompt");
      }
      // These paths record the exception on the exchange through TechnicalExceptionUtil instead of
      // setting rollbackTransaction here. nodePrompt acts on the returned code.
      TechnicalExceptionUtil.setHeaderException(exchange, rnre);
      return 102;
    } catch (PromptableFatalException nre)
    {
      if (logger.isDebugEnabled())
      {
        logger.debug("NodeBean.prompt(), " + nodeName
            + " caught PromptableFatalException, returning SERIOUS_ERROR");
      }
      TechnicalExceptionUtil.setHeaderException(exchange, nre);
      return 106;
    } catch (ExtendedErrorException e)
    {
      try
      {
        // The extended message from the exception goes to the error node. A successful send gives
        // 104. A failed send marks the exchange for rollback with a reason and gives 106.
        delegate.sendMessageToErrorNode(nodeName, e.getExtendedMessage(),
            e.getReason(), threadID);

      } catch (TransactionalException e1)
      {
        if (logger.isDebugEnabled())
        {
          logger
              .debug("NodeBean.prompt(), "
                  + nodeName
                  + " caught Exception trying to send a message to error, returning SERIOUS_ERROR");
        }
        raiseAlert(nodeName, "Error prompting (transmit) for node " + nodeName
            + " error: " + e1.getStackTraceString());
        exchange.getIn().setHeader("rollbackTransaction", new Boolean(true));
        exchange.getIn().setHeader(
            "rollbackReason",
            new String("Error prompting (transmit) for node " + nodeName
                + " error: " + e1.getStackTraceString()));
        return 106;
      }
      TechnicalExceptionUtil.setHeaderException(exchange, e);
      return 104;
    } catch (PromptableSendToErrorException e)
    {
      if (logger.isDebugEnabled())
      {
        logger
            .debug("NodeBean.prompt()"
                + nodeName
                + ", caught PromptableTransactionException, returning retry prompt");
      }
      // Unlike prompt, this path does not blacklist the message. It returns 102, which nodePrompt
      // counts as a retry and follows with a sleep.
      TechnicalExceptionUtil.setHeaderException(exchange, e);
      return 102;
    } catch (TransactionalException e)
    {
      TechnicalExceptionUtil.setHeaderException(exchange, e);
      return 106;
    }

    // Only a delegate result of 111 clears the node's consecutive-error count. Once transmit has
    // not thrown, the method returns 100 either way.
    if (irc != 111)
    {
      logger.error("Prompt() Incompatible return code");
    } else
    {
      delegate.resetConsecutiveError(nodeName);
    }

    if (logger.isDebugEnabled())
    {
      logger.debug("NodeBean.prompt(), transmitted message");
    }

    irc = 100;

    return irc;
  }

  /**
   * Called by Camel, because this class implements the Camel Processor
   * interface. Prompts this node with the exchange and throws if the exchange
   * has been marked for rollback.
   * 
   * @param exchange
   *          The Exchange object whose Message payload contains the message
   *          document
   * @throws NodeException
   *           when the Exchange is null or the transaction must be rolled back
   */
  public void process(Exchange exchange) throws NodeException
  {
    // A null exchange is treated as a request to roll back the current transaction.
    if (exchange == null)
    {
      if (logger.isDebugEnabled())
      {
        logger
            .debug("process(): Camel exchange is null, will rollback current transaction");
      }
      throw new NodeException("Rollback current transaction");
    }
    if (logger.isDebugEnabled())
    {
      logger
          .debug("***Start of process(), called on node "
              + (String) exchange.getProperty("nodeName",
                  String.class) + " with exchange id: "
              + exchange.getExchangeId());
    }
    // nodePrompt reports problems only through exchange headers and its own delegate calls, so the
    // headers are checked afterwards.
    MeridianExchange meridianExchange = new MeridianExchange(exchange);
    nodePrompt(meridianExchange);

    // The header must be Boolean true. A String "true" does not match.
    if (isExchangeHeaderValue(exchange, "rollbackTransaction", true))
    {
      try
      {
        // With a rollbackReason header, the reason is logged and appended after a CRLF to the
        // exception text.
        if (exchange.getIn().getHeader("rollbackReason") != null)
        {
          logger.error(exchange.getIn().getHeader("rollbackReason"));
          throw new NodeException("Rollback current transaction, for reason: "
              + "\r\n" + exchange.getIn().getHeader("rollbackReason"));
        } else
        {
          throw new NodeException("Rollback current transaction");
        }
      }
      catch (NodeException e)
      {
        // The inner try lets both NodeException forms pass one check. When technicalError is
        // Boolean true, the exception is rethrown as TechnicalErrorNodeException with the same
        // message and the original as cause.
        if (isExchangeHeaderValue(exchange, TECHNICAL_ERROR, true))
        {
          throw new TechnicalErrorNodeException(e.getMessage(), e);
        } else
        {
          throw e;
        }
      }
    }

    if (logger.isDebugEnabled())
    {
      logger.debug("***End of process(), called on node "
          + (String) exchange.getProperty("nodeName",
              String.class) + " with exchange id: " + exchange.getExchangeId());
    }
  }

  private boolean isExchangeHeaderValue(Exchange exchange, String header,
      boolean value)
  {
    // Boolean.equals matches only Boolean instances, so header values of other types never count.
    // A missing exchange, in-message or header gives false.
    return exchange != null
        && exchange.getIn() != null
        && exchange.getIn().getHeader(header) != null
        && exchange.getIn().getHeader(header).equals(new Boolean(value));
  }

  /**
   * Called for every ejbInvoke Camel Route endpoint.
   * 
   * @param permission
   *          the permission required for the call
   * @param nodeName
   *          the node name.
   */
  public void ejbInvoke(String permission, String nodeName)
  {
    // Checks a call against the security settings. It returns normally when security is off or the
    // check passes, and throws java.lang.SecurityException otherwise.
    MDC.put("component", ComponentDesignator.getComponent());
    MDC.put("repository", integrationFlowPath);
    MDC.put("repositoryName", myNamespace.getProjectName());

    MeridianInstallationProperties props = null;

    try
    {
      // Falls back to application.properties on the classpath under the name "default" when the
      // installation instance is unavailable. If both fail, the error is only logged.
      try
      {
        props = MeridianInstallationProperties.getInstance();
      } catch (PropertiesException e)
      {}
      if (props == null)
      {
        props =
          MeridianInstallationProperties.getInstanceFromClasspath(
            "application.properties",
            "default");
      }
    } catch (PropertiesException e1)
    {
      logger.error("ejbInvoke(). Error getting application.properties", e1);
    }

    if (logger.isDebugEnabled())
    {
      logger.debug("TXNodeBean.ejbInvoke(): about to do benchmarking");
    }
    // Pushes a ThreadContext entry only when the static benchmarking flag is true.
    if (benchmarkingEnabled)
    {
      String node = Thread.currentThread().getName();
      String operation = new Exception().getStackTrace()[1].getMethodName();
      ThreadContext.push();
    }

    if (meridianSecurityEnabled)
    {
      // Authorise the user

      String username = RepositoryCache.retrieveUsername(getUserName());

      // The resolved names UNAUTHENTICATED and ANONYMOUS are rejected before any permission
      // lookup.
      if (username.equals("UNAUTHENTICATED")
          || username.equals("ANONYMOUS"))
      {
        logger
            .error("Unable to authenticate user on IntegrationFacadeImpl EJB method call.");

        throw new SecurityException(
            "Unable to authenticate user on IntegrationFacadeImpl EJB method call");
      }

      User user = new User();
      user.setUsername(username);
      try
      {
        // customerId comes from the flow's repository properties. A missing property reaches
        // Long.parseLong as null and throws NumberFormatException, so it is reported with the
        // parse message.
        user.setCustomerId(Long.parseLong(myRepCache.getProperties(
            myNamespace.getIntegrationFlowName()).getProperty(
            "meridian.customerId")));
      } catch (RepositoryCacheException e)
      {
        logger
            .error(
                "Property meridian.customerId missing from the application.properties file",
                e);
        throw new SecurityException(
            "Property meridian.customerId missing from the application.properties file");
      } catch (NumberFormatException e)
      {
        logger
            .error(
                "Unable to parse to long application property meridian.customerId",
                e);
        throw new SecurityException(
            "Unable to parse to long application property meridian.customerId");
      } catch (PropertiesException e)
      {
        logger.error("Unable to load application.properties file", e);
        throw new SecurityException(
            "Unable to load application.properties file");
      }
      // A null security context is refused rather than skipped, so turning security on requires
      // the repository cache to supply one.
      SecurityContext securityContext = myRepCache.getSecurityContext();

      if (securityContext == null)
      {
        throw new SecurityException(
            "No security context. Do you have the correct datasource for the security context?");
      }

      // Throws SecurityException if the user lacks the permission; otherwise ejbInvoke returns
      // normally.
      authorise(securityContext, user, permission);

    }

  }

  public String getUserName()
  {
    // Returns a fixed name. ejbInvoke resolves it through RepositoryCache.retrieveUsername, and
    // prompt logs it on a SecurityException.
    return "userHardcoded";
  }

  /**
   * Wraps injectMessage with per-node retry bookkeeping. It refuses to inject once the stored
   * count exceeds the node's retryCount, and counts 104 and 102 results. It sends 106 results
   * straight to suspendOrSendToErrorNode, leaves the count alone for 107, and resets it for any
   * other code.
   */
  public void nodePrompt(MeridianExchange meridianExchange)
  {
    Exchange exchange = meridianExchange.getExchange();

    if (meridianExchange.isCamelExchange() && exchange == null)
    {
      logger
          .error("BaseNodeImpl.nodePrompt(), nodePrompt(): Camel exchange was null");
      return;
    }

    // The node name comes from the exchange property nodeName, not from nodeConfig. It selects
    // which config and retry count apply.
    String nodeName =
      (String) exchange.getProperty("nodeName",
        String.class);
    if (logger.isDebugEnabled())
    {
      logger.debug("nodePrompt() - nodeName = " + nodeName + ", flowName = "
          + integrationFlowPath);
    }
    try
    {
      int retryAfter = 0;
      int maxRetries = 0;
      int returnCode = 100;

      // The cached nodeConfig is replaced whenever the exchange names a different node, so an
      // instance serving several nodes reloads the config on each switch.
      if (nodeConfig == null || !nodeConfig.getName().equals(nodeName))
      {
        if (logger.isDebugEnabled())
        {
          logger.debug("Getting nodeConfig");
        }
        nodeConfig = myRepCache.getNodeConfig(myNamespace, nodeName);
      }

      if (logger.isDebugEnabled())
      {
        logger.debug("nodeConfig " + nodeConfig.getName() + ", reponame = "
            + nodeConfig.getRepositoryName() + ", "
            + Codec.structuredListToString("Downstream Nodes",
                        nodeConfig.getDestNodes()));
      }
      maxRetries = nodeConfig.getRetryCount();
      retryAfter = nodeConfig.getRetryAfter();
      int numRetries = getNodeRetryCount(nodeName);
      // The message is serialised before injection so it can be handed to
      // suspendOrSendToErrorNode. It is null when the exchange holds no parsed message or
      // serialisation fails.
      String serialisedMessage = getSerialiseMessage(meridianExchange);

      // The test is strictly greater. With retryCount 3, a stored count of 3 still injects, while
      // 4 is diverted without injecting.
      if (numRetries > maxRetries)
      {
        logger.warn("Number of retries " + numRetries
            + " is at or above above maximum allowed retry count " + maxRetries
            + " for " + integrationFlowPath + ":" + nodeName
            + ". Check exception if it is included in the whitelist.");

        logger.error("The number of retries on this node " + nodeName
            + " exceeded the retry limit and it is suspended");
        delegate.suspendOrSendToErrorNode(exchange, nodeName,
            serialisedMessage);
        return;
      }

      if (logger.isDebugEnabled())
      {
        logger.debug("about to prompt node " + nodeName + " (retries is "
            + numRetries + " and max retries is " + maxRetries);
      }
      returnCode = injectMessage(meridianExchange);
      if (logger.isDebugEnabled())
      {
        logger.debug(nodeName + " prompted");
      }
      String strReturnCode = PromptablePrompter.returnCodeToString(returnCode);
      logger.debug("Prompted node. Repository:IntegrationFacadeImpl is "
          + integrationFlowPath + ":" + nodeName + " result is "
          + strReturnCode);
      // Example with retryCount 3: three 102 results raise the count to 1, 2 and 3. The third
      // reaches the limit check below, so the message is suspended or sent to error and the count
      // resets to 0.
      if (returnCode == 104)
      {
        updateCounter(nodeName);

        logger
            .warn("Message was sent to the error node (retries so far: "
                + getNodeRetryCount(nodeName) + ")");
      } else if (returnCode == 102)
      {
        updateCounter(nodeName);
        logger
            .warn("Failed to read a message because of an error (retries so far: "
                + getNodeRetryCount(nodeName) + ")");
      } else if (returnCode == 106)
      {
        // A 106 result is not counted. It goes straight to suspendOrSendToErrorNode and leaves the
        // count as it was.
        logger.error("Serious error occurred on " + integrationFlowPath + ":"
            + nodeName);
        delegate.suspendOrSendToErrorNode(exchange, nodeName,
            serialisedMessage);
        return;
      } else if (returnCode == 107)
      {
        // goes on to the retry limit check
      } else
      {
        // Any other code, including 100, clears the retry count for the node.
        resetCounter(nodeName);
        return;
      }
      // With retryCount 0, every 102, 104 or 107 result takes this branch, since any count is at
      // least 0.
      if (getNodeRetryCount(nodeName) >= maxRetries)
      {
        logger.warn("Number of retries " + getNodeRetryCount(nodeName)
            + " is at or above maximum allowed retry count " + maxRetries
            + " for " + integrationFlowPath + ":" + nodeName
            + ". Check exception if it is included in the whitelist.");
        delegate.suspendOrSendToErrorNode(exchange, nodeName,
            serialisedMessage);
        resetCounter(nodeName);
        return;
      }
      try
      {
        if (returnCode == 102)
        {
          if (logger.isDebugEnabled())
          {
            logger.debug("about to sleep before retrying prompting for "
                + integrationFlowPath + ":" + nodeName);
          }
          // Only a 102 result waits retryAfter milliseconds before returning. The wait blocks the
          // calling thread, and an interrupt ends it early.
          Thread.sleep(retryAfter);
        }
      } catch (InterruptedException e1)
      { // Thread interrupted.
      }
      logger.info("Prompted " + integrationFlowPath + ":" + nodeName
          + ". returnCode = "
          + PromptablePrompter.returnCodeToString(returnCode));

    } catch (RepositoryCacheException e)
    {
      // A missing node config is logged, and the method returns without setting any rollback
      // header itself.
      logger.error("Node " + nodeName
          + " does not exist or could not be loaded for integration flow "
          + integrationFlowPath, e);
    }
  }

  /**
   * Serialises the exchange's parsed message with a transformer built from the message's own
   * system, format and message names.
   */
  private String getSerialiseMessage(MeridianExchange meridianExchange) throws RepositoryCacheException {
	  String serialisedMessage = null;
	
	  Message message = meridianExchange.getMessage();

		if (message == null)
			return null;

		MessageTransformerProperties props = new MessageTransformerProperties();
		props.setSystemName(message.getSystemName());
		props.setMessageFormatName(message.getFormatName());
		props.setMessageName(message.getMessageName());
		
		try {
			MessageTransformer transformer = new MessageTransformerImpl(props);
			serialisedMessage = transformer.serialise(message);
		} catch (MessageException e) {
			// A failure is logged without the exception and yields null, which callers pass on to
			// the delegate.
			logger.error("Unable to serialise message.");
		}
		return serialisedMessage;
	}

  /**
   * Waits pollingInterval milliseconds. An interrupt ends the wait and is swallowed.
   */
  private void sleepUntilNextPoll(int pollingInterval)
  {
    try
    {

      if (logger.isDebugEnabled())
      {
        logger.debug("sleepUntilNextPoll(), interval = " + pollingInterval);
      }

      Thread.sleep(pollingInterval);
    } catch (InterruptedException e)
    { // Thread interrupted.
    }
  }

  @SuppressWarnings("unused")
  private void sendAnAlert(String level, String node, String message)
  {
  }


  /**
   * Returns 0 for a node that has never been counted.
   */
  public synchronized int getNodeRetryCount(String nodeName)
  {
    Integer countObj = (Integer) nodeRetries.get(nodeName);
    if (countObj == null)
    {
      return 0;
    } else
    {
      return countObj.intValue();
    }
  }

  /**
   * The first failure for a node stores 1, and each later one adds one, e.g. 2 becomes 3.
   */
  protected synchronized void updateCounter(String nodeName)
  {
    Integer countObj = (Integer) nodeRetries.get(nodeName);
    if (countObj == null)
    {
      nodeRetries.put(nodeName, new Integer(1));
      if (logger.isDebugEnabled())
      {
        logger.debug("updateCounter for node " + nodeName + " count is 1");
      }
    } else
    {
      nodeRetries.put(nodeName, new Integer(countObj.intValue() + 1));
      if (logger.isDebugEnabled())
      {
        logger.debug("updateCounter for node " + nodeName + " count is "
            + (countObj.intValue() + 1));
      }
    }
  }

  /**
   * Stores 0 rather than removing the entry, so getNodeRetryCount returns 0 in both cases.
   */
  protected static void resetCounter(String nodeName)
  {
    nodeRetries.put(nodeName, new Integer(0));
  }

  private void authorise(SecurityContext securityContext, User user,
      String permission)
  {
    // Before throwing, each role of the user and each role's permissions are logged as
    // activity.resource. Errors while gathering this are logged and do not stop the
    // SecurityException.
    if (!securityContext.hasPermission(user, permission))
    {
      logger.error("You don't have the permissions to perform this action");

      logger.error("[start user/role security dump]");
      try
      {
        List roles = securityContext.getRolesForUser(user.getUsername());
        Iterator i = roles.iterator();
        while (i.hasNext())
        {
          String role = (String) i.next();
          logger.error("Role " + role);
          List permissions = securityContext.getRolePermissions(role);
          Iterator j = permissions.iterator();
          while (j.hasNext())
          {
            Permission perm = (Permission) j.next();
            logger
                .error("  " + perm.getActivity() + "." + perm.getResource());
          }
        }
      } catch (Exception e)
      {
        logger.error("Error getting security data", e);
      }

      logger.error("[end user/role security dump]");

      SecurityException e = new SecurityException(
          "You are not authorized to perform this action. This activity has been logged.");

      // The alert names the user, the customerId and the missing permission before the exception
      // is thrown.
      logger.error("Security alert: User '" + user.getUsername()
          + "' (customerId=" + user.getCustomerId()
          + ") has attempted to perform a IntegrationFacadeImpl EJB method call"
          + ", but does not have permission '" + permission + "'");

      throw e;
    }
  }

  private void raiseAlert(String nodeName, String message)
  {
    try
    {
    	// Any exception from the alert is printed and swallowed, so a failing alert never changes
    	// the caller's return code.
    	delegate.putAlertNonEJBCall(nodeName, message, true);
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public List browseContents(String nodeName, int offset, int count) throws TransactionalException
  {
    return delegate.browseContents(nodeName, offset, count);
  }

  public MessageImpl getMessage(String nodeName, String key)
    throws TransactionalException, MessageNotFoundException
  {
    try
    {
      if (logger.isDebugEnabled())
      {
        logger.debug("TxNodeBean.getMessageWithoutStagingQueue(Key)");
      }
      // Fetches by key. A not-found result is handled as in the one-argument getMessage: a
      // warning, then a rethrow wrapped in a new MessageNotFoundException.
      return delegate.getMessageByKey(nodeName, key);
    }
    catch (MessageNotFoundException e)
    {
      logger.warn("Message with key/MessageID not found on node " + nodeName);
      throw new MessageNotFoundException(e);
    }
  }
  
  public List browseMessages(String nodeName, int offset, int count) throws TransactionalException
  {
    try
    {
      // Any exception, including TransactionalException, is logged and rethrown as NodeException
      // with the cause attached.
      return delegate.browseMessages(
          nodeName,
          offset,
          count);
    }
    catch (Exception e)
    {
      logger.error("System error occurred", e);
      throw new NodeException("System error", e);
    }
  }

  /**
   * Deletes the message with the given key from a node.
   * 
   * @param nodeName The node name
   * @param key The message key
   * @throws TransactionalException if the delete fails.
   */ 
  public void deleteMessage(String nodeName, String key) throws TransactionalException
  {

    delegate.deleteMessage(nodeName, key);

  }


  public MessageImpl invokeFiltersAndPutMessageOnMyReceptacleAndTransmit
  (
  		String nodeName, 
  		MessageImpl message) throws TransactionalException
  		{
	  MessageImpl returnMessage = null;
	  try
	  {
	    // The delegate's result is returned as is. Any exception becomes a NodeException with the
	    // cause attached.
	    returnMessage = delegate.invokeFiltersAndPutMessageOnMyReceptacleAndTransmit(nodeName, message);
  		return returnMessage;
	  }
	  catch (Exception e)
	  {
	    logger.error("System error occurred", e);
	    throw new NodeException("System error", e);
	  }
	}

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.runtime.node.pojo.interfaces.Node#getRepositoryName()
	 */
	@Override
	public String getRepositoryName() {
		// Returns the flow path given to the four-argument init as the repository name.
		return this.integrationFlowPath;
	}
}
