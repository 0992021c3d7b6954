package com.oblatro.meridian.runtime.userPromptable.bacs.command;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.runtime.database.GenericRowMapper;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.command.AbstractCreateBatchCommand;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batch.nonxml.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.nonxml.template.bacs.BacsBatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSMExtendedPropertiesByCSMName;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMExtendedProperties;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.io.File;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
* @Class Name     : PaymentMessageProcessCommand 
* @Description    : This class provides all the necessary command for the processing payment messages.
*/
public class PaymentMessageProcessCommand extends AbstractCreateBatchCommand {

    private static final String BACS_FORMAT = "StandardBACS";
    private static final String BACS_PAYMENT = "BACSPayment";
    private static final String SENDERADDRESS = "SENDERADDRESS";
    private static final String PAYMENTSUBTYPE = "PAYMENTSUBTYPE";
    private static final String VALUEDATE = "VALUEDATE";

    private static final Logger logger = Logger.getLogger(PaymentMessageProcessCommand.class);

    public PaymentMessageProcessCommand(final GenericDelegate processorService, Map params) {
        super(processorService, params);
    }

    /**
     * 
     * @return BacsBatchTemplateFactory - ISO20022 standard BACS Batch template factory object
     */

    @Override
    public BatchTemplateFactory getBatchTemplateFactory()
    {
        return new BacsBatchTemplateFactory();
    }

    /**
     * Fetch the messages that are un-batched from the message manage database whose
     * message type is same as the specified message type in the service profile
     * for the given sender address, payment sub type and value date, sorted by message id.
     * @return String - Batchable message select query
     */

    @Override
    public String getBatchSelectSql() {
        // The result is ordered by message id, so the batch limit cut-off always keeps the lowest
        // ids first and repeated runs pick the same messages.
        return "SELECT MESSAGEID, MESSAGESEQUENCEID, INTRANSIT, AMOUNT, CURRENCYCODE FROM MESSAGES " +
               "WHERE QUEUE=? AND MERIDIANMESSAGETYPE=? AND BATCHMESSAGESTATUS=? AND UPPER(NETWORK)=? " +
               "AND SENDERADDRESS=? AND PAYMENTSUBTYPE=? AND VALUEDATE=? ORDER BY MESSAGEID";
    }

    /**
     * This method returns the list of batchable message ids(s), based on the transfer profile,
     * collation criteria, message Type.
     * @return batchableMessageIdSequenceList returns the list.
     */

    @Override
    public List<String> getBatchableMessageIdSequence()
    {
        String selectSql = getBatchSelectSql();
        String batchableMessageQueue = objServiceProfile.getMessageSourceNode();
        String meridianMessageType = objServiceProfile.getMessageType();
        String batchMessageStatus = BatchMessageStatus.BATCHABLE.toString();
        String network = objServiceProfile.getServiceType().toUpperCase();
        // These three values come from the params set by MessageProcessCommand for one group; they
        // must be present or the select matches no rows.
        String senderAddress = (String)params.get(SENDERADDRESS);
        String paymentSubType = (String)params.get(PAYMENTSUBTYPE);
        String valueDate = (String)params.get(VALUEDATE);

        // The argument order must follow the placeholder order in getBatchSelectSql.
        Object[] args = { batchableMessageQueue, meridianMessageType, batchMessageStatus,
                          network, senderAddress, paymentSubType, valueDate };

        return getBatchableMessageIdSequenceList(selectSql,args);
    }

    /**
     * This method returns the batch messageid versus message sequence id list.
     * @param selectSql SQL query to retrieve the MessageId, Message Sequence Id of batchable messages from the database.
     * @param args  array containing arguments to be passed over the placeholders(?) in the select query.
     * @return batchableMessageIdSequenceList contains the MessageId, Message Sequence Id for all batchable messages.
     */

