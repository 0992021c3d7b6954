package com.oblatro.meridian.userapi.rule;

import com.oblatro.meridian.runtime.filter.csm.MandateCollectionDateException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import java.util.Date;

/**
 * The RuleMessage. A bean exposing the fields of a message to the rule queries
 */
public class RuleMessage {

	/** The message. */
	private Message message;

	/**
	 * Instantiates a new RuleMessage.
	 * 
	 * @param msg
	 *            the msg
	 */
	public RuleMessage(final Message msg) {
		// Getters read the wrapped message each time the query evaluates them, so failures come
		// from the Message accessors.
		this.message = msg;
	}
	
	/**
	 * Getter for 'Network'
	 * 
	 * @return String
	 * @throws DataTypeException
	 * @throws MessageException
	 */
	public String getNetwork() throws DataTypeException, MessageException {
		// The query sees each value through its getter, so a field name in a rule follows the
		// getter name.
		return message.getString(Fields.NETWORK.getName());
	}
	
	/**
	 * Getter for 'Host Id'
	 * 
	 * @return String
	 * @throws DataTypeException
	 * @throws MessageException
	 */
	public String getHostId() throws DataTypeException, MessageException {
		return message.getString(Fields.HOSTID.getName());
	}

	/**
	 * Getter for 'Value Date'
	 * 
	 * @return Date
	 * @throws DataTypeException
	 * @throws MessageException
	 * @throws MandateCollectionDateException
	 */
	public Date getValueDate() throws DataTypeException, MessageException, MandateCollectionDateException {
		// Dates may also throw MandateCollectionDateException, which surfaces in the query
		// execution.
		return message.getDate(Fields.VALUEDATE.getName());
	}

	/**
	 * Getter for 'Mesage Type'
	 * 
	 * @return String
	 * @throws DataTypeException
	 * @throws MessageException
	 */
	public String getMesageType() throws DataTypeException, MessageException {
		// The getter is spelled getMesageType, so rules must refer to it by that name.
		return message.getString(Fields.EXTERNALMESSAGETYPE.getName());
	}

	/**
	 * Getter for 'Direction'
	 * 
	 * @return String
	 * @throws DataTypeException
	 * @throws MessageException
	 */
	public String getDirection() throws DataTypeException, MessageException {
		return message.getString(Fields.DIRECTION.getName());
	}

	/**
	 * Getter for 'Amount'
	 * 
	 * @return Double
	 * @throws DataTypeException
	 * @throws MessageException
	 */
	public Double getAmount() throws DataTypeException, MessageException {
		// Returns a boxed Double, so query comparisons work on the object value.
		return message.getDouble(Fields.AMOUNT.getName());
	}
	
	/**
	 * Getter for 'Sender'
	 * 
	 * @return String
	 * @throws DataTypeException
	 * @throws MessageException
	 */
	public String getSenderAddress() throws DataTypeException, MessageException {
		// The sender and destination addresses are full BIC strings as stored on the message.
		return message.getString(Fields.SENDERADDRESS.getName());
	}
	
	/**
	 * Getter for 'Destination'
	 * 
	 * @return String
	 * @throws DataTypeException
	 * @throws MessageException
	 */
	public String getDestinationAddress() throws DataTypeException, MessageException {
		return message.getString(Fields.DESTINATIONADDRESS.getName());
	}
	
	/**
	 * Getter for 'Line of Business'
	 * 
	 * @return String
	 * @throws DataTypeException
	 * @throws MessageException
	 */
	public String getLineOfBusiness() throws DataTypeException, MessageException {
		return message.getString(Fields.LINEOFBUSINESS.getName());
	}

	/**
	 * Getter for 'Currency Code'
	 * 
	 * @return String
	 * @throws DataTypeException
	 * @throws MessageException
	 */
	public String getCurrencyCode() throws DataTypeException, MessageException {
		return message.getString(Fields.CURRENCYCODE.getName());
	}

}
