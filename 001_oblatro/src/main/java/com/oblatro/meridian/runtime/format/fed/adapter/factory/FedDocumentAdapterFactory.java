/*
 * Turns Fed message XML text into the matching FedDocumentAdapter. The text is parsed once with
 * XmlBeans, and the root document type decides the route. Funds-transfer messages get an incoming
 * or outgoing adapter here. PDF messages are passed, as the parsed XmlObject, to the report,
 * error-response, request or short-acknowledgment factory, which picks an adapter by format id.
 * Any case that yields no adapter ends in UnparsableMessageException.
 */
package com.oblatro.meridian.runtime.format.fed.adapter.factory;

import com.oblatro.meridian.runtime.format.fed.adapter.FedDocumentAdapter;
import com.oblatro.meridian.runtime.format.fed.adapter.FedIncomingFundsTransferMessageDocumentAdapter;
import com.oblatro.meridian.runtime.format.fed.adapter.FedOutgoingFundsTransferMessageDocumentAdapter;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.usPayments.fed.ftm.FedFundsTransferMessageDocument;
import com.oblatro.usPayments.fed.pdf.FedPdfMessageDocument;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

public class FedDocumentAdapterFactory {
	public static FedDocumentAdapter getFedDocument(String xmlMessage) throws UnparsableMessageException{
		
		try{
			XmlObject xmlObject = XmlObject.Factory.parse(xmlMessage);
			
			if (xmlObject instanceof FedFundsTransferMessageDocument){
				FedFundsTransferMessageDocument doc = (FedFundsTransferMessageDocument)xmlObject;
				// Only the incoming element is checked; an outgoing adapter is the fallback
				// whenever it is absent.
				if (doc.getFedFundsTransferMessage().getIncomingFundsTransferMessage() != null){
					return new FedIncomingFundsTransferMessageDocumentAdapter(xmlObject);
				} else {
					return new FedOutgoingFundsTransferMessageDocumentAdapter(xmlObject);
				}
			} else if (xmlObject instanceof FedPdfMessageDocument){
				FedPdfMessageDocument doc = (FedPdfMessageDocument)xmlObject;
				// The children are tested in a fixed order, so a message with both a report and an
				// error response goes to the report factory.
				if (doc.getFedPdfMessage().getReport() != null){
					return FedPDFReportDocumentAdapterFactory.getFedReport(xmlObject);
				} else if (doc.getFedPdfMessage().getErrorResponse() != null){
					return FedPDFErrorResponseDocumentAdapterFactory.getFedReport(xmlObject);
				} else if (doc.getFedPdfMessage().getRequest() != null){
					return FedPDFRequestDocumentAdapterFactory.getFedRequest(xmlObject);
				} else if (doc.getFedPdfMessage().getShortAcknowledgment() != null){
					return FedPDFShortAcknowledgmentDocumentAdapterFactory.getFedShortAcknowledgment(xmlObject);
				}
			}
		} catch(XmlException e){
			throw new UnparsableMessageException ("Unable to determine FedDocumentAdapter of message " + xmlMessage);
		}
		// Reached for other root types and for PDF messages with none of the four children.
		throw new UnparsableMessageException ("Unable to determine FedDocumentAdapter of message " + xmlMessage);
	}
}
