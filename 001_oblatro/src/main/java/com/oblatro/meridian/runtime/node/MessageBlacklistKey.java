/*
 * Wraps the key of a message, read once when the object is built, together with a caller-supplied
 * reason and the creation time. Two instances are equal, and hash alike, when their keys are equal
 * non-null strings.
 */
package com.oblatro.meridian.runtime.node;

import com.oblatro.meridian.runtime.format.FormattingEngine;
import com.oblatro.meridian.userapi.Message;

import java.util.Date;

import org.apache.log4j.Logger;

public class MessageBlacklistKey {

	public static final String _revision = "$Id: MessageBlacklistKey.java,v 1.3 2008-11-18 12:56:36 user01 Exp $";	
	private Logger logger = Logger.getLogger(MessageBlacklistKey.class.getName());
	/**
	 * Assigned only in the constructor and never changed afterwards; equals, hashCode and emptyKey
	 * all read it.
	 */
	private String key = null;
	private FormattingEngine formattingEngine = null;
	private Message messageAsKey = null;
	private Date keyDate = null;
	private String reason;
	
	public MessageBlacklistKey(Message messageToGetKeyFor, FormattingEngine formattingEngine, String reason) {
		this.reason = reason;
		this.key = messageToGetKeyFor.getKey();
		if (logger.isDebugEnabled()) {
			logger.debug("MessageBlacklistKey(), key from message is " + key);
		}
		// Captures when this wrapper was created, which getDate later reports.
		keyDate = new Date();
	}
	
	/**
	 * True when the message supplied no key; such an instance compares unequal to every other
	 * under equals.
	 */
	public boolean emptyKey()
	{
		return key == null;
	}
	
	public String getReason() {
		return reason;
	}
	
	public Date getDate() {
		return keyDate;
	}
	
	public String toString() {
		return "Key=" + key + " hash=" + this.key.hashCode();
	}
	
	public int hashCode() {
		return key.hashCode();
	}
	
	public boolean equals(Object obj) {
		boolean rc = false;
		if (logger.isDebugEnabled()) {
			logger.debug("MessageBlacklistKey(), equals");
		}
		if (obj instanceof MessageBlacklistKey) {
			MessageBlacklistKey otherKey = (MessageBlacklistKey)obj;
			if (logger.isDebugEnabled()) {
				logger.debug("MessageBlacklistKey(), otherkeys key is " + otherKey.key + 
							" and my key is " + this.key +
							" other message as key is " + otherKey.messageAsKey + 
							" and mine is " + this.messageAsKey);
			}
			// Both keys must be non-null for a match; if either is null, a warning is logged and
			// false is returned.
			if (key != null && otherKey.key != null) {
				rc = key.equals(otherKey.key);
			}
			else {
				logger.warn("equals()- one or more of the keys are null");
			}
		}
		return rc;
	}
}
