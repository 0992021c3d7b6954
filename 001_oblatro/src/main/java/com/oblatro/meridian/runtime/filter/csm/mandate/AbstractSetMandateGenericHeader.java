/*
 * Fills a mandate message's header fields from a MandateMessageAdapter over the incoming pain
 * message. setMandatoryHeaders first copies host, group, type and network user-defined values,
 * with defaults. It then sets identity, party, account and bank identifier fields, plus fixed
 * message types and migration status. Some fields are overwritten on every call, while others keep
 * an existing non-blank value. setOptionalHeaders copies only the values the adapter returns as
 * non-null, converting amounts to minor currency units. The adapter's NETWORK value decides
 * whether account fields hold the IBAN or the other id.
 */
package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionAmountIndicator;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateStatus;
import com.oblatro.meridian.userapi.domainobjects.mandate.MigrationStatus;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.MandateUserDefinedFields;

import java.math.BigDecimal;

/**
 * Contains methods that implement a generic header copy for the MeridianMandate object
 */
public abstract class AbstractSetMandateGenericHeader extends Filter {

    /**
     * Sets the field to the given value only when it is currently blank.
     */
    private void setFieldOnlyIfBlank(Message message, String fieldName, String defaultValue)
            throws DataTypeException, MessageException {
        // Only a blank current value is replaced, so a value already on the message wins over the
        // default.
        String currentValue = message.getString(fieldName);
        if (Text.isBlank(currentValue)) {
            message.setField(fieldName, defaultValue);
        }

    }

    /**
     * Copies the mandatory header fields from the adapter to the message.
     */
    protected void setMandatoryHeaders(Message message, MandateMessageAdapter adapter) throws DataTypeException,
            MessageException, TransactionalException {
        // Runs first so host, group, type and scheme fields are set before the rest. The account
        // choices below read the adapter's raw NETWORK value, not the defaulted scheme field
        // written here, so a blank NETWORK selects the IBAN branch.
        copyFromUserDefinedFields(message, adapter);

        // The mandate id is always overwritten, while the mandate name falls back to that id only
        // when blank.
        message.setField(MandateFields.MANDATE_ID.getName(), adapter.getMandateId());

        setFieldOnlyIfBlank(message, MandateFields.MANDATE_NAME.getName(), adapter.getMandateId());

        // The ACTIVE status and VARIABLE amount indicator are defaults used only when the message
        // has no value.
        setFieldOnlyIfBlank(message, MandateFields.MANDATE_STATUS.getName(), MandateStatus.ACTIVE.getValue());

        message.setField(MandateFields.CURRENCY.getName(), adapter.getCollectionCurrency());

        setFieldOnlyIfBlank(message, MandateFields.COLLECTION_AMOUNT_INDICATOR.getName(),
                CollectionAmountIndicator.VARIABLE.getValue());

        // The sequence type indicator and valid-from date are dereferenced without null checks, so
        // the adapter must supply both. Dates are stored as epoch milliseconds via getTime.
        message.setField(MandateFields.COLLECTION_FREQUENCY_INDICATOR.getName(), adapter.getSequenceTypeIndicator()
                .getValue());

        message.setField(MandateFields.VALID_FROM.getName(), adapter.getValidFrom().getTime());
        message.setField(MandateFields.DEBTOR_NAME.getName(), adapter.getDebtorName());
        message.setField(MandateFields.DEBTOR_ACCOUNT.getName(), setDebtorAccount(adapter.getUserDefinedFields(MandateUserDefinedFields.NETWORK.getName()), adapter));
        message.setField(MandateFields.DEBTOR_BANK_NAME.getName(), adapter.getDebtorAgentName());
        message.setField(MandateFields.DEBTOR_BANK_IDENTIFIER.getName(), getDebtorBankIdentifier(adapter));
        message.setField(MandateFields.CREDITOR_NAME.getName(), adapter.getCreditorName());
        message.setField(MandateFields.CREDITOR_ACCOUNT.getName(), setCreditorAccount(adapter.getUserDefinedFields(MandateUserDefinedFields.NETWORK.getName()), adapter));
        message.setField(MandateFields.CREDITOR_BANK_NAME.getName(), adapter.getCreditorAgentName());
        message.setField(MandateFields.CREDITOR_BANK_IDENTIFIER.getName(), getCreditorBankIdentifier(adapter));
        // Both message types and the PENDING migration status are fixed, independent of the
        // adapter's content.
        message.setField(MandateFields.EXTERNAL_MESSAGE_TYPE.getName(), PainUtil.MeridianExternalMessageName.MPMMandateInitiation.getType());
        message.setField(MandateFields.MERIDIAN_MESSAGE_TYPE.getName(), PainUtil.MeridianMandateType.ISO20022_MPMMandateInitiation.getType());
        message.setField(MandateFields.MIGRATION_STATUS.getName(), MigrationStatus.PENDING.getValue());
    }

