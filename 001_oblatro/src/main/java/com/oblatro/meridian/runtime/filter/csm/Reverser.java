/*
 * Specialises Canceller for reversals. It supplies the reversal message name and type, the actions
 * for unsent and future-dated originals, and a stricter rule for marking the original as
 * cancelled.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.filter.payment.PaymentManagerCommonService;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.userPromptable.helpers.MessageHelper;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.csm.WindowChecker;

public class Reverser extends Canceller {

    public Reverser(MessageDA da, MessageHelper mh, WindowChecker wc, PacsMessageAdapter ad) {
        super(da, mh, wc, ad, false);
    }

    @Override
    protected String getMessageName() {
        return "ISO20022_Reversal";
    }

    @Override
    protected String getMessageType() {
        return PacsUtil.MeridianExternalMessageName.MPMREVERSAL.getType();
    }

    /**
     * Besides the Canceller checks, the original must not be future dated and its MessageStatus
     * must not be one of the unsent statuses. Both extra checks run even when the inherited check
     * fails.
     */
    @Override
    protected boolean canMarkOriginalAsCancelled(boolean alreadyCancelled, boolean returnedOrRejected)
            throws DataTypeException, MessageException {
        String status = original.getString("MessageStatus");

        boolean canMarkAsCancelled = this.settlementDateIsValid(original) && !UNSENT_STATUSES.contains(status);

        return super.canMarkOriginalAsCancelled(alreadyCancelled, returnedOrRejected) && canMarkAsCancelled;
    }

    @Override
    protected void cancelUnsent(Message reversal) {
        // The reversal is only given this action; nothing else on it or on the original is changed
        // here.
        reversal.setAction("ReversalNotValidForUnsentMessage");
    }

    @Override
    protected boolean settlementDateIsValid(Message original) {
        boolean isValid = false;

        // The service is fetched from the application context on each call. Any failure there or
        // in the date check is logged and treated as invalid, which blocks marking the original as
        // cancelled.
        try {
            PaymentManagerCommonService paymentManagerCommonService =  AppContextManager.
                    getBean(PaymentManagerCommonService.class);
            isValid = !paymentManagerCommonService.isFutureDated(original);
        } catch (Exception e) {
            logger.error("Unable to determine the settlement date of the original message", e);
        }
        return isValid;
    }

    @Override
    protected String getInvalidSettlementDateAction() {
        return "ReversalNotValidForFutureDatedMessage";
    }
}
