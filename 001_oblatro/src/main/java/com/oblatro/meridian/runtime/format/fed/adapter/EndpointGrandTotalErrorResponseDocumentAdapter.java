/*
 * Directs the shared reflective lookups at the endpoint grand-total error response: the root must
 * be a FedPdfMessageDocument, and getMessageContainer walks getFedPdfMessage and getErrorResponse
 * to getEndpointGrandTotalErrorResponse. Another root type fails with ClassCastException.
 */
package com.oblatro.meridian.runtime.format.fed.adapter;

import com.oblatro.usPayments.fed.pdf.ErrorResponseDocument;
import com.oblatro.usPayments.fed.pdf.FedPdfMessageDocument;

import org.apache.xmlbeans.XmlObject;

public class EndpointGrandTotalErrorResponseDocumentAdapter extends AbstractFedDocumentAdapter {

	public EndpointGrandTotalErrorResponseDocumentAdapter(XmlObject xmlObject) {
		super(xmlObject);
	}

	@Override
	protected XmlObject getMessageContainer() {
		return getErrorResponseDocument().getEndpointGrandTotalErrorResponse();
	}

	protected ErrorResponseDocument.ErrorResponse getErrorResponseDocument() {
		return ((FedPdfMessageDocument) this.fedXmlObject).getFedPdfMessage().getErrorResponse();
	}

}
