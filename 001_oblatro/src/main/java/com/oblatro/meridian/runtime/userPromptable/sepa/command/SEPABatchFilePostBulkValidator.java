/*
 * Checks a SEPA bulk file after bulking and rejects it at the first step that fails. perform
 * parses the file named by batchFilePathName into a pacs adapter. It then runs a schema check,
 * block-count and amount checks on the credit transfers, cancellations, returns and resolutions
 * inside it, and a queue check on every contained transaction. Last, unless the file holds only
 * cancellations or resolutions, every listed back office file must exist. Each failure goes
 * through rejectBatchFile, which logs the reason and hands the temp path, path and batch id to the
 * batch file rejection with an ApplicationError code.
 */
package com.oblatro.meridian.runtime.userPromptable.sepa.command;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.message.pacs.ISOPacsMessageDocumentException;
import com.oblatro.meridian.runtime.message.pacs.ISOPacsMessageDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAICFDocumentAdapter;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.command.BatchFilePostBulkValidator;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;

import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

import x01.x001.x056.isoStdIso20022TechXsdCamt.S2SCTFIToFIPaymentCancellationRequestV01;
import x01.x001.x056.isoStdIso20022TechXsdCamt.S2SCTPaymentTransactionInformation31;

import x02.x001.x004.isoStdIso20022TechXsdPacs.PaymentReturnV02;
import x02.x001.x004.isoStdIso20022TechXsdPacs.S2SCTPaymentTransactionInformation27;
import x02.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation11;
import x02.x001.x008.isoStdIso20022TechXsdPacs.Document;
import x02.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;
import x02.x001.x008.isoStdIso20022TechXsdPacs.FIToFICustomerCreditTransferV02;

import x03.x001.x029.isoStdIso20022TechXsdCamt.S2SCTResolutionOfInvestigationV03;

/**
 * SEPA form of the post-bulk step; params, objServiceProfile and the batch file getters are
 * inherited from BatchFilePostBulkValidator.
 */
public class SEPABatchFilePostBulkValidator extends BatchFilePostBulkValidator
{

    private static final Logger logger = Logger
        .getLogger(SEPABatchFilePostBulkValidator.class);

    public SEPABatchFilePostBulkValidator(GenericDelegate processorService, Map params)
    {
        super(processorService, params);
    }