    @SuppressWarnings("unchecked")
    @Override
    protected List<String> getBatchableMessageIdSequenceList(final String selectSql, final Object[] args)
    {
        final JdbcTemplate jdbcTemplate = batchFileProcessorService.getMessageManagerDBJdbcTemplate();
        // A configured maximum of zero or less means no limit was set, so it falls back to 300
        // rows.
        int maxNoMessages = (int)objServiceProfile.getMaxNoMessages();
        if(maxNoMessages <= 0)
        {
            maxNoMessages = 300;
        }
        final BigDecimal batchLimit = getBatchLimit();
        // Max rows caps how many messages one batch can hold; the fetch size is set to the same
        // value so the cap is read in a single round trip.
        jdbcTemplate.setMaxRows(maxNoMessages);
        jdbcTemplate.setFetchSize(maxNoMessages);
        List<Map> batchableMessageList = jdbcTemplate.query(selectSql, args, new GenericRowMapper());
        List<String> batchableMessageSequenceList = new ArrayList<String>();
        BigDecimal runningTotal = new BigDecimal(0);

        if(batchableMessageList != null && !batchableMessageList.isEmpty())
        {
            for (Map m : batchableMessageList)
            {
                Number messageId = (Number)m.get("MESSAGEID");
                Number sequenceId = (Number)m.get("MESSAGESEQUENCEID");
                // Key format is "messageId|sequenceId", for example 1204|1.
                String key = messageId.toString() + "|" + sequenceId.toString();

                if(batchLimit != null) // Condition to check whether any limit on the total amount to be batched at a time
                {
                    Number amount = (Number)m.get("AMOUNT");
                    String currencyCode = (String)m.get("CURRENCYCODE");
                    // Decimal places come from the currency, so a stored amount is taken to be in
                    // minor units.
                    int numberOfDecimalPlaces = CurrencyEx.getInstance( currencyCode ).getNumDecimal();

                    if(amount != null)
                    {
                        // For example, an amount of 12345 with 2 decimal places becomes 123.45.
                        BigDecimal objBigDecimal = BigDecimal.valueOf(amount.longValue(), numberOfDecimalPlaces);
                        runningTotal = runningTotal.add(objBigDecimal);
                        // Stops when the total goes strictly above the limit. The message that
                        // crosses the limit is left out, and so is every message after it.
                        if(batchLimit.compareTo(runningTotal) <= -1) // Stop once the running total exceeds the batch limit
                        {
                            return batchableMessageSequenceList;
                        }
                    }
                }

                // Messages already in transit are skipped, but their amounts have already been
                // added to the running total.
                String intransit = (String)m.get("INTRANSIT");
                if(intransit == null)
                {
                    batchableMessageSequenceList.add(key);
                }
            }
        }
        return batchableMessageSequenceList;
    }

    /**
     * This method saves the batched message to the file system.
     * @param fileActConnection Connector interface for writing contents to the file system.
     * @param batchMessage Batch request message instance available in the workflow context.
     * @return batchFilePathName File system path where the batched extract has been written.
     */

    @Override
    public String save(FileActConnection fileActConnection, Message batchMessage) throws TransactionalException
    {
        String batchFilePathName = null;
        try
        {
            String processedFilesLocation = objServiceProfile.getProcessedFilesLocation();
            // A null location fails here. The catch block below then wraps it as a transactional
            // error.
            if(processedFilesLocation == null)
            {
                throw new IllegalArgumentException("The processed files location is null on batch file profile " + objServiceProfile.getTransferProfileName());
            }

            String csmBatchTempPath = null;
            File f = new File(processedFilesLocation);
            if(!f.exists())
            {
                // Missing directories are created. The result of mkdirs is not checked, so a
                // failure only shows up when the file is written.
                f.mkdirs();
            }

            MessageTransformer transfomer = new MessageTransformerImpl(getMessageProperties(batchMessage));
            String batchedPacsMessage =  transfomer.serialise(batchMessage);
            String batchFileName = getNewBatchFileName();

            File csmDir = null;
            // When back office batch files are enabled, the file goes to a "csm" subfolder of the
            // bulk temp folder instead of the processed files location.
            if(isBackOfficeBatchFileEnabled())
            {
                csmBatchTempPath = objServiceProfile.getBackOfficeBulkTempFolder() +
                                   fileActConnection.getFileSeparator() + "csm";
                csmDir = new File(csmBatchTempPath);
                if(!csmDir.exists())
                {
                  csmDir.mkdirs();
                }

                // Write the batched message to the csm folder under the back office bulk temp folder
                batchFilePathName = csmBatchTempPath + fileActConnection.getFileSeparator() + batchFileName;
            }
            else {
                batchFilePathName = objServiceProfile.getProcessedFilesLocation() + fileActConnection.getFileSeparator() + batchFileName;

            }
            // The content is written as UTF-8, passing true as the final flag.
            fileActConnection.writeFileContent(batchFilePathName, "UTF-8", batchedPacsMessage,true);

        }
        catch (Exception e)
        {
            logger.error("Exception occured while trying to write/save the batch message to the file system", e);
            // Any failure in building, serialising or writing the file is logged and rethrown as
            // CommonTransactionalException.
            throw new CommonTransactionalException(e);
        }
        return batchFilePathName;
    }

