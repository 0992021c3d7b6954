/*
 * Builds the validation chain for a message according to its PACS type, always starting with the
 * canonical schema validator. Debits get mandatory-field, length and value checks appended in that
 * order. Payments get length and value checks, and other types get the schema check alone.
 */
package com.oblatro.fbpm.bacs.validation;

import com.oblatro.fbpm.bacs.validation.length.FieldLengthValidator;
import com.oblatro.fbpm.bacs.validation.value.FieldValueValidator;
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
class BacsValidatorFactory {

	@Autowired
	private OnUsService onUsService;

	@Autowired
	private CanonicalSchemaValidator canonicalSchemaValidator;

	@Autowired
	private FieldLengthValidator fieldLengthValidator;

	@Autowired
	private FieldValueValidator fieldValueValidator;

	@Autowired
	private BacsMandatoryFieldsValidator bacsMandatoryFieldsValidator;

	Command create(final Message message) throws TransactionalException {
		PacsUtil.MeridianPacsType pacsType = PacsUtil.MeridianPacsType.getMeridianPacsType(message);
		// append is called on the injected canonical schema validator itself; no copy is made
		// here.
		final Command command = canonicalSchemaValidator;
		switch (pacsType) {
		case ISO20022_MPMDEBIT:
			command.append(bacsMandatoryFieldsValidator);
			// falls through: debits also get the length and value checks
		case ISO20022_MPMPAYMENT:
			command.append(fieldLengthValidator);
			command.append(fieldValueValidator);
			break;
		// Other types append nothing and return the schema validator as injected.
		default:
		}

		return command;
	}

}
