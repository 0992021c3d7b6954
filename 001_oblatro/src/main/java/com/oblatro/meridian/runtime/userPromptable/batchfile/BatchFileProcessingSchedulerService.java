package com.oblatro.meridian.runtime.userPromptable.batchfile;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.SchedulerService;
import com.oblatro.meridian.runtime.userPromptable.UserPromptableConfiguration;
import com.oblatro.meridian.runtime.userPromptable.service.BatchFileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.service.ServiceConfig;
import com.oblatro.meridian.runtime.userPromptable.service.ServiceConfigManager;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Scheduler service for BatchFileService
 *
 */
@Deprecated
public class BatchFileProcessingSchedulerService extends SchedulerService {
    
    private static final String BATCH_FILE_PROCESSOR_SCHEDULER_SERVICE = "BFProcessingSchedulerService";
    private static final String BATCH_PROCESSOR_COMMAND_PUBLISH_INTERVAL = "PublishInterval";
    
    private static final Logger logger = Logger.getLogger(BatchFileProcessingSchedulerService.class);
        
    /**
     * Last run dates live only in this map of the service, keyed by scheduleId, so the transmit
     * scheduler keeps its own; they are lost on restart and are never removed, and a HashMap gives
     * no guarding if prompts run at the same time.
     */
    private final Map profileLastRunDateMap = new HashMap();

    @Override
    public int doPrompt(String objId, String objVersion) 
            throws RemoteException
    {
        logger.info("BatchFileProcessingSchedulerService.prompt(), repository name = " + getRepositoryName());
        
        RepositoryCache repCache;
        DataSource internalDataSource;
        long customerId;
        try {
            repCache = RepositoryCache.getInstance();
            // A missing or non-numeric meridian.customerId throws here and ends the run with 106,
            // the same code as a missing data source.
            customerId = Long.parseLong(repCache.getProperties().getProperty("meridian.customerId"));
            DatasourceContext datasourceContext = AppContextManager.getBean(DatasourceContext.class);
            internalDataSource = datasourceContext.getDataSource();
        } 
        catch (Exception e)
        {
            logger.error("Could not obtain dataSource for connector 'MessageManagerDB'", e);
            // 106 is the failure code this service returns; 101 marks a finished run and 100 comes
            // from recover.
            return 106;
        }
        
        JdbcTemplate jt = new JdbcTemplate (internalDataSource);

        // Market centre dates are refreshed before the schedule query so task execution sees
        // current system dates.
        refreshMarketCentreSystemDates(jt, customerId, null, false);

        Date today = new Date();
        
        DateFormat fixedDateFormat = new SimpleDateFormat ("yyyyMMdd");
        DateFormat fixedTimeFormat = new SimpleDateFormat ("HH:mm");
        
        // The formatted results are discarded, so these two calls do not affect the run.
        fixedDateFormat.format (today);
        fixedTimeFormat.format (today);
        
        List batchFileTransferTask = jt.queryForList ("SELECT scheduleId, month, dayOfWeek, dayOfMonth, hour, minute, serviceType, periodMinutes, task,"
                + " lastRunDate, nextRunDate, hostGroup.centreId as marketCentreId, workingDaysOnly, effectiveFromTime, periodHours,"
                + " effectiveFromDate, schedule.transferProfileId, serviceMode, direction, parameters "
                + "  FROM ((("
                + "schedule "
                + "  LEFT OUTER JOIN fileActTransferProfile ON fileActTransferProfile.transferProfileId = schedule.transferProfileId) "
                + "  LEFT OUTER JOIN hostGroup ON fileActTransferProfile.hostGroupId = hostGroup.hostGroupId) "
                + "  LEFT OUTER JOIN fileActService ON fileActTransferProfile.serviceId = fileActService.serviceId ) "
                + " WHERE schedule.customerId = " + customerId + " "
                + "  AND fileActTransferProfile.enabled = 'Y' "
                + "  AND fileActTransferProfile.serviceType = 'BatchFile'"
                );

        // Renames the keys of the returned rows in place; the lookups below such as "scheduleId"
        // and "transferProfileId" rely on the renamed keys.
        scheduleCamelCaser.renameList(batchFileTransferTask);
        
        logger.debug(Codec.structuredListToString ("BatchFile Task List", batchFileTransferTask));
        List tasks = null;
        try {
        	// A missing or non-numeric PublishInterval, or one of zero or less, fails the whole
        	// run with 106 and no task is executed.
        	tasks = createBatchFileProcessingTask (batchFileTransferTask, repCache);
        } catch (Exception ex) {
        	logger.error("Exception occured while creating BatchFile Processor schedule by referring to the BatchFile Transfer Schedule", ex);
        	return 106;
        }
        
        // Which tasks are due and when updateLastRun is called is decided in executeTasks, relying
        // on the period and lastRunDate fields set below.
        executeTasks (tasks, repCache, jt);
        
        logger.info("Scheduler done");
        return 101;
    }
    
