package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.TechnicalErrorDA;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

/**
 * Represents a <B>Technical Error</B>. Abstraction
 * of the domain object
 * 
 * @see DomainObject
 */
public class TechnicalError extends AbstractDomainObject{
	
	/**
	 * Fixed identifier for this domain type; any stored references to it rely on the constant
	 * staying the same.
	 */
	public long getDomainObjectIdentifier() {
		return 190220091703L;
	}
	
	private long customerId ;
	private String errorKey;
	private String messageKey;
	private String previousNode;
	private String reason;
	private String eventDate;
	private String eventTime;	
	private String app;
	private String hostName;
	private String userName;
	private String systemName;
	private String messageType;
	private String messageText;
	private String errorAcknowledged;
	private String acknowledgedBy;
	private Date acknowledgedDateTime;
	private String sortDate;
	private String meridianMessage;
	private String messageCheckSum;
	private int retryCount;
	private String exception;
	private String generatorNode;

	
	/**
	 * Representation of the date field in error table
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("ddMMMyy");
	/**
	 * Representation of the time field in error table
	 */
	private static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");
	
	/**
	 * Returns the acknowledgedBy of the technical error.
	 * @return String,acknowledgedBy 
	 */
	public String getAcknowledgedBy() {
		return acknowledgedBy;
	}

	/**
	 * Returns the acknowledgedDateTime of the technical error.
	 * @return Date,acknowledgedDateTime
	 */
	public Date getAcknowledgedDateTime() {
		return acknowledgedDateTime;
	}

	/**
	 * Returns the app of the technical error.
	 * @return String,app 
	 */
	public String getApp() {
		return app;
	}

	/**
	 * Returns the customerId of the technical error.
	 * @return long,customerId 
	 */
	public long getCustomerId() {
		return customerId;
	}

	/**
	 * Returns the errorAcknowledged of the technical error.
	 * @return String,errorAcknowledged 
	 */
	public String getErrorAcknowledged() {
		return errorAcknowledged;
	}

	/**
	 * Returns the errorKey of the technical error.
	 * @return String,errorKey 
	 */
	public String getErrorKey() {
		return errorKey;
	}

	/**
	 * Returns the eventDate of the technical error.
	 * @return String,eventDate 
	 */
	public String getEventDate() {
		return eventDate;
	}

	/**
	 * Returns the eventTime of the technical error.
	 * @return String,eventTime 
	 */
	public String getEventTime() {
		return eventTime;
	}

	/**
	 * Returns the hostName of the technical error.
	 * @return String,hostName 
	 */
	public String getHostName() {
		return hostName;
	}

	/**
	 * Returns the messageKey of the technical error.
	 * @return String,messageKey 
	 */
	public String getMessageKey() {
		return messageKey;
	}

	/**
	 * Returns the messageText of the technical error.
	 * @return String,messageText 
	 */
	public String getMessageText() {
		return messageText;
	}

	/**
	 * Returns the messageType of the technical error.
	 * @return String,messageType 
	 */
	public String getMessageType() {
		return messageType;
	}

	/**
	 * Returns the previousNode of the technical error.
	 * @return String,previousNode 
	 */
	public String getPreviousNode() {
		return previousNode;
	}

	/**
	 * Returns the reason of the technical error.
	 * @return String,reason 
	 */
	public String getReason() {
		return reason;
	}

	/**
	 * Returns the sortDate of the technical error.
	 * @return String,sortDate 
	 */
	public String getSortDate() {
		return sortDate;
	}

	/**
	 * Returns the systemName of the technical error.
	 * @return String,systemName 
	 */
	public String getSystemName() {
		return systemName;
	}

	/**
	 * Returns the userName of the technical error.
	 * @return String,userName 
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Sets the acknowledgedBy of the technical error.
	 * @param string 
	 */
	public void setAcknowledgedBy(String string) {
		acknowledgedBy = string;
	}

	/**
	 * Sets the acknowledgedDateTime of the technical error.
	 * @param date 
	 */
	public void setAcknowledgedDateTime(Date date) {
		acknowledgedDateTime = date;
	}

	/**
	 * Sets the app of the technical error.
	 * @param string 
	 */
	public void setApp(String string) {
		app = string;
	}

	/**
	 * Sets the customerId of the technical error.
	 * @param l 
	 */
	public void setCustomerId(long l) {
		customerId = l;
	}

	/**
	 * Sets the errorAcknowledged of the technical error.
	 * @param string 
	 */
	public void setErrorAcknowledged(String string) {
		errorAcknowledged = string;
	}

	/**
	 * Sets the errorKey of the technical error.
	 * @param string 
	 */
	public void setErrorKey(String string) {
		errorKey = string;
	}

	/**
	 * Sets the eventDate of the technical error.
	 * @param string 
	 */
	public void setEventDate(String string) {
		eventDate = string;
	}

