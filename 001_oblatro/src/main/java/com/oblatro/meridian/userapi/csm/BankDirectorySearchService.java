/*
 * Declares lookups of bank directory entries by search criteria, returning either a list of
 * matches or a single entry.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;

import java.util.List;

public interface BankDirectorySearchService {

    List<BankDirectoryPlus> find(BankDirectorySearchCriteria criteria);

    BankDirectoryPlus read(BankDirectorySearchCriteria criteria);

}
