package com.oblatro.meridian.runtime.message.sepa.adapter.message;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.AbstractPacsMessageAdapter;
import com.oblatro.meridian.userapi.XmlMessage;

import java.util.Calendar;
import java.util.Map;

/**
 * Class implements Payment Reversal (reversal to Payment Request + credit to Creditor Bank)
 */
public class SEPAReversalPacsMessageAdapter extends AbstractPacsMessageAdapter
{
	
	/**
	 * Only the original transaction id is overridden as a getter; all other getters come from
	 * AbstractPacsMessageAdapter.
	 */
	public SEPAReversalPacsMessageAdapter(final XmlMessage pacsMessage)
	{
		super(pacsMessage);
	}

	/**
	 * Forwards to the document adapter with no local checks.
	 */
	@Override
	public String getOriginalTransactionId()
	{
		return pacsDocumentAdapter.getOrgnlTxId();
	}

	/**
	 * Setters are empty, so writing through this adapter leaves the reversal document unchanged.
	 */
	@Override
	public void setTransactionId(String transactionId)
	{
		// not used for Outgoing Payment
	}

	@Override
	public void setGroupCancellation(Boolean groupCancellation)
	{
		// not used for Outgoing Payment
	}

	@Override
	public void setGroupReversal(Boolean groupReversal)
	{
		// not used for Outgoing Payment
	}

	@Override
	public void setTransactionStatus(String[] txStatusArray)
	{
		// not used for Outgoing Payment
	}

	@Override
	public void setOriginalMessageNameId(String originalMessageNameId)
	{
		// not used for Outgoing Payment
	}

	@Override
	public void setOriginalMessageCreationDateTime(Calendar originalMessageCreDateTime)
	{
		// not used for Outgoing Payment
	}

	@Override
	public void setCancellationId(String cancellationId)
	{
		// not used for Outgoing Payment
	}

	@Override
	public void setStatusId(String statusId)
	{
		// not used for Outgoing Payment
	}

	@Override
	public void setOriginalTransactionIds(String[] originalTxIds)
	{
		// not used for Outgoing Payment
	}

	@Override
	public void setReasonCodes(Map<String, String> cancellationReasonCodes)
	{
		// not used for Outgoing Payment
	}

	@Override
	public void setReasonCodesNested(Map<String, Map<String, String>> cancellationReasonCodes)
	{
		// not used for Outgoing Payment
	}

	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds)
	{
		// not used for Outgoing Payment
	}
}
