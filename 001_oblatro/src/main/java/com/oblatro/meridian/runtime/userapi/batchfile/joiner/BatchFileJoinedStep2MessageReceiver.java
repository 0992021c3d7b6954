/*
 * Collects Step2 payment messages for one batch file and groups them in memory, first by message
 * type and then by value date. On completion it writes a single bulk-credit-transfer XML file
 * through the FileAct connection. A joiner calls receive() once per message. That method enforces
 * the service profile's message-count and size limits by stopping the joiner, records the message
 * in the nested map, and appends it to the inherited buffer only so the size estimate grows.
 * complete() must follow the last receive(): it discards that buffer, rebuilds it as the file
 * header plus one bulk per type and value date, registers each bulk id with the BatchFileProcessor
 * and writes the result.
 */
package com.oblatro.meridian.runtime.userapi.batchfile.joiner;

import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileProcessor;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.util.joiner.Step2Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

import org.apache.log4j.Logger;

public class BatchFileJoinedStep2MessageReceiver extends InMemoryJoinedMessageReceiver
{

    /**
     * Messages accepted into this file so far; compared with the profile's maximum after each
     * accepted message.
     */
    private int messageCount;

    /**
     * Used when the service profile gives zero or a negative maximum message count.
     */
    private static final int DEFAULT_MAX_NUMBER_MSGS = 300;
	//approximate size of the file header, added to the buffer size when checking the size limit
	private static final int APPROXIMATE_HEADER_SIZE_OFFSET = 300;
    
    private static final Logger logger = Logger.getLogger(BatchFileJoinedStep2MessageReceiver.class);
    
    //MessageType -> ValueDate -> <MsgId,MsgData>
    private HashMap<String, HashMap<String, HashMap<String,String>>> messagesMap
            = new HashMap<String, HashMap<String, HashMap<String,String>>>();

    private String filePathName;
    private FileActConnection fileActConnection;
    /**
     * These count distinct value dates seen per message type, which is the number of bulks of each
     * type complete() will write, not the number of messages; they are passed to the file header.
     */
    private int numOfCT;
    private int numOfPCR;
    private int numOfRFR;
    private int numOfROI;
    private int numOfSR;

    private String batchFileName;

    /**
     * Running bulk sequence appended to the batch file name to form each bulk id; it is never
     * reset, so it keeps counting for the lifetime of the instance.
     */
    private long fileRefSuffixCount;
    private long transferId;
    private FileFormatConfig fileFormatConfig;
    
    public BatchFileJoinedStep2MessageReceiver(String filePathName, String batchFileName,
                                               FileActConnection fileActConnection,
                                               long transferId, FileFormatConfig fileFormatConfig)
    {
        this.filePathName = filePathName;
        this.fileActConnection = fileActConnection;
        this.batchFileName = batchFileName;
        this.transferId = transferId;
        this.fileFormatConfig = fileFormatConfig;
    }

