/*
 * Wraps an XMLBeans pacs.003.001.01 direct debit document and exposes it through the
 * PacsDocumentAdapter operations: header reads and writes, per-transaction lookups, merging
 * several documents into one, and splitting one into single-transaction documents. Most methods
 * cast the inherited pacsDocument to DocumentDocument and walk Document and Pacs00300101, then
 * either the group header or the array of DirectDebitTransactionInformation2 entries. Header
 * setters call validateForHeader first, which requires the Document and Pacs00300101 elements to
 * exist, and then getGroupHeader, which adds the group header on first use. The three no-argument
 * setters derive header values (transaction count, total amount, common settlement date) from the
 * transaction array, so they belong after the transactions are in place. Setters for cancellation,
 * reversal, status and original-message fields throw UnsupportedOperationException, and most of
 * the matching getters return null.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter;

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

import x01.x001.x003.isoStdIso20022TechXsdPacs.ClearingChannel2Code;
import x01.x001.x003.isoStdIso20022TechXsdPacs.ClearingSystemIdentification1Choice;
import x01.x001.x003.isoStdIso20022TechXsdPacs.CurrencyAndAmount;
import x01.x001.x003.isoStdIso20022TechXsdPacs.DirectDebitTransactionInformation2;
import x01.x001.x003.isoStdIso20022TechXsdPacs.Document;
import x01.x001.x003.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01.x001.x003.isoStdIso20022TechXsdPacs.GroupHeader3;
import x01.x001.x003.isoStdIso20022TechXsdPacs.LocalInstrument1Choice;
import x01.x001.x003.isoStdIso20022TechXsdPacs.Pacs00300101;
import x01.x001.x003.isoStdIso20022TechXsdPacs.PaymentTypeInformation4;
import x01.x001.x003.isoStdIso20022TechXsdPacs.SequenceType1Code;
import x01.x001.x003.isoStdIso20022TechXsdPacs.SettlementInformation2;
import x01.x001.x003.isoStdIso20022TechXsdPacs.SettlementMethod2Code;

/**
 * Every accessor casts pacsDocument to DocumentDocument, so the wrapped XmlObject must be a
 * pacs.003.001.01 DocumentDocument; any other XMLBeans type fails with ClassCastException on first
 * use.
 */
public class DirectDebit01PacsDocumentAdapter extends AbstractPacsDocumentAdapter {

    private static final Logger logger = Logger.getLogger(DirectDebit01PacsDocumentAdapter.class);

    /**
     * Create adapter instance with a PACS XMLBean document
     * 
     * @param pacsDocument
     */
    public DirectDebit01PacsDocumentAdapter(XmlObject pacsDocument) {
        super(pacsDocument);
    }

    /**
     * Gets the message id
     * 
     * @return
     */
    @Override
    public String getMessageId() {
        // Reads MsgId through the raw element chain rather than getGroupHeader, so it never adds a
        // group header; the Document, Pacs00300101 and GrpHdr elements must already be present.
        return ((DocumentDocument) pacsDocument).getDocument().getPacs00300101().getGrpHdr().getMsgId();
    }

    @Override
    public Calendar getCreationDateTime() {
        // Uses the same direct chain as getMessageId and returns CreDtTm as XMLBeans parses it, or
        // null when the element is absent.
        return ((DocumentDocument) pacsDocument).getDocument().getPacs00300101().getGrpHdr().getCreDtTm();
    }

    /**
     * Get the Interbank settlement date
     * 
     * @return
     */
    @Override
    public Calendar getInterBankSettlementDate() {
        // Unlike getMessageId this goes through getGroupHeader, so on a document without a group
        // header the call adds an empty one and returns null.
        return getGroupHeader().getIntrBkSttlmDt();
    }

