package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.BadMessageDefinitionException;
import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.message.RepeatBlockImpl;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.MetaDataException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.swift.HostIDUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

/**
 * <p>
 * Filter that handles incoming MX/MT messages wrapped in a DataPDU.
 * </p><br>
 *
 * <p>
 * Messages whose name is DataPDU are converted into a generic message; any other message
 * (and a DataPDU without a &lt;Message&gt; element) is passed on unchanged.
 * </p><br>
 *
 * <p>
 * The &lt;Format&gt; element in the DataPDU's &lt;Message&gt; element decides whether the
 * message is treated as an MT or an MX.  Any other value is rejected.
 * </p>
 *
 */
public class SWIFTMXReceiveFilter extends MessageManagerFilter {

	public static final String _revision = "$Id: SWIFTMXReceiveFilter.java,v 1.2 2013-06-25 12:09:24 devuser Exp $";
	
	private final Logger logger = Logger.getLogger(SWIFTMXReceiveFilter.class);
	
	/**
	 * These formats are shared by every instance of the filter.
	 */
	private static final DateFormat PDU_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
	private static final DateFormat FIN_DATE_FORMAT = new SimpleDateFormat("yyMMdd");
	private static final DateFormat FIN_TIME_FORMAT = new SimpleDateFormat("HHmm");
	
	private FilterContext filterCtx;
	private RepositoryCache repCache;
	private String nodeName, systemName;
	
	public SWIFTMXReceiveFilter() {

	}

