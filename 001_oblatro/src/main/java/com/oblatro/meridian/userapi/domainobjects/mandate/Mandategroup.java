/*
 * Holds a mandate group record, with its id, name, description and host group id, and persists it
 * through a MandategroupDA bean looked up from AppContextManager. The static read and find methods
 * take a QueryByExample and return stored groups, while add, delete and update act on the instance
 * itself. None of them keeps any state beyond the fields.
 */
package com.oblatro.meridian.userapi.domainobjects.mandate;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.mandate.MandategroupDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.log4j.Logger;

public class Mandategroup extends AbstractDomainObject {

	private static final Logger logger = Logger.getLogger(Mandategroup.class);

	/**
	 * Every instance returns the same number, the hash of the fully qualified class name widened
	 * from int to long, so it identifies the type rather than a single record.
	 */
	@Override
	public long getDomainObjectIdentifier() {
		return Mandategroup.class.getName().hashCode();
	}

	private long mandategroupid;

	private String mandategroupname;

	private String description;

	private long hostgroupid;

	public void setMandategroupid(final long mandategroupid) {
		this.mandategroupid = mandategroupid;
	}

	public long getMandategroupid() {
		return this.mandategroupid;
	}

	public void setMandategroupname(final String mandategroupname) {
		this.mandategroupname = mandategroupname;
	}

	public String getMandategroupname() {
		return this.mandategroupname;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public String getDescription() {
		return this.description;
	}

	public void setHostgroupid(final long hostgroupid) {
		this.hostgroupid = hostgroupid;
	}

	public long getHostgroupid() {
		return this.hostgroupid;
	}

	/**
	 * The DA result is cast to Mandategroup, so a record of any other type would raise
	 * ClassCastException here.
	 */
	public static Mandategroup read(QueryByExample qbe) {
		return (Mandategroup) AppContextManager.getBean(MandategroupDA.class).read(qbe);
	}

	public static Collection<? extends DomainObject> find(QueryByExample qbe) {
		return AppContextManager.getBean(MandategroupDA.class).find(qbe);
	}

	/**
	 * The bean is fetched again on each call, and the returned long comes straight from the DA's
	 * add; this method does not set the mandategroupid field itself.
	 */
	@Override
	public long add() {
		return AppContextManager.getBean(MandategroupDA.class).add(this);
	}

	@Override
	public boolean delete() {
		return AppContextManager.getBean(MandategroupDA.class).delete(this);
	}

	@Override
	public int update() {
		return AppContextManager.getBean(MandategroupDA.class).update(this);
	}

	@Override
	public String toString() {
		StringBuilder toStringBuffer = new StringBuilder();
		toStringBuffer.append("Mandategroup[ \n");
		toStringBuffer.append("Mandategroupid= " + getMandategroupid() + "\n");
		if (getMandategroupname() != null) {
			toStringBuffer.append("Mandategroupname= " + getMandategroupname() + "\n");
		} else {
			toStringBuffer.append("Mandategroupname= null\n");
		}

		if (getDescription() != null) {
			toStringBuffer.append("Description= " + getDescription() + "\n");
		} else {
			toStringBuffer.append("Description= null\n");
		}
		toStringBuffer.append("Hostgroupid= " + getHostgroupid() + "\n");
		toStringBuffer.append("]");
		return toStringBuffer.toString();
	}
}
