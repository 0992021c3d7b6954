package com.oblatro.meridian.userapi.csm.eiscd;

import com.oblatro.meridian.userapi.csm.AbstractBankDirectorySearch;
import com.oblatro.meridian.userapi.csm.BankDirectorySearch;
import com.oblatro.meridian.userapi.csm.BankDirectorySearchCriteria;
import com.oblatro.meridian.userapi.dataaccess.eiscd.QBEEiscdDirectory;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlus;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlusExactSearch;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlusWildcardSearch;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.eiscd.EiscdBacsWebService;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * EISCD Directory search for Bacs Network.
 * 
 */
public class EiscdBacsSearch extends AbstractBankDirectorySearch implements BankDirectorySearch {

    /**
     * {@link Logger} for this class.
     */
    private static final Logger logger = Logger.getLogger(EiscdBacsSearch.class);
	
    /**
     * Searches the EISCD Bacs web service with a wildcard search and returns a {@link List} of
     * the {@link BankDirectoryPlus} objects.
     * 
     * @param criteria
     *            criteria in a BankDirectorySearchCriteria business object.
     * @return Returns a {@link List} of
     *         the {@link BankDirectoryPlus} objects.
     * 
     */
    public List<BankDirectoryPlus> find(BankDirectorySearchCriteria criteria) {

    	// Unlike BACSBankDirectorySearch, the null check here runs before criteria is used, so the
    	// NullPointerException carries its message.
    	QBEBankDirectoryPlusWildcardSearch eiscdDirectory = new QBEBankDirectoryPlusWildcardSearch();
        
        if (criteria == null) {
            throw new NullPointerException("Criteria Object parameter is null; please supply search criteria");
        }
        
        logger.debug("find() " + criteria.toString());
		setParams(criteria,eiscdDirectory);
		// Results come from the EISCD Bacs web service, not the directory criteria lookup used by
		// BACSBankDirectorySearch.
		List<BankDirectoryPlus> bankDirectoryList =  (List<BankDirectoryPlus>)find(eiscdDirectory);		
		// isReachableOnly returns a Boolean; the null check avoids an unboxing
		// NullPointerException, so a null flag means no filtering.
		if (criteria.isReachableOnly()!=null && criteria.isReachableOnly()){
			// Filters the list in place, so the list returned by the service must be modifiable.
			filterReachableBankDirectoryList(bankDirectoryList);
		}
		 
		return bankDirectoryList; 
    } 
    
    /**
     * Searches the EISCD Bacs web service with an exact search and returns a {@link List} of
     * the {@link BankDirectoryPlus} objects.
     * 
     * @param criteria
     *            criteria in a BankDirectorySearchCriteria business object.
     * @return Returns a {@link List} of
     *         the {@link BankDirectoryPlus} objects.
     * 
     */
    public List<BankDirectoryPlus> findExact(BankDirectorySearchCriteria criteria) {

    	QBEBankDirectoryPlusExactSearch eiscdDirectory = new QBEBankDirectoryPlusExactSearch();
        
        if (criteria == null) {
            throw new NullPointerException("Criteria Object parameter is null; please supply search criteria");
        }
		logger.debug("findExact() " + criteria.toString());		
		setParams(criteria, eiscdDirectory);
		// Overload resolution picks the exact-search find, which already returns a typed list.
		List<BankDirectoryPlus> bankDirectoryList = find(eiscdDirectory);
		if (criteria.isReachableOnly() != null && criteria.isReachableOnly()) {
			filterReachableBankDirectoryList(bankDirectoryList);
		}
		return bankDirectoryList; 
	} 	
	
    /**
     * Reads a single entry from the EISCD Bacs web service and returns
     * the {@link BankDirectoryPlus} found.
     * 
     * @param criteria
     *            criteria in a BankDirectorySearchCriteria business object.
     * @return Returns the {@link BankDirectoryPlus} found.
     * 
     */
	public BankDirectoryPlus read(BankDirectorySearchCriteria criteria) {

		// No null check here, so null criteria fails on this line with a plain
		// NullPointerException.
		logger.debug("read() " + criteria.toString());		

		Boolean creditTransfer = criteria.isCreditTransfer();
		Boolean collection 	   = criteria.isCollection();
		Boolean reachableOnly = criteria.isReachableOnly();
                
        // A read uses QBEEiscdDirectory and sets the bank identifier as a BIC, unlike the search
        // paths.
        QBEEiscdDirectory eiscdDirectory = new QBEEiscdDirectory();
		eiscdDirectory.setNetwork(criteria.getNetworkName());
		eiscdDirectory.setIsoCountryCode(criteria.getIsoCountryName());
		eiscdDirectory.setBankName(criteria.getBankName());
		eiscdDirectory.setBranch(criteria.getBranch());
		eiscdDirectory.setBic(criteria.getBankIdentifier());
		eiscdDirectory.setDirectorIdentifier(criteria.getDirectoryIdentifier());

		/*
		 * Only set the flags that were supplied in the criteria.
		 * */
		if (creditTransfer != null) {
			// The flag is read again from criteria, so the getter must return the same value as
			// the one already checked.
			eiscdDirectory.setCreditTransfer(criteria.isCreditTransfer());
		}
		if (collection != null) {
			eiscdDirectory.setCollection(criteria.isCollection());
		}
		if (reachableOnly != null) {
			eiscdDirectory.setReachableOnly(criteria.isReachableOnly());
		}
		
		return (BankDirectoryPlus)read(eiscdDirectory);
    }

	/**
	 * Same field mapping as read, except the bank identifier goes to setBankIdentifier and null
	 * flags are passed through.
	 */
	private void setParams(BankDirectorySearchCriteria criteria, QBEBankDirectoryPlus eiscdDirectory) {
		eiscdDirectory.setNetwork(criteria.getNetworkName());
		eiscdDirectory.setIsoCountryCode(criteria.getIsoCountryName());
		eiscdDirectory.setBankName(criteria.getBankName());
		eiscdDirectory.setBranch(criteria.getBranch());
		eiscdDirectory.setBankIdentifier(criteria.getBankIdentifier());
		eiscdDirectory.setDirectorIdentifier(criteria.getDirectoryIdentifier());
			
		eiscdDirectory.setCreditTransfer(criteria.isCreditTransfer());
		eiscdDirectory.setCollection(criteria.isCollection());
		eiscdDirectory.setReachableOnly(criteria.isReachableOnly());
	}
	
	
	/**
	 * Overloads are chosen by the static QBE type; exact and wildcard searches must keep distinct
	 * parameter types.
	 */
	protected List<BankDirectoryPlus> find(QBEBankDirectoryPlusExactSearch eiscdDirectory) {
		return (List<BankDirectoryPlus>)EiscdBacsWebService.find(eiscdDirectory);
	}

	protected Collection<? extends DomainObject> find(QBEBankDirectoryPlusWildcardSearch eiscdDirectory) {
		return EiscdBacsWebService.find(eiscdDirectory);
	}
	
	protected EiscdBacsWebService read(QBEEiscdDirectory eiscdDirectory) {
		return (EiscdBacsWebService) EiscdBacsWebService.read(eiscdDirectory);
	}

	
}
