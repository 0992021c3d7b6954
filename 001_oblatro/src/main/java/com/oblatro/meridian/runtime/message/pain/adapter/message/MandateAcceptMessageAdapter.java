/*
 * Declares the mandate acceptance view on top of MandateMessageAdapter. It adds read accessors for
 * the original mandate's ID, amount, IBANs and bank identifiers, the original message ID and the
 * accept/reject outcome, plus setters that record the outcome and the rejection reasons.
 */
package com.oblatro.meridian.runtime.message.pain.adapter.message;

import java.math.BigDecimal;

public interface MandateAcceptMessageAdapter extends MandateMessageAdapter {

    String getOriginalMandateId();

    boolean getAcceptanceResult();

    BigDecimal getOriginalCollectionAmount();

    String getOriginalDebtorAccountIBAN();

    String getOriginalCreditorAccountIBAN();

    String getOriginalDebtorBankIdentifier();

    String getOriginalCreditorBankIdentifier();

    void setAccptncRsltvAccptd(boolean accptd);

    void setRjctRsnPrtry(String prtry);

    void setAddtlRjctRsnInf(String addtlRjctRsnInf);

    String getOrgnlMsgInfMsgId();


}
