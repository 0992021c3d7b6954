/*
 * Holds the stored original of a CSM message as a Spring component and persists it through the
 * CSMOriginalMessageDA bean, fetched from the application context on each call. add, delete and
 * update pass this object itself to the data access, so its fields must be set before they are
 * called. read and find ignore this object's fields and go through the static methods of
 * CSMOriginalMessageService with only the example query.
 */
package com.oblatro.meridian.userapi.domainobjects.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.csm.CSMOriginalMessageDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.springframework.stereotype.Component;

/**
 * The original form of a CSM message, kept by transaction id: its host, network, repository
 * message name and serialised data fields (table CSM_ORIGINAL_MESSAGES).
 */
@Component
public class CSMOriginalMessage extends AbstractDomainObject implements CSMOriginalMessageService {

	private String hostId;
	private String network;
	private String transactionId;
	private String messageName;
	/**
	 * Serialised data fields kept as a single string; toString leaves them out.
	 */
	private String dataFields;

	@Override
	public long getDomainObjectIdentifier() {
		// Same value for every instance: the hash of the class name identifies the kind of domain
		// object, not a single row.
		return CSMOriginalMessage.class.getName().hashCode();
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getMessageName() {
		return messageName;
	}

	public void setMessageName(String messageName) {
		this.messageName = messageName;
	}

	public String getDataFields() {
		return dataFields;
	}

	public void setDataFields(String dataFields) {
		this.dataFields = dataFields;
	}

	/**
	 * Instance method that ignores this object's fields and queries only through qbe.
	 */
	public CSMOriginalMessage read(QueryByExample qbe) {
		return CSMOriginalMessageService.read(qbe);
	}

	public Collection<? extends DomainObject> find(QueryByExample qbe) {
		return CSMOriginalMessageService.find(qbe);
	}

	@Override
	public long add() {
		return AppContextManager.getBean(CSMOriginalMessageDA.class).add(this);
	}

	@Override
	public boolean delete() {
		return AppContextManager.getBean(CSMOriginalMessageDA.class).delete(this);
	}

	@Override
	public int update() {
		return AppContextManager.getBean(CSMOriginalMessageDA.class).update(this);
	}

	@Override
	public String toString() {
		// The id comes from getId of the base class; dataFields is not printed.
		return "CSMOriginalMessage [id=" + getId() + ", hostId=" + hostId + ", network=" + network
				+ ", transactionId=" + transactionId + ", messageName=" + messageName + "]";
	}
}
