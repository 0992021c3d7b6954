/*
 * Holds the text of repository configuration log codes, each prefixed with its code;
 * RepositoryControlConfigurationBean wraps every cache failure it catches in REPCONFIG00001.
 */
package com.oblatro.meridian.runtime.repository.configuration;

public class LogCodes
{
  public static final String _revision = "$Id: LogCodes.java,v 1.3 2005-06-03 15:40:53 dev2 Exp $";

  public static String REPCONFIG00001_ERROR_USING_REPOSITORY_CACHE =
      "REPCONFIG00001 - There was an error looking up information from the repository cache.";

  public static String REPCONFIG00002_NO_REPOSITORY_SPECIFIED =
      "REPCONFIG00002 - The repository was not specified in the deployment descriptor for the RepositoryControlConfiguration EJB.";
}
