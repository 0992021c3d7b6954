/*
 * Directs the shared reflective lookups at the detailed-summary error response: the root must be a
 * FedPdfMessageDocument, and getMessageContainer walks getFedPdfMessage and getErrorResponse to
 * getDetailedSummaryOfTransferMessagesErrorResponse. Another root type fails with
 * ClassCastException at the cast.
 */
package com.oblatro.meridian.runtime.format.fed.adapter;

import com.oblatro.usPayments.fed.pdf.ErrorResponseDocument;
import com.oblatro.usPayments.fed.pdf.FedPdfMessageDocument;

import org.apache.xmlbeans.XmlObject;

public class DetailedSummaryOfTransferMessageErrorResponseDocumentAdapter extends AbstractFedDocumentAdapter {

	public DetailedSummaryOfTransferMessageErrorResponseDocumentAdapter(XmlObject xmlObject) {
		super(xmlObject);
	}

	@Override
	protected XmlObject getMessageContainer() {
		return getErrorResponseDocument().getDetailedSummaryOfTransferMessagesErrorResponse();
	}

	protected ErrorResponseDocument.ErrorResponse getErrorResponseDocument() {
		return ((FedPdfMessageDocument) this.fedXmlObject).getFedPdfMessage().getErrorResponse();
	}

}
