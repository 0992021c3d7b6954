package com.oblatro.meridian.userapi.csm.eiscd;

import com.oblatro.meridian.userapi.csm.AbstractBankDirectorySearch;
import com.oblatro.meridian.userapi.csm.BankDirectorySearch;
import com.oblatro.meridian.userapi.csm.BankDirectorySearchCriteria;
import com.oblatro.meridian.userapi.dataaccess.eiscd.QBEEiscdCriteria;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlus;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlusExactSearch;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlusWildcardSearch;
import com.oblatro.meridian.userapi.domainobjects.eiscd.EiscdBankDirectoryCriteria;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;

import java.util.List;

/**
 * Bank Directory search for BACS Network.
 * 
 */
public class BACSBankDirectorySearch extends AbstractBankDirectorySearch implements BankDirectorySearch {

    /**
     * Searches the EISCD bank directory with a wildcard search and returns a {@link List} of
     * the {@link BankDirectoryPlus} objects.
     * 
     * @param criteria
     *            criteria in a BankDirectorySearchCriteria business object.
     * @return Returns a {@link List} of
     *         the {@link BankDirectoryPlus} objects.
     * 
     */
    public List<BankDirectoryPlus> find(BankDirectorySearchCriteria criteria) {

        // The wildcard QBE is filled by the same setParams as the exact search, so the two differ
        // only in the QBE type passed to the shared find.
        QBEBankDirectoryPlusWildcardSearch bacsBankDirectory = new QBEBankDirectoryPlusWildcardSearch();
        setParams(criteria, bacsBankDirectory);
        return find(criteria , bacsBankDirectory);
    } 
    
    /**
     * Searches the EISCD bank directory with an exact search and returns a {@link List} of
     * the {@link BankDirectoryPlus} objects.
     * 
     * @param criteria
     *            criteria in a BankDirectorySearchCriteria business object.
     * @return Returns a {@link List} of
     *         the {@link BankDirectoryPlus} objects.
     * 
     */
    public List<BankDirectoryPlus> findExact(BankDirectorySearchCriteria criteria) {

        QBEBankDirectoryPlusExactSearch bacsBankDirectory = new QBEBankDirectoryPlusExactSearch();        
      	setParams(criteria,bacsBankDirectory);
		return find(criteria, bacsBankDirectory);
    } 	
    /**
     * Copies every criteria field unconditionally, so null flags reach the QBE as null rather than
     * being skipped; read in EiscdBacsSearch handles this differently.
     */
    private void setParams(BankDirectorySearchCriteria criteria, QBEBankDirectoryPlus eiscdDirectory){
		eiscdDirectory.setNetwork(criteria.getNetworkName());
		eiscdDirectory.setIsoCountryCode(criteria.getIsoCountryName());
		eiscdDirectory.setBankName(criteria.getBankName());
		eiscdDirectory.setBranch(criteria.getBranch());
		eiscdDirectory.setBankIdentifier(criteria.getBankIdentifier());
		// The sorting code is not set here; the shared find adds it so every search path carries
		// it.
		eiscdDirectory.setDirectorIdentifier(criteria.getDirectoryIdentifier());
			
		eiscdDirectory.setCreditTransfer(criteria.isCreditTransfer());
		eiscdDirectory.setCollection(criteria.isCollection());
		eiscdDirectory.setReachableOnly(criteria.isReachableOnly());
    }
    
    /**
     * Throws NullPointerException on null criteria, but both public callers have already
     * dereferenced criteria in setParams, so that failure comes first.
     */
    private List<BankDirectoryPlus>  find(BankDirectorySearchCriteria criteria ,  QBEBankDirectoryPlus qbe) {
        if (criteria == null) {
            throw new NullPointerException("Criteria Object parameter is null; please supply search criteria");
        }
        // Sorting code is applied after the other fields, making it part of both wildcard and
        // exact searches.
        qbe.setSortingCode(criteria.getSortingCode());
        // Raw cast: element types of the returned collection are not checked here.
        List<BankDirectoryPlus> bankDirectoryList = (List) EiscdBankDirectoryCriteria.find(qbe);
       
        
        return bankDirectoryList;
    }
    
    /**
     * Reads a single entry from the EISCD bank directory by sorting code and returns
     * the {@link BankDirectoryPlus} found.
     * 
     * @param criteria
     *            criteria in a BankDirectorySearchCriteria business object.
     * @return Returns the {@link BankDirectoryPlus} found.
     * 
     */
	public BankDirectoryPlus read(BankDirectorySearchCriteria criteria) {
    	// Only the sorting code is used for a read; every other criteria field is ignored.
    	QBEEiscdCriteria qbe = new QBEEiscdCriteria();
    	qbe.setSortingCode(criteria.getSortingCode());
		return  EiscdBankDirectoryCriteria.read(qbe);
    }
}
