/*
 * Splits trade finance SWIFT traffic into an ordered set of outgoing messages. When an inbound MT
 * of a listed type arrives and its parent trade finance message is found in the store queue, the
 * parent's CopyOfMT text is cut into individual SWIFT messages. A lone copy may be re-split by a
 * type-specific handler when it is one of the listed 70x/72x/75x/76x/799 types. Each copy is then
 * deserialised, given headers, addresses, links and an "index/total" marker, and transmitted. The
 * inbound message keeps slot 1 of that numbering, and the copies take slots 2 onward. A cached
 * MessageTransformer is shared by the parse and serialise steps, and the class also has helpers
 * that format SWIFT amounts, dates and identification flags.
 */
package com.oblatro.meridian.runtime.filter.TradeFinance;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.TradeFinance.handler.MT700;
import com.oblatro.meridian.runtime.filter.TradeFinance.handler.MT707;
import com.oblatro.meridian.runtime.filter.TradeFinance.handler.MT710;
import com.oblatro.meridian.runtime.filter.TradeFinance.handler.MT720;
import com.oblatro.meridian.runtime.filter.TradeFinance.handler.MT759;
import com.oblatro.meridian.runtime.filter.TradeFinance.handler.MT760;
import com.oblatro.meridian.runtime.filter.TradeFinance.handler.MT767;
import com.oblatro.meridian.runtime.filter.TradeFinance.handler.MTn99;
import com.oblatro.meridian.runtime.filter.TradeFinance.handler.Outgoing75xMessageHandler;
import com.oblatro.meridian.runtime.filter.TradeFinance.handler.Outgoing76xMessageHandler;
import com.oblatro.meridian.runtime.filter.TradeFinance.handler.Outgoing7x0MessageHandler;
import com.oblatro.meridian.runtime.filter.TradeFinance.handler.Outgoingn99MessageHandler;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The props map, processingRequired and getTradeFinanceProprietaryMessage used by execute come
 * from ProcessTradeFinanceMessagesFilter.
 */
