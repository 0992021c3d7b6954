/*
 * Splits a BACS batch file into one serialised message per data record, giving each the batch's
 * header and trailer sections. execute loads transformer properties for the profile, deserialises
 * the batch and walks its DataRecords block once per record. For each record it builds a fresh
 * target message, copies the shared sections through BacsSubMessageMapper, appends the record and
 * serialises the result. Before that loop, identifyMandateAmendments finds references carrying
 * both an 0N and an 0C record. Inside the loop, such a 0C gets no message of its own, and
 * retrieveCancellationForAmendment places it ahead of the matching 0N record.
 */
package com.oblatro.fbpm.bacs.userPromptable.batchfile.message.template;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSSubmessage;
import com.oblatro.fbpm.bacs.BacsService;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.RepeatBlockImpl;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.meridian.runtime.userapi.unbatch.message.template.MessageUnbatchTemplate;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.RepeatBlock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("bacsMessageUnbatchTemplate")
public class BacsMessageUnbatchTemplate implements MessageUnbatchTemplate {

    private static final Logger LOGGER = LoggerFactory.getLogger(BacsMessageUnbatchTemplate.class);

    @Autowired
    private BacsSubMessageMapper bacsSubMessageMapper;

    @Autowired
    private BacsService bacsServiceImpl;

    /**
     * Returns the output strings in source record order. Example: records [0N ref A, 0C ref A,
     * other code ref B] give two strings: first DataRecords [0C A, 0N A], then [B]. A batch with
     * no data records gives an empty list.
     */
    @Override
    public List<String> execute(String batchMessage, Long profileId) throws UnparsableMessageException {
        List<String> messageList = new ArrayList<>();
        try {

            // The same properties give the system and message names used later to create each
            // empty target message.
            MessageTransformerProperties transformerProps = bacsServiceImpl.getBacsMessageTransformerProperties(profileId);

            RepositoryCache repositoryCache = RepositoryCache.getInstance();
            MessageTransformer messageTransformer = AppContextManager.getBean(MessageTransformer.class, transformerProps, repositoryCache);

            // deserialise the source message batch file into standard XML (BatchMessage)
            Message sourceMessage = messageTransformer.deserialise(batchMessage);
            //extract the DataRecord repeating blocks from the BatchMessage
            RepeatBlock repeatBlock = sourceMessage.getRepeatBlock("DataRecords");
            //mandate amendment processing, find references that have both an initiation (0N) and a cancellation (0C)
            List<String> referencesForAmendment = identifyMandateAmendments(repeatBlock);

            // Raw iterator, so each element is cast to Message; this is the same block that
            // identifyMandateAmendments has already walked in full.
            Iterator iterator = repeatBlock.iterator();
            while (iterator.hasNext()) {
                Message dataRecord = (Message) iterator.next();
                // A new target is taken for every record, so header copies and appended records
                // never carry over from one output message to the next.
                MessageImpl targetMessage = repositoryCache.getNewMessageSlashDelim(transformerProps.getSystemName(), transformerProps.getMessageName());
                RepeatBlockImpl newRepeatBlock = (RepeatBlockImpl) targetMessage.getRepeatBlock("DataRecords");

                // mandate amendment processing, filter dr that are subject of mandate amendment
                // check if there is any mandate subject of amendment
                if (!referencesForAmendment.isEmpty()) {
                    // These lookups run only when at least one amended reference exists; otherwise
                    // every record goes straight to mapping.
                    Message dataRecordCleared = dataRecord.getMessage(BACSSubmessage.DATARECORD_CLEARED.getName());
                    String transactionCode = dataRecordCleared.getString(BACSFields.TRANSACTION_CODE.getName());
                    String bacsOutputRefNum = dataRecordCleared.getString(BACSFields.BACS_OUTPUT_REF_NUMBER.getName());

                    // The cancellation record is not emitted alone; it travels inside the message
                    // built for its 0N partner.
                    if ("0C".equals(transactionCode) && referencesForAmendment.contains(bacsOutputRefNum)) {
                        continue;
                    }

                    if ("0N".equals(transactionCode) && referencesForAmendment.contains(bacsOutputRefNum)) {
                        // Never null here, because every reference in the list also came from a 0C
                        // record in this same block.
                        Message cancellationForAmendment = retrieveCancellationForAmendment(bacsOutputRefNum, repeatBlock);
                        newRepeatBlock.setPrototype((MessageImpl) cancellationForAmendment);
                        newRepeatBlock.addElement();
                    }
                }

                //mapping to new xml individual message
                bacsSubMessageMapper.mapVolFields(sourceMessage, targetMessage);
                // Each mapper writes a different sub-message of the target, so their order does
                // not change the result; all values are copied unchanged from the whole batch.
                bacsSubMessageMapper.mapHdr1Fields(sourceMessage, targetMessage);
                bacsSubMessageMapper.mapHdr2ClearedFields(sourceMessage, targetMessage);
                bacsSubMessageMapper.mapUhl1ClearedFields(sourceMessage, targetMessage);
                bacsSubMessageMapper.mapEof1Fields(sourceMessage, targetMessage);
                bacsSubMessageMapper.mapEof2Fields(sourceMessage, targetMessage);
                bacsSubMessageMapper.mapUtl1ClearedFields(sourceMessage, targetMessage);

                //adding repeating block once after mandate filter
                newRepeatBlock.setPrototype((MessageImpl) dataRecord);
                // For an amended 0N this is the second element, after the cancellation added
                // above; otherwise it is the only one.
                newRepeatBlock.addElement();

                messageList.add(messageTransformer.serialise(targetMessage));
            }
        } catch (MeridianException e) {
            // Any MeridianException from transformer lookup, parsing, mapping or serialising ends
            // the whole split. The exception is replaced with a fixed message, so the strings
            // collected so far are not returned.
            throw new UnparsableMessageException("Error encountered trying to split batch message.");
        }
        return messageList;
    }

