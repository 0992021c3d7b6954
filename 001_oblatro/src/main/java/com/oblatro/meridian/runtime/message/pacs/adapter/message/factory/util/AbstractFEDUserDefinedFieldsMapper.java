/*
 * Base class for mappers that fill FED user-defined fields on a target pacs adapter from a source
 * adapter. The constructor loads the source's user-defined fields into userDefMap. Most protected
 * setters copy one named field verbatim when it is non-blank. setCharges, setExchangeRate,
 * setIntermediaryBank and setInstructingBank instead build asterisk-delimited strings from
 * structured source data. Subclasses implement setUserDefinedFieldsInformation and setTypeSubtype
 * and choose which setters run.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.util;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.format.FedMessageUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.fed.IdType;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class AbstractFEDUserDefinedFieldsMapper {
    /** this map houses the user defined fields of the source CSM message */
    protected Map<String, String> userDefMap;
    /**
     * Delimiter between sub-values in every composite field built here.
     */
    protected final String ASTERISK = "*";
    private final String CHARGE_BEARER_SHAR = "SHAR";
    private final String CHARGE_BEARER_CRED = "CRED";

    protected PacsMessageAdapter targetAdapter;
    protected PacsMessageAdapter sourceAdapter;

    public AbstractFEDUserDefinedFieldsMapper(PacsMessageAdapter targetAdapter, PacsMessageAdapter sourceAdapter) {
        this.targetAdapter = targetAdapter;
        this.sourceAdapter = sourceAdapter;
        userDefMap = CommonCSMUtil.getUserDefinedFieldsDefinitionMap(sourceAdapter);
    }

    public abstract void setUserDefinedFieldsInformation();

    protected abstract void setTypeSubtype();

    /**
     * A non-blank code goes both into the local instrument element and into the same-named
     * user-defined field. The proprietary code is copied either way.
     */
    protected void setLocalInstrument() {
        String code = userDefMap.get(UserDefinedFields.FED_3610_LOCALINTSTRUMENTCODE.getName());

        if (!Text.isBlank(code)) {
            targetAdapter.setLocalInstrument(code);
            targetAdapter.setUserDefinedFields(
                UserDefinedFields.FED_3610_LOCALINTSTRUMENTCODE.getName(), code);

        }
        copySourceUDF(UserDefinedFields.FED_3610_PROPRIETARYCODE.getName());
    }

    protected void setReceiverInformation() {
        copySourceUDF(FtmSubMessages.RECEIVER_INFORMATION.getName());
    }

    protected void setIntermediaryBankInformation() {
        copySourceUDF(FtmSubMessages.INTERMEDIARY_BANK_INFORMATION.getName());
    }

    protected void setIntermediaryBankAdviceInformation() {
        copySourceUDF(FtmSubMessages.INTERMEDIARY_BANK_ADVICE_INFORMATION.getName());
    }

    protected void setBeneficiaryBankInformation() {
        copySourceUDF(FtmSubMessages.BENEFICIARY_BANK_INFORMATION.getName());
    }

    protected void setBeneficiaryBankAdviceInformation() {
        copySourceUDF(FtmSubMessages.BENEFICIARY_BANK_ADVICE_INFORMATION.getName());
    }

    protected void setBeneficiaryInformation() {
        copySourceUDF(FtmSubMessages.BENEFICIARY_INFORMATION.getName());
    }

    protected void setBeneficiaryAdviceInformation() {
        copySourceUDF(FtmSubMessages.BENEFICIARY_ADVICE_INFORMATION.getName());
    }

    protected void setMethodOfPayment() {
        copySourceUDF(FtmSubMessages.METHOD_OF_PAYMENT.getName());
    }

    protected void setBankToBankInformationMapper() {
        copySourceUDF(FtmSubMessages.BANK_TO_BANK_INFORMATION.getName());
    }

    protected void setAccountDebitedInDrawdown() {
        copySourceUDF(FtmSubMessages.ACCOUNT_DEBITED_IN_DRAWDOWN.getName());
    }

    protected void setAccountCreditedInDrawdown() {
        copySourceUDF(FtmSubMessages.ACCOUNT_CREDITED_IN_DRAWDOWN.getName());
    }

    protected void setDrawdownDebitAccountAdviceInformation() {
        copySourceUDF(FtmSubMessages.DRAWDOWN_DEBIT_ACCOUNT_ADVICE_INFORMATION.getName());
    }

    /**
     * Returns without writing when FedMessageUtil rejects the bearer. A CRED bearer gives "B" and
     * any other non-blank bearer gives "S". Then up to four charge entries are added, each
     * followed by an asterisk, with asterisks padding the rest of the four slots; entries past the
     * fourth are dropped. For example, CRED with ["10.50"] gives "B10.50****", then "B10,50****"
     * after the dot is replaced, and CRED with no charges gives "B****".
     */
    protected void setCharges() {
        String charges = "";
        final String chargesBearer = sourceAdapter.getChargeBearer();
        if (!FedMessageUtil.isValidChargeBearer(chargesBearer)) {
            return;
        }

        if (!Text.isBlank(chargesBearer)) {
            charges += chargesBearer.equals(CHARGE_BEARER_CRED) ? "B" : "S";
        }
        final List<String> chargesList = sourceAdapter.getCharges();
        if (chargesList.isEmpty()) {
            charges += "****";
        } else {
            for (int i = 0; i < chargesList.size(); i++) {
                if (i < 4) {
                    charges += (chargesList.get(i) + ASTERISK);
                }
            }
            if (chargesList.size() < 4) {
                for (int i = chargesList.size(); i < 4; i++) {
                    charges = charges.concat(ASTERISK);
                }
            }
        }
        if (!Text.isBlank(charges)) {
            charges = charges.replace(".", ",");
            targetAdapter.setUserDefinedFields(FtmSubMessages.CHARGES.getName(), charges);
        }
    }

    /**
     * Only a non-null, positive rate is written, with dots turned into commas and a trailing
     * asterisk: 1.2345 becomes "1,2345*".
     */
    protected void setExchangeRate() {
        final BigDecimal exchangeRate = sourceAdapter.getExchangeRate();
        if (exchangeRate != null && exchangeRate.doubleValue() > 0) {
            targetAdapter.setUserDefinedFields(
                FtmSubMessages.EXCHANGE_RATE.getName(), exchangeRate.toString().replace(".", ",") + ASTERISK);
        }
    }

    protected void setPaymentNotification() {
        copySourceUDF(FtmSubMessages.PAYMENT_NOTIFICATION.getName());
    }

    /**
     * The list order BIC, clearing member id, proprietary account, name must stay as is, because
     * setUDFBankMappers reads the identifier candidates by index 0 to 2.
     */
    protected void setIntermediaryBank() {
        final String combinedIdBic = sourceAdapter.getIntermediaryAgent1CmbndIdBic();
        final String clearingSystemMemberId = sourceAdapter.getIntermediaryAgent1CmbndIdClrsysMmbId();
        final String proprietaryAccountId = sourceAdapter.getIntermediaryAgent1AcctIdPrptyAcctId();
        final String name = sourceAdapter.getIntermediaryAgent1CmbndIdName();

        final List<String> bankMapperValues = Arrays.asList(combinedIdBic, clearingSystemMemberId, proprietaryAccountId,
            name);
        final List<String> postalAddress = sourceAdapter.getIntermediaryAgent1CmbndIdPstlAdrAdrLine();

        setUDFBankMappers(postalAddress, bankMapperValues, name,
            FtmSubMessages.INTERMEDIARYBANK.getName());
    }

    /**
     * Same layout as setIntermediaryBank, built from the previous instructing agent's identifiers,
     * name and address lines.
     */
    protected void setInstructingBank() {
        final String combinedIdBic = sourceAdapter.getPrvsInstgCmbndIdBic();
        final String clearingSystemMemberId = sourceAdapter.getPrvsInstgCmbndIdClrsysMmbId();
        final String proprietaryAccountId = sourceAdapter.getPrvsInstgAcctIdPrptyAcctId();
        final String name = sourceAdapter.getPrvsInstgCmbndIdName();

        final List<String> bankMapperValues = Arrays.asList(combinedIdBic, clearingSystemMemberId, proprietaryAccountId,
            name);

        final List<String> postalAddress = sourceAdapter.getPrvsInstgCmbndIdPstlAdrAdrLine();
        setUDFBankMappers(postalAddress, bankMapperValues, name,
            FtmSubMessages.INSTRUCTINGBANK.getName());

    }

    /**
     * Copies the value under the same key when non-blank; a missing or blank key leaves the target
     * untouched.
     */
    protected void copySourceUDF(String userDefinedField) {
        String userDefinedFieldValue = userDefMap.get(userDefinedField);
        if (!Text.isBlank(userDefinedFieldValue)) {
            targetAdapter.setUserDefinedFields(userDefinedField, userDefinedFieldValue);
        }
    }

    /**
     * Writes nothing unless at least one of the four values is non-blank. The identifier follows
     * the priority BIC (SWIFT code), then clearing member id (code from IdType.identify), then
     * proprietary account (DDA code). A non-blank name alone passes the check but leaves code and
     * identifier empty, so the value starts with an asterisk.
     */
    private void setUDFBankMappers(List<String> addresses, List<String> bankMapperValues, String name,
        String userDefinedField) {
        final String bankId = bankMapperValues.stream().filter(bankMapperID -> !Text.isBlank(bankMapperID)).findAny()
            .orElse("");
        if (Text.isBlank(bankId)) {
            return;
        }

        String combinedIdBic = bankMapperValues.get(0);
        String clearingSystemMemberId = bankMapperValues.get(1);
        String proprietaryAccountId = bankMapperValues.get(2);

        String idCode = "";
        String identifier = "";

        if (!Text.isBlank(combinedIdBic)) {
            idCode = IdType.B_SWIFT_BANK_IDENTIFIER.getCode();
            identifier = combinedIdBic;
        } else if (!Text.isBlank(clearingSystemMemberId)) {
            final IdType idType = IdType.identify(clearingSystemMemberId);
            idCode = idType.getCode();
            identifier = clearingSystemMemberId;
        } else if (!Text.isBlank(proprietaryAccountId)) {
            idCode = IdType.D_DDA_ACCOUNT_NUMBER.getCode();
            identifier = proprietaryAccountId;
        }

        final StringBuilder finalBankMapperValue = new StringBuilder();
        finalBankMapperValue.append(idCode.concat(identifier)).append(ASTERISK);
        if (!Text.isBlank(name)) {
            finalBankMapperValue.append(name).append(ASTERISK);
        }
        // limit runs before filter, so blank lines among the first three use up slots and a fourth
        // line is never included. Lines ["A1","A2"] join to "A1*A2".
        final String postalAddresses = addresses.stream().limit(3L)
            .filter(postalAddress -> !Text.isBlank(postalAddress)).collect(Collectors.joining(ASTERISK));

        if (!Text.isBlank(postalAddresses)) {
            // Without a name, an extra asterisk keeps the empty name slot: code plus X, with lines
            // A1 and A2, gives code+"X**A1*A2*" rather than code+"X*A1*A2*".
            if (Text.isBlank(name)) {
                finalBankMapperValue.append(ASTERISK);
            }
            finalBankMapperValue.append(postalAddresses).append(ASTERISK);
        }

        if (!Text.isBlank(finalBankMapperValue.toString())) {
            targetAdapter.setUserDefinedFields(userDefinedField, finalBankMapperValue.toString());
        }
    }
}
