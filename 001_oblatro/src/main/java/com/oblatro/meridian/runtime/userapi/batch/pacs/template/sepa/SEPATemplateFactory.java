/*
 * Hands out SEPA batch templates by message kind and creates a new template object on every call,
 * so per-instance state such as the payment template's transaction id map is never shared between
 * callers.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa;

import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.PacsBatchTemplate;

public class SEPATemplateFactory implements BatchTemplateFactory
{

    @Override
    public PacsBatchTemplate getCancellationPacsBatchTemplate()
    {
        return new SEPACancellationTemplate();
    }

    @Override
    public PacsBatchTemplate getNotificationPacsBatchTemplate()
    {
        // Returns null, so callers asking for a notification template must handle having none.
        return null;
    }

    @Override
    public PacsBatchTemplate getDirectDebitPacsBatchTemplate()
    {
        return new SEPADirectDebitTemplate();
    }

    @Override
    public PacsBatchTemplate getPaymentPacsBatchTemplate()
    {
        return new SEPAPaymentTemplate();
    }

    @Override
    public PacsBatchTemplate getRejectPacsBatchTemplate()
    {
        // Rejects use the pacs.002 status template.
        return new SEPAStatus02PacsBatch();

    }

    public PacsBatchTemplate getDDStatusPacsBatchTemplate()
    {
        return new SEPADDStatusTemplate();
    }

    @Override
    public PacsBatchTemplate getReturnPacsBatchTemplate()
    {
        // Returns and positive answers both use the pacs.004 template, while negative answers use
        // the camt.029 resolution template.
        return new SEPAPacs004Template();
    }

    public PacsBatchTemplate getPositiveAnswerPacsBatchTemplate()
    {

        return new SEPAPacs004Template();

    }

    public PacsBatchTemplate getNegativeAnswerPacsBatchTemplate()
    {

        return new SEPAResolutionTemplate();
    }

    public PacsBatchTemplate getDDCancellationPacsBatchTemplate()
    {
        return new SEPADDCancellationTemplate();
    }

    public PacsBatchTemplate getReversalPacsBatchTemplate()
    {
        return new SEPAReversalTemplate();
    }

    public PacsBatchTemplate getDDReturnPacsBatchTemplate()
    {
        return new SEPADDReturnTemplate();
    }
}
