/*
 * Stops every integration flow's repository during application shutdown, one flow at a time on
 * this thread. It takes the node registry down first, then walks every project's flows and asks
 * the management facade to stop each one. A second walk over the same map asks whether each flow
 * is now stopped and logs success or an error. If the repository cache cannot be obtained, both
 * walks are skipped, but the completion message is still logged.
 */
package com.oblatro.meridian.control.management;

import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.bfi.BfiProject;
import com.oblatro.meridian.management.bfi.ManagedService;
import com.oblatro.meridian.management.bfi.Management;
import com.oblatro.meridian.management.bfi.ManagementFacade;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;

import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that represents a Thread invoked during shut down 
 * of the Application. It performs operations that need to
 * be done while shutting down the Application.
 * 
 * 
 * @see Thread
 */
public class ShutdownThread extends Thread {
  
    private static final Logger logger = LoggerFactory.getLogger(ShutdownThread.class);

	/**
	 * Thread constructor
	 */
	public ShutdownThread() {
		super();
	}
	
	/**
	 * Stops all the repositories on shutdown, then reports
	 * which of them have stopped.
	 */
	@Override
	public void run() {
		try {
			// Called for its possible RepositoryCacheException, which skips straight to the catch
			// below. The projects are read from the static bfiApp field.
			RepositoryCache.getInstance();
			Map projectsMap = RepositoryCache.bfiApp.getBfiProjectsMap();
			Iterator projectsIterator = projectsMap.entrySet().iterator();

			/* stop each Flow (Repository) in the Application          */
			ManagementFacade managementFacade = Management.getInstance().getManagementFacade();
			// The node registry is destroyed before any flow is asked to stop.
			NodeRegistry.destroyInstance();
			while (projectsIterator.hasNext()) {
				String flowName = null;
				Map.Entry pairs = (Map.Entry) projectsIterator.next();
				BfiProject project = (BfiProject) pairs.getValue();
				Map flows = project.getIntegrationFlows();
				for (Iterator iterator = flows.entrySet().iterator(); iterator
						.hasNext();) {
					Map.Entry pairs2 = (Map.Entry) iterator.next();
					ManagedService service = (ManagedService) pairs2.getValue();
					flowName = service.getNamespaceBean().getIntegrationFlowName();
					ServerID serverID = Management.getInstance().getServerID();
					RepositoryInstanceID repID = new RepositoryInstanceID(serverID, flowName);			

				    logger.info("Stopping  flow '" + flowName + "'...");
	
				    // The boolean result of this call is not used here; whether the flow stopped
				    // is checked in the second pass.
				    managementFacade.stopRepository(repID);
				}
			}
			
			// A new iterator is needed because the first one is exhausted. Without it, the status
			// loop would not run at all.
			projectsIterator = projectsMap.entrySet().iterator();
			while (projectsIterator.hasNext()) {
				String flowName = null;
				Map.Entry pairs = (Map.Entry) projectsIterator.next();
				BfiProject project = (BfiProject) pairs.getValue();
				Map flows = project.getIntegrationFlows();
				for (Iterator iterator = flows.entrySet().iterator(); iterator
						.hasNext();) {
					Map.Entry pairs2 = (Map.Entry) iterator.next();
					ManagedService service = (ManagedService) pairs2.getValue();
					flowName = service.getNamespaceBean().getIntegrationFlowName();
					ServerID serverID = Management.getInstance().getServerID();
					RepositoryInstanceID repID = new RepositoryInstanceID(serverID, flowName);			

				    // This only checks the state after all stop calls have returned, so a flow is
				    // reported as failed only if it is still running at this point.
				    boolean repoStopped = managementFacade.isRepositoryStopped(repID);					
				    if (repoStopped) {
				    	logger.info("Stopped  flow '" + flowName + "'!");
					} else {
						logger.error("Unable to stop  flow '" + flowName
								+ "' during shutdown sequence.");
					}
				}
			}
		} catch (RepositoryCacheException e) {
			logger.error("Unable to get RepositoryCache during shutdown sequence.");
		}
		logger.info("Completed shutdown sequence.");
	}
	
}
