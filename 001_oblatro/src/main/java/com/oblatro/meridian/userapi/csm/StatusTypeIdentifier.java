package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierServiceImpl;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.DependsOn;

/**
 * This class will identify the status type for a given transaction type and current status.
 * <p>
 * Each instance of this service will be used to identify the status type and perform general actions for the network it is 
 * configured for.
 * 
 * @deprecated Use {@link StatusTypeIdentifierService} and implement the interface
 *             {@link com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifier} from
 *             {@link com.oblatro.meridian.userapi.csm.statusidentifier} package instead of this
 *             class.
 */
@Deprecated
@DependsOn("appContextManager")
public abstract class StatusTypeIdentifier {
    public static final Logger LOGGER = Logger.getLogger(StatusTypeIdentifier.class);
    public static final String RESPONSE_TYPE = "Response";
    
    @Deprecated
    public enum StatusType {
        REJECT("Reject"),
        RETURN("Return"),
        PARTIAL("Partial"),
        ACCEPT("Accept"),
        POSITIVE_RESOLUTION("PositiveResolution"),
        RECALL("STEP2 Recall"),
        INVALID("Invalid"),
        RECEIVED("Received"),
        REFUSAL("Refusal"),
        SETTLEMENT_CONFIRMED("SettlementConfirmed"),
        SETTLEMENT_PARTIAL("PartiallySettled"),
        SETTLEMENT_REJECTED("SettlementRejected"),
        POSITIVE_RESPONSE("PositiveResponse"),
        NEGATIVE_RESPONSE("NegativeResponse"),
        RESPONSE(RESPONSE_TYPE),
        SETTLEMENT("Settlement"),
        REFUND("Refund");
        
        private String type;
        private boolean isResponse;

        private StatusType(final String type) {
            this.type = type;
        }

        /**
         * Gets the type
         * 
         * @return String
         */
        public String getType() {
            return this.type;
        }

        /**
         * Checks if status type is a positive or negative response
         * 
         * @return boolean
         */
        public boolean isResponse() {
            // Only POSITIVE_RESPONSE and NEGATIVE_RESPONSE count. RESPONSE itself gives false, and
            // the isResponse field is never read.
            return equals(POSITIVE_RESPONSE) || equals(NEGATIVE_RESPONSE);
        }
    }

    public abstract StatusType type(final Message message) throws CommonTransactionalException;

    /**
     * Checks whether the message describes a rejected transaction or not
     * 
     * @param message
     *            to analyze
     * @return boolean True if the message is for a rejected transaction
     * @throws CommonTransactionalException 
     */
    public abstract boolean isRejection(Message message) throws CommonTransactionalException;
    
    /**
         * Gets the status type of the message using the {@link StatusTypeIdentifierService}.
         *
         * @param message the {@link Message} from which to retrieve the status type.
         * @return StatusType
         */
        public static com.oblatro.meridian.userapi.csm.statusidentifier.StatusType getStatusType(final Message message)
                throws CommonTransactionalException {
            // Both static helpers hand off to the StatusTypeIdentifierServiceImpl bean, so the
            // application context must be started before they are called.
            StatusTypeIdentifierService statusTypeIdentifierServiceImpl = AppContextManager.getBean(StatusTypeIdentifierServiceImpl.class);
            return statusTypeIdentifierServiceImpl.getStatusType(message);
        }

        /**
     * Checks whether the message describes a rejected transaction or not
     *
     * @param message to analyze
     * @return boolean True if the message is for a rejected transaction
     * @throws CommonTransactionalException 
     */
    public static boolean isRejectionTrans(final Message message) throws CommonTransactionalException {
        StatusTypeIdentifierService statusTypeIdentifierServiceImpl = AppContextManager.getBean(StatusTypeIdentifierServiceImpl.class);
        return statusTypeIdentifierServiceImpl.isRejection(message);
    }
}
