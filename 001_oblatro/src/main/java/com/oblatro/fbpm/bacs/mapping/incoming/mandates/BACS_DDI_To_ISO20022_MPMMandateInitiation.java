/*
 * Builds an ISO 20022 mandate-initiation message from an incoming BACS DDI record. doMapping wraps
 * the target in a mandate-initiation adapter and copies the service-user, creditor and debtor
 * details from the source record through the mapper helper. It then fills fixed values: today's
 * date, a recurring ad hoc schedule, a zero GBP amount and BACS user-defined fields. The agent
 * bank names are looked up from the sorting codes already written to the adapter, so the copy
 * steps must run before those lookups. Prototype scope makes Spring create a new instance each
 * time this bean is requested.
 */
package com.oblatro.fbpm.bacs.mapping.incoming.mandates;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BacsService;
import com.oblatro.fbpm.bacs.mapping.incoming.helper.BacsMessageMapperHelper;
import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateInitiationMessageAdapter;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.eiscd.QBEEiscdSortingCode;
import com.oblatro.meridian.userapi.domainobjects.eiscd.EiscdGeneral;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequency;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequencyIndicator;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.MandateUserDefinedFields;
import com.oblatro.meridian.util.TimeZoneService;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Mapping to create an ISO20022 BACS Mandate from a BACS DDI record
 *
 */

@Component
@Scope("prototype")
public class BACS_DDI_To_ISO20022_MPMMandateInitiation implements Mapping
{
	private static Logger LOGGER = LoggerFactory.getLogger(BACS_DDI_To_ISO20022_MPMMandateInitiation.class);

	@Autowired
	private MessageAdapterFactory mandateMessageAdapterFactoryImpl;

	@Autowired
	private BacsMessageMapperHelper bacsMessageMapperHelper;

	@Autowired
	private TimeZoneService timeZoneServiceImpl;

	@Autowired
	private BacsService bacsServiceImpl;

	/**
	 * The collection currency is always this value on this path, whatever the record holds.
	 */
	private static final String CURRENCY = "GBP";

	/**
	 * Bank name returned when no EISCD record matches a sorting code.
	 */
	private static final String DEFAULT = "UNKNOWN";