    @Override
    public int doRecover(String objId) 
            throws RemoteException
	{
		int rc = 100;
        logger.info("BatchFileProcessingSchedulerService.recover()");
        
        try {
			// The one second pause is the only work done; recover always returns 100.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
        logger.info("BatchFileProcessingSchedulerService, returning PROMPT");
        return (rc);
	}

    /**
     * Creates Batch file processing tasks during every run of the scheduler for each of the batch file transfer tasks.
     * 
     * @param batchFileTransferTask List of schedule row maps for every BatchFile transfer task.
     * @param repositoryCache Repository Cache
     * @return list of processing schedule maps, one per transfer schedule
     * @throws RepositoryCacheException
     */
    protected List createBatchFileProcessingTask(List batchFileTransferTask,
            RepositoryCache repositoryCache) throws RepositoryCacheException {
            
            // Get the current publish interval. The BatchFileProcessor Task for each of the profiles is 
            // scheduled to be triggered at a regular publish interval.
            
            // Get the user promptable configuration and the properties of this service. 
            UserPromptableConfiguration uconf = repositoryCache.getUserPromptableConfig(BATCH_FILE_PROCESSOR_SCHEDULER_SERVICE);
            String publishIntervalStr = (String) uconf.getProperties().get(BATCH_PROCESSOR_COMMAND_PUBLISH_INTERVAL);
            // The interval is read as minutes; it is split into hours and minutes below.
            long publishInterval = Long.parseLong(publishIntervalStr);
            
            if (publishInterval <= 0){
            	throw new IllegalArgumentException("The Publish Interval for BatchFileProcessingSchedulerService" +  
            									  "  should be greater than the value 0");
            }

            // An empty or null transfer list gives an empty task list, not an error.
            List batchFileProcessingTaskList = new ArrayList();
            
            // Create a processingScheduleMap for each of transferScheduleMaps retrieved from the schedule table.
            if(batchFileTransferTask != null && !batchFileTransferTask.isEmpty()){
            	for (Iterator batchFileTransferTaskItr = batchFileTransferTask.iterator(); batchFileTransferTaskItr.hasNext();) {
            		// Create batch file processing schedule from the batch file transfer task schedule
            		Map transferScheduleMap = (Map) batchFileTransferTaskItr.next();
            		// The copy keeps the transfer row intact; clearing the calendar fields below
            		// leaves only the period fields to drive timing.
            		Map processingScheduleMap = new HashMap(transferScheduleMap);
            		processingScheduleMap.put("month", null);
            		processingScheduleMap.put("dayOfWeek", null);
            		processingScheduleMap.put("dayOfMonth", null);
            		processingScheduleMap.put("hour", null);
            		processingScheduleMap.put("minute", null);

            		// The publishInterval value is used as the frequency of the batch processing.
            		int periodHours = (int) publishInterval / 60;
            		// The cast binds to publishInterval before division, so values past int range
            		// wrap. For 90 the split is 1 hour and 30 minutes; for 45 it is 0 and 45.
            		int periodMinutes = (int) publishInterval % 60;

            		processingScheduleMap.put("periodHours", new Long(periodHours));
            		processingScheduleMap.put("periodMinutes", new Long(periodMinutes));		

            		// This calendar is computed and then never read, so it has no effect on the
            		// task.
            		Calendar calendar = new GregorianCalendar();
            		calendar.setTime(new java.util.Date());
            		calendar.add(GregorianCalendar.MINUTE, -(int)(publishInterval + 1));
            		// The lastRunDate is taken from the local map kept per schedule id.
            		Number scheduleId = (Number)(transferScheduleMap.get("scheduleId"));
            		// Null on the first run for a schedule id, or after a restart, since only
            		// updateLastRun fills the map.
            		processingScheduleMap.put("lastRunDate", profileLastRunDateMap.get(scheduleId));
            		batchFileProcessingTaskList.add(processingScheduleMap);
            	}
            }
            return batchFileProcessingTaskList;
    }

    @Override
    protected boolean executeCommands (Map task, RepositoryCache repCache)
    {
    	// This method sends the command to the queue.
        Number profileId = (Number) task.get("transferProfileId");
        boolean commandWrittenToQueue = false;
        try
        {
            // The profile id is placed into the command XML unescaped; a null transferProfileId
            // throws a NullPointerException here, which the catches below do not handle.
            String batchFileProcessCmd =
                "<BatchFileInitiatorCommand><package>com.oblatro.meridian.runtime.userPromptable.batchfile.command</package> <profileId>" 
            	+ profileId.toString() + "</profileId> </BatchFileInitiatorCommand>";
            
        	String serviceType = (String)task.get("serviceType");
        	
            // The target queue and connector are picked by the row's serviceType under this
            // service's namespace.
            ServiceConfig serviceConfig = ServiceConfigManager.getInstance(
                    myNamespace).getServiceConfig(BatchFileProcessorService.class, serviceType);
        	
            writeJmsQueue(serviceConfig.getQueue(), batchFileProcessCmd, serviceConfig.getConnector());
            logger.debug("Command written successfully");
            commandWrittenToQueue = true;
        } 
        catch (RepositoryCacheException rce)
        {
            logger.error("Failed to write BatchFileProcessCommand command to queue", rce);
        } catch (ConnectorException ce) {
			logger.error("Failed to write BatchFileProcessCommand command to queue", ce);
		}
        // False when either the config lookup or the queue write failed; both are only logged.
        return commandWrittenToQueue;
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
	protected void updateLastRun(JdbcTemplate jdbcTemplate, Map task) {
    	//No need to update last run date in the schedule table. Instead, update the local map.
        profileLastRunDateMap.put(task.get("scheduleId"), new java.util.Date());
    }

	@Override
	@SuppressWarnings("rawtypes")
	public String doManualPrompt(String objid, String version) {
		// Manual prompting always fails for this service.
		throw new UnsupportedOperationException("This API is not applicable for this service");
	}

}
