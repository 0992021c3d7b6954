/*
 * Builds one canonical ISO 20022 pacs batch message from a list of messages and writes it as a
 * UTF-8 file into a back-office bulk folder through a FileActConnection. A writeBackOfficeBulkFile
 * call first checks that back-office bulking is on and that there are messages, then picks the
 * temp or processed folder. getCbfuRec chooses a payment or direct-debit record from the first
 * message, and batchAndGetCanonicalMessageAsText runs that record's template and fills the header
 * fields. It then serialises the message and prepends the XML declaration, and writeFile puts the
 * text under the batch file's own name. Two static test hooks are shared by every instance and
 * replace lookups when set.
 */
package com.oblatro.meridian.runtime.userPromptable.command.pacs;

import static com.oblatro.meridian.util.Fields.BATCHFILEID;
import static com.oblatro.meridian.util.Fields.CURRENCYCODE;
import static com.oblatro.meridian.util.Fields.CUSTOMERID;
import static com.oblatro.meridian.util.Fields.DIRECTION;
import static com.oblatro.meridian.util.Fields.EXTERNALMESSAGETYPE;
import static com.oblatro.meridian.util.Fields.HOSTID;
import static com.oblatro.meridian.util.Fields.INTERNALMESSAGE;
import static com.oblatro.meridian.util.Fields.MERIDIANMESSAGETYPE;
import static com.oblatro.meridian.util.Fields.NETWORK;
import static com.oblatro.meridian.util.Fields.VALIDATIONSTATUS;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.ValidationStatus;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.filter.events.EventGenerationHelper;
import com.oblatro.meridian.runtime.filter.pacs.AbstractPacsSetGenericHeader;
import com.oblatro.meridian.runtime.filter.pacs.SetDirectDebitGenericHeader;
import com.oblatro.meridian.runtime.filter.pacs.SetPaymentGenericHeader;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.message.pacs.ISOPacsMessageDocumentException;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil.MeridianPacsType;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap.ServiceProfile;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical.BatchFileProperty;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.PacsBatchTemplate;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.canonical.sepa.SEPACanonicalTemplateFactory;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.XmlException;

public class SepaCanonicalBatchFileUtil {

    /**
     * Prepended to the serialised batch message unless the serialiser already starts with exactly
     * this text.
     */
    protected static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    /**
     * Selects the "_CT." or "_DD." postfix in getCanonicalFileName.
     */
    private enum CanonicalType {
        CANONICALTYPE_CT, CANONICALTYPE_DD
    }

    /**
     * Fallback used by getBulkCurrency when the first message carries no currency code.
     */
    private static final String DEFAULT_SEPA_CURRENCY = "EUR";

    /**
     * Supplies the service profile, file connection, transaction count and batch file id used by
     * both writeBackOfficeBulkFile overloads.
     */
    private BatchFileProperty batchFileProp;

    /**
     * Static, so one value set through setTestMessageDA applies to all instances; when non-null it
     * replaces the MessageDA bean in getMessageByTxId.
     */
    private static MessageDA testMessageDA = null;

    private static EventGenerationHelper testEventGenerationHelper = null;

    public SepaCanonicalBatchFileUtil(BatchFileProperty batchFileProperty) {
        batchFileProp = batchFileProperty;
    }

    /**
     * Maps the type string to a MeridianPacsType; only the payment and direct-debit types have
     * canonical templates, and every other type ends in a CommandException.
     */
    public PacsBatchTemplate getCanonicalPacsBatchTemplate(String messageType) throws CommandException {
        MeridianPacsType meridianPacsType = MeridianPacsType.getMerdianPacsType(messageType);

        switch (meridianPacsType) {
            case ISO20022_MPMPAYMENT:
                return getCanonicalBatchTemplateFactory().getPaymentPacsBatchTemplate();
            case ISO20022_MPMDEBIT:
                return getCanonicalBatchTemplateFactory().getDirectDebitPacsBatchTemplate();
            default:
                throw new CommandException("No Canonical Batching Template defined for the message type " + messageType);
        }
    }

