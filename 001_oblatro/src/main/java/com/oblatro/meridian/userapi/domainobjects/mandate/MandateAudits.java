/*
 * Audit record for an action on a mandate: who acted, when, on which queue, the message type and
 * image, and an authentication key, linked to its mandate by mandateRefId. Persistence goes to
 * MandateAuditsDA, which the static read and find and the instance add, update and delete each
 * fetch from AppContextManager on every call. toString dumps every field, one per line.
 */
package com.oblatro.meridian.userapi.domainobjects.mandate;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.mandate.MandateAuditsDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;
import java.util.Date;

import org.apache.log4j.Logger;

public class MandateAudits extends AbstractDomainObject {
	  
	  private final static Logger logger = Logger.getLogger(MandateAudits.class);
	  private long mandateRefId;
	  /**
	   * Defaults to the moment the object is constructed, so an audit built without
	   * setActionDateTime carries its creation time rather than null; passing null to the setter
	   * clears it.
	   */
	  private Date actionDateTime = new Date();
	  private String userId;
	  private String auditNarrative;
	  private String queue;
	  private String meridianMessageType;
	  private String messageImage;
	  private String authenticationKey;
	  
	  /**
	   * The hash of the fully qualified class name is the same for every instance, so it tells
	   * audit objects apart from other domain types, not one audit from another.
	   */
	  @Override
	  public long getDomainObjectIdentifier() {
	    return MandateAudits.class.getName().hashCode();
	  }
	  
	  public void setMandateRefId(long mandateRefId) {
	    this.mandateRefId = mandateRefId;
	  }
	  
	  public long getMandateRefId() {
	    return mandateRefId;
	  }
	  
	  public void setActionDateTime(Date actionDateTime) {
	    this.actionDateTime = actionDateTime;
	  }
	  
	  public Date getActionDateTime() {
	    return actionDateTime;
	  }
	  
	  
	  public void setUserId(String userId) {
	    this.userId = userId;
	  }
	  
	  public String getUserId() {
	    return userId;
	  }
	  
	  public void setAuditNarrative(String auditNarrative) {
	    this.auditNarrative = auditNarrative;
	  }
	  
	  public String getAuditNarrative() {
	    return auditNarrative;
	  }
	  
	  
	  public void setQueue(String queue) {
	    this.queue = queue;
	  }
	  
	  public String getQueue() {
	    return queue;
	  }
	  
	  
	  public void setMeridianMessageType(String meridianMessageType) {
	    this.meridianMessageType = meridianMessageType;
	  }
	  
	  public String getMeridianMessageType() {
	    return meridianMessageType;
	  }
	  
	  
	  public void setMessageImage(String messageImage) {
	    this.messageImage = messageImage;
	  }
	  
	  public String getMessageImage() {
	    return messageImage;
	  }
	  
	  
	  public void setAuthenticationKey(String authenticationKey) {
	    this.authenticationKey = authenticationKey;
	  }
	  
	  public String getAuthenticationKey() {
	    return authenticationKey;
	  }
	  
	  /**
	   * Returns the DA's single match for the example query, cast to MandateAudits; the cast
	   * throws ClassCastException if the DA returns another type.
	   */
	  public static MandateAudits read(QueryByExample qbe) {
	    return (MandateAudits) AppContextManager.getBean(MandateAuditsDA.class).read(qbe);
	  }
	  
	  /**
	   * Returns every match the DA finds for the example, typed only as DomainObject, so callers
	   * cast each element themselves.
	   */
	  public static Collection<? extends DomainObject> find(QueryByExample qbe) {
	    return AppContextManager.getBean(MandateAuditsDA.class).find(qbe);
	  }
	  
	  /**
	   * Inserts this object through the DA and returns the DA's long result unchanged.
	   */
	  @Override
	  public long add() {
	    return AppContextManager.getBean(MandateAuditsDA.class).add(this);
	  }

	  @Override
	  public boolean delete() {
	    return AppContextManager.getBean(MandateAuditsDA.class).delete(this);
	  }

	  /**
	   * Writes this object's current fields through the DA and returns the DA's int result.
	   */
	  @Override
	  public int update() {
	    return AppContextManager.getBean(MandateAuditsDA.class).update(this);
	  }
	  
	  /**
	   * Builds one "Name= value" line per field between "MandateAudits[" and "]". Id and
	   * mandateRefId are primitives and always print as numbers, while each object field prints
	   * its value or the word null.
	   */
	  @Override
	  public String toString() {
	    StringBuilder builder = new StringBuilder();
	    builder.append("MandateAudits[ \n");
	    
	    builder.append("Id= " + getId() + "\n");
	    builder.append("MandateRefId= " + getMandateRefId() + "\n");
	    if(getActionDateTime() != null) {
	      builder.append("ActionDateTime= " + getActionDateTime() + "\n");
	    } else {
	      builder.append("ActionDateTime= null\n");
	    }
	    if(getUserId() != null) {
	      builder.append("UserId= " + getUserId() + "\n");
	    } else {
	      builder.append("UserId= null\n");
	    }
	    if(getAuditNarrative() != null) {
	      builder.append("AuditNarrative= " + getAuditNarrative() + "\n");
	    } else {
	      builder.append("AuditNarrative= null\n");
	    }
	    if(getQueue() != null) {
	      builder.append("Queue= " + getQueue() + "\n");
	    } else {
	      builder.append("Queue= null\n");
	    }
	    if(getMeridianMessageType() != null) {
	      builder.append("MeridianMessageType= " + getMeridianMessageType() + "\n");
	    } else {
	      builder.append("MeridianMessageType= null\n");
	    }
	    if(getMessageImage() != null) {
	      builder.append("MessageImage= " + getMessageImage() + "\n");
	    } else {
	      builder.append("MessageImage= null\n");
	    }
	    if(getAuthenticationKey() != null) {
	      builder.append("AuthenticationKey= " + getAuthenticationKey() + "\n");
	    } else {
	      builder.append("AuthenticationKey= null\n");
	    }
	    
	    builder.append("]");
	    return builder.toString();
	  }
	}
