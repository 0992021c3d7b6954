package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.annotations.UserName;

import java.util.Date;

import javax.xml.bind.annotation.XmlTransient;

/**
 * 
 * Abstract class for all DomainObjects.
 * 
 * Each Domain Object needs to extend this class.
 * 
 * This class will implement the common methods of all domain objects and provide
 * the basic functionality of combining the domain object with the Domain Accessor Objects.
 * 
 * The Domain Objects should implement all the database interaction functionality by delegation
 * to the Domain Accessor Objects thus mapping the Service layer to the Data Access Layer.
 * 
 */
public abstract class AbstractDomainObject implements DomainObject, Cloneable{
	
	private long id;
	private Date updateDateTime;
	private User user;
	

	@Override
	@XmlTransient
	public void setId(long id) {
		this.id = id;
	}

	@Override
	public long getId() {
		return id;
	}
	
	@Override
	public abstract long getDomainObjectIdentifier();

	/**
	 * Default is a no-op returning 0, so a subclass that does not override add persists nothing.
	 */
	@Override
	public long add() {
		return 0;
	}

	@Override
	public boolean delete() {
		return false;
	}


	@Override
	public int update() {
		return 0;
	}
	
	public Date getUpdateDateTime() {
		return updateDateTime;
	}
	
	@XmlTransient
	public void setUpdateDateTime(Date updateDateTime) {
		this.updateDateTime = updateDateTime;
	}
	
	/**
	 * Produces a copy with its own copy of the update date.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException{
		// The shallow copy would share the mutable Date, so it is cloned and later changes to one
		// date leave the other alone.
		AbstractDomainObject newMe = (AbstractDomainObject)super.clone();
		if (updateDateTime != null){
			newMe.updateDateTime = (Date)updateDateTime.clone();
		}
		// The user reference is shared with the copy
		return newMe;
	}

	/**
	 * @return the user
	 */
	public User getUser() {
		return user;
	}

	/**
	 * @param user the user to set
	 */
	@XmlTransient
	public void setUser(User user) {
		this.user = user;
	}
	
	/**
	 * With no user set, the name reported is "SYSTEM" rather than null.
	 */
	@UserName
	@XmlTransient
	public String getUserName(){
		if (this.user != null){
			return this.user.getUsername();
		}else {
			return "SYSTEM";
		}
	}

	/**
	 * Covers id, update time and user; equals is not overridden here, so subclasses that define
	 * equals must keep it consistent with this.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into 32 bits by XOR of its high and low halves, e.g. id 1 gives 1.
		result = prime * result + (int) (id ^ (id >>> 32));
		result = prime * result
				+ ((updateDateTime == null) ? 0 : updateDateTime.hashCode());
		result = prime * result + ((user == null) ? 0 : user.hashCode());
		return result;
	}
}
