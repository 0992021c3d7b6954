/*
 * Pairs a CSM name with a message type as one persisted record. Static read and find and instance
 * add, delete and update each fetch the CsmSupportedMessageTypesDA bean from AppContextManager on
 * every call and hand the work to it. Nothing is cached here, so each call reaches the data-access
 * layer with the field values set at that moment.
 */
package com.oblatro.meridian.userapi.domainobjects.payment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.payment.CsmSupportedMessageTypesDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.log4j.Logger;

public class CsmSupportedMessageTypes extends AbstractDomainObject {
	
	private static final Logger  logger = Logger.getLogger(CsmSupportedMessageTypes.class);
	private String csmName;
	private String messagetype;
	
    /**
     * Every instance returns the same value, the class name's hash widened to long, so it tells
     * the type apart rather than one row.
     */
    public long getDomainObjectIdentifier() {
        return CsmSupportedMessageTypes.class.getName().hashCode();
    }
	public void setCsmName(String csmName) {
		this.csmName = csmName;
	}
	public String getCsmName() {
		return csmName;
	}
	public void setMessagetype(String messagetype) {
		this.messagetype = messagetype;
	}
	public String getMessagetype() {
		return messagetype;
	}
	/**
	 * The cast assumes the DA read yields this type for the given example; a null result passes
	 * through the cast unchanged.
	 */
	static public CsmSupportedMessageTypes read(QueryByExample qbe) {
        return (CsmSupportedMessageTypes)(AppContextManager.getBean(CsmSupportedMessageTypesDA.class).read(qbe));
    }

    static public Collection<? extends DomainObject> find(QueryByExample qbe) {
        return AppContextManager.getBean(CsmSupportedMessageTypesDA.class).find(qbe);
    }

    /**
     * This object itself is passed, so the DA sees whatever csmName and messagetype were set
     * beforehand; the long returned comes straight from the DA, as do the results of delete and
     * update below.
     */
    public long add() {
        return AppContextManager.getBean(CsmSupportedMessageTypesDA.class).add(this);
    }

    public boolean delete() {
        return AppContextManager.getBean(CsmSupportedMessageTypesDA.class).delete(this);
    }

    public int update() {
        return AppContextManager.getBean(CsmSupportedMessageTypesDA.class).update(this);
    }
	/**
	 * Writes Id, CsmName and Messagetype one per line inside "CsmSupportedMessageTypes[ ... ]",
	 * showing null for any unset field.
	 */
	public String toString() {
	     StringBuilder builder = new StringBuilder();
	     builder.append("CsmSupportedMessageTypes[ \n");
	     builder.append("Id= " + getId() + "\n");
	     if (getCsmName() != null) {
	         builder.append("CsmName= " + getCsmName() + "\n");
	     } else {
	         builder.append("CsmName= null\n");
	     }
	     if (getMessagetype() != null) {
	         builder.append("Messagetype= " + getMessagetype() + "\n");
	     } else {
	         builder.append("Messagetype= null\n");
	     }
	     builder.append("]");
	     return builder.toString();
	}
}
