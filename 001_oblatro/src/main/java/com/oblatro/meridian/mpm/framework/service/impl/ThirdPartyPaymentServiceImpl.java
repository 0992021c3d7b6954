/*
 * Decides whether an inbound payment message counts as a third party payment by comparing the
 * ordering party with the beneficiary. Both parties are read from message fields whose names
 * depend on whether the external message type is MT103. Each party is reduced to a single
 * identifying string taken from one or two entries of a SWIFT field. A case-insensitive match
 * means the same party is on both sides; otherwise the injected DAO is asked whether the host and
 * party pair is a permitted exception.
 */
package com.oblatro.meridian.mpm.framework.service.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.MessageType;
import com.oblatro.meridian.mpm.framework.dao.ThirdPartyPaymentDAO;
import com.oblatro.meridian.mpm.framework.logging.MPMLogger;
import com.oblatro.meridian.mpm.framework.service.ThirdPartyPaymentService;
import com.oblatro.meridian.mpm.framework.service.exception.ProcessException;
import com.oblatro.meridian.mpm.framework.util.MPMUtil;
import com.oblatro.meridian.mpm.framework.util.SWIFTUtil;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

/**
 * Class that implements the ThirdPartyPaymentService operations.
 * 
 */
public class ThirdPartyPaymentServiceImpl implements ThirdPartyPaymentService {
    /** Field LOGGER. */
    private static final Logger LOGGER = Logger.getLogger(ThirdPartyPaymentServiceImpl.class);
    /**
     * Injected through the setter and consulted only when the two parties differ.
     */
    private ThirdPartyPaymentDAO dao;

    public void setThirdPartyPaymentDAO(ThirdPartyPaymentDAO dao) {
        this.dao = dao;
    }

    /**
     * Returns false when the parties match ignoring case or the DAO allows the pair, and true
     * otherwise, including when either party resolves to null; for example "abc" against "ABC"
     * gives false without any DAO call.
     */
    @Override
    public boolean isThirdPartyPayment(Message msg) throws ProcessException {
        try {
            String ordCust = getOrderingCustomer(msg);
            String bene = getBeneficiary(msg);

            LOGGER.info(MPMLogger.logThirdPartyPaymentCheck(ordCust, bene));

            if (ordCust == null || bene == null) {
                return true;
            }

            else if (ordCust.equalsIgnoreCase(bene)) {
                // Same Originator
                return false;
            }

            else if (!this.isAllowableException(msg.getString(Fields.HOSTID.getName()), ordCust, bene)) {
                // Not an allowable exception, so flagged as third party
                // payment...
                return true;
            }
            else {
                return false;
            }
        }
        catch (Exception e) {
            // Any failure while reading the message, such as a MeridianException from getString,
            // is logged and rethrown as ProcessException, so an unreadable message yields neither
            // true nor false.
            LOGGER.error(MPMLogger.logProcessingFailure("isThirdPartyPayment() failed with exception: " + e.getMessage()));
            throw new ProcessException(e);
        }
    }

    /**
     * A DAO failure is logged and reported as false, which makes isThirdPartyPayment flag the
     * payment rather than fail.
     */
    private boolean isAllowableException(String hostID, String orderingCust, String beneficiary) {
        try {
            return this.dao.isAllowableThirdParty(hostID, orderingCust, beneficiary);
        }
        catch (Exception e) {
            LOGGER.error(MPMLogger.logDataAccessFailure("Third party payment check failed to check for allowable exception "
                    + e.getMessage()), e);
            return false;
        }
    }

