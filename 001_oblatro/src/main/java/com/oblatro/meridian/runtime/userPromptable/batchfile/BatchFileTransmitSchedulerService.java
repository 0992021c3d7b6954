/*
 * Turns a scheduled task into a batch file transmit initiator command and puts it on a processor
 * queue. executeCommands reads transferProfileId and serviceType from the task map and builds the
 * command XML. It looks up the matching processor service config through ServiceConfigManager and
 * writes the XML to that config's queue with the inherited writeJmsQueue. The boolean result tells
 * whether the write finished without a repository cache or connector exception.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.service.BatchFileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.service.ServiceConfig;
import com.oblatro.meridian.runtime.userPromptable.service.ServiceConfigManager;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Scheduler service that writes batch file transmit initiator commands
 * to the batch file processor queue
 */
@Deprecated
public class BatchFileTransmitSchedulerService extends BatchFileProcessingSchedulerService {

    /**
     * Log4J Logger
     */
    private static final Logger logger = Logger.getLogger(BatchFileTransmitSchedulerService.class);

    /**
     * Constructor
     */
    public BatchFileTransmitSchedulerService() {
        super();
    }

    /* (non-Javadoc)
     * @see com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileProcessingSchedulerService#executeCommands(java.util.Map, com.oblatro.meridian.repository.cache.RepositoryCache)
     */
    @Override
    protected boolean executeCommands(Map task, RepositoryCache repCache) {

        // The task must hold a Number under transferProfileId; a null value would throw from
        // toString below, and neither catch block handles that.
        Number profileId = (Number) task.get("transferProfileId");
        boolean commandWrittenToQueue = false;
        try {

            // For profile 42 this yields
            // <BatchFileTransmitInitiatorCommand><package>com.oblatro.meridian.runtime.userPromptable.batchfile.command</package>
            // <profileId>42</profileId> </BatchFileTransmitInitiatorCommand>, which already names
            // the command package.
            String batchFileProcessCmd = "<BatchFileTransmitInitiatorCommand><package>"
                    + "com.oblatro.meridian.runtime.userPromptable.batchfile.command" + "</package> <profileId>"
                    + profileId.toString() + "</profileId> " + "</BatchFileTransmitInitiatorCommand>";

            // Get the service config using the appropriate type
            String serviceType = (String) task.get("serviceType");
            // The config is chosen by the processor service class together with the task's
            // serviceType string, and the queue and connector used for the write both come from
            // it.
            ServiceConfig serviceConfig = ServiceConfigManager.getInstance(myNamespace).getServiceConfig(
                    BatchFileProcessorService.class, serviceType);

            // Write the command to the correct queue
            writeJmsQueue(serviceConfig.getQueue(), batchFileProcessCmd, serviceConfig.getConnector());

            logger.debug("Command written successfully");
            // Set only after writeJmsQueue returns, so a failed write leaves the result false.
            commandWrittenToQueue = true;

        } catch (RepositoryCacheException rce) {

            logger.error("Failed to write BatchFileProcessCommand command to queue", rce);
        } catch (ConnectorException ce) {

            logger.error("Failed to write BatchFileProcessCommand command to queue", ce);
        }

        return commandWrittenToQueue;
    }
}
