/*
 * Produces an MT103 from a payment source. Routing sends CTR instruments here, under the target
 * type SWIFT_MT103. It sets fixed default headers: external type MT103, the ISO20022 MPM payment
 * internal type and an outgoing direction. It then supplies twenty field mappers, which the base
 * class applies one after another to the same target. Because the target type is SWIFT_MT103, this
 * is the mapping for which the base class's final STP check can set the block 3 validation flag.
 * Header mapping, exception handling and post-processing are inherited unchanged from the base
 * class.
 */
package com.oblatro.mpm.mapping.swift.outgoing;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.OutgoingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.F13CTimeIndicationMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.F53aSendersCorrespondentMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.F54aReceiversCorrespondentMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.F56aIntermediaryInstitutionMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.F57aAccountWithInstitutionMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103.F20SendersReferenceMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103.F23BBankOperationCodeMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103.F23EInstructionCodeMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103.F32AValueDateCcyInterbankSettledAmtMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103.F33BCurrencyInstructedAmountMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103.F36ExchangeRateMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103.F50aOrderingCustomerMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103.F52aOrderingInstitutionMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103.F55aThirdReimbursementInstitutionMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103.F59aBeneficiaryCustomerMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103.F70RemittanceInformationMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103.F71ADetailsOfChargesMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103.F71aSenderReceiverChargesMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103.F72SenderToReceiverInfoMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103.F77BRegulatoryReportingMapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component. The routing class still creates its own instance with new for
 * each payment, so mapping state lives per instance.
 */
@Component
public class ISO20022_MPMPayment_To_SWIFT_MT103 extends AbstractOutgoingSwiftMapping{

	private final Logger logger = Logger.getLogger(getClass());

	@Override
	public List<OutgoingSwiftFieldsMapper> getFieldMappers() {
		logger.debug("Entering SWIFT Fields transformation for ISO20022 MPMPayment to SWIFT MT103");
		List<OutgoingSwiftFieldsMapper> mappers = new ArrayList<>();

		// Order is the order of application. Later mappers see whatever earlier ones wrote to the
		// target, so reordering can change results where mappers depend on each other's fields.
		mappers.add(new F13CTimeIndicationMapper());
		mappers.add(new F20SendersReferenceMapper());
		mappers.add(new F23BBankOperationCodeMapper());
		mappers.add(new F23EInstructionCodeMapper());
		mappers.add(new F32AValueDateCcyInterbankSettledAmtMapper());
		mappers.add(new F33BCurrencyInstructedAmountMapper());
		mappers.add(new F36ExchangeRateMapper());
		mappers.add(new F50aOrderingCustomerMapper());
		mappers.add(new F52aOrderingInstitutionMapper());
		mappers.add(new F53aSendersCorrespondentMapper());
		mappers.add(new F54aReceiversCorrespondentMapper());
		mappers.add(new F55aThirdReimbursementInstitutionMapper());
		mappers.add(new F56aIntermediaryInstitutionMapper());
		mappers.add(new F57aAccountWithInstitutionMapper());
		mappers.add(new F59aBeneficiaryCustomerMapper());
		mappers.add(new F70RemittanceInformationMapper());
		mappers.add(new F71ADetailsOfChargesMapper());
		mappers.add(new F71aSenderReceiverChargesMapper());
		mappers.add(new F72SenderToReceiverInfoMapper());
		mappers.add(new F77BRegulatoryReportingMapper());

		return mappers;
	}

	@Override
	public void doMappingDefaultHeaders() throws MessageException {
		targetMessage.setField(Fields.EXTERNALMESSAGETYPE.getName(), "MT103");
		targetMessage.setField(Fields.MERIDIANMESSAGETYPE.getName(),
				PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType());
		// Always OUTGOING here; the base class's direction field still holds the source direction
		// and controls which header mappers run.
		targetMessage.setField(Fields.DIRECTION.getName(), Direction.OUTGOING.getDirection());
	}
}
