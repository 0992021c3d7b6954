package com.oblatro.meridian.userapi.domainobjects.payment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.payment.PaymentReleaseDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Calendar;
import java.util.Collection;

import org.apache.commons.lang.builder.CompareToBuilder;

/**
 * Rule set matched against payments. Natural order, equals and hashCode all cover the same eleven
 * key fields; amounts, times, alert settings, notice days, customer id in ordering, time zone and
 * dates are left out of that key. Two rules that differ only in those settings are equal and sort
 * together.
 */
public class PaymentRelease extends AbstractDomainObject implements Comparable<PaymentRelease>, Cloneable {

	private long hostGroup;
	private String hostId;
	private String businessCategory;
	private String network;
	private String messageType;
	private String transactionType;
	private String currency; 
	private double amountGreaterThan;
	private String destinationAddress;
	private String releaseTime;
	private String cutOffTime;
	
	private int alertIntervalTime;
	private int numberOfAlerts;
	private int customerId;
	private long noticeDays;
	private long cutOffTimeAlertOffSet;
	private boolean offSetCutOffTime;
	private int forwardDays;
	private String localInstrumentType;
	private String sequenceType;
	private String direction;
	private String timeZone;
	private long minimumNoticeDays;
	private Calendar settlementDate;
	private Calendar transmissionDate;

	/**
	 * Returns the same value for every instance, derived from the class name, so it identifies the
	 * type rather than the record.
	 */
	@Override
	public long getDomainObjectIdentifier() {
		return PaymentRelease.class.getName().hashCode();
	}

	/**
	 * @return the hostGroup
	 */
	public long getHostGroup() {
		return hostGroup;
	}

	/**
	 * @param hostGroup the hostGroup to set
	 */
	public void setHostGroup(long hostGroup) {
		this.hostGroup = hostGroup;
	}

	/**
	 * @return the hostId
	 */
	public String getHostId() {
		return hostId;
	}

	/**
	 * @param hostId the hostId to set
	 */
	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	/**
	 * @return the businessCategory
	 */
	public String getBusinessCategory() {
		return businessCategory;
	}

	/**
	 * @param businessCategory the businessCategory to set
	 */
	public void setBusinessCategory(String businessCategory) {
		this.businessCategory = businessCategory;
	}

	/**
	 * @return the network
	 */
	public String getNetwork() {
		return network;
	}

	/**
	 * @param network the network to set
	 */
	public void setNetwork(String network) {
		this.network = network;
	}

	/**
	 * @return the messageType
	 */
	public String getMessageType() {
		return messageType;
	}

	/**
	 * @param messageType the messageType to set
	 */
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	/**
	 * @return the currency
	 */
	public String getCurrency() {
		return currency;
	}

	/**
	 * @param currency the currency to set
	 */
	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * @return the amountGreaterThan
	 */
	public double getAmountGreaterThan() {
		return amountGreaterThan;
	}

	/**
	 * @param amountGreaterThan the amountGreaterThan to set
	 */
	public void setAmountGreaterThan(double amountGreaterThan) {
		this.amountGreaterThan = amountGreaterThan;
	}

	/**
	 * @return the destinationAddress
	 */
	public String getDestinationAddress() {
		return destinationAddress;
	}

	/**
	 * @param destinationAddress the destinationAddress to set
	 */
	public void setDestinationAddress(String destinationAddress) {
		this.destinationAddress = destinationAddress;
	}

	/**
	 * @return the releaseTime
	 */
	public String getReleaseTime() {
		return releaseTime;
	}

	/**
	 * @param releaseTime the releaseTime to set
	 */
	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	/**
	 * @return the cutOffTime
	 */
	public String getCutOffTime() {
		return cutOffTime;
	}

	/**
	 * @param cutOffTime the cutOffTime to set
	 */
	public void setCutOffTime(String cutOffTime) {
		this.cutOffTime = cutOffTime;
	}

	/**
	 * @return the alertIntervalTime
	 */
	public int getAlertIntervalTime() {
		return alertIntervalTime;
	}

	/**
	 * @param alertTime the alertIntervalTime to set
	 */
	public void setAlertIntervalTime(int alertTime) {
		this.alertIntervalTime = alertTime;
	}

	/**
	 * @return the numberOfAlerts
	 */
	public int getNumberOfAlerts() {
		return numberOfAlerts;
	}

	/**
	 * @param numberOfAlerts the numberOfAlerts to set
	 */
	public void setNumberOfAlerts(int numberOfAlerts) {
		this.numberOfAlerts = numberOfAlerts;
	}

    /**
     *
     * This is a convenience method that returns the first database item found for
     * this domain object type based upon the query-by-example that is passed.
     *
     * @param  qbe  the example that is used to match the returned objects
     *              against.
     *
     * @return The matching DomainObject
     *
     * @see  DomainObject
     * @see  QueryByExample
     */
    public static DomainObject read(
                                    final QueryByExample qbe) {

        // The data access bean is looked up on every call, so the application context has to be
        // set up before any static read or find.
        DomainObject o = AppContextManager.getBean(PaymentReleaseDA.class).read(qbe);
        return (o);
    }
    
