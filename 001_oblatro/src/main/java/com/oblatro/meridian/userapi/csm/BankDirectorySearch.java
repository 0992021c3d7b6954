package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.runtime.criteria.Criteria;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;

import java.util.List;

/**
 * Interface to implement the Bank Directory Search. Each Bank directory Search should implement this interface.
 * 
 */
public interface BankDirectorySearch extends Criteria {

  /**
   * Implementations are created reflectively by BankDirectorySearchFactory, so they need a public
   * no-argument constructor.
   */
  public List<BankDirectoryPlus> find(BankDirectorySearchCriteria criteria);

  public List<BankDirectoryPlus> findExact(BankDirectorySearchCriteria criteria);

  public BankDirectoryPlus read(BankDirectorySearchCriteria criteria);

}
