/*
 * Packs a list of messages into one SEPA ICF bulk credit transfer file. executeWithMessages splits
 * the messages by type and hands payments to a MultiBulkController built with the value-date
 * sorter. Cancellations, returns and resolutions go to a second controller built with the batch
 * message id sorter, and each resulting bulk array is stored in the adapter. setGroupHeader then
 * sets the block counts, and postBatchProcess fills the file-level fields from parameterMap. The
 * payment controller's transaction id map is kept for callers through getPaymentTxIdMap.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.pacs.ISOPacsMessageDocumentException;
import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactoryImpl;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAICFDocumentAdapter;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.AbstractPacsBatchTemplate;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.message.MessageSorter;
import com.oblatro.meridian.util.message.SingleKeyMessageSorter;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.springframework.stereotype.Component;

import s2SCTIcfXsdSCTIcfBlkCredTrf.SCTIcfBlkCredTrfDocument;

@Component
public class SEPAICFTemplate extends AbstractPacsBatchTemplate {

    private static final Logger logger = Logger.getLogger(SEPAICFTemplate.class);
    public static final String KEY_TESTCODE = "TESTCODE";
    public static final String KEY_FILEREFERENCE = "FILEREFERENCE";
    public static final String KEY_DESTINATIONADDRESS = "DESTINATIONADDRESS";
    public static final String KEY_SENDERADDRESS = "SENDERADDRESS";

    /**
     * Holds the transaction id map taken from the payment controller on the last run that had
     * payments. It starts empty, and each such run replaces it rather than merging into it.
     */
    private Map<String, Map<String, String>> paymentTxIdMap = new HashMap<String, Map<String, String>>();

    public SEPAICFTemplate() {
        // NOP
    }

    @Override
    public PacsDocumentAdapter executeWithMessages(List<Message> messageList) throws ISOPacsMessageDocumentException, XmlException {

        SEPAICFDocumentAdapter pacsDocumentAdapter = (SEPAICFDocumentAdapter) getPacsAdapter();


        // A null or empty list returns a fresh adapter with no bulks, block counts or file header,
        // because setGroupHeader and postBatchProcess run only in the else branch.
        if (messageList == null || messageList.size() == 0) {
            logger.debug(this.getClass().getName() + ".executeWithMessages : messageList doesn't have any messages.");
        } else {
        	logger.debug(this.getClass().getName()
            				+ ".executeWithMessages : messageList contains " + messageList.size() + " " +
                                "messages");

            // Initialising the MessageSorter for sorting the messages both by VALUE_DATE and BatchMessageId
            MessageSorter valueDateSorter = new SingleKeyMessageSorter(MessageSorter.SORT_BY.KEY_VALUEDATE);
            MessageSorter batchMessageIdSorter = new SingleKeyMessageSorter(MessageSorter.SORT_BY.KEY_BATCHMESSAGEID);
            SingleKeyMessageSorter messageTypeSorter = new SingleKeyMessageSorter(MessageSorter.SORT_BY.KEY_MSGTYPE);
            // Both controllers share this one BulkSequenceGenerator instance and receive the same
            // batchFileId.
            BulkSequenceGenerator bulkSequenceGenerator = new BulkSequenceGenerator();
            MultiBulkController paymentController = new MultiBulkController(valueDateSorter, bulkSequenceGenerator, parameterMap);
            paymentController.setBatchFileId(batchFileId);

            MultiBulkController otherMessageController = new MultiBulkController(batchMessageIdSorter, bulkSequenceGenerator, parameterMap);
            otherMessageController.setBatchFileId(batchFileId);

            logger.debug(this.getClass().getName() + ".executeWithMessages : grouping messageList by message type.");
            // Groups by message type key. Only the four keys read below are bulked, so messages
            // under any other type key are left out of the file.
            Map<String, List<Message>> messageMap = messageTypeSorter.sort(messageList);

            List<Message> paymentBulks = messageMap.get("Payment");
            List<Message> cancellationBulks = messageMap.get("Cancellation");
            List<Message> pacs004Bulks = messageMap.get("Pacs004");
            List<Message> resolutionBulks = messageMap.get("Resolution");

            try {
                if (paymentBulks != null && paymentBulks.size() > 0) {
                	logger.debug(this.getClass().getName() + ".executeWithMessages : got Payment messages, bulking...");
                    // Payments go through the controller built on the value-date sorter; the other
                    // three types reuse the controller built on the batch message id sorter.
                    Object[] objArray = paymentController.execute(paymentBulks).toArray();
                    pacsDocumentAdapter.setFIToFICstmrCdtTrf(objArray);
                    paymentTxIdMap = paymentController.getPaymentTxIdMap();
                }

                if (cancellationBulks != null && cancellationBulks.size() > 0) {
                	logger.debug(this.getClass().getName() + ".executeWithMessages : got Cancellation messages, bulking...");
                    Object[] objArray = otherMessageController.execute(cancellationBulks).toArray();
                    pacsDocumentAdapter.setS2SCTFIToFIPaymentCancellationRequestV01(objArray);
                }

                if (pacs004Bulks != null && pacs004Bulks.size() > 0) {
                	logger.debug(this.getClass().getName() + ".executeWithMessages : got Pacs004 messages, bulking...");
                    Object[] objArray = otherMessageController.execute(pacs004Bulks).toArray();
                    pacsDocumentAdapter.setPaymentReturnV02(objArray);
                }

                if (resolutionBulks != null && resolutionBulks.size() > 0) {
                	logger.debug(this.getClass().getName() + ".executeWithMessages : got Resolution messages, bulking...");
                    Object[] objArray = otherMessageController.execute(resolutionBulks).toArray();
                    pacsDocumentAdapter.setS2SCTResolutionOfInvestigationV03(objArray);
                }
            } catch (CommandException e) {
                // A CommandException from any controller skips the types not yet bulked but is
                // only printed. The block counts and file fields below are still set on the partly
                // filled adapter.
                e.printStackTrace();
            }

            // Runs only after every bulk array has been set, so the count setters see the final
            // bulks.
            setGroupHeader(pacsDocumentAdapter);
        	postBatchProcess(pacsDocumentAdapter);
            
        }
        return pacsDocumentAdapter;
    }

    @Override
    public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter) {
        ((SEPAICFDocumentAdapter) pacsDocumentAdapter).setNumCTBlk();
        ((SEPAICFDocumentAdapter) pacsDocumentAdapter).setNumPCRBlk();
        ((SEPAICFDocumentAdapter) pacsDocumentAdapter).setNumRFRBlk();
        ((SEPAICFDocumentAdapter) pacsDocumentAdapter).setNumROIBlk();
        ((SEPAICFDocumentAdapter) pacsDocumentAdapter).setNumSRBlk();
    }

    @Override
    public PacsDocumentAdapter getPacsAdapter() throws XmlException {
        SCTIcfBlkCredTrfDocument pacsDocument = PacsDocumentFactory.newSCTIcfBlkCredTrf();
        // The adapter factory is fetched as a bean from the application context instead of through
        // a static call.
        return AppContextManager.getBean(PacsDocumentAdapterFactoryImpl.class).getPacsDocumentAdapter(pacsDocument);
    }

    @Override
    public void postBatchProcess(PacsDocumentAdapter newPacsDocumentAdapter) {
        // Fills the ICF file header from parameterMap. Values are cast to String, so a non-String
        // entry raises ClassCastException.
        SEPAICFDocumentAdapter icfAdapter = (SEPAICFDocumentAdapter)newPacsDocumentAdapter;

         // senderAddress  - set the senderAddress to the ICF
         String senderAddress = (String)parameterMap.get(KEY_SENDERADDRESS);
         logger.debug(this.getClass().getName() + ".postBatchProcess : setting senderAddress = '" + senderAddress + "'");
         // Addresses longer than eight characters are cut to their first eight, so an 11-character
         // BIC keeps 8. Shorter or null values pass through unchanged.
         if(senderAddress != null && senderAddress.length() > 8) {
             senderAddress = senderAddress.substring(0, 8);
         }
         icfAdapter.setSndgInst(senderAddress);

         // destinationAddress - set the receiverAddress to the ICF
         String destinationAddress = (String)parameterMap.get(KEY_DESTINATIONADDRESS);
         logger.debug(this.getClass().getName() + ".postBatchProcess : setting destinationAddress = '" + destinationAddress + "'");
         if(destinationAddress != null && destinationAddress.length() > 8) {
             destinationAddress = destinationAddress.substring(0, 8);
         }
         icfAdapter.setRcvgInst(destinationAddress);
         
         // file reference
         String fileReference = (String)parameterMap.get(KEY_FILEREFERENCE);
         logger.debug(this.getClass().getName() + ".postBatchProcess : setting fileReference = '" + fileReference + "'");
         // Any failure while setting the file reference is logged without the exception and does
         // not stop the remaining fields.
         try{
        	 icfAdapter.setFileRef(fileReference);
         }catch (Exception e){
        	 logger.error("Error occurred setting the file reference of Sepa ICF.");
         }
             
         // service id - SCT or SDD - setting SCT
         logger.debug(this.getClass().getName() + ".postBatchProcess : setting SrvcId to 'SCT'.");
         // The service id is always SCT for this file, whatever the parameters hold.
         icfAdapter.setSrvcId("SCT");
         
         // test code
         String testCode = (String)parameterMap.get(KEY_TESTCODE);
         logger.debug(this.getClass().getName() + ".postBatchProcess : setting testCode = '" + testCode + "'");
         icfAdapter.setTstCode(testCode);
         
         // file type - ICF
         logger.debug(this.getClass().getName() + ".postBatchProcess : setting FType to 'ICF'.");
         icfAdapter.setFType("ICF");
         
         // file datetime - set to current date time
         logger.debug(this.getClass().getName() + ".postBatchProcess : setting FDtTm to today's date.");
         // The file timestamp is the current system time, in the default zone, taken when this
         // method runs.
         Calendar calToday = new GregorianCalendar();
         calToday.setTimeInMillis(System.currentTimeMillis());
         icfAdapter.setFDtTm(calToday);
    }

    /**
     * Returns the stored map itself; it reflects only the last run that contained payments.
     */
    public Map<String, Map<String, String>> getPaymentTxIdMap() {
        return paymentTxIdMap;
    }
}
