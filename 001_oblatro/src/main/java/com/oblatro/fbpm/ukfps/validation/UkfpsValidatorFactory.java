/*
 * Builds the validation chain for one message. The chain always starts with the canonical schema
 * validator. Field-format and then cross-field validation are appended only for ISO20022 debit and
 * payment pacs types.
 */
package com.oblatro.fbpm.ukfps.validation;

import com.oblatro.fbpm.ukfps.validation.crossfield.CrossFieldValidator;
import com.oblatro.fbpm.ukfps.validation.format.FieldFormatValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.CanonicalSchemaValidator;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.userapi.chain.Command;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.OnUsService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class UkfpsValidatorFactory {

    @Autowired
    private OnUsService onUsService;

    @Autowired
    private CanonicalSchemaValidator canonicalSchemaValidator;

    @Autowired
    private FieldFormatValidator fieldFormatValidator;

    @Autowired
    private CrossFieldValidator crossFieldValidator;

    Command create(final Message message) throws TransactionalException {
        final PacsUtil.MeridianPacsType pacsType = PacsUtil.MeridianPacsType.getMeridianPacsType(message);

        // The returned command is the injected schema validator bean itself, with the later steps
        // appended to it.
        final Command command = canonicalSchemaValidator;

        // Only ISO20022_MPMDEBIT and ISO20022_MPMPAYMENT get the two extra steps, format first and
        // cross-field second. Every other type is checked against the schema alone.
        switch (pacsType) {
        case ISO20022_MPMDEBIT:
        case ISO20022_MPMPAYMENT:
            command.append(fieldFormatValidator);
            command.append(crossFieldValidator);
            break;
        default:
            break;
        }

        return command;
    }
}
