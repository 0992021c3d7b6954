/*
 * Wraps a Fed PDF message in a ShortAcknowledgmentMessageDocumentAdapter when the message carries
 * a short acknowledgment.
 */
package com.oblatro.meridian.runtime.format.fed.adapter.factory;

import com.oblatro.meridian.runtime.format.fed.adapter.FedDocumentAdapter;
import com.oblatro.meridian.runtime.format.fed.adapter.ShortAcknowledgmentMessageDocumentAdapter;
import com.oblatro.usPayments.fed.pdf.FedPdfMessageDocument;
import com.oblatro.usPayments.fed.pdf.ShortAcknowledgment;

import org.apache.xmlbeans.XmlObject;

public class FedPDFShortAcknowledgmentDocumentAdapterFactory {
	
	public static FedDocumentAdapter getFedShortAcknowledgment(XmlObject xmlObject){
		FedPdfMessageDocument fedPdfMessageDocument  = (FedPdfMessageDocument) xmlObject;
		ShortAcknowledgment shortAcknowledgment = fedPdfMessageDocument.getFedPdfMessage().getShortAcknowledgment();
		if (shortAcknowledgment != null){
			return new ShortAcknowledgmentMessageDocumentAdapter(xmlObject);
		} else {
			// Returns null instead of throwing. FedDocumentAdapterFactory calls this only after
			// checking that the element exists, but other callers must handle null.
			return null;
		}
	}
	

}
