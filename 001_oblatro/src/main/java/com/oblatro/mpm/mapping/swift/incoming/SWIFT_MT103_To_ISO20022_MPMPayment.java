/*
 * Maps an incoming MT103 customer transfer onto an MPMPayment message through three overrides that
 * share inherited state. doMappingDefaultHeaders writes the type and direction headers on
 * targetMessage. doMappingMandatoryFields puts fixed values and the settlement method on
 * pacsMessageAdapter. getFieldMappers supplies one mapper per MT103 field. The settlement method
 * is the only value here read from sourceMessage, decided by which of fields 53a and 54a carry
 * text.
 */
package com.oblatro.mpm.mapping.swift.incoming;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.IncomingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.F13CTimeIndicationMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.F32AValueDateCcyInterbankSettledAmtMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.F53aSendersCorrespondentMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.F54aReceiversCorrespondentMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.F56aIntermediaryInstitutionMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.F57aAccountWithInstitutionMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.F72SenderToReceiverInformationMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.mt103.F20SendersReferenceMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.mt103.F23BBankOperationCodeMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.mt103.F23EInstructionCodeMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.mt103.F26TTransactionTypeCodeMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.mt103.F33BCurrencyInstructedAmountMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.mt103.F36ExchangeRateMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.mt103.F50aOrderingCustomerMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.mt103.F52aOrderingInstitutionMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.mt103.F55aThirdReimbursementInstitutionMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.mt103.F59aBeneficiaryCustomerMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.mt103.F70RemittanceInformationMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.mt103.F71ADetailsOfChargesMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.mt103.F71aSenderReceiverChargesMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.mt103.F77BRegulatoryReportingMapper;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * MT103 mapper.
 */
public class SWIFT_MT103_To_ISO20022_MPMPayment extends
		AbstractIncomingSwiftMapping {
	
	private final Logger logger = Logger.getLogger(getClass());

	/**
	 * Sets basic message fields in Outgoing Message.
	 */
	@Override
	public void doMappingDefaultHeaders() throws MessageException {

		// The external type is a literal while the Meridian type comes from the PacsUtil enum, and
		// direction "I" marks the message as incoming.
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
    	
		// The creation time is the moment this method runs, not any time carried in the MT103
		// itself.
		pacsMessageAdapter.setCreationDateTime(new GregorianCalendar());
		// Each MT103 maps to a single payment, so the transaction count is fixed at 1, and the
		// local instrument CTR is likewise the same for every MT103.
		pacsMessageAdapter.setNoOfTransactions(1L);
		pacsMessageAdapter.setLocalInstrument("CTR");
		setSettlementMethod();
	}
	
	/**
	 * Field 53B takes precedence and its own content chooses between INGA and INDA. Without 53B,
	 * any of 53A, 53D, 54A, 54B or 54D gives COVE, and none of them gives INDA.
	 */
	private void setSettlementMethod() throws MessageException {
		// All six flags are computed up front, but the 53A, 53D and 54a flags only matter when 53B
		// is blank.
		boolean f53A = !Text.isBlank(sourceMessage.getField(SWIFTFields.F53A.getName()).getString());
		boolean f53B = !Text.isBlank(sourceMessage.getField(SWIFTFields.F53B.getName()).getString());
		boolean f53D = !Text.isBlank(sourceMessage.getField(SWIFTFields.F53D.getName()).getString());
		boolean f54A = !Text.isBlank(sourceMessage.getField(SWIFTFields.F54A.getName()).getString());
		boolean f54B = !Text.isBlank(sourceMessage.getField(SWIFTFields.F54B.getName()).getString());
		boolean f54D = !Text.isBlank(sourceMessage.getField(SWIFTFields.F54D.getName()).getString());
		if (f53B) {
			String f53BContent = sourceMessage.getField(SWIFTFields.F53B.getName()).getString();
			// For example, 53B "/C/12345678" yields INGA, while "/D/12345678" or any value without
			// the "/C/" prefix yields INDA, even when 54A is also filled.
			if (f53BContent.startsWith("/C/"))
				pacsMessageAdapter.setSttlmtInfSttlmtMtd("INGA");
			else 
				pacsMessageAdapter.setSttlmtInfSttlmtMtd("INDA");
		} else {
			// For example, a message with only 54A filled yields COVE, while a message with no 53a
			// or 54a field at all falls through to INDA.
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
		
		logger.debug("Entering information for SWIFT MT103 to ISO20022 MPMPayment");
		// Each call builds a new list of new mapper instances, so no mapper object is shared
		// between calls, and the list keeps the order the mappers are added, with F20 ahead of
		// F13C.
		List<IncomingSwiftFieldsMapper> mappers = new ArrayList<IncomingSwiftFieldsMapper>();
		
		mappers.add(new F20SendersReferenceMapper());
		mappers.add(new F13CTimeIndicationMapper());
		mappers.add(new F23BBankOperationCodeMapper());
		mappers.add(new F23EInstructionCodeMapper());
		mappers.add(new F26TTransactionTypeCodeMapper());
		mappers.add(new F32AValueDateCcyInterbankSettledAmtMapper());
		mappers.add(new F33BCurrencyInstructedAmountMapper());
		mappers.add(new F36ExchangeRateMapper());
		mappers.add(new F50aOrderingCustomerMapper());
		mappers.add(new F52aOrderingInstitutionMapper());
		// The 53a and 54a fields get their own mappers here in addition to steering
		// setSettlementMethod.
		mappers.add(new F53aSendersCorrespondentMapper());
		mappers.add(new F54aReceiversCorrespondentMapper());
		mappers.add(new F55aThirdReimbursementInstitutionMapper());
		mappers.add(new F56aIntermediaryInstitutionMapper());
		mappers.add(new F57aAccountWithInstitutionMapper());
		mappers.add(new F59aBeneficiaryCustomerMapper());
		mappers.add(new F70RemittanceInformationMapper());
		mappers.add(new F71ADetailsOfChargesMapper());
		mappers.add(new F71aSenderReceiverChargesMapper());
		mappers.add(new F72SenderToReceiverInformationMapper());
		mappers.add(new F77BRegulatoryReportingMapper());
		
		return mappers;
				
	}
	
}
