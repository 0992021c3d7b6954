package com.oblatro.meridian.runtime.userPromptable.batchfile.action.common;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;

import java.util.List;
import java.util.Map;

/**
 * An interface that provides batching funtionality.
 */
public interface CommonBatchingService {
	/**
	 * Creates a List of lists where each inner list has no more than maxPerFile
	 * entries. It only creates the sub-lists, no other work is performed.
	 */
	<T> List<List<T>> batchMessagesByMaxPerFile(List<T> messagesToBatch, long maxPerFile);


	/**
	 * Creates a List of lists where each inner list has no more than maxAmount
	 * total amount.
	 *
	 * @param messages - a list of messages
	 * @return a List of List of MessageDomainObject with no inner list having
	 * more than maxAmount
	 */
	List<List<MessageDomainObject>> batchMessagesByMaxAmount(List<MessageDomainObject> messages, Long maxAmount);


	/**
	 * This method posts the remaining messages to S2C Queue
	 *
	 * @param properties - object of ActionProperties
	 * @return true if messages are sent.
	 */
	boolean sendRemainingMessages(ActionProperties properties);


	/**
	 * This method is used to return the message ids in a single string that have
	 * been batched together.
	 * @param batchedMessages - list of messages
	 * @return message reference ids.
	 */
	String getBatchedMessageIds(List<Map> batchedMessages);


	/**
	 * Returns the ids of the given batchable messages in a single string.
	 */
	String getBatchableMessageIds(List<MessageDomainObject> messages);


	/**
	 * Returns the messages ready for batching using the given sql query and arguments.
	 */
	List<Map> getBatchableMessages(FileProcessorService processorService, String sqlQuery, Object[] sqlArgs)
			throws RepositoryCacheException, BatchFileActionException;


	/**
	 * Returns the reference ids of the given mandates in a single string.
	 */
	String getBatchableMandateRefIds(List<Mandate> mandates);


	/**
	 * This method is used to get default sql query string for getting the messages ready for batching
	 * based on search conditions specified in MediaFile.xml. The search conditions may be of two types:
	 * user searchable and non-user searchable. If the search condition is user searchable then it may
	 * be replaced by the search condition specified by the user.
	 * @param properties - object of ActionProperties
	 * @return default sql query string including non user searchable conditions in the search criteria of MediaFile.XML
	 */
	String getDefaultSqlQuery(ActionProperties properties);


	/**
	 * This method is used to get the sql arguments matching the replaceable items of the
	 * default sql query used to get messages ready for batching.
	 *
	 * @param properties - object of ActionProperties
	 * @return sql arguments matching replaceable Items.
	 */
	Object[] getDefaultSqlArgs(ActionProperties properties);


	/**
	 * This method updates the Batch File DO status to failed/rejected
	 * @param filePathNames - file path names which failed to process
	 * @param processorService - FileProcessorService
	 * @param properties - ActionProperties
	 */
	void rejectBatchFile(List<String> filePathNames, FileProcessorService processorService, ActionProperties properties);

	/**
	 * This method promotes message to next state in accordance to specified promotion rule.
	 * @param message - message to be promoted
	 * @param processorService - instance of FileProcessorService
	 * @param properties - action properties
	 */
	public void promoteMessage(Message message, FileProcessorService processorService, ActionProperties properties);

}
