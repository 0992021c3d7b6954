/*
 * Holds the configuration of the batch-file processor service and writes text messages to its
 * worker queue. A single instance is created lazily by instance(); its constructor reads the
 * service's user-promptable configuration from RepositoryCache and pulls the connector name and
 * worker queue from it. writeJmsMessage then combines those names with the repository's package
 * name to build JNDI names and sends the text through MQUtil. Missing settings are logged and left
 * null rather than failing construction.
 */
package com.oblatro.meridian.runtime.userapi.batchfile;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.devtools.jms.MQUtil;
import com.oblatro.meridian.devtools.jms.MqAction;
import com.oblatro.meridian.devtools.jms.MqUtilCallback;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.node.NodeException;
import com.oblatro.meridian.runtime.userPromptable.UserPromptableConfiguration;
import com.oblatro.meridian.util.naming.JNDINameCreator;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.util.Map;

import org.apache.log4j.Logger;

public class BatchFileServiceUtils
{
    /**
     * Set on the first successful instance() call; if the constructor throws, it stays null and
     * the next call tries again.
     */
    private static BatchFileServiceUtils _instance = null;
    public final static Logger logger = Logger.getLogger(BatchFileServiceUtils.class.getName());

    private String mqConnectorName;
    private String workerQueue;
    private UserPromptableConfiguration userPromptableConfiguration;
    private String repositoryName;
    private String serviceName;

    /**
     * The name of this service.
     */
    public static final String BATCH_FILE_SERVICE_NAME = "BFProcessorService";
    /**
     * The config item for the mq connector.
     */
    public static final String MQ_CONNECTOR_KEY = "Connector";

    protected BatchFileServiceUtils()
            throws RepositoryCacheException, PropertiesException, NodeException, ConnectorException
    {
        RepositoryCache repositoryCache = RepositoryCache.getInstance();

        // The service name must be set first because the configuration lookup on the next line
        // uses it, and the configuration must be set before the getProperty calls, which read from
        // it.
        setServiceName(BATCH_FILE_SERVICE_NAME);

        setUserPromptableConfiguration(repositoryCache.getUserPromptableConfig(getServiceName()));

        // Either value is null when its setting is absent or blank; getProperty logs that instead
        // of throwing.
        setMqConnectorName(getProperty(MQ_CONNECTOR_KEY));
        setWorkerQueue(getProperty("BFCommandQ"));

        setRepositoryName(repositoryCache.getPackageName());
    }

    public static BatchFileServiceUtils instance()
            throws RepositoryCacheException, PropertiesException, NodeException, ConnectorException
    {
        if (_instance == null)
            _instance = new BatchFileServiceUtils();

        return _instance;
    }

    // getters
    public String getMqConnectorName()
    {
        return mqConnectorName;
    }

    public String getRepositoryName()
    {
        return repositoryName;
    }

    public UserPromptableConfiguration getUserPromptableConfiguration()
    {
        return userPromptableConfiguration;
    }

    public String getWorkerQueue()
    {
        return workerQueue;
    }

    // setters

    public void setMqConnectorName(String mqConnectorName)
    {
        this.mqConnectorName = mqConnectorName;
    }

    public void setRepositoryName(String repositoryName)
    {
        this.repositoryName = repositoryName;
    }

    public void setUserPromptableConfiguration(UserPromptableConfiguration configuration)
    {
        userPromptableConfiguration = configuration;
    }

    public void setWorkerQueue(String workerQueue)
    {
        this.workerQueue = workerQueue;
    }
    
    public String getServiceName()
    {
        return serviceName;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }
    /**
     * Returns a String for a prop
     * 
     * @param prop
     * @return
     */
    protected String getProperty(String prop)
    {
        String result = null;
        try
        {
            // Any exception here, such as a non-String value failing the cast in
            // getConfigurationItem, leaves result null.
            result = getConfigurationItem(prop);
        }
        catch (Exception ex)
        {
            // Don't really care what the exception is, just need to set the
            // values as null so that the logic at the
            // next point will complain if they are required but not set.
        }
        // A null value and one that Text.isBlank treats as blank both log the property name and
        // return null.
        if (Text.isBlank(result))
        {
            logger.error("Missing required property '" + prop + "'");          
            return null;
        }

        return result;
    }
    
    /**
     * Returns the UserPromptable value for a give config item (key)
     * 
     * @param key
     * @return
     */
    public String getConfigurationItem(String key)
    {
        // Returns null when the key is absent; a value that is not a String throws
        // ClassCastException.
        Map map = userPromptableConfiguration.getProperties();
        String configItem = (String) map.get(key);
        return configItem;
    }   
    
    public String writeJmsMessage(final String text, final int delay)
            throws RepositoryCacheException, ConnectorException
    {
        JNDINameCreator nameCreator = new JNDINameCreator();

        // Both JNDI names derive from the repository name and connector name read in the
        // constructor; the queue name also uses the worker queue.
        final String connectionFactoryName = nameCreator.getJMSConnectionFactoryName(getRepositoryName(),
                                                                                     getMqConnectorName());
        final String queueJndiName = nameCreator.getJMSQueueName(getRepositoryName(), getMqConnectorName(),
                                                                 getWorkerQueue());
        logger.debug("writeJmsMessage(), about to get connector using mqutil for connectionfactoryname "
                     + connectionFactoryName + " based on mqconnectorname " + getMqConnectorName()
                     + " + and queue " + queueJndiName + " based on " + getWorkerQueue());
        String command = null;

        try
        {
            try
            {
                // The MQ vendor comes from the installation properties, so this call picks the
                // vendor-specific MQUtil for the two JNDI names.
                final MQUtil mqUtil = MQUtil.getMQUtil(MeridianInstallationProperties.getInstance().getMQVendor(),
                                                       connectionFactoryName, queueJndiName);

                // The callback writes the text with a null second argument and the given delay,
                // and returns whatever String writeMessage gives back.
                command = (String) mqUtil.execute(new MqUtilCallback<String>()
                {
                    public String doAction(MqAction mqAction) throws java.io.IOException, javax.jms.JMSException
                    {
                        return mqAction.writeMessage(text, null, delay);
                    }
                });
            }
            catch (Exception e)
            {
                // Any failure in the MQUtil lookup or the write is logged and reduced to a null
                // result, so callers must treat null as a failed send.
                logger.error("Probel writing message to queue " + queueJndiName + ", connection factory "
                             + connectionFactoryName + "; rolling back.", e);
                command = null;
            }
        }
        catch (Exception e)
        {
            throw new ConnectorException("Exception occured while writing the command " + text + " to the queue", e);
        }
        return command;
    }
}