public class SwiftMT7n0SplitterFilter extends
		ProcessTradeFinanceMessagesFilter {
	
	protected static final String B1_APP_ID = "B1AppID";
	protected static final String UNEXPECTED_MESSAGE_TYPE_RECEIVED_MT = "Unexpected message type received MT";
	protected static final String INTERNAL_REFERENCE = "InternalReference";

	private static Logger LOGGER = LoggerFactory
			.getLogger(SwiftMT7n0SplitterFilter.class);
	/**
	 * Holds the transformer after checkSplit or processCopyOfMts assigns it; from then on
	 * getMessageTransformer returns this instance instead of building a new one.
	 */
	protected MessageTransformer messageTransformer;
	/**
	 * Store queue name used whenever the TradeFinanceStoreQueue property is blank or missing.
	 */
	private static final String TRADEFINANCESTOREQUEUE_DEFAULT = "ReceivedTFGeneric";
	private static final String INCLUDE_DELIMITER = "(?<=%1$s)";
	/**
	 * Marker for the start of block 2; getMessageType reads the three-digit MT that follows it
	 * after one direction character.
	 */
	private static final String BLOCK2_INDEX_MSG_IDENTIFIER = "{2:";
	private String tradeFinanceStoreQueue = null;
	/**
	 * Size limit, in characters of serialised text, above which a split handler is told the real
	 * message size before splitting.
	 */
	private int MAX_MESSAGE_SIZE = 9800;

	/**
	 * Execute the filter.
	 */
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
			throws TransactionalException {
		// The incoming message is always passed on with result 0; any copies are sent separately
		// by transmitMessage rather than returned here.
		LOGGER.debug("execute(): called...");
				FilterResult fr = new FilterResult();
				fr.setMessage(msg);
				fr.setResult(0);
				// We have been given a valid Swift Message so lets work out the MT from it
				// We will then try and find the corresponding Trade Finance Message in
				// the Received Queue and process it appropriately
				setTradeFinanceStoreQueue((String) props.get("TradeFinanceStoreQueue"));
				if (processingRequired(msg.getMessageName())) {
					// If it is a Trade Finance message, that we're interested in, then try to find 
                    // the trade Finance Parent message
                    LOGGER.debug("execute(): getting Trade Finance message from {} node...", getTradeFinanceStoreQueue());
					// The inbound InternalReference is the key used to look up the parent trade
					// finance message.
					String msgRef = msg.getString(INTERNAL_REFERENCE);
					Message tradeMsg = getTradeFinanceProprietaryMessage(msgRef,
							getTradeFinanceStoreQueue(),context);
					if (tradeMsg != null) {
						// We have found the Trade Finance Parent message so can map values to the child messages
						LOGGER.debug("execute(): Creating message sequence...");
						createMessageSequence( tradeMsg,  context, msg);
					} else {
						LOGGER.warn("execute(): Trade Finance message not found");
					}
				}
                LOGGER.debug("execute(): complete");
				return fr;
			}

	/**
	 * Limits splitting to the inbound types in the list below; any other type is only logged.
	 */
	private void createMessageSequence(Message tradeMsg, FilterContext context,
			Message swiftMsg) throws TransactionalException {
			String msgType = swiftMsg.getMessageName();
			// include all inbound messages where you need to parse the mts
			List listWithSequences = Arrays.asList("SWIFT_MT771", "SWIFT_MT774",
					"SWIFT_MT773", "SWIFT_MT776", "SWIFT_MT780", "SWIFT_MT782",
					"SWIFT_MT723", "SWIFT_MT745", "SWIFT_MT746", "SWIFT_MT762",
					"SWIFT_MT785", "SWIFT_MT743", "SWIFT_MT744", "SWIFT_MT764",
					"SWIFT_MT787", "SWIFT_MT766", "SWIFT_MT789", "SWIFT_MT731",
					"SWIFT_MT733", "SWIFT_MT748", "SWIFT_MT751", "SWIFT_MT753",
					"SWIFT_MT755", "SWIFT_MTn93", "SWIFT_MTn94", "SWIFT_MT725");
			LOGGER.info(
					"No sequence message created for message type {}",
					msgType);
			
			if (listWithSequences.contains(msgType)) {
				createMT7nnSequence(tradeMsg, swiftMsg, context);
			} else {
				LOGGER.warn(
						"No sequence message created for message type {}",
						msgType);
			}
		}

	/**
	 * Runs only when the parent carries CopyOfMT, and numbers the inbound message and its copies
	 * as one sequence.
	 */
	private void createMT7nnSequence(Message tradeMsg, Message swiftMsg,
			FilterContext context) throws TransactionalException {
			
			if (tradeMsg.fieldExists("CopyOfMT")) {
				List<String> stringCopyOfMts = getCopyOfMts(tradeMsg);
                int totalOfMts = stringCopyOfMts.size();
                
                // Only a single embedded copy is offered to checkSplit; two or more copies are
                // sent as they are. An MT outside checkSplit's lists comes back as an empty list,
                // so totalOfMts becomes 0 and only the "1/1" marker is set.
                if(totalOfMts==1){
                	stringCopyOfMts = checkSplit(stringCopyOfMts.get(0), context);
                	totalOfMts = stringCopyOfMts.size();                	
                }
				for (int currentMsgNumber = 0; currentMsgNumber < totalOfMts; currentMsgNumber++) {
					// The copy index is passed 1-based; setCommonFields adds one more, so with 3
					// copies they become 2/4, 3/4 and 4/4.
					processCopyOfMts(stringCopyOfMts.get(currentMsgNumber),
							context, swiftMsg,tradeMsg,
							currentMsgNumber+1, totalOfMts);
				}
				// The inbound message takes the first slot, so its total counts the copies plus
				// itself: 3 copies give "1/4".
				swiftMsg.setField("MessageIndexAndTotal", "1/"
						+ (totalOfMts + 1));
				LOGGER.debug("MessageIndexAndTotal 1/" + (totalOfMts + 1));
			}
		}
   
	// Splits the CopyOfMT field into the individual SWIFT messages it contains
	private List<String> getCopyOfMts(Message message) throws MessageException {
          String stringCopyOfMts=message.getString("CopyOfMT");
          List<String> copyOfMts = new ArrayList<>();
		  // A blank or missing CopyOfMT yields an empty list.
		  if (!Text.isBlank(stringCopyOfMts)) {
			  int index = 0;
			  int endIndex;
			  // The length minus 2 bound stops the loop once fewer than three characters remain
			  // after the last cut.
			  while (index < (stringCopyOfMts.length() - 2)) {
				  endIndex = stringCopyOfMts.indexOf("-}", index);
				  int nextMessageIndex = stringCopyOfMts.indexOf("{1:", endIndex);
				  // Only a match past position 0 counts as a next message; 0 or -1 means the
				  // current piece runs to the end of the text.
				  if (nextMessageIndex > 0) {
					  endIndex = nextMessageIndex;
				  } else {
					  endIndex = stringCopyOfMts.length();
				  }
				  
				 copyOfMts.add(stringCopyOfMts.substring(index, endIndex)); 
				 index = endIndex;
			  }
		  }
		  return copyOfMts;
	}
	
	/**
	 * Turns one copy into one or more serialised messages: deserialise, re-serialise to measure
	 * size, let the matching handler split it, then stamp each part with its sequence number if it
	 * has none.
	 */
	private List checkSplit(String copyOfMt, FilterContext context)
			throws TransactionalException {
		List<String> commonMessageList = Arrays.asList("790", "791", "799");
		// Stores the transformer in the field so later calls reuse it.
		messageTransformer = getMessageTransformer(context);

		String mt = getMessageType(copyOfMt);
		Message msgMT7nn = deserializeMT7nn(copyOfMt,mt,commonMessageList);

		List<Message> messages = new ArrayList<>();
		List<String> splitAndSequenceCheckRequiredList = Arrays.asList("700","710","720","707");
		// 700, 707, 710 and 720 go to a 7x0 handler and get sequence numbers.
		boolean splitAndSequenceCheckRequired = mt!=null && splitAndSequenceCheckRequiredList.contains(mt);
		List<String> splitFormatRequiredList = Arrays.asList("759","760","767","799");
		// 759, 760, 767 and 799 each go to their own handler family; of these, only 799 is left
		// without a sequence number below.
		boolean splitFormatRequired = mt!=null && splitFormatRequiredList.contains(mt);

		LOGGER.debug("createMT7nnSequence(): MT{} message size is {}",mt,msgMT7nn);
		
		if(msgMT7nn != null){
			// Marks the parsed copy as outgoing before it is serialised and split.
			msgMT7nn.setField("Direction", "O");
			
			if(splitAndSequenceCheckRequired || splitFormatRequired){
				// Serialising again gives the size the handler compares, and replaces the raw copy
				// text with the transformer's own form.
				copyOfMt = messageTransformer.serialise(msgMT7nn);
				int msgSize = copyOfMt.length();
				LOGGER.debug("createMT7nnSequence(): MT{} message size is {}",mt, msgSize);
				if(splitAndSequenceCheckRequired){
					Outgoing7x0MessageHandler mt7n0Handler = getMT7n0Handler(mt);
					// At or below 9800 characters no size is passed, so the handler keeps its own
					// setting.
					if(msgSize>MAX_MESSAGE_SIZE){
					  mt7n0Handler.setMessageSize(msgSize);
					}
					mt7n0Handler.setSimpleMessageTransformer(messageTransformer);				
					messages = mt7n0Handler.splitMessage(msgMT7nn);
				}  else if(mt.equals("799")){
					Outgoingn99MessageHandler mtn99Handler = getMTn99Handler(mt);
					if(msgSize>MAX_MESSAGE_SIZE){
						mtn99Handler.setMessageSize(msgSize);
					}
					mtn99Handler.setSimpleMessageTransformer(messageTransformer);
					messages = mtn99Handler.splitMessage(msgMT7nn);
				}else if(mt.equals("759")) {
					Outgoing75xMessageHandler mt75xHandler = getMT75xHandler(mt);
					if(msgSize>MAX_MESSAGE_SIZE){
						mt75xHandler.setMessageSize(msgSize);
					}
					mt75xHandler.setSimpleMessageTransformer(messageTransformer);
					messages = mt75xHandler.splitMessage(msgMT7nn);
				} else {
					Outgoing76xMessageHandler mt76xHandler = getMT76xHandler(mt);
					if(msgSize>MAX_MESSAGE_SIZE){
						mt76xHandler.setMessageSize(msgSize);
					}
					mt76xHandler.setSimpleMessageTransformer(messageTransformer);
					messages = mt76xHandler.splitMessage(msgMT7nn);
				}
				LOGGER.debug("createMT7nnSequence(): MT{} split into {} messages", mt, messages.size());
			}
		}
		LOGGER.debug("createMT7nnSequence(): MT{} split into {} messages", mt,messages.size());
		List<String> stringCopy = new ArrayList<>();
		if (!messages.isEmpty()) {
			Iterator<Message> iter = messages.iterator();
			int msgCount = 1, msgTotal = messages.size(); 
			while (iter.hasNext()) {
				Message mtMsg = iter.next();
				// The && binds tighter than ||, so the test is (759, 760 or 767) or (700, 707, 710
				// or 720); 799 parts are never numbered here.
				if(splitFormatRequired && !mt.equals("799") || splitAndSequenceCheckRequired){
					String sequenceOfTotal = mtMsg.getString(getSequenceOfTotalFieldName(mtMsg.getMessageName()));
					LOGGER.debug("sequenceOfTotal "+sequenceOfTotal);
					// A value set by the handler is kept; only blank ones get count/total, for
					// example "2/3" for the second of three parts.
					if(Text.isBlank(sequenceOfTotal)){
						mtMsg.setField(getSequenceOfTotalFieldName(mtMsg.getMessageName()), ""+msgCount+"/"+msgTotal);
					}
				}
				// Every part is turned back into text, so the caller deals only with strings from
				// here on.
				stringCopy.add(messageTransformer.serialise(mtMsg));
				msgCount++;
			}
		}
		return stringCopy ;
	}
	
	/**
	 * Returns null for a null or blank input. Otherwise, for a block 2 such as "{2:I700...", the
	 * start is 3 + 1 past the marker and the three characters give "700".
	 */
	private String getMessageType(String copyOfMt){
		String mt = null;
		if( copyOfMt!=null && copyOfMt.trim().length()>0){
			int block1 = copyOfMt.indexOf("{1:");
			// Block positions are found only for the debug log; the type itself is read from the
			// first "{2:" in the text.
			int block2 = copyOfMt.indexOf("{2:",block1);
			LOGGER.debug("createMT7nnSequence(): block1 = {}, block2 = {}", block1, block2);
			int index = copyOfMt.indexOf(BLOCK2_INDEX_MSG_IDENTIFIER)+ BLOCK2_INDEX_MSG_IDENTIFIER.length() +1;
			mt = copyOfMt.substring(index, index + 3);
		}
		return mt;
	}
	
	/**
	 * Chooses the repository message name from the MT before parsing: 700, 701, 707, 760 and 767
	 * map to SWIFT_SCORE_ names, and other types map to SWIFT_MT plus the code.
	 */
	private Message deserializeMT7nn(String copyOfMt, String mt, List<String> commonMessageList) throws UnparsableMessageException, RepositoryCacheException{
		Message msgMT7nn = null;
		LOGGER.debug("createMT7nnSequence(): MT{} extracted from Trade Finance message = {}",mt,copyOfMt);
		
		String fullMsgName = null;
		if (mt.equals("700")) {
			fullMsgName = "SWIFT_SCORE_MT700"; 
		}else if(mt.equals("701")) {
			fullMsgName = "SWIFT_SCORE_MT701";
		}else if (mt.equals("707")) {
			fullMsgName = "SWIFT_SCORE_MT707";
		} else if (mt.equals("760")) {
			fullMsgName = "SWIFT_SCORE_MT760";
		} else if (mt.equals("767")) {
			fullMsgName = "SWIFT_SCORE_MT767";
		} else if (mt.equals("799")) {
			fullMsgName = "SWIFT_SCORE_MTn99";
		}else {
			fullMsgName = "SWIFT_MT" + mt;
		}
		// Checked after the chain, so it overrides it: 790, 791 and 799 become SWIFT_MTn90,
		// SWIFT_MTn91 and SWIFT_MTn99, which replaces the SWIFT_SCORE_MTn99 chosen above.
		if(commonMessageList.contains(mt)){
			fullMsgName = "SWIFT_MTn"+mt.substring(1);
		}
        msgMT7nn = messageTransformer.deserialise(copyOfMt, fullMsgName);
		return msgMT7nn;
	}
	
	
	/**
	 * Parses one copy, completes it with the fields shared by the sequence and sends it to the
	 * inbound message's queue.
	 */
	private void processCopyOfMts(String copyOfMt, FilterContext context,
			Message swiftMsg,Message tradeMsg, int currentMsgCount, int totalOfMts)
			throws TransactionalException {
		String msgType = swiftMsg.getMessageName();
		String queue = swiftMsg.getString("Queue");
		// The link value is read from the field named for the inbound type by getLinkFieldName,
		// and setCommonFields writes it back under that same name.
		String msgRef = swiftMsg.getString(getLinkFieldName(swiftMsg.getMessageName()));

		String mt = getMessageType(copyOfMt);
		messageTransformer = getMessageTransformer(context);
        Message msgMT7nn = null;
		boolean mtExtractedFromTradeMsg = isMtExtractedFromTradeMsg(copyOfMt);
		// A copy without a block 1 followed by a block 2 is only logged, so msgMT7nn stays null
		// and nothing is transmitted for it.
		if(mtExtractedFromTradeMsg){			
			List<String> commonMessageList = Arrays.asList("790", "791", "799");
			msgMT7nn = populateExtractedMessage(copyOfMt, swiftMsg, tradeMsg,
					mt, commonMessageList);			
		} else {		
			LOGGER.warn("createMT7nnSequence(): MT{} NOT extracted from Trade Finance message = {}", mt,copyOfMt);
		}

		List<Message> messages = new ArrayList<>();				
		boolean n99Modified = false;
		List<String> splitAndSequenceCheckRequiredList = Arrays.asList("700","710","720","707");
		boolean splitAndSequenceCheckRequired = mt!=null && splitAndSequenceCheckRequiredList.contains(mt);
		List<String> splitFormatRequiredList = Arrays.asList("759","760","767","799");
		boolean splitFormatRequired = mt!=null && splitFormatRequiredList.contains(mt);
		// messages is still empty and n99Modified is still false at this point, so a parsed copy
		// is completed and transmitted as one message.
		if (messages.isEmpty() && !n99Modified) {
			if (msgMT7nn != null) {

				msgMT7nn = setCommonFields(msgMT7nn, tradeMsg, msgType, currentMsgCount,
						totalOfMts, msgRef,splitAndSequenceCheckRequired);
				// The copy goes out on the same queue as the inbound message.
				msgMT7nn.setField("Queue", queue);
				transmitMessage(msgMT7nn,context);
			}
		} else {
			int msgCount = 1;
			Iterator<Message> iter = messages.iterator();
			
			while (iter.hasNext()) {
				Message mtMsg = iter.next();				
				if (splitFormatRequired && !mt.equals("799")) {					
					mtMsg = setCommonFields(mtMsg, tradeMsg, msgType, currentMsgCount,
							totalOfMts, msgRef,splitFormatRequired);
				} else {
					mtMsg = setCommonFields(mtMsg, tradeMsg, msgType, currentMsgCount,
							totalOfMts, msgRef,splitAndSequenceCheckRequired);
				}							
				
				LOGGER.debug("createMT7nnSequence(): Created message " + mtMsg.getMessageName());
				LOGGER.debug("createMT7nnSequence(): MessageIndexAndTotal = " + mtMsg.getString("MessageIndexAndTotal"));
				mtMsg.setField("Queue", queue);
				transmitMessage(mtMsg,context);
				msgCount++;
			}
		}
	}

	/**
	 * True only when "{1:" exists and a "{2:" appears after it; null or blank text gives false.
	 */
	private boolean isMtExtractedFromTradeMsg(String copyOfMt) {
		boolean mtExtractedFromTradeMsg = false;
		if(copyOfMt!=null && copyOfMt.trim().length()>0){
			int block1 = copyOfMt.indexOf("{1:");
			int block2 = copyOfMt.indexOf("{2:",block1);
			mtExtractedFromTradeMsg = block1 > -1 && block2 > block1;
		}
		return mtExtractedFromTradeMsg;
	}

	/**
	 * Builds the outgoing message from one copy: it picks the repository name as deserializeMT7nn
	 * does, drops block 5, parses the rest and then sets the addresses and headers.
	 */
	private Message populateExtractedMessage(String copyOfMt,
			Message swiftMsg, Message tradeMsg, String mt,
			List<String> commonMessageList) throws TransactionalException{
		LOGGER.debug("createMT7nnSequence(): MT{} extracted from Trade Finance message = {}", mt,copyOfMt);
		
		String fullMsgName = null;
		if (mt.equals("700")) {
			fullMsgName = "SWIFT_SCORE_MT700"; 
		}else if(mt.equals("701")) {
			fullMsgName = "SWIFT_SCORE_MT701";
		}else if (mt.equals("707")) {
			fullMsgName = "SWIFT_SCORE_MT707";
		} else if (mt.equals("760")) {
			fullMsgName = "SWIFT_SCORE_MT760";
		} else if (mt.equals("767")) {
			fullMsgName = "SWIFT_SCORE_MT767";
		} else if (mt.equals("799")) {
			fullMsgName = "SWIFT_SCORE_MTn99";
		}else {
			fullMsgName = "SWIFT_MT" + mt;
		}
		if(commonMessageList.contains(mt)){
			fullMsgName = "SWIFT_MTn"+mt.substring(1);
		}
		
		// Everything from the "{5:" trailer block on is cut off before parsing; a match at
		// position 0 is left alone.
		int block5Index = copyOfMt.indexOf("{5:");
		if(block5Index>0){
			copyOfMt = copyOfMt.substring(0, block5Index);
		}
		Message msgMT7nn = messageTransformer.deserialise(copyOfMt, fullMsgName);
		
		//setting destination and sender BIC		
		msgMT7nn.setField("DestinationAddress",getBIC(tradeMsg.getString("DestinationBIC")));
		msgMT7nn.setField("SenderAddress",getBIC(tradeMsg.getString("SenderBIC"),true));
		
		String b1AppID = msgMT7nn.getString(B1_APP_ID);
		// A missing, blank or "X" application id means the copy has no usable basic header, so the
		// inbound message's header fields are copied over.
		if (b1AppID==null || b1AppID.trim().length() == 0 || b1AppID.equals("X")) {
			msgMT7nn = populateSwiftHeader(msgMT7nn, swiftMsg);
			msgMT7nn.setField("SenderAddress", getBIC(tradeMsg.getString("SenderBIC"), true));
		}
		return msgMT7nn;
	}
	
	/**
	 * Joins the first four space-separated parts of the BIC and inserts a terminal letter before
	 * the fourth: "ABCD GB 2L XXX" gives "ABCDGB2LXXXX" as a destination and "ABCDGB2LAXXX" as a
	 * sender when no terminal is configured. Fewer than four parts throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected String getBIC(String bic,Boolean...isSenderBic){
		String[] splitBIC = bic.split(" ");
		String newBIC = null;
		// The varargs flag is tested only for presence, so passing false still takes the sender
		// path.
		if(isSenderBic.length==0){
			newBIC = splitBIC[0]+splitBIC[1]+splitBIC[2]+"X"+splitBIC[3];
		}
		else {
			try {
				String terminalId = MeridianInstallationProperties.getInstance().getProperty("defaultTerminalID");
				if (terminalId == null || terminalId.length() <= 0){
					terminalId = "A";
				}	     
				newBIC = splitBIC[0]+splitBIC[1]+splitBIC[2]+terminalId+splitBIC[3];
			} catch (PropertiesException e) {
				LOGGER.error("Unable to get property" + e);
			} 
		}
		return newBIC;
	}

	/**
	 * Each factory below returns a new handler for each call and throws FilterException naming the
	 * MT for any code it does not know.
	 */
	private Outgoing7x0MessageHandler getMT7n0Handler(String mt)
			throws TransactionalException {
		Outgoing7x0MessageHandler mt7n0Handler = null;
		if (mt.equals("700")) {
			mt7n0Handler = new MT700();
		} else if (mt.equals("707")) {
			mt7n0Handler = new MT707();
		} else if (mt.equals("710")) {
			mt7n0Handler = new MT710();
		} else if (mt.equals("720")) {
			mt7n0Handler = new MT720();
		} else {
			throw new FilterException(
					UNEXPECTED_MESSAGE_TYPE_RECEIVED_MT + mt);
		}
		return mt7n0Handler;
	}
	
	private Outgoingn99MessageHandler getMTn99Handler(String mt)
			throws TransactionalException {
		Outgoingn99MessageHandler mtn99Handler = null;
		if (mt.equals("799")) {
			mtn99Handler = new MTn99();
		} else {
			throw new FilterException(
					UNEXPECTED_MESSAGE_TYPE_RECEIVED_MT + mt);
		}
		return mtn99Handler;
	}
	
	private Outgoing76xMessageHandler getMT76xHandler(String mt)
			throws TransactionalException {
		Outgoing76xMessageHandler mt76xHandler = null;
		if (mt.equals("760")) {
			mt76xHandler = new MT760();
		} else if (mt.equals("767")) {
			mt76xHandler = new MT767();
		} else {
			throw new FilterException(
					UNEXPECTED_MESSAGE_TYPE_RECEIVED_MT + mt);
		}
		return mt76xHandler;
	}
	
	private Outgoing75xMessageHandler getMT75xHandler(String mt)
			throws TransactionalException {
		Outgoing75xMessageHandler mt75xHandler = null;
		if (mt.equals("759")) {
			mt75xHandler = new MT759();
		} else {
			throw new FilterException(
					UNEXPECTED_MESSAGE_TYPE_RECEIVED_MT + mt);
		}
		return mt75xHandler;
	}

	/**
	 * SWIFT_MT711 keeps its part number in SequenceTotal; every other type uses SequenceOfTotal.
	 */
	private String getSequenceOfTotalFieldName(String msgType) {
		String sequenceOfTotal = "SequenceOfTotal";
		if (msgType.equals("SWIFT_MT711")) {
			sequenceOfTotal = "SequenceTotal";
		}
		return sequenceOfTotal;
	}

	/**
	 * Links a copy to the inbound message and the parent trade, sets the action to
	 * WAIT_FOR_ORDERING and writes its place in the sequence.
	 */
	private Message setCommonFields(Message mtMsg,Message tradeMsg, String msgType,
			int msgCount, int msgTotal, String linkedFieldRef,boolean sequenceCheckRequired)
			throws TransactionalException {
			 
			mtMsg.setField(getLinkFieldName(msgType), linkedFieldRef);
			mtMsg.setField("InternalReference", tradeMsg.getString("InternalReference"));
			((MessageImpl) mtMsg).setAction("WAIT_FOR_ORDERING");
			// The parent's MasterRef is written to TRNO.
			mtMsg.setField("TRNO", tradeMsg.getString("MasterRef"));
			mtMsg.getString("MessageIndexAndTotal");
			// The +1 on both sides reserves slot 1 for the inbound message: copy 1 of 2 becomes
			// "2/3".
			mtMsg.setField("MessageIndexAndTotal", ""
						+ (msgCount+1) + "/" + (msgTotal + 1));
		 LOGGER.debug("setCommonFields MessageIndexAndTotal " + (msgCount+1) + "/" + (msgTotal + 1));
			// LineOfBusiness is set only when the parent has a non-blank ProductType.
			if(tradeMsg.fieldExists("ProductType")){
				String productType = tradeMsg.getString("ProductType");
				if(productType!=null && productType.trim().length()>0){
					mtMsg.setField("LineOfBusiness", tradeMsg.getString("ProductType"));
				}
			}
			return mtMsg;
		}

	/**
	 * Copies basic, application, user header and trailer fields one by one from the inbound
	 * message onto the copy and returns the same target object.
	 */
	private Message populateSwiftHeader(Message targetMsg, Message sourceMsg) throws TransactionalException {		
		targetMsg.setField(B1_APP_ID, sourceMsg.getString(B1_APP_ID));
		targetMsg.setField("B1ServiceID", sourceMsg.getString("B1ServiceID"));
		targetMsg.setField("B1Session", sourceMsg.getString("B1Session"));
		targetMsg.setField("B1Sequence", sourceMsg.getString("B1Sequence"));
		targetMsg.setField("B2IDeliveryMonitoring",	sourceMsg.getString("B2IDeliveryMonitoring"));
		targetMsg.setField("B2IObsolescencePeriod",	sourceMsg.getString("B2IObsolescencePeriod"));
		targetMsg.setField("B2OInputTime", sourceMsg.getString("B2OInputTime"));
		targetMsg.setField("B2OMIR", sourceMsg.getString("B2OMIR"));
		targetMsg.setField("B2OMOR", sourceMsg.getString("B2OMOR"));
		targetMsg.setField("B2OOutputDate", sourceMsg.getString("B2OOutputDate"));
		targetMsg.setField("B2OOutputTime", sourceMsg.getString("B2OOutputTime"));
		targetMsg.setField("B3ServiceId", sourceMsg.getString("B3ServiceId"));
		targetMsg.setField("B3BankingPriority",	sourceMsg.getString("B3BankingPriority"));
		targetMsg.setField("B3MUR", sourceMsg.getString("B3MUR"));
		targetMsg.setField("B3Validation", sourceMsg.getString("B3Validation"));
		targetMsg.setField("B3AddresseeInfo", sourceMsg.getString("B3AddresseeInfo"));
		targetMsg.setField("B5content", sourceMsg.getString("B5content"));
		return targetMsg;
	}

	/**
	 * With no cached transformer a new one is built for each call and not stored here; callers
	 * assign the result to the field. A null context uses the SwiftFromTradeFinance node.
	 */
	protected MessageTransformer getMessageTransformer(FilterContext context) throws TransactionalException{
		if(messageTransformer == null ){
			if(context!=null){
				MessageTransformerProperties messageTransformerProperties = new MessageTransformerProperties();
				messageTransformerProperties.setSystemName("SWIFT");
				messageTransformerProperties.setMessageFormatName("StandardSWIFT");
				messageTransformerProperties.setNodeName(context.getNodeName());
				return new MessageTransformerImpl(messageTransformerProperties);
			}
				return getMessageTransformer("SwiftFromTradeFinance");
		}
		return messageTransformer;
	}
	
	protected static MessageTransformer getMessageTransformer(String nodeName)
			throws TransactionalException {
		MessageTransformerProperties messageTransformerProperties = new MessageTransformerProperties();
		messageTransformerProperties.setSystemName("SWIFT");
		messageTransformerProperties.setMessageFormatName("StandardSWIFT");
		messageTransformerProperties.setNodeName(nodeName);
		return new MessageTransformerImpl(messageTransformerProperties);
	}

	/**
	 * Any failure while reading the file is ignored and null is returned.
	 */
	private static String getMessageFromFile(String fileName) {
		String msgText = null;
		try {
			msgText = Text.getFileContents(fileName);
		} catch (Exception e) {
		}
		return msgText;
	}

	/**
	 * Removes every comma and dot found after position 0, so "1,234.50" becomes "123450". A
	 * separator at position 0 stops the loop and stays in place.
	 */
	public static String cleanAmount(String amount) {

		int commaPos = amount.indexOf(',');
		while (commaPos > 0) {
			amount = amount.substring(0, commaPos) + amount.substring(commaPos + 1);
			commaPos = amount.indexOf(',');
		}

		int dotPos = amount.indexOf('.');
		while (dotPos > 0) {
			amount = amount.substring(0, dotPos) + amount.substring(dotPos + 1);
			dotPos = amount.indexOf('.');
		}

		return amount;
	}

	/**
	 * Method to format a Swift Amount.
	 * 
	 * @param ccyAmount
	 *            in the following formats: USD10.00,00 or USD10
	 * @return String
	 * 
	 */
	public String formatSWIFTAmount(String ccyAmount) {
		String amount = null;
		String currencyCode = null;
		LOGGER.debug("formatSWIFTAmount: ccyAmount={}",ccyAmount);
		// Null input or input of three characters or fewer returns null; the length check runs
		// before the value is trimmed.
		if (ccyAmount == null || ccyAmount.length() <= 3) {
			return null;
		}

		ccyAmount = ccyAmount.trim();
		currencyCode = ccyAmount.substring(0,3).trim();
		amount = ccyAmount.substring(3).trim();
		// All separators are removed, so the split between whole and fractional digits is rebuilt
		// only from the currency's digit count.
		amount = cleanAmount(amount);
		int fractionDigits = 2;

		if (currencyCode != null && currencyCode.trim().length() == 3) {
			CurrencyEx currencyObj = CurrencyEx.getInstance(currencyCode);
			fractionDigits = currencyObj.getDefaultFractionDigits();
		}

		int lenAmount = amount.length();

		// With 2 fraction digits, "123450" becomes "1234,50". With 0 digits, "10" becomes "10,"
		// with a trailing comma.
		if (lenAmount > fractionDigits) {
			amount = amount
					.substring(0, (lenAmount - (fractionDigits))) + (",")
					+ amount.substring(lenAmount - (fractionDigits));
		} else if (lenAmount == fractionDigits) {
			amount = "0," + amount;
		} else if ((fractionDigits == 2 && lenAmount == 1)
				|| (fractionDigits == 3 && lenAmount == 2)) {
			amount = "0,0" + amount;
		} else if ((fractionDigits == 3 && lenAmount == 1)) {
			amount = "0,00" + amount;
		}
		LOGGER.debug("formatSWIFTAmount: returning={}",(currencyCode + amount));  
		return currencyCode + amount;

	}

	/**
	 * Method to format a date to a date that can be used in Swift while also
	 * taking into consideration ISO and European date formats.
	 * 
	 * @param date10chars
	 *            in the following formats: yyyy-MM-dd or dd/MM/yyyy
	 * @return String in the following format yyMMdd
	 */

	protected String formatSWIFTDate(String date10chars) {
		LOGGER.debug("date10chars={}",date10chars);
		DateFormat dateFormat6Char;
		String theFormat = "";

		try {
			if (date10chars == null) {
				return null;
			} else {
				date10chars = date10chars.trim();
				dateFormat6Char = new SimpleDateFormat("yyMMdd");
				// A hyphen selects the ISO pattern; anything else is read day first with slashes.
				if (date10chars.indexOf("-") > -1) {
					theFormat = "yyyy-MM-dd";
				} else {
					theFormat = "dd/MM/yyyy";
				}

				DateFormat dateFormat10Char = new SimpleDateFormat(
						theFormat);

				return dateFormat6Char.format(dateFormat10Char
						.parse(date10chars));
			}
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Method to return whether or not further identification information is
	 * available.
	 * 
	 * @param fi
	 *            "Yes" or "No"
	 * @return String, "ISSUE", "REQUEST", or null
	 */
	protected String formatSWIFTFurtherIdentification(String fi) {

		// The match is exact and case-sensitive, so "yes" or any other text returns null.
		if (fi != null) {
			if (fi.equals("Yes")) {
				return "ISSUE";
			} else if (fi.equals("No")) {
				return "REQUEST";
			}
		}
		return null;
	}
	public String getTradeFinanceStoreQueue() {
		return tradeFinanceStoreQueue;
	}

	public void setTradeFinanceStoreQueue(String tradeFinanceStoreQueue) {
		// A blank or null value resets the queue to ReceivedTFGeneric rather than keeping the
		// previous one.
		if (!Text.isBlank(tradeFinanceStoreQueue)) {
			this.tradeFinanceStoreQueue = tradeFinanceStoreQueue;
		} else {
			this.tradeFinanceStoreQueue = TRADEFINANCESTOREQUEUE_DEFAULT;
		}
	}
    
}
