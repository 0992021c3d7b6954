package com.oblatro.meridian.deployment.item;

import com.oblatro.meridian.deployment.DeployableRepository;
import com.oblatro.meridian.deployment.DeploymentCreationException;
import com.oblatro.meridian.deployment.configuration.ApplicationServerConfiguration;
import com.oblatro.meridian.deployment.configuration.InvalidConfigurationException;
import com.oblatro.meridian.runtime.userPromptable.UserPromptableConfiguration;
import com.oblatro.meridian.userapi.receptacle.AddOnInfo;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;
import com.oblatro.meridian.util.format.StringUtils;
import com.oblatro.meridian.util.properties.ApplicationProperties;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

/**
 * The superclass for all deployment items, that generates velocity output.
 */
public abstract class DeploymentItem
{
    /**
     * CVS information. We include a static variable that will reference the String with CVS revision
     * ID for this source file, so that it gets compiled into the object and we can report on it if
     * necessary.
     */
    public static final String _revision = "$Id: DeploymentItem.java,v 1.17 2009-04-09 11:09:54 asmith Exp $";

    /** Logger for the deployment Items to track operations. */
    protected static Logger logger = Logger.getLogger(DeploymentItem.class.getName());

    /** The key in the map put into the VelocityContext for references to the DeploymentItem. */
    private static final String ITEM_KEY = "item";

    /**
     * The key in the map put into the VelocityContext for references to the StringUtils helper
     * class.
     */
    private static final String STRING_UTILS_KEY = "stringutils";

    /** The character set name to use when writing the files. */
    private static final String ENCODING = "ASCII";

    /** The directory prefix for the exploded repository directory. */
    public static final String EXPLODED_DIRECTORY_PREFIX = "exploded-repository-";

    /** The location of the file target for the deployment item. */
    protected String location;

    /** The name of the velocity template to use. */
    private String velocityTemplate;

    /** The map of properties that supply the configuration of this deployment item. */
    private Map properties;

    /** The <code>DeployableRepository</code> that this item belongs to. */
    public DeployableRepository repository;

    /** Simple no-args constructor. */
    public DeploymentItem()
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
    protected DeploymentItem(
            final String location,
            final String velocityTemplate,
            final Map properties,
            final DeployableRepository repository)
    {
        this.location = location;
        this.velocityTemplate = velocityTemplate;
        this.properties = properties;
        this.repository = repository;
    }

    /**
     * Gets the location of the item within the target directory.
     * @return the location
     */
    public String getLocation()
    {
        return location;
    }

    /**
     * Gets the name of the velocity template used by this item.
     * @return the velocity template's name
     */
    public String getVelocityTemplate()
    {
        return velocityTemplate;
    }

    /**
     * Gets the DeployableRepository that this item belongs to.
     * @return the DeployableRepository that this item belongs to
     */
    public DeployableRepository getRepository()
    {
        return repository;
    }

    /**
     * Gets the properties used to configure this item's template.
     * @return the properties
     */
    public Map getProperties()
    {
        // The result of containsKey and the iterated keys are discarded, so this method only
        // returns the same live map passed to the constructor; callers that modify it change this
        // item's template input.
        properties.containsKey("TableReaderWriter");
        Set keys = properties.keySet();
        Iterator iter = keys.iterator();
        while (iter.hasNext())
        {
            iter.next();
        }
        return properties;
    }

    /**
     * Determines whether this instance needs to actually be deployed.
     * @return false if the implementation should ignore this deployment item (the default behaviour
     *         is to just deploy it).
     */
    public boolean deployMe()
    {
        return true;
    }

