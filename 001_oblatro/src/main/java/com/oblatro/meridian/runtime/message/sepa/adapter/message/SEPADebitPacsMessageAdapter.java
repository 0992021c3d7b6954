/*
 * Adapts a pacs.003 SEPA direct debit XmlMessage; the setters overridden here are no-ops, and
 * three readers take party data from the first direct-debit transaction only. The two agent
 * readers walk the typed DocumentDocument and fall back to EMPTY_STRING when there is no entry or
 * any step fails. The creditor account reader goes through SEPADebitDocumentAdapter instead and
 * returns null when part of the IBAN path is absent.
 */
package com.oblatro.meridian.runtime.message.sepa.adapter.message;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.AbstractPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPADebitDocumentAdapter;
import com.oblatro.meridian.userapi.XmlMessage;

import java.util.Calendar;
import java.util.Map;

import org.apache.log4j.Logger;

import x02.x001.x003.isoStdIso20022TechXsdPacs.DocumentDocument;
import x02.x001.x003.isoStdIso20022TechXsdPacs.S2SDDAccountIdentification3Choice;
import x02.x001.x003.isoStdIso20022TechXsdPacs.S2SDDCashAccount7;
import x02.x001.x003.isoStdIso20022TechXsdPacs.S2SDDDirectDebitTransactionInformation2;

/**
 * Class implements pacs.003.001.02 SEPA Direct Debit (Debit to Creditor Bank)
 */
public class SEPADebitPacsMessageAdapter extends AbstractPacsMessageAdapter
{
	private static final Logger	logger	= Logger.getLogger(SEPADebitPacsMessageAdapter.class);

	public SEPADebitPacsMessageAdapter(final XmlMessage pacsMessage)
	{
		super(pacsMessage);
	}

	/**
	 * This and the eleven setters after it ignore their argument, so callers can write through the
	 * shared adapter type without altering the debit message.
	 */
	@Override
	public void setTransactionId(String transactionId)
	{
		// not used for Incoming Payment
	}

	@Override
	public void setGroupCancellation(Boolean groupCancellation)
	{
		// not used for Incoming Payment
	}

	@Override
	public void setGroupReversal(Boolean groupReversal)
	{
		// not used for Incoming Payment
	}

	@Override
	public void setTransactionStatus(String[] txStatusArray)
	{
		// not used for Incoming Payment
	}

	@Override
	public void setOriginalMessageNameId(String originalMessageNameId)
	{
		// not used for Incoming Payment
	}

	@Override
	public void setOriginalMessageCreationDateTime(Calendar originalMessageCreDateTime)
	{
		// not used for Incoming Payment
	}

	@Override
	public void setCancellationId(String cancellationId)
	{
		// not used for Incoming Payment
	}

	@Override
	public void setStatusId(String statusId)
	{
		// not used for Incoming Payment
	}

	@Override
	public void setOriginalTransactionIds(String[] originalTxIds)
	{
		// not used for Incoming Payment
	}

	@Override
	public void setReasonCodes(Map<String, String> cancellationReasonCodes)
	{
		// not used for Incoming Payment
	}

	@Override
	public void setReasonCodesNested(Map<String, Map<String, String>> cancellationReasonCodes)
	{
		// not used for Incoming Payment
	}

	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds)
	{
		// not used for Incoming Payment
	}

	/**
	 * Returns the creditor agent BIC of the first DrctDbtTxInf entry. With two entries carrying
	 * different BICs, only the first entry's BIC is returned; with none, the initial EMPTY_STRING
	 * is.
	 */
	public String getCreditorAgentAddress()
	{
		String creditorAgent = EMPTY_STRING;
		try
		{
			final S2SDDDirectDebitTransactionInformation2[] ddTxInfoArray = ((DocumentDocument) pacsDocumentAdapter
					.getPacsDocument()).getDocument().getFIToFICstmrDrctDbt().getDrctDbtTxInfArray();
			// Guards against a null or empty array so the result stays EMPTY_STRING instead of
			// indexing past the end.
			if (ddTxInfoArray != null && ddTxInfoArray.length > 0)
			{
				S2SDDDirectDebitTransactionInformation2 ddTransferTx = ddTxInfoArray[0];
				creditorAgent = ddTransferTx.getCdtrAgt().getFinInstnId().getBIC();
			}
		} catch (Exception e)
		{
			// Any exception on the path, such as one from an absent CdtrAgt or FinInstnId, is
			// printed and logged with the message, and the caller gets EMPTY_STRING.
			e.printStackTrace();
			logger.error(pacsMessage, e);
		}
		return creditorAgent;
	}

	/**
	 * Same rules as getCreditorAgentAddress, applied to the debtor agent.
	 */
	public String getDebtorAgentAddress()
	{
		String debtorAgent = EMPTY_STRING;
		try
		{
			final S2SDDDirectDebitTransactionInformation2[] ddTxInfoArray = ((DocumentDocument) pacsDocumentAdapter
					.getPacsDocument()).getDocument().getFIToFICstmrDrctDbt().getDrctDbtTxInfArray();
			if (ddTxInfoArray != null && ddTxInfoArray.length > 0)
			{
				S2SDDDirectDebitTransactionInformation2 ddTransferTx = ddTxInfoArray[0];
				debtorAgent = ddTransferTx.getDbtrAgt().getFinInstnId().getBIC();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			logger.error(pacsMessage, e);
		}
		return debtorAgent;
	}
	
	/**
	 * Reads the creditor IBAN of the first entry, checking CdtrAcct, its Id and the IBAN in turn.
	 * It requires the document adapter to be a SEPADebitDocumentAdapter. Unlike the agent readers
	 * it catches nothing and returns null, not EMPTY_STRING.
	 */
	@Override
	public String getCreditorAccount() {
		final S2SDDDirectDebitTransactionInformation2[] ddTxInfoArray = ((SEPADebitDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
		if (ddTxInfoArray != null && ddTxInfoArray.length > 0)
        {
			final S2SDDDirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
			if (directDebitTransactionInformation.getCdtrAcct() != null)
			{
				final S2SDDCashAccount7 creditorAccountDetails = directDebitTransactionInformation.getCdtrAcct();
				if (creditorAccountDetails.getId() != null)
				{
					final S2SDDAccountIdentification3Choice creditorAccountIdChoice = creditorAccountDetails
							.getId();
					if(creditorAccountIdChoice != null && creditorAccountIdChoice.getIBAN() != null)
					{
						return creditorAccountIdChoice.getIBAN();
					}
				}
			}
        }
		return null;
	}
}
