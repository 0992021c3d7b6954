/*
 * Matches a message only when the FILTER_MESSAGES_FOR_TI feature is on for it and CONSUMER_BANKING
 * is off. If either feature check throws MeridianException, both feature codes and the message id
 * are logged and the result is false.
 */
package com.oblatro.mpm.rules.criteria;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CriteriaForTI implements RuleCriteria {
  private static final Logger logger = LoggerFactory.getLogger(CriteriaForTI.class);
  
  @Override
  public boolean isMatched(final Message message) {
      try {
          boolean isConsumerBanking = Feature.CONSUMER_BANKING.isOn(message);
          boolean useTI = Feature.FILTER_MESSAGES_FOR_TI.isOn(message);
      
          return !isConsumerBanking && useTI;
      } catch (MeridianException me) {
          logger.error("Encountered an exception while checking if the ff switchable features are enabled: {} {} for message {} ",
              Feature.CONSUMER_BANKING.getCode(), Feature.FILTER_MESSAGES_FOR_TI.getCode(), message.getMessageId());
      }
      return false;
  }
}
