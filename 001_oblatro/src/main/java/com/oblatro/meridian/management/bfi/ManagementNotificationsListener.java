/*
 * Buffers JMX notifications in a process-wide queue: producers call addNotification and a consumer
 * drains them with consumeNotification, first in, first out. The class also exposes itself on the
 * platform MBean server with a single Status attribute. Callers obtain the one instance through
 * getInstance, then call registerManagementNotificationsMBean to publish it.
 */
package com.oblatro.meridian.management.bfi;

import com.oblatro.meridian.control.management.MBeanNaming;

import java.lang.management.ManagementFactory;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.Notification;
import javax.management.ObjectName;

import org.apache.log4j.Logger;
import org.springframework.jmx.export.annotation.ManagedAttribute;

/** Class for Management Notification (ManagedBean)
 *  Singleton
 */


public class ManagementNotificationsListener implements ManagementNotificationsListenerMBean {

	
	private static final long serialVersionUID = 1L;
	public static final String NodeStateNotification = "NodeStateNotification";
	public static final String PromptableStateNotification = "PromptableStateNotification";
	public static final String ProjectStateNotification="ProjectStateNotification";
	public static final String AppStateNotification="AppStateNotification";
	public static final String flowStateNotification="FlowStateNotification";
	
	public static int seqNum = 0;
	
	
	private String status;

	protected static Logger logger = Logger.getLogger(ManagementNotificationsListener.class.getName());

	/**
	 * Static but created by the private constructor, so it exists only after getInstance has been
	 * called; as a ConcurrentLinkedQueue it takes concurrent add and poll without locking and
	 * rejects null elements.
	 */
	private static Queue<Notification> notifications;
	
	private static ManagementNotificationsListener instance;
	
	private ManagementNotificationsListener() {
		notifications = new ConcurrentLinkedQueue<Notification>(); 
		status = "Started";
	}
	
	public static ManagementNotificationsListener getInstance() {
		
		// Builds the instance on first call; later calls return the same object.
		if (instance == null) {
			instance = new ManagementNotificationsListener();
		}
		return instance;
	}
	
	public void registerManagementNotificationsMBean() {
		MBeanServer managmentConsoleServer = ManagementFactory.getPlatformMBeanServer();
		ObjectName oName = null;
		try {
        
			oName = MBeanNaming.makeManagementNotificationListenerMBeanName();
		} catch (MalformedObjectNameException e) {

			logger.error("MBean name cannot be constructed for the mbean name  " + oName, e);
		} 
        
        registerMBean(managmentConsoleServer, oName);
	}
         
	private void registerMBean(MBeanServer managmentConsoleServer,
			ObjectName oName) {
		try {
			// Skips registration when the name is already taken, so repeated calls leave the
			// existing registration in place.
			if (!managmentConsoleServer.isRegistered(oName)) {
                managmentConsoleServer.registerMBean(this, oName);
            }
		} catch (InstanceAlreadyExistsException e1) {
			logger.error("MBean already registered for  " + oName,e1);
		} catch (MBeanRegistrationException e1) {
			logger.error("MBean registration failed for  " + oName,e1);
		} catch (NotCompliantMBeanException e1) {
			logger.error("MBean " + oName + " registered is not  JMX compliant ",e1);
		}	
	}

	@ManagedAttribute
	@Override
	public String getStatus() {
		
		return status;
	}

	public void addNotification(Notification notification) {
		notifications.add(notification);
	}
	
	public Notification consumeNotification() {
		// Returns null when the queue is empty rather than blocking, so consumers must check for
		// null.
		Notification notification = notifications.poll();
		return notification;
	}

	public int getSizeOfNotifications() {
		
		// ConcurrentLinkedQueue counts by walking its elements, so this takes linear time and may
		// be stale while other threads add or poll.
		return notifications.size();
	}
}
