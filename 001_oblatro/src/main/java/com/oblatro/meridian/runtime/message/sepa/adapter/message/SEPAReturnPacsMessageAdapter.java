package com.oblatro.meridian.runtime.message.sepa.adapter.message;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.AbstractPacsMessageAdapter;
import com.oblatro.meridian.userapi.XmlMessage;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Class implements pacs.004.001.02 Payment Return (Reimburse on Originator's Bank Account)
 */
public class SEPAReturnPacsMessageAdapter extends AbstractPacsMessageAdapter
{
	/**
	 * Declared but not used by the code in this class.
	 */
	private static final Logger	logger	= Logger.getLogger(SEPAReturnPacsMessageAdapter.class);

	/**
	 * Not referenced by the code in this class.
	 */
	private static final String	PACS_004_001_02	= "PACS_004_001_02";

	public SEPAReturnPacsMessageAdapter(final XmlMessage pacsMessage)
	{
		super(pacsMessage);
	}

	/**
	 * Setters are empty: this adapter only reads the return message.
	 */
	@Override
	public void setTransactionId(String transactionId)
	{
		// Not used for Incoming Payment
	}

	@Override
	public void setGroupCancellation(Boolean groupCancellation)
	{
		// Not used for Incoming Payment
	}

	@Override
	public void setGroupReversal(Boolean groupReversal)
	{
		// not used for Incoming Payment
	}

	@Override
	public void setTransactionStatus(String[] txStatusArray)
	{
		// Not used for Incoming Payment
	}

	@Override
	public void setOriginalMessageNameId(String originalMessageNameId)
	{
		// Not used for Incoming Payment
	}

	@Override
	public void setOriginalMessageCreationDateTime(Calendar originalMessageCreDateTime)
	{
		// Not used for Incoming Payment
	}

	@Override
	public void setCancellationId(String cancellationId)
	{
		// Not used for Incoming Payment
	}

	@Override
	public void setStatusId(String statusId)
	{
		// Not used for Incoming Payment
	}

	@Override
	public void setOriginalTransactionIds(String[] originalTxIds)
	{
		// Not used for Incoming Payment
	}

	@Override
	public void setReasonCodes(Map<String, String> cancellationReasonCodes)
	{
		// not used for Incoming Payment
	}

	@Override
	public void setReasonCodesNested(Map<String, Map<String, String>> cancellationReasonCodes)
	{
		// Not used for Incoming Payment
	}

	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds)
	{
		// Not used for Incoming Payment
	}

	/**
	 * The getters below forward directly to the document adapter with no local checks.
	 */
	@Override
	public String getOriginalTransactionId()
	{
		return pacsDocumentAdapter.getOrgnlTxId();
	}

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
