package com.oblatro.meridian.runtime.format.fed;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;

import java.util.Arrays;

@SuppressWarnings("PMD")
public class FedMessageNameIdentifier
{
	/**
	 * Outgoing names occupy characters 8 to 15; incoming format ids occupy characters 17 to 22.
	 */
	private static final int OUTGOINGMESSAGE_START_INDEX = 8; //the starting index of the message name for FED outgoing messages
	private static final int OUTGOINGMESSAGE_NAME_LENGTH = 8; //the length of the message name for FED outgoing messages
	private static final int INCOMINGMESSAGE_START_INDEX = 17; //the starting index of the message name for FED incoming messages
	private static final int INCOMINGMESSAGE_NAME_LENGTH = 6; //the length of the message name for FED incoming messages
	/**
	 * A GIF100 subtype in this list is a broadcast; any other subtype is treated as a statement.
	 */
	private final String[] broadcastSubtype = {"FT1010","FT1090","FT1000"}; //subtypes of broadcast messages
	private final String[] accountBalanceReportSubtype = {"FTHBAL","FTA596","FTA597"}; //account balance report subtypes
	Direction direction;
	String serializedMessage;
	
	public FedMessageNameIdentifier(Direction direction, String serializedMessage)
	{
		this.serializedMessage = serializedMessage;
		this.direction = direction;
	}
	
	/**
	 * Gets the FED message type.
	 * 
	 * @return the Meridian message type name for FED, or null if it cannot be determined
	 * 
	 */
	public String identifyMeridianMessageType()
	{
		String messageType = null;
		
		// Any direction other than OUTGOING or INCOMING, such as BOTH, falls through and gives
		// null.
		switch(direction)
		{
			case OUTGOING:
				messageType = outgoingMessageName();
				break;
				
			case INCOMING:
				messageType = incomingMessageName();
				break;
				
		}
		return messageType;
	}
	
	public String identifyRawMessageType() throws UnparsableMessageException
	{
		String messageType = null;
		
		switch(direction)
		{
			case OUTGOING:
				messageType = identifyOutgoingMidId();
				break;
				
			case INCOMING:
				messageType = identifyIncomingFormatId();
				break;
			// Unlike identifyMeridianMessageType, an unknown direction here is an error rather
			// than null.
			default: throw new UnparsableMessageException("Message cannot be determined");
		}
		return messageType;
	}

	/**
	 * The length test is strict, so a message of exactly 16 characters returns null even though
	 * the substring would fit.
	 */
	private String identifyOutgoingMidId() 
	{
		/* returns the trimmed 8 character sub-string, e.g. 'FTI0041 ' */
		if(serializedMessage.length() > OUTGOINGMESSAGE_START_INDEX+OUTGOINGMESSAGE_NAME_LENGTH)
			return serializedMessage.substring(OUTGOINGMESSAGE_START_INDEX, OUTGOINGMESSAGE_START_INDEX+OUTGOINGMESSAGE_NAME_LENGTH).trim();
		else
			return null;
	}
		
	private String identifyIncomingFormatId() 
	{
		/* returns the trimmed 6 character format id */
		if(serializedMessage.length() > INCOMINGMESSAGE_START_INDEX+INCOMINGMESSAGE_NAME_LENGTH)
			return serializedMessage.substring(INCOMINGMESSAGE_START_INDEX, INCOMINGMESSAGE_START_INDEX+INCOMINGMESSAGE_NAME_LENGTH).trim();
		else
			return null;
	}
	
	private String outgoingMessageName()
	{

		return identifyOutgoingMidId();
	
	}
	
	private String incomingMessageName()
	{
		String messageName = null;
		String formatId = identifyIncomingFormatId();
		if (formatId == null) return null;
		if(formatId.equals(FedMessageName.GIF100.getMessageName()))
		{
			/* GIF100 is used for statements as well as broadcast messages;
			 * the subtype is at characters 31 to 37
			 */
			messageName = identifyGIF100Subtype(serializedMessage.substring(31, 37));
		}
		
		else if (Arrays.asList(accountBalanceReportSubtype).contains(formatId))
		{
			/* all account balance report subtypes are reported as FTHBAL */
			messageName = FedMessageName.FTHBAL.getMessageName();
		}
		
		else
		{
			messageName = formatId;
		}
		
	
		return messageName;
	}
	
	private String identifyGIF100Subtype(String messageId)
	{
		/* A GIF100 message can be either a broadcast message or a statement */

		String messageName = null;
			
		if(Arrays.asList(broadcastSubtype).contains(messageId))
		{
			//this is a broadcast message
			messageName = FedMessageName.BroadcastMessage.getMessageName();
		}
		else
		{
			//anything else is a statement
			messageName = FedMessageName.Statement.getMessageName();
		}
		
		return messageName;
		
	}


}