    /**
     * @return the creditor account: the other id for BACS, the IBAN otherwise
     */
    private String setCreditorAccount (String network, MandateMessageAdapter adapter) {
        // A network equal to CSMNetwork.BACS takes the other id. Any other value, including null,
        // takes the IBAN.
        if (CSMNetwork.BACS.equals(network)) {
            return adapter.getCreditorAccountOthrId();
        } else {
            return adapter.getCreditorAccountIBAN();
        }

    }

    /**
     * @return the debtor account: the other id for BACS, the IBAN otherwise
     */
    private String setDebtorAccount (String network, MandateMessageAdapter adapter) {
        // Same rule as the creditor side: BACS gives the other id, anything else gives the IBAN.
        if (CSMNetwork.BACS.equals(network)) {
            return adapter.getDebtorAccountOthrId();
        } else {
            return adapter.getDebtorAccountIBAN();
        }

    }

    /**
     * Copies information coming from UserDefinedFields in the pain message into the corresponding fields
     * on the mandate, like HOSTID, NETWORK and so on
     */
    private void copyFromUserDefinedFields(Message message, MandateMessageAdapter adapter) throws TransactionalException {
        // A blank host id falls back to the default before the host group id is derived from it.
        // This keeps the two fields consistent.
        String hostId = adapter.getUserDefinedFields(MandateUserDefinedFields.HOSTID.getName());
        if (Text.isBlank(hostId)) {
            hostId = MandateUserDefinedFields.HOSTID.getDefaultValue();
        }
        message.setField(MandateFields.HOST_ID.getName(), hostId);

        long hostGroupId = MandateUserDefinedFields.getHostGroupID(hostId);
        message.setField(MandateFields.HOST_GROUP_ID.getName(), hostGroupId);

        String mandateGroupId = adapter.getUserDefinedFields(MandateUserDefinedFields.MANDATE_GROUP_ID.getName());
        // A blank or invalid group id is replaced by the default. The result must parse as a long,
        // or Long.parseLong throws NumberFormatException.
        if (Text.isBlank(mandateGroupId) || !MandateUserDefinedFields.isMandateGroupIdValid(mandateGroupId)) {
            mandateGroupId = MandateUserDefinedFields.MANDATE_GROUP_ID.getDefaultValue();
        }
        message.setField(MandateFields.MANDATE_GROUP_ID.getName(), Long.parseLong(mandateGroupId));

        String mandateType = adapter.getUserDefinedFields(MandateUserDefinedFields.MANDATE_TYPE.getName());
        if (Text.isBlank(mandateType)) {
            mandateType = MandateUserDefinedFields.MANDATE_TYPE.getDefaultValue();
        }
        message.setField(MandateFields.MANDATE_TYPE.getName(), mandateType);

        // The defaulted scheme is stored here, and getReasonForStatusNarrative later reads it back
        // from the message.
        String directDebitScheme = adapter.getUserDefinedFields(MandateUserDefinedFields.NETWORK.getName());
        if (Text.isBlank(directDebitScheme)) {
            directDebitScheme = MandateUserDefinedFields.NETWORK.getDefaultValue();
        }
        message.setField(MandateFields.DIRECT_DEBIT_SCHEME.getName(), directDebitScheme);
    }

