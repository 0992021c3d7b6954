/*
 * Wraps a runtime business market-centre object as a domain object: each property getter and
 * setter here forwards to the one inner instance. The static read and find calls fetch the
 * data-access bean from the application context and pass the query on to it.
 */
package com.oblatro.meridian.userapi.domainobjects.payment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.payment.MarketCentreDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

/**
 * Domain-object wrapper that stores every field on a
 * com.oblatro.meridian.runtime.business.MarketCentre held inside it, so reads and writes go through
 * that inner object.
 */
public class MarketCentre extends AbstractDomainObject {
    /**
     * The wrapped object holds all of the state, and every property accessor dereferences it, so
     * it must not be null when they run.
     */
    private com.oblatro.meridian.runtime.business.MarketCentre marketCentre;

    public MarketCentre() {
        marketCentre = new com.oblatro.meridian.runtime.business.MarketCentre();
    }

    @Override
    public long getDomainObjectIdentifier() {
        // Hash of the fully qualified class name, so every instance returns the same value; it
        // tells the type apart, not one record from another.
        return MarketCentre.class.getName().hashCode();
    }

    public static DomainObject read(QueryByExample qbe) {
        // The bean is looked up on each call, and the result is typed only as DomainObject, so
        // callers cast it themselves.
        return AppContextManager.getBean(MarketCentreDA.class).read(qbe);
    }

    public static Collection<MarketCentre> find(QueryByExample qbe) {
        return AppContextManager.getBean(MarketCentreDA.class).find(qbe);
    }

    public com.oblatro.meridian.runtime.business.MarketCentre getMarketCentre() {
        return marketCentre;
    }

    /**
     * Swaps in a new inner object, which replaces every delegated value at once; after passing
     * null, later accessor calls throw NullPointerException.
     */
    public void setMarketCentre(com.oblatro.meridian.runtime.business.MarketCentre marketCentre) {
        this.marketCentre = marketCentre;
    }

    public void setCentreId(int centreId) {this.marketCentre.setCentreId(centreId);}

    public void setCentreName(String centreName) {this.marketCentre.setCentreName(centreName);}

    public void setCurrencyCode(String currencyCode) {this.marketCentre.setCurrencyCode(currencyCode);}

    public void setCustomerId(int customerId) {this.marketCentre.setCustomerId(customerId);}

    public void setTimezone(String timezone) {this.marketCentre.setTimezone(timezone);}

    public void setWorkingDays(String workingDays) {this.marketCentre.setWorkingDays(workingDays);}

    public int getCentreId() {return marketCentre.getCentreId();}

    public String getCentreName() {return marketCentre.getCentreName();}

    public String getCurrencyCode() {return marketCentre.getCurrencyCode();}

    public int getCustomerId() {return marketCentre.getCustomerId();}

    public String getTimezone() {return marketCentre.getTimezone();}
}
