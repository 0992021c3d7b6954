package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMDirectDebitPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.BirthDateAndPlace;
import com.oblatro.meridian.runtime.message.pain.adapter.ContactDetail;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.runtime.message.pain.adapter.PostalAddress;

import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.CashAccount7;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.CashAccountType2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.ContactDetails2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DirectDebitTransactionInformation2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.NameAndAddress7;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.OrganisationIdentification2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.Party2Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PostalAddress1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;

/**
 * Reads party, account and agent data for the pacs direct debit message. Every accessor looks only
 * at element 0 of the direct debit transaction array, so later transactions are never read.
 * pacsDocumentAdapter must be an MPMDirectDebitPacsDocumentAdapter, or each cast throws
 * ClassCastException. A null or empty transaction array gives null, except for the country
 * getters, which give EMPTY_STRING.
 */
public class MPMDirectDebitPacsMessageAdapter extends AbstractPacsMessageAdapter {

    /**
     * Precedence is branch id, then the agent's BIC, then its clearing system member id, then the
     * combined id's BIC, clearing system member id and proprietary id. A value that is only
     * whitespace is passed over, so a blank branch id still falls through to the BIC.
     */
    public String getCreditorBankIdentifier() {
        String bankIdentifier = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            // The creditor agent is dereferenced without a check, so a transaction without one
            // throws NullPointerException rather than returning null.
            final BranchAndFinancialInstitutionIdentification3 creditorAgentDetails = directDebitTransactionInformation
                    .getCdtrAgt();
            if (creditorAgentDetails.getBrnchId() != null) {
                bankIdentifier = creditorAgentDetails.getBrnchId().getId();
                if (bankIdentifier != null && bankIdentifier.trim().length() > 0) {
                    return bankIdentifier;
                }
            }
            if (creditorAgentDetails.getFinInstnId() != null) {
                bankIdentifier = creditorAgentDetails.getFinInstnId().getBIC();
                if (bankIdentifier != null && bankIdentifier.trim().length() > 0) {
                    return bankIdentifier;
                }
                if (creditorAgentDetails.getFinInstnId().getClrSysMmbId() != null) {
                    bankIdentifier = creditorAgentDetails.getFinInstnId().getClrSysMmbId().getId();
                    if (bankIdentifier != null && bankIdentifier.trim().length() > 0) {
                        return bankIdentifier;
                    }
                }

                if (creditorAgentDetails.getFinInstnId().getCmbndId() != null) {
                    bankIdentifier = creditorAgentDetails.getFinInstnId().getCmbndId().getBIC();
                    if (bankIdentifier != null && bankIdentifier.trim().length() > 0) {
                        return bankIdentifier;
                    }
                    if (creditorAgentDetails.getFinInstnId().getCmbndId().getClrSysMmbId() != null) {
                        bankIdentifier = creditorAgentDetails.getFinInstnId().getCmbndId().getClrSysMmbId().getId();
                        if (bankIdentifier != null && bankIdentifier.trim().length() > 0) {
                            return bankIdentifier;
                        }
                    }

                    if (creditorAgentDetails.getFinInstnId().getCmbndId().getPrtryId() != null) {
                        bankIdentifier = creditorAgentDetails.getFinInstnId().getCmbndId().getPrtryId().getId();
                        if (bankIdentifier != null && bankIdentifier.trim().length() > 0) {
                            return bankIdentifier;
                        }
                    }
                }
            }
        }

