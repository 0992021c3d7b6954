/*
 * Record of one collection attempt against a mandate, linked by mandateRefId, with its date,
 * currency, amount, status, originating message id and arrival time. Date, amount and arrival time
 * each have a raw field and a separate formatted string. The setters never derive one from the
 * other, so a caller that changes a raw value must also set the formatted one. Persistence goes
 * through MandateCollectionHistoryDA, fetched from AppContextManager on every call, and
 * MandateCollectionHistorySort orders instances by arrival time or id.
 */
package com.oblatro.meridian.userapi.domainobjects.mandate;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.mandate.MandateCollectionHistoryDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;

import org.apache.log4j.Logger;

public class MandateCollectionHistory extends AbstractDomainObject {
	  
	  private final static Logger logger = Logger.getLogger(MandateCollectionHistory.class);
	  private long mandateRefId;
	  /**
	   * Kept as plain text; nothing in this class parses or validates it.
	   */
	  private String collectionDate;
	  private String formattedCollectionDate;
	  private String currency;
	  /**
	   * Exact decimal for the collected amount; formattedAmount holds the display form and is set
	   * separately.
	   */
	  private BigDecimal amount;
	  private String formattedAmount;
	  /**
	   * Outcome of the collection, null until set.
	   */
	  private MandateCollectionStatus status;
	  private long messageId;
	  private Date systemArrivalTime;
	  private String formattedSystemArrivalTime;
	  /**
	   * Primitive flag, false unless set; its getter is named getArchived rather than isArchived.
	   */
	  private boolean archived;
	  private String requestForCollection;
	  
	  @Override
	  public long getDomainObjectIdentifier() {
	    return MandateCollectionHistory.class.getName().hashCode();
	  }
	  
	  public void setMandateRefId(long mandateRefId) {
	    this.mandateRefId = mandateRefId;
	  }
	  
	  public long getMandateRefId() {
	    return mandateRefId;
	  }
	  
	  
	  
	  public void setCollectionDate(String collectionDate) {
	    this.collectionDate = collectionDate;
	  }
	  
	  public String getCollectionDate() {
	    return collectionDate;
	  }
	  
	  public void setCurrency(String currency) {
	    this.currency = currency;
	  }
	  
	  public String getCurrency() {
	    return currency;
	  }
	  
	  public void setAmount(BigDecimal amount) {
	    this.amount = amount;
	  }

	  public void setFormattedAmount(String formattedAmount) {
		    this.formattedAmount = formattedAmount;
		  }
	  
	  public BigDecimal getAmount() {
	    return amount;
	  }

	  public String getFormattedAmount() {
		    return formattedAmount;
		  }
	 
	  
	  
	  public void setStatus(MandateCollectionStatus status) {
	    this.status = status;
	  }
	  
	  public MandateCollectionStatus getStatus() {
	    return status;
	  }
	  
	  
	  public void setMessageId(long messageId) {
	    this.messageId = messageId;
	  }
	  
	  public long getMessageId() {
	    return messageId;
	  }
	  
	  
	  public void setSystemArrivalTime(Date systemArrivalTime) {
	    this.systemArrivalTime = systemArrivalTime;
	  }
	  public void setFormattedSystemArrivalTime(String formattedSystemArrivalTime) {
		    this.formattedSystemArrivalTime = formattedSystemArrivalTime;
		  }
	  
	  /**
	   * MandateCollectionHistorySort compares on this value, so a null here makes that comparator
	   * throw NullPointerException when it sorts by arrival time.
	   */
	  public Date getSystemArrivalTime() {
	    return systemArrivalTime;
	  }
	  public String getFormattedSystemArrivalTime() {
		    return formattedSystemArrivalTime;
		  }
	  
	  public void setArchived(boolean archived) {
	    this.archived = archived;
	  }
	  
	  public boolean getArchived() {
	    return archived;
	  }
	  
	  public void setRequestForCollection(String requestForCollection) {
		    this.requestForCollection = requestForCollection;
		  }
		  
