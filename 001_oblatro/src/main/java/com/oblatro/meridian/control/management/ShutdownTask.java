/*
 * Runs the application shutdown in a fixed order. It stops the message listener containers first,
 * then stops every integration flow's repository in parallel, and last destroys the application
 * context. Stopping the repositories waits for every stop task to finish before the context is
 * torn down, and it logs per-task failures without aborting the rest. The total time is logged in
 * minutes.
 */
package com.oblatro.meridian.control.management;

import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.bfi.BfiProject;
import com.oblatro.meridian.management.bfi.ManagedService;
import com.oblatro.meridian.management.bfi.Management;
import com.oblatro.meridian.management.bfi.ManagementFacade;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.ApplicationProperties;
import com.oblatro.meridian.messagemanager.config.StoppableMessageListenerContainerFactory;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.core.env.Environment;
import org.springframework.util.StopWatch;

public class ShutdownTask extends Thread {
     
	  private static final Logger LOGGER = LoggerFactory.getLogger(ShutdownTask.class);

	  @Override
	  public void run() {
		  LOGGER.info("Initiating shutdown sequence...");
		  StopWatch watch = new StopWatch("ShutdownTask");
		  watch.start();
		  StoppableMessageListenerContainerFactory listenerContainerFactory
		   = AppContextManager.getBean(StoppableMessageListenerContainerFactory.class);
		  // Listeners are stopped before any repository, so the repositories are stopped only
		  // after the listener containers have stopped.
		  listenerContainerFactory.stop();
		  stopRepositories();
		  AppContextManager.destroyContext();
		  watch.stop();
		  // Seconds are divided by 60.0 to get fractional minutes. For example, 90 seconds logs as
		  // 1.5.
		  LOGGER.info("Shutdown sequence is completed in {} minutes.", watch.getTotalTimeSeconds() / 60.0);
	}

	private void stopRepositories() {
		LOGGER.info("Shutting down all repositories...");
		try {
			// The management controller is stopped before the flows are enumerated and stopped.
			Management.getInstance().stopManagementController();
			// Called only for its possible RepositoryCacheException, which is handled in the catch
			// below. The result is discarded, and the static bfiApp field is read on the next
			// line.
			RepositoryCache.getInstance();
			Map projectsMap = RepositoryCache.bfiApp.getBfiProjectsMap();
			ManagementFacade managementFacade = Management.getInstance().getManagementFacade();
			// a pool needs at least one thread, even when there are no projects
			ExecutorService executorService = Executors.newFixedThreadPool(Math.max(1, projectsMap.size()));
			List<Future<?>> futures = new ArrayList<Future<?>>(projectsMap.size());
			for (Object projects : projectsMap.entrySet()) {
				Map.Entry pairs = (Map.Entry) projects;
				BfiProject project = (BfiProject) pairs.getValue();
				Map flows = project.getIntegrationFlows();
				for (Object flow : flows.entrySet()) {
					Map.Entry pairs2 = (Map.Entry) flow;
					ManagedService service = (ManagedService) pairs2.getValue();
					final String flowName = service.getNamespaceBean().getIntegrationFlowName();
					futures.add(executorService.submit(() -> {
						stopRepo(managementFacade, flowName);
					}));
				}
			}
			// Blocks until each stop task has finished. An exception thrown inside a task comes
			// back from get() wrapped and is only logged, so the remaining futures are still
			// awaited.
			for (Future<?> future : futures) {
				try {
					future.get();
				} catch (Exception e) {
					LOGGER.error(e.getMessage(), e);
				}
			}
			// Reached only after every future has completed, so shutdown() here only stops the now
			// idle threads.
			executorService.shutdown();
		} catch (RepositoryCacheException e) {
			LOGGER.error("Unable to get RepositoryCache during shutdown sequence.", e);
		}
	}

	private void stopRepo(ManagementFacade managementFacade,
			String flowName) {
		StopWatch watch = new StopWatch();
		watch.start();
		// Runs on a pool thread, so the server ID is looked up per flow. The repository instance
		// ID pairs that server with the flow name.
		ServerID serverID = Management.getInstance().getServerID();
		RepositoryInstanceID repID = new RepositoryInstanceID(serverID, flowName);			
	    LOGGER.info("Stopping  flow '" + flowName + "'...");
	    // A false return is logged as an error and not retried.
	    boolean repoStopped = managementFacade.stopRepository(repID);		
	    if (repoStopped) {
	    	LOGGER.info("Stopped flow {}!", flowName);
		} else {
			LOGGER.error("Unable to stop  flow {} during shutdown sequence.", flowName);
		}
	    watch.stop();
	    LOGGER.info("Stopped {} in {} seconds", flowName, watch.getTotalTimeSeconds());
	}

	private boolean isMcEnabled() {
		ApplicationContext applicationContext = RepositoryCache.getApplicationContext();
		Environment env = applicationContext.getEnvironment();
		String value = env.getProperty(ApplicationProperties.MANAGEMENT_CONSOLE_ENABLED.getProperty());
		return Boolean.valueOf(value);	  
	}

   
}
