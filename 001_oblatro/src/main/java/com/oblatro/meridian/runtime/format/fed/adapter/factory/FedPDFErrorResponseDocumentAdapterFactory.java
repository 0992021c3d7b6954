/*
 * Chooses the adapter for a Fed PDF error response from the FORMATID of its ErrorResponse element.
 * The id is mapped to a FedMessageName, and a switch covers five FTE-prefixed names. Any other
 * name, and any exception raised along the way, ends as UnparsableMessageException.
 */
package com.oblatro.meridian.runtime.format.fed.adapter.factory;

import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.runtime.format.fed.adapter.AccountBalanceErrorResponseDocumentAdapter;
import com.oblatro.meridian.runtime.format.fed.adapter.DetailedSummaryOfTransferMessageErrorResponseDocumentAdapter;
import com.oblatro.meridian.runtime.format.fed.adapter.EndpointGrandTotalErrorResponseDocumentAdapter;
import com.oblatro.meridian.runtime.format.fed.adapter.ErrorCodeDescriptionErrorResponseDocumentAdapter;
import com.oblatro.meridian.runtime.format.fed.adapter.FedDocumentAdapter;
import com.oblatro.meridian.runtime.format.fed.adapter.RetrievalErrorResponseDocumentAdapter;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.usPayments.fed.pdf.ErrorResponseDocument;
import com.oblatro.usPayments.fed.pdf.FedPdfMessageDocument;

import org.apache.xmlbeans.XmlObject;

public class FedPDFErrorResponseDocumentAdapterFactory {

	public static FedDocumentAdapter getFedReport(XmlObject xmlObject) throws UnparsableMessageException {
		FedMessageName messageName;
		
		try{
			// The caller must pass a FedPdfMessageDocument that holds an ErrorResponse. A wrong
			// type fails the cast, and a missing element fails the getFORMATID call; both are
			// reported through the catch below.
			FedPdfMessageDocument fedPdfMessageDocument  = (FedPdfMessageDocument) xmlObject;
			ErrorResponseDocument.ErrorResponse errorResponse = fedPdfMessageDocument.getFedPdfMessage().getErrorResponse();
			messageName = FedMessageName.forName(errorResponse.getFORMATID());
			
			switch (messageName){
				case FTE091:
					return new ErrorCodeDescriptionErrorResponseDocumentAdapter(xmlObject);
				case FTE041:
					return new EndpointGrandTotalErrorResponseDocumentAdapter(xmlObject);
				case FTE043:
					return new DetailedSummaryOfTransferMessageErrorResponseDocumentAdapter(xmlObject);
				case FTEBAL:
					return new AccountBalanceErrorResponseDocumentAdapter(xmlObject);
				case FTE051:
					return new RetrievalErrorResponseDocumentAdapter(xmlObject);
			}

		} catch (Exception e){
			// The original exception is not attached, so its type and message do not reach the
			// caller.
			throw new UnparsableMessageException ("Unable to determine FedDocumentAdapter of message");
		}
		// Reached when the id maps to a known FedMessageName outside the five cases.
		throw new UnparsableMessageException ("Unable to determine FedDocumentAdapter of message");
	}
}
