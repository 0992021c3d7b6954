/*
 * Finds the release date for a value-today message. On a working day, or on a non-working day when
 * both AUTOMATIC_RELEASE_DATE_UPDATE and RELEASE_PAYMENT_ON_NWD are on, the release date is the
 * message's value date, subject to the notice-days rule in validNoticeDays. In every other case it
 * returns NO_RELEASE_DATE_FOUND.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.runtime.filter.payment.PaymentManagerCommon;
import com.oblatro.meridian.runtime.userapi.chain.payment.NWDCheckManager;
import com.oblatro.meridian.runtime.userapi.chain.payment.NWDCheckManagerFactory;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.Feature;

public class ValueTodayReleaseDateHelper extends AbstractReleaseDateHelper {

	@Override
	public ReleaseDateResult findReleaseDate(final Message message) throws Exception {
		NWDCheckManager chainManager = NWDCheckManagerFactory.getInstance().getNWDCheckManager(message);
		if (!chainManager.isWorkingDay(message)) {
			final boolean autoSetReleaseDate = isSwitchOn(Feature.AUTOMATIC_RELEASE_DATE_UPDATE.getCode(), message, false);
			// Either switch being off ends the search with no release date; the second switch is
			// read only when the first is on.
			if (!autoSetReleaseDate) {
				return NO_RELEASE_DATE_FOUND;
			}
			final boolean releasePaymentOnNWD = isSwitchOn(Feature.RELEASE_PAYMENT_ON_NWD.getCode(), message, false);
			if (!releasePaymentOnNWD) {
				return NO_RELEASE_DATE_FOUND;
			}
		}
		return validNoticeDays(message);
	}

	/**
	 * Returns a fresh result whose release date is the value date converted by toDate. The
	 * exception is a payment release record with notice days above zero while the
	 * insufficient-notice switch is off; e.g. notice days 3 with the switch off gives
	 * NO_RELEASE_DATE_FOUND.
	 */
	public ReleaseDateResult validNoticeDays(Message message) throws Exception {

		final String valueDate = message.getString(Fields.VALUEDATE.getName());
		
		final PaymentRelease paymentRelease = PaymentManagerCommon.getPaymentRelease(message);
		/*
		 * A payment release record with notice days is only released on the value date if the
		 * switch for releasing payments with insufficient notice days is on.
		 */
		if (paymentRelease != null && paymentRelease.getNoticeDays() > 0) {
			boolean releasePaymentWithInsufficientNoticeDays = isSwitchOn(Feature.RELEASE_PAYMENT_WITH_INSUFFICIENT_NOTICE_DAYS.getCode(), message, false);
			if (releasePaymentWithInsufficientNoticeDays) {
				ReleaseDateResult releaseDateResult = new ReleaseDateResult();
				releaseDateResult.setNewReleaseDate(toDate(valueDate));
				releaseDateResult.setStatus(ReleaseDateResult.ReleaseDateStatus.NEW_RELEASE_DATE_FOUND);
				return releaseDateResult;
			} else {
				return NO_RELEASE_DATE_FOUND;
			}

		}
		// Reached when there is no payment release record or its notice days are zero or less.
		ReleaseDateResult releaseDateResult = new ReleaseDateResult();
		releaseDateResult.setNewReleaseDate(toDate(valueDate));
		releaseDateResult.setStatus(ReleaseDateResult.ReleaseDateStatus.NEW_RELEASE_DATE_FOUND);
		return releaseDateResult;
		

	}

}
