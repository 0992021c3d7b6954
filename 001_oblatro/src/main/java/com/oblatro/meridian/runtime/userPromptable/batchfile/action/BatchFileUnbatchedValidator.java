package com.oblatro.meridian.runtime.userPromptable.batchfile.action;

import com.oblatro.fbpm.bacs.BacsMessageType;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.ValidationStatus;
import com.oblatro.meridian.runtime.csm.TransformationMappingService;
import com.oblatro.meridian.runtime.csm.TransformationMappingServiceImpl;
import com.oblatro.meridian.runtime.filter.pacs.AbstractPacsSetGenericHeader;
import com.oblatro.meridian.runtime.filter.pacs.SetCancellationGenericHeader;
import com.oblatro.meridian.runtime.filter.pacs.SetDirectDebitGenericHeader;
import com.oblatro.meridian.runtime.filter.pacs.SetPaymentGenericHeader;
import com.oblatro.meridian.runtime.filter.pacs.SetResolutionGenericHeader;
import com.oblatro.meridian.runtime.filter.pacs.SetStatusGenericHeader;
import com.oblatro.meridian.runtime.message.pacs.ISOPacsMessageDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileError;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonUnbatchingService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batchfile.SplitMessageHolder;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Contract for format handlers that validate an unbatched file. Only validate is abstract; the
 * defaults share the steps for rolling back, cleaning up split messages, cloning, transforming and
 * queueing messages.
 */
public interface BatchFileUnbatchedValidator {
    /**
     * Validation implementation for this Format Handler
     *
     * @param service    used to add message to service
     * @param properties Action properties contains all the information required to
     *                   process current batch file
     * @throws BatchFileActionException exception during validation process
     */
    void validate(FileProcessorService service, ActionProperties properties) throws BatchFileActionException;

    /**
     * Rollback CSM batch file.
     *
     * @param canonicalBatchfilePathName path name of the canonical batch file
     * @param service                    used for getting file act connection
     * @param properties                 Action properties contains all the information required to
     *                                   process current batch file
     * @throws MeridianException number of MeridianException
     */
    default void rollbackCanonicalBatchfile(String canonicalBatchfilePathName, FileProcessorService service,
                                            ActionProperties properties) throws MeridianException {
        // The bean is looked up per call rather than held, since an interface default method
        // cannot keep injected state.
        CommonUnbatchingService commonUnbatchingService = AppContextManager.getBean(CommonUnbatchingService.class);
        // Nothing is deleted unless back office batch files are enabled for the profile; a null
        // path is also a no-op, so callers may pass it before a file was written.
        if (commonUnbatchingService.isBackOfficeBatchFileEnabled(properties.getObjServiceProfile())
                && canonicalBatchfilePathName != null) {
            FileActConnection fileActConnection = service.getFileActConnection();
            try {
                // The existence check keeps rollback idempotent: running it twice, or after the
                // file was never created, does not fail on the delete.
                if (fileActConnection.fileExists(canonicalBatchfilePathName)) {
                    fileActConnection.deleteFile(canonicalBatchfilePathName);
                }
            } finally {
                // The connection is closed on every path, including when fileExists or deleteFile
                // throws. A MeridianException from those calls still propagates after the close.
                if (fileActConnection != null) {
                    fileActConnection.close();
                }
            }
        }
    }

    /**
     * Delete Split Messages from shared holder.
     *
     * @param batchFileId batch file id
     */
    default void deleteSplitMessages(Long batchFileId) {
        // Only the batch file id is set on a fresh holder, so delete works by id alone.
        SplitMessageHolder splitMessageHolder = new SplitMessageHolder();
        splitMessageHolder.setBatchFileId(batchFileId);
        splitMessageHolder.delete();
    }

    /**
     * Put Unbatched Messages on the batched message queue of the service profile.
     *
     * @param messageList   list of unbatched messages
     * @param service       used to add message to service
     * @param properties    Action properties contains all the information required to
     *                      process current batch file
     * @throws MeridianException exception during message adding
     * @throws RemoteException   Remote exception
     */
    default void putUnbatchedMessagesOnNode(List messageList, FileProcessorService service,
                                            ActionProperties properties) throws MeridianException, RemoteException {
        // The list is raw, so each element is cast to Message; any other element type fails with
        // ClassCastException. Every message is stamped with the current batch file id before it is
        // queued, which ties it back to the file.
        for (Object aMessageList : messageList) {
            Message message = (Message) aMessageList;
            message.getField(Fields.BATCHFILEID.getName()).set(
                    properties.getBatchFileId().longValue());
            service.putMessage(properties.getObjServiceProfile()
                    .getBatchedMessageQueue(), message);
        }
    }

