package com.oblatro.meridian.userapi.csm.accountposting.payment;

import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultCreditTransferAccountPostingRouter;

import org.springframework.stereotype.Component;

/**
 * Account Posting Router to handle Credit Transfers.
 *
 * <p/>
 * This class is responsible for handling the back office accounting interface
 * for incoming and outgoing credit transfers.
 */
@Component
public class CreditTransferPostingRouting extends DefaultCreditTransferAccountPostingRouter {

}
