/*
 * Fills the original-mandate section of a mandate amendment message from the latest stored mandate
 * initiation with the amendment's mandate id. execute reads the id through the amendment adapter
 * and queries MandateDA for initiation records. It keeps the record with the highest mandate ref
 * id and copies its message id, mandate terms, party names, accounts and bank identifiers into the
 * Original fields. Two small helpers wrap the accounts and bank identifiers in GenericId and
 * ClearingSystemMemberId objects. Failures are logged, and the message is returned with whatever
 * enrichment was applied before the failure.
 */
package com.oblatro.fbpm.bacs.enrichment.mandates;

import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.runtime.csm.mandate.MandateEnrichment;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.message.pain.adapter.ClearingSystemMemberId;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateAmendmentMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactoryImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.mandate.MandateDA;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateSearch;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Collection;
import java.util.Comparator;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * MandateAmendmentMessageEnrichment
 *
 */
@Component
public class BacsMandateAmendmentMessageEnrichment implements MandateEnrichment {

	@Autowired
	private MandateMessageAdapterFactoryImpl mandateMessageAdapterFactoryImpl;

	@Autowired
	private MandateDA mandateDA;
	
	private static final Logger logger = LoggerFactory.getLogger(BacsMandateAmendmentMessageEnrichment.class);

	@Override
	public Message execute(Message message) throws CommonTransactionalException {
		Validate.notNull(message);
		String mandateId = "0";
		try {
		
			MandateAmendmentMessageAdapter mandateMessageAdapter = (MandateAmendmentMessageAdapter) mandateMessageAdapterFactoryImpl.getMandateMessageAdapter((XmlMessage) message);
			// Unlike the acceptance path, there is no fallback to an original mandate id; the id
			// is used exactly as read.
			mandateId = mandateMessageAdapter.getMandateId();
		// qbe based on the mandateAmendmentMessageAdapter mandate id.
		QBEMandateSearch qbe = new QBEMandateSearch();
		qbe.setMandateId(mandateId);
		// Only records of the mandate initiation request type are matched.
		qbe.setRequestType(RequestType.MANDATE_INITIATION.getType());
		Collection<Mandate> mandates;
		mandates = mandateDA.find(qbe);

		// find original mandate with maximum ref id
		Comparator<Mandate> cmp =  Comparator.comparing(Mandate::getMandateRefId);
		// The highest ref id wins, so refs 2 and 5 give the record with 5; no matches yields null.
		Mandate originalMandate = mandates.stream().max(cmp).orElse(null);
		
		if(originalMandate != null) {
			mandateMessageAdapter.setOrgnlMsgInfoMsgId(originalMandate.getBatchMsgId());
			// The original message name is always set to the PAIN_009_001_04MPM type, whatever the
			// stored record holds.
			mandateMessageAdapter.setOrgnlMsgInfoMsgNmId(PainUtil.MandateType.PAIN_009_001_04MPM.getType());
			mandateMessageAdapter.setOriginalMandateId(originalMandate.getMandateId());
			// The requisition id repeats the mandate id.
			mandateMessageAdapter.setOriginalMandateRequisitionId(originalMandate.getMandateId());
			mandateMessageAdapter.setOriginalOcrncsSequenceTypeIndicator(originalMandate.getCollectionFrequencyIndicator());
			mandateMessageAdapter.setOriginalOcrncsFrqcy(originalMandate.getCollectionFrequency());
			mandateMessageAdapter.setOriginalCdtrNm(originalMandate.getCreditorName());
			mandateMessageAdapter.setOriginalCreditorAccountOthr(getGenericId(originalMandate.getCreditorAccount()));
			mandateMessageAdapter.setOriginalCreditorAgentClearingSystemMemberId(getClearingSystemMemberId(originalMandate.getCreditorBankIdentifier()));
			mandateMessageAdapter.setOriginalDbtrNm(originalMandate.getDebtorName());
			mandateMessageAdapter.setOriginalDebtorAccountOthr(getGenericId(originalMandate.getDebtorAccount()));
			mandateMessageAdapter.setOriginalDebtorAgentClearingSystemMemberId(getClearingSystemMemberId(originalMandate.getDebtorBankIdentifier()));
		} else {
			logger.debug("Unable to find original mandate initiation with mandate Id:" + mandateId);
		}
		}
		catch (MessageException e) {
			// Errors are logged, not rethrown; setters that ran before the failure remain on the
			// returned message.
			logger.error("Unable to enrich mandate with mandate Id:" + mandateId, e);
		} catch (SQLException | ParseException e) {
			logger.error("Unable to find original mandate initiation with mandate Id:" + mandateId, e);
		}

		return message;
	}

	/**
	 * Wraps a bank identifier as a clearing system member id for the agent setters.
	 */
	private ClearingSystemMemberId getClearingSystemMemberId(final String bankIdentifier) {
		ClearingSystemMemberId clrSysMmbId = new ClearingSystemMemberId();
		clrSysMmbId.setMemberId(bankIdentifier);
		return clrSysMmbId;
	}

	/**
	 * Wraps an account number as a generic Other id for the account setters.
	 */
	private GenericId getGenericId(final String account) {
		GenericId genericId = new GenericId();
		genericId.setId(account);
		return genericId;
	}

}
