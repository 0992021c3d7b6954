package com.oblatro.meridian.runtime.repository.configuration;

import com.oblatro.meridian.control.NodePrompter;
import com.oblatro.meridian.control.NodeRecoverer;
import com.oblatro.meridian.control.PromptablePrompter;
import com.oblatro.meridian.control.PromptableRecoverer;

import java.text.MessageFormat;

/**
 * Control configuration of a single node, implementing PromptableControlConfiguration.
 */
public class NodeControlConfiguration
    implements PromptableControlConfiguration
{
  private static final long serialVersionUID = 1L;
  public static final String _revision = "$Id: NodeControlConfiguration.java,v 1.8.32.1.2.1 2011-02-18 15:13:00 dev1 Exp $";

  /**
   * The repository name fills {0} and the node name fills {1}. For example, repository "R" and
   * node "N" give "ejb/R.NIntegrationFacadeImpl".
   */
  private static final String JNDI_NAME_TEMPLATE = "ejb/{0}.{1}IntegrationFacadeImpl";

  /** nodeName and repositoryName hold the name and repository package name of this control configuration. */
  private String nodeName;
  private String repositoryName;

  private boolean generator;
  private int retryCount;
  private int numPrompters;
  private int retryAfter;
  private int pollingInterval;
  private boolean putAndTransmit;
  private boolean generateMessageKey;

  /** host affinity string */
  private String hostAffinityString;

  /**
   * The NodeControlConfiguration constructor sets each of the
   * configuration parameters defined at the node's level.
   */
  public NodeControlConfiguration(String nodeName,
      String repositoryName,
      boolean isGenerator,
      int retryCount,
      int numPrompters,
      int retryAfter,
      int pollingInterval,
      boolean putAndTransmit,
      boolean generateMessageKey,
      String hostAffinityString)
  {
    // All values are stored exactly as given; nothing checks them for null or range.
    this.nodeName = nodeName;
    this.repositoryName = repositoryName;
    this.generator = isGenerator;
    this.retryCount = retryCount;
    // Callers in this codebase pass the node's thread count here.
    this.numPrompters = numPrompters;
    this.retryAfter = retryAfter;
    this.pollingInterval = pollingInterval;
    this.putAndTransmit = putAndTransmit;
    this.generateMessageKey = generateMessageKey;
    this.hostAffinityString = hostAffinityString;
  }

  /**
   * Returns a boolean indicating whether this node is a
   * 'generator node'.
   *
   * @return      whether this node is a 'generator node'
   */
  public boolean isGenerator()
  {
    return generator;
  }


  /**
   * Returns a boolean indicating whether the put and transmit API is used in this node.
   *
   * @return      whether this node uses put and transmit
   */
  public boolean isPutAndTransmit()
  {
    return putAndTransmit;
  }



  /**
   * Returns whether this node generates keys for generated messages.
   *
   * @return      whether this node uses key
   */
  public boolean generateMessageKey()
  {
    return generateMessageKey;
  }

  /**
   * Gets the name of the node for this control configuration.
   *
   * @return      The name of the node
   */
  public String getNodeName()
  {
    return nodeName;
  }

  /**
   * Gets the number of prompters that should be used for this node.
   *
   * @return      The number of prompters for this node
   */
  public int getNumPrompters()
  {
    return numPrompters;
  }

  /**
   * Gets the name of the repository that this node is part of.
   *
   * @return      The name of the repository that this node is part of
   */
  public String getRepositoryName()
  {
    return repositoryName;
  }

  /**
   * Gets the number of times the recovery framework should retry to process a message
   * in the event of an error before failing that message.
   *
   * @return      Number of times the framework should retry when an error happens
   */
  public int getRetryCount()
  {
    return retryCount;
  }

  /**
   * Return JNDI name for node facade
   */
  public String getJndiName()
  {
    // MessageFormat treats a single quote in either name as a quote character, and a null argument
    // is formatted as "null".
    return MessageFormat.format(JNDI_NAME_TEMPLATE, repositoryName, nodeName);
  }


  public int getPollingInterval()
  {
    return pollingInterval;
  }



  public int getRetryAfter()
  {
    return retryAfter;
  }


  public String toString()
  {
    return "NodeControlConfig: node: " + nodeName + " of repository " + repositoryName +
           "; generator: " + generator +
           "; retrycount: " + retryCount +
           "; numprompters: " + numPrompters +
           "; retryAfter: " + retryAfter +
           "; pollingInterval: " + pollingInterval +
           "; putAndTransmit: " + putAndTransmit +
           "; generateMessageKey: " + generateMessageKey +
           "; hostAffinity: " + hostAffinityString;
  }

  @Override
  public String getName()
  {
    return getNodeName();
  }

  @Override
  public PromptablePrompter getPrompter()
  {
    // Each call creates a new prompter, so two calls never return the same instance.
    return new NodePrompter(this);
  }

  @Override
  public PromptableRecoverer getRecoverer()
  {
    // Each call creates a new recoverer, so two calls never return the same instance.
    return new NodeRecoverer(this);
  }

  @Override
  public String getHostAffinityParameter()
  {
    return hostAffinityString;
  }
}
