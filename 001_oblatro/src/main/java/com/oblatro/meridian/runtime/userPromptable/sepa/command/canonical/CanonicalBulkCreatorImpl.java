package com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.SepaCanonicalBatchFileUtil;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa.BulkSequenceGenerator;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.message.MessageSorter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Canonical bulk creator.
 * 
 */
public class CanonicalBulkCreatorImpl implements CanonicalBulkCreator {
    private static final Logger logger = Logger.getLogger(CanonicalBulkCreatorImpl.class);

    private static final String DEFAULT_SEPA_CURRENCY = "EUR";

    private BatchFileProperty batchFileProp;
    protected MessageSorter messageSorter;

    /**
     * Instance for {@link BulkSequenceGenerator} class. It is responsible for generating new sequence no for the
     * canonical bulk file.
     */
    protected BulkSequenceGenerator bulkSequenceGenerator;

    /**
     * Instantiates a new canonical bulk creator impl.
     * 
     * @param batchFileProp the batch file prop
     * @param messageSorter the message sorter
     * @param bulkSequenceGenerator the bulk sequence generator
     */
    public CanonicalBulkCreatorImpl(BatchFileProperty batchFileProp, MessageSorter messageSorter,
            BulkSequenceGenerator bulkSequenceGenerator) {
        // All three collaborators are checked up front, so every later method can dereference them
        // without null checks.
        if (batchFileProp == null) {
            throw new IllegalArgumentException("BatchFileProperty cannot be null");
        }
        if (messageSorter == null) {
            throw new IllegalArgumentException("MessageSorter cannot be null");
        }
        if (bulkSequenceGenerator == null) {
            throw new IllegalArgumentException("BulkSequenceGenerator cannot be null");
        }
        this.batchFileProp = batchFileProp;
        this.messageSorter = messageSorter;
        this.bulkSequenceGenerator = bulkSequenceGenerator;
    }

    /**
     * @see com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical.CanonicalBulkCreator#bulkAndWriteFile(java
     * .lang.String, java.util.List)
     */
    @Override
    public String bulkAndWriteFile(String batchFilePathName, List<Message> unGroupedMessageList) throws Exception {
        String canonicalBatchFilePathName = null;
        StringBuffer backOfficeBulkFileNames = new StringBuffer();

        // Perform grouping
        Map<String, List<Message>> groupedMessagesMap = messageSorter.sort(unGroupedMessageList);

        // Using the messageList instead of messageMap to sort the messages
        List<String> messageList = new ArrayList<String>(groupedMessagesMap.keySet());

        // After adding the keys in the list, sort them.
        Collections.sort(messageList);

        ListIterator<String> iter = messageList.listIterator();
        while (iter.hasNext()) {
            String messageKey = iter.next();
            // The key is already a String, so toString() returns the same value.
            List<Message> bulk = groupedMessagesMap.get(messageKey.toString());

            // Determine the bulk currency
            String bulkCurrency = getBulkCurrency(bulk);

            // Write the Bulk messages to canonical file
            SepaCanonicalBatchFileUtil sepaUtil = new SepaCanonicalBatchFileUtil(batchFileProp);
            // Each bulk takes a fresh sequence number appended to the batch name, so two bulks
            // never share a file name within one generator's range.
            canonicalBatchFilePathName = sepaUtil.writeBackOfficeBulkFile(bulk, SepaCanonicalBatchFileUtil
                    .postFixFileName(batchFilePathName, String.valueOf(bulkSequenceGenerator.getNewBulkSequence())),
                    bulkCurrency, true);

            // Move the canonical batch file to the back-office processed folder
            canonicalBatchFilePathName = moveCanonicalBatchToBackOfficeFolder(canonicalBatchFilePathName);

            // Concatenate all bulk file names
            if (!Text.isBlank(backOfficeBulkFileNames.toString())) {
                backOfficeBulkFileNames.append(",");
            }
            backOfficeBulkFileNames.append(canonicalBatchFilePathName);
        }
        return backOfficeBulkFileNames.toString();
    }

