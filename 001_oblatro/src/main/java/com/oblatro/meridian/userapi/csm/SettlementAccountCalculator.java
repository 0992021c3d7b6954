package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.settlementaccount.FedSettlementAccountCalculatorFactory;
import com.oblatro.meridian.userapi.domainobjects.SettlementAccount;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

/**
 * Abstract class used for calculating Nostro Vostro Account for a CSM transaction.
 *
 */
public abstract class SettlementAccountCalculator {
    
    /**
     * Validates the transaction and then updates the Nostro Vostro Account
     *
     * @param message
     * @param settlementAccount
     * @throws TransactionalException 
     */
    public abstract void perform(Message message, SettlementAccount settlementAccount) throws TransactionalException;

    /**
     * Factory method for creating the correct SettlementAccountCalculator 
     *
     * @param message
     * @return SettlementAccountCalculator
     * @throws MessageException
     * @throws CommonTransactionalException 
     */
    public static SettlementAccountCalculator getCalculator(final Message message)
            throws MessageException, CommonTransactionalException {
        // Only the FED network has a calculator, and every other network gives null, so callers
        // must check for null.
        final String network = message.getString(Fields.NETWORK.getName());
        final String csm = CSMNetwork.stringValueOfIgnoreCase(network);
        switch (csm) {
        case "FED":
            return new FedSettlementAccountCalculatorFactory().create(message);
        default:
            return null;
    }
    }

    /**
     * Calculates the new Credit Value
     *
     * @param settlementAccount
     * @param interbankSettlementAmount
     */
    protected void decreaseCreditValue(final SettlementAccount settlementAccount, final double interbankSettlementAmount) {
        
        // Read, change and update are not atomic, so two concurrent callers on the same account
        // can lose an update. Amounts are doubles, so they carry rounding error.
        final double currentCredit = settlementAccount.getCreditAmount();

        final double newCreditValue = currentCredit - interbankSettlementAmount;
        settlementAccount.setCreditAmount(newCreditValue);
        settlementAccount.update();

    }
    /**
     * Calculates the new Credit Value
     *
     * @param settlementAccount
     * @param interbankSettlementAmount
     */
    protected void increaseCreditValue(final SettlementAccount settlementAccount, final double interbankSettlementAmount) {
        
        final double currentCredit = settlementAccount.getCreditAmount();

        final double newCreditValue = currentCredit + interbankSettlementAmount;
        settlementAccount.setCreditAmount(newCreditValue);
        settlementAccount.update();

    }

    /**
     * Calculates the new Debit Value
     *
     * @param settlementAccount
     * @param interbankSettlementAmount
     */
    protected void increaseDebitValue(final SettlementAccount settlementAccount, final double interbankSettlementAmount) {
        final double currentDebit = settlementAccount.getDebitAmount();
        final double newDebitValue = currentDebit + interbankSettlementAmount;

        settlementAccount.setDebitAmount(newDebitValue);
        settlementAccount.update();

    }
    
    /**
     * Calculates the new Debit Value
     *
     * @param settlementAccount
     * @param interbankSettlementAmount
     */
    protected void decreaseDebitValue(final SettlementAccount settlementAccount, final double interbankSettlementAmount) {
        final double currentDebit = settlementAccount.getDebitAmount();
        final double newDebitValue = currentDebit - interbankSettlementAmount;

        settlementAccount.setDebitAmount(newDebitValue);
        settlementAccount.update();

    }

}
