/*
 * Static helpers that fill the status originator id of the target message, either from the ABA
 * number of a sender DI sub-message or from the id code and identifier of an originator
 * sub-message.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.csm.fed.IdType;

public class StatusOriginatorMapperHelper {

	private static final String OTHER_IDENTIFICATION_DESCRIPTION = "Other identification";

	/**
	 * The ABA is truncated to int and padded to nine digits, 12345.0 becoming 000012345, then
	 * written through the DUNS setter.
	 */
	protected static void setStatusOriginatorIdFromSenderDI(Message relatedSubMessage,
			PacsMessageAdapter targetMessageAdapter) throws DataTypeException, MessageException {
		double senderAbaNumber = relatedSubMessage.getDouble(FedFields.ABA.getName());
		String aba = String.format("%09d", new Double(senderAbaNumber).intValue());
		targetMessageAdapter.setStatusOriginatorIdDUNS(aba);
	}

	protected static void setStatusOriginatorIdFromOriginator(Message subMessage,
			PacsMessageAdapter targetMessageAdapter) throws DataTypeException, MessageException {

		// Nothing is written when the identifier is blank, and that check runs before the id code
		// is looked up.
		String code = subMessage.getString(FedFields.ID_CODE.getName());
		String orgId = subMessage.getString(FedFields.IDENTIFIER.getName());
		if (Text.isBlank(orgId)) {
			return;
		}
		// Fill either Organization ID or Private ID depending on the organization
		// identification code.
		switch (IdType.forCode(code)) {
		// Code B goes to the organization BIC; D, C and T share the proprietary organization id; F
		// uses the same DUNS setter as the sender DI path.
		case B_SWIFT_BANK_IDENTIFIER:
			targetMessageAdapter.setStatusOriginatorOrgIdBIC(orgId);
			break;
		case D_DDA_ACCOUNT_NUMBER:
		case C_CHIPS_PARTICIPANT:
		case T_SWIFT_BANK_IDENTIFIER_CODE:
			targetMessageAdapter.setStatusOriginatorOrgIdPrtryIdId(orgId);
			break;
		case F_FED_ROUTING_NUMBER:
			targetMessageAdapter.setStatusOriginatorIdDUNS(orgId);
			break;
		case U_CHIPS_IDENTIFIER:
			targetMessageAdapter.setStatusOriginatorOrgIdUSCHU(orgId);
			break;
		// Codes one to five and nine set private identification fields; nine also writes the fixed
		// description as the other-id type.
		case ONE_PASSPORT_NUMBER:
			targetMessageAdapter.setStatusOriginatorPrvtIdPsptNb(orgId);
			break;
		case TWO_TAXID_NUMBER:
			targetMessageAdapter.setStatusOriginatorPrvtIdTaxIdNb(orgId);
			break;
		case THREE_DRIVERS_LICENSE_NUMBER:
			targetMessageAdapter.setStatusOriginatorPrvtIdDrvrsLicNb(orgId);
			break;
		case FOUR_ALIEN_REGISTRATION_NUMBER:
			targetMessageAdapter.setStatusOriginatorPrvtIdAlnRegnNb(orgId);
			break;
		case FIVE_CORPORATE_ID_NUMBER:
			targetMessageAdapter.setStatusOriginatorPrvtIdMplyrIdNb(orgId);
			break;
		case NINE_OTHER_ID_NUMBER:
			targetMessageAdapter.setStatusOriginatorPrvtIdOthrId(orgId);
			targetMessageAdapter.setStatusOriginatorPrvtIdOthrIdIdType(OTHER_IDENTIFICATION_DESCRIPTION);
			break;
		// Any other code type leaves the target unchanged.
		default:
			break;

		}
	}
}
