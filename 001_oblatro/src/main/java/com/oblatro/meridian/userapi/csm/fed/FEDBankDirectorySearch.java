/*
 * Searches the FED bank directory. find and findExact differ only in the query type they create,
 * wildcard or exact. Both pass it to the private find, which copies four search fields, queries
 * USReference and can drop unreachable entries. read fetches one record by routing number and
 * funds-transfer status. isUnreachable adds the FED status "N" to the base class's unreachable
 * checks.
 */
package com.oblatro.meridian.userapi.csm.fed;

import com.oblatro.meridian.userapi.csm.AbstractBankDirectorySearch;
import com.oblatro.meridian.userapi.csm.BankDirectorySearch;
import com.oblatro.meridian.userapi.csm.BankDirectorySearchCriteria;
import com.oblatro.meridian.userapi.dataaccess.fed.QBEUSReference;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlus;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlusExactSearch;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlusWildcardSearch;
import com.oblatro.meridian.userapi.domainobjects.fed.USReference;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * FED Bank Directory Search   
 *   
 */
public class FEDBankDirectorySearch extends AbstractBankDirectorySearch
        implements BankDirectorySearch {

    private static final Logger logger = Logger
            .getLogger(FEDBankDirectorySearch.class);

    /**
     * Status value that isUnreachable treats as unreachable on top of the base class's rules.
     */
    private static final String STATUS_INELIGIBLE = "N";

    /* 
     * Wildcard search
     */
    @Override
    public List<BankDirectoryPlus> find(BankDirectorySearchCriteria criteria) {
        QBEBankDirectoryPlusWildcardSearch fedBankDirectory = new QBEBankDirectoryPlusWildcardSearch();
        return find(criteria, fedBankDirectory);
    }

    /* 
     * Exact search
     */
    @Override
    public List<BankDirectoryPlus> findExact(
            BankDirectorySearchCriteria criteria) {
        QBEBankDirectoryPlusExactSearch fedBankDirectory = new QBEBankDirectoryPlusExactSearch();
        return find(criteria, fedBankDirectory);
    }

    /**
     * A null criteria object fails here with an explicit message before any query is built.
     */
    private List<BankDirectoryPlus> find(BankDirectorySearchCriteria criteria,
            QBEBankDirectoryPlus qbe) {

        if (criteria == null) {
            throw new NullPointerException(
                    "Criteria Object parameter is null; please supply search criteria");
        }
        logger.debug("findExact() " + criteria.toString());
        setParams(criteria, qbe);

        @SuppressWarnings("unchecked")
        List<BankDirectoryPlus> bankDirectoryList = (List) USReference
                .find(qbe);

        // isReachableOnly returns a Boolean; null and false both skip the reachability filter and
        // return every row found.
        if (criteria.isReachableOnly() != null) {
            if (criteria.isReachableOnly()) {
                // reachability check
                filterReachableBankDirectoryList(bankDirectoryList);

            }
        }

        return bankDirectoryList;
    }

    /**
     * Only network, bank name, bank identifier and city reach the query; any other criteria fields
     * have no effect on find results.
     */
    private void setParams(BankDirectorySearchCriteria criteria,
            QBEBankDirectoryPlus qbe) {
        qbe.setNetwork(criteria.getNetworkName());
        qbe.setBankName(criteria.getBankName());
        qbe.setBankIdentifier(criteria.getBankIdentifier());
        qbe.setCity(criteria.getCity());

    }

    /**
     * Bank identifier maps to routing number and directory identifier to funds-transfer status.
     * Criteria must be non-null, since it is logged first.
     */
    @Override
    public BankDirectoryPlus read(BankDirectorySearchCriteria criteria) {
        logger.debug("read() " + criteria.toString());
        QBEUSReference qbe = new QBEUSReference();
        qbe.setRoutingNumber(criteria.getBankIdentifier());
        qbe.setFundsTransferStatus(criteria.getDirectoryIdentifier());

        return USReference.read(qbe);
    }

    /**
     * The base check runs first. The status compare ignores case, so "n" also counts as
     * unreachable.
     */
    @Override
    public boolean isUnreachable(String reachability) {
        return super.isUnreachable(reachability)
                || reachability.equalsIgnoreCase(STATUS_INELIGIBLE);
    }

}