	/**
	 * Entry point for execution of this User Exit class.  Sets up the node and repository
	 * details and then converts a received DataPDU into a generic message.
	 */
	@Override
	public FilterResult execute(Message message, FilterContext context,
			SessionContext sessionContext) throws TransactionalException {

		debug(" running.  Details of received message follow.");
		if(logger.isDebugEnabled()) ((MessageImpl)message).basicDump();		
		
		// These fields hold state for the current call and are overwritten at the start of every
		// execute.
		filterCtx = context;
		repCache = RepositoryCache.getInstance();
		nodeName = filterCtx.getNodeName();
		systemName = repCache.getNodeConfig(nodeName).getSystem();
		
		//Set up the FilterResult that is to be returned (0 = NEXT)
        FilterResult fr = new FilterResult();
        // 0 means NEXT. The summary log below also reads 2 as DISCARD and any other value as STOP.
        fr.setResult(0);
		
        //Check the message tag
        String name = message.getMessageName();
		if(name.equals("DataPDU")) {
			
			Message mqhaHeader = message.getMessageHeader();
			// The signature is taken from the message header and later becomes SBlock for MT
			// messages.
			String signature = mqhaHeader.getString("Signature");
			
			/* The following line may take some explaining.  The Header of the Messaging API input message
			 * is a RepeatBlock.  In this case where the message contains a DataPDU, the RepeatBlock will
			 * contain a single Message.  The name of the repeat block is 'Header'.
			 */
			Message header = message.getRepeatBlock("Header").getElement(0);
			RepeatBlock pduMsgRB = header.getRepeatBlock("Message");
			
			// A DataPDU without a Message element is passed on unchanged as a feedback message.
			if(pduMsgRB.hasElementAtIndex(0)) {
				Message pduMsgEl = pduMsgRB.getElement(0);
				if(logger.isDebugEnabled()) { debug("DataPDU's <Message> element dump follows."); ((MessageImpl)pduMsgEl).basicDump(); }
				
				//Snarf stuff that may be derived from either MT or MX messages
				String body = getElementContent(message, "Body");
				String externalType = getElementContent(pduMsgEl, "MessageIdentifier");
				String meridianType = null, internalMessageType = null, sender = null, destination = null, block4 = null;
				// NetworkInfo is expected to be a repeat block, and only its first element is
				// read.
				RepeatBlock netInfo = (RepeatBlock) getElement(pduMsgEl, "NetworkInfo");
				Message outMsg;

				String format = getElementContent(pduMsgEl, "Format");
				if(format.equals("MT")) {
					debug("Processing an MT message.");
					// Keeps characters 4 to 6 of MessageIdentifier as the numeric type, so the
					// identifier needs at least 7 characters. An identifier whose characters 4 to
					// 6 are 103 becomes MT103.
					externalType = "MT" + externalType.substring(4, 7);  
					debug("Got External Type: " + externalType);
					if(externalType.endsWith("90") || externalType.endsWith("91") || externalType.endsWith("92") ||
							externalType.endsWith("95") || externalType.endsWith("96") || externalType.endsWith("98") ||
							externalType.endsWith("99")) {
						// Types ending in 90, 91, 92, 95, 96, 98 or 99 share one mapping per
						// suffix across categories. For example, both MT199 and MT299 become
						// SWIFT_MTn99, while MT103 becomes SWIFT_MT103.
						meridianType = "SWIFT_MTn" + externalType.substring(externalType.length()-2);
					} else {
						meridianType = "SWIFT_" + externalType;
					}
					
					outMsg = getGenericMsg();
					debug("Got generic message: " + outMsg.getMessageName());
					
					Message senderBlock = pduMsgEl.getRepeatBlock("Sender").getElement(0);
					debug("Got Sender RepeatBlock: " + senderBlock.getMessageName());
					sender = getElementContent(senderBlock, "BIC12");
					debug("Got Sender: " + sender);
					destination = getElementContent((pduMsgEl.getRepeatBlock("Receiver").getElement(0)), "BIC12");
					//Sometimes no destination BIC.  Get the DN instead...
					if(Text.isBlank(destination)) {
						destination = getElementContent((pduMsgEl.getRepeatBlock("Receiver").getElement(0)), "DN");
					}
					debug("Got Destination: " + destination);
					
					outMsg.setField("B1AppID", "F");
					outMsg.setField("B1ServiceID", "01");
					outMsg.setField("B1Session", getElementContent(netInfo, "SessionNr"));
					outMsg.setField("B1Sequence", getElementContent(netInfo, "SeqNr"));
					
					//MT messages normally come in with a <FINNetworkInfo> element.
					Field finNetInfo = getElement(netInfo, "FINNetworkInfo");
					outMsg.setField("B2OMIR", getElementContent(finNetInfo, "CorrespondentInputReference"));

                                // A timestamp that fails to parse is only logged. The B2 time
                                // fields stay unset and processing of the message continues.
                                try {
					String correspondentInputTimeStr=getElementContent(finNetInfo,"CorrespondentInputTime");
					if(correspondentInputTimeStr!=null&&correspondentInputTimeStr.trim().length()>0){
						// The PDU timestamp is yyyyMMddHHmmss. For example, 20130625120924 gives
						// time 1209 and, for the output time, date 130625.
						Date correspondentInputTime=PDU_DATE_FORMAT.parse(correspondentInputTimeStr);
						String b2OInputTime=FIN_TIME_FORMAT.format(correspondentInputTime);
						outMsg.setField("B2OInputTime",b2OInputTime);
					}
					String localOutputTimeStr=getElementContent(finNetInfo,"LocalOutputTime");
					if(localOutputTimeStr!=null&&localOutputTimeStr.trim().length()>0){
						Date localOutputTime=PDU_DATE_FORMAT.parse(localOutputTimeStr);
						String b2OutputDate=FIN_DATE_FORMAT.format(localOutputTime);
						String b2OutputTime=FIN_TIME_FORMAT.format(localOutputTime);
						
						outMsg.setField("B2OOutputDate",b2OutputDate);
						outMsg.setField("B2OOutputTime",b2OutputTime);
					}
                                } catch(Exception e) {
                                	logger.error("Exception occured while trying to set B2OInputTime, B2OutputDate, B2OutputTime",e);
                                }
					
					//<FINNetworkInfo> doesn't map 1:1 to Block 3, so to set Field:B3ServiceId, Field:B3BankingPriority, 
					//Field:B3MUR, Field:B3Validation, and Field:B3AddresseeInfo we're going to try and parse out the
					//<FINUserHeader> element.  If that is absent, we'll have to do some guesswork...
					String finUserHeader = getElementContent(finNetInfo, "FINUserHeader");
					// When FINUserHeader has content, each B3 value comes from its tag. A tag that
					// is absent gives null for that field.
					if(finUserHeader!=null&&finUserHeader.trim().length()>=1){
						outMsg.setField("B3ServiceId",getB3(finUserHeader,"103:"));
						outMsg.setField("B3BankingPriority",getB3(finUserHeader,"113:"));
						outMsg.setField("B3MUR",getB3(finUserHeader,"108:"));
						outMsg.setField("B3Validation",getB3(finUserHeader,"119:"));
						outMsg.setField("B3AddresseeInfo",getB3(finUserHeader,"115:"));
					} else {
						// Without FINUserHeader, each B3 value is taken from a FINNetworkInfo
						// element, and the MUR from the top-level InterfaceInfo.
						outMsg.setField("B3ServiceId", getElementContent(finNetInfo, "CopyService"));
						outMsg.setField("B3BankingPriority", getElementContent(finNetInfo, "UserPriority"));				
						outMsg.setField("B3MUR", getElementContent(getElement(message, "InterfaceInfo"), "UserReference"));
						outMsg.setField("B3Validation", getElementContent(finNetInfo, "ValidationIdentifier"));
						outMsg.setField("B3AddresseeInfo", getElementContent(finNetInfo, "ReleaseInfo"));
					}
					
					Field securityInfo = getElement(pduMsgEl, "SecurityInfo");
					// The checksum block comes first and is followed by SYS, TNG, PDE and DLM in
					// that order. An empty piece adds nothing.
					outMsg.setField("B5content", getBlock5CheckSum(securityInfo) + getBlock5Content(sender, netInfo));

					debug("The <Body> element contains " + body);
					// The decoded bytes become a String using the platform default charset.
					byte[] decodedTxt = Base64.decodeBase64(body.getBytes());
					block4 = new String(decodedTxt);
					
					// The system-message check looks up the prototype for meridianType, so
					// meridianType must already be set here. Only non-system messages lose their
					// first two decoded characters.
					if(!isSWIFTSystemMessage(meridianType)) {
						//drop the first two characters of the decoded body
						block4 = block4.substring(2);
					}
					
					debug("SWIFTMXReceiveFilter: decoded <Body> contains " + block4);					
					
				} else if (format.equals("MX")) {

					debug("Processing an MX message...");
					
					outMsg = getGenericMsg();
					debug("Got generic message: " + outMsg.getMessageName());
					
					meridianType = lookupMsgType(externalType, context);
					debug("mxMsgName is " + externalType + "; meridianType is " + meridianType);
					// Only MX messages set InternalMessageType; for MT it stays null.
					internalMessageType = "M";
					sender = getElementContent((pduMsgEl.getRepeatBlock("Sender").getElement(0)), "DN");
					destination = getElementContent((pduMsgEl.getRepeatBlock("Receiver").getElement(0)), "DN");
				
				} else {
					
					// Any Format other than MT or MX rejects the message. No outMsg exists at this
					// point.
					throw new BadMessageDefinitionException(getClass().getName() + 
							": Current message has a <Format> equal to " + format + ".  This filter cannot handle it.   Message name is "+ message.getMessageName());
					
				}

				// CustomerID is set as the number 1.0, not as a string.
				outMsg.setField("CustomerID", 1.0);
				outMsg.setField("MeridianMessageType", meridianType);
				outMsg.setField("Network", "SWIFT");
				outMsg.setField("InternalMessageType", internalMessageType);

				// The host ID is derived from the destination, which for MT may be a DN when no
				// BIC12 was present.
				String hostID = HostIDUtil.getHostID(destination);

				String userRef = pduMsgEl.getRepeatBlock("InterfaceInfo").getElement(0).getString("UserReference");
				if(userRef != null && userRef.trim().length() > 0) {
					// HostReference is set only for a non-blank user reference. TRNO and
					// TransactionReference are set even when it is null.
					outMsg.setField("HostReference", hostID + userRef);
				}
				outMsg.setField("HostID", hostID);
				outMsg.setField("TRNO", userRef);

				outMsg.setField("Direction", "I");
				outMsg.setField("TransactionReference", userRef);
				outMsg.setField("SenderAddress", sender);
				outMsg.setField("DestinationAddress", destination);
				outMsg.setField("SWIFTNetService", getElementContent(netInfo, "Service"));
				
				String priority = getElementContent(netInfo, "Priority");
				if(priority != null && priority.length() > 0) {
					// Only the first character of the priority is kept. A missing or empty
					// priority becomes N.
					outMsg.setField("Priority", priority.substring(0, 1));
				} else {
					outMsg.setField("Priority", "N");
				}
				
				if(format.equals("MT")) {
					outMsg.setField("SBlock", signature);
					
					String externalMsgType = getElementContent(pduMsgEl, "MessageIdentifier");
					// A 7-character identifier is used whole. With 11 or more characters, the
					// first 7 are the type, character 7 is skipped, and characters 8 to 10 replace
					// B3Validation.
					if(externalMsgType != null && externalMsgType.trim().length() == 7){
						outMsg.setField("ExternalMessageType",externalMsgType);
					} else if(externalMsgType != null && externalMsgType.trim().length() >= 11) {
						String msgType = externalMsgType.substring(0,7);
						String validationIdentifier = externalMsgType.substring(8,11);
						outMsg.setField("ExternalMessageType",msgType);
						outMsg.setField("B3Validation",validationIdentifier);
					}
					
					// getNDF reads the B1, B2, B3 and B5 fields already set on outMsg, so it must
					// run after all of them are populated.
					outMsg.setField("NetworkDependentFormat", getNDF(outMsg, block4));

				} else {
					
					// For MX the Body element goes out still Base64-encoded. Only MT bodies are
					// decoded.
					outMsg.setField("NetworkDependentFormat", body);
					debug("About to set ExternalMessageType to " + meridianType);
					outMsg.setField("ExternalMessageType", meridianType);
					
				}

				//If the received DataPDU failed LAU verification, flag the outgoing
				//message with the action DataPDUFailedLAUVerification.
				if(!Text.isBlank(message.getAction())
						&& message.getAction().equals("LAUVerificationFailed")) {
					((MessageImpl)outMsg).setAction("DataPDUFailedLAUVerification");
				}

				fr.setMessage(outMsg);
								
			} else {
				debug("Current message appears to be a feedback message.  Message name is "
						+ message.getMessageName());
				fr.setMessage(message);
			}
			
		} else {
			
			debug("doesn't think this message is a DataPDU.  Message name is "
					+ message.getMessageName());
			fr.setMessage(message);
			
		}
		
		debug(": about to return FilterResult with instruction " + 
				(fr.getResult()==2 ? "DISCARD" : (fr.getResult()==0 ? "NEXT" : "STOP")) + 
				"; message name is " + fr.getMessage().getMessageName() + "; message tag is " + fr.getMessage().getMessageTag());
		
		return fr;
		
	}	
	
