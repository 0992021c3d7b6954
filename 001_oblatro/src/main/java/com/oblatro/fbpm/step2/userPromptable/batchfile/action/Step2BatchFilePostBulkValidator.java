/*
 * Checks a bulk file after it is produced and asks the unbatching service to reject the batch file
 * whenever a check fails. validate drives every check: it confirms the bulk file exists on disk,
 * parses it into an ISO 20022 document and wraps it in an adapter. It then runs schema,
 * block-count and amount checks, confirms every referenced transaction sits in the profile's
 * batched queue, and finally checks that each back-office file is present. The helper methods cast
 * the adapter to SEPAICFDocumentAdapter, so they expect the factory to return that type. Every
 * failure goes through rejectBatchFile, and some checks carry on after rejecting, so one file can
 * raise more than one rejection.
 */
package com.oblatro.fbpm.step2.userPromptable.batchfile.action;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.DocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.ISOPacsMessageDocumentException;
import com.oblatro.meridian.runtime.message.pacs.ISOPacsMessageDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAICFDocumentAdapter;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileError;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFilePostBulkValidator;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonUnbatchingService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;

import java.io.File;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import x01.x001.x028.isoStdIso20022TechXsdPacs.FIToFIPaymentInstantStatusInquiryForInvestigationV01;
import x01.x001.x056.isoStdIso20022TechXsdCamt.S2SCTFIToFIPaymentCancellationRequestV01;
import x01.x001.x056.isoStdIso20022TechXsdCamt.S2SCTPaymentTransactionInformation31;

import x02.x001.x004.isoStdIso20022TechXsdPacs.PaymentReturnV02;
import x02.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation11;
import x02.x001.x008.isoStdIso20022TechXsdPacs.Document;
import x02.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;
import x02.x001.x008.isoStdIso20022TechXsdPacs.FIToFICustomerCreditTransferV02;

import x03.x001.x029.isoStdIso20022TechXsdCamt.S2SCTResolutionOfInvestigationV03;

@Component("step2BatchFilePostBulkValidator")
public class Step2BatchFilePostBulkValidator implements BatchFilePostBulkValidator {

    private static final Logger LOGGER = LoggerFactory.getLogger(Step2BatchFilePostBulkValidator.class);

    /**
     * Supplies the back-office feature switch and performs every rejection raised by this
     * validator.
     */
    @Autowired
    private CommonUnbatchingService commonUnbatchingService;

    /**
     * Turns a parsed XmlObject into the matching PacsDocumentAdapter; also used to wrap single
     * messages rebuilt from the bulk.
     */
    @Autowired
    private DocumentAdapterFactory pacsDocumentAdapterFactoryImpl;