	@Override
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MeridianException
	{
		// The cast fails with a ClassCastException unless the target is an XmlMessage and the
		// factory returns an initiation adapter for it.
		final MandateInitiationMessageAdapter mandateInitiationMessageAdapter = (MandateInitiationMessageAdapter) mandateMessageAdapterFactoryImpl
				.getMandateMessageAdapter((XmlMessage) targetMsg);

		final String hostId = sourceMsg.getString( Fields.HOSTID.getName() );
		// Today's date is resolved for the source message's host. The same Calendar instance
		// serves as creation time, valid-from and first collection date.
		final Calendar dateToday = timeZoneServiceImpl.getTodaysDate( hostId );

		// The external and internal type fields mark the target as an MPM mandate initiation.
		targetMsg.setField( MandateFields.EXTERNAL_MESSAGE_TYPE.getName(),
				PainUtil.MeridianExternalMessageName.MPMMandateInitiation.getType());
		targetMsg.setField( MandateFields.MERIDIAN_MESSAGE_TYPE.getName(),
				PainUtil.MeridianMandateType.ISO20022_MPMMandateInitiation.getType() );
		// Both the batch message id and the adapter's message id below come from getMessageId on
		// the same source message.
		targetMsg.setField( MandateFields.BATCH_MSG_ID.getName(), bacsServiceImpl.getMessageId( sourceMsg) );

		// Each call hands the helper a BACS record field and the adapter setter, as a method
		// reference, that receives it.
		bacsMessageMapperHelper.mapStringFromDataRecord( sourceMsg, BACSFields.SERVICE_USER_NUMBER,
				mandateInitiationMessageAdapter::setInstgAgtFinInstnIdClrSysMmbIdMmbId);
		// SERVICE_USER_REF is mapped twice, so it becomes both the mandate id and the requisition
		// id.
		bacsMessageMapperHelper.mapStringFromDataRecord( sourceMsg, BACSFields.SERVICE_USER_REF,
				mandateInitiationMessageAdapter::setMandateId);
		bacsMessageMapperHelper.mapStringFromDataRecord( sourceMsg, BACSFields.SERVICE_USER_REF,
				mandateInitiationMessageAdapter::setMandateRequisitionId);
		bacsMessageMapperHelper.mapStringFromDataRecord( sourceMsg, BACSFields.SERVICE_USER_NAME,
				mandateInitiationMessageAdapter::setCreditorName);
		bacsMessageMapperHelper.mapStringFromDataRecord( sourceMsg, BACSFields.ORIGIN_ACC_NUMBER,
				mandateInitiationMessageAdapter::setCrdtrAcctIdOthrId);
		// The origin sorting code becomes the creditor agent member id, which the bank-name lookup
		// reads back later.
		bacsMessageMapperHelper.mapStringFromDataRecord( sourceMsg, BACSFields.ORIGIN_SORTING_CODE,
				mandateInitiationMessageAdapter::setCdtrAgtFinInstnIdClrSysMmbIdMmbId);
		bacsMessageMapperHelper.mapStringFromDataRecord( sourceMsg, BACSFields.DEST_ACC_NAME,
				mandateInitiationMessageAdapter::setDebtorName);
		bacsMessageMapperHelper.mapStringFromDataRecord( sourceMsg, BACSFields.DEST_ACC_NUMBER,
				mandateInitiationMessageAdapter::setDbtrAcctIdOthrId);
		bacsMessageMapperHelper.mapStringFromDataRecord( sourceMsg, BACSFields.DEST_SORTING_CODE,
				mandateInitiationMessageAdapter::setDbtrAgtFinInstnIdClrSysMmbIdMmbId);

		mandateInitiationMessageAdapter.setMessageId( bacsServiceImpl.getMessageId( sourceMsg) );
		mandateInitiationMessageAdapter.setCreationDateTime(dateToday);
		mandateInitiationMessageAdapter.setSequenceTypeIndicator(CollectionFrequencyIndicator.RECURRING);
		mandateInitiationMessageAdapter.setCollectionFrequency(CollectionFrequency.ADHOC);
		mandateInitiationMessageAdapter.setValidFrom(dateToday);
		// The mandate always carries a zero amount in GBP; no amount is taken from the record.
		mandateInitiationMessageAdapter.setCollectionAmount(BigDecimal.ZERO);
		mandateInitiationMessageAdapter.setCollectionCurrency(CURRENCY);
		// These read back the member ids set by the sorting-code mappings above, so they must stay
		// after them. An unmatched code gives the name UNKNOWN.
		mandateInitiationMessageAdapter.setDebtorAgentName( getOwningBankFullName( mandateInitiationMessageAdapter.getDebtorAgentClearingSystemMemberIdMemberId() ) );
		mandateInitiationMessageAdapter.setCreditorAgentName( getOwningBankFullName( mandateInitiationMessageAdapter.getCreditorAgentClearingSystemMemberIdMemberId() ) );
		mandateInitiationMessageAdapter.setFirstCollectionDate(dateToday);

		// The user-defined fields tag the mandate with the source host and the BACS network, and
		// give type and group their defaults.
		mandateInitiationMessageAdapter.setUserDefinedFields(MandateUserDefinedFields.HOSTID.getName(), hostId);
		mandateInitiationMessageAdapter.setUserDefinedFields(MandateUserDefinedFields.NETWORK.getName(),
				CSMNetwork.BACS.getName());
		mandateInitiationMessageAdapter.setUserDefinedFields(MandateUserDefinedFields.MANDATE_TYPE.getName(),
				MandateUserDefinedFields.MANDATE_TYPE.getDefaultValue());
		mandateInitiationMessageAdapter.setUserDefinedFields(MandateUserDefinedFields.MANDATE_GROUP_ID.getName(),
				MandateUserDefinedFields.MANDATE_GROUP_ID.getDefaultValue());

		/* Set this field to False so the DDI mandate
		 does not wait for acceptance
		 */
		mandateInitiationMessageAdapter.setUserDefinedFields(MandateUserDefinedFields.WAIT_FOR_ACCEPTANCE.getName(),
				"False");
	}

	/**
	 * Queries EISCD with the given value as a sorting code and returns the first owning-bank full
	 * name. For example, a debtor sort code with no EISCD entry yields "UNKNOWN".
	 */
	private String getOwningBankFullName(final String iban)
	{
		final QBEEiscdSortingCode qbeEiscdSortingCode = new QBEEiscdSortingCode();
		qbeEiscdSortingCode.setSortingCode(iban);
		final EiscdGeneral eiscdGenerals = EiscdGeneral.read(qbeEiscdSortingCode );
		// A null from read means no record matched, so the default is returned instead of
		// dereferencing null.
		if (Objects.isNull(eiscdGenerals)) {
			return DEFAULT;
		}
		return eiscdGenerals.getOwningBankFullName1();
	}


}
