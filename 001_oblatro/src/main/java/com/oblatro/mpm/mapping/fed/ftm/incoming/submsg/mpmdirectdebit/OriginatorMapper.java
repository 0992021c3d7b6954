/*
 * Maps the originator sub-message onto the debtor fields of the target message and takes the
 * debtor account from the related Account Debited in Drawdown sub-message. doMapping may first set
 * the account from that related identifier, then stops if all six originator fields are blank.
 * After that it routes the identifier by ID type, copies the name and non-blank address lines, and
 * derives a country. Routing runs only when both the ID code and the identifier are present, and
 * mapIdentifierToDbtrAcctId can replace the account set earlier.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.csm.fed.IdType;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * This class extends AbstractIncomingSubMsgMapper to manage mapping of
 * Originator (Debit/Credit Party Information) Sub Message.
 * 
 */
public class OriginatorMapper extends AbstractIncomingSubMsgMapper {

	// Private constants
	private static String COUNTRY_US = "US";

	/**
	 * Put in front of CHIPS identifiers before they are stored, so "123456" becomes "CH123456".
	 */
	private static final String USCHU_PREFIX = "CH";

	/**
	 * Constructor. {@inheritDoc}
	 */
	public OriginatorMapper(PacsMessageAdapter adapter) {
		super(adapter);
	}

	/**
	 * Originator sub-message
	 */
	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.ORIGINATOR.getName();
	}

	/**
	 * Corresponding Account Debited in Drawdown add sub-message
	 */
	@Override
	protected String getRelatedSubMessageName() {
		return FtmSubMessages.ACCOUNT_DEBITED_IN_DRAWDOWN.getName();
	}

	@Override
	protected void doMapping() throws MessageException {

		String idCode = subMessage.getString(FedFields.ID_CODE.getName());
		String identifier = subMessage.getString(FedFields.IDENTIFIER.getName());
		String relatedIden = relatedSubMessage.getString(FedFields.IDENTIFIER.getName());
		String name = subMessage.getString(FedFields.NAME.getName());
		String add1 = subMessage.getString(FedFields.ADDRESSLINE1.getName());
		String add2 = subMessage.getString(FedFields.ADDRESSLINE2.getName());
		String add3 = subMessage.getString(FedFields.ADDRESSLINE3.getName());

		// This write happens before the blank check. When the guard passes, the related identifier
		// reaches the debtor account even if every originator field is blank.
		if (!IdType.D_DDA_ACCOUNT_NUMBER.equals(idCode)) {
			targetMessageAdapter.setDbtrAcctIdPrtryAcctId(relatedIden);
		}
		if (Text.isBlank(idCode) && Text.isBlank(identifier) && Text.isBlank(name) && Text.isBlank(add1) && Text.isBlank(add2) && Text.isBlank(add3)) {
			return;
		}

		IdType idType = IdType.forCode(idCode);
		// Both mapping steps need a non-blank code and a non-blank identifier. If either is
		// missing, only the name, the address and the country can be mapped.
		if (!Text.isBlank(idCode) && !Text.isBlank(identifier)) {
			mapIdentifier(idType, identifier, relatedIden);
			mapIdentifierToDbtrAcctId(idType, identifier, relatedIden);
		}

		if (!Text.isBlank(name)) {
			targetMessageAdapter.setDebtorName(name);
		}

		List<String> addressLineList = new ArrayList<String>();
		addressLineList.add(subMessage.getString(FedFields.ADDRESSLINE1.getName()));
		addressLineList.add(subMessage.getString(FedFields.ADDRESSLINE2.getName()));
		addressLineList.add(subMessage.getString(FedFields.ADDRESSLINE3.getName()));
		mapAddressLine(addressLineList);
		if (!Text.isBlank(subMessage.getString(FedFields.ADDRESSLINE1.getName())) || (!IdType.EMPTY_SPACE.equals(idType) && !IdType.UNKNOWN.equals(idType))) {
			mapIdentifierToCountry(idType, identifier);
		}
	}

	/**
	 * Maps Identifier to Debtor Account ID
	 * 
	 * @param idType
	 * @param identifier
	 * @param relatedIden
	 */
	private void mapIdentifierToDbtrAcctId(IdType idType, String identifier, String relatedIden) {
		// UNKNOWN leaves the account as it is. A DDA number with a value replaces the related
		// identifier, and every other type writes the related identifier again.
		if (idType == IdType.UNKNOWN) {
			return;
		}
		else if ((IdType.D_DDA_ACCOUNT_NUMBER.equals(idType)) && (!Text.isBlank(identifier))) {
			targetMessageAdapter.setDbtrAcctIdPrtryAcctId(identifier);
		}
		else {
			targetMessageAdapter.setDbtrAcctIdPrtryAcctId(relatedIden);
		}
	}

	/**
	 * Maps to Country
	 * 
	 * @param idType
	 * @param identifier
	 */
	private void mapIdentifierToCountry(IdType idType, String identifier) {
		if ((idType == IdType.B_SWIFT_BANK_IDENTIFIER)) {
			// Index 4 and 5 of the BIC give the country, for example "ABCDUS33" gives "US".
			targetMessageAdapter.setDbtrPstlAdrCtry(identifier.substring(4, 6));
		}
		else {
			targetMessageAdapter.setDbtrPstlAdrCtry(COUNTRY_US);
		}
	}

	/**
	 * Maps Identifier
	 * 
	 * @param idType
	 * @param identifier
	 * @param relatedIden
	 */

	private void mapIdentifier(IdType idType, String identifier, String relatedIden) {
		if (idType == IdType.UNKNOWN) {
			return;
		}

		// Types not listed here, DDA among them, fall to default and write nothing in this method.
		// The DDA number is placed by mapIdentifierToDbtrAcctId instead.
		switch (idType) {
		case B_SWIFT_BANK_IDENTIFIER:
			targetMessageAdapter.setDbtrOrgIdBic(identifier);
			break;
		case C_CHIPS_PARTICIPANT:
			targetMessageAdapter.setDbtrPrtryIdId(identifier);
			break;
		case F_FED_ROUTING_NUMBER:
			targetMessageAdapter.setDbtrOrgIdDuns(identifier);
			break;
		case U_CHIPS_IDENTIFIER:
			targetMessageAdapter.setDbtrOrgIdUSCHU(USCHU_PREFIX + identifier);
			break;
		case ONE_PASSPORT_NUMBER:
			targetMessageAdapter.setDbtrPassptNb(identifier);
			break;
		case TWO_TAXID_NUMBER:
			targetMessageAdapter.setDbtrTaxIdNb(identifier);
			break;
		case THREE_DRIVERS_LICENSE_NUMBER:
			targetMessageAdapter.setDbtrDrvrsLicNb(identifier);
			break;
		case FOUR_ALIEN_REGISTRATION_NUMBER:
			targetMessageAdapter.setDbtrAlnRegnNb(identifier);
			break;
		case FIVE_CORPORATE_ID_NUMBER:
			targetMessageAdapter.setDbtrMplyrIdNb(identifier);
			break;
		case NINE_OTHER_ID_NUMBER:
			targetMessageAdapter.setDbtrOthrId(identifier);
			break;
		default:
			break;
		}
	}

	/**
	 * Maps Address Line
	 * 
	 * @param addressLineList
	 */
	protected void mapAddressLine(List<String> addressLineList) {
		for (String addressLine : addressLineList) {
			if (!Text.isBlank(addressLine)) {
				targetMessageAdapter.setDbtrPstlAdrLine(addressLine);
			}
		}
	}
}
