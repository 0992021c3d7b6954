/*
 * Matches BACS payment-notification messages on the mirror pairing of BacsContra17Criteria: a
 * debit whose bank transaction family code is not "RCDT", or a credit whose family code is "RCDT".
 * The inputs are read the same way, from message fields plus a PACS adapter taken from the
 * application context, and a MessageException is logged and yields false.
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

public class BacsContra99Criteria implements RuleCriteria {
    private static final Logger logger = LoggerFactory.getLogger(BacsContra99Criteria.class);

    @Override
    public boolean isMatched(final Message message) {
            try {
                final String network = message.getString(Fields.NETWORK.getName());
                final String messageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
                final PacsMessageAdapter adapter = AppContextManager
                    .getBean(PacsMessageAdapterFactoryImpl.class)
                    .getPacsMessageAdapter((XmlMessage) message);
                final String creditDebitIndicator = adapter.getNotificationEntryCreditDebitIndicator();
                final String familyCode = adapter.getNotificationEntryBankTransactionCodeFamilyCode();
        
                // For a BACS notification whose indicator is CRDT or DBIT, exactly one of this
                // class and BacsContra17Criteria matches; any other indicator, including null,
                // matches neither.
                if (CSMNetwork.BACS.equals(network) && messageType.equals(PacsUtil.MeridianExternalMessageName.MPMPAYMENTNOTIFICATION.getType())) {
                    if ("DBIT".equals(creditDebitIndicator) && !"RCDT".equals(familyCode)) {
                        return true;
                    } else if ("CRDT".equals(creditDebitIndicator) && "RCDT".equals(familyCode)){
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (MessageException me) {
                // Only a fixed text is logged, not the exception itself; control then falls
                // through to return false.
                logger.error("Encountered an exception while matching criteria.");
            }
        return false;
    }
}