    /**
     * Get Split messages from shared holder and convert it to PACS document
     * adapters.
     *
     * @param batchFileId batch file id
     * @return PACS document adapters list. In case of no split messages returns empty list.
     * @throws BatchFileActionException If a parsing exception occurs
     */
    default List<PacsDocumentAdapter> getSplitPacsMessages(Long batchFileId) throws BatchFileActionException {
        // Parsing stops at the first split message that fails, and adapters built so far are
        // discarded. The caller gets either every message or an exception.
        SplitMessageHolder splitMessageHolder = SplitMessageHolder.read(batchFileId);
        List<String> splitMessageList = splitMessageHolder.getSplitMessageList();
        List<PacsDocumentAdapter> pacsDocumentAdapterList = new ArrayList<>();

        // A null or empty split list yields an empty result, never null.
        if (splitMessageList != null && !splitMessageList.isEmpty()) {
            ISOPacsMessageDocumentFactory isoFactory = ISOPacsMessageDocumentFactory.getInstance();
            for (String messageStr : splitMessageList) {
                try {
                    PacsDocumentAdapter adapter = isoFactory.getISOPacsDocumentAdapterFromPacsXml(messageStr);
                    pacsDocumentAdapterList.add(adapter);
                } catch (Exception e) {
                    // The cause is kept so the parser error stays visible behind the generic split
                    // error.
                    throw new BatchFileActionException(BatchFileError.SPLIT_PACS.getMessage(), e);
                }
            }
        }
        // Adapters come back in the same order as the stored split messages.
        return pacsDocumentAdapterList;
    }

    /**
     * Get Split messages from shared holder.
     *
     * @param batchFileId batch file id
     * @return Serialised messages list.
     */
    default List<String> getSerialisedMessagesList(Long batchFileId) {
        SplitMessageHolder splitMessageHolder = SplitMessageHolder.read(batchFileId);
        // Unlike getSplitPacsMessages, this may return null if the holder has no list.
        return splitMessageHolder.getSplitMessageList();
    }

    /**
     * Set Generic Header.
     * Generic header determined using given service profile
     *
     * @param message               Message to which the generic header will has to be set.
     * @param objServiceProfile     Service profile
     * @param genericHeaderSetter   The object that has the implementation for setting generic header
     * @throws TransactionalException   Caused when call genericHeaderSetter.setGenericHeader()
     */
    default void setGenericHeader(Message message, ServiceProfileMap.ServiceProfile objServiceProfile,
                                  AbstractPacsSetGenericHeader genericHeaderSetter) throws TransactionalException {

        // A setter passed in by the caller wins. Otherwise the profile message type is used,
        // falling back to the message's own type when the profile has none.
        if (genericHeaderSetter == null) {
            String messageType = objServiceProfile.getMessageType();
            if (Text.isBlank(messageType)) {
                messageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
            }
            PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(messageType);
            // Each internal type and its ISO counterpart map to the same setter. Resolution has
            // only the internal case, and any other type leaves the header unset without an error.
            switch (meridianPacsType) {
                case ISO20022_MPMPAYMENT:
                case ISO20022_PAYMENT_01:
                    genericHeaderSetter = new SetPaymentGenericHeader();
                    break;
                case ISO20022_MPMDEBIT:
                case ISO20022_DEBIT_01:
                    genericHeaderSetter = new SetDirectDebitGenericHeader();
                    break;
                case ISO20022_MPMSTATUS:
                case ISO20022_STATUS_02:
                    genericHeaderSetter = new SetStatusGenericHeader();
                    break;
                case ISO20022_MPMCANCELLATION:
                case ISO20022_CANCELLATION_01:
                    genericHeaderSetter = new SetCancellationGenericHeader();
                    break;
                case ISO20022_MPMRESOLUTION:
                    genericHeaderSetter = new SetResolutionGenericHeader();
                    break;
                default:
                    // do nothing
            }
        }

        if (genericHeaderSetter != null) {
            genericHeaderSetter.setGenericHeader(message);
        }
    }

    /**
     * Clone PACS split message .
     *
     * @param adapter             PACS document adapter
     * @param message             The Message object
     * @param properties          Action properties contains all the information required to
     *                            process current batch file
     * @param genericHeaderSetter The object that has the implementation for setting generic header
     * @return Message            The clone Message object
     * @throws TransactionalException   Caused by message field access
     */
    default Message cloneMessage(PacsDocumentAdapter adapter, Message message, ActionProperties properties,
                                 AbstractPacsSetGenericHeader genericHeaderSetter)
            throws TransactionalException {
        // Each clone gets the fixed fields below no matter what the source held, so it is always
        // marked incoming, valid and tied to this batch file.
        Message clonedMsg = message.cloneMessage();
        ServiceProfileMap.ServiceProfile objServiceProfile = properties.getObjServiceProfile();
        // Customer ID
        clonedMsg.setField(Fields.CUSTOMERID.getName(), 1.0);

        // Internal Message
        clonedMsg.setField(Fields.INTERNALMESSAGE.getName(), "P");

        // Validation Status
        clonedMsg.setField(Fields.VALIDATIONSTATUS.getName(),
                ValidationStatus.VALID.getValidationStatus());

        // Batch File ID
        clonedMsg.setField(Fields.BATCHFILEID.getName(), properties.getBatchFileId().longValue());

        // Direction
        clonedMsg.setField(Fields.DIRECTION.getName(), Direction.INCOMING.getDirection());

        // Message Type
        String meridianMsgType = clonedMsg.getString(Fields.MERIDIANMESSAGETYPE.getName());
        // Type, network and host are filled only when blank, so values already on the message are
        // kept.
        if (Text.isBlank(meridianMsgType)) {
            clonedMsg.setField(Fields.MERIDIANMESSAGETYPE.getName(),
                    adapter.getMeridianMessageName().getType());
        }

        String externalMsgType = clonedMsg.getString(Fields.EXTERNALMESSAGETYPE.getName());
        if (Text.isBlank(externalMsgType)) {
            clonedMsg.setField(Fields.EXTERNALMESSAGETYPE.getName(),
                    adapter.getMeridianExternalMessageName().getType());
        }

        // Network
        String network = clonedMsg.getString(Fields.NETWORK.getName());
        if (Text.isBlank(network)) {
            clonedMsg.setField(Fields.NETWORK.getName(), objServiceProfile.getServiceType());
        }

        // Host
        String hostId = clonedMsg.getString(Fields.HOSTID.getName());
        if (Text.isBlank(hostId)) {
            clonedMsg.setField(Fields.HOSTID.getName(), objServiceProfile.getBackOfficeBulkHostId());
        }

        // Set Generic Header
        setGenericHeader(clonedMsg, objServiceProfile, genericHeaderSetter);

        return clonedMsg;
    }

