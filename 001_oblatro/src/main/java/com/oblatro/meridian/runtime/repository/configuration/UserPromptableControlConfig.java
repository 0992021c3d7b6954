/*
 * Holds the fixed settings for running one user promptable: its name, repository name, retry and
 * polling figures, prompter count and host affinity string. All are set once in the constructor
 * and never changed, since there are no setters. getJndiName builds a lookup name from the two
 * names, and getPrompter and getRecoverer pass this object to new prompter and recoverer
 * instances, which take their settings from it.
 */
package com.oblatro.meridian.runtime.repository.configuration;

import com.oblatro.meridian.control.PromptablePrompter;
import com.oblatro.meridian.control.PromptableRecoverer;
import com.oblatro.meridian.control.UserPromptablePrompter;
import com.oblatro.meridian.control.UserPromptableRecoverer;

import java.text.MessageFormat;

/**
 * Configuration options for operation of a UserPromptable.
 *
 */
public class UserPromptableControlConfig implements PromptableControlConfiguration {
    public static final String _revision = "$Id: UserPromptableControlConfig.java,v 1.6 2006-10-25 15:05:25 devone Exp $";
    /**
     * Placeholder {0} takes the repository name and {1} the promptable name, so repository "Sales"
     * and promptable "Order" give "ejb/UserPromptables/Sales.OrderUserPromptable".
     */
    private static final String JNDI_NAME_TEMPLATE
            = "ejb/UserPromptables/{0}.{1}UserPromptable";

    private String promptableName;
    private String repositoryName;
    private int retryCount;
    private int numPrompters;
    private int retryAfter;
    private int pollingInterval;
    private String hostAffinityString;

    /**
     * constructor of an UserPromptableControlConfig
     */
    public UserPromptableControlConfig(String promptableName,
            String repositoryName,
            int retryCount,
            int numPrompters,
            int retryAfter,
            int pollingInterval,
            String hostAffinityString) {
        // Values are stored as given, with no checks, so null names or negative counts and
        // intervals are accepted.
        this.promptableName = promptableName;
        this.repositoryName = repositoryName;
        this.retryCount = retryCount;
        this.numPrompters = numPrompters;
        this.retryAfter = retryAfter;
        this.pollingInterval = pollingInterval;
        this.hostAffinityString = hostAffinityString;
    }

    /**
     *  returns name of UserPromptable
     */
    public String getUserPromptableName() {
        return promptableName;
    }

    /**
     * @inheritDoc
     */
    public int getNumPrompters() {
        return numPrompters;
    }

    /**
     * @inheritDoc
     */
    public String getRepositoryName() {
        return repositoryName;
    }

    /**
     * @inheritDoc
     */
    public int getRetryCount() {
        return retryCount;
    }
    /**
     * Determines the JNDI name for the UserPromptable from the promptable and the project name.
     * @return the jndi name of the UserPromptable
     */
    public String getJndiName() {
        // MessageFormat treats a single quote as an escape character, so a name containing one
        // will not appear unchanged in the result.
        return MessageFormat.format(JNDI_NAME_TEMPLATE, new Object[] {repositoryName, promptableName});
    }
    
    public int getPollingInterval() {
        return pollingInterval;
    }

    public int getRetryAfter() {
        return retryAfter;
    }

    /**
     * The text leaves out the host affinity string.
     */
    public String toString() {
        return "NodeControlConfig: node: " + promptableName
                + " of repository " + repositoryName
                + ": retrycount: " + retryCount
                + "; numprompters: " + numPrompters
                + "; retryAfter: " + retryAfter
                + "; pollingInterval: " + pollingInterval;
    }

    /**
     * Returns the same value as getUserPromptableName.
     */
    public String getName() {
        return promptableName;
    }

    /**
     * Each call builds a new prompter, so no prompter instance is shared between callers.
     */
    public PromptablePrompter getPrompter() {
        return new UserPromptablePrompter(this);
    }

    public PromptableRecoverer getRecoverer() {
        return new UserPromptableRecoverer(this);
    }

    public String getHostAffinityParameter() {
        return hostAffinityString;
    }
}