    /**
     * Copies the optional header fields that are present on the adapter to the message.
     */
    protected void setOptionalHeaders(Message message, MandateMessageAdapter adapter) throws DataTypeException,
            MessageException, TransactionalException {

        // Every optional field is set only for a non-null adapter value, so an absent value leaves
        // whatever the message already holds.
        if (adapter.getReason() != null) {
            message.setField(MandateFields.REASON_FOR_STATUS.getName(), adapter.getReason());
        }

        if (adapter.getCollectionFrequency() != null) {
            message.setField(MandateFields.COLLECTION_FREQUENCY.getName(), adapter.getCollectionFrequency().getValue());
        }

        // The currency is read once and used to scale both the collection amount and the maximum
        // amount.
        final String currency = adapter.getCollectionCurrency();
         if (adapter.getCollectionAmount() != null) {
            // longValue drops any fraction that remains after scaling to minor units.
            message.setField(MandateFields.COLLECTION_AMOUNT.getName(), toMinorUnit(currency, adapter.getCollectionAmount()).longValue());
        }

        if (adapter.getMaximumCollectionAmount() != null) {
            message.setField(MandateFields.MAXIMUM_AMOUNT.getName(), toMinorUnit(currency, adapter.getMaximumCollectionAmount()).longValue());
        }

        if (adapter.getValidTo() != null) {
        message.setField(MandateFields.VALID_TO.getName(), adapter.getValidTo().getTime());
        }

        if (adapter.getFirstCollectionDate() != null) {
        message.setField(MandateFields.FIRST_COLLECTION_DATE.getName(), adapter.getFirstCollectionDate().getTime());
        }

        if (adapter.getFinalCollectionDate() != null) {
        message.setField(MandateFields.FINAL_COLLECTION_DATE.getName(), adapter.getFinalCollectionDate().getTime());
        }

        if (adapter.getDebtorAccountName() != null) {
            message.setField(MandateFields.DEBTOR_ACCOUNT_NAME.getName(), adapter.getDebtorAccountName());
        }

        if (adapter.getCreditorAccountName() != null) {
            message.setField(MandateFields.CREDITOR_ACCOUNT_NAME.getName(), adapter.getCreditorAccountName());
        }

        if (adapter.getReferredDocumentationRelatedDate() != null) {
            message.setField(MandateFields.RELATED_DATE.getName(), adapter.getReferredDocumentationRelatedDate()
                    .getTime());
        }

        if (adapter.getLocalInstrument() != null) {
            message.setField(MandateFields.LOCAL_INSTRUMENT_TYPE.getName(), adapter.getLocalInstrument());
        }

    }

    /**
     * @return the amount in lower currency unit
     */
    private BigDecimal toMinorUnit(final String currency, final BigDecimal amount) {

        // Only positive amounts are scaled; null, zero and negative amounts are returned
        // unchanged. For example, 12.34 in a currency with 2 default fraction digits becomes 12.34
        // × 100 = 1234.00. A currency with 0 fraction digits multiplies by 1.
        if ((amount != null) && (amount.compareTo(BigDecimal.ZERO) > 0)) {
            final CurrencyEx currencyEx = CurrencyEx.getInstance(currency);
            final double fractionUnits = currencyEx.getDefaultFractionDigits();

            final BigDecimal lowerUnitAmount = amount.multiply(new BigDecimal(Math.pow(10, fractionUnits)));
            return lowerUnitAmount;
        }

        return amount;

    }

    /**
     * @return the Creditor agent clearing system member id
     */
    private String getCreditorBankIdentifier(MandateMessageAdapter adapter) {
        // getCreditorAgentClearingSystemMemberId must return a non-null object, since its member
        // id is read directly.
        return adapter.getCreditorAgentClearingSystemMemberId().getMemberId();
    }

    /**
     * @return the debtor bank identifier
     */
    private String getDebtorBankIdentifier(MandateMessageAdapter adapter) {
        // The debtor side has the same requirement: the clearing system member object must be
        // present.
        return adapter.getDebtorAgentClearingSystemMemberId().getMemberId();
    }
}
