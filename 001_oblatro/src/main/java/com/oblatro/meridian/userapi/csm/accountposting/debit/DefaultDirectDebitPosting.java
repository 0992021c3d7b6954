package com.oblatro.meridian.userapi.csm.accountposting.debit;

import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultDirectDebitAccountPostingHandler;

import org.springframework.stereotype.Component;

/**
 * Responsible for handling default direct debit posting.
 *
 */
@Component
@Deprecated
public class DefaultDirectDebitPosting extends DefaultDirectDebitAccountPostingHandler {
    // use the base
}
