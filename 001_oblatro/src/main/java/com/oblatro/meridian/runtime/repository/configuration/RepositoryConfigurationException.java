/*
 * Reports a failure in repository configuration as a NonTransactionalException; each constructor
 * passes its reason, its cause or both unchanged to the superclass.
 */
package com.oblatro.meridian.runtime.repository.configuration;

import com.oblatro.meridian.shared.NonTransactionalException;

public class RepositoryConfigurationException extends NonTransactionalException
{
  public static final String _revision = "$Id: RepositoryConfigurationException.java,v 1.5 2005-06-03 15:40:53 dev2 Exp $";

  public RepositoryConfigurationException(String reason)
  {
    super(reason);
  }

  public RepositoryConfigurationException(Throwable cause)
  {
    super(cause);
  }

  public RepositoryConfigurationException(String reason, Throwable cause)
  {
    super(reason, cause);
  }
}