	  public String getRequestForCollection() {
	    return requestForCollection;
	  }
	  
	  public String getFormattedCollectionDate() {
		return formattedCollectionDate;
	}

	public void setFormattedCollectionDate(String formattedCollectionDate) {
		this.formattedCollectionDate = formattedCollectionDate;
	}

	/**
	 * Fetches the single match for the example query from the DA and casts it; a differently typed
	 * result throws ClassCastException.
	 */
	public static MandateCollectionHistory read(QueryByExample qbe) {
	    return (MandateCollectionHistory) AppContextManager.getBean(MandateCollectionHistoryDA.class).read(qbe);
	  }
	  
	  /**
	   * Returns all matches typed as DomainObject, so the caller must cast each element.
	   */
	  public static Collection<? extends DomainObject> find(QueryByExample qbe) {
	    return AppContextManager.getBean(MandateCollectionHistoryDA.class).find(qbe);
	  }
	  
	  /**
	   * Inserts this record through the DA and returns the DA's long result unchanged.
	   */
	  @Override
	  public long add() {
	    return AppContextManager.getBean(MandateCollectionHistoryDA.class).add(this);
	  }

	  /**
	   * Removes this record through the DA and returns the boolean the DA reports.
	   */
	  @Override
	  public boolean delete() {
	    return AppContextManager.getBean(MandateCollectionHistoryDA.class).delete(this);
	  }

	  @Override
	  public int update() {
	    return AppContextManager.getBean(MandateCollectionHistoryDA.class).update(this);
	  }
	  
	  /**
	   * One "Name= value" line per field. Status prints the enum constant name, such as "FAILED",
	   * because MandateCollectionStatus does not override toString; use getDescription for the
	   * text. Amount uses BigDecimal.toString, which can give exponent form such as "1E+3" for
	   * some scales. MessageId and Archived are primitives and always print a value.
	   */
	  @Override
	  public String toString() {
	    StringBuilder builder = new StringBuilder();
	    builder.append("MandateCollectionHistory[ \n");
	    
	    builder.append("Id= " + getId() + "\n");
	    builder.append("MandateRefId= " + getMandateRefId() + "\n");
	    if(getCollectionDate() != null) {
	      builder.append("CollectionDate= " + getCollectionDate() + "\n");
	    } else {
	      builder.append("CollectionDate= null\n");
	    }
	    if(getCurrency() != null) {
	      builder.append("Currency= " + getCurrency() + "\n");
	    } else {
	      builder.append("Currency= null\n");
	    }
	    if(getAmount() != null) {
	      builder.append("Amount= " + getAmount() + "\n");
	    } else {
	      builder.append("Amount= null\n");
	    }
	    if(getFormattedAmount() != null) {
		      builder.append("FormattedAmount= " + getFormattedAmount() + "\n");
		    } else {
		      builder.append("FormattedAmount= null\n");
		    }
	    if(getStatus() != null) {
	      builder.append("Status= " + getStatus() + "\n");
	    } else {
	      builder.append("Status= null\n");
	    }
	    builder.append("MessageId= " + getMessageId() + "\n");
	    if(getSystemArrivalTime() != null) {
	      builder.append("SystemArrivalTime= " + getSystemArrivalTime() + "\n");
	    } else {
	      builder.append("SystemArrivalTime= null\n");
	    }
	    if(getFormattedSystemArrivalTime() != null) {
		      builder.append("FormattedSystemArrivalTime= " + getFormattedSystemArrivalTime() + "\n");
		    } else {
		      builder.append("FormattedSystemArrivalTime= null\n");
		    }
	    builder.append("Archived= " + getArchived() + "\n");
	    if(getRequestForCollection() != null) {
		      builder.append("RequestForCollection= " + getRequestForCollection() + "\n");
		    } else {
		      builder.append("RequestForCollection= null\n");
		    }
	    builder.append("]");
	    return builder.toString();
	  }
	}