    /**
     * Runs the steps in a fixed order, each one returning right after its rejection, so later
     * steps assume the file exists, parsed, and passed the earlier checks.
     */
    @Override
    public void perform() throws PromptableFatalException,
        RepositoryCacheException, ConnectorException, CommandException
    {
        ISOPacsMessageDocumentFactory factory;
        XmlObject xmlObject;
        PacsDocumentAdapter pacsDocumentAdapter;
        // Path of the bulk file just written; the same key is checked for existence before any
        // parsing.
        String bulkFileName = (String) params.get("batchFilePathName");
        try
            {
                if (!checkFileExist(bulkFileName))
                    {
                        this.rejectBatchFile("Rejecting batch file "
                            + this.getBatchFileId()
                            + ". The backoffice file is not created:\n"
                            + bulkFileName, null);
                        return;
                    }
                factory = ISOPacsMessageDocumentFactory.getInstance();
                xmlObject = factory.getISOPacsDocument(bulkFileName);
                // If the factory yields no adapter for this document, none of the checks below run
                // and the method returns without rejecting.
                pacsDocumentAdapter = PacsDocumentAdapterFactory
                    .getPacsDocumentAdapter(xmlObject);
                if (pacsDocumentAdapter != null)
                    {
                        // Schema and SEPA content checks share one rejection text.
                        if (!validateDocument(pacsDocumentAdapter))
                            {
                                this.rejectBatchFile("Rejecting batch file "
                                    + this.getBatchFileId()
                                    + ". Invalidated by the schema file:\n"
                                    + pacsDocumentAdapter.getPacsDocument(), null);
                                return;
                            }
                        else if (!validateSEPATransaction(pacsDocumentAdapter))
                            {
                                this.rejectBatchFile("Rejecting batch file "
                                    + this.getBatchFileId()
                                    + ". Invalidated by the schema file:\n"
                                    + pacsDocumentAdapter.getPacsDocument(), null);
                                return;
                            }
                        // Comes after validation so that only well-formed blocks are looked up in
                        // the message store.
                        if (!checkIfBulkedMessagePromoted(pacsDocumentAdapter))
                            {
                                this.rejectBatchFile("Rejecting batch file "
                                    + this.getBatchFileId()
                                    + ". Message has not been promoted:\n"
                                    + pacsDocumentAdapter.getPacsDocument(), null);
                                return;
                            }
                        // Back office files are required only when the bulk carries credit
                        // transfers or returns; a bulk of only cancellations and resolutions skips
                        // this.
                        if(isBackOfficeBatchFileEnabled() && !isOnlyCancOrRes(pacsDocumentAdapter)) {
                            String canonicalFileName = (String) params.get("backOfficeFilePathName");
    
                            // backOfficeFilePathName may list several paths separated by commas,
                            // e.g. "a.xml,b.xml" gives two files, and the first missing one
                            // rejects the batch.
                            String[] boFiles = canonicalFileName.split(",");
    
                            for(String boFile : boFiles) {
                                if (!checkFileExist(boFile)) {
                                    this.rejectBatchFile("Rejecting batch file "
                                        + this.getBatchFileId()
                                        + ". The backoffice file is not created:\n"
                                        + boFile, null);
                                    return;
                                }
                            }
                        }
                    }

            }
        catch (ISOPacsMessageDocumentException e)
            {
                // Read failures of the pacs file are logged here as well as in rejectBatchFile, so
                // they appear twice in the log.
                logger.error("Exception occured while trying to read the content of the pacs message file ",e);
                this.rejectBatchFile("Exception occured while trying to read the content of the pacs message file", e);
                return;
            }
        catch (Exception e)
            {
                // Any other failure, including a ClassCastException from the SEPA adapter casts,
                // rejects the whole batch with one generic reason.
                this.rejectBatchFile(
                    "Exception occured while validating the individual message and promoting the message to batched node",
                    e);
                return;
            }
    }

        /**
         * Only an adapter reporting ISO20022_INCREDITTRANSFERBULK is schema-checked against the
         * SEPA_ICF type; every other message type passes as valid.
         */
        public boolean validateDocument(PacsDocumentAdapter pacsDocumentAdapter)
        {
            PacsUtil.MeridianPacsType meridianPacsType = pacsDocumentAdapter.getMeridianMessageName();
            SEPAICFDocumentAdapter icfDocumentAdapter;
            boolean isValid = true;
            if (meridianPacsType == PacsUtil.MeridianPacsType.ISO20022_INCREDITTRANSFERBULK)
            {
                icfDocumentAdapter = (SEPAICFDocumentAdapter)pacsDocumentAdapter;
                if (icfDocumentAdapter != null && !isValidBySchema(icfDocumentAdapter, PacsUtil.PacsType.SEPA_ICF.getType()))
                {
                    isValid = false;
                }
            }
            return isValid;
        }
        
