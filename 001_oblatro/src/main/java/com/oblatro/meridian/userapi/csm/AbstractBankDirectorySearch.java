/*
 * Removes, in place, every bank directory entry whose reachability value is blank from the
 * caller's list, and logs each dropped entry at debug level. The caller's list is shortened
 * directly, so the caller sees the result without any return value.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbstractBankDirectorySearch {
   private static Logger LOGGER = LoggerFactory.getLogger(AbstractBankDirectorySearch.class);

   public void filterReachableBankDirectoryList(List<BankDirectoryPlus> bankDirectoryList) {
      if((bankDirectoryList != null) && (!bankDirectoryList.isEmpty())){
         for(Iterator<BankDirectoryPlus> bankDirectoryPlusItr = bankDirectoryList.iterator() ; bankDirectoryPlusItr
                  .hasNext() ; ){

            BankDirectoryPlus bankDirectoryPlus = bankDirectoryPlusItr.next();
            String reachability = bankDirectoryPlus.getReachability();
            // isUnreachable is public and not final, so a subclass can change which entries are
            // dropped. Removing through the iterator avoids a ConcurrentModificationException, but
            // the list must support removal.
            if (isUnreachable(reachability)) {
               LOGGER.debug("Unreachable bank directory: {}",bankDirectoryPlus.toString());
               bankDirectoryPlusItr.remove();
            }
         }
      }
   }

   /**
    * If the the Reachability field of the BankDirectoryPlus is null or empty,
    * then it is assumed that the entity is unreachable
    */
   public boolean isUnreachable(String reachability){
     return Text.isBlank(reachability);
   }
}
