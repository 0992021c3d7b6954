/*
 * Builds query-by-example objects from bank directory search criteria and runs them against
 * BankDirectoryPlus data. find and findExact copy the same six criteria fields into a wildcard or
 * an exact query object. They normalise the bank identifier through PaymentManagerCommon.getBIC11,
 * then pass the query to the matching protected find overload, which calls BankDirectoryPlus.find.
 * read copies only four fields, keeps the identifier as given, and fetches a single record.
 * getCountryISOByCsm is a separate lookup that returns the country ISO code configured for the
 * criteria's network.
 */
package com.oblatro.meridian.userapi.csm.swift;

import com.oblatro.meridian.runtime.filter.payment.PaymentManagerCommon;
import com.oblatro.meridian.userapi.csm.BankDirectorySearch;
import com.oblatro.meridian.userapi.csm.BankDirectorySearchCriteria;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSMCountry;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlus;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlusExactSearch;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlusWildcardSearch;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMCountry;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;
import com.oblatro.meridian.userapi.swiftref.service.BankDirectoryPlusService;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Class for managing searches of bank directory data, queried directly
 * through the BankDirectoryPlus domain object.
 *
 */
public class SwiftBankDirectorySearch implements BankDirectorySearch{

    /**
     * Static, so every instance of this class shares one service object.
     */
    static BankDirectoryPlusService bankDirectoryPlusService = new BankDirectoryPlusService();
    
    /** Standard logger. */
    private static final Logger logger = Logger.getLogger(SwiftBankDirectorySearch.class);
    

    /* (non-Javadoc)
     * @see com.oblatro.meridian.userapi.csm.BankDirectorySearch#find(com.oblatro.meridian.userapi.csm.BankDirectorySearchCriteria)
     */
    public List<BankDirectoryPlus> find(BankDirectorySearchCriteria criteria){
        
        // The declared wildcard type decides, through overload resolution, which protected find
        // runs at the return.
        QBEBankDirectoryPlusWildcardSearch bankDirectoryPlus = new QBEBankDirectoryPlusWildcardSearch();
        
        if(criteria!=null){
            
                bankDirectoryPlus.setNetwork(criteria.getNetworkName());
                // The identifier is normalised by getBIC11 before it is stored, so the query
                // matches on that form and not on the raw input.
                bankDirectoryPlus.setBic(PaymentManagerCommon.getBIC11(criteria.getBankIdentifier()));
                bankDirectoryPlus.setBranchbic(criteria.getBranch());
                bankDirectoryPlus.setIsoCountryCode(criteria.getIsoCountryName());
                bankDirectoryPlus.setBankName(criteria.getBankName());
                bankDirectoryPlus.setCity(criteria.getCity());
                
            
        }else{
            // A null criteria fails at once with an explicit message instead of running a query
            // with no fields set.
            throw new NullPointerException("Criteria Object parameter is null, please supply search criteria");
        }
            
        // The wildcard overload returns a Collection, and the unchecked cast to List needs
        // BankDirectoryPlus.find to return a List at runtime.
        return (List<BankDirectoryPlus>)find(bankDirectoryPlus);
    }
    
    
    
    
    /* (non-Javadoc)
     * @see com.oblatro.meridian.userapi.csm.BankDirectorySearch#findExact(com.oblatro.meridian.userapi.csm.BankDirectorySearchCriteria)
     */
    public List<BankDirectoryPlus> findExact(BankDirectorySearchCriteria criteria){
        
        QBEBankDirectoryPlusExactSearch bankDirectoryPlus = new QBEBankDirectoryPlusExactSearch();
        
        if(criteria!=null){
            
                bankDirectoryPlus.setNetwork(criteria.getNetworkName());
                bankDirectoryPlus.setBic(PaymentManagerCommon.getBIC11(criteria.getBankIdentifier()));
                bankDirectoryPlus.setBranchbic(criteria.getBranch());
                bankDirectoryPlus.setIsoCountryCode(criteria.getIsoCountryName());
                bankDirectoryPlus.setBankName(criteria.getBankName());
                bankDirectoryPlus.setCity(criteria.getCity());
            
        }else{
            throw new NullPointerException("Criteria Object parameter is null, please supply search criteria");
        }
            
        // The declared exact-search type selects the overload that already returns a typed List.
        return (List<BankDirectoryPlus>)find(bankDirectoryPlus);
    }
    
    /* (non-Javadoc)
     * @see com.oblatro.meridian.userapi.csm.BankDirectorySearch#read(com.oblatro.meridian.userapi.csm.BankDirectorySearchCriteria)
     */
    public BankDirectoryPlus read(BankDirectorySearchCriteria criteria){
        
        // A single-record read matches on network, BIC, branch and country only; bank name and
        // city are not used.
        QBEBankDirectoryPlus bankDirectoryPlus = new QBEBankDirectoryPlus();
        
        // Unlike find and findExact, there is no null check here, so criteria must be non-null.
        bankDirectoryPlus.setNetwork(criteria.getNetworkName());
        bankDirectoryPlus.setBic(criteria.getBankIdentifier());
        bankDirectoryPlus.setBranchbic(criteria.getBranch());
        bankDirectoryPlus.setIsoCountryCode(criteria.getIsoCountryName());
        
        return read(bankDirectoryPlus);
    }
    
    
    protected List<BankDirectoryPlus> find(QBEBankDirectoryPlusExactSearch bankDirectoryPlus){
        return (List<BankDirectoryPlus>)BankDirectoryPlus.find(bankDirectoryPlus);
    }
    
    protected Collection<? extends DomainObject> find(QBEBankDirectoryPlusWildcardSearch bankDirectoryPlus){
        return BankDirectoryPlus.find(bankDirectoryPlus);
    }
    
    protected BankDirectoryPlus read(QBEBankDirectoryPlus bankDirectoryPlus){
        return BankDirectoryPlus.read(bankDirectoryPlus);
    }
    
    /**
     * Returns the ISO code of the first CSMCountry whose CSM name equals the criteria's network,
     * or null when none matches. When several match, list order decides which one is returned.
     */
    protected String getCountryISOByCsm(BankDirectorySearchCriteria criteria){
    	String countryISO = null;

    	QBECSMCountry qbe = new QBECSMCountry();
	    qbe.setCSMName(criteria.getNetworkName());
	    List<CSMCountry> oList = (List<CSMCountry>) CSMCountry.find(qbe);
	    if(oList.size() > 0){
	    	countryISO = oList.get(0).getCountryIsocode();	    	
	    }
	    
	    return countryISO;

    }    
    
}
