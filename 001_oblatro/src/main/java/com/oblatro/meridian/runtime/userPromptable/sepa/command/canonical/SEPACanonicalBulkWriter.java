package com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical;

import com.oblatro.meridian.runtime.userPromptable.command.pacs.SepaCanonicalBatchFileUtil;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa.BulkSequenceGenerator;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.event.OriginalMessageExtractor;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.List;

/**
 * Used to write SEPA canonical bulk files. Uses a {@link SEPABulkCreator} to organize the messages
 * which are in the src list into their bulk sections.
 * <p>
 * The class is designed to sanity check some of the necessary fields before carrying out its bulking activity.
 * 
 */
public class SEPACanonicalBulkWriter {

    /** Reference to a fully instantiated {@link SEPABulkCreator} instance. */
    private SEPABulkCreator bulkCreator;

    /** Property object relevant to the batch file. */
    private BatchFileProperty batchFileProperty;

    /** The name of the incoming batch pathname that is to be separated into individual bulks. */
    private String batchFilePathName;

    /** The generator used for creating new sequence numbers to append to the bulk batch filenames. */
    private BulkSequenceGenerator bulkSequenceGenerator;

    /** The instance used for filtering the message list for canonical bulking. */
    private MessageListFilter messageListFilter;

    /**
     * Check that all the fields have been filled such that it is acceptable to carry out the bulking. The fields checked
     * are : bulkCreator, batchFileProperty, batchFilePathName, bulkSequenceGenerator.
     * 
     * @throws IllegalStateException
     */
    private void sanityCheck() throws IllegalStateException {
        // If any one of the following is null then throw an exception
        if (bulkCreator == null) {
            // The message filter is optional and is not checked here.
            throw new IllegalStateException("'bulkCreator' cannot be null.");
        }
        if (batchFileProperty == null) {
            throw new IllegalStateException("'batchFileProperty' cannot be null.");
        }
        if (batchFilePathName == null) {
            throw new IllegalStateException("'batchFilePathName' cannot be null.");
        }
        if (bulkSequenceGenerator == null) {
            throw new IllegalStateException("'bulkSequenceGenerator' cannot be null.");
        }
    }

    /**
     * Write the canonical file(s) used for back office.
     * 
     * @param messageList list of Meridian {@link Message} objects.
     * @return list of file names, delimited by comma.
     * @throws CommonTransactionalException
     */
    public String write(List<Message> messageList) throws CommonTransactionalException {
        StringBuffer sbFileNames = new StringBuffer();

        // Sanity check all fields before starting the bulking activity
        sanityCheck();

        // Employ the message list filter if it has been added
        List<Message> filteredList = messageList;
        if (messageListFilter != null) {
            // When there is no filter, the caller's list is used as is, so a null messageList
            // throws a NullPointerException on the size check below.
            filteredList = messageListFilter.filterList(messageList);
        }

        // If the list is empty then immediately return
        if (filteredList.size() == 0) {
            // Returns an empty string, not null, when there is nothing to write; the sequence
            // generator is not advanced in this case.
            return "";
        }

        // Now that we know that we have some valid files, let's get their originating messages
        OriginalMessageExtractor ome = new OriginalMessageExtractor();
        try {
            // The extractor splits the filtered messages into payment and debit lists; a false
            // result aborts before any file is written.
            boolean gotOriginalMessages = ome.executeWithEvents(filteredList);

            if (!gotOriginalMessages) {
                throw new CommonTransactionalException(
                        "Unable to retrieve original messages before writing canonical bulk file.");
            }

            SepaCanonicalBatchFileUtil sepaUtil = new SepaCanonicalBatchFileUtil(batchFileProperty);

            // Treat all payments as a unit
            if (ome.getPaymentList().size() > 0) {

                // Payments are bulked and written before debits, so payment files always get the
                // lower sequence numbers.
                List<List<Message>> paymentBulkList = bulkCreator.bulk(ome.getPaymentList());
                for (List<Message> bulkMessageList : paymentBulkList) {
                    String canonicalPaymentBatchFilePathName = sepaUtil

                    .writeBackOfficeBulkFile(bulkMessageList, SepaCanonicalBatchFileUtil
                            .postFixFileName(batchFilePathName, String.valueOf(bulkSequenceGenerator
                                    .getNewBulkSequence())), true);

                    // A comma is added only once a name exists, so names from payments and debits
                    // share one comma-separated list.
                    if (sbFileNames.length() > 0) {
                        sbFileNames.append(",");
                    }
                    sbFileNames.append(canonicalPaymentBatchFilePathName);
                }
            }

            // Treat all debits as a unit
            if (ome.getDebitList().size() > 0) {

                List<List<Message>> debitBulkList = bulkCreator.bulk(ome.getDebitList());

                for (List<Message> bulkMessageList : debitBulkList) {

                    String canonicalPaymentBatchFilePathName = sepaUtil
                            .writeBackOfficeBulkFile(bulkMessageList, SepaCanonicalBatchFileUtil.postFixFileName(
                                    batchFilePathName, String.valueOf(bulkSequenceGenerator.getNewBulkSequence())),
                                    true);

                    if (sbFileNames.length() > 0) {
                        sbFileNames.append(",");
                    }
                    sbFileNames.append(canonicalPaymentBatchFilePathName);
                }
            }
        } catch (Exception e) {
            // Any failure, including the one thrown just above, is rethrown with this one generic
            // message and no cause. Files already written stay on disk.
            throw new CommonTransactionalException("Unable to write canonical bulk file.");
        }

        return sbFileNames.toString();
    }