    private BatchTemplateFactory getCanonicalBatchTemplateFactory() {
        return new SEPACanonicalTemplateFactory();
    }

    /**
     * Plain text replacement, not XML parsing: <urn:Document xmlns:urn="x"> becomes <Document
     * xmlns="x">, so the former prefixed namespace becomes the default one. The "xmlns:urn:" form
     * must be replaced before "xmlns:urn", otherwise "xmlns:urn:" would turn into "xmlns:" instead
     * of "xmlns".
     */
    private String removeNamespacePrefix(String xmlMsg) {
        xmlMsg = xmlMsg.replace("</urn:", "</");
        xmlMsg = xmlMsg.replace("<urn:", "<");
        xmlMsg = xmlMsg.replace("xmlns:urn:", "xmlns");
        xmlMsg = xmlMsg.replace("xmlns:urn", "xmlns");

        return xmlMsg;
    }

    /**
     * Currency is taken from the first message. Returns null when bulking is off or there are no
     * messages, else the full path written. Failures while building or writing are rethrown as a
     * CommonTransactionalException with a fixed text.
     */
    public String writeBackOfficeBulkFile(List<Message> pacsMessages, String batchFilePathName, boolean useTemp)
            throws CommonTransactionalException {
        List<String> distinctTxIds = new ArrayList<String>();

        // Checked before the list, so a profile without bulking returns null even for a non-empty
        // list.
        if (!isBackOfficeBatchFileEnabled(batchFileProp.getObjServiceProfile())) {
            return null;
        }

        if (pacsMessages == null || pacsMessages.size() == 0) {
            return null;
        }

        String bulkProcessedFileLocation = null;
        // useTemp true writes to the temp folder, false to the processed folder; the null check
        // below covers whichever was picked.
        if (useTemp) {
            bulkProcessedFileLocation = batchFileProp.getObjServiceProfile().getBackOfficeBulkTempFolder();
        } else {
            bulkProcessedFileLocation = batchFileProp.getObjServiceProfile().getBackOfficeBulkProcessedFolder();
        }
        // Thrown before the try block, so it reaches the caller as an IllegalArgumentException and
        // is not wrapped.
        if (bulkProcessedFileLocation == null) {
            throw new IllegalArgumentException("The back-office bulk processed folder location is null on batch file profile "
                    + batchFileProp.getObjServiceProfile().getTransferProfileName());
        }

        try {

            RepositoryCache repositoryCache = RepositoryCache.getInstance();
            CanonicalBatchFileUtilRec cbfuRec = getCbfuRec(pacsMessages, repositoryCache);
            String batchCurrency = getBulkCurrency(pacsMessages);

            String messageAsText =
                    batchAndGetCanonicalMessageAsText(batchFileProp.getObjServiceProfile(), pacsMessages, batchCurrency,
                            batchFileProp.getNoOfTransactions(), batchFileProp.getBatchFileId(), repositoryCache, cbfuRec);

            String fileName =
                    this.writeFile(batchFileProp.getFileActConnection(), batchFilePathName, bulkProcessedFileLocation,
                            messageAsText);

            return fileName;
		} catch (Exception e) {
			throw new CommonTransactionalException("Unable to write canonical batchfile.");
        }
    }
    

    /**
     * @param messages - messages to be used for the generation of canonical batch file
     * @return currency of the passed messages on the bulk file
     */
    protected String getBulkCurrency(List<Message> messages) {
        String currency = null;

        // Only the first message is read, so the whole batch is labelled with its currency; a read
        // failure or a missing value both end as "EUR".
        if (messages != null && messages.size() > 0) {
            Message firstMessage = messages.get(0);

            try {
                currency = firstMessage.getString(CURRENCYCODE.getName());
            } catch (Exception e) {
                // continue with null
            }
        }

        if (currency == null) { // set default
            currency = DEFAULT_SEPA_CURRENCY;
        }

        return currency;
    }

