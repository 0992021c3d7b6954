package com.oblatro.meridian.runtime.userapi.batch.pacs.template.canonical.sepa;

import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.PacsBatchTemplate;

/**
 * Batch template factory for the SEPA (MPM/MERIDIAN) canonical version of pacs
 * messages.
 */
public class SEPACanonicalTemplateFactory implements BatchTemplateFactory {
    @Override
    public PacsBatchTemplate getPaymentPacsBatchTemplate() {
        // Each call returns a new template instance, so no state is shared between batches.
        return new SEPACanonicalPaymentPacsBatch();
    }

    @Override
    public PacsBatchTemplate getDirectDebitPacsBatchTemplate() {
        return new SEPACanonicalDebitPacsBatch();
    }

	/**
	 * Returns null, so callers must handle the absence of a template for returns, rejects,
	 * cancellations and notifications.
	 */
	@Override
	public PacsBatchTemplate getReturnPacsBatchTemplate() {
		//  No template for this message type
		return null;
	}

	@Override
	public PacsBatchTemplate getRejectPacsBatchTemplate() {
		//  No template for this message type
		return null;
	}

	@Override
	public PacsBatchTemplate getCancellationPacsBatchTemplate() {
		//  No template for this message type
		return null;
	}

	@Override
	public PacsBatchTemplate getNotificationPacsBatchTemplate() {
		//  No template for this message type
		return null;
	}

}
