/*
 * Keeps a name-to-BfiProject map, exposes it over JMX, and drives start and stop across the
 * projects. Start and stop set the status first, then call each project's start or stop while
 * logging failures, then queue an AppStateNotification with ManagementNotificationsListener. New
 * projects come from addBfiProject. The no-argument constructor skips registration with the
 * platform MBean server when ManagedService.managementConsoleEnabled is true.
 */
package com.oblatro.meridian.management.bfi;

import com.oblatro.meridian.devtools.Codec;

import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.ObjectName;

import org.apache.log4j.Logger;
import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.jmx.export.annotation.ManagedOperation;

public class BfiApplication implements BfiApplicationMBean {
	private String applicationName;	
	/**
	 * Maps project name to project. It is a ConcurrentHashMap from the no-argument constructor,
	 * and a HashMap when the other constructor or addBfiProject creates it.
	 */
	protected Map<String,BfiProject> bfiProjects;
	private String status;

	public static final String APPLICATION_STARTED = "started";
	public static final String APPLICATION_STOPPED = "stopped";

	private Logger logger=Logger.getLogger(BfiApplication.class.getName());

	/**
	 * Starts in the started state with the name "default" and an empty map. A registration
	 * failure, including a name already in use, is only logged.
	 */
	public BfiApplication() {
		applicationName = "default";
		if (bfiProjects == null) {
			bfiProjects = new ConcurrentHashMap<>();
		}
		logger.debug(" bfi Projects = "+bfiProjects.size());
		status = APPLICATION_STARTED;
		if(!ManagedService.managementConsoleEnabled){
			try {
				registerApplicationCache();
			} catch (Exception e) {
				logger.debug("BfiApplication() could not be registered"+e);
			}
		}
	}

	/**
	 * Registers unconditionally, before the name and map are assigned. If registration throws,
	 * both stay null, and this constructor never sets the status.
	 */
	public BfiApplication(String applicationName) {
		try {
			registerApplicationCache();
			this.applicationName=applicationName;
			if (bfiProjects == null) {
				bfiProjects = new HashMap<>();
			}
		} catch (Exception e) {
			logger.debug("BfiApplication() could not be registered"+e);
		}
	}

	public Map<String,BfiProject> getBfiProjectsMap() {
		return this.bfiProjects;
	}

	public BfiProject getBfiProject(String projectName) {
		return this.getBfiProjectsMap().get(projectName);
	}

	@ManagedAttribute
	public String getApplicationName() {
		return this.applicationName;
	}

	@ManagedAttribute
	public String getStatus() {
		return this.status;
	}

	@ManagedOperation
	public String getBfiProjects() {
		return Codec.structuredMapToString("",this.getBfiProjectsMap());
	}

	@ManagedAttribute
	public int getNoOfBfiProjects() {
		return this.getBfiProjectsMap().size();
	}

	/**
	 * A null status returns null and an already started application returns a message, both with
	 * no side effects. Otherwise each project is started in the map's iteration order, and one
	 * failure does not stop the rest.
	 */
	@ManagedOperation
	public String startApplication() {
		if (status == null) {
			return null;
		}
		if (status.equals(BfiApplication.APPLICATION_STARTED)) {
			return "Application already started"; //$NON-NLS-1$
		}
		status = BfiApplication.APPLICATION_STARTED;
		bfiProjects.forEach((projectName,project)->{
			try {
				project.startProject();
			} catch (Exception e) {
				logger.debug("Project - "+projectName+" could not be started");
			}
		});
		// Sent after the status change, so the message reads, for example, "default application
		// started".
		sendManagementNotification();
		return status;
	}

	public String toManagementString() {
		return this.getClass().getName();
	}

	/**
	 * Uses the class name as the source and takes the sequence number by post-incrementing the
	 * static ManagementNotificationsListener.seqNum, then hands the notification to the listener
	 * singleton.
	 */
	private void sendManagementNotification() {
		Notification n = new Notification("AppStateNotification",toManagementString(), //$NON-NLS-1$ 
				ManagementNotificationsListener.seqNum++,
				this.getApplicationName()+ " application " + this.getStatus()); //$NON-NLS-1$ 
		ManagementNotificationsListener managementNotificationsListener = ManagementNotificationsListener.getInstance();
		managementNotificationsListener.addNotification(n);
	}

	/**
	 * Mirrors startApplication: a null status gives null, an already stopped application gives a
	 * message, and each project's stop failure is logged and skipped.
	 */
	@ManagedOperation
	public String stopApplication() {
		if(status==null) {
			return null;
		}
		if (status.equals(BfiApplication.APPLICATION_STOPPED)) {
			return "Application already stopped"; //$NON-NLS-1$
		}
		status = BfiApplication.APPLICATION_STOPPED;
		bfiProjects.forEach((projectName,project)->{
			try {
				project.stopProject();
			} catch (Exception e) {
				logger.debug("Project - "+projectName+" could not be stopped");
			}
		});
		sendManagementNotification();
		return status;
	}

	/**
	 * The ObjectName is fixed, so only one instance can be registered per platform MBean server. A
	 * second registerMBean throws InstanceAlreadyExistsException to the caller.
	 */
	public void registerApplicationCache() throws Exception {
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		ObjectName objectName = new ObjectName("com.oblatro.bfi:type=Application");
		logger.debug("about to register MBean : bfi.Application:bfi.service=Application");
		mbs.registerMBean(this, objectName);
		if(mbs.isRegistered(objectName)) {
			logger.debug("Registered Bfi Application MBean : "+objectName);
		} else {
			logger.debug("Could not register Bfi Application MBean : "+objectName +" mbean already exists");
		}
	}

	public void addBfiProject(String projectName) {
		logger.debug(" bfi Projects = "+bfiProjects);
		if (bfiProjects == null) {
			bfiProjects = new HashMap<>();
		}
		logger.debug(" bfi Projects = "+bfiProjects.size());

		// An existing project name is left as it is, so repeated calls never replace or
		// re-register a project.
		if(!bfiProjects.containsKey(projectName)) {
			BfiProject project = new BfiProject(projectName);
			bfiProjects.put(projectName,project);
			// registered as the application is, when the management console is not enabled
			if(!ManagedService.managementConsoleEnabled){
				try {
					project.registerProject();
				} catch (Exception e) {
					logger.debug("BfiProject "+projectName+" could not be registered"+e);
				}
			}
		}

		logger.debug(Codec.structuredMapToString("Bfi Projects" , bfiProjects));
	}
}
