/*
 * Collects SEPA messages by message type, value date and message id, then rebuilds them into one
 * bulk XML document and writes it to the file. The joiner calls receive once per message; receive
 * applies the service profile's size and count limits by stopping the joiner, and counts the bulks
 * per category. complete then writes the XML envelope and a header carrying those counts. After
 * that it writes one bulk per type and value-date pair, registers each bulk id with the
 * BatchFileProcessor, and overwrites the file with the result. The "serviceProfile" and
 * "BatchFileProcessor" extended properties must be set before receive and complete run.
 */
package com.oblatro.meridian.runtime.userapi.batchfile.joiner.sepa;

import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileProcessor;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batchfile.joiner.InMemoryJoinedMessageReceiver;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

import org.apache.log4j.Logger;

public class BatchFileJoinedSEPAMessageReceiver extends InMemoryJoinedMessageReceiver {
	/**
	 * Counter to store number of messages streamed into this receiver
	 */
	private int messageCount;
	
	// Used when the service profile gives no positive maximum number of messages
    private static final int DEFAULT_MAX_NUMBER_MSGS = 300;
    
    /**
     * Room kept for the header that complete writes later; receive adds it into its file-size
     * estimate.
     */
    private static final int APPROXIMATE_HEADER_SIZE_OFFSET = 300;