    /**
     * Clone BACS split message .
     *
     * @param message        The Message object
     * @param properties     Action properties contains all the information required to
     *                       process current batch file
     * @param bacsMessageType BACS message type, set as the external message type
     * @return Message       The clone Message object
     * @throws TransactionalException   Caused by message field access
     */
    default Message cloneBacsMessage(Message message, ActionProperties properties, String bacsMessageType)
            throws TransactionalException {
        Message clonedMsg = message.cloneMessage();
        ServiceProfileMap.ServiceProfile objServiceProfile = properties.getObjServiceProfile();

        // Customer ID
        clonedMsg.setField(Fields.CUSTOMERID.getName(), 1.0);

        // Internal Message
        clonedMsg.setField(Fields.INTERNALMESSAGE.getName(), "P");

        // Validation Status
        clonedMsg.setField(Fields.VALIDATIONSTATUS.getName(),
                           ValidationStatus.VALID.getValidationStatus());

        // Batch File ID
        clonedMsg.setField(Fields.BATCHFILEID.getName(), properties.getBatchFileId().longValue());

        // Direction
        clonedMsg.setField(Fields.DIRECTION.getName(), Direction.INCOMING.getDirection());

        // Message Type
        clonedMsg.setField(Fields.MERIDIANMESSAGETYPE.getName(), BacsMessageType.BACS_CLEARED.getMessageName());
        // Unlike the PACS clone, both type fields are always overwritten here. No generic header
        // is set on BACS messages.
        clonedMsg.setField(Fields.EXTERNALMESSAGETYPE.getName(), bacsMessageType);

        // Network
        String network = clonedMsg.getString(Fields.NETWORK.getName());
        if (Text.isBlank(network)) {
            clonedMsg.setField(Fields.NETWORK.getName(), objServiceProfile.getServiceType());
        }

        // Host
        String hostId = clonedMsg.getString(Fields.HOSTID.getName());
        if (Text.isBlank(hostId)) {
            clonedMsg.setField(Fields.HOSTID.getName(), objServiceProfile.getBackOfficeBulkHostId());
        }

        return clonedMsg;
    }

    /**
     * Transform message to canonical message.
     *
     * @param sourceMsg  source Message object
     * @param properties Action properties contains all the information required to
     *                   process current batch file
     * @return canonical Message
     * @throws TransactionalException   Caused by message field access
     */
    default Message transformMessage(final Message sourceMsg, ActionProperties properties)
            throws TransactionalException {

        // Every step below is guarded, so a null result from the mapping passes through unchanged
        // and no fields are set on it.
        TransformationMappingService trnMapService = AppContextManager.getBean(TransformationMappingServiceImpl.class);
        Message canonicalMsg = trnMapService.execute(sourceMsg);
        // if direction is empty in canonical message, set it to incoming; if network is empty, copy it from sourceMsg.
        if (canonicalMsg != null && canonicalMsg.getString(Fields.DIRECTION.getName()) == null) {
            canonicalMsg.setField(Fields.DIRECTION.getName(), Direction.INCOMING.getDirection());
        }

        if (canonicalMsg != null && canonicalMsg.getString(Fields.NETWORK.getName()) == null) {
            canonicalMsg.setField(Fields.NETWORK.getName(), sourceMsg.getString(Fields.NETWORK.getName()));
        }

        if (canonicalMsg != null) {
            final String meridianMsgType = canonicalMsg.getString(Fields.MERIDIANMESSAGETYPE.getName());
            // A blank type is treated like a missing one here, and the message name is used in its
            // place.
            if (meridianMsgType == null || meridianMsgType.trim().isEmpty()) {
                canonicalMsg.setField(Fields.MERIDIANMESSAGETYPE.getName(), canonicalMsg.getMessageName());
            }
            // A null setter forces the header to be chosen from the profile or message type.
            setGenericHeader(canonicalMsg, properties.getObjServiceProfile(), null);
        }

        return canonicalMsg;
    }
}
