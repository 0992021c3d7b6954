/*
 * Keeps an event identifier with a code and a narrative text as one persisted record. Static read
 * and find and instance add, delete and update all hand over to the EventConfigDA bean, fetched
 * from AppContextManager on each call. No state is shared between calls; the DA receives this
 * object with whatever fields are set when the call is made.
 */
package com.oblatro.meridian.userapi.domainobjects.payment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.payment.EventConfigDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.log4j.Logger;

public class EventConfig extends AbstractDomainObject {
    private static final  Logger  logger = Logger.getLogger(EventConfig.class);
	private String eventId;
	private String code;
	private String narrative;
	
    /**
     * The value is the class name's hash, identical for every EventConfig, so it identifies the
     * type, not a particular event.
     */
    public long getDomainObjectIdentifier() {
        return EventConfig.class.getName().hashCode();
    }
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
	public String getEventId() {
		return eventId;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getCode() {
		return code;
	}
	public void setNarrative(String narrative) {
		this.narrative = narrative;
	}
	public String getNarrative() {
		return narrative;
	}
	/**
	 * A null read result passes the cast unchanged; a result of any other type fails with
	 * ClassCastException.
	 */
	static public EventConfig read(QueryByExample qbe) {
	     return (EventConfig)(AppContextManager.getBean(EventConfigDA.class).read(qbe));
	}
	static public Collection<? extends DomainObject> find(QueryByExample qbe) {
	     return AppContextManager.getBean(EventConfigDA.class).find(qbe);
	}
	/**
	 * Passes this object itself to the DA and returns its result unchanged, as delete and update
	 * do below.
	 */
	public long add() {
	     return AppContextManager.getBean(EventConfigDA.class).add(this);
	}
	public boolean delete() {
	     return AppContextManager.getBean(EventConfigDA.class).delete(this);
	}
	public int update() {
	     return AppContextManager.getBean(EventConfigDA.class).update(this);
	}
	/**
	 * Unlike the other record strings here, no Id line is written; only EventId, Code and
	 * Narrative appear, each on its own line and shown as null when unset.
	 */
	public String toString() {
	     StringBuilder builder = new StringBuilder();
	     builder.append("EventConfig[ \n");
	     if (getEventId() != null) {
	         builder.append("EventId= " + getEventId() + "\n");
	     } else {
	         builder.append("EventId= null\n");
	     }
	     if (getCode() != null) {
	         builder.append("Code= " + getCode() + "\n");
	     } else {
	         builder.append("Code= null\n");
	     }
	     if (getNarrative() != null) {
	         builder.append("Narrative= " + getNarrative() + "\n");
	     } else {
	         builder.append("Narrative= null\n");
	     }
	     builder.append("]");
	     return builder.toString();
	}
}
