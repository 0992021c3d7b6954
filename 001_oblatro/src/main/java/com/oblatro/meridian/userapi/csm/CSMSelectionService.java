/*
 * Contract for selecting CSM details from criteria, failing with CommonTransactionalException.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.List;

public interface CSMSelectionService {

    List<CSMDetail> execute(CSMSelectionCriteria criteria) throws CommonTransactionalException;
}
