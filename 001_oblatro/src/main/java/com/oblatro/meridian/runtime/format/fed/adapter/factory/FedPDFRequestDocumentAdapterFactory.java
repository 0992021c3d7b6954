/*
 * Picks the adapter for a Fed PDF request. Unlike the report and error-response factories, it keys
 * on the request's MIDID rather than a FORMATID, mapping it to a FedMessageName and switching over
 * five FTI-prefixed names. Unknown names, a wrong document type or a missing Request element all
 * end as UnparsableMessageException.
 */
package com.oblatro.meridian.runtime.format.fed.adapter.factory;

import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.runtime.format.fed.adapter.AccountBalanceRequestDocumentAdapter;
import com.oblatro.meridian.runtime.format.fed.adapter.DetailedSummaryOfTransferMessageesRequestDocumentAdapter;
import com.oblatro.meridian.runtime.format.fed.adapter.EndPointGrandTotalRequestDocumentAdapter;
import com.oblatro.meridian.runtime.format.fed.adapter.ErrorCodeDescriptionRequestDocumentAdapter;
import com.oblatro.meridian.runtime.format.fed.adapter.FedDocumentAdapter;
import com.oblatro.meridian.runtime.format.fed.adapter.RetrievalRequestDocumentAdapter;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.usPayments.fed.pdf.FedPdfMessageDocument;
import com.oblatro.usPayments.fed.pdf.RequestDocument;

import org.apache.xmlbeans.XmlObject;

public class FedPDFRequestDocumentAdapterFactory {

	public static FedDocumentAdapter getFedRequest(XmlObject xmlObject) throws UnparsableMessageException {
		FedMessageName messageName;
		
		try{
			FedPdfMessageDocument fedPdfMessageDocument  = (FedPdfMessageDocument) xmlObject;
			// If the message has no Request element, this is null and the next line throws, which
			// the catch reports as unparsable.
			RequestDocument.Request request = fedPdfMessageDocument.getFedPdfMessage().getRequest();
			messageName = FedMessageName.forName(request.getMIDID());
			
			switch (messageName){
				case FTIABAL:
					return new AccountBalanceRequestDocumentAdapter(xmlObject);
				case FTI0091:
					return new ErrorCodeDescriptionRequestDocumentAdapter(xmlObject);
				case FTI0041:
					return new EndPointGrandTotalRequestDocumentAdapter(xmlObject);
				case FTI0043:
					return new DetailedSummaryOfTransferMessageesRequestDocumentAdapter(xmlObject);
				case FTI0051:
					return new RetrievalRequestDocumentAdapter(xmlObject);
			}

		} catch (Exception e){
			// Any exception is replaced by this generic message, without its cause.
			throw new UnparsableMessageException ("Unable to determine FedDocumentAdapter of message");
		}
		// Reached when the name maps to a FedMessageName that is not among the five cases.
		throw new UnparsableMessageException ("Unable to determine FedDocumentAdapter of message");
	}
}
