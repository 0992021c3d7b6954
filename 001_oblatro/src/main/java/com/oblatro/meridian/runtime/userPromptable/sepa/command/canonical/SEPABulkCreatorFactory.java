package com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical;

/**
 * The Class SEPABulkCreatorFactory.
 * 
 */
public class SEPABulkCreatorFactory {

    /**
     * Valid bulk types. Used when calling static method getSEPABulkCreator.
     * 
     */
    public enum BULKTYPE {
        PAYMENT_BULK, NONPAYMENT_BULK
    }

    /**
     * Create an instance of a {@link SEPABulkCreator} implementation instance, which is needed for bulking.
     * 
     * @param bulkType - Constant specifying the type of SEPA bulk creator to be instantiated
     *            <p>
     *            PAYMENT_BULK for Payment Block (e.g., SEPA Credit Transfer) <li> NONPAYMENT_BULK for
     *            Non-Payment Block (e.g. for CancelRecall Reject)</li>
     * @return the bulk creator for the given bulk type
     */
    public static SEPABulkCreator getSEPABulkCreator(BULKTYPE bulkType) {
        // Any value other than PAYMENT_BULK, including null, yields the non-payment creator.
        if (bulkType == BULKTYPE.PAYMENT_BULK) {
            return new SEPAPaymentBulkCreatorImpl();
        } else {
            return new SEPANonPaymentBulkCreatorImpl();
        }
    }

}