    /**
     * Logger instance
     */
    private static final Logger logger = Logger.getLogger(BatchFileJoinedSEPAMessageReceiver.class);
    /**
     * Keyed by message type, then value date, then message id, with the raw message as the value.
     * A repeated id under the same type and date replaces the earlier message, but the repeat
     * still counts toward the message limit.
     */
    private HashMap<String,HashMap<String,HashMap<String,String>>> messagesMap = new HashMap<String,HashMap<String,HashMap<String,String>>>(); 
	private String filePathName;
	private FileActConnection fileActConnection;
	/**
	 * These five counters hold the number of distinct value dates seen per category, which is the
	 * number of bulks, and go into the STEP2 header.
	 */
	private int numOfCT;
	private int numOfPCR;
	private int numOfRFR;
	private int numOfROI;
	private int numOfSR;
	private String batchFileName;
	/**
	 * Incremented once per bulk in complete and never reset, so bulk ids keep numbering across
	 * calls.
	 */
	private long fileRefSuffixCount;
    private long transferId;
    private FileFormatConfig fileFormatConfig;

	
	/**
	 *  Creates a new BatchFileJoinedSEPAMessageReceiver that writes the joined
	 *  SEPA batch file to the given path
	 * @param filePathName
	 * @param batchFileName
	 * @param fileActConnection
	 * @param transferId
	 * @param fileFormatConfig
	 */
	public BatchFileJoinedSEPAMessageReceiver(String filePathName, String batchFileName, FileActConnection fileActConnection,
	        long transferId, FileFormatConfig fileFormatConfig) {
		super();
		this.filePathName = filePathName;
		this.fileActConnection = fileActConnection;
		this.batchFileName = batchFileName;
        this.transferId = transferId;
        this.fileFormatConfig = fileFormatConfig;
	}
	
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.runtime.userapi.batchfile.joiner.InMemoryJoinedMessageReceiver#receive(java.lang.String)
	 */
	public void receive(String msg)  {
		
		// The cast result is dereferenced at once, so a missing profile fails with a
		// NullPointerException.
		ServiceProfileMap.ServiceProfile objServiceProfile = (ServiceProfileMap.ServiceProfile)getExtendedProperty("serviceProfile");
		
		long maxMessages = objServiceProfile.getMaxNoMessages();
		if (maxMessages <= 0){
			maxMessages = DEFAULT_MAX_NUMBER_MSGS;
		}
		
		long maxBatchFileSize = objServiceProfile.getMaxFilesize();
		// The estimate is in kilobytes and uses integer division. For example, 300 + 150000
		// buffered chars + a 2000-byte message gives 152300 / 1024 = 148. The buffer length counts
		// characters, while getBytes counts bytes in the platform charset.
		long batchFileSize = (APPROXIMATE_HEADER_SIZE_OFFSET + getBuffer().length() + msg.getBytes().length)/1024;
		
		// A non-positive maximum disables the size check. The message that triggers the stop is
		// neither mapped nor buffered.
		if (maxBatchFileSize > 0 && batchFileSize >= maxBatchFileSize){
			this.getMessageJoiner().stop();
			return;
		}
		String messageType = SEPAUtils.getMessageType(msg);
		
		if (!messagesMap.containsKey(messageType)){
			logger.debug("Putting to map messageType: " + messageType);
			messagesMap.put(messageType, new HashMap<String,HashMap<String,String>>());
		}
		
		String valueDate = SEPAUtils.getValueDate(msg);
		String messageId = SEPAUtils.getMessageId(msg);
		
		if (!messagesMap.get(messageType).containsKey(valueDate)){
			messagesMap.get(messageType).put(valueDate, new HashMap<String,String>());
			
			if (SEPAUtils.isCTMessage(messageType)){
				this.numOfCT++;
			}
			else if (SEPAUtils.isPCRMessage(messageType)){
				this.numOfPCR++;
			}
			else if (SEPAUtils.isRFRMessage(messageType)){
				this.numOfRFR++;
			}
			else if (SEPAUtils.isROIMessage(messageType)){
				this.numOfROI++;
			}
			else if (SEPAUtils.isSRMessage(messageType)){
				this.numOfSR++;
			}
		}
		messagesMap.get(messageType).get(valueDate).put(messageId,msg);
		
		// The buffer filled here feeds only the size estimate above, since complete clears it
		// before building the output.
		super.receive(msg);
		messageCount ++;
		// The check runs after the message is recorded. With the default of 300, the 300th message
		// is kept and then the joiner stops.
		if ( messageCount >= maxMessages ) {
			this.getMessageJoiner().stop();
			return;
		}
	}
	
	
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.runtime.userapi.batchfile.joiner.InMemoryJoinedMessageReceiver#complete()
	 */
	public void complete() {
		BatchFileProcessor batchFileProcessor = (BatchFileProcessor) this.getExtendedProperty ( "BatchFileProcessor" );

		String nameSpacePrefix = "urn:";

		// The raw messages are discarded; the output is rebuilt from messagesMap.
		clearBuffer();
		try {
			super.receive("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
					"<S2SCTIcf:SCTIcfBlkCredTrf xmlns=\"urn:S2SCTIcf:xsd:$SCTIcfBlkCredTrf\" xmlns:S2SCTIcf=\"urn:S2SCTIcf:xsd:$SCTIcfBlkCredTrf\" " +
					"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"urn:S2SCTIcf:xsd:$SCTIcfBlkCredTrf SCTIcfBlkCredTrf.xsd\">");
			super.receive(SEPAUtils.getStep2Header(batchFileName, fileFormatConfig.getSndgInst(), fileFormatConfig.getRcvgInst(), fileFormatConfig.getTstCode(), numOfCT, numOfPCR, numOfRFR, numOfROI, numOfSR));
			// Bulks follow the order of SEPAUtils.messageTypes. Within a type, value dates and
			// message ids come out in HashMap iteration order, which is unspecified.
			for (int messageTypeIndex = 0 ;messageTypeIndex < SEPAUtils.messageTypes.length;messageTypeIndex++){
				String messageType = SEPAUtils.messageTypes[messageTypeIndex];
				logger.debug("Message Map: " + messagesMap);
				if (messagesMap.containsKey(messageType)){
					HashMap<String,HashMap<String,String>> valueDatesMap = messagesMap.get(messageType);
					Set<String> valueDates = valueDatesMap.keySet();
					for (String valueDate: valueDates){
						HashMap<String,String> messagesList = valueDatesMap.get(valueDate);
						fileRefSuffixCount += 1;
						// With batchFileName "B", the first bulk is "B1" and the next is "B2".
						String bulkId = batchFileName + fileRefSuffixCount;
						// Extract information from each message in order to create the Grp_Hdr (message count, total amount)	
						StringBuffer messagesBuffer = new StringBuffer();
						double totalAmount = 0;
						Set<String> messages = messagesList.keySet();
						for (String messageId: messages){
							String message = messagesList.get(messageId);
						
							// Extract the information for the summary header
							totalAmount += SEPAUtils.getAmount(message);

							// Extract the necessary messages information and put it into the Message buffer 
							if (SEPAUtils.isCTMessage(messageType)){
								logger.debug("SEPAUtils - Extracting values for tag: "+ nameSpacePrefix + "CdtTrfTxInf");
								messagesBuffer.append(removeNamespacePrefix(SEPAUtils.extractTag(message, nameSpacePrefix + "CdtTrfTxInf")));
							}
							else if (SEPAUtils.isPCRMessage(messageType)){
								logger.debug("SEPAUtils - Extracting values for tag: " + nameSpacePrefix + "TxInf");
								messagesBuffer.append(removeNamespacePrefix(SEPAUtils.extractTag(message, nameSpacePrefix + "TxInf")));
							}
							else if (SEPAUtils.isRFRMessage(messageType)){
								logger.debug("SEPAUtils - Extracting values for tag: " + nameSpacePrefix + "TxInf");
								messagesBuffer.append(removeNamespacePrefix(SEPAUtils.extractTag(message, nameSpacePrefix + "TxInf")));
							}
							else if (SEPAUtils.isROIMessage(messageType)){
								logger.debug("SEPAUtils - Extracting values for tag: " + nameSpacePrefix + "TxInfAndSts");
								messagesBuffer.append(removeNamespacePrefix(SEPAUtils.extractTag(message, nameSpacePrefix + "TxInfAndSts")));
							}
						}

						// The bulk id is registered against the transfer before its XML is
						// emitted.
						batchFileProcessor.populateSepaBulkId(transferId, bulkId, valueDate, messageType);
						
						// Creates the final message depending on the messageType
						logger.debug("Receiving bulkStartTags for messageIndex: "+ messageTypeIndex);
						super.receive(SEPAUtils.bulkStartTags[messageTypeIndex]);
						
						// The wrapper depends on position in SEPAUtils.messageTypes, so
						// bulkStartTags and bulkEndTags must stay aligned with it. Indexes 0, 2
						// and 3 get a group header with count and total. Index 1 gets assignment
						// and control data, with its transactions wrapped in Undrlyg. Indexes 4
						// and 6 get assignment and an RJCR status, wrapped in CxlDtls. Any other
						// index gets only its start tag, fragments and end tag.
						if (messageTypeIndex == 0 ||messageTypeIndex == 2 ||messageTypeIndex == 3){
							super.receive(SEPAUtils.getGrpHdr(messageType,bulkId,valueDate,totalAmount,messagesList.size(),fileFormatConfig.getSndgInst()));
						}
						else if (messageTypeIndex == 1){
							super.receive(SEPAUtils.getAssgnmt(bulkId,valueDate,fileFormatConfig.getSndgInst(),fileFormatConfig.getRcvgInst()));
							super.receive(SEPAUtils.getCtrlData(messagesList.size()));
							messagesBuffer.insert(0,"<Undrlyg>");
							messagesBuffer.append("</Undrlyg>");
						}
						else if (messageTypeIndex == 4 || messageTypeIndex == 6){
							super.receive(SEPAUtils.getAssgnmt(bulkId,valueDate,fileFormatConfig.getSndgInst(),fileFormatConfig.getRcvgInst()));
							super.receive(SEPAUtils.getSts("RJCR"));
							messagesBuffer.insert(0, "<CxlDtls>");
							messagesBuffer.append("</CxlDtls>");
						}
						super.receive(messagesBuffer.toString());
						
						super.receive(SEPAUtils.bulkEndTags[messageTypeIndex]);
						
					}
				}
			}
			super.receive("</S2SCTIcf:SCTIcfBlkCredTrf>");
			
			// Append is false, so the whole document replaces the file's content. IO failures are
			// logged, not rethrown.
			fileActConnection.writeFileContent(filePathName, "UTF-8", getBuffer(), false);
		} catch (FileNotFoundException e) {
			logger.error("File path name " + filePathName + " doesn't exist or could not be created", e);
		} catch (IOException e) {
			logger.error("Exception occured while writing joined message conent to the file " + filePathName, e);
		}
	}
	
	 /**
	  * Removes every occurrence of "urn:", so "<urn:TxInf>" becomes "<TxInf>". Null input returns
	  * null.
	  */
	 public String  removeNamespacePrefix (String data){
	 	String retStr = null;
	 	if ( data == null){
	 		return retStr;
	 	}
	 	
	 	retStr = data;
	 	if (data.indexOf("urn:") >= 0){
	 		retStr = data.replace("urn:", "");
	 	}
	 	return retStr;
	 }
}
