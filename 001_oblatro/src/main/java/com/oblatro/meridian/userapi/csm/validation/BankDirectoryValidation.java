/*
 * Contract for network-specific bank directory checks, adding a per-network, per-identifier
 * overload to the message-based CSMValidation check.
 */
package com.oblatro.meridian.userapi.csm.validation;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.userapi.csm.CSMValidation;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

public interface BankDirectoryValidation extends CSMValidation {

    AlertType validate(String csmName, String bankIdentifier) throws CommonTransactionalException;

}