    /**
     * Returns the references found with both an 0N and an 0C code, one entry per 0N occurrence.
     * Example: 0N refs [A, B, A] and 0C refs [A, C] give [A, A]. Records with other codes are
     * ignored.
     */
    private List<String> identifyMandateAmendments(RepeatBlock repeatBlock) throws MessageException {
        Iterator iterator = repeatBlock.iterator();
        List<String> initiationRecords = new ArrayList<>();
        List<String> cancellationRecords = new ArrayList<>();

        while (iterator.hasNext()) {
            Message dataRecord = (Message) iterator.next();
            Message dataRecordCleared = dataRecord.getMessage(BACSSubmessage.DATARECORD_CLEARED.getName());
            String transactionCode = dataRecordCleared.getString(BACSFields.TRANSACTION_CODE.getName());
            String bacsOutputRefNum = dataRecordCleared.getString(BACSFields.BACS_OUTPUT_REF_NUMBER.getName());

            if ("0N".equals(transactionCode)) {
                initiationRecords.add(bacsOutputRefNum);
            } else if ("0C".equals(transactionCode)) {
                cancellationRecords.add(bacsOutputRefNum);
            }
        }

        // Copying first and then calling retainAll keeps the 0N order and its duplicates, and
        // drops every 0N reference with no 0C partner.
        List<String> referencesForAmendment = new ArrayList<>(initiationRecords);
        referencesForAmendment.retainAll(cancellationRecords);
        return referencesForAmendment;
    }

    /**
     * Linear scan that returns the first 0C record with the given reference, or null if there is
     * none; execute only asks for references already known to have one.
     */
    private Message retrieveCancellationForAmendment(String requiredBacsOutputRefNum, RepeatBlock repeatBlock) throws MessageException {
        Iterator iterator = repeatBlock.iterator();
        while (iterator.hasNext()) {
            Message dataRecord = (Message) iterator.next();
            Message dataRecordCleared = dataRecord.getMessage(BACSSubmessage.DATARECORD_CLEARED.getName());
            String transactionCode = dataRecordCleared.getString(BACSFields.TRANSACTION_CODE.getName());
            String bacsOutputRefNum = dataRecordCleared.getString(BACSFields.BACS_OUTPUT_REF_NUMBER.getName());

            if ("0C".equals(transactionCode) && requiredBacsOutputRefNum.equals(bacsOutputRefNum)) {
                return dataRecord;
            }
        }

        return null;
    }

}
