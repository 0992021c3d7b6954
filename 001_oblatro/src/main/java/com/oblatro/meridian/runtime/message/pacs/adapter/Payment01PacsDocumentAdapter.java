/*
 * Wraps an ISO 20022 pacs.008.001.01 credit-transfer document built with Apache XMLBeans. It reads
 * and writes the group header and the list of credit-transfer transactions through the adapter
 * contract it inherits. Getters walk Document, then Pacs00800101, then GrpHdr or CdtTrfTxInf, and
 * most header setters call validateForHeader first so that the Document and Pacs00800101 nodes
 * already exist, then create missing header children on demand. Header values can be derived from
 * the transactions by the no-argument setNoOfTransactions, setTotalInterBankSettlementAmount and
 * setInterBankSettlementDate, so these belong after transactions are added or merged. Transactions
 * from other adapters of this class are joined either at once through merge or in two phases
 * through TwoStepMerger, and split does the reverse with one single-transaction document per
 * transaction. Many operations of the shared contract return null, throw
 * UnsupportedOperationException, or do nothing here.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

import x01.x001.x008.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x01.x001.x008.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01.x001.x008.isoStdIso20022TechXsdPacs.CashAccount7;
import x01.x001.x008.isoStdIso20022TechXsdPacs.ClearingChannel2Code;
import x01.x001.x008.isoStdIso20022TechXsdPacs.ClearingSystemIdentification1Choice;
import x01.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation2;
import x01.x001.x008.isoStdIso20022TechXsdPacs.CurrencyAndAmount;
import x01.x001.x008.isoStdIso20022TechXsdPacs.Document;
import x01.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01.x001.x008.isoStdIso20022TechXsdPacs.GroupHeader2;
import x01.x001.x008.isoStdIso20022TechXsdPacs.Pacs00800101;
import x01.x001.x008.isoStdIso20022TechXsdPacs.PaymentTypeInformation3;
import x01.x001.x008.isoStdIso20022TechXsdPacs.SettlementInformation1;
import x01.x001.x008.isoStdIso20022TechXsdPacs.SettlementMethod1Code;
import x01.x001.x008.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;

/**
 * Every accessor casts the inherited pacsDocument to DocumentDocument, so that field must hold a
 * DocumentDocument or each call fails with ClassCastException.
 */
public class Payment01PacsDocumentAdapter extends AbstractPacsDocumentAdapter {
    private static final Logger logger = Logger.getLogger(Payment01PacsDocumentAdapter.class);

    public Payment01PacsDocumentAdapter(XmlObject creditTransferPacsDocument) {
        super(creditTransferPacsDocument);
    }

    /**
     * Reads GrpHdr/MsgId directly, so unlike getGroupHeader it never adds a missing header.
     */
    public String getMessageId() {
        return ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr().getMsgId();
    }

    public Calendar getCreationDateTime() {
        return ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr().getCreDtTm();
    }

    /**
     * Goes through getGroupHeader, so on a document without GrpHdr this getter adds an empty
     * header as a side effect and then finds no date.
     */
    public Calendar getInterBankSettlementDate() {
        return getGroupHeader().getIntrBkSttlmDt();
    }

    /**
     * Returns the earliest per-transaction IntrBkSttlmDt: the dates are collected, sorted
     * ascending by Calendar's natural order and the first is taken. For example, transaction dates
     * of the 5th, 3rd and 4th yield the 3rd. With no transactions the list stays empty and null is
     * returned.
     */
    @Override
    public Calendar getTransactionInterBankSettlementDate() {
        Calendar settlementDate = null;
        List<Calendar> settlementDates = new ArrayList<Calendar>();

        CreditTransferTransactionInformation2[] ctTxInfoArray = getCreditTransferTransactionInformation();

        if (ctTxInfoArray != null && ctTxInfoArray.length > 0) {
            for (int i = 0; i < ctTxInfoArray.length; i++) {

                CreditTransferTransactionInformation2 ctTxInfo = ctTxInfoArray[i];

                settlementDates.add(ctTxInfo.getIntrBkSttlmDt());
            }
        }

        if (settlementDates.size() > 0) {
            Collections.sort(settlementDates);

            settlementDate = settlementDates.get(0);
        }

        return settlementDate;
    }