    /**
     * Nothing is checked when the properties turn bulk validation off. Parse failures from the
     * document factory map to the READ_CONTENT rejection and any other exception inside the try
     * maps to POST_VALIDATION, so a caller sees BatchFileActionException when the rejection in
     * those catch blocks itself fails.
     */
    @Override
    public void validate(FileProcessorService processorService, ActionProperties properties)
        throws BatchFileActionException {
        if (!properties.shouldValidateBulk()) {
            return;
        }
        String bulkFileName = properties.getBatchFilePathName();
        try {
            // A missing bulk file, or a path naming a directory, is reported with the same error
            // as a missing back-office file.
            if (!checkFileExist(bulkFileName)) {
                rejectBatchFile(
                    BatchFileError.REJECT_BO_FILE_NOT_CREATED.getMessage(properties.getBatchFileId(), bulkFileName),
                    properties);
                return;
            }
            ISOPacsMessageDocumentFactory factory = ISOPacsMessageDocumentFactory.getInstance();
            XmlObject xmlObject = factory.getISOPacsDocument(bulkFileName);
            // A null adapter means the document type was not matched; the file then passes with no
            // further checks.
            PacsDocumentAdapter pacsDocumentAdapter = pacsDocumentAdapterFactoryImpl.getPacsDocumentAdapter(xmlObject);
            if (pacsDocumentAdapter != null) {
                // A schema failure rejects the file but does not return, so the remaining checks
                // still run and may reject it again.
                if (!validateDocument(pacsDocumentAdapter)) {
                    rejectBatchFile(
                        BatchFileError.REJECT_INVALID_SCHEMA
                            .getMessage(properties.getBatchFileId(), pacsDocumentAdapter.getPacsDocument()), properties);
                }
                // Its boolean result is not consulted here, because the method raises its own
                // rejection before returning false.
                validateSEPATransaction(pacsDocumentAdapter, properties);
                // Every transaction of the bulk must already be in the profile's batched queue;
                // otherwise the file is rejected and validation stops.
                if (!checkIfBulkedMessagePromoted(pacsDocumentAdapter, properties)) {
                    rejectBatchFile(
                        BatchFileError.REJECT_NOT_PROMOTED
                            .getMessage(properties.getBatchFileId(), pacsDocumentAdapter.getPacsDocument()),
                        properties);
                    return;
                }
                // Back-office files are checked only when the feature is enabled for the service
                // profile and the bulk is not made up solely of cancellations and resolutions.
                if (commonUnbatchingService.isBackOfficeBatchFileEnabled(properties.getObjServiceProfile())
                    && !isOnlyCancOrRes(pacsDocumentAdapter)) {
                    String canonicalFileName = properties.getBackOfficeFilePathName();
                    // The back-office path property may list several files separated by commas,
                    // e.g. "a.xml,b.xml" gives two paths to check; the first missing one rejects
                    // the file and ends validation.
                    String[] boFiles = canonicalFileName.split(",");
                    for (String boFile : boFiles) {
                        if (!checkFileExist(boFile)) {
                            rejectBatchFile(BatchFileError.REJECT_BO_FILE_NOT_CREATED
                                .getMessage(properties.getBatchFileId(), bulkFileName), properties);
                            return;
                        }
                    }
                    return;
                }
            }
        } catch (ISOPacsMessageDocumentException e) {
            rejectBatchFile(BatchFileError.READ_CONTENT.getMessage(), properties);
        } catch (Exception e) {
            rejectBatchFile(BatchFileError.POST_VALIDATION.getMessage(), properties);
        }
    }

    /**
     * True only for an existing regular file, so a directory with the given name counts as
     * missing.
     */
    private boolean checkFileExist(String fileName) {
        File f = new File(fileName);
        return f.exists() && f.isFile();
    }

