/*
 * Supplies the Qatch batch template for each message kind, creating a new template object on every
 * call so each caller gets its own instance.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.qatch;

import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.PacsBatchTemplate;

public class QatchTemplateFactory implements BatchTemplateFactory {

    public QatchTemplateFactory() {
        super();
    }

    @Override
    public PacsBatchTemplate getPaymentPacsBatchTemplate() {
        return new QatchPaymentPacsBatch();
    }

    @Override
    public PacsBatchTemplate getDirectDebitPacsBatchTemplate() {
        return new QatchDirectDebitPacsBatch();
    }

    /**
     * Returns and rejects both get the status template.
     */
    @Override
    public PacsBatchTemplate getReturnPacsBatchTemplate() {
        return new QatchStatus02PacsBatch();
    }

    @Override
    public PacsBatchTemplate getRejectPacsBatchTemplate() {
        return new QatchStatus02PacsBatch();
    }

    @Override
    public PacsBatchTemplate getCancellationPacsBatchTemplate() {
        return new QatchCancellation01PacsBatch();
    }

    /**
     * Notifications get no template: this returns null, so callers must handle a null result.
     */
    @Override
    public PacsBatchTemplate getNotificationPacsBatchTemplate() {
        return null;
    }
}
