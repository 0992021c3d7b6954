/*
 * Builds SEPA direct-debit cancellation batches as ISO 20022 camt.056 documents in the S2DD
 * schema. preMergeProcess gives each source a cancellation id and sets the DESTINATIONADDRESS
 * parameter as its assignee. postMergeProcess replaces the source's transaction ids with that
 * cancellation id, and setGroupHeader writes the transaction count, the creation time and finally
 * the batch message id.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa;

import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPADDCancellationDocumentAdapter;

import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;

import x01S2DD.x001.x056.isoStdIso20022TechXsdCamt.DocumentDocument;

public class SEPADDCancellationTemplate extends SEPAAbstractPacsBatchTemplate
{
	private static final Logger logger = Logger.getLogger(SEPADDCancellationTemplate.class);
	
	/**
     * Sets the attributes of the header for the document being created. The implementation here may be overridden
     * by overriding classes if necessary
     * 
     * @param pacsDocumentAdapter the new document being created
     */
    @Override
    public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter)
    {
    	// Only the direct-debit cancellation adapter is accepted; any other adapter type throws
    	// ClassCastException here.
    	SEPADDCancellationDocumentAdapter cancAdapter = (SEPADDCancellationDocumentAdapter) pacsDocumentAdapter;
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(new Date());
    	
    	cancAdapter.setNoOfTransactions();
    	cancAdapter.setCreationDateTime(calendar);
    	
        // Assigned after the count and creation time, from the adapter in the state those lines
        // leave it.
        pacsDocumentAdapter.setMessageId(idGenerator.getBatchMessageId(pacsDocumentAdapter));
    }
    
    /* (non-Javadoc)
     * @see com.oblatro.meridian.runtime.userapi.batch.pacs.template.AbstractPacsBatchTemplate#isTwoStepMergeSupported()
     */
    @Override
    protected boolean isTwoStepMergeSupported() {
    	return true;
    }
    
    /* (non-Javadoc)
     * @see com.oblatro.meridian.runtime.userapi.batch.pacs.template.AbstractPacsBatchTemplate#postMergeProcess(com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter, com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter)
     */
    @Override
    public void postMergeProcess(PacsDocumentAdapter newPacsDocumentAdapter,
	    PacsDocumentAdapter sourceDocumentAdapter) {
	// Every old transaction id is paired with the single cancellation id: old {A, B} with
	// cancellation id C gives new {C}.
	String[] oldTxIdArray = sourceDocumentAdapter.getTransactionId();
	String[] newTxIdArray = {sourceDocumentAdapter.getCxlId()};
	// Concatenating an array into a string logs its type and hash code, not its elements.
	logger.debug("SepaCancellation01PacsBatch.postMergeProcess : oldTxIdArray = " + oldTxIdArray);
	logger.debug("SepaCancellation01PacsBatch.postMergeProcess : newTxIdArray = " + newTxIdArray);
    	
	sourceDocumentAdapter.setTransactionId(oldTxIdArray, newTxIdArray);
    }
    
    /* (non-Javadoc)
     * @see com.oblatro.meridian.runtime.userapi.batch.pacs.template.AbstractPacsBatchTemplate#preMergeProcess(com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter, com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter)
     */
    @Override
    public void preMergeProcess(PacsDocumentAdapter newPacsDocumentAdapter,
    		PacsDocumentAdapter sourceDocumentAdapter) {
    	SEPADDCancellationDocumentAdapter srcAdpter = (SEPADDCancellationDocumentAdapter) sourceDocumentAdapter;
    	// A missing DESTINATIONADDRESS key leaves the assignee null.
    	String destinationAddress = (String) parameterMap.get("DESTINATIONADDRESS");
	// Runs once per source document, so each one receives its own generated cancellation id.
	srcAdpter.setCancellationId(idGenerator.getTransactionId(srcAdpter));
    	srcAdpter.setAssgne(destinationAddress);
    }    

	@Override
	public PacsDocumentAdapter getPacsAdapter() throws XmlException {
		// create a new ISO20022 SEPA Cancellation Document
		DocumentDocument pacsDocument = PacsDocumentFactory.newCamt056_001_01S2DD();
		return PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacsDocument);
	}

}