    /**
     * SEPABulkCreator needed to perform the bulking steps.
     * 
     * @return Returns the bulkCreator.
     */
    public SEPABulkCreator getBulkCreator() {
        return bulkCreator;
    }

    /**
     * SEPABulkCreator needed to perform the bulking steps. Mandatory field. Make sure it is added before write is
     * called.
     * 
     * @param bulkCreator The bulkCreator to set.
     */
    public void setBulkCreator(SEPABulkCreator bulkCreator) {
        this.bulkCreator = bulkCreator;
    }

    /**
     * Property object relevant to the batch file being separated into bulks. Mandatory field. Make sure it is added
     * before write is called.
     * 
     * @return Returns the batchFileProperty.
     */
    public BatchFileProperty getBatchFileProperty() {
        return batchFileProperty;
    }

    /**
     * Property object relevant to the batch file being separated into bulks. Mandatory field. Make sure it is added
     * before write is called.
     * 
     * @param batchFileProperty The batchFileProperty to set.
     */
    public void setBatchFileProperty(BatchFileProperty batchFileProperty) {
        this.batchFileProperty = batchFileProperty;
    }

    /**
     * The name of the incoming batch pathname that is to be separated into individual bulks. Mandatory field. Make sure
     * it is added before write is called.
     * 
     * @return Returns the batchFilePathName.
     */
    public String getBatchFilePathName() {
        return batchFilePathName;
    }

    /**
     * The name of the incoming batch pathname that is to be separated into individual bulks. Mandatory field. Make sure
     * it is added before write is called.
     * 
     * @param batchFilePathName The batchFilePathName to set.
     */
    public void setBatchFilePathName(String batchFilePathName) {
        this.batchFilePathName = batchFilePathName;
    }

    /**
     * The generator used for creating new sequence numbers to append to the bulk batch filenames. Mandatory field. Make
     * sure it is added before write is called.
     * 
     * @return Returns the bulkSequenceGenerator.
     */
    public BulkSequenceGenerator getBulkSequenceGenerator() {
        return bulkSequenceGenerator;
    }

    /**
     * The generator used for creating new sequence numbers to append to the bulk batch filenames. Mandatory field. Make
     * sure it is added before write is called.
     * 
     * @param bulkSequenceGenerator The bulkSequenceGenerator to set.
     */
    public void setBulkSequenceGenerator(BulkSequenceGenerator bulkSequenceGenerator) {
        this.bulkSequenceGenerator = bulkSequenceGenerator;
    }

    /**
     * @return the messageListFilter
     */
    public MessageListFilter getMessageListFilter() {
        return messageListFilter;
    }

    /**
     * @param messageListFilter the messageListFilter to set
     */
    public void setMessageListFilter(MessageListFilter messageListFilter) {
        this.messageListFilter = messageListFilter;
    }
}
