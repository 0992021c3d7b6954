/*
 * Prompted service that releases held messages once the files they reference exist. Each prompt
 * lazily reads the comma-separated HoldingQueues property and collects the ids of messages whose
 * FILEACT_FILE external reference names an existing file. It then lists the messages on each
 * holding queue for the configured customer and transmits those whose id is in that set. A failed
 * set-up returns 106, which the log calls SERIOUS_ERROR, and every other path returns 101. The two
 * flags and the queue list are instance state written by initialise and read by performService.
 */
package com.oblatro.meridian.runtime.userPromptable.tradeFinance;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.userPromptable.payment.AbstractPaymentService;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.dataaccess.QBEExternalReferenceType;
import com.oblatro.meridian.userapi.dataaccess.payment.ExternalReferenceKeys;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * This is a UserPromptable service which releases messages from the configured
 * holding queues once the files referenced for them exist.
 * 
 */
public class TradeReleaseService extends AbstractPaymentService {

	private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * Constant for queryFilter name for external reference type 
	 */
	protected static final String FILEACT_FILE = "FILEACT_FILE";
	
	/**
	 * Constant for queryFilter name for holding queues
	 */
	protected static final String HOLDINGQUEUES = "HoldingQueues";
	
	/**
	 * Both flags start false, and initialise sets exactly one of them. performService calls
	 * initialise again on every prompt while initialised is false, so a missing property is
	 * re-read each time.
	 */
	protected boolean initialised = false;
	protected boolean initialisationFailed = false;
	
	/**
	 * It stays null until initialise succeeds, and performService iterates it only after passing
	 * the failure check.
	 */
	protected List<String> holdingQueueList = null;
	

	public TradeReleaseService() {
		super();
	}

	
	/**
	 * Initialises the service by extracting property values
	 */
	public void initialise() {
		debug("Initialise(): Initialising TradeReleaseService");
		String holdingQueues = getProperty(HOLDINGQUEUES);
		if(!Text.isBlank(holdingQueues)){
			// The value is split on bare commas with no trimming, so Q1, Q2 gives the queue names
			// Q1 and " Q2". The list from Arrays.asList is fixed-size.
			this.holdingQueueList = Arrays.asList(holdingQueues.split(","));
			logger.info("Service parameters: "+
					"\n"+HOLDINGQUEUES+" = '"+holdingQueues+"'"
				  );
			this.initialised = true;
			this.initialisationFailed = false;
		}else{
			logger.error("Failed to initialise TradeReleaseService: "+
					HOLDINGQUEUES+" parameter not set."
			);
			this.initialised = false;
			this.initialisationFailed = true;
		}
		
	}
	
	/**
	 * This class does not support manual prompt
	 * 
	 * @param serviceName
	 * @param messageId
	 * @throws UnsupportedOperationException always
	 */
	@Override
	public String doManualPrompt(String serviceName, String messageId) {
		logger.info("manualPrompt called in "+
				getClass().getName() +" for " +
				serviceName + " for message " + messageId);
		
		// This is always thrown after the log line, so no caller gets a manual prompt result from
		// this service.
		throw new UnsupportedOperationException("The Trade Release Service does not " +
												"support manual prompting.");
	}

	@Override
	public int doPrompt(String objName, String threadID) throws RemoteException {
		debug(".prompt called with objName = " + objName + " and threadID = " + threadID);
		// The prompt's arguments are only logged, and the work done does not depend on them.
		return performService();

	}
	
	/**
	 * Releases the messages on the holding queues whose referenced files exist
	 * @return the task return code
	 */
	public int performService(){
		if(!this.initialised){
			initialise();
		}
		if(this.initialisationFailed) {
			logger.error("Failed initialisation, returned SERIOUS_ERROR");
			// A missing HoldingQueues property ends the prompt here, before any file check or
			// database query.
			return 106;
		}
		List<String> messageIdList = getMessageIdsForRelease();
		if(messageIdList==null || messageIdList.size()<1){
			// No existing files means nothing can be released, so the queues are not queried at
			// all.
			return 101;
		}
		long customerId;
		
		DataSource internalDataSource;
		// A missing or non-numeric customer id makes Long.parseLong throw. That case gets the same
		// 106 as a data source failure, even though the log names only the data source.
		try {
			customerId = getCustomerId();
			internalDataSource = getDataSource();
		} catch (Exception e) {
			logger.error("Could not obtain dataSource for connector 'MessageManagerDB'", e);
			return 106;
		}
		List<String> messageKeys = null;
		String nodeName;
		Iterator<String> msgIterator = null;
		String msgKey = null;
		String msgId = null;
		for(String node:holdingQueueList){
			nodeName = node;
			messageKeys = getMessageIdsToTransmit(customerId,internalDataSource,nodeName);
			if(messageKeys!=null) {
				msgIterator = messageKeys.iterator();
				while(msgIterator.hasNext()){
					try {
						msgKey = msgIterator.next();
						// Keys have the form messageId|messageSequenceId, and the part before the
						// first bar is matched against ids built by Long.toString. For example,
						// key 42|3 gives 42, and if 42 is in the list the full key 42|3 is
						// transmitted.
						msgId = msgKey.substring(0,msgKey.indexOf("|"));
						if(messageIdList.contains(msgId)){
							transmitMessage(nodeName,msgKey);
						}
					} catch (Exception e) {
						// A failure on one key is only printed, and the loop carries on with the
						// next key and queue.
						e.printStackTrace();
					}
				}
			}
		}
		logger.info("TradeReleaseService done");
		// This is reached whether or not any message was transmitted.
		return 101;
		
	}
	