    /**
     * Generate the text of the deployment item using its
     * <code>DeployableRepository</code>.
     * @throws DeploymentCreationException
     *             if the deployment fails
     */
    public void deploy()
            throws DeploymentCreationException
    {
        // An item with no location writes no file, so containers and other items without their own
        // output can still be passed through deploy() without error.
        if (location == null)
        {
            return;
        }

        FileWriter fileWriter = null;
        String fileName = null;

        try
        {
            // create a location for the current deployment file, based on this object's location
            File targetDir =
                    new File(repository.getOutputDir() + File.separator + repository.getPackageName());
            // The base directory is outputDir plus the package name; it is created even when the
            // location has no directory part, so the output file always has a parent.
            if (!targetDir.exists())
            {
                targetDir.mkdirs();
            }

            // replace forward slashes with the separator chars
            if (File.separatorChar != '/')
            {
                // Locations are written with forward slashes in configuration; converting them
                // first lets the lastIndexOf(File.separator) split below work on any platform.
                location = location.replace('/', File.separatorChar);
            }

            // break up the location into directories that need to be created relative
            // to the current working directory, then make the directories, then assign
            // the filename for the target deployment file
            int lastSeparator = location.lastIndexOf(File.separator);
            fileName = location;
            if (lastSeparator > -1)
            {
                String directoryName = location.substring(0, lastSeparator);
                // This substring keeps the leading separator, e.g. "a/b/c.xml" gives directory
                // "a/b" and file name "/c.xml"; new File(dir, "/c.xml") still resolves inside dir.
                fileName = location.substring(location.lastIndexOf(File.separator));
                if (directoryName.length() > 0)
                {
                    targetDir = new File(targetDir, directoryName);
                    if (!ApplicationProperties.getInstance()
                            .getBooleanProperty("keepTempFilesOnExit"))
                    {
                        // Without keepTempFilesOnExit the created directory is removed at JVM
                        // exit; deleteOnExit only removes it if it is empty by then, and it is
                        // registered before the file inside it.
                        targetDir.deleteOnExit();
                    }
                    targetDir.mkdirs();
                }
            }

            logger.debug("Deploying " + this.getClass()
                    + " using "
                    + " directory "
                    + targetDir
                    + " and filename "
                    + fileName
                    + " "
                    + "and template "
                    + velocityTemplate);

            File outputFile = new File(targetDir, fileName);
            if (!ApplicationProperties.getInstance().getBooleanProperty("keepTempFilesOnExit"))
            {
                // Registered after the directory so that, since deleteOnExit runs in reverse order
                // of registration, the file is deleted before its directory.
                outputFile.deleteOnExit();
            }

            // Templates see this item as $item and the string helper as $stringutils, so renaming
            // ITEM_KEY or STRING_UTILS_KEY breaks every template that uses them.
            VelocityContext context = new VelocityContext();
            context.put(ITEM_KEY, this);
            context.put(STRING_UTILS_KEY, new StringUtils());

            logger.debug("DEPITEM00001 - Deployment item being written to file " + outputFile);

            fileWriter = new FileWriter(outputFile);
            // Output is written in ASCII, so characters outside ASCII in template data will not
            // survive the write.
            Velocity.mergeTemplate(velocityTemplate, ENCODING, context, fileWriter);
            // The writer is closed here and again in finally; the second close on an already
            // closed FileWriter has no effect.
            fileWriter.close();
        } catch (Exception e) 
        {
            // Any failure, including a template error, is rethrown with the template and file
            // name; fileName is null if the failure happened before it was set.
            e.printStackTrace();
            throw new DeploymentCreationException(MessageFormat.format(
                    LogCodes.DEPITEM00002_WRITE_FAILED,
                    new Object[]{
                        velocityTemplate,
                        fileName}),
                    e);
        }

        finally
        {
            try
            {
                if (fileWriter != null)
                {
                    fileWriter.close();
                }
            } catch (IOException e1)
            {
                logger.warn("DEPITEM00003 - Failed to close file " + fileName);
            }
        }
    }

    /**
     * This is a helper method to create an item for a connector. Subclasses should override it if
     * they are intended to be able to be used as part of a connector (as well as in their own
     * right).
     * @param connectorInfo
     *            the information about the connector being added
     * @param location
     *            the location of the deployment item
     * @param velocityTemplate
     *            the template used to produce the file
     * @param properties
     *            the properties used to format the item for the specific target
     * @param repository
     *            the repository to which this deployment item belongs
     * @return the newly-created item, or <code>Collection</code> of items
     * @throws InvalidConfigurationException
     *             if the instance could not be created
     */
    public Object createItemForConnector(
            ConnectorInfo connectorInfo,
            String location,
            String velocityTemplate,
            Map properties,
            DeployableRepository repository)
            throws InvalidConfigurationException
    {
        // This implementation just throws. the subclass should override this method if it
        // is going to be used as part of a connector.
        throw new UnsupportedOperationException("Method createItemForConnector() not supported for class "
                + this.getClass().getName());
    }