    /**
     * For MT103 the option A field BeneficiaryCustomerA wins over BeneficiaryCustomer; for other
     * types BeneficiaryA wins over BeneficiaryD. An option A value yields one entry, while the
     * other option joins up to two name entries into one string.
     */
    private String getBeneficiary(Message msg) throws MeridianException {
        if (MessageType.MT103.getMessageType().equals(msg.getString(Fields.EXTERNALMESSAGETYPE.getName()))) {
            final String bene = msg.getString("BeneficiaryCustomer");
            final String beneA = msg.getString("BeneficiaryCustomerA");
            if (beneA != null) {
                final String bic = MPMUtil.blankIfNull(SWIFTUtil.getSpecifiedLineFromSWIFTField(beneA, 0));
                // An entry starting with "/" is taken as an account line, so the identifier is
                // read from the next entry instead.
                if (bic.startsWith("/")) {
                    return MPMUtil.blankIfNull(SWIFTUtil.getSpecifiedLineFromSWIFTField(beneA, 1));
                }
                else {
                    return bic;
                }
            }
            else if (bene != null) {
                String name = MPMUtil.blankIfNull(SWIFTUtil.getSpecifiedLineFromSWIFTField(bene, 0));
                // May be null, which is why it is appended only when present; blankIfNull is
                // applied to the first entry alone.
                String name2 = SWIFTUtil.getSpecifiedLineFromSWIFTField(bene, 1);
                // When the first entry starts with "/", the name moves down one entry: entries
                // "/123", "ABC", "DEF" give "ABCDEF"; without the slash, "ABC", "DEF" also give
                // "ABCDEF", and any later entry is ignored.
                if (name.startsWith("/")) {
                    name = MPMUtil.blankIfNull(SWIFTUtil.getSpecifiedLineFromSWIFTField(bene, 1));
                    name2 = SWIFTUtil.getSpecifiedLineFromSWIFTField(bene, 2);
                    if (name2 != null) {
                        return name + name2;
                    }
                }
                else if (name2 != null) {
                    return name + name2;
                }
                return name;
            }
            // Neither beneficiary field is present, so an empty string is returned rather than
            // null.
            return "";
        }
        else {
            // Non-MT103 messages use the same extraction rules on BeneficiaryA and BeneficiaryD.
            final String beneA = msg.getString("BeneficiaryA");
            final String beneD = msg.getString("BeneficiaryD");
            if (beneA != null) {
                final String bic = MPMUtil.blankIfNull(SWIFTUtil.getSpecifiedLineFromSWIFTField(beneA, 0));
                if (bic.startsWith("/")) {
                    return MPMUtil.blankIfNull(SWIFTUtil.getSpecifiedLineFromSWIFTField(beneA, 1));
                }
                else {
                    return bic;
                }
            }
            else if (beneD != null) {
                String name = MPMUtil.blankIfNull(SWIFTUtil.getSpecifiedLineFromSWIFTField(beneD, 0));
                String name2 = SWIFTUtil.getSpecifiedLineFromSWIFTField(beneD, 1);
                if (name.startsWith("/")) {
                    name = MPMUtil.blankIfNull(SWIFTUtil.getSpecifiedLineFromSWIFTField(beneD, 1));
                    name2 = SWIFTUtil.getSpecifiedLineFromSWIFTField(beneD, 2);
                    if (name2 != null) {
                        return name + name2;
                    }
                }
                else if (name2 != null) {
                    return name + name2;
                }
                return name;
            }
            return "";
        }
    }

    /**
     * Mirrors getBeneficiary: for MT103 it reads OrderingCustomerA, falling back to
     * OrderingCustomerK, and for other types OrderingInstitutionA, falling back to
     * OrderingInstitutionD, so non-MT103 messages compare an institution with the beneficiary.
     */
    private String getOrderingCustomer(Message msg) throws MeridianException {
        if (MessageType.MT103.getMessageType().equals(msg.getString(Fields.EXTERNALMESSAGETYPE.getName()))) {
            final String ordCustA = msg.getString("OrderingCustomerA");
            final String ordCustK = msg.getString("OrderingCustomerK");
            if (ordCustA != null) {
                final String bic = MPMUtil.blankIfNull(SWIFTUtil.getSpecifiedLineFromSWIFTField(ordCustA, 0));
                if (bic.startsWith("/")) {
                    return MPMUtil.blankIfNull(SWIFTUtil.getSpecifiedLineFromSWIFTField(ordCustA, 1));
                }
                else {
                    return bic;
                }
            }
            else if (ordCustK != null) {
                String partyID = MPMUtil.blankIfNull(SWIFTUtil.getSpecifiedLineFromSWIFTField(ordCustK, 0));
                String partyID2 = SWIFTUtil.getSpecifiedLineFromSWIFTField(ordCustK, 1);
                // Same slash rule as for the beneficiary: "/123", "ABC", "DEF" yields "ABCDEF".
                if (partyID.startsWith("/")) {
                    partyID = MPMUtil.blankIfNull(SWIFTUtil.getSpecifiedLineFromSWIFTField(ordCustK, 1));
                    partyID2 = SWIFTUtil.getSpecifiedLineFromSWIFTField(ordCustK, 2);
                    if (partyID2 != null) {
                        return partyID + partyID2;
                    }
                }
                else if (partyID2 != null) {
                    return partyID + partyID2;
                }
                return partyID;
            }
            // No ordering customer field is present, so an empty string is returned.
            return "";
        }
        else {
            final String ordInstA = msg.getString("OrderingInstitutionA");
            final String ordInstD = msg.getString("OrderingInstitutionD");
            if (ordInstA != null) {
                final String bic = MPMUtil.blankIfNull(SWIFTUtil.getSpecifiedLineFromSWIFTField(ordInstA, 0));
                if (bic.startsWith("/")) {
                    return MPMUtil.blankIfNull(SWIFTUtil.getSpecifiedLineFromSWIFTField(ordInstA, 1));
                }
                else {
                    return bic;
                }
            }
            else if (ordInstD != null) {
                // Option D may span two entries after an optional account line; they are joined
                // like the beneficiary name.
                String ordInst = MPMUtil.blankIfNull(SWIFTUtil.getSpecifiedLineFromSWIFTField(ordInstD, 0));
                String ordInst2 = SWIFTUtil.getSpecifiedLineFromSWIFTField(ordInstD, 1);
                if (ordInst.startsWith("/")) {
                    ordInst = MPMUtil.blankIfNull(SWIFTUtil.getSpecifiedLineFromSWIFTField(ordInstD, 1));
                    ordInst2 = SWIFTUtil.getSpecifiedLineFromSWIFTField(ordInstD, 2);
                    if (ordInst2 != null) {
                        return ordInst + ordInst2;
                    }
                }
                else if (ordInst2 != null) {
                    return ordInst + ordInst2;
                }
                return ordInst;
            }
            return "";
        }
    }
}
