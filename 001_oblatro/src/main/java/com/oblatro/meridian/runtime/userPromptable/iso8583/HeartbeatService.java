/*
 * Watches a monitored system and keeps a named node's run state in line with it, sending a
 * notification message whenever it changes that state. setConfig must run first. It reads and
 * checks the configuration, builds the notification message once, gets a SystemChecker from the
 * shared SystemCheckerData, and opens a JMX proxy to the node to pause. Each doPrompt call then
 * compares system and node state and calls notifyStart or notifyStop on a mismatch; those methods
 * reuse the one message and resume or suspend the node. A heartbeat type that maps to DEFAULT sets
 * doNothing, so doPrompt returns 101 without checking anything.
 */
package com.oblatro.meridian.runtime.userPromptable.iso8583;

import com.oblatro.meridian.control.management.MBeanNamingService;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.bfi.ManagedNodeMBean;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.UserPromptableConfiguration;
import com.oblatro.meridian.shared.IncompleteInitialisationException;
import com.oblatro.meridian.shared.MeridianRuntimeException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.ping.SystemChecker;
import com.oblatro.meridian.util.ping.SystemCheckerData;
import com.oblatro.meridian.util.ping.SystemCheckerService;

import java.lang.management.ManagementFactory;
import java.rmi.RemoteException;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>
 * Suspends or resumes a node depending on whether the monitored system is up,
 * sending a notification message on each change.
 * </p>
 */
@Component
public class HeartbeatService extends GenericDelegate {
    private Logger logger = Logger.getLogger(getClass());
    /**
     * Message name used when the NotificationMessage item is blank.
     */
    private static final String DEFAULT_ISO_MSG_NAME = "ISO8583_2003";
    
    /**
     * setConfig maps the configured text to a constant after trimming and upper-casing, so "
     * monitor " becomes MONITOR; text matching no constant makes valueOf throw
     * IllegalArgumentException.
     */
    public enum Type {HEARTBEAT, MONITOR, DEFAULT}

    /**
     * Kept when HeartbeatType is blank.
     */
    private Type heartbeatType = Type.HEARTBEAT;
    private String heartbeatNode;
    /**
     * In seconds; setConfig compares it against the polling interval divided by 1000.
     */
    private int heartbeatPeriod;
    private String hostToMonitor;
    private String portToMonitor;
    private String notificationQueue;
    private String nodeToPause;
    private String notificationMessageName;
    private ManagedNodeMBean managedNodeMBean;
    /**
     * Built once in setConfig and changed in place before each send, so every notification carries
     * the last values written to it.
     */
    private Message notificationMessage;
    @Autowired
    private SystemChecker systemChecker;
    @Autowired
    private SystemCheckerService systemCheckerService;
    @Autowired
    private MBeanNamingService mBeanNamingService;
    @Autowired
    private SystemCheckerData systemCheckerData;
	/**
	 * Everything's skipped if a 'do nothing' type of heartbeat is specified.
	 */
	private boolean doNothing;

