package com.oblatro.meridian.userapi.dataaccess.lau;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Carries the criteria for LAUSignatureDA: lauReference is used only by read, and the other fields
 * are used only by find.
 */
public class QBELAUSignature extends AbstractQueryByExample {

	public static final String _revision = "$Id: QBELAUSignature.java,v 1.1 2013-06-25 12:09:39 devuser Exp $";

	/**
	 * read binds this as the only criterion; a null value matches no rows.
	 */
	private String lauReference;

	/**
	 * find binds each of these fields as given; a null value never equals a column, so only rows
	 * where that column is NULL or empty match.
	 */
	private String hostId;

	private String network;

	private String messageType;

	private String businessEntity;

	private String direction;

	/**
	 * find also matches the 11-character form of a 12-character address, so both forms of an
	 * address stored in the table are found. The address must not be null when find runs.
	 */
	private String senderAddress;

	/**
	 * Follows the same rules as senderAddress: it must not be null for find, and a 12-character
	 * value is also tried with its ninth character removed.
	 */
	private String destinationAddress;

	/**
	 * @return the lauReference
	 */
	public String getLauReference() {
		return lauReference;
	}

	/**
	 * @return the hostId
	 */
	public String getHostId() {
		return hostId;
	}

	/**
	 * @return the network
	 */
	public String getNetwork() {
		return network;
	}

	/**
	 * @return the messageType
	 */
	public String getMessageType() {
		return messageType;
	}

	/**
	 * @return the businessEntity
	 */
	public String getBusinessEntity() {
		return businessEntity;
	}

	/**
	 * @return the direction
	 */
	public String getDirection() {
		return direction;
	}

	/**
	 * @return the senderAddress
	 */
	public String getSenderAddress() {
		return senderAddress;
	}

	/**
	 * @return the destinationAddress
	 */
	public String getDestinationAddress() {
		return destinationAddress;
	}

	/**
	 * @param reference
	 *            the LAU reference to set
	 */
	public void setLauReference(String reference) {
		this.lauReference = reference;
	}

	/**
	 * @param hostId
	 *            the hostId to set
	 */
	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	/**
	 * @param network
	 *            the network to set
	 */
	public void setNetwork(String network) {
		this.network = network;
	}

	/**
	 * @param messageType
	 *            the messageType to set
	 */
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	/**
	 * @param businessEntity
	 *            the businessEntity to set
	 */
	public void setBusinessEntity(String businessEntity) {
		this.businessEntity = businessEntity;
	}

	/**
	 * @param direction
	 *            the direction to set
	 */
	public void setDirection(String direction) {
		this.direction = direction;
	}

	/**
	 * @param senderAddress
	 *            the senderAddress to set
	 */
	public void setSenderAddress(String senderAddress) {
		this.senderAddress = senderAddress;
	}

	/**
	 * @param destinationAddress
	 *            the destinationAddress to set
	 */
	public void setDestinationAddress(String destinationAddress) {
		this.destinationAddress = destinationAddress;
	}

}
