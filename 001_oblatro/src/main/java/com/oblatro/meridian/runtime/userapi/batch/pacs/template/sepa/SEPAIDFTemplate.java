/*
 * Packs a list of messages into one SEPA IDF bulk direct debit file. executeWithMessages groups
 * messages by type and bulks debits with a MultiBulkController built on the value-date sorter.
 * Cancellations, rejects, reversals and returns go to a second controller built on the batch
 * message id sorter, and each bulk array is stored in the adapter. setGroupHeader then sets the
 * block counts. postBatchProcess fills the sender, receiver, file reference, service id, test
 * code, file type and timestamp from parameterMap and installation properties.
 * groupMessagesByServiceID separately returns messages grouped by local instrument.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.ISOPacsMessageDocumentException;
import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAIDFDocumentAdapter;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.AbstractPacsBatchTemplate;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.message.MessageSorter;
import com.oblatro.meridian.util.message.SingleKeyMessageSorter;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;

import s2SDDIdfXsdMPEDDIdfBlkDirDeb.MPEDDIdfBlkDirDebDocument;

public class SEPAIDFTemplate extends AbstractPacsBatchTemplate {

    private static final Logger logger = Logger.getLogger(SEPAIDFTemplate.class);

    public static final String KEY_TESTCODE = "TESTCODE";
    public static final String KEY_FILEREFERENCE = "FILEREFERENCE";
    public static final String KEY_DESTINATIONADDRESS = "DESTINATIONADDRESS";
    public static final String KEY_SENDERADDRESS = "SENDERADDRESS";

    /**
     * Holds the debit transaction id map from the last run that had debit messages. It is empty
     * until then and is replaced whole each time.
     */
    private Map<String, Map<String, String>> debitTxIdMap = new HashMap<String, Map<String, String>>();

    public SEPAIDFTemplate() {
        // NOP
    }

    @Override
    public PacsDocumentAdapter executeWithMessages(List<Message> messageList) throws ISOPacsMessageDocumentException, XmlException {

        SEPAIDFDocumentAdapter pacsDocumentAdapter = (SEPAIDFDocumentAdapter) getPacsAdapter();

        // Null or empty input returns a bare adapter; block counts and file header fields are set
        // only when there are messages.
        if (messageList == null || messageList.size() == 0) {
            logger.debug(this.getClass().getName() + ".executeWithMessages : messageList doesn't have any messages.");
        } else {
            logger.debug(this.getClass().getName() + ".executeWithMessages : messageList contains " + messageList.size() + " messages");

            // Initialising the MessageSorter for sorting the messages both by VALUE_DATE and BatchMessageId
            MessageSorter valueDateSorter = new SingleKeyMessageSorter(MessageSorter.SORT_BY.KEY_VALUEDATE);
            MessageSorter batchMessageIdSorter = new SingleKeyMessageSorter(MessageSorter.SORT_BY.KEY_BATCHMESSAGEID);
            SingleKeyMessageSorter messageTypeSorter = new SingleKeyMessageSorter(MessageSorter.SORT_BY.KEY_MSGTYPE);
            BulkSequenceGenerator bulkSequenceGenerator = new BulkSequenceGenerator();
            MultiBulkController debitController = new MultiBulkController(valueDateSorter, bulkSequenceGenerator, parameterMap);
            debitController.setBatchFileId(batchFileId);

            MultiBulkController otherMessageController = new MultiBulkController(batchMessageIdSorter, bulkSequenceGenerator, parameterMap);
            otherMessageController.setBatchFileId(batchFileId);

            logger.debug(this.getClass().getName() + ".executeWithMessages : grouping messageList by message type.");
            // Only the Debit, Cancellation, Pacs004, Reversal and Reject keys are read, so
            // messages under any other type key are not bulked.
            Map<String, List<Message>> messageMap = messageTypeSorter.sort(messageList);

            List<Message> debitBulks = messageMap.get("Debit");
            List<Message> cancellationBulks = messageMap.get("Cancellation");
            List<Message> returnBulks = messageMap.get("Pacs004");
            List<Message> reversalBulks = messageMap.get("Reversal");
            List<Message> rejectBulks = messageMap.get("Reject");

            try {
                if (debitBulks != null && debitBulks.size() > 0) {
                    logger.debug(this.getClass().getName() + ".executeWithMessages : got Payment messages, bulking...");
                    Object[] objArray = debitController.execute(debitBulks).toArray();
                    pacsDocumentAdapter.setFIToFICstmrDrctDbt(objArray);
                    // The map is taken right after debits are bulked, so a CommandException from a
                    // later type leaves it in place.
                    debitTxIdMap = debitController.getDebitTxIdMap();
                }

                if (cancellationBulks != null && cancellationBulks.size() > 0) {
                    logger.debug(this.getClass().getName() + ".executeWithMessages : got Cancellation messages, bulking...");
                    Object[] objArray = otherMessageController.execute(cancellationBulks).toArray();
                    pacsDocumentAdapter.setFIToFIPaymentCancellationRequestV01(objArray);
                }

                if (rejectBulks != null && rejectBulks.size() > 0) {
                    logger.debug(this.getClass().getName() + ".executeWithMessages : got Reject messages, bulking...");
                    Object[] objArray = otherMessageController.execute(rejectBulks).toArray();
                    pacsDocumentAdapter.setFIToFIPaymentStatusReportV03(objArray);
                }

                if (reversalBulks != null && reversalBulks.size() > 0) {
                    logger.debug(this.getClass().getName() + ".executeWithMessages : got Reversal messages, bulking...");
                    Object[] objArray = otherMessageController.execute(reversalBulks).toArray();
                    pacsDocumentAdapter.setFIToFIPaymentReversalV02(objArray);
                }

                if (returnBulks != null && returnBulks.size() > 0) {
                    logger.debug(this.getClass().getName() + ".executeWithMessages : got Return messages, bulking...");
                    Object[] objArray = otherMessageController.execute(returnBulks).toArray();
                    pacsDocumentAdapter.setPaymentReturnV02(objArray);
                }
            } catch (CommandException e) {
                // A CommandException is only printed. The bulk types after the failing one are
                // skipped, while setGroupHeader and postBatchProcess still run.
                e.printStackTrace();
            }

            setGroupHeader(pacsDocumentAdapter);
            postBatchProcess(pacsDocumentAdapter);
        }

        return pacsDocumentAdapter;
    }

    @Override
    public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter) {
        // Called only after all bulk arrays are set; each no-argument setter leaves its count to
        // the adapter.
        SEPAIDFDocumentAdapter sepaIDFDocumentAdapter = (SEPAIDFDocumentAdapter) pacsDocumentAdapter;

        sepaIDFDocumentAdapter.setNumDDBlk();
        sepaIDFDocumentAdapter.setNumPCRBlk();
        sepaIDFDocumentAdapter.setNumREJBlk();
        sepaIDFDocumentAdapter.setNumRVSBlk();
        sepaIDFDocumentAdapter.setNumRFRBlk();
        sepaIDFDocumentAdapter.setNumRRVBlk();
    }

    @Override
    public PacsDocumentAdapter getPacsAdapter() throws XmlException {
        MPEDDIdfBlkDirDebDocument pacsDocument = PacsDocumentFactory.newMPEDDIdfBlkDirDeb();
        // Wraps a new, empty IDF direct debit document in its adapter through the static factory.
        PacsDocumentAdapter pacsDocumentAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacsDocument);
        return pacsDocumentAdapter;
    }

    @Override
    public void postBatchProcess(PacsDocumentAdapter newPacsDocumentAdapter) {
        SEPAIDFDocumentAdapter idfAdapter = (SEPAIDFDocumentAdapter) newPacsDocumentAdapter;

        // used to check if use.default.bic.length property is set to false
        boolean useDefaultBicLength = true;
        try {
            String booleanValue = MeridianInstallationProperties.getInstance().getProperty("use.default.bic.length");
            if (!Text.isBlank(booleanValue)) {
                useDefaultBicLength = Boolean.valueOf(booleanValue);
            }
        } catch (PropertiesException pe) {
            logger.warn("Unable to initialise default.bic.length in meridianInstallation.properties", pe);
        }

        // senderAddress - set the senderAddress to the IDF
        String senderAddress = (String) this.parameterMap.get(KEY_SENDERADDRESS);
        logger.debug(this.getClass().getName() + ".postBatchProcess : setting senderAddress = '" + senderAddress + "'");
        // With truncation on, an 11-character BIC is cut to its first 8. The length() call needs
        // the parameter to be present.
        if (useDefaultBicLength && senderAddress.length() > 8) {
            senderAddress = senderAddress.substring(0, 8);
        }
        idfAdapter.setSndgInst(senderAddress);

        // destinationAddress - set the receiverAddress to the IDF
        String destinationAddress = (String) this.parameterMap.get(KEY_DESTINATIONADDRESS);
        logger.debug(this.getClass().getName() + ".postBatchProcess : setting destinationAddress = '" + destinationAddress
                + "'");
        if (useDefaultBicLength && destinationAddress.length() > 8) {
            destinationAddress = destinationAddress.substring(0, 8);
        }
        idfAdapter.setRcvgInst(destinationAddress);

        // file reference - replace the SSS placeholder with the service id
        String serviceID = (String) this.parameterMap.get("SERVICEID");
        String fileReference = (String) this.parameterMap.get(KEY_FILEREFERENCE);
        logger.debug(this.getClass().getName() + ".postBatchProcess : setting fileReference = '" + fileReference + "'");

        try {
        	// replaceAll treats SSS as a regular expression, which here matches only that literal
        	// text, and it replaces every occurrence.
        	fileReference = fileReference.replaceAll("SSS", serviceID.substring(0,3).toUpperCase());
        	idfAdapter.setFileRef(fileReference);
        } catch (Exception e) {
            logger.error("Error occurred setting the file reference of Sepa IDF.");
        }

        // service id
        logger.debug(this.getClass().getName() + ".postBatchProcess : setting SrvcId to 'B2B' or 'COR'.");
        // Computes the three-character code again outside the try. This line needs SERVICEID with
        // at least three characters; otherwise the exception propagates to the caller.
        idfAdapter.setSrvcId(serviceID.substring(0,3).toUpperCase());

        // test code
        String testCode = (String) this.parameterMap.get(KEY_TESTCODE);
        logger.debug(this.getClass().getName() + ".postBatchProcess : setting testCode = '" + testCode + "'");
        idfAdapter.setTstCode(testCode);

        // file type - IDF
        logger.debug(this.getClass().getName() + ".postBatchProcess : setting FType to 'IDF'.");
        idfAdapter.setFType("IDF");

        // file datetime - set to current date time
        logger.debug(this.getClass().getName() + ".postBatchProcess : setting FDtTm to today's date.");
        // The file timestamp is the current system time when this method runs.
        Calendar calToday = new GregorianCalendar();
        calToday.setTimeInMillis(System.currentTimeMillis());
        idfAdapter.setFDtTm(calToday);
    }

    /**
     * Returns the stored map itself, so callers see whatever the last debit run produced.
     */
    public Map<String, Map<String, String>> getDebitTxIdMap() {
        return debitTxIdMap;
    }

    public Map<String, List<Message>> groupMessagesByServiceID(List<Message> messageList) {

        MessageSorter serviceIDSorter = new SingleKeyMessageSorter(MessageSorter.SORT_BY.KEY_VALUEDATE);
        BulkSequenceGenerator bulkSequenceGenerator = new BulkSequenceGenerator();
        new MultiBulkController(serviceIDSorter, bulkSequenceGenerator, this.parameterMap);
        // The returned map is the result of sorting the list on the local instrument key.
        SingleKeyMessageSorter messageTypeSorter = new SingleKeyMessageSorter(MessageSorter.SORT_BY.KEY_LOCAL_INSTRUMENT);
        return messageTypeSorter.sort(messageList);
    }
}
