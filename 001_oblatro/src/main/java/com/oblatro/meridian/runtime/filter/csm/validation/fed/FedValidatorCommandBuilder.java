/*
 * Assembles the validation chain from five commands supplied through package-private setters,
 * linking them in a fixed order when build is called.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed;

import com.oblatro.meridian.runtime.userapi.chain.Command;

class FedValidatorCommandBuilder {


    private Command schemaValidator;

    private Command mandatoryValidator;

    private Command permittedValidator;

    private Command fedFormatValidator;

    private Command fieldFormatValidator;

    public Command build()
    {
        // The schema validator is the chain head and is extended in place by append, so it must be
        // set or build throws NullPointerException. The order is schema, mandatory, permitted,
        // field format, then FED format, regardless of the order in which the setters were called.
        final Command commonChain = schemaValidator;
        commonChain.append(mandatoryValidator);
        commonChain.append(permittedValidator);
        commonChain.append(fieldFormatValidator);
        commonChain.append(fedFormatValidator);
        return commonChain;
    }

    void setSchemaValidator(Command schemaValidator) {
        this.schemaValidator = schemaValidator;
    }

    void setMandatoryValidator(Command mandatoryValidator) {
        this.mandatoryValidator = mandatoryValidator;
    }

    void setPermittedValidator(Command permittedValidator) {
        this.permittedValidator = permittedValidator;
    }

    void setFedFormatValidator(Command fedFormatValidator) {
        this.fedFormatValidator = fedFormatValidator;
    }

    void setFieldFormatValidator(Command fieldFormatValidator) {
        this.fieldFormatValidator = fieldFormatValidator;
    }


}
