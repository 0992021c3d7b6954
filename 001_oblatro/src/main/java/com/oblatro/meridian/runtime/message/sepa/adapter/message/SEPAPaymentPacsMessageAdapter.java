package com.oblatro.meridian.runtime.message.sepa.adapter.message;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.AbstractPacsMessageAdapter;
import com.oblatro.meridian.userapi.XmlMessage;

import java.util.Calendar;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Class implements Customer Payments (Incoming to Creditor Bank)
 */
public class SEPAPaymentPacsMessageAdapter extends AbstractPacsMessageAdapter
{
	/**
	 * Declared but not used by the code in this class.
	 */
	private static final Logger	logger	= Logger.getLogger(SEPAPaymentPacsMessageAdapter.class);

	/**
	 * Only the setters are overridden; all getters come from AbstractPacsMessageAdapter.
	 */
	public SEPAPaymentPacsMessageAdapter(final XmlMessage pacsMessage)
	{
		super(pacsMessage);
	}

	/**
	 * Setters are empty: this adapter reads an incoming payment and writes nothing back.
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

}
