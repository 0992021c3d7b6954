package com.oblatro.meridian.runtime.message.sepa.adapter.message;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.AbstractPacsMessageAdapter;
import com.oblatro.meridian.userapi.XmlMessage;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Class implements Positive Answer (Confirm acceptance from Interbank or Debtor Bank to Creditor Bank)
 */
public class SEPAPositiveAnswerPacsMessageAdapter extends AbstractPacsMessageAdapter
{
	/**
	 * Declared but not used by the code in this class.
	 */
	private static final Logger	logger	= Logger.getLogger(SEPAPositiveAnswerPacsMessageAdapter.class);

	public SEPAPositiveAnswerPacsMessageAdapter(final XmlMessage pacsMessage)
	{
		super(pacsMessage);
	}

	/**
	 * Setters are empty: this adapter only reads the positive answer message.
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
	 * The getters below forward directly to the document adapter, so their null and empty
	 * behaviour is whatever it does.
	 */
	@Override
	public String getOriginalTransactionId()
	{
		return pacsDocumentAdapter.getOrgnlTxId();
	}

	/**
	 * SepaResolutionFillerCreator copies this value into the filler message's instructed id.
	 */
	@Override
	public String getOriginalInstructorId()
	{
		return pacsDocumentAdapter.getOriginalInstructorId();
	}

	@Override
	public String getorgnlEndToEndId()
	{
		return pacsDocumentAdapter.getorgnlEndToEndId();
	}

	@Override
	public BigDecimal getOrgnlInterBankSttlmAmount()
	{
		return pacsDocumentAdapter.getOrgnlInterBankSttlmAmount();
	}

	@Override
	public Calendar getInterBankSettlementDate()
	{
		return pacsDocumentAdapter.getInterBankSettlementDate();
	}
	
}
