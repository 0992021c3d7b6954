/*
 * Groups a project's ManagedService objects by service id and exposes them as one JMX bean. Start
 * and stop walk every service, log individual failures, set the project status and queue a
 * ProjectStateNotification with ManagementNotificationsListener. Uninstall removes the services
 * that uninstall cleanly, unregisters the project's MBean and drops the project from
 * RepositoryCache. Both constructors begin in the started state. Only the two-argument one
 * registers the MBean, and only when ManagedService.managementConsoleEnabled is false.
 */
package com.oblatro.meridian.management.bfi;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;

import java.lang.management.ManagementFactory;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.ObjectName;

import org.apache.log4j.Logger;
import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.jmx.export.annotation.ManagedOperation;

public class BfiProject implements BfiProjectMBean {

	private Logger logger=Logger.getLogger(BfiProject.class.getName());
	protected List resources;
	/**
	 * Maps service id to service. Being a ConcurrentHashMap lets unInstallProject remove entries
	 * while it iterates.
	 */
	protected Map<String, ManagedService> managedServices;
	protected String projectName;
	/**
	 * Capitalised, unlike BfiApplication's lowercase status strings, and compared with equals, so
	 * case matters.
	 */
	public static final String PROJECT_STARTED = "Started";
	public static final String PROJECT_STOPPED = "Stopped";
	protected String projectStatus;


	@ManagedAttribute
	public String getStatus() {
		return this.projectStatus;
	}



	public String toManagementString() {
		return this.getClass().getName();
	}

	/**
	 * Draws from the same static ManagementNotificationsListener.seqNum counter as application
	 * notifications, so both share one sequence. A message reads, for example, "orders project
	 * Stopped".
	 */
	private void sendManagementNotification() {
		Notification n = new Notification("ProjectStateNotification",toManagementString(), //$NON-NLS-1$ 
				ManagementNotificationsListener.seqNum++, 
				this.getProjectName() + " project " + this.getStatus()); //$NON-NLS-1$ 
		ManagementNotificationsListener managementNotificationsListener = ManagementNotificationsListener.getInstance();
		managementNotificationsListener.addNotification(n);
	}

	/**
	 * A null status returns null and an already started project returns a message, with no service
	 * touched. Otherwise every service is started, failures are only logged, and the status
	 * becomes Started regardless.
	 */
	@ManagedOperation
	public String startProject() {

		if (projectStatus == null) {
			return null;
		}
		if (projectStatus.equals(BfiProject.PROJECT_STARTED)) {
			return "Project already started"; //$NON-NLS-1$
		}

		managedServices.forEach((flowName,managedService) -> {
			logger.debug("Starting service - "+ flowName +" for project - "+projectName );
			try {
				managedService.startService();
			} catch (Exception e) {
				logger.debug("Service - "+ flowName +" for project - "+projectName +" could not be started");
			}
		} );

		projectStatus= BfiProject.PROJECT_STARTED;
		sendManagementNotification();
		return projectName + " project successfully started";
	}



	/**
	 * Unlike stop, this checks no current status and sends no notification.
	 */
	@ManagedOperation(description="Un-installs application within this project")
	public String unInstallProject() throws Exception{

		Iterator i = managedServices.entrySet().iterator();

		while(i.hasNext()){

			Map.Entry pair = (Map.Entry)i.next();
			logger.debug("Stopping service - "+ pair.getKey() +" for project - "+projectName );
			ManagedService service = (ManagedService) pair.getValue();
			try {
				service.unInstallService();
				// Reached only when unInstallService did not throw, so services that fail to
				// uninstall stay in the map.
				managedServices.remove(pair.getKey());
			} catch (Exception e) {
				logger.debug("Service - "+ pair.getKey() +" for project - "+projectName +" could not be stopped");
			}
		 
		}

		projectStatus= BfiProject.PROJECT_STOPPED;

		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();

		ObjectName name = null;
		name = new ObjectName("com.oblatro.bfi:type=projects,name="+projectName);
		logger.debug("about to un-register MBean : com.oblatro.bfi:type=projects,name="+projectName);
		// unregisterMBean throws if the name is not registered. That exception propagates, and the
		// repository cache removal below is skipped.
		mbs.unregisterMBean(name);

		// Removing project from repository cache.
		RepositoryCache repCache= RepositoryCache.getInstance();
		repCache.removeBfiProject(projectName);

		if(!mbs.isRegistered(name)) {
			logger.debug("Un-registered BfiProject MBean : "+name);
		} else {
			logger.debug("Could not un-register BfiProject MBean "+projectName);
		}

		return projectName + " project successfully uninstalled";
	}


