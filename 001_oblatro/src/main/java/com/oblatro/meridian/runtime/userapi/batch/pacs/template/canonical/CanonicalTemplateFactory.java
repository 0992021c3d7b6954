/*
 * Hands out the canonical batch templates for payment, direct-debit, cancellation and notification
 * messages, with a new instance on every call. For return and reject messages it returns null.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.canonical;

import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.PacsBatchTemplate;

public class CanonicalTemplateFactory implements BatchTemplateFactory
{
    @Override
    public PacsBatchTemplate getPaymentPacsBatchTemplate()
    {
        return new CanonicalPaymentPacsBatch();
    }

    @Override
    public PacsBatchTemplate getDirectDebitPacsBatchTemplate()
    {
        return new CanonicalDirectDebitPacsBatch();
    }

	@Override
	public PacsBatchTemplate getCancellationPacsBatchTemplate()
	{
		return new CanonicalCancellationPacsBatch();
	}

    @Override
    public PacsBatchTemplate getNotificationPacsBatchTemplate()
    {
        return new CanonicalNotificationPacsBatch();
    }

	/**
	 * Any caller asking for this template gets null and must handle it before use.
	 */
	@Override
	public PacsBatchTemplate getReturnPacsBatchTemplate()
	{
		// no batch template for return messages
		return null;
	}

	@Override
	public PacsBatchTemplate getRejectPacsBatchTemplate()
	{
		// no batch template for reject messages
		return null;
	}
}
