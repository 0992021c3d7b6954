/*
 * Carries an external balance made of an identifier, a BigDecimal amount and a description. It
 * persists through the MessageDA bean, which is fetched from AppContextManager on each call. add
 * passes the whole object, delete passes only its id, and the static read returns whatever
 * DomainObject the query matches without casting.
 */
package com.oblatro.meridian.userapi.domainobjects.fed;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.math.BigDecimal;

public class ExternalBalance extends AbstractDomainObject{

	private static final long serialVersionUID = 1201838298804190677L;
	
	private String balanceId;
    /**
     * BigDecimal keeps the amount as an exact decimal, so no binary floating-point rounding is
     * applied to it.
     */
    private BigDecimal balanceAmount;
    private String description;

	
    @Override
	public long getDomainObjectIdentifier() {
		return ExternalBalance.class.getName().hashCode();
	}

	@Override
	public long add() {
		return AppContextManager.getBean(MessageDA.class).add(this);
	}
	
	@Override
	public boolean delete() {
		// Deletion goes by the id from the inherited getId rather than by the object, so the
		// result depends on that id alone.
		return AppContextManager.getBean(MessageDA.class).delete(this.getId());
	}

	public static DomainObject read(QueryByExample qbe) {
		return AppContextManager.getBean(MessageDA.class).read(qbe);

	}
    

	/**
	 * @return the balanceId
	 */
	public String getBalanceId() {
		return balanceId;
	}

	/**
	 * @param balanceId the balanceId to set
	 */
	public void setBalanceId(String balanceId) {
		this.balanceId = balanceId;
	}

	/**
	 * @return the balanceAmount
	 */
	public BigDecimal getBalanceAmount() {
		return balanceAmount;
	}

	/**
	 * @param balanceAmount the balanceAmount to set
	 */
	public void setBalanceAmount(BigDecimal balanceAmount) {
		this.balanceAmount = balanceAmount;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

}
