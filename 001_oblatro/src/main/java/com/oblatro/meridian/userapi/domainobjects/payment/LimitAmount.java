/*
 * Describes one amount limit for a host, business entity and currency, optionally narrowed by
 * network, message type and local instrument type, and decides whether an amount passes it.
 * Setters keep derived state in step: setCurrency fills the decimal places and setLimitAmount
 * fills a BigDecimal copy of the limit. isAllowed reads both, so both setters must run before it.
 * Records come from the LimitAmountDA bean via AppContextManager, and instances sort by limit
 * amount and then by the narrowing fields.
 */
package com.oblatro.meridian.userapi.domainobjects.payment;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.payment.LimitAmountDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.math.BigDecimal;
import java.util.Collection;

import org.apache.commons.lang.builder.CompareToBuilder;

public class LimitAmount extends AbstractDomainObject implements
		Comparable<LimitAmount>, Cloneable {

	/**
	 * The stored limitType string is matched against these display values, "Upper" and "Lower",
	 * not against the constant names.
	 */
	public static enum LIMIT_TYPE {
		LOWER("Lower"), UPPER("Upper");

		private String type;

		private LIMIT_TYPE(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}
	}

	/**
	 * The serialization version.
	 */
	private static final long serialVersionUID = 1L;

	private String hostID;

	private String businessEntity;

	private String currency;

	private String limitType;

	private double limitAmount;

	private String network;

	private String messageType;
	
	private String localInstrumentType;
	
	/**
	 * Set only by setCurrency and 0 until then, in which case isAllowed compares the amount
	 * without shifting it.
	 */
	private int currencyDecimalPlaces;

	/**
	 * Set only by setLimitAmount and null before that, so isAllowed needs that setter to have run.
	 */
	private BigDecimal decimalLimit;

	public static LimitAmount read(QueryByExample qbe) {
		return AppContextManager.getBean(LimitAmountDA.class).read(qbe);
	}

	public static Collection<? extends DomainObject> find(QueryByExample qbe) {
		return AppContextManager.getBean(LimitAmountDA.class).find(qbe);
	}

	/**
	 * The amount is shifted left by the currency's decimal places. With 2 places, 12550 becomes
	 * 125.50, which an upper limit of 125.50 allows (at or below) and 125.49 rejects. Any
	 * limitType other than exactly "Upper" (the match is case-sensitive), "Lower" included, allows
	 * amounts at or above the limit.
	 */
	public boolean isAllowed(double amount) {
		boolean retVal = false;
		BigDecimal decimalAmount = BigDecimal.valueOf(amount).movePointLeft(
				this.currencyDecimalPlaces);
		if (this.limitType.equals(LIMIT_TYPE.UPPER.getType())) {
			if (decimalAmount.compareTo(this.decimalLimit) <= 0) {
				retVal = true;
			}
		} else {
			if (decimalAmount.compareTo(this.decimalLimit) >= 0) {
				retVal = true;
			}
		}

		return retVal;
	}

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject#getDomainObjectIdentifier()
	 */
	@Override
	public long getDomainObjectIdentifier() {
		// Uses the runtime class name, so a subclass would report a different value than
		// LimitAmount itself.
		return this.getClass().getName().hashCode();
	}

	public String getHostID() {
		return this.hostID;
	}

	public void setHostID(String hostID) {
		this.hostID = hostID;
	}

	public String getBusinessEntity() {
		return this.businessEntity;
	}

	public void setBusinessEntity(String businessEntity) {
		this.businessEntity = businessEntity;
	}

	public String getCurrency() {
		return this.currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;

		// The fraction digits CurrencyEx gives for this code are kept for the shift in isAllowed.
		this.currencyDecimalPlaces = CurrencyEx
				.getDefaultFractionDigits(currency);
	}

	public String getLimitType() {
		return this.limitType;
	}

	public void setLimitType(String limitType) {
		this.limitType = limitType;
	}

	public double getLimitAmount() {
		return this.limitAmount;
	}

	public void setLimitAmount(double limitAmount) {
		this.limitAmount = limitAmount;
		// BigDecimal.valueOf goes through the double's string form, so 100.1 becomes exactly 100.1
		// rather than its full binary expansion.
		this.decimalLimit = BigDecimal.valueOf(this.limitAmount);
	}

	public String getNetwork() {
		return this.network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getMessageType() {
		return this.messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	
	public String getLocalInstrumentType() {
		return localInstrumentType;
	}
	
	public void setLocalInstrumentType(String localInstrumentType) {
		this.localInstrumentType = localInstrumentType;
	}

	public boolean hasNoMessageType() {
		// True for null, empty or whitespace-only values such as "  ".
		return this.messageType == null || this.messageType.trim().length() == 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// No field is copied by hand; the clone holds whatever the superclass clone produces.
		LimitAmount limitAmount = (LimitAmount) super.clone();
		return limitAmount;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(LimitAmount o) {

		// Fields are compared in order and the first difference decides: limit amount, then
		// network, message type and local instrument type. CompareToBuilder ranks null below
		// non-null. hostID, businessEntity, currency and limitType are ignored, so limits
		// differing only there compare as 0.
		CompareToBuilder builder = new CompareToBuilder();

		builder.append(this.limitAmount, o.limitAmount);
		builder.append(this.network, o.network);
		builder.append(this.messageType, o.messageType);
		builder.append(this.localInstrumentType, o.localInstrumentType);

		return builder.toComparison();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();
		builder.append("LimitAmount [hostID=").append(this.hostID)
				.append(", businessEntity=").append(this.businessEntity)
				.append(", currency=").append(this.currency)
				.append(", limitType=").append(this.limitType)
				.append(", limitAmount=").append(this.limitAmount)
				.append(", network=").append(this.network)
				.append(", messageType=").append(this.messageType)
				.append(", localInstrumentType=").append(this.localInstrumentType)
				.append(", currencyDecimalPlaces=")
				.append(this.currencyDecimalPlaces).append(", decimalLimit=")
				.append(this.decimalLimit).append("]");

		return builder.toString();
	}

}
