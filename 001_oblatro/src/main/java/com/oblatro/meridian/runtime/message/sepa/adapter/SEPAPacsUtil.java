/*
 * Picks the fully qualified name of the document adapter class for a parsed XMLBeans pacs or camt
 * document, returning it as a string. PacsType.getPacsDocumentType classifies the document, and an
 * if-else chain over the known PacsType constants maps that type to a class name.
 */
package com.oblatro.meridian.runtime.message.sepa.adapter;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

public class SEPAPacsUtil extends PacsUtil{
	private static final Logger logger = Logger.getLogger(PacsUtil.class);
	
	/**
	 * Returns the empty string when no branch matches, for example for PACS_003_001_01 with no
	 * match in the chain; only the UNDEFINED type also logs a warning. A PACS_002_001_03 document,
	 * for instance, yields the SEPAStatusDocumentAdapter name.
	 */
	public static String getKnownAdaptorClass(XmlObject xmlDocument){
		// Empty rather than null, so callers get an empty string for any type the chain does not
		// list.
		String adaptorClass = "";
		
		PacsType documentType = PacsType.getPacsDocumentType(xmlDocument);
		logger.debug("PacsUtil.getKnownAdaptorClass() documentType: " + documentType);
		
		if (documentType == PacsType.PACS_008_001_01) {
			adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.Payment01PacsDocumentAdapter";
		} else if (documentType == PacsType.PACS_008_001_01MPM) {
			adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.MPMPaymentPacsDocumentAdapter";		
		} else if (documentType == PacsType.PACS_008_001_02) {
			adaptorClass = "com.oblatro.meridian.runtime.message.sepa.adapter.SEPAPaymentDocumentAdapter";
		} else if (documentType == PacsType.PACS_002_001_02) {
			adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.Status02PacsDocumentAdapter";
		} else if (documentType == PacsType.PACS_002_001_02MPM) {
			adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.MPMStatusPacsDocumentAdapter";			
		} else if (documentType == PacsType.PACS_002_001_03) {
			adaptorClass = "com.oblatro.meridian.runtime.message.sepa.adapter.SEPAStatusDocumentAdapter";
		} else if (documentType == PacsType.PACS_006_001_01) {
			adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.Cancellation01PacsDocumentAdapter";
		} else if (documentType == PacsType.PACS_006_001_01MPM) {
			adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.MPMCancellationPacsDocumentAdapter";
		}else if (documentType == PacsType.PACS_003_001_01) {
			adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.DirectDebit01PacsDocumentAdapter";	
		} else if (documentType == PacsType.PACS_003_001_01MPM) {
            adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.MPMDirectDebitPacsDocumentAdapter";		
		} else if (documentType == PacsType.PACS_003_001_02) {
            adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.DirectDebit02PacsDocumentAdapter";		
		}else if (documentType == PacsType.PACS_004_001_02) {
			adaptorClass = "com.oblatro.meridian.runtime.message.sepa.adapter.SEPAReturnDocumentAdapter";
		}else if (documentType == PacsType.CAMT_056_001_01) {
			adaptorClass = "com.oblatro.meridian.runtime.message.sepa.adapter.SEPACancellationDocumentAdapter";
		}else if (documentType == PacsType.CAMT_029_001_03S2) {
			adaptorClass = "com.oblatro.meridian.runtime.message.sepa.adapter.SEPAResolutionDocumentAdapter";
		}else if (documentType == PacsType.UNDEFINED){
			logger.warn("Adaptor class could not be found for schema.");
		}
		
		logger.debug("PacsUtil.getKnownAdaptorClass() adaptorClass: " + adaptorClass);
		return adaptorClass;
	}
}