    /**
     * Checks all four block kinds without stopping early, so each kind's transactions are looked
     * up even after an earlier kind fails, and the result is false if any kind fails.
     */
    @Override
    protected boolean checkIfBulkedMessagePromoted(PacsDocumentAdapter pacsDocumentAdapter)
    {
        SEPAICFDocumentAdapter icfDocumentAdapter = (SEPAICFDocumentAdapter) pacsDocumentAdapter;
        PacsDocumentAdapter pacsAdapter;
        boolean isValid = true;

        // getICFDocumentAdapter returns null when it builds no adapter, and a null adapter counts
        // as passing.
        pacsAdapter = getICFDocumentAdapter(icfDocumentAdapter.getFIToFICstmrCdtTrf());
        if(pacsAdapter != null && !checkIfTransactionPromoted(pacsAdapter)) {
            isValid = false;
        }

        pacsAdapter = getICFDocumentAdapter(icfDocumentAdapter.getS2SCTFIToFIPaymentCancellationRequestV01());
        if(pacsAdapter != null && !checkIfTransactionPromoted(pacsAdapter)) {
            isValid = false;
        }

        pacsAdapter = getICFDocumentAdapter(icfDocumentAdapter.getS2SCTResolutionOfInvestigationV03());
        if(pacsAdapter != null && !checkIfTransactionPromoted(pacsAdapter)) {
            isValid = false;
        }

        pacsAdapter = getICFDocumentAdapter(icfDocumentAdapter.getPaymentReturnV02());
        if(pacsAdapter != null && !checkIfTransactionPromoted(pacsAdapter)) {
            isValid = false;
        }

        return isValid;
    }

    /**
     * A transaction counts as promoted when its stored message sits on the service profile's
     * batched message queue; a null id array returns true.
     */
    private boolean checkIfTransactionPromoted(PacsDocumentAdapter pacsDocumentAdapter)
    {
        String[] transactionids = pacsDocumentAdapter.getTransactionId();
        boolean isPromoted = true;
        if (transactionids != null)
        {
            for (String transactionid : transactionids)
            {

                Message msg;
                // The data-access bean and the batched queue name are fetched again for every
                // transaction id.
                MessageDA da = AppContextManager.getBean(MessageDA.class);
                msg = da.getByTransactionID(transactionid);
                String batchedQueue = objServiceProfile.getBatchedMessageQueue();

                try
                {
                    // A mismatch rejects the batch and marks the result false but keeps looping,
                    // so a batch with three misplaced transactions triggers three rejections.
                    if (!batchedQueue.equals(msg.getString(Fields.QUEUE.getName())))
                    {
                        this.rejectBatchFile("Rejecting batch file " + this.getBatchFileId()
                            + ". Settlement currencies differ between messages in batch.", null);
                        isPromoted = false;
                    }

                }
                catch (DataTypeException e)
                {
                    // Field read errors return false at once without calling rejectBatchFile; the
                    // caller's rejection covers them.
                    String errMsg = "Exception encountered " + e.toString();
                    logger.error(errMsg, e);
                    return false;
                }
                catch (MessageException e)
                {
                    String errMsg = "Exception encountered " + e.toString();
                    logger.error(errMsg, e);
                    return false;
                }
            }
        }
        return isPromoted;

    }

