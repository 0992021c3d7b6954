/*
 * Keeps a process-wide map from correlation ID to a MessageData pair of host ID and message ID, so
 * one step can store the pair and a later step can look it up, take it out or drop it. The map and
 * its lock are static, so every FilterCache instance sees the same entries, and each access holds
 * that one lock.
 */
package com.oblatro.meridian.runtime.filter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

@SuppressWarnings({"rawtypes", "unchecked"})
public class FilterCache {
	public static final String _revision = "$Id: FilterCache.java,v 1.5 2007/07/26 12:44:17 devuser Exp $";
	
	// Plain holder for a host ID and a message ID; as a non-static inner class it can only be
	// created through a FilterCache instance.
	public class MessageData {
		private String hostId;
		private String messageId;
		public String getMessageId() {
			return messageId;
		}
		public void setMessageId(String messageId) {
			this.messageId = messageId;
		}
		public String getHostId() {
			return hostId;
		}
		public void setHostId(String hostId) {
			this.hostId = hostId;
		}
	}
	
	private static Map messageDataCorrelationIDCache = new HashMap();
	private static Object mIDcIDLock = new Object();
	
	private static Logger logger = Logger.getLogger(FilterCache.class.getName());
	
	// Replaces any entry already stored under the same correlation ID.
	public void putCorrelationID(String correlationID, MessageData msgData) {
		synchronized (mIDcIDLock) {
			messageDataCorrelationIDCache.put(correlationID, msgData);
		}
	}
	public MessageData getMessageDataForCorrelationID(String correlationID) {
		MessageData msgData = null;
		synchronized (mIDcIDLock) {
			msgData = (MessageData) messageDataCorrelationIDCache.get(correlationID);
		}
		return msgData;
	}

	// Looks up and removes the entry inside one locked block, so two callers with the same ID
	// cannot both receive it; returns null when the ID is absent. With debug logging on, it first
	// logs every cached entry.
	public MessageData getMessageDataForCorrelationIDDestructively(String correlationID) {
		MessageData msgData = null;
		synchronized (mIDcIDLock) {
			Iterator iter = messageDataCorrelationIDCache.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry)iter.next();
				MessageData msgData1 = (MessageData)entry.getValue();
				if (logger.isDebugEnabled()) {
					logger.debug("getMessageIDForCorrelationIDDestructively(" + correlationID + "), have entry " +
							entry.getKey() + " " + msgData1.hostId + " " + msgData1.messageId);
				}
			}
			msgData = (MessageData) messageDataCorrelationIDCache.get(correlationID);
			if (msgData != null) {
				if (logger.isDebugEnabled()) {
					logger.debug("getMessageIDForCorrelationIDDestructively(), returning msgId = '" + msgData.messageId + "' and hostId = '" + msgData.hostId + "'");
				}
				messageDataCorrelationIDCache.remove(correlationID);
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("getMessageIDForCorrelationIDDestructively(), returning null");
				}
			}
		}
		return msgData;
	}
	
	public void deleteMessageDataForCorrelationID(String correlationID) {
		synchronized (mIDcIDLock) {
			messageDataCorrelationIDCache.remove(correlationID);
		}
	}
}
