package com.oblatro.meridian.runtime.userapi.batch.pacs.template;

import com.oblatro.meridian.runtime.message.pacs.ISOPacsMessageDocumentException;
import com.oblatro.meridian.runtime.message.pacs.ISOPacsMessageDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.idgenerator.CSMIdGeneratorFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.idgenerator.ICSMIdGenerator;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Base template for batching pacs messages.
 * The class is stateful and should be kept per batching operation; 
 * use {@link #execute(List)} to perform the batching.
 * 
 */
public abstract class AbstractPacsBatchTemplate implements PacsBatchTemplate {

	/**
	 * for storing parameter values
	 */
	protected Map parameterMap = new HashMap();
	
	
	/**
	 * Logs this template's own progress; merge warnings go to the separate mergeLogger below.
	 */
	private static final Logger logger = Logger.getLogger (AbstractPacsBatchTemplate.class);
	/**
	 * Shared "fbpm.merger" category, so deprecated-merger warnings from every template land in one
	 * place.
	 */
	private static final Logger mergeLogger = Logger.getLogger ("fbpm." + "merger");
	
	/**
	 * Passed to the id generator at the start of each execute run; set it before calling execute.
	 */
	protected long batchFileId;
	/**
	 * Replaced by setupCSMIdGenerator on every execute call, so a generator given through
	 * setIdGenerator is overwritten there.
	 */
	protected ICSMIdGenerator idGenerator;
	private StatusType statusType;
	private String network;
	
	/**
	 * The method sets the statusType
	 * 
	 * @param statusType
	 *            StatusType
	 */
	public void setStatusType (StatusType statusType) {
		this.statusType = statusType;
	}
	
	
	/**
	 * The method sets the network
	 * 
	 * @param network
	 *            String
	 */
	public void setNetwork (String network) {
		this.network = network;
	}
	
	
	public void setIdGenerator(ICSMIdGenerator idGeneratorArg) {
		this.idGenerator = idGeneratorArg;
	}
	
	
	/**
	 * Picks the generator for the new target adapter and network; execute calls this before any
	 * merge so ids match the document type.
	 */
	public void setupCSMIdGenerator(PacsDocumentAdapter pacsDocumentAdapter, String network) {
		idGenerator = CSMIdGeneratorFactory.getIdGenerator(pacsDocumentAdapter, network);
	}

	

	/**
	 *	Sets the batchFileId
	 *  @param batchFileId - sets the identifier for the batch file 
	 */
	public void setBatchFileId(long batchFileId) {
		this.batchFileId = batchFileId;
	}
	
	/**
	 * Status type comes from the first message only; the rest of the list is assumed to share it.
	 * An empty non-null list throws here, but executeWithMessages rejects empty lists first.
	 */
	private void setStatustype (List<Message> pacsMessageList) {
		if (pacsMessageList != null) {
			
			
			com.oblatro.meridian.userapi.Message msg = pacsMessageList.get (0);
				logger.debug ("Getting status type msg = " + msg);
				
				StatusType statusType = null;
				try {
					logger.debug ("Getting status type");
					// On failure the generator still gets null as its status type, since the
					// exception is only logged.
					statusType = StatusTypeIdentifier.getStatusType (msg);
				} catch (CommonTransactionalException e) {
					logger.debug ("Could not get status type exception occured");
					e.printStackTrace ();
					
				}
				
				logger.debug ("setting idgenerator status type " + statusType);
				// Requires idGenerator to be set already; setupCSMIdGenerator must run before
				// this.
				idGenerator.setStatusType (statusType);
		}
	}

	
	
	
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
	 * @return the batched document adapter, or null for a null or empty list
	 * @throws ISOPacsMessageDocumentException 
	 * @throws XmlException 
	 */
	public PacsDocumentAdapter execute(List<String> messageTxtList) throws ISOPacsMessageDocumentException, XmlException {
		// No adapter is built for an empty batch, so callers must handle null.
		if (messageTxtList == null || messageTxtList.isEmpty()) {
			return null;
		}
		
		
		PacsDocumentAdapter pacsDocumentAdapter = getPacsAdapter();
		// The generator is rebuilt per run from the fresh adapter and the network set earlier;
		// network may be null if setNetwork was never called.
		setupCSMIdGenerator (pacsDocumentAdapter,network);
		idGenerator.setBatchId(batchFileId);
		// Uses the status type given through setStatusType, unlike executeWithMessages, which
		// reads it from the first message.
		idGenerator.setStatusType ( statusType);
		logger.debug ("Calling setStatustype() calling from execute()");
		
		preBatchProcess(pacsDocumentAdapter, messageTxtList);
		batch(pacsDocumentAdapter, messageTxtList);
		// Header is written after merging so counts and totals set by subclasses cover all merged
		// transactions.
		setGroupHeader(pacsDocumentAdapter);
		postBatchProcess(pacsDocumentAdapter);
		return pacsDocumentAdapter;
	}
	
	
	/**
	 * Same step order as execute, but the status type is taken from the messages and the header
	 * hook also receives the message list.
	 */
	public PacsDocumentAdapter executeWithMessages(List<Message> messageList) throws ISOPacsMessageDocumentException, XmlException{
		if (messageList == null || messageList.isEmpty()) {
			return null;
		}
		
		
		PacsDocumentAdapter pacsDocumentAdapter = getPacsAdapter();
		setupCSMIdGenerator (pacsDocumentAdapter,network);
		idGenerator.setBatchId(batchFileId);
		logger.debug ("Calling setStatustype() from executeWithMessages()");
		setStatustype (messageList);
		
		preBatchProcessWithMessages(pacsDocumentAdapter, messageList);
		batchWithMessages(pacsDocumentAdapter, messageList);
		setGroupHeaderWithMessages(pacsDocumentAdapter, messageList);
		
		postBatchProcess(pacsDocumentAdapter);
		return pacsDocumentAdapter;
		
	}
	
	/**
	 * Subclasses return true to use the adapter's two-step merger; with the default false every
	 * batch takes the deprecated one-by-one merge.
	 */
	protected boolean isTwoStepMergeSupported() {
		return false;
	}

	/**
	 * Batches the list of ISO PACS
	 * @param pacsDocumentAdapter
	 * @param messageTxtList
	 * @throws ISOPacsMessageDocumentException
	 */
	public void batch(PacsDocumentAdapter pacsDocumentAdapter, List<String> messageTxtList) throws ISOPacsMessageDocumentException {
		if (messageTxtList == null || messageTxtList.isEmpty()) {
			return;
		}
		
		// Two-step merge needs both an adapter that offers a merger and a template that opts in;
		// otherwise it falls back.
		PacsDocumentAdapter.TwoStepMerger merger = pacsDocumentAdapter.twoStepMerger();
		if (merger != null && isTwoStepMergeSupported()) {
			for (String message : messageTxtList) {
				XmlObject xmlPacsObject = ISOPacsMessageDocumentFactory.getInstance().getISOPacsDocumentFromPacsXml(message);
				PacsDocumentAdapter sourceDocumentAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(xmlPacsObject);
				preMergeProcess(pacsDocumentAdapter, sourceDocumentAdapter);
				merger.collect(sourceDocumentAdapter);
				postMergeProcess(pacsDocumentAdapter, sourceDocumentAdapter);
			}
			// Collected sources are merged once, after every message has passed its pre and post
			// hooks.
			merger.merge();
		} else {
			// The RuntimeException is never thrown; it only puts the caller's stack trace in the
			// warning.
			mergeLogger.warn("Use of deprecated merger. Class: " + getClass().getName(), new RuntimeException());
			for (String message : messageTxtList) {
				XmlObject xmlPacsObject = ISOPacsMessageDocumentFactory.getInstance().getISOPacsDocumentFromPacsXml(message);
				PacsDocumentAdapter sourceDocumentAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(xmlPacsObject);
				preMergeProcess(pacsDocumentAdapter, sourceDocumentAdapter);
				pacsDocumentAdapter.merge(sourceDocumentAdapter);
				postMergeProcess(pacsDocumentAdapter, sourceDocumentAdapter);
			}
		}
	}

	
	/**
	 * Batches the list of CSM PACS messages
	 * @param pacsDocumentAdapter
	 * @param messageList
	 * @throws ISOPacsMessageDocumentException
	 */
	public void batchWithMessages(PacsDocumentAdapter pacsDocumentAdapter, List<Message> messageList) throws ISOPacsMessageDocumentException {
		// Same two merge paths as batch, but documents come from the messages' XML instead of
		// parsing text.
		if (messageList == null || messageList.isEmpty()) {
			return;
		}
		
		PacsDocumentAdapter.TwoStepMerger merger = pacsDocumentAdapter.twoStepMerger();
		if (merger != null && isTwoStepMergeSupported()) {
			for (Message message : messageList) {
				XmlObject xmlPacsObject = message.getXmlMessage().getXmlDocument();
				PacsDocumentAdapter sourceDocumentAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(xmlPacsObject);
				preMergeProcess(pacsDocumentAdapter, sourceDocumentAdapter);
				merger.collect(sourceDocumentAdapter);
				postMergeProcess(pacsDocumentAdapter, sourceDocumentAdapter);
			}
			merger.merge();
		} else {
			mergeLogger.warn("Use of deprecated merger. Class: " + getClass().getName(), new RuntimeException());
			for (Message message : messageList) {
				XmlObject xmlPacsObject = message.getXmlMessage().getXmlDocument();
				PacsDocumentAdapter sourceDocumentAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(xmlPacsObject);
				preMergeProcess(pacsDocumentAdapter, sourceDocumentAdapter);
				pacsDocumentAdapter.merge(sourceDocumentAdapter);
				postMergeProcess(pacsDocumentAdapter, sourceDocumentAdapter);
			}
		}
		
	}
	
	/**
	 * sets the creation date and time of the group header to now
	 */
	
	public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter) {
		// Current system time in the default zone and locale.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		pacsDocumentAdapter.setCreationDateTime(calendar);
	}
	
	
	/**
	 * Default ignores the message list and uses the plain header logic, including subclass
	 * overrides.
	 */
	public void setGroupHeaderWithMessages(PacsDocumentAdapter pacsDocumentAdapter, List<Message> messageList) {
		setGroupHeader(pacsDocumentAdapter);
	}
	/**
	 * returns a new adapter object for ISO PACS messages
	 */
	public abstract PacsDocumentAdapter getPacsAdapter() throws XmlException;
	
	/**
	 * preProcess is called before batch execution. The default implementation is no-op
	 */
	public void preBatchProcess(PacsDocumentAdapter newPacsDocumentAdapter, List<String> messageTxtList) {
	}

	public void preBatchProcessWithMessages(PacsDocumentAdapter newPacsDocumentAdapter, List<Message> messageList) {
	}	
	
	/**
	 * postProcess is called after batch execution. The default implementation is no-op
	 */
	public void postBatchProcess(PacsDocumentAdapter newPacsDocumentAdapter) {
	}
	
	/**
	 * preProcess is called before message merge. The default implementation is no-op
	 */
	public void preMergeProcess(PacsDocumentAdapter newPacsDocumentAdapter, PacsDocumentAdapter sourceDocumentAdapter) {
	}

	/**
	 * postProcess is called after message merge. The default implementation is no-op
	 */
	public void postMergeProcess(PacsDocumentAdapter newPacsDocumentAdapter, PacsDocumentAdapter sourceDocumentAdapter) {
	}
	
	
	/** setter for storing a single parameter value
	 * */
	public void setParam(String key, Object value) {
		// Writes into whatever map is current, including one passed to setParamMap.
		this.parameterMap.put(key, value);
	}
	
	
	/**
	 * setter for storing Map of parameters
	 * */
	public void setParamMap(Map map) {
		// The caller's map is stored as given, not copied, so later changes on either side are
		// shared.
		this.parameterMap = map;
	}
	
}