    /**
     * Runs the payment, cancellation, return and resolution checks in that order and rejects with
     * a block-specific reason on the first that fails; all four are skipped when pacsAdapter is
     * null.
     */
    private boolean validateSEPATransaction(PacsDocumentAdapter pacsDocumentAdapter)
    {
        SEPAICFDocumentAdapter icfDocumentAdapter = (SEPAICFDocumentAdapter) pacsDocumentAdapter;
        PacsDocumentAdapter pacsAdapter = getICFDocumentAdapter((SEPAICFDocumentAdapter) pacsDocumentAdapter);


        // Expected block counts from the adapter; each is passed to the matching check, where zero
        // means the count is not enforced.
        int numCTBlk = icfDocumentAdapter.getNumCTBlk();
        int numPCRBlk = icfDocumentAdapter.getNumPCRBlk();
        int numRFRBlk = icfDocumentAdapter.getNumRFRBlk();
        int numROIBlk = icfDocumentAdapter.getNumROIBlk();

        if(pacsAdapter != null && !validateSEPAPayment(icfDocumentAdapter.getFIToFICstmrCdtTrf(), numCTBlk)) {

            this.rejectBatchFile("Rejecting batch file " + pacsAdapter.getFileId()
                + ". Invalid Bulk Payment:\n" + pacsAdapter.getPacsDocument(), null);
            return false;
        }
        if(pacsAdapter != null && !validateSEPACancellation(icfDocumentAdapter.getS2SCTFIToFIPaymentCancellationRequestV01(), numPCRBlk)) {
            this.rejectBatchFile("Rejecting batch file " + pacsAdapter.getFileId()
                + ". Invalid Bulk Cancellation:\n" + pacsAdapter.getPacsDocument(), null);
            return false;
        }
        if(pacsAdapter != null && !validateSEPAReturn(icfDocumentAdapter.getPaymentReturnV02(), numRFRBlk)) {
            this.rejectBatchFile("Rejecting batch file " + pacsAdapter.getFileId()
                + ". Invalid Bulk Return:\n" + pacsAdapter.getPacsDocument(), null);
            return false;
        }
        if(pacsAdapter != null && !validateSEPAResolutions(icfDocumentAdapter.getS2SCTResolutionOfInvestigationV03(), numROIBlk)) {
            this.rejectBatchFile("Rejecting batch file " + pacsAdapter.getFileId()
                + ". Invalid Bulk Resolution:\n" + pacsAdapter.getPacsDocument(), null);
            return false;
        }

        return true;
    }

    /**
     * Fails fast on the first problem: block count, transaction count, a currency differing from
     * the group header, or a total that does not equal the sum.
     */
    private boolean validateSEPAPayment(FIToFICustomerCreditTransferV02[] payments, int numCTBlk) {
        boolean isValid = true;
        // A nonzero count must equal the array length minus one, e.g. numCTBlk 2 passes only with
        // 3 payment blocks.
        if(numCTBlk != 0 && numCTBlk != payments.length-1) {
            return false;
        }

        for(FIToFICustomerCreditTransferV02 payment : payments) {
            // NbOfTxs is parsed as an int, so a non-numeric value throws NumberFormatException,
            // which perform turns into a rejection.
            int noOfTxns = Integer.parseInt(payment.getGrpHdr().getNbOfTxs());
            CreditTransferTransactionInformation11[] credits = payment.getCdtTrfTxInfArray();
            // Same minus-one rule on transactions, e.g. NbOfTxs "4" needs a credit array of length
            // 5.
            if(credits == null || (noOfTxns != credits.length-1)) {
                return false;
            }

            String ccy = payment.getGrpHdr().getTtlIntrBkSttlmAmt().getCcy().toString();
            // intValue drops the fraction of each amount, so a total of 15.25 compares as 15
            // against credits 10.75 and 4.50, which add as 10 + 4 = 14.
            int totalSettlementAmount = payment.getGrpHdr().getTtlIntrBkSttlmAmt().getBigDecimalValue().intValue();
            int settlementAmount = 0;

            for(CreditTransferTransactionInformation11 credit : credits) {
                if(!ccy.equals(credit.getIntrBkSttlmAmt().getCcy().toString())) {
                    return false; // diff currency exists
                }
                settlementAmount += credit.getIntrBkSttlmAmt().getBigDecimalValue().intValue();
            }

            if (totalSettlementAmount != settlementAmount) {
                return false; // the total settlement amount is not the sum of the transaction settlement amounts
            }
        }

        return true;
    }

