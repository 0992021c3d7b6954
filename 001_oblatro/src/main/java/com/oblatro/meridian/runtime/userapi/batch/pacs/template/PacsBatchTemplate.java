package com.oblatro.meridian.runtime.userapi.batch.pacs.template;

import com.oblatro.meridian.runtime.message.pacs.ISOPacsMessageDocumentException;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;

import java.util.List;

import org.apache.xmlbeans.XmlException;

/**
 * Interface for batching of various pacs message. The interface provides the basic
 * grouping and merge functions and must be implemented by a concrete class for each message pattern.
 * 
 *
 */
public interface PacsBatchTemplate {
	
	/**
	 * The main execute. Does the four steps:
	 * <ul>
	 * <li>preBatchProcess - any pre-batch processing
	 * <li>merge - the messages are merged
	 *    <ul>
	 *         <li>preMergeProcess - any pre-merge processing
	 *         <li>merge - the actual merge method
	 *         <li>postMergeProcess - any post-merge processing
	 *    </ul>
	 * <li>setGroupHeader - set fields of the group header
	 * <li>postBatchProcess - any post-batch processing
	 * </ul>
	 * 
	 * @param messageTxtList list of pacs mqTransportMessage text strings
	 * @return PacsDocumentAdapter
	 * @throws ISOPacsMessageDocumentException 
	 * @throws XmlException
	 */
	public PacsDocumentAdapter execute(List<String> messageTxtList) throws ISOPacsMessageDocumentException, XmlException;
	
	/**
	 * same functionality as execute(List<String> messageTxtList) except that the messages are
	 * CSM messages and use of XmlObject representation
	 * 
	 * @param messageList
	 * @return PacsDocumentAdapter
	 * @throws ISOPacsMessageDocumentException
	 * @throws XmlException
	 */
	public PacsDocumentAdapter executeWithMessages(List<Message> messageList) throws ISOPacsMessageDocumentException, XmlException;
	
	/**
	 * preProcess is called before batch execution. 
	 * @param newPacsDocumentAdapter 
	 * @param messageTxtList 
	 */
	public void preBatchProcess(PacsDocumentAdapter newPacsDocumentAdapter, List<String> messageTxtList) ;
	
	
	/**
	 * Batches the list of ISO PACS messages
	 * @param pacsDocumentAdapter
 	 * @param messageTxtList 
	 * @throws ISOPacsMessageDocumentException
	 */
	public void batch(PacsDocumentAdapter pacsDocumentAdapter, List<String> messageTxtList) throws ISOPacsMessageDocumentException ;
	
	/**
	 * Batches the list of CSM messages
	 * @param pacsDocumentAdapter
	 * @param messageList
	 * @throws ISOPacsMessageDocumentException
	 */
	public void batchWithMessages(PacsDocumentAdapter pacsDocumentAdapter, List<Message> messageList) throws ISOPacsMessageDocumentException ;

	/**
	 * postProcess is called after batch execution.
	 * @param newPacsDocumentAdapter
	 */
	public void postBatchProcess(PacsDocumentAdapter newPacsDocumentAdapter) ;

	/**
	 * preProcess is called before message merge. 
	 * @param newPacsDocumentAdapter 
	 * @param sourceDocumentAdapter 
	 */
	public void preMergeProcess(PacsDocumentAdapter newPacsDocumentAdapter, PacsDocumentAdapter sourceDocumentAdapter) ;

	/**
	 * postProcess is called after message merge.
	 * @param newPacsDocumentAdapter 
	 * @param sourceDocumentAdapter 
	 */
	public void postMergeProcess(PacsDocumentAdapter newPacsDocumentAdapter, PacsDocumentAdapter sourceDocumentAdapter);

	/**
	 * sets the fields of the group header
	 */
	public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter) ;
	
	/**
	 * sets the group header for batch file created from CSM messaegs, using XMLObject
	 * @param pacsDocumentAdapter
	 * @param messageList
	 */
	public void setGroupHeaderWithMessages(PacsDocumentAdapter pacsDocumentAdapter, List<Message> messageList) ;
	
	/**
	 * returns a new adapter object for ISO PACS messages
	 * @return PacsDocumentAdapter
	 */
	public PacsDocumentAdapter getPacsAdapter() throws XmlException;
	
	
	/**
	 * 
	 * Sets the batch id
	 * @param batchId 
	 *             long batchId
	 */
	public void setBatchFileId(long batchId);
	
	/**
	 * Sets Ids for ISO pacs messages
	 * @param pacsDocumentAdapter
	 * @param network
	 * 
	 */
	public void setupCSMIdGenerator(PacsDocumentAdapter pacsDocumentAdapter, String network);
	
	/**
	 * Setter for status type
	 * @param statusType
	 */
	public void setStatusType(StatusType statusType);
	
	
	/**
	 * Setter for network
	 * @param network
	 */
	public void setNetwork(String network) ;
	
}