	@Override
	protected DataSource getDataSource() throws TransactionalException {
		// It only forwards to the inherited lookup.
		return super.getDataSource();
	}


	/**
	 * Reads the customer id from the repository properties
	 * @return the customer id
	 * @throws RepositoryCacheException
	 * @throws NumberFormatException
	 * @throws PropertiesException 
	 */
	protected long getCustomerId() throws 
		RepositoryCacheException, NumberFormatException, PropertiesException {
		RepositoryCache repCache = RepositoryCache.getInstance();
		// Long.parseLong throws NumberFormatException when the property is missing or not a
		// number.
		return Long.parseLong(repCache.getProperties().getProperty("meridian.customerId"));
	}

	/**
	 * Collects the ids of the messages whose referenced files exist
	 * 
	 * @return List of message Ids of releasable messages  
	 */
	protected List<String> getMessageIdsForRelease() {
		
		List<String> messageIdList = new ArrayList<String>();
		QBEExternalReferenceType qbe = new QBEExternalReferenceType();
		qbe.setReferenceType(FILEACT_FILE);
		// Every reference of type FILEACT_FILE is read, and its reference key is used as a file
		// path, resolved against the working directory when it is relative.
		Collection<ExternalReferenceKeys> externalRefKeysCollection =  ExternalReferenceKeys.find(qbe);
		if(externalRefKeysCollection != null && externalRefKeysCollection.size() <= 0){
			logger.info("getMessageIdsForRelease(): No messages to release.");
		}
		else {
			File file = null;
			for(ExternalReferenceKeys extRefKeys : externalRefKeysCollection) {
				 file = new File(extRefKeys.getReferenceKey());
				 // Only files that exist at this moment contribute an id, and a message with
				 // several existing files is added once per file.
				 if(file.exists()){
					 messageIdList.add(Long.toString(extRefKeys.getMessageId()));
				 }
				 
			}
			if (messageIdList.size() < 1) {
				logger.info("getMessageIdsForRelease(): No files found to embed.");
			}
		}
		return messageIdList;
	}

	/**
	 * 
	 * @param customerId
	 * @param internalDataSource
	 * @param queue The name of the queue
	 * @return keys of the form messageId|messageSequenceId
	 */
	@Override
	protected List<String> getMessageIdsToTransmit(long customerId,
			DataSource internalDataSource, String queue) {
		JdbcTemplate jt = new JdbcTemplate(internalDataSource);
		List<String> messageKeys = new ArrayList<String>();
		List<Map<String, Object>> messageData = null;
		// customerId is a long written into the SQL text, while the queue name is bound as a
		// parameter.
		messageData = jt.queryForList("SELECT messageId, messageSequenceId FROM messages WHERE customerId = " +
				customerId +" AND queue=?" , new Object[] {queue});
		
		// Rows pass through the inherited messageCamelCaser before the loop reads them under the
		// keys messageId and messageSequenceId.
		messageCamelCaser.renameList(messageData);
	
		
		for (Map<String,Object> resultMap: messageData){
			Number messageId = (Number) resultMap.get("messageId");
			Number msgSequence = (Number) resultMap.get("messageSequenceId");
			// For example, messageId 42 and sequence 3 give the key 42|3, the form that
			// performService splits on the bar.
			String msgKey = "" + messageId + "|" + msgSequence;
			messageKeys.add(msgKey);
		}
		return messageKeys;
	}

	@Override
	public int doRecover(String objName) throws RemoteException {
		logger.info(getClass().getName() + ".recover called with parameter " + objName);
		return 100; // we don't recover this service
	}
	
	private void debug(String s) {
		if (logger.isDebugEnabled()) {
			// The class name is prepended with no separator, so callers start their text with a
			// dot or space. For example, ".prompt called" is logged as TradeReleaseService.prompt
			// called, preceded by the package name.
			logger.debug(getClass().getName() + s);
		}
	}
	
}
