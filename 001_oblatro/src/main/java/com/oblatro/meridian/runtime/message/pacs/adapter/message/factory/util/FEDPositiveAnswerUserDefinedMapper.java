/*
 * Fills the FED user defined fields of a reversal-type answer on the target adapter, running a
 * fixed series of mapping steps from setUserDefinedFieldsInformation. Besides the inherited steps,
 * it writes event settlement and charge fields, taking amounts and currencies from the target
 * adapter itself. It ends with the drawdown debit account advice step. The subtype compares the
 * interbank settlement date with today's date for the host id given to the constructor.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.util;

import com.oblatro.meridian.mpm.framework.constant.fed.FedSubtypes;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.util.TimeZoneUtil;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.commons.lang.time.DateUtils;

/**
 * Maps the User Defined Fields that are specific to FED Reversal Of Transfer
 * message
 */
public class FEDPositiveAnswerUserDefinedMapper extends AbstractFEDUserDefinedFieldsMapper {

	/**
	 * Used only to get today's date for the subtype comparison.
	 */
	private String hostId;

	public FEDPositiveAnswerUserDefinedMapper(PacsMessageAdapter targetAdapter, PacsMessageAdapter sourcePacsAdapter, String hostId) {
		super(targetAdapter, sourcePacsAdapter);
		this.hostId= hostId;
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
		
		setDrawdownDebitAccountAdviceInformation();
	}

	/**
	 * Helper method to fill the charge information
	 */
	protected void setChargeInformation() {
		
		Calendar interbankSettlementDate = sourceAdapter.getInterBankSettlementDate();
		// The settlement date only gates this field: the value written is today's date in the
		// message's time zone, in yyyy-MM-dd form.
		if (interbankSettlementDate != null) {
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The date is adapted to the message's time zone
			targetAdapter.setUserDefinedFields("EventSettlementDate", sdf
					.format(TimeZoneUtil.getTodayDateNoTime(sourceAdapter.getPacsMessage()).getTime()));
		}
		
		// Amounts come from the target adapter, so they must already be set there; a missing, zero
		// or negative amount writes neither the amount nor its currency.
		BigDecimal rtrdIntrbnkSttlmntAmt = targetAdapter.getInterBankSettlementAmtValue();
		if(rtrdIntrbnkSttlmntAmt != null && rtrdIntrbnkSttlmntAmt.compareTo(BigDecimal.ZERO) > 0){
			targetAdapter.setUserDefinedFields("EventSettlementAmount", rtrdIntrbnkSttlmntAmt.toString());
			String rtrdIntrbnkSttlmntCcy = targetAdapter.getInterBankSettlementCcy();
			targetAdapter.setUserDefinedFields("EventSettlementCcy", rtrdIntrbnkSttlmntCcy);
		}
		
		
		// Charges follow the same rule, with a positive amount written through
		// BigDecimal.toString, so 12.50 stays "12.50".
		BigDecimal chargesAmount = targetAdapter.getChargesAmount();
		if(chargesAmount != null && chargesAmount.compareTo(BigDecimal.ZERO) > 0){
			targetAdapter.setUserDefinedFields("EventChargeAmount", chargesAmount.toString());
			String chargesCcy = targetAdapter.getChargesCurrency();
			targetAdapter.setUserDefinedFields("EventChargeCcy", chargesCcy);
		}
	}



	@Override
	protected void setTypeSubtype() {
		copySourceUDF(UserDefinedFields.FED_1510_TYPE.getName());
		Calendar paymentDate = sourceAdapter.getInterBankSettlementDate(); 
		if (paymentDate == null) {
			return;
		}
		// Today comes from the host id here, while the event settlement date above uses the
		// message's time zone.
		Calendar todayDate = TimeZoneUtil.getTodaysDate(hostId);
		
		String subType;
		// Same-day settlement gets the reversal-of-transfer code and any other day gets the
		// prior-day code; with no settlement date, only the copied type is set.
		if (DateUtils.isSameDay(paymentDate, todayDate)) {
			subType = FedSubtypes.REVERSAL_OF_TRANSFER.getCode(); // Same Day
		} else {
			subType = FedSubtypes.REVERSAL_OF_TRANSFER_PRIOR.getCode(); // Prior Day
		}
		targetAdapter.setUserDefinedFields(UserDefinedFields.FED_1510_SUBTYPE.getName(), subType);

	}

}
