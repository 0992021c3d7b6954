/*
 * Picks the FED validation chain for a message from its PACS type. Each of the four supported ISO
 * 20022 types gets its own permitted-field, field-format and mandatory-field validators. The
 * schema validator from the application context and a new FedFormatValidator are common to all
 * types. FedValidatorCommandBuilder then links them as schema, mandatory, permitted, field format,
 * FED format. Any other PACS type yields null instead of a chain.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.filter.csm.validation.CanonicalSchemaValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.fieldformat.FEDMPMDebitFieldFormatValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.fieldformat.FedMPMCancellationFieldFormatValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.fieldformat.FedMPMPaymentFieldFormatValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.fieldformat.FedMPMStatusFieldFormatValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.mandatory.FedMPMCancellationMandatoryFieldsValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.mandatory.FedMPMDebitMandatoryFieldsValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.mandatory.FedMPMPaymentMandatoryFieldsValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.mandatory.FedMPMStatusMandatoryFieldsValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.permitted.FedMPMCancellationPermittedFieldsValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.permitted.FedMPMDebitPermittedFieldsValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.permitted.FedMPMPaymentPermittedFieldsValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.permitted.FedMPMStatusPermittedFieldsValidator;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.userapi.chain.Command;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

/**
 * Description of this class : Factory responsible for providing the
 * fed validator based on the given message
 */
class FedValidatorFactory {

    static Command getFedValidator(Message message) throws MessageException {
        // Resolving the PACS type comes first because every later choice depends on it; any
        // MessageException from this lookup propagates to the caller.
        final PacsUtil.MeridianPacsType pacsType = PacsUtil.MeridianPacsType.getMeridianPacsType(message);
        FedValidatorCommandBuilder builder = new FedValidatorCommandBuilder();
        // The schema validator is taken from the application context instead of being created, and
        // is set before the switch since every supported type shares it.
        builder.setSchemaValidator(AppContextManager.getBean(CanonicalSchemaValidator.class));

        switch (pacsType) {
            case ISO20022_MPMPAYMENT:
                builder.setPermittedValidator(new FedMPMPaymentPermittedFieldsValidator());
                builder.setFieldFormatValidator(new FedMPMPaymentFieldFormatValidator());
                builder.setMandatoryValidator(new FedMPMPaymentMandatoryFieldsValidator());
                // Every branch sets all four remaining commands before build, because build
                // appends each one to the chain.
                builder.setFedFormatValidator(new FedFormatValidator());
                return builder.build();

            case ISO20022_MPMCANCELLATION:
                builder.setPermittedValidator(new FedMPMCancellationPermittedFieldsValidator());
                builder.setFieldFormatValidator(new FedMPMCancellationFieldFormatValidator());
                builder.setMandatoryValidator(new FedMPMCancellationMandatoryFieldsValidator());
                builder.setFedFormatValidator(new FedFormatValidator());
                return builder.build();

            case ISO20022_MPMDEBIT:
                builder.setPermittedValidator(new FedMPMDebitPermittedFieldsValidator());
                builder.setFieldFormatValidator(new FEDMPMDebitFieldFormatValidator());
                builder.setMandatoryValidator(new FedMPMDebitMandatoryFieldsValidator());
                builder.setFedFormatValidator(new FedFormatValidator());
                return builder.build();

            case ISO20022_MPMSTATUS:
                builder.setPermittedValidator(new FedMPMStatusPermittedFieldsValidator());
                builder.setFieldFormatValidator(new FedMPMStatusFieldFormatValidator());
                // Unlike the other types, the status mandatory-field validator is obtained from
                // the application context rather than constructed with new.
                builder.setMandatoryValidator(AppContextManager.getBean(FedMPMStatusMandatoryFieldsValidator.class));
                builder.setFedFormatValidator(new FedFormatValidator());
                return builder.build();

            // Any other PACS type returns null, so callers receive no chain to execute for it.
            default:
                return null;
        }

    }

}