    /**
     *
     * This is a convenience method that returns a collection of database items found for
     * this domain object type based upon the query-by-example that is passed.
     *
     * @param  qbe  the example that is used to match the returned objects
     *              against.
     *
     * @return A collection of matching DomainObjects
     *
     * @see  DomainObject
     * @see  QueryByExample
     */
    public static Collection<? extends DomainObject> find(
                                    final QueryByExample qbe) {

        // Returns whatever the data access layer finds; the element type is left as a wildcard, so
        // callers must cast to PaymentRelease themselves.
        return AppContextManager.getBean(PaymentReleaseDA.class).find(qbe);
    }
    
    /**
	 * @return the customerId
	 */
	public int getCustomerId() {
		return customerId;
	}

	/**
	 * @param customerId the customerId to set
	 */
	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public long getNoticeDays() {
		return noticeDays;
	}

	public void setNoticeDays(long noticeDays) {
		this.noticeDays = noticeDays;
	}

	public long getCutOffTimeAlertOffSet() {
		return cutOffTimeAlertOffSet;
	}

	public void setCutOffTimeAlertOffSet(long cutOffTimeAlertOffSet) {
		this.cutOffTimeAlertOffSet = cutOffTimeAlertOffSet;
	}

	public boolean isOffSetCutOffTime() {
		return offSetCutOffTime;
	}

	public void setOffSetCutOffTime(boolean offSetCutOffTime) {
		this.offSetCutOffTime = offSetCutOffTime;
	}

	/**
	 * @return the forwardDays
	 */
	public int getForwardDays() {
		return forwardDays;
	}

	/**
	 * @param forwardDays the forwardDays to set
	 */
	public void setForwardDays(int forwardDays) {
		this.forwardDays = forwardDays;
	}

    /**
	 * @return the localInstrumentType
	 */
	public String getLocalInstrumentType() {
		return localInstrumentType;
	}

	/**
	 * @param localInstrumentType the localInstrumentType to set
	 */
	public void setLocalInstrumentType(String localInstrumentType) {
		this.localInstrumentType = localInstrumentType;
	}

    /**
     * @return the sequenceType
     */
    public String getSequenceType() {
        return sequenceType;
    }

    /**
     * @param sequenceType the sequenceType to set
     */
    public void setSequenceType(String sequenceType) {
        this.sequenceType = sequenceType;
    }

    /**
     * @return the direction
     */
    public String getDirection() {
        return direction;
    }

    /**
     * @param directionEx the direction to set
     */
    public void setDirection(String directionEx) {
        this.direction = directionEx;
    }

    public String getTimeZone() {
        return timeZone;
    }

    /**
     * @param timeZone
     *            the timeZone to set
     */
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * @return the minimumNoticeDays
     */
    public long getMinimumNoticeDays() {
        return minimumNoticeDays;
    }

    /**
     * @param minimumNoticeDays
     *            the minimumNoticeDays to set
     */
    public void setMinimumNoticeDays(long minimumNoticeDays) {
        this.minimumNoticeDays = minimumNoticeDays;
    }
    
    /**
	 * @return the transactionType
	 */
	public String getTransactionType() {
		return transactionType;
	}

	/**
	 * @param transactionType the transactionType to set
	 */
	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public Calendar getSettlementDate() {
		return settlementDate;
	}

	public void setSettlementDate(Calendar settlementDate) {
		this.settlementDate = settlementDate;
	}

	public Calendar getTransmissionDate() {
		return transmissionDate;
	}

	public void setTransmissionDate(Calendar transmissionDate) {
		this.transmissionDate = transmissionDate;
	}

