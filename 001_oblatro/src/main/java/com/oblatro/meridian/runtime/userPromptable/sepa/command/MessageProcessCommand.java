/*
 * Selects batchable STEP2 messages from the message store, splits them into file-sized chunks and
 * fires one SEPA batch command per chunk through the command mediator. perform picks the flow from
 * the service profile's message type: a blank or payment type runs the ICF flow, and a debit type
 * runs the IDF flow once per local instrument. Each flow queries with bound arguments and drops
 * rows that are in transit or whose BIC11 sender or receiver differs from the profile's
 * institutions. It splits the rest by the profile's message maximum and passes each chunk as
 * comma-separated "id|sequence" pairs in the shared params map.
 */
package com.oblatro.meridian.runtime.userPromptable.sepa.command;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.util.SWIFTUtil;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public class MessageProcessCommand extends AbstractSepaCommand {
    private static final Logger logger = Logger
            .getLogger(MessageProcessCommand.class);

    /**
     * Column names used both by the row mapper and by filterList; they must match the columns
     * BASIC_SQL selects.
     */
    private static String FLD_INTRANSIT = "INTRANSIT";

    private static String FLD_SENDERADDRESS = "SENDERADDRESS";

    private static String FLD_DESTINATIONADDRESS = "DESTINATIONADDRESS";

    /**
     * Shared select that both flows extend with their own WHERE clause; the row mapper reads
     * exactly these six columns.
     */
    private static final String BASIC_SQL = "SELECT MESSAGEID, MESSAGESEQUENCEID, INTRANSIT, SENDERADDRESS, DESTINATIONADDRESS, EXTERNALMESSAGETYPE FROM MESSAGES";

    /**
     * Values of the LOCALINSTRUMENTTYPE column. The ICF flow excludes all three, while the IDF
     * flow selects one at a time.
     */
    enum LocalInstrumentType {
        B2B("B2B"), CORE("CORE"), COR1("COR1");
        private String name;

        LocalInstrumentType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Chooses which params key and which mediator method fireCommand uses for a chunk.
     */
    private enum SepaFileType {
        ICF, IDF
    }

    public MessageProcessCommand(GenericDelegate processorService,
                                 Map<String, String> params) {
        super(processorService, params);
    }

    @Override
    public void perform() throws PromptableFatalException,
            RepositoryCacheException, ConnectorException, CommandException {
        // A blank message type falls through to the ICF flow, the same flow the payment type uses.
        String messageType = objServiceProfile.getMessageType();
        if (Text.isBlank(messageType)) {
            // ICF
            batchICF();
        } else {
            PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType
                    .getMerdianPacsType(messageType);
            // The debit type runs three separate IDF passes, B2B then CORE then COR1, so each
            // instrument's messages go into their own files. Any other type only logs and fires
            // nothing.
            if (meridianPacsType == PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT) {
                batchICF();
            } else if (meridianPacsType == PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT) {
                // B2B
                batchIDF(LocalInstrumentType.B2B);

                // CORE
                batchIDF(LocalInstrumentType.CORE);

                // COR1
                batchIDF(LocalInstrumentType.COR1);
            } else {
                logger.info("No batching file profile created for STEP2 messages.");
            }
        }

    }

    /**
     * The IS NULL branch is needed because, in SQL, NOT IN against a NULL column yields unknown,
     * which would drop rows that have no local instrument.
     */
    private void batchICF() throws CommandException {
        String sql = BASIC_SQL + " WHERE QUEUE=? AND BATCHMESSAGESTATUS=? AND NETWORK=? AND " +
                "(LOCALINSTRUMENTTYPE IS NULL OR LOCALINSTRUMENTTYPE NOT IN (?,?,?))";
        String queue = objServiceProfile.getMessageSourceNode();
        String status = BatchMessageStatus.BATCHABLE.toString();
        String network = CSMNetwork.STEP2.getName();
        Object[] args = new Object[]{queue, status, network, LocalInstrumentType.B2B.getName(),
                LocalInstrumentType.CORE.getName(), LocalInstrumentType.COR1.getName()};
        List<Map> batchableMessages = getBatchableMessages(sql, args);
        // The maximum must be positive and fit in an int; longToInt throws for values above
        // Integer.MAX_VALUE.
        long maxNumberOfMessages = objServiceProfile.getMaxNoMessages();
        List<List<Map>> messageListPerBatch = batchMessagesByMaxPerFile(batchableMessages, maxNumberOfMessages);
        fireCommand(messageListPerBatch, SepaFileType.ICF);
    }

    private void batchIDF(LocalInstrumentType localInstrumentTypeEnum) throws CommandException {
        String sql = BASIC_SQL + " WHERE QUEUE=? AND BATCHMESSAGESTATUS=? AND NETWORK=? AND LOCALINSTRUMENTTYPE=?";
        String queue = objServiceProfile.getMessageSourceNode();
        String status = BatchMessageStatus.BATCHABLE.toString();
        String network = CSMNetwork.STEP2.getName();
        String localInstrumentType = localInstrumentTypeEnum.getName();
        Object[] args = new Object[]{queue, status, network, localInstrumentType};
        List<Map> batchableMessages = getBatchableMessages(sql, args);
        long maxNumberOfMessages = objServiceProfile.getMaxNoMessages();
        List<List<Map>> messageListPerBatch = batchMessagesByMaxPerFile(batchableMessages, maxNumberOfMessages);
        // SERVICEID is written into the shared params before firing, so every command in this pass
        // sees the current instrument. Each later pass overwrites it, and it stays set after the
        // last pass.
        params.put("SERVICEID", localInstrumentType);
        fireCommand(messageListPerBatch, SepaFileType.IDF);
    }

    /**
     * Chunks are handled in list order, and a null or empty chunk fires nothing. For example, 250
     * messages with a maximum of 100 give chunks of 100, 100 and 50. With sendRemainingMsgs set to
     * Y, three commands fire; otherwise only the first fires.
     */
    private void fireCommand(List<List<Map>> messageListPerBatch, SepaFileType schemeType) throws CommandException {
        for (List<Map> messageList : messageListPerBatch) {
            if (messageList != null && !messageList.isEmpty()) {
                String batch = getBatch(messageList);
                // The mediator obtained from the batch file processor service must be a
                // SepaCommandMediator, or this cast throws ClassCastException.
                SepaCommandMediator sepaCommandMediator = (SepaCommandMediator) getCommandMediator(batchFileProcessorService);
                if (schemeType == SepaFileType.ICF) {
                    params.put("BATCHABLEMESSAGEIDSFORICF", batch);
                    sepaCommandMediator.fireSEPAICFBatchProcessCommand(params);
                } else if (schemeType == SepaFileType.IDF) {
                    params.put("BATCHABLEMESSAGEIDSFORIDF", batch);
                    sepaCommandMediator.fireSEPAIDFBatchProcessCommand(params);
                }
            }

            // Both id keys are cleared after every chunk, so a following chunk or flow never
            // inherits ids from an earlier one.
            params.remove("BATCHABLEMESSAGEIDSFORICF");
            params.remove("BATCHABLEMESSAGEIDSFORIDF");
            // Stops after the first chunk unless the profile allows sending the remaining
            // messages.
            if (!sendRemainingMessages()) {
                break;
            }
        }
    }

    /**
     * Joins each row's pair with commas, adding a comma only once the buffer is non-empty. For
     * example, rows with ids 12 and 13, both at sequence 1, give "12|1,13|1".
     */
    private String getBatch(List<Map> messageList) {
        StringBuffer concatenatedBatch = new StringBuffer();
        for (Map message : messageList) {
            String messageIdAndSequence = getMessageIdAndMessageSequenceIdPair(message);
            if (!concatenatedBatch.toString().equals("")) {
                concatenatedBatch.append(",");
            }
            concatenatedBatch.append(messageIdAndSequence);
        }
        return concatenatedBatch.toString();
    }

    /**
     * Copies the six selected columns into a raw map keyed by column name. Values keep whatever
     * type the JDBC driver returns, which is why getMessageId checks for BigDecimal.
     */
    class BatchableMessageRowMapper implements RowMapper {

        @Override
        public Object mapRow(final ResultSet rs, int rowNum)
                throws SQLException {
            Map map = new HashMap();
            map.put("MESSAGEID", rs.getObject("MESSAGEID"));
            map.put("MESSAGESEQUENCEID", rs.getObject("MESSAGESEQUENCEID"));
            map.put(FLD_INTRANSIT, rs.getObject(FLD_INTRANSIT));
            map.put(FLD_SENDERADDRESS, rs.getObject(FLD_SENDERADDRESS));
            map.put(FLD_DESTINATIONADDRESS,
                    rs.getObject(FLD_DESTINATIONADDRESS));
            map.put("EXTERNALMESSAGETYPE", rs.getObject("EXTERNALMESSAGETYPE"));
            return map;
        }
    }

    /**
     * Runs the query through the message manager JdbcTemplate, then filterList removes rows from
     * the result list in place before it is returned.
     */
    private List<Map> getBatchableMessages(String sql, Object[] args) {
        final JdbcTemplate jdbcTemplate = batchFileProcessorService
                .getMessageManagerDBJdbcTemplate();
        List<Map> batchableMessages = jdbcTemplate.query(sql, args, new BatchableMessageRowMapper());
        this.filterList(batchableMessages);
        return batchableMessages;
    }

    /**
     * A null MESSAGESEQUENCEID is appended by StringBuffer as the text "null", giving for example
     * "12|null".
     */
    private String getMessageIdAndMessageSequenceIdPair(Map messageIdMap) {
        StringBuffer idAndSequencePair = new StringBuffer();
        idAndSequencePair.append(getMessageId(messageIdMap));
        idAndSequencePair.append("|");
        idAndSequencePair.append(messageIdMap.get("MESSAGESEQUENCEID"));
        return idAndSequencePair.toString();
    }

    /**
     * MESSAGEID arrives as BigDecimal, Integer or Long depending on the JDBC driver and column type.
     */
    private String getMessageId(Map messageIdMap) {
        // Convert to string if it is BigDecimal
        if (messageIdMap.get("MESSAGEID") instanceof BigDecimal) {
            // longValue drops the scale, so a BigDecimal of 12.0 yields "12" rather than "12.0".
            return String.valueOf(((BigDecimal) messageIdMap.get("MESSAGEID"))
                    .longValue());
        } else {
            // MESSAGEID must be non-null here, since toString is called on it directly.
            return messageIdMap.get("MESSAGEID").toString();
        }
    }

    /**
     * Only "Y", in any letter case, returns true; null or any other value returns false.
     */
    private boolean sendRemainingMessages() {
        String sendRemainingMsgs = objServiceProfile.getSendRemainingMsgs();
        if ((sendRemainingMsgs != null)
                && sendRemainingMsgs.equalsIgnoreCase("Y")) {
            return true;
        }
        return false;
    }

    /**
     * Returns early on a null or empty list, so the file format config is parsed only when there
     * are rows to check.
     */
    private void filterList(List<Map> batchableMessages) {
        // Keep only messages that are not in transit and whose sender and
        // receiver match the profile's sending and receiving institutions

        if ((batchableMessages == null) || (batchableMessages.size() == 0))
            return;

        final FileFormatConfig fileFormatConfig = batchFileProcessorService
                .parseXml(objServiceProfile.getFileFormatConfig());
        // Both the profile institutions and the message addresses pass through makeBIC11, so the
        // equality checks compare the same form.
        String profileSenderAddress = SWIFTUtil.makeBIC11(fileFormatConfig
                .getSndgInst());
        String profileReceiverAddress = SWIFTUtil.makeBIC11(fileFormatConfig
                .getRcvgInst());

        for (Iterator iter = batchableMessages.listIterator(); iter.hasNext(); ) {
            Map msg = (Map) iter.next();
            String intransit = (String) msg.get(FLD_INTRANSIT);
            String senderAddress = SWIFTUtil.makeBIC11((String) msg
                    .get(FLD_SENDERADDRESS));
            String destinationAddress = SWIFTUtil.makeBIC11((String) msg
                    .get(FLD_DESTINATIONADDRESS));
            // A row is kept only if INTRANSIT is blank per Text.isBlank and both addresses are
            // non-null and equal to the profile's; every other row is removed through the
            // iterator.
            if (Text.isBlank(intransit) && senderAddress != null
                    && senderAddress.equals(profileSenderAddress)
                    && destinationAddress != null
                    && destinationAddress.equals(profileReceiverAddress))
                continue;
            else
                iter.remove();
        }
    }

    /**
     * Splits a list into chunks of a given size.
     *
     * @param list
     *            the list to split.
     * @param maxPerFile
     *            the maximum size of each chunk.
     * @return a list of sublists.
     *
     */
    static <T> List<List<T>> batchMessagesByMaxPerFile(List<T> list,
                                                       long maxPerFile) {
        // Chunks are copied into new ArrayLists rather than kept as subList views of the input.
        // For example, 5 items with a maximum of 2 give index ranges [0,2), [2,4) and [4,5), that
        // is, sizes 2, 2 and 1. A null list yields an empty result.
        List<List<T>> parts = new ArrayList<List<T>>();
        if (list != null) {
            final int listSize = list.size();
            for (int i = 0; i < listSize; i += longToInt(maxPerFile)) {
                parts.add(new ArrayList<T>(list.subList(i,
                        Math.min(listSize, i + longToInt(maxPerFile)))));
            }
        }
        return parts;
    }

    /**
     * Converts a long value into an int and returns the int value.
     *
     * @param l the long to convert.
     * @return the int value.
     */
    public static int longToInt(long l) {
        // For example, 3000000000 exceeds Integer.MAX_VALUE and throws instead of wrapping to a
        // negative int.
        if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(l
                    + " cannot be cast to int without changing its value.");
        }
        return (int) l;
    }
}