    /**
     * Helper method to create an item for a node. Subclasses should override it if they are
     * intended to be able to be used in their own right in the deployment directory.
     * @param location
     *            the location of the deployment item
     * @param velocityTemplate
     *            the template used to produce the file
     * @param properties
     *            the properties used to format the item for the specific target
     * @param repository
     *            the repository to which this deployment item belongs
     * @return the newly-created item
     */
    public Object createItemForNode(
            String location,
            String velocityTemplate,
            Map properties,
            DeployableRepository repository)
    {
        // This implementation just throws. The subclass should override this method if it
        // is going to be used as part of a node.
        throw new UnsupportedOperationException("Method createItemForNode() not supported for class "
                + this.getClass().getName());
    }

    /**
     * Adds a new deployment item.
     * @param newItem
     *            The new item being added to the container
     * @throws DeploymentCreationException
     *             if there is an exception while attempting to add a deployment item
     */
    public abstract void addDeploymentItem(DeploymentItem newItem)
            throws DeploymentCreationException;

    /**
     * This is a helper method to create an item for a UserPromptable. Subclasses should override
     * it if they are intended to be able to be used as part of a UserPromptable (as well as in
     * their own right).
     * @param userPromptableConfig
     *            the information about the UserPromptable being added
     * @param location
     *            the location of the deployment item
     * @param velocityTemplate
     *            the template used to produce the file
     * @param properties
     *            the properties used to format the item for the specific target
     * @param repository
     *            the repository to which this deployment item belongs
     * @return the newly-created item
     */
    public Object createItemForUserPromptable(
            UserPromptableConfiguration userPromptableConfig,
            String location,
            String velocityTemplate,
            Map properties,
            DeployableRepository repository)
    {
        // This implementation just throws. the subclass should override this method if it
        // is going to be used as part of a UserPromptableConfiguration.
        throw new UnsupportedOperationException("Method createItemForUserPromptable() not supported for class "
                + this.getClass().getName());

    }

    /**
     * This is the main build method to create an item for the application server. Subclasses should
     * override it if they are intended to be able to be used as part of the application server (as
     * well as in their own right).
     * @param appServerConfig
     *            the information about the application server
     * @param location
     *            the location of the deployment item
     * @param velocityTemplate
     *            the template used to produce the file
     * @param properties
     *            the properties used to format the item for the specific target
     * @param repository
     *            the repository to which this deployment item belongs
     * @return the newly-created item
     */
    public Object createItemForServer(
            ApplicationServerConfiguration appServerConfig,
            String location,
            String velocityTemplate,
            Map properties,
            DeployableRepository repository)
    {
        // This implementation just throws. the subclass should override this method if it
        // is going to be used as part of the application server.
        throw new UnsupportedOperationException("Method createItemForServer() not supported for class "
                + this.getClass().getName());

    }

    /**
     * This is a helper method to create an item for an AddOn. Subclasses should override it if
     * they are intended to be able to be used as part of a AddOn (as well as in their own right).
     * @param addon
     *            the information about the AddOn being added
     * @param location
     *            the location of the deployment item
     * @param velocityTemplate
     *            the template used to produce the file
     * @param properties
     *            the properties used to format the item for the specific target
     * @param repository
     *            the repository to which this deployment item belongs
     * @return the newly-created item
     */
    public Object createItemForAddOn(
            AddOnInfo addon,
            String location,
            String velocityTemplate,
            Map properties,
            DeployableRepository repository)
    {
        // This implementation just throws. the subclass should override this method if it
        // is going to be used as part of a AddOn.
        throw new UnsupportedOperationException("Method createItemForAddOn() not supported for class "
                + this.getClass().getName());

    }
}