        // If no candidate is usable, this returns the last value read rather than always null. A
        // whitespace-only identifier can therefore come back, so callers should test for blank as
        // well as null.
        return bankIdentifier;
    }

    public String getDebtorName() {
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            // The debtor is dereferenced unchecked, so a missing debtor throws
            // NullPointerException.
            final PartyIdentification8 debtorDetails = directDebitTransactionInformation.getDbtr();
            return debtorDetails.getNm();
        }

        return null;
    }

    public PostalAddress getDebtorPostalAddress() {
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];

            // Only the address is null-checked; the debtor itself is assumed present.
            final PostalAddress1 address = directDebitTxInfo.getDbtr().getPstlAdr();
            if (address != null) {
                final PostalAddress postalAddress = getPostalAddress(address);
                return postalAddress;
            }
        }
        return null;
    }

    /**
     * Starts from EMPTY_STRING so an absent transaction gives "" rather than null. A present
     * debtor with no country of residence still gives whatever getCtryOfRes returns, which may be
     * null.
     */
    public String getDebtorCountryOfResidence() {
        String country = EMPTY_STRING;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            // The debtor is read without a null check, so a transaction must carry a debtor here.
            country = directDebitTransactionInformation.getDbtr().getCtryOfRes();
        }
        return country;
    }

    public ContactDetail getDebtorContactDetails() {
        ContactDetail contactDetails = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];

            // Contact details are optional, so null is returned when the debtor has none.
            final ContactDetails2 schemaContactDetails = directDebitTxInfo.getDbtr().getCtctDtls();
            if (schemaContactDetails != null) {
                contactDetails = getContactDetails(schemaContactDetails);
            }
        }

        return contactDetails;
    }

    public GenericId[] getDebtorOrgIdOthrArray() {
        GenericId[] othrArray = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];

            // The debtor is handed over without a null check; its organisation id handling lives
            // in getOrganisationIdOthrArray.
            final PartyIdentification8 debtor = directDebitTxInfo.getDbtr();

            othrArray = getOrganisationIdOthrArray(debtor);
        }

        return othrArray;
    }

    public GenericId[] getDebtorPrvtIdOthrArray() {
        GenericId[] othrArray = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];

            final PartyIdentification8 debtor = directDebitTxInfo.getDbtr();

            othrArray = getPrivateIdOthrArray(debtor);
        }
        return othrArray;
    }

    public PostalAddress getUltimateDebtorPostalAddress() {
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            // The ultimate debtor is optional, so each ultimate debtor getter checks it for null
            // before reading it.
            final PartyIdentification8 ultimateDebtor = directDebitTxInfo.getUltmtDbtr();
            if (ultimateDebtor != null) {
                final PostalAddress1 address = ultimateDebtor.getPstlAdr();
                if (address != null) {
                    final PostalAddress postalAddress = getPostalAddress(address);
                    return postalAddress;
                }
            }
        }
        return null;
    }

    public String getUltimateDebtorName() {
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            final PartyIdentification8 ultimateDebtor = directDebitTransactionInformation.getUltmtDbtr();
            if (ultimateDebtor != null) {
                return ultimateDebtor.getNm();
            }
        }

        return null;
    }

    public String getUltimateDebtorCountryOfResidence() {
        // As with the debtor country, "" means no transaction or no ultimate debtor. A present
        // party without a country may still yield null.
        String country = EMPTY_STRING;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            final PartyIdentification8 ultmtDbtr = directDebitTransactionInformation.getUltmtDbtr();
            if (ultmtDbtr != null) {
                country = ultmtDbtr.getCtryOfRes();
            }
        }
        return country;
    }

    public ContactDetail getUltimateDebtorContactDetails() {
        ContactDetail contactDetails = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            final PartyIdentification8 ultmtDbtr = directDebitTxInfo.getUltmtDbtr();
            if (ultmtDbtr != null) {
                final ContactDetails2 schemaContactDetails = ultmtDbtr.getCtctDtls();
                if (schemaContactDetails != null) {
                    contactDetails = getContactDetails(schemaContactDetails);
                }
            }
        }

        return contactDetails;
    }

    public GenericId[] getUltimateDebtorOrgIdOthrArray() {
        GenericId[] othrArray = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];

            // The ultimate debtor may be null here and is passed on as is.
            final PartyIdentification8 debtor = directDebitTxInfo.getUltmtDbtr();

            othrArray = getOrganisationIdOthrArray(debtor);
        }

        return othrArray;
    }

    public GenericId[] getUltimateDebtorPrvtIdOthrArray() {
        GenericId[] othrArray = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];

            // The ultimate debtor may be null here and is passed on as is.
            final PartyIdentification8 debtor = directDebitTxInfo.getUltmtDbtr();

            othrArray = getPrivateIdOthrArray(debtor);
        }
        return othrArray;
    }

    public String getUltimateDebtorBIC() {
        String bic = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            final PartyIdentification8 debtor = directDebitTxInfo.getUltmtDbtr();

            if (debtor != null) {
                final Party2Choice id = debtor.getId();
                if (id != null) {
                    // Only the organisation identification is consulted, so an ultimate debtor
                    // identified by a private id gives null.
                    final OrganisationIdentification2 orgId = id.getOrgId();
                    if (orgId != null) {
                        bic = orgId.getBIC();
                    }
                }
            }
        }
        return bic;
    }

    public BirthDateAndPlace getUltimateDebtorDtAndPlcOfBirth() {
        BirthDateAndPlace birth = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            final PartyIdentification8 debtor = directDebitTxInfo.getUltmtDbtr();

            // Birth data is read from the party id by getPartyIdDtAndPlcOfBirth; a missing
            // ultimate debtor gives null.
            if (debtor != null) {
                birth = getPartyIdDtAndPlcOfBirth(debtor);
            }
        }
        return birth;
    }

    /**
     * Returns the first available debtor account identifier: IBAN, proprietary id, BBAN or UPIC.
     */
    @Override
    public String getDebtorAccount() {
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        // Only null is tested here, not blank, so an empty IBAN string is returned and BBAN or
        // UPIC are not consulted. This differs from the whitespace skipping in
        // getCreditorBankIdentifier.
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            final CashAccount7 debtorAccountDetails = directDebitTransactionInformation.getDbtrAcct();
            if (debtorAccountDetails != null && debtorAccountDetails.getId() != null) {
                final AccountIdentification3Choice debtorAccountIdChoice = debtorAccountDetails.getId();
                if (debtorAccountIdChoice != null) {
                    if (debtorAccountIdChoice.getIBAN() != null) {
                        return debtorAccountIdChoice.getIBAN();
                    }
                    final SimpleIdentificationInformation2 prtryAccount = debtorAccountIdChoice.getPrtryAcct();
                    if (prtryAccount != null && prtryAccount.getId() != null) {
                        return prtryAccount.getId();
                    }
                    if (debtorAccountIdChoice.getBBAN() != null) {
                        return debtorAccountIdChoice.getBBAN();
                    }
                    if (debtorAccountIdChoice.getUPIC() != null) {
                        return debtorAccountIdChoice.getUPIC();
                    }
                }
            }
        }
        return null;
    }

    public String getDebtorAccountIBAN() {
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];

            if (directDebitTransactionInformation.getCdtrAcct() != null) {
                final CashAccount7 creditorAccountDetails = directDebitTransactionInformation.getDbtrAcct();
                if (creditorAccountDetails != null && creditorAccountDetails.getId() != null) {
                    final AccountIdentification3Choice creditorAccountIdChoice = creditorAccountDetails.getId();
                    if (creditorAccountIdChoice != null && creditorAccountIdChoice.getIBAN() != null) {
                        return creditorAccountIdChoice.getIBAN();
                    }
                }
            }
        }
        return null;
    }

    public String getDebtorAccountName() {
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            final CashAccount7 debtorAccountDetails = directDebitTransactionInformation.getDbtrAcct();
            if (debtorAccountDetails != null) {
                // The account name is optional, so this may return null even when the account is
                // present.
                return debtorAccountDetails.getNm();
            }
        }
        return null;
    }

    public String getDebtorAccountCurrency() {
        String debtorAccountCcy = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];

            if (directDebitTransactionInformation.getCdtrAcct() != null) {
                final CashAccount7 debtorAccountDetails = directDebitTransactionInformation.getDbtrAcct();
                if (debtorAccountDetails != null) {
                    debtorAccountCcy = debtorAccountDetails.getCcy();
                }
            }
        }

        // fall back to the interbank settlement currency
        if (Text.isBlank(debtorAccountCcy)) {
            debtorAccountCcy = this.getInterBankSettlementAmtCcy();
        }

        return debtorAccountCcy;
    }

    public String getDebtorAccountType() {
        String code = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            final CashAccount7 debtorAccount = directDebitTxInfo.getDbtrAcct();
            if (debtorAccount != null) {
                final CashAccountType2 type = debtorAccount.getTp();
                if (type != null) {
                    // The enumerated code takes precedence over the proprietary text, so a type
                    // carrying both reports the code's string form. Use getDebtorAccountTypePrtry
                    // to read the proprietary value on its own.
                    if (type.isSetCd()) {
                        code = type.getCd().toString();
                    } else {
                        code = type.getPrtry();
                    }
                }
            }
        }

        return code;
    }

    public String getDebtorAccountTypePrtry() {
        String code = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            final CashAccount7 debtorAccount = directDebitTxInfo.getDbtrAcct();
            if (debtorAccount != null) {
                final CashAccountType2 type = debtorAccount.getTp();
                // Unlike getDebtorAccountType, this never falls back to the code: a type set only
                // by code yields null.
                if (type != null && type.isSetPrtry()) {
                    code = type.getPrtry();
                }
            }
        }

        return code;
    }

    public String getDebtorBankName() {
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            // The debtor agent is dereferenced without a check, so it must be present.
            final BranchAndFinancialInstitutionIdentification3 debtorAgentDetails = directDebitTransactionInformation
                    .getDbtrAgt();
            if (debtorAgentDetails.getFinInstnId() != null) {
                final NameAndAddress7 debtorAgentNameAndAddress = debtorAgentDetails.getFinInstnId().getNmAndAdr();
                if (debtorAgentNameAndAddress != null) {
                    final String debtorBankName = debtorAgentNameAndAddress.getNm();
                    // A name that is only whitespace falls through to the branch name.
                    if (debtorBankName != null && debtorBankName.trim().length() > 0) {
                        return debtorBankName;
                    }
                }
            }
            if (debtorAgentDetails.getBrnchId() != null) {
                // The branch name is returned as is, so the result may still be null or blank.
                return debtorAgentDetails.getBrnchId().getNm();
            }
        }
        return null;
    }

}
