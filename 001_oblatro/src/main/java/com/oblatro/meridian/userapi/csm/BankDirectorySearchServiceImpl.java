/*
 * Picks the network-specific bank directory search from the factory by the criteria's network name
 * and hands the lookup to it. find chooses between that search's wildcard and exact lookups using
 * the criteria's flag, while read passes a single-entry lookup straight through. When the factory
 * yields no search, both methods log a warning and return null rather than throwing, so callers
 * must handle a null result.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class BankDirectorySearchServiceImpl implements BankDirectorySearchService {
    
    private static final Logger logger = Logger.getLogger(BankDirectorySearchServiceImpl.class);

    @Override
    public List<BankDirectoryPlus> find(BankDirectorySearchCriteria criteria) {

         // The criteria must be non-null, because its network name is read before any check.
         BankDirectorySearch objBankDirectorySearch = BankDirectorySearchFactory.getBankDirectorySearch(criteria.getNetworkName());

        if (objBankDirectorySearch == null) {
            logger.warn("CSM Specific Bank Directory Search class is null." +
                    " Either the Class has not been configured or an error occured while trying to instantiate the " +
                    "registered bank directory search class");
            // Callers get null, not an empty list, when no search could be resolved for the
            // network.
            return null;
        }
        
        List<BankDirectoryPlus> bankDirectoryPlusList = null;
        // Check whether its a wild card search or not 
        if (criteria.isWildCardSearch()) {
            
            bankDirectoryPlusList = objBankDirectorySearch.find(criteria);
        }
        else {
            // Any criteria not flagged as wildcard use the exact lookup.
            bankDirectoryPlusList = objBankDirectorySearch.findExact(criteria);
        }
        
        return bankDirectoryPlusList;

    }

    @Override
    public BankDirectoryPlus read(BankDirectorySearchCriteria criteria) {

        BankDirectorySearch objBankDirectorySearch = BankDirectorySearchFactory.getBankDirectorySearch(criteria.getNetworkName());
        if (objBankDirectorySearch == null) {
            logger.warn("CSM Specific Bank Directory Search class is null." +
                    " Either the Class has not been configured or an error occured while trying to instantiate the " +
                    "registered bank directory search class");
            return null;
        }
    
        // Whatever the network search returns, including null, is passed back without further
        // checks.
        BankDirectoryPlus objBankDirectoryPlus = objBankDirectorySearch.read(criteria);
        return objBankDirectoryPlus;

    }
}
