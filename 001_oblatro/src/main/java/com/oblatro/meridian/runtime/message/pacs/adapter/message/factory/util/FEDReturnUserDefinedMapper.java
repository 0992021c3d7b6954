/*
 * Fills the FED user defined fields of a return message on the target adapter through a fixed
 * series of mapping steps run by setUserDefinedFieldsInformation. It adds event settlement and
 * charge fields, whose amounts and currencies come from the target adapter and whose date is today
 * in the message's time zone. The subtype compares the interbank settlement date with today's date
 * for the host id. A cheque instruction becomes the method of payment.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.util;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedSubtypes;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.TimeZoneUtil;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

/**
 * Maps the User Defined Fields that are specific to FED Return message
 */
public class FEDReturnUserDefinedMapper extends AbstractFEDUserDefinedFieldsMapper {
	
	/**
	 * Used only to get today's date for the subtype comparison.
	 */
	private String hostId ;
	
	private final String CHQB = "CHQB";
	private final String CHECK = "CHECK";
	
	public FEDReturnUserDefinedMapper(PacsMessageAdapter targetAdapter, PacsMessageAdapter sourceAdapter, String hostId) {
		super(targetAdapter, sourceAdapter);
		this.hostId  = hostId;
	}

	@Override
	public void setUserDefinedFieldsInformation() {

		setTypeSubtype(); // FED_1510 Type/subtype
		
		setLocalInstrument();

		setPaymentNotification();
		
		setChargeInformation();
		
		setExchangeRate();

		setIntermediaryBank();

		setInstructingBank();

		setReceiverInformation();
		
		setIntermediaryBankInformation();

		setIntermediaryBankAdviceInformation();

		setBeneficiaryBankInformation();

		setBeneficiaryBankAdviceInformation();

		setBeneficiaryInformation();

		setBeneficiaryAdviceInformation();

		setMethodOfPayment();

		setBankToBankInformationMapper();

	}
	
	/**
	 * Helper method to fill the charge information
	 */
	private void setChargeInformation() {
		
		// The settlement date is read through the document adapter and only gates this field; the
		// value written is today's date from getTodayDateNoTime, in yyyy-MM-dd form.
		Calendar interbankSettlementDate = sourceAdapter.getPacsDocumentAdapter().getInterBankSettlementDate();
		if (interbankSettlementDate != null) {
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The date is adapted to the message's time zone
			targetAdapter.setUserDefinedFields("EventSettlementDate", sdf
					.format(getTodayDateNoTime(sourceAdapter.getPacsMessage()).getTime()));
		}
		
		// Amounts are read from the target adapter; a missing, zero or negative amount writes
		// neither it nor its currency.
		BigDecimal rtrdIntrbnkSttlmntAmt = targetAdapter.getInterBankSettlementAmtValue();
		if(rtrdIntrbnkSttlmntAmt != null && rtrdIntrbnkSttlmntAmt.compareTo(BigDecimal.ZERO) > 0){
			targetAdapter.setUserDefinedFields("EventSettlementAmount", rtrdIntrbnkSttlmntAmt.toString());
			String rtrdIntrbnkSttlmntCcy = targetAdapter.getInterBankSettlementCcy();
			targetAdapter.setUserDefinedFields("EventSettlementCcy", rtrdIntrbnkSttlmntCcy);
		}
		
		
		BigDecimal chargesAmount = targetAdapter.getChargesAmount();
		if(chargesAmount != null && chargesAmount.compareTo(BigDecimal.ZERO) > 0){
			targetAdapter.setUserDefinedFields("EventChargeAmount", chargesAmount.toString());
			String chargesCcy = targetAdapter.getChargesCurrency();
			targetAdapter.setUserDefinedFields("EventChargeCcy", chargesCcy);
		}
	}
	
	/** {@inheritDoc} */
	@Override
	protected void setTypeSubtype() {
		copySourceUDF(UserDefinedFields.FED_1510_TYPE.getName());
		Calendar paymentDate = sourceAdapter.getInterBankSettlementDate(); 
		if (paymentDate == null) {
			return;
		}
		// Today comes from the host id here, whereas the event settlement date uses the message's
		// time zone.
		Calendar todayDate = TimeZoneUtil.getTodaysDate(hostId);
		
		String subType;
		// Same-day settlement gets the reversal-of-transfer code and any other day gets the
		// prior-day code; without a settlement date, only the type is copied.
		if (DateUtils.isSameDay(paymentDate, todayDate)) {
			subType = FedSubtypes.REVERSAL_OF_TRANSFER.getCode();
		} else {
			subType = FedSubtypes.REVERSAL_OF_TRANSFER_PRIOR.getCode();
		}
		targetAdapter.setUserDefinedFields(UserDefinedFields.FED_1510_SUBTYPE.getName(), subType);

	}
	
	@Override
	protected void setMethodOfPayment() {
		String additionalInfo = sourceAdapter.getInstrForCdtrAgtCd(CHQB);
		if (!Text.isBlank(additionalInfo)) {
			// A CHQB instruction value of 12 gives "CHECK12*"; a blank or missing instruction
			// leaves the field unset.
			targetAdapter.setUserDefinedFields(FtmSubMessages.METHOD_OF_PAYMENT.getName(), CHECK + additionalInfo + "*");
		}
	}
	
	/**
	 * Asks for the message's time zone, then takes the current instant truncated to a date in that
	 * zone; returns null when the time zone lookup throws.
	 */
	protected Calendar getTodayDateNoTime(Message msg) {
		Calendar todayDateCalendar = null;
		/*
		 * Today's date without time, in the message's time zone
		 */
		try {
			String timeZone = TimeZoneUtil.getTimeZone(msg);
			todayDateCalendar = TimeZoneUtil.getDateWithNoTimeInTimeZone(new Date(), timeZone);
		} catch (MessageException e) {
			// Time zone could not be determined: null is returned
		}
		return todayDateCalendar;
	}

}