    /**
     * Same flow as the other overload, but the caller gives the currency and every checked
     * exception propagates as thrown instead of being wrapped.
     */
    public String writeBackOfficeBulkFile(List<Message> pacsMessages, String batchFilePathName, String batchCurrency,
            boolean useTemp) throws Exception {
        List<String> distinctTxIds = new ArrayList<String>();

        if (!isBackOfficeBatchFileEnabled(batchFileProp.getObjServiceProfile())) {
            return null;
        }

        if (pacsMessages == null || pacsMessages.size() == 0) {
            return null;
        }

        String bulkProcessedFileLocation = null;
        if (useTemp) {
            bulkProcessedFileLocation = batchFileProp.getObjServiceProfile().getBackOfficeBulkTempFolder();
        } else {
            bulkProcessedFileLocation = batchFileProp.getObjServiceProfile().getBackOfficeBulkProcessedFolder();
        }
        if (bulkProcessedFileLocation == null) {
            throw new IllegalArgumentException("The back-office bulk processed folder location is null on batch file profile "
                    + batchFileProp.getObjServiceProfile().getTransferProfileName());
        }

        RepositoryCache repositoryCache = RepositoryCache.getInstance();
        CanonicalBatchFileUtilRec cbfuRec = getCbfuRec(pacsMessages, repositoryCache);

        String messageAsText =
                this.batchAndGetCanonicalMessageAsText(batchFileProp.getObjServiceProfile(), pacsMessages, batchCurrency,
                        batchFileProp.getNoOfTransactions(), batchFileProp.getBatchFileId(), repositoryCache, cbfuRec);

        String fileName =
                this.writeFile(batchFileProp.getFileActConnection(), batchFilePathName, bulkProcessedFileLocation,
                        messageAsText);

        return fileName;
    }

    /**
     * Returns null for a null or empty list; both callers return early in that case, so they
     * always get a record. Any first message that CommonCSMUtil does not class as a payment gets
     * the direct-debit record.
     */
    private CanonicalBatchFileUtilRec getCbfuRec(List<Message> pacsMessages, RepositoryCache repositoryCache)
            throws DataTypeException, MessageException, NoMessageDefinitionException, RepositoryCacheException,
            CommandException {
        CanonicalBatchFileUtilRec cbfuRec = null;

        if (pacsMessages != null && pacsMessages.size() > 0) {
            if (CommonCSMUtil.isPayment(pacsMessages.get(0))) {
                cbfuRec = getPaymentCbfuRec(repositoryCache, batchFileProp.getObjServiceProfile());
            } else {
                cbfuRec = getDirectDebitCbfuRec(repositoryCache, batchFileProp.getObjServiceProfile());
            }
        }

        return cbfuRec;
    }

    /**
     * @param fileActConnection
     * @param batchFilePathName
     * @param bulkProcessedFileLocation
     * @param paymentMessageAsText
     * @return - file name
     * @throws FileNotFoundException
     * @throws IOException
     */
    private String writeFile(FileActConnection fileActConnection, String batchFilePathName,
            String bulkProcessedFileLocation, String paymentMessageAsText) throws FileNotFoundException, IOException {

        // Creates the target folder and any missing parents through java.io.File, while the
        // content itself is written through the FileAct connection.
        File f = new File(bulkProcessedFileLocation);
        if (!f.exists()) {
            f.mkdirs();
        }

        // Only the name part of the incoming path is kept. With "/in/pay001.xml", location "/out"
        // and separator "/", the result is "/out/pay001.xml"; with "/out/" it is the same, because
        // the separator is not doubled.
        File bf = new File(batchFilePathName);
        String batchFileName = bf.getName();

        String canonicalPaymentBatchFilePathName = null;

        if (bulkProcessedFileLocation.endsWith(fileActConnection.getFileSeparator())) {
            canonicalPaymentBatchFilePathName = bulkProcessedFileLocation + batchFileName;
        } else {
            canonicalPaymentBatchFilePathName = bulkProcessedFileLocation + fileActConnection.getFileSeparator() + batchFileName;
        }

        fileActConnection.writeFileContent(canonicalPaymentBatchFilePathName, "UTF-8", paymentMessageAsText, true);

        return canonicalPaymentBatchFilePathName;
    }

