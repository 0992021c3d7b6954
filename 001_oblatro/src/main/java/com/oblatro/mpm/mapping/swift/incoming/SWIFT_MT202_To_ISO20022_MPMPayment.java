/*
 * Maps an incoming MT202 bank transfer onto an MPMPayment message through the same three overrides
 * as the MT103 mapping: headers on targetMessage, fixed values and the settlement method on
 * pacsMessageAdapter, and a list of field mappers. It differs in the local instrument BTR, a fixed
 * SLEV charge bearer, and a mapper list that has a 58a mapper instead of the 50a and 59a customer
 * mappers.
 */
package com.oblatro.mpm.mapping.swift.incoming;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.IncomingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.F13CTimeIndicationMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.F20TransactionReferenceNumberMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.F21RelatedReferenceMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.F32AValueDateCcyInterbankSettledAmtMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.F52aOrderingInstitutionMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.F53aSendersCorrespondentMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.F54aReceiversCorrespondentMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.F56aIntermediaryInstitutionMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.F57aAccountWithInstitutionMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.F58aBeneficiaryInstitutionMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.F72SenderToReceiverInformationMapper;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * MT202 mapper.
 */
public class SWIFT_MT202_To_ISO20022_MPMPayment extends
		AbstractIncomingSwiftMapping {

	private final Logger logger = Logger.getLogger(getClass());
	
	/**
	 * Sets basic message fields in Outgoing Message.
	 */
	@Override
	public void doMappingDefaultHeaders() throws MessageException {

		// These header values match the MT103 mapping, so both incoming routes produce the same
		// message type and the "I" direction.
		targetMessage.setField(Fields.EXTERNALMESSAGETYPE.getName(), "MPMPayment");
    	targetMessage.setField(Fields.MERIDIANMESSAGETYPE.getName(), PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType());
    	targetMessage.setField(Fields.DIRECTION.getName(), "I");
    	
    }
	
	/**
	 * Sets mandatory fields and fields with default values in Outgoing Message.
	 * Header fields are compulsory and default values are to be computed
	 */
	@Override
	public void doMappingMandatoryFields() throws MessageException{
    	
		// The creation time is when this method runs, and the transaction count is 1 because one
		// MT202 yields one payment.
		pacsMessageAdapter.setCreationDateTime(new GregorianCalendar());
		pacsMessageAdapter.setNoOfTransactions(1L);
		pacsMessageAdapter.setLocalInstrument("BTR");
		// No charges mapper like the MT103 mapping's 71A or 71a mappers is in this class's list,
		// so the charge bearer is set to SLEV for every MT202 instead of being read from the
		// source.
		pacsMessageAdapter.setChargeBearer("SLEV");
		setSettlementMethod();
		
	}
	
	/**
	 * This is the same decision as in the MT103 mapping. A 53B starting with "/C/" gives INGA and
	 * any other 53B gives INDA. Otherwise any of 53A, 53D, 54A, 54B or 54D gives COVE, and none of
	 * them gives INDA.
	 */
	private void setSettlementMethod() throws MessageException {
		boolean f53A = !Text.isBlank(sourceMessage.getField(SWIFTFields.F53A.getName()).getString());
		boolean f53B = !Text.isBlank(sourceMessage.getField(SWIFTFields.F53B.getName()).getString());
		boolean f53D = !Text.isBlank(sourceMessage.getField(SWIFTFields.F53D.getName()).getString());
		boolean f54A = !Text.isBlank(sourceMessage.getField(SWIFTFields.F54A.getName()).getString());
		boolean f54B = !Text.isBlank(sourceMessage.getField(SWIFTFields.F54B.getName()).getString());
		boolean f54D = !Text.isBlank(sourceMessage.getField(SWIFTFields.F54D.getName()).getString());
		// 53B wins over the others, so 53B "/ACC123" with 54A also present still yields INDA, not
		// COVE.
		if (f53B) {
			String f53BContent = sourceMessage.getField(SWIFTFields.F53B.getName()).getString();
			if (f53BContent.startsWith("/C/"))
				pacsMessageAdapter.setSttlmtInfSttlmtMtd("INGA");
			else 
				pacsMessageAdapter.setSttlmtInfSttlmtMtd("INDA");
		} else {
			if (f53A || f53D || f54A || f54B || f54D) {
				pacsMessageAdapter.setSttlmtInfSttlmtMtd("COVE");
			} else {
				pacsMessageAdapter.setSttlmtInfSttlmtMtd("INDA");
			}
		}
	}
	
	/**
	 * Returns fields mappers which can process incoming SWIFT mappings.
	 */
	@Override
	public List<IncomingSwiftFieldsMapper> getFieldMappers() {
		
		logger.debug("Entering information for SWIFT MT202 to ISO20022 MPMPayment");
		// A fresh list of new mapper instances is built on each call. The F20 mapper here is the
		// shared mpmpayment one, not the MT103-specific sender's reference mapper.
		List<IncomingSwiftFieldsMapper> mappers = new ArrayList<IncomingSwiftFieldsMapper>();

		mappers.add(new F20TransactionReferenceNumberMapper());
		mappers.add(new F13CTimeIndicationMapper());
		mappers.add(new F21RelatedReferenceMapper());
		mappers.add(new F32AValueDateCcyInterbankSettledAmtMapper());
		mappers.add(new F52aOrderingInstitutionMapper());
		mappers.add(new F53aSendersCorrespondentMapper());
		mappers.add(new F54aReceiversCorrespondentMapper());
		mappers.add(new F56aIntermediaryInstitutionMapper());
		mappers.add(new F57aAccountWithInstitutionMapper());
		// The 58a beneficiary institution mapper takes the place of the 59a beneficiary customer
		// mapper that the MT103 list uses.
		mappers.add(new F58aBeneficiaryInstitutionMapper());
		mappers.add(new F72SenderToReceiverInformationMapper());
		
		
		return mappers;
		
	}
	
}