	private String getBlock5CheckSum(Field securityInfo) throws MessageException	{
		Field finSecurityInfo = getElement(securityInfo, "FINSecurityInfo");
		String checkSum = getElementContent(finSecurityInfo, "ChecksumValue");
		if(checkSum != null && checkSum.trim().length() > 0){
			// The checksum is emitted only when it has content, giving for example {CHK:ABC}.
			return formatBlock5Element("CHK", checkSum);
		}
		return "";
	}
	
	//Builds the block 5 content from <FINNetworkInfo> and the network info.
	//SYS is made from <SystemOriginated>.  If the value of that element is blank or absent we don't include SYS 
	private String getBlock5Content(String sender, Field netInfo) throws MessageException {
		
		Field finNetInfo = getElement(netInfo, "FINNetworkInfo");
		StringBuilder b5 = new StringBuilder();

		String sysOrig = getElementContent(finNetInfo, "SystemOriginated");
		if(sysOrig != null && sysOrig.length() > 0) {
			b5.append(formatBlock5Element("SYS", sysOrig));
		}
		
		//get the TNG status bit from sender bic
		if(sender != null && sender.charAt(7)=='0') {
			b5.append(formatBlock5Element("TNG", ""));
		}
		
		//from <Network Specific info> value is just as it should be
		String pde = getElementContent(netInfo, "IsPossibleDuplicate");
		if(pde != null && pde.equalsIgnoreCase("true")) {			
			// The PDE content is appended exactly as received, not wrapped by formatBlock5Element.
			b5.append(getElementContent(getElement(netInfo, "DuplicateHistory"), "PDE"));
		}
		// from <Network Specific info> match up to DLM 
		String delayed = getElementContent(finNetInfo, "DelayedMessage");
		if(delayed != null && delayed.length() > 0) {			
			b5.append(formatBlock5Element("DLM", delayed));
		}
		return b5.toString();
	}

