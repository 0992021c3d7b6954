package com.oblatro.meridian.runtime.criteria;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.domainobjects.payment.LimitAmount;

import java.util.function.Predicate;

public interface LimitAmountCriteria extends Criteria {

    /**
     * Returns true if the given network does not match that of the LimitAmount object
     * @param network
     * @return predicate
     */
    default Predicate<LimitAmount> unmatchedNetwork(final String network) {
        // A blank network on either side is treated as a match, so the entry is kept.
        return vo -> (!Text.isBlank(vo.getNetwork())
                && !Text.isBlank(network)
                && !vo.getNetwork().trim().equalsIgnoreCase(network));
    }

    /**
     * Returns true if the given MessageType does not match that of the LimitAmount object
     * @param messageType
     * @return predicate
     */
    default Predicate<LimitAmount> unmatchedMessageType(final String messageType) {
        return vo -> (!Text.isBlank(vo.getMessageType())
                && !Text.isBlank(messageType)
                && !vo.getMessageType().trim()
                        .equalsIgnoreCase(messageType));
    }

    /**
     * Returns true if the given LocalInstrumentType does not match that of the LimitAmount object
     * @param localInstrType
     * @return predicate
     */
    default Predicate<LimitAmount> unmatchedLocalInstrumentType(final String localInstrType) {
        return vo -> (!Text.isBlank(vo.getLocalInstrumentType())
                && !Text.isBlank(localInstrType)
                && !vo.getLocalInstrumentType().trim()
                        .equalsIgnoreCase(localInstrType));
    }
}
