/*
 * Maps the originator bank sub-message onto the debtor agent of the target message. When the ID
 * code, identifier, name and first address line are all blank, it uses the ABA from the Receiver
 * DI sub-message instead. Otherwise the ID type decides which debtor-agent field takes the
 * identifier, the name and non-blank address lines are copied, and a country is taken from a BIC
 * or set to US.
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
 * Originator Bank (FI to FI Information) Sub Message.
 * 
 */
public class OriginatorBankMapper extends AbstractIncomingSubMsgMapper {

	/**
	 * Constructor. {@inheritDoc}
	 */
	public OriginatorBankMapper(final PacsMessageAdapter adapter) {
		super(adapter);
	}

	/**
	 * Debtor-agent country for every ID type other than a SWIFT BIC.
	 */
	private static String COUNTRY_US = "US";

	/**
	 * Originator Bank (FI to FI Information)
	 */
	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.ORIGINATORBANK.getName();
	}

	/**
	 * Receiver DI sub-message, used for the ABA when no originator bank data is given
	 */
	@Override
	protected String getRelatedSubMessageName() {
		return FtmSubMessages.RECEIVER_DI.getName();
	}

	@Override
	protected void doMapping() throws MessageException {
		String idCode = subMessage.getString(FedFields.ID_CODE.getName());
		String identifier = subMessage.getString(FedFields.IDENTIFIER.getName());
		String name = subMessage.getString(FedFields.NAME.getName());
		IdType idType = IdType.forCode(idCode);
		String add1 = subMessage.getString(FedFields.ADDRESSLINE1.getName());
		if (Text.isBlank(idCode) && Text.isBlank(identifier) && Text.isBlank(name) && Text.isBlank(add1)) {
			double aba = relatedSubMessage.getDouble(FedFields.ABA.getName());
			String abaStr = String.format("%09d", new Double(aba).intValue());
			targetMessageAdapter.setDbtrAgtClrSysMmId(abaStr);
			targetMessageAdapter.setUserDefinedFields(getSubMessageName(), abaStr);
			return;
		}
		if (!Text.isBlank(identifier)) {
			mapIdentifier(idType, identifier);
		}
		if (!Text.isBlank(name)) {
			targetMessageAdapter.setDbtrAgtCmbndIdName(name);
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
	 * Maps Identifier to Country
	 */
	private void mapIdentifierToCountry(IdType idType, String identifier) {
		if (idType == IdType.B_SWIFT_BANK_IDENTIFIER) {
			// Characters at index 4 and 5 of the BIC are taken as the country, so "ABCDUS33" gives
			// "US".
			targetMessageAdapter.setDbtrAgtCmbndIdPstlAdrCtry(identifier.substring(4, 6));
		}
		else {
			targetMessageAdapter.setDbtrAgtCmbndIdPstlAdrCtry(COUNTRY_US);
		}
	}

	/**
	 * Maps Identifier to dbtr Agent
	 */
	private void mapIdentifier(final IdType idType, final String identifier) {
		if (idType == IdType.UNKNOWN) {
			// Do nothing
			return;
		}
		// BIC and DDA each go to their own field. CHIPS participant, Fed routing number and CHIPS
		// identifier all go to the clearing member ID, the same field the ABA path uses. Other
		// types write nothing.
		switch (idType) {
		case B_SWIFT_BANK_IDENTIFIER:
			targetMessageAdapter.setDbtrAgtCmbndIdBIC(identifier);
			break;
		case D_DDA_ACCOUNT_NUMBER:
			targetMessageAdapter.setDbtrAgtAcctPrtryAcctId(identifier);
			break;
		case C_CHIPS_PARTICIPANT:
		case F_FED_ROUTING_NUMBER:
		case U_CHIPS_IDENTIFIER:
			targetMessageAdapter.setDbtrAgtClrSysMmId(identifier);
			break;
		default:
			break;
		}
	}

	/**
	 * Maps to Address Line
	 */
	protected void mapAddressLine(final List<String> addressLineList) {
		// Each non-blank line is set by its own call, in list order. Blank lines are skipped, not
		// kept as placeholders.
		for (String addressLine : addressLineList) {
			if (!Text.isBlank(addressLine)) {
				targetMessageAdapter.setDbtrAgtCmbndIdPstlAdrLine(addressLine);
			}
		}
	}
}
