/*
 * Checks UK account numbers against their sort codes with the modulo validator. For a whole
 * message, only payments and direct debits are checked, using the creditor and then the debtor
 * sort code and account read through a pacs adapter. The second overload checks a single sort code
 * and account pair.
 */
package com.oblatro.fbpm.ukfps.validation;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.accountNumber.AccountNumberValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.modulo.ModuloValidator;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.csm.CommonCSMService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UkfpsAccountNumberValidator implements AccountNumberValidator {

    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    @Autowired
    private ModuloValidator moduloValidator;

    @Autowired
    private CommonCSMService commonCSMServiceImpl;

    @Override
    public AlertType validate(final Message message) throws TransactionalException {
        // A null result means no alert, so messages that are neither payments nor direct debits
        // always pass.
        if (!commonCSMServiceImpl.isMessagePaymentOrDirectDebit(message)) {
            return null;
        }

        final PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);

        // The && stops early, so the debtor is checked only when the creditor passes. A failure on
        // either side gives the same single alert.
        if (validateCreditor(adapter) && validateDebtor(adapter)) {
            return null;
        } else {
            return AlertType.InvalidDebtorCreditorAccountNumberByChecksum;
        }
    }

    @Override
    public List<AlertType> validate(final String network, final String accountNumber, final String agentBank, final String countryCode, final String hostId)
            throws TransactionalException {
        final List<AlertType> alertTypeList = new ArrayList<>();

        // Here agentBank is used as the sort code. A passing pair returns an empty list, and a
        // failing pair returns a list holding one checksum alert.
        if (!moduloValidator.validate(agentBank, accountNumber)) {
            alertTypeList.add(AlertType.InvalidDebtorCreditorAccountNumberByChecksum);
        }

        return alertTypeList;
    }

    private boolean validateCreditor(final PacsMessageAdapter adapter) {
        final String sortingCode = adapter.getCrdtrAgtFinInstnClrSysMmbIdMmId();
        final String accountNumber = adapter.getCdtrAcctIdPrtryAcctId();

        return moduloValidator.validate(sortingCode, accountNumber);
    }

    private boolean validateDebtor(final PacsMessageAdapter adapter) {
        final String sortingCode = adapter.getDbtrAgtFinInstnClrSysMmbIdMmId();
        final String accountNumber = adapter.getDbtrAcctIdPrtryAcctId();

        return moduloValidator.validate(sortingCode, accountNumber);
    }
}
