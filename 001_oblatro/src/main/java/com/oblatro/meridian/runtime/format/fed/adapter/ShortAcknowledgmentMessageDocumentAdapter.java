/*
 * Starts lookups at the short acknowledgment taken straight from the FedPdfMessage, with no
 * request, report or error-response level between; the root must be a FedPdfMessageDocument.
 */
package com.oblatro.meridian.runtime.format.fed.adapter;

import com.oblatro.usPayments.fed.pdf.FedPdfMessageDocument;

import org.apache.xmlbeans.XmlObject;

public class ShortAcknowledgmentMessageDocumentAdapter extends
		AbstractFedDocumentAdapter {

	public ShortAcknowledgmentMessageDocumentAdapter(XmlObject xmlObject) {
		super(xmlObject);
	}

	@Override
	protected XmlObject getMessageContainer() {
		return ((FedPdfMessageDocument)this.fedXmlObject).getFedPdfMessage().getShortAcknowledgment();
	}

}
