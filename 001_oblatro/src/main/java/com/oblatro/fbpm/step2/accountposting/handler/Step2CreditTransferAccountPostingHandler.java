package com.oblatro.fbpm.step2.accountposting.handler;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultCreditTransferAccountPostingHandler;

import org.springframework.stereotype.Component;

/**
 * Handles account posting for the incoming and outgoing {@link
 * com.oblatro.meridian.mpm.framework.constant.impl.MessageType#STEP2_MPMPAYMENT MPMPayment} message of the STEP2 network.
 */
@Component
@AccountPostingSetting(network = "STEP2", messageTypes = { "ISO20022_MPMPayment" })
public class Step2CreditTransferAccountPostingHandler extends DefaultCreditTransferAccountPostingHandler {
    /*
     * The {@link DefaultCreditTransferAccountPostingHandler} performs the move funds activities for credit transfers by
     * retrieving the account references and moving the settlement amounts. This entry point for credit transfers may
     * cause issues if multiple credit transfer message types are used and may need to be enriched. For example, if this
     * handler is registered for FED credit transfers, and the {@link
     * com.oblatro.meridian.mpm.framework.constant.impl.MessageType#FED_MPMPAYMENT MPMPayment} and {@link
     * com.oblatro.meridian.mpm.framework.constant.impl.MessageType#FED_MPMCVP MPMCVP} messages need to move funds to
     * different accounts, the {@link Step2CreditTransferAccountPostingHandler} can be overridden and extended. The
     * {@link DefaultCreditTransferAccountPostingHandler} has various overridable methods which can be used to access
     * the message.
     * 
     * The FED {@link Step2CreditTransferAccountPostingHandler} can be used as follows:
     * 
     * <pre>
     * {@code
     * @Component
     * @AccountPostingSetting(
     *     network = "FED",
     *     messageTypes = {
     *         "MPMPayment",
     *         "MPMCVP"
     *     }
     * )
     * public class FedCreditTransferAccountPostingHandler extends DefaultCreditTransferAccountPostingHandler {
     *
     *     \@Override
     *     protected String getSettlementAmount(Message message) {
     *         if ("SVWP".equals(message.getString(GenericMessage.MXSERVICECODE))) {
     *             return "amttot";
     *         }
     *         return super.getSettlementAmount(message);
     *     }
     *
     * }
     * }
     * </pre>
     * 
     * The FED {@link Step2CreditTransferAccountPostingHandler} will now handle the {@link
     * com.oblatro.meridian.mpm.framework.constant.impl.MessageType#FED_MPMPAYMENT MPMPayment} and {@link
     * com.oblatro.meridian.mpm.framework.constant.impl.MessageType#FED_MPMCVP MPMCVP} messages. When the {@link
     * DefaultCreditTransferAccountPostingHandler} attempts to retrieve the settlement amount, it will us the
     * {@code getSettlementAmount(Message)} method. Since this method is overridden with access to the message, it can
     * be used to decipher the {@link GenericMessage#MXSERVICECODE} field and return an alternative interbank settlement
     * amount field.
     */
}
