package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.userapi.dataaccess.payment.QBECSM;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.log4j.Logger;

/**
 * A BankDirectorySearch instance factory. It takes in the CSM name and creates the BankDirectorySearch
 * instance configured for that CSM.
 * 
 */
public class BankDirectorySearchFactory {

  /**
   * Weak keys let entries drop once no strong reference to the name string remains, and a dropped
   * entry is built again from the CSM record.
   */
  private static final Map<String, BankDirectorySearch> bankDirectorySearchCache =
           Collections.synchronizedMap(new WeakHashMap<String, BankDirectorySearch>());

  private static final Logger logger = Logger.getLogger(BankDirectorySearchFactory.class);

  private BankDirectorySearchFactory() {
    // stop instantiating me
  }

  /**
   * @param csmName
   *          The configured CSM name
   * @return The BankDirectorySearch object or null if the csm name passed to this factory does not have any concrete
   *         implementation of the BankDirectorySearch class configured
   */
  public static BankDirectorySearch getBankDirectorySearch(String csmName) {

    // The check and the get are two separate locked calls, so two threads can both miss and create
    // instances. The last put wins.
    if (bankDirectorySearchCache.containsKey(csmName)) {
      return bankDirectorySearchCache.get(csmName);
    }

    QBECSM qbe = new QBECSM();
    qbe.setNetworkName(csmName);
    // An unknown CSM, or one with no class configured, gives null and is not cached, so the lookup
    // runs again on every call.
    CSM objCSM = (CSM) CSM.read(qbe);
    if (objCSM == null)
      return null;

    String bankDirectorySearchClazz = objCSM.getBankDirectorySearchClass();
    if ((bankDirectorySearchClazz == null) || bankDirectorySearchClazz.trim().length() <= 0) {
      return null;
    }

    BankDirectorySearch objBankDirectorySearch = null;

    try {
      // A failed load or cast is logged and null is returned uncached, so every call tries again.
      objBankDirectorySearch = (BankDirectorySearch) Class.forName(bankDirectorySearchClazz).newInstance();
      bankDirectorySearchCache.put(csmName, objBankDirectorySearch);
    }
    catch (Exception e) {
      String errorMessage = "Exception occured while tryint to instantiate BankDirectorySearch class " + bankDirectorySearchClazz;
      logger.error(errorMessage, e);
    }

    return objBankDirectorySearch;
  }

}