    /**
     * Uses the same zero-or-length-minus-one count rule, then checks every underlying transaction
     * without stopping early.
     */
    public static boolean validateSEPACancellation(S2SCTFIToFIPaymentCancellationRequestV01[] cancellations, int numPCRBlk) {
        boolean isValid = true;

        if(numPCRBlk != 0 && numPCRBlk != cancellations.length-1) {
            return false; // Number of cancellation blocks does not match
        }

        for(S2SCTFIToFIPaymentCancellationRequestV01 cancellation : cancellations) {
            S2SCTPaymentTransactionInformation31[] underlyings = cancellation.getUndrlyg().getTxInfArray();
            for(S2SCTPaymentTransactionInformation31 underlying: underlyings) {
                String ccy = underlying.getOrgnlIntrBkSttlmAmt().getCcy().toString();
                int totalSettlementAmount = underlying.getOrgnlIntrBkSttlmAmt().getBigDecimalValue().intValue();
                // Whole-part truncation applies here too, so an original amount of 0.50 counts as
                // 0 and fails.
                if(Text.isBlank(ccy) || totalSettlementAmount <= 0 ) {// no currency or total settlement amount is not positive
                    isValid = false;
                }
            }
        }

        return isValid;
    }

    /**
     * After the count rule, the result depends only on that check; the loop reads each original
     * currency without changing isValid.
     */
    public static boolean validateSEPAReturn(PaymentReturnV02[] returns, int numRFRBlk) {
        boolean isValid = true;

        if(numRFRBlk != 0 && numRFRBlk != returns.length-1) {
            return false; // Number of return blocks does not match
        }

        for(PaymentReturnV02 returnMessage: returns) {
            S2SCTPaymentTransactionInformation27[] returnInfos = returnMessage.getTxInfArray();
            for(S2SCTPaymentTransactionInformation27 returnInfo : returnInfos) {
                String originalCcy = returnInfo.getOrgnlIntrBkSttlmAmt().getCcy().toString();
            }
        }
        return isValid;
    }

    /**
     * Only the count rule decides the result, e.g. numROIBlk 0 accepts any number of resolution
     * blocks.
     */
    public static boolean validateSEPAResolutions(S2SCTResolutionOfInvestigationV03[] resolutions, int numROIBlk) {
        boolean isValid = true;
        if(numROIBlk != 0 && numROIBlk != resolutions.length-1) {
            return false; // Number of resolution blocks does not match
        }

        for(S2SCTResolutionOfInvestigationV03 v : resolutions) {

        }

        return isValid;
    }

