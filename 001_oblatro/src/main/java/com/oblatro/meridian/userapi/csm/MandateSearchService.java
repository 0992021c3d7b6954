/*
 * Contract for finding mandates that match a MandateSearchCriteria; MandateSearchServiceImpl
 * queries by host, type and network, then filters in memory.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.List;

public interface MandateSearchService {

    public List<Mandate> execute(MandateSearchCriteria criteria) throws CommonTransactionalException;
}
