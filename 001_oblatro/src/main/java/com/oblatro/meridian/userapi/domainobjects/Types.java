/*
 * Holds one row of the type-code table as a plain bean and loads rows through the TypesDA bean
 * from the application context. read passes the example query on and casts the result, so the data
 * access must hand back a Types or null.
 */
package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.TypesDA;

/**
 * A type code (table TYPES): its numeric type id, the type name and its value.
 */
public class Types extends AbstractDomainObject {

	private int typeId;
	private String type;
	private String value;

	@Override
	public long getDomainObjectIdentifier() {
		// Same value for every instance: the class-name hash marks the kind of object, not a row.
		return Types.class.getName().hashCode();
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns null when no row matches.
	 */
	public static Types read(QueryByExample qbe) {
		return (Types) AppContextManager.getBean(TypesDA.class).read(qbe);
	}

	@Override
	public String toString() {
		return "Types [typeId=" + typeId + ", type=" + type + ", value=" + value + "]";
	}
}
