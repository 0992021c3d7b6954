/*
 * Picks the adapter for a Fed PDF report from the FORMATID of its Report element, mapped to a
 * FedMessageName. Five names are handled, and GIF100 is split further into broadcast-message and
 * statement adapters by which child the report carries. Every failure, including those raised
 * inside the switch, leaves as UnparsableMessageException with a generic message.
 */
package com.oblatro.meridian.runtime.format.fed.adapter.factory;

import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.runtime.format.fed.adapter.AccountBalanceReportDocumentAdapter;
import com.oblatro.meridian.runtime.format.fed.adapter.DetailedSummaryOfTransferMessagesReport;
import com.oblatro.meridian.runtime.format.fed.adapter.EndpointGrandTotalReportDocumentAdapter;
import com.oblatro.meridian.runtime.format.fed.adapter.ErrorCodeDescriptionReportDocumentAdapter;
import com.oblatro.meridian.runtime.format.fed.adapter.FedDocumentAdapter;
import com.oblatro.meridian.runtime.format.fed.adapter.ReportBroadcastMessageDocumentAdapter;
import com.oblatro.meridian.runtime.format.fed.adapter.ReportStatementDocumentAdapter;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.usPayments.fed.pdf.FedPdfMessageDocument;
import com.oblatro.usPayments.fed.pdf.ReportDocument;

import org.apache.xmlbeans.XmlObject;

public class FedPDFReportDocumentAdapterFactory {

	public static FedDocumentAdapter getFedReport(XmlObject xmlObject) throws UnparsableMessageException {
		// Declared outside the try so that the messages thrown in the switch can quote it.
		String formatId = null;
		FedMessageName messageName;
		
		try{
			FedPdfMessageDocument fedPdfMessageDocument  = (FedPdfMessageDocument) xmlObject;
			ReportDocument.Report report = fedPdfMessageDocument.getFedPdfMessage().getReport();
			formatId = report.getFORMATID();
			messageName = FedMessageName.forName(formatId);
			
			switch (messageName){
				case FTR091:
					return new ErrorCodeDescriptionReportDocumentAdapter(xmlObject);
				case GIF100:
					// A GIF100 report holding both children is treated as a broadcast message,
					// because that check comes first.
					if (report.getBroadcastMessage() != null){
						return new ReportBroadcastMessageDocumentAdapter(xmlObject);
					} else if (report.getStatement() != null) {
						return new ReportStatementDocumentAdapter(xmlObject);
					} else {
						throw new UnparsableMessageException ("Unable to determine FedDocumentAdapter of GIF100 message with formatid " + formatId);
					}
				case FTR041:
					return new EndpointGrandTotalReportDocumentAdapter(xmlObject);
				case FTR043:
					return new DetailedSummaryOfTransferMessagesReport(xmlObject);
				case FTHBAL:
					return new AccountBalanceReportDocumentAdapter(xmlObject);
				default:
					// This exception and the GIF100 one above are caught by the catch below, so
					// the caller sees only the generic message without the formatId.
					throw new UnparsableMessageException ("Unable to determine FedDocumentAdapter of message with formatId " + formatId);
			}

		} catch (Exception e){
			throw new UnparsableMessageException ("Unable to determine FedDocumentAdapter of message");
		}
	}
}