	/**
	 * Sets the eventTime of the technical error.
	 * @param string 
	 */
	public void setEventTime(String string) {
		eventTime = string;
	}

	/**
	 * Sets the hostName of the technical error.
	 * @param string 
	 */
	public void setHostName(String string) {
		hostName = string;
	}

	/**
	 * Sets the messageKey of the technical error.
	 * @param string 
	 */
	public void setMessageKey(String string) {
		messageKey = string;
	}

	/**
	 * Sets the messageText of the technical error.
	 * @param string 
	 */
	public void setMessageText(String string) {
		messageText = string;
	}

	/**
	 * Sets the messageType of the technical error.
	 * @param string 
	 */
	public void setMessageType(String string) {
		messageType = string;
	}

	/**
	 * Sets the previousNode of the technical error.
	 * @param string 
	 */
	public void setPreviousNode(String string) {
		previousNode = string;
	}

	/**
	 * Sets the reason of the technical error.
	 * @param string 
	 */
	public void setReason(String string) {
		reason = string;
	}

	/**
	 * Sets the sortDate of the technical error.
	 * @param string 
	 */
	public void setSortDate(String string) {
		sortDate = string;
	}

	/**
	 * Sets the systemName of the technical error.
	 * @param string 
	 */
	public void setSystemName(String string) {
		systemName = string;
	}

	/**
	 * Sets the userName of the technical error.
	 * @param string 
	 */
	public void setUserName(String string) {
		userName = string;
	}

	/**
	 * Adds the Object to the database
	 * @return long, the result of the insert
	 */
	public long add() {
		// Returns the value produced by TechnicalErrorDA.add.
		return AppContextManager.getBean(TechnicalErrorDA.class).add(this);
	}
	
	/**
	 * Updates the Object to the database
	 * @see com.oblatro.meridian.userapi.domainobjects.DomainObject#update()
	 */
	public int update() {
		return AppContextManager.getBean(TechnicalErrorDA.class).update(this);
	}


	/**
	 * Deletes the Object from the database
	 * @see com.oblatro.meridian.userapi.domainobjects.DomainObject#delete()
	 */
	public boolean delete() {
		return AppContextManager.getBean(TechnicalErrorDA.class).delete(this);
	}
	
	/**
	 * Finds the technical errors matching the given example
	 * @param qbe
	 * @return Collection<TechnicalError> retrieved from database
	 */
	public static Collection<? extends DomainObject> find(QueryByExample qbe){
		return AppContextManager.getBean(TechnicalErrorDA.class).find(qbe);
		
	}
	
	/**
	 * Sets the eventDate of the technical error.
	 * @param errorDate 
	 * @see #setEventDate(String)
	 */
	public void setEventDate(Date errorDate){
		// Stored as formatted text; a null date throws from the formatter.
		String objErrorDate = DATE_FORMAT.format(errorDate);
		setEventDate(objErrorDate);
	}
	
	/**
	 * Sets the eventTime of the technical error.
	 * @param errorTime 
	 * @see #setEventTime(String)
	 */
	public void setEventTime(Date errorTime){
		// Only the time of day is kept; the date part is dropped.
		String objErrorTime = TIME_FORMAT.format(errorTime);
		setEventTime(objErrorTime);
	}

	/**
	 * Returns the Meridian message of the technical error.
	 * @return String,meridianMessage
	 */
	public String getMeridianMessage() {
		return meridianMessage;
	}

	/**
	 * Sets the Meridian message of the technical error.
	 * @param meridianMessage
	 */
	public void setMeridianMessage(String meridianMessage) {
		this.meridianMessage = meridianMessage;
	}

	/**
	 * Returns the message checksum of the technical error.
	 * @return String,messageCheckSum
	 */
	public String getMessageCheckSum() {
		return messageCheckSum;
	}

	/**
	 * Sets the message checksum of the technical error.
	 * @param messageCheckSum
	 */
	public void setMessageCheckSum(String messageCheckSum) {
		this.messageCheckSum = messageCheckSum;
	}

	/**
	 * Returns the Retry Count of the technical error.
	 * @return int,retryCount
	 */
	public int getRetryCount() {
		return retryCount;
	}

	/**
	 * Sets the Retry Count of the technical error.
	 * @param retryCount
	 */
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * Returns the Exception Message of the technical error.
	 * @return String,exception
	 */
	public String getException() {
		return exception;
	}

	/**
	 * Sets the Exception Message of the technical error.
	 * @param exception
	 */
	public void setException(String exception) {
		this.exception = exception;
	}
	
	/**
	 * Returns the generator node of the technical error.
	 * @return String,generatorNode
	 */
	public String getGeneratorNode() {
		return generatorNode;
	}

	/**
	 * Sets the generator node of the technical error.
	 * @param generatorNode
	 */
	public void setGeneratorNode(String generatorNode) {
		this.generatorNode = generatorNode;
	}
	
}
