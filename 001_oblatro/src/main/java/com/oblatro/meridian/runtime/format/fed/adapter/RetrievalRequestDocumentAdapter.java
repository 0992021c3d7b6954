/*
 * Points the shared lookups at the retrieval request: the root is cast to FedPdfMessageDocument
 * and walked through getFedPdfMessage and getRequest to getRetrievalRequest, so another root type
 * throws ClassCastException.
 */
package com.oblatro.meridian.runtime.format.fed.adapter;

import com.oblatro.usPayments.fed.pdf.FedPdfMessageDocument;
import com.oblatro.usPayments.fed.pdf.RequestDocument;

import org.apache.xmlbeans.XmlObject;

public class RetrievalRequestDocumentAdapter extends
		AbstractFedDocumentAdapter {

	public RetrievalRequestDocumentAdapter(XmlObject xmlObject) {
		super(xmlObject);
	}

	@Override
	protected XmlObject getMessageContainer() {
		return getRequestDocument().getRetrievalRequest();
	}

	protected RequestDocument.Request getRequestDocument() {
		return ((FedPdfMessageDocument) this.fedXmlObject).getFedPdfMessage().getRequest();
	}

}
