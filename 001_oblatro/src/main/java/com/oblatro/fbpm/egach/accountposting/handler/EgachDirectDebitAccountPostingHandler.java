/*
 * Binds EGACH messages of type ISO20022_MPMDebit to the default direct debit posting logic,
 * inheriting every behavior unchanged from its base class.
 */
package com.oblatro.fbpm.egach.accountposting.handler;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultDirectDebitAccountPostingHandler;

import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "EGACH", messageTypes = { "ISO20022_MPMDebit" })
public class EgachDirectDebitAccountPostingHandler extends DefaultDirectDebitAccountPostingHandler{

}
