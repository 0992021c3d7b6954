package com.oblatro.meridian.runtime.format.fed.adapter;

import com.oblatro.meridian.runtime.message.UnparsableMessageException;

/**
 * Interface to be instantiated for the following types:
 * AccountBalanceErrorResponseDocument
 * AccountBalanceReportDocument
 * AccountBalanceRequestDocument
 * DetailedSummaryOfTransferMessageErrorResponseDocument
 * DetailedSummaryOfTransferMessageesRequestDocument
 * DetailedSummaryOfTransferMessagesReportDocument
 * EndPointGrandTotalRequestDocument
 * EndpointGrandTotalErrorResponseDocument
 * EndpointGrandTotalReportDocument
 * ErrorCodeDescriptionErrorResponseDocument
 * ErrorCodeDescriptionReportDocument
 * ErrorCodeDescriptionRequestDocument
 * FedIncomingFundsTransferMessageDocument
 * FedOutgoingFundsTransferMessageDocument
 * ReportBroadcastMessageDocument
 * ReportStatementDocument
 * RetrievalErrorResponseDocument
 * RetrievalRequestDocument
 * ShortAcknowledgmentMessageDocument
 */
public interface FedDocumentAdapter {
	/**
	 * Trivial and non-repeat fields of the form EndpointGrandTotalErrorResponse.RdiCounter
	 */
	public String getField(String subMessageName, String fieldName) throws UnparsableMessageException;
	
	/**
	 * Trivial and non-repeat fields read directly from the message container
	 */
	public String getField(String fieldName) throws UnparsableMessageException;
	
	/**
	 * Non-recursive repeat fields of the form EndpointGrandTotalErrorResponse.BroadcastExtract.RdiExtract[0]
	 * BroadcastExtract[0].RdiExtract[0].RdiCounter
	 */
	public String getField(String subMessageName, String repeatingFieldName, int index) throws UnparsableMessageException;
	
	/**
	 * Non-recursive repeat fields of the form EndPointGrandTotalErrorResponse.RdiExtract[0].RdiCounter
	 * RdiExtract[0].RdiCounter
	 */
	public String getField(String repeatBlockName, int index, String fieldName) throws UnparsableMessageException;
	
	/**
	 * Number of occurrences of a repeating field
	 */
	public int getRepeatCount(String subMessageName, String repeatingFieldName) throws UnparsableMessageException;
}
