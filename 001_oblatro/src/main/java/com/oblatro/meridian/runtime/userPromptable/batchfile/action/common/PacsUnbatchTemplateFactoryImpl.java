/*
 * Maps the service profile's message type to a PACS message type and returns the matching
 * unbatching template from the given factory. Each template serves a pair of message types. For
 * the status types, the service type also decides which template is returned.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.action.common;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userapi.unbatch.pacs.template.PacsUnbatchTemplate;
import com.oblatro.meridian.runtime.userapi.unbatch.pacs.template.UnbatchTemplateFactory;

import org.springframework.stereotype.Component;

@Component
public class PacsUnbatchTemplateFactoryImpl implements PacsUnbatchTemplateFactory {

    @Override
    public PacsUnbatchTemplate getPacsUnbatchTemplate(UnbatchTemplateFactory templateFactory,
            ServiceProfileMap.ServiceProfile objServiceProfile) throws BatchFileActionException {

        final String messageType = objServiceProfile.getMessageType();
        final PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(messageType);
        final String serviceType = objServiceProfile.getServiceType();

        // Each case pair shares one template, so a further message type needs its own case beside
        // the pair it belongs with.
        switch (meridianPacsType) {
            case ISO20022_PAYMENT_01:
            case ISO20022_MPMPAYMENT:
                return templateFactory.getPaymentPacsUnbatchTemplate();

            case ISO20022_DEBIT_01:
            case ISO20022_MPMDEBIT:
                return templateFactory.getDirectDebitPacsUnbatchTemplate();

            case ISO20022_RETURN:
            case ISO20022_RETURN_01:
                return templateFactory.getReturnPacsUnbatchTemplate();

            case ISO20022_STATUS_02:
            case ISO20022_MPMSTATUS:
                // Only the exact, case-sensitive service type "Canonical" selects the canonical
                // template; null or any other value, such as "canonical", gets the reject
                // template.
                if (serviceType != null && serviceType.equals("Canonical")) {
                    return templateFactory.getCanonicalPacsUnbatchTemplate();
                } else {
                    return templateFactory.getRejectPacsUnbatchTemplate();
                }
            case ISO20022_CANCELLATION_01:
            case ISO20022_MPMCANCELLATION:
                return templateFactory.getCancellationPacsUnbatchTemplate();

            // Any other PACS type stops unbatching with an error that names the raw message type
            // string from the profile.
            default:
                throw new BatchFileActionException("No Unbatching Template defined for the message type "
                        + messageType);
        }

    }
}
