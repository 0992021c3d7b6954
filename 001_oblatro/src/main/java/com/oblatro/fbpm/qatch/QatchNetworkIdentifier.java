/*
 * Decides whether a message belongs to the QATCH network by checking its currency code, read
 * through the base class's getCurrencyCode. Only the code "QAR" matches. If the code cannot be
 * read, a warning is logged and the message is treated as not belonging. getThisNetwork reports
 * the QATCH network name.
 */
package com.oblatro.fbpm.qatch;

import com.oblatro.meridian.runtime.csm.network.BaseNetworkIdentifier;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.runtime.csm.network.NetworkIdentifier;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 *
 * Network identifier for QATCH: a message belongs to this network when its currency is QAR.
 * 
 */
@Component
@Scope("prototype")
@NetworkConfiguration(network = "QATCH")
public class QatchNetworkIdentifier extends BaseNetworkIdentifier implements NetworkIdentifier {
  private static Logger LOGGER = LoggerFactory.getLogger(QatchNetworkIdentifier.class);

  @Override
  public boolean isMessageForThisNetwork(final Message msg) {

    String currencyCode;
    // Starts as false so that the failure path answers "not this network".
    boolean matchingNetwork = false;

    try {
      currencyCode = getCurrencyCode(msg);
      // The match is exact and case-sensitive, so "qar" or "QAR " does not count as QATCH.
      matchingNetwork = currencyCode.equals("QAR");
    } catch (MessageException e) {
      // The exception is logged rather than propagated, so the caller sees false instead of an
      // error.
      LOGGER.warn("Exception occured check for the nework for the message using the class QatchNetworkIdentifier ", e);
    }

    return matchingNetwork;
  }

  @Override
  public String getThisNetwork() {
    return CSMNetwork.QATCH.getName();
  }
}