    private String batchAndGetCanonicalMessageAsText(ServiceProfile objServiceProfile, List<Message> batchableMessages,
            String batchCurrency, long noOfTransactions, long parentBatchFileId, RepositoryCache repositoryCache,
            CanonicalBatchFileUtilRec cbfuRec) throws ISOPacsMessageDocumentException, XmlException, TransactionalException {
        // The cast below requires getXmlMessage to return an XmlMessageImpl, otherwise a
        // ClassCastException ends the batching.
        XmlMessage targetPacsMessage = cbfuRec.canonicalMsg.getXmlMessage();

        // The template merges all batchable messages into one pacs document; the given currency is
        // then set as the total settlement currency.
        PacsDocumentAdapter pacsDocumentAdapter = cbfuRec.template.executeWithMessages(batchableMessages);
        pacsDocumentAdapter.setTotalInterBankSettlementCurrency(batchCurrency);

        // Zero or negative counts leave the count the template produced.
        if (noOfTransactions > 0) {
            pacsDocumentAdapter.setNoOfTransactions(noOfTransactions);
        }

        ((XmlMessageImpl) targetPacsMessage).setXmlDocument(pacsDocumentAdapter.getPacsDocument());

        // A BATCHFILEID on the first message overrides parentBatchFileId unless it is null or the
        // literal "null". It is parsed as a double and truncated, so "12345.0" gives 12345; a
        // non-numeric value throws NumberFormatException.
        String batchFileIdStr = batchableMessages.get(0).getString(BATCHFILEID.getName());
        long batchFileId = 0;
        if (batchFileIdStr != null && !(batchFileIdStr.equals("null"))) {
            batchFileId = (long) Double.parseDouble(batchFileIdStr);
            parentBatchFileId = batchFileId;
        }
        // Customer id, internal flag and validation status are set unconditionally, overwriting
        // any values the new message already held.
        cbfuRec.canonicalMsg.setField(CUSTOMERID.getName(), 1.0);
        cbfuRec.canonicalMsg.setField(INTERNALMESSAGE.getName(), "P");
        cbfuRec.canonicalMsg.setField(VALIDATIONSTATUS.getName(), ValidationStatus.VALID.getValidationStatus());
        cbfuRec.canonicalMsg.setField(BATCHFILEID.getName(), parentBatchFileId);
        // Direction is copied from the first message only.
        cbfuRec.canonicalMsg.setField(DIRECTION.getName(), batchableMessages.get(0).getString(DIRECTION.getName()));

        // setting meridianMessage type if it is null
        String meridianMsgType = cbfuRec.canonicalMsg.getString(MERIDIANMESSAGETYPE.getName());
        if (meridianMsgType == null || meridianMsgType.trim().isEmpty()) {
            cbfuRec.canonicalMsg.setField(MERIDIANMESSAGETYPE.getName(), pacsDocumentAdapter.getMeridianMessageName().getType());
        }

        // Like the type fields, the external type, network and host id are only filled when null
        // or blank, so values the repository message already has are kept.
        String externalMsgType = cbfuRec.canonicalMsg.getString(EXTERNALMESSAGETYPE.getName());
        if (externalMsgType == null || externalMsgType.trim().isEmpty()) {
            cbfuRec.canonicalMsg.setField(EXTERNALMESSAGETYPE.getName(),
                    pacsDocumentAdapter.getMeridianExternalMessageName().getType());
        }

        String network = cbfuRec.canonicalMsg.getString(NETWORK.getName());
        if (network == null || network.trim().length() <= 0) {
            cbfuRec.canonicalMsg.setField(NETWORK.getName(), objServiceProfile.getServiceType());
        }

        // HOSTID falls back to the back-office bulk host id of the service profile
        String hostId = cbfuRec.canonicalMsg.getString(HOSTID.getName());
        if (hostId == null || hostId.trim().length() <= 0) {
            cbfuRec.canonicalMsg.setField(HOSTID.getName(), objServiceProfile.getBackOfficeBulkHostId());
        }

        // Runs after every field has been filled, so it gets the completed message.
        cbfuRec.genericHeaderSetter.setGenericHeader(cbfuRec.canonicalMsg);

        // A new transformer is built on each call from the record's properties (message type,
        // "ISO20022" system, batched-queue node).
        MessageTransformer paymentTransformer = new MessageTransformerImpl(cbfuRec.transformerProperties, repositoryCache);
        String serializedMsg = paymentTransformer.serialise(cbfuRec.canonicalMsg);

        String batchedPacsMessage = null;
        // An exact prefix match: output starting with a different declaration text, such as single
        // quotes, gets a second declaration added on its own line.
        if (serializedMsg.startsWith(XML_DECLARATION)) {
            batchedPacsMessage = serializedMsg;
        } else {
            batchedPacsMessage = XML_DECLARATION + "\n" + serializedMsg;
        }

        // strip the urn namespace prefix from the serialized message
        batchedPacsMessage = removeNamespacePrefix(batchedPacsMessage);

        return batchedPacsMessage;
    }

