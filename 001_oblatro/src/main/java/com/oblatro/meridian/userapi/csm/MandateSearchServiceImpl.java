/*
 * Searches mandates in two stages: a query-by-example on host id, network and a mandate type
 * picked from the criteria's creditor flag, then an in-memory pass over the results. The pass runs
 * each mandate through a chain of criteria checks and removes it at the first non-blank criterion
 * it fails, trimming the queried list in place. A null or empty query result skips the pass and is
 * returned as is.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateByHostIdMandateTypeNetwork;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateType;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

/**
 * Common service providing the ability to search mandate
 */
public class MandateSearchServiceImpl implements MandateSearchService {

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public List<Mandate> execute(MandateSearchCriteria criteria) throws CommonTransactionalException {
        QBEMandateByHostIdMandateTypeNetwork qbeMandate = new QBEMandateByHostIdMandateTypeNetwork();
        qbeMandate.setHostId(criteria.getHostId());
        // creditorMandate false, the default, searches DEBIT mandates.
        if (criteria.isCreditorMandate()) {
            qbeMandate.setMandateType(MandateType.CREDIT);
        } else {
            qbeMandate.setMandateType(MandateType.DEBIT);
        }
        qbeMandate.setNetwork(criteria.getNetwork());

        // The raw cast, with the suppressed warnings above, turns the query result into a List of
        // Mandate; filter later removes from this same list through its iterator, so the list must
        // support removal.
        List<Mandate> mandateList = (List) Mandate.find(qbeMandate);

        if (mandateList != null && !mandateList.isEmpty()) {
            filter(criteria, mandateList);
        }

        return mandateList;
    }

    /**
     * Filtering the mandateList based on criteria
     * 
     * @param criteria
     *            Criteria
     * @param mandateList
     *            List of Mandates
     */
    protected void filter(MandateSearchCriteria criteria, List<Mandate> mandateList) {

        // The iterator's remove drops entries during the walk without a
        // ConcurrentModificationException.
        Iterator<Mandate> mandateItr = mandateList.iterator();
        while (mandateItr.hasNext()) {
            Mandate m = mandateItr.next();

            // Each text check is skipped when the criterion is blank and otherwise ignores case,
            // e.g. a criterion mandateId "abc" keeps a mandate whose id is "ABC".
            if (!Text.isBlank(criteria.getMandateId()) && !criteria.getMandateId().equalsIgnoreCase(m.getMandateId())) {
                mandateItr.remove();
            } else if (!Text.isBlank(criteria.getCurrency()) && !criteria.getCurrency().equalsIgnoreCase(m.getCurrency())) {
                mandateItr.remove();
            } else {
                // collectionAmount is null when either the criteria amount or the mandate's
                // collection amount is null; in that case the name, account and bank checks that
                // follow decide.
                BigDecimal amount = criteria.getAmount();
                // when both amounts are present the amount comparison decides alone
                BigDecimal collectionAmount = criteria.getAmount() != null ? m.getCollectionAmount() : null;
                if (collectionAmount != null) {

                    // compareTo ignores scale: a criteria amount of 10.00 keeps a mandate
                    // collecting 10.0, which equals would have dropped.
                    if (collectionAmount.compareTo(amount) != 0) {
                        mandateItr.remove();
                    }
                } else if (!Text.isBlank(criteria.getCreditorName())
                        && !criteria.getCreditorName().equalsIgnoreCase(m.getCreditorName())) {
                    mandateItr.remove();
                } else if (!Text.isBlank(criteria.getCreditorAccount())
                        && !criteria.getCreditorAccount().equalsIgnoreCase(m.getCreditorAccount())) {
                    mandateItr.remove();
                } else if (!Text.isBlank(criteria.getCreditorBankIdentifier())
                        && !criteria.getCreditorBankIdentifier().equalsIgnoreCase(m.getCreditorBankIdentifier())) {
                    mandateItr.remove();
                } else if (!Text.isBlank(criteria.getCreditorBankName())
                        && !criteria.getCreditorBankName().equalsIgnoreCase(m.getCreditorBankName())) {
                    mandateItr.remove();
                } else if (!Text.isBlank(criteria.getDebtorName())
                        && !criteria.getDebtorName().equalsIgnoreCase(m.getDebtorName())) {
                    mandateItr.remove();
                } else if (!Text.isBlank(criteria.getDebtorAccount())
                        && !criteria.getDebtorAccount().equalsIgnoreCase(m.getDebtorAccount())) {
                    mandateItr.remove();
                } else if (!Text.isBlank(criteria.getDebtorBankIdentifier())
                        && !criteria.getDebtorBankIdentifier().equalsIgnoreCase(m.getDebtorBankIdentifier())) {
                    mandateItr.remove();
                } else if (!Text.isBlank(criteria.getDebtorName())
                        && !criteria.getDebtorName().equalsIgnoreCase(m.getDebtorName())) {
                    mandateItr.remove();
                }
            }
        }
    }
}
