/*
 * Record of a mandate exchange that holds a csmName and ties a host and host group to a mandate.
 * It links the mandate both by its numeric reference (mandateRefId) and by its text id
 * (mandateId), and also carries the message type, a datafields string and an exchange status.
 * Persistence goes through MandateExchangeDA, fetched from AppContextManager on every call of
 * read, find, add, update and delete, and toString dumps every field.
 */
package com.oblatro.meridian.userapi.domainobjects.mandate;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.mandate.MandateExchangeDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.log4j.Logger;

public class MandateExchange extends AbstractDomainObject {
	  
	  private final static Logger logger = Logger.getLogger(MandateExchange.class);
	  /**
	   * Primitive, so it is 0 until set and never null.
	   */
	  private long hostGroupId;
	  private String hostId;
	  private String csmName;
	  /**
	   * Numeric link to the mandate, the same kind of value that MandateAudits and
	   * MandateCollectionHistory keep in their mandateRefId fields; it is 0 until set.
	   */
	  private long mandateRefId;
	  private String mandateId;
	  private String meridianMessageType;
	  /**
	   * Opaque text; nothing in this class parses its contents.
	   */
	  private String datafields;
	  /**
	   * Free text, unlike MandateCollectionHistory, whose status is a MandateCollectionStatus
	   * enum, so any string is accepted here.
	   */
	  private String exchangeStatus;
	  
	  @Override
	  public long getDomainObjectIdentifier() {
	    // Hash of the class name, shared by every instance, so it identifies the type rather than
	    // one exchange.
	    return MandateExchange.class.getName().hashCode();
	  }
	  
	  public void setHostGroupId(long hostGroupId) {
	    this.hostGroupId = hostGroupId;
	  }
	  
	  public long getHostGroupId() {
	    return hostGroupId;
	  }
	  
	  
	  public void setHostId(String hostId) {
	    this.hostId = hostId;
	  }
	  
	  public String getHostId() {
	    return hostId;
	  }
	  
	  
	  public void setCsmName(String csmName) {
	    this.csmName = csmName;
	  }
	  
	  public String getCsmName() {
	    return csmName;
	  }
	  
	  
	  public void setMandateRefId(long mandateRefId) {
	    this.mandateRefId = mandateRefId;
	  }
	  
	  public long getMandateRefId() {
	    return mandateRefId;
	  }
	  
	  
	  public void setMandateId(String mandateId) {
	    this.mandateId = mandateId;
	  }
	  
	  public String getMandateId() {
	    return mandateId;
	  }
	  
	  
	  public void setMeridianMessageType(String meridianMessageType) {
	    this.meridianMessageType = meridianMessageType;
	  }
	  
	  public String getMeridianMessageType() {
	    return meridianMessageType;
	  }
	  
	  
	  public void setDatafields(String datafields) {
	    this.datafields = datafields;
	  }
	  
	  public String getDatafields() {
	    return datafields;
	  }
	  
	  
	  public void setExchangeStatus(String exchangeStatus) {
	    this.exchangeStatus = exchangeStatus;
	  }
	  
	  public String getExchangeStatus() {
	    return exchangeStatus;
	  }
	  
	  /**
	   * Casts the DA's single match for the example query to MandateExchange; a result of another
	   * type throws ClassCastException.
	   */
	  public static MandateExchange read(QueryByExample qbe) {
	    return (MandateExchange) AppContextManager.getBean(MandateExchangeDA.class).read(qbe);
	  }
	  
	  /**
	   * Returns every match typed as DomainObject, and callers cast each element.
	   */
	  public static Collection<? extends DomainObject> find(QueryByExample qbe) {
	    return AppContextManager.getBean(MandateExchangeDA.class).find(qbe);
	  }
	  
	  @Override
	  public long add() {
	    return AppContextManager.getBean(MandateExchangeDA.class).add(this);
	  }

	  /**
	   * Deletes this record through the DA and returns the DA's boolean unchanged.
	   */
	  @Override
	  public boolean delete() {
	    return AppContextManager.getBean(MandateExchangeDA.class).delete(this);
	  }

	  /**
	   * Writes the current fields through the DA and returns its int result.
	   */
	  @Override
	  public int update() {
	    return AppContextManager.getBean(MandateExchangeDA.class).update(this);
	  }
	  
	  /**
	   * One "Name= value" line per field. HostGroupId and mandateRefId always print a number, 0
	   * when unset, while object fields print null when unset.
	   */
	  @Override
	  public String toString() {
	    StringBuilder builder = new StringBuilder();
	    builder.append("MandateExchange[ \n");
	    
	    builder.append("Id= " + getId() + "\n");
	    builder.append("HostGroupId= " + getHostGroupId() + "\n");
	    if(getHostId() != null) {
	      builder.append("HostId= " + getHostId() + "\n");
	    } else {
	      builder.append("HostId= null\n");
	    }
	    if(getCsmName() != null) {
	      builder.append("CsmName= " + getCsmName() + "\n");
	    } else {
	      builder.append("CsmName= null\n");
	    }
	    builder.append("MandateRefId= " + getMandateRefId() + "\n");
	    if(getMandateId() != null) {
	      builder.append("MandateId= " + getMandateId() + "\n");
	    } else {
	      builder.append("MandateId= null\n");
	    }
	    if(getMeridianMessageType() != null) {
	      builder.append("MeridianMessageType= " + getMeridianMessageType() + "\n");
	    } else {
	      builder.append("MeridianMessageType= null\n");
	    }
	    if(getDatafields() != null) {
	      builder.append("Datafields= " + getDatafields() + "\n");
	    } else {
	      builder.append("Datafields= null\n");
	    }
	    if(getExchangeStatus() != null) {
	      builder.append("ExchangeStatus= " + getExchangeStatus() + "\n");
	    } else {
	      builder.append("ExchangeStatus= null\n");
	    }
	    
	    builder.append("]");
	    return builder.toString();
	  }
	}