    /**
     * @param batchFileName
     * @param canonicalType- Direct-Debit or Credit Transaction
     * @return - filename (with original extension)
     */
    private String getCanonicalFileName(String batchFileName, CanonicalType canonicalType) {
        // Inserts the postfix before the last extension: "batch.xml" with CT gives "batch_CT.xml".
        // With no dot, the postfix is appended whole, so "batch" with DD gives "batch_DD."
        // including the trailing dot.
        String newFileName = null;

        if (batchFileName == null) {
            return null;
        }

        String postFix = (canonicalType == CanonicalType.CANONICALTYPE_CT) ? "_CT." : "_DD.";
        int dotPos = batchFileName.lastIndexOf(".");

        if (dotPos != -1) {
            String leftOfDotString = batchFileName.substring(0, dotPos);
            String rightOfDotString = batchFileName.substring(dotPos + 1);
            newFileName = leftOfDotString + postFix + rightOfDotString;
        } else {
            newFileName = batchFileName + postFix;
        }

        return newFileName;
    }

    /**
     * True only for "Y" in any case; null or any other value gives false. The profile itself must
     * be non-null.
     */
    private static boolean isBackOfficeBatchFileEnabled(ServiceProfile serviceProfile) {
        if (serviceProfile.getBackOfficeBulking() != null && serviceProfile.getBackOfficeBulking().equalsIgnoreCase("Y")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks the message up by transaction id through the test DA when set, else through the
     * MessageDA bean from AppContextManager.
     */
    private static Message getMessageByTxId(String originalTxId) {
        if (testMessageDA != null) {
            return testMessageDA.getByTransactionID(originalTxId);
        } else {
            MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
            return messageDA.getByTransactionID(originalTxId);
        }
    }

    /**
     * Sets static state that every instance and thread shares, until it is reset to null.
     */
    public static void setTestMessageDA(MessageDA messageDA) {
        testMessageDA = messageDA;
    }

    /**
     * Also static and shared by all instances, like testMessageDA.
     */
    public static void setTestEventGenerationHelper(EventGenerationHelper eventGenerationHelper) {
        testEventGenerationHelper = eventGenerationHelper;
    }

    /**
     * Builds the payment record: a fresh repository message for the profile's batched queue, the
     * payment header setter and template, and transformer properties keyed to that same queue and
     * type.
     */
    public CanonicalBatchFileUtilRec getPaymentCbfuRec(RepositoryCache repositoryCache,
            ServiceProfile objServiceProfile) throws NoMessageDefinitionException, RepositoryCacheException, CommandException {
        CanonicalBatchFileUtilRec cbfuRec = new CanonicalBatchFileUtilRec();

        cbfuRec.canonicalMsg =
                repositoryCache.getNewMessage(objServiceProfile.getBatchedMessageQueue(), MeridianPacsType.ISO20022_MPMPAYMENT
                        .getType());
        cbfuRec.genericHeaderSetter = new SetPaymentGenericHeader();
        cbfuRec.template = getCanonicalPacsBatchTemplate(MeridianPacsType.ISO20022_MPMPAYMENT.getType());

        MessageTransformerProperties props = new MessageTransformerProperties();
        props.setMessageName(MeridianPacsType.ISO20022_MPMPAYMENT.getType());
        props.setSystemName("ISO20022");
        props.setNodeName(objServiceProfile.getBatchedMessageQueue());

        cbfuRec.transformerProperties = props;
        return cbfuRec;
    }

    /**
     * Direct-debit counterpart of getPaymentCbfuRec; it differs only in the type and the header
     * setter.
     */
    private CanonicalBatchFileUtilRec getDirectDebitCbfuRec(RepositoryCache repositoryCache,
            ServiceProfile objServiceProfile) throws NoMessageDefinitionException, RepositoryCacheException, CommandException {
        CanonicalBatchFileUtilRec cbfuRec = new CanonicalBatchFileUtilRec();

        cbfuRec.canonicalMsg =
                repositoryCache.getNewMessage(objServiceProfile.getBatchedMessageQueue(), MeridianPacsType.ISO20022_MPMDEBIT
                        .getType());
        cbfuRec.genericHeaderSetter = new SetDirectDebitGenericHeader();
        cbfuRec.template = getCanonicalPacsBatchTemplate(MeridianPacsType.ISO20022_MPMDEBIT.getType());

        MessageTransformerProperties props = new MessageTransformerProperties();
        props.setMessageName(MeridianPacsType.ISO20022_MPMDEBIT.getType());
        props.setSystemName("ISO20022");
        props.setNodeName(objServiceProfile.getBatchedMessageQueue());

        cbfuRec.transformerProperties = props;
        return cbfuRec;
    }

    /**
     * postFixFileName- Static util method for postfixing original batch file name
     * @param fileName
     * @param postFix
     * @return - filename (with original extension)
     */
    public static String postFixFileName(String fileName, String postFix) {
        // Blank names, as judged by Text.isBlank, come back unchanged.
        if (Text.isBlank(fileName)) {
            return fileName;
        }

        String newFileName = null;
        // The last dot is used, so "archive.tar.gz" with "001" gives "archive.tar_001.gz", while
        // "file" with no dot gives "file_001".
        int dotPos = fileName.lastIndexOf("."); // To find the position of the dot before which the postfix is
                                                // inserted.
        if (dotPos != -1) { // we might not find a dot in the file name...
            String leftPart = fileName.substring(0, dotPos);
            String rightPart = fileName.substring(dotPos + 1);
            newFileName = leftPart + "_" + postFix + "." + rightPart;
        } else {
            newFileName = fileName + "_" + postFix;
        }

        return newFileName;
    }

    /**
     * Groups the four parts that differ between payment and direct-debit batching so that
     * batchAndGetCanonicalMessageAsText handles both kinds the same way.
     */
    class CanonicalBatchFileUtilRec {
        Message canonicalMsg;
        AbstractPacsSetGenericHeader genericHeaderSetter;
        PacsBatchTemplate template;
        MessageTransformerProperties transformerProperties;
    }
}