    /**
     * Logs an error and falls back to BigDecimal.ZERO when the header has no TtlIntrBkSttlmAmt, so
     * callers cannot tell an absent total from a real zero total.
     */
    public BigDecimal getTotalInterBankSettlementAmount() {
        if (((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr().getTtlIntrBkSttlmAmt() == null) {
            logger.error("TtlIntrBkSttlmAmt element is null for message type " + getMeridianMessageName() + "; returning zero.");

            return BigDecimal.ZERO;
        }

        return ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr().getTtlIntrBkSttlmAmt().getBigDecimalValue();
    }

    /**
     * Returns null, not a default currency, when the total amount element is absent.
     */
    public String getTotalInterBankSettlementCcy() {
        if (((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr().getTtlIntrBkSttlmAmt() == null) {
            logger.error("TtlIntrBkSttlmAmt element is null for message type " + getMeridianMessageName() + "; returning zero.");

            return null;
        }

        return ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr().getTtlIntrBkSttlmAmt().getCcy();
    }


    /**
     * NbOfTxs is held as text: "3" gives 3, while an absent or non-numeric value makes
     * Integer.parseInt throw NumberFormatException.
     */
    public int getTotalNumberOfTransactions() {
        return Integer.parseInt(((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr().getNbOfTxs());
    }

    /**
     * Follows PmtTpInf, SvcLvl and Prtry with no null checks, so the header must carry the payment
     * type and service level elements.
     */
    public String getServiceLevel() {
        return ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr().getPmtTpInf().getSvcLvl().getPrtry();
    }

    /**
     * Picks the first literal only when isCreditorAccountPresent finds a creditor account on every
     * transaction, and the second otherwise, including when there are no transactions.
     */
    public String getBankOperationType() {
        return (isCreditorAccountPresent((DocumentDocument) this.pacsDocument)) ? "GRP1" : "GRP2";
    }

    public String getFileId() {
        return getMessageId();
    }

    // True only when every transaction carries a creditor IBAN or proprietary account id.
    public static boolean isCreditorAccountPresent(DocumentDocument creditTransferDocument) {
        // Reads the array from the given document rather than from an adapter, so the static check
        // can run on a pacs.008.001.01 document without wrapping it.
        CreditTransferTransactionInformation2[] crdtTransferInfoArray =
                creditTransferDocument.getDocument().getPacs00800101().getCdtTrfTxInfArray();

        if (crdtTransferInfoArray != null && crdtTransferInfoArray.length > 0) {

            // One flag per transaction, filled in array order and combined by performAndOperation
            // once the loop ends.
            boolean[] foundCreditorAccount = new boolean[crdtTransferInfoArray.length];

            for (int i = 0; i < crdtTransferInfoArray.length; i++) {
                boolean present = false;

                CreditTransferTransactionInformation2 crdtTrnsfrTxInfo = crdtTransferInfoArray[i];

                CashAccount7 cdtrAcct = crdtTrnsfrTxInfo.getCdtrAcct();

                if (cdtrAcct != null) {
                    AccountIdentification3Choice accountId = cdtrAcct.getId();

                    if (accountId != null) {
                        String iban = accountId.getIBAN();

                        // Starts empty so that an absent PrtryAcct counts as blank in the check
                        // below.
                        String proprietaryAccountId = "";

                        SimpleIdentificationInformation2 proprietaryAccount = accountId.getPrtryAcct();

                        if (proprietaryAccount != null) {
                            proprietaryAccountId = proprietaryAccount.getId();
                        }

                        // Either identifier is enough: a blank IBAN with a non-blank PrtryAcct/Id
                        // still marks the transaction as present.
                        if (!Text.isBlank(iban) || !Text.isBlank(proprietaryAccountId)) {
                            present = true;
                        }
                    }
                }

                foundCreditorAccount[i] = present;
            }

            return performAndOperation(foundCreditorAccount);
        }

        // An absent or empty transaction array yields false rather than a vacuous true.
        return false;
    }

    @Override
    public PacsUtil.MeridianPacsType getMeridianMessageName() {
        return PacsUtil.MeridianPacsType.ISO20022_PAYMENT_01;
    }

    /**
     * Prefers the InstdAgt of the first transaction and falls back to the group header's InstdAgt;
     * later transactions are never consulted. Once an agent element is found, FinInstnId and
     * CmbndId are expected to exist. With no agent in either place, the inherited EMPTY_STRING is
     * returned.
     */
    @Override
    public String getInstructedAgentBIC() {
        CreditTransferTransactionInformation2[] creditTransferTransactionInformationArray = ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getCdtTrfTxInfArray();

        if (creditTransferTransactionInformationArray != null && creditTransferTransactionInformationArray.length > 0) {
            BranchAndFinancialInstitutionIdentification3 ctData = creditTransferTransactionInformationArray[0].getInstdAgt();

            if (ctData != null) {
                return ctData.getFinInstnId().getCmbndId().getBIC();
            }
        }

        BranchAndFinancialInstitutionIdentification3 data = ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr().getInstdAgt();

        if (data != null) {
            return data.getFinInstnId().getCmbndId().getBIC();
        }

        return EMPTY_STRING;
    }

    /**
     * Same precedence as getInstructedAgentBIC, applied to InstgAgt: first transaction, then group
     * header, then EMPTY_STRING.
     */
    @Override
    public String getInstructingAgentBIC() {
        CreditTransferTransactionInformation2[] creditTransferTransactionInformationArray = ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getCdtTrfTxInfArray();

        if (creditTransferTransactionInformationArray != null && creditTransferTransactionInformationArray.length > 0) {
            BranchAndFinancialInstitutionIdentification3 ctData = creditTransferTransactionInformationArray[0].getInstgAgt();

            if (ctData != null) {
                return ctData.getFinInstnId().getCmbndId().getBIC();
            }
        }

        BranchAndFinancialInstitutionIdentification3 data = ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr().getInstgAgt();

        if (data != null) {
            return data.getFinInstnId().getCmbndId().getBIC();
        }

        return EMPTY_STRING;
    }


    @Override
    public PacsUtil.PacsType getPacsType() {
        return PacsUtil.PacsType.PACS_008_001_01;
    }

    /**
     * Returns this message's own MsgId, the same value that getMessageId and getFileId give.
     */
    @Override
    public String getOriginalMessageId() {
        return getMessageId();
    }

    /**
     * Unlike the other header setters it skips validateForHeader and getGroupHeader, so Document,
     * Pacs00800101 and GrpHdr must all exist already.
     */
    @Override
    public void setMessageId(String messageId) {
        ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr().setMsgId(messageId);
    }

    public void setCreationDateTime(Calendar creationDateTime) {
        // The check runs before getGroupHeader because that method would fail with a bare
        // NullPointerException on a missing Document or Pacs00800101, whereas the check throws a
        // descriptive RuntimeException.
        validateForHeader();

        GroupHeader2 grpHdr = getGroupHeader();

        grpHdr.setCreDtTm(creationDateTime);
    }

    @Override
    public void setNoOfTransactions(long numberOfTx) {

        validateForHeader();

        GroupHeader2 grpHdr = getGroupHeader();

        // The count is written as its decimal string, so 12 becomes "12".
        grpHdr.setNbOfTxs(Long.toString(numberOfTx));
    }

    /**
     * Always throws; group cancellation has no place in this message.
     */
    public void setGroupCancellation(boolean groupCancellation) {
        throw new UnsupportedOperationException("This operation is not valid on a Request For Payment Message ");
    }

    @Override
    public void setTotalInterBankSettlementAmount(BigDecimal amount) {

        validateForHeader();

        GroupHeader2 grpHdr = getGroupHeader();

        // Reuses the existing TtlIntrBkSttlmAmt or adds one, then changes only its value, so a
        // currency set earlier by setTotalInterBankSettlementCurrency is kept.
        CurrencyAndAmount currencyAndAmount = grpHdr.getTtlIntrBkSttlmAmt();

        if (currencyAndAmount == null) {
            currencyAndAmount = grpHdr.addNewTtlIntrBkSttlmAmt();
        }

        currencyAndAmount.setBigDecimalValue(amount);
    }

    @Override
    public void setTotalInterBankSettlementCurrency(String ccy) {

        validateForHeader();

        GroupHeader2 grpHdr = getGroupHeader();

        // Shares the TtlIntrBkSttlmAmt element with setTotalInterBankSettlementAmount. Either
        // setter may run first, since each creates the element when it is absent and sets only its
        // own part.
        CurrencyAndAmount currencyAndAmount = grpHdr.getTtlIntrBkSttlmAmt();

        if (currencyAndAmount == null) {
            currencyAndAmount = grpHdr.addNewTtlIntrBkSttlmAmt();
        }

        currencyAndAmount.setCcy(ccy);
    }

    @Override
    public void setInterBankSettlementDate(Calendar interBankSettlementDate) {
        validateForHeader();

        GroupHeader2 grpHdr = getGroupHeader();

        grpHdr.setIntrBkSttlmDt(interBankSettlementDate);
    }

    @Override
    public void setSettlementMethod(String settlementMethod) {
        validateForHeader();

        GroupHeader2 grpHdr = getGroupHeader();

        SettlementInformation1 settlementInformation = grpHdr.getSttlmInf();

        // SttlmInf is created on demand, so this works on a header that has no settlement
        // information yet.
        if (settlementInformation == null) {
            settlementInformation = grpHdr.addNewSttlmInf();
        }

        settlementInformation.setSttlmMtd(SettlementMethod1Code.CLRG);
    }

    /**
     * Builds the SttlmInf and ClrSys path lazily, so it works on a header with neither element and
     * fills the same SttlmInf that setSettlementMethod uses.
     */
    @Override
    public void setClearingSystemProprietary(String clearingSystemProprietary) {
        validateForHeader();

        GroupHeader2 grpHdr = getGroupHeader();

        SettlementInformation1 settlementInformation = grpHdr.getSttlmInf();

        if (settlementInformation == null) {
            settlementInformation = grpHdr.addNewSttlmInf();
        }

        ClearingSystemIdentification1Choice clrSys = settlementInformation.getClrSys();

        if (clrSys == null) {
            clrSys = settlementInformation.addNewClrSys();
        }

        clrSys.setPrtry(clearingSystemProprietary);
    }

    /**
     * Derives NbOfTxs from the length of the current transaction array: three CdtTrfTxInf entries
     * write "3". Call it after merging so the header count matches the transactions.
     */
    public void setNoOfTransactions() {
        CreditTransferTransactionInformation2[] creditTransferInfoArray =
                ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getCdtTrfTxInfArray();

        setNoOfTransactions(creditTransferInfoArray.length);
    }

    /**
     * Sums IntrBkSttlmAmt over all transactions and writes the total into the header amount,
     * leaving its currency as it was; amounts of 10.50 and 4.25 give 14.75. Each transaction must
     * carry an IntrBkSttlmAmt.
     */
    public void setTotalInterBankSettlementAmount() {

        CreditTransferTransactionInformation2[] creditTransferInfoArray =
                ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getCdtTrfTxInfArray();

        BigDecimal amount = new BigDecimal(0.0);

        if (creditTransferInfoArray != null && creditTransferInfoArray.length > 0) {
            for (int i = 0; i < creditTransferInfoArray.length; i++) {

                CreditTransferTransactionInformation2 creditTransferTxInfo = creditTransferInfoArray[i];

                amount = amount.add(creditTransferTxInfo.getIntrBkSttlmAmt().getBigDecimalValue());
            }
        }

        setTotalInterBankSettlementAmount(amount);
    }


    /**
     * Copies the transactions' IntrBkSttlmDt into the header only when they all share one date.
     * The dates are compared with Calendar.equals, which also compares time zone and other
     * calendar settings, not just the day. The loop stops at the first mismatch and then leaves
     * the header unchanged. With no transactions nothing is written.
     */
    public void setInterBankSettlementDate() {

        CreditTransferTransactionInformation2[] creditTransferInfoArray =
                ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getCdtTrfTxInfArray();

        if (creditTransferInfoArray != null && creditTransferInfoArray.length > 0) {

            boolean commonInterBankSettlmentDate = true;

            Calendar fistIntrBnkSttlmentDt = null;

            for (int i = 0; i < creditTransferInfoArray.length; i++) {
                CreditTransferTransactionInformation2 cdtrTxInf = creditTransferInfoArray[i];

                Calendar intrBnkSttlementDate = cdtrTxInf.getIntrBkSttlmDt();

                // The first non-null date becomes the reference that every later date is compared
                // against.
                if (fistIntrBnkSttlmentDt == null) {
                    fistIntrBnkSttlmentDt = intrBnkSttlementDate;
                } else if (!fistIntrBnkSttlmentDt.equals(intrBnkSttlementDate)) {
                    commonInterBankSettlmentDate = false;

                    break;
                }
            }

            if (commonInterBankSettlmentDate) {
                setInterBankSettlementDate(fistIntrBnkSttlmentDt);
            }

            return;
        }

    }

    /**
     * The elements of the returned array are live XMLBeans nodes, so edits made on them, as in
     * setTransactionId, change the document itself.
     */
    public CreditTransferTransactionInformation2[] getCreditTransferTransactionInformation() {
        return ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getCdtTrfTxInfArray();
    }

    public PacsUtil.PacsType getMessageName() {
        return PacsUtil.PacsType.PACS_008_001_01;
    }

    /**
     * Adds an empty GrpHdr when absent, so even reads through this method can modify the document.
     * Document and Pacs00800101 must already exist.
     */
    public GroupHeader2 getGroupHeader() {
        GroupHeader2 grpHdr = ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getGrpHdr();

        if (grpHdr == null) {
            grpHdr = ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().addNewGrpHdr();
        }

        return grpHdr;
    }

    /**
     * Single-step merge: appends the source's transactions at once; header count and total are not
     * recomputed here.
     */
    public void merge(PacsDocumentAdapter sourceAdapter) {
        addCreditTransferTransactionInformation(sourceAdapter);
    }

    /**
     * Each call returns a fresh collector with its own list and date, with this adapter as the
     * merge target.
     */
    @Override
    public PacsDocumentAdapter.TwoStepMerger twoStepMerger() {
        return new TwoStepMergerImpl();
    }

    /**
     * Gathers transactions from several adapters through collect calls and writes them with one
     * merge call. merge replaces the target's transaction array instead of appending to it, so the
     * target's own transactions stay only if the target itself was passed to collect.
     */
    private class TwoStepMergerImpl implements PacsDocumentAdapter.TwoStepMerger {

        private List<CreditTransferTransactionInformation2> mergeList = new LinkedList<CreditTransferTransactionInformation2>();

        /**
         * Settlement date of the first collected source that had transactions; a later source with
         * a different date only triggers a warning and never replaces it.
         */
        private Calendar intrBkSttlmDt;

        public void collect(PacsDocumentAdapter payment01PacsDocumentAdapter) {

            // Sources of another adapter class are skipped, as are sources with no transactions,
            // and neither affects the recorded date.
            if (!(payment01PacsDocumentAdapter instanceof Payment01PacsDocumentAdapter)) {
                return;
            }

            CreditTransferTransactionInformation2[] array = ((Payment01PacsDocumentAdapter) payment01PacsDocumentAdapter)
                    .getCreditTransferTransactionInformation();

            if (array == null || array.length == 0) {
                return;
            }

            // The date comes from the source's group header, not its transactions, and
            // getGroupHeader adds an empty header to a source that has none.
            Calendar newIntrBkSttlmDt = ((Payment01PacsDocumentAdapter) payment01PacsDocumentAdapter).getGroupHeader().getIntrBkSttlmDt();

            if (intrBkSttlmDt == null) {
                intrBkSttlmDt = newIntrBkSttlmDt;
            } else if (!intrBkSttlmDt.equals(newIntrBkSttlmDt)) {
                logger.warn("Interbank settlement date of the PACS 008.001.01 being merged "
                        + "doesn't match current (target) interbank settlement date of the PACS 008.001.01 ");
            }

            Collections.addAll(mergeList, array);
        }

        /**
         * Creates Document and Pacs00800101 when missing, so that validateForHeader inside
         * setInterBankSettlementDate passes. It then writes the recorded date, which is still null
         * if no source had transactions, and replaces the transaction array with the collected
         * list in collect order.
         */
        public void merge() {
            Document document = ((DocumentDocument) pacsDocument).getDocument();

            if (document == null) {
                document = ((DocumentDocument) pacsDocument).addNewDocument();
            }

            Pacs00800101 pacs00800101 = document.getPacs00800101();

            if (pacs00800101 == null) {
                pacs00800101 = document.addNewPacs00800101();
            }

            setInterBankSettlementDate(intrBkSttlmDt);

            pacs00800101.setCdtTrfTxInfArray(mergeList.toArray(new CreditTransferTransactionInformation2[0]));
        }
    }

    /**
     * When the target has no transactions, it takes the source array and the settlement date from
     * the source header. Otherwise it appends the source transactions after the existing ones and
     * keeps the target date, logging a warning when the two dates differ.
     */
    public void addCreditTransferTransactionInformation(PacsDocumentAdapter payment01PacsDocumentAdapter) {

        if (!(payment01PacsDocumentAdapter instanceof Payment01PacsDocumentAdapter)) {
            return;
        }

        CreditTransferTransactionInformation2[] array = ((Payment01PacsDocumentAdapter) payment01PacsDocumentAdapter)
                .getCreditTransferTransactionInformation();

        if (array == null || array.length == 0) {
            return;
        }

        // Document and Pacs00800101 are created if missing so that a freshly built target can
        // receive its first source.
        Document document = ((DocumentDocument) this.pacsDocument).getDocument();

        if (document == null) {
            document = ((DocumentDocument) this.pacsDocument).addNewDocument();
        }

        Pacs00800101 pacs00800101 = document.getPacs00800101();

        if (pacs00800101 == null) {
            pacs00800101 = document.addNewPacs00800101();
        }

        if (pacs00800101.getCdtTrfTxInfArray() == null || pacs00800101.getCdtTrfTxInfArray().length <= 0) {
            pacs00800101.setCdtTrfTxInfArray(array);

            Calendar intrBkSttlmDt = ((Payment01PacsDocumentAdapter) payment01PacsDocumentAdapter).getGroupHeader().getIntrBkSttlmDt();

            setInterBankSettlementDate(intrBkSttlmDt);
        } else {
            Calendar newIntrBkSttlmDt = ((Payment01PacsDocumentAdapter) payment01PacsDocumentAdapter).getGroupHeader().getIntrBkSttlmDt();

            // A mismatch only logs; the target's header date stays as it was.
            if (!getInterBankSettlementDate().equals(newIntrBkSttlmDt)) {
                logger.warn("Interbank settlement date of the PACS 008.001.01 being merged "
                        + "doesn't match current (target) interbank settlement date of the PACS 008.001.01 ");
            }

            CreditTransferTransactionInformation2[] oldCreditTransferInfoArray =
                    ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101().getCdtTrfTxInfArray();

            // Arrays.asList gives a fixed-size view, so it is copied into an ArrayList before
            // addAll; adding to the view directly would throw UnsupportedOperationException.
            List<CreditTransferTransactionInformation2> creditTransferInfoList = Arrays.asList(oldCreditTransferInfoArray);

            creditTransferInfoList = new ArrayList<CreditTransferTransactionInformation2>(creditTransferInfoList);

            List<CreditTransferTransactionInformation2> newCreditTransferInfoList = Arrays.asList(array);

            creditTransferInfoList.addAll(newCreditTransferInfoList);

            ((DocumentDocument) this.pacsDocument).getDocument().getPacs00800101()
                    .setCdtTrfTxInfArray(creditTransferInfoList.toArray(new CreditTransferTransactionInformation2[0]));
        }
    }

    @Override
    public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
        return PacsUtil.MeridianExternalMessageName.PAYMENT_01;
    }

    /**
     * Guards the methods that go through getGroupHeader by throwing RuntimeException when Document
     * or Pacs00800101 is missing, in place of a later NullPointerException. It neither checks nor
     * creates GrpHdr, which getGroupHeader adds on demand.
     */
    protected void validateForHeader() {
        Document document = ((DocumentDocument) this.pacsDocument).getDocument();

        if (document == null) {
            throw new RuntimeException(
                "This Payment Pacs documents seems to have been created programatically. "
                        + "A new Document object has to be created before calling this method ");
        }

        Pacs00800101 pacs00800101 = document.getPacs00800101();

        if (pacs00800101 == null) {
            throw new RuntimeException(
                "This Payment Pacs documents seems to have been created programatically. "
                        + "A new Pacs00800101 object has to be created before calling this method ");
        }

    }

    /**
     * Throws, whereas getOriginalMessageId returns this message's own MsgId.
     */
    @Override
    public String getOriginalMessageNameId() {
        throw new UnsupportedOperationException("This operation is not allowed on Request For Payment Message ");
    }

    /**
     * Accepts the id and does nothing, giving callers neither an error nor a change.
     */
    @Override
    public void setAssignmentId(String id) {
    }

    /**
     * Prefers the LclInstrm code and falls back to its proprietary value when the code is null. It
     * returns EMPTY_STRING when PmtTpInf or LclInstrm is absent, and null when both code and
     * proprietary value are absent.
     */
    @Override
    public String getLocalInstrument() {
        validateForHeader();

        GroupHeader2 groupHeader = getGroupHeader();

        String localInstrument = EMPTY_STRING;

        if (groupHeader.getPmtTpInf() != null && groupHeader.getPmtTpInf().getLclInstrm() != null) {

            localInstrument = groupHeader.getPmtTpInf().getLclInstrm().getCd();

            if (localInstrument == null) {
                localInstrument = groupHeader.getPmtTpInf().getLclInstrm().getPrtry();
            }
        }

        return localInstrument;
    }

    /**
     * Returns the string form of the ClrChanl enum when PmtTpInf exists, and EMPTY_STRING
     * otherwise; once PmtTpInf is present, ClrChanl is expected to be set too.
     */
    @Override
    public String getClearingChannel() {
        validateForHeader();

        GroupHeader2 groupHeader = getGroupHeader();

        if (groupHeader.getPmtTpInf() != null) {
            return groupHeader.getPmtTpInf().getClrChanl().toString();
        }

        return EMPTY_STRING;
    }

    @Override
    public void setClearingChannel(String clearingChannel) {

        validateForHeader();

        GroupHeader2 groupHeader = getGroupHeader();

        PaymentTypeInformation3 paymentTypeInformation = groupHeader.getPmtTpInf();

        if (paymentTypeInformation == null) {
            paymentTypeInformation = groupHeader.addNewPmtTpInf();
        }

        // forString looks up the exact schema code string and yields null for a string that is not
        // one of the codes.
        paymentTypeInformation.setClrChanl(ClearingChannel2Code.Enum.forString(clearingChannel));
    }

    /**
     * Builds one new pacs.008.001.01 document per transaction, each with a copy of this header in
     * which NbOfTxs becomes "1" and the total becomes that transaction's IntrBkSttlmAmt. A
     * three-transaction message thus yields three adapters, each totalling its own single amount.
     * This document itself is left unchanged, and a document with no transactions logs an error
     * and returns an empty list.
     */
    @Override
    public List<PacsDocumentAdapter> split() throws XmlException {
        List<PacsDocumentAdapter> newPacsDocumentAdapterList = new ArrayList<PacsDocumentAdapter>();

        CreditTransferTransactionInformation2[] array = getCreditTransferTransactionInformation();

        if (array != null && array.length > 0) {

            GroupHeader2 groupHeader = getGroupHeader();

            for (int i = 0; i < array.length; i++) {
                CreditTransferTransactionInformation2 cdTxInf = array[i];

                // The new document's Document, Pacs00800101 and GrpHdr are used without null
                // checks, so the factory must supply all three.
                DocumentDocument pacs8DocumentDocument = PacsDocumentFactory.newPacs008_001_01();

                Document pacs8Document = pacs8DocumentDocument.getDocument();

                Pacs00800101 pacs00800101 = pacs8Document.getPacs00800101();

                pacs00800101.setCdtTrfTxInfArray(new CreditTransferTransactionInformation2[] { cdTxInf });

                GroupHeader2 newGroupHeader = pacs00800101.getGrpHdr();

                // set copies the whole source header into the new one before the two overrides
                // below; doing the overrides first would let set overwrite them.
                newGroupHeader.set(groupHeader);

                newGroupHeader.setNbOfTxs("1");

                newGroupHeader.setTtlIntrBkSttlmAmt(cdTxInf.getIntrBkSttlmAmt());

                PacsDocumentAdapter newAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacs8DocumentDocument);

                newPacsDocumentAdapterList.add(newAdapter);
            }

        } else {
            logger.error("Invalid Payment01 document. This document doesn't have any CreditTransferTransactions to split ");
        }

        return newPacsDocumentAdapterList;
    }

    /**
     * Returns one entry per transaction, in order: the CmbndId BIC when a combined id exists, else
     * the clearing-system member id, else null. The whole result is null when there are no
     * transactions.
     */
    @Override
    public String[] getCreditorAgent() {

        CreditTransferTransactionInformation2[] array = getCreditTransferTransactionInformation();

        String[] txCreditorAgent = null;

        if (array != null && array.length > 0) {

            txCreditorAgent = new String[array.length];

            for (int i = 0; i < array.length; i++) {
                CreditTransferTransactionInformation2 crdTransferTx = array[i];

                if (crdTransferTx.getCdtrAgt() != null && crdTransferTx.getCdtrAgt().getFinInstnId() != null &&
                        crdTransferTx.getCdtrAgt().getFinInstnId().getCmbndId() != null) {

                    txCreditorAgent[i] = crdTransferTx.getCdtrAgt().getFinInstnId().getCmbndId().getBIC();

                } else if (crdTransferTx.getCdtrAgt() != null && crdTransferTx.getCdtrAgt().getFinInstnId() != null &&
                        crdTransferTx.getCdtrAgt().getFinInstnId().getClrSysMmbId() != null) {

                    txCreditorAgent[i] = crdTransferTx.getCdtrAgt().getFinInstnId().getClrSysMmbId().getId();
                }
            }
        }

        return txCreditorAgent;
    }

    /**
     * Same layout as getCreditorAgent, but reads FinInstnId/BIC directly and turns to the
     * clearing-system member id only when that BIC is null.
     */
    @Override
    public String[] getDebtorAgent() {

        CreditTransferTransactionInformation2[] array = getCreditTransferTransactionInformation();

        String[] txDebtorAgent = null;

        if (array != null && array.length > 0) {

            txDebtorAgent = new String[array.length];

            for (int i = 0; i < array.length; i++) {
                CreditTransferTransactionInformation2 crdTransferTx = array[i];

                if (crdTransferTx.getDbtrAgt() != null && crdTransferTx.getDbtrAgt().getFinInstnId() != null &&
                        crdTransferTx.getDbtrAgt().getFinInstnId().getBIC() != null) {

                    txDebtorAgent[i] = crdTransferTx.getDbtrAgt().getFinInstnId().getBIC();

                } else if (crdTransferTx.getDbtrAgt() != null && crdTransferTx.getDbtrAgt().getFinInstnId() != null &&
                        crdTransferTx.getDbtrAgt().getFinInstnId().getClrSysMmbId() != null) {

                    txDebtorAgent[i] = crdTransferTx.getDbtrAgt().getFinInstnId().getClrSysMmbId().getId();
                }
            }
        }

        return txDebtorAgent;
    }


    /**
     * Index i holds PmtId/TxId of transaction i, and the result is null when there are no
     * transactions. PmtId must be present on every transaction.
     */
    @Override
    public String[] getTransactionId() {

        CreditTransferTransactionInformation2[] array = getCreditTransferTransactionInformation();

        String[] paymentTransactionId = null;

        if (array != null && array.length > 0) {

            paymentTransactionId = new String[array.length];

            for (int i = 0; i < array.length; i++) {
                CreditTransferTransactionInformation2 crdTransferTx = array[i];

                paymentTransactionId[i] = crdTransferTx.getPmtId().getTxId();

            }

        }

        return paymentTransactionId;
    }


    /**
     * Looks up each transaction's current TxId in the map built from the two arrays and replaces
     * it only when a mapping exists. If the map holds T1 to N1 and the transactions carry T1 and
     * T2, only T1 becomes N1 and T2 is kept.
     */
    @Override
    public void setTransactionId(String[] oldTransactionIdArray, String[] newTransactionIdArray) {

        Map<String, String> oldNewTxMap = converToMap(oldTransactionIdArray, newTransactionIdArray);

        CreditTransferTransactionInformation2[] array = getCreditTransferTransactionInformation();

        if (array != null && array.length > 0) {

            for (int i = 0; i < array.length; i++) {
                CreditTransferTransactionInformation2 crdTransferTx = array[i];

                String currentTxId = crdTransferTx.getPmtId().getTxId();

                String newTxId = oldNewTxMap.get(currentTxId);

                // The element is a live node, so setTxId updates the document without the array
                // being written back.
                if (newTxId != null) {
                    crdTransferTx.getPmtId().setTxId(newTxId);
                }
            }
        }
    }

    /**
     * This getter and the other cancellation, original-message and originator getters below return
     * null, while the matching setters throw UnsupportedOperationException.
     */
    @Override
    public String getCxlId() {
        return null;
    }


    @Override
    public String getorgnlMsgId() {
        return null;
    }


    @Override
    public String getorgnlEndToEndId() {
        return null;
    }


    @Override
    public String getOrgnlTxId() {
        return null;
    }


    /**
     * Each of these setters throws UnsupportedOperationException without touching the document.
     */
    @Override
    public void setOriginalMessageCreationDateTime(Calendar originalMessageCreDateTime) {
        throw new UnsupportedOperationException("This operation is not valid on a Request For Payment Message ");
    }


    @Override
    public void setOriginalMessageNameId(String originalMessageNameId) {
        throw new UnsupportedOperationException("This operation is not valid on a Request For Payment Message ");
    }


    @Override
    public void setCancellationId(String cancellationId) {
        throw new UnsupportedOperationException("This operation is not valid on a Request For Payment Message ");
    }


    @Override
    public void setOriginalTransactionIds(String[] originalTxIds) {
        throw new UnsupportedOperationException("This operation is not valid on a Request For Payment Message ");
    }


    @Override
    public void setReasonCodes(Map<String, String> cancellationReasonCodes) {
        throw new UnsupportedOperationException("This operation is not valid on a Request For Payment Message ");
    }


    @Override
    public void setStatusId(String statusId) {
        throw new UnsupportedOperationException("This operation is not valid on a Request For Payment Message ");
    }


    @Override
    public void setTransactionStatus(String[] txStatusArray) {
        throw new UnsupportedOperationException("This operation is not valid on a Request For Payment Message ");
    }


    @Override
    public void setOriginalEndToEndIds(String[] originalEndToEndIds) {
        throw new UnsupportedOperationException("This operation is not valid on a Request For Payment Message ");
    }


    @Override
    public String getOrgtrNm() {
        return null;
    }


    @Override
    public String getOrgtrId() {

        return null;
    }

    /**
     * Returns null, unlike getInstructingAgentBIC above, which reads the agent from the first
     * transaction or the header.
     */
    @Override
    public String getInstgAgtBIC() {
        return null;

    }

    /**
     * Returns null, unlike getInstructedAgentBIC above, which reads the agent from the first
     * transaction or the header.
     */
    @Override
    public String getInstdAgtBIC() {

        return null;
    }



}