    /**
     * Picks a branch by the runtime type of objAdapter, wraps each element in a new document of
     * the matching message type, and keeps the adapter of the last element wrapped; returns null
     * when no branch matches or every wrap throws.
     */
    public static PacsDocumentAdapter getICFDocumentAdapter(Object objAdapter) {
        PacsDocumentAdapter pacsAdapter = null;

        if(objAdapter instanceof FIToFICustomerCreditTransferV02) {
            FIToFICustomerCreditTransferV02[] payments = (FIToFICustomerCreditTransferV02[]) objAdapter;

            for(FIToFICustomerCreditTransferV02 payment: payments) {
                try {
                    // A fresh pacs.008 document per payment, with the payment set as its
                    // FIToFICstmrCdtTrf content.
                    DocumentDocument ctDocumentDocument = PacsDocumentFactory.newPacs008_001_02();
                    Document ctDocument = ctDocumentDocument.getDocument();
                    ctDocument.addNewFIToFICstmrCdtTrf();
                    ctDocument.setFIToFICstmrCdtTrf(payment);
                    ctDocumentDocument.setDocument(ctDocument);
                    // Overwrites the adapter from the previous element, so only the last payment's
                    // adapter survives the loop.
                    pacsAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(ctDocumentDocument);
                } catch (XmlException e) {
                    // Wrap failures are logged without the exception and leave the adapter from an
                    // earlier element, or null.
                    logger.error("Exception in message");
                }
            }
        }

        else if (objAdapter instanceof S2SCTFIToFIPaymentCancellationRequestV01) {
            S2SCTFIToFIPaymentCancellationRequestV01[] cancellations = (S2SCTFIToFIPaymentCancellationRequestV01[]) objAdapter;
            for(S2SCTFIToFIPaymentCancellationRequestV01 cancellation : cancellations) {
                try {
                    x01.x001.x056.isoStdIso20022TechXsdCamt.DocumentDocument camt56DocumentDocument = PacsDocumentFactory.newCamt056_001_01();
                    x01.x001.x056.isoStdIso20022TechXsdCamt.Document camt56Document = camt56DocumentDocument.getDocument();
                    camt56Document.addNewFIToFIPmtCxlReq();
                    camt56Document.setFIToFIPmtCxlReq(cancellation);
                    camt56DocumentDocument.setDocument(camt56Document);;
                    pacsAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(camt56DocumentDocument);
                } catch (XmlException e) {
                    logger.error("Exception in message");
                }

            }

        }

        else if (objAdapter instanceof PaymentReturnV02) {
            PaymentReturnV02[] returns = (PaymentReturnV02[]) objAdapter;

            for(PaymentReturnV02 returnMessage : returns){
                try {
                    x02.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument rtnDocumentDocument = PacsDocumentFactory.newPacs004_001_02S2();
                    x02.x001.x004.isoStdIso20022TechXsdPacs.Document rtnDocument = rtnDocumentDocument.addNewDocument();
                    rtnDocument.addNewPmtRtr();
                    rtnDocument.setPmtRtr(returnMessage);
                    rtnDocumentDocument.setDocument(rtnDocument);
                    pacsAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(rtnDocumentDocument);
                } catch (XmlException e) {
                    logger.error("Exception in message");
                }
            }
        }

        else if (objAdapter instanceof  S2SCTResolutionOfInvestigationV03) {
            S2SCTResolutionOfInvestigationV03[] resolutions = (S2SCTResolutionOfInvestigationV03[]) objAdapter;

            for(S2SCTResolutionOfInvestigationV03 resolution : resolutions){
                try {
                    x03.x001.x029.isoStdIso20022TechXsdCamt.DocumentDocument resDocumentDocument = PacsDocumentFactory.newCamt029_001_03S2();
                    x03.x001.x029.isoStdIso20022TechXsdCamt.Document resDocument = resDocumentDocument.addNewDocument();
                    resDocument.addNewRsltnOfInvstgtn();
                    resDocument.setRsltnOfInvstgtn(resolution);
                    resDocumentDocument.setDocument(resDocument);
                    pacsAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(resDocumentDocument);
                } catch (XmlException e) {
                    logger.error("Exception in message");
                }
            }
        }

        // Null when no branch built an adapter; callers treat null as nothing to check.
        return pacsAdapter;
    }

    /**
     * Logs the reason, with the stack trace when an exception is given, then starts the rejection
     * using the temp path, path and id in that order.
     */
    @Override
    protected void rejectBatchFile(String reason, Exception ex)
    {
        if (ex == null)
        {
            logger.error(reason);
        }
        else
        {
            logger.error(reason, ex);
        }
        
        Object[] args = new Object[]
        {
            getTempBatchFilePathName(), getBatchFilePathName(),
            getBatchFileId()
        };
        invokeBatchFileRejection("ApplicationError", args);
    }
    
    /**
     * True only when there are no credit transfers and no returns but at least one resolution or
     * cancellation, e.g. 0, 0, 1, 0 gives true while all four empty gives false.
     */
    private boolean isOnlyCancOrRes(PacsDocumentAdapter pacsDocumentAdapter) {
        SEPAICFDocumentAdapter icfDocumentAdapter = (SEPAICFDocumentAdapter) pacsDocumentAdapter;

        // Reads the four block arrays directly, so each getter must return an array, empty rather
        // than null when a block kind is absent.
        if(icfDocumentAdapter.getFIToFICstmrCdtTrf().length == 0 && icfDocumentAdapter.getPaymentReturnV02().length == 0
        && (icfDocumentAdapter.getS2SCTResolutionOfInvestigationV03().length > 0
        || icfDocumentAdapter.getS2SCTFIToFIPaymentCancellationRequestV01().length > 0)) {
            return true;
        }

        return false;
    }
    
}
