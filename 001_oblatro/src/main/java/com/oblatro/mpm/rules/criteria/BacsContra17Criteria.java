/*
 * Matches BACS payment-notification messages by pairing the notification entry's credit/debit
 * indicator with its bank transaction family code: a credit whose family code is not "RCDT", or a
 * debit whose family code is "RCDT". The network and external message type come from message
 * fields, and the entry values come from a PACS adapter fetched from the application context. A
 * MessageException is logged and yields false.
 */
package com.oblatro.mpm.rules.criteria;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BacsContra17Criteria implements RuleCriteria {

    private static final Logger logger = LoggerFactory.getLogger(BacsContra17Criteria.class);

    @Override
    public boolean isMatched(final Message message) {
      try {
        final String network = message.getString(Fields.NETWORK.getName());
        final String messageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
        // The message must be an XmlMessage for this cast; the entry values are read before the
        // network test, so they are fetched even for non-BACS messages.
        final PacsMessageAdapter adapter = AppContextManager
            .getBean(PacsMessageAdapterFactoryImpl.class)
            .getPacsMessageAdapter((XmlMessage) message);
        final String creditDebitIndicator = adapter.getNotificationEntryCreditDebitIndicator();
        final String familyCode = adapter.getNotificationEntryBankTransactionCodeFamilyCode();
  
        if (CSMNetwork.BACS.equals(network) && messageType
            .equals(PacsUtil.MeridianExternalMessageName.MPMPAYMENTNOTIFICATION.getType())) {
          // For example, CRDT with family "PMNT" matches, while CRDT with "RCDT" fails this test,
          // fails the DBIT test, and returns false.
          if ("CRDT".equals(creditDebitIndicator) && !"RCDT".equals(familyCode)) {
            return true;
          } else if ("DBIT".equals(creditDebitIndicator) && "RCDT".equals(familyCode)){
            return true;
          } else {
            return false;
          }
        }
      } catch (final MessageException me) {
        logger.error("Encountered an exception while matching criteria.");
      }
      return false;
    }
}
