/*
 * Configuration keyed by csmName that names the classes for mandate initiation, amendment,
 * cancellation and a custom step, all held as strings. Nothing here loads or checks those names;
 * the object only stores them. It persists through MandateEnrichmentConfigDA, which read, find,
 * add, update and delete each fetch from AppContextManager on every call. toString dumps every
 * field.
 */
package com.oblatro.meridian.userapi.domainobjects.mandate;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.mandate.MandateEnrichmentConfigDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.log4j.Logger;

public class MandateEnrichmentConfig extends AbstractDomainObject {
	  
	  private final static Logger logger = Logger.getLogger(MandateEnrichmentConfig.class);
	  /**
	   * Key text for the row; it is not checked against DirectDebitScheme or any other list.
	   */
	  private String csmName;
	  /**
	   * Class name as plain text; a misspelt name is stored exactly as given.
	   */
	  private String initiationClass;
	  private String amendmentClass;
	  private String cancellationClass;
	  private String customClass;
	  
	  /**
	   * Same value for every instance, the hash of this class's name, so it marks the type and not
	   * a row.
	   */
	  @Override
	  public long getDomainObjectIdentifier() {
	    return MandateEnrichmentConfig.class.getName().hashCode();
	  }
	  
	  public void setCsmName(String csmName) {
	    this.csmName = csmName;
	  }
	  
	  public String getCsmName() {
	    return csmName;
	  }
	  
	  public void setInitiationClass(String initiationClass) {
	    this.initiationClass = initiationClass;
	  }
	  
	  public String getInitiationClass() {
	    return initiationClass;
	  }
	  
	  public void setAmendmentClass(String amendmentClass) {
	    this.amendmentClass = amendmentClass;
	  }
	  
	  public String getAmendmentClass() {
	    return amendmentClass;
	  }
	  
	  public void setCancellationClass(String cancellationClass) {
	    this.cancellationClass = cancellationClass;
	  }
	  
	  public String getCancellationClass() {
	    return cancellationClass;
	  }
	  
	  public void setCustomClass(String customClass) {
	    this.customClass = customClass;
	  }
	  
	  public String getCustomClass() {
	    return customClass;
	  }
	  
	  /**
	   * Returns the DA's single match for the example query, cast to MandateEnrichmentConfig, so a
	   * differently typed result throws ClassCastException.
	   */
	  public static MandateEnrichmentConfig read(QueryByExample qbe) {
	    return (MandateEnrichmentConfig) AppContextManager.getBean(MandateEnrichmentConfigDA.class).read(qbe);
	  }
	  
	  /**
	   * Returns every match typed only as DomainObject, and callers cast each element.
	   */
	  public static Collection<? extends DomainObject> find(QueryByExample qbe) {
	    return AppContextManager.getBean(MandateEnrichmentConfigDA.class).find(qbe);
	  }
	  
	  /**
	   * Inserts through the DA and returns its long result unchanged.
	   */
	  @Override
	  public long add() {
	    return AppContextManager.getBean(MandateEnrichmentConfigDA.class).add(this);
	  }

	  @Override
	  public boolean delete() {
	    return AppContextManager.getBean(MandateEnrichmentConfigDA.class).delete(this);
	  }

	  /**
	   * Writes the current field values through the DA and returns its int result.
	   */
	  @Override
	  public int update() {
	    return AppContextManager.getBean(MandateEnrichmentConfigDA.class).update(this);
	  }
	  
	  /**
	   * One "Name= value" line per field inside "MandateEnrichmentConfig[ ... ]", printing null
	   * for any class name not yet set.
	   */
	  @Override
	  public String toString() {
	    StringBuilder builder = new StringBuilder();
	    builder.append("MandateEnrichmentConfig[ \n");
	    
	    builder.append("Id= " + getId() + "\n");
	    if(getCsmName() != null) {
	      builder.append("CsmName= " + getCsmName() + "\n");
	    } else {
	      builder.append("CsmName= null\n");
	    }
	    if(getInitiationClass() != null) {
	      builder.append("InitiationClass= " + getInitiationClass() + "\n");
	    } else {
	      builder.append("InitiationClass= null\n");
	    }
	    if(getAmendmentClass() != null) {
	      builder.append("AmendmentClass= " + getAmendmentClass() + "\n");
	    } else {
	      builder.append("AmendmentClass= null\n");
	    }
	    if(getCancellationClass() != null) {
	      builder.append("CancellationClass= " + getCancellationClass() + "\n");
	    } else {
	      builder.append("CancellationClass= null\n");
	    }
	    if(getCustomClass() != null) {
	      builder.append("CustomClass= " + getCustomClass() + "\n");
	    } else {
	      builder.append("CustomClass= null\n");
	    }
	    
	    builder.append("]");
	    return builder.toString();
	  }
	}
