/*
 * Reads and updates fields of a pacs direct debit message through the inherited
 * pacsDocumentAdapter and, in two getters, through the raw DocumentDocument bean it exposes.
 * Group-level values such as service level, local instrument, sequence type and agent arrays are
 * handed straight to the document adapter. Transaction-level values are read from or written to
 * element 0 of the DirectDebitTransactionInformation2 array, got by casting the adapter to
 * DirectDebit01PacsDocumentAdapter; any further entries are never touched. Bank identifiers and
 * account numbers are picked from several alternative XML elements in a fixed priority order.
 * Setters for cancellation and status data throw UnsupportedOperationException, because this
 * message type has no place for them.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.DirectDebit01PacsDocumentAdapter;
import com.oblatro.meridian.userapi.XmlMessage;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Map;

import org.apache.log4j.Logger;

import x01.x001.x003.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x01.x001.x003.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01.x001.x003.isoStdIso20022TechXsdPacs.CashAccount7;
import x01.x001.x003.isoStdIso20022TechXsdPacs.DirectDebitTransaction1;
import x01.x001.x003.isoStdIso20022TechXsdPacs.DirectDebitTransactionInformation2;
import x01.x001.x003.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01.x001.x003.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x01.x001.x003.isoStdIso20022TechXsdPacs.MandateRelatedInformation1;
import x01.x001.x003.isoStdIso20022TechXsdPacs.NameAndAddress7;
import x01.x001.x003.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x01.x001.x003.isoStdIso20022TechXsdPacs.PaymentIdentification2;
import x01.x001.x003.isoStdIso20022TechXsdPacs.Purpose1Choice;
import x01.x001.x003.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;

/**
 * The Class DirectDebit01PacsMessageAdapter.
 */
public class DirectDebit01PacsMessageAdapter extends MPMDirectDebitPacsMessageAdapter {

    /**
     * Logger
     */
    private static final Logger logger = Logger.getLogger(DirectDebit01PacsMessageAdapter.class);

    /**
     * This class declares no instance fields, so every later read and write goes through state the
     * superclass holds for this message.
     */
    public DirectDebit01PacsMessageAdapter(final XmlMessage pacsMessage) {
        super(pacsMessage);
    }

