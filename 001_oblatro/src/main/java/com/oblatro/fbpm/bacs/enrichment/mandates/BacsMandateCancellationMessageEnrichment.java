/*
 * Fills a mandate cancellation message with details taken from the original mandate initiation it
 * refers to. It reads the original mandate id through a MandateMessageAdapter and looks up stored
 * initiation mandates with that id. If several match, it keeps the newest. It then writes that
 * mandate's batch message id, parties, accounts, bank identifiers and collection settings through
 * the same adapter and returns the message it was given. When no initiation is found, only a debug
 * line is logged.
 */
package com.oblatro.fbpm.bacs.enrichment.mandates;

import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.runtime.csm.mandate.MandateEnrichment;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.mandate.MandateDA;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateSearch;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Collection;
import java.util.Comparator;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BacsMandateCancellationMessageEnrichment implements MandateEnrichment {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(BacsMandateCancellationMessageEnrichment.class);

	@Autowired
	private MessageAdapterFactory mandateMessageAdapterFactoryImpl;

	@Autowired
	private MandateDA mandateDA;
	
	@Autowired
	private TimeZoneService timeZoneService;
	
	@Override
	public Message execute(Message message) throws CommonTransactionalException {
		Validate.notNull(message);
		// Starts as an empty string so the catch block can still build its error text when the
		// failure comes before the id is read.
		String mandateId = "";
		try {
			MandateMessageAdapter mandateMessageAdapter = mandateMessageAdapterFactoryImpl
					.getMandateMessageAdapter((XmlMessage) message);
			mandateId = mandateMessageAdapter.getOrgnlMndtId();
			
			QBEMandateSearch qbe = new QBEMandateSearch();
			qbe.setMandateId(mandateId);
			// Only initiation records are searched, so earlier amendments or cancellations of the
			// same mandate never supply the copied values.
			qbe.setRequestType(RequestType.MANDATE_INITIATION.getType());
			Collection<Mandate> mandates  = mandateDA.find(qbe);
			Comparator<Mandate> cmp = Comparator.comparing(Mandate::getMandateRefId);
			// With several matches the greatest mandate ref id wins, e.g. refs 7 and 12 pick 12;
			// an empty result gives null.
			Mandate originalMandate = mandates.stream().max(cmp).orElse(null);
			
			if(originalMandate != null){
				mandateMessageAdapter.setOrgnlMsgInfoMsgId(
						originalMandate.getBatchMsgId());
				mandateMessageAdapter.setOrgnlMsgInfoMsgNmId(
						PainUtil.MandateType.PAIN_009_001_04MPM.getType());
				mandateMessageAdapter.setMandateId(originalMandate.getMandateId());
				// The requisition id gets the same value as the mandate id set just above.
				mandateMessageAdapter.setMandateRequisitionId(originalMandate.getMandateId());
				// The cancellation date is today's date as TimeZoneService gives it for the host
				// id stored in the message.
				mandateMessageAdapter.setOcrncsDrtnFrDt(timeZoneService.getTodaysDate(message.getString(Fields.HOSTID
						.getName())));//Mandate Cancellation date
				mandateMessageAdapter.setCdtrNm(originalMandate.getCreditorName());
				mandateMessageAdapter.setCrdtrAcctIdOthrId(originalMandate.getCreditorAccount());
				mandateMessageAdapter.setCdtrAgtFinInstnIdClrSysMmbIdMmbId(
						originalMandate.getCreditorBankIdentifier());
				mandateMessageAdapter.setDbtrNm(originalMandate.getDebtorName());
				mandateMessageAdapter.setDbtrAcctIdOthrId(originalMandate.getDebtorAccount());
				mandateMessageAdapter.setDbtrAgtFinInstnIdClrSysMmbIdMmbId(
						originalMandate.getDebtorBankIdentifier());
				mandateMessageAdapter.setSequenceTypeIndicator(
						originalMandate.getCollectionFrequencyIndicator());
				mandateMessageAdapter.setCollectionFrequency(originalMandate.getCollectionFrequency());
			}
			else{
				LOGGER.debug("Unable to find original mandate initiation with mandate Id:"+mandateId);
			}
			return message;
		}
		catch (Exception e) {
			// Every failure inside the try is wrapped here, so callers only see
			// CommonTransactionalException, with the mandate id known so far in its text.
			throw new CommonTransactionalException(
					"Error encountered when enriching message. Unable to find original mandate initiation with mandate Id:"+mandateId,
					e);
		}
	}
}
