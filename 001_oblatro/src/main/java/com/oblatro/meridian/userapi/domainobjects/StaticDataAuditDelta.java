/*
 * Holds one field-level change inside a static-data audit record: the parent audit id, the field
 * name, and the old and new values as strings. Persistence goes through a StaticDataAuditDeltaDA
 * bean fetched from AppContextManager.
 */
package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.StaticDataAuditDeltaDA;

import java.util.Collection;

public class StaticDataAuditDelta extends AbstractDomainObject {
	private long staticDataAuditId;
	private String fieldName;
	/**
	 * Both values start as empty strings, not null; the getters return them typed as Object,
	 * although the setters take String.
	 */
	private String oldValue = new String();
	private String newValue = new String();
	
	public long getDomainObjectIdentifier() {
		return StaticDataAuditDelta.class.hashCode();
	}
	
	public long getStaticDataAuditId() {
		return staticDataAuditId;
	}

	public void setStaticDataAuditId(long staticDataAuditId) {
		this.staticDataAuditId = staticDataAuditId;
	}

	public Object getOldValue() {
		return oldValue;
	}

	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}

	public Object getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}
	
	public void setStaticDataAuditDeltaId(long staticDataAuditDeltaId){
		super.setId(staticDataAuditDeltaId);
	}
	
	public long getStaticDataAuditDeltaId(){
		return super.getId();
	}
	
	public long add(){		
		return AppContextManager.getBean(StaticDataAuditDeltaDA.class).add(this);
	}
	

	/**
	 * Casts the DA's result without a runtime element check, so a wrong element type shows up only
	 * when an element is used.
	 */
	public static Collection<StaticDataAuditDelta> find(QueryByExample  qbe){
		return (Collection<StaticDataAuditDelta>) AppContextManager.getBean(StaticDataAuditDeltaDA.class).find(qbe);
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
}