    @Override
    public void receive(String msg)
    {

    	// The service profile must already be set as an extended property before the first message
    	// arrives, since its limits are read on every call.
    	ServiceProfileMap.ServiceProfile objServiceProfile=(ServiceProfileMap.ServiceProfile)getExtendedProperty("serviceProfile");
    	
            // Fall back to the default if the service profile sets no maximum number of messages
            long maxMessages=objServiceProfile.getMaxNoMessages();
                if(maxMessages<=0){
        		maxMessages=DEFAULT_MAX_NUMBER_MSGS;
            	}

             long maxBatchFileSize=objServiceProfile.getMaxFilesize();
             // Estimated file size in whole kilobytes: the header allowance, plus characters
             // already buffered, plus this message's bytes in the default charset, using integer
             // division. For example 300 + 2000 + 500 = 2800 gives 2, so a 2 KB limit is reached.
             long batchFileSize=(APPROXIMATE_HEADER_SIZE_OFFSET+getBuffer().length()
             +(msg.getBytes().length))/1024;
             // When the limit is reached the joiner is stopped and this message is returned
             // without being stored, so it does not appear in this file; a limit of zero or less
             // disables the check.
             if ( (maxBatchFileSize > 0) && (batchFileSize >= maxBatchFileSize)){getMessageJoiner().stop(); return;}


        String messageType = Step2Utils.getMessageType(msg);
        if (!messagesMap.containsKey(messageType))
        {
            messagesMap.put(messageType, new HashMap<String, HashMap<String,String>>());
        }
        String valueDate = Step2Utils.getValueDate(msg);
            String messageId = Step2Utils.getMessageId(msg);
        // A new value date for this type starts a new bulk, so the matching per-type counter rises
        // only here.
        if (!messagesMap.get(messageType).containsKey(valueDate))
        {
            messagesMap.get(messageType).put(valueDate, new HashMap<String,String>());
            if (Step2Utils.isCTMessage(messageType))
            {
                numOfCT++;
            }
            else if (Step2Utils.isPCRMessage(messageType))
            {
                numOfPCR++;
            }
            else if (Step2Utils.isRFRMessage(messageType))
            {
                numOfRFR++;
            }
            else if (Step2Utils.isROIMessage(messageType))
            {
                numOfROI++;
            }
            else if (Step2Utils.isSRMessage(messageType))
            {
                numOfSR++;
            }
        }
        // Messages with the same id under the same type and value date replace each other, so only
        // the last one is kept.
        messagesMap.get(messageType).get(valueDate).put(messageId, msg);
        // The raw message goes into the buffer only to feed the size estimate above; complete()
        // clears it before building the file.
        super.receive(msg);
        
        
            messageCount++;
        // The count is checked after storing, so the message that reaches the limit is still
        // included; with the default of 300, the 300th message is kept and then the joiner is
        // stopped.
        if(messageCount>=maxMessages){
        	getMessageJoiner().stop();
        }

    }

