package com.oblatro.meridian.runtime.criteria;

import com.oblatro.meridian.userapi.domainobjects.lau.ILauSignature;

import java.util.function.Predicate;

/**
 * Criteria used for identifying LauSignature sets (e.g. validating if a corresponding LauSignature exists for a given
 * message). <br/>
 */
public interface LauSignatureCriteria extends Criteria {

    /**
     * Predicate returns true if the input LauSignature laureference doesn't match the entry.
     * 
     * @param lauReference
     * @return predicate
     */
    default Predicate<ILauSignature> unmatchedLauReference(final String lauReference) {
        // Both sides must be non-blank before comparing; a blank reference on either side is
        // treated as a match.
        return vo -> (vo.getLaureference() != null && vo.getLaureference().trim().length() > 0 &&
                lauReference != null && lauReference.trim().length() > 0 && !vo.getLaureference()
                .trim().equalsIgnoreCase(lauReference));
    }

    /**
     * Predicate returns true if the input LauSignature hostids don't match the entry.
     * 
     * @param hostId
     * @return predicate
     */
    default Predicate<ILauSignature> unmatchedHostId(final String hostId) {
        // Unlike the reference check, the input is not tested for blank, so a null input leaves
        // every non-blank entry unmatched.
        return vo -> (vo.getHostid() != null && vo.getHostid().trim().length() > 0 && !vo
                .getHostid().trim().equalsIgnoreCase(hostId));
    }

    /**
     * Predicate returns true if the input Lausignature network doesn't match the entry.
     * 
     * @param network
     * @return predicate
     */
    default Predicate<ILauSignature> unmatchedNetwork(final String network) {
        return vo -> (vo.getNetwork() != null && vo.getNetwork().trim().length() > 0 && !vo
                .getNetwork().trim().equalsIgnoreCase(network));
    }

    /**
     * Predicate returns true if the input Lausignature message type doesn't match the entry.
     * 
     * @param messageType
     * @return predicate
     */
    default Predicate<ILauSignature> unmatchedMessageType(final String messageType) {
        return vo -> (vo.getExternalmessagetype() != null &&
                vo.getExternalmessagetype().trim().length() > 0 && !vo
                .getExternalmessagetype().trim().equalsIgnoreCase(messageType));
    }

    /**
     * Predicate returns true if the input business entity does not match the entry
     * 
     * @param businessEntity
     * @return predicate
     */
    default Predicate<ILauSignature> unmatchedBusinessEntity(final String businessEntity) {
        // Two cases flag a mismatch: both values present and different, or the entry has a value
        // while the input is null. A blank but non-null input falls into neither case, so it
        // matches.
        return vo -> (vo.getBusinessentity() != null
                && vo.getBusinessentity().trim().length() > 0
                && businessEntity != null && businessEntity.trim().length() > 0
                && !vo.getBusinessentity().trim().equalsIgnoreCase(businessEntity)
                 || vo.getBusinessentity() != null
                && vo.getBusinessentity().trim().length() > 0
                && businessEntity == null);
    }

    /**
     * Predicate returns if the lauSignature Direction does not match the entry
     * 
     * @param direction
     * @return predicate
     */
    default Predicate<ILauSignature> unmatchedDirection(final String direction) {
        return vo -> (vo.getDirection() != null && vo.getDirection().trim().length() > 0 && !vo
                .getDirection().trim().equalsIgnoreCase(direction));
    }

    /**
     * Predicate returns if the lauSignature SenderAddress does not match the entry
     * 
     * @param senderAddress
     * @return predicate
     */
    default Predicate<ILauSignature> unmatchedSenderAddress(final String senderAddress) {
        // Matches either the address as given or with its LT character removed, so a 12 character
        // input also matches an 11 character entry. The input must not be null, because
        // removeLTFromAddress reads its length.
        return vo -> (vo.getSenderaddress() != null
                && vo.getSenderaddress().trim().length() > 0
                && !vo.getSenderaddress().trim()
                .equalsIgnoreCase(senderAddress)
                && !vo.getSenderaddress().trim()
                .equalsIgnoreCase(removeLTFromAddress(senderAddress)));
    }

    /**
     * Predicate returns if the lauSignature DestinationAddress does not match the entry
     * 
     * @param destinationAddress
     * @return predicate
     */
    default Predicate<ILauSignature> unmatchedDestinationAddress(final String destinationAddress) {
        // Same rule as the sender address: the full form or the form without the LT character
        // matches, and a null input throws when its length is read.
        return vo -> (vo.getDestinationaddress() != null
                && vo.getDestinationaddress().trim().length() > 0
                && !vo.getDestinationaddress().trim()
                        .equalsIgnoreCase(destinationAddress)
                && !vo.getDestinationaddress().trim()
                        .equalsIgnoreCase(removeLTFromAddress(destinationAddress)));
    }

    /**
     * Removes the ninth character (the LT code) from a 12 character SWIFT address.
     * Returns an empty string for addresses of any other length.
     * 
     * @param address
     * @return SWIFT address
     */
    default String removeLTFromAddress(final String address) {
        // Example: a 12 character input yields its first 8 characters followed by the last 3,
        // giving 11 characters.
        String addressWithoutLT = "";
        if (address.length() == 12) {
            addressWithoutLT = address.substring(0, 8) + address.substring(9);
        }

        return addressWithoutLT;
    }
}
