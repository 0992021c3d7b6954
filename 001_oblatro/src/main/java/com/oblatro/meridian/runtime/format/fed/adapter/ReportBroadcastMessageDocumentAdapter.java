/*
 * Points the shared lookups at the broadcast message of a report: the root is cast to
 * FedPdfMessageDocument and walked through getFedPdfMessage and getReport to getBroadcastMessage,
 * so another root type throws ClassCastException.
 */
package com.oblatro.meridian.runtime.format.fed.adapter;

import com.oblatro.usPayments.fed.pdf.FedPdfMessageDocument;
import com.oblatro.usPayments.fed.pdf.ReportDocument;

import org.apache.xmlbeans.XmlObject;

public class ReportBroadcastMessageDocumentAdapter extends
		AbstractFedDocumentAdapter {

	public ReportBroadcastMessageDocumentAdapter(XmlObject xmlObject) {
		super(xmlObject);
	}

	@Override
	protected XmlObject getMessageContainer() {
		return getReportDocument().getBroadcastMessage();
	}
	
	protected ReportDocument.Report getReportDocument() {
		return ((FedPdfMessageDocument) this.fedXmlObject).getFedPdfMessage().getReport();
	}

}
