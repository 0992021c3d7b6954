package com.oblatro.meridian.userapi.csm.accountposting.payment;

import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultCreditTransferAccountPostingHandler;

import org.springframework.stereotype.Component;

/**
 * Account Posting Module to handle Credit Transfers.
 *
 * <p/>
 * This class is responsible for handling the back office accounting interface
 * for both incoming and outgoing credit transfers.
 */
@Deprecated
@Component
public class DefaultCreditTransferPosting extends DefaultCreditTransferAccountPostingHandler {

}
