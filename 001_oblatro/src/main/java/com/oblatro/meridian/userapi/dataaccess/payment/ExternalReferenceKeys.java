/*
 * Holds one external reference key, a message ID paired with a reference type and a key. Every
 * read and write is routed to the ExternalReferenceKeysDA bean, which is obtained from
 * AppContextManager on each call. Static methods cover lookups that return new objects, while add,
 * update and delete pass this instance to the same bean. The application context must therefore be
 * ready before any of them runs.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.ExternalReferenceKeysDA;
import com.oblatro.meridian.userapi.dataaccess.QBEExternalReferenceKeys;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;

import java.util.Collection;

public class ExternalReferenceKeys extends AbstractDomainObject {

	private long messageId;
	private String referenceType;
	private String referenceKey;

	public ExternalReferenceKeys() {
	}

	@Override
	public long getDomainObjectIdentifier() {
		// Hashes the class name, so every instance returns the same value; it identifies the type,
		// not a row.
		return ExternalReferenceKeys.class.getName().hashCode();
	}

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public String getReferenceType() {
		return referenceType;
	}

	public void setReferenceType(String referenceType) {
		this.referenceType = referenceType;
	}

	public String getReferenceKey() {
		return referenceKey;
	}

	public void setReferenceKey(String referenceKey) {
		this.referenceKey = referenceKey;
	}

	public static ExternalReferenceKeys read(QueryByExample qbe) {
		return (ExternalReferenceKeys) AppContextManager.getBean(ExternalReferenceKeysDA.class).read(qbe);
	}

	public static ExternalReferenceKeys readByRefKeyAndType(QueryByExample qbe) {
		// The cast means qbe must be a QBEExternalReferenceKeys; any other QueryByExample fails
		// with ClassCastException.
		return (ExternalReferenceKeys) AppContextManager.getBean(ExternalReferenceKeysDA.class).readByRefKeyAndType((QBEExternalReferenceKeys) qbe);
	}

	public static Collection<ExternalReferenceKeys> find(QueryByExample qbe) {
		// The cast to the element type is unchecked, so a wrong element type only shows up when
		// callers read elements.
		return (Collection<ExternalReferenceKeys>) AppContextManager.getBean(ExternalReferenceKeysDA.class).find(qbe);
	}

	@Override
	public long add() {
		return AppContextManager.getBean(ExternalReferenceKeysDA.class).add(this);
	}

	@Override
	public int update() {
		return AppContextManager.getBean(ExternalReferenceKeysDA.class).update(this);
	}

	@Override
	public boolean delete() {
		return AppContextManager.getBean(ExternalReferenceKeysDA.class).delete(this);
	}
}
