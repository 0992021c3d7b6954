package com.oblatro.meridian.runtime.repository.configuration;

import java.util.List;

/**
 * Gives access to the control configuration of a repository.
 *
 */
public interface RepositoryControlConfiguration
{
  /**
   * Returns the name of the repository that this RepositoryConfigurationBean represents.
   *
   * @return                                    The repository name
   * @exception RepositoryConfigurationException The configuration subsystem encountered an error
   */
  String getRepositoryName() throws RepositoryConfigurationException;

  /**
   * Returns a list of node control configuration objects that this RepositoryConfigurationBean represents.
   *
   * @return                                    The set of node control configuration beans
   * @exception RepositoryConfigurationException The configuration subsystem encountered an error
   */
  List getNodeControlConfigurations() throws RepositoryConfigurationException;

  /**
   * Returns an array of nodes control configuration objects that this RepositoryConfigurationBean represents.
   *
   * @return                                    The set of node control configuration beans
   * @exception RepositoryConfigurationException The configuration subsystem encountered an error
   */
  NodeControlConfiguration[] getNodeControlConfigurationsAsArray() throws RepositoryConfigurationException;

  /**
   * Returns an array of user-promptable task control configuration objects that this RepositoryConfigurationBean represents.
   *
   * @return                                    The set of user-promptable task control configuration objects
   * @exception RepositoryConfigurationException The configuration subsystem encountered an error
   */
  PromptableControlConfiguration[] getUserPromptableControlConfigurationsAsArray() throws RepositoryConfigurationException;

  /**
   * Returns a list of user-promptable task control configuration objects that this RepositoryConfigurationBean represents.
   *
   * @return                                    The set of user-promptable task control configuration objects
   * @exception RepositoryConfigurationException The configuration subsystem encountered an error
   */
  List getUserPromptableControlConfigurations() throws RepositoryConfigurationException;

}