	/**
	 * Does a repository lookup to get the MeridianMessageName metadata from the MX prototype message
	 * that has a name matching <code>mxType</code>.
	 *
	 * @param mxType the MX message type, with '.' separators
	 * @param context the filter context
	 * @return the Meridian message type, or an empty string if <code>mxType</code> is null
	 * @throws FilterException if no Meridian message type is found
	 * @throws RepositoryCacheException
	 * @throws NoMessageDefinitionException
	 * @throws MetaDataException
	 */
	private String lookupMsgType(String mxType, FilterContext context) throws FilterException, RepositoryCacheException, NoMessageDefinitionException, MetaDataException {
		String meridianMessageType = null;

		if (mxType == null)
			return "";
		// The repository names MX prototypes with underscores. For example, pacs.008.001.02 is
		// looked up as pacs_008_001_02.
		String newType = mxType.replaceAll("\\.", "_");
		Message prototypMsg = RepositoryCache.getInstance().getNewMessage(context.getNodeName(), newType);
		if (prototypMsg != null && prototypMsg.containsMetaData("MeridianMessageName")) {
			String meridianMessageName = prototypMsg.getMetaData("MeridianMessageName");
			if (meridianMessageName != null && meridianMessageName.trim().length() > 0) {
				meridianMessageType = meridianMessageName;
			}
		}
		// A missing prototype, missing metadata or blank metadata all end in the same
		// FilterException.
		if(meridianMessageType == null || meridianMessageType.length() == 0){
			throw new FilterException(getClass().getName() + ".lookupMsgType(): " +
					"couldn't find Meridian message type matching the received MX message type: " + mxType);
		}
		return meridianMessageType;
	}