    public MessageTransformerProperties getMessageProperties(Message batchMessage) throws DataTypeException, MessageException {

        MessageTransformerProperties properties = new MessageTransformerProperties();
        // These format and message names select the BACS payment layout used for serialisation.
        properties.setMessageFormatName(BACS_FORMAT);
        properties.setMessageName(BACS_PAYMENT);
        properties.setSystemName( batchMessage.getSystemName() );
        return properties;
    }

    /**
     * This method reads the PAYMENT_BATCH_LIMIT extended property of the service profile's CSM.
     * @return BigDecimal The amount limit on which the batches are to be limited.
     */

    protected BigDecimal getBatchLimit() {

        BigDecimal limit = null;
        String network = objServiceProfile.getServiceType();
        String PAYMENT_BATCH_LIMIT = "PAYMENT_BATCH_LIMIT";
        // Accepts digits only, such as 5000, or digits with a fraction, such as 5000.50. Signs,
        // exponents and a bare ".5" are rejected.
        String FLOAT_REG_EX =  "[0-9]+\\.[0-9]+$";
        String LONG_REG_EX = "\\d*";

        QBECSMExtendedPropertiesByCSMName qbe = new QBECSMExtendedPropertiesByCSMName();
        qbe.setCsmName(network);

        @SuppressWarnings("unchecked")
        final List<CSMExtendedProperties> extendedPropertyList = (List) CSMExtendedProperties.find(qbe);
        if(extendedPropertyList != null && !extendedPropertyList.isEmpty()) {
            String batchAmountLimit = null;
            for(final CSMExtendedProperties e : extendedPropertyList) {
                // The property name is matched ignoring case, and only the first matching entry is
                // used.
                if(e.getPropertyName().equalsIgnoreCase(PAYMENT_BATCH_LIMIT)) {
                    batchAmountLimit = e.getAssignPropertyValue();
                    break;
                }
            }
            // Returns null when there is no CSM property, no PAYMENT_BATCH_LIMIT entry, or a value
            // that does not match either pattern. Null means no amount limit is applied.
            if(batchAmountLimit != null) {

                final boolean matched = Pattern.matches(LONG_REG_EX, batchAmountLimit)
                    || Pattern.matches(FLOAT_REG_EX, batchAmountLimit);
                if(matched) {
                    // The value passes through a double, so the exact binary value is kept, for
                    // example 0.1 becomes 0.1000000000000000055511151231257827.
                    limit = new BigDecimal(Double.parseDouble(batchAmountLimit));
                    logger.debug("Batch Limit for the service Profile " + objServiceProfile.getTransferProfileName() + " " + limit.toString());
                    return limit;
                }
            }
        }
        return limit;
    }

    /**
     * This method builds the name of the new batch file.
     * @return newFileName which filename has been created dynamically.
     */

    @Override
    public String getNewBatchFileName() {
        String paymentSubType = (String) params.get(PAYMENTSUBTYPE);
        // A new formatter is created on every call; SimpleDateFormat is not thread-safe, so it
        // must not be shared.
        DateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("ddMMyyyy");
        // Example: sub type "01" on the 5th of March 2024 with batch id 77 gives
        // BACSPayments0105032024 77.txt without the space. A null sub type appears as "null" in
        // the name.
        String newFileName = "BACSPayments" + paymentSubType + SIMPLE_DATE_FORMAT.format(new Date()) + getBatchFileId() + ".txt" ;
        return newFileName;
    }

}