    public void complete()
    {
            // The processor comes from the extended properties and registers every bulk id that is
            // written.
            BatchFileProcessor batchFileProcessor = (BatchFileProcessor)getExtendedProperty("BatchFileProcessor");
            
        clearBuffer();

        try
        {

            // From here on the buffer holds only the file content, built in the exact order of
            // these receive calls.
            super.receive("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                                                "<S2SCTIcf:SCTIcfBlkCredTrf xmlns=\"urn:S2SCTIcf:xsd:$SCTIcfBlkCredTrf\" xmlns:S2SCTIcf=\"urn:S2SCTIcf:xsd:$SCTIcfBlkCredTrf\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"urn:S2SCTIcf:xsd:$SCTIcfBlkCredTrf SCTIcfBlkCredTrf.xsd\">");

            //Step2Utils.messageTypes order should be same as in Step2Utils.bulkStartTags and in Step2Utils.bulkEndTags
            super.receive(Step2Utils.getStep2Header(batchFileName,
                                                    fileFormatConfig.getSndgInst(),
                                                    fileFormatConfig.getRcvgInst(),
                                                    fileFormatConfig.getTstCode(),
                                                    numOfCT,numOfPCR,
                                                    numOfRFR,
                                                    numOfROI,
                                                    numOfSR));

            // The loop index is used positionally for bulkStartTags, bulkEndTags and the header
            // branches below, so it carries the type meaning; types with no stored messages are
            // skipped.
            for (int messageTypeIndex = 0; messageTypeIndex < Step2Utils.messageTypes.length; messageTypeIndex++)
            {
                String messageType = Step2Utils.messageTypes[messageTypeIndex];
                if (!messagesMap.containsKey(messageType))
                {
                    continue;
                }
                HashMap<String, HashMap<String,String>> valueDatesMap = messagesMap.get(messageType);
                Set<String> valueDates = valueDatesMap.keySet();
                // Value dates, and the message ids below, come out in HashMap order, so bulk order
                // within a type and transaction order within a bulk do not follow arrival order.
                for (String valueDate : valueDates)
                {
                    HashMap<String,String> messagesList = valueDatesMap.get(valueDate);
                    fileRefSuffixCount++;
                    // Bulk ids are the batch file name plus the running counter; with the name BF
                    // they are BF1, BF2 and so on across all types.
                    String bulkId = batchFileName + fileRefSuffixCount;
                    StringBuffer messagesBuffer = new StringBuffer();
                    double totalAmount = 0;

                    Set<String> messages = messagesList.keySet();
                    for (String messageId : messages)
                    {
                        String message = messagesList.get(messageId);
                        // The control total is summed as a double over every message in the group.
                        totalAmount += Step2Utils.getAmount(message);
                        if (Step2Utils.isCTMessage(messageType))
                        {
                            // For credit transfers only the CdtTrfTxInf element of each message is
                            // carried into the bulk.
                            messagesBuffer.append(Step2Utils.extractTag(message, "CdtTrfTxInf"));
                        }
                        else if (Step2Utils.isPCRMessage(messageType))
                        {
                            messagesBuffer.append(Step2Utils.extractTag(message, "TxInf"));
                        }
                        else if (Step2Utils.isRFRMessage(messageType))
                        {
                            messagesBuffer.append(Step2Utils.extractTag(message, "TxInf"));
                        }
                        else if (Step2Utils.isROIMessage(messageType))
                        {
                            messagesBuffer.append(Step2Utils.extractTag(message, "TxInfAndSts"));
                        }
                    }
                    // The bulk id is registered against the transfer before its XML is emitted.
                    batchFileProcessor.populateSepaBulkId(transferId, bulkId, valueDate, messageType);
                    super.receive(Step2Utils.bulkStartTags[messageTypeIndex]);
                    if ((messageTypeIndex == 0) || (messageTypeIndex == 2) || (messageTypeIndex == 3)) // [0,2,3] -> [CT, RFR, ROI]
                    {
                        // CT, RFR and ROI bulks get a group header with the bulk id, value date,
                        // control total and message count.
                        super.receive(Step2Utils.getGrpHdr(messageType, bulkId, valueDate, totalAmount, messagesList.size(), fileFormatConfig.getSndgInst()));
                    }
                    else if (messageTypeIndex == 1) // [1] -> [PCR]
                    {
                        super.receive(Step2Utils.getAssgnmt(bulkId, valueDate, fileFormatConfig.getSndgInst(), fileFormatConfig.getRcvgInst()));
                        super.receive(Step2Utils.getCtrlData(messagesList.size()));
                        // PCR transactions are wrapped in a single Undrlyg element around the
                        // whole group.
                        messagesBuffer.insert(0, "<Undrlyg>");
                        messagesBuffer.append("</Undrlyg>");
                    } else if (messageTypeIndex == 4) // [4] -> [SR]
                    {
                        super.receive(Step2Utils.getAssgnmt(bulkId, valueDate, fileFormatConfig.getSndgInst(), fileFormatConfig.getRcvgInst()));
                        super.receive(Step2Utils.getSts("RJCR"));
                        // SR bulks carry a fixed RJCR status and their content is wrapped in
                        // CxlDtls.
                        messagesBuffer.insert(0, "<CxlDtls>");
                        messagesBuffer.append("</CxlDtls>");
                    }

                    super.receive(messagesBuffer.toString());
                    super.receive(Step2Utils.bulkEndTags[messageTypeIndex]);
                }
            }
            super.receive("</S2SCTIcf:SCTIcfBlkCredTrf>");
            // The finished buffer is written to the target path as UTF-8.
            fileActConnection.writeFileContent(filePathName, "UTF-8", getBuffer(), false);
        }
        catch(FileNotFoundException e)
        {
            // Write failures are logged and not rethrown, so callers get no signal that the file
            // was not produced.
            logger.error("File path name " +  filePathName + " doesn't exist or could not be created", e);
        }
        catch(IOException e)
        {
            logger.error("Exception occured while writing joined message conent to the file " + filePathName,e);
        }
    }
}