    @Override
	public void setConfig(UserPromptableConfiguration upc) {
        // Base configuration is set before any configuration item is read below.
        super.setConfig(upc);
        debug("HeartbeatService's setConfig called.");

        // Heartbeat type should always be supplied, but just in case it isn't
        // we have a default heartbeat type.
        if(!Text.isBlank(getConfigurationItem("HeartbeatType"))){
        	heartbeatType = Type.valueOf(getConfigurationItem("HeartbeatType").trim().toUpperCase());
        }
        debug("heartbeatType is " + heartbeatType);

        switch (heartbeatType) {
        case HEARTBEAT:{
        	heartbeatNode = getConfigurationItem("HeartbeatNode");
        	hostToMonitor = getConfigurationItem("HostToMonitor");
        	portToMonitor = getConfigurationItem("PortToMonitor");
        	String periodStr = getConfigurationItem("HeartbeatPeriod");
        	if(!Text.isBlank(periodStr)){
        		// A non-numeric period makes parseInt throw NumberFormatException out of
        		// setConfig.
        		heartbeatPeriod = Integer.parseInt(periodStr);
        		
        		// An interval of 0 falls back to the string PollingInterval property, if one is
        		// present.
        		int pollingInterval = upc.getPollingInterval();
        		if(pollingInterval == 0){
        			Object piObj = upc.getProperties().get("PollingInterval");
        			if(piObj != null && piObj instanceof java.lang.String){
        				String piStr = (String) piObj;
        				pollingInterval = Integer.parseInt(piStr);
        			}
        		}
        		// The interval is in milliseconds and is cut to whole seconds by integer division.
        		// For example, 4500 ms gives 4, and with a period of 5 that is below 5, so setup
        		// fails; 5000 ms with a period of 5 passes.
        		if((pollingInterval/1000) < heartbeatPeriod){
        			throw new MeridianRuntimeException("Polling interval must not be less than heartbeat period for the Heartbeat Service to work."
        					+ "  Polling interval is "+ (pollingInterval/1000) + " seconds; heartbeat period is "+heartbeatPeriod + " seconds.");
        		}
        	}else{
        		throw new IncompleteInitialisationException("The Heartbeat Period must be set for the Heartbeat Service to work");
        	}
            break;
        }
        case MONITOR:
        	// MONITOR stops configuration outright with an unchecked exception.
        	throw new UnsupportedOperationException("Heartbeat Type of 'monitor' is not yet supported.");
        default:
        	// Only DEFAULT reaches here; doNothing skips all remaining setup and makes every
        	// doPrompt return 101.
        	doNothing = true;
        }
        
        if(!doNothing){
	        nodeToPause = getConfigurationItem("NodeToPause");
	        if(Text.isBlank(nodeToPause)){
	        	// The message reports whether the value was missing (null) or present but blank.
	        	throw new IncompleteInitialisationException("Node to pause must be set.  Got " + 
	        			(nodeToPause == null?"null":"blank"));
	        }
	        
	        notificationQueue = getConfigurationItem("NotificationQueue");
	        if(Text.isBlank(notificationQueue)){
	        	throw new IncompleteInitialisationException("Notification Queue must be set.  Got "+ 
	        			(notificationQueue == null?"null":"blank"));
	        }
	  
			String msgName = getConfigurationItem("NotificationMessage");
			if(Text.isBlank(msgName)){
				notificationMessageName = DEFAULT_ISO_MSG_NAME;	
			}else{
				notificationMessageName = msgName;
			}
	
	        debug("Configuration data is " + this.toString());
	        
	        try {
				// Any failure while building the message template is rethrown unchecked, so
				// setConfig fails as a whole.
				notificationMessage  = getUnpopulatedMessage(notificationQueue,notificationMessageName);
			} catch (Exception e) {
				throw new MeridianRuntimeException(e);
			}	
	
			try {
				// The shared SystemCheckerData bean is filled with the heartbeat settings and
				// handed to the service, which picks the checker.
				systemCheckerData.setType(heartbeatType);
				systemCheckerData.setHeartbeatNode(heartbeatNode);
				systemCheckerData.setHeartbeatPeriod(heartbeatPeriod);
				systemCheckerData.setHost(hostToMonitor);
				systemCheckerData.setPort(portToMonitor);
				systemCheckerData.setNamespace(myNamespace);
				systemChecker = systemCheckerService.getChecker(systemCheckerData);
				
				MBeanServer server = ManagementFactory.getPlatformMBeanServer();
				// The JMX name is built from this delegate's namespace and the node to pause, and
				// the proxy is created against the platform MBean server.
				ObjectName nodeOName = mBeanNamingService.makeNodeName(myNamespace, nodeToPause);
				managedNodeMBean =  mBeanNamingService.newProxyInstance(server, nodeOName, ManagedNodeMBean.class, false);
				debug("Heartbeat Service: got nodeToPause via JMX: " + managedNodeMBean.getName());
			} catch (Exception e) {
				throw new MeridianRuntimeException(e);
			} 
        }
	}

