/*
 * Completes a mandate acceptance message from the most recent stored mandate initiation with the
 * same mandate id. execute reads the id through the acceptance adapter and queries MandateDA for
 * initiation records. It keeps the record with the highest mandate ref id and copies that record's
 * original message details, mandate terms, parties, accounts and bank identifiers onto the
 * acceptance. The instructing agent id is not a Mandate field, so it is read by deserializing the
 * stored initiation through BacsService. Lookup and parse failures are logged, not thrown, and the
 * message is returned with whatever enrichment was applied before the failure.
 */
package com.oblatro.fbpm.bacs.enrichment.mandates;

import com.oblatro.fbpm.bacs.BacsService;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.runtime.csm.mandate.MandateEnrichment;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateAcceptMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateInitiationMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactoryImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.mandate.MandateDA;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateSearch;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Collection;
import java.util.Comparator;
import java.util.Objects;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * MandateAcceptanceMessageEnrichment
 *
 */
@Component
@Scope("prototype")
public class BacsMandateAcceptanceMessageEnrichment implements MandateEnrichment {

	@Autowired
	private MandateMessageAdapterFactoryImpl mandateMessageAdapterFactoryImpl;

	@Autowired
	private MandateDA mandateDA;

	@Autowired
	private BacsService bacsServiceImpl;

	@Autowired
	private TimeZoneService timeZoneService;
	
	private static final Logger logger = LoggerFactory.getLogger(BacsMandateAcceptanceMessageEnrichment.class);

	@Override
	public Message execute(Message message) throws CommonTransactionalException {
		Validate.notNull(message);
		// Placeholder id that appears only in the error logs when the adapter fails before a real
		// id is read.
		String mandateId = "0";
		try {

			MandateAcceptMessageAdapter mandateMessageAdapter = (MandateAcceptMessageAdapter) mandateMessageAdapterFactoryImpl.getMandateMessageAdapter((XmlMessage) message);
			// A blank mandate id falls back to the original mandate id; for example, an empty
			// MndtId with OrgnlMndtId "M1" searches for "M1".
			mandateId = !Text.isBlank(mandateMessageAdapter.getMandateId()) ? mandateMessageAdapter.getMandateId() : mandateMessageAdapter.getOrgnlMndtId();
			// qbe based on the mandateAcceptanceMessageAdapter mandate id.
			QBEMandateSearch qbe = new QBEMandateSearch();
			qbe.setMandateId(mandateId);
			// Restricts the search to records of the mandate initiation request type.
			qbe.setRequestType(RequestType.MANDATE_INITIATION.getType());
			Collection<Mandate> mandates = mandateDA.find(qbe);

			// find original mandate with maximum ref id
			Comparator<Mandate> cmp = Comparator.comparing(Mandate::getMandateRefId);
			// The highest ref id wins, so refs 3 and 7 give the record with 7; an empty result
			// yields null, which is handled below.
			Mandate originalMandate = mandates.stream().max(cmp).orElse(null);

			// fetching hostId from Message for fetching currentTime based on
			// timezone service
			String hostId = message.getString(Fields.HOSTID.getName());
			if (Objects.nonNull(originalMandate)) {
				// Any failure in this lookup surfaces as a RuntimeException, which the catch
				// clauses below do not catch, so it propagates out of execute.
				mandateMessageAdapter.setInstgAgtFinInstnIdClrSysMmbIdMmbId(getInstgAgtFinInstnIdClrSysMmbIdMmbId(originalMandate.getDatafields(), originalMandate.getQueue()));
				mandateMessageAdapter.setOrgnlMsgInfoMsgId(originalMandate.getBatchMsgId());
				mandateMessageAdapter.setOrgnlMsgInfoMsgNmId(PainUtil.MandateType.PAIN_009_001_04MPM.getType());
				// The original creation date-time is set to today's date for the host, as
				// TimeZoneService reports it, not to a value stored on the mandate.
				mandateMessageAdapter.setOrgnlMsgInfoCreDtTm((timeZoneService.getTodaysDate(hostId)));
				mandateMessageAdapter.setMandateId(originalMandate.getMandateId());
				// The requisition id repeats the mandate id.
				mandateMessageAdapter.setMandateRequisitionId(originalMandate.getMandateId());
				mandateMessageAdapter.setSequenceTypeIndicator(originalMandate.getCollectionFrequencyIndicator());
				mandateMessageAdapter.setCollectionFrequency(originalMandate.getCollectionFrequency());
				mandateMessageAdapter.setCdtrNm(originalMandate.getCreditorName());
				mandateMessageAdapter.setCrdtrAcctIdOthrId(originalMandate.getCreditorAccount());
				mandateMessageAdapter.setCdtrAgtFinInstnIdClrSysMmbIdMmbId(originalMandate.getCreditorBankIdentifier());
				mandateMessageAdapter.setDbtrNm(originalMandate.getDebtorName());
				mandateMessageAdapter.setDbtrAcctIdOthrId(originalMandate.getDebtorAccount());
				mandateMessageAdapter.setDbtrAgtFinInstnIdClrSysMmbIdMmbId(originalMandate.getDebtorBankIdentifier());
			} else {
				logger.debug("Unable to find original mandate initiation with mandate Id:" + mandateId);
			}
		} catch (MessageException e) {
			// Errors are logged, not rethrown; setters that ran before the failure stay applied to
			// the returned message.
			logger.error("Unable to enrich mandate with mandate Id:" + mandateId, e);
		} catch (SQLException | ParseException e) {
			logger.error("Unable to find original mandate initiation with mandate Id:" + mandateId, e);
		}

		return message;
	}

	/**
	 * Rebuilds the stored initiation message from its serialized data fields and queue, then reads
	 * its instructing agent clearing member id.
	 */
	private String getInstgAgtFinInstnIdClrSysMmbIdMmbId(final String datafields, final String queue) {
		try {
			Message msg = bacsServiceImpl.deserializeMandate(datafields, queue);
			MandateInitiationMessageAdapter mandateInitiationMessageAdapter = (MandateInitiationMessageAdapter) mandateMessageAdapterFactoryImpl
					.getMandateMessageAdapter((XmlMessage) msg);
			return mandateInitiationMessageAdapter.getInstgAgtFinInstnIdClrSysMmbIdMmbId();
		} catch (Exception e) {
			throw new RuntimeException("Error encountered trying to deserialize message.", e);
		}
	}
}
