package com.oblatro.meridian.runtime.userapi.batch.pacs.template.egach;

import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.PacsBatchTemplate;

/**
 * <p>
 * The template factory for Batch packaging of pacs message types. The class is used for initializing all the different
 * template classes to be used for batch packaging of the pacs messages.
 * </p>
 */
public class EgACHTemplateFactory implements BatchTemplateFactory {

    /**
     * Gets the Payment pacs message packaging template.
     *
     * @return The Payment pacs template.
     */
    @Override
    public PacsBatchTemplate getPaymentPacsBatchTemplate() {
        // Each getter returns a new template instance, so no template state is shared between
        // callers.
        return new EgACHPaymentPacsBatch();
    }

    /**
     * Gets the DirectDebit pacs message packaging template.
     *
     * @return The DirectDebit pacs template.
     */
    @Override
    public PacsBatchTemplate getDirectDebitPacsBatchTemplate() {
        return new EgACHDirectDebitPacsBatch();
    }

    /**
     * Gets the Return pacs message packaging template.
     *
     * @return The Return pacs template.
     */
    @Override
    public PacsBatchTemplate getReturnPacsBatchTemplate() {
        return new EgACHReturnPacsBatch();
    }

    /**
     * Gets the Reject pacs message packaging template.
     *
     * @return The Reject pacs template.
     */
    @Override
    public PacsBatchTemplate getRejectPacsBatchTemplate() {
        // Reject messages are packaged with the pacs status template, which sets group status to
        // "PART".
        return new EgACHStatus02PacsBatch();
    }

    /**
     * Gets the Cancellation Request pacs message packaging template.
     *
     * @return The Cancellation Request pacs template.
     */
    @Override
    public PacsBatchTemplate getCancellationPacsBatchTemplate() {
        // Cancellation requests get new message and transaction ids but no fixed currency or
        // clearing values.
        return new EgACHCancellation01PacsBatch();
    }

    /**
     * Gets the Notification pacs message packaging template.
     *
     * @return Always null; no Notification template is provided.
     */
    @Override
    public PacsBatchTemplate getNotificationPacsBatchTemplate() {
        // Callers must handle null, since no Notification template is provided.
        return null;
    }
}