    /** 
     * There is no default implementation.  
     * A manual call to this method should result in an UnsupportedOperationException.
     */
	@Override
	public String doManualPrompt(String serviceName, String messageId) {
		throw new UnsupportedOperationException("The manualPrompt method is not implemented for " + this.getClass().getName());
	}
	/**
	 * <p>
	 * Checks whether the monitored system and the node to pause are up. If the system is up and the node is down,
	 * a notification is sent and the node is resumed; if the system is down and the node is up, a notification is
	 * sent and the node is suspended.
	 * </p>
	 * 
	 * @param objName
	 *            a String with the name of the message in the work queue.
	 * @param threadID
	 *            a string representing the ID of the polling thread, for logging purposes.
	 * @return 100 if the node was resumed, otherwise 101.
	 * @throws java.rmi.RemoteException
	 */
	@Override
	public int doPrompt(String objName, String threadID) throws RemoteException {
        debug("Object name is " + objName + "; Thread ID is " + threadID + "; doNothing is " + doNothing);
        // 101 is the same code doPrompt returns when no node was resumed.
        if(doNothing){
        	return 101;
        }
		try{
			boolean sysUp = systemChecker.isUp();
			boolean nodeUp = managedNodeMBean.isRunning();
			debug("System is " + (sysUp?"up":"down") + "; node is " + (nodeUp?"up":"down"));
		
	        // Four cases: system up and node up returns 101; up and down calls notifyStart and
	        // returns 100; down and up calls notifyStop and returns 101; down and down returns
	        // 101.
	        if(sysUp){
	        	debug("In sysUp");
	        	if(nodeUp){
	        		debug("In sysUp, nodeUp");
	        		// do nothing.
	        	}else{
	        		debug("In sysUp, nodeDown");
	        		return notifyStart();
	        	}
	        }else{
	        	debug("In sysDown");
	        	if(nodeUp){
	        		debug("In sysDown, nodeUp");
	        		return notifyStop();
	        	}else{
	        		debug("In sysDown, nodeDown");
	        		// do nothing.
	        	}
	        }
		} catch (Exception e){
			// Any failure in the checks or the notifications is rethrown unchecked, not as
			// RemoteException.
			throw new MeridianRuntimeException(e);
		}

		return 101;
	}


	/**
	 * The notification is sent before the node is resumed, so a failing resume still leaves the
	 * message on the queue.
	 */
	private int notifyStart() throws Exception {
		debug("In notifyStart");
		// Only a message that has an MTI field gets the MTI and the default values; otherwise the
		// template is sent as it was built.
		if(notificationMessage.fieldExists(Fields.MTI.getName())){
			notificationMessage.setField(Fields.MTI.getName(), "800");
			setMessageValues();
		}
		putMessage(notificationQueue,notificationMessage);
		managedNodeMBean.resume();
		return 100;
	}

	
	/**
	 * Same order as notifyStart: send, then suspend; it returns 101, the same code as the
	 * no-change cases.
	 */
	private int notifyStop() throws Exception {
		debug("In notifyStop");
		if(notificationMessage.fieldExists(Fields.MTI.getName())){
			notificationMessage.setField(Fields.MTI.getName(), "810");
			setMessageValues();
		}
		putMessage(notificationQueue,notificationMessage);
		debug("In notifyStop; message sent, about to suspend node.");
		managedNodeMBean.suspend();
		return 101;
	}

	
	/**
	 * Resets seven header fields to the defaults held in Fields before each send.
	 */
	private void setMessageValues() throws MessageException, DataTypeException {
		// set each of these fields to its default value
		setFieldWithDefault(Fields.MESSAGESTART);
		setFieldWithDefault(Fields.PRODUCTINDICATOR);
		setFieldWithDefault(Fields.RELEASENUMBER);
		setFieldWithDefault(Fields.STATUS);
		setFieldWithDefault(Fields.ORIGINATORCODE);
		setFieldWithDefault(Fields.RESPONDERCODE);
		setFieldWithDefault(Fields.VERSION);
	}

	private void setFieldWithDefault(Fields field) throws MessageException, DataTypeException {
		notificationMessage.setField(field.getName(), field.getDefaultValue());
	}

	@Override
	public int doRecover(String objName) throws RemoteException {
		throw new UnsupportedOperationException("The recover method is not implemented for " + this.getClass().getName());
	}
	
	/**
	 * Debug lines carry the class name as a prefix and are written only when debug logging is on.
	 */
	private void debug(String s){
    	if(logger.isDebugEnabled()){
    		logger.debug(this.getClass().getName() + ": " + s);
    	}
    }
	
	@Override
	public String toString(){
		// Used by the debug line in setConfig to log the loaded configuration.
		return new ToStringBuilder(this).
				append("Heartbeat Type", heartbeatType).
		        append("Heartbeat Node", heartbeatNode).
		        append("Heartbeat Period", heartbeatPeriod).
		        append("Host To Monitor", hostToMonitor).
				append("Port To Monitor", portToMonitor).
				append("Node To Pause", nodeToPause).
				append("notification Queue", notificationQueue).
				append("Notification Message Name", notificationMessageName).
				toString();
	}
}