	private Message getGenericMsg() throws TransactionalException	{	return getMessage(systemName + "_Generic");	}
	private Message getMessage(String msgName) throws TransactionalException	{	return repCache.getNewMessage(nodeName, msgName);	}
	/**
	 * Returns null whenever the element cannot be found, including when f itself is null.
	 */
	private String getElementContent(Field f, String elementName) throws MessageException { 
		String ret = null; 
		Field f1 = getElement(f, elementName);
		if(f1 != null) { ret = f1.getString(); }
		debug("Returning " + ret + " from getElementContent for element name " + elementName);
		return ret; 
	}

	//Element types: 2 = repeat block, 1 = message, 3 = field
	private Field getElement(Field f, String elementName) throws MessageException { 
		Field ret = null;
		if(f != null) {
			debug("In getElement.  Field type is " + f.getElementType() + "; requested element is " + 
					elementName + ".  Details follow.");
			if(f.getElementType() == 2) {
				if(logger.isDebugEnabled()) ((RepeatBlockImpl)(RepeatBlock)f).dump();
				if(((RepeatBlock)f).hasElementAtIndex(0)) {
					Message m = ((RepeatBlock)f).getElement(0);
					ret = (Field) ((MessageImpl)m).getElement(elementName);
				}
			} else if(f.getElementType() == 1) {
				if(logger.isDebugEnabled()) ((MessageImpl)f).dump();
				// The element is checked first so that a missing name gives null instead of a
				// getField call.
				if(((MessageImpl)f).getElement(elementName) != null) ret = ((Message)f).getField(elementName); 
			} else if(f.getElementType() == 3) {
				if(logger.isDebugEnabled()) ((FieldImpl)f).dump();
				ret = f;
			}
		} else {
			debug("In getElement.  Field is null.  Requested element was " + elementName);
		}
		return ret;
	}
	
