package com.oblatro.meridian.userapi.dataaccess.csm;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query example for auto reject or return rules. All fields are held as strings.
 */
public class QBEAutoRejectReturn extends AbstractQueryByExample {

	private String hostId;
	private String mpmErrorCode;
	private String messageType;
	private String direction;
	private String network;
	private String generateReject;

	/**
	 * @return the hostId
	 */
	public String getHostId() {
		return hostId;
	}

	/**
	 * @param hostId
	 *            the hostId to set
	 */
	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	/**
	 * @return the mpmErrorCode
	 */
	public String getMpmErrorCode() {
		return mpmErrorCode;
	}

	/**
	 * @param mpmErrorCode
	 *            the mpmErrorCode to set
	 */
	public void setMpmErrorCode(String mpmErrorCode) {
		this.mpmErrorCode = mpmErrorCode;
	}

	/**
	 * @return the messageType
	 */
	public String getMessageType() {
		return messageType;
	}

	/**
	 * @param messageType
	 *            the messageType to set
	 */
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	/**
	 * @return the direction
	 */
	public String getDirection() {
		return direction;
	}

	/**
	 * @param direction
	 *            the direction to set
	 */
	public void setDirection(String direction) {
		this.direction = direction;
	}

	/**
	 * @return the network
	 */
	public String getNetwork() {
		return network;
	}

	/**
	 * @param network
	 *            the network to set
	 */
	public void setNetwork(String network) {
		this.network = network;
	}

	/**
	 * @return the generateReject
	 */
	public String getGenerateReject() {
		return generateReject;
	}

	/**
	 * @param generateReject
	 *            the generateReject to set
	 */
	public void setGenerateReject(String generateReject) {
		this.generateReject = generateReject;
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// The label is fixed text and does not follow this class's name.
		builder.append("CsmerrorcodeMapping[ \n");

		if (getHostId() != null) {
			builder.append("Hostid= " + getHostId() + "\n");
		} else {
			builder.append("Hostid= null\n");
		}
		if (getMpmErrorCode() != null) {
			builder.append("Mpmerrorcode= " + getMpmErrorCode() + "\n");
		} else {
			builder.append("Mpmerrorcode= null\n");
		}
		if (getMessageType() != null) {
			builder.append("messageType= " + getMessageType() + "\n");
		} else {
			builder.append("messageType= null\n");
		}

		if (getDirection() != null) {
			builder.append("direction= " + getDirection() + "\n");
		} else {
			builder.append("direction= null\n");
		}
		if (getNetwork() != null) {
			builder.append("Network= " + getNetwork() + "\n");
		} else {
			builder.append("Network= null\n");
		}
		builder.append("]");
		return builder.toString();
	}
}