	/**
	 * Shallow copy: the two Calendar fields are shared with the original, so changing one through
	 * a clone also changes it in the source.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}


	/**
	 * Uses the same fields as equals, plus the superclass hash, so equal objects always hash
	 * alike. A field added to equals must be added here too, or hashed sets and maps will lose
	 * entries. Null strings add 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result
				+ ((businessCategory == null) ? 0 : businessCategory.hashCode());
		result = prime * result
				+ ((currency == null) ? 0 : currency.hashCode());
		result = prime * result + customerId;
		result = prime * result
				+ ((destinationAddress == null) ? 0 : destinationAddress.hashCode());
		result = prime * result
				+ ((direction == null) ? 0 : direction.hashCode());
		// Folds the 64-bit hostGroup into 32 bits by XOR of its high and low halves, the same way
		// Long.hashCode does.
		result = prime * result + (int) (hostGroup ^ (hostGroup >>> 32));
		result = prime * result + ((hostId == null) ? 0 : hostId.hashCode());
		result = prime * result
				+ ((localInstrumentType == null) ? 0 : localInstrumentType.hashCode());
		result = prime * result
				+ ((messageType == null) ? 0 : messageType.hashCode());
		result = prime * result
				+ ((transactionType == null) ? 0 : transactionType.hashCode());
		result = prime * result + ((network == null) ? 0 : network.hashCode());
		result = prime * result
				+ ((sequenceType == null) ? 0 : sequenceType.hashCode());
		return result;

	}

	/**
	 * The superclass check runs first, so two releases with the same key fields are still unequal
	 * if the inherited state differs.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (!(obj instanceof PaymentRelease))
			return false;
		PaymentRelease other = (PaymentRelease) obj;
		if (businessCategory == null) {
			if (other.businessCategory != null)
				return false;
		} else if (!businessCategory.equals(other.businessCategory))
			return false;
		if (currency == null) {
			if (other.currency != null)
				return false;
		} else if (!currency.equals(other.currency))
			return false;
		// customerId takes part in equality and hashing, but compareTo ignores it. Two rules can
		// therefore compare as 0 while not being equal, and a sorted set would keep only one of
		// them.
		if (customerId != other.customerId)
			return false;

		if (destinationAddress == null) {
			if (other.destinationAddress != null)
				return false;
		} else if (!destinationAddress.equals(other.destinationAddress))
			return false;

		if (direction == null) {
			if (other.direction != null)
				return false;
		} else if (!direction.equals(other.direction))
			return false;
		
		if (hostGroup != other.hostGroup)
			return false;
		if (hostId == null) {
			if (other.hostId != null)
				return false;
		} else if (!hostId.equals(other.hostId))
			return false;
		if (localInstrumentType == null) {
			if (other.localInstrumentType != null)
				return false;
		} else if (!localInstrumentType.equals(other.localInstrumentType))
			return false;
		if (messageType == null) {
			if (other.messageType != null)
				return false;
		} else if (!messageType.equals(other.messageType))
			return false;
		if (transactionType == null) {
			if (other.transactionType != null)
				return false;
		} else if (!transactionType.equals(other.transactionType))
			return false;
		if (network == null) {
			if (other.network != null)
				return false;
		} else if (!network.equals(other.network))
			return false;
		if (sequenceType == null) {
			if (other.sequenceType != null)
				return false;
		} else if (!sequenceType.equals(other.sequenceType))
			return false;
		return true;
	}

	/**
	 * Orders by hostGroup, then hostId, direction, network, currency, destination, message type,
	 * transaction type, local instrument, sequence type and business category. The first field
	 * that differs decides the result. A null argument throws.
	 */
	@Override
	public int compareTo(PaymentRelease myClass) {
		return new CompareToBuilder()
		.append(hostGroup, myClass.hostGroup)
		.append(hostId, myClass.hostId)
		.append(direction, myClass.direction)
		.append(network, myClass.network)
		.append(currency, myClass.currency)
		.append(destinationAddress, myClass.destinationAddress)
		.append(messageType, myClass.messageType)
		.append(transactionType, myClass.transactionType)
		.append(localInstrumentType, myClass.localInstrumentType)
		.append(sequenceType, myClass.sequenceType)
		.append(businessCategory, myClass.businessCategory)
		.toComparison();
	}
	
	/**
	 * Lists every field, including those outside the equality key, so two equal rules can still
	 * print differently.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PaymentRelease [hostGroup=");
		builder.append(hostGroup);
		builder.append(", hostId=");
		builder.append(hostId);
		builder.append(", businessCategory=");
		builder.append(businessCategory);
		builder.append(", network=");
		builder.append(network);
		builder.append(", messageType=");
		builder.append(messageType);
		builder.append(", transactionType=");
		builder.append(transactionType);
		builder.append(", currency=");
		builder.append(currency);
		builder.append(", amountGreaterThan=");
		builder.append(amountGreaterThan);
		builder.append(", destinationAddress=");
		builder.append(destinationAddress);
		builder.append(", releaseTime=");
		builder.append(releaseTime);
		builder.append(", cutOffTime=");
		builder.append(cutOffTime);
		builder.append(", alertIntervalTime=");
		builder.append(alertIntervalTime);
		builder.append(", numberOfAlerts=");
		builder.append(numberOfAlerts);
		builder.append(", customerId=");
		builder.append(customerId);
		builder.append(", noticeDays=");
		builder.append(noticeDays);
		builder.append(", cutOffTimeAlertOffSet=");
		builder.append(cutOffTimeAlertOffSet);
		builder.append(", offSetCutOffTime=");
		builder.append(offSetCutOffTime);
		builder.append(", forwardDays=");
		builder.append(forwardDays);
		builder.append(", localInstrumentType=");
		builder.append(localInstrumentType);
		builder.append(", sequenceType=");
		builder.append(sequenceType);
		builder.append(", direction=");
		builder.append(direction);
		builder.append(", timeZone=");
		builder.append(timeZone);
		builder.append(", minimumNoticeDays=");
		builder.append(minimumNoticeDays);
		builder.append(", settlementDate=");
		builder.append(settlementDate);
		builder.append(", transmissionDate=");
		builder.append(transmissionDate);
		builder.append("]");
		return builder.toString();
	}
}
