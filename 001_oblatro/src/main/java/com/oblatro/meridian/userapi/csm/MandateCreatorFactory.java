package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.runtime.message.pacs.adapter.MPMDirectDebitPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import org.apache.log4j.Logger;

/**
 * Factory class have method to create the various mandate creators
 * 
 */
public class MandateCreatorFactory {
	
    private static final Logger logger = Logger.getLogger(MandateCreatorFactory.class);
    
	protected MandateCreatorFactory() {
    }
	

	/**
     * @param msgAdapter pacs message adapter
     * @return mandate creator, or null if no creator applies
     */
	
    public static MandateCreator getMandateCreator(PacsMessageAdapter msgAdapter) {
        // The cast assumes that the factory returns an MPMDirectDebitPacsDocumentAdapter for this
        // document. A different adapter type raises a ClassCastException.
        MPMDirectDebitPacsDocumentAdapter docAdapter = (MPMDirectDebitPacsDocumentAdapter) PacsDocumentAdapterFactory
                .getPacsDocumentAdapter(msgAdapter.getPacsDocument());


        // Only amendments have a creator. Every other mandate message gets null, which callers
        // must handle.
        if ( (docAdapter.hasAmendmentIndicator()) ) {
        	return new MandateAmendmentCreator();
        }
        
        return null;
    }

}
