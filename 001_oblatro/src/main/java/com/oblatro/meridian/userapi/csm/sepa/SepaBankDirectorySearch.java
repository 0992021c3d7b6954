/*
 * Searches the SEPA bank directory by turning BankDirectorySearchCriteria into query-by-example
 * objects and passing them to the static SepaBankDirectory finders. find builds a wildcard query
 * and findExact builds an exact one. Both fill it through setParams and run it through the
 * matching protected overload. When the criteria ask for reachable banks only, both then pass the
 * result list to the inherited filterReachableBankDirectoryList. read builds a separate
 * QBESepaBankDirectory from a narrower set of criteria fields and returns a single entry.
 */
package com.oblatro.meridian.userapi.csm.sepa;

import com.oblatro.meridian.runtime.filter.payment.PaymentManagerCommon;
import com.oblatro.meridian.userapi.csm.AbstractBankDirectorySearch;
import com.oblatro.meridian.userapi.csm.BankDirectorySearch;
import com.oblatro.meridian.userapi.csm.BankDirectorySearchCriteria;
import com.oblatro.meridian.userapi.dataaccess.sepa.QBESepaBankDirectory;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlus;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlusExactSearch;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlusWildcardSearch;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.sepa.SepaBankDirectory;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;
import com.oblatro.meridian.userapi.swiftref.service.BankDirectoryPlusService;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SepaBankDirectorySearch extends AbstractBankDirectorySearch implements BankDirectorySearch
{
    static BankDirectoryPlusService bankDirectoryPlusService = new BankDirectoryPlusService();
    
    private static final Logger LOGGER = LoggerFactory.getLogger(SepaBankDirectorySearch.class);
    
    /**
     * Only the List part of the cast below is checked at run time; the element type of the
     * wildcard overload's Collection is not.
     */
    @SuppressWarnings("unchecked")
	@Override
    public List<BankDirectoryPlus> find(BankDirectorySearchCriteria criteria)
    {

        QBEBankDirectoryPlusWildcardSearch sepaBankDirectory = new QBEBankDirectoryPlusWildcardSearch();
        
        // commons-lang Validate.notNull throws IllegalArgumentException for a null criteria,
        // whereas findExact throws NullPointerException for the same case.
        Validate.notNull(criteria, "Criteria Object parameter is null; please supply search criteria");
         
        LOGGER.debug("Find list using criteria: {}", criteria.toString());
        
        setParams(criteria, sepaBankDirectory);
        // The argument's static type is the wildcard query class, so overload resolution picks
        // find(QBEBankDirectoryPlusWildcardSearch), not this method, and the Collection it returns
        // needs the cast.
        List<BankDirectoryPlus> bankDirectoryList = (List<BankDirectoryPlus>) find(sepaBankDirectory);
        
        LOGGER.debug("Found {} matching records. Filtering...", bankDirectoryList.size());
        
        // isReachableOnly returns a Boolean; testing for null first makes a null flag count as
        // false instead of failing on unboxing.
        if(criteria.isReachableOnly() != null && criteria.isReachableOnly())
        {
            // The filter's return value is not used, so whatever the caller receives is the state
            // that call leaves bankDirectoryList in.
            filterReachableBankDirectoryList(bankDirectoryList);
        }
        
        return bankDirectoryList;
    }
    
	@Override
    public List<BankDirectoryPlus> findExact(BankDirectorySearchCriteria criteria)
    {
        QBEBankDirectoryPlusExactSearch sepaBankDirectory = new QBEBankDirectoryPlusExactSearch();
        
        if (criteria == null)
        {
            throw new NullPointerException("Criteria Object parameter is null; please supply search criteria");
        }
        
        LOGGER.debug("Find exact using criteria {} ", criteria.toString());
        
        setParams(criteria, sepaBankDirectory);
        // No cast is needed here because the exact-search overload already declares a List of
        // BankDirectoryPlus.
        List<BankDirectoryPlus> bankDirectoryList = find(sepaBankDirectory);
        
        LOGGER.debug("Found {} matching records. Filtering...", bankDirectoryList.size());
        
        if(criteria.isReachableOnly() != null && criteria.isReachableOnly())
        {
            filterReachableBankDirectoryList(bankDirectoryList);
        }
        
        return bankDirectoryList;
    }
    
    /**
     * Copies the search criteria onto the query-by-example object.
     * 
     * @param criteria the search criteria
     * @param sepaBankDirectory the query-by-example object to populate
     */
    private void setParams(BankDirectorySearchCriteria criteria, QBEBankDirectoryPlus sepaBankDirectory)
    {
        // Only the bank identifier is transformed, through getBIC11; every other criteria value,
        // nulls included, is copied onto the query as it is.
        String bic = PaymentManagerCommon.getBIC11(criteria.getBankIdentifier());
        sepaBankDirectory.setBic(bic);
        sepaBankDirectory.setScheme(criteria.getScheme());
        sepaBankDirectory.setIsoCountryCode(criteria.getIsoCountryName());
        sepaBankDirectory.setBankName(criteria.getBankName());
        sepaBankDirectory.setNetwork(criteria.getNetworkName());
        sepaBankDirectory.setActiveOnDate(criteria.getActiveOnDate());
        sepaBankDirectory.setCreditTransfer(criteria.isCreditTransfer());
        sepaBankDirectory.setCollection(criteria.isCollection());
        sepaBankDirectory.setCity(criteria.getCity());
    }
    
    
    /**
     * Unlike setParams, this copies only BIC, scheme, country and active date unconditionally, and
     * ignores bank name, network and city; a null criteria throws NullPointerException at the log
     * line.
     */
    @Override
    public BankDirectoryPlus read(BankDirectorySearchCriteria criteria)
    {
        LOGGER.debug("read() " + criteria.toString());
        Boolean creditTransfer = criteria.isCreditTransfer();
        Boolean collection = criteria.isCollection();

        
        QBESepaBankDirectory sepaBankDirectory = new QBESepaBankDirectory();
        String bic = PaymentManagerCommon.getBIC11(criteria.getBankIdentifier());
        sepaBankDirectory.setBic(bic);
        sepaBankDirectory.setScheme(criteria.getScheme());
        sepaBankDirectory.setIsoCountryCode(criteria.getIsoCountryName());
        sepaBankDirectory.setActiveOnDate(criteria.getActiveOnDate());
         
        // A null flag is left unset on the query instead of being passed through, which is how
        // these two fields differ from setParams.
        if ( creditTransfer != null)
        {
        	sepaBankDirectory.setCreditTransfer(criteria.isCreditTransfer());      
        }
        
        if ( collection != null)
        {
        	sepaBankDirectory.setCollection(criteria.isCollection());      
        }
        
        return read(sepaBankDirectory);
    }

    
    /**
     * Protected overloads chosen by the static type of the query object; each forwards to the
     * static SepaBankDirectory finder.
     */
    protected List<BankDirectoryPlus> find(QBEBankDirectoryPlusExactSearch bankDirectoryPlus)
    {
        return (List<BankDirectoryPlus>) SepaBankDirectory.find(bankDirectoryPlus);
    }
    
    protected Collection<? extends DomainObject> find(QBEBankDirectoryPlusWildcardSearch bankDirectoryPlus)
    {
        return SepaBankDirectory.find(bankDirectoryPlus);
    }
    
    /**
     * The SepaBankDirectory returned here is what read(criteria) hands back as its
     * BankDirectoryPlus result.
     */
    protected SepaBankDirectory read(QBESepaBankDirectory bankDirectoryPlus)
    {
        return SepaBankDirectory.read(bankDirectoryPlus);
    }
    
}