    @Override
    public Calendar getTransactionInterBankSettlementDate() {
        // Returns the earliest per-transaction settlement date, not the header date: each
        // transaction's IntrBkSttlmDt is collected and the list is sorted in Calendar's natural
        // time order. For dates D2, D1, D3 the sort gives D1, D2, D3 and D1 is returned; with no
        // transactions the result is null.
        Calendar settlementDate = null;
        final List<Calendar> settlementDates = new ArrayList<Calendar>();
        final DirectDebitTransactionInformation2[] ddTxInfoArray = getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            for (int i = 0; i < ddTxInfoArray.length; i++) {
                DirectDebitTransactionInformation2 ddTxInfo = ddTxInfoArray[i];
                settlementDates.add(ddTxInfo.getIntrBkSttlmDt());
            }
        }
        if (settlementDates.size() > 0) {
            Collections.sort(settlementDates);
            settlementDate = settlementDates.get(0);
        }
        return settlementDate;
    }

    /**
     * Gets the Total interbank settlement amount
     * 
     * @return
     */
    @Override
    public BigDecimal getTotalInterBankSettlementAmount() {
        // A missing total amount is logged and reported as zero rather than null, so callers doing
        // arithmetic on the result need no null check.
        if (((DocumentDocument) pacsDocument).getDocument().getPacs00300101().getGrpHdr().getTtlIntrBkSttlmAmt() == null) {
            logger.error("TtlIntrBkSttlmAmt element is null for message type " + getMeridianMessageName() + "; returning zero.");
            return BigDecimal.ZERO;
        } else {
            return ((DocumentDocument) pacsDocument).getDocument().getPacs00300101().getGrpHdr().getTtlIntrBkSttlmAmt().getBigDecimalValue();
        }
    }

    /**
     * Gets the Total Interbank settlement Ccy
     * 
     * @return
     */

    @Override
    public String getTotalInterBankSettlementCcy() {
        // The currency sits on the same CurrencyAndAmount element as the amount; when that element
        // is missing this logs and returns null, unlike the amount getter, which returns zero.
        if (((DocumentDocument) pacsDocument).getDocument().getPacs00300101().getGrpHdr().getTtlIntrBkSttlmAmt() == null) {
            logger.error("TtlIntrBkSttlmAmt element is null for message type " + getMeridianMessageName());
            return null;
        } else {
            return ((DocumentDocument) pacsDocument).getDocument().getPacs00300101().getGrpHdr().getTtlIntrBkSttlmAmt().getCcy();
        }
    }

    /**
     * Gets the total number of transactions
     * 
     * @return
     */

    @Override
    public int getTotalNumberOfTransactions() {
        // NbOfTxs is held as text; Integer.parseInt throws NumberFormatException if it is missing
        // or not a plain integer.
        return Integer.parseInt(((DocumentDocument) pacsDocument).getDocument().getPacs00300101().getGrpHdr().getNbOfTxs());
    }

    /**
     * Gets the Service Level
     * 
     * @return
     */

    @Override
    public String getServiceLevel() {
        // Reads the proprietary service level from the header's payment type; PmtTpInf and SvcLvl
        // must both be present, as nothing here checks for them.
        return ((DocumentDocument) pacsDocument).getDocument().getPacs00300101().getGrpHdr().getPmtTpInf().getSvcLvl().getPrtry();

    }

    /**
     * Gets the Bank Operation Type
     * 
     * @return
     */
    @Override
    public String getBankOperationType() {
        // TODO Note implemented yet
        return new String();

    }

    /**
     * implement the method from PacsDocumentAdapter interface
     * 
     * @return
     */
    @Override
    public String getFileId() {
        // The message id doubles as the file id, so both change together when setMessageId is
        // called.
        return getMessageId();
    }

    @Override
    public PacsUtil.MeridianPacsType getMeridianMessageName() {
        return PacsUtil.MeridianPacsType.ISO20022_DEBIT_01;
    }

    @Override
    public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
        return PacsUtil.MeridianExternalMessageName.DEBIT_01;
    }

    @Override
    public PacsUtil.PacsType getMessageName() {
        return PacsUtil.PacsType.PACS_003_001_01;
    }

    @Override
    public String getInstructingAgentBIC() {
        // Returns EMPTY_STRING, whereas getInstgAgtBIC and getInstdAgtBIC further down return
        // null; callers reading both forms must handle both values.
        return PacsDocumentAdapter.EMPTY_STRING;
    }

    @Override
    public String getInstructedAgentBIC() {
        return PacsDocumentAdapter.EMPTY_STRING;
    }

    @Override
    public PacsUtil.PacsType getPacsType() {
        return PacsUtil.PacsType.PACS_003_001_01;
    }

    /**
     * Returns this message's own id, so code asking for an original id receives the value of
     * getMessageId.
     */
    @Override
    public String getOriginalMessageId() {
        // Not applicable for this object
        return this.getMessageId();
    }

    /**
     * Sets the message id
     * 
     * @param messageId
     */
    @Override
    public void setMessageId(String messageId) {
        // validateForHeader must run before getGroupHeader: getGroupHeader dereferences Document
        // and Pacs00300101 without checks, so this order turns a missing element into a
        // descriptive RuntimeException instead of a NullPointerException.
        validateForHeader();
        final GroupHeader3 groupHeader = getGroupHeader();
        groupHeader.setMsgId(messageId);
    }

    @Override
    public void setCreationDateTime(Calendar creationDateTime) {
        validateForHeader();
        final GroupHeader3 groupHeader = getGroupHeader();
        groupHeader.setCreDtTm(creationDateTime);
    }

    @Override
    public void setNoOfTransactions(long numberOfTx) {
        validateForHeader();
        final GroupHeader3 groupHeader = getGroupHeader();
        // The count is stored as its decimal text, e.g. 3 becomes "3", which is the form
        // getTotalNumberOfTransactions parses back.
        groupHeader.setNbOfTxs(Long.toString(numberOfTx));
    }

    public void setGroupCancellation(boolean groupCancellation) {
        // Always throws; the other setters below that carry the same message behave the same way,
        // so callers must not invoke them for this message type.
        throw new UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");
    }

    @Override
    public void setGroupReversal(Boolean groupReversal) {
        throw new UnsupportedOperationException("This operation is not valid on a Direct Debit Message ");
    }

    @Override
    public void setTotalInterBankSettlementAmount(BigDecimal amount) {
        validateForHeader();
        final GroupHeader3 groupHeader = getGroupHeader();
        // Amount and currency share one CurrencyAndAmount element, created here on first use, so
        // setting the amount keeps any currency already set and vice versa.
        CurrencyAndAmount currencyAndAmount = groupHeader.getTtlIntrBkSttlmAmt();
        if (currencyAndAmount == null) {
            currencyAndAmount = groupHeader.addNewTtlIntrBkSttlmAmt();
        }
        currencyAndAmount.setBigDecimalValue(amount);
    }

    @Override
    public void setTotalInterBankSettlementCurrency(String ccy) {
        validateForHeader();
        final GroupHeader3 groupHeader = getGroupHeader();
        CurrencyAndAmount currencyAndAmount = groupHeader.getTtlIntrBkSttlmAmt();
        if (currencyAndAmount == null) {
            currencyAndAmount = groupHeader.addNewTtlIntrBkSttlmAmt();
        }
        currencyAndAmount.setCcy(ccy);
    }

    @Override
    public void setInterBankSettlementDate(Calendar interBankSettlementDate) {
        validateForHeader();
        final GroupHeader3 groupHeader = getGroupHeader();
        groupHeader.setIntrBkSttlmDt(interBankSettlementDate);
    }

    @Override
    public void setSettlementMethod(String settlementMethod) {
        validateForHeader();
        final GroupHeader3 groupHeader = getGroupHeader();
        SettlementInformation2 settlementInformation = groupHeader.getSttlmInf();
        if (settlementInformation == null) {
            settlementInformation = groupHeader.addNewSttlmInf();
        }
        settlementInformation.setSttlmMtd(SettlementMethod2Code.CLRG);
    }

    @Override
    public void setClearingSystemProprietary(String clearingSystemProprietary) {
        validateForHeader();
        final GroupHeader3 groupHeader = getGroupHeader();
        SettlementInformation2 settlementInformation = groupHeader.getSttlmInf();
        if (settlementInformation == null) {
            settlementInformation = groupHeader.addNewSttlmInf();
        }
        // SttlmInf and its ClrSys choice are each created on demand, so this works on a fresh
        // header; setting Prtry fills the proprietary branch of the choice.
        ClearingSystemIdentification1Choice clearingSystem = settlementInformation.getClrSys();
        if (clearingSystem == null) {
            clearingSystem = settlementInformation.addNewClrSys();
        }
        clearingSystem.setPrtry(clearingSystemProprietary);
    }

    @Override
    public void merge(PacsDocumentAdapter sourceAdapter) {
        // Appends the source adapter's transactions to this document; a source of any other
        // adapter type is ignored without error.
        addDirectDebitTransactionInformation(sourceAdapter);
    }

    @Override
    public TwoStepMerger twoStepMerger() {
        // Each call returns a new merger with its own collected state, so separate merges do not
        // share transactions or dates.
        return new TwoStepMergerImpl();
    }

    /**
     * Gathers transactions from any number of adapters and writes them in one step, instead of
     * rebuilding the array once per source as addDirectDebitTransactionInformation does. collect
     * must be called for every source before merge; merge replaces this document's transaction
     * array with the collected list, so the target's own transactions are kept only if the target
     * itself was collected.
     */
    private class TwoStepMergerImpl implements TwoStepMerger {

        /**
         * Settlement date of the first source that contributed transactions; later sources with
         * another date only log a warning and leave it unchanged.
         */
        private Calendar intrBkSttlmDt;
        /**
         * Holds the sources' transactions in the order they were collected.
         */
        private List<DirectDebitTransactionInformation2> mergeList =
                new LinkedList<DirectDebitTransactionInformation2>();

        @Override
        public void collect(PacsDocumentAdapter directDebitPacsDocumentAdapter) {
            // Sources of another adapter type, or with no transactions, contribute nothing and do
            // not set the settlement date.
            if (!(directDebitPacsDocumentAdapter instanceof DirectDebit01PacsDocumentAdapter)) {
                return;
            }
            DirectDebitTransactionInformation2 array[] =
                    ((DirectDebit01PacsDocumentAdapter) directDebitPacsDocumentAdapter).getDirectDebitTransactionInformation();

            if (array == null || array.length == 0) {
                return;
            }

            Calendar newIntrBkSttlmDt = ((DirectDebit01PacsDocumentAdapter) directDebitPacsDocumentAdapter).getGroupHeader().getIntrBkSttlmDt();
            if (intrBkSttlmDt == null) {
                intrBkSttlmDt = newIntrBkSttlmDt;
            } else if (!intrBkSttlmDt.equals(newIntrBkSttlmDt)) {
                logger.warn("Interbank settlement date of the PACS 003.001.01 being merged doesn't match current (target) interbank settlement date of the PACS 003.001.01 ");
            }
            Collections.addAll(mergeList, array);
        }

        @Override
        public void merge() {

            // Document and Pacs00300101 are created if absent before setInterBankSettlementDate
            // runs, because that setter goes through validateForHeader and would otherwise throw.
            Document document = ((DocumentDocument) pacsDocument).getDocument();
            if (document == null) {
                document = ((DocumentDocument) pacsDocument).addNewDocument();
            }

            Pacs00300101 pacs00300101 = document.getPacs00300101();
            if (pacs00300101 == null) {
                pacs00300101 = document.addNewPacs00300101();
            }

            setInterBankSettlementDate(intrBkSttlmDt);
            // Example: sources with 2 and 3 transactions, collected in that order, give a
            // 5-element array with the first source's entries first.
            pacs00300101.setDrctDbtTxInfArray(mergeList.toArray(new DirectDebitTransactionInformation2[0]));
        }
    }

    public DirectDebitTransactionInformation2[] getDirectDebitTransactionInformation() {
        // Returns the transaction array as XMLBeans builds it, an empty array when the document
        // holds no transactions; Document and Pacs00300101 must exist.
        return ((DocumentDocument) pacsDocument).getDocument().getPacs00300101().getDrctDbtTxInfArray();
    }

    public void addDirectDebitTransactionInformation(PacsDocumentAdapter directDebitPacsDocumentAdapter) {

        // Adapters of another type and sources without transactions leave this document untouched.
        if (!(directDebitPacsDocumentAdapter instanceof DirectDebit01PacsDocumentAdapter)) {
            return;
        }

        DirectDebitTransactionInformation2[] array =
                ((DirectDebit01PacsDocumentAdapter) directDebitPacsDocumentAdapter).getDirectDebitTransactionInformation();

        if (array == null || array.length == 0) {
            return;
        }

        // The target structure is created on demand so a freshly built document can receive
        // transactions.
        Document document = ((DocumentDocument) pacsDocument).getDocument();
        if (document == null) {
            document = ((DocumentDocument) pacsDocument).addNewDocument();
        }

        Pacs00300101 pacs00300101 = document.getPacs00300101();
        if (pacs00300101 == null) {
            pacs00300101 = document.addNewPacs00300101();
        }

        // Two cases: if this document already has transactions, the source entries are appended
        // and the existing header date is kept, with a differing source date only logged;
        // otherwise the source array becomes the whole list and the source's header settlement
        // date is copied over.
        if (pacs00300101.getDrctDbtTxInfArray() != null && pacs00300101.getDrctDbtTxInfArray().length > 0) {
            Calendar newIntrBkSttlmDt = ((DirectDebit01PacsDocumentAdapter) directDebitPacsDocumentAdapter).getGroupHeader().getIntrBkSttlmDt();
            if (!getInterBankSettlementDate().equals(newIntrBkSttlmDt)) {
                logger.warn("Interbank settlement date of the PACS 003.001.01 being merged doesn't match current (target) interbank settlement date of the PACS 003.001.01 ");
            }
            DirectDebitTransactionInformation2[] oldDirectDebitInfoArray = this.getDirectDebitTransactionInformation();
            List<DirectDebitTransactionInformation2> directDebitInfoList = Arrays.asList(oldDirectDebitInfoArray);

            // Arrays.asList returns a fixed-size view, so it is copied into an ArrayList first;
            // addAll on the view itself would throw UnsupportedOperationException.
            directDebitInfoList = new ArrayList<DirectDebitTransactionInformation2>(directDebitInfoList);

            List<DirectDebitTransactionInformation2> newDirectDebitInfoList = Arrays.asList(array);

            // Example: existing transactions [A, B] and source transactions [C] give [A, B, C].
            directDebitInfoList.addAll(newDirectDebitInfoList);

            ((DocumentDocument) pacsDocument).getDocument().getPacs00300101().setDrctDbtTxInfArray(directDebitInfoList.toArray(new DirectDebitTransactionInformation2[0]));
        } else {
            pacs00300101.setDrctDbtTxInfArray(array);
            Calendar intrBkSttlmDt = ((DirectDebit01PacsDocumentAdapter) directDebitPacsDocumentAdapter).getGroupHeader().getIntrBkSttlmDt();
            // Goes through setInterBankSettlementDate, whose validateForHeader check passes
            // because Document and Pacs00300101 were ensured above.
            this.setInterBankSettlementDate(intrBkSttlmDt);
        }
    }

    public GroupHeader3 getGroupHeader() {

        // Creates the group header on first access, so even read paths through this method can add
        // an empty GrpHdr to the document; Document and Pacs00300101 must already exist.
        GroupHeader3 grpHdr = ((DocumentDocument) pacsDocument).getDocument().getPacs00300101().getGrpHdr();
        if (grpHdr == null) {
            grpHdr = ((DocumentDocument) pacsDocument).getDocument().getPacs00300101().addNewGrpHdr();
        }
        return grpHdr;
    }

    /**
     * Throws RuntimeException when the Document or Pacs00300101 element is missing; it never
     * creates either of them, leaving that to the caller.
     */
    protected void validateForHeader() {
        Document document = ((DocumentDocument) pacsDocument).getDocument();
        if (document == null) {
            throw new RuntimeException("This Direct Debit Pacs documents seems to have been created programatically. A new Document object has to be created before calling this method ");
        }
        Pacs00300101 pacs00300101 = document.getPacs00300101();
        if (pacs00300101 == null) {
            throw new RuntimeException("This Direct Debit Pacs documents seems to have been created programatically. A new Pacs00300101 object has to be created before calling this method ");
        }
    }

    @Override
    public String getOriginalMessageNameId() {
        // Always throws, while the other original-message getters further down return null.
        throw new UnsupportedOperationException("This operation is not allowed on DirectDebit Message ");
    }

    public void setNoOfTransactions() {
        // The count comes from the current transaction array, e.g. 4 transactions set NbOfTxs to
        // "4", and a null array sets "0"; call this after transactions are added or merged.
        DirectDebitTransactionInformation2[] directDebitTransferInfoArray = getDirectDebitTransactionInformation();

        if (directDebitTransferInfoArray != null) {
            setNoOfTransactions(directDebitTransferInfoArray.length);
        } else {
            setNoOfTransactions(0);
        }
    }

    public void setTotalInterBankSettlementAmount() {
        DirectDebitTransactionInformation2[] directDebitTransferInfoArray = getDirectDebitTransactionInformation();

        // Sums each transaction's own IntrBkSttlmAmt, which every transaction must carry. Example:
        // 10.50 and 4.25 give 14.75; with no transactions the total is 0. Only the amount is
        // written and any currency already set is left as it was.
        BigDecimal amount = new BigDecimal(0.0);
        if (directDebitTransferInfoArray != null && directDebitTransferInfoArray.length > 0) {
            for (int i = 0; i < directDebitTransferInfoArray.length; i++) {
                DirectDebitTransactionInformation2 directDebitTransferTxInfo = directDebitTransferInfoArray[i];
                amount = amount.add(directDebitTransferTxInfo.getIntrBkSttlmAmt().getBigDecimalValue());
            }
        }
        setTotalInterBankSettlementAmount(amount);
    }

    public void setInterBankSettlementDate() {

        DirectDebitTransactionInformation2[] directDebitTransferInfoArray = getDirectDebitTransactionInformation();

        if (directDebitTransferInfoArray != null && directDebitTransferInfoArray.length > 0) {

            // Writes the header date only when all transactions share one date, stopping at the
            // first mismatch. Example: D, D, E breaks at E and leaves the header date unchanged,
            // while D, D, D sets it to D; an empty array also leaves it unchanged.
            boolean commonInterBankSettlmentDate = true;
            Calendar fistIntrBnkSttlmentDt = null;

            for (int i = 0; i < directDebitTransferInfoArray.length; i++) {
                DirectDebitTransactionInformation2 ddtrTxInf = directDebitTransferInfoArray[i];
                Calendar intrBnkSttlementDate = ddtrTxInf.getIntrBkSttlmDt();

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
        }
    }

    @Override
    public String getLocalInstrument() {
        validateForHeader();
        final GroupHeader3 groupHeader = getGroupHeader();
        String localInstrument = PacsDocumentAdapter.EMPTY_STRING;

        // Prefers the code form of the local instrument and falls back to the proprietary form
        // when no code is set; without PmtTpInf or LclInstrm the result is EMPTY_STRING.
        if (groupHeader.getPmtTpInf() != null && groupHeader.getPmtTpInf().getLclInstrm() != null) {
            localInstrument = groupHeader.getPmtTpInf().getLclInstrm().getCd();
            if (localInstrument == null) {
                localInstrument = groupHeader.getPmtTpInf().getLclInstrm().getPrtry();
            }
        }
        return localInstrument;
    }

    @Override
    public String getClearingChannel() {
        validateForHeader();
        final GroupHeader3 groupHeader = getGroupHeader();
        String clearingChannel;

        // A missing PmtTpInf yields EMPTY_STRING; when PmtTpInf exists, ClrChanl must be set too,
        // because its enum value is converted with toString.
        if (groupHeader.getPmtTpInf() == null) {
            clearingChannel = PacsDocumentAdapter.EMPTY_STRING;
        } else {
            clearingChannel = groupHeader.getPmtTpInf().getClrChanl().toString();
        }

        return clearingChannel;
    }

    @Override
    public void setClearingChannel(String clearingChannel) {
        validateForHeader();
        final GroupHeader3 groupHeader = getGroupHeader();
        PaymentTypeInformation4 paymentTypeInformation = groupHeader.getPmtTpInf();
        if (paymentTypeInformation == null) {
            paymentTypeInformation = groupHeader.addNewPmtTpInf();
        }

        // forString maps the text onto the ClearingChannel2Code enum, so the argument must be one
        // of that schema type's code values; PmtTpInf is created on demand first.
        paymentTypeInformation.setClrChanl(ClearingChannel2Code.Enum.forString(clearingChannel));

    }

    @Override
    public void setSequenceType(String sequenceType) {
        validateForHeader();
        final GroupHeader3 groupHeader = getGroupHeader();

        PaymentTypeInformation4 paymentTypeInformation = groupHeader.getPmtTpInf();
        if (paymentTypeInformation == null) {
            paymentTypeInformation = groupHeader.addNewPmtTpInf();
        }

        // As with the clearing channel, the text must match a SequenceType1Code value, and
        // PmtTpInf is created on demand first.
        paymentTypeInformation.setSeqTp(SequenceType1Code.Enum.forString(sequenceType));
    }

    @Override
    public String getSequenceType() {
        validateForHeader();
        final GroupHeader3 groupHeader = getGroupHeader();
        String sequenceType = PacsDocumentAdapter.EMPTY_STRING;

        PaymentTypeInformation4 paymentTypeInformation = groupHeader.getPmtTpInf();
        if (paymentTypeInformation != null) {
            // An existing PmtTpInf must also hold SeqTp, whose enum value is returned as its code
            // text.
            sequenceType = paymentTypeInformation.getSeqTp().toString();
        }

        return sequenceType;
    }

    @Override
    public List<PacsDocumentAdapter> split() throws XmlException {

        List<PacsDocumentAdapter> newPacsDocumentAdapterList = new ArrayList<PacsDocumentAdapter>();
        DirectDebitTransactionInformation2[] array = getDirectDebitTransactionInformation();

        // A document without transactions yields an empty list rather than an exception, after an
        // error is logged.
        if (array == null || array.length <= 0) {
            logger.error("Invalid DirectDebit01 document. This document doesn't have any CreditTransferTransactions to split ");
            return newPacsDocumentAdapterList;
        }
        GroupHeader3 groupHeader = getGroupHeader();

        for (int i = 0; i < array.length; i++) {
            DirectDebitTransactionInformation2 ddTxInfo = array[i];

            // Each transaction gets its own new pacs.003.001.01 document; the code relies on the
            // factory's document already containing Document, Pacs00300101 and GrpHdr.
            DocumentDocument documentDocument = PacsDocumentFactory.newPacs003_001_01();
            Document document = documentDocument.getDocument();
            Pacs00300101 pacs00300101 = document.getPacs00300101();
            pacs00300101.setDrctDbtTxInfArray(new DirectDebitTransactionInformation2[] { ddTxInfo });

            GroupHeader3 newGroupHeader = pacs00300101.getGrpHdr();
            // set copies the whole original header, including MsgId and settlement date, into the
            // new header; the next two lines then override the count to "1" and the total to this
            // transaction's amount. Example: amounts 5, 7 and 8 give three documents with totals
            // 5, 7 and 8.
            newGroupHeader.set(groupHeader);
            newGroupHeader.setNbOfTxs("1");
            newGroupHeader.setTtlIntrBkSttlmAmt(ddTxInfo.getIntrBkSttlmAmt());

            // The adapter factory chooses the adapter for the new document, and the list keeps the
            // original transaction order.
            PacsDocumentAdapter newAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(documentDocument);
            newPacsDocumentAdapterList.add(newAdapter);
        }
        return newPacsDocumentAdapterList;
    }

    @Override
    public String[] getCreditorAgent() {
        DirectDebitTransactionInformation2[] array = getDirectDebitTransactionInformation();
        String[] txCreditorAgent = null;

        if (array != null && array.length > 0) {
            txCreditorAgent = new String[array.length];

            for (int i = 0; i < array.length; i++) {
                DirectDebitTransactionInformation2 directDebitTxInfo = array[i];

                // The result runs parallel to the transaction array: entry i holds transaction i's
                // creditor agent BIC from CmbndId, otherwise its clearing system member id,
                // otherwise null. Without transactions the method returns null, not an empty
                // array.
                if (directDebitTxInfo.getCdtrAgt() != null && directDebitTxInfo.getCdtrAgt().getFinInstnId() != null
                        && directDebitTxInfo.getCdtrAgt().getFinInstnId().getCmbndId() != null) {
                    txCreditorAgent[i] = directDebitTxInfo.getCdtrAgt().getFinInstnId().getCmbndId().getBIC();
                } else if (directDebitTxInfo.getCdtrAgt() != null && directDebitTxInfo.getCdtrAgt().getFinInstnId() != null
                        && directDebitTxInfo.getCdtrAgt().getFinInstnId().getClrSysMmbId() != null) {
                    txCreditorAgent[i] = directDebitTxInfo.getCdtrAgt().getFinInstnId().getClrSysMmbId().getId();
                }
            }
        }

        return txCreditorAgent;
    }

    @Override
    public String[] getDebtorAgent() {
        DirectDebitTransactionInformation2[] array = getDirectDebitTransactionInformation();
        String[] txDebtorAgent = null;

        if (array != null && array.length > 0) {
            txDebtorAgent = new String[array.length];

            for (int i = 0; i < array.length; i++) {
                DirectDebitTransactionInformation2 directDebitTxInfo = array[i];

                // Same lookup as getCreditorAgent, applied to the debtor agent: BIC from CmbndId
                // first, clearing system member id second, a null entry otherwise.
                if (directDebitTxInfo.getDbtrAgt() != null && directDebitTxInfo.getDbtrAgt().getFinInstnId() != null
                        && directDebitTxInfo.getDbtrAgt().getFinInstnId().getCmbndId() != null) {
                    txDebtorAgent[i] = directDebitTxInfo.getDbtrAgt().getFinInstnId().getCmbndId().getBIC();
                } else if (directDebitTxInfo.getDbtrAgt() != null && directDebitTxInfo.getDbtrAgt().getFinInstnId() != null
                        && directDebitTxInfo.getDbtrAgt().getFinInstnId().getClrSysMmbId() != null) {
                    txDebtorAgent[i] = directDebitTxInfo.getDbtrAgt().getFinInstnId().getClrSysMmbId().getId();
                }

            }
        }

        return txDebtorAgent;
    }

    @Override
    public String[] getTransactionId() {
        DirectDebitTransactionInformation2[] array = getDirectDebitTransactionInformation();
        String[] directDebitTxId = null;

        if (array != null && array.length > 0) {
            directDebitTxId = new String[array.length];

            for (int i = 0; i < array.length; i++) {
                DirectDebitTransactionInformation2 directDebitTxInfo = array[i];
                // Entry i is transaction i's TxId, and PmtId must be present; with no transactions
                // the method returns null instead of an empty array.
                directDebitTxId[i] = directDebitTxInfo.getPmtId().getTxId();
            }
        }
        return directDebitTxId;
    }

    @Override
    public void setTransactionId(String[] oldTransactionIdArray, String[] newTransactionIdArray) {
        // converToMap builds the lookup from the two arrays; each transaction whose current TxId
        // is a key receives the mapped value, and all others keep their id.
        Map<String, String> oldNewTxMap = converToMap(oldTransactionIdArray, newTransactionIdArray);

        DirectDebitTransactionInformation2[] array = getDirectDebitTransactionInformation();

        if (array != null && array.length > 0) {

            for (int i = 0; i < array.length; i++) {

                DirectDebitTransactionInformation2 objDirectDebitTransactionInformation = array[i];

                String currentTxId = objDirectDebitTransactionInformation.getPmtId().getTxId();

                String newTxId = oldNewTxMap.get(currentTxId);

                if (newTxId != null) {
                    objDirectDebitTransactionInformation.getPmtId().setTxId(newTxId);
                }

            }
        }

    }

    @Override
    public void setOriginalMessageCreationDateTime(Calendar originalMessageCreDateTime) {
        throw new UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");
    }

    @Override
    public void setOriginalMessageNameId(String originalMessageNameId) {
        throw new UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");
    }

    @Override
    public void setCancellationId(String cancellationId) {
        throw new UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");
    }

    @Override
    public void setOriginalTransactionIds(String[] originalTxIds) {
        throw new UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");
    }

    @Override
    public void setReasonCodes(Map<String, String> cancellationReasonCodes) {
        throw new UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");
    }

    @Override
    public void setStatusId(String statusId) {
        throw new UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");
    }

    @Override
    public void setTransactionStatus(String[] txStatusArray) {
        throw new UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");
    }

    @Override
    public void setOriginalEndToEndIds(String[] originalEndToEndIds) {
        throw new UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");
    }

    @Override
    public String getCxlId() {
        // These original-message and cancellation getters return null for this message type, so
        // callers must handle null.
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

    @Override
    public String getOrgtrNm() {
        return null;
    }

    @Override
    public String getOrgtrId() {
        return null;
    }

    @Override
    public String getInstgAgtBIC() {
        return null;
    }

    @Override
    public String getInstdAgtBIC() {
        return null;
    }

    /**
     * Accepts the id and discards it; no element of the document changes.
     */
    @Override
    public void setAssignmentId(String id) {

    }

    @Override
    public void setLocalInstrument(String localInstrument) {
        // Writes the local instrument into the first transaction's payment type rather than the
        // group header, creating PmtTpInf and LclInstrm as needed; at least one transaction must
        // exist, or indexing [0] throws ArrayIndexOutOfBoundsException.
        DirectDebitTransactionInformation2 drctDbtTxInf = this.getDirectDebitTransactionInformation()[0];

        PaymentTypeInformation4 pmtTpInf = drctDbtTxInf.getPmtTpInf();

        if (pmtTpInf == null)
            pmtTpInf = drctDbtTxInf.addNewPmtTpInf();

        LocalInstrument1Choice lclInstrm = pmtTpInf.getLclInstrm();

        if (lclInstrm == null)
            lclInstrm = pmtTpInf.addNewLclInstrm();

        lclInstrm.setCd(localInstrument);
    }
}