	//Build the SWIFT message text from the generic message and the decoded block 4
	private String getNDF(Message msg, String block4) throws TransactionalException
	{
		if(logger.isDebugEnabled()){
			debug("In getNDF; here is the state of the message it is handling:");
			((MessageImpl)msg).basicDump();
		}

		SwiftMessageTextRetriever retriever;
		try {
			retriever = new SwiftMessageTextRetriever();
		} catch(MessageFormatException e) {
			// A retriever that cannot be created makes the message fatal instead of being returned
			// as a filter error.
			throw new PromptableFatalException("Trouble in getNDF method.  No idea what to do.", e);
		}
		// The SWIFT text is built in three steps: header blocks from msg, then block 4, then
		// trailer blocks. The order matters.
		retriever.beginMessage(msg, true);
		debug("After beginMessage the SWIFT message contains " + retriever.getMessageText());
		retriever.addBlock4Data(block4);
		debug("After addBlock4Data the SWIFT message contains " + retriever.getMessageText());
		retriever.endMessage(msg, true);
		debug("After endMessage the SWIFT message contains " + retriever.getMessageText());

		return retriever.getMessageText();
	}
	
	private String formatBlock5Element(String name, String el) {
		// For example, name TNG with an empty value gives {TNG:}.
		return "{" + name + ":" + el + "}";
	}
	
	private void debug(String s){
		if(logger.isDebugEnabled()){ logger.debug(getClass().getName() + ": " + s); }
	}   

	protected boolean isSWIFTSystemMessage(String meridianMessageType) throws TransactionalException {
		boolean systemMessage = false;
		Message message = getMessage(meridianMessageType);
		try {
			if(message.containsMetaData("IsSystemMessage")){
				// Only the metadata value "true", in any case, marks a system message. Missing
				// metadata counts as not a system message.
				systemMessage = "true".equalsIgnoreCase(message.getMetaData("IsSystemMessage"));
			}
		} catch(MetaDataException e) {
			// A lookup failure is logged and treated as not a system message, so the two-character
			// strip still applies.
			logger.error("Unable to determine if the message type " + meridianMessageType + " is a system message or not. " +
					"Error looking up the message from the workflow.", e);
			systemMessage = false;
		}  
		return systemMessage;
	}

	/**
	 * Returns the text between the tag and the next closing brace. For example, "{108:ABC}" with
	 * tag "108:" gives "ABC". The method returns null when the tag is absent.
	 */
	private String getB3(String block3,String tag){
		int pos=block3.indexOf(tag);
		if(pos<0) return null;
		int begin=pos+tag.length();
		int end=block3.indexOf("}",begin);
		return block3.substring(begin,end);
			
	}
	
}
