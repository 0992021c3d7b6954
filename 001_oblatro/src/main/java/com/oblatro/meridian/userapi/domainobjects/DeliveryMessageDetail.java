/*
 * Holds the delivery status, error code and error reason of one delivery message and passes reads,
 * inserts and deletes to DeliveryMessageDetailDA, fetched from the application context on each
 * call. The static read builds a detail from a query, while add and delete act on an instance, and
 * delete uses only its delivery message id.
 */
package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.DeliveryMessageDetailDA;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;

/**
 * Delivery status of a sent message (table DELIVERYMSGDETAIL), keyed by the delivery message id.
 */
public class DeliveryMessageDetail extends AbstractDomainObject {

	private String deliveryMsgId;
	private String deliveryStatus;
	private String errorCode;
	private String errorReason;

	@Override
	public long getDomainObjectIdentifier() {
		// Every instance returns the same value, the hash of the class name, so it identifies the
		// type rather than a row.
		return DeliveryMessageDetail.class.getName().hashCode();
	}

	public String getDeliveryMsgId() {
		return deliveryMsgId;
	}

	public void setDeliveryMsgId(String deliveryMsgId) {
		this.deliveryMsgId = deliveryMsgId;
	}

	public String getDeliveryStatus() {
		return deliveryStatus;
	}

	public void setDeliveryStatus(String deliveryStatus) {
		this.deliveryStatus = deliveryStatus;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorReason() {
		return errorReason;
	}

	public void setErrorReason(String errorReason) {
		this.errorReason = errorReason;
	}

	/**
	 * The data access returns an empty detail, never null, when no row matches.
	 */
	public static DeliveryMessageDetail read(QueryByExample qbe) {
		// The cast throws ClassCastException if the data access returns another domain type.
		return (DeliveryMessageDetail) AppContextManager.getBean(DeliveryMessageDetailDA.class).read(qbe);
	}

	@Override
	public long add() {
		return AppContextManager.getBean(DeliveryMessageDetailDA.class).add(this);
	}

	/**
	 * Deletes every detail row of this object's delivery message id.
	 */
	@Override
	public boolean delete() {
		// Only deliveryMsgId is passed, so the status and error fields of this object do not
		// narrow which rows go.
		return AppContextManager.getBean(DeliveryMessageDetailDA.class).delete(deliveryMsgId);
	}

	@Override
	public String toString() {
		return "DeliveryMessageDetail [deliveryMsgId=" + deliveryMsgId + ", deliveryStatus=" + deliveryStatus
				+ ", errorCode=" + errorCode + ", errorReason=" + errorReason + "]";
	}
}