	@ManagedOperation(description="Stops all services within this project")
	public String stopProject() {

		if(projectStatus==null) {
			return null;
		}

		if (projectStatus.equals(BfiProject.PROJECT_STOPPED)) {
			return "Project already stopped"; //$NON-NLS-1$
		}


		managedServices.forEach((flowName,managedService) -> {
			try {
				managedService.stopService();
			} catch (Exception e) {
				logger.debug("Service - "+ flowName +" for project - "+projectName +" could not be stopped");
			}
		} );

		// Unlike uninstall, stopping keeps the services in the map, so a later startProject acts
		// on them again.
		projectStatus= BfiProject.PROJECT_STOPPED;
		sendManagementNotification();
		return projectName + " project successfully stopped";
	}

	@ManagedAttribute
	public int getNoOfNestedServices() {
		return managedServices.size();
	}

	@ManagedAttribute
	public String getNestedServices() {
		return Codec.structuredMapToString("",managedServices);
	}

	@ManagedAttribute
	public String getProjectName() {
		return this.projectName;
	}

	public String toString() {
		return projectName + " - \n" + 
				Codec.structuredMapToString("services",managedServices);
	}

	/**
	 * Registers the new project as an MBean only when the management console flag is false.
	 * Failures, including a name already registered, are logged, and the constructor still
	 * completes.
	 */
	public BfiProject(String name, RepositoryCache repoCache) throws RepositoryCacheException  {
		this.projectName = name;
		managedServices = new ConcurrentHashMap<String, ManagedService>();
		projectStatus=PROJECT_STARTED;
		if(!ManagedService.managementConsoleEnabled){
			try {
				registerProject();
			} catch (Exception e) {
				logger.debug("Failed to register MBean for project: "+projectName);
			}
		}
	}

	/**
	 * Builds an unregistered project, as used by BfiApplication.addBfiProject (which registers it).
	 */
	public BfiProject(String name)  {
		this.projectName = name;
		managedServices = new ConcurrentHashMap<String, ManagedService>();
		projectStatus=PROJECT_STARTED;
	}
	

	/**
	 * The key comes from service.getServiceId(), so a service whose id is already present replaces
	 * the earlier one.
	 */
	public void addIntegrationFlow(String integrationFlow, ManagedService service) {
		managedServices.put(service.getServiceId(),service);
	}
	
	/**
	 * The ObjectName embeds projectName, e.g. "orders" gives
	 * com.oblatro.bfi:type=projects,name=orders. Registering the same name twice throws
	 * InstanceAlreadyExistsException.
	 */
	public void registerProject() throws Exception{
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		ObjectName name = null;
		name = new ObjectName("com.oblatro.bfi:type=projects,name="+projectName);
		logger.debug("about to register MBean : com.oblatro.bfi:type=projects,name="+projectName);
		mbs.registerMBean(this, name);
		if(mbs.isRegistered(name)) {
			logger.debug("Registered BfiProject MBean : "+name);
		} else {
			logger.debug("Could not register BfiProject MBean : "+name + " mbean already exists");
		}
	}
	
	/**
	 * Returns the live map, so changes made by callers alter what start, stop and uninstall act
	 * on.
	 */
	public Map<String, ManagedService> getIntegrationFlows() {
		return managedServices;
	}
	
	public ManagedService getIntegrationFlow(String integrationFlowName) {
		
		// Looks up the flow name plus "Service", e.g. "orders" looks for the key "ordersService".
		// Returns null when that key is absent.
		if(managedServices.containsKey(integrationFlowName+"Service")) {
			return managedServices.get(integrationFlowName+"Service");
		} else {
			return null;
		}
	}
}