    /**
     * Retrieves the currency of the first message. If it could not be retrieved returns the default sepa currency
     * 
     * @param messages is the list of messages.
     * @return the currency of the first message.
     */
    protected String getBulkCurrency(List<Message> messages) {
        String currency = null;

        // A null or empty list, a missing field or an exception from the lookup all fall back to
        // EUR, so this method never returns null.
        if (messages != null && messages.size() > 0) {
            Message firstMessage = messages.get(0);
            try {
                currency = firstMessage.getString(Fields.CURRENCYCODE.getName());
            } catch (Exception e) {
                currency = null;
            }
        }
        if (currency == null) {
            currency = DEFAULT_SEPA_CURRENCY;
        }

        return currency;
    }

    /**
     * Moves the canonical bulked file to the back-office processed folder and for leaves the name of the file intact
     * 
     * @param currentBatchfilePathName - the name of the file to be moved
     * @return the file path and name of the newly moved canonical file in the back-office processed folder
     * @throws RepositoryCacheException THROWN if there is a problem writing the file
     */
    protected String moveCanonicalBatchToBackOfficeFolder(String currentBatchfilePathName)
            throws RepositoryCacheException {
        String newBatchFilePathName = null;

        // The connection is closed in the finally block, so every call to this method opens and
        // closes its own connection; it is never shared across bulks.
        FileActConnection fileActConnection = batchFileProp.getBatchFileProcessorService().getFileActConnection();

        try {
            // Notify the user when the back office processed folder is not set
            if (!Text.isBlank(batchFileProp.getObjServiceProfile().getBackOfficeBulkProcessedFolder())) {
                // retain the same name so no need to generate a file name
                if (batchFileProp.getObjServiceProfile().getBackOfficeBulkProcessedFolder().endsWith(fileActConnection
                        .getFileSeparator())) {
                    newBatchFilePathName = batchFileProp.getObjServiceProfile().getBackOfficeBulkProcessedFolder()
                            + getFileName(currentBatchfilePathName, fileActConnection);

                } else {
                    newBatchFilePathName = batchFileProp.getObjServiceProfile().getBackOfficeBulkProcessedFolder()
                            + fileActConnection.getFileSeparator()
                            + getFileName(currentBatchfilePathName, fileActConnection);

                }

                fileActConnection.moveFile(currentBatchfilePathName, newBatchFilePathName);

            } else {
                logger
                        .error("Back-office bulk Processed file location not set on batch file configuration. Failed to move back-office batch file to processed folder from "
                                + currentBatchfilePathName);

            }

        } finally {
            // Close the FileActConnection
            if (fileActConnection != null) {
                fileActConnection.close();
            }
        }

        return newBatchFilePathName;
    }

    /**
     * Gets the name portion of a full file name path
     * 
     * @param filePathName - full file path and name
     * @param fileActConnection - reference to the current FileActConnection
     * @return the name of the file
     */
    private String getFileName(String filePathName, FileActConnection fileActConnection) {
        // When no separator is present, lastIndexOf returns -1, so substring(0) keeps the whole
        // path as the name.
        int indexOfLastFileSeparator = filePathName.lastIndexOf(fileActConnection.getFileSeparator());
        String fileName = filePathName.substring(indexOfLastFileSeparator + 1);
        return fileName;
    }

    /**
     * @see com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical.CanonicalBulkCreator#getBulkSequenceGenerator()
     */
    @Override
    public BulkSequenceGenerator getBulkSequenceGenerator() {
        return bulkSequenceGenerator;
    }

    /**
     * @see com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical.CanonicalBulkCreator#setBulkSequenceGenerator(com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa.BulkSequenceGenerator)
     */
    @Override
    public void setBulkSequenceGenerator(BulkSequenceGenerator bulkSequenceGenerator) {
        this.bulkSequenceGenerator = bulkSequenceGenerator;
    }
}
