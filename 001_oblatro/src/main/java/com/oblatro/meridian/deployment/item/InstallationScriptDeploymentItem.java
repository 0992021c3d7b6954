package com.oblatro.meridian.deployment.item;

import com.oblatro.meridian.deployment.DeployableRepository;

import java.util.Map;

/**
 * The base class for deployment items that can also be installation script items.
 */
public abstract class InstallationScriptDeploymentItem extends DeploymentItem
{
    /**
     * CVS information. We include a static variable that will reference the String with CVS revision
     * ID for this source file, so that it gets compiled into the object and we can report on it if
     * necessary.
     */
    public static final String _revision = "$Id: InstallationScriptDeploymentItem.java,v 1.4 2005-06-03 15:40:59 jdoe Exp $";

    /** The key for the call property that indicates whether this script is for installation or not. */
    private static final String FOR_INSTALL_KEY = "forInstall";

    /** The key for the call property that indicates the relative path for deployment. */
    private static final String RELATIVE_PATH_KEY = "relativePath";

    /**
     * Flag to indicate whether this script item is for installation (as opposed to running the
     * application.
     */
    private boolean forInstallation;

    /**
     * Optional relative path used when deploying files to the installed application directory, if
     * this item is for installation.
     */
    private String relativePath;

    /** No-args constructor. */
    public InstallationScriptDeploymentItem()
    {
    }

    /**
     * Constructor with properties.
     * @param location
     *            the deployment item location
     * @param velocityTemplate
     *            the name of the velocity template to use
     * @param properties
     *            the properties associated with this deployment item
     * @param repository
     *            the repository that this item is being created for
     */
    public InstallationScriptDeploymentItem(
            final String location,
            final String velocityTemplate,
            final Map properties,
            final DeployableRepository repository)
    {
        super(location, velocityTemplate, properties, repository);
        // A missing forInstall property means the item is for installation; any value other than
        // "true", ignoring case, means run-time only.
        String forInstallationProperty = (String) properties.get(FOR_INSTALL_KEY);
        if (forInstallationProperty == null)
        {
            forInstallation = true;
        } else
        {
            forInstallation = Boolean.valueOf(forInstallationProperty).booleanValue();
        }
        // The relative path stays null when not configured, which means the script runs from the
        // current working directory.
        this.relativePath = (String) properties.get(RELATIVE_PATH_KEY);
    }

    /**
     * Whether this script is run as part of the installation step, or only during run-time.
     * @return true if the script is for installation as opposed to run-time
     */
    public boolean isForInstallation()
    {
        return forInstallation;
    }

    /**
     * The relative path is used in translation of this script file's location, to determine its
     * deployment location during installation. If the relative path is null or empty, then this
     * file is working out of the current working directory when it is run at installation.
     * @return the relative path, unless the file works from the current working directory
     */
    public String getRelativePath()
    {
        return relativePath;
    }
}