    /**
     * Schema validation applies only to ISO20022_INCREDITTRANSFERBULK documents; every other type
     * is accepted as valid.
     */
    private boolean validateDocument(PacsDocumentAdapter pacsDocumentAdapter) {
        PacsUtil.MeridianPacsType meridianPacsType = pacsDocumentAdapter.getMeridianMessageName();
        boolean isValid = true;
        if (meridianPacsType == PacsUtil.MeridianPacsType.ISO20022_INCREDITTRANSFERBULK) {
            SEPAICFDocumentAdapter icfDocumentAdapter = (SEPAICFDocumentAdapter) pacsDocumentAdapter;
            if (!isValidBySchema(icfDocumentAdapter)) {
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Serializes the adapter back to XML, re-parses it through the factory and runs XmlBeans
     * schema validation on the result. If any step throws, the error is logged and the document is
     * still reported valid.
     */
    private boolean isValidBySchema(PacsDocumentAdapter pacsAdapter) {
        boolean isValid = true;
        try {
            ISOPacsMessageDocumentFactory factory = ISOPacsMessageDocumentFactory.getInstance();
            String cancellationString = pacsAdapter.serializeXmlObject();
            XmlObject message = factory.getISOPacsDocumentFromPacsXml(cancellationString);
            isValid = message.validate();
        } catch (Exception e) {
            String errMsg = "Exception encountered " + e.toString();
            LOGGER.error(errMsg, e);
        }
        return isValid;
    }

    /**
     * Builds an adapter for each message family in turn (credit transfers, cancellation requests,
     * resolutions, returns) and requires all of its transactions to be promoted. The first family
     * that fails stops the scan, and a family for which no adapter is built is skipped.
     */
    private boolean checkIfBulkedMessagePromoted(PacsDocumentAdapter pacsDocumentAdapter, ActionProperties properties) {
        SEPAICFDocumentAdapter icfDocumentAdapter = (SEPAICFDocumentAdapter) pacsDocumentAdapter;

        PacsDocumentAdapter pacsAdapter = getICFDocumentAdapter(icfDocumentAdapter.getFIToFICstmrCdtTrf());
        if (pacsAdapter != null && !checkIfTransactionPromoted(pacsAdapter, properties)) {
            return false;
        }
        pacsAdapter = getICFDocumentAdapter(icfDocumentAdapter.getS2SCTFIToFIPaymentCancellationRequestV01());
        if (pacsAdapter != null && !checkIfTransactionPromoted(pacsAdapter, properties)) {
            return false;
        }
        pacsAdapter = getICFDocumentAdapter(icfDocumentAdapter.getS2SCTResolutionOfInvestigationV03());
        if (pacsAdapter != null && !checkIfTransactionPromoted(pacsAdapter, properties)) {
            return false;
        }
        pacsAdapter = getICFDocumentAdapter(icfDocumentAdapter.getPaymentReturnV02());
        if (pacsAdapter != null && !checkIfTransactionPromoted(pacsAdapter, properties)) {
            return false;
        }
        return true;
    }

    /**
     * Looks up each transaction ID in the message store and compares the message's queue field
     * with the service profile's batched-message queue. A mismatch rejects the file with
     * REJECT_CURR_DIFF and keeps scanning, so several mismatches give several rejections. A read
     * or rejection exception is logged and ends the check with false, and a null ID array counts
     * as promoted.
     */
    private boolean checkIfTransactionPromoted(PacsDocumentAdapter pacsDocumentAdapter, ActionProperties properties) {
        String transactionids[] = pacsDocumentAdapter.getTransactionId();
        boolean isPromoted = true;
        if (transactionids != null) {
            for (String transactionid : transactionids) {
                MessageDA da = AppContextManager.getBean(MessageDA.class);
                Message msg = da.getByTransactionID(transactionid);
                String batchedQueue = properties.getObjServiceProfile().getBatchedMessageQueue();
                try {
                    if (!batchedQueue.equals(msg.getString(Fields.QUEUE.getName()))) {
                        rejectBatchFile(BatchFileError.REJECT_CURR_DIFF.getMessage(properties.getBatchFileId()),
                            properties);
                        isPromoted = false;
                    }
                } catch (MessageException | BatchFileActionException e) {
                    LOGGER.error("Exception encountered " + e.toString(), e);
                    return false;
                }
            }
        }
        return isPromoted;
    }

    /**
     * Compares the block counts reported by the adapter with each message family's array and
     * checks amounts for credit transfers and cancellations. Each failure rejects the file with
     * its family's error and returns false at once, in the order payment, cancellation, return,
     * resolution, status request.
     */
    private boolean validateSEPATransaction(PacsDocumentAdapter pacsDocumentAdapter, ActionProperties properties)
        throws BatchFileActionException {
        SEPAICFDocumentAdapter icfDocumentAdapter = (SEPAICFDocumentAdapter) pacsDocumentAdapter;
        // This adapter only supplies the file ID and document for rejection messages; while it is
        // null no family check runs and the method returns true.
        PacsDocumentAdapter pacsAdapter = getICFDocumentAdapter(icfDocumentAdapter);
        int numCTBlk = icfDocumentAdapter.getNumCTBlk();
        int numPCRBlk = icfDocumentAdapter.getNumPCRBlk();
        int numRFRBlk = icfDocumentAdapter.getNumRFRBlk();
        int numROIBlk = icfDocumentAdapter.getNumROIBlk();
        int numSRBlk = icfDocumentAdapter.getNumSRBlk();

        if (pacsAdapter != null && !validateSEPAPayment(icfDocumentAdapter.getFIToFICstmrCdtTrf(), numCTBlk)) {
            rejectBatchFile(BatchFileError.REJECT_BULK_PAYMENT
                .getMessage(pacsAdapter.getFileId(), pacsAdapter.getPacsDocument()), properties);
            return false;
        }
        if (pacsAdapter != null && !validateSEPACancellation(icfDocumentAdapter
            .getS2SCTFIToFIPaymentCancellationRequestV01(), numPCRBlk)) {
            rejectBatchFile(BatchFileError.REJECT_BULK_CANCELLATION
                .getMessage(pacsAdapter.getFileId(), pacsAdapter.getPacsDocument()), properties);
            return false;
        }
        if (pacsAdapter != null && !validateSEPAReturn(icfDocumentAdapter.getPaymentReturnV02(), numRFRBlk)) {
            rejectBatchFile(BatchFileError.REJECT_BULK_RETURN
                .getMessage(pacsAdapter.getFileId(), pacsAdapter.getPacsDocument()), properties);
            return false;
        }
        if (pacsAdapter != null && !validateSEPAResolutions(icfDocumentAdapter
            .getS2SCTResolutionOfInvestigationV03(), numROIBlk)) {
            rejectBatchFile(BatchFileError.REJECT_BULK_RESOLUTION
                .getMessage(pacsAdapter.getFileId(), pacsAdapter.getPacsDocument()), properties);
            return false;
        }
        if (pacsAdapter != null && !validateSEPAPaymentStatusRequest(icfDocumentAdapter
            .getFIToFIPaymentInstantStatusInquiryForInvestigationV01(), numSRBlk)) {
            rejectBatchFile(BatchFileError.REJECT_BULK_PAYMENTSTATUSREQUEST
                .getMessage(pacsAdapter.getFileId(), pacsAdapter.getPacsDocument()), properties);
            return false;
        }
        return true;
    }

    /**
     * A non-zero block count must equal the array length minus one, e.g. numCTBlk 3 passes only
     * with 4 payments, while zero skips the count check. Each payment's NbOfTxs must likewise
     * equal its transaction count minus one.
     */
    private boolean validateSEPAPayment(FIToFICustomerCreditTransferV02[] payments, int numCTBlk) {
        if (numCTBlk != 0 && numCTBlk != payments.length - 1) {
            return false;
        }
        for (FIToFICustomerCreditTransferV02 payment : payments) {
            int noOfTxns = Integer.parseInt(payment.getGrpHdr().getNbOfTxs());

            CreditTransferTransactionInformation11[] credits = payment.getCdtTrfTxInfArray();
            if (credits == null || noOfTxns != credits.length - 1) {
                return false;
            }
            // All transactions must share the header total's currency, and their amounts, each
            // truncated to a whole number by intValue, must add up to the truncated header total.
            // For example, transactions of 10.50 and 5.75 sum to 15, which fails against a header
            // total of 16.25 truncated to 16.
            String ccy = payment.getGrpHdr().getTtlIntrBkSttlmAmt().getCcy().toString();
            int totalSettlementAmount = payment.getGrpHdr().getTtlIntrBkSttlmAmt().getBigDecimalValue().intValue();
            int settlementAmount = 0;
            for (CreditTransferTransactionInformation11 credit : credits) {
                if (!ccy.equals(credit.getIntrBkSttlmAmt().getCcy().toString())) {
                    return false;
                }
                settlementAmount += credit.getIntrBkSttlmAmt().getBigDecimalValue().intValue();
            }
            if (totalSettlementAmount != settlementAmount) {
                return false;
            }
        }
        return true;
    }

    /**
     * Applies the same block-count rule as payments, then requires every underlying transaction to
     * carry a non-blank currency and an original amount of at least one whole unit after
     * truncation, so 0.99 fails. Unlike the payment check, it does not stop at the first bad
     * transaction.
     */
    private static boolean validateSEPACancellation(S2SCTFIToFIPaymentCancellationRequestV01[] cancellations,
        int numPCRBlk) {
        boolean isValid = true;
        if (numPCRBlk != 0 && numPCRBlk != cancellations.length - 1) {
            return false;
        }
        for (S2SCTFIToFIPaymentCancellationRequestV01 cancellation : cancellations) {
            S2SCTPaymentTransactionInformation31[] underlyings = cancellation.getUndrlyg().getTxInfArray();
            for (S2SCTPaymentTransactionInformation31 underlying : underlyings) {
                String ccy = underlying.getOrgnlIntrBkSttlmAmt().getCcy().toString();
                int totalSettlementAmount = underlying.getOrgnlIntrBkSttlmAmt().getBigDecimalValue().intValue();
                if (Text.isBlank(ccy) || totalSettlementAmount <= 0) {
                    isValid = false;
                }
            }
        }
        return isValid;
    }

    /**
     * Returns, resolutions and status requests are checked only for their block count, which must
     * be zero or the array length minus one.
     */
    private static boolean validateSEPAReturn(PaymentReturnV02[] returns, int numRFRBlk) {
        return (numRFRBlk == 0 || numRFRBlk == returns.length - 1);
    }

    private static boolean validateSEPAResolutions(S2SCTResolutionOfInvestigationV03[] resolutions, int numROIBlk) {
        return (numROIBlk == 0 || numROIBlk == resolutions.length - 1);
    }

    private static boolean validateSEPAPaymentStatusRequest(FIToFIPaymentInstantStatusInquiryForInvestigationV01[] pmtStsRqsts,
        int numSRBlk) {
        return (numSRBlk == 0 || numSRBlk == pmtStsRqsts.length - 1);
    }

    /**
     * Takes one of the bulk's message arrays and, for the matching type, wraps each element in a
     * newly created document of its own message type before asking the factory for an adapter;
     * only the adapter built for the last element is returned. A type matching no branch, or an
     * empty array, yields null, and an element that throws XmlException is logged and skipped.
     */
    private PacsDocumentAdapter getICFDocumentAdapter(Object objAdapter) {
        PacsDocumentAdapter pacsAdapter = null;
        if (objAdapter instanceof FIToFICustomerCreditTransferV02) {
            FIToFICustomerCreditTransferV02[] payments = (FIToFICustomerCreditTransferV02[]) objAdapter;
            for (FIToFICustomerCreditTransferV02 payment : payments) {
                try {
                    DocumentDocument ctDocumentDocument = PacsDocumentFactory.newPacs008_001_02();
                    Document ctDocument = ctDocumentDocument.getDocument();
                    ctDocument.addNewFIToFICstmrCdtTrf();
                    ctDocument.setFIToFICstmrCdtTrf(payment);
                    ctDocumentDocument.setDocument(ctDocument);
                    pacsAdapter = pacsDocumentAdapterFactoryImpl.getPacsDocumentAdapter(ctDocumentDocument);
                } catch (XmlException e) {
                    LOGGER.error("Exception in message", e);
                }
            }
        } else if (objAdapter instanceof S2SCTFIToFIPaymentCancellationRequestV01) {
            S2SCTFIToFIPaymentCancellationRequestV01[] cancellations = (S2SCTFIToFIPaymentCancellationRequestV01[]) objAdapter;
            for (S2SCTFIToFIPaymentCancellationRequestV01 cancellation : cancellations) {
                try {
                    x01.x001.x056.isoStdIso20022TechXsdCamt.DocumentDocument camt56DocumentDocument = PacsDocumentFactory
                        .newCamt056_001_01();
                    x01.x001.x056.isoStdIso20022TechXsdCamt.Document camt56Document = camt56DocumentDocument.getDocument();
                    camt56Document.addNewFIToFIPmtCxlReq();
                    camt56Document.setFIToFIPmtCxlReq(cancellation);
                    camt56DocumentDocument.setDocument(camt56Document);
                    pacsAdapter = pacsDocumentAdapterFactoryImpl.getPacsDocumentAdapter(camt56DocumentDocument);
                } catch (XmlException e) {
                    LOGGER.error("Exception in message", e);
                }
            }
        } else if (objAdapter instanceof PaymentReturnV02) {
            PaymentReturnV02[] returns = (PaymentReturnV02[]) objAdapter;
            for (PaymentReturnV02 returnMessage : returns) {
                try {
                    x02.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument rtnDocumentDocument = PacsDocumentFactory
                        .newPacs004_001_02S2();
                    x02.x001.x004.isoStdIso20022TechXsdPacs.Document rtnDocument = rtnDocumentDocument.addNewDocument();
                    rtnDocument.addNewPmtRtr();
                    rtnDocument.setPmtRtr(returnMessage);
                    rtnDocumentDocument.setDocument(rtnDocument);
                    pacsAdapter = pacsDocumentAdapterFactoryImpl.getPacsDocumentAdapter(rtnDocumentDocument);
                } catch (XmlException e) {
                    LOGGER.error("Exception in message", e);
                }
            }
        } else if (objAdapter instanceof S2SCTResolutionOfInvestigationV03) {
            S2SCTResolutionOfInvestigationV03[] resolutions = (S2SCTResolutionOfInvestigationV03[]) objAdapter;
            for (S2SCTResolutionOfInvestigationV03 resolution : resolutions) {
                try {
                    x03.x001.x029.isoStdIso20022TechXsdCamt.DocumentDocument resDocumentDocument = PacsDocumentFactory
                        .newCamt029_001_03S2();
                    x03.x001.x029.isoStdIso20022TechXsdCamt.Document resDocument = resDocumentDocument.addNewDocument();
                    resDocument.addNewRsltnOfInvstgtn();
                    resDocument.setRsltnOfInvstgtn(resolution);
                    resDocumentDocument.setDocument(resDocument);
                    pacsAdapter = pacsDocumentAdapterFactoryImpl.getPacsDocumentAdapter(resDocumentDocument);
                } catch (XmlException e) {
                    LOGGER.error("Exception in message");
                }
            }
        }
        return pacsAdapter;
    }

    /**
     * The reason text is only logged; the rejection is always raised as "ApplicationError" with
     * the temporary path, batch path and batch file ID as arguments. Because the method is
     * protected, subclasses can change how rejections are raised.
     */
    protected void rejectBatchFile(String reason, ActionProperties properties) throws BatchFileActionException {
        LOGGER.error(reason);

        Object[] args = {
            properties.getTempBatchFilePathName(), properties.getBatchFilePathName(), properties.getBatchFileId() };
        commonUnbatchingService.invokeBatchFileRejection(properties, "ApplicationError", args);
    }

    /**
     * True when the bulk has no credit transfers and no returns but at least one resolution or
     * cancellation request.
     */
    private boolean isOnlyCancOrRes(PacsDocumentAdapter pacsDocumentAdapter) {
        SEPAICFDocumentAdapter icfDocumentAdapter = (SEPAICFDocumentAdapter) pacsDocumentAdapter;
        return icfDocumentAdapter.getFIToFICstmrCdtTrf().length == 0
            && icfDocumentAdapter.getPaymentReturnV02().length == 0
            && (icfDocumentAdapter.getS2SCTResolutionOfInvestigationV03().length > 0
                || icfDocumentAdapter.getS2SCTFIToFIPaymentCancellationRequestV01().length > 0);
    }

}
