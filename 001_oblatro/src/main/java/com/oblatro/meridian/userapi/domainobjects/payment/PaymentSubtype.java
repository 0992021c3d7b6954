package com.oblatro.meridian.userapi.domainobjects.payment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.payment.PaymentSubtypeDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

/**
 * Lookup record made of an id, a code and a description. It relies entirely on the inherited
 * equality and hashing.
 */
public class PaymentSubtype extends AbstractDomainObject implements Cloneable{
	private long paymentSubtypeId;
	private String paymentSubtypeCode;
	private String description;
	
    /* (non-Javadoc)
     * @see com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject#getDomainObjectIdentifier()
     */
    @Override
    public long getDomainObjectIdentifier() {
        // Derived from the class name, so every instance gives the same value for its type.
        return PaymentSubtype.class.getName().hashCode();
    }

	/**
	 * @return the paymentSubtypeId
	 */
	public long getPaymentSubtypeId() {
		return paymentSubtypeId;
	}

	/**
	 * @param paymentSubtypeId the paymentSubtypeId to set
	 */
	public void setPaymentSubtypeId(long paymentSubtypeId) {
		this.paymentSubtypeId = paymentSubtypeId;
	}

	/**
	 * @return the paymentSubtypeCode
	 */
	public String getPaymentSubtypeCode() {
		return paymentSubtypeCode;
	}

	/**
	 * @param paymentSubtypeCode the paymentSubtypeCode to set
	 */
	public void setPaymentSubtypeCode(String paymentSubtypeCode) {
		this.paymentSubtypeCode = paymentSubtypeCode;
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

        // The data access bean is fetched from the application context on each call, so that
        // context must already be running.
        return AppContextManager.getBean(PaymentSubtypeDA.class).read(qbe);
    }

	
}
