package com.oblatro.meridian.mpm.framework.task.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.dao.MessageDAO;
import com.oblatro.meridian.mpm.framework.domain.MessageInfo;
import com.oblatro.meridian.mpm.framework.service.AlertService;
import com.oblatro.meridian.mpm.framework.task.Task;
import com.oblatro.meridian.mpm.framework.util.MPMUtil;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.userapi.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class implements the Task interface and is used to generate the Aged
 * Message Alert.
 */
public class GenerateAgedMessageAlertTask implements Task {

	/** used for logging */
	private static final Logger LOGGER = Logger.getLogger(GenerateAgedMessageAlertTask.class);
	
	/** the map of messages awaiting change */
	private static Map<Long, MessageInfo> messageMap;
	
	/** the last time the run method was called */
	private static long lastRunTime;
	
	/** the time interval between checks for aged messages */
	private static final int POLLING_INTERVAL = 5*60*1000;
	
	/** used to read message information */
	private MessageDAO dao;
	
	/** used for alerting */
	private AlertService alerter;
	
	/** the network for which to look at messages */
	private String network;

	/**
	 * @param alerter the alerter to set
	 */
	public void setAlertService(AlertService alerter) {
		this.alerter = alerter;
	}

	/**
	 * @param network the network to set
	 */
	public void setNetwork(String network) {
		this.network = network;
	}

	/**
	 * @param dao the dao to set
	 */
	public void setMessageDAO(MessageDAO dao) {
		this.dao = dao;
	}

	/*
	 * (non-Javadoc)
	 * @see com.oblatro.meridian.mpm.framework.task.Task#process()
	 */
	public TaskStatus process() {
		// Always reports completion, so the scheduler treats the task as finished whether it ran
		// or slept.
		if (isTimeToRun()) {
			LOGGER.debug("GenerateAgedMessageAlertTask...starting processing...");
			doAlerting();
		} else {
			LOGGER.debug("GenerateAgedMessageAlertTask...sleeping");
		}
		return TaskStatus.TASK_COMPLETE;
	}

	/**
	 * Does the actual alerting work
	 */
	private void doAlerting() {
		try {
			// get a list of all outbound messages
			if (messageMap == null) {
				// The first run only records what is outstanding and sends no alerts, so a message
				// is alerted only once it has stayed on the watched queues across two checks.
				messageMap = getMessageMap();	
			} else {			
				// The fresh snapshot replaces the old one below, so a message still outstanding is
				// alerted again on every later check, not just once.
				Map<Long, MessageInfo> newMsgMap = getMessageMap();
				Set<Long> keys = newMsgMap.keySet();
				Iterator<Long> it = keys.iterator();
				while (it.hasNext()) {
					Long msgID = it.next();
					// only messages already outstanding at the previous check are aged
					if (messageMap.get(msgID) != null) {
						// The alert is built from the new entry, so it reflects the queue and
						// sequence ID the message has now.
						generateAlert(newMsgMap.get(msgID));
					}
				}
				// Messages that left the watched queues drop out here and will not be alerted
				// again unless they reappear for two checks.
				messageMap = newMsgMap;
			}
		} catch (Exception e) {
			LOGGER.error("Unable to complete aged message alert check: ", e);
		}
		// Set even when the check fails, so a failing DAO is retried only after the next full
		// interval rather than on every call.
		lastRunTime = System.currentTimeMillis();
	}

	/**
	 * Check whether enough time has elapsed since the run method was executed.
	 * 
	 * @return true if the task has never run or the polling interval has elapsed
	 */
	private boolean isTimeToRun() {
		// Zero means no run has happened yet in this JVM, because the field is static and shared
		// by all instances.
		if (lastRunTime == 0) {
			return true;
		} 
		else if ((lastRunTime + POLLING_INTERVAL) < System.currentTimeMillis()) {
			return true;
		}
		return false;
	}

	/**
	 * Generate alert for messages awaiting broadcast from MPM
	 * 
	 * @param mInfo
	 *            a MessageInfo object containing key message attributes
	 */
	private void generateAlert(MessageInfo mInfo) {
		try {
			LOGGER.debug("AgedMessageAlertService...generating alert for messageID = " + mInfo.getMessageID());
			// A null message from the browse call is passed on to the alert service as it is.
			Message msg = MPMUtil.getMessageForBrowsing(LookupUtil.getInstance().getNode(), mInfo.getQueue(), mInfo.getMessageID(), mInfo.getMessageSequenceID());
			alerter.sendAlert(msg, "SWIFTACKNotReceived", AlertService.AlertRequestType.ASYNCHRONOUS);
		} catch (Exception e) {
			LOGGER.error("Unable to generate alert for message ID: " + mInfo.getMessageID() + " due to exception: ", e);
		}
	}

	/**
	 * Compiles a map of all messages awaiting change from MPM
	 * 
	 * @return the map of outstanding messages 
	 */
	private Map<Long, MessageInfo> getMessageMap() {
		Map<Long,MessageInfo> messages = new HashMap<Long,MessageInfo>();

		// check the outbound queue for messages
		List<MessageInfo> msgs = dao.getPaymentByNetworkQueue(network, Queue.SENT);
		LOGGER.debug("GenerateAgedMessageAlertTask...got " + msgs.size() + " messages on SENT queue");
		for(int i=0; i < msgs.size(); i++) {
			// A message on both queues keeps the ACCEPTED_BY_GATEWAY entry, because that queue is
			// read second and put overwrites.
			Long msgID = (Long) msgs.get(i).getMessageID();
			messages.put(msgID, msgs.get(i));
		}

		// now check the middleware queue for messages
		msgs = dao.getPaymentByNetworkQueue(network, Queue.ACCEPTED_BY_GATEWAY);
		LOGGER.debug("AgedMessageAlertService...got " + msgs.size() + " messages on ACCEPTED_BY_GATEWAY queue");
		for(int i=0; i < msgs.size(); i++) {
			Long msgID = (Long) msgs.get(i).getMessageID();
			messages.put(msgID, msgs.get(i));
		}

		return messages;
	}

}
