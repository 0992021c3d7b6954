/*
 * Builds a single asterisk-delimited string from the drawdown debit account's ID code, identifier,
 * name and address lines. It stores the string in a user-defined field of the target message,
 * keyed by the sub-message name. Nothing is written unless the ID code, identifier and name are
 * all non-blank, and the stored value always ends with the delimiter.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AccountDebitedInDrawdownMapper extends AbstractIncomingSubMsgMapper {

    private static Logger logger = Logger.getLogger(AccountDebitedInDrawdownMapper.class);
    /**
     * Separates the fields inside the value and is also appended once after the last field.
     */
    private static final String DELIMITER = "*";

    public AccountDebitedInDrawdownMapper(final PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.ACCOUNT_DEBITED_IN_DRAWDOWN.getName();
    }

    @Override
    protected void doMapping() throws MessageException {

        final String idCode = subMessage.getString(FedFields.ID_CODE.getName());
        final String identifier = subMessage.getString(FedFields.IDENTIFIER.getName());
        final String name = subMessage.getString(FedFields.NAME.getName());
        String addressLine1 = subMessage.getString(FedFields.ADDRESSLINE1.getName());
        String addressLine2 = subMessage.getString(FedFields.ADDRESSLINE2.getName());
        String addressLine3 = subMessage.getString(FedFields.ADDRESSLINE3.getName());

        // Blank address lines become empty strings, so lines one and two still take their slots
        // between delimiters and the fields after them stay in fixed positions.
        if (Text.isBlank(addressLine1)) {
            addressLine1 = "";
        }

        if (Text.isBlank(addressLine2)) {
            addressLine2 = "";
        }

        if (Text.isBlank(addressLine3)) {
            addressLine3 = "";
        }

        String accountDebited = "";

        final List<String> accountDebitList = new ArrayList<>();

        // All three values are required. If any is blank, accountDebited stays empty and the write
        // below is skipped.
        if (!Text.isBlank(idCode) && !Text.isBlank(identifier) && !Text.isBlank(name)) {

            accountDebitList.add(identifier);
            accountDebitList.add(name);
            accountDebitList.add(addressLine1);
            accountDebitList.add(addressLine2);
            // the third address line is added only when present
            if (!Text.isBlank(addressLine3)) {
                accountDebitList.add(addressLine3);
            }

            // The ID code is prefixed with no delimiter. Example: code "D", identifier "123", name
            // "WIDGETS", line one "1 MAIN ST" and blank lines two and three give "D123*WIDGETS*1
            // MAIN ST*".
            accountDebited = idCode + String.join(DELIMITER, accountDebitList);
        }

        logger.debug("Account debited is " + accountDebited);
        if (!Text.isBlank(accountDebited)) {
            // The trailing delimiter is added here. The example above is stored as "D123*WIDGETS*1
            // MAIN ST**".
            targetMessageAdapter.setUserDefinedFields(FtmSubMessages.ACCOUNT_DEBITED_IN_DRAWDOWN.getName(), accountDebited + DELIMITER);
        }
    }
}
