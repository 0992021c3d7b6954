package com.oblatro.meridian.runtime.criteria;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;

import java.util.function.Predicate;

public interface PaymentReleaseCriteria extends Criteria {

    /**
     * Returns true if the input hostId doesn't match the PaymentRelease object's HostId
     * 
     * @param hostId
     *            The hostId
     * @return predicate
     */
    default Predicate<PaymentRelease> unmatchedHostId(final String hostId) {
        // A blank entry hostId matches anything; a null input leaves every non-blank entry
        // unmatched.
        return vo -> (vo.getHostId() != null && vo.getHostId().trim().length() > 0 && !vo.getHostId()
                .trim().equalsIgnoreCase(hostId));
    }

    /**
     * Returns true if the given currency does not match that of the PaymentRelease object
     * 
     * @param currency
     * @return predicate
     */
    default Predicate<PaymentRelease> unmatchedCurrency(final String currency) {
        return vo -> (vo.getCurrency() != null && vo.getCurrency().trim().length() > 0 && !Text
                .isBlank(currency) && !vo.getCurrency().trim().equalsIgnoreCase(currency));
    }

    /**
     * Returns true if the given direction does not match that of the PaymentRelease object. An entry with direction
     * BOTH matches any direction.
     * 
     * @param direction
     * @return predicate
     */
    default Predicate<PaymentRelease> unmatchedDirection(final String direction) {
        // An entry whose direction equals Direction.BOTH, ignoring case and surrounding spaces,
        // never counts as unmatched.
        return vo -> (vo.getDirection() != null && vo.getDirection().trim().length() > 0 && !vo.getDirection()
                .trim().equalsIgnoreCase(
                        Direction.BOTH.getDirection()) && !vo.getDirection().trim()
                        .equalsIgnoreCase(direction));
    }

    /**
     * Returns true if the given destinationAddress does not match that of the PaymentRelease object
     * 
     * @param destinationAddress
     * @return predicate
     */
    default Predicate<PaymentRelease> unmatchedDestinationAddress(final String destinationAddress) {
        return vo -> (vo.getDestinationAddress() != null
                && vo.getDestinationAddress().trim().length() > 0
                && !Text.isBlank(destinationAddress)
        && !vo.getDestinationAddress().trim().equalsIgnoreCase(destinationAddress));

    }

    /**
     * Returns true if the given network does not match that of the PaymentRelease object
     * 
     * @param network
     * @return predicate
     */
    default Predicate<PaymentRelease> unmatchedNetwork(final String network) {
        return vo -> (vo.getNetwork() != null
            && vo.getNetwork().trim().length() > 0 && !Text.isBlank(network)
            && !vo.getNetwork().trim().equalsIgnoreCase(network));
        
    }
    
    /**
     * Returns true if the given message type does not match that of the PaymentRelease object
     * 
     * @param externalMessageType
     * @return predicate
     */
    default Predicate<PaymentRelease> unmatchedExternalMessageType(final String externalMessageType) {
        return vo -> (vo.getMessageType() != null
                && vo.getMessageType().trim().length() > 0 && !Text.isBlank(externalMessageType)
        && !vo.getMessageType().trim().equalsIgnoreCase(externalMessageType));
        
    }

    /**
     * Returns true if the given transaction type is not one of the ISO20022 MPM types and does not match the
     * TransactionType of the PaymentRelease object
     * 
     * @param originalTransactionType
     * @return predicate
     */
    default Predicate<PaymentRelease> unmatchedOriginalTransactionType(final String originalTransactionType) {
        // The input is compared with the two ISO20022 MPM types using != on references, so only
        // the same String instances skip the check. When the input is blank, any entry with a
        // transaction type counts as unmatched; an entry without one always matches.
        return vo -> originalTransactionType != PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT
                .getType()
                && originalTransactionType != PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType()
                && !Text.isBlank(vo.getTransactionType())
                && (Text.isBlank(originalTransactionType) || !vo
                        .getTransactionType().trim().equalsIgnoreCase(originalTransactionType));
    }

    /**
     * Returns true if the given local instrument doesn't match.
     * 
     * @param localInstrType
     * @return predicate
     */
    default Predicate<PaymentRelease> unmatchedLocalInstrumentType(final String localInstrType) {
        // The length check repeats what the blank test already ensures; a blank value on either
        // side matches.
        return vo -> (!Text.isBlank(vo.getLocalInstrumentType())
                && !Text.isBlank(localInstrType)
                && vo.getLocalInstrumentType().trim().length() > 0
                && !vo.getLocalInstrumentType().trim().equalsIgnoreCase(localInstrType));
    }

    /**
     * Returns true if the sequenceType of the PaymentRelease object doesn't equal the input sequence type.
     * 
     * @param sequenceType
     * @return predicate
     */
    default Predicate<PaymentRelease> unmatchedSequenceType(final String sequenceType) {
        // A null or blank input sequence type leaves every entry with a sequence type unmatched.
        return vo -> (vo.getSequenceType() != null && vo.getSequenceType().trim().length() > 0
                && !vo.getSequenceType().trim().equalsIgnoreCase(sequenceType));
    }

    /**
     * Predicate returns true if the input PaymentRelease BusinessCategory doesn't match the default. True is considered
     * a match if input does not have a value, entry returned does not have a value or they both have the same value.
     * 
     * @param businessCategory
     * @return predicate
     */
    default Predicate<PaymentRelease> unmatchedBusinessCategory(final String businessCategory) {
        return vo -> (vo.getBusinessCategory() != null && vo.getBusinessCategory().trim().length() > 0
                && !Text.isBlank(businessCategory) && !vo.getBusinessCategory().trim()
                        .equalsIgnoreCase(businessCategory));
    }
    
}