    /**
     * Gets the inter bank settlement amt value.
     *
     * @return the inter bank settlement amt value
     */
    @Override
    public BigDecimal getInterBankSettlementAmtValue() {
        // Reads the amount straight from the XML bean of the first transaction entry, not through
        // the document adapter. A missing amount element gives zero, so callers can't tell an
        // absent amount from a real zero.
        if (((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101()
                .getDrctDbtTxInfArray(0).getIntrBkSttlmAmt() == null) {
            // new BigDecimal(0) has scale 0, so it compares equal to zero with compareTo but not
            // with equals against a value such as 0.00.
            return new BigDecimal(0);
        } else
            return ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101()
                    .getDrctDbtTxInfArray(0).getIntrBkSttlmAmt().getBigDecimalValue();
    }

    /**
     * Gets the inter bank settlement amt ccy.
     *
     * @return the inter bank settlement amt ccy
     */
    @Override
    public String getInterBankSettlementAmtCcy() {
        // Reads the currency attribute of the same first-entry amount element that
        // getInterBankSettlementAmtValue reads, with no fallback value.
        return ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101()
                .getDrctDbtTxInfArray(0).getIntrBkSttlmAmt().getCcy();
    }

    /**
     * Gets the inter bank settlement date.
     *
     * @return the inter bank settlement date
     */
    @Override
    public Calendar getInterBankSettlementDate() {
        // The document adapter's settlement date wins. Only when it returns null does the method
        // fall back to the date on the first transaction entry.
        Calendar settlementDate = pacsDocumentAdapter.getInterBankSettlementDate();
        if (settlementDate == null) {
            // Check the DDTI
            DirectDebitTransactionInformation2[] ddTxInfoArray = ((DirectDebit01PacsDocumentAdapter) pacsDocumentAdapter)
                    .getDirectDebitTransactionInformation();
            // With a null or empty transaction array the result stays null, so callers must handle
            // a missing settlement date.
            if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
                DirectDebitTransactionInformation2 ddTxInfo = ddTxInfoArray[0];
                settlementDate = ddTxInfo.getIntrBkSttlmDt();
            }
        }
        return settlementDate;
    }

    /**
     * Gets the service level.
     *
     * @return the service level
     */
    @Override
    public String getServiceLevel() {
        return pacsDocumentAdapter.getServiceLevel();
    }

    /**
     * Gets the bank operation type.
     *
     * @return the bank operation type
     */
    @Override
    public String getBankOperationType() {
        // No bank operation type is read from this message; the inherited EMPTY_STRING constant is
        // returned instead of null.
        return EMPTY_STRING;
    }

    /**
     * Gets the instructing agent bic.
     *
     * @return the instructing agent bic
     */
    @Override
    public String getInstructingAgentBIC() {
        // The instructing agent BIC is not looked up in this message type; callers always get
        // EMPTY_STRING.
        return EMPTY_STRING;
    }

    /**
     * Gets the instructed agent bic.
     *
     * @return the instructed agent bic
     */
    @Override
    public String getInstructedAgentBIC() {
        // As with the instructing agent, EMPTY_STRING is returned without reading the document.
        return EMPTY_STRING;
    }

    /**
     * Sets the settlement method indicator.
     *
     * @param settlementMethod the new settlement method
     */
    @Override
    public void setSettlementMethod(final String settlementMethod) {
        // Writes through to the document adapter, so the change lands in the same XML that the
        // getters later read.
        pacsDocumentAdapter.setSettlementMethod(settlementMethod);
    }

    /**
     * Sets the clearing system proprietary.
     *
     * @param clearingSystemProprietary the new clearing system proprietary
     */
    @Override
    public void setClearingSystemProprietary(final String clearingSystemProprietary) {
        // Write-through like setSettlementMethod; this class does no validation of the value.
        pacsDocumentAdapter.setClearingSystemProprietary(clearingSystemProprietary);
    }

    /**
     * This and the next four methods pass straight through to the document adapter, so which XML
     * element is used is decided there, not here.
     */
    @Override
    public String getLocalInstrument() {
        return pacsDocumentAdapter.getLocalInstrument();
    }

    @Override
    public String getClearingChannel() {
        return pacsDocumentAdapter.getClearingChannel();
    }

    @Override
    public void setClearingChannel(final String clearingChannel) {
        pacsDocumentAdapter.setClearingChannel(clearingChannel);
    }

    @Override
    public void setSequenceType(final String sequenceType) {
        pacsDocumentAdapter.setSequenceType(sequenceType);
    }

    @Override
    public String getSequenceType() {
        return pacsDocumentAdapter.getSequenceType();
    }

    /**
     * Gets the Debtor Agent.
     *
     * @return the Debtor Agent
     */
    @Override
    public String[] getDebtorAgent() {
        // Returns whatever array the document adapter builds; this class neither copies nor checks
        // it.
        return pacsDocumentAdapter.getDebtorAgent();
    }

    /**
     * Gets the Creditor Agent.
     *
     * @return the Creditor Agent
     */
    @Override
    public String[] getCreditorAgent() {
        return pacsDocumentAdapter.getCreditorAgent();
    }

    @Override
    public void setTransactionId(final String transactionId) {
        // Only the TxId of the first transaction entry is overwritten. With a null or empty array
        // the call changes nothing and raises no error.
        final DirectDebitTransactionInformation2[] ddTxInfoArray =
                ((DirectDebit01PacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();

        // we got the DirectDebitTransactionInformation, now get the PaymentIdentification
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];

            final PaymentIdentification2 paymentIdentification = directDebitTxInfo.getPmtId();

            paymentIdentification.setTxId(transactionId);
        }
    }

    @Override
    public String getPaymentEndToEndId() {
        // The end-to-end id comes from the first entry's payment identification. A message without
        // transaction entries yields null.
        final DirectDebitTransactionInformation2[] ddTxInfoArray =
                ((DirectDebit01PacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();

        // we got the DirectDebitTransactionInformation, now get the PaymentIdentification
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];

            final PaymentIdentification2 paymentIdentification = directDebitTxInfo.getPmtId();
            return paymentIdentification.getEndToEndId();
        }

        return null;
    }

    @Override
    public String getCreditorName() {
        // Returns the creditor party name of the first entry, or null when there are no entries.
        final DirectDebitTransactionInformation2[] ddTxInfoArray =
                ((DirectDebit01PacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            final PartyIdentification8 creditorDetails = directDebitTransactionInformation.getCdtr();
            return creditorDetails.getNm();
        }
        return null;
    }

    @Override
    public String getCreditorAccount() {
        // Account number priority is IBAN, then the proprietary account Id, then BBAN, then UPIC.
        // For example, with no IBAN, a proprietary Id "A1" and a BBAN "B2", the result is "A1".
        // Null is returned when the creditor account, its Id choice or all four values are
        // missing.
        final DirectDebitTransactionInformation2[] ddTxInfoArray =
                ((DirectDebit01PacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            if (directDebitTransactionInformation.getCdtrAcct() != null) {
                final CashAccount7 creditorAccountDetails = directDebitTransactionInformation.getCdtrAcct();
                if (creditorAccountDetails.getId() != null) {
                    final AccountIdentification3Choice creditorAccountIdChoice = creditorAccountDetails.getId();
                    if (creditorAccountIdChoice != null) {
                        if (creditorAccountIdChoice.getIBAN() != null) {
                            return creditorAccountIdChoice.getIBAN();
                        } else {
                            // A proprietary account counts only if its Id is non-null; an empty
                            // proprietary element falls through to BBAN and UPIC.
                            final SimpleIdentificationInformation2 prtryAccount = creditorAccountIdChoice.getPrtryAcct();
                            if (prtryAccount != null && prtryAccount.getId() != null) {
                                return prtryAccount.getId();
                            } else {
                                // BBAN is checked before UPIC, so when both are present the BBAN
                                // is returned.
                                if (creditorAccountIdChoice.getBBAN() != null) {
                                    return creditorAccountIdChoice.getBBAN();
                                }
                                if (creditorAccountIdChoice.getUPIC() != null) {
                                    return creditorAccountIdChoice.getUPIC();
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public String getCreditorAccountName() {
        // Returns the name on the first entry's creditor account, or null when there are no
        // entries.
        final DirectDebitTransactionInformation2[] ddTxInfoArray =
                ((DirectDebit01PacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            final CashAccount7 creditorAccountDetails = directDebitTransactionInformation.getCdtrAcct();
            return creditorAccountDetails.getNm();
        }
        return null;
    }

    @Override
    public String getCreditorBankName() {
        // The bank name is taken from the financial institution's name-and-address element when
        // that name is non-blank after trimming. Otherwise the branch name is used. For example,
        // Nm "   " with branch name "North" returns "North".
        final DirectDebitTransactionInformation2[] ddTxInfoArray =
                ((DirectDebit01PacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            final BranchAndFinancialInstitutionIdentification3 creditorAgentDetails =
                    directDebitTransactionInformation.getCdtrAgt();

            if (creditorAgentDetails.getFinInstnId() != null) {
                final NameAndAddress7 creditorAgentNameAndAddress = creditorAgentDetails.getFinInstnId().getNmAndAdr();
                if (creditorAgentNameAndAddress != null) {
                    final String creditorBankName = creditorAgentNameAndAddress.getNm();
                    if ((creditorBankName != null) && (creditorBankName.trim().length() > 0)) {
                        return creditorBankName;
                    }
                }
            }

            // Unlike the first choice, the branch name is returned without a blank check, so it
            // may be null or blank.
            if (creditorAgentDetails.getBrnchId() != null)
                return creditorAgentDetails.getBrnchId().getNm();
        }
        return null;
    }

    @Override
    public String getCreditorBankIdentifier() {
        // Candidates are tried in order: branch name, BIC, clearing system member Id, then the
        // combined Id's BIC, clearing member Id and proprietary Id. The first one that is
        // non-blank after trimming is returned. The branch name comes first here but last in
        // getCreditorBankName.
        String bankIdentifier = null;

        final DirectDebitTransactionInformation2[] ddTxInfoArray =
                ((DirectDebit01PacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            final BranchAndFinancialInstitutionIdentification3 creditorAgentDetails =
                    directDebitTransactionInformation.getCdtrAgt();

            if (creditorAgentDetails.getBrnchId() != null) {
                bankIdentifier = creditorAgentDetails.getBrnchId().getNm();
                // A blank candidate is not returned but stays in bankIdentifier, which matters for
                // the final return.
                if ((bankIdentifier != null) && (bankIdentifier.trim().length() > 0))
                    return bankIdentifier;
            }

            if (creditorAgentDetails.getFinInstnId() != null) {
                bankIdentifier = creditorAgentDetails.getFinInstnId().getBIC();
                if ((bankIdentifier != null) && (bankIdentifier.trim().length() > 0))
                    return bankIdentifier;

                if (creditorAgentDetails.getFinInstnId().getClrSysMmbId() != null) {
                    bankIdentifier = creditorAgentDetails.getFinInstnId().getClrSysMmbId().getId();
                    if ((bankIdentifier != null) && (bankIdentifier.trim().length() > 0)) {
                        return bankIdentifier;
                    }
                }

                if (creditorAgentDetails.getFinInstnId().getCmbndId() != null) {
                    bankIdentifier = creditorAgentDetails.getFinInstnId().getCmbndId().getBIC();
                    if ((bankIdentifier != null) && (bankIdentifier.trim().length() > 0))
                        return bankIdentifier;

                    if (creditorAgentDetails.getFinInstnId().getCmbndId().getClrSysMmbId() != null) {
                        bankIdentifier = creditorAgentDetails.getFinInstnId().getCmbndId().getClrSysMmbId().getId();
                        if ((bankIdentifier != null) && (bankIdentifier.trim().length() > 0)) {
                            return bankIdentifier;
                        }
                    }

                    if (creditorAgentDetails.getFinInstnId().getCmbndId().getPrtryId() != null) {
                        bankIdentifier = creditorAgentDetails.getFinInstnId().getCmbndId().getPrtryId().getId();
                        if ((bankIdentifier != null) && (bankIdentifier.trim().length() > 0)) {
                            return bankIdentifier;
                        }
                    }
                }
            }
        }

        // Returns the last candidate inspected, not necessarily null. For example, branch name "
        // " with no financial institution Id returns "  "; with no transaction entries the result
        // is null.
        return bankIdentifier;
    }

    @Override
    public String getDebtorName() {
        // Returns the debtor party name of the first entry, or null when there are no entries.
        final DirectDebitTransactionInformation2[] ddTxInfoArray =
                ((DirectDebit01PacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            final PartyIdentification8 debtorDetails = directDebitTransactionInformation.getDbtr();
            return debtorDetails.getNm();
        }
        return null;
    }

    @Override
    public String getDebtorAccount() {
        // Same priority as getCreditorAccount: IBAN, proprietary Id, BBAN, UPIC, else null. Unlike
        // the creditor version, a missing debtor account element is not checked before its Id is
        // read.
        final DirectDebitTransactionInformation2[] ddTxInfoArray =
                ((DirectDebit01PacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            final CashAccount7 debtorAccountDetails = directDebitTransactionInformation.getDbtrAcct();
            if (debtorAccountDetails.getId() != null) {
                final AccountIdentification3Choice debtorAccountIdChoice = debtorAccountDetails.getId();
                if (debtorAccountIdChoice != null) {
                    if (debtorAccountIdChoice.getIBAN() != null) {
                        return debtorAccountIdChoice.getIBAN();
                    } else {
                        final SimpleIdentificationInformation2 prtryAccount = debtorAccountIdChoice.getPrtryAcct();
                        if (prtryAccount != null && prtryAccount.getId() != null) {
                            return prtryAccount.getId();
                        } else {
                            if (debtorAccountIdChoice.getBBAN() != null) {
                                return debtorAccountIdChoice.getBBAN();
                            }
                            if (debtorAccountIdChoice.getUPIC() != null) {
                                return debtorAccountIdChoice.getUPIC();
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public String getDebtorAccountName() {
        // Returns the name on the first entry's debtor account, or null when there are no entries.
        final DirectDebitTransactionInformation2[] ddTxInfoArray =
                ((DirectDebit01PacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            final CashAccount7 debtorAccountDetails = directDebitTransactionInformation.getDbtrAcct();
            return debtorAccountDetails.getNm();
        }
        return null;
    }

    @Override
    public String getDebtorBankName() {
        // Mirrors getCreditorBankName: a non-blank name from name-and-address first, then the
        // branch name, which is not checked for blanks.
        final DirectDebitTransactionInformation2[] ddTxInfoArray =
                ((DirectDebit01PacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            final BranchAndFinancialInstitutionIdentification3 debtorAgentDetails =
                    directDebitTransactionInformation.getDbtrAgt();

            if (debtorAgentDetails.getFinInstnId() != null) {
                final NameAndAddress7 debtorAgentNameAndAddress = debtorAgentDetails.getFinInstnId().getNmAndAdr();
                if (debtorAgentNameAndAddress != null) {
                    final String debtorBankName = debtorAgentNameAndAddress.getNm();
                    if ((debtorBankName != null) && (debtorBankName.trim().length() > 0)) {
                        return debtorBankName;
                    }
                }
            }

            if (debtorAgentDetails.getBrnchId() != null)
                return debtorAgentDetails.getBrnchId().getNm();
        }
        return null;
    }

    @Override
    public String getDebtorBankIdentifier() {
        // Mirrors getCreditorBankIdentifier for the debtor agent, with the same six-step order and
        // the same rule that a blank last candidate can be returned.
        String bankIdentifier = null;

        final DirectDebitTransactionInformation2[] ddTxInfoArray =
                ((DirectDebit01PacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            final BranchAndFinancialInstitutionIdentification3 debtorAgentDetails =
                    directDebitTransactionInformation.getDbtrAgt();

            if (debtorAgentDetails.getBrnchId() != null) {
                bankIdentifier = debtorAgentDetails.getBrnchId().getNm();
                if ((bankIdentifier != null) && (bankIdentifier.trim().length() > 0))
                    return bankIdentifier;
            }

            if (debtorAgentDetails.getFinInstnId() != null) {
                bankIdentifier = debtorAgentDetails.getFinInstnId().getBIC();
                if ((bankIdentifier != null) && (bankIdentifier.trim().length() > 0))
                    return bankIdentifier;

                if (debtorAgentDetails.getFinInstnId().getClrSysMmbId() != null) {
                    bankIdentifier = debtorAgentDetails.getFinInstnId().getClrSysMmbId().getId();
                    if ((bankIdentifier != null) && (bankIdentifier.trim().length() > 0)) {
                        return bankIdentifier;
                    }
                }

                if (debtorAgentDetails.getFinInstnId().getCmbndId() != null) {
                    bankIdentifier = debtorAgentDetails.getFinInstnId().getCmbndId().getBIC();
                    if ((bankIdentifier != null) && (bankIdentifier.trim().length() > 0))
                        return bankIdentifier;

                    if (debtorAgentDetails.getFinInstnId().getCmbndId().getClrSysMmbId() != null) {
                        bankIdentifier = debtorAgentDetails.getFinInstnId().getCmbndId().getClrSysMmbId().getId();
                        if ((bankIdentifier != null) && (bankIdentifier.trim().length() > 0)) {
                            return bankIdentifier;
                        }
                    }

                    if (debtorAgentDetails.getFinInstnId().getCmbndId().getPrtryId() != null) {
                        bankIdentifier = debtorAgentDetails.getFinInstnId().getCmbndId().getPrtryId().getId();
                        if ((bankIdentifier != null) && (bankIdentifier.trim().length() > 0)) {
                            return bankIdentifier;
                        }
                    }
                }
            }
        }

        // As on the creditor side, this is the last candidate inspected, which may be blank, or
        // null when there are no entries.
        return bankIdentifier;
    }

    @Override
    public String getMandateId() {
        // Follows the first entry's direct debit transaction to its mandate information; null is
        // returned if either level is absent.
        final DirectDebitTransactionInformation2[] ddTxInfoArray =
                ((DirectDebit01PacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();
            if (directDebitTx != null) {
                final MandateRelatedInformation1 mandateRelationInfo = directDebitTx.getMndtRltdInf();
                if (mandateRelationInfo != null) {
                    return mandateRelationInfo.getMndtId();
                }
            }

        }
        return null;
    }

    // This method is to set the groupCancellation value
    @Override
    public void setGroupCancellation(final Boolean groupCancellation) {
        // This and the other cancellation and status setters below always throw. Callers must not
        // invoke them on a direct debit adapter; a catch for UnsupportedOperationException is
        // needed where the message type isn't known.
        throw new UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");
    }

    // This method is to set the originalMessageCreDateTime value
    @Override
    public void setOriginalMessageCreationDateTime(final Calendar originalMessageCreDateTime) {
        throw new UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");
    }

    // This method is to set the originalMessageNameId value
    @Override
    public void setOriginalMessageNameId(final String originalMessageNameId) {
        throw new UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");
    }

    // This method is to set the cancellationId value
    @Override
    public void setCancellationId(final String cancellationId) {
        throw new UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");
    }

    // This method is to set the cancellationReasonCode value
    @Override
    public void setReasonCodes(final Map<String, String> cancellationReasonCodes) {
        throw new UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");
    }

    // This method is to set the cancellationReasonCode value
    @Override
    public void setReasonCodesNested(final Map<String, Map<String, String>> cancellationReasonCodes) {
        throw new UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");
    }

    /**
     * Sets the statusId value.
     *
     * @param statusId the statusId
     */
    @Override
    public void setStatusId(final String statusId) {
        throw new UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");
    }

    @Override
    public void setOriginalTransactionIds(final String[] originalTxIds) {
        throw new UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");
    }

    @Override
    public void setTransactionStatus(final String txStatusArray[]) {
        throw new UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");
    }

    @Override
    public void setCreditorAccount(final String creditorAcct) {
        // Only replaces an existing proprietary account Id. An account identified by IBAN, BBAN or
        // UPIC, or one with no proprietary Id yet, is left unchanged, and no element is created.
        final DirectDebitTransactionInformation2[] ddTxInfoArray =
                ((DirectDebit01PacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            final CashAccount7 creditorAccountDetails = directDebitTransactionInformation.getCdtrAcct();
            if (creditorAccountDetails.getId() != null) {
                final AccountIdentification3Choice creditorAccountIdChoice = creditorAccountDetails.getId();

                if (creditorAccountIdChoice != null) {
                    final SimpleIdentificationInformation2 prtryAccount = creditorAccountIdChoice.getPrtryAcct();
                    if (prtryAccount != null && prtryAccount.getId() != null) {
                        // The new value then becomes what getCreditorAccount returns, but only
                        // when no IBAN is present, since that getter checks IBAN first.
                        prtryAccount.setId(creditorAcct);
                    }

                }
            }
        }
    }

    @Override
    public void setDebtorAccount(final String debtorAcct) {
        // Same rule as setCreditorAccount: the debtor account changes only when it already carries
        // a proprietary Id.
        final DirectDebitTransactionInformation2[] ddTxInfoArray =
                ((DirectDebit01PacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            final CashAccount7 debtorAccountDetails = directDebitTransactionInformation.getDbtrAcct();

            if (debtorAccountDetails.getId() != null) {
                final AccountIdentification3Choice accountIdChoice = debtorAccountDetails.getId();
                if (accountIdChoice != null) {
                    final SimpleIdentificationInformation2 prtryAccount = accountIdChoice.getPrtryAcct();
                    if (prtryAccount != null && prtryAccount.getId() != null) {
                        prtryAccount.setId(debtorAcct);
                    }
                }
            }
        }
    }

    /**
     * Sets the Creditor Bank Identifier.
     *
     * @param creditorBIC the creditor BIC
     *
     */
    @Override
    public void setCreditorBIC(final String creditorBIC) {
        // Writes the BIC into the first entry's creditor agent institution choice. If that choice
        // is absent, nothing is created and the value is dropped.
        final DirectDebitTransactionInformation2[] ddTxInfoArray =
                ((DirectDebit01PacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            final BranchAndFinancialInstitutionIdentification3 creditorBICDetails =
                    directDebitTransactionInformation.getCdtrAgt();
            if (creditorBICDetails.getFinInstnId() != null) {
                final FinancialInstitutionIdentification5Choice creditorFinInstnIdChoice =
                        creditorBICDetails.getFinInstnId();

                if (creditorFinInstnIdChoice != null) {
                    // getCreditorBankIdentifier checks the branch name before the BIC, so a BIC
                    // set here is not what that getter returns when a non-blank branch name
                    // exists.
                    creditorFinInstnIdChoice.setBIC(creditorBIC);
                }
            }
        }
    }

    @Override
    public String getPurposeCode() {
        // Only the proprietary form of the purpose is read. Null is returned when it is absent or
        // when there are no entries.
        final DirectDebitTransactionInformation2[] ddTxInfoArray =
                ((DirectDebit01PacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            final Purpose1Choice purp = directDebitTransactionInformation.getPurp();
            if (purp != null && purp.getPrtry() != null) {
                return purp.getPrtry();
            }
        }
        return null;
    }

    @Override
    public String getCreditorBIC() {
        // The result is EMPTY_STRING only when there are no entries or no institution Id. Once an
        // institution Id exists, its BIC value is returned as read, blank or null included,
        // because both branches return creditorBIC.
        String creditorBIC = EMPTY_STRING;
        final DirectDebitTransactionInformation2[] ddTxInfoArray =
                ((DirectDebit01PacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            final BranchAndFinancialInstitutionIdentification3 creditorAgentDetails =
                    directDebitTransactionInformation.getCdtrAgt();

            if (creditorAgentDetails.getFinInstnId() != null) {
                creditorBIC = creditorAgentDetails.getFinInstnId().getBIC();

                if (!Text.isBlank(creditorBIC)) {
                    return creditorBIC;
                }
            }
        }

        return creditorBIC;
    }

    @Override
    public String getDebtorBIC() {
        // Same outcome as getCreditorBIC: EMPTY_STRING when nothing can be read, otherwise the raw
        // BIC value of the debtor agent.
        String debtorBIC = EMPTY_STRING;

        final DirectDebitTransactionInformation2[] ddTxInfoArray =
                ((DirectDebit01PacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            final BranchAndFinancialInstitutionIdentification3 debtorAgentDetails =
                    directDebitTransactionInformation.getDbtrAgt();

            if (debtorAgentDetails.getFinInstnId() != null) {
                debtorBIC = debtorAgentDetails.getFinInstnId().getBIC();

                if (!Text.isBlank(debtorBIC)) {
                    return debtorBIC;
                }
            }
        }

        return debtorBIC;
    }

    /**
     * Gets the debtor agent BIC, or its clearing system member id when the BIC is blank.
     */
    @Override
    public String getDebtorAgentAddress() {
        // Reads the array from the raw document bean instead of the cast document adapter, then
        // uses the first entry's debtor agent BIC, falling back to the clearing system member Id.
        String debtorAgent = EMPTY_STRING;
        try {
            final DirectDebitTransactionInformation2[] ddTxInfoArray =
                    ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101()
                            .getDrctDbtTxInfArray();
            if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
                final DirectDebitTransactionInformation2 ddTransferTx = ddTxInfoArray[0];

                // A missing debtor agent or institution Id throws here, before debtorAgent is
                // changed, so the method returns EMPTY_STRING.
                debtorAgent = ddTransferTx.getDbtrAgt().getFinInstnId().getBIC();

                if (Text.isBlank(debtorAgent)) {
                    // If there is no clearing system member element, the exception is raised after
                    // the BIC was stored, so the blank BIC read above is returned.
                    debtorAgent = ddTransferTx.getDbtrAgt().getFinInstnId().getClrSysMmbId().getId();
                }
            }

        } catch (final Exception e) {
            // The exception is both printed to standard error and logged with the message, then
            // swallowed; callers only see the fallback value.
            e.printStackTrace();
            logger.error(pacsMessage, e);
        }
        return debtorAgent;
    }

    @Override
    public void setOriginalEndToEndIds(final String[] originalEndToEndIds) {
        // Always throws. Its message text is worded slightly differently from the other
        // unsupported setters, which matters to code that matches on it.
        throw new UnsupportedOperationException("This operation is not valid on a Direct Debit Message ");
    }

}
